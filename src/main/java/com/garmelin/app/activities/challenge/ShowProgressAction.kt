/*
 * Callback that shows the grid details activity's progress bar, if one exists.
 */
package com.garmelin.app.activities.challenge

internal class ShowProgressAction(private val activity: ChallengeGridDetailsActivity) : () -> Unit {
    override fun invoke() {
        activity.progressBar?.show()
    }
}
