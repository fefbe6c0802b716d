/*
 * Opens the stage of the last live grid, passing 1; the array must be non-empty, or last() throws.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.DashboardRoomModel

internal class ViewLiveGridStage(
    private val activity: ChallengeDashboardActivity,
    private val liveGrids: Array<DashboardRoomModel.GridModel>
) : () -> Unit {
    override fun invoke() {
        activity.viewStage(liveGrids.last().stageId, 1)
    }
}
