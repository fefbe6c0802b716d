/*
 * Shows a challenge's statistics in one or two pager tabs, fed by a socket room. The enter-room
 * ack in config parses the room JSON into roomObject. If the challenge settings are missing it
 * requests them through the settings room, then calls parseUI, which restores sort directions from
 * preferences, builds stage filters and sets up the tab fragments. The socket listeners change
 * roomObject in place for competitor, player and stage events, then tell the attached tab
 * fragments to refresh. The filters, the sort-direction map and the selected tab are activity
 * state; the selected tab survives recreation through the saved-instance bundle.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.databinding.ActivityChallengeStatisticsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.FiltersDialog
import com.garmelin.app.fragments.challenge.ChallengeFragment
import com.garmelin.app.fragments.challenge.ChallengeStatisticsTabFragment
import com.garmelin.app.helpers.SmartFragmentStatePagerAdapter
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.rooms.StatisticsRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The type argument fixes the model the enter-room ack parses. Every listener, parseUI and
 * toggleSortInteraction checks hasRoomObject before dereferencing roomObject with !!.
 */
class ChallengeStatisticsActivity : ChallengeActivity<StatisticsRoomModel>() {

    /**
     * Assigned only in the enter-room ack, where a failed parse sets it to null. The socket
     * listeners then change this same object through its add, update and remove methods.
     */
    override var roomObject: StatisticsRoomModel? = null

    private lateinit var binding: ActivityChallengeStatisticsBinding

    /**
     * Index of the tab to show after the pager is rebuilt. It comes from the saved bundle, else
     * the intent extra, else 0. The page listener in parseUI keeps it current, and
     * onSaveInstanceState writes it back.
     */
    private var selectedTab = 0

    /**
     * Keyed by stage id and rebuilt by setFilters. It is null whenever the room has fewer than two
     * stages, so the filter dialog then gets an empty array.
     */
    var filters: Map<String, FiltersDialog.FilterModel>? = null
    /**
     * Ascending flag per statistic id. parseUI fills it from preferences, falling back to each
     * statistic setting's own asc value. toggleSortInteraction only flips ids that are already
     * present.
     */
    var isAscMap = hashMapOf<String, Boolean>()

    /**
     * It must be lazy because the listener properties placed in the event map below are declared
     * further down. Kotlin runs property initializers in declaration order, so an eager
     * initializer would capture them before they are assigned. The ack arrives off the main
     * thread, so its whole body is posted with runOnUiThread.
     */
    override val config: ChallengeActivityConfigModel by lazy {
            ChallengeActivityConfigModel(
                    ChallengeActivityConfigModel.SocketRoomModel(
                            Ack { args ->
                                this@ChallengeStatisticsActivity.runOnUiThread {
                                    Utils.printLine("********************** socket enter room ack (${config.room.name}) **********************")

                                    // Once the room answers, the spinner is hidden whether or not
                                    // the answer parses.
                                    progressBar?.hide()

                                    // The analytics event name is "enter_" followed by the room
                                    // name. It is logged before the settings check below, so
                                    // challenge_id can still be null here when the settings have
                                    // not been loaded yet.
                                    val eventKey = "enter_" + config.room.name
                                    AnalyticsUtils.log(
                                            LogModel(
                                                    eventKey,
                                                    this@ChallengeStatisticsActivity,
                                                    null,
                                                    hashMapOf(
                                                            Pair(
                                                                    "challenge_id",
                                                                    socketSingleton.manager?.settings?.id
                                                            ),
                                                            Pair(
                                                                    "room_id",
                                                                    config.room.id
                                                            )
                                                    )
                                            )
                                    )

                                    // The room is marked current on the manager before parsing, so
                                    // this happens even when the answer turns out to be unusable.
                                    socketSingleton.manager?.currentRoom = config.room

                                    // A response that is not a JSONObject becomes null here.
                                    // roomObject then stays null, and the error dialog further
                                    // down is shown.
                                    val response = SocketUtils.getResponseParam(null, args) as? JSONObject

                                    // Only JsonDataException is caught. It is logged and turns the
                                    // result into null, which leads to the same error path as a
                                    // missing response.
                                    roomObject = try {
                                        response?.let {
                                            Moshi.Builder()
                                                    .add(CustomListAdapter())
                                                    .build()
                                                    .adapter(StatisticsRoomModel::class.java)
                                                    .fromJson(response.toString())
                                        }
                                    } catch (e: JsonDataException) {
                                        Utils.printLine(e)
                                        CrashlyticsUtils.logException(e)
                                        null
                                    }

                                    Utils.printLine("roomObject? $roomObject")

                                    // With a parsed room, parseUI runs at once if the settings are
                                    // already known. Otherwise it runs only after the
                                    // settings-room ack has filled them in.
                                    roomObject?.let {
                                        if (socketSingleton.manager?.settings == null) {
                                            CrashlyticsUtils.log("Room ${config.room.name} opened, but settings object is null")
                                            progressBar?.show()
                                            // Because of the safe call, this expression is null
                                            // when there is no manager, and also when
                                            // emitEnterSettingsRoom itself returns null. In that
                                            // case the missing manager is logged, initSocket is
                                            // called, and the spinner shown just above is not
                                            // hidden here.
                                            if (socketSingleton.manager?.emitEnterSettingsRoom(
                                                            Ack { args ->
                                                                this@ChallengeStatisticsActivity.runOnUiThread {
                                                                    progressBar?.hide()

                                                                    socketSingleton.manager?.let {

                                                                        val response = SocketUtils.getResponseParam(null, args) as? JSONObject

                                                                        // The manager's settings are overwritten with this
                                                                        // parse result, so a failed parse leaves them null.
                                                                        it.settings = try {
                                                                            response?.let {
                                                                                Moshi.Builder()
                                                                                        .add(CustomListAdapter())
                                                                                        .build()
                                                                                        .adapter(ChallengeSettingsModel::class.java)
                                                                                        .fromJson(response.toString())
                                                                            }
                                                                        } catch (e: JsonDataException) {
                                                                            Utils.printLine(e)
                                                                            CrashlyticsUtils.logException(e)
                                                                            null
                                                                        }

                                                                    }

                                                                    Utils.printLine("settings? ${socketSingleton.manager?.settings}")

                                                                    // If the settings are still null, an error dialog is
                                                                    // shown and its dismissal runs backAction. parseUI
                                                                    // below is called in either case.
                                                                    if (socketSingleton.manager?.settings == null) {
                                                                        AlertBaseDialog.show(
                                                                                this@ChallengeStatisticsActivity,
                                                                                null,
                                                                                getString(R.string.error_cant_open_room),
                                                                                DialogInterface.OnDismissListener {
                                                                                    backAction()
                                                                                }
                                                                                                                                )
                                                                        CrashlyticsUtils.log("Room settings could not be opened")
                                                                        CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"))
                                                                    }

                                                                    parseUI()
                                                                }
                                                            }
                                                    ) == null) {
                                                CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                                                initSocket()
                                            }
                                        } else {
                                            parseUI()
                                        }
                                    }

                                    // This case covers both a non-object response and a failed
                                    // parse. After the dialog and the crash logs, parseUI is still
                                    // called.
                                    if (roomObject == null) {
                                        AlertBaseDialog.show(
                                                this@ChallengeStatisticsActivity,
                                                null,
                                                getString(R.string.error_cant_open_room),
                                                DialogInterface.OnDismissListener {
                                                    backAction()
                                                }
                                                                            )
                                        CrashlyticsUtils.log("Room ${config.room.name} could not be opened")
                                        CrashlyticsUtils.logException(Exception("Room ${config.room.name} could not be opened. roomObject: $roomObject"))

                                        parseUI()
                                    }
                                }
                            }, onExitRoomAck, "room-challenge-statistics"
                    ),
                    mapOf(
                            "competitor-added" to onCompetitorAdded,
                            "competitor-changed" to onCompetitorChanged,
                            "competitor-deleted" to onCompetitorDeleted,
                            "player-added" to onPlayerAdded,
                            "player-changed" to onPlayerChanged,
                            "player-deleted" to onPlayerDeleted,
                            "stage-added" to onStageAdded,
                            "stage-changed" to onStageChanged,
                            "stage-deleted" to onStageDeleted
                             ),
                    R.id.menu_statistics, true
                            )
    }

    /**
     * The view binding must be inflated before the toolbar, progress bar and banner are set up,
     * because all three use views from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeStatisticsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = getString(R.string.menu_statistics)

        // The acks reach progressBar only through safe calls, so they still work if it has not
        // been assigned.
        progressBar = ProgressBarHolder(binding.rlContainer)

        banners = arrayOf(Banner(this, "admob_challenge_statistics", binding.adView))

        // let returns Unit for a non-null bundle, so the run branch only runs on a first launch. A
        // saved tab therefore wins over the intent extra.
        savedInstanceState
                ?.let {
                    selectedTab = savedInstanceState.getInt("selected_tab", 0)
                }
                ?: kotlin.run {
                    selectedTab = intent.getIntExtra("selected_tab", 0)
                }

    }

    /**
     * The payload's "competitors" object maps ids to entity models and is parsed with a fresh
     * Moshi instance. When the payload is missing or invalid, nothing is added and nothing is
     * refreshed. Otherwise the entries are added to the room and the attached fragments are told
     * to update their competitors.
     */
    private val onCompetitorAdded = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                val response =
                        SocketUtils.getResponseParam("competitors", args) as? JSONObject

                val competitors = try {
                    response?.let {
                        Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter<Map<String, StatisticsRoomModel.StatisticEntityModel>>(
                                        Types.newParameterizedType(
                                                Map::class.java,
                                                String::class.java,
                                                StatisticsRoomModel.StatisticEntityModel::class.java
                                                                  )
                                                                   )
                                .fromJson(response.toString())
                    }
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }

                competitors?.let {
                    roomObject!!.addCompetitors(it)
                    updateCompetitors()
                }
            }
        }
    }

    /**
     * Each entry is passed on by id. For example, {"c1": {"score": 3}} calls
     * updateCompetitor("c1", {score=3}), while {"c2": 5} calls updateCompetitor("c2", null). A
     * refresh follows whenever the map exists, even if it is empty.
     */
    private val onCompetitorChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                val competitors =
                        SocketUtils.getResponseMap("competitors", args)

                competitors?.forEach { competitor ->
                    // Only a map whose keys are all strings is passed on
                    val value = competitor.value as? Map<*, *>
                    roomObject!!.updateCompetitor(
                            competitor.key,
                            if (value != null && value.keys.all { it is String }) value as Map<String, Any?> else null
                    )
                }

                competitors?.let {
                    updateCompetitors()
                }
            }
        }
    }

    /**
     * The payload is an array of ids. Each element goes through toString, so a numeric 7 is
     * removed as "7". A present but empty array still triggers a refresh.
     */
    private val onCompetitorDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                val competitors =
                        SocketUtils.getResponseParam("competitors", args) as? JSONArray
                val list = try {
                    competitors?.asList()?.map { it.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                list?.forEach { roomObject!!.removeCompetitor(it) }

                list?.let {
                    updateCompetitors()
                }
            }
        }
    }


    /**
     * Same flow as competitor-added, but it reads "players" and refreshes the fragments' player
     * lists.
     */
    private val onPlayerAdded = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                val response =
                        SocketUtils.getResponseParam("players", args) as? JSONObject

                val players = try {
                    response?.let {
                        Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter<Map<String, StatisticsRoomModel.StatisticEntityModel>>(
                                        Types.newParameterizedType(
                                                Map::class.java,
                                                String::class.java,
                                                StatisticsRoomModel.StatisticEntityModel::class.java
                                                                  )
                                                                   )
                                .fromJson(response.toString())
                    }
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }

                players?.let {
                    roomObject!!.addPlayers(it)
                    updatePlayers()
                }
            }
        }
    }

    /**
     * Same per-entry handling as competitor-changed, applied to players through updatePlayer.
     */
    private val onPlayerChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                val players =
                        SocketUtils.getResponseMap("players", args)


                players?.forEach { player ->
                    // Only a map whose keys are all strings is passed on
                    val value = player.value as? Map<*, *>
                    roomObject!!.updatePlayer(
                            player.key,
                            if (value != null && value.keys.all { it is String }) value as Map<String, Any?> else null
                    )
                }

                players?.let {
                    updatePlayers()
                }
            }
        }
    }

    /**
     * Same as competitor-deleted: player ids are turned into strings, removed one by one, and the
     * player lists are refreshed if the array was present.
     */
    private val onPlayerDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                val players =
                        SocketUtils.getResponseParam("players", args) as? JSONArray
                val list = try {
                    players?.asList()?.map { it.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                list?.forEach { roomObject!!.removePlayer(it) }

                list?.let {
                    updatePlayers()
                }
            }
        }
    }

    /**
     * New stages are parsed as a map from id to stage model and added to the room. Only the filter
     * map is rebuilt here (updateFilters(false)); the fragments' statistics are not refreshed.
     */
    private val onStageAdded = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                val response =
                        SocketUtils.getResponseParam("stages", args) as? JSONObject

                val newStages = try {
                    response?.let {
                        Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter<Map<String, StageBaseModel>>(
                                        Types.newParameterizedType(
                                                Map::class.java,
                                                String::class.java,
                                                StageBaseModel::class.java
                                                                  )
                                                                                 )
                                .fromJson(response.toString())
                    }
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }

                newStages?.let{
                    roomObject!!.addStages(it)
                    updateFilters(false)
                }

            }
        }
    }

    /**
     * Unlike the other change handlers, the filters are rebuilt even when the "stages" map is
     * missing. This keeps stage names and order in the filter list in step with the room.
     */
    private val onStageChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                val stages =
                        SocketUtils.getResponseMap("stages", args)


                stages?.forEach { stage ->
                    // Only a map whose keys are all strings is passed on
                    val value = stage.value as? Map<*, *>
                    roomObject!!.updateStage(
                            stage.key,
                            if (value != null && value.keys.all { it is String }) value as Map<String, Any?> else null
                    )
                }

                updateFilters(false)
            }
        }
    }

    /**
     * A deletion rebuilds the filters and, unlike add and change, also asks every attached
     * fragment to updateStatistics, once the id array has been read.
     */
    private val onStageDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {

                val stages =
                        SocketUtils.getResponseParam("stages", args) as? JSONArray
                val list = try {
                    stages?.asList()?.map { it.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                list?.forEach { roomObject!!.removeStage(it) }

                list?.let {
                    updateFilters(true)
                }
            }
        }
    }

    /**
     * Runs after every enter-room ack, so it can run several times in one activity. Each run
     * re-reads the sort flags, rebuilds the filters and installs a new pager adapter.
     */
    override fun parseUI() {

        if (hasRoomObject()) {
            val statisticsRoom = roomObject!!
            statisticsRoom.statSettings.values.forEach {
                val id = it.id
                // The key is built by filling in a template. For example, challenge id "42" and
                // statistic id "kills" give "statistics_asc_42_kills". When nothing has been
                // stored under that key, the statistic setting's own asc value is used.
                isAscMap[id] =
                        Utils.getGeneralPreferencesFile(this).getBoolean("statistics_asc_:challengeId_:statId"
                                                                                 .replace(":challengeId",
                                                                                          socketSingleton.manager?.settings!!.id)
                                                                                 .replace(":statId", it.id),
                                                                         it.asc)
            }

            // setFilters carries over the checked state of stages already in the filter map,
            // matched by stage id.
            setFilters()

            // With no statistic settings there is nothing to page through, so the empty view
            // replaces both the pager and the tabs.
            if (statisticsRoom.statSettings.isEmpty()) {
                binding.pager.visibility = View.GONE
                binding.tabLayout.visibility = View.GONE
                binding.flEmpty.visibility = View.VISIBLE
            } else {
                binding.pager.visibility = View.VISIBLE
                // The tab strip is shown only for team challenges. A non-team challenge has a
                // single page and no visible tabs.
                binding.tabLayout.visibility = if (isTeam()) View.VISIBLE else View.GONE
                binding.flEmpty.visibility = View.GONE

                // The tab layout is tied to the pager before the adapter is set, so its tabs take
                // their titles from the adapter assigned next. Page listeners of an earlier parse
                // are dropped first; setupWithViewPager adds the tab layout's own again.
                binding.pager.clearOnPageChangeListeners()
                binding.tabLayout.setupWithViewPager(binding.pager)
                // A new adapter is created on every parse. initAll then runs init on each page's
                // fragment right away, without waiting for the pager to reach that page.
                binding.pager.adapter = StatisticsTabAdapter(
                        supportFragmentManager,
                        isTeam(),
                        this)
                (binding.pager.adapter as StatisticsTabAdapter).initAll()

                // This listener is added after setupWithViewPager, so both swipes and tab taps
                // update selectedTab.
                binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                        /*no-op*/
                    }

                    override fun onPageScrolled(position: Int,
                                                positionOffset: Float,
                                                positionOffsetPixels: Int) {
                        /*no-op*/
                    }

                    override fun onPageSelected(position: Int) {
                        selectedTab = position
                    }
                })

                // getTabAt returns null for an index out of range. For example, a saved index 1
                // with a non-team room, which has one tab, selects nothing explicitly.
                binding.tabLayout.getTabAt(selectedTab)?.select()
            }

        }

    }

    /**
     * Stages are sorted by their order field. The sequence's toMap keeps that order, so stages
     * with orders 2 and 1 are listed with the order-1 stage first. A stage not seen before starts
     * unchecked.
     */
    private fun setFilters() {
        if (hasRoomObject()) {
            val room = roomObject!!

            val newStages = room.stages.values.sortedWith(compareBy { it.order }).asSequence()

            val newFilters = newStages.map {
                (it.id to FiltersDialog.FilterModel(
                        it.id,
                        it.name,
                        FiltersDialog.FilterModel.FilterBy.STAGE,
                        filters?.get(it.id)?.checked ?: false
                                                   ))
            }.toMap()

            // With zero or one stage the whole map is dropped, including its checked flags. If
            // stages are later added again, every filter starts unchecked.
            filters = if (newFilters.size > 1) newFilters else null
        }
    }

    /**
     * Before parseUI installs a StatisticsTabAdapter nothing happens. getFragment returns null for
     * pages that are not attached, so only attached fragments get updateCompetitors.
     */
    private fun updateCompetitors() {
        val adapter = binding.pager.adapter
        if (adapter is StatisticsTabAdapter) {
            for (pos in 0 until adapter.count) {
                adapter.getFragment(pos)?.updateCompetitors()
            }
        }
    }

    /**
     * Same walk over the pages as updateCompetitors, calling updatePlayers instead.
     */
    private fun updatePlayers() {
        val adapter = binding.pager.adapter
        if (adapter is StatisticsTabAdapter) {
            for (pos in 0 until adapter.count) {
                adapter.getFragment(pos)?.updatePlayers()
            }
        }
    }

    /**
     * The filters are always rebuilt. Only when updateAdapter is true are the attached fragments
     * also asked to updateStatistics; the stage-deleted handler is the only caller that passes
     * true.
     */
    private fun updateFilters(updateAdapter: Boolean) {
        setFilters()

        if (updateAdapter) {
            val adapter = binding.pager.adapter
            if (adapter is StatisticsTabAdapter) {
                for (pos in 0 until adapter.count) {
                    adapter.getFragment(pos)?.updateStatistics()
                }
            }
        }
    }

    /**
     * Nothing happens unless the statistic is known both to the room's settings and to isAscMap.
     * The flipped value is stored under the same preference key parseUI reads, then each attached
     * fragment re-sorts with updateSort.
     */
    fun toggleSortInteraction(statId: String) {
        if (hasRoomObject()) {
            if (roomObject!!.statSettings.containsKey(statId) && isAscMap.containsKey(statId)) {
                isAscMap[statId] = !isAscMap[statId]!!

                Utils.getGeneralPreferencesFile(this@ChallengeStatisticsActivity)
                        .edit()
                        .putBoolean(
                                "statistics_asc_:challengeId_:statId"
                                        .replace(":challengeId",
                                                 socketSingleton.manager!!.settings!!.id)
                                        .replace(":statId", statId)
                                   , isAscMap[statId]!!
                                   )
                        .apply()

                val adapter = binding.pager.adapter
                if (adapter is StatisticsTabAdapter) {
                    for (pos in 0 until adapter.count) {
                        adapter.getFragment(pos)?.updateSort()
                    }
                }
            }
        }
    }

    /**
     * The dialog gets the current filter models, or an empty array when there are fewer than two
     * stages. Its callback copies each returned checked flag onto the model with the same id, then
     * refreshes the statistics of every attached fragment.
     */
    fun showFiltersDialog() {
        FiltersDialog.show(
                this,
                getString(R.string.tv_filter),
                filters?.values?.toTypedArray() ?: emptyArray()
                          ) {
            for (filter in it) {
                filters?.get(filter.id)?.checked = filter.checked
            }

            val adapter = binding.pager.adapter
            if (adapter is StatisticsTabAdapter) {
                for (pos in 0 until adapter.count) {
                    adapter.getFragment(pos)?.updateStatistics()
                }
            }

        }
    }

    /**
     * The current tab is written before super, so the same bundle that super saves carries it back
     * to onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("selected_tab", selectedTab)
        super.onSaveInstanceState(outState)
    }

    /**
     * Pages: position 0 is always newInstance(true), titled "team" for team challenges and
     * "player" otherwise. Position 1 exists only for team challenges; it is newInstance(false)
     * with the "player" title.
     */
    class StatisticsTabAdapter(fragmentManager: androidx.fragment.app.FragmentManager,
                               private val isTeam: Boolean,
                               private val activity: ChallengeStatisticsActivity)
        : SmartFragmentStatePagerAdapter(fragmentManager) {

        /**
         * Fixed when the adapter is built, so a change in team status needs a new adapter, which
         * parseUI creates on every run.
         */
        private val numItems = if (isTeam) 2 else 1

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> ChallengeStatisticsTabFragment.newInstance(true)
                // Positions that have no real page get a plain Fragment, so getItem never returns
                // null.
                1 -> if (isTeam) ChallengeStatisticsTabFragment.newInstance(false) else Fragment()
                else -> Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> activity.getString(if (isTeam) R.string.team else R.string.player)
                1 -> if (isTeam) activity.getString(R.string.player) else null
                else -> null
            }
        }

        override fun getCount(): Int {
            return numItems
        }

        /**
         * Walks every position and calls init on those fragments that are ChallengeFragment
         * instances. Plain fallback fragments are skipped.
         */
        fun initAll() {
            for (i in 0 until count) {
                val fragment = fetchFragmentByPosition(i)
                if (fragment is ChallengeFragment<*>) {
                    fragment.init()
                }
            }
        }

        /**
         * Returns null unless the fragment at this position is a ChallengeStatisticsTabFragment
         * that is currently added. The activity's update loops rely on this to skip pages that
         * cannot be updated yet.
         */
        fun getFragment(position: Int): ChallengeStatisticsTabFragment? {
            val fragment = fetchFragmentByPosition(position)
            return if (fragment is ChallengeStatisticsTabFragment && fragment.isAdded) fragment else null
        }

    }
}
