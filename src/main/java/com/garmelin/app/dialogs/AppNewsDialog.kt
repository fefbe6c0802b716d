/*
 * Shows a news dialog from the app news layout, fills in its texts and wires two vote buttons. The
 * public show asks DialogHelper for a dialog and view pair through the private show, and calls
 * init only when that pair is not null. Each button dismisses the dialog, logs an "app_news_vote"
 * analytics event with the news id and a "like" or "dislike" choice, and then runs its optional
 * callback. The dismiss listener is attached after the buttons are wired, so it also runs when a
 * button closes the dialog.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible

import com.garmelin.app.R
import com.garmelin.app.databinding.DialogAppNewsBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.LogModel

/**
 * Open the app news dialog.
 */
object AppNewsDialog {

    /**
     * "The dialog allows to choose between positive and negative button.
     * See the init function below".
     */
    private fun show(activity: Activity): Pair<AlertDialog, View>? {
        return DialogHelper.show(activity, R.layout.dialog_app_news)
    }

    fun show(
        activity: Activity,
        appNewsId: String,
        positiveButton: (() -> Unit)? = null,
        negativeButton: (() -> Unit)? = null,
        dismissListener: DialogInterface.OnDismissListener? = null
    ) {
        show(activity)
            ?.let { (dialog, view) ->
                init(activity, dialog, view, appNewsId, positiveButton, negativeButton, dismissListener)
            }
    }

    /**
     * Initializing the dialog by implementing their
     * button click listeners.
     */
    private fun init(
        activity: Activity,
        dialog: AlertDialog,
        view: View,
        appNewsId: String,
        positiveButton: (() -> Unit)?,
        negativeButton: (() -> Unit)?,
        dismissListener: DialogInterface.OnDismissListener?
    ) {
        val binding = DialogAppNewsBinding.bind(view)
        val context = view.context

        //ANCHOR - texts
        binding.tvTitle.text = context.getString(R.string.dialog_title_app_news)
        // The two extra texts are looked up by name at runtime, and getIdentifier returns 0 when
        // no string with that name exists, so these texts are optional.
        val msg2Id = context.resources.getIdentifier(
            "dialog_text_app_news_2", "string", context.packageName
        )
        val msg3Id = context.resources.getIdentifier(
            "dialog_text_app_news_3", "string", context.packageName
        )
        // The second text is always appended after a space, so when msg2Id is 0 the message ends
        // with a trailing space.
        binding.tvMessage.text = context.getString(R.string.dialog_text_app_news) +
                " ${if (msg2Id != 0) context.getString(msg2Id) else ""}"
        // A null text here means tvMessage2 is hidden by the next line, and an empty string
        // resource hides it too.
        binding.tvMessage2.text = if (msg3Id != 0) context.getString(msg3Id) else null
        binding.tvMessage2.isVisible = !TextUtils.isEmpty(binding.tvMessage2.text)

        //ANCHOR - init buttons click events
        binding.btnPositive.setOnClickListener {
            // The dialog is dismissed before logging and before the callback runs, so the callback
            // runs with the dialog already closing.
            dialog.dismiss()
            // firebase
            AnalyticsUtils.log(LogModel(
                "app_news_vote",
                activity,
                extraParams = hashMapOf(
                    "item_id" to appNewsId,
                    "choice_name" to "like"
                )
            ))
            positiveButton?.invoke()
        }
        binding.btnNegative.setOnClickListener {
            dialog.dismiss()
            // firebase
            AnalyticsUtils.log(LogModel(
                "app_news_vote",
                activity,
                extraParams = hashMapOf(
                    "item_id" to appNewsId,
                    "choice_name" to "dislike"
                )
            ))
            negativeButton?.invoke()
        }
        // If dismissListener is null, this sets no listener and nothing extra runs on dismiss.
        dialog.setOnDismissListener(dismissListener)
    }
}
