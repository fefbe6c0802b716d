/*
 * Shows a dialog that displays a user token. Tapping the token copies it to the clipboard and
 * shows a toast. The positive button dismisses the dialog and then hands the token to
 * UserSingleton.shareUserToken. When DialogHelper.show gives null, nothing is displayed.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogViewUserTokenBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.singletons.UserSingleton

object UserTokenDialog {
    private fun show(activity: Activity) = DialogHelper.show(activity, R.layout.dialog_view_user_token)

    fun show(activity: Activity, token: String) {
        show(activity)?.apply {
            init(
                this.first,
                this.second,
                activity,
                token
            )
        }
    }

    private fun init(
        dialog: AlertDialog,
        view: View,
        activity: Activity,
        token: String
    ) {
        val binding = DialogViewUserTokenBinding.bind(view)

        binding.tvUserToken.setText(token)
        // Focus goes to the token view as soon as the dialog is set up.
        binding.tvUserToken.requestFocus()
        // Each tap replaces the primary clip with a plain-text clip labelled "token"; the dialog
        // stays open.
        binding.tvUserToken.setOnClickListener {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("token", token)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(activity, R.string.toast_copied, Toast.LENGTH_SHORT).show()
        }
        // The dialog is dismissed first, and the sharing call happens after that.
        binding.btnDialogPositive.setOnClickListener {
            dialog.dismiss()
            UserSingleton.shareUserToken(activity, token)
        }
    }
}
