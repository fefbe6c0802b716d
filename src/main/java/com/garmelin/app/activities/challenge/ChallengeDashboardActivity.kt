package com.garmelin.app.activities.challenge

import android.app.Activity
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.adapters.GridDisplayAdapter
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.adapters.TransferAdapter
import com.garmelin.app.adapters.WarningAdapter
import com.garmelin.app.databinding.ActivityChallengeDashboardBinding
import com.garmelin.app.fragments.challenge.ChallengeDashboardTabInfoFragment
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChampionBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.NewsBaseModel
import com.garmelin.app.models.TransferBaseModel
import com.garmelin.app.models.rooms.DashboardRoomModel
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FileUtils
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
 * Dashboard screen for one challenge. It joins the "room-challenge-dashboard" socket room, and
 * each listener below applies a server event to roomObject before redrawing only the section that
 * event touches.
 */
class ChallengeDashboardActivity: ChallengeActivity<DashboardRoomModel>(),
    ChampionAdapter.ChampionListener,
    MatchAdapter.MatchListener,
    GridDisplayAdapter.GridDisplayListener,
    WarningAdapter.WarningListener,
    NewsAdapter.NewsListener {

    private lateinit var binding: ActivityChallengeDashboardBinding
    private var championAdapter: ChampionAdapter? = null
    private var headerAdapter: HeaderAdapter? = null
    private var latestGridAdapter: GridDisplayAdapter? = null
    private var latestMatchAdapter: MatchAdapter? = null
    private var latestNewsAdapter: NewsAdapter? = null
    private var latestTransfersAdapter: TransferAdapter? = null
    private var liveGridAdapter: GridDisplayAdapter? = null
    private var liveMatchAdapter: MatchAdapter? = null
    override var roomObject: DashboardRoomModel? = null
    private var showTour = false
    private var timestampDiff = 0L
    private var upcomingGridAdapter: GridDisplayAdapter? = null
    private var upcomingMatchAdapter: MatchAdapter? = null
    private var warningAdapter: WarningAdapter? = null

    /**
     * This is lazy because it refers to the listener properties declared further down. Property
     * initializers run top to bottom, so a plain initializer here would read those listeners while
     * they are still null. Deferring evaluation until first access means they are all assigned by
     * then.
     */
    override val config by lazy {
        ChallengeActivityConfigModel(
            socketRoom = ChallengeActivityConfigModel.SocketRoomModel(
                ackOnEnter = onEnterRoomAck<DashboardRoomModel>(),
                ackOnExit = onExitRoomAck,
                room = "room-challenge-dashboard"
            ),
            socketData = mapOf(
                "challenge-img-changed" to onImgChanged,
                "challenge-hasFantasy-changed" to onHasFantasyChanged,
                "champion-added" to onChampionAdded,
                "champion-changed" to onChampionChanged,
                "champion-deleted" to onChampionDeleted,
                "challenge-liveMatches-changed" to onLiveMatchesChanged,
                "challenge-liveGrids-changed" to onLiveGridsChanged,
                "challenge-latestMatches-changed" to onLatestMatchesChanged,
                "challenge-latestGrids-changed" to onLatestGridsChanged,
                "challenge-upcomingMatches-changed" to onUpcomingMatchesChanged,
                "challenge-upcomingGrids-changed" to onUpcomingGridsChanged,
                "challenge-latestTransfers-changed" to onLatestTransfersChanged,
                "challenge-latestNews-changed" to onLatestNewsChanged,
                "challenge-tips-changed" to onTipsChanged,
                "competitor-added" to onCompetitorAdded,
                "competitor-changed" to onCompetitorChanged,
                "competitor-deleted" to onCompetitorDeleted,
                "player-added" to onPlayerAdded,
                "player-changed" to onPlayerChanged,
                "player-deleted" to onPlayerDeleted,
                "location-added" to onLocationAdded,
                "location-changed" to onLocationChanged,
                "location-deleted" to onLocationDeleted
            ),
            tabOpen = R.id.menu_dashboard,
            initData = true,
            type = "challenge"
        )
    }
    /**
     * The outer keys use the same section names passed to updateMatchRecycler and
     * updateGridRecycler. Each inner map starts empty.
     */
    private val timerHelpers = hashMapOf(
        "liveMatches" to hashMapOf<String, ChallengeTimerHelper>(),
        "liveGrids" to hashMapOf<String, ChallengeTimerHelper>()
    )

    /**
     * Registering as a property initializer runs during construction, which satisfies the rule
     * that result launchers are registered before the activity is started.
     */
    private val imageResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val data = it.data
            when (it.resultCode) {
                Activity.RESULT_OK -> try {
                    // With no returned Uri, the !! throws inside the try. That path ends in the
                    // generic toast below rather than crashing.
                    val fileUri: Uri = data?.data!!
                    val img: String? = FileUtils.getImageUriAsBase64(fileUri)
                    // A failed base64 conversion returns quietly, with no toast and nothing
                    // emitted.
                    if (img == null)
                        return@registerForActivityResult
                    emitAction(this, "set-challenge-img", hashMapOf("img" to img))
                }catch(e: Exception) {
                    CrashlyticsUtils.logException(e)
                    Toast.makeText(this,
                        getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
                }

                // This code shows the picker's own error text if it has one, otherwise the generic
                // message. Any other result code, including a cancel, does nothing.
                64 -> {
                    Toast.makeText(this, ImagePicker.getError(data)
                        ?: getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
                }
            }
        }
    private val shareResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Runs on every return from the share screen, whatever the result code, so a cancelled
            // share still reaches the review prompt.
            UserSingleton.askForReview(this)
        }

    private val onImgChanged = Emitter.Listener { args ->
        var fragment: Fragment? = null
        // Socket listeners are called off the main thread. Every handler posts its work here so
        // that roomObject and the adapters are only touched on the UI thread.
        runOnUiThread {
            // Events that arrive while no room object is held are dropped, not queued. The same
            // applies in every handler below.
            if(hasRoomObject()) {
                roomObject!!.setImg(SocketUtils.getResponseString("img", args))
                if(headerAdapter != null)
                    // Only page 0 of the header pager is looked up. The new image is stored in
                    // roomObject even when that page is missing or is another fragment type.
                    fragment = headerAdapter!!.fetchFragmentByPosition(binding.vpHeader, 0)
                if(fragment != null && fragment is ChallengeDashboardTabInfoFragment)
                    (fragment as ChallengeDashboardTabInfoFragment).updateImg()
            }
        }
    }
    private val onHasFantasyChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val hasFantasy = SocketUtils.getResponseBoolean("hasFantasy", args)
                // A missing or non-boolean value leaves the flag and the menu unchanged.
                if(hasFantasy != null) {
                    roomObject!!.setHasFantasy(hasFantasy)
                    updateMenu()
                }
            }
        }
    }
    private val onChampionAdded = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("champions", args)
                // The payload must be a JSON object keyed by champion id. Any other shape, or a
                // parse failure (logged), yields null and the event changes nothing.
                val champions: Map<String, ChampionBaseModel>? = if(responseParam is JSONObject) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, ChampionBaseModel>>(
                            Types.newParameterizedType(
                                Map::class.java,
                                String::class.java,
                                ChampionBaseModel::class.java
                            )
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                // Additions are merged and the champion list redrawn once for the whole batch.
                if(champions != null) {
                    roomObject!!.addChampions(champions)
                    updateChampions()
                }
            }
        }
    }
    private val onChampionChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val champions = SocketUtils.getResponseMap("champions", args)
                if(champions != null) {
                    champions.forEach {
                        // Only maps keyed by strings are passed on, anything else becomes null
                        val keys = it.value
                            ?.let { value -> value as? Map<*, *> }
                            ?.takeIf { map -> map.keys.all { key -> key is String } }
                        // Generics are erased, so this cast checks nothing at runtime. The key
                        // filter above is the only check made. For example, {"c1": {"name": "x"},
                        // "c2": 5} passes the inner map for "c1" and null for "c2".
                        @Suppress("UNCHECKED_CAST") roomObject!!.updateChampion(
                            it.key,
                            keys as Map<String, Map<String, *>>?
                        )
                    }
                    // The list is redrawn once after every entry is applied, not once per entry.
                    updateChampions()
                }
            }
        }
    }
    private val onChampionDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("champions", args)
                // Ids are taken from a JSON array and converted with toString. A mixed array like
                // ["a", 7] gives "a" and "7". A non-array payload removes nothing.
                val championIds: List<String>? = if(responseParam is JSONArray)
                    try {
                        responseParam.asList().map { id -> id.toString() }
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(championIds != null) {
                    // Every removal is applied before a single redraw.
                    championIds.forEach { roomObject!!.removeChampion(it) }
                    updateChampions()
                }
            }
        }
    }
    private val onLiveMatchesChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("liveMatches", args)
                // Match and grid sections below replace the whole array for their section. A null
                // result (wrong shape or logged parse error) keeps the previous list.
                val matches: Array<DashboardRoomModel.MatchModel>? =
                    if(responseParam is JSONArray) try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(
                                Array<DashboardRoomModel.MatchModel>::class.java
                            )
                            .fromJson(responseParam.toString())
                    }catch(e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(matches != null) {
                    roomObject!!.setLiveMatches(matches)
                    // The string names which section to redraw and must match the event's payload
                    // key.
                    updateMatchRecycler("liveMatches")
                }
            }
        }
    }
    private val onLiveGridsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("liveGrids", args)
                // This follows the same shape and failure rules as the match handlers, but redraws
                // a grid section instead.
                val grids: Array<DashboardRoomModel.GridModel>? = if(responseParam is JSONArray) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(
                            Array<DashboardRoomModel.GridModel>::class.java
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(grids != null) {
                    roomObject!!.setLiveGrids(grids)
                    updateGridRecycler("liveGrids")
                }
            }
        }
    }
    private val onLatestMatchesChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("latestMatches", args)
                val matches: Array<DashboardRoomModel.MatchModel>? =
                    if(responseParam is JSONArray) try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(
                                Array<DashboardRoomModel.MatchModel>::class.java
                            )
                            .fromJson(responseParam.toString())
                    }catch(e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(matches != null) {
                    roomObject!!.setLatestMatches(matches)
                    updateMatchRecycler("latestMatches")
                }
            }
        }
    }
    private val onLatestGridsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("latestGrids", args)
                val grids: Array<DashboardRoomModel.GridModel>? = if(responseParam is JSONArray) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(
                            Array<DashboardRoomModel.GridModel>::class.java
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(grids != null) {
                    roomObject!!.setLatestGrids(grids)
                    updateGridRecycler("latestGrids")
                }
            }
        }
    }
    private val onUpcomingMatchesChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("upcomingMatches", args)
                val matches: Array<DashboardRoomModel.MatchModel>? =
                    if(responseParam is JSONArray) try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(
                                Array<DashboardRoomModel.MatchModel>::class.java
                            )
                            .fromJson(responseParam.toString())
                    }catch(e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(matches != null) {
                    roomObject!!.setUpcomingMatches(matches)
                    updateMatchRecycler("upcomingMatches")
                }
            }
        }
    }
    private val onUpcomingGridsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("upcomingGrids", args)
                val grids: Array<DashboardRoomModel.GridModel>? = if(responseParam is JSONArray) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(
                            Array<DashboardRoomModel.GridModel>::class.java
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(grids != null) {
                    roomObject!!.setUpcomingGrids(grids)
                    updateGridRecycler("upcomingGrids")
                }
            }
        }
    }
    private val onLatestTransfersChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("latestTransfers", args)
                // Unlike the match and grid handlers, a missing or unparsable payload is still
                // passed on as null and the list is redrawn anyway.
                roomObject!!.setLatestTransfers(if(responseParam is JSONArray) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(
                            Array<TransferBaseModel>::class.java
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null)
                updateLatestTransfers()
            }
        }
    }
    private val onLatestNewsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("latestNews", args)
                // Null is passed through here too, as with transfers.
                roomObject!!.setLatestNews(if(responseParam is JSONArray) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(
                            Array<NewsBaseModel>::class.java
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null)
                updateLatestNews()
            }
        }
    }
    private val onTipsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("tips", args)
                // Tips arrive as an object keyed by id, and null is passed through as with news.
                // The warning list is what shows them.
                roomObject!!.setTips(if(responseParam is JSONObject) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, DashboardRoomModel.ChallengeTipModel>>(
                            Types.newParameterizedType(
                                Map::class.java,
                                String::class.java,
                                DashboardRoomModel.ChallengeTipModel::class.java
                            )
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null)
                updateWarnings()
            }
        }
    }
    private val onCompetitorAdded = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("competitors", args)
                // Competitors are keyed by id, and a non-object payload or a logged parse failure
                // leaves the room unchanged.
                val competitors: Map<String, ChampionBaseModel.CompetitorModel>? = if(responseParam is JSONObject) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, ChampionBaseModel.CompetitorModel>>(Types.newParameterizedType(
                            Map::class.java, String::class.java, ChampionBaseModel.CompetitorModel::class.java
                        ))
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(competitors != null) {
                    roomObject!!.addCompetitors(competitors)
                    // Additions and removals pass false here, while edits below pass true.
                    updateCompetitors(false)
                }
            }
        }
    }
    private val onCompetitorChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val competitors = SocketUtils.getResponseMap("competitors", args)
                if(competitors != null) {
                    competitors.forEach {
                        // This applies the same key filter and null fallback as champion-changed:
                        // a value that is not a string-keyed map reaches updateCompetitor as null.
                        val keys = it.value
                            ?.let { value -> value as? Map<*, *> }
                            ?.takeIf { map -> map.keys.all { key -> key is String } }
                        @Suppress("UNCHECKED_CAST") roomObject!!.updateCompetitor(
                            it.key,
                            keys as Map<String, Map<String, *>>?
                        )
                    }
                    updateCompetitors(true)
                }
            }
        }
    }
    private val onCompetitorDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("competitors", args)
                val competitorIds: List<String>? = if(responseParam is JSONArray)
                    try {
                        // Elements are converted with toString, so numeric ids become their
                        // decimal text.
                        responseParam.asList().map { competitorId -> competitorId.toString() }
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(competitorIds != null) {
                    competitorIds.forEach { roomObject!!.removeCompetitor(it) }
                    updateCompetitors(false)
                }
            }
        }
    }
    private val onPlayerAdded = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("players", args)
                // Players follow the competitor rules: an object keyed by id, otherwise nothing
                // changes.
                val players: Map<String, ChampionBaseModel.PlayerModel>? = if(responseParam is JSONObject) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, ChampionBaseModel.PlayerModel>>(Types.newParameterizedType(
                            Map::class.java, String::class.java, ChampionBaseModel.PlayerModel::class.java
                        ))
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(players != null) {
                    roomObject!!.addPlayers(players)
                    // As with competitors, additions and removals pass false and edits pass true.
                    updatePlayers(false)
                }
            }
        }
    }
    private val onPlayerChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val players = SocketUtils.getResponseMap("players", args)
                if(players != null) {
                    players.forEach {
                        // This applies the same key filter and null fallback as champion-changed.
                        val keys = it.value
                            ?.let { value -> value as? Map<*, *> }
                            ?.takeIf { map -> map.keys.all { key -> key is String } }
                        @Suppress("UNCHECKED_CAST") roomObject!!.updatePlayer(
                            it.key,
                            keys as Map<String, Map<String, *>>?
                        )
                    }
                    updatePlayers(true)
                }
            }
        }
    }
    private val onPlayerDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("players", args)
                val playerIds: List<String>? = if(responseParam is JSONArray)
                    try {
                        responseParam.asList().map { playerId -> playerId.toString() }
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(playerIds != null) {
                    playerIds.forEach { roomObject!!.removePlayer(it) }
                    updatePlayers(false)
                }
            }
        }
    }
    private val onLocationAdded = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("locations", args)
                // Locations follow the same object-keyed-by-id rule as the other additions.
                val locations: Map<String, LocationBaseModel>? = if(responseParam is JSONObject) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, LocationBaseModel>>(Types.newParameterizedType(
                            Map::class.java, String::class.java, LocationBaseModel::class.java
                        ))
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(locations != null) {
                    roomObject!!.addLocations(locations)
                    // Unlike competitors and players, location additions pass true here. Only
                    // removals pass false.
                    updateLocations(true)
                }
            }
        }
    }
    private val onLocationChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val locations = SocketUtils.getResponseMap("locations", args)
                if(locations != null) {
                    locations.forEach {
                        // This applies the same key filter and null fallback as champion-changed.
                        val keys = it.value
                            ?.let { value -> value as? Map<*, *> }
                            ?.takeIf { map -> map.keys.all { key -> key is String } }
                        @Suppress("UNCHECKED_CAST") roomObject!!.updateLocation(
                            it.key,
                            keys as Map<String, Map<String, *>>?
                        )
                    }
                    updateLocations(true)
                }
            }
        }
    }
    private val onLocationDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("locations", args)
                val locationIds: List<String>? = if(responseParam is JSONArray)
                    try {
                        responseParam.asList().map { locationId -> locationId.toString() }
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(locationIds != null) {
                    // Every id is removed before a single redraw, which passes false.
                    locationIds.forEach { roomObject!!.removeLocation(it) }
                    updateLocations(false)
                }
            }
        }
    }

}
