/*
 * Creates one app-wide set of ad objects, two rewarded ads and one capped interstitial, through
 * the lock-guarded getInstance, with a flag callers can use to record setup.
 */
package com.garmelin.app.singletons

import android.app.Application
import com.garmelin.app.utils.ads.Interstitial
import com.garmelin.app.utils.ads.Rewarded

/**
 * Singleton that handles the Ads throughout the application.
 */
class AdSingleton private constructor(app: Application) {

    val rewardedDefault = Rewarded(app, "default_action", false)
    val rewardedWeight = Rewarded(app, "weight_action", true)
    val interstitialCapped = Interstitial(app, "capped")
    /**
     * Starts false, and nothing in this class changes it.
     */
    var isInitialized = false

    init {
        if (instance != null) {
            throw RuntimeException("Use getInstance() method to get the single instance of this class.")
        }
    }

    companion object {

        @Volatile
        private var instance: AdSingleton? = null

        fun getInstance(app: Application): AdSingleton {

            if (instance == null) {

                synchronized(this) {

                    // Checked again under the lock so two threads that both saw null create only
                    // one instance.
                    if (instance == null) {

                        instance = AdSingleton(app)

                    }
                }
            }

            return instance!!

        }
    }

}
