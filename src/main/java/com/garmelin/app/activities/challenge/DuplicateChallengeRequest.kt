/*
 * Starts duplicating a challenge: it shows the progress bar, then fetches an auth token. On
 * success the token handler sends the request; the response, request-error and auth-error handlers
 * each hide the bar again.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.utils.firebase.AuthUtils

internal class DuplicateChallengeRequest(
    private val activity: ChallengeDashboardActivity,
    private val params: HashMap<String, Any>,
    private val challengeId: String
) : () -> Unit {
    override fun invoke() {
        activity.progressBar?.show()
        AuthUtils.getToken(
            activity,
            DuplicateChallengeTokenHandler(activity, params, challengeId),
            DuplicateChallengeAuthErrorHandler(activity)
        )
    }
}
