/*
 * Shows the list of stages in a challenge room and keeps it in step with socket events. The lazy
 * config bundles an enter-room ack and four event listeners. The ack parses the room into
 * roomObject, loads the challenge settings first if they are missing, and then calls parseUI. The
 * listeners change roomObject in place and re-render through updateStages. parseUI builds the
 * adapter and the drag-to-reorder helper only once, and later calls just refresh the data. Every
 * UI change runs on the main thread through runOnUiThread, because socket callbacks arrive on
 * other threads.
 */
package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.StageAdapter
import com.garmelin.app.databinding.ActivityChallengeStagesBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.CustomTouchHelperCallback
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.rooms.StagesRoomModel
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
import java.util.Locale

/**
 * The screen for a room of type StagesRoomModel; it handles its own add button and the adapter's
 * row taps and delete requests.
 */
class ChallengeStagesActivity :
    ChallengeActivity<StagesRoomModel>(),
    View.OnClickListener,
    StageAdapter.StageListener {
    /**
     * Assigned in onCreate; parseUI and the visibility helpers use it, so they must only run after
     * onCreate.
     */
    private lateinit var binding: ActivityChallengeStagesBinding
    /**
     * Stays null until the first parseUI; that null check decides whether parseUI builds the list
     * or only refreshes it.
     */
    private var adapter: StageAdapter? = null

    /**
     * Filled by the enter-room ack; it stays null if the response is missing or fails to parse.
     */
    override var roomObject: StagesRoomModel? = null

    /** Activity parameters */
    override val config: ChallengeActivityConfigModel by lazy {
        /** Functions */
        val onEnterRoomAck =
            Ack {
                // Each branch below ends in parseUI, even the failure branches, so the screen is
                // always drawn once the ack arrives.
                runOnUiThread {
                    Utils.printLine(
                        "********************** socket enter room ack " +
                            "(${config.room.name}) **********************",
                    )

                    progressBar?.hide()

                    AnalyticsUtils.log(
                        LogModel(
                            "enter_${config.room.name}",
                            this,
                            extraParams =
                                hashMapOf(
                                    "challenge_id" to socketSingleton.manager?.settings?.id,
                                    "room_id" to config.room.id,
                                ),
                        ),
                    )
                    // Set before the payload is parsed, so currentRoom points at this room even
                    // when parsing fails below.
                    socketSingleton.manager?.currentRoom = config.room

                    // Only a JSONObject payload is parsed; any other value, or a JsonDataException
                    // from Moshi, leaves roomObject null and leads to the error dialog below.
                    roomObject =
                        (SocketUtils.getResponseParam(null, it) as? JSONObject)?.toString()?.let {
                            try {
                                Moshi.Builder().add(CustomListAdapter()).build().adapter(StagesRoomModel::class.java)
                                    .fromJson(it)
                            } catch (e: JsonDataException) {
                                Utils.printLine(e)
                                CrashlyticsUtils.logException(e)

                                null
                            }
                        }
                    Utils.printLine("roomObject? $roomObject")

                    if (roomObject != null) {
                        // Permission checks need the challenge settings, so if they are absent the
                        // settings room is entered before the UI is drawn.
                        if (socketSingleton.manager?.settings == null) {
                            CrashlyticsUtils.log("Room ${config.room.name} opened, but settings object is null")

                            // Shown again, right after the hide above, while the settings request
                            // is pending.
                            progressBar?.show()

                            // A null result from the safe call means there was no socket manager,
                            // so no ack will come; that case is logged and the socket is
                            // restarted.
                            if (socketSingleton.manager?.emitEnterSettingsRoom(
                                    Ack {
                                        runOnUiThread {
                                            progressBar?.hide()

                                            socketSingleton.manager?.settings =
                                                (SocketUtils.getResponseParam(null, it) as? JSONObject)?.toString()
                                                    ?.let {
                                                        try {
                                                            Moshi.Builder().add(CustomListAdapter()).build()
                                                                .adapter(ChallengeSettingsModel::class.java).fromJson(it)
                                                        } catch (e: JsonDataException) {
                                                            Utils.printLine(e)
                                                            CrashlyticsUtils.logException(e)

                                                            null
                                                        }
                                                    }
                                            Utils.printLine("settings? ${socketSingleton.manager?.settings}")

                                            // The dialog's dismiss leaves the screen, but parseUI
                                            // still runs first, so the list is drawn behind the
                                            // dialog.
                                            if (socketSingleton.manager?.settings == null) {
                                                AlertBaseDialog.show(
                                                    activity = this@ChallengeStagesActivity,
                                                    message = getString(R.string.error_cant_open_room),
                                                    dismissListener = { backAction() },
                                                )

                                                CrashlyticsUtils.log("Room settings could not be opened")
                                                CrashlyticsUtils.logException(
                                                    Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"),
                                                )
                                            }

                                            parseUI()
                                        }
                                    },
                                ) == null
                            ) {
                                CrashlyticsUtils.logException(
                                    Exception("No socket manager after enter room (in onEnterRoomAck)"),
                                )

                                initSocket()
                            }
                        } else {
                            // Settings are already there, so the room can be drawn at once.
                            parseUI()
                        }
                    } else {
                        AlertBaseDialog.show(
                            activity = this@ChallengeStagesActivity,
                            message = getString(R.string.error_cant_open_room),
                            dismissListener = { backAction() },
                        )

                        CrashlyticsUtils.log("Room ${config.room.name} could not be opened")
                        CrashlyticsUtils.logException(
                            Exception("Room ${config.room.name} could not be opened. roomObject: $roomObject"),
                        )

                        // Runs with a null roomObject; parseUI's hasRoomObject checks keep the add
                        // button inert and the adapter starts empty.
                        parseUI()
                    }
                }
            }

        val onStageAdded =
            Emitter.Listener {
                runOnUiThread {
                    // Events that arrive before the room is parsed are dropped, because
                    // roomObject!! below relies on this check.
                    if (hasRoomObject()) {
                        val jsonStages = SocketUtils.getResponseParam("stages", it) as? JSONObject

                        if (jsonStages != null) {
                            // The payload is read as a map from string keys to StageBaseModel and
                            // handed whole to addStages; a parse error skips the update instead of
                            // crashing.
                            val stages =
                                try {
                                    jsonStages.toString().let {
                                        Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, StageBaseModel>>(
                                            Types.newParameterizedType(
                                                Map::class.java,
                                                String::class.java,
                                                StageBaseModel::class.java,
                                            ),
                                        ).fromJson(it)
                                    }
                                } catch (e: JsonDataException) {
                                    CrashlyticsUtils.logException(e)

                                    null
                                } catch (e: JSONException) {
                                    CrashlyticsUtils.logException(e)

                                    null
                                }

                            if (stages != null) {
                                roomObject!!.addStages(stages)
                                updateStages()
                            }
                        }
                    }
                }
            }

        val onStageChanged =
            Emitter.Listener {
                runOnUiThread {
                    if (hasRoomObject()) {
                        // Each entry is sent on its own to updateStage, and the list is redrawn
                        // once after all entries.
                        val stagesMap = SocketUtils.getResponseMap("stages", it)

                        stagesMap?.forEach { (stageId, stageMap) ->
                            // Only maps keyed by strings are passed on, anything else becomes null
                            roomObject!!.updateStage(
                                stageId,
                                if (stageMap is Map<*, *> && stageMap.keys.all { it is String }) {
                                    stageMap as Map<String, Any>
                                } else {
                                    null
                                },
                            )
                        }

                        updateStages()
                    }
                }
            }

        val onStageDeleted =
            Emitter.Listener {
                runOnUiThread {
                    if (hasRoomObject()) {
                        // Every element of the JSONArray is turned into a string id; a payload
                        // that is not an array gives null and nothing is removed.
                        val stageIds: List<String>? =
                            try {
                                (SocketUtils.getResponseParam("stages", it) as? JSONArray)?.asList()
                                    ?.map { it.toString() }
                            } catch (e: JSONException) {
                                CrashlyticsUtils.logException(e)

                                null
                            }

                        if (stageIds != null) {
                            // Ids are removed one at a time; a single updateStages afterwards
                            // redraws the whole list.
                            stageIds.forEach {
                                roomObject!!.removeStage(it)
                            }

                            updateStages()
                        }
                    }
                }
            }

        val onServerMessage =
            Emitter.Listener { _ ->
                runOnUiThread {
                    // The message payload is ignored; the event only triggers a redraw from the
                    // current roomObject.
                    if (hasRoomObject()) {
                        updateStages()
                    }
                }
            }

        /** Event listeners */
        val eventMap =
            mapOf(
                "stage-added" to onStageAdded,
                "stage-changed" to onStageChanged,
                "stage-deleted" to onStageDeleted,
                "server-message" to onServerMessage,
            )

        /** Room model */
        val room =
            ChallengeActivityConfigModel.SocketRoomModel(
                enterAck = onEnterRoomAck,
                exitAck = onExitRoomAck,
                name = "room-challenge-stages",
            )

        /** Config object */
        val config =
            ChallengeActivityConfigModel(
                room = room,
                socketListeners = eventMap,
                bottomNavItemId = R.id.menu_stages,
                isMenuActivity = true,
            )

        // The listeners read config only when they are invoked, which is after this lazy block has
        // returned, so referring to config inside them is safe.
        return@lazy config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /** Create the view */
        binding = ActivityChallengeStagesBinding.inflate(layoutInflater)
        // The binding must be attached before progressBar, the banners and later parseUI calls use
        // its views.
        setContentView(binding.root)

        /** Update toolbar */
        setTitle(R.string.menu_stages)

        /** Progress bar */
        progressBar = ProgressBarHolder(binding.rlContainer)

        /** Banners */
        val banners =
            arrayOf(
                Banner(
                    activity = this,
                    key = "admob_challenge_stages",
                    containerView = binding.adView,
                ),
            )
        // Handed to the superclass property.
        this.banners = banners
    }

    /** draw the screen using the info */
    override fun parseUI() {
        // Without the permission or a room, the button gets no listener, so taps on it do nothing.
        if (hasRoomObject() && hasPermission("add-stage")) {
            binding.btnNewStage.setOnClickListener(this)
        }

        // The tip's button calls addStage, which checks the room and permission again, so the tip
        // cannot bypass them.
        initTip(
            getString(R.string.tv_no_entity_tip_title_stages),
            getString(R.string.tv_no_entity_tip_desc_stages),
            R.drawable.challenge_tour_3,
            getString(R.string.btn_no_entity_tip_stages),
            { addStage() },
            getString(R.string.tv_no_entity_tip_tutorial_stages),
            "faq_stages",
        )

        if (adapter != null) {
            updateStages()
        } else {
            // The layout manager and item touch helper are attached only in this first-time
            // branch, so they are never attached twice.
            binding.rvStages.layoutManager = LinearLayoutManager(this)
            // The adapter gets its own sorted copy of the stages; the reorder and delete
            // permission flags are read only here and are not refreshed later.
            adapter =
                StageAdapter(
                    ArrayList(roomObject?.stages?.values?.sortedBy { it.order }.orEmpty()),
                    hasPermission("set-stage-order"),
                    hasPermission("delete-stage"),
                    this,
                )
            binding.rvStages.adapter = adapter

            if (hasPermission("set-stage-order")) {
                ItemTouchHelper(
                    object :
                        CustomTouchHelperCallback(adapter!!) {
                        override fun clearView(
                            recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder,
                        ) {
                            super.clearView(recyclerView, viewHolder)

                            // A value of -1 means no drag was recorded. Dropping a row back where
                            // it started sends nothing.
                            if (hasRoomObject() && dragFrom != -1 &&
                                dragTo != -1 && dragFrom != dragTo
                            ) {
                                // The stage id is taken from the dragged holder, which works only
                                // as long as the adapter creates StageAdapter.ViewHolder.
                                val stageId = (viewHolder as StageAdapter.ViewHolder).item.id

                                // Positions are zero-based and the order sent is one-based; a row
                                // dropped at position 2 sends order 3. The local list is not
                                // changed here; it is refreshed by the stage-changed event if the
                                // server reports one.
                                emitAction(
                                    activity = this@ChallengeStagesActivity,
                                    action = "set-stage-order",
                                    args =
                                        hashMapOf(
                                            "stageId" to stageId,
                                            "order" to dragTo + 1,
                                        ),
                                )
                            }

                            // Both values are reset after every drag, so the next drag starts from
                            // the -1 state again.
                            dragTo = -1
                            dragFrom = -1
                        }
                    },
                ).attachToRecyclerView(binding.rvStages)
            }

            // Called only on first build; the refresh branch gets the same call through
            // updateStages.
            updateRecyclerVisibility()
        }
    }

    /**
     * Picks which of the list, the tip, the empty text and the add button are visible, based on
     * whether the room has stages and on the add-stage permission.
     */
    private fun updateRecyclerVisibility() {
        // Looked up by id rather than through the binding and may be null, so all uses go through
        // safe calls.
        val svTipContainer = findViewById<ScrollView>(R.id.sv_tip_container)

        // An empty room shows the tip to users who may add stages and the plain empty text to
        // everyone else. A room with stages, or no room at all, shows the list.
        if (hasRoomObject() && roomObject!!.stages.isEmpty()) {
            binding.rvStages.visibility = View.GONE
            svTipContainer?.visibility =
                if (hasPermission("add-stage")) View.VISIBLE else View.GONE
            binding.tvEmpty.visibility =
                if (hasPermission("add-stage")) View.GONE else View.VISIBLE
        } else {
            binding.rvStages.visibility = View.VISIBLE
            svTipContainer?.visibility = View.GONE
            binding.tvEmpty.visibility = View.GONE
        }

        // Visible only when stages exist; in an empty room the tip's own button takes its place.
        binding.btnNewStage.visibility =
            if (hasRoomObject() && hasPermission("add-stage") &&
                (!roomObject!!.stages.isEmpty())
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Rebuilds the adapter data from roomObject sorted by order, so the list always follows the
     * server's order even after a local drag.
     */
    private fun updateStages() {
        if (hasRoomObject()) {
            adapter?.setFilter(ArrayList(roomObject!!.stages.values.sortedBy { it.order }))

            updateRecyclerVisibility()
        }
    }

    /**
     * Opens the add screen; the permission is checked here as well as on the button, because the
     * tip's button also calls this.
     */
    private fun addStage() {
        if (hasRoomObject() && hasPermission("add-stage")) {
            goToActivity(ChallengeStageAddActivity::class.java)
        }
    }

    /**
     * Sends a one-element list under the "stages" key; the list is not changed here, only when a
     * stage-deleted event comes in.
     */
    private fun deleteStage(stageId: String) {
        if (hasRoomObject() && hasPermission("delete-stage")) {
            emitAction(
                activity = this,
                action = "delete-stage",
                args =
                    hashMapOf(
                        "stages" to
                            arrayListOf(
                                stageId,
                            ),
                    ),
            )
        }
    }

    /**
     * Passes the id under "stage_id" to the details screen.
     */
    private fun viewStage(stageId: String) {
        goToActivity(
            activity = ChallengeStageDetailsActivity::class.java,
            extraParams =
                hashMapOf(
                    "stage_id" to stageId,
                ),
        )
    }

    /**
     * Navigation is passed as the callback to interstitialCapped.show, not started directly.
     */
    override fun onClickInteraction(stageId: String) {
        interstitialCapped.show(this) {
            viewStage(stageId)
        }
    }

    override fun onDeleteInteraction(stageId: String) {
        // Checked before the dialog opens and again in positiveListener, since the room can change
        // while the dialog is open.
        if (hasRoomObject() && hasPermission("delete-stage")) {
            var positiveListener = {
                if (hasRoomObject()) {
                    deleteStage(stageId)
                }
            }

            // Title and message use the same lowercased stage word, formatted with the current
            // default locale.
            AlertBaseDialog.showWithNegative(
                activity = this,
                title =
                    getString(
                        R.string.dialog_title_delete_entity,
                        getString(R.string.stage).lowercase(Locale.getDefault()),
                    ),
                message =
                    getString(
                        R.string.dialog_text_delete_entity,
                        getString(R.string.stage).lowercase(Locale.getDefault()),
                    ),
                positiveTextId = R.string.delete,
                positiveButton = positiveListener,
            )
        }
    }

    /**
     * Only btnNewStage is handled; any other view is ignored.
     */
    override fun onClick(view: View?) {
        when (view) {
            binding.btnNewStage -> {
                addStage()
            }
        }
    }
}
