package com.garmelin.app.models

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.garmelin.app.R
import com.squareup.moshi.JsonClass

/**
 * A venue of the challenge. Equality covers all four fields, which the location list diff relies on.
 * isUsed tells whether a competitor, match or grid points at it.
 */
@JsonClass(generateAdapter = true)
data class LocationBaseModel(
    val id: String,
    var name: String,
    var address: String?,
    var isUsed: Boolean
) {
    /**
     * Opens the address (or the name when there is none) in a maps app through a geo: query.
     */
    fun openLocation(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address ?: name))))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.toast_error_processing_request, Toast.LENGTH_LONG).show()
        }
    }
}
