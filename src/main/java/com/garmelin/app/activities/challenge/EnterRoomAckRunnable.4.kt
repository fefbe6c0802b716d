package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.rooms.StagePreferencesRoomModel
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import org.json.JSONObject

/**
 * activity drives logging and the UI; the parsed room object is stored on roomActivity.
 */
internal class EnterRoomAckRunnable(private val activity: ChallengeActivity, private val roomActivity: ChallengeActivity, private val args: Array<out Any?>?) : Runnable {
    override fun run() {
        Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")
        activity.progressBar?.hide()

        val id = activity.socketSingleton.manager?.settings?.id
        // id is null while settings have not been received; it is logged as is.
        AnalyticsUtils.log(LogModel(eventName = "enter_${activity.config.room.name}", activity, null, map = hashMapOf("challenge_id" to id, "room_id" to activity.config.room.id)))
        // The current room is set before parsing, so it stays set even if the room fails to open.
        activity.socketSingleton.manager?.currentRoom = activity.config.room

        roomActivity.roomObject = try {
            val dataObject = SocketUtils.getResponseParam(null, data = args) as? JSONObject
            dataObject?.let {
                val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                val jsonAdapter = moshi.adapter(StagePreferencesRoomModel::class.java)
                jsonAdapter.fromJson(it.toString())
            }
        } catch (e: JsonDataException) {
            Utils.printLine(e)
            CrashlyticsUtils.logException(e)
            null
        }
        Utils.printLine("roomObject? ${activity.roomObject}")

        // No room object shows an error and leaves on dismiss; a room without settings fetches
        // settings first; otherwise the UI is parsed.
        if (activity.roomObject == null) {
            AlertBaseDialog.show(
                activity = activity,
                null,
                text = activity.getString(R.string.error_cant_open_room),
                dismissListener = OnEnterRoomAckDismissListener(activity = activity)
            )
            CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
            CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
            activity.parseUI()

        } else if (activity.socketSingleton.manager?.settings == null) {
            CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")
            // The progress bar stays visible until SettingsAckRunnable hides it, and parseUI then
            // runs there.
            activity.progressBar?.show()
            // NoSocketManagerAction runs when the call yields null, as with a missing manager.
            activity.socketSingleton.manager?.emitEnterSettingsRoom(callback = SettingsAck(activity = activity)) ?: NoSocketManagerAction(activity = activity)()

        } else {
            activity.parseUI()
        }
    }
}
