package com.garmelin.app.activities.challenge

import android.view.View
import android.widget.PopupMenu
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.databinding.ActivityChallengeSeriesDetailsBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.DeciderBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.ReferenceBaseModel
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asListOfType
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.emitter.Emitter
import java.util.Calendar
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shows one series with its matches and related entities. It keeps them in step with events from
 * the series details socket room, and every change goes through roomObject before the views are
 * refreshed.
 */
class ChallengeSeriesDetailsActivity :
    ChallengeActivity<SeriesDetailsRoomModel>(),
    View.OnClickListener,
    MatchAdapter.MatchListener,
    PopupMenu.OnMenuItemClickListener {
    companion object {
        /**
         * These are keys read inside socket payloads. The event names themselves are listed in
         * config.
         */
        private const val SOCKET_KEY_NAME = "name"
        private const val SOCKET_KEY_SERIES = "series"
        private const val SOCKET_KEY_MATCH = "matches"
        private const val SOCKET_KEY_COMPETITOR = "competitors"
        private const val SOCKET_KEY_GROUP = "groups"
        private const val SOCKET_KEY_REFERENCE = "references"
        private const val SOCKET_KEY_LOCATION = "locations"
        private const val SOCKET_KEY_DISABLED = "disabled"
        private const val SOCKET_KEY_HOME_COMPETITOR = "homeCompetitor"
        private const val SOCKET_KEY_AWAY_COMPETITOR = "awayCompetitor"
        private const val SOCKET_KEY_HOME_SCORE = "homeScore"
        private const val SOCKET_KEY_AWAY_SCORE = "awayScore"
        private const val SOCKET_KEY_DECIDER = "seriesDecider"
        private const val SOCKET_KEY_FROM_HOME_REF = "fromHomeRef"
        private const val SOCKET_KEY_FROM_AWAY_REF = "fromAwayRef"
        private const val SOCKET_KEY_TO_WIN_REF = "toWinRef"
        private const val SOCKET_KEY_TO_LOSS_REF = "toLossRef"
        private const val SOCKET_KEY_FROM_HOME_REF_ID = "fromHomeRefId"
        private const val SOCKET_KEY_FROM_AWAY_REF_ID = "fromAwayRefId"
        private const val SOCKET_KEY_TO_WIN_REF_ID = "toWinRefId"
        private const val SOCKET_KEY_TO_LOSS_REF_ID = "toLossRefId"
        private const val SOCKET_KEY_WINNER_SLOT = "winnerSlot"
    }

    // <editor-fold desc="Socket Configuration">
    override val config: ChallengeActivityConfigModel by lazy {
        // Built lazily because Kotlin initialises properties in declaration order and the listener
        // properties are declared below; an eager map would capture them before they are set. The
        // first read also reads seriesId, so seriesId must already be assigned by then.
        ChallengeActivityConfigModel(
            socketRoomModel = ChallengeActivityConfigModel.SocketRoomModel(
                onEnterRoomAck = onEnterRoomAck<SeriesDetailsRoomModel>(),
                onExitRoomAck = onExitRoomAck,
                roomName = "room-challenge-series-details",
                objectId = seriesId,
            ),
            socketListeners = mapOf(
                "series-name-changed" to onNameChanged,
                "series-homeCompetitor-changed" to onHomeCompetitorChanged,
                "series-awayCompetitor-changed" to onAwayCompetitorChanged,
                "series-disabled-changed" to onDisabledChanged,
                "series-homeScore-changed" to onHomeScoreChanged,
                "series-awayScore-changed" to onAwayScoreChanged,
                "series-fromHomeRefId-changed" to onFromHomeRefIdChanged,
                "series-fromAwayRefId-changed" to onFromAwayRefIdChanged,
                "series-toWinRefId-changed" to onToWinRefIdChanged,
                "series-toLossRefId-changed" to onToLossRefIdChanged,
                "series-winnerSlot-changed" to onWinnerSlotChanged,
                "series-seriesDecider-changed" to onSeriesDeciderChanged,
                "match-added" to onMatchAdded,
                "match-changed" to onMatchChanged,
                "match-deleted" to onMatchDeleted,
                "competitor-added" to onCompetitorAdded,
                "competitor-changed" to onCompetitorChanged,
                "competitor-deleted" to onCompetitorDeleted,
                "group-added" to onGroupAdded,
                "group-changed" to onGroupChanged,
                "group-deleted" to onGroupDeleted,
                "reference-added" to onReferenceAdded,
                "reference-changed" to onReferenceChanged,
                "reference-deleted" to onReferenceDeleted,
                "location-added" to onLocationAdded,
                "location-changed" to onLocationChanged,
                "location-deleted" to onLocationDeleted,
                "series-changed" to onSeriesChanged,
                "series-was-removed" to onEntityRemoved,
            ),
            currentChallengeOptionMenuId = R.id.menu_stages,
            awaitModelFetchToFinishBeforeListening = false,
            moshiAdapter = "series_details",
        )
    }

    // </editor-fold>

    // <editor-fold desc="Actions">
    private val onNameChanged =
        Emitter.Listener {
            // Socket listeners fire off the main thread, so every model change and view update is
            // posted to the UI thread. Listening starts without waiting for the model fetch, and
            // the hasRoomObject check drops events that arrive before the room object exists.
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.name = SocketUtils.getResponseString(SOCKET_KEY_NAME, it)
                    updateName()
                }
            }
        }

    private val onHomeCompetitorChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // Both the competitor list and the header display the competitors, so both are
                    // refreshed.
                    roomObject!!.homeCompetitor = SocketUtils.getResponseString(SOCKET_KEY_HOME_COMPETITOR, it)
                    updateCompetitors(false)
                    updateHeader()
                }
            }
        }

    private val onAwayCompetitorChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.awayCompetitor = SocketUtils.getResponseString(SOCKET_KEY_AWAY_COMPETITOR, it)
                    updateCompetitors(false)
                    updateHeader()
                }
            }
        }

    private val onDisabledChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // A missing or non-boolean value leaves disabled unchanged and skips parseUI.
                    // Only a real boolean triggers the full UI rebuild.
                    SocketUtils.getResponseBoolean(SOCKET_KEY_DISABLED, it)?.let { it1 ->
                        roomObject!!.disabled = it1
                        parseUI()
                    }
                }
            }
        }

    private val onHomeScoreChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.homeScore = SocketUtils.getResponseFloat(SOCKET_KEY_HOME_SCORE, it)
                    updateScores()
                }
            }
        }

    private val onAwayScoreChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.awayScore = SocketUtils.getResponseFloat(SOCKET_KEY_AWAY_SCORE, it)
                    updateScores()
                }
            }
        }

    private val onFromHomeRefIdChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.fromHomeRefId = SocketUtils.getResponseString(SOCKET_KEY_FROM_HOME_REF_ID, it)
                    updateHeader()
                }
            }
        }

    private val onFromAwayRefIdChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.fromAwayRefId = SocketUtils.getResponseString(SOCKET_KEY_FROM_AWAY_REF_ID, it)
                    updateHeader()
                }
            }
        }

    /**
     * The value is only stored; this handler refreshes no view.
     */
    private val onToWinRefIdChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.toWinRefId = SocketUtils.getResponseString(SOCKET_KEY_TO_WIN_REF_ID, it)
                }
            }
        }

    /**
     * The value is only stored; this handler refreshes no view.
     */
    private val onToLossRefIdChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.toLossRefId = SocketUtils.getResponseString(SOCKET_KEY_TO_LOSS_REF_ID, it)
                }
            }
        }

    /**
     * The winner slot affects only the decider button, so only the button is refreshed.
     */
    private val onWinnerSlotChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.winnerSlot = SocketUtils.getResponseString(SOCKET_KEY_WINNER_SLOT, it)
                    updateDeciderButton()
                }
            }
        }

    private val onSeriesDeciderChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // If the payload is not a JSON object or fails to parse, seriesDecider becomes
                    // null. The decider views are still refreshed either way.
                    roomObject!!.seriesDecider = (SocketUtils.getResponseParam(SOCKET_KEY_DECIDER, it) as? JSONObject)?.let { json ->
                        try {
                            Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter(DeciderBaseModel::class.java)
                                .fromJson(json.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }
                    updateDecider(true)
                    updateDeciderButton()
                }
            }
        }

    private val onMatchAdded =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    (SocketUtils.getResponseParam(SOCKET_KEY_MATCH, it) as? JSONObject)?.let { json ->
                        try {
                            // The payload is an object mapping each match id to a match. Any parse
                            // failure is logged and the whole event is ignored, so neither the
                            // matches nor the views change.
                            Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter<Map<String, SeriesDetailsRoomModel.MatchModel>>(
                                    Types.newParameterizedType(
                                        Map::class.java,
                                        String::class.java,
                                        SeriesDetailsRoomModel.MatchModel::class.java,
                                    ),
                                ).fromJson(json.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { matches ->
                        roomObject!!.addMatches(matches)
                        updateMatches()
                        updateHeader()
                    }
                }
            }
        }

    private val onMatchChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // The payload maps each match id to its changed fields. A value that is not a
                    // map with string keys reaches updateMatch as null. The list is refreshed
                    // once, after every id has been applied.
                    SocketUtils.getResponseMap(SOCKET_KEY_MATCH, it)?.let { changes ->
                        changes.forEach { (key, value) ->
                            // only maps whose keys are all strings are passed on
                            roomObject!!.updateMatch(
                                key,
                                (value as? Map<*, *>)?.takeIf { map -> map.keys.all { k -> k is String } } as Map<String, Any>?,
                            )
                        }
                        updateMatches()
                    }
                }
            }
        }

    private val onMatchDeleted =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    (SocketUtils.getResponseParam(SOCKET_KEY_MATCH, it) as? JSONArray)?.let { json ->
                        try {
                            // The payload is an array of match ids. If it cannot be read as
                            // strings, nothing is removed and no view is refreshed.
                            json.asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { keys ->
                        keys.forEach { key -> roomObject!!.removeMatch(key) }
                        updateMatches()
                        updateHeader()
                    }
                }
            }
        }

    private val onCompetitorAdded =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    (SocketUtils.getResponseParam(SOCKET_KEY_COMPETITOR, it) as? JSONObject)?.let { json ->
                        try {
                            // The payload is an object mapping each competitor id to a competitor.
                            // On a parse failure the event is logged and dropped.
                            Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter<Map<String, SeriesDetailsRoomModel.CompetitorModel>>(
                                    Types.newParameterizedType(
                                        Map::class.java,
                                        String::class.java,
                                        SeriesDetailsRoomModel.CompetitorModel::class.java,
                                    ),
                                ).fromJson(json.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { competitors ->
                        roomObject!!.addCompetitors(competitors)
                        updateCompetitors(false)
                    }
                }
            }
        }

    private val onCompetitorChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // The competitor list and the header are refreshed once, after every changed
                    // competitor has been applied.
                    SocketUtils.getResponseMap(SOCKET_KEY_COMPETITOR, it)?.let { changes ->
                        changes.forEach { (key, value) ->
                            roomObject!!.updateCompetitor(
                                key,
                                (value as? Map<*, *>)?.takeIf { map -> map.keys.all { k -> k is String } } as Map<String, Any>?,
                            )
                        }
                        updateCompetitors(true)
                        updateHeader()
                    }
                }
            }
        }

    private val onCompetitorDeleted =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    (SocketUtils.getResponseParam(SOCKET_KEY_COMPETITOR, it) as? JSONArray)?.let { json ->
                        try {
                            // The payload is an array of competitor ids. If it cannot be read as
                            // strings, nothing is removed.
                            json.asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { keys ->
                        keys.forEach { key -> roomObject!!.removeCompetitor(key) }
                        updateCompetitors(false)
                    }
                }
            }
        }

    /**
     * Group events only update the stored groups; no view is refreshed by this handler or the two
     * below.
     */
    private val onGroupAdded =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    (SocketUtils.getResponseParam(SOCKET_KEY_GROUP, it) as? JSONObject)?.let { json ->
                        try {
                            Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter<Map<String, SeriesDetailsRoomModel.GroupModel>>(
                                    Types.newParameterizedType(
                                        Map::class.java,
                                        String::class.java,
                                        SeriesDetailsRoomModel.GroupModel::class.java,
                                    ),
                                ).fromJson(json.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { groups ->
                        roomObject!!.addGroups(groups)
                    }
                }
            }
        }

    private val onGroupChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    SocketUtils.getResponseMap(SOCKET_KEY_GROUP, it)?.forEach { (key, value) ->
                        roomObject!!.updateGroup(
                            key,
                            (value as? Map<*, *>)?.takeIf { map -> map.keys.all { k -> k is String } } as Map<String, Any>?,
                        )
                    }
                }
            }
        }

    private val onGroupDeleted =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    (SocketUtils.getResponseParam(SOCKET_KEY_GROUP, it) as? JSONArray)?.let { json ->
                        try {
                            json.asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { keys ->
                        keys.forEach { key -> roomObject!!.removeGroup(key) }
                    }
                }
            }
        }

    private val onReferenceAdded =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    (SocketUtils.getResponseParam(SOCKET_KEY_REFERENCE, it) as? JSONObject)?.let { json ->
                        try {
                            // The payload is an object mapping each reference id to a reference.
                            // Only a successful parse updates the header.
                            Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter<Map<String, ReferenceBaseModel>>(
                                    Types.newParameterizedType(
                                        Map::class.java,
                                        String::class.java,
                                        ReferenceBaseModel::class.java,
                                    ),
                                ).fromJson(json.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { references ->
                        roomObject!!.addReference(references)
                        updateHeader()
                    }
                }
            }
        }

    private val onReferenceChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // The header is refreshed once, after all changed references have been
                    // applied.
                    SocketUtils.getResponseMap(SOCKET_KEY_REFERENCE, it)?.let { changes ->
                        changes.forEach { (key, value) ->
                            roomObject!!.updateReference(
                                key,
                                (value as? Map<*, *>)?.takeIf { map -> map.keys.all { k -> k is String } } as Map<String, Any>?,
                            )
                        }
                        updateHeader()
                    }
                }
            }
        }

    private val onReferenceDeleted =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    (SocketUtils.getResponseParam(SOCKET_KEY_REFERENCE, it) as? JSONArray)?.let { json ->
                        try {
                            // The payload is an array of reference ids. Removal changes only the
                            // stored references here.
                            json.asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { keys ->
                        keys.forEach { key -> roomObject!!.removeReference(key) }
                    }
                }
            }
        }

    private val onLocationAdded =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    (SocketUtils.getResponseParam(SOCKET_KEY_LOCATION, it) as? JSONObject)?.let { json ->
                        try {
                            // The payload is an object mapping each location id to a location. On
                            // a parse failure the event is logged and dropped.
                            Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter<Map<String, LocationBaseModel>>(
                                    Types.newParameterizedType(
                                        Map::class.java,
                                        String::class.java,
                                        LocationBaseModel::class.java,
                                    ),
                                ).fromJson(json.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { locations ->
                        roomObject!!.addLocations(locations)
                        updateLocations(true)
                    }
                }
            }
        }

    private val onLocationChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    SocketUtils.getResponseMap(SOCKET_KEY_LOCATION, it)?.let { changes ->
                        changes.forEach { (key, value) ->
                            roomObject!!.updateLocation(
                                key,
                                (value as? Map<*, *>)?.takeIf { map -> map.keys.all { k -> k is String } } as Map<String, Any>?,
                            )
                        }
                        updateLocations(true)
                    }
                }
            }
        }

    private val onLocationDeleted =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    (SocketUtils.getResponseParam(SOCKET_KEY_LOCATION, it) as? JSONArray)?.let { json ->
                        try {
                            // The payload is an array of location ids. If it cannot be read as
                            // strings, nothing is removed.
                            json.asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { keys ->
                        keys.forEach { key -> roomObject!!.removeLocation(key) }
                        updateLocations(false)
                    }
                }
            }
        }

    /**
     * Handles a combined series update. Fields in the series map are applied first. After that,
     * each top-level key is applied only if the payload carries it, and each affected view is
     * refreshed at most once.
     */
    private val onSeriesChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    SocketUtils.getResponseMap(SOCKET_KEY_SERIES, it)?.forEach { (key, value) ->
                        roomObject!!.updateSeries(
                            key,
                            (value as? Map<*, *>)?.takeIf { map -> map.keys.all { k -> k is String } } as Map<String, Any>?,
                        )
                    }
                    var requestUpdateCompetitors = false
                    // The home and away competitor changes share one refresh. This flag defers the
                    // home refresh, so a payload carrying both competitors calls updateCompetitors
                    // and updateHeader once instead of twice.
                    if (SocketUtils.responseHasParam(SOCKET_KEY_HOME_COMPETITOR, it)) {
                        roomObject!!.homeCompetitor = SocketUtils.getResponseString(SOCKET_KEY_HOME_COMPETITOR, it)
                        requestUpdateCompetitors = true
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_AWAY_COMPETITOR, it)) {
                        roomObject!!.awayCompetitor = SocketUtils.getResponseString(SOCKET_KEY_AWAY_COMPETITOR, it)
                        updateCompetitors(false)
                        updateHeader()
                    } else if (requestUpdateCompetitors) {
                        updateCompetitors(false)
                        updateHeader()
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_DISABLED, it)) {
                        SocketUtils.getResponseBoolean(SOCKET_KEY_DISABLED, it)?.let { it1 ->
                            roomObject!!.disabled = it1
                            parseUI()
                        }
                    }
                    // Collects the from-reference changes so the header is refreshed once, after
                    // both have been applied.
                    var headerRequiresPatching = false
                    var updateScores = false
                    // For example, {homeScore: 2, awayScore: 1} sets both scores and refreshes
                    // once in the awayScore branch. {homeScore: 2} alone refreshes through the
                    // else branch.
                    if (SocketUtils.responseHasParam(SOCKET_KEY_HOME_SCORE, it)) {
                        roomObject!!.homeScore = SocketUtils.getResponseFloat(SOCKET_KEY_HOME_SCORE, it)
                        updateScores = true
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_AWAY_SCORE, it)) {
                        roomObject!!.awayScore = SocketUtils.getResponseFloat(SOCKET_KEY_AWAY_SCORE, it)
                        // this. names the method explicitly, because a local Boolean called
                        // updateScores is in scope here.
                        this.updateScores()
                    } else if (updateScores) {
                        this.updateScores()
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_FROM_HOME_REF, it)) {
                        roomObject!!.fromHomeRefId = SocketUtils.getResponseString(SOCKET_KEY_FROM_HOME_REF_ID, it)
                        headerRequiresPatching = true
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_FROM_AWAY_REF, it)) {
                        roomObject!!.fromAwayRefId = SocketUtils.getResponseString(SOCKET_KEY_FROM_AWAY_REF_ID, it)
                        headerRequiresPatching = true
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_TO_WIN_REF, it)) {
                        roomObject!!.toWinRefId = SocketUtils.getResponseString(SOCKET_KEY_TO_WIN_REF_ID, it)
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_TO_LOSS_REF, it)) {
                        roomObject!!.toLossRefId = SocketUtils.getResponseString(SOCKET_KEY_TO_LOSS_REF_ID, it)
                    }
                    if (headerRequiresPatching) {
                        updateHeader()
                    }
                    // A winnerSlot change alone still needs the button refresh. This flag keeps
                    // the early return below from skipping it.
                    var requiresDeciderUpdate = false
                    if (SocketUtils.responseHasParam(SOCKET_KEY_WINNER_SLOT, it)) {
                        roomObject!!.winnerSlot = SocketUtils.getResponseString(SOCKET_KEY_WINNER_SLOT, it)
                        requiresDeciderUpdate = true
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_DECIDER, it)) {
                        // A decider value that is not a JSON object, or that fails to parse, sets
                        // seriesDecider to null instead of keeping the previous decider.
                        roomObject!!.seriesDecider = (SocketUtils.getResponseParam(SOCKET_KEY_DECIDER, it) as? JSONObject)?.let { json ->
                            try {
                                Moshi.Builder()
                                    .add(CustomListAdapter())
                                    .build()
                                    .adapter(DeciderBaseModel::class.java)
                                    .fromJson(json.toString())
                            } catch (e: JsonDataException) {
                                Utils.printLine(e)
                                CrashlyticsUtils.logException(e)
                                null
                            }
                        }
                    } else if (!requiresDeciderUpdate) {
                        // The payload carried neither seriesDecider nor winnerSlot, so the decider
                        // button is left as it is.
                        return@runOnUiThread
                    }
                    updateDeciderButton()
                }
            }
        }

    // </editor-fold>

    private lateinit var binding: ActivityChallengeSeriesDetailsBinding
    private lateinit var adapter: MatchAdapter

    private val timerHelpers = HashMap<String, ChallengeTimerHelper>()

    private var timestampDiff = 0L
    private var calendar: Calendar? = null

    // room variables
    override var roomObject: SeriesDetailsRoomModel? = null
    /**
     * Must be assigned before config is first read, because the lazy config uses it as the room's
     * object id. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var seriesId: String
}
