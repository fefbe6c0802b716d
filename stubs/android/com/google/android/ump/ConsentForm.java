// Stand-in for UMP's ConsentForm (not served by the Maven registry): only its dismissal listener is used; no form is ever shown.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
