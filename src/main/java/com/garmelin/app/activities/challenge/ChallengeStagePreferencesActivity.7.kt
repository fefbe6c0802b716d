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
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.defaultZoneColors
import com.garmelin.app.models.rooms.StagePreferencesRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.misc.Utils
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import io.socket.client.Ack
import java.util.Locale

class ChallengeStagePreferencesActivity: ChallengeActivity<StagePreferencesRoomModel>(),
    View.OnClickListener, GridScoreAdapter.GridScoreListener, GridTagAdapter.GridTagListener,
    TableColumnAdapter.TableColumnListener, TiebreakerAdapter.TiebreakerListener,
    ZoneAdapter.ZoneListener, ColorPickerDialogListener, PointsRuleAdapter.PointsRuleListener {

    lateinit var stageId: String
    private var roomObject: StagePreferencesRoomModel? = null
    private var currentColorPickerId: String? = null
    private val onDeleteAck: Ack

    private fun deleteGridTag(gridTagId: String){
        // Both the room object and the permission are checked before the confirmation dialog is
        // shown. The action only runs after the user confirms.
        if(hasRoomObject() && hasPermission("delete-gridTag")) {
            // The `!!` holds because hasRoomObject() was just checked.
            val roomObject = getRoomObject()!!
            val gridTag = roomObject.gridTags[gridTagId]
            if(gridTag != null) {
                val action = fun() {
                    // The room object can be cleared while the dialog is open, so check for it
                    // again when the user confirms.
                    if (hasRoomObject()) {
                        emitAction(
                            this@ChallengeStagePreferencesActivity,
                            "delete-gridTag",
                            hashMapOf("gridTags" to arrayListOf(gridTagId))
                        )
                    }
                }
                AlertBaseDialog.showWithNegative(this, getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.grid_tag).lowercase(Locale.getDefault())
                ),
                    getString(R.string.dialog_text_delete_entity,
                        getString(R.string.grid_tag).lowercase(Locale.getDefault())),
                    R.string.delete,
                    action)
            }
        }
    }

    private fun addZone(){
        if(hasRoomObject() && hasPermission("add-zone")){
            val onConfirm = fun(name: String){
                // The upper bound of nextInt is exclusive, so any default color can be picked.
                // This throws if defaultZoneColors is empty.
                val color = defaultZoneColors[kotlin.random.Random.nextInt(0, defaultZoneColors.size)]
                if (hasRoomObject()) {
                    emitAction(
                        this,
                        "add-zone",
                        hashMapOf("stageId" to stageId, "name" to name, "color" to color)
                    )
                }
            }

            PromptDialog.show(this,
                getString(R.string.dialog_title_add_zone),
                getString(R.string.et_name),
                null,
                getString(R.string.alert_enter_zone_name),
                ConfigSingleton.getInstance(this).config.name_max_length,
                null,
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                onConfirm)
        }
    }

    private fun editZoneName(zoneId: String){
        if(hasRoomObject() && hasPermission("set-zone-name")){
            val roomObject = getRoomObject()!!
            val zone = roomObject.zones[zoneId]
            // An unknown zone id is ignored, and no prompt is shown.
            if(zone != null) {
                val onConfirm = fun(name: String) {
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "set-zone-name",
                            hashMapOf("zoneId" to zoneId, "name" to name)
                        )
                    }
                }

                PromptDialog.show(this,
                    getString(R.string.dialog_title_edit_name),
                    getString(R.string.et_name),
                    zone.name,
                    getString(R.string.alert_enter_zone_name),
                    ConfigSingleton.getInstance(this).config.name_max_length,
                    null,
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    onConfirm)
            }
        }
    }

    private fun editZoneColor(zoneId: String){
        if (hasRoomObject() && hasPermission("set-zone-color")) {
            val roomObject = getRoomObject()!!
            val zone = roomObject.zones[zoneId]
            if (zone != null) {
                // Remember which zone the picker is for, because the listener's color callback
                // does not carry the zone id.
                currentColorPickerId = zoneId
                val colorArray = defaultZoneColors.map { Color.parseColor(it) }
                // Presets are built from the same defaultZoneColors list that addZone picks its
                // random color from.
                ColorPickerDialog.newBuilder()
                    .setDialogTitle(R.string.dialog_title_edit_color)
                    .setPresets(colorArray.toIntArray())
                    .setAllowCustom(false)
                    .setColor(Color.parseColor(zone.color))
                    .show(this)
            }
        }
    }

    private fun deleteZone(zoneId: String){
        if(hasRoomObject() && hasPermission("delete-zone")){
            val roomObject = getRoomObject()!!
            val zone = roomObject.zones[zoneId]
            if(zone != null) {
                val action = fun() {
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "delete-zone",
                            hashMapOf("zones" to arrayListOf(zoneId))
                        )
                    }
                }
                AlertBaseDialog.showWithNegative(this, getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.zone).lowercase(Locale.getDefault())
                ),
                    getString(R.string.dialog_text_delete_entity,
                        getString(R.string.zone).lowercase(Locale.getDefault())),
                    R.string.delete,
                    action)
            }
        }
    }

    private fun deleteStage(){
        if(hasRoomObject()){
            if(hasPermission("delete-stage")){
                val action = fun() {
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "delete-stage",
                            hashMapOf("stages" to arrayListOf(stageId)),
                            onDeleteAck
                        )
                    }
                }
                AlertBaseDialog.showWithNegative(this, getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.stage).lowercase(Locale.getDefault())
                ),
                    getString(R.string.dialog_text_delete_entity,
                        getString(R.string.stage).lowercase(Locale.getDefault())),
                    R.string.delete,
                    action)
            }
        }
    }

    override fun onEditInteraction(index: Int) {
        if(hasRoomObject()){
            if(hasPermission("set-stage-score")) {
                // Reject indexes outside the current score list before showing the prompt. The
                // prompt also reads score[index] to prefill its text.
                if (index >= 0 && getRoomObject()!!.score.size > index) {
                    val onConfirm = fun(score: String) {
                        if (hasRoomObject()) {
                            // Work on a copy of the score list that is fetched again on confirm.
                            // The room may have changed while the prompt was open, so the size
                            // check repeats here. The whole list is sent, not just the edited
                            // entry.
                            val list = getRoomObject()!!.score.toMutableList()
                            if(list.size > index) {
                                // Utils.getStringAsFloat parses the entered text. The input type
                                // allows signed decimal numbers.
                                list[index] = Utils.getStringAsFloat(score)
                                emitAction(
                                    this,
                                    "set-stage-score",
                                    hashMapOf("stageId" to stageId, "score" to list)
                                )
                            }
                        }
                    }

                    PromptDialog.show(this,
                        getString(R.string.dialog_title_edit_score),
                        getString(R.string.et_set_score),
                        Utils.getNumberAsString(getRoomObject()!!.score[index]),
                        null,
                        null,
                        null,
                        InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER,
                        onConfirm)
                }
            }
        }
    }


}
