package com.garmelin.app.utils.ads

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class Interstitial(
    val context: Context,
    val key: String,
) {

    object UnitId {
        const val TEST_INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
        const val CAPPED_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }

    companion object {
        const val CAPPED = "capped"
    }

    var ad: InterstitialAd? = null
        private set

    init {
        // Loading starts on creation; ad stays null until the load callback arrives.
        construct()
    }

    private fun getUnitId(): String? {
        val user = UserSingleton.user
        if (user != null && user.isPremium) {
            return null
        }

        val unitId = ConfigSingleton.getInstance(context).config.ad_server.android.interstitial?.get(key)
            ?: run {
                AdsUtils.log(Log.ERROR, "Interstitial unitId not found for key $key")
                return null
            }
        // A missing key logs an error, but an empty configured id returns null silently.
        return if (!TextUtils.isEmpty(unitId)) unitId else null
    }

    private fun construct() {
        val unitId = getUnitId()
        if (unitId != null) {
            InterstitialAd.load(
                context,
                unitId,
                // add here common parameters to the request
                AdRequest.Builder().build(),
                getInterstitialAdLoadCallback()
            )
        } else {
            ad = null
        }
    }

    // Callback to run when loaded
    private fun getInterstitialAdLoadCallback() =
        object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                ad = interstitialAd
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                AdsUtils.log(Log.INFO, adError.toString())
                ad = null
            }
        }

    // Callback to run after ad is consumed
    private fun getFullScreenContentCallback(onAdDismissed: () -> Unit) =
        object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Failing to show still resumes the caller, as a dismissal does.
                onAdDismissed()
                AdsUtils.log(Log.ERROR, adError.toString())
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
            }

            override fun onAdClicked() {
                // Called when ad is clicked.
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                onAdDismissed()
            }

            override fun onAdShowedFullScreenContent() {
                // Called when the ad is shown
                // Load next ad
                ad = null
                construct()
            }
        }

    private fun isAdAvailable(): Boolean {
        val ad = this.ad
        // False when the loaded ad was built for an older unit id, or when getUnitId now gives
        // null because the user became premium. A stale ad is then never shown.
        return ad != null && ad.adUnitId == getUnitId()
    }

    private fun canBeShown(): Boolean {
        val user = UserSingleton.user ?: run {
            AdsUtils.log(Log.WARN, "User not found before show interstitial")
            return false
        }
        if (user.isPremium) {
            return false
        }

        val config = ConfigSingleton.getInstance(context).config
        val present = System.currentTimeMillis()

        // For new users, avoid displaying ads
        // until the grace period has passed.
        val creationTimestamp = user.creationTimestamp
        val cap = config.ad_server.cap[PremiumUtils.GRACE_PERIOD_AD] ?: 0L
        // A null creationTimestamp skips the grace check here, so ads may show. Example: created
        // at 1000 with cap 5000 blocks until 6000.
        if (creationTimestamp != null && creationTimestamp + cap > present) return false

        // Check the capping preference for interstitial
        val prefs = PremiumUtils.getAdsPreferencesFile(context)
        val adLastSeen = prefs.getLong("ad_interstitial_last_seen", 0)
        val capping = config.ad_server.cap["interstitial"] ?: 0L

        // If the last shown ad is older than now
        // plus the capping interval, then a new
        // interstitial can be shown
        return (adLastSeen + capping < present)
    }

    private fun saveLastSeen() {
        PremiumUtils.getAdsPreferencesFile(context).edit().apply {
            putLong("ad_interstitial_last_seen", System.currentTimeMillis())
        }.apply()
    }

    fun show(fragment: Fragment, callback: () -> Unit) {
        // With no attached activity nothing runs, and callback is never invoked.
        fragment.activity?.let { show(it, callback) }
    }

    // Display ad if available and redirect to the callback
    // (that is called also when network issues occur
    // or ad is unavailable)
    fun show(activity: Activity, callback: () -> Unit) {
        // unitId is null for premium users or when it is not configured
        val unitId = getUnitId() ?: run {
            callback()
            return
        }

        // Callback runs before any reload starts, so the caller never waits for a network load.
        // The ad stays null until onAdLoaded fires.
        if (!isAdAvailable()) {
            callback()
            // Construct a new ad only if none exists
            // or its unitId has changed
            if (ad?.adUnitId != unitId) {
                construct()
            }
            AdsUtils.log(
                Log.WARN,
                "Interstitial ad not available: not created/loaded yet or unitId has changed"
            )
            return
        }

        if (canBeShown()) {
            // The timestamp is written before show(), so the capping interval starts even if
            // display then fails.
            saveLastSeen()
            ad?.fullScreenContentCallback = getFullScreenContentCallback(callback)
            ad?.show(activity) ?: run {
                callback()
                AdsUtils.log(Log.WARN, "Ad interstitial view not found")
            }
        } else {
            callback()
        }
    }

}
