package com.garmelin.app.activities.challenge

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.UIUtils
import com.google.android.material.tabs.TabLayout

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(), View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {

    private lateinit var binding: ActivityChallengeMatchDetailsBinding

    private var roomObject: MatchDetailsRoomModel? = null
    private var partialAdapter: PartialAdapter? = null

    private var selectedTab: String? = null
    private val tabContents = ArrayList<String>()

    private fun updatePartialsPagination() {
        // Pagination buttons only apply when partials or a decider are allowed.
        if (hasRoomObject() && partialAdapter != null && (getRoomObject()!!.allowPartials || getRoomObject()!!.allowDecider)) {
            val layoutManager = binding.rvPartials.layoutManager as LinearLayoutManager

            val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()

            val buttonContainerHeight = resources.getDimension(R.dimen.challenge_match_partials_pagination_size).toInt()

            if (firstVisible == 0) {
                UIUtils.fadeOut(binding.ivPrevPageBtn, 200L)
            } else {
                UIUtils.fadeInToHeight(binding.ivPrevPageBtn, buttonContainerHeight, 200L)
            }

            // When no item is fully visible, both positions are -1, so the previous button is
            // shown. The next button is also shown unless the adapter is empty.
            if (lastVisible >= partialAdapter!!.itemCount - 1) {
                UIUtils.fadeOut(binding.ivNextPageBtn, 200L)
            } else {
                UIUtils.fadeInToHeight(binding.ivNextPageBtn, buttonContainerHeight, 200L)
            }
        }
    }

    private fun movePartialsPagination(direction: String) {
        // The childCount check prevents getChildAt(0) from returning null. The step is the first
        // child's width, so one page is one item. An unknown direction gives dx 0, so nothing
        // moves.
        if (hasRoomObject() && binding.rvPartials.childCount > 0 && (getRoomObject()!!.allowPartials || getRoomObject()!!.allowDecider)) {

            //Get child to move
            val child = binding.rvPartials.getChildAt(0)

            //Scroll by one child width in the given direction
            val dx = child.measuredWidth * when (direction) {
                "prev" -> -1
                "next" -> 1
                else -> 0
            }

            //Execute moving
            binding.rvPartials.smoothScrollBy(dx, 0)
        }
    }

    /**
     * Rebuilds the tab list from the room state and refreshes the tab layout when it changed or when forced
     */
    private fun updateTabs(force: Boolean = false) {
        if(hasRoomObject()) {
            // A snapshot is taken before tabContents is cleared, so the comparison below can see
            // whether the tab keys or their order changed.
            val previousTabs = tabContents.clone()

            // Now, we have to build the tab list.
            val hasBothCompetitors = getRoomObject()!!.hasBothCompetitors()
            val hasFullScore = getRoomObject()!!.hasFullScore()
            val isLive = getRoomObject()!!.live
            val hasBet = getRoomObject()!!.bet != null
            val hasTableStats = getRoomObject()!!.tableColumns.any { it.value.active }
            val hasMatchups = getRoomObject()!!.matchupsCount > 0
            val hasSubstitutions = getRoomObject()!!.substitutions.isNotEmpty()
            // A player with null competitors counts as having no match stats.
            val hasPlayerStats = getRoomObject()!!.players.any { it.value.competitors?.any { competitor -> !competitor.value.matchStats.isNullOrEmpty() } ?: false }
            val hasTimelineContent = hasSubstitutions || getRoomObject()!!.events.isNotEmpty() || getRoomObject()!!.comments.isNotEmpty()
            val hasEventPlayers = getRoomObject()!!.events.any { !it.value.playerIds.isNullOrEmpty() }

            tabContents.clear()
            tabContents.addAll(mutableListOf<String>().apply {
                // First, we add the betting tab, if it is allowed and the match has not been fully played
                if (hasBet && !hasFullScore) {
                    add("tab_betting")
                }

                // Then we add the pre-match tab, if it is not live and did not finish yet
                if (!isLive && !hasFullScore && hasBothCompetitors && (hasTableStats || hasMatchups)) {
                    add("tab_pre_match")
                }

                // If the match has a match recap, we add the recap tab, if match is full and is team based
                if (hasFullScore && isTeam() && (hasSubstitutions || hasPlayerStats || hasEventPlayers)) {
                    add("tab_recap")
                }

                if (hasFullScore) {
                    add("tab_match_facts")
                }

                if (hasTimelineContent || canAddTimelineEntry()) {
                    add("tab_timeline")
                }

                // If match is full, we have the overview tab
                if (hasFullScore) {
                    add("tab_overview")
                }

                // Finally, after match has finished, we add the betting tab again if we have a bet
                if (hasBet && hasFullScore) {
                    add("tab_betting")
                }
            })

            // The listener is detached while tabs are rebuilt and selected, so those changes do
            // not call back into this activity. updateTabContent() is then called directly, and
            // the listener is reattached only after that.
            if (previousTabs != tabContents || force) {
                binding.tabLayout.removeOnTabSelectedListener(this)
                binding.tabLayout.removeAllTabs()

                if (tabContents.isNotEmpty()) {
                    binding.tabLayout.visibility = View.VISIBLE
                    // More than three tabs scroll; for example, four tabs use MODE_SCROLLABLE and
                    // three use MODE_FIXED.
                    binding.tabLayout.tabMode = if (tabContents.size > 3) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
                    tabContents.forEach {
                        when(it) {
                            "tab_overview" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_overview))
                            "tab_betting" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_betting))
                            "tab_match_facts" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_match_facts))
                            "tab_timeline" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_timeline))
                            "tab_pre_match" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_pre_match))
                            "tab_recap" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_recap))
                        }
                    }

                    // If the selected tab no longer exists (for example the pre-match tab once the
                    // match is live), or nothing was selected yet, the first tab is used. This
                    // keeps indexOf below from returning -1.
                    if (!tabContents.contains(selectedTab)) {
                        selectedTab = tabContents.first()
                    }

                    binding.tabLayout.getTabAt(tabContents.indexOf(selectedTab))?.select()

                    updateTabContent()

                    binding.tabLayout.addOnTabSelectedListener(this)
                } else {
                    // With no tabs the layout is hidden and the listener stays detached until a
                    // later rebuild produces tabs.
                    binding.tabLayout.visibility = View.GONE
                }
            }
        }
    }

}
