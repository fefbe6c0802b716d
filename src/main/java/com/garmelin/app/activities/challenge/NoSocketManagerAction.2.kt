package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.utils.firebase.CrashlyticsUtils

class NoSocketManagerAction(private val activity: ChallengeActivity) : () -> Unit {
    /**
     * Runs when settings cannot be requested for lack of a manager; logs this and restarts the
     * socket.
     */
    override fun invoke() {
        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
        activity.initSocket()
    }
}
