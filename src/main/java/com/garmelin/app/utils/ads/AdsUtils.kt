/*
 * Routes ad log messages to CrashlyticsUtils by priority and starts the Mobile Ads SDK, passing
 * its completion on to an optional callback.
 */
package com.garmelin.app.utils.ads

import android.content.Context
import android.util.Log
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.google.android.gms.ads.MobileAds

object AdsUtils {
    private const val LOG_EXCEPTION_THRESHOLD = Log.ERROR

    /**
     * Log.ERROR and Log.ASSERT become logException calls wrapping an Error; Log.INFO or Log.WARN
     * go to plain log.
     */
    fun log(priority: Int, message: String) {
        if (priority >= LOG_EXCEPTION_THRESHOLD) {
            CrashlyticsUtils.logException(Error(message))
        } else {
            CrashlyticsUtils.log(message)
        }
    }

    fun initSdk(context: Context, callback: (() -> Unit)? = null) {
        MobileAds.initialize(context) {
            callback?.invoke()
        }
    }
}
