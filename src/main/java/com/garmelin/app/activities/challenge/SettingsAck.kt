/*
 * Receives the settings-room ack and posts its arguments to SettingsAckRunnable on the UI thread,
 * because socket.io acks arrive off the main thread.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

import io.socket.client.Ack

class SettingsAck(private val activity: ChallengeActivity<*>) : Ack {
    override fun call(vararg args: Any?) {
        activity.runOnUiThread(SettingsAckRunnable(activity = activity, args = args))
    }
}
