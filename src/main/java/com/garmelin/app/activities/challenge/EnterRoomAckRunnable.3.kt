package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.rooms.PlayerDetailsRoomModel
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import org.json.JSONObject

class EnterRoomAckRunnable(private val activity: ChallengeActivity<PlayerDetailsRoomModel>,
                           private val roomActivity: ChallengeActivity<PlayerDetailsRoomModel>,
                           private val args: Array<out Any?>): Runnable {

    override fun run() {

        Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")

        activity.progressBar?.hide()


        // Logged before the payload is parsed, so entry is counted even when parsing fails;
        // challenge_id is null until settings load.
        AnalyticsUtils.log(LogModel(
                action = "enter_${activity.config.room.name}",
                activity = activity,
                parameters = hashMapOf(
                        Pair("challenge_id", activity.socketSingleton.manager?.settings?.id),
                        Pair("room_id", activity.config.room.id)
                )
        ))

        // currentRoom is set before parsing and is not reset if the room fails to open.
        activity.socketSingleton.manager?.currentRoom = activity.config.room

        val data = SocketUtils.getResponseParam(null, args)
        val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(PlayerDetailsRoomModel::class.java)

        // A payload that is not a JSONObject leaves roomObject null, the same as a parse error.
        try {
            roomActivity.roomObject = (data as? JSONObject)?.toString()?.let {
                adapter.fromJson(it)
            }
        } catch (e: JsonDataException) {
            Utils.printLine(e)
            CrashlyticsUtils.logException(e)
            roomActivity.roomObject = null
        }

        Utils.printLine("roomObject? ${activity.roomObject}")

        // The success check reads activity.roomObject, while the parse result above was stored on
        // roomActivity.
        if (activity.roomObject == null) {
            AlertBaseDialog.show(context = activity, message = activity.getString(R.string.error_cant_open_room), onDismissListener = OnEnterRoomDismissListener(activity))
            CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
            CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
            // parseUI runs now; the alert's dismissal leaves the screen later.
            activity.parseUI()
        } else {
            //  Without a settings object, the settings room is entered first.
            if (activity.socketSingleton.manager?.settings == null) {
                CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")
                // EnterRoomSettingsRunnable hides this again when the settings ack arrives.
                activity.progressBar?.show()
                // If the manager is null here, the fallback logs the exception and calls
                // initSocket.
                activity.socketSingleton.manager?.emitEnterSettingsRoom(EnterRoomSettingsAck(activity)) ?: NoSocketManagerAfterEnterRoom(activity).invoke()
            } else {
                activity.parseUI()
            }
        }
    }
}
