/*
 * Removes the rule at index from the given list, then passes the shortened list and the isSeries
 * flag to the activity's editPoints.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.StagePointsRuleModel

internal class DeleteStagePointsRuleAction(private val copy: ArrayList<StagePointsRuleModel>, private val index: Int, private val activity: ChallengeStagePreferencesActivity, private val isSeries: Boolean) : () -> Unit {
    override fun invoke() {
        copy.removeAt(index)
        activity.editPoints(isSeries = isSeries, rules = copy)
    }
}
