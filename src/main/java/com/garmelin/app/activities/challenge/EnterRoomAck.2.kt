package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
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
 * Socket acknowledgement for entering the competitor details room. The parsed room is stored on
 * roomActivity, but every later check reads activity.roomObject.
 */
internal class EnterRoomAck(
    private val activity: ChallengeCompetitorDetailsActivity,
    private val roomActivity: ChallengeCompetitorDetailsActivity
) : Ack {

    /**
     * The ack may arrive off the main thread, so all handling is posted to the UI thread because
     * it touches views and dialogs.
     */
    override fun call(vararg args: Any?) {
        activity.runOnUiThread { handleEnterRoomAck(args) }
    }

    private fun handleEnterRoomAck(args: Array<out Any?>) {
        Utils.printLine("********************** socket enter room ack (" + activity.config.room.name + ") **********************")
        activity.progressBar?.hide()
        AnalyticsUtils.log(
            LogModel(
                "enter_" + activity.config.room.name,
                activity,
                null,
                hashMapOf(
                    "challenge_id" to activity.socketSingleton.manager?.settings?.id,
                    "room_id" to activity.config.room.id
                )
            )
        )
        // The current room is recorded before the payload is parsed, so it is set even when
        // parsing fails.
        activity.socketSingleton.manager?.currentRoom = activity.config.room

        val jsonObject = SocketUtils.getResponseParam(null, args) as? JSONObject
        val competitorDetailsRoomModel: CompetitorDetailsRoomModel? = if (jsonObject != null) {
            // A payload that doesn't match the model is logged and becomes null, which leads to
            // the error dialog below.
            try {
                Moshi.Builder().add(CustomListAdapter()).build()
                    .adapter(CompetitorDetailsRoomModel::class.java)
                    .fromJson(jsonObject.toString())
            } catch (ex: JsonDataException) {
                Utils.printLine(ex)
                CrashlyticsUtils.logException(ex)
                null
            }
        } else {
            null
        }
        roomActivity.roomObject = competitorDetailsRoomModel
        Utils.printLine("roomObject? " + activity.roomObject)

        // With no room object, the error dialog goes back when dismissed. parseUI still runs in
        // this branch.
        if (activity.roomObject == null) {
            AlertBaseDialog.show(
                activity,
                null,
                activity.getString(R.string.error_cant_open_room),
                DialogInterface.OnDismissListener { activity.backAction() }
            )
            CrashlyticsUtils.log("Room " + activity.config.room.name + " could not be opened")
            CrashlyticsUtils.logException(Exception("Room " + activity.config.room.name + " could not be opened. roomObject: " + activity.roomObject))
            activity.parseUI()
        } else if (activity.socketSingleton.manager?.settings == null) {
            CrashlyticsUtils.log("Room " + activity.config.room.name + " opened, but settings object is null")
            activity.progressBar?.show()
            val manager = activity.socketSingleton.manager
            // the settings room has to be entered before the UI can be parsed
            if (manager == null || manager.emitEnterSettingsRoom(Ack { settingsArgs ->
                    activity.runOnUiThread { handleSettingsAck(settingsArgs) }
                }) == null) {
                // A missing manager, or a null from emitEnterSettingsRoom, means no ack will come,
                // so the socket is re-initialised instead.
                CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                activity.initSocket()
            }
        } else {
            activity.parseUI()
        }
    }

    /**
     * Handles the settings-room ack. parseUI always runs at the end, including after the error
     * dialog.
     */
    private fun handleSettingsAck(settingsArgs: Array<out Any?>) {
        activity.progressBar?.hide()
        val manager = activity.socketSingleton.manager
        if (manager != null) {
            val jsonObject = SocketUtils.getResponseParam(null, settingsArgs) as? JSONObject
            val challengeSettingsModel: ChallengeSettingsModel? = if (jsonObject != null) {
                try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(ChallengeSettingsModel::class.java)
                        .fromJson(jsonObject.toString())
                } catch (ex: JsonDataException) {
                    Utils.printLine(ex)
                    CrashlyticsUtils.logException(ex)
                    null
                }
            } else {
                null
            }
            // This replaces any earlier settings, and sets them to null when the payload is
            // missing or invalid.
            manager.settings = challengeSettingsModel
        }
        Utils.printLine("settings? " + activity.socketSingleton.manager?.settings)
        if (activity.socketSingleton.manager?.settings == null) {
            AlertBaseDialog.show(
                activity,
                null,
                activity.getString(R.string.error_cant_open_room),
                DialogInterface.OnDismissListener { activity.backAction() }
            )
            CrashlyticsUtils.log("Room settings could not be opened")
            CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: " + activity.socketSingleton.manager?.settings))
        }
        activity.parseUI()
    }
}
