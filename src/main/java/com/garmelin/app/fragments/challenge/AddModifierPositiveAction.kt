/*
 * Callback that takes a value and an optional reason and, only when the fragment has a room
 * object, builds an "add-modifier" payload for the current stage and emits it through the
 * fragment.
 */
package com.garmelin.app.fragments.challenge

internal class AddModifierPositiveAction(
    private val fragment       : ChallengeStageTabStandingsFragment,
    private val compId         : String,
) : (Float, String?) -> Unit {
    override fun invoke(value: Float, reason: String?) {
        if (fragment.hasRoomObject()) {
            var data = hashMapOf<String, Any?>(
                "stageId"   to fragment.challengeActivity!!.stageId,
                "value"     to value,
                "reason"    to reason
            )
            // The same id goes under playerId or competitorId, depending on the fragment's mode.
            if (fragment.groupsPlayersOnly) {
                data["playerId"] = compId
            } else {
                data["competitorId"] = compId
            }
            fragment.emitAction(fragment.challengeActivity!!, fragment, "add-modifier", data)
        }
    }
}
