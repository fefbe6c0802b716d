package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

/**
 * Error callback of an import request, on the competitors screen and on the competitor details
 * screen alike.
 */
class PickPlayersFromCompetitorError internal constructor (
    private val activity: ChallengeActivity<*>
): (RequestSingleton.ResponseErrorModel) -> Unit {

    /**
     * Always hides the progress bar, then shows the request error together with a generic
     * processing message.
     */
    override fun invoke(error: RequestSingleton.ResponseErrorModel) {
        activity.progressBar?.hide()
        val errorText = activity.getString(R.string.toast_error_processing_request)
        AlertBaseDialog.showRequestError(activity, error, errorText)
    }

}
