/*
 * Asks how many schedules to generate, which generation mode to use and whether to reset, then
 * passes all three to a callback. DialogHelper.show supplies a dialog that is already shown, or
 * null, in which case nothing happens. The number picker runs from 1 up to a limit read from the
 * app configuration. The reset checkbox drives a colored message that depends on showWarning. The
 * positive button passes its values on only when a mode radio button is checked.
 */
package com.garmelin.app.dialogs

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogGenerateScheduleBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.singletons.ConfigSingleton

object GenerateScheduleDialog {
    private fun show(activity: android.app.Activity): Pair<AlertDialog, View>? =
        DialogHelper.show(activity, R.layout.dialog_generate_schedule)

    fun show(
        activity: android.app.Activity,
        showMode: Boolean,
        showReset: Boolean,
        showWarning: Boolean,
        positiveButton: (schedulesMax: Int, mode: String, reset: Boolean) -> Unit
    ) {
        show(activity)?.let { (dialog, view) ->
            init(dialog, view, showMode, showReset, showWarning, positiveButton)
        }
    }

    private fun init(
        dialog: AlertDialog,
        view: View,
        showMode: Boolean,
        showReset: Boolean,
        showWarning: Boolean,
        positiveButton: (schedulesMax: Int, mode: String, reset: Boolean) -> Unit
    ) {
        val binding = DialogGenerateScheduleBinding.bind(view)


        // The minimum is set before the maximum and the value is set after both, so the starting
        // value of 1 falls inside the range.
        binding.npInput.minValue = 1
        // Safe get config Max allowed schedules
        try {
            // Reads the "generate_schedule" entry of entities_limits and converts it with toInt().
            // If the entry is missing, or any exception is thrown while reading or applying it,
            // the picker keeps its previous maximum.
            ConfigSingleton.getInstance(view.context).config.entities_limits["generate_schedule"]
                ?.let { scheduleMax ->
                    binding.npInput.maxValue = scheduleMax.toInt()
                }
        } catch (e: Exception) {
            // Do nothing so we keep default
        }
        binding.npInput.value = 1

        binding.llScheduleMode.visibility = if (showMode) View.VISIBLE else View.GONE

        if (showReset) {
            // Unchecked shows the grey not-reset info. Checked with showWarning shows the red
            // warning. Checked without showWarning hides the text.
            binding.cbScheduleReset.setOnCheckedChangeListener { _, isChecked ->
                when {
                    isChecked.not() -> {
                        binding.tvScheduleResetWarning.setTextColor(
                            ContextCompat.getColor(
                                binding.tvScheduleResetWarning.context,
                                R.color.grey_89
                            )
                        )
                        binding.tvScheduleResetWarning.text =
                            binding.tvScheduleResetWarning.context.getString(R.string.dialog_text_generate_schedule_not_reset_info)
                        binding.tvScheduleResetWarning.visibility = View.VISIBLE
                    }

                    showWarning -> {
                        binding.tvScheduleResetWarning.setTextColor(
                            ContextCompat.getColor(
                                binding.tvScheduleResetWarning.context,
                                R.color.red_500
                            )
                        )
                        binding.tvScheduleResetWarning.text =
                            binding.tvScheduleResetWarning.context.getString(R.string.dialog_text_generate_schedule_warning)
                        binding.tvScheduleResetWarning.visibility = View.VISIBLE
                    }

                    else -> {
                        binding.tvScheduleResetWarning.visibility = View.GONE
                    }
                }
            }
            binding.llScheduleReset.visibility = View.VISIBLE
        } else {
            binding.llScheduleReset.visibility = View.GONE
        }

        // Reset always unchecked after a dialog is shown
        // App will show warning if the checkbox is changed status
        binding.cbScheduleReset.isChecked = false

        binding.btnDialogPositive.setOnClickListener {
            // The picker value is read at click time, so it reflects the user's last scroll.
            val scheduleMax = binding.npInput.value

            // Get selected RadioButton
            val radioButtonSelected: String? =
                when (binding.rgScheduleMode.checkedRadioButtonId) {
                    // Each radio button maps to a fixed mode string that goes to the callback. If
                    // the mode row is hidden, a click still needs one of these to be checked.
                    R.id.rb_all_in_group -> "allingroup"
                    R.id.rb_all_in_stage -> "allinstage"
                    R.id.rb_all_out_group -> "alloutgroup"
                    else -> null
                }

            // Only continue if a mode is selected
            if (radioButtonSelected != null) {
                dialog.dismiss()
                positiveButton.invoke(
                    scheduleMax,
                    radioButtonSelected,
                    binding.cbScheduleReset.isChecked
                )
            }
        }

        // Cancel only dismisses, and no callback runs.
        binding.btnDialogNegative.setOnClickListener {
            dialog.dismiss()
        }
    }
}
