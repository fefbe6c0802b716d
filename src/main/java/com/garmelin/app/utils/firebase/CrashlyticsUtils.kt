/*
 * Wraps the FirebaseCrashlytics singleton so callers can add log lines, record exceptions, attach
 * typed custom keys and set the user id. Each call fetches the instance again, so no state is held
 * here.
 */
package com.garmelin.app.utils.firebase

import com.garmelin.app.utils.misc.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsUtils {

    object CustomKey {
        const val CHALLENGE_ID = "challenge_id"
        const val INTERSTITIAL_CREATIVE_ID = "interstitial_creative_id"
        const val REWARDED_CREATIVE_ID = "rewarded_creative_id"
    }

    /**
     * A null message skips logging and returns null; otherwise the result is Unit.
     */
    fun log(message: String?): Unit? {
        return message?.let {
            FirebaseCrashlytics.getInstance().log(it)
        }
    }

    fun logException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
        Utils.printLine(throwable)
    }

    fun setCustomKey(key: String, value: Any) {
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        // Only these five value types are forwarded; a value of any other type, such as Long, is
        // passed over without error.
        when (value) {
            is Boolean -> firebaseCrashlytics.setCustomKey(key, value)
            is Int -> firebaseCrashlytics.setCustomKey(key, value)
            is Float -> firebaseCrashlytics.setCustomKey(key, value)
            is Double -> firebaseCrashlytics.setCustomKey(key, value)
            is String -> firebaseCrashlytics.setCustomKey(key, value)
        }
    }

    fun setUserId(userId: String?) {
        // A null user id is sent as an empty string.
        FirebaseCrashlytics.getInstance().setUserId(userId ?: "")
    }
}
