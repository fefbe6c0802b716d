/*
 * Success callback for scheduling account deletion. It hides the progress bar, starts a claims
 * refresh on the activity scope, and shows the formatted removal date from the response.
 */
package com.garmelin.app.activities

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.asMap
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class AccountActivityScheduleDeletionSuccess(
    private val activity: AccountActivity
) : (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        activity.progressBar.hide()
        try {
            activity.scope.launch { AccountActivityScheduleDeletionClaims(activity).execute() }
            val map = response.asMap()
            // Only a Long counts; a missing key or a value of any other type gives null.
            val toRemove = if (map["toRemove"] is Long) map["toRemove"] as Long else null
            // With a null toRemove no dialog appears, though the progress bar is already hidden
            // and the claims refresh still runs.
            if (toRemove != null) {
                val dateTime = FormatUtils.formatMediumDate(activity, null, toRemove)
                val str = activity.getString(R.string.toast_success_scheduling_account_deletion, dateTime) + " " + activity.getString(R.string.toast_success_scheduling_account_deletion_2)
                AlertBaseDialog.show(activity, str)
            }
        } catch (e: JSONException) {
            CrashlyticsUtils.logException(e)
        }
    }
}
