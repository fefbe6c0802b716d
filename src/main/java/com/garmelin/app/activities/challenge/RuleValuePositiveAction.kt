/*
 * Stores a value the user entered for one result of one rule, then hands the edited list back to
 * the activity so it refreshes the series or match rules.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.utils.misc.Utils

internal class RuleValuePositiveAction(
        private val copy: ArrayList<StagePointsRuleModel>,
        private val index: Int,
        private val key: String,
        private val result: String,
        private val isSeries: Boolean,
        private val activity: ChallengeStageAddActivity
) : (String) -> Unit {
    override fun invoke(s: String) {
        // The key picks regulation, overtime or decider points; any other key, or a null map,
        // leaves everything unchanged.
        when (key) {
            "regulation" -> copy[index].points.regulation
            "overtime" -> copy[index].points.overtime
            "decider" -> copy[index].points.decider
            else -> null
        }?.let {
            it[result] = Utils.getStringAsFloat(s)

            if (isSeries) {
                activity.pointsPerSeries = copy
                activity.updatePointsPerSeries()
            } else {
                activity.pointsPerMatch = copy
                activity.updatePointsPerMatch()
            }
        }
    }
}
