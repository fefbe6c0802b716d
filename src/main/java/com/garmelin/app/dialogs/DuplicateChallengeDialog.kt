/*
 * Shows a dialog that asks for a new name and a set of copy options before a challenge is
 * duplicated, then hands the choices to the caller as a map. The public show inflates the layout
 * through DialogHelper and passes the dialog and its view to init. init fills and focuses the name
 * field, checks every option box and wires listeners so that dependent options stay disabled and
 * unchecked while the options they rely on are off. The positive button checks the name first, and
 * only a non-blank name dismisses the dialog and reaches the callback.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogDuplicateChallengeBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.misc.UIUtils

object DuplicateChallengeDialog {

    private fun show(activity: Activity) = DialogHelper.show(
        activity,
        R.layout.dialog_duplicate_challenge
    )

    fun show(
        activity: Activity,
        copyName: String,
        positiveButton: (HashMap<String, Any>) -> Unit
    ) {
        // If DialogHelper returns null, no binding or listeners are set up and positiveButton can
        // never be called.
        show(activity)?.let { (dialog, dialogView) ->
            init(
                dialog,
                dialogView,
                copyName,
                positiveButton
            )
        }
    }

    private fun init(
        dialog: AlertDialog,
        dialogView: View,
        copyName: String,
        positiveButton: (HashMap<String, Any>) -> Unit
    ) {
        val binding = DialogDuplicateChallengeBinding.bind(dialogView)

        binding.etCopyName.setText(copyName)
        UIUtils.addInputFilters(
            binding.etCopyName,
            ConfigSingleton.getInstance(dialogView.context).config.name_max_length
        )
        // This watcher only clears the error once the trimmed text is non-blank; a blank name
        // never sets an error here, only a press of the positive button does.
        binding.etCopyName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(s.toString().trim()))
                    binding.tilCopyName.error = null
            }
        })
        // Runs on any focus change, gained or lost; on gain, the keyboard call is posted so it runs
        // after pending work on the field.
        val focusListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.etCopyName.post { UIUtils.showKeyboard(binding.etCopyName) }
        }
        // The listener is attached before requestFocus, so the focus gained on the next line
        // already opens the keyboard.
        binding.etCopyName.onFocusChangeListener = focusListener
        binding.etCopyName.requestFocus()
        // Posted so the whole prefilled name is selected after the focus change has been handled,
        // letting the first keystroke replace it.
        binding.etCopyName.post { binding.etCopyName.selectAll() }

        // These boxes are checked before any change listener is attached, so the assignments run
        // none of the dependency logic and every option starts enabled and checked.
        binding.cbCopyComps.visibility = View.VISIBLE
        binding.cbCopyComps.isChecked = true
        binding.cbCopyPlayers.visibility = View.VISIBLE
        binding.cbCopyPlayers.isChecked = true
        binding.cbCopyStages.visibility = View.VISIBLE
        binding.cbCopyStages.isChecked = true
        binding.cbCopyGroups.visibility = View.VISIBLE
        binding.cbCopyGroups.isChecked = true
        binding.cbCopyModifiers.visibility = View.VISIBLE
        binding.cbCopyModifiers.isChecked = true
        binding.cbCopyMatches.visibility = View.VISIBLE
        binding.cbCopyMatches.isChecked = true
        binding.cbCopyScores.visibility = View.VISIBLE
        binding.cbCopyScores.isChecked = true
        binding.cbCopyLocations.visibility = View.VISIBLE
        binding.cbCopyLocations.isChecked = true
        binding.cbCopyNews.visibility = View.VISIBLE
        binding.cbCopyNews.isChecked = true
        binding.cbCopyChampions.visibility = View.VISIBLE
        binding.cbCopyChampions.isChecked = true
        // Players needs Competitors, Modifiers needs Competitors and Stages, and Scores needs
        // Competitors, Stages and Matches. Re-checking only re-enables dependents whose other
        // prerequisites are checked and never re-checks them, so the user has to tick them again.
        binding.cbCopyComps.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.cbCopyPlayers.isEnabled = true
                if (binding.cbCopyStages.isChecked)
                    binding.cbCopyModifiers.isEnabled = true
                if (binding.cbCopyStages.isChecked && binding.cbCopyMatches.isChecked)
                    binding.cbCopyScores.isEnabled = true
            } else {
                binding.cbCopyPlayers.isEnabled = false
                binding.cbCopyPlayers.isChecked = false
                binding.cbCopyModifiers.isEnabled = false
                binding.cbCopyModifiers.isChecked = false
                binding.cbCopyScores.isEnabled = false
                binding.cbCopyScores.isChecked = false

            }
        }
        // Stages alone gates Groups and Matches and shares Modifiers and Scores with Competitors.
        // Setting Matches unchecked here also fires the Matches listener below, which clears
        // Scores again. Example: with Competitors checked, unchecking and then re-checking Stages
        // brings back Groups, Modifiers and Matches enabled but unchecked, while Scores stays
        // disabled until Matches is ticked.
        binding.cbCopyStages.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.cbCopyGroups.isEnabled = true
                if (binding.cbCopyComps.isChecked)
                    binding.cbCopyModifiers.isEnabled = true
                binding.cbCopyMatches.isEnabled = true
                if (binding.cbCopyComps.isChecked && binding.cbCopyMatches.isChecked)
                    binding.cbCopyScores.isEnabled = true
            } else {
                binding.cbCopyGroups.isEnabled = false
                binding.cbCopyGroups.isChecked = false
                binding.cbCopyModifiers.isEnabled = false
                binding.cbCopyModifiers.isChecked = false
                binding.cbCopyMatches.isEnabled = false
                binding.cbCopyMatches.isChecked = false
                binding.cbCopyScores.isEnabled = false
                binding.cbCopyScores.isChecked = false
            }
        }
        // Matches can only change while Stages is checked, because it is disabled otherwise, so
        // only Competitors needs testing before Scores is enabled.
        binding.cbCopyMatches.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (binding.cbCopyComps.isChecked)
                    binding.cbCopyScores.isEnabled = true
            } else {
                binding.cbCopyScores.isEnabled = false
                binding.cbCopyScores.isChecked = false
            }
        }
        // A blank or whitespace-only name keeps the dialog open and shows an error. Otherwise the
        // dialog is dismissed before the options are handed over.
        binding.btnDialogPositive.setOnClickListener {
            if (TextUtils.isEmpty(binding.etCopyName.text.toString().trim())) {
                binding.tilCopyName.error = dialogView.context.getString(R.string.alert_enter_challenge_name)
            } else {
                binding.tilCopyName.error = null
                dialog.dismiss()

                // The name is trimmed again so the map carries no surrounding whitespace. Each
                // option is a Boolean read at click time under the string key the callback has to
                // look up.
                val options: HashMap<String, Any> = hashMapOf(
                    "name" to binding.etCopyName.text.toString().trim(),
                    "copyCompetitors" to binding.cbCopyComps.isChecked,
                    "copyPlayers" to binding.cbCopyPlayers.isChecked,
                    "copyStages" to binding.cbCopyStages.isChecked,
                    "copyGroups" to binding.cbCopyGroups.isChecked,
                    "copyModifiers" to binding.cbCopyModifiers.isChecked,
                    "copyMatches" to binding.cbCopyMatches.isChecked,
                    "copyScores" to binding.cbCopyScores.isChecked,
                    "copyLocations" to binding.cbCopyLocations.isChecked,
                    "copyNews" to binding.cbCopyNews.isChecked,
                    "copyChampions" to binding.cbCopyChampions.isChecked,
                    "copyModalitySettings" to binding.cbCopyModalitySettings.isChecked
                )
                positiveButton(options)
            }
        }
        // Cancelling dismisses without calling positiveButton.
        binding.btnDialogNegative.setOnClickListener {
            dialog.dismiss()
        }
    }
}
