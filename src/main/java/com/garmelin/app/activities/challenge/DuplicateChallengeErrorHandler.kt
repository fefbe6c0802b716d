/*
 * Request-error callback for duplicating a challenge: it hides the progress bar, then passes the
 * server error and the duplicate-failure string to the shared request-error dialog.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

internal class DuplicateChallengeErrorHandler(private val activity: ChallengeDashboardActivity) : (RequestSingleton.ResponseErrorModel) -> Unit {
    override fun invoke(error: RequestSingleton.ResponseErrorModel) {
        activity.progressBar?.hide()
        val logMessage = activity.getString(R.string.toast_error_duplicating_challenge)
        AlertBaseDialog.showRequestError(activity, error, logMessage)
    }
}
