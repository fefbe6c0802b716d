/*
 * Acts as a no-argument callback that emits a remove-grid-competitors action for the selected ids,
 * but only when the activity has a room object and holds that permission.
 */
package com.garmelin.app.activities.challenge

internal class RemoveCompFromGridPositiveButton(private val activity: ChallengeGridDetailsActivity, private val selectedComps: ArrayList<String>) : () -> Unit {
    override fun invoke() {
        sendRemoveCompetitors()
    }

    private fun sendRemoveCompetitors() {
        if (activity.hasRoomObject() && activity.hasPermission("remove-grid-competitors")) {
            activity.roomObject!!.let { roomObject ->
                roomObject.isCompetitor?.let { isCompetitor ->
                    if (isCompetitor) {
                        activity.emitAction(activity, "remove-grid-competitors", hashMapOf("gridId" to activity.gridId, "competitors" to selectedComps))
                    } else {
                        activity.emitAction(activity, "remove-grid-competitors", hashMapOf("gridId" to activity.gridId, "players" to selectedComps))
                    }
                }
            }
        }
    }
}
