/*
 * Shows one series of a challenge and keeps it in sync over a socket room: a header with the home
 * and away competitors, series scores, an optional series decider and the list of matches, each
 * with an optional live timer. Incoming socket events are applied to the shared `roomObject` on
 * the main thread, then only the affected parts of the screen are redrawn by the `update*`
 * helpers, while `parseUI` redraws everything and sets permission-driven visibility. User taps are
 * checked against permissions and room state, sometimes confirmed in a dialog, and then sent as
 * named actions through `emitAction` with the series, match or decider id. `onCreate` must run
 * `validate` before `config` is first read, because the lazy config captures `seriesId`. The match
 * adapter, the per-match timer helpers, `timestampDiff` and the shared `calendar` are the mutable
 * state that ties these paths together.
 */
package com.garmelin.app.activities.challenge

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.databinding.ActivityChallengeSeriesDetailsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.DeciderBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.ReferenceBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asListOfType
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.emitter.Emitter
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Series detail screen whose room object is a SeriesDetailsRoomModel. The same instance is the
 * click listener for its own header views, the MatchAdapter.MatchListener for match rows and the
 * menu listener for the decider popup, so every tap ends up in one of the overrides near the end
 * of the class.
 */
class ChallengeSeriesDetailsActivity :
    ChallengeActivity<SeriesDetailsRoomModel>(),
    View.OnClickListener,
    MatchAdapter.MatchListener,
    PopupMenu.OnMenuItemClickListener {
    /**
     * Keys read from socket payloads. The same key serves both the single-field events, such as
     * "series-homeScore-changed", and the combined "series-changed" event, which can carry several
     * of them at once.
     */
    companion object {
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
        // Built on first read because it captures `seriesId`, a lateinit property that `validate`
        // assigns. Reading `config` before that throws UninitializedPropertyAccessException. Each
        // socket event name is bound to one of the listeners below; "series-was-removed" goes to
        // `onEntityRemoved`, which the parent class provides.
        ChallengeActivityConfigModel(
            room = ChallengeActivityConfigModel.SocketRoomModel(
                enterAck = onEnterRoomAck<SeriesDetailsRoomModel>(),
                exitAck = onExitRoomAck,
                name = "room-challenge-series-details",
                id = seriesId,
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
            bottomNavItemId = R.id.menu_stages,
            isMenuActivity = false,
            notificationActivity = "series_details",
        )
    }

    // </editor-fold>

    // <editor-fold desc="Actions">
    private val onNameChanged =
        Emitter.Listener {
            // Socket callbacks don't arrive on the main thread, and every listener here touches
            // `roomObject` and views. The whole handler body therefore runs inside runOnUiThread.
            runOnUiThread {
                // Events that arrive before the room model exists are dropped without any effect.
                // Each listener below uses the same guard.
                if (hasRoomObject()) {
                    // The value may be null. `updateName` then falls back to the round name for
                    // the toolbar title.
                    roomObject!!.name = SocketUtils.getResponseString(SOCKET_KEY_NAME, it)
                    updateName()
                }
            }
        }

    private val onHomeCompetitorChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.homeCompetitor = SocketUtils.getResponseString(SOCKET_KEY_HOME_COMPETITOR, it)
                    // A competitor change affects both the acronym and image in the header and the
                    // "home vs away" title. That is why both redraws run, with no change
                    // notification sent to the adapter.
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
                    // The field is only assigned when a boolean is present. A full `parseUI`
                    // follows because turning `disabled` on must show the alert and leave the
                    // screen, and that branch lives only in `parseUI`.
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
                    // A null score is stored as is and is drawn as "-" by `updateScores`.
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
                    // The "from" references supply the placeholder names in the header when a slot
                    // has no competitor. That is why the header is redrawn here.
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

    private val onToWinRefIdChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // Only stored, with no redraw. The "to" references are read later by
                    // `warningResetNextScore` when a score or swap needs confirmation.
                    roomObject!!.toWinRefId = SocketUtils.getResponseString(SOCKET_KEY_TO_WIN_REF_ID, it)
                }
            }
        }

    private val onToLossRefIdChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    roomObject!!.toLossRefId = SocketUtils.getResponseString(SOCKET_KEY_TO_LOSS_REF_ID, it)
                }
            }
        }

    private val onWinnerSlotChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // The winner slot can change what `canAddDecider` returns. Only the Add
                    // decider button is refreshed.
                    roomObject!!.winnerSlot = SocketUtils.getResponseString(SOCKET_KEY_WINNER_SLOT, it)
                    updateDeciderButton()
                }
            }
        }

    private val onSeriesDeciderChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // A missing or non-object payload, or one Moshi rejects with
                    // JsonDataException, leaves `seriesDecider` null. Such an event therefore
                    // clears the decider rather than leaving the old one in place.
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
                    // The decider is pushed to the adapter with a change notification, and then
                    // the Add decider button is recomputed for the new state.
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
                            // A new Moshi instance with CustomListAdapter is built on every event.
                            // The other "added" handlers repeat this setup with their own value
                            // types.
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
                        // Adding a match changes both the list and the match count shown in the
                        // header, so both are refreshed.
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
                    // Each entry is a match id mapped to the fields that changed. For {"m1":
                    // {"homeScore": 2}, "m2": "x"}, updateMatch receives ("m1", {homeScore=2}) and
                    // then ("m2", null). The list is rebuilt once after all entries are applied.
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
                            json.asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { keys ->
                        keys.forEach { key -> roomObject!!.removeMatch(key) }
                        // The count in the header changes together with the list, as in
                        // onMatchAdded.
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
                        // A new competitor cannot yet be in a slot, so the header title is not
                        // redrawn, and the adapter is not told to refresh.
                        updateCompetitors(false)
                    }
                }
            }
        }

    private val onCompetitorChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // Changed competitor fields are merged per id. The adapter is then notified,
                    // since rows show competitor data, and the header is redrawn in case a slotted
                    // competitor's name changed.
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
                            json.asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }?.let { keys ->
                        keys.forEach { key -> roomObject!!.removeCompetitor(key) }
                        // Removal refreshes the header images and acronyms and the adapter's map
                        // without a change notification.
                        updateCompetitors(false)
                    }
                }
            }
        }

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
                    // No redraw follows, for the same reason as onGroupAdded.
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
                        // A new reference may be the one a slot points to, so the header title is
                        // rebuilt.
                        updateHeader()
                    }
                }
            }
        }

    private val onReferenceChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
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
                            // A deleted reference is removed without a header redraw.
                            // `updateHeader` would show "-" for that slot only on its next run.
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
                            // Locations are parsed like the other maps and passed to the adapter,
                            // which shows them on match rows.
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
                        // Additions and changes notify the adapter. Deletions in onLocationDeleted
                        // hand over the map without a notification.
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

    private val onSeriesChanged =
        Emitter.Listener {
            runOnUiThread {
                if (hasRoomObject()) {
                    // Combined update. Entries under "series" are merged through `updateSeries`
                    // first. Then each top-level key that is present is applied on its own, and
                    // each affected area is redrawn at most once. That is why the flags below
                    // exist.
                    SocketUtils.getResponseMap(SOCKET_KEY_SERIES, it)?.forEach { (key, value) ->
                        roomObject!!.updateSeries(
                            key,
                            (value as? Map<*, *>)?.takeIf { map -> map.keys.all { k -> k is String } } as Map<String, Any>?,
                        )
                    }
                    var requestUpdateCompetitors = false
                    // If homeCompetitor arrives alone, the flag makes the else-if branch below
                    // redraw. If both competitors arrive, the away branch redraws once for both.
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
                    // Presence is checked first, so a payload without "disabled" never triggers
                    // the full `parseUI` redraw.
                    if (SocketUtils.responseHasParam(SOCKET_KEY_DISABLED, it)) {
                        SocketUtils.getResponseBoolean(SOCKET_KEY_DISABLED, it)?.let { it1 ->
                            roomObject!!.disabled = it1
                            parseUI()
                        }
                    }
                    var headerRequiresPatching = false
                    var updateScores = false
                    // Same once-only pattern for scores. With only homeScore present, the flag
                    // triggers the single `updateScores` call in the else branch.
                    if (SocketUtils.responseHasParam(SOCKET_KEY_HOME_SCORE, it)) {
                        roomObject!!.homeScore = SocketUtils.getResponseFloat(SOCKET_KEY_HOME_SCORE, it)
                        updateScores = true
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_AWAY_SCORE, it)) {
                        roomObject!!.awayScore = SocketUtils.getResponseFloat(SOCKET_KEY_AWAY_SCORE, it)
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
                    // The "to" references are stored without a redraw, because nothing on this
                    // screen displays them.
                    if (SocketUtils.responseHasParam(SOCKET_KEY_TO_WIN_REF, it)) {
                        roomObject!!.toWinRefId = SocketUtils.getResponseString(SOCKET_KEY_TO_WIN_REF_ID, it)
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_TO_LOSS_REF, it)) {
                        roomObject!!.toLossRefId = SocketUtils.getResponseString(SOCKET_KEY_TO_LOSS_REF_ID, it)
                    }
                    // Set only when a "from" reference changed. The competitor branch above may
                    // already have redrawn the header for its own reasons.
                    if (headerRequiresPatching) {
                        updateHeader()
                    }
                    // The decider button is refreshed when a decider or a winner slot arrived.
                    // With decider {...} present, `updateDecider(true)` runs and then the button
                    // is refreshed. With only winnerSlot present, just the button is refreshed.
                    // With neither present, the early return skips the button entirely.
                    var requiresDeciderUpdate = false
                    if (SocketUtils.responseHasParam(SOCKET_KEY_WINNER_SLOT, it)) {
                        roomObject!!.winnerSlot = SocketUtils.getResponseString(SOCKET_KEY_WINNER_SLOT, it)
                        requiresDeciderUpdate = true
                    }
                    if (SocketUtils.responseHasParam(SOCKET_KEY_DECIDER, it)) {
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
                    } else if (!requiresDeciderUpdate) {
                        return@runOnUiThread
                    }
                    updateDeciderButton()
                }
            }
        }

    // </editor-fold>

    private lateinit var binding: ActivityChallengeSeriesDetailsBinding
    /**
     * Created once by the first `parseUI` run that finds it null, and never replaced after that.
     * Until then, the `update*` helpers skip every adapter call.
     */
    private var adapter: MatchAdapter? = null
    /**
     * One timer helper per match id. The map is emptied and rebuilt on every `updateMatches`, and
     * its helpers are cancelled in `onPause`.
     */
    private val timerHelpers: HashMap<String, ChallengeTimerHelper> = HashMap()
    /**
     * Local clock minus the room's timestamp, in milliseconds. It shifts the match timer start and
     * end onto the device clock. It is kept across recreation through `onSaveInstanceState` and
     * `validate`.
     */
    private var timestampDiff: Long = 0
    /**
     * Shared by the date and time pickers in `pickMatchDate`. It holds the date chosen in the
     * first dialog until the time dialog completes it.
     */
    private lateinit var calendar: Calendar

    // room variables
    override var roomObject: SeriesDetailsRoomModel? = null

    /**
     * The id of the series this screen shows. It is assigned only in `validate`, and `config`
     * reads it for the socket room id.
     */
    lateinit var seriesId: String
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding has to exist before any `update*` helper touches a view, so it is created
        // and set as the content view first.
        binding = ActivityChallengeSeriesDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        progressBar = ProgressBarHolder(binding.rlContainer)
        banners = arrayOf(
            Banner(this, "admob_challenge_series_details", binding.adView)
        )

        // Picked dates are interpreted in the time zone from the socket manager's settings when
        // one is set, and in the device default time zone otherwise.
        calendar = Calendar.getInstance()
        calendar.timeZone = if (socketSingleton.manager?.settings?.timeZone != null) TimeZone.getTimeZone(socketSingleton.manager?.settings?.timeZone) else TimeZone.getDefault()

        // Must run last. If it finds no series id it calls `finish()`, and `seriesId` then stays
        // uninitialized.
        validate(savedInstanceState)
    }

    private fun validate(savedInstanceState: Bundle?) {
        // The intent extra takes priority. The saved bundle is consulted only when the intent has
        // no "series_id".
        var tempSeriesId = this.intent?.getStringExtra("series_id")
        if (tempSeriesId == null) tempSeriesId = savedInstanceState?.getString("series_id", null)

        // Restores the clock offset saved in `onSaveInstanceState`, or uses 0 on a fresh start.
        // `parseUI` recomputes it whenever the room object is present.
        timestampDiff = savedInstanceState?.getLong("timer_timestamp_diff", 0L) ?: 0L

        when {
            // A null or empty id ends the activity. The else branch can use `!!` because isEmpty
            // is true for null.
            TextUtils.isEmpty(tempSeriesId) -> finish()
            else -> seriesId = tempSeriesId!!
        }
    }

    /**
     * Full redraw. Without a room object it only hides the edit controls. With one it refreshes
     * the name and clock offset, stops at the disabled check, applies permission-driven visibility
     * and listeners, creates the adapter on the first call, and then runs every partial update.
     * The partial updates run in both cases, but each of them returns early when the room object
     * is missing.
     */
    override fun parseUI() {
        val isAllowed = hasRoomObject()

        if (isAllowed) {
            updateName()

            // For example, a device clock of 1,000,500 ms and a room timestamp of 1,000,000 ms
            // give a diff of 500. `updateMatches` passes this to the timer's start and end
            // adjustment.
            timestampDiff = System.currentTimeMillis() - roomObject!!.timestamp

            when {
                // series disabled
                roomObject!!.disabled -> {
                    // A disabled series shows an alert whose action calls `backAction`, and the
                    // method returns at once. The adapter setup and the update calls below are
                    // skipped in that case.
                    AlertBaseDialog.show(this, this.getString(R.string.toast_error_series_disabled_cannot_be_viewed)) { backAction() }
                    return
                }
                else                                -> {

                    when {
                        // Any one of the four slot-editing permissions makes both edit overlays
                        // visible and wires the images and overlays to `onClick`. `onClick` and
                        // `pickSeriesComp` check the same four permissions again.
                        hasPermission("add-series-competitor") ||
                                hasPermission("add-series-group-reference") ||
                                hasPermission("add-series-series-reference") ||
                                hasPermission("clear-series-slot") -> {
                            binding.flEditHomeComp.visibility = View.VISIBLE
                            binding.flEditAwayComp.visibility = View.VISIBLE

                            binding.ivHomeImg.setOnClickListener(this)
                            binding.flEditHomeComp.setOnClickListener(this)
                            binding.ivAwayImg.setOnClickListener(this)
                            binding.flEditAwayComp.setOnClickListener(this)
                        }
                        else                                                                                         -> {
                            binding.flEditHomeComp.visibility = View.GONE
                            binding.flEditAwayComp.visibility = View.GONE
                        }
                    }

                    when {
                        // The swap icon and the plain separator take the same place in the layout,
                        // so exactly one of them is shown.
                        hasPermission("swap-series-competitors") -> {
                            binding.flCompsSeparator.visibility = View.GONE
                            binding.ivSwapComps.visibility = View.VISIBLE

                            binding.ivSwapComps.setOnClickListener(this)
                        }
                        else                                     -> {
                            binding.flCompsSeparator.visibility = View.VISIBLE
                            binding.ivSwapComps.visibility = View.GONE
                        }
                    }

                    // Listeners are only attached here and never removed. `onClick` checks the
                    // permission again before acting, so a view that is still wired does nothing
                    // once the permission is gone.
                    if (hasPermission("set-series-score")) {
                        binding.llHomeScoreClick.setOnClickListener(this)
                        binding.llAwayScoreClick.setOnClickListener(this)
                    }

                    when {
                        hasPermission("add-match") -> {
                            binding.btnNewMatch.visibility = View.VISIBLE
                            binding.btnNewMatch.setOnClickListener(this)
                        }
                        else                       -> binding.btnNewMatch.visibility = View.GONE
                    }

                    // Only the listener is set here. The button's visibility is handled by
                    // `updateDeciderButton`, which also requires `canAddDecider`.
                    if (hasPermission("add-decider")) binding.btnAddDecider.setOnClickListener(this)

                    // The options icon appears if either decider action is allowed. The popup
                    // built in `onClick` hides whichever menu item is not permitted.
                    if (hasPermission("set-decider-name") || hasPermission("delete-decider")) {
                        binding.ivDeciderItemOptions.visibility = View.VISIBLE
                        binding.ivDeciderItemOptions.setOnClickListener(this)
                    }

                    if (hasPermission("set-decider-score")) {
                        binding.tvDeciderHomeScore.setOnClickListener(this)
                        binding.tvDeciderAwayScore.setOnClickListener(this)
                    }
                }
            }
        }
        else {
            // With no room object, the controls that need permissions are hidden and the separator
            // is shown in place of the swap icon.
            binding.flEditHomeComp.visibility = View.GONE
            binding.flEditAwayComp.visibility = View.GONE
            binding.flCompsSeparator.visibility = View.VISIBLE
            binding.ivSwapComps.visibility = View.GONE
            binding.btnNewMatch.visibility = View.GONE
        }

        if (adapter != null) {
            // An existing adapter gets the current maps without notification, because the calls
            // below push the same data again with notification.
            updateCompetitors(false)
            updateDecider(false)
        }
        else {
            binding.rvMatches.layoutManager = LinearLayoutManager(this)
            // The match list starts empty and is filled by `updateMatches` below. The maps come
            // from the room model, or are new empty maps when there is none. Since the adapter is
            // never rebuilt, the permission flags passed here stay fixed for the life of this
            // screen.
            adapter = MatchAdapter(
                arrayListOf(),
                roomObject?.competitors ?: hashMapOf(),
                roomObject?.locations ?: hashMapOf(),
                roomObject?.seriesDecider,
                roomObject?.drawLabel,
                roomObject?.matchResultSettings,
                socketSingleton.manager?.settings?.timeZone,
                isTeam(),
                false,
                false,
                hasPermission("set-match-date"),
                false,
                hasPermission("swap-match-competitors"),
                false,
                hasPermission("delete-match"),
                this
            )

            binding.rvMatches.adapter = adapter
        }

        // Every partial view is refreshed, ending with the options menu, so a room that arrives
        // later fills in the whole screen.
        updateMatches()
        updateHeader()
        updateCompetitors(true)
        updateScores()
        updateDeciderButton()
        updateDecider(true)
        updateMenu()
    }

    private fun updateMenu() {
        // `menu` stays null until `onCreateOptionsMenu` stores it, and that method calls this
        // function again. The clear before inflating prevents items from being doubled on repeated
        // calls.
        val menu = menu ?: return
        menu.clear()

        // The rename item is inflated only for bracket stages with the series-name permission,
        // which matches the check in `renameSeries`.
        if (hasRoomObject() && hasPermission("set-series-name") && roomObject!!.stageType == ChallengeStageType.BRACKET.toString()) menuInflater.inflate(R.menu.menu_challenge_series_details, menu)
    }

    private fun updateHeader() {
        if (hasRoomObject()) {
            // Slot name resolution. A set competitor id wins, even if it is missing from the
            // competitor map, in which case the name is null. Otherwise a "from" reference names a
            // group placing or a series result. For example, a reference with fromGroup place 2
            // and no group name gives the placement string with the ordinal of 2 and a lowercased
            // "group".
            var homeName: String? = null
            if (roomObject!!.homeCompetitor != null) {
                homeName = roomObject!!.competitors[roomObject!!.homeCompetitor]?.name
            } else if (roomObject!!.references[roomObject!!.fromHomeRefId] != null) {
                roomObject!!.references[roomObject!!.fromHomeRefId]?.let {
                    if (it.fromGroup != null){
                        homeName = getString(
                            R.string.reference_placement_of_group,
                            OrdinalNumbersHelper.format(it.fromGroup!!.place),
                            it.fromGroup!!.name ?: getString(R.string.group).lowercase(Locale.getDefault())
                        )
                    } else if (it.fromSeries != null && it.fromSeries!!.isWinner != null) {
                        // A series reference counts only when isWinner is non-null. true selects
                        // the winner wording, false the loser wording, and null leaves the name
                        // unset.
                        homeName =
                            getString(
                                if (it.fromSeries!!.isWinner == true) R.string.reference_winner_of_series
                                else R.string.reference_loser_of_series,
                                it.fromSeries!!.name)
                    }
                }
            }

            var awayName: String? = null
            if (roomObject!!.awayCompetitor != null) {
                awayName = roomObject!!.competitors[roomObject!!.awayCompetitor]?.name
            } else if (roomObject!!.references[roomObject!!.fromAwayRefId] != null) {
                roomObject!!.references[roomObject!!.fromAwayRefId]?.let {
                    if (it.fromGroup != null){
                        awayName = getString(
                            R.string.reference_placement_of_group,
                            OrdinalNumbersHelper.format(it.fromGroup!!.place),
                            it.fromGroup!!.name ?: getString(R.string.group).lowercase(Locale.getDefault())
                        )
                    } else if (it.fromSeries != null && it.fromSeries!!.isWinner != null) {
                        awayName =
                            getString(
                                if (it.fromSeries!!.isWinner == true) R.string.reference_winner_of_series
                                else R.string.reference_loser_of_series,
                                it.fromSeries!!.name)
                    }
                }
            }

            // Missing sides become "-". For example, home "Lions" with no away name gives "Lions
            // vs -", and with neither side the title is cleared.
            binding.tvMatchupName.text =
                if (homeName != null && awayName != null) "$homeName vs $awayName"
                else if (homeName != null) "$homeName vs -"
                else if (awayName != null) "- vs $awayName"
                else null

            // The pluralized match count. Utils.getPlurals receives a separate string resource for
            // zero.
            val matchesNumberText: String = Utils.getPlurals(this, R.plurals.match, R.string.zero_match, roomObject!!.matches.size)
            binding.tvMatchesNumber.text = matchesNumberText
        }
    }

    private fun updateName() {
        if (hasRoomObject()) {
            val supportActionBar = supportActionBar
            if (supportActionBar != null) {
                // The toolbar shows the series name when present, and otherwise the round name.
                supportActionBar.title = roomObject!!.name ?: roomObject!!.roundName
            }
        }
    }

    private fun updateCompetitors(notifyChange: Boolean) {
        if (hasRoomObject()) {
            // A competitor id that is missing from the map resolves to null, just like an empty
            // slot. The empty-slot image is then loaded in place of the competitor image.
            val homeCompetitor =
                if (roomObject!!.homeCompetitor != null)
                    roomObject!!.competitors[roomObject!!.homeCompetitor]
                else
                    null
            binding.tvHomeAcronym.text = homeCompetitor?.acronym
            binding.ivHomeImg.let {
                if (homeCompetitor != null) ImageUtils.loadCompImg(homeCompetitor.img, it, binding.pbHomeImgLoading, isTeam())
                else ImageUtils.loadSelectCompImg(it)
            }
            val awayCompetitor =
                if (roomObject!!.awayCompetitor != null)
                    roomObject!!.competitors[roomObject!!.awayCompetitor]
                else
                    null
            binding.tvAwayAcronym.text = awayCompetitor?.acronym
            binding.ivAwayImg.let {
                if (awayCompetitor != null) ImageUtils.loadCompImg(awayCompetitor.img, it, binding.pbAwayImgLoading, isTeam())
                else ImageUtils.loadSelectCompImg(it)
            }
            // The adapter gets the same competitor map so its rows show matching names and images.
            // `notifyChange` decides whether the rows are refreshed immediately.
            adapter?.setCompetitors(roomObject!!.competitors, notifyChange)
        }
    }

    private fun updateScores() {
        if (hasRoomObject()) {
            // Scores are formatted through Utils.getNumberAsString, and a null score is shown as
            // "-".
            binding.tvHomeScore.text = roomObject!!.homeScore?.let {Utils.getNumberAsString(it)} ?: "-"
            binding.tvAwayScore.text = roomObject!!.awayScore?.let {Utils.getNumberAsString(it)} ?: "-"
        }
    }

    private fun updateMatches() {
        if(!hasRoomObject()) return
        // Matches are sorted by their `order` field on each call. The adapter receives a new list
        // rather than the map's own view.
        val list = ArrayList<MatchBaseModel>(roomObject!!.matches.values.sortedWith(compareBy { it.order }))

        // Cancel running timers
        for (t in timerHelpers.values) t.cancel()
        // Old helpers are cancelled before the map is cleared. Otherwise their listeners would
        // keep firing for rows that have been rebuilt.
        timerHelpers.clear()

        if (adapter != null) adapter!!.setFilter(list)

        // Without display settings, no timer helpers are created. `getMatchDisplayTimerDuration`
        // then returns null for every match.
        val display = roomObject!!.timeSettings.display ?: return

        // Create new timer helpers if necessary
        for ((i, match) in list.withIndex()) {
            val listener = object: ChallengeTimerHelper.TimerListener {
                override fun onTimerChanged(timer: String, done: Boolean) {
                    runOnUiThread {
                        // A tick whose match id is no longer in the map is ignored. This covers
                        // helpers dropped by a later rebuild.
                        val helper = timerHelpers[match.id] ?: return@runOnUiThread
                        // `i` is the match's position in the sorted list when the listener was
                        // built. A row that is off screen has no view holder, and the tick is then
                        // skipped. A non-positive duration is sent as a null timer.
                        val vh = binding.rvMatches.findViewHolderForLayoutPosition(i) as MatchAdapter.ViewHolder?
                        vh?.onTimerChanged(match.id, if (helper.duration <= 0) null else timer)
                    }
                }
            }
            val helper = ChallengeTimerHelper(display, listener)
            // Only live matches get a running timer. Other matches still get a helper stored under
            // their id, without ever calling `set`.
            if (match.live) {
                // Ticks come every 500 ms when seconds are shown and every 2000 ms when the
                // seconds visibility is NEVER.
                val frequency = if (display.seconds != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) 500L else 2000L
                // A live match without timer data gets a helper set with three nulls. When data
                // exists, start and end are shifted by `timestampDiff` before use.
                if (match.timer == null) helper.set(null, null, null)
                else helper.set(match.timer!!.startAdjusted(timestampDiff), match.timer!!.endAdjusted(timestampDiff), match.timer!!.countdown, frequency)
            }
            timerHelpers[match.id] = helper
        }
    }

    private fun updateDeciderButton() {
        if(!hasRoomObject()) return
        // The button shows only when the user may add a decider and the room model allows one.
        // `addDecider` repeats both checks before sending.
        binding.btnAddDecider.visibility = if (hasPermission("add-decider") && roomObject!!.canAddDecider()) View.VISIBLE else View.GONE
    }

    private fun updateDecider(notifyChange: Boolean) {
        if(!hasRoomObject()) return
        // The adapter is updated first, and then the header's bracketed decider scores, for
        // example "(3)" or "(-)", are drawn.
        if (adapter != null) adapter!!.setSeriesDecider(roomObject!!.seriesDecider, notifyChange)

        if (roomObject!!.seriesDecider != null) {
            val homeScore = roomObject!!.seriesDecider!!.homeScore?.let { Utils.getNumberAsString(it) } ?: "-"
            val awayScore = roomObject!!.seriesDecider!!.awayScore?.let { Utils.getNumberAsString(it) } ?: "-"
            binding.tvHeaderDeciderHomeScore.text = getString(R.string.parenthesis_s, homeScore)
            binding.tvHeaderDeciderAwayScore.text = getString(R.string.parenthesis_s, awayScore)
            binding.tvHeaderDeciderHomeScore.visibility = View.VISIBLE
            binding.tvHeaderDeciderAwayScore.visibility = View.VISIBLE
            // A decider without a match id is drawn as its own card with the name, both acronyms
            // and plain scores. A decider with a match id hides that card.
            if (roomObject!!.seriesDecider!!.matchId == null) {
                binding.tvDeciderName.text = roomObject!!.seriesDecider!!.name
                val homeAcronym = roomObject?.competitors?.get(roomObject?.homeCompetitor)?.acronym
                binding.tvDeciderHomeAcronym.text = homeAcronym
                val awayAcronym = roomObject?.competitors?.get(roomObject?.awayCompetitor)?.acronym
                binding.tvDeciderAwayAcronym.text = awayAcronym
                binding.tvDeciderHomeScore.text = homeScore
                binding.tvDeciderAwayScore.text = awayScore
                binding.llDeciderContainer.visibility = View.VISIBLE
            } else {
                binding.llDeciderContainer.visibility = View.GONE
            }
        } else {
            binding.tvHeaderDeciderHomeScore.visibility = View.GONE
            binding.tvHeaderDeciderAwayScore.visibility = View.GONE
            binding.llDeciderContainer.visibility = View.GONE
        }
    }

    private fun updateLocations(notifyChange: Boolean) {
        if(!hasRoomObject()) return
        // Only the adapter shows locations. Without an adapter the call does nothing.
        if (adapter != null) adapter!!.setLocations(roomObject!!.locations, notifyChange)
    }

    private fun addDecider() {
        if(!hasRoomObject()) return
        if (hasPermission("add-decider") && roomObject!!.canAddDecider()) {
            // Only the series id is sent. The local room model is not changed here.
            emitAction(this, "add-decider", hashMapOf("seriesId" to seriesId))
        }
    }

    private fun renameDecider() {
        if(!hasRoomObject()) return
        if (hasPermission("set-decider-name") && roomObject!!.seriesDecider != null) {
            val type = getString(R.string.challenge_decider_label_default).lowercase(Locale.getDefault())
            // The prompt is filled with the current decider name and limited to the configured
            // short-name length. On confirm it sends the decider id read at that moment, together
            // with the entered name.
            PromptDialog.show(
                this,
                getString(R.string.dialog_title_rename_decider, type),
                getString(R.string.et_name),
                roomObject!!.seriesDecider!!.name,
                getString(R.string.alert_enter_valid_name),
                ConfigSingleton.getInstance(this).config.short_name_max_length,
                null,
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            ) { name ->
                if (!hasRoomObject()) return@show
                emitAction(this, "set-decider-name", hashMapOf("deciderId" to roomObject!!.seriesDecider!!.id, "name" to name))
            }
        }
    }
    
    private fun setDeciderScore(slot: String) {
        if(hasRoomObject() && hasPermission("set-decider-score")) {
            val room = roomObject!!
            val decider = room.seriesDecider
            // The decider is captured when the dialog opens, so both the confirm and remove
            // callbacks send that decider's id. Both competitor slots must be filled before any
            // score can be set.
            if(decider != null) {
                if(room.homeCompetitor == null || room.awayCompetitor == null) {
                    AlertBaseDialog.show(this, getString(R.string.dialog_text_add_comps_before_score))
                    return
                }
                PromptDialog.show(this, getString(R.string.dialog_title_set_decider_score), null,
                        getString(R.string.et_decider_score),
                        Utils.getNumberAsString(decider.getScoreBySlot(slot) ?: 0f),
                        null, null, null, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED,
                        R.string.ok,
                        { score: String? ->
                            try {
                                // Input "2.5" sends 2.5f, and empty input sends null, which clears
                                // the score. Input that doesn't parse, such as "abc", throws
                                // NumberFormatException, which is swallowed, so nothing is sent.
                                val sc = if(TextUtils.isEmpty(score)) null else score!!.toFloat()
                                if(hasRoomObject()) {
                                    val data = hashMapOf<String, Any?>(
                                            "deciderId" to decider.id,
                                            "slot" to slot,
                                            "score" to sc
                                    )
                                    emitAction(this, "set-decider-score", data)
                                }
                            } catch(e: NumberFormatException) {}
                        },
                        R.string.cancel, null,
                        R.string.dialog_button_remove_decider_score,
                        if(decider.getScoreBySlot(slot) != null) View.OnClickListener {
                            if(hasRoomObject()) {
                                val data = hashMapOf<String, Any?>(
                                        "deciderId" to decider.id,
                                        "slot" to slot,
                                        "score" to null
                                )
                                emitAction(this, "set-decider-score", data)
                            }
                        } else null, null)
            }
        }
    }
    
    private fun deleteDecider() {
        if(hasRoomObject() && hasPermission("delete-decider")) {
            val room = roomObject!!
            if(room.seriesDecider != null) {
                val decider = roomObject!!.seriesDecider!!
                // The action takes a list of decider ids, here with the single current decider.
                val data = hashMapOf<String, Any?>("deciders" to arrayListOf(decider.id))
                emitAction(this, "delete-decider", data)
            }
        }
    }
    
    private fun addMatch() {
        if(hasRoomObject() && hasPermission("add-match")) {
            val room = roomObject!!
            // A decider blocks adding matches, and the user is shown why. The same check also runs
            // in `onClick` before this method is called.
            if(room.seriesDecider != null) {
                val deciderStr = getString(R.string.series_decider).lowercase(Locale.getDefault())
                AlertBaseDialog.show(this, getString(R.string.dialog_text_remove_decider_before_action, deciderStr))
            }
            else {
                val data = hashMapOf<String, Any?>("seriesId" to seriesId)
                emitAction(this, "add-match", data)
            }
        }
    }
    
    private fun viewMatch(matchId: String) {
        // Opens the match screen with the id under "match_id".
        goToActivity(ChallengeMatchDetailsActivity::class.java, hashMapOf("match_id" to matchId))
    }

    private fun swapMatchComps(matchId: String) {
        if(hasRoomObject() && hasPermission("swap-match-competitors")) {
            val room = roomObject!!
            val match = room.matches[matchId]
            if(match != null) {
                // `swap` checks the room object again when it runs, because it may run later from
                // a confirmation dialog.
                val swap = {
                    if(hasRoomObject()) {
                        val data = hashMapOf<String, Any?>("matchId" to matchId)
                        emitAction(this, "swap-match-competitors", data)
                    }
                }

                // A decider blocks swapping, as it does for adding and deleting matches.
                if(room.seriesDecider != null) {
                    val deciderStr = getString(R.string.series_decider).lowercase(Locale.getDefault())
                    AlertBaseDialog.show(this, getString(R.string.dialog_text_remove_decider_before_action, deciderStr))
                }
                else {
                    // A decided match needs confirmation before its competitors are swapped
                    if(match.hasFullScore() && match.winnerSlot != "draw") {
                        // Confirmation is asked for a decided match outside brackets, or in a
                        // bracket whose next series is complete. For example, a decided bracket
                        // match whose downstream series isn't complete falls through and swaps at
                        // once.
                        if(room.stageType != ChallengeStageType.BRACKET.toString() || warningResetNextScore()) {
                            AlertBaseDialog.showWithNegative(this, null,
                                    getString(if(room.stageType == ChallengeStageType.BRACKET.toString()) R.string.dialog_text_reset_next_series else R.string.dialog_text_update_scores),
                                    R.string.yes, swap)
                            return
                        }
                    }
                    swap()
                }
            }
        }
    }

    private fun pickMatchDate(matchId: String) {
        if(hasRoomObject() && hasPermission("set-match-date")) {
            val room = roomObject!!
            val match = room.matches[matchId]
            if (match != null) {
                // The date dialog fills in year, month and day on the shared calendar, keeping the
                // earlier hour and minute. It then opens the time dialog starting from that value.
                val callback = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    calendar.set(year, month, day)
                    val timeCallback = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                        calendar.set(Calendar.HOUR_OF_DAY, hour)
                        calendar.set(Calendar.MINUTE, minute)
                        // Seconds are zeroed, so the sent value is a whole minute in milliseconds,
                        // in the calendar's time zone.
                        calendar.set(Calendar.SECOND, 0)
                        val data = hashMapOf<String, Any?>(
                                "matchId" to matchId,
                                "date" to calendar.timeInMillis
                        )
                        emitAction(this, "set-match-date", data)
                    }
                    PickerUtils.pickTime(this, socketSingleton.manager?.settings?.timeZone, calendar.timeInMillis, timeCallback)
                }
                // The clear button is offered only when the match already has a date. It sends
                // "date" as null.
                val negativeClicked = if (match.date != null) DialogInterface.OnClickListener { _, _ ->
                    val data = hashMapOf<String, Any?>(
                            "matchId" to matchId,
                            "date" to null
                    )
                    emitAction(this, "set-match-date", data)
                } else null

                // The calendar is seeded with the match's date, or with the current time when the
                // match has none, before the date dialog opens.
                calendar.timeInMillis = match.date ?: System.currentTimeMillis()
                PickerUtils.pickDate(this, socketSingleton.manager?.settings?.timeZone, calendar.timeInMillis, callback, getString(R.string.dialog_button_clear_date), negativeClicked)
            }
        }
    }
    private fun deleteMatch(matchId: String) {
        if(hasRoomObject() && hasPermission("delete-match")) {
            // The action takes a list of match ids, here holding a single id.
            val data = hashMapOf<String, Any?>("matches" to arrayListOf(matchId))
            emitAction(this, "delete-match", data)
        }
    }


    /*
        PICK SERIES COMP ACTION
    */

    // Gathers the pickable competitors, groups and series for a slot and shows
    // the matching picker, or a clear dialog when nothing can be picked.
    private fun pickSeriesComp(slot: String) {

        // The same four permissions that show the edit overlays in `parseUI` are checked again
        // here.
        if (hasRoomObject() && (hasPermission("add-series-competitor")
                        || hasPermission("add-series-group-reference")
                        || hasPermission("add-series-series-reference")
                        || hasPermission("clear-series-slot"))) {

            val pickableComps = roomObject!!.pickableComps

            // Groups that are players-only cannot be referenced. Sorting by order, then id, fixes
            // the order the picker shows, so a tapped position maps back to the same group.
            val pickableGroups = ArrayList(roomObject!!.groups.values
                    .filter { !it.playersOnly }
                    .sortedWith(compareBy({it.order}, {it.id})))
                    
            val pickableSeries = roomObject!!.pickableSeries

            // Three cases. With nothing pickable, the user gets an alert or an offer to clear the
            // slot. With only competitors, a plain competitor list is shown. Otherwise the
            // combined picker for competitors, groups and series opens.
            if (pickableComps.isEmpty() && pickableGroups.isEmpty() && pickableSeries.isEmpty()) {

                // With nothing to pick, an occupied slot can still be cleared after confirmation,
                // while an empty slot only gets an explanatory alert. Only the competitor id is
                // checked here, not the reference.
                val competitor = if (slot == "home") roomObject!!.homeCompetitor else roomObject!!.awayCompetitor

                if (competitor == null) {

                    AlertBaseDialog.show(this, getString(R.string.dialog_text_no_pickable_comp))

                } else {

                    AlertBaseDialog.showWithNegative(this, getString(R.string.dialog_title_clear_slot), getString(R.string.dialog_text_clear_slot), R.string.yes, {

                        if (hasRoomObject()) {

                            emitAction(this, "clear-series-slot", hashMapOf(
                                    "seriesId" to seriesId,
                                    "slot" to slot
                            ))

                        }

                    })

                }

            } else if (pickableGroups.isEmpty() && pickableSeries.isEmpty()) {

                // Dialog buttons report negative `which` values, and the bounds check keeps those
                // and any stale index from reaching the list.
                val listener = DialogInterface.OnClickListener { _, which ->

                    if (hasRoomObject() && which >= 0 && which < pickableComps.size) {

                        val competitorId = pickableComps[which].id

                        emitAction(this, "add-series-competitor", hashMapOf(
                                "seriesId" to seriesId,
                                "competitorId" to competitorId,
                                "slot" to slot
                        ))

                    }

                }

                // Clearing is offered only when the slot already holds a competitor or a reference
                val listener2 = if (slot == "home" && roomObject!!.homeCompetitor != null || slot == "home" && roomObject!!.fromHomeRefId != null || slot == "away" && roomObject!!.awayCompetitor != null || slot == "away" && roomObject!!.fromAwayRefId != null) {
                    // For example, slot "home" with no competitor but fromHomeRefId "r1" still
                    // gets the clear button. A "home" or "away" slot holding neither gets no clear
                    // button.
                    DialogInterface.OnClickListener { _, _ ->

                        emitAction(this, "clear-series-slot", hashMapOf(
                                "seriesId" to seriesId,
                                "slot" to slot
                        ))

                    }
                } else null

                // The simple picker: competitors only, with a cancel button and the clear button
                // when one was built.
                PickerUtils.pickComp(this, null, pickableComps, listener, isTeam(), 0, null, R.string.cancel, null, R.string.dialog_button_clear_slot, listener2)

            } else {

                val listener = DialogInterface.OnClickListener { _, which ->

                    if (hasRoomObject() && which >= 0 && which < pickableComps.size) {

                        val competitorId = pickableComps[which].id

                        emitAction(this, "add-series-competitor", hashMapOf(
                                "seriesId" to seriesId,
                                "competitorId" to competitorId,
                                "slot" to slot
                        ))

                    }

                }

                val listener3 = DialogInterface.OnClickListener { _, which ->

                    if (hasRoomObject() && which >= 0 && which < pickableGroups.size) {

                        val groupId = pickableGroups[which].id

                        // Picking a group then asks for the placing, a number from 1 to 99 that
                        // starts at 1, and passes it on to SeriesGroupPlaceAction with the group
                        // id and slot.
                        NumberPromptDialog.show(this, getString(R.string.dialog_title_pick_group_place),
                                getString(R.string.dialog_text_pick_group_place), 1,
                                1, 99, SeriesGroupPlaceAction(this, groupId, slot))

                    }

                }

                val listener4 = DialogInterface.OnClickListener { _, which ->

                    if (hasRoomObject() && which >= 0 && which < pickableSeries.size) {

                        val refSeriesId = pickableSeries[which].id

                        // Picking a series then asks whether the slot takes its winner or its
                        // loser, with one action for each answer.
                        PickerUtils.pickSeriesResult(this, AddSeriesWinnerReference(this, refSeriesId, slot), SeriesLoserAction(this, refSeriesId, slot))

                    }

                }

                // Clearing is offered only when the slot already holds a competitor or a reference
                val listener5: (() -> Unit)? = if (slot == "home" && roomObject!!.homeCompetitor != null || slot == "home" && roomObject!!.fromHomeRefId != null || slot == "away" && roomObject!!.awayCompetitor != null || slot == "away" && roomObject!!.fromAwayRefId != null) {
                    {

                        if (hasRoomObject()) {

                            emitAction(this, "clear-series-slot", hashMapOf(
                                    "seriesId" to seriesId,
                                    "slot" to slot
                            ))

                        }

                    }
                } else null


                // The combined picker gets competitors, an empty second list, groups and series,
                // with a listener for each list that is used and the optional clear callback.
                PickerUtils.pickCompOrReference(this, pickableComps, ArrayList(), pickableGroups,
                        pickableSeries, listener, null, listener3, listener4, roomObject!!.competitors, listener5, isTeam())

            }

        }

    }

    // SERIES

    private fun setSeriesScore(slot: String) {
        if (hasRoomObject() && hasPermission("set-series-score")) {
            // Both slots must hold competitors. Otherwise an alert explains that competitors come
            // first.
            if (roomObject!!.homeCompetitor != null && roomObject!!.awayCompetitor != null) {
                val confirmFnc: (text: String?) -> Unit = {
                    try {
                        // Parsing works as in `setDeciderScore`: empty input clears the score, a
                        // number is sent as a float, and text that doesn't parse sends nothing.
                        val scoreValue = if (TextUtils.isEmpty(it)) {
                            null
                        } else {
                            it!!.toFloat()
                        }
                        if (hasRoomObject()) {
                            emitAction(this, "set-series-score", hashMapOf("seriesId" to seriesId, "slot" to slot, "score" to scoreValue))
                        }
                    } catch (ignored: NumberFormatException) {
                    }
                }
                // The remove button appears only when this slot already has a score.
                val neutralFnc = if (roomObject!!.getScoreBySlot(slot) != null) {
                    View.OnClickListener {
                        if (hasRoomObject()) {
                            emitAction(this, "set-series-score", hashMapOf("seriesId" to seriesId, "slot" to slot, "score" to null))
                        }
                    }
                } else {
                    null
                }
                PromptDialog.show(
                    this,
                    getString(R.string.dialog_title_set_series_score),
                    null,
                    getString(R.string.et_series_score),
                    Utils.getNumberAsString(roomObject!!.getScoreBySlot(slot) ?: 0f),
                    null,
                    null,
                    null,
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    R.string.ok,
                    confirmFnc,
                    R.string.cancel,
                    null,
                    R.string.dialog_button_remove_series_score,
                    neutralFnc,
                    null
                )
            } else {
                AlertBaseDialog.show(this, getString(R.string.dialog_text_add_comps_before_score))
            }
        }
    }

    private fun swapComps() {
        if (hasRoomObject() && hasPermission("swap-series-competitors")) {
            val swapFnc: () -> Unit = {
                if (hasRoomObject()) {
                    emitAction(this, "swap-series-competitors", hashMapOf("seriesId" to seriesId))
                }
            }
            // Confirmation is asked only when the series has a full match score, no draw and no
            // decider. Outside brackets it is always asked. In a bracket it is asked only when
            // `warningResetNextScore` finds a completed next series. Every other case swaps at
            // once.
            if (roomObject!!.hasMatchFullScore() && roomObject!!.winnerSlot != "draw" && roomObject!!.seriesDecider == null) {
                if (roomObject!!.stageType != ChallengeStageType.BRACKET.toString() || warningResetNextScore()) {
                    val text = if (roomObject!!.stageType == ChallengeStageType.BRACKET.toString()) {
                        getString(R.string.dialog_text_reset_next_series)
                    } else {
                        getString(R.string.dialog_text_update_scores)
                    }
                    AlertBaseDialog.showWithNegative(this, null, text, R.string.yes, swapFnc)
                } else {
                    swapFnc()
                }
            } else {
                swapFnc()
            }
        }
    }

    private fun renameSeries() {
        if (hasRoomObject() && hasPermission("set-series-name")) {
            // Renaming is limited to bracket stages, the same rule `updateMenu` uses to show the
            // menu item.
            if (roomObject!!.stageType == ChallengeStageType.BRACKET.toString()) {
                val renameFnc: (text: String?) -> Unit = { text ->
                    if (hasRoomObject()) {
                        emitAction(this, "set-series-name", hashMapOf("seriesId" to seriesId, "name" to text))
                    }
                }
                PromptDialog.show(
                    this,
                    getString(R.string.dialog_title_rename_series),
                    getString(R.string.et_series_name),
                    roomObject!!.name,
                    getString(R.string.alert_enter_series_name),
                    ConfigSingleton.getInstance(this).config.short_name_max_length,
                    null,
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    renameFnc
                )
            }
        }
    }

    // HELPERS

    // Whether a series this one feeds into (by win or by loss) is already complete
    private fun warningResetNextScore(): Boolean {
        // Returns false when there is no room object, when a "to" reference id is absent from the
        // map, or when its target series is missing or has `isComplete` unset or false.
        if (hasRoomObject()) {
            val referenceDictionary = roomObject!!.references
            if (referenceDictionary[roomObject!!.toWinRefId] != null) {
                if (referenceDictionary[roomObject!!.toWinRefId]?.toSeries?.isComplete == true) {
                    return true
                }
            }
            if (referenceDictionary[roomObject!!.toLossRefId] != null) {
                if (referenceDictionary[roomObject!!.toLossRefId]?.toSeries?.isComplete == true) {
                    return true
                }
            }
            return false
        } else {
            return false
        }
    }

    // LISTENERS

    override fun getMatchDisplayTimerDuration(matchId: String): String? {
        // A match without a helper, or with a duration of 0 or less, yields null, which the
        // adapter reads as "no timer". Otherwise the helper's formatted duration is returned.
        val shouldDisplayTimer = if (timerHelpers[matchId] != null) {
            (timerHelpers[matchId]?.duration ?: 0L) > 0
        } else {
            false
        }
        return if (shouldDisplayTimer) {
            timerHelpers[matchId]?.formattedDuration
        } else null
    }

    override fun onClickMatchInteraction(matchId: String) {
        // Navigation to the match screen happens inside the callback given to the capped
        // interstitial, not directly.
        interstitialCapped.show(this) {
            viewMatch(matchId)
        }
    }

    override fun onPickMatchDateInteraction(matchId: String) {
        pickMatchDate(matchId)
    }

    override fun onSwapMatchCompsInteraction(matchId: String) {
        swapMatchComps(matchId)
    }

    override fun onDeleteMatchInteraction(matchId: String) {
        if (hasRoomObject() && hasPermission("delete-match")) {
            // A series keeps at least one match, so deleting its last match is refused with an
            // alert.
            if (roomObject!!.matches.size == 1) {
                val text = getString(R.string.dialog_text_series_must_have_match)
                AlertBaseDialog.show(this, text)
            } else {
                if (roomObject!!.seriesDecider != null) {
                    val text = getString(R.string.dialog_text_remove_decider_before_action, getString(R.string.series_decider).lowercase(Locale.getDefault()))
                    AlertBaseDialog.show(this, text)
                } else if (roomObject!!.matches[matchId] != null) {
                    // An empty match is deleted immediately. A match with content needs
                    // confirmation, and `hasRoomObject` is checked again once the user confirms.
                    if (roomObject!!.matches[matchId]!!.isEmpty()) {
                        deleteMatch(matchId)
                    } else {
                        AlertBaseDialog.showWithNegative(
                            this,
                            getString(R.string.dialog_title_delete_entity, getString(R.string.match).lowercase(Locale.getDefault())),
                            getString(R.string.dialog_text_delete_entity, getString(R.string.match).lowercase(Locale.getDefault())),
                            R.string.delete,
                            {
                                if (hasRoomObject()) {
                                    deleteMatch(matchId)
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    /*---------- Lifecycle events ----------*/

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so that `validate` can restore the clock offset when the activity is recreated.
        outState.putLong("timer_timestamp_diff", timestampDiff)

        super.onSaveInstanceState(outState)
    }

    /*---------- Listeners ----------*/

    override fun onClick(v: View) {
        // Each branch matches the tapped view against the bound views by equality. Every action
        // branch except the swap, the Add decider button and the decider options checks
        // permissions itself, while the swap and Add decider methods check inside.
        when(v) {
            binding.btnNewMatch -> {
                if(hasRoomObject() && hasPermission("add-match")) {

                    val seriesRoom = roomObject!!
                    // The decider check here repeats the one in `addMatch`, so the alert appears
                    // from either path.
                    if(seriesRoom.seriesDecider != null) {
                        val decider = getString(R.string.series_decider).lowercase(Locale.getDefault())
                        val text = getString(R.string.dialog_text_remove_decider_before_action, decider)
                        AlertBaseDialog.show(this, text)
                    }
                    else {
                        addMatch()
                    }
                }
            }
            binding.ivHomeImg, binding.flEditHomeComp, binding.ivAwayImg, binding.flEditAwayComp -> {
                if(hasRoomObject() && (hasPermission("add-series-competitor") || hasPermission("add-series-group-reference") || hasPermission("add-series-series-reference") || hasPermission("clear-series-slot"))) {

                    val competition = roomObject!!

                    // Checking if needs user confirmation before action
                    if(competition.hasMatchFullScore()) {
                        // When the series already has a full match score, changing a slot is
                        // confirmed first. The slot is worked out from the tapped view when the
                        // dialog is accepted.
                        val text = getString(R.string.dialog_text_reset_series)
                        AlertBaseDialog.showWithNegative(this, null, text, R.string.yes, {
                            if(hasRoomObject()) {
                                val type = when(v) {
                                    binding.ivHomeImg, binding.flEditHomeComp -> "home"
                                    else -> "away"
                                }

                                pickSeriesComp(type)
                            }
                        })
                    }
                    else {
                        val type = when(v) {
                            binding.ivHomeImg, binding.flEditHomeComp -> "home"
                            else -> "away"
                        }

                        pickSeriesComp(type)
                    }
                }
            }
            binding.llHomeScoreClick, binding.llAwayScoreClick -> {
                if(hasRoomObject() && hasPermission("set-series-score")) {
                    val type = when(v) {
                        binding.llHomeScoreClick -> "home"
                        else -> "away"
                    }
                    val seriesRoom = roomObject!!

                    // Checks run in order: both competitors are needed first, then no decider may
                    // be present, and then a completed next series needs confirmation before the
                    // score prompt opens.
                    if(seriesRoom.homeCompetitor == null || seriesRoom.awayCompetitor == null) {
                        val text = getString(R.string.dialog_text_add_comps_before_score)
                        AlertBaseDialog.show(this, text)
                    }
                    else if(seriesRoom.seriesDecider != null) {
                        val decider = getString(R.string.series_decider).lowercase(Locale.getDefault())
                        val text = getString(R.string.dialog_text_remove_decider_before_action, decider)
                        AlertBaseDialog.show(this, text)
                    }
                    else if(warningResetNextScore()) {
                        val text = getString(R.string.dialog_text_reset_next_series)
                        AlertBaseDialog.showWithNegative(this, null, text, R.string.yes, {
                            if(hasRoomObject()) { setSeriesScore(type) }
                        })
                    }
                    else {
                        setSeriesScore(type)
                    }
                }
            }
            binding.ivSwapComps -> {
                swapComps()
            }
            binding.btnAddDecider -> {
                addDecider()
            }
            binding.ivDeciderItemOptions -> {
                // Both menu items are inflated and the popup is shown. Items the user may not use
                // are then hidden on the popup's menu.
                PopupMenu(this, binding.ivDeciderItemOptions).apply {
                    this.menuInflater.inflate(R.menu.menu_challenge_decider, menu)
                    this.setOnMenuItemClickListener(this@ChallengeSeriesDetailsActivity)
                    this.show()

                    if(!hasPermission("set-decider-name")) { menu.findItem(R.id.menu_rename).isVisible = false }
                    if(!hasPermission("delete-decider")) { menu.findItem(R.id.menu_delete).isVisible = false }
                }
            }
            binding.tvDeciderHomeScore, binding.tvDeciderAwayScore -> {
                if(hasRoomObject() && hasPermission("set-decider-score")) {
                    val type = when(v) {
                        binding.tvDeciderHomeScore -> "home"
                        else -> "away"
                    }
                    val seriesRoom = roomObject!!

                    // With no decider the tap does nothing. Otherwise the checks mirror the series
                    // score branch, without the decider rule.
                    if(seriesRoom.seriesDecider == null) {
                        // Do nothing
                    }
                    else if(seriesRoom.homeCompetitor == null || seriesRoom.awayCompetitor == null) {
                        val text = getString(R.string.dialog_text_add_comps_before_score)
                        AlertBaseDialog.show(this, text)
                    }
                    else if(warningResetNextScore()) {
                        val text = getString(R.string.dialog_text_reset_next_series)
                        AlertBaseDialog.showWithNegative(this, null, text, R.string.yes, {
                            if(hasRoomObject()) { setDeciderScore(type) }
                        })
                    }
                    else {
                        setDeciderScore(type)
                    }
                }
            }
            else -> { /* Do nothing */ }
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        item?.let { menuItem ->
            when(menuItem.itemId){
                R.id.menu_rename -> {
                    if(hasPermission("set-decider-name"))
                        renameDecider()
                }

                R.id.menu_delete -> {
                    // Deletion requires a room object, the delete permission and an existing
                    // decider. An empty decider is deleted directly. Otherwise a titled
                    // confirmation uses the lowercased "series decider" label.
                    if(hasRoomObject() && hasPermission("delete-decider") && roomObject!!.seriesDecider != null) {
                        roomObject?.seriesDecider?.let { decider ->
                            // An empty decider is deleted without asking for confirmation
                            if(decider.isEmpty())
                                deleteDecider()
                            else
                                AlertBaseDialog.showWithNegative(this,
                                    getString(R.string.dialog_title_delete_entity, getString(R.string.series_decider).lowercase(Locale.getDefault())),
                                    getString(R.string.dialog_text_delete_decider, getString(R.string.series_decider).lowercase(Locale.getDefault()), getString(R.string.series_decider).lowercase(Locale.getDefault())), R.string.delete, {
                                    if(hasRoomObject())
                                        deleteDecider()
                                })
                        }
                    }
                }
            }
        }

        // The click is reported as handled for every item, including a null item.
        return true
    }

    override fun onPause() {
        super.onPause()
        // Timers are cancelled but stay in the map. They are replaced only when `updateMatches`
        // next runs.
        for(item in this.timerHelpers.values)
            item.cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is stored so that later `updateMenu` calls can rebuild it when permissions or
        // the stage type change.
        this.menu = menu
        this.updateMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar rename item goes to `renameSeries`, which checks the permission and the
            // bracket stage again.
            R.id.menu_rename -> {
                this.renameSeries()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /************************* Required Overridden Interaction Methods */

    override fun onPickMatchCompInteraction(matchId: String, slot: String) { }
    /**
     * This method and the one above are required by MatchAdapter.MatchListener and do nothing on
     * this screen.
     */
    override fun onMoveMatchToRound(matchId: String) { }
}
