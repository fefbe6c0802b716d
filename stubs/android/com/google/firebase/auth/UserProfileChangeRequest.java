// Stand-in for Firebase Auth's UserProfileChangeRequest (not served by the Maven registry): the profile fields to change, and which of them were set.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Unlike Firebase's class, which offers getDisplayName and getPhotoUri, this stub exposes its
 * values only as package-private fields, which FirebaseUser.updateProfile reads.
 */
public final class UserProfileChangeRequest {
    final String displayName;
    final boolean displayNameSet;
    final Uri photoUri;
    final boolean photoUriSet;

    private UserProfileChangeRequest(Builder builder) {
        displayName = builder.displayName;
        displayNameSet = builder.displayNameSet;
        photoUri = builder.photoUri;
        photoUriSet = builder.photoUriSet;
    }

    public static final class Builder {
        private String displayName;
        private boolean displayNameSet;
        private Uri photoUri;
        private boolean photoUriSet;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            displayNameSet = true;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            photoUriSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}
