/*
 * Creates AlertDialogs from a layout resource and returns the inflated content view alongside each
 * one, so callers can reach its child views. show builds through build, so both share the same
 * activity checks.
 */
package com.garmelin.app.helpers

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

object DialogHelper {
    fun build(activity: Activity, dialogResource: Int): Pair<AlertDialog.Builder, View>? {
        /// only build dialogs for live activities that are visible
        if (activity !is BaseActivity || !activity.isNotDestroyed()
                || (activity is ChallengeActivity<*> && !activity.isActivityVisible)) return null

        /// inflate the dialog
        val content = View.inflate(activity, dialogResource, null)

        /// create the dialog
        val alertDialog = AlertDialog.Builder(activity).setView(content)

        return Pair(alertDialog, content)
    }
    fun show(activity: Activity, dialogResource: Int): Pair<AlertDialog, View>? {
        // Returns null whenever build rejects the activity: it is not a BaseActivity, it is
        // destroyed, or it is a ChallengeActivity that is not visible.
        build(activity, dialogResource)?.let { (dialog, content) ->
            return Pair(dialog.show(), content)
        } ?: return null
    }
}
