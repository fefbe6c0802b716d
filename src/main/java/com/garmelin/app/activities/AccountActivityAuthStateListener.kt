/*
 * Decides where the account screen goes from the current Firebase user's permissions. It stores
 * the user in UserSingleton, then either shows the account container, opens the dashboard, or
 * sends the user to login.
 */
package com.garmelin.app.activities

import android.content.Intent
import android.view.View
import com.garmelin.app.singletons.UserSingleton
import com.google.firebase.auth.FirebaseAuth

class AccountActivityAuthStateListener(
    private val activity: AccountActivity,
    private val firebaseAuth: FirebaseAuth
) {
    suspend fun execute() {
        UserSingleton.setUser(activity, firebaseAuth.currentUser)
        // access_account is checked first, so a user who holds both permissions stays on this
        // screen.
        if (UserSingleton.hasPermission(activity, "access_account")) {
            activity.binding.rlContainer.visibility = View.VISIBLE
        } else if (UserSingleton.hasPermission(activity, "access_dashboard")) {
            val intent = Intent(activity, DashboardActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
        } else {
            val intent = Intent(activity, LoginActivity::class.java)
            // Clearing the task means the user cannot go back from login to an earlier screen.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
