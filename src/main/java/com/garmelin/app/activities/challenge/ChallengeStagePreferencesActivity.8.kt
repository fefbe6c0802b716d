package com.garmelin.app.activities.challenge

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
import com.garmelin.app.dialogs.AddPointsRuleDialog
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.MatchTypeModel
import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.models.rooms.StagePreferencesRoomModel
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener

// Listener callbacks for the stage preference views: each one is routed to the matching
// edit, toggle or delete action, or to an emitted server action.
class ChallengeStagePreferencesActivity : ChallengeActivity<StagePreferencesRoomModel>(), View.OnClickListener, GridScoreAdapter.GridScoreListener, GridTagAdapter.GridTagListener, TableColumnAdapter.TableColumnListener, TiebreakerAdapter.TiebreakerListener, ZoneAdapter.ZoneListener, ColorPickerDialogListener, PointsRuleAdapter.PointsRuleListener {
	private lateinit var binding: ActivityChallengeStagePreferencesBinding
	override var roomObject: StagePreferencesRoomModel? = null
	lateinit var stageId: String
	/**
	 * Id of the grid tag or zone whose color picker is open; null when no picker is pending.
	 */
	private var currentColorPickerId: String? = null

	override fun onChangeRuleValueInteraction(copy: ArrayList<StagePointsRuleModel>, index: Int, key: String, result: String, isSeries: Boolean) { editStagePointsRuleValue(copy, index, key, result, isSeries) }
	override fun onToggleRuleOvertime(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean) { toggleStagePointsRuleOvertime(copy, index, isSeries) }
	override fun onToggleRuleDecider(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean) { toggleStagePointsRuleDecider(copy, index, isSeries) }
	override fun onDeleteRuleInteraction(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean) { deleteStagePointsRule(copy, index, isSeries) }

	override fun onEditGridTagNameInteraction(gridTagId: String) { editGridTagName(gridTagId) }
	override fun onEditGridTagColorInteraction(gridTagId: String) { editGridTagColor(gridTagId) }
	override fun onToggleGridTagExclusiveInteraction(gridTagId: String, isExclusive: Boolean) {
		if(hasRoomObject() && hasPermission("set-gridTag-exclusive"))
			emitAction(this, "set-gridTag-exclusive", hashMapOf("gridTagId" to gridTagId, "exclusive" to isExclusive))
	}
	override fun onDeleteGridTagInteraction(gridTagId: String) { deleteGridTag(gridTagId) }
	override fun onToggleTableColumnActiveInteraction(tableColumnId: String, isActive: Boolean, position: Int) {
		if(hasRoomObject() && hasPermission("set-stage-tableColumn-active"))
			emitAction(this, "set-stage-tableColumn-active", hashMapOf("stageId" to stageId, "tableColumnId" to tableColumnId, "active" to isActive))
	}
	override fun onToggleTiebreakerActiveInteraction(tiebreakerId: String, isActive: Boolean, position: Int) {
		if(hasRoomObject() && hasPermission("set-stage-tiebreaker-active"))
			emitAction(this, "set-stage-tiebreaker-active", hashMapOf("stageId" to stageId, "tiebreakerId" to tiebreakerId, "active" to isActive))
	}
	override fun onToggleTiebreakerAscInteraction(tiebreakerId: String, isAsc: Boolean, position: Int) {
		if(hasRoomObject() && hasPermission("set-stage-tiebreaker-asc"))
			emitAction(this, "set-stage-tiebreaker-asc", hashMapOf("stageId" to stageId, "tiebreakerId" to tiebreakerId, "asc" to isAsc))
	}

	override fun onEditZoneNameInteraction(zoneId: String) { editZoneName(zoneId) }
	override fun onEditZoneColorInteraction(zoneId: String) { editZoneColor(zoneId) }
	override fun onDeleteZoneInteraction(zoneId: String) { deleteZone(zoneId) }

	override fun onColorSelected(dialogId: Int, color: Int) {
		if(hasRoomObject() && currentColorPickerId != null) {
			val objectId: String = currentColorPickerId!!
			// Cleared before emitting, so a second selection callback for the same dialog finds no
			// target and sends nothing.
			currentColorPickerId = null
			// Masking with 0xffffff drops the alpha byte, and %06X zero-pads to six hex digits:
			// 0xFF3366CC gives "#3366CC" and 0xFF0000FF gives "#0000FF".
			val hex = String.format("#%06X", color and 0xffffff)
			// Grid tags are checked before zones, so an id present in both is treated as a grid
			// tag; an id in neither is dropped without emitting.
			if(roomObject!!.gridTags[objectId] != null) {
				if(hasPermission("set-gridTag-color"))
					emitAction(this, "set-gridTag-color", hashMapOf("gridTagId" to objectId, "color" to hex))
			} else if(roomObject!!.zones[objectId] != null) {
				if(hasPermission("set-zone-color"))
					emitAction(this, "set-zone-color", hashMapOf("zoneId" to objectId, "color" to hex))
			}
		}
	}
	/**
	 * Dismissal clears the pending id so a later color selection cannot be applied to an object
	 * from an earlier picker.
	 */
	override fun onDialogDismissed(dialogId: Int) { currentColorPickerId = null }

	override fun onClick(v: View?) {
		// Without a room object no click is handled.
		if(!hasRoomObject()) return
		when(v) {
			// Both the input layout and its text field open the same name editor.
			binding.tilName, binding.etName -> editName()

			binding.rbCustomSeriesScore -> setCallbackSeriesScore(MatchTypeModel.CallbackSeriesScore.CUSTOM_SERIES_SCORE.toString())
			binding.rbAggregateSeriesScore -> setCallbackSeriesScore(MatchTypeModel.CallbackSeriesScore.AGGREGATE_SERIES_SCORE.toString())
			binding.cbAwayScoreRule -> toggleAwayScoreRule()
			// A new list with a trailing 0 is sent to the server; the room's own score array is
			// left unchanged here.
			binding.btnAddScore -> if(hasRoomObject() && hasPermission("set-stage-score")) { val list = roomObject!!.score.toCollection(ArrayList<Float>()); list.add(0f); emitAction(this, "set-stage-score", hashMapOf("stageId" to stageId, "score" to list)) }
			// The isNotEmpty check keeps removeAt(size - 1) from being called with -1 on an empty
			// score list, which would throw.
			binding.btnRemoveScore -> if(hasPermission("set-stage-score") && roomObject!!.score.isNotEmpty()) { val list = roomObject!!.score.toCollection(ArrayList<Float>()); list.removeAt(list.size-1); emitAction(this, "set-stage-score", hashMapOf("stageId" to stageId, "score" to list)) }
			// The update-scores confirmation must be accepted before the rule dialog opens; true
			// marks the rule as per series.
			binding.btnAddPointsPerSeriesRule -> if(hasRoomObject() && hasPermission("set-stage-points")) AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_update_scores), R.string.yes, { AddPointsRuleDialog.show(this) { result, points -> addStagePointsRule(result, points, true) } })
			// Same flow as the series rule, but false marks the rule as per match.
			binding.btnAddPointsPerMatchRule -> if(hasRoomObject() && hasPermission("set-stage-points")) AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_update_scores), R.string.yes, { AddPointsRuleDialog.show(this) { result, points -> addStagePointsRule(result, points, false) } })
			binding.cbShowGridPositions -> toggleHidePositions()
			binding.cbAllowGridDraw -> toggleAllowDraw()
			binding.btnAddGridTag -> addGridTag()
			binding.btnAddZone -> addZone()

			binding.btnDelete -> deleteStage()
		}
	}
}
