/*
 * Token callback for duplicating a challenge: it sends the duplicate request with the params,
 * token and challenge id, and routes the result to the response or error handler.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.singletons.RequestSingleton

internal class DuplicateChallengeTokenHandler(private val activity: ChallengeDashboardActivity, private val params: HashMap<String, Any>, private val challengeId: String) : (String) -> Unit {
    override fun invoke(token: String) {
        RequestSingleton.getInstance(activity).duplicateChallengeRequest(params, token, challengeId, DuplicateChallengeResponseHandler(activity), DuplicateChallengeErrorHandler(activity))
    }
}
