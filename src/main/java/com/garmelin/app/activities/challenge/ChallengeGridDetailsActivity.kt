/*
 * Shows one grid of a challenge and keeps it in sync with the server: a collapsible header (name,
 * date, location, live switch, timer, counter) and up to three tabs for a results table, a
 * timeline of events, substitutions and comments, and moneyline betting. All displayed state lives
 * in roomObject, a GridDetailsRoomModel delivered through the socket room declared in config;
 * parseUI builds the screen once that object exists. Each socket listener then patches one part of
 * roomObject on the UI thread and calls the matching update* methods to redraw. User actions
 * mostly emit socket actions or open dialogs, and the screen changes when the server's change
 * events or acknowledgements come back. The timeline selection list is shared with TimelineAdapter
 * and decides what the back button and the options menu do.
 */
package com.garmelin.app.activities.challenge

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.BetSelectionOddsAdapter.BettingSelectionOddsListener
import com.garmelin.app.adapters.BetSelectionPercentageAdapter
import com.garmelin.app.adapters.PickBetSelectionAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.adapters.TimelineModel
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.databinding.ComponentBettingSummaryBinding
import com.garmelin.app.databinding.ComponentCaptionAcronymBinding
import com.garmelin.app.databinding.ComponentColorCaptionBinding
import com.garmelin.app.databinding.ComponentTabContentGridBettingBinding
import com.garmelin.app.databinding.ComponentTabContentGridTableBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.dialogfragments.ChallengeGridEditWagerDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeGridAddEventDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeGridEditCommentDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeGridEditEventDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeGridEditSubstitutionDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.dialogs.TagsDialog
import com.garmelin.app.dialogs.TimerPromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeState
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TimerBaseModel
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(),
    View.OnClickListener, TabLayout.OnTabSelectedListener, GridTableLayout.GridTableListener,
    TimelineAdapter.EventListener, BetSelectionOddsAdapter.BettingSelectionOddsListener,
    ChallengeTimerHelper.TimerListener {
    companion object {
        const val TAB_TABLE = "tab_table"
        const val TAB_TIMELINE = "tab_timeline"
        const val TAB_BETTING = "tab_betting"
        const val TO_EXPANDED = 0
        const val TO_COLLAPSED = 1
        const val WAIT_FOR_SWITCH = 0
        const val SWITCHED = 1
        /**
         * Fraction of the app bar's scroll range at which updateCollapsibleToolbar switches from
         * the expanded header to the collapsed title row.
         */
        const val SWITCH_BOUND = 0.8f

        /**
         * Visibility values that updateTabs gives the TabLayout when it has tabs or none.
         */
        private const val TABS_VISIBLE: Int = View.VISIBLE
        private const val TABS_GONE: Int = View.GONE
    }

    private lateinit var binding: ActivityChallengeGridDetailsBinding
    private lateinit var bindingTabGridTable: ComponentTabContentGridTableBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding
    private lateinit var bindingTabGridBetting: ComponentTabContentGridBettingBinding
    /**
     * Tab ids in the same order as the tabs in binding.tabLayout, so a tab position can be used as
     * an index here (onTabSelected relies on this).
     */
    private val tabContents: ArrayList<String> = ArrayList()
    /**
     * Ids of the timeline entries picked for bulk deletion; the same list instance is handed to
     * TimelineAdapter, and a non-empty list puts the screen in selection mode.
     */
    private val selectedTimelineEntries = arrayListOf<String>()
    /**
     * One of the TAB_* ids, restored from the intent or saved state; updateTabs falls back to the
     * first tab when it is null or no longer offered.
     */
    private var selectedTab: String? = null
    lateinit var gridId: String
    override var roomObject: GridDetailsRoomModel? = null
    /**
     * Id returned by the add-entry acknowledgement; the next updateTimeline scrolls to it and then
     * clears it.
     */
    private var scrollToTimelineId: String? = null
    private var timelineAdapter: TimelineAdapter? = null
    private var betOddsAdapter: BetSelectionOddsAdapter? = null
    private var betPercentageAdapter: BetSelectionPercentageAdapter? = null
    /**
     * Sort direction per betting statistic id; toggleSortInteraction flips only ids already
     * present and persists the new value.
     */
    val isAscMap = HashMap<String, Boolean>()
    var betResults = ArrayList<UserBettorModel>()
    var bettingStats: MutableMap<String, BetsRoomModel.BettingStatsModel> = LinkedHashMap()
    /**
     * Sort field and direction for event player lists, loaded in parseUI and saved by
     * setSortByAndAsc as "<field>_<1|-1>".
     */
    var sortBy = "name"
    var asc = true
    /**
     * First value is 0 for expanded and 1 for collapsed; the second is 1 when the last offset
     * change switched between them and 0 otherwise. It stays null until the first offset callback.
     */
    private var cashCollapseState: Pair<Int, Int>? = null
    /**
     * Timer helper to set the timer into challenge
     */
    var timerHelper: ChallengeTimerHelper? = null
    /**
     * Scratch calendar for the bet close-date pickers, set to the challenge time zone in onCreate.
     */
    private lateinit var calendar: Calendar
    /**
     * One-shot timer that redraws the betting section when the bet's close date is reached;
     * replaced each time updateClosingDate runs.
     */
    private var timerBet: Timer? = null
    /**
     * Local clock minus the room's server timestamp in milliseconds, used to shift the room
     * timer's start and end onto the device clock.
     */
    private var timestampDiff: Long = 0L


    /**
     * A null name leaves the current name in place; only a string updates the model and the
     * header.
     */
    private val onNameChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            // Drops any update that arrives while no room object is loaded; every handler below
            // starts with the same check.
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            val name = SocketUtils.getResponseString("name", args)
            if (name != null) {
                roomObject!!.name = name
                updateName()
            }
        }
    }

    private val onDateChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            // The value is stored as returned, with no null check; updateDate shows the live or
            // no-date label when the date is null.
            roomObject!!.date = SocketUtils.getResponseLong("date", args)
            updateDate()
        }
    }

    private val onTimerChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            // Captured before the timer is replaced because the timeline sort order depends on
            // whether a countdown exists; only a change in that fact needs a re-sort.
            val hasCountdown = roomObject!!.timer?.countdown != null
            // A payload that is not a JSON object, or one Moshi cannot map, leaves the timer null,
            // and updateTimer then clears the helper.
            roomObject!!.timer = (SocketUtils.getResponseParam("timer", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(TimerBaseModel::class.java).fromJson(json.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            val showCountdownAfter = roomObject!!.timer?.countdown != null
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
            // A null location hides the location row in updateLocation.
            roomObject!!.location = (SocketUtils.getResponseParam("location", args) as? JSONObject)?.let { json ->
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
            // A missing boolean keeps the old live flag, but the views are redrawn anyway.
            val live = SocketUtils.getResponseBoolean("live", args)
            if (live != null) {
                roomObject!!.live = live
            }
            updateLive()
            updateDate()
            // The timeline is rebuilt because its last entry is marked final only while the grid
            // is not live.
            updateTimeline()
        }
    }

    private val onCounterChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            // Stored as returned, so a missing value clears the counter; updateCounter shows a
            // null counter as zero.
            roomObject!!.counter = SocketUtils.getResponseFloat("counter", args)
            updateCounter()
        }
    }

    private val onCounterNameChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            roomObject!!.counterName = SocketUtils.getResponseString("counterName", args)
            updateCounter()
        }
    }

    private val onGridCompetitorsChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }
            // A payload that is not a JSON array leaves the ids unchanged and skips every redraw
            // below.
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
                roomObject!!.competitorIds = ArrayList(newCompetitorIds)
                // The table, the tag caption, the menu items that need grid entries and the tab
                // set all depend on which ids are in the grid.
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
            // Same parsing as the competitor ids; a payload that is not an array changes nothing.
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
                roomObject!!.playerIds = ArrayList(newPlayerIds)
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

            // Scores are positional: score[i] belongs to the i-th id in competitorIds or
            // playerIds, as getTableEntries reads them.
            val score = (SocketUtils.getResponseParam("score", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    // Example: [3, 2.5] from JSONArray is not all Float, so each item's text is
                    // parsed to 3.0 and 2.5; ["x"] throws and the update is dropped.
                    if (items.all { item -> item is Float }) {
                        items as List<Float>
                    } else {
                        // a value that can't be read as a number drops the whole update
                        try {
                            items.map { item -> item.toString().toFloat() }
                        } catch (e: NumberFormatException) {
                            null
                        }
                    }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            if (score != null) {
                roomObject!!.score = ArrayList(score)
                // Passing true makes updateScore rebuild the table, where the position scores are
                // shown.
                updateScore(true)
            }
        }
    }

    private val onStatsPlayerOnlyChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // Stored without a redraw; addCompToGrid reads it when the picker opens.
            roomObject!!.statsPlayerOnly = SocketUtils.getResponseBoolean("statsPlayerOnly", args)
        }
    }

    private val onFantasySettingsChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // Fantasy settings feed canPlaceWager, canEditWager, canDeleteWager and
            // canEnableChallengeBetting, so the whole betting section is redrawn.
            roomObject!!.fantasySettings = (SocketUtils.getResponseParam("fantasySettings", args) as? JSONObject)?.let { json ->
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

            // A missing value leaves the flag and the toggle unchanged.
            val allowBetCreation = SocketUtils.getResponseBoolean("allowBetCreation", args)

            if (allowBetCreation != null) {
                roomObject!!.allowBetCreation = allowBetCreation
                updateBetToggle()
            }
        }
    }

    private val onBetChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // The winner selection is read before the bet is replaced so the two can be compared
            // afterwards.
            val selectionId = roomObject!!.bet?.winnerSelection
            val newBet = (SocketUtils.getResponseParam("bet", args) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(BetBaseModel::class.java).fromJson(json.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            roomObject!!.bet = newBet

            when {
                // Without a bet a wager cannot be shown, so the wager is dropped along with it.
                newBet == null -> roomObject!!.wager = null
                // This branch runs only when a wager is held and the winning selection differs
                // from the one held before: the wager is fetched again (its result and payout).
                selectionId != newBet.winnerSelection -> roomObject!!.wager?.let {
                    AuthUtils.getToken(this, ChallengeWagerTokenHandler(this, it), { })
                }
            }

            updateBet()
            // A bet appearing or disappearing adds or removes the betting tab.
            updateTabs()
        }
    }

    private val onWagerChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // Replaces the user's wager; a null or unreadable payload removes it from the betting
            // tab.
            roomObject!!.wager = (SocketUtils.getResponseParam("wager", args) as? JSONObject)?.let { json ->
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

            // The payload maps competitor ids to full competitor models; Moshi builds the map type
            // through Types.newParameterizedType.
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
                roomObject!!.addCompetitors(newCompetitors)
                // false: the table is not rebuilt, only the timeline's competitor list is
                // refreshed.
                updateCompetitors(false)
            }
        }
    }

    private val onCompetitorChanged = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // Maps each changed competitor id to a map of changed fields.
            val changedCompetitors = SocketUtils.getResponseMap("competitors", args)

            changedCompetitors?.forEach { changedCompetitor ->
                // only maps whose keys are all strings are passed on
                val changes = (changedCompetitor.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                roomObject!!.updateCompetitor(changedCompetitor.key, changes)
            }

            if (changedCompetitors != null) {
                // true: the table is rebuilt as well, since names, tags, scores or stats may have
                // changed.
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

            // A payload that is not an array of ids deletes nothing and skips the redraw.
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
                roomObject!!.removeCompetitor(deletedCompetitor)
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
                    // Same as onCompetitorAdded, with player models; the null check sits inside
                    // the following let.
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
                    roomObject!!.addPlayers(newPlayers)
                    // false: only the timeline's player list is refreshed.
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

            // Same per-id partial updates as onCompetitorChanged.
            val changedPlayers = SocketUtils.getResponseMap("players", args)

            changedPlayers?.forEach { changedPlayer ->
                val changes = (changedPlayer.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                roomObject!!.updatePlayer(changedPlayer.key, changes)
            }

            if (changedPlayers != null) {
                // updatePlayers(true) rebuilds the table only for player grids.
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

            // Non-array payloads remove nothing.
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
                roomObject!!.removePlayer(deletedPlayer)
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
                    // The payload maps new event ids to event models.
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
                roomObject!!.addEvents(newEvents)
                updateTable()
                // The first new id is passed so updateTimeline may scroll to it; an empty map
                // passes null.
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

            // The redraws below run even when the payload has no map.
            val changedEvents = SocketUtils.getResponseMap("events", args)

            changedEvents?.forEach { changedEvent ->
                val changes = (changedEvent.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                roomObject!!.updateEvent(changedEvent.key, changes)
            }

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

            deletedEvents?.forEach { deletedEvent ->
                selectedTimelineEntries.remove(deletedEvent)
                roomObject!!.removeEvent(deletedEvent)
            }

            if (deletedEvents != null) {
                updateTable()
                // The delete-selected and remove/stats menu items depend on whether anything is
                // still selected.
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
                    // The payload maps new substitution ids to substitution models.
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
                roomObject!!.addSubstitutions(newSubstitutions)
                // As with events, the first new id is the scroll candidate; substitutions do not
                // touch the table.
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

            // Each substitution gets its partial change map; the timeline is redrawn even without
            // a payload.
            val changedSubstitutions = SocketUtils.getResponseMap("substitutions", args)

            changedSubstitutions?.forEach { changedSubstitution ->
                val changes = (changedSubstitution.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                roomObject!!.updateSubstitution(changedSubstitution.key, changes)
            }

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

            deletedSubstitutions?.forEach { deletedSubstitution ->
                selectedTimelineEntries.remove(deletedSubstitution)
                roomObject!!.removeSubstitution(deletedSubstitution)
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
                    // The payload maps new comment ids to comment models.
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
                roomObject!!.addComment(newComments)
                // The first new comment id becomes the scroll candidate.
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

            // Each comment gets its partial change map; the timeline is redrawn even without a
            // payload.
            val changedComments = SocketUtils.getResponseMap("comments", args)

            changedComments?.forEach { changedComment ->
                val changes = (changedComment.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as MutableMap<String, Any>?
                roomObject!!.updateComment(changedComment.key, changes)
            }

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

            deletedComments?.forEach { deletedComment ->
                selectedTimelineEntries.remove(deletedComment)
                roomObject!!.removeComment(deletedComment)
            }

            if (deletedComments != null) {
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
                    // The payload maps new grid tag ids to tag models.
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

            if (newGridTags != null) {
                roomObject!!.addGridTags(newGridTags)
                // Adding or deleting a tag only hands the tag map to the table, without a table
                // refresh or a caption rebuild.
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
                roomObject!!.updateGridTag(changedGridTag.key, changes)
            }

            if (changedGridTags != null) {
                // A changed tag (name or color) needs the table and the caption redrawn.
                updateTags(true, true)
            }
        }
    }

    private val onGridTagDeleted = Emitter.Listener { args: Array<Any?> ->
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            // A non-array payload removes nothing.
            val deletedGridTags = (SocketUtils.getResponseParam("gridTags", args) as? JSONArray)?.let { array ->
                try {
                    val items = array.asList()
                    if (items.all { item -> item is String }) items as List<String> else items.map { item -> item.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            deletedGridTags?.forEach { deletedGridTag ->
                roomObject!!.removeGridTag(deletedGridTag)
            }

            if (deletedGridTags != null) {
                updateTags(false, false)
            }
        }
    }

    /**
     * Acknowledgement for an add-wager action: hides the progress bar and stores the wager the
     * server returns.
     */
    val onAddWagerAck = Ack {
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            progressBar?.hide()
            roomObject!!.wager = (SocketUtils.getResponseParam("wager", it) as? JSONObject)?.let { json ->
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

    /**
     * Acknowledgement for delete-wager: the current wager is cleared only when its id is in the
     * returned list.
     */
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
                if (roomObject!!.wager != null && deletedWagers.contains(roomObject!!.wager!!.id)) {
                    roomObject!!.wager = null
                    updateWager()
                }
            }
        }
    }

    /**
     * Acknowledgement for adding a timeline entry: the returned id takes priority over any
     * new-entry hint in updateTimeline.
     */
    val onAddTimelineEntryAck = Ack {
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            scrollToTimelineId = SocketUtils.getResponseString("id", it)
            updateTimeline()
        }
    }

    /**
     * Server messages trigger a refresh of the live flag, the betting section and the timer.
     */
    private val onServerMessage = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject()) {
                return@runOnUiThread
            }

            progressBar?.hide()
            // Progress shown for a pending action is hidden here too.
            updateLive()
            updateBet()
            // This call runs on the UI thread, behind the room-object check.
            updateTimer(true)
        }
    }

    /**
     * Lazy because it reads gridId, a lateinit set in validate; reading config before that throws
     * UninitializedPropertyAccessException.
     */
    override val config by lazy {
        // Declares the socket room to join for this grid and maps each server event name to its
        // handler.
        ChallengeActivityConfigModel(
            room = ChallengeActivityConfigModel.SocketRoomModel(
                enterAck = onEnterRoomAck<GridDetailsRoomModel>(),
                exitAck = onExitRoomAck,
                name = "room-challenge-grid-details",
                id = gridId
            ),
            socketListeners = mapOf(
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
            bottomNavItemId = R.id.menu_stages,
            isMenuActivity = false,
            notificationActivity = "grid_details"
        )
    }

    /**
     * With timeline entries selected, back only clears the selection; a second back leaves through
     * backAction.
     */
    override var onBackPressedCallback: OnBackPressedCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (selectedTimelineEntries.isNotEmpty() && hasRoomObject()) {
                clearSelection()
                return
            }

            backAction()
        }
    }

    /**
     * Inflates the layout, binds the three tab contents, sets up the app bar and then reads the
     * grid id; the room content arrives later through parseUI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeGridDetailsBinding.inflate(layoutInflater)
        // Each tab content is an included layout, bound once here to its own binding so the update
        // methods can reach its views.
        bindingTabGridBetting = ComponentTabContentGridBettingBinding.bind(binding.tabContentBetting.root)
        bindingTabGridTable = ComponentTabContentGridTableBinding.bind(binding.tabContentTable.root)
        bindingTabTimeline = ComponentTabContentTimelineBinding.bind(binding.tabContentTimeline.root)
        val view = binding.root
        setContentView(view)

        // Keep device awake
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // UI initializations
        setSupportActionBar(binding.toolbar)
        // The title stays empty; the header views show the name instead.
        supportActionBar?.title = ""

        this.progressBar = ProgressBarHolder(binding.coordinator)

        // One ad banner, placed in binding.adView.
        this.banners = (
            arrayOf(
                Banner(this, "admob_challenge_grid_details", binding.adView),
            )
        )

        this.calendar = Calendar.getInstance()
        // Challenge time zone when set, device time zone otherwise
        this.calendar.timeZone = if (socketSingleton.manager?.settings?.timeZone != null) TimeZone.getTimeZone(socketSingleton.manager?.settings?.timeZone) else TimeZone.getDefault()

        // The offset is 0 when expanded and minus the scroll range when collapsed. Example: offset
        // -150 with a range of 300 gives 0.5.
        binding.appBar.addOnOffsetChangedListener { appBarLayout, offset ->
            val normalizedOffset = abs(offset.toFloat() / appBarLayout.totalScrollRange)
            updateCollapsibleToolbar(normalizedOffset)
        }

        // validate finishes the activity when no grid id is found.
        this.validate(savedInstanceState)
    }

    /**
     * Reads the grid id and the starting tab, preferring the intent over saved state.
     */
    private fun validate(savedInstanceState: Bundle?) {
        // Grid id
        val gridId = this.intent?.getStringExtra("grid_id") ?: savedInstanceState?.getString("grid_id", null)
        this.selectedTab = this.intent?.getStringExtra("selected_tab") ?: savedInstanceState?.getString("selected_tab", null)
        // Removed after reading so the intent's tab applies only once.
        this.intent?.removeExtra("selected_tab")
        // Defaults to 0; parseUI replaces it as soon as the room object is present.
        this.timestampDiff = savedInstanceState?.getLong("timer_timestamp_diff", 0) ?: 0

        // Grid id passed through intent or saved state?
        if (TextUtils.isEmpty(gridId)) {
            // Finish activity
            finish()
            return
        }

        // Safe to unwrap, since an empty or null id returned above.
        this.gridId = gridId!!
    }

    /**
     * Runs when the room object is available and builds or refreshes the whole screen; on later
     * calls it reuses the timeline adapter instead of creating a new one.
     */
    override fun parseUI() {
        if (this.hasRoomObject()) {
            // Example: device time 1,000,500 ms with room timestamp 1,000,000 gives 500, which
            // updateTimer uses to shift the timer onto the device clock.
            this.timestampDiff = System.currentTimeMillis() - this.roomObject!!.timestamp
            // Without a timer pattern, timerHelper stays null, hasTimer is false and the timer
            // block stays hidden.
            if (this.roomObject!!.timeSettings.timer != null) {
                this.timerHelper = ChallengeTimerHelper(
                    this.roomObject!!.timeSettings.timer!!,
                    this
                )
            }
            val preferences = Utils.getActivityPreferencesFile(this)
            val settings = this.socketSingleton.manager!!.settings!!
            // The preference key embeds the challenge id, so each challenge keeps its own
            // player-list sort.
            val key = "event_player_list_sort_by_:challengeId".replace(
                ":challengeId",
                settings.id,
                false
            )
            val defaultSortBy = "name_1"
            // Stored as "<field>_<1|-1>", where 1 means ascending
            val sortBySettings =
                (preferences.getString(key, defaultSortBy) ?: defaultSortBy).split("_")
            // Example: "number_-1" sets sortBy "number" and asc false. Values that do not split
            // into two parts, or whose second part is neither "1" nor "-1", keep the defaults; a
            // field name containing an underscore also fails this check.
            if (sortBySettings.size == 2 &&
                (sortBySettings[1] == "1"
                        || sortBySettings[1] == "-1")
            ) {
                this.sortBy = sortBySettings[0]
                this.asc = sortBySettings[1] == "1"
            }
            this.binding.tvCounterClick.text = this.getString(
                R.string.parenthesis_s, this.getString(R.string.tv_click_to_edit)
            )
            // Each header control is shown and clickable only with its permission; without it the
            // value is read-only.
            if (this.hasPermission("set-grid-counterName")) {
                this.binding.tvCounterName.visibility = View.VISIBLE
                this.binding.tvCounterClick.visibility = View.VISIBLE
                this.binding.tvCounterName.setOnClickListener(this)
                this.binding.tvCounterClick.setOnClickListener(this)
            } else {
                this.binding.tvCounterName.visibility = View.GONE
                this.binding.tvCounterClick.visibility = View.GONE
            }
            if (this.hasPermission("set-grid-timer")) {
                this.binding.ivToggleTimer.visibility = View.VISIBLE
                this.binding.tvResetTimer.visibility = View.VISIBLE
                this.binding.cvTimerCard.setOnClickListener(this)
                this.binding.ivToggleTimer.setOnClickListener(this)
                this.binding.tvResetTimer.setOnClickListener(this)
            } else {
                this.binding.ivToggleTimer.visibility = View.GONE
                this.binding.tvResetTimer.visibility = View.GONE
            }
            if (this.hasPermission("set-grid-counter")) {
                this.binding.btnCounterMinus.visibility = View.VISIBLE
                this.binding.btnCounterPlus.visibility = View.VISIBLE
                this.binding.cvCounterCard.setOnClickListener(this)
                this.binding.btnCounterMinus.setOnClickListener(this)
                this.binding.btnCounterPlus.setOnClickListener(this)
            } else {
                this.binding.btnCounterMinus.visibility = View.GONE
                this.binding.btnCounterPlus.visibility = View.GONE
            }
            // The live switch is visible and clickable only with set-grid-live, but its checked
            // state always mirrors the model.
            this.binding.scLive.visibility = if (this.hasPermission(
                    "set-grid-live"
                )
            ) View.VISIBLE else View.GONE
            if (this.hasPermission("set-grid-live")) {
                this.binding.scLive.setOnClickListener(this)
            }
            this.binding.scLive.isChecked = this.roomObject!!.live
            this.binding.ivLiveIndicator.visibility =
                if (this.roomObject!!.live) View.VISIBLE else View.GONE
            if (this.hasPermission("add-grid-competitors")) {
                this.bindingTabGridTable.btnAddComp.visibility = View.VISIBLE
                this.bindingTabGridTable.btnAddComp.setOnClickListener(this)
                this.bindingTabGridTable.tvAddTheFirst.visibility = View.VISIBLE
            } else {
                this.bindingTabGridTable.btnAddComp.visibility = View.GONE
                this.bindingTabGridTable.tvAddTheFirst.visibility = View.GONE
            }
            // The table layout gets the order, score, tag and remove permissions once, and this
            // activity as its listener for those actions.
            this.bindingTabGridTable.gridTableLayout.init(
                this.hasPermission("set-grid-comp-order"),
                this.hasPermission("set-grid-score"),
                this.hasPermission("set-grid-comp-gridTags"),
                this.hasPermission("remove-grid-competitors"),
                this
            )
            if (this.hasPermission("add-gridTag")) {
                this.bindingTabGridTable.btnAddGridTag.visibility = View.VISIBLE
                this.bindingTabGridTable.btnAddGridTag.setOnClickListener(this)
            } else {
                this.bindingTabGridTable.btnAddGridTag.visibility = View.GONE
            }
            // The add-entry button appears when at least one entry type can be added (see
            // canAddTimelineEntry).
            if (this.canAddTimelineEntry()) {
                this.bindingTabTimeline.nsvBtn.visibility = View.VISIBLE
                this.bindingTabTimeline.btnAddEntry.setOnClickListener(this)
            } else {
                this.bindingTabTimeline.nsvBtn.visibility = View.GONE
            }
            // On a repeated parseUI the adapter exists: the selection is dropped and the
            // competitor, player and timeline data are pushed into it again.
            if (this.timelineAdapter != null) {
                this.clearSelection()
                this.updateCompetitors(false)
                this.updatePlayers(false)
                this.updateTimeline()
            } else {
                // Reversed layout with stack-from-end puts item 0 at the bottom and the newest
                // sorted entry at the top.
                val manager = LinearLayoutManager(this)
                manager.reverseLayout = true
                manager.stackFromEnd = true
                // Every scroll re-checks whether the scroll-to-top button should show.
                this.bindingTabTimeline.rvTimeline.addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(
                            recyclerView: RecyclerView,
                            dx: Int,
                            dy: Int
                        ) {
                            super.onScrolled(recyclerView, dx, dy)
                            this@ChallengeGridDetailsActivity.updateScrollToTopButton()
                        }
                    }
                )
                this.bindingTabTimeline.btnScrollToTop.setOnClickListener(this)
                this.bindingTabTimeline.rvTimeline.layoutManager = manager
                val timeline = this.getTimelineEntries()
                // The adapter receives the same selectedTimelineEntries list, so selection changes
                // made here are already visible to it. Edit and delete are each allowed if any of
                // the three entry types allows them.
                this.timelineAdapter = TimelineAdapter(
                    timeline,
                    this.selectedTimelineEntries,
                    this.roomObject!!.eventSettings,
                    this.roomObject!!.getTimelineCompetitors(),
                    this.roomObject!!.getTimelinePlayers(),
                    this.roomObject!!.timeSettings.timeline,
                    this.isTeam(),
                    this.hasPermission("edit-event")
                            || this.hasPermission("edit-substitution")
                            || this.hasPermission("edit-comment"),
                    this.hasPermission("delete-event")
                            || this.hasPermission("delete-substitution")
                            || this.hasPermission("delete-comment"),
                    this
                )
                this.bindingTabTimeline.rvTimeline.adapter = this.timelineAdapter
                // An empty timeline shows the empty view instead of the list.
                this.updateTimelineRecyclerVisibility(timeline.isEmpty())
            }
            // Redraws every header part, then the betting section, table, tabs and menu from the
            // current model.
            this.updateDate()
            this.updateLive()
            this.updateName()
            this.updateLocation()
            this.updateTimer(true)
            this.updateCounter()
            this.updateScore(false)
            this.updateTags(
                false,
                true,
            )
            this.updateBet()
            this.updateTable()
            this.updateTabs()
            this.updateMenu()
        }
    }

    /**
     * The settings menu item appears if any one of these grid permissions is held.
     */
    private fun canEditSettings(): Boolean {
        return this.hasPermission("set-grid-name")
                || this.hasPermission("set-grid-date")
                || this.hasPermission("set-grid-location")
                || this.hasPermission("delete-grid")
                || this.hasPermission("set-grid-score")
    }

    /**
     * The timer is shown when it has run (duration above zero) or when the user may set it.
     */
    private fun hasTimer(): Boolean {
        return this.hasRoomObject()
                && this.timerHelper != null
                && (this.timerHelper!!.duration > 0L
                || this.hasPermission("set-grid-timer"))
    }

    /**
     * Same rule updateCounter uses to show the counter block: a value or a name exists, or the
     * user may set either.
     */
    private fun hasCounter(): Boolean {
        return this.hasRoomObject()
                && (this.roomObject!!.counter != null
                || !TextUtils.isEmpty(this.roomObject!!.counterName)
                || this.hasPermission("set-grid-counter")
                || this.hasPermission("set-grid-counterName"))
    }

    /**
     * Challenge betting can only be enabled when the grid has no fantasy settings, the challenge
     * is not in DEMO state, and the user holds set-challenge-fantasy.
     */
    private fun canEnableChallengeBetting(): Boolean {
        if (!hasRoomObject()) return false

        return roomObject!!.fantasySettings == null &&
                socketSingleton.manager!!.settings!!.state != ChallengeState.DEMO &&
                hasPermission("set-challenge-fantasy")
    }

    /**
     * Anyone can place a wager when betting is open to all; otherwise the add-wager fantasy
     * permission is needed.
     */
    fun canPlaceWager(): Boolean {
        if (!hasRoomObject()) return false

        return roomObject!!.fantasySettings?.betting?.openToAll == true ||
                hasFantasyPermission("add-wager")
    }

    /**
     * Editing and deleting wagers are decided by the wagering settings only; a null setting means
     * not allowed.
     */
    fun canEditWager(): Boolean {
        if (!hasRoomObject()) return false

        return roomObject!!.fantasySettings?.wagering?.editable == true
    }

    fun canDeleteWager(): Boolean {
        if (!hasRoomObject()) return false

        return roomObject!!.fantasySettings?.wagering?.deletable == true
    }

    /**
     * Events need configured event settings and add-event, substitutions need a team grid and
     * add-substitution, and comments need only add-comment.
     */
    fun canAddTimelineEntry(): Boolean {
        if (!hasRoomObject()) return false

        return (
            roomObject!!.eventSettings.isNotEmpty() && hasPermission("add-event")
        ) || (
            isTeam() && hasPermission("add-substitution")
        ) || hasPermission("add-comment")
    }

    /**
     * Builds the timeline from the model: top-level events with their child events, all
     * substitutions and all comments, sorted together, with markers on the first and last entries.
     */
    private fun getTimelineEntries(): ArrayList<TimelineModel> {
        val timeline: ArrayList<TimelineModel> = ArrayList()

        if (!hasRoomObject()) return timeline

        val unordered: ArrayList<TimelineModel> = ArrayList()

        // Events with a parentId are not listed on their own; they appear as children of their
        // parent event.
        roomObject!!.events.values.forEach { event: EventBaseModel ->
            if (event.parentId == null) {
                unordered.add(TimelineModel(
                    null,
                    event.order,
                    event.time,
                    event,
                    roomObject!!.getEventChildren(event),
                    null,
                    null,
                ))
            }
        }

        roomObject!!.substitutions.values.forEach { substitution: SubstitutionBaseModel ->
            unordered.add(TimelineModel(
                null,
                substitution.order,
                substitution.time,
                null,
                null,
                substitution,
                null,
            ))
        }

        roomObject!!.comments.values.forEach { comment: CommentBaseModel ->
            unordered.add(TimelineModel(
                null,
                comment.order,
                comment.time,
                null,
                null,
                null,
                comment,
            ))
        }

        // The comparator depends on whether the room timer is a countdown, which is why
        // onTimerChanged re-sorts when that changes.
        timeline.addAll(unordered.sortedWith(TimelineModel.getComparator(roomObject!!.timer?.countdown != null)))

        if (timeline.isNotEmpty()) {
            // The first sorted entry gets the start label; with the reversed layout it sits at the
            // bottom.
            timeline.first().label = getString(R.string.tv_timeline_start)
            timeline.last().isLast = true
            // The last entry is marked final only when the grid is no longer live.
            if (!roomObject!!.live) timeline.last().isFinal = true
        }

        return timeline
    }

    /**
     * Fades the header parts by how far the app bar is collapsed and swaps between the expanded
     * and collapsed rows at SWITCH_BOUND.
     */
    private fun updateCollapsibleToolbar(input: Float) {
        val percentageCloseAlpha: Float = 1f - input
        // Example: input 0.25 gives open alpha 0.5 and close alpha 0.75; above 0.5 the expanded
        // content is fully transparent.
        val percentageOpenAlpha: Float = if (input > 0.5) 0f else 1f - input * 2f

        binding.flBackground.alpha = percentageCloseAlpha
        binding.llCollapsibleWrapper.alpha = percentageOpenAlpha

        // Collapse animation
        val targetState: Pair<Int, Int> = if (input < SWITCH_BOUND) {
            Pair(0, cashCollapseState?.second ?: 0)
        } else {
            Pair(1, cashCollapseState?.second ?: 0)
        }

        // The first callback only records the state; views are switched only on later transitions.
        // Example: going from 0.7 to 0.9 changes the target from 0 to 1, so the collapsed row
        // fades in over 500 ms.
        if (cashCollapseState != null && cashCollapseState!! != targetState) {
            when (targetState.first) {
                0 -> {
                    binding.llCollapsedWrapper.visibility = View.INVISIBLE
                    binding.llCollapsibleWrapper.visibility = View.VISIBLE
                }

                1 -> {
                    binding.llCollapsedWrapper.visibility = View.VISIBLE
                    binding.llCollapsedWrapper.alpha = 0f
                    binding.llCollapsedWrapper.animate().setDuration(500).alpha(1f)
                    binding.llCollapsibleWrapper.visibility = View.INVISIBLE
                }

                else -> {}
            }

            cashCollapseState = Pair(targetState.first, 1)
        } else {
            cashCollapseState = Pair(targetState.first, 0)
        }

        // The text size is set to the raw fraction, in pixels.
        binding.tvWorkaround.setTextSize(TypedValue.COMPLEX_UNIT_PX, input)
    }

    /**
     * Rebuilds the tab strip from the current model and selects selectedTab; returns early when
     * the tab list is unchanged unless forceUpdate is set.
     */
    private fun updateTabs(forceUpdate: Boolean = false) {
        if (!hasRoomObject()) return

        val currentTabs: ArrayList<String> = ArrayList(tabContents)

        val betting: Boolean = roomObject!!.bet != null
        // True once the grid holds competitors or players, that is when isCompetitor has a value.
        val competitor: Boolean = roomObject!!.isCompetitor != null
        val timeline: Boolean = roomObject!!.substitutions.isNotEmpty() ||
            roomObject!!.events.isNotEmpty() ||
            roomObject!!.comments.isNotEmpty()

        val tabs: ArrayList<String> = ArrayList()

        // The betting tab goes first while the grid has no entry type, and last once it has one.
        // Example: with a bet, competitors and events the order is table, timeline, betting.
        if (betting && !competitor) tabs.add(TAB_BETTING)
        tabs.add(TAB_TABLE)
        if (timeline || canAddTimelineEntry()) tabs.add(TAB_TIMELINE)
        if (betting && competitor) tabs.add(TAB_BETTING)

        if (currentTabs == tabs && !forceUpdate) return

        tabContents.clear()
        tabContents.addAll(tabs)

        // The listener is removed while tabs are rebuilt and reselected, so onTabSelected does not
        // read tabContents halfway through.
        binding.tabLayout.removeOnTabSelectedListener(this)
        binding.tabLayout.removeAllTabs()

        if (tabContents.isNotEmpty()) {
            binding.tabLayout.visibility = TABS_VISIBLE

            // Fixed mode spreads up to three tabs across the width; more would scroll.
            binding.tabLayout.tabMode = if (tabContents.size <= 3) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE

            tabContents.forEach {
                when (it) {
                    TAB_BETTING -> {
                        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_betting))
                    }

                    TAB_TIMELINE -> {
                        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_timeline))
                    }

                    TAB_TABLE -> {
                        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_result))
                    }
                }
            }

            // A tab that is no longer offered falls back to the first one.
            if (!tabContents.contains(selectedTab)) selectedTab = tabContents.first()

            binding.tabLayout.getTabAt(tabContents.indexOf(selectedTab))?.select()

            updateTabContent()

            binding.tabLayout.addOnTabSelectedListener(this)
        } else {
            binding.tabLayout.visibility = TABS_GONE
        }
    }

    /**
     * Hides all three tab contents, then shows the one for selectedTab; with no room object all
     * stay hidden.
     */
    private fun updateTabContent() {
        binding.tabContentBetting.root.visibility = View.GONE
        binding.tabContentTable.root.visibility = View.GONE
        binding.tabContentTimeline.root.visibility = View.GONE

        if (!hasRoomObject()) return

        when (selectedTab) {
            TAB_BETTING -> {
                binding.tabContentBetting.root.visibility = View.VISIBLE
            }

            TAB_TABLE -> {
                binding.tabContentTable.root.visibility = View.VISIBLE
            }

            TAB_TIMELINE -> {
                binding.tabContentTimeline.root.visibility = View.VISIBLE
            }
        }
    }

    private fun updateDate() {
        if (hasRoomObject()) {
            // Date and time are formatted in the challenge time zone when set.
            roomObject!!.date?.toLong()?.let {
                binding.tvGridDate.text = FormatUtils.formatLongDate(this, socketSingleton.manager?.settings?.timeZone, it)
                binding.tvGridTime.text = FormatUtils.formatTime(this, socketSingleton.manager?.settings?.timeZone, it)
                binding.tvGridTime.visibility = View.VISIBLE
            }
                    ?: run {
                        // Without a date, the date line reads an uppercase live label while live,
                        // and a no-date text otherwise.
                        binding.tvGridDate.text = if (roomObject!!.live) getString(R.string.live).uppercase(Locale.getDefault()) else getString(R.string.tv_no_date)
                        binding.tvGridTime.text = null
                        binding.tvGridTime.visibility = View.GONE
                    }
        }
    }

    private fun updateName() {
        if (hasRoomObject()) {
            // The expanded header shows "<stage> - <name>"; the collapsed title shows only the
            // name.
            binding.tvGridStage.text = "${roomObject!!.stageName} - ${roomObject!!.name}"
            binding.tvTitleCollapsed.text = roomObject!!.name
        }
    }

    private fun updateLocation() {
        if (hasRoomObject()) {
            val location = roomObject!!.location
            binding.tvGridLocation.apply {
                // With an address, the text is "<name> | <address>"; without one it is only the
                // name, and a null location hides the view.
                text = if (location?.address != null) "${location.name} | ${location.address}" else location?.name
                visibility = if (location != null) View.VISIBLE else View.GONE

                // Only a location with an address is underlined and clickable, opening it through
                // handleLocationClick.
                if (location?.address != null) {
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    isEnabled = true
                    isClickable = true
                    setOnClickListener(this@ChallengeGridDetailsActivity)
                } else {
                    paintFlags = paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                    isEnabled = false
                    isClickable = false
                    setOnClickListener(null)
                }
            }
        }
    }

    private fun updateTimer(forceUpdate: Boolean = false) {
        if (hasRoomObject()) {
            // Reset the timer only when forced or when the helper or the room timer is not running.
            timerHelper?.let { timerHelper ->
                if (roomObject!!.timer == null)
                    // With no room timer the helper is cleared.
                    timerHelper.set(null, null, null)
                else {
                    if (forceUpdate ||
                            !timerHelper.isRunning ||
                            !roomObject!!.timer!!.isRunning())
                        // Start and end are shifted by timestampDiff so elapsed time is measured
                        // against the device clock.
                        timerHelper.set(
                                roomObject!!.timer!!.startAdjusted(timestampDiff),
                                roomObject!!.timer!!.endAdjusted(timestampDiff),
                                roomObject!!.timer!!.countdown)
                }
            }

            // The separator appears only when both the timer and the counter are shown.
            runOnUiThread {
                binding.llTimerContainer.visibility = if (hasTimer()) View.VISIBLE else View.GONE
                binding.flTimerCounterSeparator.visibility = if (hasTimer() && hasCounter()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun updateCounter() {
        if (hasRoomObject()) {
            if (roomObject!!.counter != null ||
                    !TextUtils.isEmpty(roomObject!!.counterName) ||
                    hasPermission("set-grid-counter") ||
                    hasPermission("set-grid-counterName")) {
                binding.llCounterContainer.visibility = View.VISIBLE
                // Users who may rename the counter see the generic title, since the name is shown
                // in the editable field below; others see the counter's name when it has one.
                binding.tvCounterTitle.text = if (hasPermission("set-grid-counterName") || (TextUtils.isEmpty(roomObject!!.counterName)))
                    getString(R.string.tv_counter)
                else roomObject!!.counterName
                binding.tvCounterName.text = if (!TextUtils.isEmpty(roomObject!!.counterName))
                    roomObject!!.counterName
                else
                    getString(R.string.tv_counter_name)
                // A null counter is shown as zero.
                binding.tvCounter.text = Utils.getNumberAsString(roomObject!!.counter ?: 0f)
                binding.flTimerCounterSeparator.visibility = if (hasTimer()) View.VISIBLE else View.GONE
            } else {
                binding.llCounterContainer.visibility = View.GONE
                binding.flTimerCounterSeparator.visibility = View.GONE
            }
        }
    }

    private fun updateLive() {
        if (hasRoomObject()) {
            if (roomObject!!.live)
                // Fades the live indicator in or out over 200 ms.
                UIUtils.fadeIn(binding.ivLiveIndicator, 200)
            else
                UIUtils.fadeOut(binding.ivLiveIndicator, 200)

            binding.scLive.isChecked = roomObject!!.live
        }
    }

    /**
     * Redraws every part of the betting tab in one pass; the close-date timer and the bet and
     * fantasy listeners call this.
     */
    private fun updateBet() {
        if (hasRoomObject()) {
            updateBetToggle()
            updateClosingDate()
            updateWager()
            updateOdds()
            updatePayouts()
        }
    }

    private fun updateBetToggle() {
        if (hasRoomObject()) {
            val bet = roomObject!!.bet

            // Hidden unless the user may add or delete a bet, or may enable challenge betting.
            binding.scBetting.visibility = if (hasFantasyPermission("add-bet") ||
                    hasFantasyPermission("delete-bet") ||
                    canEnableChallengeBetting())
                View.VISIBLE
            else View.GONE
            // The switch reflects whether a bet exists, and is reset here after a click flips it
            // without a server change.
            binding.scBetting.isChecked = roomObject!!.bet != null

            // Enabled in three cases: no bet and bet creation allowed with add-bet; no bet, no
            // fantasy settings and challenge betting can be enabled; or a bet exists and the user
            // may delete it.
            if (!(bet == null && roomObject!!.allowBetCreation && hasFantasyPermission("add-bet")) &&
                    !(bet == null && roomObject!!.fantasySettings == null && canEnableChallengeBetting()) &&
                    (bet == null || !hasFantasyPermission("delete-bet"))) {
                // Disabled otherwise, with the click listener removed.
                binding.scBetting.isEnabled = false
                binding.scBetting.setOnClickListener(null)
            }
            // Enabled when a bet can be created, or when a bet exists and may be deleted.
            else {
                binding.scBetting.isEnabled = true
                binding.scBetting.setOnClickListener(this)
            }
        }
    }

    /**
     * Redraws the close-date card and re-arms a timer that calls updateBet when the bet closes.
     */
    private fun updateClosingDate() {
        if (!hasRoomObject())
            return

        // A pending close-date timer is cancelled before a new one can be scheduled.
        if (timerBet != null) {
            timerBet!!.cancel()
        }

        // All close-date views are reset to hidden or default first, so a removed bet leaves
        // nothing behind.
        bindingTabGridBetting.llClosingDateContainer.visibility = View.GONE
        bindingTabGridBetting.tvClosingDateTitle.text = getString(R.string.tv_bet_close_date)
        bindingTabGridBetting.llCloseDate.visibility = View.GONE
        bindingTabGridBetting.tvAutoCloseDate.visibility = View.GONE
        bindingTabGridBetting.btnSetCloseDate.visibility = View.GONE
        bindingTabGridBetting.btnSetCloseDate.setOnClickListener(null)
        bindingTabGridBetting.btnToggleBetClosed.text = getString(R.string.button_close_bet)
        bindingTabGridBetting.btnToggleBetClosed.visibility = View.GONE
        bindingTabGridBetting.btnToggleBetClosed.setOnClickListener(null)

        val bet = roomObject!!.bet ?: return

        bindingTabGridBetting.llClosingDateContainer.visibility = View.VISIBLE

        val closeDate = bet.closeDate
        val now = System.currentTimeMillis()

        // Example: close date 10:00 and now 10:05 means closed; a null close date means open.
        val isClosed = closeDate?.let { it <= now } ?: false
        if (isClosed)
        	bindingTabGridBetting.tvClosingDateTitle.text = getString(R.string.tv_betting_is_closed)

	    // An upcoming close date is shown as a medium date plus a time in the challenge time zone.
	    closeDate?.let {
		    if (it > now) {
			    bindingTabGridBetting.llCloseDate.visibility = View.VISIBLE
				bindingTabGridBetting.tvCloseDate.text = getString(R.string.tv_grid_date_formatted,
				    FormatUtils.formatMediumDate(this, socketSingleton.manager?.settings?.timeZone, it),
				    FormatUtils.formatTime(this, socketSingleton.manager?.settings?.timeZone, it))
		    }
	    }

        // Without a close date the auto-close note is shown instead.
        closeDate ?: let {
            bindingTabGridBetting.tvAutoCloseDate.visibility = View.VISIBLE
        }
        if (!isClosed && this.hasFantasyPermission("set-bet-close-date")) {
            bindingTabGridBetting.btnSetCloseDate.visibility = View.VISIBLE
            bindingTabGridBetting.btnSetCloseDate.setOnClickListener(this)
        }

        // The open/close button is offered while the bet is open, or when it is closed but the
        // grid has not started; in the latter case it reads as reopen.
        if (!isClosed || !roomObject!!.hasStarted()) {
            if (this.hasFantasyPermission("set-bet-close-date")) {
                if (isClosed)
                    bindingTabGridBetting.btnToggleBetClosed.text = getString(R.string.button_reopen)

                bindingTabGridBetting.btnToggleBetClosed.visibility = View.VISIBLE
                bindingTabGridBetting.btnToggleBetClosed.setOnClickListener(this)
            }
        }

        // Example: closing in 60,000 ms schedules one run after 60 seconds, which redraws the
        // betting section on the UI thread with the bet now closed.
        closeDate?.let {
            if (it > now) {
                timerBet = Timer()
                timerBet!!.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { updateBet() }
                    }
                }, it - now)
            }
        }
    }

	/**
	 * Redraws the wager card and its add, edit and delete buttons from the current bet, wager and
	 * permissions.
	 */
	internal fun updateWager() {
        if (!hasRoomObject())
            return

        // Everything is hidden first; the returns below leave the card hidden.
        bindingTabGridBetting.llWagerContainer.visibility = View.GONE
        bindingTabGridBetting.wagerLayout.visibility = View.GONE
        bindingTabGridBetting.btnAddWager.visibility = View.GONE
        bindingTabGridBetting.btnAddWager.setOnClickListener(null)
        bindingTabGridBetting.btnEditWager.visibility = View.GONE
        bindingTabGridBetting.btnEditWager.setOnClickListener(null)
        bindingTabGridBetting.btnDeleteWager.visibility = View.GONE
        bindingTabGridBetting.btnDeleteWager.setOnClickListener(null)

        val bet = roomObject!!.bet ?: return
        val wager = roomObject!!.wager

        val closeDate = bet.closeDate
        // Same closed test as updateClosingDate: closed when the close date is at or before now.
        val isClosed = closeDate?.let { it <= System.currentTimeMillis() } ?: false

        // Show if a wager was placed, or if the user can create one.
        if (wager == null && (!canPlaceWager() || isClosed))
            return

        bindingTabGridBetting.llWagerContainer.visibility = View.VISIBLE
        // Once closed, users who manage the close date get an empty title, since the close-date
        // card already says so; others read that betting is closed.
        bindingTabGridBetting.tvWagerTitle.text = if (!isClosed)
	        getString(R.string.tv_place_moneyline_wager_title)
        else {
            if (this.hasFantasyPermission("set-bet-close-date"))
                ""
            else
                getString(R.string.tv_betting_is_closed)
        }

        wager?.let {
            bindingTabGridBetting.wagerLayout.visibility = View.VISIBLE

            // Odds come from the wager, then from the bet's selection, then 0.
            val odds = wager.odds ?: bet.selectionMap[wager.selection]?.odds ?: 0f
            // The selection id is looked up among competitors, then players; an unknown id gives
            // an empty name.
            val competitorName = roomObject!!.competitors[wager.selection]?.name ?:
                                 roomObject!!.players[wager.selection]?.name ?: ""

            // Odds are flagged as still changing when the bet is not fixed-odds and still open.
            bindingTabGridBetting.wagerLayout.update(wager, odds, competitorName,
	            !bet.fixedOdds && !isClosed,
	            roomObject!!.fantasySettings)
        }

        // The add button appears only while open, without a wager and with permission to place
        // one.
        if (wager == null && !isClosed && this.canPlaceWager()) {
            bindingTabGridBetting.btnAddWager.visibility = View.VISIBLE
            bindingTabGridBetting.btnAddWager.setOnClickListener(this)
        }

        wager?.let {
            if (!isClosed && this.canEditWager()) {
                bindingTabGridBetting.btnEditWager.visibility = View.VISIBLE
                bindingTabGridBetting.btnEditWager.setOnClickListener(this)
            }

            // Delete is offered only when editing is not, so at most one of the two buttons shows.
            if (!isClosed && !this.canEditWager() && this.canDeleteWager()) {
                bindingTabGridBetting.btnDeleteWager.visibility = View.VISIBLE
                bindingTabGridBetting.btnDeleteWager.setOnClickListener(this)
            }
        }
    }

    /**
     * Builds the percentage list and the odds grid for the bet's selections.
     */
    private fun updateOdds() {
        if (hasRoomObject()) {
            val roomObject = roomObject!!

            bindingTabGridBetting.llOddsContainer.visibility = View.GONE
            bindingTabGridBetting.llBettingPercentageContainer.visibility = View.GONE
            bindingTabGridBetting.tvOddsDisclaimer.visibility = View.GONE

            roomObject.bet?.let { bet ->
                val isHidden = bet.closeDate != null && bet.closeDate <= System.currentTimeMillis()
                val hasStarted = true
                val filterList = bet.selectionMap.values.mapNotNull {
                    // Share of the bet's total amount per selection. Example: 50 out of 200 gives
                    // 25; a total of 0 gives 0 for every selection.
                    val percentage = if (bet.amount > 0) {
                        ((it.amount * 100) / bet.amount).toFloat()
                    } else { 0f }

                    // A selection id is matched against competitors first, then players; ids found
                    // in neither are dropped by mapNotNull.
                    val team = roomObject.competitors[it.id]
                    if (team != null) {
                        GridDetailsRoomModel.BetSelectionModel(
                            id = team.id,
                            name = team.name,
                            acronym = team.acronym,
                            img = team.img,
                            percentage = percentage,
                            odds = it.odds,
                            isTeam = isTeam(),
                            hasImg = true,
                        )
                    } else {
                        val player = roomObject.players[it.id]
                        if (player != null) {
                            GridDetailsRoomModel.BetSelectionModel(
                                id = player.id,
                                name = player.name,
                                acronym = player.acronym,
                                img = player.img,
                                percentage = percentage,
                                odds = it.odds,
                                isTeam = false,
                                hasImg = true,
                            )
                        } else { null }
                    }

                }.sortedWith(
                    compareByDescending<GridDetailsRoomModel.BetSelectionModel> { it.percentage }.thenBy { it.name }
                ).toCollection(ArrayList())

                // The percentage list appears only once at least one wager exists.
                if (bet.count > 0) {
                    bindingTabGridBetting.llBettingPercentageContainer.visibility = View.VISIBLE

                    bindingTabGridBetting.tvWagersCount.text = getString(R.string.tv_wagers_count, bet.count.toString())

                    // The adapter is created once and then fed new lists.
                    if (betPercentageAdapter != null) {
                        betPercentageAdapter!!.setFilter(filterList)
                    }
                    else {
                        bindingTabGridBetting.rvBettingPercentage.layoutManager = LinearLayoutManager(this)
                        betPercentageAdapter = BetSelectionPercentageAdapter(filterList)
                        bindingTabGridBetting.rvBettingPercentage.adapter = betPercentageAdapter
                    }

                }

                // Odds stay visible only until a winning selection is set.
                if (bet.winnerSelection == null) {
                    bindingTabGridBetting.llOddsContainer.visibility = View.VISIBLE

                    if (betOddsAdapter != null) {
                        betOddsAdapter!!.setFilterAndCanPlaceWager(filterList, newCanPlaceWager = !isHidden && canPlaceWager() && hasStarted)
                    } else {
                        // Odds are laid out in two columns.
                        bindingTabGridBetting.rvBettingOdds.layoutManager = GridLayoutManager(this, 2)
                        betOddsAdapter = BetSelectionOddsAdapter(filterList, !isHidden && canPlaceWager() && hasStarted, this)
                        bindingTabGridBetting.rvBettingOdds.adapter = betOddsAdapter
                    }

                    // The disclaimer shows when odds can still move.
                    if (!bet.fixedOdds)
                        bindingTabGridBetting.tvOddsDisclaimer.visibility = View.VISIBLE
                }

            }

        }
    }

    /**
     * Shows the bet summary for users with bet-results permission and the results button for
     * anyone allowed to see results, once wagers exist.
     */
    private fun updatePayouts() {
        if (hasRoomObject()) {
            // The summary is an included layout, bound again on each call.
            val summaryBinding = ComponentBettingSummaryBinding.bind(bindingTabGridBetting.itemSummary.root)

            bindingTabGridBetting.llResultsContainer.visibility = View.GONE
            summaryBinding.root.visibility = View.GONE

            bindingTabGridBetting.btnBetResults.visibility = View.GONE
            bindingTabGridBetting.btnBetResults.setOnClickListener(null)

            val roomObject = roomObject!!

            roomObject.bet?.let { betModel ->

                if (hasFantasyPermission("user_challenge_bet_results") || roomObject.fantasySettings?.wagering?.visibleToAll == true) {

                    if (hasFantasyPermission("user_challenge_bet_results")) {
                        summaryBinding.tvTitle.text = getString(R.string.tv_summary)
                        summaryBinding.tvTitle.visibility = View.VISIBLE

                        summaryBinding.tvFirstNumber.text = FormatUtils.formatFantasyCurrency(
                            betModel.amount,
                            roomObject.fantasySettings?.betting
                        )

                        summaryBinding.tvFirstLabel.text = getString(R.string.tv_raised)
                        summaryBinding.tvFirstNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.statusProgress
                            )
                        )

                        // Payout and result show "-" until the server provides them.
                        summaryBinding.tvSecondNumber.text =
                            betModel.payout?.toDouble()?.let { value ->

                                FormatUtils.formatFantasyCurrency(
                                    value,
                                    roomObject.fantasySettings?.betting
                                )
                            } ?: "-"

                        summaryBinding.tvSecondLabel.text = getString(R.string.tv_due)
                        summaryBinding.tvSecondNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.statusFinalized
                            )
                        )

                        summaryBinding.tvThirdNumber.text =
                            betModel.result?.toDouble()?.let { value ->
                                FormatUtils.formatFantasyCurrency(
                                    value,
                                    roomObject.fantasySettings?.betting
                                )
                            } ?: "-"

                        summaryBinding.tvThirdLabel.text = getString(R.string.tv_result)
                        // Result color: positive uses the progress color, negative the finalized
                        // color, zero or null the primary text color.
                        summaryBinding.tvThirdNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (betModel.result != null && betModel.result!! > 0) {
                                    R.color.statusProgress
                                } else if (betModel.result != null && betModel.result!! < 0) {
                                    R.color.statusFinalized
                                } else {
                                    R.color.textColorPrimary
                                }
                            )
                        )

                        summaryBinding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            // keep only a bottom margin on the summary card
                            setMargins(
                                0,
                                0,
                                0,
                                Utils.dpToPx(
                                    this@ChallengeGridDetailsActivity,
                                    resources.getDimension(R.dimen.activity_vertical_margin_half).toInt()
                                )
                            )
                        }

                        summaryBinding.root.visibility = View.VISIBLE

                        bindingTabGridBetting.llResultsContainer.visibility = View.VISIBLE
                    }

                    // Example: 3 wagers and no winner labels the button as a wagers summary; once
                    // a winner is set it reads as results.
                    if (betModel.count > 0) {
                        bindingTabGridBetting.btnBetResults.text = getString(
                            if (betModel.winnerSelection != null) {
                                R.string.tv_results
                            } else {
                                R.string.tv_betting_summary_wagers
                            }
                        )

                        bindingTabGridBetting.btnBetResults.visibility = View.VISIBLE
                        bindingTabGridBetting.btnBetResults.setOnClickListener(this)

                        bindingTabGridBetting.llResultsContainer.visibility = View.VISIBLE
                    }
                }

            }


        }
    }

    /**
     * Rebuilds the results table: picks which stat columns to show, fills one row per entry and
     * updates the empty view and the column caption.
     */
    private fun updateTable() {
        val roomObject = roomObject!!

        var statSettings = roomObject
            .getStatByUsage(StatSettingsModel.StatSettingsUsage.GRID_TABLE)
        val tableEntries = getTableEntries(statSettings)
        // The grid score column is always kept; the others follow their GRID_TABLE visibility.
        // Example: an IF_NOT_ZERO stat where every row holds 0 is dropped; one row with 2 keeps
        // it.
        val mutList = statSettings
            .filter { statSettingsModel ->
                if (statSettingsModel.id == "gridScore"
                ) {
                    true
                } else {
                    val visibility = statSettingsModel.usage?.get(StatSettingsModel.StatSettingsUsage.GRID_TABLE)?.visibility
                    when (visibility) {
                        StatSettingsModel.StatSettingsVisibility.ALWAYS -> true
                        StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO -> tableEntries
                            .any { gridTableComp -> gridTableComp.stats[statSettingsModel.id] != null && gridTableComp.stats[statSettingsModel.id] != 0f }
                        StatSettingsModel.StatSettingsVisibility.IF_NEGATIVE -> tableEntries
                            .any { gridTableComp -> gridTableComp.stats[statSettingsModel.id] != null && gridTableComp.stats[statSettingsModel.id]!! < 0f }
                        StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> tableEntries
                            .any { gridTableComp -> gridTableComp.stats[statSettingsModel.id] != null && gridTableComp.stats[statSettingsModel.id]!! > 0f }
                        else -> false
                    }
                }
            }
        // mutList is kept so the position-score check below can filter from it.
        statSettings = ArrayList(mutList)

        // Keep only the position score when no other stat is shown and it matches the grid score everywhere
        if (statSettings.none { statSettingsModel ->
                statSettingsModel.id != "positionScore"
                    && statSettingsModel.id != "gridScore" }
            && tableEntries.all { gridTableComp ->
                gridTableComp.stats["positionScore"] ?: 0 ==
                        gridTableComp.stats["gridScore"] ?: 0
            }) {
            // Example: rows with positionScore 3 and 1 and gridScore 3 and 1 leave only the
            // positionScore column.
            statSettings = ArrayList(mutList.filter { statSettingsModel -> statSettingsModel.id == "positionScore" })
        }

        // Update gridTableLayout
        bindingTabGridTable.gridTableLayout.setEntries(statSettings, tableEntries)

        // Update tableComponent (empty view)
        updateTableVisibility(tableEntries.isEmpty())

        // Update grid table caption
        updateTableCaption(statSettings)
    }

    /**
     * Update the timeline to display the latest items
     *
     * @param newEntryId [String]|[null] The newest entry
     */
    private fun updateTimeline(newEntryId: String? = null) {
        if (!hasRoomObject()) {
            return
        }

        // The list is rebuilt from the model on every call, and the adapter gets the whole list.
        val timelineEntries = getTimelineEntries()

        // Position to scroll to, or -1 for none
        var scrollTo = -1

        // An acknowledged entry is scrolled to wherever it lands; a new entry from a broadcast
        // only when the user is already at the newest end.
        if (scrollToTimelineId != null) {
            scrollTo = timelineEntries.indexOfFirst{ timelineModel ->
                (timelineModel.event != null && timelineModel.event.id == scrollToTimelineId)
                    || (timelineModel.substitution != null && timelineModel.substitution.id == scrollToTimelineId)
                    || (timelineModel.comment != null && timelineModel.comment.id == scrollToTimelineId)
            }
            scrollToTimelineId = null
        }
        else if (newEntryId != null) {
            val newEntryPosition = timelineEntries.indexOfFirst{ timelineModel ->
                (timelineModel.event != null && timelineModel.event.id == newEntryId)
                        || (timelineModel.substitution != null && timelineModel.substitution.id == newEntryId)
                        || (timelineModel.comment != null && timelineModel.comment.id == newEntryId)
            }
            // With the reversed layout the last index sits at the top, and an offset of 0 means
            // the view is there, as the scroll-to-top button also assumes.
            if (bindingTabTimeline.rvTimeline.computeVerticalScrollOffset() == 0
                && newEntryPosition == timelineEntries.size - 1) {
                scrollTo = newEntryPosition
            }
        }

        timelineAdapter?.setFilter(timelineEntries)
        updateTimelineRecyclerVisibility(timelineEntries.isEmpty())

        if (scrollTo >= 0) {
            // Posted so the scroll runs after the adapter's new list has been laid out.
            bindingTabTimeline.rvTimeline.post {
                bindingTabTimeline.rvTimeline.smoothScrollToPosition(scrollTo)
            }
        }
    }

    /**
     * Update the visibility of the table depending on the list of entries
     *
     * @param isEmpty [Boolean] Whether the table is empty
     */
    private fun updateTableVisibility(isEmpty: Boolean) {
        // Without a room object the table container stays visible and the empty view hidden,
        // whatever the flag says.
        if (hasRoomObject() && isEmpty) {
            bindingTabGridTable.llTableContainer.visibility = View.GONE
            bindingTabGridTable.llEmptyGrid.visibility = View.VISIBLE
        }
        else {
            bindingTabGridTable.llTableContainer.visibility = View.VISIBLE
            bindingTabGridTable.llEmptyGrid.visibility = View.GONE
        }
    }

    /**
     * Update the visibility of the timeline depending on the list of entries
     *
     * @param isEmpty [Boolean] Whether the timeline is empty
     */
    private fun updateTimelineRecyclerVisibility(isEmpty: Boolean) {
        // As with the table, the empty view is shown only when the room is loaded and the list is
        // empty.
        if (hasRoomObject() && isEmpty) {
            bindingTabTimeline.rlTimelineContainer.visibility = View.GONE
            bindingTabTimeline.nsvEmpty.visibility = View.VISIBLE
        }
        else {
            bindingTabTimeline.rlTimelineContainer.visibility = View.VISIBLE
            bindingTabTimeline.nsvEmpty.visibility = View.GONE
        }
    }

    /**
     * Rebuild the grid table caption from the list of stats
     *
     * @param statSettings [ArrayList] List of stats
     */
    private fun updateTableCaption(statSettings: ArrayList<StatSettingsModel>) {
        if (!hasRoomObject()) {
            return
        }

        // The caption is rebuilt from scratch, one acronym/name pair per shown column.
        bindingTabGridTable.flStatsCaption.removeAllViews()

        for (statSettingsModel in statSettings) {
            // The grid score column uses fixed strings; other stats are looked up by name.
            if (statSettingsModel.id == "gridScore") {
                // Grid score
                bindingTabGridTable.flStatsCaption.addView(getTableCaptionView(
                    bindingTabGridTable.flStatsCaption,
                    getString(R.string.tv_grid_column_grid_score_acronym),
                    getString(R.string.tv_grid_column_grid_score))
                )
            }
            else {
                statSettingsModel.usage?.get(StatSettingsModel.StatSettingsUsage.GRID_TABLE)?.let { usageSetting ->
                    val acronymResId = resources.getIdentifier("challenge_stat_usage_acronym_${usageSetting.name}", "string", packageName)
                    val nameResId = resources.getIdentifier("challenge_stat_${usageSetting.name}", "string", packageName)

                    bindingTabGridTable.flStatsCaption.addView(getTableCaptionView(
                        bindingTabGridTable.flStatsCaption,
                        if (acronymResId != 0) getString(acronymResId) else usageSetting.name!!,
                        if (nameResId != 0) getString(nameResId) else usageSetting.name!!)
                    )
                }

            }
        }
    }

    /**
     * Rebuilds the tag legend under the table with the tags used by at least one entry in the
     * grid, sorted by name.
     */
    private fun updateTagsCaption() {
        if (hasRoomObject()) {
            // Keep the first child of the caption layout and rebuild the rest
            bindingTabGridTable.flGridTagsCaption.removeViews(
                1,
                bindingTabGridTable.flGridTagsCaption.childCount - 1
            )

            // Nothing is listed until the grid has an entry type; competitor grids check
            // competitors' tags, player grids check players' tags.
            roomObject!!.isCompetitor?.also { isCompetitor ->
                roomObject!!.gridTags.values
                    .filter { tag ->
                        if (isCompetitor) {
                            roomObject!!.competitorIds
                                .any competitor@{ competitorId ->
                                    roomObject!!.competitors[competitorId]
                                        ?.gridTagIds
                                        ?.contains(tag.id)
                                        ?: false
                                }
                        } else {
                            roomObject!!.playerIds
                                .any player@{ playerId ->
                                    roomObject!!.players[playerId]
                                        ?.gridTagIds
                                        ?.contains(tag.id)
                                        ?: false
                                }
                        }
                    }.sortedBy { it.name }
                    .forEach { tag ->
                        bindingTabGridTable.flGridTagsCaption.addView(
                            getTagCaptionView(bindingTabGridTable.flGridTagsCaption, tag)
                        )
                    }
            }
        }
    }

    /**
     * Scores are drawn only inside the table, so this only rebuilds the table when asked.
     */
    private fun updateScore(updateTable: Boolean) {
        if (updateTable) {
            updateTable()
        }
    }

    /**
     * Hands the current tag map to the table layout; updateTable tells it whether to redraw rows,
     * and updateCaption whether to rebuild the legend.
     */
    private fun updateTags(updateTable: Boolean, updateCaption: Boolean) {
        if (hasRoomObject()) {
            bindingTabGridTable.gridTableLayout.setTags(
                roomObject!!.gridTags,
                updateTable
            )

            if (updateCaption) {
                updateTagsCaption()
            }
        }
    }

    /**
     * Competitor names and logos are also shown on timeline entries, so the adapter's competitor
     * list is refreshed on every call.
     */
    private fun updateCompetitors(updateTable: Boolean) {
        if (hasRoomObject()) {
            if (updateTable) {
                updateTable()
            }

            timelineAdapter?.setCompetitors(
                roomObject!!.getTimelineCompetitors(),
                false
            )
        }
    }

    /**
     * Player changes affect the table only in player grids; the adapter's player list is refreshed
     * every time, with updateTable passed on.
     */
    private fun updatePlayers(updateTable: Boolean) {
        if (hasRoomObject()) {
            if (updateTable && roomObject!!.isCompetitor == false) {
                updateTable()
            }

            timelineAdapter?.setPlayers(
                roomObject!!.getTimelinePlayers(),
                updateTable
            )
        }
    }

    /**
     * One row per id in competitorIds or playerIds, in that order, skipping ids with no model; the
     * score at the same index becomes positionScore.
     */
    private fun getTableEntries(
        stats: ArrayList<StatSettingsModel>
    ): ArrayList<GridTableLayout.GridTableComp> {
        val entries = ArrayList<GridTableLayout.GridTableComp>()

        val isCompetitor = roomObject!!.isCompetitor

        if (hasRoomObject() && isCompetitor != null) {
            if (isCompetitor) {
                roomObject!!.competitorIds
                    .forEachIndexed { index, competitorId ->
                        roomObject!!.competitors[competitorId]?.also { competitor ->
                            val score = if (index in roomObject!!.score.indices) {
                                roomObject!!.score[index]
                            } else {
                                0f
                            }
                            val compStats = mutableMapOf<String, Float>(
                                "positionScore" to score,
                                "gridScore" to competitor.gridScore,
                            )
                            // Extra stat columns are filled only for entries that have grid stats;
                            // a stat they lack is 0.
                            if (competitor.gridStats?.isNotEmpty() == true) {
                                stats.filter { statSettings ->
                                    !compStats.containsKey(statSettings.id)
                                }.forEach { statSettings ->
                                    compStats[statSettings.id] =
                                        competitor.gridStats?.get(statSettings.id) ?: 0f
                                }
                            }
                            entries.add(
                                GridTableLayout.GridTableComp(
                                    id = competitor.id,
                                    name = competitor.name,
                                    acronym = competitor.acronym,
                                    tags = competitor.gridTagIds,
                                    place = competitor.place,
                                    stats = compStats
                                )
                            )
                        }
                    }
            } else {
                roomObject!!.playerIds
                    .forEachIndexed { index, playerId ->
                        roomObject!!.players[playerId]?.also { player ->
                            val score = if (index in roomObject!!.score.indices) {
                                roomObject!!.score[index]
                            } else {
                                0f
                            }
                            // A player row also carries its competitor's name and acronym when
                            // that competitor is known.
                            val competitor = roomObject!!.competitors[player.competitorId]
                            val compStats = mutableMapOf(
                                "positionScore" to score,
                                "gridScore" to player.gridScore,
                            )
                            if (player.gridStats?.isNotEmpty() == true) {
                                stats.filter { statSettings ->
                                    !compStats.containsKey(statSettings.id)
                                }.forEach { statSettings ->
                                    compStats[statSettings.id] =
                                        player.gridStats?.get(statSettings.id) ?: 0f
                                }
                            }
                            entries.add(
                                GridTableLayout.GridTableComp(
                                    id = player.id,
                                    name = player.name,
                                    acronym = player.acronym,
                                    tags = player.gridTagIds,
                                    place = player.place,
                                    stats = compStats,
                                    parentName = competitor?.name,
                                    parentAcronym = competitor?.acronym,
                                )
                            )
                        }
                    }
            }
        }

        return entries
    }

    /**
     * Inflates one acronym/name caption item without attaching it; the caller adds it.
     */
    private fun getTableCaptionView(
        parent: ViewGroup,
        acronym: String?,
        name: String?
    ): View =
        ComponentCaptionAcronymBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            tvCaptionAcronym.text = acronym
            tvCaptionAcronymName.text = name
        }.root

    /**
     * Inflates one color swatch with the tag name; the tag color must be a string Color.parseColor
     * accepts, such as "#RRGGBB".
     */
    private fun getTagCaptionView(
        parent: ViewGroup,
        gridTag: GridDetailsRoomModel.GridTagModel
    ): View =
        ComponentColorCaptionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            ivCaptionColor.setColorFilter(Color.parseColor(gridTag.color))
            tvCaptionColorName.text = gridTag.name
        }.root

    private fun handleLocationClick() {
        if (hasRoomObject()) {
            roomObject!!.location?.openLocation(this)
        }
    }

    /**
     * Opens the timer dialog with the current duration and countdown flag; confirming emits
     * set-grid-timer, and a zero duration without countdown resets instead.
     */
    private fun setTimer() {
        if (hasRoomObject() && hasPermission("set-grid-timer")) {
            timerHelper?.also { timer ->
                TimerPromptDialog.show(
                    activity = this,
                    title = getString(R.string.dialog_title_set_timer),
                    message = null,
                    duration = timer.duration,
                    isCountdown = timer.countdown != null,
                    showIsCountdown = true,
                    pattern = roomObject!!.timeSettings.timer!!,
                    positiveButton = { duration, isCountdown ->
                        if (hasRoomObject()) {
                            // Example: 5 minutes as a count-up sends a set action with that
                            // duration; 0 minutes and no countdown resets the timer and drops any
                            // countdown.
                            if (duration > 0 || isCountdown) {
                                emitAction(this, "set-grid-timer", hashMapOf<String, Any?>("gridId" to gridId, "action" to "set", "duration" to duration, "isCountdown" to isCountdown))
                            } else {
                                resetTimer(true)
                            }
                        }
                    },
                    neutralButton = if (timer.duration > 0) View.OnClickListener {
                        resetTimer()
                    } else null,
                    neutralTextId = R.string.tv_reset_timer,
                    dismissListener = null
                )
            }
        }
    }

    /**
     * Pauses or starts the timer, updating the helper at once so the display does not wait for the
     * server.
     */
    private fun toggleTimer() {
        if (hasRoomObject() && hasPermission("set-grid-timer")) {
            timerHelper?.also { timer ->
                if (timer.start != null && timer.end == null) {
                    timer.toggle()

                    // For a countdown the remaining time is sent, never below 0. Example:
                    // countdown 600,000 ms with 150,000 ms elapsed sends 450,000; without a
                    // countdown the elapsed 150,000 is sent.
                    emitAction(this, "set-grid-timer", hashMapOf<String, Any>("gridId" to gridId, "action" to "set", "duration" to max(timer.countdown?.minus(timer.duration) ?: timer.duration, 0L)))
                } else {
                    // A stopped timer is started on the server, then toggled locally.
                    emitAction(this, "set-grid-timer", hashMapOf<String, Any>("gridId" to gridId, "action" to "start"))

                    timer.toggle()
                }
            }
        }
    }

    /**
     * Sends a reset and resets the helper, but only when the timer has started or a countdown must
     * be cleared.
     */
    private fun resetTimer(overwriteCountdown: Boolean = false) {
        if (hasRoomObject() && hasPermission("set-grid-timer")) {
            timerHelper?.apply {
                if (overwriteCountdown || start != null) {
                    hashMapOf<String, Any>(
                        "gridId" to gridId,
                        "action" to "reset"
                    ).also { params ->
                        if (overwriteCountdown && roomObject!!.timer?.countdown != null) {
                            params["isCountdown"] = false
                        }

                        emitAction(this@ChallengeGridDetailsActivity, "set-grid-timer", params)
                    }

                    reset(overwriteCountdown)
                }
            }
        }
    }

	/**
	 * true adds one, false subtracts one, null opens a prompt for a typed value.
	 */
	private fun editCounter(increment: Boolean? = null) {
		val roomObject = (if(hasRoomObject() && hasPermission("set-grid-counter")) roomObject!! else null) ?: return
		
		// A null counter counts from 0. Example: null plus one sends 1, null minus one sends -1.
		val counterValue = roomObject.counter ?: 0f
		
		if(increment == true)
			emitAction(this, "set-grid-counter", hashMapOf(
				Pair("gridId", gridId),
				Pair("counter", counterValue + 1),
			))
		else if(increment == false)
			emitAction(this, "set-grid-counter", hashMapOf(
				Pair("gridId", gridId),
				Pair("counter", counterValue - 1),
			))
		// No direction given: let the user type the new value, or reset it when one is set
		else
			PromptDialog.show(this, getString(R.string.dialog_title_set_counter),
				null, roomObject.counterName ?: getString(R.string.et_counter),
				Utils.getNumberAsString(counterValue), null, null,
				null, InputType.TYPE_CLASS_NUMBER or
							InputType.TYPE_NUMBER_FLAG_SIGNED or
							InputType.TYPE_NUMBER_FLAG_DECIMAL,
				R.string.ok, { newCounter ->
					try {
						// An empty input sends null, which clears the counter; text that is not a
						// number is ignored.
						val counterValue = if(TextUtils.isEmpty(newCounter)) null
						else newCounter!!.toFloat()
						
						if(hasRoomObject())
							emitAction(this, "set-grid-counter", hashMapOf(
								Pair("gridId", gridId),
								Pair("counter", counterValue),
							))
					}
					catch(_: NumberFormatException) {}
				}, R.string.cancel, null, R.string.dialog_button_reset_counter,
				if(roomObject.counter != null) View.OnClickListener { _ ->
					if(hasRoomObject())
						emitAction(this, "set-grid-counter", hashMapOf(
							Pair("gridId", gridId),
							Pair("counter", null),
						))
				} else null,
				null)
	}
	
	/**
	 * Prompts for a new counter name, capped at the configured short-name length.
	 */
	private fun editCounterName() {
		if(hasRoomObject() && hasPermission("set-grid-counterName"))
			PromptDialog.show(this, getString(R.string.dialog_title_edit_name),
				getString(R.string.et_name), roomObject!!.counterName,
				null, ConfigSingleton.getInstance(this).config.short_name_max_length,
				null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, { newName ->
					if(hasRoomObject())
						emitAction(this, "set-grid-counterName", hashMapOf(
							Pair("gridId", gridId),
							Pair("counterName", newName)
						))
			})
	}
	
	/**
	 * Sends the opposite of the current live flag; the switch follows when the server broadcasts
	 * the change.
	 */
	private fun toggleLive() {
		if(hasRoomObject() && hasPermission("set-grid-live"))
			emitAction(this, "set-grid-live", hashMapOf(
				Pair("gridId", gridId),
				Pair("live", !roomObject!!.live),
			))
	}
	
	/**
	 * With no bet it starts bet creation or points to the challenge betting settings; with a bet
	 * it deletes it. The switch is reset through updateBetToggle in every path, since the click
	 * flips it before the server answers.
	 */
	private fun toggleBetting() {
		if(!hasRoomObject())
			return
		
		if(roomObject!!.bet == null) {
			if(roomObject!!.allowBetCreation && hasFantasyPermission("add-bet")) {
				// Every competitor and player is offered, none preselected.
				val competitors = ArrayList(roomObject!!.competitors.values.map { model ->
					PickBetSelectionAdapter.PickSelectionModel(model.id, model.name, model.img, false, true)
				})
				
				val players = ArrayList(roomObject!!.players.values.map { model ->
					PickBetSelectionAdapter.PickSelectionModel(model.id, model.name, model.img, false, true)
				})
				
				updateBetToggle()
				
				PickerUtils.pickBetSelection(this, competitors, players, ArrayList(),
					roomObject!!.isCompetitor, isTeam()) { selections ->
					if(hasRoomObject() && hasFantasyPermission("add-bet") &&
						!selections.isNullOrEmpty()) {
						// A moneyline bet needs at least two selections; fewer show a warning
						// instead.
						if(selections.size < 2)
							AlertBaseDialog.show(this, getString(R.string.dialog_text_select_at_least_two_entries))
						else emitAction(this, "add-bet", hashMapOf(
							Pair("type", "moneyline"),
							Pair("entity", "grid"),
							Pair("entityId", gridId),
							Pair("selectionIds", selections),
						))
					}
				}
			}
			else {
				updateBetToggle()
				
				// When bets cannot be created here but challenge betting could be enabled, a
				// dialog offers the fantasy tab of the challenge preferences.
				if(canEnableChallengeBetting())
					AlertBaseDialog.showWithNegative(this, getString(R.string.challenge_warning_disabled_betting_title),
						getString(R.string.challenge_warning_disabled_betting_description),
						R.string.challenge_warning_disabled_betting_button, {
						goToActivity(ChallengePreferencesActivity::class.java, hashMapOf(
							"selected_tab" to "tab_fantasy",
						))
					})
			}
		}
		else if(hasFantasyPermission("delete-bet")) {
			// Reads the bet again when run, so a confirmation that outlives the bet sends nothing.
			val performDeletion = { ->
				if(hasRoomObject())
					roomObject!!.bet?.also { bet ->
						emitAction(this, "delete-bet",
							hashMapOf(Pair("bets", arrayListOf(bet.id))))
					}
			}
			
			val bet = roomObject!!.bet!!
			// A bet without wagers is deleted straight away; one with wagers asks first, and
			// cancelling or dismissing resets the switch.
			if(bet.count == 0)
				performDeletion.invoke()
			else AlertBaseDialog.show(this, getString(R.string.dialog_title_delete_entity,
				getString(R.string.bet).lowercase(Locale.getDefault())),
				getString(R.string.dialog_text_delete_bet),
				R.string.delete, performDeletion,
				R.string.cancel, { updateBetToggle() },
				0, null) { _ -> updateBetToggle() }
		}
		else updateBetToggle()
	}

    /**
     * Lets a manager pick a close date and time for the open bet, or clear the current one.
     */
    private fun setBetCloseDate() {
        if (hasRoomObject() && hasFantasyPermission("set-bet-close-date")) {
            val bet = roomObject!!.bet
            if (bet != null) {
                val currentDate = bet.closeDate
                // A bet already closed cannot get a new date here; the card is only redrawn.
                if (currentDate != null && currentDate <= System.currentTimeMillis()) {
                    updateClosingDate()
                } else {
                    // The date is written into the shared calendar, then the time picker opens
                    // with that day.
                    val pickDateCallback = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        calendar[year, month] = dayOfMonth
                        val pickTimeCallback = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                            if (hasRoomObject()) {
                                calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                                calendar[Calendar.MINUTE] = minute
                                calendar[Calendar.SECOND] = 0
                                val newDate = calendar.timeInMillis
                                val now = System.currentTimeMillis()
                                // A close date in the past is moved to now
                                val closeDate = if (newDate < now) {
                                    now
                                } else {
                                    newDate
                                }
                                emitAction(this, "set-bet-close-date", hashMapOf(
                                    "betId" to bet.id,
                                    "closeDate" to closeDate
                                ))
                            }
                        }
                        PickerUtils.pickTime(this, socketSingleton.manager?.settings?.timeZone, calendar.timeInMillis, pickTimeCallback)
                    }
                    // A clear button is offered only when a close date exists; it sends null.
                    val cancelCallback = if (currentDate != null) {
                        DialogInterface.OnClickListener { _, _ ->
                            emitAction(this, "set-bet-close-date", hashMapOf(
                                "betId" to bet.id,
                                "closeDate" to null
                            ))
                        }
                    } else {
                        null
                    }
                    // The picker starts at the current close date, else the grid date, else now.
                    calendar.timeInMillis = currentDate ?: roomObject!!.date ?: System.currentTimeMillis()
                    PickerUtils.pickDate(this, socketSingleton.manager?.settings?.timeZone, calendar.timeInMillis, pickDateCallback, getString(R.string.dialog_button_clear_date), cancelCallback)
                }
            }
        }
    }

    /**
     * Closes an open bet now, or reopens a closed one by clearing its close date.
     */
    private fun toggleBetClosed() {
        if (hasRoomObject() && hasFantasyPermission("set-bet-close-date")) {
            val bet = roomObject!!.bet
            if (bet != null) {
                val currentDate = roomObject!!.bet!!.closeDate
                val newDate = System.currentTimeMillis()
                // Example: close date tomorrow or none sends now; close date yesterday sends null.
                if (currentDate == null || currentDate > newDate) {
                    emitAction(this, "set-bet-close-date", hashMapOf("betId" to bet.id, "closeDate" to newDate))
                } else if (currentDate <= newDate) {
                    emitAction(this, "set-bet-close-date", hashMapOf("betId" to bet.id, "closeDate" to null))
                }
            }
        }
    }

    /**
     * Opens the wager dialog for a new or existing wager, optionally preselecting a selection from
     * the odds list.
     */
    private fun editWager(selectionId: String? = null) {
        if (hasRoomObject()) {
            val bet = roomObject!!.bet
            val wager = roomObject!!.wager
            // Treated as closed when there is no bet or the close date has passed.
            val betClosed = bet?.closeDate.let { closingDate -> bet == null || (closingDate != null && closingDate <= System.currentTimeMillis()) }
            if (bet != null && betClosed == false && (wager == null && canPlaceWager() || wager != null && canEditWager())) {
                // Users below level 2 are sent to login, and those without place_wager get the
                // email-verification prompt.
                if (UserSingleton.level >= 2) {
                    if (UserSingleton.hasPermission(this, "place_wager")) {
                        showDialogFragment(ChallengeGridEditWagerDialogFragment.newInstance(selectionId))
                    } else {
                        AlertBaseDialog.showResendEmailVerification(this)
                    }
                } else {
                    startLoginActivity()
                }
            }
        }
    }

    /**
     * Opens the picker for competitors or players not yet in the grid, and emits
     * add-grid-competitors with the picked ids and any changed statsPlayerOnly flag.
     */
    private fun addCompToGrid() {
        if (hasRoomObject() && hasPermission("add-grid-competitors")) {
            PickerUtils.pickGridCompOrPlayer(this, roomObject!!.getPickableComps(), roomObject!!.getPickablePlayers(), hasPermission("set-grid-statsPlayerOnly"), roomObject!!.statsPlayerOnly, roomObject!!.isCompetitor, isTeam()) { selectedItems, pickedComps, playerOnly ->
                if (hasRoomObject() && hasPermission("add-grid-competitors")) {
                    val data = hashMapOf<String, Any?>("gridId" to gridId)
                    // Only one kind of id is sent per action, depending on what was picked.
                    if (selectedItems.isNotEmpty()) {
                        if (pickedComps) {
                            data["competitors"] = selectedItems
                        } else {
                            data["players"] = selectedItems
                        }
                    }
                    // The flag is sent only when players were picked, the value differs, and it
                    // was already set or ids were picked; an empty players list keeps the action
                    // valid.
                    if (hasPermission("set-grid-statsPlayerOnly") && !pickedComps && playerOnly != null) {
                        if (roomObject!!.statsPlayerOnly != playerOnly && (roomObject!!.statsPlayerOnly != null || selectedItems.isNotEmpty())) {
                            if (!data.containsKey("players")) {
                                data["players"] = ArrayList<String>()
                            }
                            data["statsPlayerOnly"] = playerOnly
                        }
                    }
                    // Example: no ids and no flag change sends nothing.
                    if (data.containsKey("competitors") || data.containsKey("players")) {
                        emitAction(this, "add-grid-competitors", data)
                    }
                }
            }
        }
    }

    /**
     * Removes one id directly, or without an id opens a multi-select picker with a remove-all
     * option.
     */
    private fun removeCompFromGrid(compId: String? = null) {
        if (hasRoomObject() && hasPermission("remove-grid-competitors")) {
            if (compId != null) {
                // The id is sent as a competitor or a player by the grid's entry type; with no
                // type nothing is sent.
                when (roomObject!!.isCompetitor) {
                    true -> {
                        emitAction(this, "remove-grid-competitors", hashMapOf<String, Any>("gridId" to gridId, "competitors" to arrayListOf(compId)))
                    }
                    false -> {
                        emitAction(this, "remove-grid-competitors", hashMapOf<String, Any>("gridId" to gridId, "players" to arrayListOf(compId)))
                    }
                    else -> {
                    }
                }
            } else {
                if (roomObject!!.isCompetitor != null) {
                    val gridComps = roomObject!!.getGridComps()
                    val selectedItems = ArrayList<String>()
                    // selectedItems is filled by the picker before the positive button runs, and
                    // an empty pick sends nothing.
                    val onPositive = DialogInterface.OnClickListener { _, _ ->
                        if (selectedItems.isNotEmpty()) {
                            val positiveButton = RemoveCompFromGridPositiveButton(this, selectedItems)
                            AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_remove_comps_from_grid), R.string.yes, positiveButton)
                        }
                    }
                    val onNeutral = if (gridComps.isNotEmpty()) {
                        DialogInterface.OnClickListener { _, _ ->
                            if (gridComps.isNotEmpty()) {
                                // The server empties the grid at confirm time, whatever the list
                                // shown when the dialog opened.
                                val positiveButton = RemoveAllCompetitorsAction(this)
                                AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_remove_comps_from_grid), R.string.yes, positiveButton)
                            }
                        }
                    } else {
                        null
                    }
                    PickerUtils.pickComps(this, null, gridComps, selectedItems, isTeam(), 0, onPositive, R.string.cancel, null, R.string.dialog_button_remove_all, onNeutral)
                }
            }
        }
    }

    /**
     * Prompts for the score at one position and sends the whole score list with that slot
     * replaced.
     */
    private fun editScore(index: Int) {
        if (hasRoomObject() && hasPermission("set-grid-score") && index >= 0) {
            val positiveCallback = { input: String? ->
                if (hasRoomObject()) {
                    val score = roomObject!!.score.toCollection(ArrayList())
                    // Missing slots are padded with 0. Example: score [5] and index 2 sends [5, 0,
                    // new].
                    while (score.size <= index) {
                        score.add(0f)
                    }
                    score[index] = Utils.getStringAsFloat(input)
                    emitAction(this, "set-grid-score", hashMapOf("gridId" to gridId, "score" to score))
                }
            }

            val number = if (roomObject!!.score.size > index) {
                roomObject!!.score[index]
            } else {
                0f
            }
            PromptDialog.show(this, getString(R.string.dialog_title_set_grid_score), getString(R.string.et_set_score), Utils.getNumberAsString(number), null, null, null, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED, positiveCallback)
        }
    }

    private fun editOrder(compId: String) {
        if (hasRoomObject() && hasPermission("set-grid-comp-order")) {

            // Search for the index of compId then then the competitors list size.
            var index = -1
            // Both stay -1 when the grid has no entry type, so no dialog opens.
            var maxOrder = -1
            if (roomObject!!.isCompetitor == true) {
                index = roomObject!!.competitorIds.indexOf(compId)
                maxOrder = roomObject!!.competitorIds.size
            } else if(roomObject!!.isCompetitor == false) {
                index = roomObject!!.playerIds.indexOf(compId)
                maxOrder = roomObject!!.playerIds.size
            }

            // Show a dialog to set the selected item position (the index is 0 based, whereas
            // the position is 1 based).
            if (index >= 0 && maxOrder > 0) {
                NumberPromptDialog.show(
                    this,
                    getString(R.string.dialog_title_set_comp_position),
                    getString(R.string.dialog_text_set_comp_position),
                    index + 1,
                    1,
                    maxOrder
                ) { order ->
                    if (hasRoomObject() && order in 1..maxOrder) {
                        emitAction(this, "set-grid-comp-order", hashMapOf(
                            "gridId" to gridId,
                            "compId" to compId,
                            "order" to order
                        ))
                    }
                }
            }
        }
    }

    /**
     * Shows the grid's tags by name with the entry's current tags checked, and sends the checked
     * ids.
     */
    private fun setCompTags(compId: String) {
        if (hasRoomObject() && hasPermission("set-grid-comp-gridTags")) {
            val gridTagIds = when {
                roomObject!!.isCompetitor == true -> roomObject!!.competitors[compId]?.gridTagIds
                roomObject!!.isCompetitor == false -> roomObject!!.players[compId]?.gridTagIds
                else -> null
            }

            // An entry missing from the model opens no dialog.
            gridTagIds?.let {
                val tags = roomObject!!.gridTags.values.sortedWith(compareBy { it.name }).map {
                    TagsDialog.TagModel(id = it.id, label = it.name, color = it.color, checked = gridTagIds.contains(it.id))
                }.toTypedArray()

                TagsDialog.show(this, getString(R.string.dialog_title_set_grid_tags), tags) { tagsArray ->
                    if (hasRoomObject()) {
                        emitAction(this,
                            "set-grid-comp-gridTags", hashMapOf(
                                "gridId" to gridId,
                                "compId" to compId,
                                "gridTags" to ArrayList(tagsArray.filter { it.checked }.mapNotNull { it.id })
                            ))
                    }
                }
            }
        }
    }

    //
    // DELETE WAGER
    //
    fun deleteWager() {
        // Confirms, then emits delete-wager with onDeleteWagerAck; the current wager stays until
        // the acknowledgement lists its id.
        if (hasRoomObject() && canDeleteWager() && roomObject!!.wager != null) {
            AlertBaseDialog.showWithNegative(
                this,
                getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.wager).lowercase(Locale.getDefault())
                ),
                getString(
                    R.string.dialog_text_delete_entity,
                    getString(R.string.wager).lowercase(Locale.getDefault())
                ),
                R.string.delete, {
                if (hasRoomObject()) {
                    // Only delete while betting is still open.
                    if (roomObject!!.bet != null && (roomObject!!.bet!!.closeDate == null || roomObject!!.bet!!.closeDate!! > System.currentTimeMillis())) {
                        emitAction(
                            this, "delete-wager",
                            hashMapOf("wagers" to arrayOf(roomObject!!.wager!!.id)),
                            onDeleteWagerAck,
                            ShowProgressAction(this)
                        )
                    } else {
                        AlertBaseDialog.show(this, null, getString(R.string.tv_betting_is_closed))
                    }
                }
            })
        }
    }


    //
    // TIMELINE
    //
    private fun addTimelineEntry() {
        // Entries can be added only once the grid has competitors or players; the dialog gets the
        // current timer duration, or 0 without a timer.
        if (canAddTimelineEntry()) {
            if(roomObject!!.isCompetitor == null) {
                AlertBaseDialog.show(this, getString(R.string.dialog_text_add_comps_before_events))
            } else {
                showDialogFragment(ChallengeGridAddEventDialogFragment.newInstance(timerHelper?.duration ?: 0L))
            }
        }
    }

    /**
     * eventId null means add with the given event type and needs add-event; a non-null id means
     * edit and needs edit-event. Nothing opens when the grid has no event types.
     */
    fun editEvent(eventId: String?, eventSettingsId: String?, time: Long = 0L) {
        if(hasRoomObject() && !roomObject!!.eventSettings.isEmpty() && (eventId != null || eventSettingsId != null) && (eventId == null && hasPermission("add-event") || eventId != null && hasPermission("edit-event"))) {
            showDialogFragment(ChallengeGridEditEventDialogFragment.newInstance(eventId, eventSettingsId, time))
        }
    }

    /**
     * A null id adds and needs add-substitution; a non-null id edits and needs edit-substitution.
     */
    fun editSubstitution(substitutionId: String?, time: Long = 0L) {
        if (hasRoomObject() && (substitutionId == null && hasPermission("add-substitution") || substitutionId != null && hasPermission("edit-substitution"))) {
            showDialogFragment(ChallengeGridEditSubstitutionDialogFragment.newInstance(substitutionId, time))
        }
    }

    /**
     * A null id adds and needs add-comment; a non-null id edits and needs edit-comment.
     */
    fun editComment(commentId: String?, time: Long = 0L) {
        if (hasRoomObject() && (commentId == null && hasPermission("add-comment") || commentId != null && hasPermission("edit-comment"))) {
            showDialogFragment(ChallengeGridEditCommentDialogFragment.newInstance(commentId, time))
        }
    }

    /**
     * Deletes one event after confirmation; deleteSelectedEntries handles several at once.
     */
    fun deleteEvent(eventId: String?) {
        if (hasRoomObject() && hasPermission("delete-event") && eventId != null) {
            AlertBaseDialog.showWithNegative(this,
                getString(R.string.dialog_title_delete_entity, getString(R.string.event).lowercase(Locale.getDefault())),
                getString(R.string.dialog_text_delete_entity, getString(R.string.event).lowercase(Locale.getDefault())), R.string.delete, {
                if (hasRoomObject()) {
                    emitAction(this, "delete-event", hashMapOf("events" to arrayOf(eventId)))
                }
            })
        }
    }

    /**
     * Deletes one substitution after confirmation.
     */
    fun deleteSubstitution(substitutionId: String?) {
        if (hasRoomObject() && hasPermission("delete-substitution") && substitutionId != null) {
            AlertBaseDialog.showWithNegative(
                this,
                getString(R.string.dialog_title_delete_entity, getString(R.string.substitution).lowercase(Locale.getDefault())),
                getString(R.string.dialog_text_delete_entity, getString(R.string.substitution).lowercase(Locale.getDefault())), R.string.delete, {
                if (hasRoomObject()) {
                    emitAction(this, "delete-substitution", hashMapOf("substitutions" to arrayOf(substitutionId)))
                }
            })
        }
    }

    /**
     * Shown whenever the list is scrolled away from the newest end.
     */
    private fun updateScrollToTopButton() {
        val verticalScrollOffset: Int = bindingTabTimeline.rvTimeline.computeVerticalScrollOffset()
        bindingTabTimeline.btnScrollToTop.visibility = if (verticalScrollOffset > 0) View.VISIBLE else View.GONE
    }

    /**
     * Sets menu item visibility: in selection mode only bulk delete is offered; otherwise remove,
     * stats and settings follow their permissions and, for the first two, a non-empty grid.
     */
    private fun updateMenuOptions() {
        if (hasRoomObject()) {
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_delete_selected_events,
                selectedTimelineEntries.isNotEmpty()
            )

            val canRemoveCompetitors = hasPermission("remove-grid-competitors")
                && selectedTimelineEntries.isEmpty() && roomObject!!.getGridComps().isNotEmpty()
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_remove_comps,
                canRemoveCompetitors
            )

            val canSetStats = hasPermission("set-grid-stat")
                && selectedTimelineEntries.isEmpty() && roomObject!!.getGridComps().isNotEmpty()
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_advanced_stats,
                canSetStats
            )

            val canEditSettings = canEditSettings() && selectedTimelineEntries.isEmpty()
            UIUtils.isMenuOptionVisible(menu, R.id.menu_settings, canEditSettings)
        }
    }

    /**
     * Clears and inflates the menu again; without a room object the menu stays empty.
     */
    private fun updateMenu() {
        menu?.let { menu ->
            menu.clear()
            if (hasRoomObject()) {
                menuInflater.inflate(R.menu.menu_challenge_grid_details, menu)
                updateMenuOptions()
            }
        }
    }

    /**
     * Leaves selection mode and tells the adapter and the menu; an empty selection changes
     * nothing.
     */
    fun clearSelection() {
        if (hasRoomObject() && selectedTimelineEntries.size > 0) {
            selectedTimelineEntries.clear()
            timelineAdapter?.setSelectedItems(selectedTimelineEntries)
            updateMenuOptions()
        }
    }

    /**
     * Splits the selected ids by which map holds them and emits one delete action per type the
     * user may delete; ids in none are ignored.
     */
    private fun deleteSelectedEntries() {
        if (hasRoomObject()) {
            val eventIds = ArrayList(selectedTimelineEntries.filter { id ->
                roomObject!!.events.keys.contains(id)
            })
            val substitutionIds = ArrayList(selectedTimelineEntries.filter { id ->
                roomObject!!.substitutions.keys.contains(id)
            })
            val commentIds = ArrayList(selectedTimelineEntries.filter { id ->
                roomObject!!.comments.keys.contains(id)
            })

            // The selection is not cleared here; the delete broadcasts remove each id from it.
            if (eventIds.isNotEmpty()) {
                if (hasPermission("delete-event")) {
                    emitAction(
                        this,
                        "delete-event",
                        hashMapOf("events" to eventIds)
                    )
                }
            }
            if (substitutionIds.isNotEmpty()) {
                if (hasPermission("delete-substitution")) {
                    emitAction(
                        this,
                        "delete-substitution",
                        hashMapOf("substitutions" to substitutionIds)
                    )
                }
            }
            if (commentIds.isNotEmpty()) {
                if (hasPermission("delete-comment")) {
                    emitAction(
                        this,
                        "delete-comment",
                        hashMapOf("comments" to commentIds)
                    )
                }
            }
        }
    }

    /**
     * Flips the stored direction for a known stat and saves it per challenge and stat.
     */
    fun toggleSortInteraction(statId: String) {
        if (hasRoomObject()) {
            if (isAscMap.containsKey(statId)) {
                isAscMap[statId] = isAscMap[statId]!!.not()

                val sharedPreferences = Utils.getGeneralPreferencesFile(this)
                sharedPreferences.edit()?.also { editor ->
                    val key =
                        "betting_statistics_asc_:challengeId_:statId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":statId", statId)
                    editor.putBoolean(key, isAscMap[statId]!!)
                    editor.apply()
                }
            }
        }
    }

    /**
     * Deletes one comment after confirmation.
     */
    fun deleteComment(commentId: String?) {
        if (hasRoomObject() && hasPermission("delete-comment") && commentId != null) {
            val onOkClick = {
                if (hasRoomObject()) {
                    emitAction(
                        this,
                        "delete-comment",
                        hashMapOf("comments" to arrayOf(commentId))
                    )
                }
                Unit
            }

            AlertBaseDialog.showWithNegative(
                this,
                getString(R.string.dialog_title_delete_entity, getString(R.string.comment).lowercase(Locale.getDefault())),
                getString(R.string.dialog_text_delete_entity, getString(R.string.comment).lowercase(Locale.getDefault())),
                R.string.delete,
                onOkClick
            )
        }
    }

    /**
     * Picking the current field reverses the direction; switching to name or number starts
     * ascending; other fields keep the direction. The choice is saved in the format parseUI reads.
     */
    fun setSortByAndAsc(sortBy: String) {
        when {
            sortBy == this.sortBy -> asc = asc.not()
            // Example: sorted by name ascending, picking name stores "name_-1".
            sortBy == "name" || sortBy == "number" -> asc = true
            else -> asc = asc
        }

        this.sortBy = sortBy

        val sharedPreferences = Utils.getActivityPreferencesFile(this)
        sharedPreferences.edit()?.also { editor ->
            editor.putString("event_player_list_sort_by_:challengeId".replace(":challengeId", socketSingleton.manager!!.settings!!.id), "${this.sortBy}_${if (this.asc) "1" else "-1"}")
            editor.apply()
        }
    }

    /**
     * Called by the timer helper on every tick; the view tag stores the shown icon so the image is
     * replaced only when the running state changes.
     */
    override fun onTimerChanged(value: String, isRunning: Boolean) {
        runOnUiThread {
            binding.tvTimer.text = value
            val tag = if (isRunning) R.drawable.ic_pause else R.drawable.ic_play
            if (binding.ivToggleTimer.tag != tag) {
                binding.ivToggleTimer.setImageResource(tag)
                binding.ivToggleTimer.tag = tag
            }
        }
    }

    /**
     * A tap on a selection in the odds grid opens the wager dialog with it preselected.
     */
    override fun onClickSelectionInteraction(selectionId: String) {
        editWager(selectionId)
    }

    /**
     * In selection mode a tap toggles the entry, if its type may be deleted; otherwise it opens
     * the entry's editor.
     */
    override fun onClickInteraction(
        entityId: String?,
        entity: TimelineModel.Entity?,
        position: Int
    ) {
        if (hasRoomObject() && entityId != null && entity != null) {
            when (entity) {
                TimelineModel.Entity.EVENT -> if (selectedTimelineEntries.size > 0) {
                    if (hasPermission("delete-event")) {
                        selectTimelineEntry(entityId, entity, position)
                    }
                } else {
                    editEvent(entityId, null)
                }
                TimelineModel.Entity.SUBSTITUTION -> if (selectedTimelineEntries.size > 0) {
                    if (hasPermission("delete-substitution")) {
                        selectTimelineEntry(entityId, entity, position)
                    }
                } else {
                    editSubstitution(entityId)
                }
                TimelineModel.Entity.COMMENT -> if (selectedTimelineEntries.size > 0) {
                    if (hasPermission("delete-comment")) {
                        selectTimelineEntry(entityId, entity, position)
                    }
                } else {
                    editComment(entityId)
                }
                else -> {}
            }
        }
    }

    /**
     * A long press starts or extends selection mode for entry types the user may delete.
     */
    override fun onLongClickInteraction(entityId: String?, entity: TimelineModel.Entity?, position: Int) {
        if (hasRoomObject() && entityId != null && entity != null) {
            when (entity) {
                TimelineModel.Entity.EVENT -> if (hasPermission("delete-event")) {
                    selectTimelineEntry(entityId, entity, position)
                }
                TimelineModel.Entity.SUBSTITUTION -> if (hasPermission("delete-substitution")) {
                    selectTimelineEntry(entityId, entity, position)
                }
                TimelineModel.Entity.COMMENT -> if (hasPermission("delete-comment")) {
                    selectTimelineEntry(entityId, entity, position)
                }
                else -> {}
            }
        }
    }

    /**
     * Adds the id when absent and removes it when present, after checking delete permission for
     * its type, then updates the adapter row and the menu.
     */
    private fun selectTimelineEntry(
        entityId: String,
        entity: TimelineModel.Entity,
        position: Int
    ) {
        if (hasRoomObject()) {
            when (entity) {
                TimelineModel.Entity.EVENT -> if (!hasPermission("delete-event")) {
                    return
                }
                TimelineModel.Entity.SUBSTITUTION -> if (!hasPermission("delete-substitution")) {
                    return
                }
                TimelineModel.Entity.COMMENT -> if (!hasPermission("delete-comment")) {
                    return
                }
                else -> {}
            }

            if (selectedTimelineEntries.contains(entityId).not()) {
                selectedTimelineEntries.add(entityId)
            } else {
                selectedTimelineEntries.remove(entityId)
            }
            timelineAdapter?.setSelectedItems(selectedTimelineEntries, position)
            updateMenuOptions()
        }
    }

    /**
     * Fetches bet results over HTTP with a fresh auth token while the progress bar shows; a token
     * failure hides it and shows an error.
     */
    private fun showBetResults() {
        if (hasRoomObject()) {
            val bet: BetBaseModel? = roomObject!!.bet
            if (bet != null) {
                val allowedToSeeResults = hasFantasyPermission("user_challenge_bet_results") ||
                    (roomObject!!.fantasySettings?.wagering?.visibleToAll == true)
                if (allowedToSeeResults) {
                    progressBar?.show()
                    AuthUtils.getToken(this, { token ->
                        RequestSingleton.getInstance(this).getChallengeBetResults(
                            socketSingleton.manager!!.settings!!.linkCode,
                            bet.id,
                            token,
                            ShowBetResultsSuccessListener(this),
                            ShowBetResultsErrorListener(this)
                        )
                    }, {
                        progressBar?.hide()
                        AlertBaseDialog.show(
                            this,
                            getString(R.string.toast_error_processing_request)
                        )
                    })
                }
            }
        }
    }

    /**
     * Expanding or collapsing a row changes the scroll offset, so the scroll-to-top button is
     * rechecked.
     */
    override fun onCollapseDetailsInteraction() {
        updateScrollToTopButton()
    }

    override fun onEditOrderInteraction(competitorId: String) {
        editOrder(competitorId)
    }

    override fun onEditScoreInteraction(index: Int) {
        editScore(index)
    }

    override fun onEditTagsInteraction(competitorId: String) {
        setCompTags(competitorId)
    }

    /**
     * Asks for confirmation before removing one entry.
     */
    override fun onRemoveCompetitorInteraction(competitorId: String) {
        val positiveButton = { removeCompFromGrid(competitorId) }
        AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_remove_comp_from_grid),
            R.string.yes, positiveButton)
    }

    /**
     * Saves the tab and the clock offset for validate to restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("selected_tab", selectedTab); outState.putLong("timer_timestamp_diff", timestampDiff)
        super.onSaveInstanceState(outState)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    /**
     * The selected position indexes tabContents, which holds the tab ids in tab order.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) { selectedTab = tabContents[binding.tabLayout.selectedTabPosition]; updateTabContent() }

    /**
     * Dispatches by view identity; each action checks its own permissions.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.tvGridLocation -> handleLocationClick()
            binding.cvTimerCard -> setTimer()
            binding.ivToggleTimer -> toggleTimer()
            binding.tvResetTimer -> resetTimer()
            binding.tvCounterName, binding.tvCounterClick -> editCounterName()
            binding.cvCounterCard -> editCounter()
            binding.btnCounterMinus -> editCounter(false)
            binding.btnCounterPlus -> editCounter(true)
            binding.scLive -> toggleLive()
            binding.scBetting -> toggleBetting()
            bindingTabGridBetting.btnSetCloseDate -> setBetCloseDate()
            bindingTabGridBetting.btnToggleBetClosed -> toggleBetClosed()
            bindingTabGridBetting.btnAddWager, bindingTabGridBetting.btnEditWager -> editWager()
            bindingTabGridBetting.btnDeleteWager -> deleteWager()
            bindingTabGridBetting.btnBetResults -> showBetResults()
            bindingTabGridTable.btnAddComp -> addCompToGrid()
            bindingTabGridTable.btnAddGridTag -> if (hasRoomObject() && hasPermission("add-gridTag")) {
                goToActivity(ChallengeStagePreferencesActivity::class.java, hashMapOf("stage_id" to roomObject!!.stageId))
            }
            bindingTabTimeline.btnAddEntry -> addTimelineEntry()
            // Posted so the scroll uses the list's current layout; the last index is the newest
            // entry at the top.
            bindingTabTimeline.btnScrollToTop -> bindingTabTimeline.rvTimeline.post {
                bindingTabTimeline.rvTimeline.adapter?.let { adapter ->
                    bindingTabTimeline.rvTimeline.smoothScrollToPosition(adapter.itemCount - 1)
                }
            }
        }
    }

    override fun onPause() {
        // Stops the timer helper's ticking while the screen is paused.
        super.onPause(); timerHelper?.cancel()
    }

    override fun onDestroy() {
        // Cancels the pending close-date refresh so it cannot run after the activity is gone.
        timerBet?.cancel()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Keeps the menu for later updates and fills it only when the room is loaded.
        this.menu = menu; updateMenu()
        return true
    }

    /**
     * Each handled item returns true; the settings item checks the permissions again before
     * opening.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_advanced_stats -> { goToActivity(ChallengeGridStatsActivity::class.java, hashMapOf("grid_id" to gridId))
            true }

        R.id.menu_delete_selected_events -> {
            AlertBaseDialog.showWithNegative(this, getString(R.string.delete), getString(R.string.dialog_text_delete_entries),
                R.string.delete, { deleteSelectedEntries() })
            true
        }

        R.id.menu_remove_comps -> { removeCompFromGrid(); true }

        R.id.menu_settings -> { if (canEditSettings()) goToActivity(ChallengeGridPreferencesActivity::class.java,
            hashMapOf("grid_id" to gridId)); true }

        else -> super.onOptionsItemSelected(item)
    }
}
