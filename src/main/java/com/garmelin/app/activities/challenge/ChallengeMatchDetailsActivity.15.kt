package com.garmelin.app.activities.challenge

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BoxAdapter
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.RecapAdapter
import com.garmelin.app.adapters.StatCompareAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentBettingSummaryBinding
import com.garmelin.app.databinding.ComponentTabContentMatchBettingBinding
import com.garmelin.app.databinding.ComponentTabContentMatchFactsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchOverviewBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout

// This file shows part 15 of 24 of the ChallengeMatchDetailsActivity class.
// This part holds the code that fills the match screen: the betting payout
// summary, the timeline scroll and list refresh, the event, performance,
// recap and matchup boxes, and the visibility of their empty states.
// Members used here but declared in other parts:
// private fun getTimelineEntries(): ArrayList<TimelineModel>
// private fun getBoxEvents(): ArrayList<BoxRowModel>
// private fun getBoxPerformances(): ArrayList<BoxRowModel>
// private fun getMatchupStats(): ArrayList<StatRowModel>
// private fun getRecapEntries(): ArrayList<RecapModel>
// private fun updateRecapRecyclerVisibility(isEmpty: Boolean)
// private fun updatePerformanceBoxRecyclerVisibility(isEmpty: Boolean)
// private fun updateMatchupBoxRecyclerVisibility(isEmpty: Boolean)
// fun getRoomObject(): MatchDetailsRoomModel?
class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener,
    PartialAdapter.PartialListener,
    TimelineAdapter.EventListener,
    TabLayout.OnTabSelectedListener,
    ChallengeTimerHelper.TimerListener {

    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    private lateinit var bindingTabMatchBetting: ComponentTabContentMatchBettingBinding
    private lateinit var bindingTabMatchFacts: ComponentTabContentMatchFactsBinding
    private lateinit var bindingTabMatchOverview: ComponentTabContentMatchOverviewBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding
    private var eventBoxAdapter: BoxAdapter? = null
    private var matchupAdapter: StatCompareAdapter? = null
    private var performanceBoxAdapter: BoxAdapter? = null
    private var recapAdapter: RecapAdapter? = null
    private var roomObject: MatchDetailsRoomModel? = null
    /**
     * One-shot scroll request. updateTimeline consumes and clears it on its next run, whether or
     * not a matching entry is found.
     */
    private var scrollToTimelineId: String? = null
    private var timelineAdapter: TimelineAdapter? = null

    /**
     * Every view in the betting summary is hidden and the button's click listener is cleared
     * before anything is shown again. This way a refresh after the bet disappears, or after
     * permissions change, leaves no stale summary or clickable button behind.
     */
    private fun updatePayouts() {
        if (hasRoomObject()) {
            val bindingBetSummaryItemSummary = ComponentBettingSummaryBinding.bind(bindingTabMatchBetting.itemSummary.root)

            bindingTabMatchBetting.llResultsContainer.isVisible = false
            bindingBetSummaryItemSummary.root.isVisible = false
            bindingTabMatchBetting.btnBetResults.isVisible = false
            bindingTabMatchBetting.btnBetResults.setOnClickListener(null)

            // With no bet on the room object, the section stays fully hidden from the reset above.
            getRoomObject()!!.bet?.let { oddsMatchBet ->

                if (hasFantasyPermission("user_challenge_bet_results") || getRoomObject()!!
                        .fantasySettings?.wagering?.visibleToAll == true
                ) {
                    if (hasFantasyPermission("user_challenge_bet_results")) {
                        bindingBetSummaryItemSummary.tvTitle.text =
                            getString(R.string.tv_summary)
                        bindingBetSummaryItemSummary.tvTitle.isVisible = true

                        bindingBetSummaryItemSummary.tvFirstNumber.text =
                            FormatUtils.formatFantasyCurrency(
                                value = oddsMatchBet.amount,
                                fantasySettingsBetting = getRoomObject()!!.fantasySettings?.betting
                            )
                        bindingBetSummaryItemSummary.tvFirstLabel.text =
                            getString(R.string.tv_raised)
                        bindingBetSummaryItemSummary.tvFirstNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.statusProgress
                            )
                        )

                        // A missing payout shows "-" rather than a formatted zero, so "not settled
                        // yet" stays distinct from an actual zero amount.
                        bindingBetSummaryItemSummary.tvSecondNumber.text =
                            oddsMatchBet.payout?.let {
                                FormatUtils.formatFantasyCurrency(
                                    value = it.toDouble(),
                                    fantasySettingsBetting = getRoomObject()!!.fantasySettings?.betting
                                )
                            } ?: "-"
                        bindingBetSummaryItemSummary.tvSecondLabel.text =
                            getString(R.string.tv_due)
                        bindingBetSummaryItemSummary.tvSecondNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.statusFinalized
                            )
                        )

                        bindingBetSummaryItemSummary.tvThirdNumber.text =
                            oddsMatchBet.result?.let {
                                FormatUtils.formatFantasyCurrency(
                                    value = it.toDouble(),
                                    fantasySettingsBetting = getRoomObject()!!.fantasySettings?.betting
                                )
                            } ?: "-"
                        bindingBetSummaryItemSummary.tvThirdLabel.text =
                            getString(R.string.tv_result)
                        // The result colour follows the sign of the result: above zero uses
                        // statusProgress, below zero uses statusFinalized. Zero or a missing
                        // result uses the primary text colour.
                        bindingBetSummaryItemSummary.tvThirdNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                when {
                                    (oddsMatchBet.result ?: 0.0) > 0.0 -> {
                                        R.color.statusProgress
                                    }

                                    (oddsMatchBet.result ?: 0.0) < 0.0 -> {
                                        R.color.statusFinalized
                                    }

                                    else -> {
                                        R.color.textColorPrimary
                                    }
                                }
                            )
                        )

                        bindingBetSummaryItemSummary.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            setMargins(
                                0,
                                0,
                                0,
                                Utils.dpToPx(
                                    this@ChallengeMatchDetailsActivity,
                                    resources.getDimension(R.dimen.activity_vertical_margin_half)
                                        .toInt()
                                )
                            )
                        }
                        bindingBetSummaryItemSummary.root.isVisible = true

                        bindingTabMatchBetting.llResultsContainer.isVisible = true
                    }

                    // The button is offered to anyone who passed the visibility check, even
                    // without the summary permission. The container is therefore shown here too,
                    // not only in the summary branch.
                    if (oddsMatchBet.count > 0) {
                        bindingTabMatchBetting.btnBetResults.also { button ->
                            button.text = getString(
                                if (oddsMatchBet.winnerSelection != null) {
                                    R.string.tv_results
                                } else {
                                    R.string.tv_betting_summary_wagers
                                }
                            )
                            button.isVisible = true
                            button.setOnClickListener(this)
                        }
                        bindingTabMatchBetting.llResultsContainer.isVisible = true
                    }
                }
            }
        }
    }

    private fun updateTimeline(newEntryId: String? = null) {
        if (hasRoomObject()) {
            var scrollPosition: Int? = null
            val timelineEntries = getTimelineEntries()
            // An explicit scroll request takes precedence over following a newly added entry.
            if (scrollToTimelineId != null) {
                // The id is matched against the event, substitution and comment of each entry,
                // since a timeline entry may carry any of them. indexOfFirst yields -1 when
                // nothing matches.
                scrollPosition = timelineEntries.indexOfFirst { timeline ->
                    timeline.event?.id == scrollToTimelineId ||
                            timeline.substitution?.id == scrollToTimelineId ||
                            timeline.comment?.id == scrollToTimelineId
                }
                // Cleared right away so a later refresh does not jump back to the same entry.
                scrollToTimelineId = null
            } else if (newEntryId != null) {
                val newEntryPosition = timelineEntries.indexOfFirst { timeline ->
                    timeline.event?.id == newEntryId ||
                            timeline.substitution?.id == newEntryId ||
                            timeline.comment?.id == newEntryId
                }
                if (bindingTabTimeline.rvTimeline.computeVerticalScrollOffset() == 0 &&
                    newEntryPosition == timelineEntries.size - 1
                ) {
                    // Follow a new last entry only while the list is still at its start
                    scrollPosition = newEntryPosition
                }
            }
            // Update the timeline adapter's dataset to update the Timeline
            timelineAdapter?.setFilter(timelineEntries)
            updateTimelineRecyclerVisibility(timelineEntries.isEmpty())

            // A negative position means the requested entry was not found, so no scroll happens.
            if (scrollPosition != null && scrollPosition >= 0) {
                // The scroll runs after setFilter's dataset change has been laid out; scrolling
                // immediately could target positions that don't exist yet.
                bindingTabTimeline.rvTimeline.post { // Wait for next layout pass
                    bindingTabTimeline.rvTimeline.smoothScrollToPosition(scrollPosition)
                }
            }
        }
    }

    private fun updateEventBox() {
        if (hasRoomObject()) {
            val allBoxEvents = getBoxEvents()
            eventBoxAdapter?.setFilter(allBoxEvents)
            updateEventBoxRecyclerVisibility(allBoxEvents.isEmpty())
        }
    }

    private fun updateRecap() {
        // The recap is only filled for team challenges; otherwise its adapter and visibility are
        // left untouched.
        if (hasRoomObject() && isTeam()) {
            val recapEntries = getRecapEntries()
            recapAdapter?.setFilter(recapEntries)
            updateRecapRecyclerVisibility(recapEntries.isEmpty())
        }
    }

    private fun updatePerformanceBox() {
        if (hasRoomObject()) {
            val performanceBoxes = getBoxPerformances()
            performanceBoxAdapter?.setFilter(performanceBoxes)
            updatePerformanceBoxRecyclerVisibility(performanceBoxes.isEmpty())
        }
    }

    private fun updateMatchupBox() {
        if (hasRoomObject()) {
            val matchupStats = getMatchupStats()
            // Matchup Content
            matchupAdapter?.setFilter(matchupStats)
            // The header text uses the zero_match string when the count is 0 and the match plurals
            // otherwise.
            bindingTabMatchOverview.tvMatchupHistoryMatches.text = Utils.getPlurals(
                this,
                R.plurals.match,
                R.string.zero_match,
                getRoomObject()!!.matchupsCount
            )
            // The empty state is shown when there are no prior matchups, even if matchupStats has
            // rows, or when there are no stats at all.
            updateMatchupBoxRecyclerVisibility(
                getRoomObject()!!.matchupsCount == 0 || matchupStats.isEmpty()
            )
        }
    }

    /**
     * Without a room object the list container is shown and the empty state is hidden, whatever
     * isTimelineEmpty says.
     */
    private fun updateTimelineRecyclerVisibility(isTimelineEmpty: Boolean) {
        if (hasRoomObject() && isTimelineEmpty) {
            bindingTabTimeline.rlTimelineContainer.isVisible = false
            bindingTabTimeline.nsvEmpty.isVisible = true
        } else {
            bindingTabTimeline.rlTimelineContainer.isVisible = true
            bindingTabTimeline.nsvEmpty.isVisible = false
        }
    }

    /**
     * Same rule as the timeline: the empty state only appears when a room object exists and the
     * box has no events.
     */
    private fun updateEventBoxRecyclerVisibility(isBoxEventsEmpty: Boolean) {
        if (hasRoomObject() && isBoxEventsEmpty) {
            bindingTabMatchFacts.rvFacts.isVisible = false
            bindingTabMatchFacts.nsvEmpty.isVisible = true
        } else {
            bindingTabMatchFacts.rvFacts.isVisible = true
            bindingTabMatchFacts.nsvEmpty.isVisible = false
        }
    }

}
