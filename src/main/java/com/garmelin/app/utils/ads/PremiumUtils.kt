/*
 * Decides when non-premium users see the premium upsell dialog, warning bar and in-content button.
 * Each show function finds or inflates its view, hides it first, then asks canBeShown before
 * binding text and listeners. canBeShown checks the user, a grace period after account creation,
 * and a per-key capping interval from the remote config against a last-seen timestamp in the ads
 * preferences file. Dismiss and purchase paths call updatePreference, which resets that timestamp
 * and so restarts the capping interval.
 */
package com.garmelin.app.utils.ads

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garmelin.app.R
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.databinding.ComponentPremiumInContentBinding
import com.garmelin.app.databinding.ComponentPremiumWarningBinding
import com.garmelin.app.databinding.DialogGoPremiumBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.Utils
import java.util.Locale

object PremiumUtils {

    /**
     * Both grace keys index config.ad_server.cap and are compared against
     * System.currentTimeMillis(), so their values are milliseconds; GRACE_PERIOD_AD is read by the
     * interstitial gating instead.
     */
    internal const val GRACE_PERIOD_PREMIUM = "grace_premium"
    internal const val GRACE_PERIOD_AD = "grace_ad"

    // premium_warning -> displays warning bar above main ads banner
    private const val PREMIUM_WARNING = "premium_warning"

    // premium_in_content -> displays in-content premium button
    private const val PREMIUM_IN_CONTENT = "premium_in_content"

    // premium_dialog -> displays premium dialog
    private const val PREMIUM_DIALOG = "premium_dialog"

    /**
     * This file holds the premium last-seen timestamps under the PREMIUM_* keys, and the
     * interstitial's "ad_interstitial_last_seen" timestamp as well.
     */
    fun getAdsPreferencesFile(context: Context): SharedPreferences =
        Utils.getCustomPreferencesFile(context, "preference_file_ads")

    fun showDialog(
        activity: BaseActivity,
        checkPriority: Boolean,
    ) {
        // When askForReview returns true, the premium dialog is skipped for this call.
        if (UserSingleton.askForReview(activity)) return
        if (!canBeShown(activity, key = PREMIUM_DIALOG, checkPriority = checkPriority)) return
        // If DialogHelper.show returns null, nothing is bound and no timestamp is written.
        val (dialog, rootView) = DialogHelper.show(activity, R.layout.dialog_go_premium) ?: return
        val binding = DialogGoPremiumBinding.bind(rootView)
        // Only an explicit false picks the plain label; a null user or null eligibility falls
        // through to the trial label.
        binding.btnGoPremiumFromDialog.setText(
            if (UserSingleton.user?.isEligibleForFreeTrial == false) {
                R.string.button_subscribe_premium
            } else {
                R.string.button_subscribe_premium_trial
            }
        )
        binding.btnGoPremiumFromDialog.setOnClickListener {
            // Dismiss the dialog after a successful purchase
            BillingUtils.goToStore(activity, onSuccess = {
                dialog.dismiss()
            })
        }
        binding.btnDismissPremiumDialog.setOnClickListener {
            // Simply dismiss the dialog
            dialog.dismiss()
        }
        // Every dismissal stamps the time, including the one triggered after a successful
        // purchase, so the capping interval restarts from here.
        dialog.setOnDismissListener {
            // Update preferences
            updatePreference(activity, PREMIUM_DIALOG)
        }

    }

    fun showWarning(
        activity: BaseActivity,
        checkPriority: Boolean
    ) {
        val view = activity.findViewById<LinearLayout>(R.id.ll_premium_warning)
        view?.let {
            val binding = ComponentPremiumWarningBinding.bind(it)
            // Hidden before gating so that a failed check leaves the bar hidden rather than
            // showing stale content.
            binding.root.visibility = View.GONE
            if (!canBeShown(
                    activity,
                    key = PREMIUM_WARNING,
                    checkPriority = checkPriority
                )
            ) return

            val spannable = SpannableStringBuilder()
            val span = StyleSpan(Typeface.BOLD)
            val start = spannable.length
            spannable.append(
                it.resources
                    .getString(R.string.tv_premium_warning_title)
                    .uppercase(Locale.getDefault())
            )
            // SPAN_INCLUSIVE_EXCLUSIVE does not extend to text appended at the end, so only the
            // uppercased title is bold and the description stays regular.
            spannable.setSpan(span, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val text = ": ${it.resources.getString(R.string.tv_premium_warning_description)}"
            spannable.append(text)
            binding.tvPremiumWarning.setText(spannable, TextView.BufferType.SPANNABLE)
            binding.btnGoPremiumFromWarning.setText(
                if (UserSingleton.user?.isEligibleForFreeTrial == false) {
                    R.string.button_subscribe_premium
                } else {
                    R.string.button_subscribe_premium_trial
                }
            )

            // Recording the time keeps the bar hidden on later calls until the warning's capping
            // interval has passed.
            binding.btnDismissPremiumWarning.setOnClickListener {
                // Simply dismiss the bar
                updatePreference(it.context, PREMIUM_WARNING)
                binding.root.visibility = View.GONE
            }
            binding.btnGoPremiumFromWarning.setOnClickListener {
                // Hide the bar after a successful purchase
                BillingUtils.goToStore(activity, onSuccess = {
                    updatePreference(it.context, PREMIUM_WARNING)
                    binding.root.visibility = View.GONE
                })
            }

            binding.llPremiumWarning.visibility = View.VISIBLE
        }
    }

    /**
     * No grace period, capping or timestamp applies here, so the button shows for any known
     * non-premium user.
     */
    fun showInContent(activity: BaseActivity) {
        val view = activity.findViewById<LinearLayout>(R.id.ll_premium_in_content)
        view?.let {
            val binding = ComponentPremiumInContentBinding.bind(it)
            binding.root.visibility = View.GONE

            val user = UserSingleton.user ?: run {
                AdsUtils.log(Log.WARN, "User not found before show $PREMIUM_IN_CONTENT")
                return
            }

            if (user.isPremium) return

            binding.btnGoPremiumFromInContent.setText(
                if (UserSingleton.user?.isEligibleForFreeTrial == false) {
                    R.string.button_subscribe_premium
                } else {
                    R.string.button_subscribe_premium_trial
                }
            )
            binding.btnGoPremiumFromInContent.paintFlags =
                binding.btnGoPremiumFromInContent.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.btnGoPremiumFromInContent.setOnClickListener {
                BillingUtils.goToStore(activity)
            }

            binding.root.visibility = View.VISIBLE
        }
    }

    /**
     * Returns false as soon as any check fails: unknown user, premium user, grace period, missing
     * cap, capping interval, then priority.
     */
    private fun canBeShown(
        context: Context,
        key: String,
        checkPriority: Boolean = true
    ): Boolean {
        val user = UserSingleton.user ?: run {
            AdsUtils.log(Log.WARN, "User not found before show $key")
            return false
        }
        if (user.isPremium) return false

        val config = ConfigSingleton.getInstance(context).config
        val present = System.currentTimeMillis()

        // Show nothing until the creation time is known
        // and the grace period has passed.
        val creationTimestamp = user.creationTimestamp
        val cap = config.ad_server.cap[GRACE_PERIOD_PREMIUM] ?: 0L
        // A null creationTimestamp blocks display here, whereas the interstitial check lets it
        // through. For example, with a cap of 86400000 the prompt stays hidden until a full day
        // after creation.
        if (creationTimestamp == null || creationTimestamp + cap > present) return false

        // Go ahead and check last seen premium reminder
        val capping = config.ad_server.cap[key] ?: 0L
        // A missing or zero cap disables this surface entirely; it does not mean there is no
        // limit.
        if (capping == 0L) {
            AdsUtils.log(
                Log.INFO,
                "Config not found or value is zero: ad_server.cap.$key"
            )
            return false
        }

        // Check the capping preference for premium
        val prefs = getAdsPreferencesFile(context)
        // The default of 0 means never seen, so the first check passes once the grace period is
        // over. For example, with lastSeen 1000000 and capping 3600000, display is allowed again
        // from present 4600000.
        val lastSeen = prefs.getLong(key, 0)

        // If the last shown premium bar is older than now
        // plus the capping interval, then a new premium bar
        // can be shown
        if (lastSeen + capping > present) return false

        // Without priority check, the capping is enough
        if (!checkPriority) return true

        // The warning yields whenever the dialog would itself pass its checks. The recursive call
        // cannot loop, because the PREMIUM_DIALOG key returns true at this branch.
        return if (key == PREMIUM_WARNING) {
            // If checking for a warning bar, make sure
            // a dialog is not due to be shown.
            !canBeShown(context, PREMIUM_DIALOG)
        } else true
    }

    /**
     * apply() writes asynchronously, but the SharedPreferences instance reflects the new value
     * immediately for later reads of the same file.
     */
    private fun updatePreference(context: Context, key: String) {
        getAdsPreferencesFile(context).edit().apply {
            putLong(key, System.currentTimeMillis())
        }.apply()
    }

}
