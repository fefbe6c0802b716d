/*
 * Runs when the user picks an entry in the go-public dialog. When socket settings exist, it shows
 * the progress bar and posts the public-challenge request for the chosen locale; otherwise it
 * shows a generic error dialog.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton
import java.util.Locale

internal class GoPublicLevelSelectedHandler(private val activity: ChallengeDashboardActivity, private val localesMap: Map<Locale, String>, private val token: String) : (Int) -> Unit {
    override fun invoke(index: Int) {
        val settings = activity.socketSingleton.manager?.settings
        if (settings != null) {
            activity.progressBar?.show()

            // A negative index means no choice was made, so the progress bar shown just above is
            // hidden again.
            if (index >= 0) {
                // The index follows the map's key order; for example, index 1 picks the second
                // key, which is sent in its toString form.
                val locale = localesMap.keys.toTypedArray()[index]
                RequestSingleton.getInstance(activity).publicChallengeRequest(
                    token,
                    activity.socketSingleton.manager!!.settings!!.id,
                    locale.toString(),
                    GoPublicSuccessHandler(activity),
                    GoPublicErrorHandler(activity)
                )
            } else {
                activity.progressBar?.hide()
            }
        } else {
            val message = activity.getString(R.string.toast_error_processing_request)
            AlertBaseDialog.show(activity, message)
        }
    }
}
