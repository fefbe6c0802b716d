// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException (not served by the Maven registry): no account holds the given address.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidUserException extends FirebaseException {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
