package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import io.socket.client.Ack

class EnterRoomAck(
    private val activity: ChallengeActivity,
    private val roomActivity: ChallengeActivity
) : Ack {

    override fun call(vararg args: Any?) {
        // Socket.IO calls acks off the main thread, so the room handling is posted to it.
        activity.runOnUiThread(EnterRoomAckRunnable(activity, roomActivity, args))
    }
}
