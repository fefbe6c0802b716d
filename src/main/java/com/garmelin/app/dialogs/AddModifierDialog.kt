/*
 * Shows a dialog that asks for a numeric modifier and an optional reason, then passes them to the
 * caller as a Float and a nullable String. show inflates the layout through DialogHelper and skips
 * setup if that yields null. init focuses the value field and makes the reason field multiline. It
 * checks the value when the positive button is pressed, and the dialog closes before the callback
 * runs.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogAddModifierBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils

object AddModifierDialog {

    private fun show(activity: Activity): Pair<AlertDialog, View>? =
        DialogHelper.show(activity, R.layout.dialog_add_modifier)

    fun show(activity: Activity, positiveButton: (Float, String?) -> Unit) {
        show(activity)?.let { (dialog, view) ->
            init(dialog, view, positiveButton)
        }
    }

    private fun init(dialog: AlertDialog, view: View, positiveButton: (Float, String?) -> Unit) {
        with(DialogAddModifierBinding.bind(view)) {
            // This listener is set before requestFocus, so the focus gained just below already
            // posts the keyboard.
            etInputValue.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) etInputValue.post { UIUtils.showKeyboard(etInputValue) }
            }
            etInputValue.requestFocus()
            etInputValue.post { etInputValue.selectAll() }

            // A multiline edit text
            etInputReason.apply {
                isSingleLine = false
                imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
                isVerticalScrollBarEnabled = true
                movementMethod = ScrollingMovementMethod.getInstance()
            }

            btnDialogPositive.setOnClickListener {
                val modifier = etInputValue.text.toString().trim()
                val value = Utils.getStringAsFloat(modifier)
                // A converted value of exactly 0f counts as missing and keeps the dialog open with
                // an error, so the callback never receives zero. Negative values pass.
                if (value == 0f) {
                    tilInputValue.error = view.context.getString(R.string.alert_enter_modifier_value)
                } else {
                    tilInputValue.error = null

                    var reason: String? = null
                    // An empty reason becomes null. Any other text, whitespace included, is passed
                    // untrimmed.
                    if (!TextUtils.isEmpty(etInputReason.text)) {
                        reason = etInputReason.text.toString()
                    }

                    dialog.dismiss()
                    positiveButton(value, reason);
                }
            }

            btnDialogNegative.setOnClickListener {
                dialog.dismiss()
            }
        }
    }
}
