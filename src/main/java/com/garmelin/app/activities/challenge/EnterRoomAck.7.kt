package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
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

class EnterRoomAck(private val activity: ChallengeActivity, private val roomActivity: ChallengeActivity) : Ack {

    override fun call(vararg args: Any?) {
        // Socket acks can arrive off the main thread, so the dialog, progress bar and parseUI
        // calls below are moved onto it.
        activity.runOnUiThread {
            Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")

            activity.progressBar?.hide()
            val type = "enter_" + activity.config.room.name
            // challenge_id is null when the manager or its settings are not loaded yet.
            val params = hashMapOf("challenge_id" to activity.socketSingleton.manager?.settings?.id, "room_id" to activity.config.room.id)
            AnalyticsUtils.log(LogModel(type, activity, null, params))

            // The current room is recorded before parsing, so it stays set even when the room
            // fails to open.
            activity.socketSingleton.manager?.currentRoom = activity.config.room
            val response = SocketUtils.getResponseParam(null, *args)

            // Only a JSONObject response is parsed; any other payload, or a JsonDataException,
            // leaves the room object null.
            roomActivity.roomObject = when (response) {
                is JSONObject -> try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(MatchDetailsRoomModel::class.java)
                    jsonAdapter.fromJson(response.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
                else -> null
            }

            val roomObject = activity.roomObject
            Utils.printLine("roomObject? $roomObject")

            // On failure, dismissing the dialog goes back, but parseUI still runs right away.
            if (roomObject == null) {
                val roomError = activity.getString(R.string.error_cant_open_room)
                AlertBaseDialog.show(
                    activity, null,
                    roomError,
                    DialogInterface.OnDismissListener { activity.backAction() }
                )
                CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
                CrashlyticsUtils.logException(
                    Exception("Room ${activity.config.room.name} could not be opened. roomObject: $roomObject")
                )
                activity.parseUI()
            } else {
                val settings = activity.socketSingleton.manager?.settings
                // The room parsed but settings are missing: the progress bar is shown again until
                // EnterRoomSettingsAck hides it and calls parseUI.
                if (settings == null) {
                    CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")
                    activity.progressBar?.show()
                    // получаем настройки матча
                    val wasDidSend = activity.socketSingleton.manager?.emitEnterSettingsRoom(
                        EnterRoomSettingsAck(
                            activity
                        )
                    )
                    // A null result means there was no socket manager, so nothing was sent and the
                    // socket is re-initialised.
                    if (wasDidSend == null) {
                        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                        activity.initSocket()
                    }
                } else {
                    activity.parseUI()
                }
            }
        }
    }
}

// обработка ответа на вход в комнату настроек
class EnterRoomSettingsAck(private val activity: ChallengeActivity) : Ack {

    /**
     * Handles the settings room response; parseUI is called whether or not settings were loaded.
     */
    override fun call(vararg args: Any?) {
        activity.runOnUiThread {
            activity.progressBar?.hide()

            // Without a manager nothing is parsed, settings stay null and the error dialog below
            // is shown.
            activity.socketSingleton.manager?.let { manager ->
                val response = SocketUtils.getResponseParam(null, *args)
                manager.settings = when (response) {
                    is JSONObject -> try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(ChallengeSettingsModel::class.java)
                        jsonAdapter.fromJson(response.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    else -> null
                }
            }

            Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")

            if (activity.socketSingleton.manager?.settings == null) {
                val roomError = activity.getString(R.string.error_cant_open_room)
                AlertBaseDialog.show(
                    activity, null,
                    roomError,
                    DialogInterface.OnDismissListener { activity.backAction() }
                )
                CrashlyticsUtils.log("Room settings could not be opened")
                CrashlyticsUtils.logException(
                    Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}")
                )
            }
            activity.parseUI()
        }
    }
}
