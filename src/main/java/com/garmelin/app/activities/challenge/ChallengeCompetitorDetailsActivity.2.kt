package com.garmelin.app.activities.challenge

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorResultModel
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FileUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChallengeCompetitorDetailsActivity : ChallengeActivity<CompetitorDetailsRoomModel>(),
    View.OnClickListener, TabLayout.OnTabSelectedListener,
    CompetitorResultAdapter.CompetitorResultListener, PlayerAdapter.PlayerListener,
    CompetitorStatisticAdapter.CompetitorStatisticListener {

    /**
     * Must be assigned before config is first read. It is the socket room id, and the image upload
     * sends it as competitorId.
     */
    lateinit var compId: String

    private val imageResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val resultCode = result.resultCode
            val data = result.data

            if (resultCode == Activity.RESULT_OK) {
                val fileUri: Uri? = data?.data

                try {
                    // A result with no Uri makes the !! throw. The catch below turns that into the
                    // generic error toast instead of a crash. A null encoding sends nothing and
                    // shows nothing.
                    val img = FileUtils.getImageUriAsBase64(fileUri!!)
                    if (img != null) {
                        val json = HashMap<String, Any>()
                        json["competitorId"] = compId
                        json["img"] = img

                        emitAction(this, "set-competitor-img", json)
                    }
                } catch (e: Exception) {
                    CrashlyticsUtils.logException(e)
                    Toast.makeText(this, getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
                }
            } else if (resultCode == 64) {
                // Error result from the image picker
                Toast.makeText(this, ImagePicker.getError(data) ?: getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
            }
        }

    /**
     * Null until the player list is built, so handlers reach it only through ?. calls.
     */
    private var playerAdapter: PlayerAdapter? = null

    override var roomObject: CompetitorDetailsRoomModel? = null

    /**
     * Lazy because the room id is compId, which is lateinit. The first read of config must come
     * after compId is assigned, or it throws UninitializedPropertyAccessException.
     */
    override val config: ChallengeActivityConfigModel by lazy {
        ChallengeActivityConfigModel(
            ChallengeActivityConfigModel.SocketRoomModel(
                onEnterRoomAck(this, this),
                onExitRoomAck,
                "room-challenge-competitor-details",
                compId
            ), mapOf<String, Emitter.Listener>(
                Pair("competitor-name-changed", onNameChanged),
                Pair("competitor-acronym-changed", onAcronymChanged),
                Pair("competitor-img-changed", onImgChanged),
                Pair("competitor-location-changed", onLocationChanged),
                Pair("competitor-results-changed", onResultsChanged),
                Pair("competitor-stats-changed", onStatsChanged),

                Pair("competitor-added", onCompetitorAdded),
                Pair("competitor-changed", onCompetitorChanged),
                Pair("competitor-deleted", onCompetitorDeleted),

                Pair("stage-added", onStageAdded),
                Pair("stage-changed", onStageChanged),
                Pair("stage-deleted", onStageDeleted),

                Pair("match-added", onMatchAdded),
                Pair("match-changed", onMatchChanged),
                Pair("match-deleted", onMatchDeleted),

                Pair("grid-added", onGridAdded),
                Pair("grid-changed", onGridChanged),
                Pair("grid-deleted", onGridDeleted),

                Pair("player-added", onPlayerAdded),
                Pair("player-changed", onPlayerChanged),
                Pair("player-deleted", onPlayerDeleted),

                Pair("competitor-was-removed", onEntityRemoved)
            ), R.id.menu_competitors, false
        )
    }

    /**
     * Back first clears an active player selection. Only when nothing is selected, or no room is
     * loaded, does it fall through to backAction.
     */
    private var onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (selectedPlayers.size > 0 && hasRoomObject()) {
                clearSelection()
            } else {
                backAction()
            }
        }
    }

    //TABS
    private val tabContents = ArrayList<String>()

    //SELECT
    private var isAscMap = HashMap<String, Boolean>()
    /**
     * Ids of the players selected in the player list. Back press empties it and player deletions
     * remove from it.
     */
    private val selectedPlayers = ArrayList<String>()
    private var scrollToPlayerId: String? = null

    private val onNameChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            // Events that arrive before the room object exists are dropped. Every handler below
            // guards the same way, and since the check and the !! run in the same UI-thread block,
            // the !! holds.
            if (hasRoomObject()) {
                val name = SocketUtils.getResponseString("name", passedArgs)
                if (name != null) {
                    roomObject!!.setName(name)
                    updateName()
                }
            }
        }
    }

    private val onAcronymChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val acronym = SocketUtils.getResponseString("acronym", passedArgs)
                if (acronym != null) {
                    roomObject!!.setAcronym(acronym)
                    updateAcronym()
                }
            }
        }
    }

    private val onImgChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                // A missing img is stored as null, which clears the image.
                roomObject!!.setImg(SocketUtils.getResponseString("img", passedArgs))
                updateImg()
            }
        }
    }

    private val onLocationChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("location", passedArgs) as? JSONObject
                var data: LocationBaseModel? = null

                if (jsonArray != null) {
                    try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(LocationBaseModel::class.java)

                        data = adapter.fromJson(jsonArray.toString())
                    } catch (ex: JsonDataException) {
                        Utils.printLine(ex)
                        CrashlyticsUtils.logException(ex)
                    }
                }

                // A missing or unparsable location is stored as null and clears the shown
                // location.
                roomObject!!.setLocation(data)
                updateLocation()
            }
        }
    }

    private val onResultsChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("results", passedArgs) as? JSONObject
                var data: CompetitorDetailsRoomModel.CompResultsModel? = null

                if (jsonArray != null) {
                    try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(CompetitorDetailsRoomModel.CompResultsModel::class.java)

                        data = adapter.fromJson(jsonArray.toString())
                    } catch (ex: JsonDataException) {
                        Utils.printLine(ex)
                        CrashlyticsUtils.logException(ex)
                    }
                }

                // Unlike location and stats, a missing or unparsable payload keeps the previous
                // results.
                if (data != null) {
                    roomObject!!.setResults(data)
                    updatePerformance()
                }
            }
        }
    }

    private val onStatsChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("stats", passedArgs) as? JSONObject
                var data: Map<String, Float>? = null

                if (jsonArray != null) {
                    try {
                        // Float::class.javaObjectType gives the boxed Float that map values need.
                        // Float::class.java is the primitive float and cannot be a type argument.
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter<Map<String, Float>>(
                                Types.newParameterizedType(
                                    MutableMap::class.java,
                                    String::class.java,
                                    Float::class.javaObjectType
                                )
                            )

                        data = adapter.fromJson(jsonArray.toString())
                    } catch (ex: JsonDataException) {
                        CrashlyticsUtils.logException(ex)
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                // As with location, a missing or unparsable payload sets stats to null.
                roomObject!!.setStats(data)
                updateStatistics()
            }
        }
    }

    private val onCompetitorAdded = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("competitors", passedArgs) as? JSONObject
                var data: Map<String, CompetitorDetailsRoomModel.CompetitorModel>? = null

                if (jsonArray != null) {
                    try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter<Map<String, CompetitorDetailsRoomModel.CompetitorModel>>(
                                Types.newParameterizedType(
                                    MutableMap::class.java,
                                    String::class.java,
                                    CompetitorDetailsRoomModel.CompetitorModel::class.java
                                )
                            )

                        data = adapter.fromJson(jsonArray.toString())
                    } catch (ex: JsonDataException) {
                        CrashlyticsUtils.logException(ex)
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                // A missing or unparsable payload changes nothing and triggers no refresh.
                if (data != null) {
                    roomObject!!.addCompetitors(data)
                    updateComps(false)
                }
            }
        }
    }

    private val onCompetitorChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val list = SocketUtils.getResponseMap("competitors", passedArgs)

                if (list != null) {
                    // Each entry is passed as its key and value. A value that is not a map, or has
                    // any non-string key, reaches updateCompetitor as null.
                    list.forEach { (key, value) ->
                        // Only pass maps whose keys are all strings
                        roomObject!!.updateCompetitor(
                            key,
                            (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as Map<String, Any?>?
                        )
                    }

                    updateComps(true)
                }
            }
        }
    }

    private val onCompetitorDeleted = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("competitors", passedArgs) as? JSONArray
                var data: List<String>? = null

                if (jsonArray != null) {
                    try {
                        // Each element is turned into a string, so numeric ids arrive as their
                        // text form.
                        data = jsonArray.asList().map { it.toString() }
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                // A missing array refreshes nothing. An empty array still refreshes the list.
                if (data != null) {
                    data.forEach { item ->
                        roomObject!!.removeCompetitor(item)
                    }

                    updateComps(false)
                }
            }
        }
    }

    private val onStageAdded = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("stages", passedArgs) as? JSONObject
                var data: Map<String, StageBaseModel>? = null

                if (jsonArray != null) {
                    try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter<Map<String, StageBaseModel>>(
                                Types.newParameterizedType(
                                    MutableMap::class.java,
                                    String::class.java,
                                    StageBaseModel::class.java
                                )
                            )

                        data = adapter.fromJson(jsonArray.toString())
                    } catch (ex: JsonDataException) {
                        CrashlyticsUtils.logException(ex)
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                if (data != null) {
                    roomObject!!.addStages(data)
                }
            }
        }
    }

    private val onStageChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val list = SocketUtils.getResponseMap("stages", passedArgs)

                if (list != null) {
                    list.forEach { (key, value) ->
                        // Only pass maps whose keys are all strings
                        roomObject!!.updateStage(
                            key,
                            (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as Map<String, Any?>?
                        )
                    }

                    updateLatestResults()
                    updateSchedule()
                }
            }
        }
    }

    private val onStageDeleted = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("stages", passedArgs) as? JSONArray
                var data: List<String>? = null

                if (jsonArray != null) {
                    try {
                        data = jsonArray.asList().map { it.toString() }
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                if (data != null) {
                    data.forEach { item ->
                        roomObject!!.removeStage(item)
                    }
                }
            }
        }
    }

    private val onMatchAdded = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("matches", passedArgs) as? JSONObject
                var data: Map<String, CompetitorDetailsRoomModel.MatchModel>? = null

                if (jsonArray != null) {
                    try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter<Map<String, CompetitorDetailsRoomModel.MatchModel>>(
                                Types.newParameterizedType(
                                    MutableMap::class.java,
                                    String::class.java,
                                    CompetitorDetailsRoomModel.MatchModel::class.java
                                )
                            )

                        data = adapter.fromJson(jsonArray.toString())
                    } catch (ex: JsonDataException) {
                        CrashlyticsUtils.logException(ex)
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                if (data != null) {
                    roomObject!!.addMatches(data)
                    updateMatches(false)
                    updateTabs()
                }
            }
        }
    }

    private val onMatchChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val list = SocketUtils.getResponseMap("matches", passedArgs)

                if (list != null) {
                    list.forEach { (key, value) ->
                        // Only pass maps whose keys are all strings
                        roomObject!!.updateMatch(
                            key,
                            (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as Map<String, Any?>?
                        )
                    }

                    // The flag is true only when the changed set contains the current best or
                    // worst match id. The grid handler applies the same rule to bestGrid and
                    // worstGrid.
                    updateMatches(
                        (roomObject!!.results.bestMatch != null
                                && list.containsKey(roomObject!!.results.bestMatch))
                                || (
                                roomObject!!.results.worstMatch != null
                                        && list.containsKey(roomObject!!.results.worstMatch)
                                )
                    )
                    updateTabs()
                }
            }
        }
    }

    private val onMatchDeleted = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("matches", passedArgs) as? JSONArray
                var data: List<String>? = null

                if (jsonArray != null) {
                    try {
                        data = jsonArray.asList().map { it.toString() }
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                if (data != null) {
                    data.forEach { item ->
                        roomObject!!.removeMatch(item)
                    }

                    updateMatches(false)
                    updateTabs()
                }
            }
        }
    }

    private val onGridAdded = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("grids", passedArgs) as? JSONObject
                var data: Map<String, CompetitorResultModel.GridModel>? = null

                if (jsonArray != null) {
                    try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter<Map<String, CompetitorResultModel.GridModel>>(
                                Types.newParameterizedType(
                                    MutableMap::class.java,
                                    String::class.java,
                                    CompetitorResultModel.GridModel::class.java
                                )
                            )

                        data = adapter.fromJson(jsonArray.toString())
                    } catch (ex: JsonDataException) {
                        CrashlyticsUtils.logException(ex)
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                if (data != null) {
                    roomObject!!.addGrids(data)
                    updateGrids(false)
                    updateTabs()
                }
            }
        }
    }

    private val onGridChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val list = SocketUtils.getResponseMap("grids", passedArgs)

                if (list != null) {
                    list.forEach { (key, value) ->
                        // Only pass maps whose keys are all strings
                        roomObject!!.updateGrid(
                            key,
                            (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as Map<String, Any?>?
                        )
                    }

                    // Same rule as for matches: true only if a changed grid is the current best or
                    // worst grid.
                    updateGrids(
                        (roomObject!!.results.bestGrid != null
                                && list.containsKey(roomObject!!.results.bestGrid))
                                || (
                                roomObject!!.results.worstGrid != null
                                        && list.containsKey(roomObject!!.results.worstGrid)
                                )
                    )
                    updateTabs()
                }
            }
        }
    }

    private val onGridDeleted = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("grids", passedArgs) as? JSONArray
                var data: List<String>? = null

                if (jsonArray != null) {
                    try {
                        data = jsonArray.asList().map { it.toString() }
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                if (data != null) {
                    data.forEach { item ->
                        roomObject!!.removeGrid(item)
                    }

                    updateGrids(false)
                    updateTabs()
                }
            }
        }
    }

    private val onPlayerAdded = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("players", passedArgs) as? JSONObject
                var data: Map<String, CompetitorDetailsRoomModel.PlayerModel>? = null

                if (jsonArray != null) {
                    try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter<Map<String, CompetitorDetailsRoomModel.PlayerModel>>(
                                Types.newParameterizedType(
                                    MutableMap::class.java,
                                    String::class.java,
                                    CompetitorDetailsRoomModel.PlayerModel::class.java
                                )
                            )

                        data = adapter.fromJson(jsonArray.toString())
                    } catch (ex: JsonDataException) {
                        CrashlyticsUtils.logException(ex)
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                if (data != null) {
                    roomObject!!.addPlayers(data)
                    updatePlayers(false)
                }
            }
        }
    }

    private val onPlayerChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val list = SocketUtils.getResponseMap("players", passedArgs)

                if (list != null) {
                    // As with competitors, a value that is not a string-keyed map is passed as
                    // null.
                    list.forEach { (key, value) ->
                        // Only pass maps whose keys are all strings
                        roomObject!!.updatePlayer(
                            key,
                            (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as Map<String, Any?>?
                        )
                    }

                    updatePlayers(true)
                }
            }
        }
    }

    private val onPlayerDeleted = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val jsonArray = SocketUtils.getResponseParam("players", passedArgs) as? JSONArray
                var data: List<String>? = null

                if (jsonArray != null) {
                    try {
                        data = jsonArray.asList().map { it.toString() }
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

                // Each id leaves the selection before the model, so the selection never keeps a
                // deleted player.
                if (data != null) {
                    data.forEach { item ->
                        selectedPlayers.remove(item)
                        roomObject!!.removePlayer(item)
                    }

                    // The adapter gets a copy, so later changes to selectedPlayers do not reach it
                    // until it is set again.
                    playerAdapter?.setSelectedItems(ArrayList(selectedPlayers))
                    // The selection may have shrunk, so the menu is refreshed after it.
                    updateMenuOptions()
                    updatePlayers(true)
                }
            }
        }
    }

    private val onTransferPlayersAck: Ack = Ack { args ->
        runOnUiThread {
            // Success means at least one ack argument is Boolean true. Any other payload,
            // including no arguments, takes the failure path.
            if (args.any { success -> success is Boolean && success }) {
                // The count is the selection size when the ack is handled, not when the transfer
                // was sent.
                Toast.makeText(this, resources.getQuantityString(R.plurals.toast_players_transfered, selectedPlayers.size, selectedPlayers.size), Toast.LENGTH_LONG).show()
            } else {
                // With a non-empty saved token, state is recovered and the user is asked whether
                // to retry. With none, the transfer screen opens again.
                getLastTokenAction { token ->
                    if (!token.isNullOrEmpty()) {
                        recoverStateAndOpenDialog(false) {
                            openAskContinueDialog(false) {
                                onRetryClick()
                            }
                        }
                    } else {
                        openTransferToActivity()
                    }
                }
            }
        }
    }

    private val onPlayerAddAck: Ack = Ack { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                // Keeps the new player's id so updatePlayers can scroll to it. This is null when
                // the ack carries no id.
                scrollToPlayerId = SocketUtils.getResponseString("id", args)
                updatePlayers(false)
            }
        }
    }
    
    private val onDeleteAck = Ack { args ->
        runOnUiThread {
            // Navigation happens whatever the ack carries; its arguments are never read.
            goToActivity(ChallengeCompetitorsActivity::class.java)
        }
    }

}
