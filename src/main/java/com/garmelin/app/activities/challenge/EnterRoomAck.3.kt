package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.CompetitorsRoomModel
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
 * Socket ack for entering a room. It parses the room object, fetches the settings first if they
 * are missing, and ends in parseUI. The parsed room goes to roomActivity; the checks below read
 * activity.
 */
class EnterRoomAck(private var activity: ChallengeActivity,
                   private var roomActivity: ChallengeActivity) : Ack {
    override fun call(vararg args: Any?) {
        // Ack callbacks arrive off the main thread, so the progress bar, dialogs and UI work must
        // run on the UI thread.
        activity.runOnUiThread {
            Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")

            activity.progressBar?.hide()

            //log
            val eventTag = "enter_${activity.config.room.name}"
            // challenge_id is null when the settings have not been loaded yet.
            val params: HashMap<String, Any?> = hashMapOf(
                "challenge_id" to activity.socketSingleton.manager?.settings?.id,
                "room_id" to activity.config.room.id)
            val log = LogModel(eventTag, activity, null, params)
            AnalyticsUtils.log(log)

            //add the entered room to the socket singleton
            activity.socketSingleton.manager?.currentRoom = activity.config.room

            //create the room object
            val response: Any? = SocketUtils.getResponseParam(null, args)
            // A response that is not a JSONObject, including null, gives a null room object.
            val strRoomObject = (response as? JSONObject)
            roomActivity.roomObject = if (strRoomObject != null) {
                try {
                    Moshi.Builder()
                        .add(CustomListAdapter())
                        .build()
                        .adapter(CompetitorsRoomModel::class.java)
                        .fromJson(strRoomObject.toString())
                } catch (ex: JsonDataException) {
                    Utils.printLine(ex)
                    CrashlyticsUtils.logException(ex)
                    // A data mismatch is logged and treated like an absent response.
                    null
                }
            } else {
                null
            }
            Utils.printLine("roomObject? ${activity.roomObject}")

            // On failure the error dialog goes back on dismiss, and parseUI still runs once.
            if (activity.roomObject == null) {
                //show an error dialog
                AlertBaseDialog.show(
                    activity,
                    null,
                    activity.getString(R.string.error_cant_open_room),
                    DialogInterface.OnDismissListener { activity.backAction() })

                //report to Crashlytics
                CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
                CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
                activity.parseUI()
            } else {

                //enter the settings room first if the settings are missing
                if (activity.socketSingleton.manager?.settings == null) {
                    CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")

                    // Shown again for the second round trip and hidden in the nested ack.
                    activity.progressBar?.show()
                    activity.socketSingleton.manager?.emitEnterSettingsRoom(object : Ack {
                        override fun call(vararg args: Any) {
                            activity.runOnUiThread {
                                activity.progressBar?.hide()

                                //get the settings
                                activity.socketSingleton.manager?.apply {
                                    val response: Any? = SocketUtils.getResponseParam(null, args)
                                    val strRoomSettings = (response as? JSONObject)
                                    // settings is overwritten on every reply, with null when the
                                    // reply is missing or unparsable.
                                    settings = if (strRoomSettings != null) {
                                        try {
                                            Moshi.Builder()
                                                .add(CustomListAdapter())
                                                .build()
                                                .adapter(ChallengeSettingsModel::class.java)
                                                .fromJson(strRoomSettings.toString())
                                        } catch (ex: JsonDataException) {
                                            Utils.printLine(ex)
                                            CrashlyticsUtils.logException(ex)
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                }

                                //show an error dialog if settings is null
                                Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")
                                if (activity.socketSingleton.manager?.settings == null) {
                                    AlertBaseDialog.show(
                                        activity,
                                        null,
                                        activity.getString(R.string.error_cant_open_room),
                                        DialogInterface.OnDismissListener { activity.backAction() })

                                    //report to Crashlytics
                                    CrashlyticsUtils.log("Room settings could not be opened")
                                    CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
                                }

                                // This runs whether or not the settings loaded, after any error
                                // dialog is shown.
                                activity.parseUI()
                            }
                        }
                    }) ?: run {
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
