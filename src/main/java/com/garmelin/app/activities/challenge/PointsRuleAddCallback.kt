/*
 * Adds a points rule, given as a callback and float parameters, to the series or match rule list
 * of the stage being edited. It edits the adapter's raw copy, then either puts the new rule first
 * and hands the list back to the activity, or shows an already-exists alert.
 */
package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.adapters.PointsRuleAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.StagePointsRuleModel

internal class PointsRuleAddCallback(
        private val view: View,
        private val activity: ChallengeStageAddActivity
) : ((StagePointsRuleModel.StagePointsRuleCallback, List<Float>) -> Unit) {
    override fun invoke(callback: StagePointsRuleModel.StagePointsRuleCallback, callbackParams: List<Float>) {
        // The series add button selects series rules; any other view selects match rules.
        val isSeries = view == activity.binding.btnAddPointsPerSeriesRule
        // A missing adapter, or any missing level of room, stage settings or match type below,
        // ends the call with no change.
        val copy = (if (isSeries) activity.pointsPerSeriesAdapter else activity.pointsPerMatchAdapter)?.rawCopy ?: return

        val ruleFormatter = activity.roomObject?.stageSettings?.get(activity.checkedType)?.matchTypes?.get(activity.checkedMatchType)?.let {
            PointsRuleAdapter.RuleFormatter(
                    activity.roomObject!!.drawLabel,
                    it.callbackMatchWinner,
                    activity.roomObject!!.matchResultSettings,
                    it.allowOvertime ?: false,
                    it.allowDecider ?: false,
                    isSeries
            )
        } ?: return

        if (copy.none {
                    it.areRulesEquals(callback, callbackParams)
                }) {
            // The new rule goes first; its regulation points copy the last rule's map, keeping
            // only results this rule allows, with overtime and decider left null.
            copy.add(0, StagePointsRuleModel(
                    callback,
                    callbackParams,
                    StagePointsRuleModel.PointsModel(
                            copy.last().points.regulation?.filterKeys {
                                ruleFormatter.ruleAllowsResult(callback, callbackParams, it, false)
                            }?.toMutableMap(),
                            null,
                            null
                    )
            ))

            if (isSeries) {
                activity.pointsPerSeries = copy
                activity.updatePointsPerSeries()
            } else {
                activity.pointsPerMatch = copy
                activity.updatePointsPerMatch()
            }
        } else {
            AlertBaseDialog.show(activity, activity.getString(R.string.tv_points_rule_already_exists))
        }
    }
}
