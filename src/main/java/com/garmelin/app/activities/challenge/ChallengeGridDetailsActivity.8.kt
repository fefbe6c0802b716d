package com.garmelin.app.activities.challenge

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.BetSelectionPercentageAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.databinding.ComponentBettingSummaryBinding
import com.garmelin.app.databinding.ComponentTabContentGridBettingBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout

class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(),
    View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    GridTableLayout.GridTableListener,
    TimelineAdapter.EventListener,
    BetSelectionOddsAdapter.BettingSelectionOddsListener,
    ChallengeTimerHelper.TimerListener
{

    private var betOddsAdapter: BetSelectionOddsAdapter? = null
    private var betPercentageAdapter: BetSelectionPercentageAdapter? = null

    private lateinit var binding: ActivityChallengeGridDetailsBinding
    private lateinit var bindingTabGridBetting: ComponentTabContentGridBettingBinding

    private var roomObject: GridDetailsRoomModel? = null

    // Rebuilds the betting percentage and odds lists from the room's bet. The list is sorted by
    // highest percent first, with ties ordered by name.
    private fun updateOdds() {
        if (hasRoomObject()) {
            val roomObject = getRoomObject()!!

            // Hide all three sections first so each refresh shows only what the current bet
            // allows; with no bet they all stay hidden.
            bindingTabGridBetting.llOddsContainer.visibility = View.GONE
            bindingTabGridBetting.llBettingPercentageContainer.visibility = View.GONE
            bindingTabGridBetting.tvOddsDisclaimer.visibility = View.GONE

            roomObject.bet?.let { bet ->
                val isHidden = bet.closeDate != null && bet.closeDate <= System.currentTimeMillis()
                val hasStarted = true
                // Selection ids are looked up as competitors first, then as players; ids matching
                // neither are dropped by mapNotNull.
                val filterList = bet.selectionMap.values.mapNotNull {
                    // Share of the total bet amount as a percent, e.g. 50 of 200 gives 25. A zero
                    // total gives 0 instead of dividing by zero.
                    val percentage = if (bet.amount > 0) {
                        ((it.amount * 100) / bet.amount).toFloat()
                    } else { 0f }

                    val team = roomObject.competitors[it.id]
                    if (team != null) {
                        GridDetailsRoomModel.BetSelectionModel(
                            id = team.id,
                            name = team.name,
                            acronym = team.acronym,
                            img = team.img,
                            percent = percentage,
                            odds = it.odds,
                            isTeam = isTeam(),
                            canHide = true,
                        )
                    } else {
                        val player = roomObject.players[it.id]
                        if (player != null) {
                            GridDetailsRoomModel.BetSelectionModel(
                                id = player.id,
                                name = player.name,
                                acronym = player.acronym,
                                img = player.img,
                                percent = percentage,
                                odds = it.odds,
                                isTeam = false,
                                canHide = true,
                            )
                        } else { null }
                    }

                }.sortedWith(
                    compareByDescending<GridDetailsRoomModel.BetSelectionModel> { it.percent }.thenBy { it.name }
                ).toCollection(ArrayList())

                // Percentages are listed only once at least one wager exists.
                if (bet.count > 0) {
                    bindingTabGridBetting.llBettingPercentageContainer.visibility = View.VISIBLE

                    bindingTabGridBetting.tvWagersCount.text = getString(R.string.tv_wagers_count, bet.count.toString())

                    // The adapter and layout manager are created once; later refreshes only swap
                    // the data.
                    if (betPercentageAdapter != null) {
                        betPercentageAdapter!!.setFilter(filterList)
                    }
                    else {
                        bindingTabGridBetting.rvBettingPercentage.layoutManager = LinearLayoutManager(this)
                        betPercentageAdapter = BetSelectionPercentageAdapter(filterList)
                        bindingTabGridBetting.rvBettingPercentage.adapter = betPercentageAdapter
                    }

                }

                // Odds stay on screen only until a winning selection is set.
                if (bet.winnerSelection == null) {
                    bindingTabGridBetting.llOddsContainer.visibility = View.VISIBLE

                    if (betOddsAdapter != null) {
                        // Wagering is enabled only while the bet is still open and canPlaceWager()
                        // allows it.
                        betOddsAdapter!!.setFilterAndCanPlaceWager(filterList, canChallengeBet = !isHidden && canPlaceWager() && hasStarted)
                    } else {
                        // Odds are laid out in two columns.
                        bindingTabGridBetting.rvBettingOdds.layoutManager = GridLayoutManager(this, 2)
                        betOddsAdapter = BetSelectionOddsAdapter(filterList, !isHidden && canPlaceWager() && hasStarted, this)
                        bindingTabGridBetting.rvBettingOdds.adapter = betOddsAdapter
                    }

                    bet.fixedOdds
                    bindingTabGridBetting.tvOddsDisclaimer.visibility = View.VISIBLE
                }

            }

        }
    }

    // Rebuilds the results area: the summary card, the results button and their container.
    private fun updatePayouts() {
        if (hasRoomObject()) {
            // The summary is an included layout, so its binding is taken from the existing view on
            // every refresh.
            val summaryBinding = ComponentBettingSummaryBinding.bind(bindingTabGridBetting.itemSummary.root)

            bindingTabGridBetting.llResultsContainer.visibility = View.GONE
            summaryBinding.root.visibility = View.GONE

            // Clearing the listener keeps a button from an earlier refresh from staying clickable
            // after it is hidden.
            bindingTabGridBetting.btnBetResults.visibility = View.GONE
            bindingTabGridBetting.btnBetResults.setOnClickListener(null)

            val roomObject = getRoomObject()!!

            roomObject.bet?.let { betModel ->

                if (hasFantasyPermission("user_challenge_bet_results") || roomObject.fantasySettings?.wagering?.visibleToAll == true) {

                    if (hasFantasyPermission("user_challenge_bet_results")) {
                        summaryBinding.tvTitle.text = getString(R.string.tv_summary)
                        summaryBinding.tvTitle.visibility = View.VISIBLE

                        summaryBinding.tvFirstNumber.text = FormatUtils.formatFantasyCurrency(
                            betModel.amount,
                            roomObject.fantasySettings?.betting
                        )

                        summaryBinding.tvFirstLabel.text = getString(R.string.tv_raised)
                        summaryBinding.tvFirstNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.statusProgress
                            )
                        )

                        // A missing payout is shown as "-".
                        summaryBinding.tvSecondNumber.text =
                            betModel.payout?.toDouble()?.let { value ->

                                FormatUtils.formatFantasyCurrency(
                                    value,
                                    roomObject.fantasySettings?.betting
                                )
                            } ?: "-"

                        summaryBinding.tvSecondLabel.text = getString(R.string.tv_due)
                        summaryBinding.tvSecondNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.statusFinalized
                            )
                        )

                        // A missing result is shown as "-".
                        summaryBinding.tvThirdNumber.text =
                            betModel.result?.toDouble()?.let { value ->
                                FormatUtils.formatFantasyCurrency(
                                    value,
                                    roomObject.fantasySettings?.betting
                                )
                            } ?: "-"

                        summaryBinding.tvThirdLabel.text = getString(R.string.tv_result)
                        // Colour follows the sign of the result: positive uses progress, negative
                        // uses finalized, and zero or missing uses the primary text colour.
                        summaryBinding.tvThirdNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (betModel.result != null && betModel.result!! > 0) {
                                    R.color.statusProgress
                                } else if (betModel.result != null && betModel.result!! < 0) {
                                    R.color.statusFinalized
                                } else {
                                    R.color.textColorPrimary
                                }
                            )
                        )

                        summaryBinding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            // keep only a bottom margin on the summary card
                            setMargins(
                                0,
                                0,
                                0,
                                Utils.dpToPx(
                                    this@ChallengeGridDetailsActivity,
                                    resources.getDimension(R.dimen.activity_vertical_margin_half).toInt()
                                )
                            )
                        }

                        summaryBinding.root.visibility = View.VISIBLE

                        bindingTabGridBetting.llResultsContainer.visibility = View.VISIBLE
                    }

                    // The button appears only when there are wagers to list.
                    if (betModel.count > 0) {
                        bindingTabGridBetting.btnBetResults.text = getString(
                            if (betModel.winnerSelection != null) {
                                R.string.tv_results
                            } else {
                                R.string.tv_betting_summary_wagers
                            }
                        )

                        bindingTabGridBetting.btnBetResults.visibility = View.VISIBLE
                        // Clicks are handled by this activity's onClick.
                        bindingTabGridBetting.btnBetResults.setOnClickListener(this)

                        // The container is shown here too, because a user without the permission
                        // reaches this point with it still hidden.
                        bindingTabGridBetting.llResultsContainer.visibility = View.VISIBLE
                    }
                }

            }


        }
    }

}
