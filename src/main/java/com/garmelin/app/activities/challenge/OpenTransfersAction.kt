/*
 * Click action that opens the challenge transfers screen through the dashboard's goToActivity.
 */
package com.garmelin.app.activities.challenge

class OpenTransfersAction(private val dashboard: ChallengeDashboardActivity): () -> Unit {

    override fun invoke() = dashboard.goToActivity(ChallengeTransfersActivity::class.java)
}
