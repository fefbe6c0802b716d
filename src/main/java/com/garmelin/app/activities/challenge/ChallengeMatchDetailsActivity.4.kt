package com.garmelin.app.activities.challenge

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BoxAdapter
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.RecapAdapter
import com.garmelin.app.adapters.StatCompareAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchFactsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchOverviewBinding
import com.garmelin.app.databinding.ComponentTabContentMatchRecapBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import java.util.Timer

/**
 * Screen for one match: header, scores, timer, partials and the timeline, facts, recap and
 * overview tabs, with edit controls shown per permission.
 */
class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener, PartialAdapter.PartialListener,
    TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener,
    ChallengeTimerHelper.TimerListener {

    /**
     * Stay at false and null unless parseUI reads a well-formed saved sort setting.
     */
    private var asc = false
    private var sortBy: String? = null

    private var timer: Timer? = null
    private var timerHelper: ChallengeTimerHelper? = null
    private var timestampDiff: Long = 0
    override var roomObject: MatchDetailsRoomModel? = null
    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding
    private var timelineAdapter: TimelineAdapter? = null
    private lateinit var bindingTabMatchFacts: ComponentTabContentMatchFactsBinding
    private var eventBoxAdapter: com.garmelin.app.adapters.BoxAdapter? = null
    private lateinit var bindingTabMatchRecap: ComponentTabContentMatchRecapBinding
    private var recapAdapter: RecapAdapter? = null
    private lateinit var bindingTabMatchOverview: ComponentTabContentMatchOverviewBinding
    private var performanceBoxAdapter: com.garmelin.app.adapters.BoxAdapter? = null
    private var matchupAdapter: StatCompareAdapter? = null
    private var partialAdapter: PartialAdapter? = null

    /**
     * Null means no partial is selected, which hides the partial score row.
     */
    private var selectedPartialId: String? = null
    private val selectedTimelineEntries = arrayListOf<String>()

    /**
     * Can run more than once: the first run creates each adapter, and later runs refresh the ones
     * already built.
     */
    override fun parseUI() {
        // Every roomObject!! below relies on this guard.
        if (!hasRoomObject()) {
            return
        }

        // Offset between the device clock and the room object's timestamp, e.g. 10_000 local minus
        // 9_200 gives 800 ms.
        timestampDiff = System.currentTimeMillis() - roomObject!!.timestamp
        roomObject!!.timeSettings.timer?.let {
            timerHelper = ChallengeTimerHelper(it, this)
        }

        val preferences = Utils.getActivityPreferencesFile(this)
        // The challenge id is put into the key, so each challenge keeps its own saved sort.
        val challengeId = socketSingleton.manager!!.settings!!.id
        // Saved sort setting is stored as "<field>_<1|-1>"
        val sortString = (preferences.getString(
            "event_player_list_sort_by_:challengeId"
                .replace(":challengeId", challengeId),
            "name_1"
        ) ?: "name_1").split("_")

        // Only exactly two parts with a ±1 direction are accepted: "name_1" gives sortBy "name"
        // and asc true, "goals_-1" gives asc false. A field containing "_" splits into more parts
        // and is ignored.
        if (sortString.size == 2 && (sortString[1] == "1" || sortString[1] == "-1")) {
            sortBy = sortString[0]
            asc = sortString[1] == "1"
        }

        // Competitor slots can be edited only for a table stage with a series length of at most
        // one.
        if (
            roomObject!!.stageType == ChallengeStageType.TABLE.toString() &&
            roomObject!!.seriesLength <= 1 &&
            (hasPermission("add-series-competitor") ||
                    hasPermission("clear-series-slot"))
        ) {
            binding.flEditHomeComp.visibility = View.VISIBLE
            binding.flEditAwayComp.visibility = View.VISIBLE
            binding.clHomeImgWrapper.setOnClickListener(this)
            binding.clAwayImgWrapper.setOnClickListener(this)
        } else {
            binding.flEditHomeComp.visibility = View.GONE
            binding.flEditAwayComp.visibility = View.GONE
        }

        // Start from the plain "vs" state so a repeat run reflects the current permissions.
        binding.ivSwapComps.visibility = View.GONE
        binding.ivVs.visibility = View.VISIBLE
        // Single-slot table matches check the series permission; all others check the match
        // permission.
        if (
            roomObject!!.stageType == ChallengeStageType.TABLE.toString() &&
            roomObject!!.seriesLength <= 1
        ) {
            if (hasPermission("swap-series-competitors")) {
                binding.ivSwapComps.visibility = View.VISIBLE
                binding.ivVs.visibility = View.GONE
                binding.ivSwapComps.setOnClickListener(this)
            }
        } else {
            if (hasPermission("swap-match-competitors")) {
                binding.ivSwapComps.visibility = View.VISIBLE
                binding.ivVs.visibility = View.GONE
                binding.ivSwapComps.setOnClickListener(this)
            }
        }

        if (hasPermission("set-match-score")) {
            binding.tvHomeScore.setOnClickListener(this)
            binding.tvAwayScore.setOnClickListener(this)
            binding.tvHomeScoreCollapsed.setOnClickListener(this)
            binding.tvAwayScoreCollapsed.setOnClickListener(this)
        }

        if (hasPermission("set-match-timer")) {
            binding.ivToggleTimer.visibility = View.VISIBLE
            binding.tvResetTimer.visibility = View.VISIBLE

            binding.cvTimerCard.setOnClickListener(this)
            binding.ivToggleTimer.setOnClickListener(this)
            binding.tvResetTimer.setOnClickListener(this)
        } else {
            binding.ivToggleTimer.visibility = View.GONE
            binding.tvResetTimer.visibility = View.GONE
        }

        val partials = getMatchPartials()
        if (roomObject!!.allowPartials || roomObject!!.allowDecider) {
            // With no partials the container still shows if an add button is offered.
            binding.rlPartialContainer.visibility = if (partials.isEmpty() && !hasAddButton()) View.GONE else View.VISIBLE
            binding.llPartialScore.visibility = if (selectedPartialId != null) View.VISIBLE else View.GONE
        }

        if (roomObject!!.allowPartials || roomObject!!.allowDecider) {
            if (
                hasPermission("set-partial-score") ||
                hasPermission("set-decider-score")
            ) {
                binding.tvHomePartialScore.setOnClickListener(this)
                binding.tvAwayPartialScore.setOnClickListener(this)
            }
        }

        if (hasPermission("set-match-live")) {
            binding.scLive.setOnClickListener(this)
        }
        binding.scLive.visibility = if (hasPermission("set-match-live")) View.VISIBLE else View.GONE
        binding.scLive.isChecked = roomObject!!.live
        binding.ivLiveIndicator.visibility = if (roomObject!!.live) View.VISIBLE else View.GONE

        updateDate()
        updateStageName()
        updateLocation()
        updateTimer(true)
        updateCompetitors()
        updateScores()
        updateBet()

        if (roomObject!!.allowPartials || roomObject!!.allowDecider) {
            binding.ivPrevPageBtn.setOnClickListener(this)
            binding.ivNextPageBtn.setOnClickListener(this)

            // A null adapter means this is the first run, so layout, selection and scroll listener
            // are set up once.
            if (partialAdapter == null) {
                binding.rvPartials.layoutManager =
                    LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                // Select the newest partial before building the adapter so it receives that id.
                if (selectedPartialId == null && partials.isNotEmpty()) {
                    selectPartial(partials[partials.size - 1].id)
                }
                partialAdapter = PartialAdapter(
                    partials,
                    selectedPartialId,
                    roomObject!!.getPartialLabelString(this),
                    roomObject!!.getDeciderLabelString(this),
                    canAddPartial(),
                    canAddOvertime(),
                    hasPermission("set-partial-name"),
                    hasPermission("set-partial-score"),
                    hasPermission("delete-partial"),
                    canAddMatchDecider(),
                    canAddSeriesDecider(),
                    hasPermission("set-decider-name"),
                    hasPermission("set-decider-score"),
                    hasPermission("delete-decider"),
                    this
                )
                binding.rvPartials.adapter = partialAdapter

                partialAdapter!!.let {
                    // Guarded so an empty list never scrolls to position -1.
                    if (it.itemCount > 0) {
                        binding.rvPartials.smoothScrollToPosition(it.itemCount - 1)
                    }
                }

                binding.rvPartials.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        updatePartialsPagination()
                    }
                })
            } else {
                updatePartials(false)
            }
        }

        if (canAddTimelineEntry()) {
            bindingTabTimeline.nsvBtn.visibility = View.VISIBLE
            bindingTabTimeline.btnAddEntry.setOnClickListener(this)
        } else {
            bindingTabTimeline.nsvBtn.visibility = View.GONE
        }

        if (timelineAdapter == null) {
            // reverseLayout puts the last adapter position at the top, and stackFromEnd keeps a
            // short list anchored at the top rather than the bottom.
            val layout = LinearLayoutManager(this)
            layout.reverseLayout = true
            layout.stackFromEnd = true
            bindingTabTimeline.rvTimeline.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateScrollToTopButton()
                }
            })
            bindingTabTimeline.btnScrollToTop.setOnClickListener(this)
            bindingTabTimeline.rvTimeline.layoutManager = layout
            val timelineEntries = getTimelineEntries()
            timelineAdapter = TimelineAdapter(
                timelineEntries,
                selectedTimelineEntries,
                roomObject!!.eventSettings,
                roomObject!!.timelineCompetitors,
                roomObject!!.timelinePlayers,
                roomObject!!.timeSettings.timeline,
                isTeam(),
                hasPermission("edit-event") ||
                        hasPermission("edit-substitution") ||
                        hasPermission("edit-comment"),
                hasPermission("delete-event") ||
                        hasPermission("delete-substitution") ||
                        hasPermission("delete-comment"),
                this
            )
            bindingTabTimeline.rvTimeline.adapter = timelineAdapter
            updateTimelineRecyclerVisibility(timelineEntries.isEmpty())
        } else {
            // Selection is cleared before the entries are rebuilt, so no selected id outlives a
            // refresh.
            clearSelection()
            updatePlayers(false)
            updateTimeline()
        }

        if (eventBoxAdapter == null) {
            bindingTabMatchFacts.rvFacts.layoutManager = LinearLayoutManager(this)
            val boxEvents = getBoxEvents()
            eventBoxAdapter = BoxAdapter(boxEvents)
            bindingTabMatchFacts.rvFacts.adapter = eventBoxAdapter
            updateEventBoxRecyclerVisibility(boxEvents.isEmpty())
        } else {
            updateEventBox()
        }

        // The recap tab applies only to team challenges.
        if (isTeam()) {
            if (recapAdapter == null) {
                bindingTabMatchRecap.rvRecap.layoutManager = LinearLayoutManager(this)
                val recapEntries = getRecapEntries()
                recapAdapter = RecapAdapter(
                    recapEntries,
                    roomObject!!.players,
                    roomObject!!.statSettings,
                    getMatchPartialNames(),
                    roomObject!!.timeSettings.recap
                )
                bindingTabMatchRecap.rvRecap.adapter = recapAdapter
                updateRecapRecyclerVisibility(recapEntries.isEmpty())
            } else {
                updatePlayers(false)
                updateRecap()
            }
        }

        if (performanceBoxAdapter == null) {
            bindingTabMatchOverview.rvPerformance.layoutManager = LinearLayoutManager(this)
            bindingTabMatchOverview.rvPerformance.isNestedScrollingEnabled = false
            val boxPerformances = getBoxPerformances()
            performanceBoxAdapter =
                com.garmelin.app.adapters.BoxAdapter(boxPerformances, true)
            bindingTabMatchOverview.rvPerformance.adapter = performanceBoxAdapter
            updatePerformanceBoxRecyclerVisibility(boxPerformances.isEmpty())
        } else {
            updatePerformanceBox()
        }

        if (matchupAdapter == null) {
            bindingTabMatchOverview.rvMatchup.layoutManager = LinearLayoutManager(this)
            bindingTabMatchOverview.rvMatchup.isNestedScrollingEnabled = false
            val matchupStats = getMatchupStats()
            matchupAdapter = StatCompareAdapter(matchupStats)
            bindingTabMatchOverview.rvMatchup.adapter = matchupAdapter
            // Hidden when there are no matchups, even if stats were computed.
            updateMatchupBoxRecyclerVisibility(
                roomObject!!.matchupsCount == 0 || matchupStats.isEmpty()
            )
        } else {
            updateMatchupBox()
        }

        updateTabs()
        updateMenu()
    }

}
