/*
 * Error callback for the account request: it hides the progress bar, then shows a dialog built
 * from the server error with a generic processing message.
 */
package com.garmelin.app.activities

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

class AccountActivityDeleteAccountError(private val activity: AccountActivity) : (RequestSingleton.ResponseErrorModel) -> Unit {
    override fun invoke(error: RequestSingleton.ResponseErrorModel) {
        activity.progressBar.hide()
        val str = activity.getString(R.string.toast_error_processing_request)
        AlertBaseDialog.showRequestError(activity, error, str)
    }
}
