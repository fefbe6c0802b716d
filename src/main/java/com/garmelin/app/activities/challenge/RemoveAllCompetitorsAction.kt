/*
 * Emits a request to remove every competitor from the current grid, and does nothing unless a room
 * object is loaded and the remove permission is held.
 */
package com.garmelin.app.activities.challenge

internal class RemoveAllCompetitorsAction(private val activity: ChallengeGridDetailsActivity) : () -> Unit {
    override fun invoke() {
        // check permission
        if (activity.hasRoomObject() && activity.hasPermission("remove-grid-competitors")) {
            // emit the socket for removing all competitors
            activity.emitAction(
                    activity,
                    "remove-all-grid-competitors",
                    hashMapOf("gridId" to activity.gridId)
            )
        }
    }
}
