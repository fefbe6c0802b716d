/*
 * Shows a dialog saying that a challenge is blocked, with the challenge name formatted into the
 * message string. The message text and the link view share one listener that opens the
 * institutional terms page in a custom tab. The negative button only dismisses the dialog. As with
 * the other dialogs, init runs only when DialogHelper returns a dialog and view pair.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.garmelin.app.R
import com.garmelin.app.databinding.DialogBlockedChallengeBinding
import com.garmelin.app.helpers.CustomTabsHelper
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.singletons.ConfigSingleton

object BlockedChallengeDialog {

    private fun show(activity: Activity): Pair<AlertDialog, View>? {
        return DialogHelper.show(activity, R.layout.dialog_blocked_challenge)
    }

    fun show(
        activity: Activity,
        challengeName: String
    ) {
        show(activity)
            ?.let { (dialog, view) ->
                init(dialog, view, activity, challengeName)
            }
    }

    private fun init(
        dialog: AlertDialog,
        view: View,
        activity: Activity,
        challengeName: String,
    ) {
        val binding = DialogBlockedChallengeBinding.bind(view)
        // The config is read once when the dialog opens, and the click listener keeps using that
        // instance.
        val config = ConfigSingleton
            .getInstance(activity)
            .config

        //ANCHOR - init buttons click events
        val onClickEvent = View.OnClickListener {
            // The address is institutional_url followed by the value stored under "terms" in
            // institutional_routes, joined with no separator.
            CustomTabsHelper.redirectUsingCustomTab(
                activity,
                config.institutional_url +
                "${config.institutional_routes["terms"]}"
            )
        }

        binding.tvDialogBlockedChallengeMessage
            .text = activity.getString(R.string.dialog_text_blocked_challenge, challengeName)
        binding.tvDialogBlockedChallengeMessage.setOnClickListener(onClickEvent)
        binding.tvDialogBlockedChallengeLink.setOnClickListener(onClickEvent)

        binding.btnDialogBlockedChallengeNegative.setOnClickListener {
            dialog.dismiss()
        }
    }
}
