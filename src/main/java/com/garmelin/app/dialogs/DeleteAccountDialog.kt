/*
 * Shows an account deletion confirmation whose delete button stays disabled while a short
 * countdown runs. The delete button dismisses the dialog and then runs positiveButton, and the
 * negative button only dismisses. A CountDownTimer started in init rewrites the delete label on
 * every tick and enables the button again when it finishes.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.garmelin.app.R
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.databinding.DialogDeleteAccountBinding
import com.garmelin.app.helpers.DialogHelper

import kotlin.math.roundToInt

object DeleteAccountDialog {
    /**
     * The dialog allows to do the delete account steps, the positive button
     * is greyed out for some time after showing the dialog
     * to avoid user deleting the account inadvertently.
     */
    private fun show(activity: Activity): Pair<AlertDialog, View>? {
        return DialogHelper.show(activity, R.layout.dialog_delete_account)
    }

    fun show(
        activity: BaseActivity,
        positiveButton: () -> Unit
    ) {
        show(activity)
            ?.let { (dialog, view) ->
                init(dialog, view,  positiveButton)
            }
    }

    private fun init(
        dialog: AlertDialog,
        view: View,
        positiveButton: () -> Unit,
    ) {
        val binding = DialogDeleteAccountBinding.bind(view)
        val context = view.context

        binding.btnDeleteAccount.setOnClickListener {
            dialog.dismiss()
            positiveButton.invoke()
        }

        // The timer runs for 6000 ms with ticks every 1000 ms. A first tick at about 6000 ms gives
        // sec 6, so the label shows "... 5". A later tick at 4990 ms rounds 4.99 to 5 and shows
        // "... 4".
        object : CountDownTimer(6000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val sec = (millisUntilFinished / 1000F).roundToInt()
                binding.btnDeleteAccount.text = context.getString(R.string.dialog_button_delete_account) + "... ${sec - 1}"
                // The button is disabled again on every tick while the countdown runs.
                binding.btnDeleteAccount.isEnabled = false
            }

            override fun onFinish() {
                // When the timer finishes, the plain label comes back without a number and
                // deletion becomes possible.
                binding.btnDeleteAccount.text = context.getString(R.string.dialog_button_delete_account)
                binding.btnDeleteAccount.isEnabled = true
            }
        }.start()

        binding.btnDialogNegative.setOnClickListener {
            dialog.dismiss()
        }
    }
}
