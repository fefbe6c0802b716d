package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.rooms.GridPreferencesRoomModel
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONObject

class EnterRoomAckRunnable(
    private val activity: ChallengeActivity,
    private val roomActivity: ChallengeActivity,
    private val args: Array<out Any?>
) : Runnable {
    override fun run() {
        Utils.printLine("********************** socket enter room ack (${activity.config.room.name}) **********************")
        activity.progressBar?.hide()
        // challenge_id is null here when settings have not been loaded yet.
        AnalyticsUtils.log(
            LogModel(
                "enter_${activity.config.room.name}",
                activity,
                null,
                hashMapOf(
                    "challenge_id" to activity.socketSingleton.manager?.settings?.id,
                    "room_id" to activity.config.room.id
                )
            )
        )

        // The current room is set before the payload is checked, so it stays set even if parsing
        // fails.
        activity.socketSingleton.manager?.currentRoom = activity.config.room

        val data = SocketUtils.getResponseParam(null, args)

        // Anything other than a JSONObject, or a payload failing with JsonDataException, gives a
        // null room object.
        roomActivity.roomObject = if (data is JSONObject) try {
            Moshi.Builder().add(CustomListAdapter()).build()
                .adapter(GridPreferencesRoomModel::class.java)
                .fromJson(data.toString())
        } catch (ex: JsonDataException) {
            Utils.printLine(ex)
            CrashlyticsUtils.logException(ex)
            null
        } else null

        Utils.printLine("roomObject? ${activity.roomObject}")

        if (activity.roomObject != null) {
            // Settings must be loaded before the UI can be built, so parseUI is left to
            // EnterRoomSettingsRunnable, which hides this progress bar again.
            if (activity.socketSingleton.manager?.settings == null) {
                CrashlyticsUtils.log("Room ${activity.config.room.name} opened, but settings object is null")
                activity.progressBar?.show()
                // Without a socket manager the settings room can't be entered, so the socket is set up again
                activity.socketSingleton.manager?.emitEnterSettingsRoom(EnterRoomSettingsAck(activity))
                    ?: MissingSocketManagerAction(activity).invoke()
            } else {
                activity.parseUI()

            }
        } else {
            val errorMessage = activity.getString(R.string.error_cant_open_room)
            AlertBaseDialog.show(
                activity,
                null,
                errorMessage,
                EnterRoomDismissListener(activity)
            )
            CrashlyticsUtils.log("Room ${activity.config.room.name} could not be opened")
            CrashlyticsUtils.logException(Exception("Room ${activity.config.room.name} could not be opened. roomObject: ${activity.roomObject}"))
            // The UI is still parsed behind the dialog; leaving happens on dismiss.
            activity.parseUI()
        }
    }
}
