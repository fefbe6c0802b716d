package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.text.InputType
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.GridScoreAdapter
import com.garmelin.app.adapters.GridTagAdapter
import com.garmelin.app.adapters.PointsRuleAdapter
import com.garmelin.app.adapters.TableColumnAdapter
import com.garmelin.app.adapters.TiebreakerAdapter
import com.garmelin.app.adapters.ZoneAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.models.rooms.StagePreferencesRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener

class ChallengeStagePreferencesActivity : ChallengeActivity<StagePreferencesRoomModel>(), View.OnClickListener,
    GridScoreAdapter.GridScoreListener, GridTagAdapter.GridTagListener, TableColumnAdapter.TableColumnListener,
    TiebreakerAdapter.TiebreakerListener, ZoneAdapter.ZoneListener, ColorPickerDialogListener,
    PointsRuleAdapter.PointsRuleListener {
    private var roomObject: StagePreferencesRoomModel? = null
    lateinit var stageId: String

    private fun editName() {
        if (hasRoomObject() && hasPermission("set-stage-name"))
            PromptDialog.show(
                this,
                getString(R.string.dialog_title_edit_name),
                getString(R.string.et_name),
                getRoomObject()!!.name,
                getString(R.string.alert_enter_stage_name),
                ConfigSingleton.getInstance(this).config.short_name_max_length,
                null,
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            ) { inputText ->
                if (hasRoomObject())
                    // Checked again because the prompt may be confirmed later.
                    emitAction(this, "set-stage-name", hashMapOf(
                        Pair("stageId", stageId),
                        Pair("name", inputText)
                    ))
            }
    }

    private fun setCallbackSeriesScore(value: String) {
        fun updateCallbackSeries(recalculateSeries: Boolean) {
            if (hasRoomObject())
                // The apply buttons differ only in recalculateSeries: true asks for existing
                // results to be recalculated, false does not.
                emitAction(this, "set-stage-callbackSeriesScore", hashMapOf(
                    Pair("stageId", stageId),
                    Pair("callbackSeriesScore", value),
                    Pair("recalculateSeries", recalculateSeries)
                ))
        }

        // An unchanged value opens no dialog and emits nothing.
        if (hasRoomObject() && hasPermission("set-stage-callbackSeriesScore") && value != getRoomObject()!!.callbackSeriesScore) {
            // Called before the dialog and again on cancel and dismiss, so every exit runs it;
            // only the two apply buttons emit the change.
            updateCallbackSeriesScore()
            AlertBaseDialog.show(
                this,
                null,
                getString(
                    if (getRoomObject()!!.type == ChallengeStageType.BRACKET) R.string.dialog_text_recalculate_bracket_scores
                    else R.string.dialog_text_recalculate_table_scores
                ),
                R.string.dialog_button_apply_and_recalculate,
                { updateCallbackSeries(true) },
                R.string.cancel,
                { updateCallbackSeriesScore() },
                R.string.dialog_button_apply_without_recalculating,
                { updateCallbackSeries(false) },
                DialogInterface.OnDismissListener { updateCallbackSeriesScore() }
            )
        } else updateCallbackSeriesScore()
    }

    private fun toggleAwayScoreRule() {
        if (hasRoomObject() && hasPermission("set-stage-awayScoreRule")) {
            // Runs before the dialog and again on cancel and dismiss; only "yes" emits the toggle.
            updateAwayScoreRule()
            AlertBaseDialog.show(
                this,
                null,
                getString(
                    if (getRoomObject()!!.type == ChallengeStageType.BRACKET) R.string.dialog_text_reset_bracket
                    else R.string.dialog_text_update_scores
                ),
                R.string.yes,
                {
                    // Checked again because this runs when the user confirms, after the dialog was
                    // opened.
                    if (hasRoomObject())
                        getRoomObject()!!.awayScoreRule.let {
                            emitAction(this, "set-stage-awayScoreRule", hashMapOf(
                                Pair("stageId", stageId),
                                Pair("awayScoreRule", !(it ?: false))
                            ))
                        }
                },
                R.string.cancel,
                { updateAwayScoreRule() },
                0,
                null,
                DialogInterface.OnDismissListener { updateAwayScoreRule() }
            )
        } else updateAwayScoreRule()
    }

    //points rules

    fun editPoints(isSeries: Boolean, rules: ArrayList<StagePointsRuleModel>) {
        if (hasRoomObject() && hasPermission("set-stage-points"))
            emitAction(this, "set-stage-points", hashMapOf(
                Pair("stageId", stageId),
                Pair(if (isSeries) "pointsPerSeries" else "pointsPerMatch", rules)
            ))
    }

    fun addStagePointsRule(copy: ArrayList<StagePointsRuleModel>, callback: StagePointsRuleModel.StagePointsRuleCallback, callbackParams: List<Float>, isSeries: Boolean) {
        if (hasRoomObject() && hasPermission("set-stage-points")) {
            val formatter = PointsRuleAdapter.RuleFormatter(
                getRoomObject()!!.drawLabel,
                getRoomObject()!!.callbackMatchWinner,
                getRoomObject()!!.matchResultSettings,
                getRoomObject()!!.allowOvertime,
                getRoomObject()!!.allowDecider,
                isSeries
            )
            // A rule with the same callback and params is refused with an alert, and nothing is
            // emitted.
            if (copy.any { it.areRulesEquals(callback, callbackParams) })
                AlertBaseDialog.show(this, getString(R.string.tv_points_rule_already_exists))
            else {
                // The new rule goes in at index 0. Its regulation points come from the last rule
                // in the list, keeping only the result keys this rule allows, so copy must not be
                // empty.
                copy.add(0, StagePointsRuleModel(callback, callbackParams, StagePointsRuleModel.PointsModel(
                    copy.last().points.regulation?.filter {
                        formatter.ruleAllowsResult(callback, callbackParams, it.key, false)
                    },
                    null,
                    null
                )))
                editPoints(isSeries, copy)
            }
        }
    }

    private fun editStagePointsRuleValue(copy: ArrayList<StagePointsRuleModel>, index: Int, key: String, result: String, isSeries: Boolean) {
        // An index outside the list opens no dialog.
        if (hasRoomObject() && hasPermission("set-stage-points") && index in copy.indices)
            AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_update_scores), R.string.yes,
                {
                    // Input that does not parse as a float is ignored, with no emit; "3" is stored
                    // as 3.0.
                    result.toFloatOrNull()?.let { newValue ->
                        val regulation = copy[index].points.regulation?.toMutableMap() ?: mutableMapOf()
                        regulation[key] = newValue
                        copy[index].points.regulation = regulation
                        editPoints(isSeries, copy)
                    }
                })
    }

}
