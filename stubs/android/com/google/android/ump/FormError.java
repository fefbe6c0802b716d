// Stand-in for UMP's FormError (not served by the Maven registry): why a consent step failed; consent is never required here, so nothing fails and none is ever made.
package com.google.android.ump;

public abstract class FormError {
    public abstract int getErrorCode();

    public abstract String getMessage();
}
