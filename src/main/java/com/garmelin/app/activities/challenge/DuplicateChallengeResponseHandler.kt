/*
 * Handles the server reply to a duplicate request: it hides the progress bar, then returns home
 * only when the reply's success flag is true.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.asMap
import org.json.JSONException
import org.json.JSONObject

internal class DuplicateChallengeResponseHandler(private val activity: ChallengeDashboardActivity) : (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        activity.progressBar?.hide()

        try {
            val map = response.asMap()
            // A missing or null success key casts to null, which, like false, takes the
            // error-dialog branch.
            if ((map["success"] as Boolean?) == true) {
                activity.backHome()
            } else {
                val message = activity.getString(R.string.toast_error_duplicating_challenge)
                AlertBaseDialog.show(activity, message)
            }
        } catch (e: JSONException) {
            // If asMap fails to parse the reply, the user sees the same dialog as for a false
            // flag, and the exception is also logged to Crashlytics.
            val message = activity.getString(R.string.toast_error_duplicating_challenge)
            AlertBaseDialog.show(activity, message)
            CrashlyticsUtils.logException(e)
        }
    }
}
