package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

import io.socket.client.Ack

class EnterRoomAck(private val activity: ChallengeActivity, private val roomActivity: ChallengeActivity) : Ack {
    /**
     * Parsing and dialogs touch views, so the ack is handled on the UI thread.
     */
    override fun call(vararg args: Any?) {
        activity.runOnUiThread(EnterRoomAckRunnable(activity = activity, roomActivity = roomActivity, args = args))
    }
}
