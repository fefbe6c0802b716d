package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import io.socket.client.Ack

/**
 * Socket.IO ack for entering a room: the reply is parsed as [roomClass] and stored on
 * roomActivity by EnterRoomAckRunnable. One copy for every room (the screens use
 * ChallengeActivity.onEnterRoomAck, which does the same inline).
 */
class EnterRoomAck<T : Any>(private val activity: ChallengeActivity<*>, private val roomActivity: ChallengeActivity<T>, private val roomClass: Class<T>) : Ack {
    /**
     * Parsing and dialogs touch views, so the ack is handled on the UI thread.
     */
    override fun call(vararg args: Any?) {
        activity.runOnUiThread(EnterRoomAckRunnable(activity = activity, roomActivity = roomActivity, roomClass = roomClass, args = args))
    }
}
