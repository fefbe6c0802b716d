/*
 * Failure callback for the token step. It hides the progress bar and shows the generic
 * processing-error alert, without the exception's details.
 */
package com.garmelin.app.activities

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog

class UserTokenErrorCallback(private val activity: AccountActivity) : ((Exception?) -> Unit) {

    override fun invoke(exception: Exception?) {
        activity.progressBar.hide()
        AlertBaseDialog.show(activity, activity.getString(R.string.toast_error_processing_request))
    }
}
