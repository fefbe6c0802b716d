package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentGridBettingBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.garmelin.app.utils.misc.FormatUtils
import com.google.android.material.tabs.TabLayout
import java.util.Timer
import java.util.TimerTask

class ChallengeGridDetailsActivity :
    ChallengeActivity<GridDetailsRoomModel>(),
    View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    GridTableLayout.GridTableListener,
    TimelineAdapter.EventListener,
    BetSelectionOddsAdapter.BettingSelectionOddsListener,
    ChallengeTimerHelper.TimerListener
{
    private var timerBet: Timer? = null

    private lateinit var binding: ActivityChallengeGridDetailsBinding
    private lateinit var bindingTabGridBetting: ComponentTabContentGridBettingBinding


    private fun updateClosingDate() {
        if (!hasRoomObject())
            return

        // Cancel the previous timer before a new one may be scheduled below, so repeated updates
        // never leave several timers pending.
        if (timerBet != null) {
            timerBet!!.cancel()
        }

        // Hide every control and drop its listener first, so a later call without a bet leaves
        // nothing stale on screen.
        bindingTabGridBetting.llClosingDateContainer.visibility = View.GONE
        bindingTabGridBetting.tvClosingDateTitle.text = getString(R.string.tv_bet_close_date)
        bindingTabGridBetting.llCloseDate.visibility = View.GONE
        bindingTabGridBetting.tvAutoCloseDate.visibility = View.GONE
        bindingTabGridBetting.btnSetCloseDate.visibility = View.GONE
        bindingTabGridBetting.btnSetCloseDate.setOnClickListener(null)
        bindingTabGridBetting.btnToggleBetClosed.text = getString(R.string.button_close_bet)
        bindingTabGridBetting.btnToggleBetClosed.visibility = View.GONE
        bindingTabGridBetting.btnToggleBetClosed.setOnClickListener(null)

        val bet = roomObject!!.bet ?: return

        bindingTabGridBetting.llClosingDateContainer.visibility = View.VISIBLE

        val closeDate = bet.closeDate
        val now = System.currentTimeMillis()

        // A null close date counts as open. A close date equal to the current time already counts
        // as closed.
        val isClosed = closeDate?.let { it <= now } ?: false
        if (isClosed)
        	bindingTabGridBetting.tvClosingDateTitle.text = getString(R.string.tv_betting_is_closed)

	    closeDate?.let {
		    if (it > now) {
			    bindingTabGridBetting.llCloseDate.visibility = View.VISIBLE
				bindingTabGridBetting.tvCloseDate.text = getString(R.string.tv_grid_date_formatted,
				    FormatUtils.formatMediumDate(this, socketSingleton.manager?.settings?.timeZone, it),
				    FormatUtils.formatTime(this, socketSingleton.manager?.settings?.timeZone, it))
		    }
	    }

        closeDate ?: let {
            bindingTabGridBetting.tvAutoCloseDate.visibility = View.VISIBLE
        }
        if (!isClosed && this.hasFantasyPermission("set-bet-close-date")) {
            bindingTabGridBetting.btnSetCloseDate.visibility = View.VISIBLE
            bindingTabGridBetting.btnSetCloseDate.setOnClickListener(this)
        }

        // The toggle appears while betting is open, or when it is closed but the room has not
        // started. In the second case it offers to reopen.
        if (!isClosed || !roomObject!!.hasStarted()) {
            if (this.hasFantasyPermission("set-bet-close-date")) {
                if (isClosed)
                    bindingTabGridBetting.btnToggleBetClosed.text = getString(R.string.button_reopen)

                bindingTabGridBetting.btnToggleBetClosed.visibility = View.VISIBLE
                bindingTabGridBetting.btnToggleBetClosed.setOnClickListener(this)
            }
        }

        closeDate?.let {
            if (it > now) {
                // The timer fires once at the close time and refreshes the bet through updateBet.
                // TimerTask runs on a background thread, so the refresh is posted to the UI
                // thread. For example, a close date 90,000 ms ahead fires after 90 seconds.
                timerBet = Timer()
                timerBet!!.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { updateBet() }
                    }
                }, it - now)
            }
        }
    }

	internal fun updateWager() {
        if (!hasRoomObject())
            return

        bindingTabGridBetting.llWagerContainer.visibility = View.GONE
        bindingTabGridBetting.wagerLayout.visibility = View.GONE
        bindingTabGridBetting.btnAddWager.visibility = View.GONE
        bindingTabGridBetting.btnAddWager.setOnClickListener(null)
        bindingTabGridBetting.btnEditWager.visibility = View.GONE
        bindingTabGridBetting.btnEditWager.setOnClickListener(null)
        bindingTabGridBetting.btnDeleteWager.visibility = View.GONE
        bindingTabGridBetting.btnDeleteWager.setOnClickListener(null)

        val bet = roomObject!!.bet ?: return
        val wager = roomObject!!.wager

        val closeDate = bet.closeDate
        val isClosed = closeDate?.let { it <= System.currentTimeMillis() } ?: false

        // Show if a wager was placed, or if the user can create one.
        if (wager == null && (!canPlaceWager() || isClosed))
            return

        bindingTabGridBetting.llWagerContainer.visibility = View.VISIBLE
        bindingTabGridBetting.tvWagerTitle.text = if (!isClosed)
	        getString(R.string.tv_place_moneyline_wager_title)
        else {
            // A closed bet shows no title to users who may change the close date.
            if (this.hasFantasyPermission("set-bet-close-date"))
                ""
            else
                getString(R.string.tv_betting_is_closed)
        }

        wager?.let {
            bindingTabGridBetting.wagerLayout.visibility = View.VISIBLE

            // Prefer the odds stored on the wager, then the selection's current odds, and fall
            // back to 0.
            val odds = wager.odds ?: bet.selectionMap[wager.selection]?.odds ?: 0f
            // A selection may be a competitor or a player. If it matches neither, the name is left
            // empty.
            val competitorName = roomObject!!.competitors[wager.selection]?.name ?:
                                 roomObject!!.players[wager.selection]?.name ?: ""

            bindingTabGridBetting.wagerLayout.update(wager, odds, competitorName,
	            !bet.fixedOdds && !isClosed,
	            roomObject!!.fantasySettings)
        }

        if (wager == null && !isClosed && this.canPlaceWager()) {
            bindingTabGridBetting.btnAddWager.visibility = View.VISIBLE
            bindingTabGridBetting.btnAddWager.setOnClickListener(this)
        }

        wager?.let {
            if (!isClosed && this.canEditWager()) {
                bindingTabGridBetting.btnEditWager.visibility = View.VISIBLE
                bindingTabGridBetting.btnEditWager.setOnClickListener(this)
            }

            // Delete is offered only when editing is not allowed.
            if (!isClosed && !this.canEditWager() && this.canDeleteWager()) {
                bindingTabGridBetting.btnDeleteWager.visibility = View.VISIBLE
                bindingTabGridBetting.btnDeleteWager.setOnClickListener(this)
            }
        }
    }

}
