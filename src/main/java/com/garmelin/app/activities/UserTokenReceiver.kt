/*
 * Receives an access token and sends it through the request singleton's userToken call. The
 * response handler gets the caller's error callback, while the error handler is built from the
 * activity alone.
 */
package com.garmelin.app.activities

import com.garmelin.app.singletons.RequestSingleton

class UserTokenReceiver(
    private val activity: AccountActivity,
    private val errorCallback: ((exception: Exception?) -> Unit)
) : ((String) -> Unit) {
    override fun invoke(accessToken: String) {
        RequestSingleton.getInstance(activity).userToken(
            accessToken,
            AccountActivityUserTokenResponse(
                activity = activity, errorCallback = errorCallback
            ),
            AccountActivityUserTokenError(
                activity = activity
            )
        )
    }
}
