package com.garmelin.app.activities.challenge

import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.adapters.GridDisplayAdapter
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.adapters.TransferAdapter
import com.garmelin.app.adapters.WarningAdapter
import com.garmelin.app.databinding.ActivityChallengeDashboardBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.rooms.DashboardRoomModel

class ChallengeDashboardActivity :
    ChallengeActivity<DashboardRoomModel>(),
    ChampionAdapter.ChampionListener,
    MatchAdapter.MatchListener,
    GridDisplayAdapter.GridDisplayListener,
    WarningAdapter.WarningListener
    , NewsAdapter.NewsListener{

    private var roomObject: DashboardRoomModel? = null
    private lateinit var binding: ActivityChallengeDashboardBinding
    // Offset applied to every timer's start and end.
    private var timestampDiff: Long = 0
    private var championAdapter: ChampionAdapter? = null
    private var liveGridAdapter: GridDisplayAdapter? = null
    private var latestGridAdapter: GridDisplayAdapter? = null
    private var upcomingGridAdapter: GridDisplayAdapter? = null
    private var liveMatchAdapter: MatchAdapter? = null
    private var latestMatchAdapter: MatchAdapter? = null
    private var upcomingMatchAdapter: MatchAdapter? = null
    private var latestTransfersAdapter: TransferAdapter? = null
    private var latestNewsAdapter: NewsAdapter? = null

    // Section type, then match or grid id, to that entry's timer.
    private val timerHelpers: HashMap<String, HashMap<String, ChallengeTimerHelper>> = HashMap()


    private fun updateChampions() {
        if (!this.hasRoomObject())
            return
        // Champions are handed over as a new list ordered by position.
        this.championAdapter?.setFilter(ArrayList(this.getRoomObject()!!.champions.values.sortedWith(compareBy { it.position })))
    }

    // type must be "liveMatches", "latestMatches" or "upcomingMatches"; any other value leaves an
    // empty list and no adapter, so nothing is shown.
    private fun updateMatchRecycler(type: String) {
        if (!hasRoomObject())
            return

        val helpers: HashMap<String, ChallengeTimerHelper>? = this.timerHelpers[type]
        val timeSettings = this.getRoomObject()!!.timeSettings.display
        // tmp adapter variables
        var list: ArrayList<MatchBaseModel> = ArrayList()
        var adapter: MatchAdapter? = null
        var container: RecyclerView? = null

        // filter matches
        when (type) {
            "liveMatches" -> {
                list = this.getRoomObject()!!.liveMatches.toCollection(ArrayList())
                adapter = this.liveMatchAdapter
                container = binding.rvLiveMatches
            }
            "latestMatches" -> {
                list = this.getRoomObject()!!.latestMatches.toCollection(ArrayList())
                adapter = this.latestMatchAdapter
                container = binding.rvLatestMatches
            }
            "upcomingMatches" -> {
                list = this.getRoomObject()!!.upcomingMatches.toCollection(ArrayList())
                adapter = this.upcomingMatchAdapter
                container = binding.rvUpcomingMatches
            }
        }
        // reset timerhelpers
        helpers?.values?.forEach {
            // Every old helper is cancelled before the map is cleared, so no timer from the
            // previous list keeps firing once it is no longer in the map.
            it.cancel()
        }
        helpers?.clear()

        // With no helper map for this type or no display settings, no timers are built, but the
        // list is still handed to the adapter below.
        if (helpers != null && timeSettings != null) {
            // create timerhelpers
            list.forEachIndexed { index, match ->
                val timerName = match.id
                val timerHelper = ChallengeTimerHelper(
                    timeSettings,
                    object : ChallengeTimerHelper.TimerListener {
                        override fun onTimerChanged(value: String, isRunning: Boolean) {
                            this@ChallengeDashboardActivity.runOnUiThread {
                                // Looks the helper up in the live map rather than capturing it, so
                                // a callback from a helper dropped by a later reset finds nothing
                                // for its id and skips the update.
                                val helper = helpers[match.id]
                                if (helper != null) {
                                    // The row is found by the list index captured when the timer
                                    // was built; if that row is not laid out (scrolled away), no
                                    // holder is returned and the tick is skipped.
                                    val holder = container?.findViewHolderForLayoutPosition(index) as MatchAdapter.ViewHolder?
                                    // an empty duration hides the timer
                                    holder?.onTimerChanged(match.id, if (helper.duration <= 0L) null else value)
                                }
                            }
                        }
                    }
                )
                // Non-live entries still get a helper stored under their id, but it is never set.
                if (match.live) {
                    // start / resume countdown
                    val pts = 2000L
                    val mts = 500L
                    // The fourth argument to set is 500 ms while seconds can be shown and 2000 ms
                    // when they are never shown.
                    val maxwidth = if (timeSettings.seconds != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) mts else pts
                    if (match.timer == null) {
                        // A live match without timer data still gets set, with every value null.
                        timerHelper.set(null, null, null)
                    } else {
                        val timer = match.timer!!
                        // Start and end are shifted by timestampDiff before they reach the helper.
                        timerHelper.set(
                            timer.startAdjusted(this.timestampDiff),
                            timer.endAdjusted(this.timestampDiff),
                            timer.countdown,
                            maxwidth
                        )
                    }
                }
                // Keyed by match id, so an entry with a repeated id replaces the earlier one.
                helpers[timerName] = timerHelper
            }
        }
        // Runs after the timers are rebuilt, then section visibility is recomputed from the new
        // contents.
        adapter?.setFilter(list)
        this.updateContainersVisibility()
    }

    // Same flow as updateMatchRecycler, for "liveGrids", "latestGrids" and "upcomingGrids".
    private fun updateGridRecycler(type: String) {
        if (!this.hasRoomObject())
            return
        val helpers: HashMap<String, ChallengeTimerHelper>? = this.timerHelpers[type]
        val timeSettings = this.getRoomObject()!!.timeSettings.display
        // tmp adapter variables
        var list: ArrayList<DashboardRoomModel.GridModel> = ArrayList()
        var adapter: GridDisplayAdapter? = null
        var container: RecyclerView? = null

        // filter grids
        when (type) {
            "liveGrids" -> {
                list = this.getRoomObject()!!.liveGrids.toCollection(ArrayList())
                adapter = this.liveGridAdapter
                container = binding.rvLiveGrids
            }
            "latestGrids" -> {
                list = this.getRoomObject()!!.latestGrids.toCollection(ArrayList())
                adapter = this.latestGridAdapter
                container = binding.rvLatestGrids
            }
            "upcomingGrids" -> {
                list = this.getRoomObject()!!.upcomingGrids.toCollection(ArrayList())
                adapter = this.upcomingGridAdapter
                container = binding.rvUpcomingGrids
            }
        }
        // reset timerhelpers
        helpers?.values?.forEach {
            it.cancel()
        }
        helpers?.clear()

        if (helpers != null && timeSettings != null) {
            // create timerhelpers
            list.forEachIndexed { index, match ->
                val timerName = match.id
                val timerHelper = ChallengeTimerHelper(
                    timeSettings,
                    object : ChallengeTimerHelper.TimerListener {
                        override fun onTimerChanged(value: String, isRunning: Boolean) {
                            this@ChallengeDashboardActivity.runOnUiThread {
                                val helper = helpers[match.id]
                                if (helper != null) {
                                    val holder = container?.findViewHolderForLayoutPosition(index) as GridDisplayAdapter.ViewHolder?
                                    // an empty duration hides the timer
                                    holder?.onTimerChanged(match.id, if (helper.duration <= 0L) null else value)
                                }
                            }
                        }
                    }
                )
                if (match.live) {
                    // start / resume countdown
                    val pts = 2000L
                    val mts = 500L
                    var maxwidth = if (timeSettings.seconds != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) mts else pts
                    if (match.timer == null) {
                        timerHelper.set(null, null, null)
                    } else {
                        timerHelper.set(
                            match.timer.startAdjusted(this.timestampDiff),
                            match.timer.endAdjusted(this.timestampDiff),
                            match.timer.countdown,
                            maxwidth
                        )
                    }
                }
                helpers[timerName] = timerHelper
            }
        }
        adapter?.setFilter(list)
        this.updateContainersVisibility()
    }

    private fun updateLatestNews() {
        if (!this.hasRoomObject())
            return

        this.latestNewsAdapter?.setFilter(
            if (this.getRoomObject()!!.latestNews != null) {
                this.getRoomObject()!!.latestNews!!.toCollection(ArrayList())
            } else {
                ArrayList()
            }
        )
        this.updateContainersVisibility()
    }

    private fun updateLatestTransfers() {
        if (!this.hasRoomObject())
            return

        this.latestTransfersAdapter?.setFilter(
            if (this.getRoomObject()!!.latestTransfers != null) {
                this.getRoomObject()!!.latestTransfers!!.toCollection(ArrayList())
            } else {
                ArrayList()
            }
        )
        this.updateContainersVisibility()
    }

    // Every adapter gets the same competitors and notifyChange flag; news is the only adapter not
    // included.
    private fun updateCompetitors(notifyChange: Boolean) {
        if (!this.hasRoomObject())
            return
        this.championAdapter?.setCompetitors(this.getRoomObject()!!.competitors, notifyChange)
        this.liveMatchAdapter?.setCompetitors(this.getRoomObject()!!.competitors, notifyChange)
        this.liveGridAdapter?.setCompetitors(this.getRoomObject()!!.competitors, notifyChange)
        this.latestMatchAdapter?.setCompetitors(this.getRoomObject()!!.competitors, notifyChange)
        this.latestGridAdapter?.setCompetitors(this.getRoomObject()!!.competitors, notifyChange)
        this.upcomingMatchAdapter?.setCompetitors(this.getRoomObject()!!.competitors, notifyChange)
        this.upcomingGridAdapter?.setCompetitors(this.getRoomObject()!!.competitors, notifyChange)
        this.latestTransfersAdapter?.setCompetitors(this.getRoomObject()!!.competitors, notifyChange)
    }


}
