/*
 * Shows and edits advanced statistics for one match, whose id comes from the intent or saved
 * state. The lazily built socket room joins a room for that match, and its enter acknowledgement
 * parses the reply into the room object. If the socket manager has no challenge settings yet, it
 * fetches them first and then calls parseUI. parseUI turns on editing only when the
 * "set-match-stat" permission is held, and every emit method does nothing unless a room object
 * exists and canEdit is true. The socketRoom initializer reads matchId, so any read of socketRoom
 * before validate assigns it throws.
 */
package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.text.TextUtils
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeAdvancedStatsActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.AdvancedStatsRoomModel
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.socket.client.Ack
import org.json.JSONObject

class ChallengeMatchStatsActivity : ChallengeAdvancedStatsActivity() {
    /**
     * Starts false so every emit method is blocked until parseUI finds the edit permission.
     */
    override var canEdit = false

    /**
     * Assigned only in validate; it stays unassigned if the activity finishes there.
     */
    lateinit var matchId: String

    //region Lifecycle events
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        validate(savedInstanceState)
    }
    //endregion

    //region Validations
    private fun validate(savedInstanceState: Bundle?) {
        // The intent extra wins; the saved "match_id" is used only when the extra is null.
        val id = intent?.getStringExtra("match_id") ?: savedInstanceState?.getString("match_id", null)
        if (TextUtils.isEmpty(id)) {
            // With no usable id the activity closes, and return skips the matchId assignment.
            finish()
            return
        }
        // The !! cannot throw here because TextUtils.isEmpty already rejected null.
        matchId = id!!
    }
    //endregion

    //region Socket
    override val socketRoom: ChallengeActivityConfigModel.SocketRoomModel by lazy {
        // Passes the enter ack, the shared exit ack onExitRoomAck, the room name string and
        // matchId, in that order.
        ChallengeActivityConfigModel.SocketRoomModel(
            Ack {
                // The ack body shows dialogs and toggles the progress bar, so it is posted to the
                // UI thread.
                runOnUiThread {
                    Utils.printLine("********************** socket enter room ack (${config.room.name}) **********************")
                    progressBar?.hide()

                    // The analytics event name is "enter_" followed by the configured room name.
                    val eventName = "enter_${config.room.name}"
                    val parameters: HashMap<String, Any?> = hashMapOf(
                        "challenge_id" to socketSingleton.manager?.settings?.id,
                        "room_id" to config.room.id
                    )
                    AnalyticsUtils.log(LogModel(eventName, this@ChallengeMatchStatsActivity, extraParams = parameters))

                    //Establecer el room actual
                    socketSingleton.manager?.currentRoom = config.room

                    //Asignar el objeto de respuesta al room object
                    roomObject = (SocketUtils.getResponseParam(null, it) as? JSONObject)?.let {
                        // Only a JsonDataException is caught and turned into null. A reply that is
                        // not a JSONObject also gives null, through the safe cast.
                        try {
                            Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter(AdvancedStatsRoomModel::class.java)
                                .fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }

                    Utils.printLine("roomObject? $roomObject")

                    // On failure the error dialog's action calls backAction, but parseUI still
                    // runs, so the screen draws with canEdit left false.
                    if (roomObject == null) {
                        //No se pudo abrir el room
                        AlertBaseDialog.show(this@ChallengeMatchStatsActivity, null, getString(R.string.error_cant_open_room), {
                            backAction()
                        })
                        CrashlyticsUtils.log("Room ${config.room.name} could not be opened")
                        CrashlyticsUtils.logException(Exception("Room ${config.room.name} could not be opened. roomObject: $roomObject"))

                        //Pintar la UI
                        parseUI()
                    } else {
                        //Verificar si el socket tiene settings (para los permisos)
                        if (socketSingleton.manager?.settings != null) {
                            //Pintar la UI
                            parseUI()
                        } else {
                            // The room opened, but permissions depend on settings, so they are
                            // requested before the UI is drawn.
                            CrashlyticsUtils.log("Room ${config.room.name} opened, but settings object is null")

                            //Abrir settings del challenge
                            progressBar?.show()
                            // The ?. chain yields null when the manager is missing, and the else
                            // branch then restarts the socket. A null return from
                            // emitEnterSettingsRoom leads to the same branch.
                            if (socketSingleton.manager?.emitEnterSettingsRoom(Ack {
                                    runOnUiThread {
                                        progressBar?.hide()

                                        //Asignar el objeto de respuesta a los settings del socket
                                        socketSingleton.manager?.settings = (SocketUtils.getResponseParam(null, it) as? JSONObject)?.let {
                                            try {
                                                Moshi.Builder()
                                                    .add(CustomListAdapter())
                                                    .build()
                                                    .adapter(ChallengeSettingsModel::class.java)
                                                    .fromJson(it.toString())
                                            } catch (e: JsonDataException) {
                                                Utils.printLine(e)
                                                CrashlyticsUtils.logException(e)
                                                null
                                            }
                                        }

                                        Utils.printLine("settings? ${socketSingleton.manager?.settings}")

                                        // A failed settings parse shows the same error, and
                                        // parseUI still runs below.
                                        if (socketSingleton.manager?.settings == null) {
                                            //No se pudo abrir el room
                                            AlertBaseDialog.show(this@ChallengeMatchStatsActivity, null, getString(R.string.error_cant_open_room), {
                                                backAction()
                                            })
                                            CrashlyticsUtils.log("Room settings could not be opened")
                                            CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"))
                                        }

                                        //Pintar la UI
                                        parseUI()
                                    }
                                }) == null) {
                                //Sin socket manager: reiniciar el socket
                                CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                                // The socket is rebuilt because no manager exists to emit through.
                                initSocket()
                            }
                        }
                    }
                }
            },
            onExitRoomAck,
            "room-challenge-match-stats",
            matchId
        )
    }
    //endregion

    //region Parse UI
    override fun parseUI() {
        //Permisos de edición
        if (hasRoomObject()) {
            // The permission is checked only when a room object exists; otherwise canEdit keeps
            // its last value.
            canEdit = hasPermission("set-match-stat")
        }

        super.parseUI()
    }
    //endregion

    //region Emit functions
    override fun recalculateCompManualStats(ack: Ack) {
        // Both a room object and edit rights are required, as in every emit method below.
        if (hasRoomObject().not() || canEdit.not()) {
            return
        }

        // Asks for all of the match's manual stats to be recalculated, and the caller's ack
        // receives the reply.
        emitAction(this, "recalculate-match-stats", hashMapOf(
            "matchId" to matchId
        ), ack)
    }

    override fun recalculateCompManualStat(statId: String, compId: String) {
        if (hasRoomObject().not() || canEdit.not()) {
            return
        }

        // Uses the same event as the full recalculation but narrows it with statId and compId, and
        // sends no ack.
        emitAction(this, "recalculate-match-stats", hashMapOf(
            "matchId" to matchId,
            "statId" to statId,
            "compId" to compId
        ))
    }

    override fun setCompStat(statId: String, compId: String, value: Float) {
        if (hasRoomObject().not() || canEdit.not()) {
            return
        }

        // Sets a competitor-level stat. The Float value is sent as given, with no range check
        // here.
        emitAction(this, "set-match-stat", hashMapOf(
            "matchId" to matchId,
            "statId" to statId,
            "compId" to compId,
            "value" to value
        ))
    }

    override fun setPlayerStat(statId: String, compId: String, playerId: String, value: Float, updateCompetitor: Boolean) {
        if (hasRoomObject().not() || canEdit.not()) {
            return
        }

        // Sets a player-level stat. updateComp passes the caller's choice of whether the
        // competitor total should also change.
        emitAction(this, "set-match-stat", hashMapOf(
            "matchId" to matchId,
            "statId" to statId,
            "compId" to compId,
            "playerId" to playerId,
            "value" to value,
            "updateComp" to updateCompetitor
        ))
    }
    //endregion
}
