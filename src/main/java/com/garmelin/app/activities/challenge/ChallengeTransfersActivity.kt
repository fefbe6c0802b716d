/*
 * Shows a challenge's transfer list in a RecyclerView and keeps it in step with a socket room. The
 * lazily built config supplies an enter-room ack that parses the room JSON into roomObject with
 * Moshi. If the socket manager has no challenge settings yet, that ack first requests them and
 * runs parseUI only once they arrive. parseUI builds the TransferAdapter on its first run with a
 * room and afterwards only pushes refreshed competitors, players and transfers into it. Each
 * socket listener for competitor, player and transfer events moves to the UI thread, changes
 * roomObject and then updates the adapter, and does nothing while roomObject is null.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.TransferAdapter
import com.garmelin.app.databinding.ActivityChallengeTransfersBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.TransferBaseModel
import com.garmelin.app.models.rooms.TransfersRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChallengeTransfersActivity
    : ChallengeActivity<TransfersRoomModel>() {
    // Stays null until parseUI first runs with a room, so a non-null value also marks that the
    // list UI has been built.
    private var adapter: TransferAdapter? = null
    private lateinit var binding: ActivityChallengeTransfersBinding

    // Set only by onEnterRoomAck; it is null before entry or when the room response fails to
    // parse, and every handler checks hasRoomObject before using it.
    override var roomObject: TransfersRoomModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChallengeTransfersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.menu_transfers)
        // The progress overlay is hidden by both acks in config and shown again while settings are
        // being fetched.
        progressBar = ProgressBarHolder(binding.rlContainer)

        banners = arrayOf(
            Banner(
                this,
                "admob_challenge_dashboard",
                binding.adView
            )
        )
    }

    // This can also run when the room failed to load; then roomObject is null, nothing happens,
    // and the error dialog takes the user back.
    override fun parseUI() {
        if (hasRoomObject()) {
            // parseUI runs after every successful room or settings ack, so the adapter and layout
            // manager are built only once; later calls refresh competitors, players and transfers.
            if (adapter != null) {
                // Passes true because a repeat parseUI can follow a full room reload, where every
                // row may differ.
                updateCompetitors(true)
                updatePlayers(true)
                updateTransfers()
            } else {
                // With reverseLayout set, item 0 is drawn at the bottom, so the last element of
                // transfers appears at the top.
                binding.rvTransfers.layoutManager = LinearLayoutManager(this).apply {
                    reverseLayout = true
                    stackFromEnd = true
                }

                // The adapter gets its own ArrayList copy of the transfers array; the time zone is
                // null if settings are missing.
                adapter = TransferAdapter(
                    roomObject!!.transfers.toCollection(ArrayList()),
                    roomObject!!.competitors,
                    roomObject!!.players,
                    socketSingleton.manager?.settings?.timeZone
                ).also {
                    binding.rvTransfers.adapter = it
                }
                // Only the first build sets visibility here; later calls reach it through
                // updateTransfers.
                updateRecyclerVisibility()
            }
        }
    }

    // The empty text shows only when a room exists and has zero transfers; without a room the list
    // stays visible but empty.
    private fun updateRecyclerVisibility() {
        if (hasRoomObject() && roomObject!!.transfers.isEmpty()) {
            binding.rvTransfers.visibility = View.GONE
            binding.tvEmpty.visibility = View.VISIBLE
        } else {
            binding.rvTransfers.visibility = View.VISIBLE
            binding.tvEmpty.visibility = View.GONE
        }
    }

    // Each call hands the adapter a new ArrayList copy of the current transfers, then rechecks the
    // empty state.
    private fun updateTransfers() {
        if (hasRoomObject()) {
            adapter?.setFilter(roomObject!!.transfers.toCollection(ArrayList()))
            updateRecyclerVisibility()
        }
    }

    // Added and deleted events pass false for notifyChange, while changed events and parseUI pass
    // true.
    private fun updateCompetitors(notifyChange: Boolean) {
        if (hasRoomObject()) adapter?.setCompetitors(roomObject!!.competitors, notifyChange)
    }

    private fun updatePlayers(notifyChange: Boolean) {
        if (hasRoomObject()) adapter?.setPlayers(roomObject!!.players, notifyChange)
    }

    // The acks below read config.room inside their bodies, which is fine because they only run
    // after this lazy value has been built and emitted by the base class.
    override val config: ChallengeActivityConfigModel by lazy {
        // Loads the challenge settings when the room opened without them
        val onEnterSettingsAck = Ack { settingsArgs ->
            runOnUiThread {
                // Hides the overlay that onEnterRoomAck showed before emitting the settings
                // request.
                progressBar?.hide()

                socketSingleton.manager?.let { manager ->
                    manager.settings = (SocketUtils.getResponseParam(null, settingsArgs) as? JSONObject)?.let {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(ChallengeSettingsModel::class.java)
                                .fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)

                            null
                        }
                    }
                }

                Utils.printLine("settings? ${socketSingleton.manager?.settings}")

                // When the settings are missing, the dialog's dismiss listener calls backAction to
                // leave the screen.
                if (socketSingleton.manager?.settings == null) {
                    AlertBaseDialog.show(
                        this,
                        null,
                        getString(R.string.error_cant_open_room),
                        DialogInterface.OnDismissListener { backAction() }
                    )
                    CrashlyticsUtils.log("Room settings could not be opened")
                    CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"))
                }

                // Runs even when settings are null, because the room was already parsed; the
                // adapter then gets a null time zone.
                parseUI()
            }
        }

        val onEnterRoomAck = Ack { args ->
            runOnUiThread {
                Utils.printLine("********************** socket enter room ack (${config.room.name}) **********************")

                progressBar?.hide()

                AnalyticsUtils.log(
                    LogModel(
                        "enter_${config.room.name}",
                        this,
                        null,
                        hashMapOf(
                            "challenge_id" to socketSingleton.manager?.settings?.id,
                            "room_id" to config.room.id
                        )
                    )
                )

                // The current room is recorded before the response is parsed, so it is set even
                // when parsing fails below.
                socketSingleton.manager?.currentRoom = config.room

                // Any parse error or a non-JSONObject response turns into a null room, which the
                // branch below reports.
                roomObject = (SocketUtils.getResponseParam(null, args) as? JSONObject)?.let {
                    try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(TransfersRoomModel::class.java)
                            .fromJson(it.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)

                        null
                    }
                }

                Utils.printLine("roomObject? $roomObject")

                if (roomObject == null) {
                    AlertBaseDialog.show(
                        this,
                        null,
                        getString(R.string.error_cant_open_room),
                        DialogInterface.OnDismissListener { backAction() }
                    )
                    CrashlyticsUtils.log("Room ${config.room.name} could not be opened")
                    CrashlyticsUtils.logException(Exception("Room ${config.room.name} could not be opened. roomObject: $roomObject"))

                    // roomObject is null here, so this call does nothing to the UI.
                    parseUI()
                } else if (socketSingleton.manager?.settings == null) {
                    CrashlyticsUtils.log("Room ${config.room.name} opened, but settings object is null")

                    // The overlay stays up until onEnterSettingsAck hides it.
                    progressBar?.show()

                    // A null result, which includes a missing socket manager, is logged and the
                    // socket is initialised again.
                    if (socketSingleton.manager?.emitEnterSettingsRoom(onEnterSettingsAck) == null) {
                        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))

                        initSocket()
                    }
                } else {
                    parseUI()
                }
            }
        }

        // Each socketListeners key is a server event name mapped to its handler below; exitAck
        // comes from the ChallengeActivity base.
        ChallengeActivityConfigModel(
            room = ChallengeActivityConfigModel.SocketRoomModel(
                enterAck = onEnterRoomAck,
                exitAck = onExitRoomAck,
                name = "room-challenge-transfers"
            ),
            socketListeners = mapOf(
                Pair("competitor-added", onCompetitorAdded),
                Pair("competitor-changed", onCompetitorChanged),
                Pair("competitor-deleted", onCompetitorDeleted),
                Pair("player-added", onPlayerAdded),
                Pair("player-changed", onPlayerChanged),
                Pair("player-deleted", onPlayerDeleted),
                Pair("challenge-transfers-changed", onTransfersChanged)
            ),
            bottomNavItemId = R.id.menu_dashboard,
            isMenuActivity = false
        )
    }

    // SOCKET PARAMS
    private val onCompetitorAdded = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                // The payload's competitors field is decoded as a map from competitor id to a full
                // CompetitorModel.
                val competitors: Map<String, TransfersRoomModel.CompetitorModel>? =
                    try {
                        (SocketUtils.getResponseParam("competitors", args) as? JSONObject)?.let {
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter<Map<String, TransfersRoomModel.CompetitorModel>>(
                                    Types.newParameterizedType(
                                        Map::class.java,
                                        String::class.java,
                                        TransfersRoomModel.CompetitorModel::class.java
                                    )
                                )
                                .fromJson(it.toString())
                        }
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)

                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)

                        null
                    }

                // A missing field, a non-object value or a parse failure gives null and leaves the
                // room unchanged.
                if (competitors != null) {
                    roomObject!!.addCompetitors(competitors)

                    updateCompetitors(false)
                }
            }
        }
    }

    private val onCompetitorChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                // Each entry maps a competitor id to a map of changed fields; for example {"c1":
                // {"name": "A"}, "c2": 5} calls updateCompetitor("c1", {name=A}) and then
                // updateCompetitor("c2", null).
                val resources: Map<String, Any>? = SocketUtils.getResponseMap("competitors", args)
                resources?.let {
                    for (entry in it) {
                        // Only maps with String keys are passed on
                        @Suppress("UNCHECKED_CAST")
                        val res = (entry.value as? Map<*, *>)
                            ?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any?>?
                        roomObject!!.updateCompetitor(
                            entry.key,
                            res
                        )
                    }

                    // Refreshes once after all entries are applied, not once per competitor.
                    updateCompetitors(true)
                }
            }
        }
    }

    private val onCompetitorDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                // Ids that are all strings are cast directly; otherwise each is turned into text,
                // so [12, "a"] becomes ["12", "a"].
                val competitorIds: List<String>? = try {
                    (SocketUtils.getResponseParam("competitors", args) as? JSONArray)?.let { array ->
                        val list = array.asList()
                        @Suppress("UNCHECKED_CAST")
                        if (list.all { it is String }) list as List<String> else list.map { it.toString() }
                    }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)

                    null
                }

                if (competitorIds != null) {
                    // Each id is removed one at a time; a null list from a bad payload skips the
                    // loop and the refresh.
                    for (id in competitorIds) {
                        roomObject!!.removeCompetitor(id)
                    }

                    updateCompetitors(false)
                }
            }
        }
    }

    private val onPlayerAdded = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                // The same decoding as for competitors, keyed by player id and decoded into
                // PlayerModel.
                val players: Map<String, TransfersRoomModel.PlayerModel>? =
                    try {
                        (SocketUtils.getResponseParam("players", args) as? JSONObject)?.let {
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter<Map<String, TransfersRoomModel.PlayerModel>>(
                                    Types.newParameterizedType(
                                        Map::class.java,
                                        String::class.java,
                                        TransfersRoomModel.PlayerModel::class.java
                                    )
                                )
                                .fromJson(it.toString())
                        }
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)

                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)

                        null
                    }

                if (players != null) {
                    roomObject!!.addPlayers(players)

                    updatePlayers(false)
                }
            }
        }
    }

    private val onPlayerChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                // The same per-entry rule as for competitors: a value that is not a map with
                // String keys reaches updatePlayer as null.
                val resources: Map<String, Any>? = SocketUtils.getResponseMap("players", args)
                resources?.let {
                    for (entry in it) {
                        // Only maps with String keys are passed on
                        @Suppress("UNCHECKED_CAST")
                        val res = (entry.value as? Map<*, *>)
                            ?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any?>?
                        roomObject!!.updatePlayer(
                            entry.key,
                            res
                        )
                    }

                    updatePlayers(true)
                }
            }
        }
    }

    private val onPlayerDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                // The same id conversion as for deleted competitors, so numeric ids become strings
                // before removal.
                val playerIds: List<String>? = try {
                    (SocketUtils.getResponseParam("players", args) as? JSONArray)?.let { array ->
                        val list = array.asList()
                        @Suppress("UNCHECKED_CAST")
                        if (list.all { it is String }) list as List<String> else list.map { it.toString() }
                    }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)

                    null
                }

                if (playerIds != null) {
                    for (id in playerIds) {
                        roomObject!!.removePlayer(id)
                    }

                    updatePlayers(false)
                }
            }
        }
    }

    private val onTransfersChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                // The inner try catches Moshi decoding errors and the outer one catches JSON
                // access errors; both lead to null.
                val transfers: Array<TransferBaseModel>? =
                    try {
                        (SocketUtils.getResponseParam("transfers", args) as? JSONArray)?.let {
                            try {
                                Moshi.Builder().add(CustomListAdapter()).build()
                                    .adapter(Array<TransferBaseModel>::class.java)
                                    .fromJson(it.toString())
                            } catch (e: JsonDataException) {
                                CrashlyticsUtils.logException(e)

                                null
                            }
                        }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)

                        null
                    }

                if (transfers != null) {
                    // The whole transfers array is replaced, not merged, so each event must carry
                    // the full list.
                    roomObject!!.transfers = transfers

                    updateTransfers()
                }
            }
        }
    }
}
