/*
 * Takes the value confirmed in the prompt, parses it to a float and stores it under result in the
 * points map that key selects, then passes the whole rule list to editPoints.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.utils.misc.Utils

internal class PositiveButtonAction(private val copy: ArrayList<StagePointsRuleModel>, private val index: Int,
                                    private val key: String, private val result: String,
                                    private val activity: ChallengeStagePreferencesActivity, private val isSeries: Boolean) : (String) -> Unit {
    override fun invoke(value: String) {
        val points = copy[index].points
        when (key) {
            "regulation" -> points.regulation
            "overtime" -> points.overtime
            "decider" -> points.decider
            else -> null
        }?. apply {
            this[result] = Utils.getStringAsFloat(value)
            activity.editPoints(isSeries = isSeries, rules = copy)
        }
    }
}
