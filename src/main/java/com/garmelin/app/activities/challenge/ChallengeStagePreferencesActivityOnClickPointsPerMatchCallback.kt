/*
 * Acts as a two-argument function that receives a points rule callback and its float parameters,
 * then forwards them with the points-per-match adapter's raw copy to addStagePointsRule, passing
 * false as the last flag.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.StagePointsRuleModel.StagePointsRuleCallback

import kotlin.jvm.internal.Lambda

internal class ChallengeStagePreferencesActivityOnClickPointsPerMatchCallback(private val activity : ChallengeStagePreferencesActivity) : Lambda<Unit>(2), Function2<StagePointsRuleCallback, List<Float>, Unit> {
    override fun invoke(callback: StagePointsRuleCallback, callbackParams: List<Float>) {
        if (this.activity.hasRoomObject()) {
            // Nothing is added without a room object, adapter or raw copy.
            this.activity.pointsPerMatchAdapter?.rawCopy?.let{ rawData ->
                this.activity.addStagePointsRule(rawData, callback, callbackParams, false)
            }
        }
    }

}
