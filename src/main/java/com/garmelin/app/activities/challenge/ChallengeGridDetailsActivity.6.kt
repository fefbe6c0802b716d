package com.garmelin.app.activities.challenge

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import java.util.Locale

class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(), View.OnClickListener, TabLayout.OnTabSelectedListener, GridTableLayout.GridTableListener, TimelineAdapter.EventListener, BetSelectionOddsAdapter.BettingSelectionOddsListener, ChallengeTimerHelper.TimerListener {
    private lateinit var binding: ActivityChallengeGridDetailsBinding

    private var roomObject: GridDetailsRoomModel? = null

    /**
     * Timer helper to set the timer into challenge
     */
    private var timerHelper: ChallengeTimerHelper? = null
    private var timestampDiff: Long = 0

    private fun updateDate() {
        if (hasRoomObject()) {
            // Without a date the time view is hidden and the date view shows either the live label
            // or the no-date text.
            getRoomObject()!!.date?.toLong()?.let {
                binding.tvGridDate.text = FormatUtils.formatLongDate(this, getSocketSingleton().manager?.settings?.timeZone, it)
                binding.tvGridTime.text = FormatUtils.formatTime(this, getSocketSingleton().manager?.settings?.timeZone, it)
                binding.tvGridTime.visibility = View.VISIBLE
            }
                    ?: run {
                        binding.tvGridDate.text = if (getRoomObject()!!.live) getString(R.string.live).uppercase(Locale.getDefault()) else getString(R.string.tv_no_date)
                        binding.tvGridTime.text = null
                        binding.tvGridTime.visibility = View.GONE
                    }
        }
    }

    private fun updateName() {
        if (hasRoomObject()) {
            binding.tvGridStage.text = "${getRoomObject()!!.stageName} - ${getRoomObject()!!.name}"
            binding.tvTitleCollapsed.text = getRoomObject()!!.name
        }
    }

    private fun updateLocation() {
        if (hasRoomObject()) {
            val location = getRoomObject()!!.location
            binding.tvGridLocation.apply {
                // With an address the text reads "name | address"; only then is it underlined and
                // clickable.
                text = if (location?.address != null) "${location.name} | ${location.address}" else location?.name
                visibility = if (location != null) View.VISIBLE else View.GONE

                if (location?.address != null) {
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    isEnabled = true
                    isClickable = true
                    setOnClickListener(this@ChallengeGridDetailsActivity)
                } else {
                    // Clears just the underline bit and keeps the other paint flags.
                    paintFlags = paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                    isEnabled = false
                    isClickable = false
                    setOnClickListener(null)
                }
            }
        }
    }

    private fun updateTimer(forceUpdate: Boolean = false) {
        if (hasRoomObject()) {
            // Reset the timer only when forced or when the helper or the room timer is not running.
            timerHelper?.let { timerHelper ->
                if (getRoomObject()!!.timer == null)
                    // A missing room timer always clears the helper.
                    timerHelper.set(null, null, null)
                else {
                    if (forceUpdate ||
                            !timerHelper.isRunning ||
                            !getRoomObject()!!.timer!!.isRunning)
                        // Start and end are shifted by timestampDiff, which stays 0 unless set
                        // elsewhere, so a running helper is left alone while both it and the room
                        // timer run.
                        timerHelper.set(
                                getRoomObject()!!.timer!!.startAdjusted(timestampDiff),
                                getRoomObject()!!.timer!!.endAdjusted(timestampDiff),
                                getRoomObject()!!.timer!!.countdown)
                }
            }

            // Only the visibility changes are posted to the UI thread; the helper reset above runs
            // on the calling thread.
            runOnUiThread {
                binding.llTimerContainer.visibility = if (hasTimer()) View.VISIBLE else View.GONE
                // The separator needs both a timer and a counter; updateCounter writes the same
                // view, so the later call wins.
                binding.flTimerCounterSeparator.visibility = if (hasTimer() && hasCounter()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun updateCounter() {
        if (hasRoomObject()) {
            // Users who may set the counter or its name see the block even when both are empty.
            if (getRoomObject()!!.counter != null ||
                    !TextUtils.isEmpty(getRoomObject()!!.counterName) ||
                    hasPermission("set-grid-counter") ||
                    hasPermission("set-grid-counterName")) {
                binding.llCounterContainer.visibility = View.VISIBLE
                // With "set-grid-counterName" the title stays generic, because the name is shown
                // in tvCounterName.
                binding.tvCounterTitle.text = if (hasPermission("set-grid-counterName") || (TextUtils.isEmpty(getRoomObject()!!.counterName)))
                    getString(R.string.tv_counter)
                else getRoomObject()!!.counterName
                binding.tvCounterName.text = if (!TextUtils.isEmpty(getRoomObject()!!.counterName))
                    getRoomObject()!!.counterName
                else
                    getString(R.string.tv_counter_name)
                // A null counter is shown as 0.
                binding.tvCounter.text = Utils.getNumberAsString(getRoomObject()!!.counter ?: 0f)
                binding.flTimerCounterSeparator.visibility = if (hasTimer()) View.VISIBLE else View.GONE
            } else {
                binding.llCounterContainer.visibility = View.GONE
                binding.flTimerCounterSeparator.visibility = View.GONE
            }
        }
    }

    private fun updateLive() {
        if (hasRoomObject()) {
            if (getRoomObject()!!.live)
                UIUtils.fadeIn(binding.ivLiveIndicator, 200)
            else
                UIUtils.fadeOut(binding.ivLiveIndicator, 200)

            binding.scLive.isChecked = getRoomObject()!!.live
        }
    }

    private fun updateBet() {
        if (hasRoomObject()) {
            updateBetToggle()
            updateClosingDate()
            updateWager()
            updateOdds()
            updatePayouts()
        }
    }

    private fun updateBetToggle() {
        if (hasRoomObject()) {
            val bet = getRoomObject()!!.bet

            // Hidden unless the user may add or delete a bet, or may enable challenge betting.
            binding.scBetting.visibility = if (hasFantasyPermission("add-bet") ||
                    hasFantasyPermission("delete-bet") ||
                    canEnableChallengeBetting())
                View.VISIBLE
            else View.GONE
            // The switch shows whether a bet exists, even when it is disabled.
            binding.scBetting.isChecked = getRoomObject()!!.bet != null

            // Disabled unless one of three cases holds: no bet exists, creation is allowed and the
            // user has "add-bet"; no bet exists, there are no fantasy settings and challenge
            // betting can be enabled; or a bet exists and the user has "delete-bet".
            if (!(bet == null && getRoomObject()!!.allowBetCreation && hasFantasyPermission("add-bet")) &&
                    !(bet == null && getRoomObject()!!.fantasySettings == null && canEnableChallengeBetting()) &&
                    (bet == null || !hasFantasyPermission("delete-bet"))) {
                binding.scBetting.isEnabled = false
                binding.scBetting.setOnClickListener(null)
            }
            // Enabled when a bet can be created, or when a bet exists and may be deleted.
            else {
                binding.scBetting.isEnabled = true
                binding.scBetting.setOnClickListener(this)
            }
        }
    }

}
