package com.garmelin.app.activities.challenge

// функция для отображения прогресс бара
internal class ShowProgressBarAction(private val activity: ChallengeMatchDetailsActivity) : () -> Unit {
    /**
     * Does nothing when the activity has no progress bar.
     */
    override fun invoke() {
        activity.progressBar?.show()
    }
}
