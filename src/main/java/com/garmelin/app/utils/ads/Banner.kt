/*
 * Builds one adaptive anchored banner for a screen identified by key inside the given container.
 * The unit id is resolved once, lazily, from the banner map of the ad server config. The init
 * block then either adds a centred wrapper holding a sized AdView and shows the container, or
 * hides the container when no id is found. After construction, load requests an ad (or hides the
 * container for missing or premium users), and destroy releases the AdView.
 */
package com.garmelin.app.utils.ads

import android.app.Activity
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.ads.AdsUtils.log
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class Banner(val activity: Activity, val key: String, private val containerView: ViewGroup) {
    object UnitId {
        const val TEST_BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111"

        const val CHALLENGE_DASHBOARD_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_DASHBOARD_BANNER_UNIT_ID>"
        const val CHALLENGE_GRID_DETAILS_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_GRID_DETAILS_BANNER_UNIT_ID>"
        const val CHALLENGE_STAGES_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_STAGES_BANNER_UNIT_ID>"
        const val CHALLENGE_MATCH_DETAILS_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_MATCH_DETAILS_BANNER_UNIT_ID>"
        const val CHALLENGE_STAGE_DETAILS_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_STAGE_DETAILS_BANNER_UNIT_ID>"
        const val CHALLENGE_COMPETITORS_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_COMPETITORS_BANNER_UNIT_ID>"
        const val CHALLENGE_ROUND_DETAILS_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_ROUND_DETAILS_BANNER_UNIT_ID>"
        const val CHALLENGE_COMPETITOR_DETAILS_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_COMPETITOR_DETAILS_BANNER_UNIT_ID>"
        const val CHALLENGE_LOCATIONS_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_LOCATIONS_BANNER_UNIT_ID>"
        const val CHALLENGE_SERIES_DETAILS_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_SERIES_DETAILS_BANNER_UNIT_ID>"
        const val CHALLENGE_ADVANCED_STATS_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_ADVANCED_STATS_BANNER_UNIT_ID>"
        const val CHALLENGE_STATISTICS_BANNER_UNIT_ID = "<ADMOB_CHALLENGE_STATISTICS_BANNER_UNIT_ID>"
        const val MY_CHALLENGES_BANNER_UNIT_ID = "<ADMOB_MY_CHALLENGES_BANNER_UNIT_ID>"
        const val FOLLOWED_CHALLENGES_BANNER_UNIT_ID = "<ADMOB_FOLLOWED_CHALLENGES_BANNER_UNIT_ID>"
        const val TRASHED_CHALLENGES_BANNER_UNIT_ID = "<ADMOB_TRASHED_CHALLENGES_BANNER_UNIT_ID>"
    }

    /**
     * Values for key; a unit id is found only when key matches an entry in the banner config map.
     */
    companion object {
        const val CHALLENGE_DASHBOARD = "admob_challenge_dashboard"
        const val CHALLENGE_GRID_DETAILS = "admob_challenge_grid_details"
        const val CHALLENGE_STAGES = "admob_challenge_stages"
        const val CHALLENGE_MATCH_DETAILS = "admob_challenge_match_details"
        const val CHALLENGE_STAGE_DETAILS = "admob_challenge_stage_details"
        const val CHALLENGE_COMPETITORS = "admob_challenge_competitors"
        const val CHALLENGE_ROUND_DETAILS = "admob_challenge_round_details"
        const val CHALLENGE_COMPETITOR_DETAILS = "admob_challenge_competitor_details"
        const val CHALLENGE_LOCATIONS = "admob_challenge_locations"
        const val CHALLENGE_SERIES_DETAILS = "admob_challenge_series_details"
        const val CHALLENGE_ADVANCED_STATS = "admob_challenge_advanced_stats"
        const val CHALLENGE_STATISTICS = "admob_challenge_statistics"
        const val MY_CHALLENGES = "admob_my_challenges"
        const val FOLLOWED_CHALLENGES = "admob_followed_challenges"
        const val TRASHED_CHALLENGES = "admob_trashed_challenges"
    }

    /**
     * First evaluated from init and then cached, so later premium or config changes do not alter
     * the id; load re-checks the user instead. Unlike AppOpen, a null user still gets an id, and
     * an empty configured string ends in null and is logged at ERROR, as is a missing map or key.
     */
    private val unitIdLazy = lazy {
        var unitId: String? = null
        val user = UserSingleton.user

        if (user == null || !user.isPremium) {
            ConfigSingleton.getInstance(activity).config.ad_server.android.banner?.let {
                unitId = it[key]?.run { if (TextUtils.isEmpty(this)) null else this }
            }
            unitId?.let {
                return@lazy it
            }

            log(Log.ERROR, "Banner unitId not found for key $key")
        }

        // Reached without logging when the user is premium.
        null
    }

    private fun getUnitId(): String? {
        return unitIdLazy.value
    }

    /**
     * Converts pixels to dp for the adaptive size. For example, a container of width 0 with a 1080
     * px screen at density 2.625 gives 411.43, truncated to a 411 dp request.
     */
    private fun getAdSize(): AdSize {
        val dm: DisplayMetrics = UIUtils.getDisplayMetrics(activity)
        // Width is 0 before the container is laid out, as during init, so the screen width is used
        // instead.
        var adWidthPixels = containerView.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = dm.widthPixels.toFloat()
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (adWidthPixels / dm.density).toInt())
    }

    /**
     * Only load failures are handled, logged at INFO so they are not sent as exceptions.
     */
    private fun getAdListener(): AdListener {
        return object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                log(Log.INFO, error.toString())
            }
        }
    }

    /**
     * Stays null when no unit id was found; load and destroy then do nothing with it.
     */
    var ad: AdView? = null
        private set

    init {
        getUnitId()?.let { unitId ->
            val adSize = getAdSize()

            val container = LinearLayout(activity)
            container.gravity = Gravity.CENTER_HORIZONTAL
            // The wrapper's height is fixed to the ad size's height before any ad loads, so that
            // space is held in the layout.
            container.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(activity, adSize.height))

            // Stops the AdView and its children from taking focus inside the container.
            containerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            containerView.addView(container)
            containerView.visibility = View.VISIBLE

            AdView(activity).also {
                it.adUnitId = unitId
                it.setAdSize(adSize)
                it.adListener = getAdListener()
                // The AdView is attached before any request; it stays empty until load is called.
                container.addView(it)
                ad = it
            }
        } ?: run {
            // No unit id (premium user, or missing or empty config) hides the whole container.
            containerView.visibility = View.GONE
        }
    }

    /**
     * Re-checks the current user on each call, so a user who is null or has become premium gets a
     * hidden container even when init built an AdView.
     */
    fun load() {
        val user = UserSingleton.user
        if (user == null || user.isPremium) {
            containerView.visibility = View.GONE
        } else {
            ad?.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Frees the AdView's resources; the view stays in the container and ad keeps its reference.
     */
    fun destroy() {
        ad?.destroy()
    }
}
