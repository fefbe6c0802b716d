package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.models.rooms.PlayerDetailsRoomModel

import io.socket.client.Ack

class EnterRoomAck(private val activity: ChallengeActivity<PlayerDetailsRoomModel>, private val roomActivity: ChallengeActivity<PlayerDetailsRoomModel>): Ack {

    override fun call(vararg data: Any?) {
        // The ack arguments reach the runnable unchanged; all parsing and UI work happen on the UI
        // thread.
        activity.runOnUiThread(EnterRoomAckRunnable(activity, roomActivity, data))
    }
}
