/*
 * Shows a challenge room's champions in a list and keeps that list in step with socket events, and
 * lets the user add, generate, re-target, re-place and delete champions. The config maps each room
 * event name to an Emitter listener. Each listener moves to the UI thread, parses its payload into
 * models or raw maps and applies it to roomObject; for champions, competitors and players it also
 * refreshes the ChampionAdapter. parseUI builds the adapter on its first call and on later calls
 * pushes fresh data into it. User actions never change roomObject directly: they emit actions, and
 * the list changes only when parseUI runs or a matching socket event is handled.
 */
package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.databinding.ActivityChallengeChampionsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.GenerateChampionsDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeActivityConfigModel.SocketRoomModel
import com.garmelin.app.models.ChampionBaseModel
import com.garmelin.app.models.ChampionBaseModel.CompetitorModel
import com.garmelin.app.models.ChampionBaseModel.PlayerModel
import com.garmelin.app.models.rooms.ChampionsRoomModel
import com.garmelin.app.models.rooms.ChampionsRoomModel.GroupModel
import com.garmelin.app.models.rooms.ChampionsRoomModel.SeriesModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.emitter.Emitter
import kotlin.comparisons.compareBy
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class ChallengeChampionsActivity : ChallengeActivity<ChampionsRoomModel>(), View.OnClickListener, ChampionAdapter.ChampionListener {
    private lateinit var binding: ActivityChallengeChampionsBinding
    
    /**
     * Ties this screen to the "room-challenge-champions" socket room, with enter and exit acks,
     * plus fourteen event-to-listener pairs. The lazy delegate defers reading the listener
     * properties, which are declared further down, until config is first accessed rather than at
     * this property's initialization point.
     */
    override val config: ChallengeActivityConfigModel by lazy { ChallengeActivityConfigModel(SocketRoomModel(onEnterRoomAck<ChampionsRoomModel>(), onExitRoomAck, "room-challenge-champions"), mapOf(
        "champion-added"                to onChampionAdded,
        "champion-changed"              to onChampionChanged,
        "champion-deleted"              to onChampionDeleted,
        "competitor-added"              to onCompetitorAdded,
        "competitor-changed"            to onCompetitorChanged,
        "competitor-deleted"            to onCompetitorDeleted,
        "player-added"                  to onPlayerAdded,
        "player-changed"                to onPlayerChanged,
        "player-deleted"                to onPlayerDeleted,
        "group-added"                   to onGroupAdded,
        "group-changed"                 to onGroupChanged,
        "group-deleted"                 to onGroupDeleted,
        "series-changed"                to onSeriesChanged,
        "champion-stagesCount-changed"   to onStagesCountChanged
    ), R.id.menu_dashboard, false)}
    
    /**
     * Holds the room state that every listener mutates and every action handler reads; it stays
     * null until the room is entered, which is why each handler checks hasRoomObject() before
     * using roomObject!!.
     */
    override var roomObject: ChampionsRoomModel? = null
    
    /**
     * Null until the first parseUI call creates it. updateChampions, updateCompetitors and
     * updatePlayers use a safe call, so events handled before that call still change roomObject
     * but do not touch the list.
     */
    private var adapter: ChampionAdapter? = null
    
    /**
     * Socket callbacks are posted to the UI thread, so roomObject changes and adapter updates all
     * happen on one thread.
     */
    private val onChampionAdded = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        // The payload is a JSON object keyed by champion ID. It is turned back into a string and
        // parsed by Moshi as Map<String, ChampionBaseModel>, with CustomListAdapter registered for
        // list fields.
        val rawChampions = SocketUtils.getResponseParam("champions", it)
        var championsModels: Map<String, ChampionBaseModel>? = null
        if (rawChampions is JSONObject) {
            try {
                val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                val type = Types.newParameterizedType(Map::class.java, String::class.java, ChampionBaseModel::class.java)
                val adapter = moshi.adapter<Map<String, ChampionBaseModel>>(type)
                championsModels = adapter.fromJson(rawChampions.toString())
            } catch (ex: JSONException) {
                CrashlyticsUtils.logException(ex)
            } catch (ex: JsonDataException) {
                CrashlyticsUtils.logException(ex)
            }
        }
        if (championsModels == null) return@runOnUiThread
        
        roomObject!!.addChampions(championsModels)
        updateChampions()
    } }
    
    private val onChampionChanged = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        // Change events carry partial updates as raw maps keyed by ID rather than full models, so
        // each entry is handed to roomObject to merge into the existing champion.
        val championsEntries = SocketUtils.getResponseMap("champions", it)
        if (championsEntries == null) return@runOnUiThread
        
        for ((key, value) in championsEntries) {
            // Only a map whose keys are all strings is passed on, otherwise null
            val rawChampion = value as? Map<String, *>
            // Because of erasure, the as? cast above only proves the value is a Map. This key
            // check is what backs the unchecked cast to Map<String, Any?>. For example, a map with
            // an Int key yields null here.
            val championMap = if (rawChampion != null && rawChampion.toList().all { set -> set.first is String }) {
                rawChampion as Map<String, Any?>
            } else null
            roomObject!!.updateChampion(key, championMap)
        }
        updateChampions()
    } }
    
    private val onChampionDeleted = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val rawDeleteIDs = SocketUtils.getResponseParam("champions", it)
        var deleteIDs: List<String>? = null
        if (rawDeleteIDs is JSONArray) {
            try {
                // Each array element is converted with toString, so numeric IDs in the array are
                // treated as string IDs.
                deleteIDs = rawDeleteIDs.asList().map { item -> item.toString() }
            } catch (ex: JSONException) {
                CrashlyticsUtils.logException(ex)
            }
        }
        // Unlike the competitor and player delete handlers, this one does not return early.
        // updateChampions runs even when no IDs were read, re-sorting the list and rechecking the
        // empty state.
        if (deleteIDs != null)
            for (championID in deleteIDs)
                roomObject!!.removeChampion(championID)
        updateChampions()
    } }
    
    private val onCompetitorAdded = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val rawCompetitors = SocketUtils.getResponseParam("competitors", it)
        var competitorsModels: Map<String, CompetitorModel>? = null
        if (rawCompetitors is JSONObject) {
            try {
                val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                val type = Types.newParameterizedType(Map::class.java, String::class.java, CompetitorModel::class.java)
                val adapter = moshi.adapter<Map<String, CompetitorModel>>(type)
                competitorsModels = adapter.fromJson(rawCompetitors.toString())
            } catch (ex: JSONException) {
                CrashlyticsUtils.logException(ex)
            } catch (ex: JsonDataException) {
                CrashlyticsUtils.logException(ex)
            }
        }
        // Same parse-then-merge path as onChampionAdded, but for competitors. A null result from a
        // parse failure or a non-object payload leaves the room untouched.
        if (competitorsModels == null) return@runOnUiThread
        
        roomObject!!.addCompetitors(competitorsModels)
        // Add and delete events pass false for notifyChange, and the change event below passes
        // true; the adapter decides what that flag does.
        updateCompetitors(false)
    } }
    
    private val onCompetitorChanged = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val competitorEntries = SocketUtils.getResponseMap("competitors", it)
        if (competitorEntries == null) return@runOnUiThread
        
        for ((key, value) in competitorEntries) {
            // The cast only checks that the value is a Map; the key test on the next line decides
            // whether a map or null reaches updateCompetitor.
            val rawCompetitor = value as? Map<String, *>
            val competitorMap = if (rawCompetitor != null && rawCompetitor.toList().all { set -> set.first is String }) {
                rawCompetitor as Map<String, Any?>
            } else null
            roomObject!!.updateCompetitor(key, competitorMap)
        }
        updateCompetitors(true)
    } }
    
    private val onCompetitorDeleted = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val rawDeleteIDs = SocketUtils.getResponseParam("competitors", it)
        var deleteIDs: List<String>? = null
        if (rawDeleteIDs is JSONArray) {
            try {
                deleteIDs = rawDeleteIDs.asList().map { item -> item.toString() }
            } catch (ex: JSONException) {
                CrashlyticsUtils.logException(ex)
            }
        }
        // A payload that is not a JSON array, or one that fails to read, ends the handler before
        // any removal or refresh.
        if (deleteIDs == null) return@runOnUiThread
        for (competitorID in deleteIDs)
            roomObject!!.removeCompetitor(competitorID)
        updateCompetitors(false)
    } }
    
    private val onPlayerAdded = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val rawPlayers = SocketUtils.getResponseParam("players", it)
        var playersModels: Map<String, PlayerModel>? = null
        if (rawPlayers is JSONObject) {
            try {
                val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                val type = Types.newParameterizedType(Map::class.java, String::class.java, PlayerModel::class.java)
                val adapter = moshi.adapter<Map<String, PlayerModel>>(type)
                playersModels = adapter.fromJson(rawPlayers.toString())
            } catch (ex: JSONException) {
                CrashlyticsUtils.logException(ex)
            } catch (ex: JsonDataException) {
                CrashlyticsUtils.logException(ex)
            }
        }
        if (playersModels == null) return@runOnUiThread
        
        // Players are kept in their own map beside competitors, and the adapter receives that map
        // too.
        roomObject!!.addPlayers(playersModels)
        updatePlayers(false)
    } }
    
    private val onPlayerChanged = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val playerEntries = SocketUtils.getResponseMap("players", it)
        if (playerEntries == null) return@runOnUiThread
        
        for ((key, value) in playerEntries) {
            val rawPlayer = value as? Map<String, *>
            val playerMap = if (rawPlayer != null && rawPlayer.toList().all { set -> set.first is String }) {
                rawPlayer as Map<String, Any?>
            } else null
            roomObject!!.updatePlayer(key, playerMap)
        }
        updatePlayers(true)
    } }
    
    private val onPlayerDeleted = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val rawDeleteIDs = SocketUtils.getResponseParam("players", it)
        var deleteIDs: List<String>? = null
        if (rawDeleteIDs is JSONArray) {
            try {
                deleteIDs = rawDeleteIDs.asList().map { item -> item.toString() }
            } catch (ex: JSONException) {
                CrashlyticsUtils.logException(ex)
            }
        }
        if (deleteIDs == null) return@runOnUiThread
        for (playerID in deleteIDs)
            roomObject!!.removePlayer(playerID)
        updatePlayers(false)
    } }
    
    private val onGroupAdded = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val rawGroups = SocketUtils.getResponseParam("groups", it)
        var groupsModels: Map<String, GroupModel>? = null
        if (rawGroups is JSONObject) {
            try {
                val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                val type = Types.newParameterizedType(Map::class.java, String::class.java, GroupModel::class.java)
                val adapter = moshi.adapter<Map<String, GroupModel>>(type)
                groupsModels = adapter.fromJson(rawGroups.toString())
            } catch (ex: JSONException) {
                CrashlyticsUtils.logException(ex)
            } catch (ex: JsonDataException) {
                CrashlyticsUtils.logException(ex)
            }
        }
        if (groupsModels == null) return@runOnUiThread
        
        // Group and series events only update roomObject and do not refresh the adapter. Groups
        // are read from roomObject when a champion entity is picked.
        roomObject!!.addGroups(groupsModels)
    } }
    
    private val onGroupChanged = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val groupEntries = SocketUtils.getResponseMap("groups", it)
        if (groupEntries == null) return@runOnUiThread
        
        for ((key, value) in groupEntries) {
            val rawGroup = value as? Map<String, *>
            val groupMap = if (rawGroup != null && rawGroup.toList().all { set -> set.first is String }) {
                rawGroup as Map<String, Any?>
            } else null
            roomObject!!.updateGroup(key, groupMap)
        }
    } }
    
    private val onGroupDeleted = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val rawDeleteIDs = SocketUtils.getResponseParam("groups", it)
        var deleteIDs: List<String>? = null
        if (rawDeleteIDs is JSONArray) {
            try {
                deleteIDs = rawDeleteIDs.asList().map { item -> item.toString() }
            } catch (ex: JSONException) {
                CrashlyticsUtils.logException(ex)
            }
        }
        if (deleteIDs == null) return@runOnUiThread
        for (groupID in deleteIDs)
            roomObject!!.removeGroup(groupID)
    } }
    
    private val onSeriesChanged = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        val seriesEntries = SocketUtils.getResponseMap("series", it)
        if (seriesEntries == null) return@runOnUiThread
        
        for ((key, value) in seriesEntries) {
            val rawSeries = value as? Map<String, *>
            val seriesMap = if (rawSeries != null && rawSeries.toList().all { set -> set.first is String }) {
                rawSeries as Map<String, Any?>
            } else null
            // A null seriesMap, from a non-map value or a map with a non-string key, is still
            // passed to updateSeries for that key.
            roomObject!!.updateSeries(key, seriesMap)
        }
    } }
    
    private val onStagesCountChanged = Emitter.Listener { runOnUiThread {
        if (!hasRoomObject()) return@runOnUiThread
        
        // stagesCount feeds generateChampions, where a value above 1 means the room has several
        // stages.
        val rawStagesCount = SocketUtils.getResponseInt("stagesCount", it)
        if (rawStagesCount == null) return@runOnUiThread
        
        roomObject!!.stagesCount = rawStagesCount.toInt()
    } }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeChampionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.champions)
        // The progress bar is attached to the root container. ProgressBarHolder is used by the
        // superclass, which is given it here.
        progressBar = ProgressBarHolder(binding.rlContainer)
    }
    
    /**
     * May be called more than once; the adapter field decides whether this is the first build or a
     * refresh.
     */
    override fun parseUI() {
        // Adding a champion needs "add-champion" and all three entity permissions that
        // pickChampionEntity checks. Without any one of them, the add button and the "add the
        // first" hint are hidden together.
        if (hasRoomObject() && hasPermission("add-champion") && hasPermission("set-champion-competitor") && hasPermission("set-champion-group-reference") && hasPermission("set-champion-series-reference")) {
            binding.btnNewChampion.visibility = View.VISIBLE
            binding.btnNewChampion.setOnClickListener(this@ChallengeChampionsActivity)
            binding.tvAddTheFirst.visibility = View.VISIBLE
        } else {
            binding.btnNewChampion.visibility = View.GONE
            binding.tvAddTheFirst.visibility = View.GONE
        }
        if (hasRoomObject() && hasPermission("generate-champions")) {
            binding.btnGenerateChampions.visibility = View.VISIBLE
            binding.btnGenerateChampions.setOnClickListener(this@ChallengeChampionsActivity)
        } else {
            binding.btnGenerateChampions.visibility = View.GONE
        }
        
        // On a refresh, players and competitors are pushed before champions, so the champion list
        // is rebuilt after the adapter already holds the latest lookup maps.
        if (adapter != null) {
            updatePlayers(false)
            updateCompetitors(true)
            updateChampions()
        } else {
            binding.rvChampions.layoutManager = LinearLayoutManager(this)
            // Without a room object the adapter starts with an empty list and empty maps. Later
            // events cannot fill it while hasRoomObject() is false.
            val itemsList = if (roomObject != null) ArrayList(roomObject!!.champions.values.sortedWith(ParseUiChampionComparator())) else ArrayList()
            val compsList = roomObject?.competitors ?: HashMap()
            val playersList = roomObject?.players ?: HashMap()
            
            adapter = ChampionAdapter(
                items = itemsList,
                competitors = compsList,
                players = playersList,
                isTeam = isTeam(),
                canSetPlace = hasPermission("set-champion-place"),
                canSetEntity = hasPermission("set-champion-competitor") && hasPermission("set-champion-group-reference") && hasPermission("set-champion-series-reference"),
                canDelete = hasPermission("delete-champion"),
                listener = this@ChallengeChampionsActivity
            )
            binding.rvChampions.adapter = adapter
            updateRecyclerVisibility()
        }
    }

    /**
     * The empty-state layout shows only when a room exists and has no champions. With no room
     * object, the recycler stays visible even though it is empty.
     */
    private fun updateRecyclerVisibility() {
        if (hasRoomObject() && roomObject!!.champions.isEmpty()) {
            binding.rvChampions.visibility = View.GONE
            binding.llEmpty.visibility = View.VISIBLE
        } else {
            binding.rvChampions.visibility = View.VISIBLE
            binding.llEmpty.visibility = View.GONE
        }
    }
    
    private fun updateChampions() {
        if (hasRoomObject()) {
            // The adapter gets a fresh sorted copy each time, so it never holds the room's own
            // champions collection.
            adapter?.setFilter(ArrayList(roomObject!!.champions.values.sortedWith(UpdateChampionsComparator())))
            updateRecyclerVisibility()
        }
    }
    
    private fun updateCompetitors(notifyChange: Boolean) {
        // The adapter receives the room's competitor map itself, not a copy.
        if (hasRoomObject()) adapter?.setCompetitors(roomObject!!.competitors, notifyChange)
    }
    
    private fun updatePlayers(notifyChange: Boolean) {
        if (hasRoomObject()) adapter?.setPlayers(roomObject!!.players, notifyChange)
    }
    
    private fun addChampion() {
        // The entity picker is opened with a null champion ID, which means the picked entity
        // creates a new champion instead of changing an existing one.
        if (!hasRoomObject() || !hasPermission("add-champion")) return
        
        pickChampionEntity(null)
    }
    
    private fun generateChampions() {
        if (!hasRoomObject() || !hasPermission("generate-champions")) return
        
        val roomObject = roomObject!!
        // Generation needs at least one group or series. With neither, only an alert is shown.
        if (roomObject.groups.isEmpty() && roomObject.series.isEmpty()) {
            AlertBaseDialog.show(this, getString(R.string.alert_add_stage_before_champion))
            return
        }
        
        // Example: stagesCount 1 and no champions sends "generate-champions" at once with
        // allStages and reset both false. stagesCount 3, or any existing champion, opens the
        // dialog so the user chooses those two flags.
        val hasStages = roomObject.stagesCount > 1
        val hasChampions = roomObject.champions.isNotEmpty()
        if (!hasStages && !hasChampions) {
            emitAction(this, "generate-champions", hashMapOf(Pair("allStages", false), Pair("reset", false)))
        } else {
            GenerateChampionsDialog.show(this, hasStages, hasChampions) { allStages, reset ->
                if (hasRoomObject()) emitAction(this, "generate-champions", hashMapOf(Pair("allStages", allStages), Pair("reset", reset)))
            }
        }
    }
    
    /**
     * Builds four sorted pick lists and opens one picker. championID null means create a new
     * champion; otherwise the chosen entity is set on that champion.
     */
    private fun pickChampionEntity(championID: String?) {
        if (!hasRoomObject() || !hasPermission("set-champion-competitor") || !hasPermission("set-champion-group-reference") || !hasPermission("set-champion-series-reference")) return
        
        val roomObject = roomObject!!
        val pickableComps = ArrayList(roomObject.competitors.values.sortedWith(PickChampionNameComparatorA()))
        // Players are copied into CompetitorModel objects with the same id, name, img, acronym and
        // stats, so the picker receives competitors and players as one type.
        val pickablePlayers = ArrayList(roomObject.players.values.map{CompetitorModel(it.id, it.name, it.img, it.acronym, it.stats)}.sortedWith(PickChampionNameComparatorB()))
        // Groups are ordered by stage name and then group name. Series are ordered by stage name,
        // round order and name, and disabled series are left out.
        val pickableGroups = ArrayList(roomObject.groups.values.sortedWith(compareBy<GroupModel>({ it.stageName }, { it.name })))
        val pickableSeries = ArrayList(roomObject.series.values.filter{series -> !series.disabled}.sortedWith(compareBy<SeriesModel>({ it.stageName }, { it.roundOrder }, { it.name })))
        // Players are not part of this check. A room with only players still gets the alert.
        if (pickableComps.isEmpty() && pickableGroups.isEmpty() && pickableSeries.isEmpty()) {
            AlertBaseDialog.show(this, getString(R.string.alert_add_comp_or_stage_before_champion))
        } else {
            PickerUtils.pickCompOrReference(
                this,
                pickableComps,
                pickablePlayers,
                pickableGroups,
                pickableSeries,
                { _, which ->
                    if (!hasRoomObject() || which < 0 || which >= pickableComps.size) return@pickCompOrReference
                    val competitorID = pickableComps[which].id
                    if (championID == null) {
                        // Competitor and player picks send the same action names but different ID
                        // keys: competitorId here, playerId in the player branch below.
                        emitAction(this, "add-champion", hashMapOf(Pair("competitorId", competitorID)))
                    } else {
                        emitAction(this, "set-champion-competitor", hashMapOf(Pair("championId", championID), Pair("competitorId", competitorID)))
                    }
                },
                { _, which ->
                    if (!hasRoomObject() || which < 0 || which >= pickablePlayers.size) return@pickCompOrReference
                    val competitorID = pickablePlayers[which].id
                    if (championID == null) {
                        emitAction(this, "add-champion", hashMapOf(Pair("playerId", competitorID)))
                    } else {
                        emitAction(this, "set-champion-player", hashMapOf(Pair("championId", championID), Pair("playerId", competitorID)))
                    }
                },
                { _, which ->
                    if (!hasRoomObject() || which < 0 || which >= pickableGroups.size) return@pickCompOrReference
                    val groupID = pickableGroups[which].id
                    // A group reference also needs a place within the group. The prompt starts at
                    // 1 and allows 1 to 99, and the chosen value goes to PickChampionPlaceSelected
                    // together with championID and groupID.
                    NumberPromptDialog.show(
                        activity = this,
                        title = getString(R.string.dialog_title_pick_group_place),
                        message = getString(R.string.dialog_text_pick_group_place),
                        inputLabel = null,
                        inputVal = 1,
                        inputMinVal = 1,
                        inputMaxVal = 99,
                        positiveButton = PickChampionPlaceSelected(championID, this, groupID),
                        negativeButton = null,
                        dismissListener = null
                    )
                },
                { _, which ->
                    if (!hasRoomObject() || which < 0 || which >= pickableSeries.size) return@pickCompOrReference
                    val seriesID = pickableSeries[which].id
                    // A series reference asks whether the champion is the series winner or loser.
                    // Each button gets its own click object carrying championID and seriesID.
                    PickerUtils.pickSeriesResult(
                        activity = this,
                        winnerClick = WinnerButtonClick(this, championID, seriesID),
                        loserClick = LoserButtonClick(this, championID, seriesID)
                    )
                },
                roomObject.competitors,
                null,
                isTeam()
            )
        }
    }
    
    /**
     * Opened from a champion row. It returns quietly if the champion is no longer in roomObject,
     * for example after a delete event arrived first.
     */
    override fun onEditChampionPlaceInteraction(championId: String) {
        if (!hasRoomObject() || !hasPermission("set-champion-place")) return
        
        val championModel = roomObject!!.champions[championId]
        if (championModel == null) return
        NumberPromptDialog.show(
            activity = this,
            title = getString(R.string.dialog_title_set_champion_place),
            message = getString(R.string.dialog_text_set_champion_place),
            inputLabel = null,
            inputVal = championModel.place,
            inputMinVal = 1,
            inputMaxVal = 99,
            negativeButton = null,
            dismissListener = null,
            positiveButton = { which ->
                if (which > 0) emitAction(this, "set-champion-place", hashMapOf(Pair("championId", championId), Pair("place", which)))
            }
        )
    }
    
    /**
     * Permission checks happen inside pickChampionEntity, so this only forwards the champion ID
     * for an edit instead of an add.
     */
    override fun onEditChampionEntityInteraction(championId: String) {
        pickChampionEntity(championId)
    }
    
    /**
     * Deletion asks for confirmation first. The room is checked again on confirm because it may
     * have been left in the meantime.
     */
    override fun onDeleteChampionInteraction(championId: String) {
        if (!hasRoomObject() || !hasPermission("delete-champion")) return
        
        AlertBaseDialog.showWithNegative(
            activity = this,
            title = getString(R.string.dialog_title_remove_entity, getString(R.string.champion).lowercase(Locale.getDefault())),
            message = getString(R.string.dialog_text_remove_entity, getString(R.string.champion).lowercase(Locale.getDefault())),
            positiveTextId = R.string.delete,
            positiveButton = {
                if (hasRoomObject()) emitAction(this, "delete-champion", hashMapOf(Pair("champions", arrayListOf(championId))))
            }
        )
    }
    
    override fun onClick(v: View) {
        // Matching is done on the view instance. Clicks from other views fall through and do
        // nothing.
        when (v) {
            binding.btnNewChampion -> addChampion()
            binding.btnGenerateChampions -> generateChampions()
        }
    }
}
