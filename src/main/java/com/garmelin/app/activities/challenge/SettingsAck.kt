package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

import io.socket.client.Ack

/**
 * The ack callback comes from the socket client, so its handling is posted to the UI thread.
 */
class SettingsAck(private val activity: ChallengeActivity) : Ack {
    override fun call(vararg args: Any?) {
        activity.runOnUiThread(SettingsAckRunnable(activity, args))
    }
}
