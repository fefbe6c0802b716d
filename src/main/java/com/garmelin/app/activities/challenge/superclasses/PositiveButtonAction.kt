/*
 * Invoking this action calls setAutoRefresh(true) on the activity, then recalculateCompManualStats
 * with its onRecalculateAck.
 */
package com.garmelin.app.activities.challenge.superclasses

internal class PositiveButtonAction(
    private val activity: ChallengeAdvancedStatsActivity
) : () -> Unit {
    override fun invoke() {
        activity.setAutoRefresh(true)
        activity.recalculateCompManualStats(activity.onRecalculateAck)
    }
}
