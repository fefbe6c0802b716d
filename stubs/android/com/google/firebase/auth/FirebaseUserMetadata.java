// Stand-in for Firebase Auth's FirebaseUserMetadata (not served by the Maven registry): when the in-memory user was made.
package com.google.firebase.auth;

public final class FirebaseUserMetadata {
    long creationTimestamp;

    FirebaseUserMetadata(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }
}
