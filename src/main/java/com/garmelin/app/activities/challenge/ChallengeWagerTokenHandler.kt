/*
 * Once a token arrives, requests the user's wager for the challenge link code; replies go to
 * WagerResponseHandler and errors are dropped.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.singletons.RequestSingleton

internal class ChallengeWagerTokenHandler(private val activity: ChallengeGridDetailsActivity, private val userWager: WagerBaseModel) : (String) -> Unit {
    override fun invoke(token: String) {
        // Throws if the socket manager or its settings is still null when the token arrives.
        RequestSingleton.getInstance(activity).getChallengeWager(
                activity.socketSingleton.manager!!.settings!!.linkCode,
                userWager.id,
                token,
                WagerResponseHandler(activity),
                IgnoreErrorResponse
        )
    }
}
