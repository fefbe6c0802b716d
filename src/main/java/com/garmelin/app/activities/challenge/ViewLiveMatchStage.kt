/*
 * Opens the stage of the last live match, passing 1; an empty array makes last() throw.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.DashboardRoomModel

internal class ViewLiveMatchStage(
    private val activity: ChallengeDashboardActivity,
    private val liveMatches: Array<DashboardRoomModel.MatchModel>
) : () -> Unit {
    override fun invoke() {
        activity.viewStage(liveMatches.last().stageId, 1)
    }
}
