/*
 * Failure callback that takes an optional exception, hides the progress bar and shows a generic
 * processing-error dialog that does not use the exception.
 */
package com.garmelin.app.activities

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog

class AccountActivityScheduleDeletionFailure(
    private val activity: AccountActivity
) : (Exception?) -> Unit {
    override fun invoke(e: Exception?) {
        activity.progressBar.hide()
        val str = activity.getString(R.string.toast_error_processing_request)
        AlertBaseDialog.show(activity, str)
    }
}
