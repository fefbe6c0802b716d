/*
 * Failure callback for a challenge report request. It hides the dashboard's progress bar, if there
 * is one, then shows the request error together with the generic processing-error string.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

class ReportChallengeErrorHandler(private val dashboard: ChallengeDashboardActivity): (RequestSingleton.ResponseErrorModel) -> Unit {

    override fun invoke(error: RequestSingleton.ResponseErrorModel) {
        dashboard.progressBar?.hide()

        AlertBaseDialog.showRequestError(
            dashboard,
            error,
            dashboard.getString(R.string.toast_error_processing_request)
        )
    }
}
