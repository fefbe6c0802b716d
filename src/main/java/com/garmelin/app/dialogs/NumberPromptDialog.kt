/*
 * Asks the user to pick an integer from the npInput picker and passes it to a callback. The short
 * overload forwards to the full one with no message, no negative listener and no dismiss listener.
 * The full overload inflates through DialogHelper and hands the dialog to init, which shows the
 * optional title, message and label. It then applies the picker bounds and start value and wires
 * the buttons.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogNumberPromptBinding
import com.garmelin.app.helpers.DialogHelper

object NumberPromptDialog {

	private fun show(activity: Activity): Pair<AlertDialog, View>? {
		return DialogHelper.show(activity, R.layout.dialog_number_prompt)
	}

	fun show(activity: Activity, title: String?, inputLabel: String?, inputVal: Int?, inputMinVal: Int?, inputMaxVal: Int?,
			 positiveButton: (Int) -> Unit) {
		// With no negative listener, the negative button falls back to a plain dismiss.
		show(activity, title, null, inputLabel, inputVal, inputMinVal, inputMaxVal, positiveButton, null, null)
	}

	fun show(activity: Activity, title: String?, message: String?, inputLabel: String?, inputVal: Int?, inputMinVal: Int?, inputMaxVal: Int?,
			 positiveButton: ((Int) -> Unit)?, negativeButton: View.OnClickListener?, dismissListener: DialogInterface.OnDismissListener?) {
		val dp = show(activity)
		if (dp != null) init(dp.first, dp.second, title, message, inputLabel, inputVal, inputMinVal, inputMaxVal, positiveButton, negativeButton, dismissListener)
	}

	private fun init(dialog: AlertDialog, view: View, title: String?, message: String?, inputLabel: String?, inputVal: Int?, inputMinVal: Int?, inputMaxVal: Int?,
					 positiveButton: ((Int) -> Unit)?, negativeButton: View.OnClickListener?, dismissListener: DialogInterface.OnDismissListener?) {
		val b = DialogNumberPromptBinding.bind(view)

		if (!TextUtils.isEmpty(title)) {
			b.tvDialogTitle.text = title
			b.tvDialogTitle.visibility = View.VISIBLE
		}
		if (!TextUtils.isEmpty(message)) {
			b.tvDialogMessage.text = message
			b.tvDialogMessage.visibility = View.VISIBLE
		}

		if (!TextUtils.isEmpty(inputLabel)) {
			b.tvInput.visibility = View.VISIBLE
			b.tvInput.text = inputLabel
		}
		// Bounds are applied before the value, so the start value is set against the final range
		// rather than the layout defaults; any null argument leaves that setting as the layout
		// gives it.
		if (inputMinVal != null) b.npInput.minValue = inputMinVal
		if (inputMaxVal != null) b.npInput.maxValue = inputMaxVal
		if (inputVal != null) b.npInput.value = inputVal

		b.btnDialogPositive.setOnClickListener {
			// The dialog is dismissed before the callback runs, and the picker value is read at
			// click time, so it reflects the user's last change.
			dialog.dismiss()
			positiveButton?.invoke(b.npInput.value)
		}
		// A supplied negative listener replaces the default dismiss entirely, so that listener is
		// responsible for closing the dialog.
		b.btnDialogNegative.setOnClickListener(negativeButton ?: View.OnClickListener { dialog.dismiss() })

		// The dismiss listener fires on every dismissal, including the one caused by the positive
		// button; passing null clears it.
		dialog.setOnDismissListener(dismissListener)
	}
}
