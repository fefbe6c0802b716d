/*
 * Handles a failed competitor-import request by hiding the activity's progress bar and showing an
 * alert built from the error.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

/**
 * Error callback for importing competitors
 *
 */
internal class ImportCompsError(private val activity: ChallengeCompetitorsActivity)
    : (RequestSingleton.ResponseErrorModel) -> Unit {
    override fun invoke(error: RequestSingleton.ResponseErrorModel) {
        // The progress bar is nullable, so hiding is skipped when none exists.
        activity.progressBar?.hide()

        val message = activity.getString(R.string.toast_error_processing_request)
        AlertBaseDialog.showRequestError(activity, error, message)
    }
}
