/*
 * Failure callback passing the possibly null exception to the account activity's error display.
 */
package com.garmelin.app.activities

class ResetPasswordErrorHandler (
    private val activity: AccountActivity
) : ((Exception?) -> Unit) {
    override fun invoke(exception: Exception?) {
        activity.showError(exception)
    }
}
