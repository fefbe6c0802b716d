/*
 * Opens the stage of the first upcoming grid, passing 1 as the second argument; an empty array
 * makes first() throw.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.DashboardRoomModel

class UpcomingGridsStageAction(private val dashboard: ChallengeDashboardActivity, private val upcomingGrids: Array<DashboardRoomModel.GridModel>): () -> Unit {

    override fun invoke() = dashboard.viewStage(upcomingGrids.first().stageId, 1)
}
