/*
 * Loads, caches and shows one app-open ad whose unit id comes from the app_open map of the ad
 * server config under key. Construction starts the first load. The load callback stores the ad
 * together with its load time. show checks the unit id, the ad's freshness, the showing flag and
 * the user-based caps before it displays the ad. The full-screen callback clears the used ad and
 * calls construct again, so a replacement starts loading, while isLoadingAd stops overlapping
 * loads.
 */
package com.garmelin.app.utils.ads

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.ads.AdsUtils.log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpen(val context: Context, val key: String) {
    object UnitId {
        const val TEST_APP_OPEN_UNIT_ID = "ca-app-pub-3940256099942544/3419835294"
        const val CAPPED_APP_OPEN_UNIT_ID = "<ADMOB_CAPPED_APP_OPEN_UNIT_ID>"
    }

    companion object {
        const val CAPPED = "capped"
    }

    /**
     * Premium users get null with nothing logged. The return inside the nested run leaves
     * getUnitId itself, so the ERROR log is reached only when the app_open map or the key entry is
     * absent.
     */
    private fun getUnitId(): String? {
        val user = UserSingleton.user

        if (user?.isPremium == true) {
            return null
        }

        // an empty configured unit id disables the ad without being reported
        ConfigSingleton.getInstance(context).config.ad_server.android.app_open?.run {
            get(key)?.run { return if (TextUtils.isEmpty(this)) null else this }
        }

        log(Log.ERROR, "AppOpen unitId not found for key $key")

        return null
    }

    /**
     * Single-use: cleared once shown or on a failure, and replaced by each successful load.
     */
    var ad: AppOpenAd? = null
        private set

    /**
     * Set before AppOpenAd.load and reset in both load callbacks, so construct never starts a
     * second load while one is pending.
     */
    private var isLoadingAd = false

    var isShowingAd = false
        private set

    /**
     * Epoch milliseconds of the last successful load; used only by the four-hour freshness check.
     */
    private var loadTime: Long = 0

    init {
        construct()
    }

    /**
     * Does nothing while a load is pending or a fresh, matching ad is cached; a null unit id (for
     * example a premium user) drops the cached ad.
     */
    private fun construct() {
        if (isLoadingAd || isAdAvailable()) return

        val unitId = getUnitId()

        if (unitId != null) {
            isLoadingAd = true
            AppOpenAd.load(
                context, unitId, AdRequest.Builder().build(), getLoadCallback()
            )
        } else {
            ad = null
        }
    }

    /**
     * Fresh for under four hours: with a load at 10:00, 13:59 gives 14,340,000 ms < 14,400,000
     * (true), and exactly 14:00 gives false.
     */
    private fun wasLoadTimeLessThanNHoursAgo(): Boolean {
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < 4 * numMilliSecondsPerHour
    }

    private fun getLoadCallback(): AppOpenAd.AppOpenAdLoadCallback {
        return object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(appOpenAd: AppOpenAd) {
                ad = appOpenAd
                isLoadingAd = false
                loadTime = Date().time
            }

            /**
             * Logged at INFO, so a load failure is plain log text and not an exception report.
             */
            override fun onAdFailedToLoad(adError: LoadAdError) {
                ad = null
                isLoadingAd = false
                log(Log.INFO, adError.toString())
            }
        }
    }

    private fun getFullScreenContentCallback(onAdDismissed: (() -> Unit)?): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            /**
             * Only the flag is reset here, because onAdShowedFullScreenContent already cleared the
             * ad and started the next load.
             */
            override fun onAdDismissedFullScreenContent() {
                isShowingAd = false
                onAdDismissed?.invoke()
            }

            /**
             * Releases the caller, then begins a new load, since the failed ad is discarded.
             */
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                ad = null
                isShowingAd = false
                onAdDismissed?.invoke()
                construct()
                log(Log.ERROR, adError.toString())
            }

            /**
             * The ad is dropped as soon as it appears and a replacement loads while it is on
             * screen; isShowingAd stays true until dismissal.
             */
            override fun onAdShowedFullScreenContent() {
                ad = null
                construct()
            }

            override fun onAdClicked() {
                /* nothing to do */
            }

            override fun onAdImpression() {
                /* nothing to do */
            }
        }
    }

    /**
     * The unit id comparison makes the cached ad unavailable once the configured id changes or
     * getUnitId returns null.
     */
    private fun isAdAvailable(): Boolean {
        return null != ad && wasLoadTimeLessThanNHoursAgo() && ad?.adUnitId == getUnitId()
    }

    /**
     * A user created at 1,000 with grace_ad 86,400,000 sees no ad until now exceeds 86,401,000.
     * With app_open 3,600,000, an ad last seen at T is allowed again only after T + 3,600,000. A
     * missing cap counts as 0.
     */
    private fun canBeShown(): Boolean {
        val user = UserSingleton.user
        if (user == null) {
            log(Log.WARN, "User not found before show appOpen")
            return false
        }

        if (user.isPremium) {
            return false
        }

        val config = ConfigSingleton.getInstance(context).config

        val now = System.currentTimeMillis()

        // grace ad
        val creationTimestamp = user.creationTimestamp
        val graceAdCap = config.ad_server.cap["grace_ad"] ?: 0L
        if (creationTimestamp != null && (creationTimestamp + graceAdCap) > now) {
            return false
        }

        // app open ad cap
        val lastSeen = PremiumUtils.getAdsPreferencesFile(context).getLong("ad_app_open_last_seen", 0L)
        val lastSeenCap = config.ad_server.cap["app_open"] ?: 0L
        return (lastSeen + lastSeenCap) < now
    }

    /**
     * Records the show time read by the app_open cap in canBeShown; apply writes it
     * asynchronously.
     */
    private fun saveLastSeen() {
        PremiumUtils.getAdsPreferencesFile(context).edit().run {
            putLong("ad_app_open_last_seen", System.currentTimeMillis())
            apply()
        }
    }

    /**
     * When the fragment has no activity, nothing happens and callback is not invoked.
     */
    fun show(fragment: Fragment, callback: (() -> Unit)? = null) {
        fragment.activity?.let { show(it, callback) }
    }

    fun show(activity: Activity, callback: (() -> Unit)? = null) {
        if (getUnitId() == null) {
            callback?.invoke()
        } else if (!isAdAvailable()) {
            // The caller continues at once, and a load is started so that a later show can
            // succeed.
            callback?.invoke()
            construct()
            log(Log.WARN, "AppOpen ad not available: not created/loaded yet, expired or unitId has changed")
        } else if (isShowingAd || !canBeShown()) {
            callback?.invoke()
        } else {
            // The cap clock starts at the attempt, before the SDK reports the ad as shown.
            saveLastSeen()
            // Hands callback over to the full-screen callback, which runs it on dismissal or on a
            // failure to show.
            ad?.fullScreenContentCallback = getFullScreenContentCallback(callback)
            isShowingAd = true
            // show returns Unit, so the elvis branch runs only when ad is null.
            ad?.show(activity) ?: run {
                callback?.invoke()
                log(Log.WARN, "Ad appOpen view not found")
            }
        }
    }
}
