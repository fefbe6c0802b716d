package com.garmelin.app.activities.challenge.superclasses

import com.garmelin.app.adapters.AdvancedStatAdapter
import com.garmelin.app.models.rooms.AdvancedStatsRoomModel

/*
Called when the user triggers the EditStat dialog to set a stat to a particular value.
 */
internal class EditStatPositiveAction(
    private val currentValue: Float,
    private val entity: AdvancedStatsRoomModel.EntryModel,
    private val activity: ChallengeAdvancedStatsActivity,
    private val stat: AdvancedStatAdapter.AdvancedStatModel
) : (Float) -> Unit {
    /**
     * Compares floats exactly, so any change in value, however small, triggers an update.
     */
    override fun invoke(value: Float) {
        if (currentValue == value) return //do nothing if they didn't change anything
        val competitorId = entity.competitorId
        // An entry with a competitorId is saved as a player stat, together with the team
        // auto-refresh flag. Otherwise it is saved as a competitor stat.
        if (competitorId != null) {
            activity.setPlayerStat(stat.id, competitorId, entity.id, value, activity.autoRefreshTeams)
        }
        else {
            activity.setCompStat(stat.id, entity.id,  value)
        }
    }
}
