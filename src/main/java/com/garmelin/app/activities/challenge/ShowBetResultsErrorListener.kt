/*
 * Handles a failed bet-results request: if the activity still has its room object, it hides the
 * progress bar and shows an alert built from the error with a generic processing message.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

internal class ShowBetResultsErrorListener(private val activity: ChallengeGridDetailsActivity) : (RequestSingleton.ResponseErrorModel) -> Unit {
    override fun invoke(error: RequestSingleton.ResponseErrorModel) {
        if (activity.hasRoomObject()) {
            activity.progressBar?.hide()

            AlertBaseDialog.showRequestError(activity, error, activity.getString(R.string.toast_error_processing_request))
        }
    }
}
