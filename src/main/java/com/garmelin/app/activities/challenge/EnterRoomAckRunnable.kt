package com.garmelin.app.activities.challenge

import android.app.Activity

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.rooms.GridDetailsRoomModel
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
 * The parsed room is stored on roomActivity, while every other step goes through activity.
 */
class EnterRoomAckRunnable(private val activity: ChallengeActivity, private val roomActivity: ChallengeActivity, private val args: Array<out Any?>) : Runnable {
    override fun run() {
        Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")

        activity.progressBar?.hide()
        AnalyticsUtils.log(LogModel("enter_${activity.config.room.name}", activity as Activity, null, hashMapOf("challenge_id" to activity.socketSingleton.manager?.settings?.id, "room_id" to activity.config.room.id)))
        // The current room is recorded before the response is checked, so it stays set even if
        // opening fails.
        activity.socketSingleton.manager?.currentRoom = activity.config.room

        // A non-object response and a JsonDataException both give null here.
        roomActivity.roomObject = try {
            (SocketUtils.getResponseParam(null, args) as? JSONObject)?.run {
                Moshi.Builder().add(CustomListAdapter()).build().adapter(GridDetailsRoomModel::class.java).fromJson(this.toString())
            }
        } catch (e: JsonDataException) {
            Utils.printLine(e)
            CrashlyticsUtils.logException(e)
            null
        }
        Utils.printLine("roomObject? ${activity.roomObject}")

        if (activity.roomObject == null) {
            // room couldn't be opened
            AlertBaseDialog.show(activity, null, activity.getString(R.string.error_cant_open_room), BackOnDismissListener(activity))
            CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
            CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
            // The UI is parsed even on failure, then the return stops any settings request from
            // being sent.
            activity.parseUI()
            return
        }

        // Settings are fetched only after the room opened, and SettingsAckRunnable calls parseUI
        // itself once they arrive.
        if (activity.socketSingleton.manager?.settings == null) {
            CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")
            activity.progressBar?.show()
            // The fallback runs whenever this expression is null, which includes the case of no
            // manager.
            activity.socketSingleton.manager?.emitEnterSettingsRoom(SettingsAck(activity)) ?: NoSocketManagerAction(activity)()
        } else activity.parseUI()
    }
}
