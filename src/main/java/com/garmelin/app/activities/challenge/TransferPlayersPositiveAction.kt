/*
 * Acts as a callback that, when invoked, asks the activity to emit a transfer-player-to-competitor
 * action moving the given players to the competitor at index which.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.CompetitorBaseModel

class TransferPlayersPositiveAction(
    private val activity: ChallengeCompetitorDetailsActivity,
    private val playerIds: ArrayList<String>,
    private val pickableComps: ArrayList<CompetitorBaseModel>,
    private val which: Int,
): ()->Unit {
    override fun invoke() {
        transferPlayers()
    }

    fun transferPlayers() {
        // Nothing is sent unless the activity holds a room object.
        if(activity.hasRoomObject()) {
            activity.emitAction(activity, "transfer-player-to-competitor", hashMapOf<String, Any?>(
                "players" to playerIds,
                "competitorId" to pickableComps[which].id,
            ), activity.onTransferPlayersAck)
        }
    }
}
