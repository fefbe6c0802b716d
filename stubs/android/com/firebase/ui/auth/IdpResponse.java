// Stand-in for FirebaseUI Auth's IdpResponse (its Firebase Auth dependency is not served by the Maven registry): what StubSignInActivity hands back.
package com.firebase.ui.auth;

import android.content.Intent;

public final class IdpResponse {
    static final String EXTRA_EMAIL = "com.firebase.ui.auth.EMAIL";
    static final String EXTRA_ERROR = "com.firebase.ui.auth.ERROR";

    private final Exception error;

    private IdpResponse(Exception error) {
        this.error = error;
    }

    /** Null when the screen was left without an answer, for example with Back. */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !(data.hasExtra(EXTRA_EMAIL) || data.hasExtra(EXTRA_ERROR))) {
            return null;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        return new IdpResponse(error == null ? null : new Exception(error));
    }

    public Exception getError() {
        return error;
    }
}
