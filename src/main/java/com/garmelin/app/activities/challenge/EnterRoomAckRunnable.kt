/*
 * Handles the reply to entering a challenge room by logging the entry, parsing the ack payload
 * into the room's model and choosing the next step. A missing model shows an error dialog. A model
 * without loaded challenge settings requests the settings room, and SettingsAck then continues the
 * flow. Otherwise the UI is built at once.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONObject

internal class EnterRoomAckRunnable<T : Any>(private val activity: ChallengeActivity<*>, private val roomActivity: ChallengeActivity<T>, private val roomClass: Class<T>, private val args: Array<out Any?>) : Runnable {
    // Reads the JSON response of an ack and maps it to the given model, null if missing or malformed
    private fun <M> parseResponse(args: Array<out Any?>, type: Class<M>): M? {
        // Anything other than a JSONObject in the ack arguments yields null.
        val json = SocketUtils.getResponseParam(null, arrayOf(*args)) as? JSONObject ?: return null
        return try {
            // Only JsonDataException is caught, so other parse failures propagate to the caller.
            Moshi.Builder().add(CustomListAdapter()).build().adapter(type).fromJson(json.toString())
        } catch (e: JsonDataException) {
            Utils.printLine(e)
            CrashlyticsUtils.logException(e)
            null
        }
    }

    override fun run() {
        Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")
        activity.progressBar?.hide()

        val id = activity.socketSingleton.manager?.settings?.id
        AnalyticsUtils.log(LogModel("enter_${activity.config.room.name}", activity, null, hashMapOf("challenge_id" to id, "room_id" to activity.config.room.id)))
        // This is set before parsing, so currentRoom is recorded even when the room then fails to
        // open.
        activity.socketSingleton.manager?.currentRoom = activity.config.room

        // The value is assigned through the typed roomActivity so that T fits the field, while the
        // checks below read roomObject through activity.
        roomActivity.roomObject = parseResponse(args, roomClass)
        Utils.printLine("roomObject? ${activity.roomObject}")

        if (activity.roomObject == null) {
            AlertBaseDialog.show(activity, null, activity.getString(R.string.error_cant_open_room), OnEnterRoomAckDismissListener(activity = activity))
            CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
            CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
            // parseUI still runs behind the error dialog, with a null room object.
            activity.parseUI()

        } else if (activity.socketSingleton.manager?.settings == null) {
            CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")
            // The progress bar hidden above is shown again while the settings load.
            activity.progressBar?.show()
            // With no manager, the elvis runs NoSocketManagerAction instead; parseUI is left to
            // SettingsAckRunnable.
            activity.socketSingleton.manager?.emitEnterSettingsRoom(SettingsAck(activity = activity)) ?: NoSocketManagerAction(activity = activity)()

        } else {
            activity.parseUI()
        }
    }
}
