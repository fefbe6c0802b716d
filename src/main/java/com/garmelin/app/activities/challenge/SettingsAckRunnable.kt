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

/**
 * Runs on the UI thread with the raw ack arguments from the settings request.
 */
class SettingsAckRunnable(private val activity: ChallengeActivity, private val settingsArgs: Array<out Any?>) : Runnable {
    override fun run() {
        activity.progressBar?.hide()

        // A non-object response and a JsonDataException both leave settings null, which the check
        // below turns into an error dialog.
        activity.socketSingleton.manager?.settings = try {
            (SocketUtils.getResponseParam(null, settingsArgs) as? JSONObject)?.run {
                Moshi.Builder().add(CustomListAdapter()).build().adapter(ChallengeSettingsModel::class.java).fromJson(this.toString())
            }
        } catch (e: JsonDataException) {
            Utils.printLine(e)
            CrashlyticsUtils.logException(e)
            null
        }
        Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")

        if (activity.socketSingleton.manager?.settings == null) {
            // room couldn't be opened
            AlertBaseDialog.show(activity, null, activity.getString(R.string.error_cant_open_room), BackOnDismissListenerForSettings(activity))
            CrashlyticsUtils.log("Room settings could not be opened")
            CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
        }
        // The UI is parsed whether or not settings loaded, so it has to cope with null settings.
        activity.parseUI()
    }
}
