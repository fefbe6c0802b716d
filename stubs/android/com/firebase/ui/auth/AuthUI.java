// Stand-in for FirebaseUI Auth (its Firebase Auth dependency is not served by the Maven registry): the sign-in intent opens StubSignInActivity, a plain e-mail form.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public final class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * Signs out on the main thread after the caller's turn, as FirebaseUI does it
     * asynchronously, so the caller can still read the user's token right after this call.
     */
    public Task<Void> signOut(Context context) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            FirebaseAuth.getInstance().signOut();
            done.setResult(null);
        });
        return done.getTask();
    }

    /** A sign-in provider. The stand-in screen offers e-mail sign-in whatever is chosen. */
    public static final class IdpConfig {
        private IdpConfig() {
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static final class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    /**
     * The intent names no package, as no context is at hand when it is built; the app's manifest
     * gives StubSignInActivity an intent filter for ACTION_SIGN_IN. Providers, theme and Smart
     * Lock have no bearing on the stand-in screen.
     */
    public static final class SignInIntentBuilder {
        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public Intent build() {
            return new Intent(StubSignInActivity.ACTION_SIGN_IN);
        }
    }
}
