package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.StageAddRoomModel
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
 * Socket.IO acknowledgement for entering a room. The response is parsed into targetActivity, while
 * dialogs, progress and UI updates go through activity.
 */
class EnterRoomAck(private val activity: ChallengeActivity, private val targetActivity: ChallengeActivity) : Ack {
    override fun call(vararg args: Any?) {
        // Socket acks arrive off the main thread, so all view and dialog work is posted to the UI
        // thread.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")

                activity.progressBar?.hide()

                AnalyticsUtils.log(LogModel("enter_" + activity.config.room.name, activity, null, hashMapOf(
                        "challenge_id" to (activity.socketSingleton.manager?.settings?.id),
                        "room_id" to activity.config.room.id)))

                // The current room is recorded before the response is parsed, so it is set even
                // when the room later fails to open.
                activity.socketSingleton.manager?.currentRoom = activity.config.room

                // Only a JSONObject response is parsed. Any other type, or a JsonDataException
                // while mapping, leaves roomObject null.
                targetActivity.roomObject = (SocketUtils.getResponseParam(null, args) as? JSONObject)?.let {
                    try {
                        Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter(StageAddRoomModel::class.java)
                                .fromJson(it.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e); CrashlyticsUtils.logException(e); null
                    }
                }
                Utils.printLine("roomObject? ${activity.roomObject}")

                // An unopened room shows an error dialog that goes back when dismissed. It is
                // reported to Crashlytics, and the UI is still drawn underneath.
                if (activity.roomObject == null) {
                    AlertBaseDialog.show(activity, null, activity.getString(R.string.error_cant_open_room), object : DialogInterface.OnDismissListener {
                        override fun onDismiss(di: DialogInterface?) {
                            activity.backAction()
                        }
                    })
                    CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
                    CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
                    activity.parseUI()
                } else if (activity.socketSingleton.manager?.settings == null) {
                    CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")

                    // The spinner hidden above is shown again while the settings request is
                    // pending.
                    activity.progressBar?.show()
                    activity.socketSingleton.manager?.emitEnterSettingsRoom(object : Ack {
                        override fun call(vararg args: Any?) {
                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    activity.progressBar?.hide()

                                    activity.socketSingleton.manager?.apply {
                                        // Settings are replaced with the parsed response. A
                                        // non-JSONObject response or a JsonDataException stores
                                        // null.
                                        settings = (SocketUtils.getResponseParam(null, args) as? JSONObject)?.let {
                                            try {
                                                Moshi.Builder()
                                                        .add(CustomListAdapter())
                                                        .build()
                                                        .adapter(ChallengeSettingsModel::class.java)
                                                        .fromJson(it.toString())
                                            } catch (e: JsonDataException) {
                                                Utils.printLine(e); CrashlyticsUtils.logException(e); null
                                            }
                                        }
                                    }

                                    Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")

                                    if (activity.socketSingleton.manager?.settings == null) {
                                        AlertBaseDialog.show(activity, null, activity.getString(R.string.error_cant_open_room), object : DialogInterface.OnDismissListener {
                                            override fun onDismiss(di: DialogInterface?) {
                                                activity.backAction()
                                            }
                                        })
                                        CrashlyticsUtils.log("Room settings could not be opened")
                                        CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
                                    }

                                    // Runs whether or not settings were loaded. On failure, the
                                    // error dialog is already queued.
                                    activity.parseUI()
                                }
                            })
                        }
                    }) ?: {
                        // No socket manager available: report it and reconnect
                        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                        activity.initSocket()
                    }()
                } else {
                    // Room and settings are both present, so the UI is drawn directly.
                    activity.parseUI()
                }
            }
        })
    }
}
