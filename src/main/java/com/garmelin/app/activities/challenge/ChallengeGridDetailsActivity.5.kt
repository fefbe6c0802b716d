package com.garmelin.app.activities.challenge

import android.util.TypedValue
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.adapters.TimelineModel
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeState
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.google.android.material.tabs.TabLayout

class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(),
    View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    GridTableLayout.GridTableListener,
    TimelineAdapter.EventListener,
    BetSelectionOddsAdapter.BettingSelectionOddsListener,
    ChallengeTimerHelper.TimerListener {

    companion object {
        private const val TAB_BETTING: String = "tab_betting"
        private const val TAB_TABLE: String = "tab_table"
        private const val TAB_TIMELINE: String = "tab_timeline"

        /**
         * These equal View.VISIBLE (0) and View.GONE (8), so they can be assigned straight to a
         * view's visibility.
         */
        private const val TABS_VISIBLE: Int = 0
        private const val TABS_GONE: Int = 8
    }

    private lateinit var binding: ActivityChallengeGridDetailsBinding

    private val tabContents: ArrayList<String> = ArrayList()
    private var selectedTab: String? = null

    private var cashCollapseState: Pair<Int, Int>? = null

    private var roomObject: GridDetailsRoomModel? = null

    private fun canEnableChallengeBetting(): Boolean {
        if (!hasRoomObject()) return false

        // Challenge betting can be enabled only when there are no fantasy settings yet and the
        // challenge is not in the demo state.
        return getRoomObject()!!.fantasySettings == null &&
                socketSingleton.manager!!.settings!!.state != ChallengeState.DEMO &&
                hasPermission("set-challenge-fantasy")
    }

    fun canPlaceWager(): Boolean {
        if (!hasRoomObject()) return false

        // A null betting setting counts as closed, so only the add-wager permission allows the
        // wager then.
        return getRoomObject()!!.fantasySettings?.betting?.openToAll == true ||
                hasFantasyPermission("add-wager")
    }

    fun canEditWager(): Boolean {
        if (!hasRoomObject()) return false

        return getRoomObject()!!.fantasySettings?.wagering?.editable == true
    }

    fun canDeleteWager(): Boolean {
        if (!hasRoomObject()) return false

        return getRoomObject()!!.fantasySettings?.wagering?.deletable == true
    }

    fun canAddTimelineEntry(): Boolean {
        if (!hasRoomObject()) return false

        // Events need configured event settings, and substitutions need a team challenge. The
        // comment permission alone is enough.
        return (
            getRoomObject()!!.eventSettings.isNotEmpty() && hasPermission("add-event")
        ) || (
            isTeam() && hasPermission("add-substitution")
        ) || hasPermission("add-comment")
    }

    private fun getTimelineEntries(): ArrayList<TimelineModel> {
        val timeline: ArrayList<TimelineModel> = ArrayList()

        if (!hasRoomObject()) return timeline

        val unordered: ArrayList<TimelineModel> = ArrayList()

        // Only top-level events become entries, and each one carries its children. Events with a
        // parent appear only under that parent.
        getRoomObject()!!.events.values.forEach { event: EventBaseModel ->
            if (event.parentId == null) {
                unordered.add(TimelineModel(
                    null,
                    event.order,
                    event.time,
                    event,
                    getRoomObject()!!.getEventChildren(event),
                    null,
                    null,
                ))
            }
        }

        getRoomObject()!!.substitutions.values.forEach { substitution: SubstitutionBaseModel ->
            unordered.add(TimelineModel(
                null,
                substitution.order,
                substitution.time,
                null,
                null,
                substitution,
                null,
            ))
        }

        getRoomObject()!!.comments.values.forEach { comment: CommentBaseModel ->
            unordered.add(TimelineModel(
                null,
                comment.order,
                comment.time,
                null,
                null,
                null,
                comment,
            ))
        }

        // The comparator changes when the timer has a countdown.
        timeline.addAll(unordered.sortedWith(TimelineModel.getComparator(getRoomObject()!!.timer?.countdown != null)))

        // The first entry is labelled as the start, and the last is marked last. It is also marked
        // final only when the room is not live. An empty timeline is returned unchanged.
        if (timeline.isNotEmpty()) {
            timeline.first().label = getString(R.string.tv_timeline_start)
            timeline.last().last = true
            if (!getRoomObject()!!.live) timeline.last().final = true
        }

        return timeline
    }

    private fun updateCollapsibleToolbar(input: Float) {
        val percentageCloseAlpha: Float = 1f - input
        // The expanded content fades out twice as fast as the background. For example, input 0.25
        // gives alpha 0.5, and any input above 0.5 gives 0.
        val percentageOpenAlpha: Float = if (input > 0.5) 0f else 1f - input * 2f

        binding.flBackground.alpha = percentageCloseAlpha
        binding.llCollapsibleWrapper.alpha = percentageOpenAlpha

        // Collapse animation
        val targetState: Pair<Int, Int> = if (input < 0.8f) {
            Pair(0, cashCollapseState?.second ?: 0)
        } else {
            Pair(1, cashCollapseState?.second ?: 0)
        }

        // A null state means this is the first call. That call only records the state, so the
        // views are not switched or animated until the flag actually changes.
        if (cashCollapseState != null && cashCollapseState!! != targetState) {
            when (targetState.first) {
                0 -> {
                    binding.llCollapsedWrapper.visibility = View.INVISIBLE
                    binding.llCollapsibleWrapper.visibility = View.VISIBLE
                }

                1 -> {
                    binding.llCollapsedWrapper.visibility = View.VISIBLE
                    binding.llCollapsedWrapper.alpha = 0f
                    binding.llCollapsedWrapper.animate().setDuration(500).alpha(1f)
                    binding.llCollapsibleWrapper.visibility = View.INVISIBLE
                }

                else -> {}
            }

            // The second value is 1 only on the call where the switch happened, and 0 otherwise.
            cashCollapseState = Pair(targetState.first, 1)
        } else {
            cashCollapseState = Pair(targetState.first, 0)
        }

        binding.tvWorkaround.setTextSize(TypedValue.COMPLEX_UNIT_PX, input)
    }

    private fun updateTabs(forceUpdate: Boolean = false) {
        if (!hasRoomObject()) return

        val currentTabs: ArrayList<String> = ArrayList(tabContents)

        val betting: Boolean = getRoomObject()!!.bet != null
        val competitor: Boolean = getRoomObject()!!.isCompetitor != null
        val timeline: Boolean = getRoomObject()!!.substitutions.isNotEmpty() ||
            getRoomObject()!!.events.isNotEmpty() ||
            getRoomObject()!!.comments.isNotEmpty()

        val tabs: ArrayList<String> = ArrayList()

        // A competitor gets the betting tab last; anyone else gets it first.
        if (betting && !competitor) tabs.add(TAB_BETTING)
        tabs.add(TAB_TABLE)
        if (timeline || canAddTimelineEntry()) tabs.add(TAB_TIMELINE)
        if (betting && competitor) tabs.add(TAB_BETTING)

        // forceUpdate rebuilds the tabs even when the list is unchanged.
        if (currentTabs == tabs && !forceUpdate) return

        tabContents.clear()
        tabContents.addAll(tabs)

        // The listener is detached while tabs are removed, added and selected, so the rebuild does
        // not trigger selection callbacks. It is attached again once the rebuild is done.
        binding.tabLayout.removeOnTabSelectedListener(this)
        binding.tabLayout.removeAllTabs()

        if (tabContents.isNotEmpty()) {
            binding.tabLayout.visibility = TABS_VISIBLE

            binding.tabLayout.tabMode = if (tabContents.size <= 3) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE

            tabContents.forEach {
                when (it) {
                    TAB_BETTING -> {
                        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_betting))
                    }

                    TAB_TIMELINE -> {
                        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_timeline))
                    }

                    TAB_TABLE -> {
                        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_result))
                    }
                }
            }

            // If the previous selection no longer exists, the first tab is selected instead.
            if (!tabContents.contains(selectedTab)) selectedTab = tabContents.first()

            binding.tabLayout.getTabAt(tabContents.indexOf(selectedTab))?.select()

            updateTabContent()

            binding.tabLayout.addOnTabSelectedListener(this)
        } else {
            binding.tabLayout.visibility = TABS_GONE
        }
    }

    private fun updateTabContent() {
        // Every panel is hidden first, so nothing shows when there is no room object or no
        // matching tab.
        binding.tabContentBetting.root.visibility = View.GONE
        binding.tabContentTable.root.visibility = View.GONE
        binding.tabContentTimeline.root.visibility = View.GONE

        if (!hasRoomObject()) return

        when (selectedTab) {
            TAB_BETTING -> {
                binding.tabContentBetting.root.visibility = View.VISIBLE
            }

            TAB_TABLE -> {
                binding.tabContentTable.root.visibility = View.VISIBLE
            }

            TAB_TIMELINE -> {
                binding.tabContentTimeline.root.visibility = View.VISIBLE
            }
        }
    }

}
