package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

class PickPlayersFromCompetitorError internal constructor (
    private val competitorsActivity: ChallengeCompetitorsActivity
): (RequestSingleton.ResponseErrorModel) -> Unit {

    /**
     * Always hides the progress bar, then shows the request error together with a generic
     * processing message.
     */
    override fun invoke(error: RequestSingleton.ResponseErrorModel) {
        competitorsActivity.progressBar?.hide()
        val errorText = competitorsActivity.getString(R.string.toast_error_processing_request)
        AlertBaseDialog.showRequestError(competitorsActivity, error, errorText)
    }

}
