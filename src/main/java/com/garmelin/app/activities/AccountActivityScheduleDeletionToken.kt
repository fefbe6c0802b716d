/*
 * Takes a token and sends the schedule-deletion request with it and true, wiring in the success
 * and error callbacks for the account screen.
 */
package com.garmelin.app.activities

import com.garmelin.app.singletons.RequestSingleton

class AccountActivityScheduleDeletionToken(
    private val activity: AccountActivity
) : (String) -> Unit {
    override fun invoke(token: String) {
        RequestSingleton.getInstance(activity).scheduleUserDeletion(token, true, AccountActivityScheduleDeletionSuccess(activity), AccountActivityScheduleDeletionError(activity))
    }
}
