package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.models.rooms.StagePreferencesRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.asList
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChallengeStagePreferencesActivity : ChallengeActivity<StagePreferencesRoomModel>(), View.OnClickListener, GridScoreAdapter.GridScoreListener, GridTagAdapter.GridTagListener, TableColumnAdapter.TableColumnListener, TiebreakerAdapter.TiebreakerListener, ZoneAdapter.ZoneListener, ColorPickerDialogListener, PointsRuleAdapter.PointsRuleListener {

    /**
     * Lazy so that stageId, a lateinit set in validate(), is read only when config is first used;
     * an earlier read would throw UninitializedPropertyAccessException.
     */
    private val configModel by lazy {
        val ackRoom = onEnterRoomAck<StagePreferencesRoomModel>()
        val socketRoomModel = ChallengeActivityConfigModel.SocketRoomModel(ackRoom, onExitRoomAck, "room-challenge-stage-preferences", stageId)
        // Maps each socket event name to its handler. A name missing here is never handled, even
        // though a listener property exists for it.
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
    private val onNameChanged = Emitter.Listener {
        // Socket callbacks arrive off the main thread. Posting to the UI thread keeps every
        // roomObject read and write on one thread, so the !! after hasRoomObject() holds within
        // the block.
        runOnUiThread {
            if (hasRoomObject()) {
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
                // The boolean is stored as returned, with no null or missing check like the string
                // events have.
                roomObject!!.awayScoreRule = SocketUtils.getResponseBoolean("awayScoreRule", it)
                updateAwayScoreRule()
            }
        }
    }
    private val onPointsPerSeriesChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                val pointsPerSeries = (SocketUtils.getResponseParam("pointsPerSeries", it) as? JSONArray)?.let {
                    try {
                        // The inner try catches Moshi's JsonDataException and the outer try
                        // catches org.json's JSONException. Both make the result null.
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
                // Unlike score, a missing, non-array or unparsable payload clears pointsPerSeries
                // to null rather than keeping the old rules.
                roomObject!!.pointsPerSeries = pointsPerSeries
                updatePointsPerSeries()
            }
        }
    }
    private val onPointsPerMatchChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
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
                // A missing, non-array or unparsable payload clears pointsPerMatch to null, the
                // same as pointsPerSeries.
                roomObject!!.pointsPerMatch = pointsPerMatch
                updatePointsPerMatch()
            }
        }
    }
    private val onScoreChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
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
                // The stored score is replaced only when every entry parses, but the grid is
                // redrawn either way. For example, ["1","2.5"] becomes [1.0, 2.5], while ["1","x"]
                // leaves the old score in place.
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
                val gridTags = (SocketUtils.getResponseParam("gridTags", it) as? JSONObject)?.let {
                    try {
                        // The payload is an object keyed by tag id, so it is decoded as a
                        // String-to-GridTagListModel map.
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
                // Nothing changes and nothing is redrawn when decoding fails. An empty map still
                // triggers a redraw.
                gridTags?.let {
                    roomObject!!.addGridTags(it)
                    updateGridTags()
                }
            }
        }
    }
    private val onGridTagChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                val gridTags = SocketUtils.getResponseMap<Any>("gridTags", it)
                if (gridTags != null) {
                    gridTags.forEach {
                        // a value is passed on only if it is a map keyed by strings
                        @Suppress("UNCHECKED_CAST")
                        val gridTag = (it.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any>?
                        roomObject!!.updateGridTag(it.key, gridTag)
                    }
                    updateGridTags()
                }
            }
        }
    }
    private val onGridTagDeleted = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                val gridTagIds = (SocketUtils.getResponseParam("gridTags", it) as? JSONArray)?.let {
                    try {
                        // Ids are taken with toString(), so a numeric id 5 is matched as "5".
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
                    updateGridTags()
                }
            }
        }
    }
    private val onTableColumnChanged = Emitter.Listener {
        runOnUiThread {
            if (hasRoomObject()) {
                val tableColumns = SocketUtils.getResponseMap<Any>("tableColumns", it)
                // The same string-keyed-map filter as for grid tags applies here. Unlike grid tags
                // and zones, the table is redrawn even when the map is null.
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
                val tiebreakers = SocketUtils.getResponseMap<Any>("tiebreakers", it)
                // Entries that are not string-keyed maps reach updateTiebreaker as null. The list
                // is redrawn even when the map is null.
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
                // The payload is an object keyed by zone id, decoded the same way as added grid
                // tags.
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
                val zones = SocketUtils.getResponseMap<Any>("zones", it)
                if (zones != null) {
                    // An entry whose value is not a string-keyed map is passed to updateZone as
                    // null.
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
                val zoneIds = (SocketUtils.getResponseParam("zones", it) as? JSONArray)?.let {
                    try {
                        // Zone ids are compared as strings, so numeric ids are converted first.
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
                    updateZones()
                }
            }
        }
    }
    /**
     * The payload is never read. Controls are redrawn from the stored roomObject, while the name,
     * grid tags and zones are left as they are.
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
    private val onDeleteAck = Ack {
        runOnUiThread {
            // Runs on the UI thread because acks arrive on the socket thread.
            goToActivity(ChallengeStagesActivity::class.java)
        }
    }

    override val config: ChallengeActivityConfigModel
        get() = configModel

    private lateinit var binding: ActivityChallengeStagePreferencesBinding
    private lateinit var stageId: String
    private lateinit var gridScoreAdapter: GridScoreAdapter
    private lateinit var gridTagAdapter: GridTagAdapter
    lateinit var pointsPerMatchAdapter: PointsRuleAdapter
    lateinit var pointsPerSeriesAdapter: PointsRuleAdapter
    private lateinit var tableColumnAdapter: TableColumnAdapter
    private lateinit var tiebreakerAdapter: TiebreakerAdapter
    private lateinit var zoneAdapter: ZoneAdapter
    /**
     * Null until the room arrives and checked with hasRoomObject() before each use.
     */
    override var roomObject: StagePreferencesRoomModel? = null
    private var currentColorPickerId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeStagePreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.title = null
        // The progress bar holder is attached before validate(), so it exists even when the
        // activity finishes early.
        progressBar = ProgressBarHolder(binding.rlContainer)
        validate(savedInstanceState)
    }

    private fun validate(savedInstanceState: Bundle?) {
        // A saved instance state takes precedence over the launching intent.
        val id = savedInstanceState?.getString("stage_id", null)
            ?: intent.getStringExtra("stage_id")
        // A null or empty id finishes the activity and leaves stageId unset, so nothing may read
        // stageId after this branch.
        if (TextUtils.isEmpty(id)) {
            finish()
            return
        }
        stageId = id!!
    }

    /**
     * Nothing is drawn until the room has been received. Listeners and adapters are set up only
     * after the initial values are shown.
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

}
