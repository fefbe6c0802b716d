package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.DashboardRoomModel
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.socket.client.Ack
import org.json.JSONObject

/**
 * Ack for entering a room. It stores the parsed room on targetActivity, then renders or reports
 * failure through activity.
 */
class EnterRoomAck(
    private val activity: ChallengeActivity,
    private val targetActivity: ChallengeActivity
) : Ack {
    override fun call(vararg args: Any?) {
        // Socket acks arrive off the main thread, and everything below touches views and dialogs,
        // so it all runs on the UI thread.
        activity.runOnUiThread {
            Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")
            activity.progressBar?.hide()

            AnalyticsUtils.log(LogModel(
                "enter_${activity.config.room.name}", activity,
                params = hashMapOf(
                    "challenge_id" to activity.socketSingleton.manager?.settings?.id,
                    "room_id" to activity.config.room.id
                )
            ))

            // The current room is recorded before the response is parsed, so it stays set even
            // when parsing fails.
            activity.socketSingleton.manager?.currentRoom = activity.config.room

            //Parse room
            val response = SocketUtils.getResponseParam(null, args) as? JSONObject
            // A missing or non-object response, or a JsonDataException, leaves roomObject null.
            // Other exceptions are not caught here.
            targetActivity.roomObject = response?.let {
                try {
                    val moshi: Moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val adapter: JsonAdapter<DashboardRoomModel> =
                        moshi.adapter(DashboardRoomModel::class.java)
                    adapter.fromJson(it.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            Utils.printLine("roomObject? ${activity.roomObject}")
            // A missing room shows an error whose dismissal calls backAction.
            if (activity.roomObject == null) {
                AlertBaseDialog.show(
                    activity,
                    null,
                    activity.getString(R.string.error_cant_open_room),
                    DialogInterface.OnDismissListener { activity.backAction() }
                )
                CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
                CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
                // parseUI still runs on the failure path, so it must cope with a null roomObject.
                activity.parseUI()
            } else {
                // The room opened but there are no challenge settings yet, so they are fetched
                // before the UI is built.
                if (activity.socketSingleton.manager?.settings == null) {
                    CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")
                    //getSettings
                    activity.progressBar?.show()
                    // emited is null when there is no manager. In that case the ack never fires
                    // and the progress bar stays shown.
                    val emited = activity.socketSingleton.manager?.emitEnterSettingsRoom(Ack {
                        activity.runOnUiThread {
                            activity.progressBar?.hide()
                            activity.socketSingleton.manager?.settings = (SocketUtils.getResponseParam(null, it) as? JSONObject)?.let {
                                try {
                                    val moshi: Moshi = Moshi.Builder().add(CustomListAdapter()).build()
                                    val adapter: JsonAdapter<ChallengeSettingsModel> =
                                        moshi.adapter(ChallengeSettingsModel::class.java)
                                    adapter.fromJson(it.toString())
                                } catch (e: JsonDataException) {
                                    Utils.printLine(e)
                                    CrashlyticsUtils.logException(e)
                                    null
                                }
                            }
                            Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")
                            if (activity.socketSingleton.manager?.settings == null) {
                                AlertBaseDialog.show(
                                    activity,
                                    null,
                                    activity.getString(R.string.error_cant_open_room),
                                    DialogInterface.OnDismissListener { activity.backAction() }
                                )
                                CrashlyticsUtils.log("Room settings could not be opened")
                                CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
                            }
                            // parseUI runs whether or not the settings parsed.
                            activity.parseUI()
                        }
                    })
                    // Without a manager the settings request was never sent, so the socket is
                    // re-initialised.
                    if (emited == null) {
                        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                        activity.initSocket()
                    }
                } else {
                    // Settings are already present, so the room renders straight away.
                    activity.parseUI()
                }
            }
        }
    }
}
