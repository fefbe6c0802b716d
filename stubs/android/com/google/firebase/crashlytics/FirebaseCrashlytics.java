// Stand-in for Firebase Crashlytics (not served by the Maven registry): writes what it is given to the log only.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Only logs the throwable as a warning in this stub, while the real Crashlytics records a
     * non-fatal event and uploads it to Firebase.
     */
    public void recordException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public void setCustomKey(String key, boolean value) {
        Log.i(TAG, key + " = " + value);
    }

    public void setCustomKey(String key, int value) {
        Log.i(TAG, key + " = " + value);
    }

    public void setCustomKey(String key, float value) {
        Log.i(TAG, key + " = " + value);
    }

    public void setCustomKey(String key, double value) {
        Log.i(TAG, key + " = " + value);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "user id = " + userId);
    }
}
