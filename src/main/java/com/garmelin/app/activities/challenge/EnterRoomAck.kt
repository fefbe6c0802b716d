package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.ChampionsRoomModel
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

class EnterRoomAck(private val activity: ChallengeActivity, private val roomActivity: ChallengeActivity) : Ack
{
    // Socket acks arrive off the main thread, so all handling, including dialogs and the progress
    // bar, is posted to the UI thread.
    override fun call(vararg args: Any)
    {
        activity.runOnUiThread {
            Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")
            activity.progressBar?.hide()
            AnalyticsUtils.log(LogModel("enter_${activity.config.room.name}", activity, null, hashMapOf("challenge_id" to activity.socketSingleton.manager?.settings?.id, "room_id" to activity.config.room.id)))
            // Set as the current room before the response is checked, so it stays set even when
            // the room fails to open.
            activity.socketSingleton.manager?.currentRoom = activity.config.room
            // A response that is not a JSONObject, or a JsonDataException while parsing, leaves
            // the room object null; the exception is logged, not rethrown.
            roomActivity.roomObject = (SocketUtils.getResponseParam(null, args) as? JSONObject)?.let {
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(ChampionsRoomModel::class.java).fromJson(it.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            Utils.printLine("roomObject? ${activity.roomObject}")

            // Without a room, dismissing the error dialog calls backAction; parseUI still runs in
            // the meantime.
            if (activity.roomObject == null) {
                val errorMsg = activity.getString(R.string.error_cant_open_room)
                AlertBaseDialog.show(activity, null, errorMsg, DialogInterface.OnDismissListener { activity.backAction() })
                CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
                CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
                activity.parseUI()
            } else {
                // Without settings, they are requested before the UI is built, and the progress
                // bar stays shown until that ack arrives.
                if (activity.socketSingleton.manager?.settings == null) {
                    CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")
                    activity.progressBar?.show()

                    if (activity.socketSingleton.manager?.emitEnterSettingsRoom(Ack { args ->
                        activity.runOnUiThread {
                            activity.progressBar?.hide()
                            activity.socketSingleton.manager?.settings = (SocketUtils.getResponseParam(null, args) as? JSONObject)?.let {
                                try {
                                    Moshi.Builder().add(CustomListAdapter()).build().adapter(ChallengeSettingsModel::class.java).fromJson(it.toString())
                                } catch (e: JsonDataException) {
                                    Utils.printLine(e)
                                    CrashlyticsUtils.logException(e)
                                    null
                                }
                            }
                            Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")
                            if (activity.socketSingleton.manager?.settings == null) {
                                val errorMsg = activity.getString(R.string.error_cant_open_room)
                                AlertBaseDialog.show(activity, null, errorMsg, DialogInterface.OnDismissListener { activity.backAction() })
                                CrashlyticsUtils.log("Room settings could not be opened")
                                CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
                            }
                            // Runs whether or not the settings parsed; on failure the dialog
                            // already calls backAction when dismissed.
                            activity.parseUI()
                        }
                    }) == null)
                    {
                        // No socket manager to request the settings: restart the socket
                        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                        activity.initSocket()
                    }
                } else {
                    // Settings are already loaded, so the UI can be built right away.
                    activity.parseUI()
                }
            }
        }
    }
}
