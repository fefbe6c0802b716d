package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import io.socket.client.Ack

class EnterRoomSettingsAck(private val activity: ChallengeActivity) : Ack {

    override fun call(vararg args: Any?) {
        // Socket.IO calls acks off the main thread, so the UI work is posted to it.
        activity.runOnUiThread(EnterRoomSettingsRunnable(activity, args))
    }
}
