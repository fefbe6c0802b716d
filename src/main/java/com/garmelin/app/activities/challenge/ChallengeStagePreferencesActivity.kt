/*
 * Shows and edits the settings of one challenge stage and keeps them in step with a server room
 * over a socket. The lazily built config bundles the room description with a map from socket event
 * names to handlers. Each handler moves to the UI thread, patches the shared roomObject and calls
 * the matching update method, which redraws one section. Once a room object exists, parseUI fills
 * the simple fields, shows only the sections that fit the stage's type and match type, wires
 * controls by permission and builds or refreshes the list adapters. User actions go out through
 * emitAction, and the screen changes when the matching change event comes back.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.GridScoreAdapter
import com.garmelin.app.adapters.GridTagAdapter
import com.garmelin.app.adapters.GridTagListModel
import com.garmelin.app.adapters.PointsRuleAdapter
import com.garmelin.app.adapters.TableColumnAdapter
import com.garmelin.app.adapters.TiebreakerAdapter
import com.garmelin.app.adapters.ZoneAdapter
import com.garmelin.app.adapters.ZoneListModel
import com.garmelin.app.databinding.ActivityChallengeStagePreferencesBinding
import com.garmelin.app.dialogs.AddPointsRuleDialog
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeMatchType
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.MatchTypeModel
import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.models.TableColumnModel
import com.garmelin.app.models.TiebreakerModel
import com.garmelin.app.models.defaultGridTagColors
import com.garmelin.app.models.defaultZoneColors
import com.garmelin.app.models.rooms.StagePreferencesRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.Locale
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the listener interfaces of the adapters and dialogs it creates. List rows, dialog
 * answers and view clicks therefore all land on this one instance and are routed to private
 * handlers.
 */
class ChallengeStagePreferencesActivity : ChallengeActivity<StagePreferencesRoomModel>(), View.OnClickListener, GridScoreAdapter.GridScoreListener, GridTagAdapter.GridTagListener, TableColumnAdapter.TableColumnListener, TiebreakerAdapter.TiebreakerListener, ZoneAdapter.ZoneListener, ColorPickerDialogListener, PointsRuleAdapter.PointsRuleListener {

    /**
     * Built lazily because the listener fields it puts in the map are declared below it and
     * stageId is lateinit. An eager initializer would run before either of them is set. Reading
     * config therefore needs validate to have assigned stageId first.
     */
    private val configModel by lazy {
        val ackRoom = onEnterRoomAck<StagePreferencesRoomModel>()
        // Bundles the enter and exit acks with the room name and this stage's id.
        val socketRoomModel = ChallengeActivityConfigModel.SocketRoomModel(ackRoom, onExitRoomAck, "room-challenge-stage-preferences", stageId)
        // Maps each event name to a handler. Each handler changes only its own part of roomObject
        // and redraws only its section. The exception is server-message, which redraws without
        // changing any data.
        val listeners = mapOf(
            "stage-name-changed" to onNameChanged,
            "stage-callbackSeriesScore-changed" to onCallbackSeriesScoreChanged,
            "stage-awayScoreRule-changed" to onAwayScoreRuleChanged,
            "stage-pointsPerSeries-changed" to onPointsPerSeriesChanged,
            "stage-pointsPerMatch-changed" to onPointsPerMatchChanged,
            "stage-score-changed" to onScoreChanged,
            "stage-hidePositions-changed" to onHidePositionsChanged,
            "stage-allowDraw-changed" to onAllowDrawChanged,
            "gridTag-added" to onGridTagAdded,
            "gridTag-changed" to onGridTagChanged,
            "gridTag-deleted" to onGridTagDeleted,
            "tableColumn-changed" to onTableColumnChanged,
            "tiebreaker-changed" to onTiebreakerChanged,
            "zone-added" to onZoneAdded,
            "zone-changed" to onZoneChanged,
            "zone-deleted" to onZoneDeleted,
            "stage-was-removed" to onEntityRemoved,
            "server-message" to onServerMessage)
        ChallengeActivityConfigModel(
            socketRoomModel,
            listeners,
            R.id.menu_stages,
            false)
    }
    /**
     * Socket.IO calls listeners off the main thread, so every handler moves to the UI thread
     * before it touches views or roomObject. Events that arrive before a room object exists are
     * dropped.
     */
    private val onNameChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // A missing or unreadable name leaves the stored name untouched, because the let
                // block is skipped on null.
                SocketUtils.getResponseString("name", it)?.let {
                    roomObject!!.name = it
                    updateName()
                }
            }
        }
    }
    private val onCallbackSeriesScoreChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // Same null rule as for the name: with no string there is no change and no redraw.
                SocketUtils.getResponseString("callbackSeriesScore", it)?.let {
                    roomObject!!.callbackSeriesScore = it
                    updateCallbackSeriesScore()
                }
            }
        }
    }
    private val onAwayScoreRuleChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // The value is assigned as read, so a missing value can store null.
                // updateAwayScoreRule shows null as unchecked.
                roomObject!!.awayScoreRule = SocketUtils.getResponseBoolean("awayScoreRule", it)
                updateAwayScoreRule()
            }
        }
    }
    private val onPointsPerSeriesChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // The param must be a JSON array. Moshi reparses its string form into rule models,
                // with CustomListAdapter registered. Any other type, or a parse error (logged to
                // Crashlytics), yields null.
                val pointsPerSeries = (SocketUtils.getResponseParam("pointsPerSeries", it) as? JSONArray)?.let {
                    try {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(Array<StagePointsRuleModel>::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                // Unlike the score handler, a failed parse is stored here as null.
                // updatePointsPerSeries then shows it as an empty rule list.
                roomObject!!.pointsPerSeries = pointsPerSeries
                updatePointsPerSeries()
            }
        }
    }
    private val onPointsPerMatchChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // Same parsing path as for pointsPerSeries, applied to the per-match rules.
                val pointsPerMatch = (SocketUtils.getResponseParam("pointsPerMatch", it) as? JSONArray)?.let {
                    try {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(Array<StagePointsRuleModel>::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                // A null here empties the per-match list on screen, through the emptyArray
                // fallback in updatePointsPerMatch.
                roomObject!!.pointsPerMatch = pointsPerMatch
                updatePointsPerMatch()
            }
        }
    }
    private val onScoreChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // Each array item is turned into a string and then into a Float, so ["1", 2.5]
                // becomes [1.0, 2.5]. A single non-numeric item throws NumberFormatException,
                // which drops the whole update without logging.
                val score = (SocketUtils.getResponseParam("score", it) as? JSONArray)?.let {
                    try {
                        it.asList().map { item -> item.toString().toFloat() }
                    } catch (e: NumberFormatException) {
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                // A failed parse keeps the previous score, but the grid is redrawn either way.
                score?.let { roomObject!!.score = it.toTypedArray() }
                updateGridScore()
            }
        }
    }
    private val onHidePositionsChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                roomObject!!.hidePositions = SocketUtils.getResponseBoolean("hidePositions", it)
                updateHidePositions()
            }
        }
    }
    private val onAllowDrawChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                roomObject!!.allowDraw = SocketUtils.getResponseBoolean("allowDraw", it)
                updateAllowDraw()
            }
        }
    }
    private val onGridTagAdded = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // The param must be a JSON object mapping ids to grid tags. It is decoded into a
                // map, and only a successful decode is merged and redrawn.
                val gridTags = (SocketUtils.getResponseParam("gridTags", it) as? JSONObject)?.let {
                    try {
                        val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, GridTagListModel::class.java)
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter<Map<String, GridTagListModel>>(type).fromJson(it.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                gridTags?.let {
                    roomObject!!.addGridTags(it)
                    // updateGridTags re-sorts the list and also switches the empty placeholder.
                    updateGridTags()
                }
            }
        }
    }
    private val onGridTagChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // Each entry maps a grid tag id to a map of changed fields. If no map can be read
                // at all, the redraw is skipped.
                val gridTags = SocketUtils.getResponseMap("gridTags", it)
                if (gridTags != null) {
                    gridTags.forEach {
                        // a value is passed on only if it is a map keyed by strings
                        @Suppress("UNCHECKED_CAST")
                        val gridTag = (it.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any>?
                        roomObject!!.updateGridTag(it.key, gridTag)
                    }
                    // One redraw runs after all entries are applied, not one per entry.
                    updateGridTags()
                }
            }
        }
    }
    private val onGridTagDeleted = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // Deletion sends an array of ids. Each item is converted with toString, so a
                // numeric id arrives in its text form.
                val gridTagIds = (SocketUtils.getResponseParam("gridTags", it) as? JSONArray)?.let {
                    try {
                        it.asList().map { item -> item.toString() }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                if (gridTagIds != null) {
                    gridTagIds.forEach {
                        roomObject!!.removeGridTag(it)
                    }
                    // One redraw runs after all removals, not one per id.
                    updateGridTags()
                }
            }
        }
    }
    private val onTableColumnChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // Unlike the grid tag and zone change handlers, this one redraws even when no map
                // was read.
                val tableColumns = SocketUtils.getResponseMap("tableColumns", it)
                tableColumns?.forEach {
                    @Suppress("UNCHECKED_CAST")
                    val tableColumn = (it.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any>?
                    roomObject!!.updateTableColumn(it.key, tableColumn)
                }
                updateTableColumns()
            }
        }
    }
    private val onTiebreakerChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // Same shape as for table columns: each id maps to its changed fields, and a value
                // that is not a map with string keys is passed on as null.
                val tiebreakers = SocketUtils.getResponseMap("tiebreakers", it)
                tiebreakers?.forEach {
                    @Suppress("UNCHECKED_CAST")
                    val tiebreaker = (it.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any>?
                    roomObject!!.updateTiebreaker(it.key, tiebreaker)
                }
                updateTiebreakers()
            }
        }
    }
    private val onZoneAdded = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // Same decode-and-merge path as onGridTagAdded, applied to zones.
                val zones = (SocketUtils.getResponseParam("zones", it) as? JSONObject)?.let {
                    try {
                        val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, ZoneListModel::class.java)
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter<Map<String, ZoneListModel>>(type).fromJson(it.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                zones?.let {
                    roomObject!!.addZones(it)
                    updateZones()
                }
            }
        }
    }
    private val onZoneChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // A null map skips both the updates and the redraw.
                val zones = SocketUtils.getResponseMap("zones", it)
                if (zones != null) {
                    zones.forEach {
                        @Suppress("UNCHECKED_CAST")
                        val zone = (it.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any>?
                        roomObject!!.updateZone(it.key, zone)
                    }
                    updateZones()
                }
            }
        }
    }
    private val onZoneDeleted = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                // Same id-list parsing as for grid tag deletion.
                val zoneIds = (SocketUtils.getResponseParam("zones", it) as? JSONArray)?.let {
                    try {
                        it.asList().map { item -> item.toString() }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                if (zoneIds != null) {
                    zoneIds.forEach {
                        roomObject!!.removeZone(it)
                    }
                    // updateZones also switches the empty placeholder, so deleting the last zone
                    // shows it.
                    updateZones()
                }
            }
        }
    }
    /**
     * Carries no data for roomObject. It reapplies the stored values to the controls, which puts
     * back any radio button or checkbox that a tap flipped on screen. Name, grid tags and zones
     * are not redrawn.
     */
    private val onServerMessage = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                updateCallbackSeriesScore()
                updateAwayScoreRule()
                updateGridScore()
                updatePointsPerSeries()
                updatePointsPerMatch()
                updateTableColumns()
                updateTiebreakers()
                updateHidePositions()
                updateAllowDraw()
            }
        }
    }
    /**
     * Passed along with the delete-stage action. Once the server acknowledges, the screen moves on
     * to the stage list.
     */
    private val onDeleteAck = Ack {
        runOnUiThread {
            goToActivity(ChallengeStagesActivity::class.java)
        }
    }

    /**
     * The base class reads its room and listener setup through this getter, which triggers the
     * lazy build on first access.
     */
    override val config: ChallengeActivityConfigModel
        get() = configModel

    private lateinit var binding: ActivityChallengeStagePreferencesBinding
    /**
     * Set once in validate, from saved state or the intent. It is read by configModel and sent
     * with most actions.
     */
    lateinit var stageId: String
    /**
     * Adapters stay null until initAdapters builds them for a matching stage. The update methods
     * use ?. on them, so sections that do not apply are skipped.
     */
    private var gridScoreAdapter: GridScoreAdapter? = null
    private var gridTagAdapter: GridTagAdapter? = null
    /**
     * Internal rather than private, so code in the same module outside this class can reach the
     * points-rule lists.
     */
    internal var pointsPerMatchAdapter: PointsRuleAdapter? = null
    internal var pointsPerSeriesAdapter: PointsRuleAdapter? = null
    private var tableColumnAdapter: TableColumnAdapter? = null
    private var tiebreakerAdapter: TiebreakerAdapter? = null
    private var zoneAdapter: ZoneAdapter? = null
    /**
     * Null until a room object is available. Handlers check hasRoomObject before each !! on it.
     */
    override var roomObject: StagePreferencesRoomModel? = null
    /**
     * Holds the id of the grid tag or zone whose color dialog is open. The picker callback only
     * carries a dialog id, so this links the answer back to its object. It is cleared when a color
     * is picked or the dialog is dismissed.
     */
    private var currentColorPickerId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeStagePreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.title = null
        // Needs binding.rlContainer, so it must come after the binding is inflated.
        progressBar = ProgressBarHolder(binding.rlContainer)
        // Runs last. If no stage id is found, the activity finishes here.
        validate(savedInstanceState)
    }

    private fun validate(savedInstanceState: Bundle?) {
        // Saved state wins over the intent, so a recreated activity keeps the stage it was
        // showing.
        val id = savedInstanceState?.getString("stage_id", null)
            ?: intent.getStringExtra("stage_id")
        // Null and empty strings both count as missing. finish then returns before stageId is
        // assigned, so a finishing activity leaves stageId uninitialized.
        if (TextUtils.isEmpty(id)) {
            finish()
            return
        }
        stageId = id!!
    }

    /**
     * Draws nothing without a room object. Simple fields are filled first, then visibility and
     * click wiring, then the lists. initAdapters reuses existing adapters, so calling this again
     * refreshes them rather than rebuilding them.
     */
    override fun parseUI() {
        if (hasRoomObject()) {
            updateName()
            updateCallbackSeriesScore()
            updateAwayScoreRule()
            updateHidePositions()
            updateAllowDraw()
            initListeners()
            initAdapters()
        }
    }

    private fun initListeners() {
        // A control is enabled and given a click listener only when the user holds the matching
        // permission. Otherwise it keeps its layout state and has no listener.
        if (hasPermission("set-stage-name")) {
            binding.etName.isEnabled = true
            binding.etName.isClickable = true
            binding.tilName.setOnClickListener(this)
            binding.etName.setOnClickListener(this)
        }

        // Hidden first, so a repeated run also hides the section when the condition no longer
        // holds. It is shown for one-vs-one stages that are brackets or have seriesLength above 1.
        // For example, a table with seriesLength 3 shows it, while one with seriesLength 1 or null
        // does not.
        binding.llCallbackSeriesScore.visibility = View.GONE
        if (roomObject!!.matchType == ChallengeMatchType.ONEVSONE && (roomObject!!.type == ChallengeStageType.BRACKET || (roomObject!!.seriesLength != null && roomObject!!.seriesLength!! > 1))
        ) {
            binding.llCallbackSeriesScore.visibility = View.VISIBLE
            if (hasPermission("set-stage-callbackSeriesScore")) {
                binding.rbCustomSeriesScore.isEnabled = true
                binding.rbAggregateSeriesScore.isEnabled = true
                binding.rbCustomSeriesScore.setOnClickListener(this)
                binding.rbAggregateSeriesScore.setOnClickListener(this)
            }
        }


        // Uses the same condition as the series score section above.
        binding.llAwayScoreRule.visibility = View.GONE
        if (roomObject!!.matchType == ChallengeMatchType.ONEVSONE && (roomObject!!.type == ChallengeStageType.BRACKET || (roomObject!!.seriesLength != null && roomObject!!.seriesLength!! > 1))) {
            binding.llAwayScoreRule.visibility = View.VISIBLE
            if (hasPermission("set-stage-awayScoreRule")) {
                binding.cbAwayScoreRule.isEnabled = true
                binding.cbAwayScoreRule.setOnClickListener(this)
            }
        }


        // The score grid applies only to all-vs-all stages. The add and remove buttons appear only
        // with set-stage-score.
        binding.llGridScore.visibility = View.GONE
        if (roomObject!!.matchType == ChallengeMatchType.ALLVSALL) {
            binding.llGridScore.visibility = View.VISIBLE
            binding.btnAddScore.visibility = View.GONE
            binding.btnRemoveScore.visibility = View.GONE
            if (hasPermission("set-stage-score")) {
                binding.btnAddScore.visibility = View.VISIBLE
                binding.btnRemoveScore.visibility = View.VISIBLE
                binding.btnAddScore.setOnClickListener(this)
                binding.btnRemoveScore.setOnClickListener(this)
            }
        }


        binding.llPointsPerSeries.visibility = View.GONE
        binding.llPointsPerMatch.visibility = View.GONE
        // Points rules apply to one-vs-one tables. The per-match list always shows there, and the
        // per-series list only when seriesLength is above 1. For example, seriesLength 1 shows one
        // list and seriesLength 2 shows both.
        if (roomObject!!.type == ChallengeStageType.TABLE && roomObject!!.matchType == ChallengeMatchType.ONEVSONE) {
            if (roomObject!!.seriesLength != null && roomObject!!.seriesLength!! > 1) {
                binding.llPointsPerSeries.visibility = View.VISIBLE
            }
            binding.llPointsPerMatch.visibility = View.VISIBLE

            binding.btnAddPointsPerSeriesRule.visibility = View.GONE
            binding.btnAddPointsPerMatchRule.visibility = View.GONE
            if (hasPermission("set-stage-score")) {
                binding.btnAddPointsPerSeriesRule.visibility = View.VISIBLE
                binding.btnAddPointsPerMatchRule.visibility = View.VISIBLE
                binding.btnAddPointsPerSeriesRule.setOnClickListener(this)
                binding.btnAddPointsPerMatchRule.setOnClickListener(this)
            }
        }


        // Table columns and tiebreakers show for any table stage, whatever its match type.
        binding.llTableColumns.visibility =
            if (roomObject!!.type == ChallengeStageType.TABLE) View.VISIBLE else View.GONE
        binding.llTiebreakers.visibility =
            if (roomObject!!.type == ChallengeStageType.TABLE) View.VISIBLE else View.GONE


        // Zones apply only to tables, and the add button needs add-zone.
        binding.llZones.visibility = View.GONE
        if (roomObject!!.type == ChallengeStageType.TABLE) {
            binding.llZones.visibility = View.VISIBLE
            binding.btnAddZone.visibility = View.GONE
            if (hasPermission("add-zone")) {
                binding.btnAddZone.visibility = View.VISIBLE
                binding.btnAddZone.setOnClickListener(this)
            }
        }


        // The position and draw checkboxes apply only to all-vs-all stages, and each is enabled by
        // its own permission. updateHidePositions can disable the draw box again later.
        binding.llGridPositions.visibility = View.GONE
        if (roomObject!!.matchType == ChallengeMatchType.ALLVSALL) {
            binding.llGridPositions.visibility = View.VISIBLE
            if (hasPermission("set-stage-hidePositions")) {
                binding.cbShowGridPositions.isEnabled = true
                binding.cbShowGridPositions.setOnClickListener(this)
            }
            if (hasPermission("set-stage-allowDraw")) {
                binding.cbAllowGridDraw.isEnabled = true
                binding.cbAllowGridDraw.setOnClickListener(this)
            }
        }


        binding.llGridTags.visibility = View.GONE
        if (roomObject!!.matchType == ChallengeMatchType.ALLVSALL) {
            // Joins two string resources with a space into one description.
            binding.tvStageGridTagsDesc.text =
                getString(R.string.tv_stage_grid_tags_desc) + " " + getString(R.string.tv_stage_grid_tags_desc_2)
            binding.llGridTags.visibility = View.VISIBLE
            binding.btnAddGridTag.visibility = View.GONE
            if (hasPermission("add-gridTag")) {
                binding.btnAddGridTag.visibility = View.VISIBLE
                binding.btnAddGridTag.setOnClickListener(this)
            }
        }


        // The delete button does not depend on stage type and shows only with delete-stage.
        binding.btnDelete.visibility = View.GONE
        if (hasPermission("delete-stage")) {
            binding.btnDelete.visibility = View.VISIBLE
            binding.btnDelete.setOnClickListener(this)
        }
    }

    /**
     * Creates each settings list the first time and only refreshes it on later calls, so this can
     * run again whenever the room object changes. Every step needs roomObject to be non-null,
     * or the !! throws.
     */
    private fun initAdapters() {
        if (roomObject!!.matchType == ChallengeMatchType.ALLVSALL) {
            // The score array is copied into a new ArrayList, so the adapter gets its own mutable
            // list.
            if (gridScoreAdapter != null) updateGridScore()
            else {
                binding.rvScore.layoutManager = LinearLayoutManager(this)
                val scoreSettings = roomObject!!.score.toCollection(ArrayList())
                gridScoreAdapter = GridScoreAdapter(scoreSettings, hasPermission("set-stage-score"), this)
                binding.rvScore.adapter = gridScoreAdapter
            }
        }

        if (roomObject!!.type == ChallengeStageType.TABLE && roomObject!!.matchType == ChallengeMatchType.ONEVSONE) {
            // Created empty. updatePointsPerSeries below fills it, and because that call runs
            // every time, later calls refresh the list.
            if (pointsPerSeriesAdapter == null) {
                // Built from a format resource that receives the lowercased word for series twice,
                // followed by a second sentence.
                binding.tvPointsPerSeriesDesc.text = "${getString(R.string.tv_points_rules_desc, getString(R.string.series).lowercase(Locale.getDefault()), getString(R.string.series).lowercase(Locale.getDefault()))} ${getString(R.string.tv_points_rules_desc_2)}"

                binding.rvPointsPerSeries.layoutManager = LinearLayoutManager(this)

                val series = ArrayList<PointsRuleAdapter.PointsRule>()
                // The true argument is the only difference from the per-match adapter below, which
                // passes false.
                pointsPerSeriesAdapter = PointsRuleAdapter(
                    series,
                    roomObject!!.drawLabel,
                    roomObject!!.deciderLabel,
                    roomObject!!.callbackMatchWinner,
                    roomObject!!.matchResultSettings,
                    roomObject!!.allowOvertime,
                    roomObject!!.allowDecider,
                    true,
                    hasPermission("set-stage-points"),
                    this
                )
                binding.rvPointsPerSeries.adapter = pointsPerSeriesAdapter
            }

            updatePointsPerSeries()
        }

        if (roomObject!!.type == ChallengeStageType.TABLE && roomObject!!.matchType == ChallengeMatchType.ONEVSONE) {
            if (pointsPerMatchAdapter == null) {
                binding.tvPointsPerMatchDesc.text = "${getString(R.string.tv_points_rules_desc, getString(R.string.match).lowercase(Locale.getDefault()), getString(R.string.match).lowercase(Locale.getDefault()))} ${getString(R.string.tv_points_rules_desc_2)}"

                binding.rvPointsPerMatch.layoutManager = LinearLayoutManager(this)

                val matches = ArrayList<PointsRuleAdapter.PointsRule>()
                pointsPerMatchAdapter = PointsRuleAdapter(
                    matches,
                    roomObject!!.drawLabel,
                    roomObject!!.deciderLabel,
                    roomObject!!.callbackMatchWinner,
                    roomObject!!.matchResultSettings,
                    roomObject!!.allowOvertime,
                    roomObject!!.allowDecider,
                    false,
                    hasPermission("set-stage-points"),
                    this
                )
                binding.rvPointsPerMatch.adapter = pointsPerMatchAdapter
            }

            // Runs whether the adapter was just built or already existed.
            updatePointsPerMatch()
        }

        if (roomObject!!.type == ChallengeStageType.TABLE) {
            if (tableColumnAdapter != null) updateTableColumns()
            else {
                binding.rvTableColumns.setHasFixedSize(true)
                binding.rvTableColumns.layoutManager = LinearLayoutManager(this)

                // The first build sorts by each column's order field. Later refreshes go through
                // updateTableColumns and its comparator.
                val tableColumnSettings = roomObject!!.tableColumns.values.sortedWith(
                    compareBy { it.order }).toCollection(ArrayList()
                )
                tableColumnAdapter = TableColumnAdapter(tableColumnSettings, hasPermission("set-stage-tableColumn-order"), hasPermission("set-stage-tableColumn-active"), this)
                binding.rvTableColumns.adapter = tableColumnAdapter

                // Drag-to-reorder is attached only with the order permission, and the adapter also
                // receives that flag.
                if (hasPermission("set-stage-tableColumn-order")) {
                    val callback: ItemTouchHelper.Callback = ChallengeStagePreferencesActivityInitAdaptersTableColumnTouchCallback(this, tableColumnAdapter!!)
                    val itemTouchHelper = ItemTouchHelper(callback)
                    itemTouchHelper.attachToRecyclerView(binding.rvTableColumns)
                }
            }
        }

        if (roomObject!!.type == ChallengeStageType.TABLE) {
            if (tiebreakerAdapter != null) updateTiebreakers()
            else {
                binding.rvTiebreakers.setHasFixedSize(true)
                binding.rvTiebreakers.layoutManager = LinearLayoutManager(this)

                // Tiebreakers follow the same build-once pattern as table columns, also sorted by
                // order on the first build.
                val tiebreakersSettings = roomObject!!.tiebreakers.values.sortedWith(
                    compareBy { it.order }).toCollection(ArrayList()
                )
                tiebreakerAdapter = TiebreakerAdapter(tiebreakersSettings, hasPermission("set-stage-tiebreaker-order"), hasPermission("set-stage-tiebreaker-active"), hasPermission("set-stage-tiebreaker-asc"), this)
                binding.rvTiebreakers.adapter = tiebreakerAdapter

                if (hasPermission("set-stage-tiebreaker-order")) {
                    val callback: ItemTouchHelper.Callback = ChallengeStagePreferencesActivityInitAdaptersTiebreakerTouchCallback(this, tiebreakerAdapter!!)
                    val itemTouchHelper = ItemTouchHelper(callback)
                    itemTouchHelper.attachToRecyclerView(binding.rvTiebreakers)
                }
            }
        }

        if (roomObject!!.type == ChallengeStageType.TABLE) {
            if (zoneAdapter != null) updateZones()
            else {
                binding.rvZones.layoutManager = LinearLayoutManager(this)

                // Uses the same comparator class as updateZones, so the first list and later
                // refreshes share one ordering.
                val zonesSettings = roomObject!!.zones.values.sortedWith(
                    ChallengeStagePreferencesActivityUpdateZonesComparator1<ZoneListModel>()
                ).toCollection(ArrayList())
                zoneAdapter = ZoneAdapter(
                    zonesSettings,
                    hasPermission("set-zone-name"),
                    hasPermission("set-zone-color"),
                    hasPermission("delete-zone"),
                    this
                )
                binding.rvZones.adapter = zoneAdapter
                // Chooses between the list and the empty-zones text right after the first build.
                updateZonesRecyclerVisibility()
            }
        }

        if (roomObject!!.matchType == ChallengeMatchType.ALLVSALL) {
            if (gridTagAdapter != null) updateGridTags()
            else {
                binding.rvGridTags.layoutManager = LinearLayoutManager(this)

                // Grid tags are sorted and wrapped in a new ArrayList before the adapter gets
                // them, like zones.
                val gridTagSettings =
                    roomObject!!.gridTags.values.sortedWith(ChallengeStagePreferencesActivityInitAdaptersComparator4<GridTagListModel>()).toCollection(ArrayList())
                gridTagAdapter = GridTagAdapter(
                    gridTagSettings,
                    hasPermission("set-gridTag-name"),
                    hasPermission("set-gridTag-color"),
                    hasPermission("set-gridTag-exclusive"),
                    hasPermission("delete-gridTag"),
                    this
                )
                binding.rvGridTags.adapter = gridTagAdapter
                updateGridTagsRecyclerVisibility()
            }
        }
    }

    /**
     * UPDATE
     */

    private fun getFormattedPointsRules(entries: Array<StagePointsRuleModel>, isSeries: Boolean): ArrayList<PointsRuleAdapter.PointsRule> {
        // Turns raw rule models into adapter rows using the stage's draw label, winner callback,
        // result settings and overtime and decider flags. Without a room object the list is empty.
        // isSeries is passed through unchanged.
        return if (hasRoomObject()) {
            PointsRuleAdapter.RuleFormatter(
                roomObject!!.drawLabel,
                roomObject!!.callbackMatchWinner,
                roomObject!!.matchResultSettings,
                roomObject!!.allowOvertime,
                roomObject!!.allowDecider,
                isSeries
            ).formatEntries(this, entries)
        } else {
            ArrayList()
        }
    }

    private fun updateName() {
        // An empty name is ignored, so the field and the title keep their last value.
        if (hasRoomObject() && !TextUtils.isEmpty(roomObject!!.name)) {
            binding.etName.setText(roomObject!!.name)
            supportActionBar?.title = roomObject!!.name
        }
    }

    private fun updateCallbackSeriesScore() {
        if (hasRoomObject()) {
            // Maps the stored string onto a radio button id. Any other value, null included,
            // passes -1, which clears the group's selection.
            binding.rgCallbackSeriesScore.check(
                when (roomObject!!.callbackSeriesScore) {
                    MatchTypeModel.CallbackSeriesScore.CUSTOM_SERIES_SCORE.toString() -> binding.rbCustomSeriesScore.id
                    MatchTypeModel.CallbackSeriesScore.AGGREGATE_SERIES_SCORE.toString() -> binding.rbAggregateSeriesScore.id
                    else -> -1
                }
            )
        }
    }

    private fun updateAwayScoreRule() {
        if (hasRoomObject()) {
            // Null counts as unchecked.
            binding.cbAwayScoreRule.isChecked = roomObject!!.awayScoreRule ?: false
        }
    }

    private fun updatePointsPerSeries() {
        if (hasRoomObject()) {
            // A null rule array is shown as an empty list.
            val ppsFormatted = getFormattedPointsRules(
                roomObject!!.pointsPerSeries ?: emptyArray(),
                true
            )
            pointsPerSeriesAdapter?.setFilter(ppsFormatted)
            // With two or more formatted rules, the description shows and the card gets the
            // default elevation. With zero or one, the description is hidden and the card lies
            // flat; for example, a single rule gives elevation 0.
            if (ppsFormatted.size > 1) {
                binding.tvPointsPerSeriesDesc.visibility = View.VISIBLE
                binding.cvPointsPerSeries.cardElevation = resources.getDimension(androidx.cardview.R.dimen.cardview_default_elevation)
            } else {
                binding.tvPointsPerSeriesDesc.visibility = View.GONE
                binding.cvPointsPerSeries.cardElevation = 0f
            }
        }
    }

    private fun updatePointsPerMatch() {
        if (hasRoomObject()) {
            val ppmFormatted = getFormattedPointsRules(
                roomObject!!.pointsPerMatch ?: emptyArray(),
                false
            )
            // The match list follows the same visibility and elevation rule as the series list.
            pointsPerMatchAdapter?.setFilter(ppmFormatted)
            if (ppmFormatted.size > 1) {
                binding.tvPointsPerMatchDesc.visibility = View.VISIBLE
                binding.cvPointsPerMatch.cardElevation = resources.getDimension(androidx.cardview.R.dimen.cardview_default_elevation)
            } else {
                binding.tvPointsPerMatchDesc.visibility = View.GONE
                binding.cvPointsPerMatch.cardElevation = 0f
            }
        }
    }

    private fun updateGridScore() {
        if (hasRoomObject()) {
            // Gives the adapter a fresh ArrayList copy of the score array.
            gridScoreAdapter?.setFilter(roomObject!!.score.toCollection(ArrayList()))
        }
    }

    private fun updateHidePositions() {
        if (hasRoomObject()) {
            // Null counts as not hidden. The checkbox means show, so it is the inverse:
            // hidePositions true leaves it unchecked.
            val hidePositions = roomObject!!.hidePositions ?: false
            binding.cbShowGridPositions.isChecked = !hidePositions
            // Draw can be changed only while positions are shown and the user has
            // set-stage-allowDraw. For example, hidePositions true disables the box even with the
            // permission.
            binding.cbAllowGridDraw.isEnabled = !hidePositions && hasPermission("set-stage-allowDraw")
        }
    }

    private fun updateAllowDraw() {
        if (hasRoomObject()) {
            binding.cbAllowGridDraw.isChecked = roomObject!!.allowDraw ?: false
        }
    }

    private fun updateGridTags() {
        if (hasRoomObject()) {
            gridTagAdapter?.let {
                // Re-sorted from the room model on each refresh.
                val sortedGridTags = roomObject!!.gridTags.values.sortedWith(ChallengeStagePreferencesActivityUpdateGridTagsComparator1<GridTagListModel>())
                it.setFilter(sortedGridTags.toCollection(ArrayList()))
            }
            // Runs even when the adapter is null, since it only touches the views.
            updateGridTagsRecyclerVisibility()
        }
    }

    private fun updateTableColumns() {
        if (hasRoomObject()) {
            tableColumnAdapter?.let {
                // Rebuilds the adapter list from the stored columns, sorted again each time.
                val sortedTableColumns = roomObject!!.tableColumns.values.sortedWith(ChallengeStagePreferencesActivityUpdateTableColumnsComparator1<TableColumnModel>())
                it.setFilter(sortedTableColumns.toCollection(ArrayList()))
            }
        }
    }

    private fun updateTiebreakers() {
        if (hasRoomObject()) {
            tiebreakerAdapter?.let {
                val sortedTiebreakers = roomObject!!.tiebreakers.values.sortedWith(ChallengeStagePreferencesActivityUpdateTiebreakersComparator1<TiebreakerModel>())
                it.setFilter(sortedTiebreakers.toCollection(ArrayList()))
            }
        }
    }

    private fun updateZones() {
        if (hasRoomObject()) {
            zoneAdapter?.let {
                val sortedZones = roomObject!!.zones.values.sortedWith(ChallengeStagePreferencesActivityUpdateZonesComparator1<ZoneListModel>())
                it.setFilter(sortedZones.toCollection(ArrayList()))
            }
            updateZonesRecyclerVisibility()
        }
    }

    private fun updateGridTagsRecyclerVisibility() {
        // Without a room object the list branch is taken, so the empty text appears only for a
        // loaded room that has no grid tags.
        if (hasRoomObject() && roomObject!!.gridTags.isEmpty()) {
            binding.rvGridTags.visibility = View.GONE
            binding.tvEmptyGridTags.visibility = View.VISIBLE
        } else {
            binding.rvGridTags.visibility = View.VISIBLE
            binding.tvEmptyGridTags.visibility = View.GONE
        }
    }

    private fun updateZonesRecyclerVisibility() {
        // Follows the same rule as for grid tags, applied to zones.
        if (hasRoomObject() && roomObject!!.zones.isEmpty()) {
            binding.rvZones.visibility = View.GONE
            binding.tvEmptyZones.visibility = View.VISIBLE
        } else {
            binding.rvZones.visibility = View.VISIBLE
            binding.tvEmptyZones.visibility = View.GONE
        }
    }

    private fun editName() {
        // The room object can go away while the prompt is open, so the confirm callback checks it
        // again before sending.
        if (hasRoomObject() && hasPermission("set-stage-name"))
            PromptDialog.show(
                this,
                getString(R.string.dialog_title_edit_name),
                getString(R.string.et_name),
                roomObject!!.name,
                getString(R.string.alert_enter_stage_name),
                ConfigSingleton.getInstance(this).config.short_name_max_length,
                null,
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            ) { inputText ->
                if (hasRoomObject())
                    // Only sends the action. The visible name changes when stage-name-changed
                    // comes back.
                    emitAction(this, "set-stage-name", hashMapOf(
                        Pair("stageId", stageId),
                        Pair("name", inputText)
                    ))
            }
    }

    private fun setCallbackSeriesScore(value: String) {
        // Sends the chosen value together with the flag taken from the dialog button that was
        // pressed.
        fun updateCallbackSeries(recalculateSeries: Boolean) {
            if (hasRoomObject())
                emitAction(this, "set-stage-callbackSeriesScore", hashMapOf(
                    Pair("stageId", stageId),
                    Pair("callbackSeriesScore", value),
                    Pair("recalculateSeries", recalculateSeries)
                ))
        }

        // Tapping a radio button checks it at once, so the call below puts the stored choice back
        // until the server confirms. Picking the value already stored only refreshes. The dialog
        // text differs for brackets and tables.
        if (hasRoomObject() && hasPermission("set-stage-callbackSeriesScore") && value != roomObject!!.callbackSeriesScore) {
            updateCallbackSeriesScore()
            // Offers three outcomes: apply and recalculate, cancel, or apply without
            // recalculating. Cancel and dismiss both restore the stored choice.
            AlertBaseDialog.show(
                this,
                null,
                getString(
                    if (roomObject!!.type == ChallengeStageType.BRACKET) R.string.dialog_text_recalculate_bracket_scores
                    else R.string.dialog_text_recalculate_table_scores
                ),
                R.string.dialog_button_apply_and_recalculate,
                { updateCallbackSeries(true) },
                R.string.cancel,
                { updateCallbackSeriesScore() },
                R.string.dialog_button_apply_without_recalculating,
                { updateCallbackSeries(false) },
                DialogInterface.OnDismissListener { updateCallbackSeriesScore() }
            )
        } else updateCallbackSeriesScore()
    }

    private fun toggleAwayScoreRule() {
        if (hasRoomObject() && hasPermission("set-stage-awayScoreRule")) {
            // Restores the checkbox that the tap just toggled. Its new state comes from the server
            // event.
            updateAwayScoreRule()
            AlertBaseDialog.show(
                this,
                null,
                getString(
                    if (roomObject!!.type == ChallengeStageType.BRACKET) R.string.dialog_text_reset_bracket
                    else R.string.dialog_text_update_scores
                ),
                R.string.yes,
                {
                    if (hasRoomObject())
                        // Sends the negation of the stored value, with null taken as false, so a
                        // null value is sent as true.
                        roomObject!!.awayScoreRule.let {
                            emitAction(this, "set-stage-awayScoreRule", hashMapOf(
                                Pair("stageId", stageId),
                                Pair("awayScoreRule", !(it ?: false))
                            ))
                        }
                },
                R.string.cancel,
                { updateAwayScoreRule() },
                0,
                null,
                DialogInterface.OnDismissListener { updateAwayScoreRule() }
            )
        } else updateAwayScoreRule()
    }

    //points rules

    fun editPoints(isSeries: Boolean, rules: ArrayList<StagePointsRuleModel>) {
        // Sends the full list under pointsPerSeries or pointsPerMatch, depending on isSeries.
        if (hasRoomObject() && hasPermission("set-stage-points"))
            emitAction(this, "set-stage-points", hashMapOf(
                Pair("stageId", stageId),
                Pair(if (isSeries) "pointsPerSeries" else "pointsPerMatch", rules)
            ))
    }

    /**
     * copy must not be empty, because the seed points come from its last entry and last() throws
     * on an empty list.
     */
    fun addStagePointsRule(copy: ArrayList<StagePointsRuleModel>, callback: StagePointsRuleModel.StagePointsRuleCallback, callbackParams: List<Float>, isSeries: Boolean) {
        if (hasRoomObject() && hasPermission("set-stage-points")) {
            val formatter = PointsRuleAdapter.RuleFormatter(
                roomObject!!.drawLabel,
                roomObject!!.callbackMatchWinner,
                roomObject!!.matchResultSettings,
                roomObject!!.allowOvertime,
                roomObject!!.allowDecider,
                isSeries
            )
            // A rule equal to an existing one in callback and params is refused with an alert.
            if (copy.any { it.areRulesEquals(callback, callbackParams) })
                AlertBaseDialog.show(this, getString(R.string.tv_points_rule_already_exists))
            else {
                // The new rule goes first. Its regulation points start as the last entry's
                // regulation points, kept only for results the new rule allows. copy.last() is
                // read before the insert, so it is the old last entry. Overtime and decider start
                // as null.
                copy.add(0, StagePointsRuleModel(callback, callbackParams, StagePointsRuleModel.PointsModel(
                    copy.last().points.regulation?.filter {
                        formatter.ruleAllowsResult(callback, callbackParams, it.key, false)
                    }?.toMutableMap(),
                    null,
                    null
                )))
                editPoints(isSeries, copy)
            }
        }
    }

    private fun editStagePointsRuleValue(copy: ArrayList<StagePointsRuleModel>, index: Int, key: String, result: String, isSeries: Boolean) {
        // An out-of-range index does nothing, and the confirm dialog asks before any scores
        // change.
        if (hasRoomObject() && hasPermission("set-stage-points") && index in copy.indices)
            AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_update_scores), R.string.yes,
                // Prompts for the new points of result in the key table (regulation, overtime or decider).
                EditStagePointsRuleValueAction(copy, index, result, this, key, isSeries))
    }

    private fun toggleStagePointsRuleOvertime(stagePoints: ArrayList<StagePointsRuleModel>, index: Int, isStageSeries: Boolean) {
        if(hasRoomObject() && hasPermission("set-stage-points")){
            // An invalid index, or a stage without overtime, returns quietly without a dialog.
            if(index < 0 || index >= stagePoints.size)return
            if(!roomObject!!.allowOvertime)return

            // After confirmation a formatter checks that overtime is allowed. If it is not,
            // nothing changes and nothing is sent.
            AlertBaseDialog.showWithNegative(this, title = null, message = getString(R.string.dialog_text_update_scores), positiveTextId = R.string.yes, positiveButton = {
                val formatter = PointsRuleAdapter.RuleFormatter(
                    roomObject!!.drawLabel,
                    roomObject!!.callbackMatchWinner,
                    roomObject!!.matchResultSettings,
                    roomObject!!.allowOvertime,
                    roomObject!!.allowDecider,
                    isStageSeries
                )
                if(!formatter.ruleAllowsOvertime())return@showWithNegative
                var overtime = stagePoints[index].points.overtime
                if(overtime != null){
                    // Acts as a toggle: existing overtime is removed, and absent overtime is
                    // seeded from regulation points. The list is changed in place before it is
                    // sent.
                    stagePoints[index].points.overtime = null
                }else{
                    // Start from the regulation points of the results that may occur in overtime
                    stagePoints[index].points.overtime = stagePoints[index].points.regulation?.entries?.filter { pointsRule ->
                        formatter.ruleAllowsResult(stagePoints[index].callback, stagePoints[index].callbackParams, pointsRule.key, false)
                    }?.associate { it.key to it.value }?.toMutableMap()
                }
                editPoints(isStageSeries, stagePoints)
            })
        }
    }

    private fun toggleStagePointsRuleDecider(stagePoints: ArrayList<StagePointsRuleModel>, index: Int, isStageSeries: Boolean) {
        if(hasRoomObject() && hasPermission("set-stage-points")){
            if(index < 0 || index >= stagePoints.size)return
            if(!roomObject!!.allowDecider)return

            // Unlike the overtime check, the decider check depends on the rule's callback and
            // params, and the seeding filter passes true.
            AlertBaseDialog.showWithNegative(this, title = null, message = getString(R.string.dialog_text_update_scores), positiveTextId = R.string.yes, positiveButton = {
                val formatter = PointsRuleAdapter.RuleFormatter(
                    roomObject!!.drawLabel,
                    roomObject!!.callbackMatchWinner,
                    roomObject!!.matchResultSettings,
                    roomObject!!.allowOvertime,
                    roomObject!!.allowDecider,
                    isStageSeries
                )
                if(!formatter.ruleAllowsDecider(stagePoints[index].callback, stagePoints[index].callbackParams))return@showWithNegative
                var decider = stagePoints[index].points.decider
                if(decider != null){
                    stagePoints[index].points.decider = null
                }else{
                    // Start from the regulation points of the results that may occur in a decider
                    stagePoints[index].points.decider = stagePoints[index].points.regulation?.entries?.filter { pointsRule ->
                        formatter.ruleAllowsResult(stagePoints[index].callback, stagePoints[index].callbackParams, pointsRule.key, true)
                    }?.associate { it.key to it.value }?.toMutableMap()
                }
                editPoints(isStageSeries, stagePoints)
            })
        }
    }

    private fun deleteStagePointsRule(stagePoints: ArrayList<StagePointsRuleModel>, index: Int, isStageSeries: Boolean) {
        if(hasRoomObject() && hasPermission("set-stage-points")){
            if(index < 0 || index >= stagePoints.size)return

            // Removes the rule in place on confirm, then sends the shortened list.
            AlertBaseDialog.showWithNegative(this, title = null, message = getString(R.string.dialog_text_update_scores), positiveTextId = R.string.yes, positiveButton = {
                stagePoints.removeAt(index)
                editPoints(isStageSeries, stagePoints)
            })
        }
    }

    private fun toggleHidePositions() {
        // Disables the draw box right away. updateHidePositions decides its state again when the
        // change event arrives. Sends the negation of the stored value, with null counting as
        // false.
        if(hasPermission("set-stage-hidePositions")){
            binding.cbAllowGridDraw.isEnabled = false
            emitAction(this, "set-stage-hidePositions", hashMapOf("stageId" to stageId, "hidePositions" to !(roomObject!!.hidePositions ?: false)))
        }

    }

    private fun toggleAllowDraw() {
        if(hasPermission("set-stage-allowDraw")){
            // Uses the same negation rule as hidePositions.
            emitAction(this, "set-stage-allowDraw", hashMapOf("stageId" to stageId, "allowDraw" to !(roomObject!!.allowDraw ?: false)))
        }
    }

    private fun addGridTag() {
        if(hasRoomObject() && hasPermission("add-gridTag")){
            // The color is picked from the default palette only after the name is confirmed.
            // nextInt's upper bound is exclusive, so every index from 0 to size-1 can come up.
            PromptDialog.show( this@ChallengeStagePreferencesActivity, title = getString(R.string.dialog_title_add_grid_tag), inputHint = getString(R.string.et_name), inputText = null, inputError = getString(R.string.alert_enter_grid_tag_name), inputMaxLength = ConfigSingleton.getInstance(this).config.name_max_length, null, inputTextType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, positiveButton = {name ->
                val color = defaultGridTagColors[Random.nextInt(0, defaultGridTagColors.size)]
                if(hasRoomObject()){
                    emitAction(this@ChallengeStagePreferencesActivity,"add-gridTag", hashMapOf("stageId" to stageId, "color" to color, "name" to name))
                }
            })
        }
    }

    private fun editGridTagName(gridTagId: String){
        if(hasRoomObject() && hasPermission("set-gridTag-name")){
            // An unknown id does nothing. The prompt starts with the current name.
            roomObject!!.gridTags[gridTagId]?.also { rg ->
                PromptDialog.show(this@ChallengeStagePreferencesActivity, title = getString(R.string.dialog_title_edit_name), inputHint = getString(R.string.et_name), inputText = rg.name, inputError = getString(R.string.alert_enter_grid_tag_name), inputMaxLength = ConfigSingleton.getInstance(this).config.name_max_length, null, inputTextType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, positiveButton = { name ->
                    if(hasRoomObject()){
                        emitAction(this@ChallengeStagePreferencesActivity, "set-gridTag-name", hashMapOf("gridTagId" to gridTagId, "name" to name))
                    }
                })
            }
        }
    }

    private fun editGridTagColor(gridTagId: String) {
        if(hasRoomObject() && hasPermission("set-gridTag-color")){
            roomObject!!.gridTags[gridTagId]?.also { rg ->
                currentColorPickerId = gridTagId
                // Only preset palette colors can be chosen, and the dialog opens on the tag's
                // current color. The answer arrives in onColorSelected, using the
                // currentColorPickerId set just above.
                ColorPickerDialog.newBuilder().setDialogTitle(R.string.dialog_title_edit_color).setPresets(defaultGridTagColors.map { Color.parseColor(it) }.toIntArray()).setAllowCustom(false).setColor(Color.parseColor(rg.color)).show(this)
            }
        }
    }

    private fun deleteGridTag(gridTagId: String){
        if(hasRoomObject() && hasPermission("delete-gridTag")) {
            val roomObject = roomObject!!
            val gridTag = roomObject.gridTags[gridTagId]
            if(gridTag != null) {
                // The grid tag is deleted as a one-element list, the same shape the deletion event
                // carries back.
                val action = fun() {
                    if (hasRoomObject()) {
                        emitAction(
                            this@ChallengeStagePreferencesActivity,
                            "delete-gridTag",
                            hashMapOf("gridTags" to arrayListOf(gridTagId))
                        )
                    }
                }
                // Title and text reuse one entity format, filled with the lowercased entity word.
                AlertBaseDialog.showWithNegative(this, getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.grid_tag).lowercase(Locale.getDefault())
                ),
                    getString(R.string.dialog_text_delete_entity,
                        getString(R.string.grid_tag).lowercase(Locale.getDefault())),
                    R.string.delete,
                    action)
            }
        }
    }

    private fun addZone(){
        if(hasRoomObject() && hasPermission("add-zone")){
            // A new zone gets a random default color, as grid tags do.
            val onConfirm = fun(name: String){
                val color = defaultZoneColors[kotlin.random.Random.nextInt(0, defaultZoneColors.size)]
                if (hasRoomObject()) {
                    emitAction(
                        this,
                        "add-zone",
                        hashMapOf("stageId" to stageId, "name" to name, "color" to color)
                    )
                }
            }

            PromptDialog.show(this,
                getString(R.string.dialog_title_add_zone),
                getString(R.string.et_name),
                null,
                getString(R.string.alert_enter_zone_name),
                ConfigSingleton.getInstance(this).config.name_max_length,
                null,
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                onConfirm)
        }
    }

    private fun editZoneName(zoneId: String){
        if(hasRoomObject() && hasPermission("set-zone-name")){
            val roomObject = roomObject!!
            // A zone id that is not found opens no dialog.
            val zone = roomObject.zones[zoneId]
            if(zone != null) {
                val onConfirm = fun(name: String) {
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "set-zone-name",
                            hashMapOf("zoneId" to zoneId, "name" to name)
                        )
                    }
                }

                PromptDialog.show(this,
                    getString(R.string.dialog_title_edit_name),
                    getString(R.string.et_name),
                    zone.name,
                    getString(R.string.alert_enter_zone_name),
                    ConfigSingleton.getInstance(this).config.name_max_length,
                    null,
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    onConfirm)
            }
        }
    }

    private fun editZoneColor(zoneId: String){
        if (hasRoomObject() && hasPermission("set-zone-color")) {
            val roomObject = roomObject!!
            val zone = roomObject.zones[zoneId]
            if (zone != null) {
                // Remembered so that onColorSelected can tell the chosen color belongs to this
                // zone.
                currentColorPickerId = zoneId
                val colorArray = defaultZoneColors.map { Color.parseColor(it) }
                // The picker is limited to the zone palette and opens on the zone's current color.
                ColorPickerDialog.newBuilder()
                    .setDialogTitle(R.string.dialog_title_edit_color)
                    .setPresets(colorArray.toIntArray())
                    .setAllowCustom(false)
                    .setColor(Color.parseColor(zone.color))
                    .show(this)
            }
        }
    }

    private fun deleteZone(zoneId: String){
        if(hasRoomObject() && hasPermission("delete-zone")){
            val roomObject = roomObject!!
            val zone = roomObject.zones[zoneId]
            if(zone != null) {
                val action = fun() {
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "delete-zone",
                            hashMapOf("zones" to arrayListOf(zoneId))
                        )
                    }
                }
                AlertBaseDialog.showWithNegative(this, getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.zone).lowercase(Locale.getDefault())
                ),
                    getString(R.string.dialog_text_delete_entity,
                        getString(R.string.zone).lowercase(Locale.getDefault())),
                    R.string.delete,
                    action)
            }
        }
    }

    private fun deleteStage(){
        if(hasRoomObject()){
            if(hasPermission("delete-stage")){
                // onDeleteAck moves to the stage list once the server acknowledges.
                val action = fun() {
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "delete-stage",
                            hashMapOf("stages" to arrayListOf(stageId)),
                            onDeleteAck
                        )
                    }
                }
                AlertBaseDialog.showWithNegative(this, getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.stage).lowercase(Locale.getDefault())
                ),
                    getString(R.string.dialog_text_delete_entity,
                        getString(R.string.stage).lowercase(Locale.getDefault())),
                    R.string.delete,
                    action)
            }
        }
    }

    override fun onEditInteraction(index: Int) {
        if(hasRoomObject()){
            if(hasPermission("set-stage-score")) {
                // Only existing rows can be edited, so index 0 needs at least one score.
                if (index >= 0 && roomObject!!.score.size > index) {
                    val onConfirm = fun(score: String) {
                        if (hasRoomObject()) {
                            // Rebuilt from the current scores on confirm, with the size checked
                            // again, because a score-changed event can shorten the array while the
                            // prompt is open.
                            val list = roomObject!!.score.toMutableList()
                            if(list.size > index) {
                                // Leaves the conversion of the typed text to Float to
                                // Utils.getStringAsFloat.
                                list[index] = Utils.getStringAsFloat(score)
                                emitAction(
                                    this,
                                    "set-stage-score",
                                    hashMapOf("stageId" to stageId, "score" to list)
                                )
                            }
                        }
                    }

                    // Uses a numeric keyboard that allows a sign and decimals, with no error text
                    // and no length limit.
                    PromptDialog.show(this,
                        getString(R.string.dialog_title_edit_score),
                        getString(R.string.et_set_score),
                        Utils.getNumberAsString(roomObject!!.score[index]),
                        null,
                        null,
                        null,
                        InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER,
                        onConfirm)
                }
            }
        }
    }

    /**
     * Adapter callbacks are forwarded to the matching private handlers, which do the permission
     * and index checks.
     */
    override fun onChangeRuleValueInteraction(copy: ArrayList<StagePointsRuleModel>, index: Int, key: String, result: String, isSeries: Boolean) { editStagePointsRuleValue(copy, index, key, result, isSeries) }
    override fun onToggleRuleOvertime(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean) { toggleStagePointsRuleOvertime(copy, index, isSeries) }
    override fun onToggleRuleDecider(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean) { toggleStagePointsRuleDecider(copy, index, isSeries) }
    override fun onDeleteRuleInteraction(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean) { deleteStagePointsRule(copy, index, isSeries) }

    override fun onEditGridTagNameInteraction(gridTagId: String) { editGridTagName(gridTagId) }
    override fun onEditGridTagColorInteraction(gridTagId: String) { editGridTagColor(gridTagId) }
    /**
     * Sends the state the adapter reports instead of negating the stored value.
     */
    override fun onToggleGridTagExclusiveInteraction(gridTagId: String, isExclusive: Boolean) {
        if(hasRoomObject() && hasPermission("set-gridTag-exclusive"))
            emitAction(this, "set-gridTag-exclusive", hashMapOf("gridTagId" to gridTagId, "exclusive" to isExclusive))
    }
    override fun onDeleteGridTagInteraction(gridTagId: String) { deleteGridTag(gridTagId) }
    override fun onToggleTableColumnActiveInteraction(tableColumnId: String, isActive: Boolean, position: Int) {
        if(hasRoomObject() && hasPermission("set-stage-tableColumn-active"))
            emitAction(this, "set-stage-tableColumn-active", hashMapOf("stageId" to stageId, "tableColumnId" to tableColumnId, "active" to isActive))
    }
    override fun onToggleTiebreakerActiveInteraction(tiebreakerId: String, isActive: Boolean, position: Int) {
        if(hasRoomObject() && hasPermission("set-stage-tiebreaker-active"))
            emitAction(this, "set-stage-tiebreaker-active", hashMapOf("stageId" to stageId, "tiebreakerId" to tiebreakerId, "active" to isActive))
    }
    override fun onToggleTiebreakerAscInteraction(tiebreakerId: String, isAsc: Boolean, position: Int) {
        if(hasRoomObject() && hasPermission("set-stage-tiebreaker-asc"))
            emitAction(this, "set-stage-tiebreaker-asc", hashMapOf("stageId" to stageId, "tiebreakerId" to tiebreakerId, "asc" to isAsc))
    }

    override fun onEditZoneNameInteraction(zoneId: String) { editZoneName(zoneId) }
    override fun onEditZoneColorInteraction(zoneId: String) { editZoneColor(zoneId) }
    override fun onDeleteZoneInteraction(zoneId: String) { deleteZone(zoneId) }

    /**
     * Handles colors for both grid tags and zones through the one remembered id. The id is cleared
     * first, so a second callback does nothing.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        if(hasRoomObject() && currentColorPickerId != null) {
            val objectId: String = currentColorPickerId!!
            currentColorPickerId = null
            // Drops the alpha byte and prints six hex digits. For example, 0xFF3366CC becomes
            // #3366CC, and 0x0000FF is padded to #0000FF.
            val hex = String.format("#%06X", color and 0xffffff)
            // Grid tags are checked before zones, and an id found in neither is ignored.
            if(roomObject!!.gridTags[objectId] != null) {
                if(hasPermission("set-gridTag-color"))
                    emitAction(this, "set-gridTag-color", hashMapOf("gridTagId" to objectId, "color" to hex))
            } else if(roomObject!!.zones[objectId] != null) {
                if(hasPermission("set-zone-color"))
                    emitAction(this, "set-zone-color", hashMapOf("zoneId" to objectId, "color" to hex))
            }
        }
    }
    /**
     * Dismissing the dialog without picking a color forgets the pending id.
     */
    override fun onDialogDismissed(dialogId: Int) { currentColorPickerId = null }

    override fun onClick(v: View?) {
        // Returns before dispatch when there is no room object, so the branches below can rely on
        // one.
        if(!hasRoomObject()) return
        // Views are matched against the binding's views with equals, which for views compares
        // identity.
        when(v) {
            binding.tilName, binding.etName -> editName()

            binding.rbCustomSeriesScore -> setCallbackSeriesScore(MatchTypeModel.CallbackSeriesScore.CUSTOM_SERIES_SCORE.toString())
            binding.rbAggregateSeriesScore -> setCallbackSeriesScore(MatchTypeModel.CallbackSeriesScore.AGGREGATE_SERIES_SCORE.toString())
            binding.cbAwayScoreRule -> toggleAwayScoreRule()
            // Appends a 0 score, so [3, 1] is sent as [3, 1, 0]. roomObject changes only when the
            // score event comes back.
            binding.btnAddScore -> if(hasRoomObject() && hasPermission("set-stage-score")) { val list = roomObject!!.score.toCollection(ArrayList<Float>()); list.add(0f); emitAction(this, "set-stage-score", hashMapOf("stageId" to stageId, "score" to list)) }
            // Drops the last score. An empty array sends nothing.
            binding.btnRemoveScore -> if(hasPermission("set-stage-score") && roomObject!!.score.isNotEmpty()) { val list = roomObject!!.score.toCollection(ArrayList<Float>()); list.removeAt(list.size-1); emitAction(this, "set-stage-score", hashMapOf("stageId" to stageId, "score" to list)) }
            // Asks first, then opens the add-rule dialog with a callback tied to the per-series
            // list.
            binding.btnAddPointsPerSeriesRule -> if(hasRoomObject() && hasPermission("set-stage-points")) AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_update_scores), R.string.yes, { AddPointsRuleDialog.show(this, ChallengeStagePreferencesActivityOnClickPointsPerSeriesCallback(this)) })
            // Same confirm step, but the callback targets the per-match list.
            binding.btnAddPointsPerMatchRule -> if(hasRoomObject() && hasPermission("set-stage-points")) AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_update_scores), R.string.yes, { AddPointsRuleDialog.show(this, ChallengeStagePreferencesActivityOnClickPointsPerMatchCallback(this)) })
            binding.cbShowGridPositions -> toggleHidePositions()
            binding.cbAllowGridDraw -> toggleAllowDraw()
            binding.btnAddGridTag -> addGridTag()
            binding.btnAddZone -> addZone()

            binding.btnDelete -> deleteStage()
        }
    }
}
