/*
 * Stores the challenge settings carried by a settings-room ack in the socket manager, then builds
 * the activity UI. A payload that is not a JSONObject, or one that fails to parse, leaves settings
 * null and first shows an error dialog. parseUI runs in both cases.
 */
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

internal class SettingsAckRunnable(private val activity: ChallengeActivity<*>, private val args: Array<out Any?>) : Runnable {
    override fun run() {
        activity.progressBar?.hide()
        // If the manager is null, nothing is stored; settings then reads as null below and the
        // error dialog appears.
        activity.socketSingleton.manager?.apply {
            // Any earlier settings are overwritten, even with null when the payload is unusable.
            this.settings = try {
                val dataObject = SocketUtils.getResponseParam(null, arrayOf(*args)) as? JSONObject
                dataObject?.let {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(ChallengeSettingsModel::class.java)
                    jsonAdapter.fromJson(it.toString())
                }
            } catch (e: JsonDataException) {
                Utils.printLine(e)
                CrashlyticsUtils.logException(e)
                null
            }
        }

        Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")

        if (activity.socketSingleton.manager?.settings == null) {
            AlertBaseDialog.show(activity, null, activity.getString(R.string.error_cant_open_room), OnSettingsErrorDismissListener(activity = activity))
            CrashlyticsUtils.log("Room settings could not be opened")
            CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
        }
        // This runs even after the error dialog, so the UI must cope with null settings.
        activity.parseUI()
    }
}
