/*
 * Asks whether to generate champions for all stages or only the last one, and whether to reset,
 * then passes both answers to a callback. DialogHelper.show returns an already shown dialog and
 * its view, or null, in which case nothing happens. The buttons belong to the layout, not the
 * builder, so each click handler dismisses the dialog itself. The stage row and the reset row are
 * hidden or shown by the two flags.
 */
package com.garmelin.app.dialogs

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogGenerateChampionsBinding
import com.garmelin.app.helpers.DialogHelper

object GenerateChampionsDialog {
    private fun show(activity: android.app.Activity): Pair<AlertDialog, View>? =
        DialogHelper.show(activity, R.layout.dialog_generate_champions)

    fun show(
        activity: android.app.Activity,
        showAllStages: Boolean,
        showReset: Boolean,
        positiveButton: (allStages: Boolean, reset: Boolean) -> Unit
    ) {
        show(activity)?.let { (dialog, view) ->
            init(dialog, view, showAllStages, showReset, positiveButton)
        }
    }

    private fun init(
        dialog: AlertDialog,
        view: View,
        showAllStages: Boolean,
        showReset: Boolean,
        positiveButton: (allStages: Boolean, reset: Boolean) -> Unit
    ) {
        val binding = DialogGenerateChampionsBinding.bind(view)

        binding.llStageSelection.visibility = when (showAllStages) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        binding.llChampionsReset.visibility = when (showReset) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        if (showReset) {
            // While the reset box is checked, the warning text is visible.
            binding.cbChampionsReset.setOnCheckedChangeListener { _, isChecked ->
                binding.tvChampionsResetWarning.visibility = when (isChecked) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            }
            binding.llChampionsReset.visibility = View.VISIBLE
        } else {
            binding.llChampionsReset.visibility = View.GONE
        }

        // The box starts unchecked on every opening. When the listener is attached, a change to
        // unchecked also hides the warning.
        binding.cbChampionsReset.isChecked = false

        binding.btnDialogPositive.setOnClickListener {
            // Maps the checked radio button to true for all stages and false for the last stage.
            // With neither checked it gives null, and the click then does nothing.
            val checkedStage: Boolean? =
                when (binding.rgStageSelection.checkedRadioButtonId) {
                    R.id.rb_all_stages -> true
                    R.id.rb_last_stage -> false
                    else -> null
                }

            if (checkedStage != null) {
                dialog.dismiss()
                // The dialog is dismissed before the callback runs.
                positiveButton.invoke(checkedStage, binding.cbChampionsReset.isChecked)
            }
        }

        binding.btnDialogNegative.setOnClickListener {
            dialog.dismiss()
        }
    }
}
