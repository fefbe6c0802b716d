package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchBettingBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.FormatUtils
import com.google.android.material.tabs.TabLayout
import java.util.Timer
import java.util.TimerTask

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(), View.OnClickListener,
        PartialAdapter.PartialListener, TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener,
        ChallengeTimerHelper.TimerListener {

    private lateinit var binding: ActivityChallengeMatchDetailsBinding

    private lateinit var bindingTabMatchBetting: ComponentTabContentMatchBettingBinding

    override var roomObject: MatchDetailsRoomModel? = null

    private var timer: Timer? = null

    private fun updateBetToggle() {
        if (hasRoomObject()) {
            val bet = roomObject!!.bet
            // The switch shows for anyone with a betting control but may stay disabled below.
            val hasControls = hasFantasyPermission("add-bet") ||
                    hasFantasyPermission("delete-bet") || canEnableChallengeBetting()
            binding.scBetting.visibility = if (hasControls) View.VISIBLE else View.GONE
            binding.scBetting.isChecked = roomObject!!.bet != null
            // Enabled to create a bet (creation allowed with add-bet, or no fantasy settings and
            // challenge betting can be enabled) or to delete an existing one with delete-bet.
            if ((bet == null && (roomObject!!.allowBetCreation && hasFantasyPermission("add-bet")
                            || roomObject!!.fantasySettings == null && canEnableChallengeBetting())) ||
                    bet != null && hasFantasyPermission("delete-bet")) {
                binding.scBetting.isEnabled = true
                binding.scBetting.setOnClickListener(this)
            } else {
                binding.scBetting.isEnabled = false
                binding.scBetting.setOnClickListener(null)
            }
        }
    }

    private fun updateClosingDate() {
        if (hasRoomObject()) {
            // Cancel any pending refresh so repeated calls never leave more than one timer that
            // would call updateBet.
            if (timer != null) {
                timer!!.cancel()
            }
            // Reset every betting view to hidden or default first, so the branches below only need
            // to reveal what applies to the current bet.
            bindingTabMatchBetting.llClosingDateContainer.visibility = View.GONE
            bindingTabMatchBetting.tvClosingDateTitle.text = getString(R.string.tv_bet_close_date)
            bindingTabMatchBetting.llCloseDate.visibility = View.GONE
            bindingTabMatchBetting.tvAutoCloseDate.visibility = View.GONE
            bindingTabMatchBetting.btnSetCloseDate.visibility = View.GONE
            bindingTabMatchBetting.btnSetCloseDate.setOnClickListener(null)
            bindingTabMatchBetting.btnToggleBetClosed.text = getString(R.string.button_close_bet)
            bindingTabMatchBetting.btnToggleBetClosed.visibility = View.GONE
            bindingTabMatchBetting.btnToggleBetClosed.setOnClickListener(null)
            val bet = roomObject!!.bet
            if (bet != null) {
                bindingTabMatchBetting.llClosingDateContainer.visibility = View.VISIBLE
                val closeDate = bet.closeDate
                // Read the clock once so the closed check, the date display and the timer delay
                // all agree.
                val timestamp = System.currentTimeMillis()
                // A null close date never counts as closed here; it shows the auto-close label
                // instead.
                val closed = closeDate != null && closeDate <= timestamp
                if (closed) {
                    bindingTabMatchBetting.tvClosingDateTitle.text = getString(R.string.tv_betting_is_closed)
                }
                if (closeDate != null && closeDate > timestamp) {
                    bindingTabMatchBetting.llCloseDate.visibility = View.VISIBLE
                    bindingTabMatchBetting.tvCloseDate.text = getString(R.string.tv_grid_date_formatted,
                            FormatUtils.formatMediumDate(this, socketSingleton.manager?.settings?.timeZone, closeDate),
                            FormatUtils.formatTime(this, socketSingleton.manager?.settings?.timeZone, closeDate))
                }
                if (closeDate == null) {
                    bindingTabMatchBetting.tvAutoCloseDate.visibility = View.VISIBLE
                }
                if (!closed && hasFantasyPermission("set-bet-close-date")) {
                    bindingTabMatchBetting.btnSetCloseDate.visibility = View.VISIBLE
                    bindingTabMatchBetting.btnSetCloseDate.setOnClickListener(this)
                }
                // Closing stays available while betting is open; reopening is offered only if the
                // match has not started.
                if (!closed || !roomObject!!.hasStarted()) {
                    if (hasFantasyPermission("set-bet-close-date")) {
                        if (closed) {
                            bindingTabMatchBetting.btnToggleBetClosed.text = getString(R.string.button_reopen)
                        }
                        bindingTabMatchBetting.btnToggleBetClosed.visibility = View.VISIBLE
                        bindingTabMatchBetting.btnToggleBetClosed.setOnClickListener(this)
                    }
                }
                // Refresh the bet once its close date has passed
                if (closeDate != null && closeDate > timestamp) {
                    timer = Timer()
                    // The delay is the time left until close, e.g. a close date 90,000 ms ahead
                    // fires after 90 s.
                    timer!!.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's own thread, so updateBet is posted to
                            // the UI thread.
                            runOnUiThread {
                                updateBet()
                            }
                        }
                    }, closeDate - timestamp)
                }
            }
        }
    }

}
