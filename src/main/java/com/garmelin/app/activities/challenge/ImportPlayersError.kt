/*
 * Error callback for the player-import request: if the activity still holds its room object, it
 * hides the progress bar and shows the request error in an alert with a generic processing-error
 * message.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

internal class ImportPlayersError(
    private val activity: ChallengeCompetitorDetailsActivity
) : (RequestSingleton.ResponseErrorModel) -> Unit {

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
