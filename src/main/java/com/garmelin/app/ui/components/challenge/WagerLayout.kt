/*
 * Shows one wager's result badge, selection, stake, odds and payout in an inflated component view.
 * Every constructor funnels into init, which creates the view binding; update then fills the bound
 * views from a wager and its odds. A null result is treated as pending throughout update, which
 * switches the badge, the payout label and the payout value together.
 */
package com.garmelin.app.ui.components.challenge

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentWagerBinding
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.utils.misc.FormatUtils

class WagerLayout : LinearLayout {

    private lateinit var binding: ComponentWagerBinding

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    /**
     * In the layout editor the binding is never inflated, so any later call to update there would
     * throw on the uninitialized lateinit binding.
     */
    private fun init(context: Context) {
        if (!isInEditMode) {
            binding = ComponentWagerBinding.inflate(LayoutInflater.from(context), this, true)
        }
    }

    /**
     * The odds and selection text come from the caller rather than the wager, and fantasySettings
     * may be null, in which case null betting settings are passed to every currency format call.
     */
    fun update(wager: WagerBaseModel, odds: Float, selection: String, showDisclaimer: Boolean, fantasySettings: FantasySettingsModel?) {
        val context = context
        val result = wager.result

        result?.let {
            binding.tvResult.text = it.getStringResource(context)
            binding.tvResult.setBackgroundColor(it.getColorResource(context))
        } ?: let {
            binding.tvResult.text = context.getString(R.string.tv_pending)
            binding.tvResult.setBackgroundColor(ContextCompat.getColor(context, R.color.subStillEntitled))
        }

        binding.tvSelection.text = selection
        // The stake is widened to Double so it shares the formatter with the payout, which for a
        // stake of 10 at odds 2.5 becomes 25.0.
        binding.tvStake.text = FormatUtils.formatFantasyCurrency(wager.stake.toDouble(), fantasySettings?.betting)
        binding.tvOdds.text = FormatUtils.formatOdds(odds)
        binding.tvPayoutLabel.text = if (result == null) context.getString(R.string.tv_wager_possible_payout) else context.getString(R.string.tv_wager_payout)
        // Pending wagers show the potential payout computed from stake and odds
        binding.tvPayout.text = if (result == null) FormatUtils.formatFantasyCurrency(wager.stake.toDouble() * odds, fantasySettings?.betting) else when (result) {
            // Settled WIN and NO_WINNER wagers show the stored payout, or "-" if none was
            // recorded, while LOSS always shows "-".
            WagerBaseModel.WagerResult.WIN, WagerBaseModel.WagerResult.NO_WINNER -> wager.payout?.let { FormatUtils.formatFantasyCurrency(it, fantasySettings?.betting) } ?: "-"
            WagerBaseModel.WagerResult.LOSS -> "-"
        }
        // Only a win takes the result's own color; pending, loss and no-winner payouts use the
        // primary text color.
        binding.tvPayout.setTextColor(
            if (result == WagerBaseModel.WagerResult.WIN) { result.getColorResource(context) } else { ContextCompat.getColor(context, R.color.textColorPrimary)
            })

        binding.tvNotFixedOddsDisclaimer.visibility = if (showDisclaimer) { View.VISIBLE } else { View.GONE }
    }
}
