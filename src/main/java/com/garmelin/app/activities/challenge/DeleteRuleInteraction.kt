/*
 * Deletes the rule at the given index from the list, stores that list on the activity as its
 * series or its match rules, depending on the flag, then refreshes that section.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.StagePointsRuleModel

class DeleteRuleInteraction(private var copy: ArrayList<StagePointsRuleModel>, private var index: Int, private var isSeries: Boolean, private var activity: ChallengeStageAddActivity) : () -> Unit {

    override fun invoke() {
        copy.removeAt(index)
        if (isSeries) {
            activity.pointsPerSeries = copy
            activity.updatePointsPerSeries()
        } else {
            activity.pointsPerMatch = copy
            activity.updatePointsPerMatch()
        }
    }
}
