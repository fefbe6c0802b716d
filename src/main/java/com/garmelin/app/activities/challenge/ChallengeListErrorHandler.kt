/*
 * Ignores the error details and hands null to the dashboard's reportProblem, which is also what a
 * failed parse produces.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.singletons.RequestSingleton

class ChallengeListErrorHandler(private val dashboard: ChallengeDashboardActivity): (RequestSingleton.ResponseErrorModel) -> Unit {

    override fun invoke(it: RequestSingleton.ResponseErrorModel) = dashboard.reportProblem(null)
}
