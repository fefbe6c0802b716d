/*
 * When the activity has a room object, emits a transfer-player-to-competitor action that moves the
 * activity's player to the chosen competitor, and onTransferAck handles the reply.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.CompetitorBaseModel

internal class TransferPlayerPositiveAction(private val activity: ChallengePlayerDetailsActivity, private val pickableComps: ArrayList<CompetitorBaseModel>, private val which: Int): (() -> Unit) {

    override fun invoke() {
        if (activity.hasRoomObject()) {
            activity.emitAction(activity, "transfer-player-to-competitor", HashMap<String, Any?>().apply {
                put("players", arrayListOf(activity.playerId))
                // which is an index into pickableComps, so 0 picks the first entry.
                put("competitorId", pickableComps[which].id)
            }, activity.onTransferAck)
        }

    }
}
