// Stand-in for Firebase Auth's FirebaseAuthRecentLoginRequiredException (not served by the Maven registry): the app catches it; in-memory sign-ins never grow too old, so nothing throws it here.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthRecentLoginRequiredException extends FirebaseException {
    public FirebaseAuthRecentLoginRequiredException(String message) {
        super(message);
    }
}
