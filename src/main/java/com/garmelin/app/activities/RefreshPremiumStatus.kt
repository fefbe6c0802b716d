/*
 * Force-refreshes auth claims and passes them to the user singleton to update premium status.
 */
package com.garmelin.app.activities

import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AuthUtils

suspend fun refreshPremiumStatus() {
    val updatedClaims = AuthUtils.getClaims(forceRefresh = true)
    UserSingleton.updateIsPremium(updatedClaims)
}
