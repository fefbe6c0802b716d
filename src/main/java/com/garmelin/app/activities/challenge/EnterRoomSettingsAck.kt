/*
 * Socket.IO acknowledgement that passes its reply arguments to EnterRoomSettingsRunnable, posted
 * with runOnUiThread so the dialog and view work happens on the main thread.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

import io.socket.client.Ack

class EnterRoomSettingsAck(private val activity: ChallengeActivity<*>): Ack {

    override fun call(vararg data: Any?) {
        activity.runOnUiThread(EnterRoomSettingsRunnable(activity, data))
    }
}
