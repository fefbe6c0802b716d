/*
 * Shows a text-entry dialog and hands the trimmed input to a callback. The two shorter overloads
 * funnel into the full one, which inflates the layout through DialogHelper and passes everything
 * to init. init sets up the optional title and message, configures the input field (hint, start
 * text, length limit, line count, input type) and wires up to three buttons. The positive button
 * can require non-empty input before it closes the dialog.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogPromptBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.utils.misc.UIUtils

object PromptDialog {

	private fun show(activity: Activity): Pair<AlertDialog, View>? {
		return DialogHelper.show(activity, R.layout.dialog_prompt)
	}

	fun show(activity: Activity, title: String, inputHint: String?, inputText: String?, inputError: String?, inputMaxLength: Int?, inputLines: Int?, inputTextType: Int?,
			 positiveButton: ((String) -> Unit)?) {
		// Forwards with a null message.
		show(activity, title, null, inputHint, inputText, inputError, inputMaxLength, inputLines, inputTextType, positiveButton)
	}

	fun show(activity: Activity, title: String, message: String?, inputHint: String?, inputText: String?, inputError: String?, inputMaxLength: Int?, inputLines: Int?, inputTextType: Int?,
			 positiveButton: ((String) -> Unit)?) {
		// Defaults: 0 keeps the layout's positive text, the negative button shows R.string.cancel
		// with no listener so it only dismisses, and no neutral button or dismiss listener is set.
		show(activity, title, message, inputHint, inputText, inputError, inputMaxLength, inputLines, inputTextType,
			0, positiveButton, R.string.cancel, null, 0, null, null)
	}

	fun show(activity: Activity, title: String?, message: String?, inputHint: String?, inputText: String?, inputError: String?, inputMaxLength: Int?, inputLines: Int?, inputTextType: Int?,
			 positiveTextId: Int, positiveButton: ((String) -> Unit)?, negativeTextId: Int, negativeButton: View.OnClickListener?, neutralTextId: Int, neutralButton: View.OnClickListener?, dismissListener: DialogInterface.OnDismissListener?) {
		val dp = show(activity)
		if (dp != null) init(dp.first, dp.second, title, message, inputHint, inputText, inputError, inputMaxLength, inputLines, inputTextType, positiveTextId, positiveButton, negativeTextId, negativeButton, neutralTextId, neutralButton, dismissListener)
	}

	private fun init(dialog: AlertDialog, view: View, title: String?, message: String?, inputHint: String?, inputText: String?, inputError: String?, inputMaxLength: Int?, inputLines: Int?, inputTextType: Int?,
					 positiveTextId: Int, positiveButton: ((String) -> Unit)?, negativeTextId: Int, negativeButton: View.OnClickListener?, neutralTextId: Int, neutralButton: View.OnClickListener?, dismissListener: DialogInterface.OnDismissListener?) {
		val b = DialogPromptBinding.bind(view)

		if (!TextUtils.isEmpty(title)) {
			b.tvDialogTitle.text = title
			b.tvDialogTitle.visibility = View.VISIBLE
		}
		if (!TextUtils.isEmpty(message)) {
			b.tvDialogMessage.text = message
			b.tvDialogMessage.visibility = View.VISIBLE
		}

		if (!TextUtils.isEmpty(inputHint)) b.tilInput.hint = inputHint
		if (!TextUtils.isEmpty(inputText)) b.etInput.setText(inputText)
		// The keyboard is opened through a posted call each time the field gains focus, rather
		// than directly inside the focus callback.
		b.etInput.setOnFocusChangeListener { _, hasFocus ->
			if (hasFocus) b.etInput.post { UIUtils.showKeyboard(b.etInput) }
		}
		// Focus is requested only after the listener is registered, so the keyboard also opens for
		// this first focus.
		b.etInput.requestFocus()
		// Selection is posted so any prefilled text is selected and can be replaced by typing.
		b.etInput.post { b.etInput.selectAll() }
		// The watcher that clears a shown error once text is entered exists only when a positive
		// max length is given; without it, the error stays until the next positive click succeeds.
		if (inputMaxLength != null && inputMaxLength > 0) {
			UIUtils.addInputFilters(b.etInput, inputMaxLength)
			b.etInput.addTextChangedListener(object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
				override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
				override fun afterTextChanged(s: Editable) {
					if (!TextUtils.isEmpty(s)) b.tilInput.error = null
				}
			})
		}
		// A positive line count switches the field to multi-line with inner scrolling, and Enter
		// inserts a newline instead of triggering an editor action.
		if (inputLines != null && inputLines > 0) {
			b.etInput.setSingleLine(false)
			b.etInput.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
			b.etInput.setLines(inputLines)
			b.etInput.isVerticalScrollBarEnabled = true
			b.etInput.movementMethod = ScrollingMovementMethod.getInstance()
			b.etInput.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
		}
		if (inputTextType != null) b.etInput.inputType = inputTextType

		// A text id of 0 keeps the button label from the layout.
		if (positiveTextId != 0) b.btnDialogPositive.setText(positiveTextId)
		b.btnDialogPositive.setOnClickListener {
			val inputTest = b.etInput.text.toString().trim()
			// With inputError null, any input, including empty, is accepted; otherwise input that
			// trims to empty (for example "   ") shows the error and the dialog stays open.
			if (inputError == null || !TextUtils.isEmpty(inputTest)) {
				b.tilInput.error = null
				dialog.dismiss()

				positiveButton?.invoke(b.etInput.text.toString().trim())
			} else {
				b.tilInput.error = inputError
			}
		}

		// The neutral button appears only when both a listener and a nonzero text id are given.
		if (neutralButton != null && neutralTextId != 0) {
			b.btnDialogNeutral.setText(neutralTextId)
			b.btnDialogNeutral.setOnClickListener {
				dialog.dismiss()
				neutralButton.onClick(b.btnDialogNeutral)
			}
			b.btnDialogNeutral.visibility = View.VISIBLE
		}
		// The negative button appears if either argument is set; with a text id but no listener it
		// only dismisses, as the default overload relies on.
		if (negativeButton != null || negativeTextId != 0) {
			if (negativeTextId != 0) b.btnDialogNegative.setText(negativeTextId)
			b.btnDialogNegative.setOnClickListener {
				dialog.dismiss()
				negativeButton?.onClick(b.btnDialogNegative)
			}
			b.btnDialogNegative.visibility = View.VISIBLE
		}

		// This listener also runs when any of the buttons dismisses the dialog.
		dialog.setOnDismissListener(dismissListener)
	}
}
