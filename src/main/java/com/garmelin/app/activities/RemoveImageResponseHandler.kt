/*
 * Success callback for the image-removal request. It reads the JSON reply's success flag and, when
 * true, clears the signed-in user's photo URI, then refreshes the cached user and the account
 * screen's image. Every failure ends in the activity's showError: a false or missing flag, a JSON
 * error, a failed profile update, or no current user.
 */
package com.garmelin.app.activities

import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.misc.asMap
import com.google.firebase.auth.UserProfileChangeRequest
import org.json.JSONException
import org.json.JSONObject

class RemoveImageResponseHandler (
    private val activity: AccountActivity
) : ((JSONObject) -> Unit) {
    override fun invoke(response: JSONObject) {
        activity.progressBar.hide()
        try {
            val responseMap: Map<String, Any?> = response.asMap()
            val success = responseMap["success"] as Boolean?
            if (success != null && success) {
                // The bar is shown again only while the profile update runs.
                activity.progressBar.show()
                val profileUpdates = UserProfileChangeRequest.Builder().setPhotoUri(null).build()
                AuthUtils.getCurrentUser()?.updateProfile(profileUpdates)?.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        activity.progressBar.hide()
                        UserSingleton.updateUser(
                            activity,
                            AuthUtils.getCurrentUser(),
                            true
                        )
                        activity.updateImg()
                    } else {
                        activity.showError(task.exception)
                    }
                } ?: activity.showError()
            } else {
                activity.showError(null)
            }
        } catch (ex: JSONException) {
            activity.showError(ex)
        }
    }
}
