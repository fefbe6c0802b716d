/*
 * Opens the stage of the last match in the latest-matches array, passing 1; an empty array makes
 * last() throw.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.DashboardRoomModel

internal class ViewLatestMatchStage(
    private val activity: ChallengeDashboardActivity,
    private val latestMatches: Array<DashboardRoomModel.MatchModel>
) : () -> Unit {
    override fun invoke() {
        activity.viewStage(latestMatches.last().stageId, 1)
    }
}
