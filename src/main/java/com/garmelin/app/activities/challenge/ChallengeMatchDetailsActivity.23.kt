package com.garmelin.app.activities.challenge

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.adapters.TimelineModel
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchBettingBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.google.android.material.tabs.TabLayout

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(), View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {

    /**
     * Each timeline entity type needs its own delete permission before it can be selected. Unknown
     * or null entity types are ignored.
     */
    override fun onLongClickInteraction(entityId: String?, entity: TimelineModel.Entity?, position: Int) {
        if (hasRoomObject() && entityId != null) {
            when (entity) {
                TimelineModel.Entity.EVENT -> if (hasPermission("delete-event")) selectTimelineEntry(entityId, entity, position)
                TimelineModel.Entity.SUBSTITUTION -> if (hasPermission("delete-substitution")) selectTimelineEntry(entityId, entity, position)
                TimelineModel.Entity.COMMENT -> if (hasPermission("delete-comment")) selectTimelineEntry(entityId, entity, position)
                else -> {}
            }
        }
    }

    override fun onCollapseDetailsInteraction() { updateScrollToTopButton() }

    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    private lateinit var bindingTabMatchBetting: ComponentTabContentMatchBettingBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding

    override var roomObject: MatchDetailsRoomModel? = null
    private var selectedPartialId: String? = null
    private var selectedTab: String? = null
    private var timestampDiff: Long = 0
    private val tabContents = ArrayList<String>()

    /**
     * The tab and the timer offset are saved so they survive activity recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("selected_tab", selectedTab)
        outState.putLong("timer_timestamp_diff", timestampDiff)
        super.onSaveInstanceState(outState)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // tabContents must list content keys in the same order as the tabs. Otherwise the lookup
        // returns the wrong key or goes out of bounds.
        selectedTab = tabContents[binding.tabLayout.selectedTabPosition]
        updateTabContent()
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.llDateLocationWrapper -> handleLocationClick()
            binding.cvTimerCard -> setTimer()
            binding.ivToggleTimer -> toggleTimer()
            binding.tvResetTimer -> resetTimer()
            binding.scLive -> toggleLive()
            binding.scBetting -> toggleBetting()
            binding.clHomeImgWrapper, binding.clAwayImgWrapper -> if (hasRoomObject()) {
                roomObject!!.let {
                    // Competitors can only be changed on single-match series (length 0 or 1), and
                    // either series permission is enough.
                    if (it.seriesLength <= 1 &&
                        (hasPermission("add-series-competitor") || hasPermission("clear-series-slot"))
                    ) {
                        if (it.hasFullScore()) {
                            // Changing a competitor resets the already entered score, so ask first
                            AlertBaseDialog.showWithNegative(
                                this as Activity, null,
                                getString(R.string.dialog_text_reset_match), R.string.yes,
                                {
                                    // The room object is checked again because this callback runs
                                    // later, when the user confirms, and the room may be gone by
                                    // then.
                                    if (hasRoomObject()) addCompToSeries(if (v == binding.clHomeImgWrapper) "home" else "away")
                                }
                            )
                        } else addCompToSeries(if (v == binding.clHomeImgWrapper) "home" else "away")
                    }
                }
            }
            binding.ivSwapComps -> if (hasRoomObject()) {
                roomObject!!.let {
                    // Table stages with a single-match series swap the series competitors. Every
                    // other case swaps only this match's competitors.
                    if (it.stageType == ChallengeStageType.TABLE.toString() && it.seriesLength <= 1) swapSeriesComps()
                    else swapMatchComps()
                }
            }
            // The expanded and collapsed score views edit the same side.
            binding.tvHomeScore, binding.tvHomeScoreCollapsed, binding.tvAwayScore, binding.tvAwayScoreCollapsed ->
                setMatchScore(if (v == binding.tvHomeScore || v == binding.tvHomeScoreCollapsed) "home" else "away")
            // This depends on selectedPartialId being non-null whenever the selected partial is a
            // DECIDER or PERIOD. A null id throws here.
            binding.tvHomePartialScore, binding.tvAwayPartialScore -> when (getTypeOfSelectedPartial()) {
                MatchDetailsRoomModel.PartialType.DECIDER -> setDeciderScore(selectedPartialId!!,
                    if (v == binding.tvHomePartialScore) "home" else "away")
                MatchDetailsRoomModel.PartialType.PERIOD -> setPartialScore(selectedPartialId!!,
                    if (v == binding.tvHomePartialScore) "home" else "away")
                else -> {}
            }
            binding.ivPrevPageBtn, binding.ivNextPageBtn ->
                movePartialsPagination(if (v == binding.ivPrevPageBtn) "prev" else "next")
            bindingTabMatchBetting.btnSetCloseDate -> setBetCloseDate()
            bindingTabMatchBetting.btnToggleBetClosed -> toggleBetClosed()
            bindingTabMatchBetting.btnAddWager, bindingTabMatchBetting.btnEditWager -> editWager()
            bindingTabMatchBetting.btnDeleteWager -> deleteWager()
            bindingTabMatchBetting.llHomeOddsContainer -> editWager("home")
            bindingTabMatchBetting.llAwayOddsContainer -> editWager("away")
            bindingTabMatchBetting.llDrawOddsContainer -> editWager("draw")
            bindingTabMatchBetting.btnBetResults -> showBetResults()
            bindingTabTimeline.btnAddEntry -> addTimelineEntry()
            // Posting defers the scroll until pending layout is done. It targets the last adapter
            // position, itemCount - 1.
            bindingTabTimeline.btnScrollToTop -> bindingTabTimeline.rvTimeline.post {
                bindingTabTimeline.rvTimeline.adapter?.let {
                    bindingTabTimeline.rvTimeline.smoothScrollToPosition(it.itemCount - 1)
                }
            }
        }
    }
}
