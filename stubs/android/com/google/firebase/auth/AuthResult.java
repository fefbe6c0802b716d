// Stand-in for Firebase Auth's AuthResult (not served by the Maven registry): the result type of a sign-in task; the app reads nothing from it.
package com.google.firebase.auth;

public final class AuthResult {
    AuthResult() {
    }
}
