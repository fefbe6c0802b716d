/*
 * Auth-failure callback for duplicating a challenge: it hides the progress bar the request showed,
 * then shows a long authentication-failed toast.
 */
package com.garmelin.app.activities.challenge

import android.widget.Toast
import com.garmelin.app.R

internal class DuplicateChallengeAuthErrorHandler(private val activity: ChallengeDashboardActivity) : (Exception?) -> Unit {
    override fun invoke(e: Exception?) {
        activity.progressBar?.hide()
        Toast.makeText(activity, R.string.toast_error_authentication_failed, Toast.LENGTH_LONG).show()
    }
}
