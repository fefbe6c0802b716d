package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchBettingBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.ui.components.challenge.WagerLayout
import com.google.android.material.tabs.TabLayout

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener, PartialAdapter.PartialListener,
    TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener,
    ChallengeTimerHelper.TimerListener {
    // -------------------------------------------------------------------------
    // Variable declarations
    // -------------------------------------------------------------------------

    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    /**
     * This must be bound before updateWager runs, or the lateinit access throws.
     */
    private lateinit var bindingTabMatchBetting: ComponentTabContentMatchBettingBinding
    private var roomObject: MatchDetailsRoomModel? = null


    // -------------------------------------------------------------------------
    // BetBase management
    // -------------------------------------------------------------------------

    fun updateWager() {
        // Update the wager
        if (hasRoomObject()) {
            // Hide the wagers stuff
            bindingTabMatchBetting.llWagerContainer.visibility = View.GONE
            bindingTabMatchBetting.wagerLayout.visibility = View.GONE
            bindingTabMatchBetting.btnAddWager.visibility = View.GONE
            // Every call first hides all the controls and clears their listeners, so only the
            // checks below decide what is visible after a refresh.
            bindingTabMatchBetting.btnAddWager.setOnClickListener(null)
            bindingTabMatchBetting.btnEditWager.visibility = View.GONE
            bindingTabMatchBetting.btnEditWager.setOnClickListener(null)
            bindingTabMatchBetting.btnDeleteWager.visibility = View.GONE
            bindingTabMatchBetting.btnDeleteWager.setOnClickListener(null)
            // Check if they can manage their wager
            getRoomObject()!!.bet?.also { bet ->
                val wagerObject: WagerBaseModel? =
                    getRoomObject()!!.wager
                // A null closeDate keeps betting open. Otherwise betting closes once the current
                // time reaches it, so with closeDate 1000 and now 1000 it is already closed.
                val bettingClosed: Boolean =
                    (bet.closeDate != null && (bet.closeDate ?: 0L) <= System.currentTimeMillis())
                // An existing wager is still shown after betting closes so it can be viewed. A new
                // one needs permission and open betting.
                if (wagerObject != null || (canPlaceWager() && !bettingClosed)) {
                    // Show the wagers box
                    bindingTabMatchBetting.llWagerContainer.visibility = View.VISIBLE
                    // When betting is closed, users with the "set-bet-close-date" permission get
                    // an empty title instead of the closed notice.
                    bindingTabMatchBetting.tvWagerTitle.text =
                        if (!bettingClosed) {
                            getString(R.string.tv_place_moneyline_wager_title)
                        } else if (hasFantasyPermission("set-bet-close-date")) {
                            ""
                        } else {
                            getString(R.string.tv_betting_is_closed)
                        }
                    // Update the wager
                    wagerObject?.also { wager ->
                        bindingTabMatchBetting.wagerLayout.visibility = View.VISIBLE
                        // The wager's own odds take priority, then the odds stored for its
                        // selection in the bet, then 0.
                        val wagerOdds: Float =
                            wager.odds
                                ?: (bet.selectionMap[wager.selection] as BetBaseModel.BetSelectionModel?)?.odds
                                ?: 0f
                        // The selection is matched against the home id, then the away id, then
                        // "draw". Anything else gets no name and is shown as an empty string.
                        val wagerSelectionName: String? =
                            when {
                                wager.selection == getRoomObject()!!.homeCompetitorId -> {
                                    getRoomObject()!!.homeCompetitorId?.let { selectionId ->
                                        getRoomObject()!!.competitors[selectionId]?.name
                                    }
                                }
                                wager.selection == getRoomObject()!!.awayCompetitorId -> {
                                    getRoomObject()!!.awayCompetitorId?.let { selectionId ->
                                        getRoomObject()!!.competitors[selectionId]?.name
                                    }
                                }
                                wager.selection == "draw" -> {
                                    getRoomObject()!!.getDrawString(this@ChallengeMatchDetailsActivity)
                                }
                                else -> null
                            }
                        val wagerLayout: WagerLayout = bindingTabMatchBetting.wagerLayout
                        // The wager is editable in the layout only when odds are not fixed and
                        // betting is still open.
                        wagerLayout.update(
                            wager,
                            wagerOdds,
                            wagerSelectionName ?: "",
                            !bet.fixedOdds && !bettingClosed,
                            getRoomObject()!!.fantasySettings
                        )
                    }
                    // Configure the button layout
                    if (wagerObject == null && !bettingClosed && canPlaceWager()) {
                        // Show the button to place a wager
                        bindingTabMatchBetting.btnAddWager.visibility = View.VISIBLE
                        bindingTabMatchBetting.btnAddWager.setOnClickListener(this)
                    }
                    if (wagerObject != null && !bettingClosed && canEditWager()) {
                        // Show the button to edit the wager
                        bindingTabMatchBetting.btnEditWager.visibility = View.VISIBLE
                        bindingTabMatchBetting.btnEditWager.setOnClickListener(this)
                    }
                    // Delete appears only when edit is not allowed, so at most one of edit or
                    // delete is shown.
                    if (wagerObject != null && !bettingClosed && !canEditWager() && canDeleteWager()) {
                        // Show the button to delete the wager
                        bindingTabMatchBetting.btnDeleteWager.visibility = View.VISIBLE
                        bindingTabMatchBetting.btnDeleteWager.setOnClickListener(this)
                    }
                }
            }
        }
    }

}
