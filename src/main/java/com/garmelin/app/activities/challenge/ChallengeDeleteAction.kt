/*
 * Deletes a challenge on the server as a callable action: it shows the dashboard's progress bar,
 * gets an auth token, then sends a delete request for the settings' id; each of the three outcome
 * callbacks hides the progress bar, then returns home, shows a request-error dialog or shows an
 * authentication toast.
 */
package com.garmelin.app.activities.challenge

import android.widget.Toast
import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.utils.firebase.AuthUtils

/**
 * Implementing the function type () -> Unit lets an instance be passed anywhere a no-argument
 * callback is accepted and run by calling it.
 */
class ChallengeDeleteAction(
    private val activity: ChallengeDashboardActivity,
    private val settings: ChallengeSettingsModel
) : () -> Unit {
    override fun invoke() {
        activity.progressBar?.show()
        // The token is fetched first because the delete request takes it; on failure no request is
        // sent.
        AuthUtils.getToken(activity = activity,
            onSuccess = {
                RequestSingleton.getInstance(activity).deleteChallengeRequest(
                    token = it,
                    id = settings.id,
                    completion = {
                        activity.progressBar?.hide()
                        activity.backHome()
                    },
                    onError = {
                        activity.progressBar?.hide()
                        AlertBaseDialog.showRequestError(
                            activity,
                            it,
                            activity.getString(R.string.toast_error_deleting_challenge)
                        )
                    }
                )
            },
            onFailure = {
                activity.progressBar?.hide()
                Toast.makeText(
                    activity,
                    R.string.toast_error_authentication_failed,
                    Toast.LENGTH_LONG
                ).show()
            })
    }
}
