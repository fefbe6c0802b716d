package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONObject

class EnterRoomSettingsRunnable(
    private val activity: ChallengeActivity,
    private val settingsArgs: Array<out Any?>
) : Runnable {
    /**
     * Finishes the settings ack on the UI thread, then always calls parseUI, even after an error
     * dialog.
     */
    override fun run() {
        // This hides the progress bar shown before the settings room was requested.
        activity.progressBar?.hide()

        activity.socketSingleton.manager?.let { socketManager ->
            val data = SocketUtils.getResponseParam(null, settingsArgs)
            // Only a JSONObject payload is parsed; any other value leaves settings null.
            val settings = if (data is JSONObject) {
                try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(ChallengeSettingsModel::class.java)
                        .fromJson(data.toString())
                } catch (ex: JsonDataException) {
                    Utils.printLine(ex)
                    CrashlyticsUtils.logException(ex)
                    null
                }
            } else null

            // Written even when null, so settings from an earlier ack are not kept after a failed
            // one.
            socketManager.settings = settings
        }

        Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")

        // This is also true when there is no socket manager, since then nothing was stored.
        if (activity.socketSingleton.manager?.settings == null) {
            val errorMessage = activity.getString(R.string.error_cant_open_room)
            AlertBaseDialog.show(
                activity,
                null,
                errorMessage,
                EnterRoomSettingsDismissListener(activity))

            CrashlyticsUtils.log("Room settings could not be opened")
            CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
        }

        activity.parseUI()
    }
}
