/*
 * Request-error callback for going public: it shows the shared request-error dialog with the
 * generic processing-error string.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

internal class GoPublicErrorHandler(private val activity: ChallengeDashboardActivity) : (RequestSingleton.ResponseErrorModel) -> Unit {
    override fun invoke(error: RequestSingleton.ResponseErrorModel) {
        // Nothing happens once the activity has no room object, so a late error changes neither
        // the dialog nor the progress bar.
        if (activity.hasRoomObject()) {
            activity.progressBar?.hide()
            val logMessage = activity.getString(R.string.toast_error_processing_request)
            AlertBaseDialog.showRequestError(activity, error, logMessage)
        }
    }
}
