// Stand-in for Firebase Auth (not served by the Maven registry): anonymous and e-mail sign-in kept in memory for this process; auth state listeners are told on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** The e-mail accounts made in this process, by lower-cased address. */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** As in Firebase, a listener is also called once just after it is added. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        callLater(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** A signed-in anonymous user is kept; otherwise a new one with a random uid is made. */
    public synchronized Task<AuthResult> signInAnonymously() {
        FirebaseUser user = currentUser;
        if (user == null || !user.isAnonymous()) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), null, true);
        }
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult());
    }

    /**
     * Not a Firebase method: the way in for the stand-in sign-in screen. The uid is derived from
     * the address, so the same address always gives the same user. A non-blank name becomes the
     * display name.
     */
    public synchronized Task<AuthResult> signInWithEmail(String email, String displayName) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        FirebaseUser user = accounts.get(key);
        if (user == null) {
            String uid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            user = new FirebaseUser(uid, email.trim(), false);
            accounts.put(key, user);
        }
        if (displayName != null && !displayName.trim().isEmpty()) {
            user.displayName = displayName.trim();
        }
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /** No mail is sent here, so there is no language to choose. */
    public void useAppLanguage() {
    }

    /** No mail is sent; an address that no account holds fails as in Firebase. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record for " + email + "."));
        }
        return Tasks.forResult(null);
    }

    /** Moves the user's account to the new address, unless it is malformed (as the sign-in form checks) or another account holds it. */
    synchronized Task<Void> changeEmail(FirebaseUser user, String email) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        FirebaseUser holder = accounts.get(key);
        if (holder != null && holder != user) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        if (user.email != null) {
            accounts.remove(user.email.toLowerCase(Locale.ROOT));
        }
        user.email = email.trim();
        user.verificationSent = user.emailVerified = false;
        accounts.put(key, user);
        return Tasks.forResult(null);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : listeners) {
            callLater(listener);
        }
    }

    /** Calls the listener on the main thread, if it is still registered by then. */
    private void callLater(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
