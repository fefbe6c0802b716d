package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.NewsDetailsRoomModel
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

class EnterRoomAck internal constructor(
    private val activity: ChallengeActivity,
    private val targetActivity: ChallengeActivity
): Ack {

    override fun call(vararg args: Any?) {
        activity.runOnUiThread {
            // The room name is read from config, not from the ack payload, so it prints even when
            // the payload turns out empty.
            Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")
            activity.progressBar?.hide()

            // log analytics
            AnalyticsUtils.log(
                LogModel(
                    "enter_${activity.config.room.name}",
                    activity,
                    null,
                    hashMapOf(
                        CHALLENGE_ID to activity.socketSingleton.manager?.settings?.id,
                        "room_id" to activity.config.room.id
                    )
                )
            )

            // currentRoom is set before the payload is checked, so it points at this room even
            // when opening fails below.
            activity.socketSingleton.manager?.currentRoom = activity.config.room

            // A missing or non-JSONObject response parameter leaves roomObject null, which the
            // check below treats as a room that could not be opened.
            targetActivity.roomObject = (SocketUtils
                .getResponseParam(null, args) as? JSONObject)
                ?.let {
                    // The input is re-serialised from a JSONObject, so it is well-formed JSON;
                    // only a mismatch with the model shape (JsonDataException) is expected here,
                    // and it becomes null.
                    try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(NewsDetailsRoomModel::class.java)
                            .fromJson(it.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }

            Utils.printLine("roomObject? ${activity.roomObject}")
            // On failure the dialog's dismiss sends the user back, yet parseUI still runs so the
            // screen behind the dialog is drawn.
            if (activity.roomObject == null) {
                AlertBaseDialog.show(
                    activity,
                    null,
                    activity.getString(R.string.error_cant_open_room),
                    DialogInterface.OnDismissListener {
                        activity.backAction()
                    }
                )
                CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
                CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
                activity.parseUI()
            } else {
                // get settings as well when they are missing
                if (activity.socketSingleton.manager?.settings == null) {
                    CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")
                    // The spinner stays up until the settings ack arrives; parseUI is held back
                    // until then.
                    activity.progressBar?.show()
                    // The safe call gives null when there is no manager, so no settings request
                    // was sent and the socket is set up again.
                    if (activity.socketSingleton.manager?.emitEnterSettingsRoom(
                            Ack {
                                // Socket.IO acks arrive off the main thread, so the UI work is
                                // posted back to it.
                                activity.runOnUiThread {
                                    activity.progressBar?.hide()

                                    activity.socketSingleton.manager?.apply {
                                        settings = (SocketUtils
                                            .getResponseParam(null, it) as? JSONObject)
                                            ?.let { response ->
                                                try {
                                                    Moshi.Builder().add(CustomListAdapter()).build()
                                                        .adapter(ChallengeSettingsModel::class.java)
                                                        .fromJson(response.toString())
                                                } catch (e: JsonDataException) {
                                                    Utils.printLine(e)
                                                    CrashlyticsUtils.logException(e)
                                                    null
                                                }
                                            }
                                    }
                                    Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")
                                    // A missing or mismatched settings payload leaves settings
                                    // null, and the user gets the same error and back action as a
                                    // failed room.
                                    if (activity.socketSingleton.manager?.settings == null) {
                                        AlertBaseDialog.show(
                                            activity,
                                            null,
                                            activity.getString(R.string.error_cant_open_room),
                                            DialogInterface.OnDismissListener {
                                                activity.backAction()
                                            }
                                        )
                                        CrashlyticsUtils.log("Room settings could not be opened")
                                        CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
                                    }
                                    // Runs whether or not settings were loaded, so the screen is
                                    // always drawn once the ack arrives.
                                    activity.parseUI()
                                }
                            })
                        == null) {
                        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                        activity.initSocket()
                    }
                } else {
                    // Settings are already present, so the UI is drawn without a second request.
                    activity.parseUI()
                }
            }
        }
    }
}
