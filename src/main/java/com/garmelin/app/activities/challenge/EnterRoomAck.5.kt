package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

import io.socket.client.Ack

/**
 * Posts to the UI thread because the ack is not called on it.
 */
class EnterRoomAck(private val activity: ChallengeActivity, private val roomActivity: ChallengeActivity) : Ack {
    override fun call(vararg args: Any?) {
        activity.runOnUiThread(EnterRoomAckRunnable(activity, roomActivity, args))
    }
}
