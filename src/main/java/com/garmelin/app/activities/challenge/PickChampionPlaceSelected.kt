/*
 * Handles a chosen place by sending an action through activity.emitAction: "add-champion" with
 * groupId and place when championId is null, otherwise "set-champion-group-reference", which also
 * carries championId.
 */
package com.garmelin.app.activities.challenge

class PickChampionPlaceSelected(private val championId: String?, private val activity: ChallengeChampionsActivity, private val groupId: String?) : (Int) -> Unit
{
    override fun invoke(place: Int)
    {
        // A place of zero or below sends nothing.
        if (place > 0) {
            if (championId == null) {
                val params = hashMapOf("groupId" to groupId, "place" to place)
                activity.emitAction(activity, "add-champion", params)
            } else {
                val params = hashMapOf("championId" to championId, "groupId" to groupId, "place" to place)
                activity.emitAction(activity, "set-champion-group-reference", params)
            }
        }
    }
}
