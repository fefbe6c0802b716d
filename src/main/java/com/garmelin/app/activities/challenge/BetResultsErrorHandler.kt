/*
 * Handles a failed bet-results request: only while the activity still has a room object, it hides
 * the progress bar and shows a request-error dialog with a generic processing message.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

class BetResultsErrorHandler(private val activity: ChallengeMatchDetailsActivity) :
    (RequestSingleton.ResponseErrorModel) -> Unit {

    override fun invoke(error: RequestSingleton.ResponseErrorModel) {
        if (activity.hasRoomObject()) {
            activity.progressBar?.hide()
            AlertBaseDialog.showRequestError(
                activity,
                error,
                activity.getString(R.string.toast_error_processing_request)
            )
        }
    }
}
