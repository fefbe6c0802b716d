/*
 * Fetches the claims with the argument true, updates the premium flag from them, then refreshes
 * the activity's delete-account state.
 */
package com.garmelin.app.activities

import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AuthUtils

class AccountActivityDeleteAccountClaims(
    private val activity: AccountActivity
) {
    suspend fun execute() {
        val claims = AuthUtils.getClaims(true)
        UserSingleton.updateIsPremium(claims)
        activity.updateDeleteAccount()
    }
}
