package com.garmelin.app.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.garmelin.app.R
import com.garmelin.app.databinding.DialogChangeLinkcodeBinding
import com.garmelin.app.helpers.DialogHelper

/**
 * Open the change link code dialog.
 */
object ChangeLinkCodeDialog {

    /**
     * "The dialog allows to choose between positive and negative button.
     * See the init function below".
     */
    private fun show(activity: Activity): Pair<AlertDialog, View>? {
        return DialogHelper.show(activity, R.layout.dialog_change_linkcode)
    }

    fun show(
        activity: Activity,
        linkCode: String,
        positiveButton: (() -> Unit)? = null,
        negativeButton: (() -> Unit)? = null,
        dismissListener: DialogInterface.OnDismissListener? = null
    ) {
        // A null result from DialogHelper means no dialog, no listeners and no callbacks.
        show(activity)
            ?.let { (dialog, view) ->
                init(dialog, view, linkCode, positiveButton, negativeButton, dismissListener)
            }
    }

    /**
     * Initializing the dialog by implementing their
     * button click listeners.
     */
    private fun init(
        dialog: AlertDialog,
        view: View,
        linkCode: String,
        positiveButton: (() -> Unit)?,
        negativeButton: (() -> Unit)?,
        dismissListener: DialogInterface.OnDismissListener?
    ) {
        val binding = DialogChangeLinkcodeBinding.bind(view)
        val context = view.context

        //ANCHOR - setting the link code to tvLinkcode.
        binding.tvLinkcode.text = linkCode

        //ANCHOR - setting the warning text: the first word is red and bold,
        // the rest of the text is regular.
        val descParts = context.getString(R.string.tv_challenge_linkcode_desc)
            .split(" ")

        // Builds the warning with its first word bold and red. For example, "Attention please
        // read" becomes a styled "Attention" followed by a plain " please read".
        binding.tvLinkcodeWarning.text = SpannableStringBuilder().apply {
            val colorRed = ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.compVariationRed)
            )
            // The builder is still empty here, so spanStart is 0 both here and at the reassignment
            // below.
            var spanStart = this.length
            val boldSpan = StyleSpan(Typeface.BOLD)
            spanStart = this.length
            this.append(descParts.first())
            // INCLUSIVE_EXCLUSIVE keeps text appended at the span end out of the style, so the
            // rest of the sentence stays regular.
            this.setSpan(boldSpan, spanStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            this.setSpan(colorRed, spanStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // The " " prefix restores the space that split removed after the first word.
            this.append(descParts.drop(1).joinToString(" ", " "))
        }

        //ANCHOR - init buttons click events
        binding.btnDialogPositive.setOnClickListener {
            // Dismiss runs before the callback, so dismissListener fires for both buttons as well
            // as for a plain cancel.
            dialog.dismiss()
            positiveButton?.invoke()
        }
        binding.btnDialogNegative.setOnClickListener {
            dialog.dismiss()
            negativeButton?.invoke()
        }
        dialog.setOnDismissListener(dismissListener)
    }
}
