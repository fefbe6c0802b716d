package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchPartialModel
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.adapters.TimelineModel
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchOverviewBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.DeciderBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.PartialBaseModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList
import java.util.Timer

class ChallengeMatchDetailsActivity :
        ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener,
    ChallengeTimerHelper.TimerListener {

    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    private lateinit var bindingTabMatchOverview: ComponentTabContentMatchOverviewBinding

    override var roomObject: MatchDetailsRoomModel? = null

    /**
     * Holds one of the string keys matched in `updateTabContent`, or null before any tab is
     * chosen.
     */
    private var selectedTab: String? = null

    private var timer: Timer? = null

    /**
     * Tab keys currently offered. This is checked for "tab_pre_match" to pick the performance
     * caption.
     */
    private val tabContents: ArrayList<String> = arrayListOf()

    /**
     * Every content pane is hidden first, so exactly one pane is visible for a known tab key. An
     * unknown key, or a missing room object, leaves all panes hidden.
     */
    private fun updateTabContent() {
        binding.apply {
            tabContentBetting.root.visibility = View.GONE
            tabContentRecap.root.visibility = View.GONE
            tabContentFacts.root.visibility = View.GONE
            tabContentTimeline.root.visibility = View.GONE
            tabContentOverview.root.visibility = View.GONE
            if (hasRoomObject()) {
                when (selectedTab) {
                    "tab_overview" -> {
                        tabContentOverview.root.visibility = View.VISIBLE
                    }
                    "tab_pre_match" -> {
                        // The pre-match tab reuses the overview pane rather than having its own.
                        tabContentOverview.root.visibility = View.VISIBLE
                    }
                    "tab_betting" -> {
                        tabContentBetting.root.visibility = View.VISIBLE
                    }
                    "tab_recap" -> {
                        tabContentRecap.root.visibility = View.VISIBLE
                    }
                    "tab_match_facts" -> {
                        tabContentFacts.root.visibility = View.VISIBLE
                    }
                    "tab_timeline" -> {
                        tabContentTimeline.root.visibility = View.VISIBLE
                    }
                }
                bindingTabMatchOverview.apply {
                    // The wording depends on whether a pre-match tab exists among `tabContents`,
                    // not on which tab is currently selected.
                    tvPerformanceInStage.text =
                        getString(
                            if (tabContents.contains("tab_pre_match")) R.string.tv_performance_in_stage_until_now
                            else R.string.tv_performance_in_stage)
                }
            }
        }
    }

    /**
     * Maps partial and decider ids to display names. Deciders are written after partials, so a
     * decider wins on a shared id.
     */
    private fun getMatchPartialNames(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        if (hasRoomObject()) {
            roomObject!!.partials.values.forEach {
                map[it.id] = it.name
            }
            if (roomObject!!.matchDecider != null) {
                map[roomObject!!.matchDecider!!.id] = roomObject!!.matchDecider!!.name
            }
            if (roomObject!!.seriesDecider != null) {
                map[roomObject!!.seriesDecider!!.id] = roomObject!!.seriesDecider!!.name
            }
        }
        return map
    }

    /**
     * Builds the rows for the partial list: partials sorted by `order`, then the match decider,
     * then the series decider. The result is empty when there is no room object.
     */
    private fun getMatchPartials(): ArrayList<MatchPartialModel> {
        val matchPartials = arrayListOf<MatchPartialModel>()
        if (hasRoomObject()) {
            roomObject!!.partials.values.sortedBy { it.order }.forEach {
                matchPartials.add(
                    MatchPartialModel(
                        it.id,
                        MatchDetailsRoomModel.PartialType.PARTIAL,
                        it.name,
                        it.order,
                        it.homeScore,
                        it.awayScore,
                        it.overtime
                    )
                )
            }
            roomObject!!.matchDecider?.let { matchDecider ->
                matchPartials.add(
                    MatchPartialModel(
                        matchDecider.id,
                        MatchDetailsRoomModel.PartialType.DECIDER,
                        matchDecider.name,
                        matchPartials.size + 1,
                        matchDecider.homeScore,
                        matchDecider.awayScore,
                        false
                    )
                )
            }
            roomObject!!.seriesDecider?.let { seriesDecider ->
                if (seriesDecider.matchId == matchId) {
                    matchPartials.add(
                        MatchPartialModel(
                            seriesDecider.id,
                            MatchDetailsRoomModel.PartialType.DECIDER,
                            seriesDecider.name,
                            matchPartials.size + 1,
                            if (seriesDecider.homeCompetitor == roomObject!!.homeCompetitorId) seriesDecider.homeScore else seriesDecider.awayScore,
                            if (seriesDecider.awayCompetitor == roomObject!!.awayCompetitorId) seriesDecider.awayScore else seriesDecider.homeScore,
                            false
                        )
                    )
                }
            }
        }
        return matchPartials
    }

    // Entries without partial or decider come first, then one labelled group per partial and per decider.
    private fun getTimelineEntries(): ArrayList<TimelineModel> {
        val timelineEntries = arrayListOf<TimelineModel>()
        if (hasRoomObject()) {
            // Only top-level events become rows. Child events are attached to their parent through
            // `getEventChildren` instead of appearing as their own entries.
            val eventBaseModels: List<EventBaseModel> = roomObject!!.events.values.filter { it.parentId==null }
            val singlesEventBaseModels: MutableList<TimelineModel> = arrayListOf()
            eventBaseModels.filter { it.partialId==null && it.deciderId==null }.forEach { eventBaseModel ->
                    singlesEventBaseModels.add(
                        TimelineModel(
                            label = null,
                            order = eventBaseModel.order,
                            time = eventBaseModel.time,
                            eventBaseModel = eventBaseModel,
                            childEventBaseModels = roomObject!!.getEventChildren(eventBaseModel),
                            substitutionBaseModel = null,
                            commentBaseModel = null,
                        )
                    )
                }
            val singlesSubstitutionBaseModels: List<SubstitutionBaseModel> =
                roomObject!!.substitutions.values.filter { it.partialId==null && it.deciderId==null }
            singlesSubstitutionBaseModels.forEach { substitutionBaseModel ->
                singlesEventBaseModels.add(
                    TimelineModel(
                        label = null,
                        order = substitutionBaseModel.order,
                        time = substitutionBaseModel.time,
                        eventBaseModel = null,
                        childEventBaseModels = null,
                        substitutionBaseModel = substitutionBaseModel,
                        commentBaseModel = null,
                    )
                )
            }
            val singlesCommentBaseModels: List<CommentBaseModel> =
                roomObject!!.comments.values.filter { it.partialId==null && it.deciderId==null }
            singlesCommentBaseModels.forEach { commentBaseModel ->
                singlesEventBaseModels.add(
                    TimelineModel(
                        label = null,
                        order = commentBaseModel.order,
                        time = commentBaseModel.time,
                        eventBaseModel = null,
                        childEventBaseModels = null,
                        substitutionBaseModel = null,
                        commentBaseModel = commentBaseModel,
                    )
                )
            }
            // Every group is sorted with the same comparator, which switches mode depending on
            // whether the timer has a countdown. Ordering is therefore per group, never across
            // groups.
            timelineEntries.addAll(singlesEventBaseModels.sortedWith(TimelineModel.getComparator(roomObject!!.timer?.countdown!=null)))
            if (timelineEntries.isNotEmpty()) {
                // At this point the list holds only the ungrouped entries, so the index works out
                // to 0. The "start" label goes on the first of them. If there are no ungrouped
                // entries, the guard skips this and the first partial group is left unlabelled as
                // start.
                timelineEntries[timelineEntries.size - singlesEventBaseModels.size].apply {
                    label = getString(R.string.tv_timeline_start)
                }
                timelineEntries.last().apply {
                    // Each group's closing entry is flagged `last`. It stays flagged even when
                    // later groups follow, so every group ends with one.
                    last = true
                }
            }
            // Partial groups follow the partials' `order`. An event, substitution or comment whose
            // `partialId` or `deciderId` matches no known partial or decider is never shown.
            val sortedPartials: List<PartialBaseModel> = roomObject!!.partials.values.sortedBy { it.order }
            sortedPartials.toTypedArray().forEach { partialBaseModel ->
                val partialEvents: MutableList<TimelineModel> = arrayListOf()
                eventBaseModels.filter { it.partialId==partialBaseModel.id }.forEach { eventBaseModel ->
                    partialEvents.add(
                        TimelineModel(
                            label = null,
                            order = eventBaseModel.order,
                            time = eventBaseModel.time,
                            eventBaseModel = eventBaseModel,
                            childEventBaseModels = roomObject!!.getEventChildren(eventBaseModel),
                            substitutionBaseModel = null,
                            commentBaseModel = null,
                        )
                    )
                }
                val partialSubstitutions: List<SubstitutionBaseModel> =
                    roomObject!!.substitutions.values.filter { it.partialId==partialBaseModel.id }
                partialSubstitutions.forEach { substitutionBaseModel ->
                    partialEvents.add(
                        TimelineModel(
                            label = null,
                            order = substitutionBaseModel.order,
                            time = substitutionBaseModel.time,
                            eventBaseModel = null,
                            childEventBaseModels = null,
                            substitutionBaseModel = substitutionBaseModel,
                            commentBaseModel = null,
                        )
                    )
                }
                val partialComments: List<CommentBaseModel> =
                    roomObject!!.comments.values.filter { it.partialId==partialBaseModel.id }
                partialComments.forEach { commentBaseModel ->
                    partialEvents.add(
                        TimelineModel(
                            label = null,
                            order = commentBaseModel.order,
                            time = commentBaseModel.time,
                            eventBaseModel = null,
                            childEventBaseModels = null,
                            substitutionBaseModel = null,
                            commentBaseModel = commentBaseModel,
                        )
                    )
                }
                timelineEntries.addAll(partialEvents.sortedWith(TimelineModel.getComparator(roomObject!!.timer?.countdown!=null)))
                if (partialEvents.isNotEmpty()) {
                    // Size minus group size is the first entry of the group just appended. For
                    // example, 4 earlier entries plus 3 new ones give size 7, and 7 - 3 = 4 is the
                    // first new entry.
                    timelineEntries[timelineEntries.size - partialEvents.size].apply {
                        label = partialBaseModel.name
                    }
                    timelineEntries.last().apply {
                        last = true
                    }
                }
            }
            // Decider groups come after all partial groups, with the match decider before the
            // series decider.
            val deciders: MutableList<DeciderBaseModel> = arrayListOf()
            roomObject!!.matchDecider?.let {
                deciders.add(it)
            }
            roomObject!!.seriesDecider?.let {
                deciders.add(it)
            }
            deciders.toTypedArray().forEach { deciderBaseModel ->
                val deciderEvents: MutableList<TimelineModel> = arrayListOf()
                eventBaseModels.filter { it.deciderId==deciderBaseModel.id }.forEach { eventBaseModel ->
                    deciderEvents.add(
                        TimelineModel(
                            label = null,
                            order = eventBaseModel.order,
                            time = eventBaseModel.time,
                            eventBaseModel = eventBaseModel,
                            childEventBaseModels = roomObject!!.getEventChildren(eventBaseModel),
                            substitutionBaseModel = null,
                            commentBaseModel = null,
                        )
                    )
                }
                val deciderSubstitutions: List<SubstitutionBaseModel> =
                    roomObject!!.substitutions.values.filter { it.deciderId==deciderBaseModel.id }
                deciderSubstitutions.forEach { substitutionBaseModel ->
                    deciderEvents.add(
                        TimelineModel(
                            label = null,
                            order = substitutionBaseModel.order,
                            time = substitutionBaseModel.time,
                            eventBaseModel = null,
                            childEventBaseModels = null,
                            substitutionBaseModel = substitutionBaseModel,
                            commentBaseModel = null,
                        )
                    )
                }
                val deciderComments: List<CommentBaseModel> =
                    roomObject!!.comments.values.filter { it.deciderId==deciderBaseModel.id }
                deciderComments.forEach { commentBaseModel ->
                    deciderEvents.add(
                        TimelineModel(
                            label = null,
                            order = commentBaseModel.order,
                            time = commentBaseModel.time,
                            eventBaseModel = null,
                            childEventBaseModels = null,
                            substitutionBaseModel = null,
                            commentBaseModel = commentBaseModel,
                        )
                    )
                }
                timelineEntries.addAll(deciderEvents.sortedWith(TimelineModel.getComparator(roomObject!!.timer?.countdown!=null)))
                if (deciderEvents.isNotEmpty()) {
                    // As with partials, this indexes the first entry of the decider group just
                    // added, which carries the decider's name as its label.
                    timelineEntries[timelineEntries.size - deciderEvents.size].apply {
                        label = deciderBaseModel.name
                    }
                    timelineEntries.last().apply {
                        last = true
                    }
                }
            }
            if (timelineEntries.isNotEmpty()) {
                // `final` is set on the very last entry of the whole timeline, and only when the
                // match is no longer live. An empty timeline gets no flag at all.
                if (!roomObject!!.live) {
                    timelineEntries.last().apply {
                        final = true
                    }
                }
            }
        }
        return timelineEntries
    }

}
