/*
 * Wraps one Google Mobile Ads rewarded ad for a config key: it starts loading on construction and
 * loads again each time an ad begins to show. The unit id comes from the remote config entry for
 * `key`, and premium users or a missing or empty id mean no ad is loaded. `show` either runs the
 * caller's callback at once or shows the ad, sometimes behind a warning dialog. The choice depends
 * on premium status, a per-action weight taken off a quota in the ads preferences file, a grace
 * period after account creation, and a minimum gap since the last weighted view. Earning the
 * reward sets the quota to 100 and then runs the callback.
 */
package com.garmelin.app.utils.ads

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.util.Log
import com.garmelin.app.R
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.databinding.DialogRewardedWarningBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.misc.BillingUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * `isWeighted` sends `show` down the quota-based path; otherwise non-premium users get the ad
 * directly, optionally after a plain alert.
 */
class Rewarded(val context: Context, val key: String, private val isWeighted: Boolean) {

   companion object {
      const val WEIGHT_ACTION = "weight_action"
      const val DEFAULT_ACTION = "default_action"
   }

   object UnitId {
      const val TEST_REWARDED_UNIT_ID = "ca-app-pub-3940256099942544/5224354917"
      const val WEIGHT_ACTION_REWARDED_UNIT_ID = "YOUR_WEIGHT_ACTION_REWARDED_UNIT_ID"
      const val DEFAULT_ACTION_REWARDED_UNIT_ID = "YOUR_DEFAULT_ACTION_REWARDED_UNIT_ID"
   }

   /**
    * Only the load callback sets a non-null value; a failed load, the start of a display, or
    * having no unit id clears it.
    */
   var ad: RewardedAd? = null
      private set

   /**
    * A null result covers premium users, a key missing from the rewarded map (logged as an error)
    * and an empty id, and callers read null as "no ads for this key".
    */
   private fun getUnitId(): String? {
      UserSingleton.user?.apply { if (isPremium) return null }

      val unitId = ConfigSingleton.getInstance(context).config.ad_server.android.rewarded?.get(key)
      if (unitId != null) {
         return if (!unitId.isEmpty()) unitId else null
      }

      AdsUtils.log(Log.ERROR, "Rewarded unitId not found for key $key")
      return null
   }

   /**
    * Loading starts during construction, but `ad` stays null until `onAdLoaded` arrives
    * asynchronously.
    */
   init { construct() }

   fun construct() {
      getUnitId()?.let { RewardedAd.load(context, it, AdRequest.Builder().build(), getLoadCallback()) }
                 ?: run { ad = null }
   }

   private fun getLoadCallback(): RewardedAdLoadCallback {
      return object : RewardedAdLoadCallback() {
         override fun onAdLoaded(rewardedAd: RewardedAd) { ad = rewardedAd }
         override fun onAdFailedToLoad(adError: LoadAdError) {
            ad = null
            AdsUtils.log(Log.INFO, "$adError")
         }
      }
   }

   private fun getFullScreenContentCallback(onFailedToShow: () -> Unit): FullScreenContentCallback {
      return object : FullScreenContentCallback() {
         override fun onAdClicked() {}
         override fun onAdDismissedFullScreenContent() {}
         override fun onAdImpression() {}
         /**
          * Clearing and reloading as soon as the ad appears means a later `show` finds a fresh ad,
          * or none while it is still loading.
          */
         override fun onAdShowedFullScreenContent() {
            ad = null
            construct()
         }

         /**
          * The caller's callback still runs when the ad cannot be shown, so the gated action goes
          * ahead.
          */
         override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            onFailedToShow()
            AdsUtils.log(Log.ERROR, "$adError")
         }
      }
   }

   /**
    * Only the weighted dialog passes true, so `canBeShown` measures its interval from weighted
    * views alone.
    */
   fun getOnUserEarnedRewardListener(onEarnedReward: () -> Unit, saveLastSeen: Boolean): OnUserEarnedRewardListener {
      return OnUserEarnedRewardListener {
         when {
            saveLastSeen -> this@Rewarded.saveLastSeen()
         }

         saveNewQuota(100)
         onEarnedReward()
      }
   }

   /**
    * With a stored quota of 100 and a weight of 30 this returns 70, and with 70 stored it returns
    * 40. It returns null for no user, for a weight of zero or none, or while now is before
    * creationTimestamp plus cap["grace_ad"]. Premium users get 100 without a preferences read.
    */
   private fun getNewQuota(action: String): Int? {
      UserSingleton.user?.apply {
         if (isPremium) { return 100 }
      } ?: run {
         AdsUtils.log(Log.WARN, "User not found before show rewarded")
         return null
      }

      val config = ConfigSingleton.getInstance(context).config
      val actionWeight = config.ad_server.action_weight?.let { it[action] } ?: 0
      when {
         actionWeight == 0 -> return null
         // still inside the grace period after account creation
         System.currentTimeMillis() < UserSingleton.user?.creationTimestamp?.plus(config.ad_server.cap["grace_ad"] ?: 0L) ?: 0L -> return null
      }
      return PremiumUtils.getAdsPreferencesFile(context).getInt("ad_rewarded_quota", 100) - actionWeight
   }

   /**
    * An ad loaded for a unit id that no longer matches the config counts as unavailable.
    */
   private fun isAdAvailable(): Boolean { return ad != null && ad?.adUnitId == getUnitId() }

   /**
    * If the last view was at 1000 ms and cap["rewarded"] is 500, this is true only after 1500;
    * with no saved view or no cap it is true at once.
    */
   private fun canBeShown(): Boolean {
      val config = ConfigSingleton.getInstance(context).config
      val currentTimestamp = System.currentTimeMillis()
      val adLastSeenTimestamp = PremiumUtils.getAdsPreferencesFile(context).getLong("ad_rewarded_last_seen", 0L)
      return adLastSeenTimestamp + (config.ad_server.cap["rewarded"] ?: 0L) < currentTimestamp
   }

   private fun saveNewQuota(newQuota: Int) {
      val editor = PremiumUtils.getAdsPreferencesFile(context).edit()
      editor.putInt("ad_rewarded_quota", newQuota)
      editor.apply()
   }

   private fun saveLastSeen() {
      val editor = PremiumUtils.getAdsPreferencesFile(context).edit()
      editor.putLong("ad_rewarded_last_seen", System.currentTimeMillis())
      editor.apply()
   }

   /**
    * The ad shows only after the user taps OK; with no ad loaded, the callback runs straight away.
    */
   private fun initDefaultWarningDialog(activity: Activity, callback: () -> Unit) {
      ad?.apply {
         val callbackOnClick = { show(activity, getOnUserEarnedRewardListener(callback, false)) }
         AlertBaseDialog.showWithNegative(activity, null, activity.getString(R.string.tv_rewarded_warning), R.string.ok, callbackOnClick)
      } ?: run {
         callback()
         AdsUtils.log(Log.WARN, "Ad rewarded view not found")
      }
   }

   private fun initWeightedWarningDialog(activity: BaseActivity, callback: () -> Unit) {
      val dialogTriple = DialogHelper.show(activity, R.layout.dialog_rewarded_warning)
      dialogTriple?.let {
         val dialog = dialogTriple.first
         val binding = DialogRewardedWarningBinding.bind(dialogTriple.second)
         // The dialog closes before the ad shows, and a reward here also records the last-seen
         // time.
         binding.btnWatchRewarded.setOnClickListener {
            dialog.dismiss()
            ad?.apply { show(activity, getOnUserEarnedRewardListener(callback, true)) } ?: run {
               callback()
               AdsUtils.log(Log.WARN, "Ad rewarded view not found")
            }
         }

         // A user known to be ineligible for the free trial gets the plain premium label; an
         // unknown user gets the free-trial label.
         binding.btnGoPremiumFromRewardedWarning.setText(when {
            UserSingleton.user?.isEligibleForFreeTrial == false -> R.string.button_know_premium
            else -> R.string.button_know_premium_free
         })
         binding.btnGoPremiumFromRewardedWarning.paintFlags = binding.btnGoPremiumFromRewardedWarning.paintFlags or Paint.UNDERLINE_TEXT_FLAG
         binding.btnGoPremiumFromRewardedWarning.setOnClickListener {
            val callbackAfterGoToStore = { dialog.dismiss() }
            BillingUtils.goToStore(activity, onSuccess = callbackAfterGoToStore)
         }

         // Dismissing closes the dialog without running the callback.
         binding.btnDismissRewardedWarning.setOnClickListener { dialogTriple.first.dismiss() }
      }
   }

   fun show(activity: BaseActivity, action: String, callback: () -> Unit) {
      show(activity, action, showDefaultWarning = false, callback)
   }

   /**
    * Checks run in a fixed order: no unit id, then ad availability, then the weighted or
    * unweighted branch.
    */
   fun show(activity: BaseActivity, action: String, showDefaultWarning: Boolean, callback: () -> Unit) {
      when {
         getUnitId() == null -> {
            callback()
            return
         }
      }

      val newQuota = getNewQuota(action)
      // With no ad ready, the quota is still lowered, so the action counts toward the cap while
      // the user goes on without an ad.
      if (!isAdAvailable()) {
         when {
            newQuota != null -> saveNewQuota(newQuota)
         }

         callback()
         when {
            ad?.adUnitId != getUnitId() -> construct()
         }

         AdsUtils.log(Log.WARN, "Rewarded ad not available: not created/loaded yet or unitId has changed")
         return
      }

      // This is set before any display path so that showing reloads the ad and a show failure
      // still runs the callback.
      ad?.fullScreenContentCallback = getFullScreenContentCallback(callback)
      when {
         !isWeighted -> {
            when {
               UserSingleton.user == null || UserSingleton.user?.isPremium == true -> {
                  callback()
                  return
               }
            }

            when {
               showDefaultWarning -> initDefaultWarningDialog(activity, callback)
               else -> {
                  ad?.apply { show(activity, getOnUserEarnedRewardListener(callback, false)) } ?: run {
                     callback()
                     AdsUtils.log(Log.WARN, "Ad rewarded view not found")
                  }
               }
            }
         }

         // Null means a free pass from grace, zero weight or no user. A positive remainder is
         // stored and the action goes ahead.
         newQuota == null -> callback()
         newQuota > 0 -> {
            saveNewQuota(newQuota)
            callback()
         }

         // Here the quota is at or below zero, for example 20 minus 30 gives -10. The dialog
         // appears only once the interval has passed; otherwise the lower quota is stored and
         // keeps falling until a reward sets it back to 100.
         canBeShown() -> initWeightedWarningDialog(activity, callback)
         else -> {
            saveNewQuota(newQuota)
            callback()
         }
      }
   }
}
