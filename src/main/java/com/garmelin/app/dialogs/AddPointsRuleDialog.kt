/*
 * Shows a dialog where the user picks one of three stage points rules from a spinner, types its
 * numeric parameters, and hands the rule and its values to a callback from the caller. The public
 * show gets the dialog and view from DialogHelper and wires them in init. Inside init, the spinner
 * listener and the positive button share the local selectedRule, so the button reads whichever
 * rule the spinner last reported. Picking a rule switches which input group is visible and
 * overwrites the score difference text.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogAddPointsRuleBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.models.StagePointsRuleModel.StagePointsRuleCallback
import com.garmelin.app.utils.misc.Utils

object AddPointsRuleDialog {
    private fun show(activity: Activity): Pair<AlertDialog, View>? {
        return DialogHelper.show(activity, R.layout.dialog_add_points_rule)
    }

    fun show(
        activity: Activity,
        positiveButton: (StagePointsRuleCallback, List<Float>) -> Unit
    ) {
        // When DialogHelper returns null, nothing is wired and the callback is never called.
        show(activity)?.let { (dialog, view) ->
            init(dialog, view, positiveButton)
        }
    }

    private fun init(
        dialog: AlertDialog, view: View,
        positiveButton: (StagePointsRuleCallback, List<Float>) -> Unit
    ) {
        val ui = DialogAddPointsRuleBinding.bind(view)

        // Spinner positions match this array's indices, because the adapter labels are built from
        // it in the same order.
        val rulesList = arrayOf(
            StagePointsRuleCallback.EXACT_SCORE,
            StagePointsRuleCallback.SCORE_DIFF_GREATER,
            StagePointsRuleCallback.SCORE_DIFF_LOWER
        )

        // Starts at the first rule so the positive button has a valid rule even before the
        // listener fires.
        var selectedRule = rulesList[0]
        val rulesAdapter = ArrayAdapter(
            view.context,
            android.R.layout.simple_spinner_item,
            ArrayList(rulesList.map { it.getName(view.context) })
        )
        rulesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        ui.spinnerRule.adapter = rulesAdapter
        ui.spinnerRule.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                itemView: View?,
                position: Int,
                id: Long
            ) {
                // A position outside the array is ignored, keeping the previous rule and its
                // visible fields.
                if (position < 0 || position >= rulesList.size) {
                    return
                }
                selectedRule = rulesList[position]
                when (selectedRule) {
                    StagePointsRuleCallback.EXACT_SCORE -> {
                        ui.llExactScore.visibility = View.VISIBLE
                        ui.tilScoreDiff.visibility = View.GONE
                    }
                    StagePointsRuleCallback.SCORE_DIFF_GREATER -> {
                        ui.llExactScore.visibility = View.GONE
                        ui.tilScoreDiff.visibility = View.VISIBLE
                        // Each switch to a difference rule replaces whatever the user typed:
                        // choosing greater sets "1" and choosing lower sets "2".
                        ui.etScoreDiff.setText("1")
                    }
                    StagePointsRuleCallback.SCORE_DIFF_LOWER -> {
                        ui.llExactScore.visibility = View.GONE
                        ui.tilScoreDiff.visibility = View.VISIBLE
                        ui.etScoreDiff.setText("2")
                    }
                    else -> {}
                }

                ui.tvRuleDesc.text = selectedRule.getDescription(view.context)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // ACTION NOT NECESSARY
            }
        }

        // The listener above is what sets field visibility and the description text, so selecting
        // position 0 lines those up with the first rule.
        ui.spinnerRule.setSelection(0)

        // SET POSITIVE BUTTON
        ui.btnDialogPositive.setOnClickListener {
            // Exact score yields two values and both difference rules yield one, so the callback
            // gets a list of size 2 or 1.
            val params: ArrayList<Float> = when (selectedRule) {
                StagePointsRuleCallback.EXACT_SCORE -> arrayListOf(
                    Utils.getStringAsFloat(ui.etExactScore1.text.toString().trim()),
                    Utils.getStringAsFloat(ui.etExactScore2.text.toString().trim())
                )
                StagePointsRuleCallback.SCORE_DIFF_GREATER, StagePointsRuleCallback.SCORE_DIFF_LOWER -> arrayListOf(
                    Utils.getStringAsFloat(ui.etScoreDiff.text.toString().trim())
                )
                else -> arrayListOf()
            }
            // Greater accepts zero but rejects negatives, while lower needs a strictly positive
            // value: entering 0 passes for greater and fails for lower. params[0] exists here
            // because both difference branches build one element. The single-space error marks the
            // field without showing a message.
            if ((selectedRule == StagePointsRuleCallback.SCORE_DIFF_GREATER && params[0] < 0)
                || (selectedRule == StagePointsRuleCallback.SCORE_DIFF_LOWER && params[0] <= 0)) {
                ui.tilScoreDiff.error = " "
                return@setOnClickListener
            }
            ui.tilScoreDiff.error = null

            // The dialog is dismissed before the callback runs, and only once validation has
            // passed.
            dialog.dismiss()
            positiveButton(selectedRule, params)
        }

        // Cancelling only closes the dialog; positiveButton is never called.
        ui.btnDialogNegative.setOnClickListener {
            dialog.dismiss()
        }
    }
}
