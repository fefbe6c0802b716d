/*
 * Shows a dialog that asks for a required location name and an optional address, then hands both
 * to the caller. show inflates the layout through DialogHelper and does nothing more if that
 * yields null. init sets up focus, length filters and the two fields. The name is trimmed and
 * checked when the positive button is pressed, with an error on its input layout that typing
 * clears. The address field is multiline, bounded by the configured description length, and passed
 * as null when left empty.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogAddLocationBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.misc.UIUtils

object AddLocationDialog {

    private fun show(activity: Activity): Pair<AlertDialog, View>? =
        DialogHelper.show(activity, R.layout.dialog_add_location)

    fun show(activity: Activity, positiveButton: (String, String?) -> Unit) {
        show(activity)?.let { (dialog, view) ->
            init(dialog, view, positiveButton)
        }
    }

    private fun init(dialog: AlertDialog, view: View, positiveButton: (String, String?) -> Unit) {
        with(DialogAddLocationBinding.bind(view)) {
            // Reacts to focus gained. Posting defers the keyboard to a later UI-thread pass.
            etInputName.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) etInputName.post { UIUtils.showKeyboard(etInputName) }
            }
            etInputName.requestFocus()
            etInputName.post { etInputName.selectAll() }

            // The name is bounded by the same name_max_length config value that the competitor
            // dialog uses.
            UIUtils.addInputFilters(etInputName, ConfigSingleton.getInstance(view.context).config.name_max_length)
            etInputName.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (!TextUtils.isEmpty(s)) {
                        tilInputName.error = null
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })


            // A multiline edit text
            etInputAddress.apply {
                // Turning off single-line mode and the enter action lets the enter key insert line
                // breaks. The scrolling movement method scrolls long addresses inside the field.
                isSingleLine = false
                imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
                isVerticalScrollBarEnabled = true
                movementMethod = ScrollingMovementMethod.getInstance()
            }

            UIUtils.addInputFilters(etInputAddress, ConfigSingleton.getInstance(view.context).config.description_max_length)

            btnDialogPositive.setOnClickListener {
                val name = etInputName.text.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    tilInputName.error = view.context.getString(R.string.alert_enter_location_name)
                } else {
                    tilInputName.error = null

                    var address: String? = null
                    // The address is not trimmed. An empty field gives null, but whitespace-only
                    // text such as "  " is passed as it is.
                    if (!TextUtils.isEmpty(etInputAddress.text)) {
                        address = etInputAddress.text.toString()
                    }

                    // The dialog closes before the callback runs, so unlike the competitor dialog
                    // the callback cannot keep it open.
                    dialog.dismiss()
                    positiveButton(name, address);
                }
            }

            btnDialogNegative.setOnClickListener {
                dialog.dismiss()
            }
        }
    }
}
