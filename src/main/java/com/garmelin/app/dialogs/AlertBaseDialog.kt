/*
 * Builds every alert on one layout: each public entry point gets a dialog and view from
 * DialogHelper and, when both come back, passes titles, button labels, click actions and a dismiss
 * listener to the shared init. A text id of 0 or a null action leaves that button as the layout
 * defines it, which is how the overloads choose which buttons appear. The forced update and
 * unsupported-device variants pass avoidDismiss, so their buttons stop closing the dialog and
 * dismissing finishes the activity. Request errors become a toast on timeouts or missing
 * connections and a dialog otherwise.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.android.volley.NoConnectionError
import com.android.volley.TimeoutError
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogAlertBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.misc.Utils

object AlertBaseDialog {

    private fun show(activity: Activity): Pair<AlertDialog, View>? {
        return DialogHelper.show(activity, R.layout.dialog_alert)
    }

    fun show(activity: Activity, message: String, dismissListener: DialogInterface.OnDismissListener? = null) {
        show(activity, null, message, dismissListener)
    }

    fun show(activity: Activity, title: String?, message: String,
             dismissListener: DialogInterface.OnDismissListener? = null) {
        // All ids are 0 and all actions null, so only the positive button is set up, keeping its
        // layout text; its click just dismisses.
        show(activity, title, message,
            0, null, 0, null,
            0, null, dismissListener)
    }

    fun showWithNegative(activity: Activity, title: String?, message: String,
                         positiveTextId: Int, positiveButton: () -> Unit,
                         dismissListener: DialogInterface.OnDismissListener? = null) {
        // Adds a cancel button with no action, so tapping it only dismisses.
        show(activity)?.let { (dialog, view) ->
            init(dialog, view, title, message,
                positiveTextId, positiveButton,
                R.string.cancel, null,
                0, null,
                dismissListener)
        }
    }

    fun show(activity: Activity, title: String?, message: String?,
             positiveTextId: Int, function: (() -> Unit)?,
             negativeTextId: Int, negativeButton: (() -> Unit)?,
             neutralTextId: Int, neutralButton: (() -> Unit)?,
             dismissListener: DialogInterface.OnDismissListener?) {
        show(activity)?.let { (dialog, view) ->
            init(dialog, view, title, message,
                positiveTextId, function,
                negativeTextId, negativeButton,
                neutralTextId, neutralButton,
                dismissListener)
        }
    }

    fun showUpdate(activity: Activity, forceUpdate: Boolean) {
        show(activity)?.let { (dialog, view) ->
            // POPULATE DIALOG
            val message = activity.getString(if (forceUpdate) R.string.dialog_text_update_app_forced else R.string.dialog_text_update_app)
            // A forced update passes 0 and gets no negative button; an optional one gets a decline
            // button that only dismisses.
            val negativeTextId = if (forceUpdate) 0 else R.string.dialog_button_no_thanks
            // When forced, any dismissal closes the activity, so the user cannot continue without
            // updating.
            val dismissListener = if (forceUpdate) DialogInterface.OnDismissListener { activity.finish() } else null
            // Opens the store URL from the loaded config in a new task. When forced, avoidDismiss
            // keeps the dialog open afterwards.
            val updateFunction: (() -> Unit) = {
                val appStoreUrl = ConfigSingleton.getInstance(activity).config.app_update.android.store_url
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }

            init(dialog, view, activity.getString(R.string.dialog_title_update_app),
                message, R.string.dialog_button_update,  updateFunction,
                negativeTextId, null,
                0, null,
                dismissListener, forceUpdate)
        }
    }

    fun showUnsupportedDevice(activity: Activity, forceUpdate: Boolean) {
        show(activity)?.let { (dialog, view) ->
            // POPULATE DIALOG
            val message = activity.getString(if (forceUpdate) R.string.dialog_text_unsupported_device else R.string.dialog_text_unsupported_device_soon)
            val dismissListener = if (forceUpdate) DialogInterface.OnDismissListener { activity.finish() } else null
            // When forced, the positive button closes the activity. Otherwise the action is null,
            // so the button only dismisses.
            val function: (() -> Unit)? = if (forceUpdate) ({ activity.finish() }) else null
            val positiveTextId = if (forceUpdate) R.string.close else R.string.ok

            init(dialog, view, activity.getString(R.string.dialog_title_unsupported_device),
                message, positiveTextId,  function,
                0, null,
                0, null,
                dismissListener, forceUpdate)
        }
    }

    fun showResendEmailVerification(activity: Activity, error: Boolean = false) {
        show(activity)?.let { (dialog, view) ->
            // POPULATE DIALOG
            val title = activity.getString(if (error)R.string.dialog_title_error_sending_email else R.string.dialog_title_email_not_verified)
            val message = activity.getString(if (error)R.string.dialog_text_error_sending_email else R.string.dialog_text_email_not_verified)
            // Sends the verification only if the current user has a non-empty email. Otherwise it
            // opens a second alert through the message-only overload.
            val resendFunction: (() -> Unit) = {
                if (!AuthUtils.currentUser?.email.isNullOrEmpty())
                    UserSingleton.sendVerificationEmail(activity, AuthUtils.currentUser)
                else show(activity, activity.getString(R.string.alert_add_email_before_verify))
            }

            init(dialog, view, title, message,
                R.string.button_resend_email,  resendFunction,
                R.string.cancel, null,
                0, null,
                null)
        }
    }

    fun showRequestError(activity: Activity, error: RequestSingleton.ResponseErrorModel,
                         defaultString: String,
                         dismissListener: DialogInterface.OnDismissListener? = null) {
        // If resolving the message with its params gives an empty string, defaultString is shown
        // instead.
        var message = Utils.getStringWithParams(activity, error.message, error.params)
        if (message.isEmpty()) {
            message = defaultString
        }
        // Timeouts and missing connections get a long toast instead of a dialog; dismissListener
        // is not used in that case.
        if (error.volleyError is TimeoutError || error.volleyError is NoConnectionError) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        } else {
            show(activity, message, dismissListener)
        }
    }

    private fun init(dialog: AlertDialog, view: View, title: String?, message: String?,
                     positiveTextId: Int, function: (() -> Unit)?,
                     negativeTextId: Int, negativeButton: (() -> Unit)?,
                     neutralTextId: Int, neutralButton: (() -> Unit)?,
                     dismissListener: DialogInterface.OnDismissListener?,
                     avoidDismiss: Boolean = false) {
        val ui = DialogAlertBinding.bind(view)

        // TITLE
        if (!title.isNullOrEmpty()) {
            ui.tvDialogTitle.text = title
            ui.tvDialogTitle.visibility = View.VISIBLE
        }

        // MESSAGE
        if (!message.isNullOrEmpty()) {
            ui.tvDialogMessage.text = message
            ui.tvDialogMessage.visibility = View.VISIBLE
        }

        // OK BUTTON
        if (positiveTextId != 0) {
            ui.btnDialogPositive.setText(positiveTextId)
        }
        // The positive button always gets a handler, even with id 0 and a null function. Unless
        // avoidDismiss is set, it always at least dismisses.
        ui.btnDialogPositive.setOnClickListener {
            // Dismiss is requested before the action runs, so an action that opens another alert,
            // like the resend fallback, does so after this one begins closing.
            if (!avoidDismiss) dialog.dismiss()
            function?.invoke()
        }

        // NEUTRAL BUTTON
        if (neutralButton != null && neutralTextId != 0) {
            ui.btnDialogNeutral.setText(neutralTextId)
            ui.btnDialogNeutral.setOnClickListener {
                if (!avoidDismiss) dialog.dismiss()
                neutralButton.invoke()
            }
            ui.btnDialogNeutral.visibility = View.VISIBLE
        }

        // NEGATIVE BUTTON
        if (negativeButton != null || negativeTextId != 0) {
            if (negativeTextId != 0) {
                ui.btnDialogNegative.setText(negativeTextId)
            }
            ui.btnDialogNegative.setOnClickListener {
                if (!avoidDismiss) dialog.dismiss()
                negativeButton?.invoke()
            }
            ui.btnDialogNegative.visibility = View.VISIBLE
        }

        // DISMISS LISTENER
        dialog.setOnDismissListener(dismissListener)
    }
}
