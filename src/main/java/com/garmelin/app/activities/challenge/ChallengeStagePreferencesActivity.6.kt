package com.garmelin.app.activities.challenge

import android.graphics.Color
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
import com.garmelin.app.databinding.ActivityChallengeStagePreferencesBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.defaultGridTagColors
import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.models.rooms.StagePreferencesRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import kotlin.random.Random

/**
 * Stage preferences screen. It listens to every list adapter and to the color picker, and sends
 * each change as a named action with this stage's id.
 */
class ChallengeStagePreferencesActivity : ChallengeActivity<StagePreferencesRoomModel>(), View.OnClickListener, TableColumnAdapter.TableColumnListener, TiebreakerAdapter.TiebreakerListener, ZoneAdapter.ZoneListener, PointsRuleAdapter.PointsRuleListener, GridTagAdapter.GridTagListener, GridScoreAdapter.GridScoreListener, ColorPickerDialogListener {
    private lateinit var binding: ActivityChallengeStagePreferencesBinding
    /**
     * Id of the grid tag whose color picker is open. It is set before the picker is shown so the
     * picked color can be sent back to that tag.
     */
    private var currentColorPickerId: String? = null
    private var roomObject: StagePreferencesRoomModel? = null
    lateinit var stageId: String

    /**
     * Turns overtime points for one rule on or off. A rule that has them loses them; otherwise
     * they are seeded from its regulation points. The room is read again inside the confirm
     * callback, so the formatter uses the settings current at confirmation.
     */
    private fun toggleStagePointsRuleOvertime(stagePoints: ArrayList<StagePointsRuleModel>, index: Int, isStageSeries: Boolean) {
        if(hasRoomObject() && hasPermission("set-stage-points")){
            if(index < 0 || index >= stagePoints.size)return
            // Nothing to toggle when the room does not allow overtime. On confirm, the formatter
            // also checks whether the rule can reach overtime.
            if(!getRoomObject()!!.allowOvertime)return

            AlertBaseDialog.showWithNegative(this, title = null, message = getString(R.string.dialog_text_update_scores), positive = R.string.yes, positiveCallback = {
                val formatter = PointsRuleAdapter.RuleFormatter(
                    getRoomObject()!!.drawLabel,
                    getRoomObject()!!.callbackMatchWinner,
                    getRoomObject()!!.matchResultSettings,
                    getRoomObject()!!.allowOvertime,
                    getRoomObject()!!.allowDecider,
                    isStageSeries
                )
                if(!formatter.ruleAllowsOvertime())return@showWithNegative
                var overtime = stagePoints[index].points.overtime
                if(overtime != null){
                    stagePoints[index].points.overtime = null
                }else{
                    // Start from the regulation points of the results that may occur in overtime
                    stagePoints[index].points.overtime = stagePoints[index].points.regulation?.entries?.filter { pointsRule ->
                        formatter.ruleAllowsResult(stagePoints[index].callback, stagePoints[index].callbackParams, pointsRule.key, false)
                    }?.associate { it.key to it.value }
                }
                editPoints(isStageSeries, stagePoints)
            })
        }
    }

    /**
     * Turns decider points on or off, like overtime. On confirm, the rule's callback and params
     * must allow a decider.
     */
    private fun toggleStagePointsRuleDecider(stagePoints: ArrayList<StagePointsRuleModel>, index: Int, isStageSeries: Boolean) {
        if(hasRoomObject() && hasPermission("set-stage-points")){
            if(index < 0 || index >= stagePoints.size)return
            if(!getRoomObject()!!.allowDecider)return

            AlertBaseDialog.showWithNegative(this, title = null, message = getString(R.string.dialog_text_update_scores), positive = R.string.yes, positiveCallback = {
                val formatter = PointsRuleAdapter.RuleFormatter(
                    getRoomObject()!!.drawLabel,
                    getRoomObject()!!.callbackMatchWinner,
                    getRoomObject()!!.matchResultSettings,
                    getRoomObject()!!.allowOvertime,
                    getRoomObject()!!.allowDecider,
                    isStageSeries
                )
                if(!formatter.ruleAllowsDecider(stagePoints[index].callback, stagePoints[index].callbackParams))return@showWithNegative
                var decider = stagePoints[index].points.decider
                if(decider != null){
                    stagePoints[index].points.decider = null
                }else{
                    // Start from the regulation points of the results that may occur in a decider
                    stagePoints[index].points.decider = stagePoints[index].points.regulation?.entries?.filter { pointsRule ->
                        formatter.ruleAllowsResult(stagePoints[index].callback, stagePoints[index].callbackParams, pointsRule.key, true)
                    }?.associate { it.key to it.value }
                }
                editPoints(isStageSeries, stagePoints)
            })
        }
    }

    /**
     * Removes the rule from the given list and then sends the whole list through editPoints. The
     * index is checked only before the dialog opens.
     */
    private fun deleteStagePointsRule(stagePoints: ArrayList<StagePointsRuleModel>, index: Int, isStageSeries: Boolean) {
        if(hasRoomObject() && hasPermission("set-stage-points")){
            if(index < 0 || index >= stagePoints.size)return

            AlertBaseDialog.showWithNegative(this, title = null, message = getString(R.string.dialog_text_update_scores), positive = R.string.yes, positiveCallback = {
                stagePoints.removeAt(index)
                editPoints(isStageSeries, stagePoints)
            })
        }
    }

    private fun toggleHidePositions() {
        if(hasPermission("set-stage-hidePositions")){
            binding.cbAllowGridDraw.isEnabled = false
            // A missing hidePositions counts as false, so the first toggle sends true.
            emitAction(this, "set-stage-hidePositions", hashMapOf("stageId" to stageId, "hidePositions" to !(getRoomObject()!!.hidePositions ?: false)))
        }

    }

    private fun toggleAllowDraw() {
        if(hasPermission("set-stage-allowDraw")){
            // A missing allowDraw counts as false, so the first toggle sends true.
            emitAction(this, "set-stage-allowDraw", hashMapOf("stageId" to stageId, "allowDraw" to !(getRoomObject()!!.allowDraw ?: false)))
        }
    }

    private fun addGridTag() {
        if(hasRoomObject() && hasPermission("add-gridTag")){
            // The new tag gets a random default color. nextInt excludes its upper bound, so the
            // index stays within defaultGridTagColors, which must not be empty.
            PromptDialog.show( this@ChallengeStagePreferencesActivity, title = getString(R.string.dialog_title_add_grid_tag), hint = getString(R.string.et_name), text = null, emptyHint = getString(R.string.alert_enter_grid_tag_name), maxLength = ConfigSingleton.getInstance(this).config.name_max_length, null, inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, callback = {name ->
                val color = defaultGridTagColors[Random.nextInt(0, defaultGridTagColors.size)]
                if(hasRoomObject()){
                    // The room object is checked again because the prompt callback runs after the
                    // user confirms.
                    emitAction(this@ChallengeStagePreferencesActivity,"add-gridTag", hashMapOf("stageId" to stageId, "color" to color, "name" to name))
                }
            })
        }
    }

    private fun editGridTagName(gridTagId: String){
        if(hasRoomObject() && hasPermission("set-gridTag-name")){
            // An unknown gridTagId opens no prompt.
            getRoomObject()!!.gridTags[gridTagId]?.also { rg ->
                PromptDialog.show(this@ChallengeStagePreferencesActivity, title = getString(R.string.dialog_title_edit_name), hint = getString(R.string.et_name), text = rg.name, emptyHint = getString(R.string.alert_enter_grid_tag_name), maxLength = ConfigSingleton.getInstance(this).config.name_max_length, null, inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, callback = { name ->
                    if(hasRoomObject()){
                        emitAction(this@ChallengeStagePreferencesActivity, "set-gridTag-name", hashMapOf("gridTagId" to gridTagId, "name" to name))
                    }
                })
            }
        }
    }

    private fun editGridTagColor(gridTagId: String) {
        if(hasRoomObject() && hasPermission("set-gridTag-color")){
            getRoomObject()!!.gridTags[gridTagId]?.also { rg ->
                currentColorPickerId = gridTagId
                // Only the preset default colors can be picked. Color.parseColor throws on a color
                // string it cannot parse, both for the presets and for the tag's current color.
                ColorPickerDialog.newBuilder().setDialogTitle(R.string.dialog_title_edit_color).setPresets(defaultGridTagColors.map { Color.parseColor(it) }.toIntArray()).setAllowCustom(false).setColor(Color.parseColor(rg.color)).show(this)
            }
        }
    }

}
