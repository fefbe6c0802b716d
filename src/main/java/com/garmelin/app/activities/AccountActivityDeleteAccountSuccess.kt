/*
 * Success callback for cancelling account deletion. It hides the progress bar, starts a claims
 * refresh on the activity scope and shows a confirmation dialog.
 */
package com.garmelin.app.activities

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class AccountActivityDeleteAccountSuccess(private val activity: AccountActivity) : (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        activity.progressBar.hide()
        try {
            // launch returns at once, so the dialog appears before the claims refresh has
            // finished.
            activity.scope.launch { AccountActivityDeleteAccountClaims(activity).execute() }
            val str = activity.getString(R.string.toast_success_cancelling_account_deletion)
            AlertBaseDialog.show(activity, str)
        } catch (e: JSONException) {
            CrashlyticsUtils.logException(e)
        }
    }
}
