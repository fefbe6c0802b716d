/*
 * Opens the stage of the last grid in the latest-grids array, passing 1; the array must not be
 * empty, because last() throws otherwise.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.DashboardRoomModel

internal class ViewLatestGridStage(
    private val activity: ChallengeDashboardActivity,
    private val latestGrids: Array<DashboardRoomModel.GridModel>
) : () -> Unit {
    override fun invoke() {
        activity.viewStage(latestGrids.last().stageId, 1)
    }
}
