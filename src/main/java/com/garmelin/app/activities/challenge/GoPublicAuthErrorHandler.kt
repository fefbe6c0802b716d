/*
 * Auth-failure callback for going public: it only shows a long authentication-failed toast, since
 * no progress bar is shown before the token arrives.
 */
package com.garmelin.app.activities.challenge

import android.widget.Toast
import com.garmelin.app.R

internal class GoPublicAuthErrorHandler(private val activity: ChallengeDashboardActivity) : (Exception?) -> Unit {
    override fun invoke(e: Exception?) {
        Toast.makeText(activity, R.string.toast_error_authentication_failed, Toast.LENGTH_LONG).show()
    }
}
