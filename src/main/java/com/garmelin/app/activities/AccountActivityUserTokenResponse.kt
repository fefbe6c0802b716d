/*
 * Handles the user-token response. It hides the progress bar, then shows the token in a dialog or
 * calls the supplied error callback.
 */
package com.garmelin.app.activities

import android.text.TextUtils
import com.garmelin.app.dialogs.UserTokenDialog
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.asMap
import org.json.JSONException
import org.json.JSONObject

class AccountActivityUserTokenResponse(
    private val activity: AccountActivity,
    private val errorCallback: (e: Exception?) -> Unit
) : (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        activity.progressBar.hide()
        try {
            val map = response.asMap()
            // The key must exist and hold a non-empty string; a non-string value becomes null
            // through the safe cast and counts as empty.
            if (map.containsKey("token") && !TextUtils.isEmpty(map["token"] as? String)) {
                UserTokenDialog.show(activity, map["token"] as String)
            }else {
                // Failure is reported with null, so the callback gets no exception.
                errorCallback(null)
            }
        } catch (e: JSONException) {
            CrashlyticsUtils.logException(e)
            errorCallback(null)
        }
    }
}
