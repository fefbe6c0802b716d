/*
 * Opens a number prompt for one points value of a rule, and wires its confirm button to
 * PositiveButtonAction, which writes the typed value back. The key picks the regulation, overtime
 * or decider map of the rule, and result picks the entry inside that map.
 */
package com.garmelin.app.activities.challenge

import android.text.InputType

import com.garmelin.app.R
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.utils.misc.Utils

internal class EditStagePointsRuleValueAction(private val copy: ArrayList<StagePointsRuleModel>, private val index: Int,
                                              private val result: String, private val activity: ChallengeStagePreferencesActivity,
                                              private val key: String, private val isSeries: Boolean) : () -> Unit {

    override fun invoke() {
        val onPositive: (value: String) -> Unit = PositiveButtonAction(copy = copy, index = index,
            key = key, result = result, activity = activity, isSeries = isSeries)

        val points = copy[index].points
        // A key outside these three names gives null, and a missing entry also falls back to 0 in
        // the prompt.
        val resultPoints = when (key) {
            "regulation" -> points.regulation
            "overtime"-> points.overtime
            "decider" -> points.decider
            else -> null
        }
        // Signed decimal input lets negative or fractional points be typed.
        PromptDialog.show(activity = activity, title = activity.getString(R.string.dialog_title_edit_points),
            inputHint = activity.getString(R.string.et_set_points),
            inputText = Utils.getNumberAsString(resultPoints?.get(result) ?: 0f), null, null, null,
            inputTextType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED, positiveButton = onPositive)
    }
}
