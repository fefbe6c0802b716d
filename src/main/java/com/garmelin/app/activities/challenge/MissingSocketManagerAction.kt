/*
 * No-argument callback for when no socket manager exists after entering a room: it reports an
 * exception to Crashlytics, then calls initSocket.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.utils.firebase.CrashlyticsUtils

class MissingSocketManagerAction(private val activity: ChallengeActivity<*>) : () -> Unit {
    override fun invoke() {
        CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
        activity.initSocket()
    }
}
