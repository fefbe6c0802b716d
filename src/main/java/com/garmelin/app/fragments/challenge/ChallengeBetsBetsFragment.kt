/*
 * Shows a challenge room's fantasy bets in a RecyclerView and keeps that list in step with live
 * socket events. All data is read from the hosting ChallengeBetsActivity's roomObject: init builds
 * a BetAdapter from a snapshot of it, or feeds the kept adapter fresh data when the view is
 * recreated. Socket listeners for series, matches, grids, competitors and players move to the UI
 * thread, patch roomObject, then push the changed collection into the adapter. Bets are sorted by
 * stage, date and order before display, and a tap on a bet opens the details screen for its
 * series, grid or match behind a capped interstitial.
 */
package com.garmelin.app.fragments.challenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.garmelin.app.activities.challenge.ChallengeBetsActivity
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeSeriesDetailsActivity
import com.garmelin.app.adapters.BetAdapter
import com.garmelin.app.databinding.FragmentChallengeBetsTabBetsBinding
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import io.socket.emitter.Emitter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the adapter's BetListener, so bet taps come back through onBetClickInteraction.
 */
class ChallengeBetsBetsFragment : ChallengeFragment<ChallengeBetsActivity>(), BetAdapter.BetListener {
    override val fragmentTAG: String = ChallengeBetsBetsFragment::class.java.simpleName
    override var challengeActivity: ChallengeBetsActivity? = null
    private var _binding: FragmentChallengeBetsTabBetsBinding? = null

    private var adapter: BetAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be hosted by ChallengeBetsActivity; under any other activity this cast
        // throws ClassCastException at creation.
        challengeActivity = activity as ChallengeBetsActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself;
        // the binding lives until onDestroyView clears it.
        _binding = FragmentChallengeBetsTabBetsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Has two paths. When the adapter survives from an earlier view, it is re-attached and
     * refreshed from roomObject. Otherwise a new adapter is built from the current roomObject
     * snapshot. Without a room object nothing is set up, and the adapter stays null.
     */
    override fun init() {
        if (!hasRoomObject()) return
        if (adapter != null) {
            // After onDestroyView a recreated RecyclerView has no adapter, so the kept adapter and
            // a new layout manager are attached again rather than building a second adapter.
            if (binding.rvBets.adapter == null) {
                binding.rvBets.layoutManager = LinearLayoutManager(challengeActivity!!)
                binding.rvBets.adapter = adapter
            }
            // Each setter gets needsUpdate false. updateBets then runs last and passes a freshly
            // sorted bet list through setFilter.
            updateCompetitors(false)
            updatePlayers(false)
            updateGrids(false)
            updateSeries(false)
            updateMatches(false)
            updateUserWagers(false)
            updateFantasySettings(false)
            updateBets()
        } else {
            binding.rvBets.layoutManager = LinearLayoutManager(challengeActivity!!)
            // The local copy reads the bets getter once, which sorts fantasyBets at this moment.
            val bets = bets
            val competitors = challengeActivity!!.roomObject!!.competitors
            val players = challengeActivity!!.roomObject!!.players
            val grids = challengeActivity!!.roomObject!!.grids
            val series = challengeActivity!!.roomObject!!.series
            val matches = challengeActivity!!.roomObject!!.matches
            val fantasyUserWagers = challengeActivity!!.roomObject!!.fantasyUserWagers
            val matchResultSettings = challengeActivity!!.roomObject!!.matchResultSettings
            val drawLabel = challengeActivity!!.roomObject!!.drawLabel
            val fantasySettings = challengeActivity!!.roomObject!!.fantasySettings
            // Null when the socket manager or its settings are not yet available; the adapter
            // receives it as is.
            val timeZone = socketSingleton.manager?.settings?.timeZone
            val isTeam = challengeActivity!!.isTeam()
            // A ticket counts as held whenever the room summary has any non-null amount.
            val hasTicket = challengeActivity!!.roomObject!!.summary.amount != null
            adapter = BetAdapter(bets, competitors, players, grids, series, matches, fantasyUserWagers,
                    matchResultSettings, drawLabel, fantasySettings, timeZone, isTeam, hasTicket, this)
            binding.rvBets.adapter = adapter
            // Picks the list or the empty view before any socket update arrives.
            updateRecyclerVisibility()
        }
    }

    /**
     * Returns a new list on every read, sorted with betsComparator, so callers can hold it without
     * seeing later roomObject changes; it is empty when there is no room object.
     */
    private val bets: ArrayList<BetBaseModel>
        get() {
            return if (hasRoomObject()) {
                ArrayList(challengeActivity!!.roomObject!!.fantasyBets.values.sortedWith(betsComparator))
            } else ArrayList()
        }

    /**
     * Orders bets by their linked entity: lower stageOrder first, then dated before undated, then
     * earlier date, then lower order. For example, a match bet at stage 1 dated 900 sorts before a
     * series bet at stage 1, because series never carry a date. A bet whose entity id is missing
     * from roomObject gets stage 0, no date and order 0.
     */
    private val betsComparator = object : Comparator<BetBaseModel> {
        override fun compare(bet1: BetBaseModel, bet2: BetBaseModel): Int {
            val stage1: Int
            val date1: Long?
            val order1: Int
            // Series bets always have a null date, so within one stage they sort after every dated
            // grid or match bet.
            when (bet1.entity) {
                "series" -> {
                    val series = challengeActivity?.roomObject?.series?.get(bet1.entityId)
                    stage1 = series?.stageOrder ?: 0
                    date1 = null
                    order1 = series?.order ?: 0
                }

                "grid" -> {
                    val grid = challengeActivity?.roomObject?.grids?.get(bet1.entityId)
                    stage1 = grid?.stageOrder ?: 0
                    date1 = grid?.date
                    order1 = grid?.order ?: 0
                }

                "match" -> {
                    val match = challengeActivity?.roomObject?.matches?.get(bet1.entityId)
                    stage1 = match?.stageOrder ?: 0
                    date1 = match?.date
                    order1 = match?.order ?: 0
                }

                else -> {
                    // Unknown entity types sort with stage 0, so they land among the earliest
                    // stages.
                    stage1 = 0
                    date1 = null
                    order1 = 0
                }
            }
            // The same lookup is repeated for the second bet so that both sides use identical
            // rules, which keeps the comparison symmetric.
            val stage2: Int
            val date2: Long?
            val order2: Int
            when (bet2.entity) {
                "series" -> {
                    val series = challengeActivity?.roomObject?.series?.get(bet2.entityId)
                    stage2 = series?.stageOrder ?: 0
                    date2 = null
                    order2 = series?.order ?: 0
                }

                "grid" -> {
                    val grid = challengeActivity?.roomObject?.grids?.get(bet2.entityId)
                    stage2 = grid?.stageOrder ?: 0
                    date2 = grid?.date
                    order2 = grid?.order ?: 0
                }

                "match" -> {
                    val match = challengeActivity?.roomObject?.matches?.get(bet2.entityId)
                    stage2 = match?.stageOrder ?: 0
                    date2 = match?.date
                    order2 = match?.order ?: 0
                }

                else -> {
                    stage2 = 0
                    date2 = null
                    order2 = 0
                }
            }
            return when {
                // Plain difference of stages; for example, stage 2 against stage 5 gives -3, and
                // the first bet sorts earlier.
                stage1 != stage2 -> stage1 - stage2
                // A dated bet beats an undated one regardless of order values.
                date1 != null && date2 == null -> -1
                date1 == null && date2 != null -> 1
                // Both dated: for example, 500 against 900 puts the 500 bet first. Equal dates
                // fall through to order, as do two undated bets.
                date1 != null && date2 != null && date1 != date2 -> date1.compareTo(date2)
                else -> order1 - order2
            }
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding: FragmentChallengeBetsTabBetsBinding
        get() = _binding!!

    /**
     * Re-sorts fantasyBets and hands the result to the adapter. Before init has built an adapter
     * this only updates visibility.
     */
    fun updateBets() {
        if (!hasRoomObject()) return
        adapter?.setFilter(bets)
        updateRecyclerVisibility()
    }

    private fun updateRecyclerVisibility() {
        // The list also stays visible when there is no room object. The empty view shows only when
        // a room object exists and fantasyBets is empty.
        if (!hasRoomObject() || challengeActivity!!.roomObject!!.fantasyBets.isNotEmpty()) {
            binding.rvBets.visibility = View.VISIBLE
            binding.flEmpty.visibility = View.GONE
        } else {
            binding.rvBets.visibility = View.GONE
            binding.flEmpty.visibility = View.VISIBLE
        }
    }

    /**
     * Each update helper does nothing until init has created the adapter. needsUpdate is passed
     * straight to the matching adapter setter.
     */
    private fun updateCompetitors(needsUpdate: Boolean) {
        if (hasRoomObject()) adapter?.setCompetitors(challengeActivity!!.roomObject!!.competitors, needsUpdate)
    }

    private fun updatePlayers(needsUpdate: Boolean) {
        if (hasRoomObject()) adapter?.setPlayers(challengeActivity!!.roomObject!!.players, needsUpdate)
    }

    private fun updateGrids(needsUpdate: Boolean) {
        if (hasRoomObject()) adapter?.setGrids(challengeActivity!!.roomObject!!.grids, needsUpdate)
    }

    private fun updateSeries(needsUpdate: Boolean) {
        if (hasRoomObject()) adapter?.setSeries(challengeActivity!!.roomObject!!.series, needsUpdate)
    }

    private fun updateMatches(needsUpdate: Boolean) {
        if (hasRoomObject()) adapter?.setMatches(challengeActivity!!.roomObject!!.matches, needsUpdate)
    }

    private fun updateUserWagers(needsUpdate: Boolean) {
        if (hasRoomObject()) adapter?.setUserWagers(challengeActivity!!.roomObject!!.fantasyUserWagers, needsUpdate)
    }

    /**
     * Unlike the other helpers this one is public, so code outside the fragment can push new
     * fantasy settings.
     */
    fun updateFantasySettings(needsUpdate: Boolean) {
        if (hasRoomObject()) adapter?.setFantasySettings(challengeActivity!!.roomObject!!.fantasySettings, needsUpdate)
    }

    /**
     * Built lazily, so it is read only after construction, when every listener property declared
     * below has been initialised. An eager initialiser here would capture null for those later
     * properties.
     */
    override val socketListeners: Map<String, Emitter.Listener> by lazy {
        mapOf(
                "series-changed" to onSeriesChanged,
                "match-added" to onMatchAdded,
                "match-changed" to onMatchChanged,
                "match-deleted" to onMatchDeleted,
                "grid-added" to onGridAdded,
                "grid-changed" to onGridChanged,
                "grid-deleted" to onGridDeleted,
                "competitor-added" to onCompetitorAdded,
                "competitor-changed" to onCompetitorChanged,
                "competitor-deleted" to onCompetitorDeleted,
                "player-added" to onPlayerAdded,
                "player-changed" to onPlayerChanged,
                "player-deleted" to onPlayerDeleted
        )
    }

    /**
     * Socket callbacks hop to the UI thread before touching roomObject or the adapter. If the
     * activity reference is null, the event is dropped.
     */
    @Suppress("UNCHECKED_CAST")
    private val onSeriesChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // A null map skips both the roomObject update and the adapter refresh.
                val seriesMap = SocketUtils.getResponseMap("series", args)
                if (seriesMap != null) {
                    for ((seriesId, value) in seriesMap) {
                        // Only a map whose keys are all strings is passed on
                        val valueMap = (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } }
                                as Map<String, Any?>?
                        challengeActivity!!.roomObject!!.updateSeries(seriesId, valueMap)
                    }
                    // Called once after the whole batch has been applied, not once for each
                    // series.
                    updateSeries(true)
                }
            }
        }
    }

    /**
     * Decodes the "matches" object into an id-to-MatchModel map using Moshi plus
     * CustomListAdapter. A new Moshi instance is built for each event.
     */
    private val onMatchAdded = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var matchesMap: Map<String, BetsRoomModel.MatchModel>? = null
                // Anything other than a JSONObject under "matches" leaves matchesMap null, and the
                // event is ignored.
                val matchesJson = SocketUtils.getResponseParam("matches", args) as? JSONObject
                if (matchesJson != null) {
                    try {
                        matchesMap = Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, BetsRoomModel.MatchModel>>(
                                Types.newParameterizedType(MutableMap::class.java, String::class.java, BetsRoomModel.MatchModel::class.java)
                        ).fromJson(
                                matchesJson.toString()
                        )
                    } catch (e: JsonDataException) {
                        // Decode failures are logged to Crashlytics and the event is dropped, so
                        // roomObject stays unchanged.
                        CrashlyticsUtils.logException(e)
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (matchesMap != null) {
                    challengeActivity!!.roomObject!!.addMatches(matchesMap)
                    // Added matches refresh the adapter with needsUpdate true, whereas added
                    // grids, competitors and players pass false.
                    updateMatches(true)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private val onMatchChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // Each entry maps a match id to its changed fields. Values that are not
                // string-keyed maps reach updateMatch as null.
                val matchesMap = SocketUtils.getResponseMap("matches", args)
                if (matchesMap != null) {
                    for ((matchId, value) in matchesMap) {
                        // Only a map whose keys are all strings is passed on
                        val valueMap = (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } }
                                as Map<String, Any?>?
                        challengeActivity!!.roomObject!!.updateMatch(matchId, valueMap)
                    }
                    updateMatches(true)
                }
            }
        }
    }

    /**
     * Expects a JSON array of ids under "matches". Each id is turned into a string with toString,
     * so a numeric 42 becomes "42" before removeMatch.
     */
    private val onMatchDeleted = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val idsJson = SocketUtils.getResponseParam("matches", args) as? JSONArray
                var ids: List<Any?>? = null
                try {
                    ids = idsJson?.asList()
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                }
                if (ids != null) {
                    for (matchId in ids) {
                        challengeActivity!!.roomObject!!.removeMatch(matchId.toString())
                    }
                    // Deletions refresh with needsUpdate false.
                    updateMatches(false)
                }
            }
        }
    }

    /**
     * Same decode path as onMatchAdded, but for GridModel values under "grids".
     */
    @Suppress("UNCHECKED_CAST")
    private val onGridAdded = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var gridsMap: Map<String, BetsRoomModel.GridModel>? = null
                val gridsJson = SocketUtils.getResponseParam("grids", args) as? JSONObject
                if (gridsJson != null) {
                    try {
                        gridsMap = Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, BetsRoomModel.GridModel>>(
                                Types.newParameterizedType(MutableMap::class.java, String::class.java, BetsRoomModel.GridModel::class.java)
                        ).fromJson(
                                gridsJson.toString()
                        )
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (gridsMap != null) {
                    challengeActivity!!.roomObject!!.addGrids(gridsMap)
                    // Unlike added matches, added grids refresh the adapter with needsUpdate
                    // false.
                    updateGrids(false)
                }
            }
        }
    }

    /**
     * Applies each grid's changed fields in turn, then refreshes the adapter once with needsUpdate
     * true.
     */
    @Suppress("UNCHECKED_CAST")
    private val onGridChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val gridsMap = SocketUtils.getResponseMap("grids", args)
                if (gridsMap != null) {
                    for ((gridId, value) in gridsMap) {
                        // Only a map whose keys are all strings is passed on
                        val valueMap = (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } }
                                as Map<String, Any?>?
                        challengeActivity!!.roomObject!!.updateGrid(gridId, valueMap)
                    }
                    updateGrids(true)
                }
            }
        }
    }

    /**
     * Removes every grid id listed in the "grids" array. Numeric ids are stringified before
     * lookup.
     */
    private val onGridDeleted = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val idsJson = SocketUtils.getResponseParam("grids", args) as? JSONArray
                var ids: List<Any?>? = null
                try {
                    ids = idsJson?.asList()
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                }
                if (ids != null) {
                    for (gridId in ids) {
                        challengeActivity!!.roomObject!!.removeGrid(gridId.toString())
                    }
                    updateGrids(false)
                }
            }
        }
    }

    /**
     * Decodes added competitors into an id-to-CompetitorModel map. A failed or missing payload
     * leaves roomObject untouched.
     */
    @Suppress("UNCHECKED_CAST")
    private val onCompetitorAdded = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var competitorsMap: Map<String, BetsRoomModel.CompetitorModel>? = null
                val competitorsJson = SocketUtils.getResponseParam("competitors", args) as? JSONObject
                if (competitorsJson != null) {
                    try {
                        competitorsMap = Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, BetsRoomModel.CompetitorModel>>(
                                Types.newParameterizedType(
                                        MutableMap::class.java, String::class.java, BetsRoomModel.CompetitorModel::class.java
                                )
                        ).fromJson(
                                competitorsJson.toString()
                        )
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (competitorsMap != null) {
                    challengeActivity!!.roomObject!!.addCompetitors(competitorsMap)
                    // The refresh passes needsUpdate false, the same flag used for grid and player
                    // additions.
                    updateCompetitors(false)
                }
            }
        }
    }

    /**
     * Changed competitors are patched one id at a time; the adapter refresh with needsUpdate true
     * follows the loop.
     */
    @Suppress("UNCHECKED_CAST")
    private val onCompetitorChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val competitorsMap = SocketUtils.getResponseMap("competitors", args)
                if (competitorsMap != null) {
                    for ((competitorId, value) in competitorsMap) {
                        // Only a map whose keys are all strings is passed on
                        val valueMap = (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } }
                                as Map<String, Any?>?
                        challengeActivity!!.roomObject!!.updateCompetitor(competitorId, valueMap)
                    }
                    updateCompetitors(true)
                }
            }
        }
    }

    /**
     * Ids from the "competitors" array are stringified and removed one by one, then the adapter is
     * refreshed once.
     */
    private val onCompetitorDeleted = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val idsJson = SocketUtils.getResponseParam("competitors", args) as? JSONArray
                var ids: List<Any?>? = null
                try {
                    ids = idsJson?.asList()
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                }
                if (ids != null) {
                    for (competitorId in ids) {
                        challengeActivity!!.roomObject!!.removeCompetitor(competitorId.toString())
                    }
                    updateCompetitors(false)
                }
            }
        }
    }

    /**
     * Same pattern for players: decode the "players" object with Moshi, log errors, and add only
     * on success.
     */
    @Suppress("UNCHECKED_CAST")
    private val onPlayerAdded = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var playersMap: Map<String, BetsRoomModel.PlayerModel>? = null
                val playersJson = SocketUtils.getResponseParam("players", args) as? JSONObject
                if (playersJson != null) {
                    try {
                        playersMap = Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, BetsRoomModel.PlayerModel>>(
                                Types.newParameterizedType(MutableMap::class.java, String::class.java, BetsRoomModel.PlayerModel::class.java)
                        ).fromJson(
                                playersJson.toString()
                        )
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (playersMap != null) {
                    challengeActivity!!.roomObject!!.addPlayers(playersMap)
                    updatePlayers(false)
                }
            }
        }
    }

    /**
     * Patches each changed player, then refreshes the adapter once with needsUpdate true.
     */
    @Suppress("UNCHECKED_CAST")
    private val onPlayerChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val playersMap = SocketUtils.getResponseMap("players", args)
                if (playersMap != null) {
                    for ((playerId, value) in playersMap) {
                        // Only a map whose keys are all strings is passed on
                        val valueMap = (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } }
                                as Map<String, Any?>?
                        challengeActivity!!.roomObject!!.updatePlayer(playerId, valueMap)
                    }
                    updatePlayers(true)
                }
            }
        }
    }

    /**
     * Removes the players whose ids arrive in the "players" array, then refreshes with needsUpdate
     * false.
     */
    private val onPlayerDeleted = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val idsJson = SocketUtils.getResponseParam("players", args) as? JSONArray
                var ids: List<Any?>? = null
                try {
                    ids = idsJson?.asList()
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                }
                if (ids != null) {
                    for (playerId in ids) {
                        challengeActivity!!.roomObject!!.removePlayer(playerId.toString())
                    }
                    updatePlayers(false)
                }
            }
        }
    }

    /**
     * Clearing the binding releases the destroyed view. The adapter field is kept, so the next
     * init reuses it instead of rebuilding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Passes the series id as the "series_id" extra; the id may be null.
     */
    private fun viewSeries(id: String?) {
        challengeActivity!!.goToActivity(
                ChallengeSeriesDetailsActivity::class.java, hashMapOf(
                "series_id" to id
        )
        )
    }

    /**
     * Passes the match id as the "match_id" extra.
     */
    private fun viewMatch(id: String?) {
        challengeActivity!!.goToActivity(
                ChallengeMatchDetailsActivity::class.java, hashMapOf("match_id" to id)
        )
    }

    /**
     * Passes the grid id as the "grid_id" extra.
     */
    private fun viewGrid(id: String?) {
        challengeActivity!!.goToActivity(
                ChallengeGridDetailsActivity::class.java, hashMapOf("grid_id" to id)
        )
    }

    /**
     * Looks up the tapped bet in roomObject.fantasyBets. An unknown id, a missing room object or
     * an entity other than series, grid or match does nothing. Navigation runs in the callback
     * handed to interstitialCapped.show, not right away.
     */
    override fun onBetClickInteraction(betId: String) {
        if (hasRoomObject()) {
            val bet = challengeActivity!!.roomObject!!.fantasyBets[betId]
            if (bet != null) {
                when (bet.entity) {
                    "series" -> interstitialCapped.show(this) {
                        viewSeries(
                                bet.entityId
                        )
                    }

                    "grid" -> interstitialCapped.show(this) {
                        viewGrid(
                                bet.entityId
                        )
                    }

                    "match" -> interstitialCapped.show(this) {
                        viewMatch(
                                bet.entityId
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Attaches an empty arguments bundle; the fragment takes all its data from the host
         * activity, not from arguments.
         */
        @JvmStatic
        fun newInstance(): ChallengeBetsBetsFragment {
            val fragment = ChallengeBetsBetsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
