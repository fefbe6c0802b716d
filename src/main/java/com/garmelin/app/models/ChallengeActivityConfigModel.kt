/*
 * Groups a socket room, with its enter and exit acks, together with named event listeners, a
 * bottom navigation item id and activity flags.
 */
package com.garmelin.app.models

import io.socket.client.Ack
import io.socket.emitter.Emitter

data class ChallengeActivityConfigModel(
    val room: SocketRoomModel,
    val socketListeners: Map<String, Emitter.Listener>,
    val bottomNavItemId: Int,
    val isMenuActivity: Boolean,
    val notificationActivity: String? = null,
) {

    data class SocketRoomModel(
        val enterAck: Ack,
        val exitAck: Ack,
        val name: String,
        val id: String? = null,
    )
}
