/*
 * Invoking this action unchecks cbAutoCalcTeamValues on the activity's binding.
 */
package com.garmelin.app.activities.challenge.superclasses

internal class NegativeButtonAction(
    private val activity: ChallengeAdvancedStatsActivity
) : () -> Unit {
    override fun invoke() {
        activity.binding.cbAutoCalcTeamValues.isChecked = false
    }
}
