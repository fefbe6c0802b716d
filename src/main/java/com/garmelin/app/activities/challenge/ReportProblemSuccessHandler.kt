/*
 * Success callback for a problem report request. It ignores the response body, hides the
 * dashboard's progress bar if present and shows the success alert.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog

import org.json.JSONObject

class ReportProblemSuccessHandler(private val dashboard: ChallengeDashboardActivity): (JSONObject) -> Unit {

    override fun invoke(it: JSONObject) {
        dashboard.progressBar?.hide()

        AlertBaseDialog.show(
            dashboard,
            dashboard.getString(R.string.toast_success_processing_request)
        )
    }
}
