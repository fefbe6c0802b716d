/*
 * Opens the stage of the first upcoming match, passing 1 as the second argument; an empty array
 * makes first() throw.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.DashboardRoomModel

class UpcomingMatchesStageAction(private val dashboard: ChallengeDashboardActivity, private val upcomingMatches: Array<DashboardRoomModel.MatchModel>): () -> Unit {

    override fun invoke() = dashboard.viewStage(upcomingMatches.first().stageId, 1)
}
