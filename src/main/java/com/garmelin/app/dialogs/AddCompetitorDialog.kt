/*
 * Shows a dialog that collects one trimmed, non-empty name and hands it to the caller's callback.
 * The public show inflates the layout through DialogHelper, and init wires the views. An empty
 * entry puts the caller's error text on the input layout, and typing clears that error again. The
 * callback's Boolean result decides whether the dialog stays open. When the callback returns true
 * and the keep-adding box is checked, the field is emptied for the next entry instead of the
 * dialog closing.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogAddCompetitorBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.misc.UIUtils

object AddCompetitorDialog {
    private fun show(activity: Activity): Pair<AlertDialog, View>? =
        DialogHelper.show(activity, R.layout.dialog_add_competitor)

    fun show(activity: Activity, title: String, errorMessage: String, positiveButton: (String) -> Boolean) {
        // If DialogHelper returns null, init never runs, so no listeners are set and the callback
        // is never called.
        show(activity)?.let { (dialog, view) ->
            init(dialog, view, title, errorMessage, positiveButton)
        }
    }

    private fun init(
        dialog: AlertDialog,
        view: View,
        title: String,
        errorMessage: String,
        positiveButton: (String) -> Boolean
    ) {
        with(DialogAddCompetitorBinding.bind(view)) {
            tvDialogTitle.text = title

            UIUtils.addInputFilters(etInput, ConfigSingleton.getInstance(view.context).config.name_max_length)
            etInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Only non-empty text clears the error, so emptying the field leaves any shown
                    // error in place.
                    if (!TextUtils.isEmpty(s)) {
                        tilInput.error = null
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
            // Reacts to focus gained. Posting defers the keyboard to a later UI-thread pass.
            etInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) etInput.post { UIUtils.showKeyboard(etInput) }

            }
            // The focus listener is set first, so gaining focus here already triggers the keyboard
            // post.
            etInput.requestFocus()
            etInput.post { etInput.selectAll() }

            btnDialogPositive.setOnClickListener {
                // Because of the trim, "   " becomes empty and is refused, while " Ann " reaches
                // the callback as "Ann".
                val input = etInput.text.toString().trim()
                if (TextUtils.isEmpty(input)) {
                    tilInput.error = errorMessage
                } else {
                    tilInput.error = null

                    // A false result leaves the dialog open and the typed text unchanged.
                    val result = positiveButton(input)
                    if (result) {
                        if (cbKeepAdding.isChecked) {
                            etInput.setText(null)
                        } else {
                            dialog.dismiss()
                        }
                    }
                }
            }

            btnDialogNegative.setOnClickListener {
                dialog.dismiss()
            }
        }
    }
}
