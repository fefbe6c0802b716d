/*
 * Handles the server reply to a go-public request: success is silent, and an error dialog appears
 * only when the reply does not mark the challenge public.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.asMap
import org.json.JSONException
import org.json.JSONObject

internal class GoPublicSuccessHandler(private val activity: ChallengeDashboardActivity) : (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        // The whole reply is skipped once the activity has no room object, including hiding the
        // bar.
        if (activity.hasRoomObject()) {
            activity.progressBar?.hide()

            try {
                val map = response.asMap()
                // A missing, null or false public flag all count as failure.
                if ((map["public"] as Boolean?) != true) {
                    val message = activity.getString(R.string.toast_error_processing_request)
                    AlertBaseDialog.show(activity, message)
                }
            } catch (e: JSONException) {
                // If the reply cannot be parsed, the same dialog is shown and the exception is
                // logged to Crashlytics.
                val message = activity.getString(R.string.toast_error_processing_request)
                AlertBaseDialog.show(activity, message)
                CrashlyticsUtils.logException(e)
            }
        }
    }
}
