package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.RoundDetailsRoomModel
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

/**
 * Socket.IO ack for entering a room. It parses the room payload and, if challenge settings are
 * missing, fetches them before the UI is built.
 */
class EnterRoomAck(private val activity: ChallengeActivity, private val roomActivity: ChallengeActivity) : Ack {

    override fun call(vararg args: Any?) {
        // Socket acks arrive off the main thread, and every step here touches views or dialogs, so
        // the whole body runs on the UI thread.
        activity.runOnUiThread(object: Runnable {

            override fun run() {
                Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")
                activity.progressBar?.hide()
                val logObj = LogModel("enter_${activity.config.room.name}", activity, params = hashMapOf("challenge_id" to activity.socketSingleton.manager?.settings?.id, "room_id" to activity.config.room.id))
                AnalyticsUtils.log(logObj)

                // The current room is recorded before the payload is checked, so it stays set even
                // when parsing fails below.
                activity.socketSingleton.manager?.currentRoom = activity.config.room

                // A response that is not a JSONObject is handled like an empty one and ends in the
                // error dialog.
                val roomJson = SocketUtils.getResponseParam(null, *args) as? JSONObject
                val roomModel: RoundDetailsRoomModel? = if (roomJson == null) {
                    null
                } else {
                    try {
                        // Only JsonDataException is caught; a payload that fails this way becomes
                        // null and takes the error path.
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(RoundDetailsRoomModel::class.java).fromJson(roomJson.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                roomActivity.roomObject = roomModel
                Utils.printLine("roomObject? ${activity.roomObject}")

                // On failure parseUI still runs so the screen reflects the state, while dismissing
                // the dialog takes the user back.
                if (activity.roomObject == null) {
                    val errString = activity.getString(R.string.error_cant_open_room)
                    AlertBaseDialog.show(activity, message = errString, onDismiss = DialogInterface.OnDismissListener { activity.backAction() })
                    CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
                    CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
                    activity.parseUI()
                } else {
                    // The room needs challenge settings. If they are absent, they are requested
                    // and parseUI waits for that reply instead of running now.
                    if (activity.socketSingleton.manager?.settings == null) {
                        CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")
                        // Hidden again in the nested ack once the settings reply arrives.
                        activity.progressBar?.show()
                        val emit = activity.socketSingleton.manager?.emitEnterSettingsRoom(object: Ack {
                            override fun call(vararg args: Any?) {
                                activity.runOnUiThread(object: Runnable {
                                    override fun run() {
                                        activity.progressBar?.hide()
                                        // Settings are replaced by the parsed reply, or by null
                                        // when the reply is missing or fails to parse.
                                        activity.socketSingleton.manager?.settings = run {
                                            val settingsJson = SocketUtils.getResponseParam(null, *args) as? JSONObject
                                            val settingsModel: ChallengeSettingsModel? = if (settingsJson == null) {
                                                null
                                            } else {
                                                try {
                                                    Moshi.Builder().add(CustomListAdapter()).build().adapter(ChallengeSettingsModel::class.java).fromJson(settingsJson.toString())
                                                } catch (e: JsonDataException) {
                                                    Utils.printLine(e)
                                                    CrashlyticsUtils.logException(e)
                                                    null
                                                }
                                            }
                                            settingsModel
                                        }
                                        Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")

                                        if (activity.socketSingleton.manager?.settings == null) {
                                            val errString = activity.getString(R.string.error_cant_open_room)
                                            AlertBaseDialog.show(activity, message = errString, onDismiss = DialogInterface.OnDismissListener { activity.backAction() })
                                            CrashlyticsUtils.log("Room settings could not be opened")
                                            CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
                                        }

                                        // Runs whether or not settings arrived, after any error
                                        // dialog has been shown.
                                        activity.parseUI()
                                    }
                                })
                            }
                        })

                        // A null result means there was no manager to emit through, so no ack will
                        // arrive; the socket is set up again instead.
                        if (emit == null) {
                            CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                            activity.initSocket()
                        }
                    } else {
                        activity.parseUI()
                    }
                }
            }
        })
    }
}
