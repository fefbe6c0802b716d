/*
 * Parses the socket reply arguments into a ChallengeSettingsModel with Moshi and stores the result
 * as the socket manager's settings. If nothing was stored, it shows an error dialog and logs to
 * Crashlytics, then calls parseUI.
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

class EnterRoomSettingsRunnable(private val activity: ChallengeActivity<*>, private val settingsArgs: Array<out Any?>): Runnable {

    override fun run() {

        activity.progressBar?.hide()

        // If manager is null, this block is skipped, settings are never assigned, and the null
        // check below shows the error.
        activity.socketSingleton.manager?.run {

            // The spread copies the vararg array into a plain Array<Any?>.
            val data = SocketUtils.getResponseParam(null, arrayOf(*settingsArgs))
            val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(ChallengeSettingsModel::class.java)

            // Data that is not a JSONObject, or a null fromJson result, gives null; a
            // JsonDataException is logged and also gives null.
            val settingsRead: ChallengeSettingsModel? = try {
                (data as? JSONObject)?.toString()?.let {
                    adapter.fromJson(it)
                }
            } catch (e: JsonDataException) {
                Utils.printLine(e)
                CrashlyticsUtils.logException(e)
                null
            }

            // Assigned even when null, which clears settings left from an earlier reply.
            settings = settingsRead
        }

        Utils.printLine("settings? ${activity.socketSingleton.manager?.settings}")

        if (activity.socketSingleton.manager?.settings == null) {
            AlertBaseDialog.show(activity, null, activity.getString(R.string.error_cant_open_room), OnEnterRoomSettingsDismissListener(activity))
            CrashlyticsUtils.log("Room settings could not be opened")
            CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${activity.socketSingleton.manager?.settings}"))
        }

        //  Go forward
        activity.parseUI()
    }
}
