/*
 * Click action that opens the challenge news screen through the dashboard's goToActivity.
 */
package com.garmelin.app.activities.challenge

class OpenNewsAction(private val dashboard: ChallengeDashboardActivity): () -> Unit {

    override fun invoke() = dashboard.goToActivity(ChallengeNewsActivity::class.java)
}
