package com.garmelin.app.activities.challenge

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TimerBaseModel
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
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

/**
 * This screen shows one grid and keeps its room object in step with socket events. Every handler
 * applies its change on the UI thread and then refreshes only the views that depend on it.
 */
class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(), View.OnClickListener, TabLayout.OnTabSelectedListener, GridTableLayout.GridTableListener, TimelineAdapter.EventListener, BetSelectionOddsAdapter.BettingSelectionOddsListener, ChallengeTimerHelper.TimerListener {
    lateinit var gridId: String
    private var roomObject: GridDetailsRoomModel? = null
    private var scrollToTimelineId: String? = null
    private var timelineAdapter: TimelineAdapter? = null
    private val tabContents = ArrayList<String>()
    /**
     * This holds the ids of the selected timeline entries. Each deletion handler removes its ids
     * from here.
     */
    private val selectedTimelineEntries = ArrayList<String>()
    private val isAscMap = HashMap<String, Boolean>()
    /**
     * Sorting starts by "name" in ascending order.
     */
    private var sortBy = "name"
    private var asc = true
    var betResults = ArrayList<UserBettorModel>()
    /**
     * The map starts out insertion-ordered.
     */
    var bettingStats: Map<String, BetsRoomModel.BettingStatsModel> = LinkedHashMap()

    private val onNameChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            // Updates that arrive while there is no room object are dropped. They are not queued
            // for later.
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            val name = SocketUtils.getResponseString("name", args)
            // A missing name leaves the current one in place, and nothing is redrawn.
            if (name != null) {
                getRoomObject()!!.name = name
                updateName()
            }
        }
    }

    private val onDateChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            // The date is overwritten even when the response carries none.
            getRoomObject()!!.date = SocketUtils.getResponseLong("date", args)
            updateDate()
        }
    }

    private val onTimerChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            // Whether a countdown existed is read before the timer is replaced, so the timeline is
            // redrawn only when a countdown appears or disappears. For example, going from no
            // countdown to one gives false != true, which triggers updateTimeline; a countdown
            // that only changes its value does not.
            val hasCountdown = getRoomObject()!!.timer?.countdown != null
            // A missing or non-object "timer", or a payload that fails to parse, sets the timer to
            // null rather than keeping the old one.
            getRoomObject()!!.timer = (SocketUtils.getResponseParam("timer", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(TimerBaseModel::class.java).fromJson(json.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            val showCountdownAfter = getRoomObject()!!.timer?.countdown != null
            updateTimer()
            if (hasCountdown != showCountdownAfter) {
                updateTimeline()
            }
        }
    }

    private val onLocationChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            // A missing or unreadable location clears the stored one.
            getRoomObject()!!.location = (SocketUtils.getResponseParam("location", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(LocationBaseModel::class.java).fromJson(json.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            updateLocation()
        }
    }

    private val onLiveChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            val live = SocketUtils.getResponseBoolean("live", args)
            // A missing flag keeps the current live state, but the live, date and timeline views
            // are still redrawn.
            if (live != null) {
                getRoomObject()!!.live = live
            }
            updateLive()
            updateDate()
            updateTimeline()
        }
    }

    private val onCounterChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            // The counter is overwritten with whatever the response gives, including a missing
            // value.
            getRoomObject()!!.counter = SocketUtils.getResponseFloat("counter", args)
            updateCounter()
        }
    }

    private val onCounterNameChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            getRoomObject()!!.counterName = SocketUtils.getResponseString("counterName", args)
            updateCounter()
        }
    }

    private val onGridCompetitorsChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            // A missing or non-array payload leaves the competitor ids unchanged, and so does an
            // array that fails to read.
            val newCompetitorIds = (SocketUtils.getResponseParam("competitorIds", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    // the list is kept when every item is already a string, otherwise each item is converted
                    if (items.all { item -> item is String }) items as List<String> else items.map { item -> item.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            if (newCompetitorIds != null) {
                // A fresh ArrayList is stored, so the room object gets its own mutable copy of the
                // ids.
                getRoomObject()!!.competitorIds = ArrayList(newCompetitorIds)
                updateTable()
                updateTagsCaption()
                updateMenuOptions()
                updateTabs()
            }
        }
    }

    private val onGridPlayersChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            // A missing or non-array payload leaves the player ids unchanged, and so does an array
            // that fails to read.
            val newPlayerIds = (SocketUtils.getResponseParam("playerIds", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    if (items.all { item -> item is String }) items as List<String> else items.map { item -> item.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            if (newPlayerIds != null) {
                getRoomObject()!!.playerIds = ArrayList(newPlayerIds)
                updateTable()
                updateTagsCaption()
                updateMenuOptions()
                updateTabs()
            }
        }
    }

    private val onScoreChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val score = (SocketUtils.getResponseParam("score", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    // When every item is already a Float, the list is used as is. Otherwise each
                    // item goes through its string form, so an item 3 becomes "3" and then 3.0f.
                    if (items.all { item -> item is Float }) {
                        items as List<Float>
                    } else {
                        // a value that can't be read as a number drops the whole update
                        try {
                            items.map { item -> item.toString().toFloat() }
                        } catch (e: NumberFormatException) {
                            // Unlike a JSONException, a NumberFormatException is not logged. The
                            // score simply stays as it was.
                            null
                        }
                    }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            // With no readable score, the existing score stays.
            if (score != null) {
                getRoomObject()!!.score = ArrayList(score)
                updateScore(true)
            }
        }
    }

    private val onStatsPlayerOnlyChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // A missing flag sets statsPlayerOnly to null. No view is redrawn here.
            getRoomObject()!!.statsPlayerOnly = SocketUtils.getResponseBoolean("statsPlayerOnly", args)
        }
    }

    private val onFantasySettingsChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // A missing or unreadable payload clears the fantasy settings before the bet view is
            // refreshed.
            getRoomObject()!!.fantasySettings = (SocketUtils.getResponseParam("fantasySettings", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(FantasySettingsModel::class.java).fromJson(json.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            updateBet()
        }
    }

    private val onAllowBetCreationChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val allowBetCreation = SocketUtils.getResponseBoolean("allowBetCreation", args)

            // A missing flag keeps the current setting, and the toggle is not redrawn.
            if (allowBetCreation != null) {
                getRoomObject()!!.allowBetCreation = allowBetCreation
                updateBetToggle()
            }
        }
    }

    private val onBetChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // The winning selection is read before the bet is replaced, so it can be compared with
            // the incoming bet below.
            val selectionId = getRoomObject()!!.bet?.winnerSelection
            val newBet = (SocketUtils.getResponseParam("bet", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(BetBaseModel::class.java).fromJson(json.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            // The bet is replaced even when the payload was missing or failed to parse, which
            // leaves it null.
            getRoomObject()!!.bet = newBet

            when {
                // When the bet is cleared, or its payload fails to parse, the wager goes with it.
                newBet == null -> getRoomObject()!!.wager = null
                // This branch runs only when a wager is held and the winning selection differs
                // from the one held before. Both token callbacks are empty, so nothing here uses
                // the result.
                selectionId != newBet.winnerSelection -> getRoomObject()!!.wager?.let {
                    AuthUtils.getToken(this, { }, { })
                }
            }

            updateBet()
            updateTabs()
        }
    }

    private val onWagerChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // A missing or unreadable wager clears the held one.
            getRoomObject()!!.wager = (SocketUtils.getResponseParam("wager", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(WagerBaseModel::class.java).fromJson(json.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            updateWager()
        }
    }

    private val onCompetitorAdded = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val newCompetitors = (SocketUtils.getResponseParam("competitors", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, GridDetailsRoomModel.CompetitorModel>>(Types.newParameterizedType(Map::class.java, String::class.java, GridDetailsRoomModel.CompetitorModel::class.java))
                        .fromJson(json.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            if (newCompetitors != null) {
                getRoomObject()!!.addCompetitors(newCompetitors)
                updateCompetitors(false)
            }
        }
    }

    private val onCompetitorChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val changedCompetitors = SocketUtils.getResponseMap("competitors", args)

            // An entry whose value is not a map with all-string keys is still passed on, with null
            // as its changes.
            changedCompetitors?.forEach { changedCompetitor ->
                // only maps whose keys are all strings are passed on
                val changes = (changedCompetitor.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                getRoomObject()!!.updateCompetitor(changedCompetitor.key, changes)
            }

            // The views are refreshed whenever a map arrived, even an empty one. A missing map
            // leaves everything untouched.
            if (changedCompetitors != null) {
                updateCompetitors(true)
                updateTagsCaption()
            }
        }
    }

    private val onCompetitorDeleted = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val deletedCompetitors = (SocketUtils.getResponseParam("competitors", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    if (items.all { item -> item is String }) items as List<String> else items.map { item -> item.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            deletedCompetitors?.forEach { deletedCompetitor ->
                getRoomObject()!!.removeCompetitor(deletedCompetitor)
            }

            if (deletedCompetitors != null) {
                updateCompetitors(false)
            }
        }
    }

    private val onPlayerAdded = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            (SocketUtils.getResponseParam("players", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, GridDetailsRoomModel.PlayerModel>>(Types.newParameterizedType(Map::class.java, String::class.java, GridDetailsRoomModel.PlayerModel::class.java))
                        .fromJson(json.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }.let { newPlayers ->
                if (newPlayers != null) {
                    getRoomObject()!!.addPlayers(newPlayers)
                    updatePlayers(false)
                }
            }
        }
    }

    private val onPlayerChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val changedPlayers = SocketUtils.getResponseMap("players", args)

            changedPlayers?.forEach { changedPlayer ->
                val changes = (changedPlayer.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                getRoomObject()!!.updatePlayer(changedPlayer.key, changes)
            }

            if (changedPlayers != null) {
                updatePlayers(true)
                updateTagsCaption()
            }
        }
    }

    private val onPlayerDeleted = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val deletedPlayers = (SocketUtils.getResponseParam("players", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    if (items.all { item -> item is String }) items as List<String> else items.map { item -> item.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            deletedPlayers?.forEach { deletedPlayer ->
                getRoomObject()!!.removePlayer(deletedPlayer)
            }

            if (deletedPlayers != null) {
                updatePlayers(false)
            }
        }
    }

    private val onEventAdded = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            (SocketUtils.getResponseParam("events", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, EventBaseModel>>(Types.newParameterizedType(Map::class.java, String::class.java, EventBaseModel::class.java))
                        .fromJson(json.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }?.let { newEvents ->
                getRoomObject()!!.addEvents(newEvents)
                updateTable()
                // The first key the map yields becomes the entry the timeline is updated towards.
                // An empty map passes null.
                updateTimeline(if (newEvents.isEmpty()) null else newEvents.keys.first())
                updateTabs()
            }
        }
    }

    private val onEventChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val changedEvents = SocketUtils.getResponseMap("events", args)

            changedEvents?.forEach { changedEvent ->
                val changes = (changedEvent.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                getRoomObject()!!.updateEvent(changedEvent.key, changes)
            }

            // The table, timeline and tabs are refreshed even when no event map arrived.
            updateTable()
            updateTimeline()
            updateTabs()
        }
    }

    private val onEventDeleted = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val deletedEvents = (SocketUtils.getResponseParam("events", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    if (items.all { item -> item is String }) items as List<String> else items.map { item -> item.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            // Ids are dropped from the selection as well as from the room, so a deleted entry
            // can't stay selected. The shrunken selection is then pushed to the adapter below.
            deletedEvents?.forEach { deletedEvent ->
                selectedTimelineEntries.remove(deletedEvent)
                getRoomObject()!!.removeEvent(deletedEvent)
            }

            if (deletedEvents != null) {
                updateTable()
                timelineAdapter?.setSelectedItems(selectedTimelineEntries)
                updateMenuOptions()
                updateTimeline()
                updateTabs()
            }
        }
    }

    private val onSubstitutionAdded = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            (SocketUtils.getResponseParam("substitutions", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, SubstitutionBaseModel>>(Types.newParameterizedType(Map::class.java, String::class.java, SubstitutionBaseModel::class.java))
                        .fromJson(json.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }?.let { newSubstitutions ->
                getRoomObject()!!.addSubstitutions(newSubstitutions)
                updateTimeline(if (newSubstitutions.isEmpty()) null else newSubstitutions.keys.first())
                updateTabs()
            }
        }
    }

    private val onSubstitutionChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val changedSubstitutions = SocketUtils.getResponseMap("substitutions", args)

            changedSubstitutions?.forEach { changedSubstitution ->
                val changes = (changedSubstitution.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                getRoomObject()!!.updateSubstitution(changedSubstitution.key, changes)
            }

            // The timeline is redrawn even when no substitution map arrived.
            updateTimeline()
        }
    }

    private val onSubstitutionDeleted = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val deletedSubstitutions = (SocketUtils.getResponseParam("substitutions", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    if (items.all { item -> item is String }) items as List<String> else items.map { item -> item.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            // Deleted substitutions also leave the selection before the room drops them.
            deletedSubstitutions?.forEach { deletedSubstitution ->
                selectedTimelineEntries.remove(deletedSubstitution)
                getRoomObject()!!.removeSubstitution(deletedSubstitution)
            }

            if (deletedSubstitutions != null) {
                timelineAdapter?.setSelectedItems(selectedTimelineEntries)
                updateMenuOptions()
                updateTimeline()
                updateTabs()
            }
        }
    }

    private val onCommentAdded = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            (SocketUtils.getResponseParam("comments", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, CommentBaseModel>>(Types.newParameterizedType(Map::class.java, String::class.java, CommentBaseModel::class.java))
                        .fromJson(json.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }?.let { newComments ->
                getRoomObject()!!.addComment(newComments)
                updateTimeline(if (newComments.isEmpty()) null else newComments.keys.first())
                updateTabs()
            }
        }
    }

    private val onCommentChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val changedComments = SocketUtils.getResponseMap("comments", args)

            changedComments?.forEach { changedComment ->
                val changes = (changedComment.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                getRoomObject()!!.updateComment(changedComment.key, changes)
            }

            // The timeline is redrawn even when no comment map arrived.
            updateTimeline()
        }
    }

    private val onCommentDeleted = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val deletedComments = (SocketUtils.getResponseParam("comments", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    if (items.all { item -> item is String }) items as List<String> else items.map { item -> item.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            // Deleted comments also leave the selection before the room drops them.
            deletedComments?.forEach { deletedComment ->
                selectedTimelineEntries.remove(deletedComment)
                getRoomObject()!!.removeComment(deletedComment)
            }

            if (deletedComments != null) {
                // The adapter gets the reduced selection, and the menu options are refreshed after
                // it.
                timelineAdapter?.setSelectedItems(selectedTimelineEntries)
                updateMenuOptions()
                updateTimeline()
                updateTabs()
            }
        }
    }

    private val onGridTagAdded = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val newGridTags = (SocketUtils.getResponseParam("gridTags", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, GridDetailsRoomModel.GridTagModel>>(Types.newParameterizedType(Map::class.java, String::class.java, GridDetailsRoomModel.GridTagModel::class.java))
                        .fromJson(json.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            // Only a parsed map is added. A missing or unreadable payload changes nothing.
            if (newGridTags != null) {
                getRoomObject()!!.addGridTags(newGridTags)
                updateTags(false, false)
            }
        }
    }

    private val onGridTagChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val changedGridTags = SocketUtils.getResponseMap("gridTags", args)

            changedGridTags?.forEach { changedGridTag ->
                val changes = (changedGridTag.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                getRoomObject()!!.updateGridTag(changedGridTag.key, changes)
            }

            if (changedGridTags != null) {
                updateTags(true, true)
            }
        }
    }

    private val onGridTagDeleted = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            val deletedGridTags = (SocketUtils.getResponseParam("gridTags", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    if (items.all { item -> item is String }) items as List<String> else items.map { item -> item.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            // Every listed id is passed to removeGridTag, and the tags are redrawn once
            // afterwards.
            deletedGridTags?.forEach { deletedGridTag ->
                getRoomObject()!!.removeGridTag(deletedGridTag)
            }

            if (deletedGridTags != null) {
                updateTags(false, false)
            }
        }
    }

    private val onAddWagerAck = Ack {
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // The progress bar is hidden before parsing, so it goes away even when the wager
            // payload is unreadable.
            progressBar?.hide()
            // An unreadable or missing wager in the acknowledgement clears the held wager.
            getRoomObject()!!.wager = (SocketUtils.getResponseParam("wager", it) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(WagerBaseModel::class.java).fromJson(json.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            updateWager()
        }
    }

    private val onDeleteWagerAck = Ack {
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            progressBar?.hide()
            (SocketUtils.getResponseParam("wagers", it) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    if (items.all { item -> item is String }) items as List<String> else items.map { item -> item.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }?.let { deletedWagers ->
                if (getRoomObject()!!.wager != null && deletedWagers.contains(getRoomObject()!!.wager!!.id)) {
                    getRoomObject()!!.wager = null
                    updateWager()
                }
            }
        }
    }

    private val onAddTimelineEntryAck = Ack {
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // The id from the acknowledgement is kept for the timeline update that follows. A
            // missing id stores null.
            scrollToTimelineId = SocketUtils.getResponseString("id", it)
            updateTimeline()
        }
    }

    private val onServerMessage = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            progressBar?.hide()
            updateLive()
            updateBet()
        }

        // This call sits outside runOnUiThread. It runs on the thread that delivered the message
        // and is not behind the room-object check.
        updateTimer(true)
    }

    /**
     * This is lazy because it reads gridId, a lateinit property. gridId must be set before config
     * is first used, or the access throws UninitializedPropertyAccessException. The map ties each
     * socket event name to the handler that applies it.
     */
    private val config by lazy {
        ChallengeActivityConfigModel(
            roomModel = ChallengeActivityConfigModel.SocketRoomModel(
                onEnterRoomAck = onEnterRoomAck<GridDetailsRoomModel>(),
                onExitRoomAck = onExitRoomAck,
                roomId = "room-challenge-grid-details",
                challengeId = gridId
            ),
            subscriptions = mapOf(
                "grid-name-changed" to onNameChanged,
                "grid-date-changed" to onDateChanged,
                "grid-timer-changed" to onTimerChanged,
                "grid-location-changed" to onLocationChanged,
                "grid-live-changed" to onLiveChanged,
                "grid-counter-changed" to onCounterChanged,
                "grid-counterName-changed" to onCounterNameChanged,
                "grid-competitorIds-changed" to onGridCompetitorsChanged,
                "grid-playerIds-changed" to onGridPlayersChanged,
                "grid-score-changed" to onScoreChanged,
                "grid-statsPlayerOnly-changed" to onStatsPlayerOnlyChanged,
                "grid-fantasySettings-changed" to onFantasySettingsChanged,
                "grid-allowBetCreation-changed" to onAllowBetCreationChanged,
                "grid-bet-changed" to onBetChanged,
                "grid-wager-changed" to onWagerChanged,
                "competitor-added" to onCompetitorAdded,
                "competitor-changed" to onCompetitorChanged,
                "competitor-deleted" to onCompetitorDeleted,
                "player-added" to onPlayerAdded,
                "player-changed" to onPlayerChanged,
                "player-deleted" to onPlayerDeleted,
                "event-added" to onEventAdded,
                "event-changed" to onEventChanged,
                "event-deleted" to onEventDeleted,
                "substitution-added" to onSubstitutionAdded,
                "substitution-changed" to onSubstitutionChanged,
                "substitution-deleted" to onSubstitutionDeleted,
                "comment-added" to onCommentAdded,
                "comment-changed" to onCommentChanged,
                "comment-deleted" to onCommentDeleted,
                "gridTag-added" to onGridTagAdded,
                "gridTag-changed" to onGridTagChanged,
                "gridTag-deleted" to onGridTagDeleted,
                "grid-was-removed" to onEntityRemoved,
                "server-message" to onServerMessage
            ),
            defaultMainMenuTool = R.id.menu_stages,
            setTitleInTimelineHeader = false,
            toolbarSize = "grid_details"
        )
    }

    /**
     * A back press first clears a timeline selection when one exists and a room object is present.
     * Only otherwise does it leave through backAction.
     */
    private var onBackPressedCallback: OnBackPressedCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (selectedTimelineEntries.isNotEmpty() && hasRoomObject()) {
                clearSelection()
                return
            }

            backAction()
        }
    }
}
