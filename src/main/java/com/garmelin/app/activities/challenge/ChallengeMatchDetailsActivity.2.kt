package com.garmelin.app.activities.challenge

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.DeciderBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.PartialBaseModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TimerBaseModel
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.garmelin.app.utils.misc.asListOfType
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Timer

/**
 * Screen for one match's live room. Every socket listener hops to the UI thread and does nothing
 * until the room object has been loaded, so events arriving before the enter-room ack are dropped.
 */
class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(), View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {
    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    lateinit var matchId: String

    private var roomObject: MatchDetailsRoomModel? = null

    /**
     * Id of a timeline entry to scroll to on the next timeline refresh. It is set by the add-entry
     * ack.
     */
    private var scrollToTimelineId: String? = null
    /**
     * Partial currently shown as selected. It is moved to nextPartialId whenever the selected
     * partial or decider disappears.
     */
    private var selectedPartialId: String? = null
    private var timelineAdapter: TimelineAdapter? = null
    private var timer: Timer? = null

    override val config: ChallengeActivityConfigModel by lazy {
        // The lazy block reads matchId, so matchId must be assigned before config is first read,
        // or the lateinit access throws.
        val socketRoom = ChallengeActivityConfigModel.SocketRoomModel(onEnterRoomAck<MatchDetailsRoomModel>(), onExitRoomAck, "room-challenge-match-details", matchId)
        // Keys are the server event names for this room. A listener missing from this map is never
        // subscribed, even though its field exists.
        val socketEvents = mapOf("match-roundName-changed" to onRoundNameChanged, "match-date-changed" to onDateChanged, "match-timer-changed" to onTimerChanged, "match-location-changed" to onLocationChanged, "match-homeCompetitorId-changed" to onHomeCompetitorIdChanged, "match-awayCompetitorId-changed" to onAwayCompetitorIdChanged, "match-homeScore-changed" to onHomeScoreChanged, "match-awayScore-changed" to onAwayScoreChanged, "match-live-changed" to onLiveChanged, "match-winnerSlot-changed" to onWinnerSlotChanged, "match-seriesWinnerSlot-changed" to onSeriesWinnerSlotChanged,
                "match-matchDecider-changed" to onMatchDeciderChanged, "match-seriesDecider-changed" to onSeriesDeciderChanged, "match-matchupsCount-changed" to onMatchupsCountChanged, "match-fantasySettings-changed" to onFantasySettingsChanged,
                "match-allowBetCreation-changed" to onAllowBetCreationChanged, "match-bet-changed" to onBetChanged, "match-wager-changed" to onWagerChanged, "partial-added" to onPartialAdded, "partial-changed" to onPartialChanged, "partial-deleted" to onPartialDeleted, "event-added" to onEventAdded, "event-changed" to onEventChanged, "event-deleted" to onEventDeleted, "substitution-added" to onSubstitutionAdded, "substitution-changed" to onSubstitutionChanged, "substitution-deleted" to onSubstitutionDeleted,
                "comment-added" to onCommentAdded, "comment-changed" to onCommentChanged, "comment-deleted" to onCommentDeleted, "competitor-added" to onCompetitorAdded, "competitor-changed" to onCompetitorChanged, "competitor-deleted" to onCompetitorDeleted, "player-added" to onPlayerAdded,
                "player-changed" to onPlayerChanged, "player-deleted" to onPlayerDeleted, "tableColumn-changed" to onTableColumnChanged, "match-was-removed" to onEntityRemoved, "server-message" to onServerMessage)
        ChallengeActivityConfigModel(socketRoom, socketEvents, R.id.menu_stages, false, "match_details")
    }

    /**
     * While timeline entries are multi-selected, back clears the selection instead of leaving the
     * screen.
     */
    private var onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (selectedTimelineEntries.size > 0 && hasRoomObject()) {
                clearSelection()
            } else {
                backAction()
            }
        }
    }
    private val tabContents = ArrayList<String>()
    /**
     * Ids of selected timeline entries. Deletions of events, substitutions and comments remove
     * their ids here so the adapter and menu never refer to gone entries.
     */
    private val selectedTimelineEntries = ArrayList<String>()
    /**
     * Sort direction remembered per sort key.
     */
    private val isAscMap = HashMap<String, Boolean>()
    var betResults = ArrayList<UserBettorModel>()
    var bettingStats: Map<String, BetsRoomModel.BettingStatsModel> = LinkedHashMap()
    /**
     * Default ordering is by "name", ascending.
     */
    private var sortBy = "name"
    private var asc = true

    // Socket listeners
    private val onRoundNameChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                val newString: String? = SocketUtils.getResponseString("roundName", args)
                if (newString != null) {
                    getRoomObject()!!.roundName = newString
                    updateStageName()
                }
            }
        }
        )
    }
    private val onDateChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                getRoomObject()!!.date = SocketUtils.getResponseLong("date", args)
                updateDate()
            }
        }
        )
    }
    private val onTimerChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Only whether a countdown exists is tracked, as 0 or 1. A countdown value change
                // alone (1 to 1) skips the costly timeline rebuild. Appearing or vanishing (0 to 1
                // or 1 to 0) triggers it.
                val oldCountdownObj = if (getRoomObject()!!.timer?.countdown != null) 1 else 0
                // A non-object payload or a parse failure clears the timer to null rather than
                // keeping the old one.
                getRoomObject()!!.timer = SocketUtils.getResponseParam("timer", args).let {
                    if (it is JSONObject) {
                        try {
                            // A new Moshi instance is built per event. Parse failures are logged
                            // to Crashlytics and treated as an absent value.
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(TimerBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                val newCountdownObj = if (getRoomObject()!!.timer?.countdown != null) 1 else 0
                updateTimer()
                // Timeline entries are redrawn only when the countdown appears or disappears.
                if (oldCountdownObj != newCountdownObj) updateTimeline()
            }
        }
        )
    }
    private val onLocationChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                getRoomObject()!!.location = SocketUtils.getResponseParam("location", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(LocationBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                updateLocation()
            }
        }
        )
    }
    private val onHomeCompetitorIdChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                getRoomObject()!!.homeCompetitorId = SocketUtils.getResponseString("homeCompetitorId", args)
                updateCompetitors()
                // Competitor changes redraw the partial list only when a match or series decider
                // is set.
                if (getRoomObject()!!.matchDecider != null || getRoomObject()!!.seriesDecider != null) {
                    updatePartials(true)
                }
            }
        }
        )
    }
    private val onAwayCompetitorIdChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                getRoomObject()!!.awayCompetitorId = SocketUtils.getResponseString("awayCompetitorId", args)
                updateCompetitors()
                if (getRoomObject()!!.matchDecider != null || getRoomObject()!!.seriesDecider != null) {
                    updatePartials(true)
                }
            }
        }
        )
    }
    private val onHomeScoreChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                getRoomObject()!!.homeScore = SocketUtils.getResponseFloat("homeScore", args)
                // The bet view is redrawn along with the scores.
                updateScores()
                updateBet()
            }
        }
        )
    }
    private val onAwayScoreChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                getRoomObject()!!.awayScore = SocketUtils.getResponseFloat("awayScore", args)
                updateScores()
                updateBet()
            }
        }
        )
    }
    private val onLiveChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // A missing "live" value keeps the previous flag, but the dependent views are
                // still refreshed.
                SocketUtils.getResponseBoolean("live", args)?.let { it ->
                    getRoomObject()!!.live = it
                }
                updateLive()
                // Date, closing date and timeline are all redrawn when the live state flips.
                updateDate()
                updateClosingDate()
                updateTimeline()
            }
        }
        )
    }
    private val onWinnerSlotChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                getRoomObject()!!.winnerSlot = SocketUtils.getResponseString("winnerSlot", args)
                // The winner slot affects the live display, the match decider button and the bet
                // view.
                updateLive()
                updateMatchDeciderButton()
                updateBet()
            }
        }
        )
    }
    private val onSeriesWinnerSlotChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                getRoomObject()!!.seriesWinnerSlot = SocketUtils.getResponseString("seriesWinnerSlot", args)
                updateSeriesDeciderButton()
            }
        }
        )
    }
    private val onMatchDeciderChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                val matchDecider: DeciderBaseModel? = SocketUtils.getResponseParam("matchDecider", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(DeciderBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                // This must run before the decider is replaced, because it compares against the
                // old decider's id. The selection moves on only when the selected decider is being
                // removed (new value null).
                if (getRoomObject()!!.matchDecider?.id == selectedPartialId && matchDecider == null) selectedPartialId = nextPartialId
                getRoomObject()!!.matchDecider = matchDecider
                updatePartials(true)
                updateMatchDeciderButton()
            }
        }
        )
    }
    private val onSeriesDeciderChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                val seriesDecider: DeciderBaseModel? = SocketUtils.getResponseParam("seriesDecider", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(DeciderBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                // Same ordering as for the match decider: the old series decider id is checked
                // before it is overwritten.
                if (getRoomObject()!!.seriesDecider?.id == selectedPartialId && seriesDecider == null) selectedPartialId = nextPartialId
                getRoomObject()!!.seriesDecider = seriesDecider
                updatePartials(true)
                updateSeriesDeciderButton()
            }
        }
        )
    }
    private val onMatchupsCountChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // A missing count leaves the previous matchupsCount in place, but the matchup box
                // is still redrawn.
                SocketUtils.getResponseInt("matchupsCount", args)?.let { it ->
                    getRoomObject()!!.matchupsCount = it
                }
                updateMatchupBox()
            }
        }
        )
    }
    private val onFantasySettingsChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                getRoomObject()!!.fantasySettings = SocketUtils.getResponseParam("fantasySettings", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(FantasySettingsModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                updateBet()
            }
        }
        )
    }
    private val onAllowBetCreationChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Unlike most listeners, a missing value here changes nothing and does not refresh
                // the toggle.
                SocketUtils.getResponseBoolean("allowBetCreation", args)?.let { it ->
                    getRoomObject()!!.allowBetCreation = it
                    updateBetToggle()
                }
            }
        }
        )
    }
    private val onBetChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // The previous winner selection is captured before the bet is overwritten, so a
                // change of pick can be detected.
                val oldSelectedWinner: String? = getRoomObject()!!.bet?.winnerSelection
                getRoomObject()!!.bet = SocketUtils.getResponseParam("bet", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(BetBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                // With no bet, the local wager is dropped without contacting the server.
                if (getRoomObject()!!.bet == null) {
                    getRoomObject()!!.wager = null
                } else if (oldSelectedWinner != getRoomObject()!!.bet?.winnerSelection) {
                    // When the picked winner changed, any existing wager is deleted on the server.
                    // The wager is copied to a local first so the async token callback deletes
                    // that one even if the room changes meanwhile. A token failure is ignored.
                    if (getRoomObject()!!.wager != null) {
                        val wager = getRoomObject()!!.wager!!
                        AuthUtils.getToken(this@ChallengeMatchDetailsActivity, { token -> deleteWager(token, wager) }, { })
                    }
                }
                updateBet()
                // Tabs are refreshed because their content can depend on whether a bet exists.
                updateTabs()
            }
        }
        )
    }
    private val onWagerChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                getRoomObject()!!.wager = SocketUtils.getResponseParam("wager", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(WagerBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                updateWager()
            }
        }
        )
    }
    private val onPartialAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("partials", args).let {
                    if (it is JSONObject) {
                        val partials = try {
                            // Payload is a map of id to partial, and values may be null. Malformed
                            // JSON is logged and the whole batch is ignored.
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, PartialBaseModel?>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, PartialBaseModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (partials != null) {
                            getRoomObject()!!.addPartials(partials)
                            // Adding passes false to updatePartials, while field changes pass
                            // true.
                            updatePartials(false)
                        }
                    }
                }
            }
        }
        )
    }
    private val onPartialChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap<Any>("partials", args)?.let { it ->
                    for (partial in it) {
                        // A value is passed on only if it is a map whose keys are all strings (an
                        // empty map counts). Anything else, including JSON null, is passed as
                        // null. Example: {"p1": {"name": "A"}} forwards the map, and {"p1": null}
                        // forwards null.
                        getRoomObject()!!.updatePartial(partial.key, if (partial.value is Map<*, *> && (partial.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) partial.value as Map<String, Any>? else null)
                    }
                    // One redraw after the whole batch, not per entry.
                    updatePartials(true)
                }
            }
        }
        )
    }
    private val onPartialDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("partials", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            // Payload is an array of deleted ids. A non-array payload or a
                            // non-string item is logged and the batch ignored.
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (partialId in it) {
                                // The selection is moved before the partial is removed from the
                                // room object.
                                if (partialId == selectedPartialId) selectedPartialId = nextPartialId
                                getRoomObject()!!.removePartial(partialId)
                            }
                            updatePartials(false)
                            // -1 means the selected partial is not in the adapter, so no scroll
                            // happens.
                            val position = getAdapterPositionByPartialId(selectedPartialId)
                            if (position >= 0) binding.rvPartials.smoothScrollToPosition(position)
                        }
                    }
                }
            }
        }
        )
    }
    private val onEventAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("events", args).let {
                    if (it is JSONObject) {
                        val events = try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, EventBaseModel?>>(Types.newParameterizedType(Map::class.java, String::class.java, EventBaseModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (events != null) {
                            getRoomObject()!!.addEvents(events)
                            // The timeline scrolls to the first id of the added batch. An empty
                            // batch passes null and no scroll target.
                            updateTimeline(events.keys.firstOrNull())
                            // Recap and tabs depend on events, so they are refreshed together with
                            // the timeline.
                            updateRecap()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onEventChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap<Any>("events", args)?.let { it ->
                    for (event in it) {
                        getRoomObject()!!.updateEvent(event.key, if (event.value is Map<*, *> && (event.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) event.value as Map<String, Any>? else null)
                    }
                }
                // These refreshes run even when the payload is missing or malformed, unlike the
                // partial change handler.
                updateTimeline()
                updateRecap()
                updateTabs()
            }
        }
        )
    }
    private val onEventDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("events", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (eventId in it) {
                                selectedTimelineEntries.remove(eventId)
                                getRoomObject()!!.removeEvent(eventId)
                            }
                            // The adapter is handed the pruned selection before the timeline
                            // redraw so no stale ids stay highlighted.
                            timelineAdapter?.setSelectedItems(selectedTimelineEntries)
                            // Menu options depend on how many timeline entries are selected.
                            updateMenuOptions()
                            updateTimeline()
                            updateRecap()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onSubstitutionAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("substitutions", args).let {
                    if (it is JSONObject) {
                        val substitutions = try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, SubstitutionBaseModel?>>(Types.newParameterizedType(Map::class.java, String::class.java, SubstitutionBaseModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (substitutions != null) {
                            getRoomObject()!!.addSubstitutions(substitutions)
                            // Substitutions share the timeline with events, so the scroll target
                            // is the first new substitution id.
                            updateTimeline(substitutions.keys.firstOrNull())
                            updateRecap()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onSubstitutionChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap<Any>("substitutions", args)?.let { it ->
                    for (substitution in it) {
                        getRoomObject()!!.updateSubstitution(substitution.key, if (substitution.value is Map<*, *> && (substitution.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) substitution.value as Map<String, Any>? else null)
                    }
                }
                updateTimeline()
                updateRecap()
                updateTabs()
            }
        }
        )
    }
    private val onSubstitutionDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("substitutions", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (substitutionId in it) {
                                selectedTimelineEntries.remove(substitutionId)
                                getRoomObject()!!.removeSubstitution(substitutionId)
                            }
                            timelineAdapter?.setSelectedItems(selectedTimelineEntries)
                            updateMenuOptions()
                            updateTimeline()
                            updateRecap()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onCommentAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("comments", args).let {
                    if (it is JSONObject) {
                        val comments = try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, CommentBaseModel?>>(Types.newParameterizedType(Map::class.java, String::class.java, CommentBaseModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (comments != null) {
                            // The whole map is passed at once, as with the other add handlers.
                            getRoomObject()!!.addComment(comments)
                            updateTimeline(comments.keys.firstOrNull())
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onCommentChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap<Any>("comments", args)?.let { it ->
                    for (comment in it) {
                        getRoomObject()!!.updateComment(comment.key, if (comment.value is Map<*, *> && (comment.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) comment.value as Map<String, Any>? else null)
                    }
                }
                // Comment edits affect only the timeline, not the recap or tabs.
                updateTimeline()
            }
        }
        )
    }
    private val onCommentDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("comments", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (commentId in it) {
                                selectedTimelineEntries.remove(commentId)
                                getRoomObject()!!.removeComment(commentId)
                            }
                            timelineAdapter?.setSelectedItems(selectedTimelineEntries)
                            updateMenuOptions()
                            // Comment deletion skips the recap refresh, unlike event and
                            // substitution deletion.
                            updateTimeline()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onCompetitorAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("competitors", args).let {
                    if (it is JSONObject) {
                        val competitors = try {
                            // Competitor payloads use the room's own competitor model, keyed by
                            // competitor id.
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, MatchDetailsRoomModel.CompetitorModel?>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, MatchDetailsRoomModel.CompetitorModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (competitors != null) {
                            getRoomObject()!!.addCompetitors(competitors)
                            updateCompetitors()
                        }
                    }
                }
            }
        }
        )
    }
    private val onCompetitorChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap<Any>("competitors", args)?.let { it ->
                    for (competitor in it) {
                        getRoomObject()!!.updateCompetitor(competitor.key, if (competitor.value is Map<*, *> && (competitor.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) competitor.value as Map<String, Any>? else null)
                    }
                    updateCompetitors()
                }
            }
        }
        )
    }
    private val onCompetitorDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("competitors", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (competitorId in it) {
                                // Removing competitors does not touch the deciders or the partial
                                // list here.
                                getRoomObject()!!.removeCompetitor(competitorId)
                            }
                            updateCompetitors()
                        }
                    }
                }
            }
        }
        )
    }
    private val onPlayerAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("players", args).let {
                    if (it is JSONObject) {
                        val players = try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, MatchDetailsRoomModel.PlayerModel?>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, MatchDetailsRoomModel.PlayerModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (players != null) {
                            getRoomObject()!!.addPlayers(players)
                            // Adds and deletes pass false to updatePlayers, while field changes
                            // pass true.
                            updatePlayers(false)
                        }
                    }
                }
            }
        }
        )
    }
    private val onPlayerChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap<Any>("players", args)?.let { it ->
                    for (player in it) {
                        getRoomObject()!!.updatePlayer(player.key, if (player.value is Map<*, *> && (player.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) player.value as Map<String, Any>? else null)
                    }
                    updatePlayers(true)
                    // Player changes also refresh the recap and tabs.
                    updateRecap()
                    updateTabs()
                }
            }
        }
        )
    }
    private val onPlayerDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("players", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (playerId in it) {
                                getRoomObject()!!.removePlayer(playerId)
                            }
                            updatePlayers(false)
                            updateRecap()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onTableColumnChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap<Any>("tableColumns", args)?.let { it ->
                    for (tableColumn in it) {
                        // Only the overview uses table columns.
                        getRoomObject()!!.updateTableColumn(tableColumn.key, if (tableColumn.value is Map<*, *> && (tableColumn.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) tableColumn.value as Map<String, Any>? else null)
                    }
                    updateOverview()
                }
            }
        }
        )
    }
    /**
     * Any reply to the delete request closes the screen. The ack arguments are not inspected.
     */
    private val onDeleteAck: Ack = Ack { args ->
        runOnUiThread(Runnable { backAction() }
        )
    }
    private val onAddPartialAck: Ack = Ack { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                progressBar?.hide()
                // The newly created partial becomes the selection, and the list scrolls to it once
                // it is in the adapter.
                selectedPartialId = SocketUtils.getResponseString("id", args)
                val position: Int? = getAdapterPositionByPartialId(selectedPartialId)
                if (position != -1) binding.rvPartials.smoothScrollToPosition(position!!)
            }
        }
        )
    }
    private val onAddWagerAck: Ack = Ack { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                progressBar?.hide()
                // The local val shadows the roomObject property within this block.
                val roomObject: MatchDetailsRoomModel = getRoomObject()!!
                // The wager in the ack replaces the local one directly, without waiting for a
                // wager-changed event. A bad payload clears it.
                roomObject.wager = SocketUtils.getResponseParam("wager", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(WagerBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                updateWager()
            }
        }
        )
    }
    private val onDeleteWagerAck: Ack = Ack { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                progressBar?.hide()
                // The ack lists deleted wager ids. The local wager is cleared only if its id is in
                // that list, otherwise it is kept.
                SocketUtils.getResponseParam("wagers", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            if (getRoomObject()!!.wager != null && it.contains(getRoomObject()!!.wager!!.id)) {
                                getRoomObject()!!.wager = null
                                updateWager()
                            }
                        }
                    }
                }
            }
        }
        )
    }
    private val onAddTimelineEntryAck: Ack = Ack { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // The id is stored so the following timeline refresh can scroll to the entry just
                // created.
                scrollToTimelineId = SocketUtils.getResponseString("id", args)
                updateTimeline()
            }
        }
        )
    }
    /**
     * Any server message hides the progress bar and refreshes the live and bet views. The message
     * content is not read.
     */
    private val onServerMessage: Emitter.Listener = Emitter.Listener {
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                progressBar?.hide()
                updateLive()
                updateBet()
            }
        }
        )
        // This call runs on the emitter's thread, outside runOnUiThread, and whether or not the
        // room object is loaded.
        updateTimer(true)
    }
}
