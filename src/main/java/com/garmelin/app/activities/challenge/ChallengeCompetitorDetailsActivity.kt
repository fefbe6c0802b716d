/*
 * Shows one competitor of a challenge: a collapsible header with image, name, acronym and
 * location, and up to five tabs for performance, latest results, schedule, players and statistics.
 * All shown data is read from roomObject, which the socket listeners registered through config
 * change on the UI thread; each listener parses its payload, updates roomObject and then refreshes
 * only the views that depend on it. parseUI builds the adapters and header from roomObject and can
 * run again, because it only refreshes adapters that already exist. Edits made on this screen are
 * sent with emitAction and do not touch roomObject directly. The ids in selectedPlayers drive the
 * menu, the back handling and the transfer and delete flows.
 */
package com.garmelin.app.activities.challenge

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorResultModel
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.CompetitorStatisticModel
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.databinding.ActivityChallengeCompetitorDetailsBinding
import com.garmelin.app.databinding.ComponentCompetitorPerformanceGridRowBinding
import com.garmelin.app.databinding.ComponentCompetitorPerformanceMatchRowBinding
import com.garmelin.app.dialogfragments.stats.ChallengeCompetitorPlayersStatisticsDialogFragment
import com.garmelin.app.dialogs.AddCompetitorDialog
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengePickerModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.AppUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FileUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.Lazy
import kotlin.Pair
import kotlin.math.abs
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChallengeCompetitorDetailsActivity : ChallengeActivity<CompetitorDetailsRoomModel>(), View.OnClickListener,
    TabLayout.OnTabSelectedListener, CompetitorResultAdapter.CompetitorResultListener,
    CompetitorStatisticAdapter.CompetitorStatisticListener, PlayerAdapter.PlayerListener {

    /**
     * The TAB_ values are the same strings that updateTabs, updateTabContent and updateMenuOptions
     * write out as literals, so a tab key renamed in one place stops matching in the others.
     */
    companion object {

        const val TAB_RESULTS = "tab_results"
        const val TAB_PERFORMANCE = "tab_performance"
        const val TAB_SCHEDULE = "tab_schedule"
        const val TAB_PLAYERS = "tab_players"
        const val TAB_STATISTICS = "tab_statistics"

        const val TO_EXPANDED = 0
        const val TO_COLLAPSED = 1

        const val WAIT_FOR_SWITCH = 0
        const val SWITCHED = 1

        /**
         * Collapse progress runs from 0, fully expanded, to 1, fully collapsed.
         * updateCollapsibleToolbar treats progress below this bound as expanded and 0.8 or more as
         * collapsed.
         */
        const val SWITCH_BOUND = 0.8f

        /**
         * This is the same key that validate reads from the intent and that onSaveInstanceState
         * writes to the bundle.
         */
        const val COMP_ID = "comp_id"
        const val FLAG_TRANSFERRED_IN = "transferred_comp_in"
        const val FLAG_TRANSFERRED_OUT = "transferred_comp_out"

    }
    /**
     * Inflated in onCreate. Every view access below assumes onCreate has already run.
     */
    private lateinit var binding: ActivityChallengeCompetitorDetailsBinding

    /**
     * Stays null until the first app bar offset callback, when the toolbar has a measured height.
     * Until then updateCollapsibleToolbar uses 0 for it.
     */
    private var toolbarImgVerticalMargin: Float? = null

    /**
     * Pixel sizes read once in onCreate. The image size is interpolated between the expanded and
     * collapsed values, so 120 and 48 give 120 - 72 * 0.5 = 84 at half collapse.
     */
    private var expandedCompImgSize: Float = 0F
    private var collapsedCompImgSize: Float = 0F
    private var activityHorizontalMarginHalf: Float = 0F
    private var toolbarHorizontalPadding: Float = 0F
    private var infoTopMargin: Float = 0F

    /**
     * Keys of the tabs now shown, in the same order as the TabLayout positions. This lets
     * onTabSelected turn selectedTabPosition back into a key. Only updateTabs replaces the
     * contents.
     */
    private val tabContents = ArrayList<String>()
    /**
     * Sort direction for each statistic id. parseUI fills it from preferences and
     * toggleSortInteraction flips it. It has entries only for statistics that were in statSettings
     * when parseUI ran.
     */
    var isAscMap: HashMap<String, Boolean> = HashMap()
    /**
     * Set by validate. config reads it inside a lazy block, so config must not be accessed before
     * validate has assigned it, or the lateinit read throws.
     */
    lateinit var compId: String

    /**
     * Last state computed by updateCollapsibleToolbar. The first value is 0 for expanded or 1 for
     * collapsed. The second is 1 only on the call where the state switched. It is null before the
     * first offset callback.
     */
    private var cashCollapseState: Pair<Int, Int>? = null
    /**
     * Key of the tab to show. It can be set from the intent or saved state before any tab exists,
     * and updateTabs replaces it with the first tab when that key is not among the shown tabs.
     */
    private var selectedTab: String? = null

    /**
     * Ids of the selected players, in selection order. A non-empty list means selection mode,
     * which changes back handling, player taps and the menu. The player adapter only ever receives
     * copies of this list.
     */
    private val selectedPlayers: ArrayList<String> = arrayListOf()
    /**
     * Stored under players_as_cards in the activity preferences. parseUI loads it and
     * toggleItemsFormat flips it and saves it.
     */
    private var showAsCards: Boolean = false

    /**
     * Each adapter is created once, in parseUI, while it is still null. Later parseUI calls and
     * socket events only refresh it through setFilter or setCompetitors.
     */
    private var statisticAdapter: CompetitorStatisticAdapter? = null
    private var resultsAdapter: CompetitorResultAdapter? = null
    private var scheduleAdapter: CompetitorResultAdapter? = null

    private var competitorAdapter: CompetitorResultAdapter? = null

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. pickImage passes it to
     * ImagePicker.
     */
    private val imageResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val resultCode = result.resultCode
            val data = result.data

            // Only RESULT_OK carries a picked image. The picker's own error code gets its message
            // shown, and any other code, such as a cancel, does nothing.
            if (resultCode == Activity.RESULT_OK) {
                val fileUri: Uri? = data?.data

                try {
                    // The image is sent as a base64 string together with the competitor id. A null
                    // uri makes the !! throw, which lands in the catch like any other failure and
                    // shows the generic toast. A null encoding result sends nothing.
                    val img = FileUtils.getImageUriAsBase64(fileUri!!)
                    if (img != null) {
                        val json = HashMap<String, Any>()
                        json["competitorId"] = compId
                        json["img"] = img

                        // Nothing local changes here; the header image only updates when
                        // onImgChanged receives the new value.
                        emitAction(this, "set-competitor-img", json)
                    }
                } catch (e: Exception) {
                    CrashlyticsUtils.logException(e)
                    Toast.makeText(this, getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
                }
            } else if (resultCode == ImagePicker.RESULT_ERROR) {
                // Error result from the image picker
                Toast.makeText(this, ImagePicker.getError(data) ?: getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
            }
        }

    private var playerAdapter: PlayerAdapter? = null

    /**
     * Declared by ChallengeActivity. The listeners in this file change it, and every update method
     * reads it behind a hasRoomObject() guard.
     */
    override var roomObject: CompetitorDetailsRoomModel? = null

    /**
     * Lazy, so it reads compId on first access rather than while the activity is constructed. It
     * names the socket room and uses compId as the room key. Each event name in the map is routed
     * to the listener below that applies it. The listener properties are declared later in the
     * class, but they are initialized by the time the lazy block first runs.
     */
    override val config: ChallengeActivityConfigModel by lazy {
        ChallengeActivityConfigModel(
            ChallengeActivityConfigModel.SocketRoomModel(
                onEnterRoomAck<CompetitorDetailsRoomModel>(),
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
     * Back first leaves selection mode. backAction runs only when nothing is selected, so one back
     * press never both clears the selection and leaves the screen.
     */
    override var onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (selectedPlayers.size > 0 && hasRoomObject()) {
                clearSelection()
            } else {
                backAction()
            }
        }
    }

    /**
     * Each socket listener follows one pattern. runOnUiThread moves the work from the socket
     * callback to the UI thread, hasRoomObject() drops events that arrive while there is no room
     * data, then one payload field is read, applied to roomObject, and the views that depend on it
     * are refreshed.
     */
    private val onNameChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val name = SocketUtils.getResponseString("name", passedArgs)
                // A missing or non-string name field leaves the stored name as it was.
                if (name != null) {
                    roomObject!!.name = name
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
                    roomObject!!.acronym = acronym
                    updateAcronym()
                }
            }
        }
    }

    private val onImgChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                // Unlike name and acronym, a null img is stored as it arrives, which clears the
                // image. This matches removeImage, which sends img as null.
                roomObject!!.img = SocketUtils.getResponseString("img", passedArgs)
                updateImg()
            }
        }
    }

    private val onLocationChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                // A missing field, a value that is not a JSON object, or a failed parse each leave
                // data null, and a null data then clears the stored location.
                val jsonArray = SocketUtils.getResponseParam("location", passedArgs) as? JSONObject
                var data: LocationBaseModel? = null

                if (jsonArray != null) {
                    try {
                        // The org.json object is turned back into text so that Moshi, with
                        // CustomListAdapter added, can map it onto the model class.
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(LocationBaseModel::class.java)

                        data = adapter.fromJson(jsonArray.toString())
                    } catch (ex: JsonDataException) {
                        Utils.printLine(ex)
                        CrashlyticsUtils.logException(ex)
                    }
                }

                roomObject!!.location = data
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

                // Unlike location, a missing or unparsable results payload keeps the previous
                // results and skips the redraw.
                if (data != null) {
                    roomObject!!.results = data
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
                        // Float::class.javaObjectType gives java.lang.Float. Moshi rejects
                        // primitive type arguments in a parameterized type, and Float::class.java
                        // would be the primitive float.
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

                // stats is replaced even when parsing failed, so a bad payload empties it. The
                // statistics list and the tab set are then refreshed from the room data.
                roomObject!!.stats = data
                updateStatistics()
                updateTabs()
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

                if (data != null) {
                    // New competitors only need to reach the result and schedule adapters, so best
                    // and worst rows are not redrawn (false).
                    roomObject!!.addCompetitors(data)
                    updateComps(false)
                }
            }
        }
    }

    private val onCompetitorChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                // The map holds one partial change per competitor id. updateCompetitor receives
                // each id's field map, or null when the value is not a map with only string keys.
                val list = SocketUtils.getResponseMap("competitors", passedArgs)

                if (list != null) {
                    list.forEach { (key, value) ->
                        // Only pass maps whose keys are all strings
                        roomObject!!.updateCompetitor(
                            key,
                            (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as Map<String, Any?>?
                        )
                    }

                    // A changed competitor may be an opponent shown in the best or worst match
                    // rows, so true also redraws those rows.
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
                        // Each array entry is converted to its string form and used as an id. A
                        // JSONException leaves data null and nothing is removed.
                        data = jsonArray.asList().map { it.toString() }
                    } catch (ex: JSONException) {
                        CrashlyticsUtils.logException(ex)
                    }
                }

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
                    // Only the room model changes for added stages; no list or tab refresh follows
                    // in this handler.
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

                    // Stage changes refresh both the latest results and the schedule, since rows
                    // in either list can refer to a stage.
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
                    // Removed stages only leave the room model; no list is refreshed in this
                    // handler.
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
                    // New matches can change the latest and upcoming lists, and through them which
                    // tabs exist, so updateTabs follows.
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

                    // Best and worst rows are redrawn only when a changed id is the current best
                    // or worst match. With bestMatch "m7", changed ids {"m2", "m7"} pass true and
                    // {"m2"} alone pass false.
                    updateMatches(
                        (roomObject!!.results.bestMatch != null
                                && list.containsKey(roomObject!!.results.bestMatch))
                                || (
                                roomObject!!.results.worstMatch != null
                                        && list.containsKey(roomObject!!.results.worstMatch)
                                )
                    )
                    // Tabs are recomputed because the results and schedule tabs appear only while
                    // their lists are non-empty.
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

                    // A deleted match can empty the latest or upcoming list, so the lists and then
                    // the tab set are refreshed.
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
                    // New grids feed the result and schedule lists, so both are refreshed; best
                    // and worst grid rows are left alone (false).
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

                    // Same rule as for matches: best and worst rows are redrawn only when a
                    // changed grid id equals results.bestGrid or results.worstGrid.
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
                    // New players do not change existing statistics here (false), but the players
                    // tab may now be needed, so updateTabs follows.
                    updatePlayers(false)
                    updateTabs()
                }
            }
        }
    }

    private val onPlayerChanged = Emitter.Listener { passedArgs ->
        runOnUiThread {
            if (hasRoomObject()) {
                val list = SocketUtils.getResponseMap("players", passedArgs)

                if (list != null) {
                    list.forEach { (key, value) ->
                        // Only pass maps whose keys are all strings
                        roomObject!!.updatePlayer(
                            key,
                            (value as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as Map<String, Any?>?
                        )
                    }

                    // true also refreshes statistics, since a changed player can change the
                    // statistics rows.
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

                if (data != null) {
                    data.forEach { item ->
                        selectedPlayers.remove(item)
                        roomObject!!.removePlayer(item)
                    }

                    playerAdapter?.setSelectedItems(ArrayList(selectedPlayers))
                    updateMenuOptions()
                    updatePlayers(true)
                }
            }
        }
    }

    /**
     * Ack of the transfer request. Any argument equal to Boolean true counts as success, so [true]
     * shows the toast while [false] or [] take the retry path.
     */
    internal val onTransferPlayersAck: Ack = Ack { args ->
        runOnUiThread {
            if (args.any { success -> success is Boolean && success }) {
                // The plural and the count both come from selectedPlayers.size at the time the ack
                // arrives.
                Toast.makeText(this, resources.getQuantityString(R.plurals.toast_players_transfered, selectedPlayers.size, selectedPlayers.size), Toast.LENGTH_LONG).show()
            } else {
                // getLastTokenAction yields null when getting a token fails. A non-empty token
                // asks whether to send the stored transfer again. No token goes to
                // openTransferToActivity, which reruns transferPlayers with the stored ids.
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

    internal val onPlayerAddAck: Ack = Ack { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                // The id from the ack is stored for updatePlayers, which scrolls to that player
                // once and then clears it. A missing id stores null, and no scroll happens.
                scrollToPlayerId = SocketUtils.getResponseString("id", args)
                updatePlayers(false)
            }
            // Switches to the players tab only when the callback is valid and this competitor is
            // still in the room's competitors map.
            if (AppUtils.isCallbackValid(args) && roomObject?.competitors?.containsKey(compId) == true) {
                openTab(TAB_PLAYERS)
            }
        }
    }
    
    /**
     * Any ack, whatever its arguments, sends the user to the competitor list after the delete
     * request.
     */
    private val onDeleteAck = Ack { args ->
        runOnUiThread {
            goToActivity(ChallengeCompetitorsActivity::class.java)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before any view work, including the offset listener and parseUI.
        binding = ActivityChallengeCompetitorDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""

        progressBar = ProgressBarHolder(binding.coordinator)
        banners = arrayOf(Banner(this, "admob_challenge_competitor_details", binding.adView))

        // Dimensions are read once here and reused on every offset callback, so the collapse math
        // does no resource lookups while scrolling.
        expandedCompImgSize = resources.getDimension(R.dimen.challenge_comp_image_expanded_size)
        collapsedCompImgSize = resources.getDimension(R.dimen.challenge_comp_image_collapsed_size)
        toolbarHorizontalPadding = resources.getDimension(R.dimen.toolbar_horizontal_padding)
        activityHorizontalMarginHalf = resources.getDimension(R.dimen.activity_horizontal_margin_half)
        infoTopMargin = resources.getDimension(R.dimen.challenge_comp_info_top_margin)
        // The toolbar image margin is computed once the toolbar height is known
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            if (toolbarImgVerticalMargin == null)
                toolbarImgVerticalMargin = (binding.toolbar.height - collapsedCompImgSize) / 2
            // Progress is |verticalOffset| / totalScrollRange. The offset runs from 0 down to
            // minus the range, so -150 with a range of 300 gives 0.5.
            updateCollapsibleToolbar(abs(verticalOffset.toFloat() / layout.totalScrollRange.toFloat()))
        })

        // Runs last, after super.onCreate, and may finish() the activity when no competitor id can
        // be found.
        validate(savedInstanceState)
    }

    /**
     * The intent extra wins over saved state, so a fresh launch uses its own id and a recreated
     * activity falls back to the bundle written in onSaveInstanceState.
     */
    private fun validate(savedInstanceState: Bundle?) {
        val compId = intent?.getStringExtra("comp_id") ?:
                savedInstanceState?.getString("comp_id", null)

        selectedTab = intent?.getStringExtra("selected_tab") ?:
                savedInstanceState?.getString("selected_tab", null)
        // The tab extra is consumed once. Later reads of this intent find nothing and fall back to
        // the saved-state value.
        intent?.removeExtra("selected_tab")

        // TextUtils.isEmpty treats null and "" alike. In that case compId stays unassigned and the
        // activity closes.
        if(TextUtils.isEmpty(compId)) {
            finish()
            return
        }

        this.compId = compId!!
    }

    /**
     * Builds or refreshes the whole screen from roomObject. Adapters are created only while null,
     * and existing ones are just refreshed, so repeated calls keep the same RecyclerView adapters.
     * Without room data, only the menu is refreshed, which clears it.
     */
    override fun parseUI() {
        // The field's current value is the default, so a first run with no stored preference shows
        // the players as a list.
        showAsCards = Utils.getActivityPreferencesFile(this).getBoolean("players_as_cards", showAsCards)

        if(hasRoomObject()) {
            // Sort direction of each statistic, stored per challenge and statistic
            val statSettings = roomObject!!.statSettings
            for (statSetting in statSettings.values) {
                val statId = statSetting.id
                // Both placeholders are replaced in the key, so challenge "c1" and stat "goals"
                // give "statistics_asc_c1_goals". toggleSortInteraction writes the same key, and
                // the stat setting's asc value applies until the user has toggled it.
                val isAsc = Utils.getGeneralPreferencesFile(this).getBoolean(
                    "statistics_asc_:challengeId_:statId".replace(":challengeId", socketSingleton.manager?.settings!!.id).replace(":statId", statId),
                    statSetting.asc
                )
                this.isAscMap[statId] = isAsc
            }

            // The edit badge on the image shows only to users who may change the image.
            binding.flEditImg.visibility = if(hasPermission("set-competitor-img")) View.VISIBLE else View.GONE
            if(hasPermission("set-competitor-location"))
                // The location name is underlined only for editors, while the address is
                // underlined for everyone, since an address can be opened from the location
                // options.
                binding.tvCompLocationName.paintFlags = binding.tvCompLocationName.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.tvCompLocationAddress.paintFlags = binding.tvCompLocationAddress.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            // On the first run both adapters are still null, so this call changes nothing; on
            // later runs it pushes the current competitors map.
            updateComps(false)

            if(resultsAdapter != null) updateLatestResults()
            else {
                // The results list is built from latestResults and the schedule list from
                // upcoming, with the same competitors map, match result settings and time zone.
                binding.tabContentResults.rvResults.layoutManager = LinearLayoutManager(this)
                resultsAdapter = CompetitorResultAdapter(
                    roomObject!!.latestResults,
                    roomObject!!.competitors,
                    compId,
                    roomObject!!.matchResultSettings,
                    socketSingleton.manager?.settings?.timeZone,
                    isTeam(),
                    this
                )
                binding.tabContentResults.rvResults.adapter = resultsAdapter
            }
            if(scheduleAdapter != null) updateSchedule()
            else {
                binding.tabContentSchedule.rvSchedule.layoutManager = LinearLayoutManager(this)
                scheduleAdapter = CompetitorResultAdapter(
                    roomObject!!.upcoming,
                    roomObject!!.competitors,
                    compId,
                    roomObject!!.matchResultSettings,
                    socketSingleton.manager?.settings?.timeZone,
                    isTeam(),
                    this
                )
                binding.tabContentSchedule.rvSchedule.adapter = scheduleAdapter
            }
            // setPlayersAdapter decides on its own whether to keep or rebuild the players adapter.
            setPlayersAdapter()
            if(statisticAdapter != null) updateStatistics()
            else {
                val statistics = roomObject!!.statistics
                binding.tabContentStatistics.rvStatistics.layoutManager = LinearLayoutManager(this)
                statisticAdapter = CompetitorStatisticAdapter(
                    statistics,
                    roomObject!!.statSettings,
                    StatSettingsModel.StatSettingsUsage.COMPETITOR_DETAILS,
                    this
                )
                binding.tabContentStatistics.rvStatistics.adapter = statisticAdapter
                // Chooses between the list and the empty view for the first statistics list; later
                // refreshes go through updateStatistics.
                updateStatisticRecyclerVisibility(statistics)
            }

            // The header fields are rewritten from roomObject on every call. initListeners then
            // attaches the permission-dependent handlers again.
            updateName()
            updateAcronym()
            updateImg()
            updateLocation()
            updatePerformance()
            initListeners()
            updateTabs()
        }

        updateMenu()
    }

    private fun initListeners() {

        // Each edit affordance (click, enabled state, underline) is turned on only for the
        // matching permission. This method does not remove handlers or underlines that were set
        // earlier.
        if (hasPermission("set-competitor-img")) {
            binding.clImgWrapper.setOnClickListener(this)
        }
        if (hasPermission("set-competitor-name")) {

            binding.tvCompName.isEnabled = true
            binding.tvCompName.isClickable = true
            binding.tvCompName.paintFlags = binding.tvCompName.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.tvCompName.setOnClickListener(this)
        }
        if (hasPermission("set-competitor-acronym")) {

            binding.tvCompAcronym.isEnabled = true
            binding.tvCompAcronym.isClickable = true
            binding.tvCompAcronym.paintFlags =
                    binding.tvCompAcronym.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.tvCompAcronym.setOnClickListener(this)
        }
        // The add-player button and the add-the-first prompt show only for teams whose user holds
        // add-player; otherwise both stay hidden.
        if (isTeam() && hasPermission("add-player")) {

            binding.tabContentPlayers.nsvBtn.visibility = View.VISIBLE
            binding.tabContentPlayers.btnAddPlayer.setOnClickListener(this)

            binding.tabContentPlayers.tvAddTheFirst.visibility = View.VISIBLE
        } else {

            binding.tabContentPlayers.nsvBtn.visibility = View.GONE

            binding.tabContentPlayers.tvAddTheFirst.visibility = View.GONE
        }
    }

    /**
     * Builds one row of the match results table, tagged with its result id. wins, losses and draws
     * have fixed icons and labels. Any other id takes its image and name from matchResultSettings.
     * The total is home plus away, so home 3 and away 2 show 5. It returns null without room data.
     */
    private fun getMatchResultRowView(
            parent: ViewGroup,
            id: String,
            valueHome: Int,
            valueAway: Int
    ): View? {

        if (!hasRoomObject()) return null

        val binding =
                ComponentCompetitorPerformanceMatchRowBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)

        binding.root.tag = id

        when (id) {
            "wins" -> {
                binding.ivResultImg.setImageResource(R.drawable.ic_menu_challenges)
                binding.tvResultLabel.text = getString(R.string.wins)
                binding.tvResultHome.text = valueHome.toString()
                binding.tvResultAway.text = valueAway.toString()
                binding.tvResultTotal.text = (valueHome + valueAway).toString()

                return binding.root
            }
            "losses" -> {
                binding.ivResultImg.setImageResource(R.drawable.ic_thumb_down)
                binding.tvResultLabel.text = getString(R.string.losses)
                binding.tvResultHome.text = valueHome.toString()
                binding.tvResultAway.text = valueAway.toString()
                binding.tvResultTotal.text = (valueHome + valueAway).toString()

                return binding.root
            }
            "draws"  -> {
                binding.ivResultImg.setImageResource(R.drawable.ic_draw)
                // The draws label comes from the room model rather than a fixed string.
                binding.tvResultLabel.text = roomObject!!.getDrawString(this, true)
                binding.tvResultHome.text = valueHome.toString()
                binding.tvResultAway.text = valueAway.toString()
                binding.tvResultTotal.text = (valueHome + valueAway).toString()

                return binding.root
            }
        }
        // Custom match results come from the challenge's match result settings
        val rBase = roomObject!!.matchResultSettings?.get(id)

        // An id that is missing from the settings keeps the layout's default label and image, but
        // its three numbers are still filled in.
        if (rBase != null) {
            ImageUtils.loadChallengeMatchResultImg(rBase.img, binding.ivResultImg)

            // The label resource is looked up by name. getIdentifier returns 0 when no such string
            // exists; that case is logged and the raw name is shown instead.
            val stringResBaseId = resources.getIdentifier(
                    "challenge_match_result_name_${rBase.name}",
                    "string",
                    packageName
            )

            if (stringResBaseId == 0) {
                CrashlyticsUtils.logException(
                        Exception("Match result name resource not found: challenge_match_result_name_${rBase.name}")
                )
            }
            binding.tvResultLabel.text = if (stringResBaseId != 0) getString(stringResBaseId) else rBase.name
        }
        binding.tvResultHome.text = valueHome.toString()
        binding.tvResultAway.text = valueAway.toString()
        binding.tvResultTotal.text = (valueHome + valueAway).toString()

        return binding.root
    }

    /**
     * Selection is offered only to users who can transfer or delete players, the two actions that
     * work on a selection.
     */
    private fun canSelectPlayer(): Boolean {

        return hasRoomObject()
                && (hasPermission("transfer-player-to-competitor")
                || hasPermission("delete-player"))
    }

    /**
     * Builds one row of the grid positions table. The position 2 with total 4 shows the place
     * label filled with OrdinalNumbersHelper.format(2), and "4" as the count.
     */
    private fun getGridResultRowView(
            parent: ViewGroup,
            pos: Int,
            total: Int
    ): View {
        val binding =
                ComponentCompetitorPerformanceGridRowBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)

        binding.root.tag = pos.toString()

        binding.tvResultPosition.text = getString(R.string.tv_x_place,
                OrdinalNumbersHelper.format(pos))

        binding.tvResultPositionTotal.text = total.toString()

        return binding.root
    }

    private fun setPlayersAdapter() {
        if (!hasRoomObject()) return

        // The adapter is kept while its card or list format matches showAsCards; a mismatch, or no
        // adapter yet, rebuilds both the layout manager and the adapter.
        if (playerAdapter != null && playerAdapter!!.asCards == showAsCards) {

            // Reusing the adapter also ends selection mode, so every parseUI pass starts with
            // nothing selected.
            clearSelection()
            updatePlayers(false)
        } else {

            if (showAsCards) {

                // The column count comes from an integer resource chosen by the current
                // orientation.
                val spanCount = resources.getInteger(
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            R.integer.slider_columns_port
                        } else {
                            R.integer.slider_columns_land
                        }
                )
                val layoutManager = GridLayoutManager(this, spanCount)

                // Every card fills a single column, so a row holds exactly spanCount cards.
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return 1
                    }
                }

                binding.tabContentPlayers.rvPlayers.layoutManager = layoutManager
            } else {
                binding.tabContentPlayers.rvPlayers.layoutManager = LinearLayoutManager(this)
            }

            val players = roomObject!!.getPlayers(compId)

            // The adapter gets a copy of the selection and the two permission flags, which decide
            // which actions it offers on each player.
            playerAdapter = PlayerAdapter(
                    players,
                    ArrayList(selectedPlayers),
                    showAsCards,
                    hasPermission("transfer-player-to-competitor"),
                    hasPermission("delete-player"),
                    this
            )
            binding.tabContentPlayers.rvPlayers.adapter = playerAdapter

            updatePlayerRecyclerVisibility(players)
        }
    }

    /**
     * Moves the header between its expanded and collapsed layouts for a progress from 0 to 1. It
     * fades the background and details, shrinks and moves the image, and switches the collapsed
     * bar only when the collapse state changes.
     */
    private fun updateCollapsibleToolbar(progress: Float) {

        // The background fades linearly, so progress 0.25 leaves an alpha of 0.75.
        val backgroundAlpha = 1f - progress
        // The details fade 1.5 times faster and reach 0 at progress 2/3. Progress 0.4 gives 1 -
        // 0.6 = 0.4, and 0.7 gives 0.
        val compDetailsAlpha = if (progress > 1.0 / 1.5f) 0f else 1f - progress * 1.5f

        binding.flBackground.alpha = backgroundAlpha
        binding.llCollapsibleWrapper.alpha = compDetailsAlpha
        binding.flEditImg.alpha = compDetailsAlpha

        val sizeDifference = expandedCompImgSize - collapsedCompImgSize
        val currentSize = expandedCompImgSize - sizeDifference * progress

        // The image moves down by a fraction of the space between the info margin and the
        // collapsed slot; at progress 0 it does not move and at 1 it moves the full distance.
        val cY =
                (binding.collapsingToolbar.height - infoTopMargin - collapsedCompImgSize - (toolbarImgVerticalMargin?:0f)) * progress

        // first: 0 = expanded, 1 = collapsed; second: 1 when the state just changed
        val collapseState = if (progress < SWITCH_BOUND) {
            // Both branches copy the cached second value, so the new pair differs from the cache
            // exactly when the first value changed.
            Pair(0, cashCollapseState?.second ?: 0)
        }
        else {
            Pair(1, cashCollapseState?.second ?: 0)
        }

        // On the first call the cache is null, so the state is only recorded and nothing is
        // toggled. Going from 0.79 to 0.81 turns (0,0) into (1,0), which differs, so the collapsed
        // bar appears and the cache becomes (1,1). The next call at 0.85 then sees (1,1), equal,
        // and stores (1,0).
        if (cashCollapseState != null && cashCollapseState != collapseState) {

            if (collapseState.first == 0) {
                // On expanding, the collapsed bar is hidden and the image click comes back, but
                // only for users who may change the image.
                binding.flCollapsedContainer.visibility = View.INVISIBLE

                if (hasRoomObject() && hasPermission("set-competitor-img")) {

                    binding.clImgWrapper.setOnClickListener(this)
                }
            } else if (collapseState.first == 1) {
                // On collapsing, the collapsed bar fades in over 500 ms and the image stops
                // reacting to clicks while it is small.
                binding.flCollapsedContainer.visibility = View.VISIBLE
                binding.flCollapsedContainer.alpha = 0f
                binding.flCollapsedContainer.animate()
                        .setDuration(500).alpha(1f)

                binding.clImgWrapper.setOnClickListener(null)
            }

            cashCollapseState = Pair(collapseState.first, 1)
        } else {
            cashCollapseState = Pair(collapseState.first, 0)
        }

        // Width and height get the same rounded size, so the image wrapper stays square throughout
        // the collapse.
        binding.clImgWrapper.layoutParams.height = currentSize.roundToInt()
        binding.clImgWrapper.layoutParams.width = currentSize.roundToInt()

        // The horizontal shift grows with progress, so a padding of 16 and a half margin of 8 move
        // the image 8 px at full collapse.
        val cX = (toolbarHorizontalPadding - activityHorizontalMarginHalf) * progress

        binding.clImgWrapper.translationX = cX
        binding.clImgWrapper.translationY = cY

        binding.tvWorkaround.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress)
    }

    private fun updateTabs(force: Boolean = false) {
        if (!hasRoomObject())
            return

        // A copy of the previous keys, kept to decide whether the tab strip must be rebuilt.
        val oldCategoriesList = tabContents.clone()
        // The order is fixed: performance, then results, schedule, players and statistics.
        // Performance is always present, so the list is never empty here.
        val tabCategoriesList = arrayListOf("tab_performance")

        if (roomObject!!.latestResults.isNotEmpty())
            tabCategoriesList.add("tab_results")
        if (roomObject!!.upcoming.isNotEmpty())
            tabCategoriesList.add("tab_schedule")
        // The players tab needs a team, and then either some players or the permission to add the
        // first one.
        if (isTeam() && (roomObject!!.getPlayers(compId).isNotEmpty() || hasPermission("add-player")))
            tabCategoriesList.add("tab_players")
        if (roomObject!!.statistics.isNotEmpty())
            tabCategoriesList.add("tab_statistics")

        // Rebuilds only when the key list changed or force is set. [performance] becoming
        // [performance, results] rebuilds, while an unchanged list with force false does nothing.
        if (oldCategoriesList != tabCategoriesList || force) {
            tabContents.clear()
            tabContents.addAll(tabCategoriesList)

            // The listener is detached while the tabs are rebuilt, so removeAllTabs, addTab and
            // select do not call onTabSelected against half-built tabs. It is attached again after
            // updateTabContent.
            binding.tabLayout.removeOnTabSelectedListener(this)
            binding.tabLayout.removeAllTabs()
            if (tabContents.isNotEmpty()) {
                // With one tab, which can only be performance, the strip is hidden and only that
                // content shows.
                binding.tabLayout.visibility = if (tabContents.size > 1) View.VISIBLE else View.GONE
                // Five tabs may not fit, so more than three switch the strip to scrolling.
                binding.tabLayout.tabMode =
                    if (tabContents.size > 3) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED

                for (tabContent in tabContents) {
                    when (tabContent) {
                        "tab_results" -> binding.tabLayout.addTab(
                            binding.tabLayout.newTab().setText(R.string.tv_results)
                        )
                        "tab_schedule" -> binding.tabLayout.addTab(
                            binding.tabLayout.newTab().setText(R.string.schedule)
                        )
                        "tab_players" -> binding.tabLayout.addTab(
                            binding.tabLayout.newTab().setText(R.string.players)
                        )
                        "tab_statistics" -> binding.tabLayout.addTab(
                            binding.tabLayout.newTab().setText(R.string.menu_statistics)
                        )
                        "tab_performance" -> binding.tabLayout.addTab(
                            binding.tabLayout.newTab().setText(R.string.tv_performance)
                        )
                    }
                }
                // A wanted tab that no longer exists, for example players after the last one was
                // removed, falls back to the first tab.
                if (!tabContents.contains(selectedTab)) {
                    selectedTab = tabContents.first()
                }
                // This works because the tabs were added in tabContents order, so indexOf gives
                // the TabLayout position.
                binding.tabLayout.getTabAt(tabContents.indexOf(selectedTab))?.select()

                updateTabContent()
                binding.tabLayout.addOnTabSelectedListener(this)
            } else binding.tabLayout.visibility = View.GONE
        }
    }

    /**
     * All five panes are hidden and then only the one for selectedTab is shown. Without room data
     * every pane stays hidden. The menu follows because many options depend on the selected tab.
     */
    private fun updateTabContent() {
        binding.tabContentPerformance.root.visibility = View.GONE
        binding.tabContentResults.root.visibility = View.GONE
        binding.tabContentSchedule.root.visibility = View.GONE
        binding.tabContentPlayers.root.visibility = View.GONE
        binding.tabContentStatistics.root.visibility = View.GONE

        if (hasRoomObject()) when (selectedTab) {
            "tab_results" -> binding.tabContentResults.root.visibility = View.VISIBLE
            "tab_schedule" -> binding.tabContentSchedule.root.visibility = View.VISIBLE
            "tab_players" -> binding.tabContentPlayers.root.visibility = View.VISIBLE
            "tab_statistics" -> binding.tabContentStatistics.root.visibility = View.VISIBLE
            "tab_performance" -> binding.tabContentPerformance.root.visibility = View.VISIBLE
        }

        updateMenuOptions()
    }

    private fun updateName() {
        if (hasRoomObject()) {
            val name = roomObject!!.name

            // An empty name clears the collapsed title. Editors see the edit-name prompt in its
            // place; everyone else sees nothing.
            if (!TextUtils.isEmpty(name)) {
                binding.tvCollapsedName.text = name
                binding.tvCompName.text = name
            } else {
                binding.tvCollapsedName.text = null
                binding.tvCompName.text =
                    if (hasPermission("set-competitor-name")) getString(R.string.dialog_title_edit_name) else null
            }
        }
    }

    private fun updateAcronym() {
        if (hasRoomObject()) {
            val acronym = roomObject!!.acronym

            // Shows the acronym, then the edit prompt for editors, then nothing, in that order of
            // preference.
            binding.tvCompAcronym.text =
                if (!TextUtils.isEmpty(acronym)) acronym
                else if (hasPermission("set-competitor-acronym")) getString(R.string.dialog_title_edit_initials)
                else null
        }
    }

    private fun updateLocation() {
        if (hasRoomObject()) {
            val location = roomObject!!.location

            // Three cases: a stored location shows its name and, if present, its address; an
            // editor without a location sees the add-location prompt; everyone else has the row
            // hidden.
            when {
                location != null -> {
                    binding.tvCompLocationName.text = location.name

                    location.address?.let {
                        binding.tvCompLocationAddress.text = it
                        binding.tvCompLocationAddress.visibility = View.VISIBLE
                    } ?: run {
                        binding.tvCompLocationAddress.visibility = View.GONE
                    }
                    binding.llCompLocation.visibility = View.VISIBLE
                }
                hasPermission("set-competitor-location") -> {
                    binding.tvCompLocationName.text = getString(R.string.tv_add_location)
                    binding.tvCompLocationAddress.visibility = View.GONE

                    binding.llCompLocation.visibility = View.VISIBLE
                }
                else -> {
                    binding.tvCompLocationAddress.visibility = View.GONE

                    binding.llCompLocation.visibility = View.GONE
                }
            }

            // The location row is only clickable when it can be edited or has an address to open
            if (hasPermission("set-competitor-location") || location?.address != null) {
                binding.llCompLocation.isEnabled = true
                binding.llCompLocation.isClickable = true
                binding.llCompLocation.setOnClickListener(this)
            } else {
                binding.llCompLocation.isEnabled = false
                binding.llCompLocation.isClickable = false
                binding.llCompLocation.setOnClickListener(null)
            }
        }
    }


    //<editor-fold desc="REFRESH DATA METHODS">
    private fun updateImg() {
        if (hasRoomObject())
            // Loads the stored image with the team flag, so a null img can show a different
            // placeholder for teams and individual competitors.
            ImageUtils.loadCompImg(roomObject!!.img, binding.ivImg, binding.pbImgLoading, isTeam())
    }

    //<editor-fold desc="PERFORMANCE METHODS">
    private fun updatePerformance() {
        // Rebuilds the performance tab: the match table, the grid positions table, the best and
        // worst rows, and finally the empty notice.
        if (hasRoomObject()) {
            // removeViews(1, childCount - 1) keeps child 0, the header, and drops the previous
            // rows. With only the header present it removes nothing.
            binding.tabContentPerformance.matchResultsTable.removeViews(1, binding.tabContentPerformance.matchResultsTable.childCount - 1)
            if (roomObject!!.isMatchesPerformanceEmpty()) {
                // The match table is hidden as a whole when the model reports no match
                // performance.
                binding.tabContentPerformance.matchResultsTable.visibility = View.GONE
            } else {
                // Fill the wins row of the table
                roomObject!!.results.wins?.also { winsResult ->
                    val matchResultRowViewFinal = getMatchResultRowView(binding.tabContentPerformance.matchResultsTable, "wins", winsResult.home, winsResult.away)
                    matchResultRowViewFinal?.also { rowView ->
                        binding.tabContentPerformance.matchResultsTable.addView(rowView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                    }
                }

                // Fill the losses row of the table
                roomObject!!.results.losses?.also { lossesResult ->
                    val matchResultRowViewFinal = getMatchResultRowView(binding.tabContentPerformance.matchResultsTable, "losses", lossesResult.home, lossesResult.away)
                    matchResultRowViewFinal?.also { rowView ->
                        binding.tabContentPerformance.matchResultsTable.addView(rowView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                    }
                }

                // Fill the draws row of the table
                roomObject!!.results.draws?.also { drawsResult ->
                    val matchResultRowViewFinal = getMatchResultRowView(binding.tabContentPerformance.matchResultsTable, "draws", drawsResult.home, drawsResult.away)
                    matchResultRowViewFinal?.also { rowView ->
                        binding.tabContentPerformance.matchResultsTable.addView(rowView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                    }
                }

                // Fill the matches rows of the table
                roomObject!!.results.matchResults?.forEach { roomMatchResult ->
                    val matchResultRowViewFinal = getMatchResultRowView(binding.tabContentPerformance.matchResultsTable, roomMatchResult.key, roomMatchResult.value.home, roomMatchResult.value.away)
                    matchResultRowViewFinal?.also { rowView ->
                        binding.tabContentPerformance.matchResultsTable.addView(rowView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                    }
                }
                binding.tabContentPerformance.matchResultsTable.visibility = View.VISIBLE
            }

            // The grid table keeps its header row in the same way before new position rows are
            // added.
            binding.tabContentPerformance.gridResultsTable.removeViews(1, binding.tabContentPerformance.gridResultsTable.childCount - 1)
            // Fill the position rows into the table
            if (!roomObject!!.results.positions.isNullOrEmpty()) {
                // toSortedMap orders rows by position, so keys {3, 1} put the 1st-place row before
                // the 3rd. Entries with a null value are skipped.
                roomObject!!.results.positions?.toSortedMap()?.forEach {
                    it.key?.also { key ->
                        it.value?.also { value ->
                            binding.tabContentPerformance.gridResultsTable.addView(
                                getGridResultRowView(
                                    binding.tabContentPerformance.gridResultsTable,
                                    key, value
                                ),
                                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                            )
                        }
                    }
                }
                binding.tabContentPerformance.gridResultsTable.visibility = View.VISIBLE
                // The separator above the grid table shows only when the match table sits above
                // it.
                binding.tabContentPerformance.flGridResultsSeparator.visibility = if (roomObject!!.isMatchesPerformanceEmpty()) View.GONE else View.VISIBLE
            } else {
                binding.tabContentPerformance.gridResultsTable.visibility = View.GONE
                binding.tabContentPerformance.flGridResultsSeparator.visibility = View.GONE
            }

            updateBestAndWorst()

            // The empty notice is decided last, after every table has been filled or hidden.
            updatePerformanceVisibility()
        }
    }

    /**
     * Shows the best and worst section only when the model has any. The match pair and the grid
     * pair each hide their two rows when the model lacks them, and the section and its separator
     * are shown or hidden together.
     */
    private fun updateBestAndWorst() {
        if (hasRoomObject()) {
            if (roomObject!!.hasBestAndWorst()) {
                // Update best and worst matches
                if (roomObject!!.hasBestAndWorstMatch()) {
                    populateBestAndWorstMatch(roomObject!!.getCompMatchResult(compId, roomObject!!.results.bestMatch), true)
                    populateBestAndWorstMatch(roomObject!!.getCompMatchResult(compId, roomObject!!.results.worstMatch), false)
                } else {
                    binding.tabContentPerformance.llBestMatch.visibility = View.GONE
                    binding.tabContentPerformance.llWorstMatch.visibility = View.GONE
                }

                // Update best and worst grids
                if (roomObject!!.hasBestAndWorstGrid()) {
                    // The third argument tells the grid rows whether match rows sit above them,
                    // which sets the best grid's top padding.
                    populateBestAndWorstGrid(roomObject!!.getCompGridResult(roomObject!!.results.bestGrid), true, roomObject!!.hasBestAndWorstMatch())
                    populateBestAndWorstGrid(roomObject!!.getCompGridResult(roomObject!!.results.worstGrid), false, roomObject!!.hasBestAndWorstMatch())
                } else {
                    binding.tabContentPerformance.llBestGrid.visibility = View.GONE
                    binding.tabContentPerformance.llWorstGrid.visibility = View.GONE
                }
                binding.tabContentPerformance.llBestAndWorstResult.visibility = View.VISIBLE
                binding.tabContentPerformance.flBestWorstResultSeparator.visibility = View.VISIBLE
            } else {
                binding.tabContentPerformance.llBestAndWorstResult.visibility = View.GONE
                binding.tabContentPerformance.flBestWorstResultSeparator.visibility = View.GONE
            }
        }
    }

    private fun updatePerformanceVisibility() {
        if (hasRoomObject()) {
            binding.tabContentPerformance.tvEmptyBox.visibility = if (roomObject!!.isPerformanceEmpty()) View.VISIBLE else View.GONE
        }
    }
    //</editor-fold>

    //</editor-fold>

    private fun populateBestAndWorstMatch(match: CompetitorDetailsRoomModel.MatchResultModel?, best: Boolean) {
        // One method serves both rows; best picks the best row's views and false picks the worst
        // row's views.
        val brBestMatch = if (best) binding.tabContentPerformance.llBestMatch else binding.tabContentPerformance.llWorstMatch
        val tvBestMatchResult = if (best) binding.tabContentPerformance.tvBestMatchResult else binding.tabContentPerformance.tvWorstMatchResult
        val imgBestMatchOpponent = if (best) binding.tabContentPerformance.ivBestMatchOpponentImg else binding.tabContentPerformance.ivWorstMatchOpponentImg
        val tvBestMatchOpponentName = if (best) binding.tabContentPerformance.tvBestMatchOpponentName else binding.tabContentPerformance.tvWorstMatchOpponentName
        val tvBestMatchScore = if (best) binding.tabContentPerformance.tvBestMatchScore else binding.tabContentPerformance.tvWorstMatchScore
        // A null match, for example when getCompMatchResult finds nothing, hides the row.
        if (hasRoomObject() && match != null) {
            // Win is green, loss is red, and draw and custom results are grey. A result id missing
            // from matchResultSettings leaves the label text as it was.
            when (match.result) {
                "win" -> {
                    tvBestMatchResult.text = getString(R.string.win)
                    tvBestMatchResult.setTextColor(ContextCompat.getColor(this, R.color.compVariationGreen))
                }
                "draw" -> {
                    tvBestMatchResult.text = roomObject!!.getDrawString(this)
                    tvBestMatchResult.setTextColor(ContextCompat.getColor(this, R.color.grey_4D))
                }
                "loss" -> {
                    tvBestMatchResult.text = getString(R.string.loss)
                    tvBestMatchResult.setTextColor(ContextCompat.getColor(this, R.color.compVariationRed))
                }
                else -> {
                    roomObject!!.matchResultSettings?.get(match.result)?.let { result ->
                        val idx = resources.getIdentifier("challenge_match_result_name_" + result.name, "string", packageName)
                        if (idx == 0) {
                            CrashlyticsUtils.logException(Exception("Match result name resource not found: challenge_match_result_name_" + result.name))
                        }
                        tvBestMatchResult.text = if (idx != 0) getString(idx) else result.name
                        tvBestMatchResult.setTextColor(ContextCompat.getColor(this, R.color.grey_4D))
                    }
                }
            }
            ImageUtils.loadCompImg(match.opponentImg, imgBestMatchOpponent, null, isTeam())
            tvBestMatchOpponentName.text = match.opponentAcronym
            // The score reads home then away, so 2 and 1 show "2 -- 1".
            tvBestMatchScore.text = "${Utils.getNumberAsString(match.homeScore)} -- ${Utils.getNumberAsString(match.awayScore)}"
            // The click handler captures this match's id, so each redraw binds the row to the
            // current best or worst match.
            brBestMatch.setOnClickListener { onMatchClick(match.id) }
            brBestMatch.visibility = View.VISIBLE
        } else {
            brBestMatch.visibility = View.GONE
        }
    }

    /**
     * Fills the best or worst grid row, or hides it when grid is null. Only the best grid gets
     * double top padding, and only when match rows are shown above it.
     */
    private fun populateBestAndWorstGrid(grid: CompetitorDetailsRoomModel.GridResultModel?, best: Boolean, hasBestAndWorstMatch: Boolean) {
        val brBestGrid = if (best) binding.tabContentPerformance.llBestGrid else binding.tabContentPerformance.llWorstGrid
        val tvBestGridName = if (best) binding.tabContentPerformance.tvBestGridName else binding.tabContentPerformance.tvWorstGridName
        val tvBestGridPosition = if (best) binding.tabContentPerformance.tvBestGridPosition else binding.tabContentPerformance.tvWorstGridPosition
        val tvBestGridDate = if (best) binding.tabContentPerformance.tvBestGridDate else binding.tabContentPerformance.tvWorstGridDate
        val tvBestGridTime = if (best) binding.tabContentPerformance.tvBestGridTime else binding.tabContentPerformance.tvWorstGridTime
        val tvBestGridPoints = if (best) binding.tabContentPerformance.tvBestGridPoints else binding.tabContentPerformance.tvWorstGridPoints
        val horizontalMarginDouble = resources.getDimension(if (best && hasBestAndWorstMatch) R.dimen.activity_vertical_margin_double else R.dimen.activity_vertical_margin).toInt()
        if (grid == null) {
            brBestGrid.visibility = View.GONE
        } else {
            tvBestGridName.text = grid.name
            grid.places?.let { places ->
                tvBestGridPosition.text = if (places.size == 1) {
                    getString(R.string.tv_x_place, OrdinalNumbersHelper.format(places.first()))
                } else {
                    getString(R.string.tv_positions_x, places.joinToString { OrdinalNumbersHelper.format(it) })
                }
                tvBestGridPosition.visibility = View.VISIBLE
            } ?: run {
                tvBestGridPosition.visibility = View.GONE
            }
            // Date and time use the challenge's time zone from the socket settings. A null date
            // shows the no-date text and hides the time.
            grid.date?.let { date ->
                tvBestGridDate.text = FormatUtils.formatMediumDate(this@ChallengeCompetitorDetailsActivity, socketSingleton.manager?.settings?.timeZone, date)
                tvBestGridTime.text = FormatUtils.formatTime(this@ChallengeCompetitorDetailsActivity, socketSingleton.manager?.settings?.timeZone, date)
                tvBestGridTime.visibility = View.VISIBLE
            } ?: run {
                tvBestGridDate.text = getString(R.string.tv_no_date)
                tvBestGridTime.visibility = View.GONE
            }
            tvBestGridPoints.text = Utils.getNumberAsString(grid.gridScore)
            brBestGrid.setOnClickListener { onGridClick(grid.id) }
            brBestGrid.setPadding(0, horizontalMarginDouble, 0, 0)
            brBestGrid.visibility = View.VISIBLE
        }
    }

    /**
     * Pushes the competitors map to both result adapters. true also redraws best and worst rows,
     * whose opponent name and image come from competitors.
     */
    private fun updateComps(updateComps: Boolean) {
        if (hasRoomObject()) {
            if (updateComps) {
                updateBestAndWorst()
            }
            // The flag is passed through, so each adapter can decide how much of its list to
            // redraw.
            resultsAdapter?.setCompetitors(roomObject!!.competitors, updateComps)
            scheduleAdapter?.setCompetitors(roomObject!!.competitors, updateComps)
        }
    }

    private fun updateLatestResults() {
        if (hasRoomObject()) {
            // setFilter replaces the adapter's rows with the model's current latest results.
            resultsAdapter?.setFilter(roomObject!!.latestResults)
        }
    }

    private fun updateSchedule() {
        if (hasRoomObject()) {
            scheduleAdapter?.setFilter(roomObject!!.upcoming)
        }
    }

    /**
     * Match and grid changes both feed the latest and upcoming lists. The flag decides only
     * whether best and worst rows are redrawn first.
     */
    private fun updateMatches(updateMatches: Boolean) {
        if (hasRoomObject()) {
            if (updateMatches) {
                updateBestAndWorst()
            }
            updateLatestResults()
            updateSchedule()
        }
    }

    private fun updateGrids(updateGrids: Boolean) {
        if (hasRoomObject()) {
            if (updateGrids) {
                updateBestAndWorst()
            }
            updateLatestResults()
            updateSchedule()
        }
    }

    /**
     * Target of a single scroll after a player is added. onPlayerAddAck sets it and updatePlayers
     * uses it once and clears it.
     */
    private var scrollToPlayerId: String? = null

    /**
     * Refreshes the players list and its empty state for this competitor. true also refreshes
     * statistics. A pending scroll target is applied using its index in the list just given to the
     * adapter, then dropped whether or not that player was found.
     */
    private fun updatePlayers(updatePlayerStats: Boolean) {
        if (hasRoomObject()) {
            val players = roomObject!!.getPlayers(compId)
            playerAdapter?.setFilter(players)
            updatePlayerRecyclerVisibility(players)
            if (updatePlayerStats) {
                updateStatistics()
            }
            // Scroll once to the requested player, then clear the request
            scrollToPlayerId?.let { playerId ->
                players.indexOfFirst { it.id == playerId }.let { playerIndex ->
                    if (playerIndex >= 0) {
                        binding.tabContentPlayers.rvPlayers.smoothScrollToPosition(playerIndex)
                    }
                }
                scrollToPlayerId = null
            }
        }
    }


    private fun updatePlayerRecyclerVisibility(players: ArrayList<CompetitorDetailsRoomModel.PlayerModel>) {
        // An empty list shows the empty view in place of the RecyclerView; the same rule applies
        // to statistics below.
        if (players.isEmpty()) {
            binding.tabContentPlayers.rvPlayers.visibility = View.GONE
            binding.tabContentPlayers.nsvEmpty.visibility = View.VISIBLE
        } else {
            binding.tabContentPlayers.rvPlayers.visibility = View.VISIBLE
            binding.tabContentPlayers.nsvEmpty.visibility = View.GONE
        }
    }

    /**
     * Replaces the statistics rows and then picks between the list and the empty view for the new
     * rows.
     */
    private fun updateStatistics() {
        if (hasRoomObject()) {
            roomObject!!.let {
                it.statistics.let { statistics ->
                    statisticAdapter?.setFilter(statistics)
                    updateStatisticRecyclerVisibility(statistics)
                }
            }
        }
    }

    private fun updateStatisticRecyclerVisibility(statistics: ArrayList<CompetitorStatisticModel>) {
        if (statistics.isEmpty()) {
            binding.tabContentStatistics.rvStatistics.visibility = View.GONE
            binding.tabContentStatistics.nsvEmpty.visibility = View.VISIBLE
        } else {
            binding.tabContentStatistics.rvStatistics.visibility = View.VISIBLE
            binding.tabContentStatistics.nsvEmpty.visibility = View.GONE
        }
    }

    /**
     * The picker offers a remove action only when an image exists; that action emits a null image
     * through removeImage.
     */
    private fun pickImage() {
        if (hasRoomObject() && hasPermission("set-competitor-img")) {
            val removeImageAction = if (roomObject!!.img != null) {
                { removeImage() }
            } else {
                null
            }
            ImagePicker.startDefaultImagePicker(this, imageResultLauncher, removeImageAction)
        }
    }

    /**
     * Sends img as null, which onImgChanged later stores as no image. It does nothing when there
     * is no image already.
     */
    private fun removeImage() {
        if (hasRoomObject() && hasPermission("set-competitor-img")) {
            if (roomObject!!.img != null) {
                val data = hashMapOf(
                    "competitorId" to compId,
                    "img" to null
                )
                emitAction(this, "set-competitor-img", data)
            }
        }
    }

    private fun editName() {
        if (hasRoomObject() && hasPermission("set-competitor-name")) {
            // The dialog is prefilled with the current name, limited by the configured maximum
            // length, and capitalizes sentences.
            PromptDialog.show(
                this,
                getString(R.string.dialog_title_edit_name),
                getString(R.string.et_name),
                roomObject!!.name,
                getString(R.string.alert_enter_comp_name),
                ConfigSingleton.getInstance(this).config.name_max_length,
                null,
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            ) { name ->
                if (hasRoomObject()) {
                    val data = hashMapOf(
                        "competitorId" to compId,
                        "name" to name
                    )
                    emitAction(this, "set-competitor-name", data)
                }
            }
        }
    }

    private fun editAcronym() {
        if (hasRoomObject() && hasPermission("set-competitor-acronym")) {
            // Same flow as editName, with the acronym length limit and all-capitals input.
            PromptDialog.show(
                this,
                getString(R.string.dialog_title_edit_initials),
                getString(R.string.et_initials),
                roomObject!!.acronym,
                getString(R.string.alert_enter_comp_initials),
                ConfigSingleton.getInstance(this).config.acronym_max_length,
                null,
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            ) { acronym ->
                if (hasRoomObject()) {
                    val data = hashMapOf(
                        "competitorId" to compId,
                        "acronym" to acronym
                    )
                    emitAction(this, "set-competitor-acronym", data)
                }
            }
        }
    }

    /**
     * Offers the location actions allowed right now and runs the chosen one. view needs an
     * address, edit needs the permission, and remove needs both a location and the permission.
     */
    private fun handleLocationClick() {
        if (hasRoomObject()) {
            fun resolveItemClick(key: String) {
                if (hasRoomObject()) {
                    when (key) {
                        "view" -> {
                            roomObject!!.location?.openLocation(this)
                        }
                        "edit" -> {
                            editLocation()
                        }
                        "remove" -> {
                            removeLocation()
                        }
                    }
                }
            }
            // linkedMapOf keeps insertion order, so the picker index maps back to the same key.
            // With view, edit and remove all present, i = 1 selects edit.
            val locationOptions = linkedMapOf<String, String>()
            if (roomObject!!.location?.address != null) {
                locationOptions["view"] = getString(R.string.menu_view_location)
            }
            if (hasPermission("set-competitor-location")) {
                locationOptions["edit"] = getString(R.string.menu_edit_location)
            }
            if (roomObject!!.location != null && hasPermission("set-competitor-location")) {
                locationOptions["remove"] = getString(R.string.menu_remove_location)
            }
            // A single option is run directly without showing the picker
            if (locationOptions.size == 1) {
                val key = locationOptions.keys.first()
                resolveItemClick(key)
            } else if (locationOptions.size > 1) {
                PickerUtils.pickListDialog(this, null, null, locationOptions.values.toTypedArray(),
                    DialogInterface.OnClickListener { dialog, i ->
                        dialog.dismiss()
                        val key = locationOptions.keys.toTypedArray()[i]
                        resolveItemClick(key)
                    }, 0, null, 0, null)
            }
        }
    }

    private fun editLocation() {
        if (hasRoomObject() && hasPermission("set-competitor-location")) {
            // Navigation runs in the callback of interstitialCapped.show, the same gate every move
            // to another screen in this file goes through.
            interstitialCapped.show(this) {
                goToActivity(
                    ChallengeLocationsActivity::class.java, hashMapOf(
                        "comp_id" to compId,
                        "bottom_nav_item_id" to R.id.menu_competitors,
                    )
                )
            }
        }
    }

    private fun removeLocation() {
        if (hasRoomObject() && hasPermission("set-competitor-location")) {
            // location is sent as null; the row changes only once onLocationChanged receives the
            // cleared value.
            val data = hashMapOf(
                "competitorId" to compId,
                "location" to null
            )
            emitAction(this, "set-competitor-location", data)
        }
    }

    /**
     * Flips and saves the card or list format. setPlayersAdapter then sees that the adapter's
     * asCards no longer matches and rebuilds it. The menu title switches between show-as-list and
     * show-as-cards.
     */
    private fun toggleItemsFormat() {
       if (hasRoomObject()) {
           showAsCards = !showAsCards
           Utils.getActivityPreferencesFile(this).edit {
               putBoolean("players_as_cards", showAsCards)
           }
           setPlayersAdapter()
           updateMenuOptions()
       }
    }

    private fun addPlayer() {
        if (hasRoomObject() && isTeam() && hasPermission("add-player")) {
            // Adding a player ends selection mode first, so the menu does not keep selection
            // actions during the add.
            clearSelection()
            AddCompetitorDialog.show(this, getString(R.string.dialog_title_add_player), getString(R.string.alert_enter_player_name)) { name ->
                if (hasRoomObject()) {
                    val data = hashMapOf(
                        "competitorId" to compId,
                        "name" to name
                    )
                    emitAction(this, "add-player", data, onPlayerAddAck)
                    // The lambda returns true to the dialog when the request was sent, and false
                    // when the room data is gone.
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun importPlayers() {
        // Besides the room permission, the user needs the get_challenges permission held by
        // UserSingleton.
        if (hasRoomObject() && isTeam() && hasPermission("import-player") && UserSingleton.hasPermission(this, "get_challenges")) {
            fun onFailure(exception: Exception?) {
                progressBar?.hide()
                showImportError()
            }
            progressBar?.show()
            // A token is fetched first and the request is made in its callback. A token failure
            // hides the progress bar and shows the error dialog. The request's outcome goes to
            // ImportPlayersResponse or ImportPlayersError.
            AuthUtils.getToken(this, { token ->
                RequestSingleton.getInstance(this).getChallengesByRole(
                    false, token,
                    ImportPlayersResponse(this),
                    ImportPlayersError(this)
                )
            }, ::onFailure)
        }
    }

    // ------------------------------ Favorites -------------------------------

    fun isFavoritable(): Boolean {
        return true
    }

    // --------------------------- Transference Flow --------------------------

    internal fun pickPlayers(fromChallenge: ChallengePickerModel) {
        // Internal so other code in the module can continue the import with a chosen source
        // challenge. It has the same permission checks, progress and token handling as
        // importPlayers, and the result goes to PickPlayersSuccess or PickPlayersError.
        if (hasRoomObject() && hasPermission("import-player") &&
            UserSingleton.hasPermission(this, "get_challenges")
        ) {
            val errorCallback: (Exception?) -> Unit = {
                progressBar?.hide()
                showImportError()
            }

            progressBar?.show()
            AuthUtils.getToken(
                this,
                { token ->
                    RequestSingleton.getInstance(this).getChallengesCompetitors(
                        fromChallenge.linkCode,
                        false,
                        token,
                        PickPlayersSuccess(this, fromChallenge),
                        PickPlayersError(this)
                    )
                },
                errorCallback
            )
        }
    }

    /**
     * Same request as pickPlayers, but with true as its second argument and the
     * PickCompetitorBeforePlayer handlers.
     */
    internal fun pickCompetitorBeforePlayer(fromChallenge: ChallengePickerModel) {
        if (hasRoomObject() && hasPermission("import-player") &&
            UserSingleton.hasPermission(this, "get_challenges")
        ) {
            val errorCallback: (Exception?) -> Unit = {
                progressBar?.hide()
                showImportError()
            }

            progressBar?.show()
            AuthUtils.getToken(
                this,
                { token ->
                    RequestSingleton.getInstance(this).getChallengesCompetitors(
                        fromChallenge.linkCode,
                        true,
                        token,
                        PickCompetitorBeforePlayerSuccess(this, fromChallenge),
                        PickCompetitorBeforePlayerError(this)
                    )
                },
                errorCallback
            )
        }
    }

    /**
     * Requests the players of one competitor in the source challenge, identified by
     * fromCompetitorId, using the same checks and error path.
     */
    internal fun pickPlayersFromCompetitor(fromChallenge: ChallengePickerModel, fromCompetitorId: String) {
        if (hasRoomObject() && hasPermission("import-player") &&
            UserSingleton.hasPermission(this, "get_challenges")
        ) {
            val errorCallback: (Exception?) -> Unit = {
                progressBar?.hide()
                showImportError()
            }

            progressBar?.show()
            AuthUtils.getToken(
                this,
                { token ->
                    RequestSingleton.getInstance(this).getChallengesCompetitorPlayers(
                        fromChallenge.linkCode,
                        fromCompetitorId,
                        token,
                        PickPlayersFromCompetitorSuccess(this, fromChallenge),
                        PickPlayersFromCompetitorError(this)
                    )
                },
                errorCallback
            )
        }
    }

    /**
     * One alert for every failure in the import flow. It is skipped when the room data is gone.
     */
    private fun showImportError() {
        if (hasRoomObject()) {
            val message = getString(R.string.toast_error_processing_request)
            AlertBaseDialog.show(this, message)
        }
    }

    // ------------------------------ Players ---------------------------------

    private fun generatePlayers() {
        // Asks how many players to generate and sends them as one add-player request with a qty
        // field, using the same ack as a single add, so the list scrolls to the id it returns.
        if (hasRoomObject() && isTeam() && hasPermission("add-player")) {
            clearSelection()

            val positiveClick: (Int) -> Unit = { qty ->
                if (qty > 0) {
                    emitAction(
                        this,
                        "add-player",
                        hashMapOf("competitorId" to compId, "qty" to qty),
                        onPlayerAddAck
                    )
                }
            }

            val title = getString(R.string.dialog_title_generate_players)
            val text = getString(R.string.dialog_text_generate_players)

            // The dialog starts at 2 and accepts at least 1.
            val default = 2
            val min = 1
            // The configured limit is optional; without it the dialog has no maximum
            val max = try {
                // A missing entry gives null. A non-Int value or a failing lookup throws, and the
                // catch also turns that into null.
                ConfigSingleton.getInstance(this).config.entities_limits["generate_comps"] as Int?
            } catch (e: Exception) {
                null
            }

            NumberPromptDialog.show(this, title, text, default, min, max, positiveClick)
        }
    }

    /**
     * Starts a transfer of the given player ids to another competitor. It checks the permission
     * and that the list is non-empty, stores the ids for a retry, and shows a competitor picker
     * followed by a confirmation.
     */
    private fun transferPlayers(playerIds: ArrayList<String>) {
        if (hasRoomObject() && hasPermission("transfer-player-to-competitor") &&
            playerIds.isNotEmpty()
        ) {
            // If any of the players ids are not found, return without doing anything
            if (playerIds.any { roomObject!!.players[it] == null }) return
            // A copy is kept so the retry flow in onTransferPlayersAck can send the same ids
            // again.
            lastTransferPlayerIds = ArrayList(playerIds)

            // Competitors are sorted with CompetitorNameComparator, and the picker index i refers
            // to this sorted list.
            val values = roomObject!!.competitors.values.sortedWith(CompetitorNameComparator())
            val comps = ArrayList(values)

            // When a competitor/team is selected
            val positiveClick = DialogInterface.OnClickListener { _, i ->
                if (hasRoomObject() && i >= 0 && i < comps.size) {
                    // The confirm action gets the ids, a copy of the sorted competitors and the
                    // chosen index.
                    val yesClick = TransferPlayersPositiveAction(this, playerIds, ArrayList<CompetitorBaseModel>(comps), i)

                    val title = if (playerIds.size > 1)
                        getString(R.string.dialog_title_transfer_players)
                    else
                        getString(R.string.dialog_title_transfer_player)

                    // The single-player text names both the player and the target competitor,
                    // while the plural text names only the target.
                    val text = if (playerIds.size > 1)
                        getString(R.string.dialog_text_transfer_players, comps[i].name)
                    else
                        getString(R.string.dialog_text_transfer_player,
                            roomObject!!.players[playerIds.first()]?.name, comps[i].name)

                    AlertBaseDialog.showWithNegative(this, title, text, R.string.yes, yesClick)
                }
            }

            PickerUtils.pickComp(this, null, comps, positiveClick, true, 0, null, R.string.cancel, null, 0, null)
        }
    }

    // The retry flow of a refused transfer (onTransferPlayersAck): with a token the user is asked
    // whether to send the same transfer again, without one the team picker opens again.
    private fun getLastTokenAction(action: (String?) -> Unit) = AuthUtils.getToken(this, { action(it) }, { action(null) })

    /**
     * Set by each transferPlayers call that passes its checks, and read only by the retry helpers
     * below.
     */
    private var lastTransferPlayerIds: ArrayList<String> = arrayListOf()

    /**
     * force skips the room check; otherwise the dialog opens only while room data exists.
     */
    private fun recoverStateAndOpenDialog(force: Boolean, open: () -> Unit) { if (force || hasRoomObject()) open() }

    /**
     * Without force, the question is asked only when there are stored ids to retry.
     */
    private fun openAskContinueDialog(force: Boolean, onContinue: () -> Unit) {
        if (force || lastTransferPlayerIds.isNotEmpty()) AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_try_again), R.string.yes, onContinue)
    }

    /**
     * A copy is passed, and transferPlayers stores a new copy of its own.
     */
    private fun onRetryClick() = transferPlayers(ArrayList(lastTransferPlayerIds))

    /**
     * Reopens the same picker flow as a retry, using the stored ids.
     */
    private fun openTransferToActivity() = onRetryClick()

    /**
     * Sets the wanted key first. getTabAt returns null when the tab is not shown, and then
     * updateTabs will apply the key once that tab exists.
     */
    private fun openTab(tab: String) {
        selectedTab = tab
        binding.tabLayout.getTabAt(tabContents.indexOf(tab))?.select()
    }

    /**
     * A tap toggles membership, so tapping a selected player removes it. The position lets the
     * adapter redraw only that row, and the menu follows the new selection.
     */
    private fun selectPlayer(playerId: String, position: Int) {
        if (hasRoomObject() && canSelectPlayer()) {
            if (!selectedPlayers.contains(playerId)) selectedPlayers.add(playerId)
            else selectedPlayers.remove(playerId)

            playerAdapter?.setSelectedItems(ArrayList(selectedPlayers), position)
            updateMenuOptions()
        }
    }

    /**
     * Selects every key of roomObject.players. updateMenuOptions compares the selection size with
     * that same map's size to hide select-all.
     */
    private fun selectAllComps() {
        if (hasRoomObject() && canSelectPlayer()) {
            selectedPlayers.clear()
            selectedPlayers.addAll(roomObject!!.players.keys)
            playerAdapter?.setSelectedItems(ArrayList(selectedPlayers))
            updateMenuOptions()
        }
    }

    /**
     * Does nothing while the selection is already empty, so it does not refresh the adapter or
     * menu without need.
     */
    private fun clearSelection() {
        if (hasRoomObject() && selectedPlayers.size > 0) {
            selectedPlayers.clear()
            playerAdapter?.setSelectedItems(ArrayList(selectedPlayers))
            updateMenuOptions()
        }
    }

    /**
     * Confirms and then sends all ids in one delete-player request. The title and text switch
     * between singular and plural wording based on the list size.
     */
    private fun deletePlayers(playerIds: ArrayList<String>) {
        if (hasRoomObject() && hasPermission("delete-player")) {
            val yesClick = {
                if (hasRoomObject()) {
                    // The room is checked again when confirming, because the dialog may stay open
                    // after the room data is gone.
                    emitAction(this, "delete-player", hashMapOf("players" to playerIds))
                }
            }

            val playersTxt = if (playerIds.size > 1) getString(R.string.players) else getString(R.string.player)
            val deletePlayerTxt = getString(R.string.dialog_title_delete_entity, playersTxt.lowercase(Locale.getDefault()))
            val message = if (playerIds.size > 1) {
                getString(R.string.dialog_text_delete_players)
            } else {
                getString(R.string.dialog_text_delete_entity, getString(R.string.player).lowercase(Locale.getDefault()))
            }

            AlertBaseDialog.showWithNegative(this, deletePlayerTxt, message, R.string.delete, yesClick)
        }
    }



    /**
     * Public, so other code can flip a statistic's direction. It flips only statistics found in
     * both statSettings and isAscMap, so true becomes false, and it saves the result under the
     * same key parseUI reads.
     */
    fun toggleSortInteraction(statId: String) {
        if (hasRoomObject()) {
            if (roomObject!!.statSettings!!.containsKey(
                    statId
                ) && isAscMap.containsKey(statId)
            ) {
                isAscMap[statId] = isAscMap[statId]!!.not()
                Utils.getGeneralPreferencesFile(this).edit().putBoolean(
                    "statistics_asc_:challengeId_:statId".replace(
                        ":challengeId",
                        socketSingleton!!.manager!!.settings!!.id
                    ).replace(":statId", statId), isAscMap[statId]!!
                ).apply()
            }
        }
    }

    /**
     * Asks for confirmation and then requests deletion of this competitor only.
     */
    private fun deleteComp() {
        if (hasRoomObject() && hasPermission("delete-competitor")) {
            AlertBaseDialog.showWithNegative(
                this,
                getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.competitor).lowercase(Locale.getDefault())
                ),
                getString(R.string.dialog_text_delete_comp),
                R.string.delete,
                {
                    if (hasRoomObject()) {
                        // The request sends a one-element list under competitors. onDeleteAck then
                        // leaves for the competitor list.
                        emitAction(
                            this,
                            "delete-competitor",
                            hashMapOf(*arrayOf(Pair("competitors", arrayListOf(compId)))),
                            onDeleteAck
                        )
                    }
                }
            )
        }
    }

    /**
     * menu is null until onCreateOptionsMenu runs, so this does nothing before then. Without room
     * data the menu is cleared and left empty.
     */
    private fun updateMenu() {
        if (menu != null) {
            menu!!.clear()
            if (hasRoomObject()) {
                menuInflater.inflate(R.menu.menu_challenge_competitor_details, menu)
                updateMenuOptions()
            }
        }
    }

    /**
     * Sets every item's visibility from the tab, the selection and the permissions. On the players
     * tab with 5 players and 2 selected, select all, unselect all, transfer and delete are offered
     * if allowed, while import, generate, toggle format and delete competitor are hidden.
     */
    private fun updateMenuOptions() {
        if (hasRoomObject()) {
            val players = roomObject!!.players
            val menuItemToggleFormat =
                if (menu != null) menu!!.findItem(R.id.menu_toggle_items_format) else null
            if (menuItemToggleFormat != null) {
                // The title names the format the toggle would switch to.
                menuItemToggleFormat.setTitle(
                    getString(
                        if (showAsCards) R.string.menu_show_as_list else R.string.menu_show_as_cards
                    )
                )
            }
            // Import and generate appear only on the players tab of a team, with nothing selected,
            // for holders of the matching permission.
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_import_players,
                selectedTab == "tab_players" && selectedPlayers.isEmpty()
                        && isTeam() && hasPermission("import-player")
            )
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_generate_players,
                selectedTab == "tab_players" && selectedPlayers.isEmpty()
                        && isTeam() && hasPermission("add-player")
            )
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_toggle_items_format,
                selectedTab == "tab_players" && !players.isEmpty() && selectedPlayers.isEmpty()
            )
            // Select all is hidden once the selection size equals the number of players in the
            // room.
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_select_all,
                selectedTab == "tab_players" && !players.isEmpty() && selectedPlayers.size != players.size && canSelectPlayer()
            )
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_unselect_all,
                selectedTab == "tab_players" && !players.isEmpty() && !selectedPlayers.isEmpty()
            )
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_transfer_selected,
                selectedTab == "tab_players" && !players.isEmpty() && !selectedPlayers.isEmpty()
                        && hasPermission("transfer-player-to-competitor")
            )
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_delete_selected,
                selectedTab == "tab_players" && !players.isEmpty() && !selectedPlayers.isEmpty()
                        && hasPermission("delete-player")
            )
            // Deleting the competitor is offered on any tab, but not while players are selected.
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_delete_comp,
                hasPermission("delete-competitor") && selectedPlayers.isEmpty()
            )
        }
    }

    private fun onMatchClick(matchId: String) {
        interstitialCapped.show(this) {
            goToActivity(
                ChallengeMatchDetailsActivity::class.java,
                hashMapOf<String, Any?>("match_id" to matchId)
            )
        }
    }

    private fun onGridClick(gridId: String) {
        interstitialCapped.show(this) {
            goToActivity(
                ChallengeGridDetailsActivity::class.java,
                hashMapOf<String, Any?>("grid_id" to gridId)
            )
        }
    }

    /**
     * Opens the stage details with selected_tab 1 passed to that screen.
     */
    override fun onStageClickInteraction(stageId: String) {
        interstitialCapped.show(this) {
            goToActivity(
                ChallengeStageDetailsActivity::class.java,
                hashMapOf<String, Any?>("stage_id" to stageId, "selected_tab" to 1)
            )
        }
    }

    override fun onMatchClickInteraction(matchId: String) {
        onMatchClick(matchId)
    }

    override fun onGridClickInteraction(gridId: String) {
        onGridClick(gridId)
    }

    /**
     * In selection mode a tap toggles the player, provided selection is allowed; otherwise it
     * opens the player's details.
     */
    override fun onClickPlayerInteraction(playerId: String, position: Int) {
        if (hasRoomObject() && selectedPlayers.size > 0 && canSelectPlayer()) {
            selectPlayer(playerId, position)
        } else {
            interstitialCapped.show(this) {
                goToActivity(
                    ChallengePlayerDetailsActivity::class.java,
                    hashMapOf<String, Any?>("player_id" to playerId)
                )
            }
        }
    }

    override fun onSelectPlayerInteraction(playerId: String, position: Int) {
        selectPlayer(playerId, position)
    }

    /**
     * The row action transfers just this player through the same flow as a multi-selection.
     */
    override fun onTransferPlayerInteraction(playerId: String) {
        transferPlayers(arrayListOf(playerId))
    }

    override fun onDeletePlayerInteraction(playerId: String, position: Int) {
        deletePlayers(arrayListOf(playerId))
    }

    /**
     * Opens the per-player breakdown of one statistic for this competitor.
     */
    override fun onStatClickInteraction(statId: String) {
        showDialogFragment(
            ChallengeCompetitorPlayersStatisticsDialogFragment.newInstance(statId)
        )
    }

    /**
     * These keys match the ones validate reads, so a recreated activity keeps its competitor and
     * tab.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("comp_id", compId)
        outState.putString("selected_tab", selectedTab)
        super.onSaveInstanceState(outState)
    }

    /**
     * The position is read from the TabLayout and mapped through tabContents, which updateTabs
     * keeps in the same order.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        selectedTab = tabContents[binding.tabLayout.selectedTabPosition]
        updateTabContent()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    /**
     * Dispatches by view identity. Every action checks its own permission again, because some of
     * these listeners are attached by permission only once.
     */
    override fun onClick(v: View?) {
        if (hasRoomObject()) {
            if (v == binding.clImgWrapper) {
                pickImage()
            } else if (v == binding.tvCompName) {
                editName()
            } else if (v == binding.tvCompAcronym) {
                editAcronym()
            } else if (v == binding.llCompLocation) {
                handleLocationClick()
            } else if (v == binding.tabContentPlayers.btnAddPlayer) {
                addPlayer()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is kept so later updateMenu and updateMenuOptions calls can change it.
        this.menu = menu
        updateMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when (itemId) {
            // Up is sent through the back dispatcher, so it also clears an active selection before
            // leaving.
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
            R.id.menu_toggle_items_format -> toggleItemsFormat()
            R.id.menu_import_players -> importPlayers()
            R.id.menu_generate_players -> generatePlayers()
            // Transfer and delete receive copies, so later changes to the selection do not alter
            // the list being acted on.
            R.id.menu_transfer_selected -> transferPlayers(
                ArrayList<String>(
                    selectedPlayers
                )
            )
            R.id.menu_delete_selected -> deletePlayers(ArrayList<String>(selectedPlayers))
            R.id.menu_select_all -> selectAllComps()
            R.id.menu_unselect_all -> clearSelection()
            R.id.menu_delete_comp -> deleteComp()
        }
        return true
    }

}
