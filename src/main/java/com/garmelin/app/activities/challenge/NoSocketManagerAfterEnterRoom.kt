/*
 * Logs a non-fatal exception through CrashlyticsUtils, then sets up the challenge activity's
 * socket again.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.utils.firebase.CrashlyticsUtils

class NoSocketManagerAfterEnterRoom(private val activity: ChallengeActivity<*>): (() -> Unit) {

    override fun invoke() {
        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
        // This runs after logging, so the exception is recorded even if this call fails.
        activity.initSocket()
    }
}
