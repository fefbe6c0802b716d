/*
 * Success callback for the image-upload request. It takes the link field from the JSON reply, sets
 * it as the signed-in user's photo URI, then refreshes the cached user and the account screen's
 * image. Each failure ends in the activity's showError: a null or empty link, a JSON error, a
 * failed profile update, or no current user.
 */
package com.garmelin.app.activities

import android.net.Uri
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.misc.asMap
import com.google.firebase.auth.UserProfileChangeRequest
import org.json.JSONException
import org.json.JSONObject

class SaveImageResponseHandler (
    private val activity: AccountActivity
) : ((JSONObject) -> Unit) {
    override fun invoke(response: JSONObject) {
        activity.progressBar.hide()
        try {
            when (val link: String? = response.asMap()["link"] as String?) {
                // An empty link is rejected like a missing one, since it gives no photo address to
                // store.
                null, "" -> activity.showError(null)
                else -> {
                    activity.progressBar.show()
                    val profileUpdates = UserProfileChangeRequest.Builder().setPhotoUri(
                        Uri.parse(link)
                    ).build()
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
                }
            }
        } catch (ex: JSONException) {
            activity.showError(ex)
        }
    }
}
