/*
 * Failure callback for the image-upload request. It hides the account screen's progress bar, then
 * shows the request error in an alert with the generic processing-error text.
 */
package com.garmelin.app.activities

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

class SaveImageErrorHandler(private val activity: AccountActivity) : ((RequestSingleton.ResponseErrorModel) -> Unit) {
    override fun invoke(error: RequestSingleton.ResponseErrorModel) {
        activity.progressBar.hide()
        AlertBaseDialog.showRequestError(activity, error, activity.getString(R.string.toast_error_processing_request))
    }
}
