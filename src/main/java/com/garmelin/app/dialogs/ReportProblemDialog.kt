package com.garmelin.app.dialogs

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogReportProblemBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.misc.UIUtils

/**
 * Report form dialog. The callback runs only after a non-blank description is entered, and the
 * dialog is dismissed before the callback runs.
 */
object ReportProblemDialog {

    /**
     * Create dialogs/report_problem.xml AlertDialog
     *
     * @param activity Current Activity where the dialog will be open
     *
     * @return Pair<AlertDialog, View>? with AlertDialog and layout's root view
     */
    private fun show(activity: Activity): Pair<AlertDialog, View>? {
        // A null result means nothing gets set up, so neither button exists and the callback can
        // never run.
        return DialogHelper.show(activity, R.layout.dialog_report_problem)
    }

    /**
     * Show the dialog
     *
     * @param activity Current Activity where the dialog will be open
     * @param challenges An Array of challenge names to be displayed in the spinner (Can be null)
     * @param defaultPosition Default selected position on the challenge spinner (Can be null)
     * @param positiveButton Callback to invoke when "Confirm" button is pressed
     */
    fun show(
        activity: Activity,
        challenges: Array<String>?, defaultPosition: Int?,
        positiveButton: (challengeIndex: Int, replyEmail: String, description: String) -> Unit,
    ) {
        // Create the AlertDialog
        show(activity)?.let { (dialog, view) ->
            // Set the text and behaviour
            init(dialog, view, challenges, defaultPosition, positiveButton)
        }
    }

    /**
     * Set the text and behaviour of the dialogs/report_problem.xml AlertDialog
     *
     * @param dialog AlertDialog to set the text and behaviour
     * @param view Dialog's root view
     * @param challenges An Array of challenge names to be displayed in the spinner (Can be null)
     * @param defaultPosition Default selected position on the challenge spinner (Can be null)
     * @param positiveButton Callback to invoke when "Confirm" button is pressed
     */
    private fun init(
        dialog: AlertDialog, view: View,
        challenges: Array<String>?, defaultPosition: Int?,
        positiveButton: (challengeIndex: Int, replyEmail: String, description: String) -> Unit
    ) {
        // Get dialogs/report_problem.xml binding (this is fast, no performance hit)
        val binding = DialogReportProblemBinding.bind(view)

        // Challenge spinner
        if (!challenges.isNullOrEmpty()) {
            // Create an static ArrayAdapter based on challenges Array<String>
            val challengeAdapter =
                ArrayAdapter(
                    view.context, android.R.layout.simple_spinner_item,
                    challenges
                )
            // The closed spinner uses the item layout given to the adapter, and the open list uses
            // this dropdown layout.
            challengeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Apply ArrayAdapter
            binding.spinnerChallenge.adapter = challengeAdapter
            // Set default selected position
            defaultPosition?.let { binding.spinnerChallenge.setSelection(it) }
        }
        // If challenges it's null or empty, hide the spinner
        else {
            // A hidden spinner never gets an adapter, so its selectedItemPosition stays -1
            // (AdapterView.INVALID_POSITION) and the callback receives -1 as the challenge index.
            binding.tvChallenge.visibility = View.GONE
            binding.spinnerChallenge.visibility = View.GONE
        }

        // Reply email field
        // Set the current user email
        binding.etInputReply.setText(AuthUtils.currentUser?.email)
        // Show the keyboard every time the input field gains focus
        binding.etInputReply.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, hasFocus: Boolean ->
                if (hasFocus) binding.etInputReply.post {
                    // Posting defers the keyboard request until the current focus change has been
                    // handled.
                    UIUtils.showKeyboard(
                        binding.etInputReply
                    )
                }
            }
        // This must come after the focus listener is set, so that gaining focus here also shows
        // the keyboard.
        binding.etInputReply.requestFocus()
        // Select all text in the Reply input field
        binding.etInputReply.post { binding.etInputReply.selectAll() }

        // Commit button
        // dialogs/report_problem.xml Positive button action
        binding.btnDialogPositive.setOnClickListener {
            // trim the description (remove blanks and control chars at the start or the end of the text)
            val description = binding.etInputDetails.text.toString().trim { it <= ' ' }
            // Check if description is empty
            if (TextUtils.isEmpty(description)) {
                // A description made only of spaces or control characters trims to empty. It shows
                // this error and keeps the dialog open. The reply email is not checked and may be
                // passed on empty, for example when there is no signed-in user.
                binding.tilInputDetails.error =
                    view.context.getString(R.string.alert_enter_problem_detail)
            } else {
                // Clear errors
                binding.tilInputDetails.error = null
                // Get selected challenge index
                val selectedChallenge = binding.spinnerChallenge.selectedItemPosition
                // Get typed reply email
                val replyEmail = binding.etInputReply.text.toString().trim()
                // Dismiss the dialog
                dialog.dismiss()
                // Call the positive button callback
                positiveButton(selectedChallenge, replyEmail, description)
            }
        }

        // Back button
        // dialogs/report_problem.xml Negative button action
        binding.btnDialogNegative.setOnClickListener {
            // Dismiss the dialog
            dialog.dismiss()
        }

    }

}
