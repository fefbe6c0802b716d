/*
 * Holds one log event: its name, owning activity, optional fragment and optional extra parameters.
 */
package com.garmelin.app.utils.firebase

import android.app.Activity
import androidx.fragment.app.Fragment

data class LogModel(
    val event: String,
    val activity: Activity,
    val fragment: Fragment? = null,
    val extraParams: Map<String, Any?>? = null
)
