/*
 * Fallback when no socket manager exists after entering a room: it records an exception to
 * Crashlytics, then re-initialises the activity's socket.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.utils.firebase.CrashlyticsUtils

class NoSocketManagerAction(private val activity: ChallengeActivity<*>) : () -> Unit {
    override fun invoke() {
        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
        activity.initSocket()
    }
}
