package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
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
 * Handles the server's reply to entering a series details room and makes sure challenge settings
 * are loaded before the screen is built.
 */
class EnterRoomAck(private val activity: ChallengeActivity<*>, private val roomActivity: ChallengeActivity<SeriesDetailsRoomModel>): Ack {
    // Reads the JSON response of an ack and maps it to the given model, null if missing or malformed
    private fun <T> parseResponse(args: Array<out Any?>, type: Class<T>): T? {
        // A missing or non-object response gives null without logging, so the caller treats it
        // like a parse failure.
        val json = SocketUtils.getResponseParam(null, args) as? JSONObject ?: return null
        return try {
            // CustomListAdapter is registered so list fields in the room and settings models can
            // be read.
            Moshi.Builder().add(CustomListAdapter()).build().adapter(type).fromJson(json.toString())
        } catch (e: JsonDataException) {
            Utils.printLine(e)
            CrashlyticsUtils.logException(e)
            null
        }
    }

    override fun call(vararg args: Any?) {
        // Socket acks arrive off the main thread, and the dialogs and progress bar below must be
        // touched on the UI thread.
        activity.runOnUiThread(object: Runnable {
            override fun run() {
                Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")

                activity.progressBar?.hide()

                AnalyticsUtils.log(LogModel("enter_${activity.config.room.name}", activity, params = hashMapOf("challenge_id" to activity.socketSingleton.manager?.settings?.id, "room_id" to activity.config.room.id)))

                // The room is marked as current before parsing, so it is set even when the
                // response turns out to be invalid.
                activity.socketSingleton.manager?.currentRoom = activity.config.room

                roomActivity.roomObject = parseResponse(args, SeriesDetailsRoomModel::class.java)

                Utils.printLine("roomObject? ${activity.roomObject}")

                // Dismissing the error dialog leaves the screen; parseUI still runs so the screen
                // is not left half built.
                if(activity.roomObject == null) {
                    AlertBaseDialog.show(activity, null, activity.getString(R.string.error_cant_open_room), DialogInterface.OnDismissListener { activity.backAction() })

                    CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
                    CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))

                    activity.parseUI()
                }
                else if(activity.socketSingleton.manager?.settings == null) {
                    CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")

                    activity.progressBar?.show()
                    // A null result means there is no manager to send the request, so the socket
                    // is set up again.
                    if(activity.socketSingleton.manager?.emitEnterSettingsRoom(object: Ack {
                            override fun call(vararg args: Any?) {
                                activity.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        activity.progressBar?.hide()

                                        activity.socketSingleton.manager?.settings =  parseResponse(args, ChallengeSettingsModel::class.java)

                                        Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")

                                        if (activity.socketSingleton.manager?.settings == null) {
                                            AlertBaseDialog.show(activity, null, activity.getString(R.string.error_cant_open_room), DialogInterface.OnDismissListener { activity.backAction() })

                                            CrashlyticsUtils.log("Room settings could not be opened")
                                            CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
                                        }

                                        // This runs even when the settings failed; the error
                                        // dialog's dismiss handles leaving the screen.
                                        activity.parseUI()
                                    }
                                })
                            }
                        }) == null) {
                        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))

                        activity.initSocket()
                    }
                }
                else
                    activity.parseUI()
            }
        })
    }
}
