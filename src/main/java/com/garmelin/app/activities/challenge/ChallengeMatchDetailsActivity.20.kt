package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.PartialBaseModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.google.android.material.tabs.TabLayout
import java.util.Locale

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(), View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {

    companion object

    private var roomObject: MatchDetailsRoomModel? = null

    /**
     * Holds either a partial id or a match or series decider id, since deciders are selected
     * through the same path; null means no selection.
     */
    private var selectedPartialId: String? = null

    // MAIN METHODS

    private fun renamePartial(partialId: String) {
        if (hasRoomObject() && hasPermission("set-partial-name")) {
            val partialModel = getRoomObject()!!.partials[partialId]
            if (partialModel != null) {
                PromptDialog.show(
                    this,
                    getString(
                        R.string.dialog_title_rename_partial,
                        getRoomObject()!!.getPartialLabelString(this).lowercase(Locale.getDefault())
                    ),
                    getString(R.string.et_name),
                    partialModel.name,
                    getString(R.string.alert_enter_valid_name),
                    ConfigSingleton.getInstance(this).config.short_name_max_length,
                    null,
                    android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ) { name ->
                    if (hasRoomObject()) {
                        // The room is re-checked because the dialog callback runs later, when the
                        // room object may no longer be present.
                        emitAction(
                            this,
                            "set-partial-name",
                            hashMapOf(
                                Pair("partialId", partialModel.id),
                                Pair("name", name)
                            )
                        )
                    }
                }
            }
        }
    }

    private fun renameDecider(deciderId: String) {
        if (hasRoomObject() && hasPermission("set-decider-name")) {
            // Any id other than the series decider's gets the match decider label, even one that
            // matches neither decider; that case is dropped below.
            val deciderLabel = getString(
                if (deciderId == getRoomObject()!!.seriesDecider?.id)
                    R.string.series_decider
                else
                    R.string.match_decider
            ).lowercase(Locale.getDefault())
            // Null when the id belongs to neither decider, in which case no dialog is shown.
            val deciderModel =
                if (deciderId == getRoomObject()!!.matchDecider?.id) {
                    getRoomObject()!!.matchDecider
                } else if (deciderId == getRoomObject()!!.seriesDecider?.id) {
                    getRoomObject()!!.seriesDecider
                } else null

            if (deciderModel != null) {
                PromptDialog.show(
                    this,
                    getString(R.string.dialog_title_rename_decider, deciderLabel),
                    getString(R.string.et_name),
                    deciderModel.name,
                    getString(R.string.alert_enter_valid_name),
                    ConfigSingleton.getInstance(this).config.short_name_max_length,
                    null,
                    android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ) { name ->
                    if (hasRoomObject()) {
                        // Same late-callback check as for partial renames.
                        emitAction(
                            this,
                            "set-decider-name",
                            hashMapOf(
                                Pair("deciderId", deciderId),
                                Pair("name", name)
                            )
                        )
                    }
                }
            }
        }
    }

    private fun deletePartial(partialId: String) {
        if (hasRoomObject() && hasPermission("delete-partial")) {
            val partialModel = getRoomObject()!!.partials[partialId] as PartialBaseModel?
            if (partialModel != null) {
                // Timeline entries that belong to this partial; if any exist the user is asked to confirm
                val relTimelineEntries = getTimelineEntries().filter { entry ->
                    (entry.event?.partialId == partialModel.id) || (entry.substitution?.partialId == partialModel.id) || (entry.comment?.partialId == partialModel.id)
                }

                fun completeDeletion() {
                    // Re-checked because this can run from the confirmation dialog, after the room
                    // object may have gone.
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "delete-partial",
                            hashMapOf(
                                Pair(
                                    "partials",
                                    arrayListOf(partialModel.id)
                                )
                            )
                        )
                        // Same rule as for deciders: if the deleted partial was selected, move the
                        // selection before refreshing the list.
                        if (partialModel.id == selectedPartialId) {
                            selectedPartialId = getNextPartialId()
                            updatePartials(false)
                        }
                    }
                }

                // Deletion runs without asking only when the partial holds nothing and no timeline
                // event, substitution or comment refers to it; anything else needs confirmation.
                if (partialModel.isEmpty() && relTimelineEntries.isEmpty()) {
                    completeDeletion()
                } else {
                    AlertBaseDialog.showWithNegative(
                        this,
                        getString(
                            R.string.dialog_title_delete_entity,
                            getRoomObject()!!.getPartialLabelString(this).lowercase(Locale.getDefault())
                        ),
                        getString(
                            R.string.dialog_text_delete_partial,
                            getRoomObject()!!.getPartialLabelString(this).lowercase(Locale.getDefault()),
                            getRoomObject()!!.getPartialLabelString(this).lowercase(Locale.getDefault())
                        ),
                        R.string.delete,
                        {
                            completeDeletion()
                        }
                    )
                }
            }
        }
    }

    private fun deleteDecider(deciderId: String) {
        if (hasRoomObject() && hasPermission("delete-decider")) {
            // A match decider cannot be deleted while a series decider exists; the user is told to
            // remove the series decider first and nothing is emitted.
            if (deciderId == getRoomObject()!!.matchDecider?.id && getRoomObject()!!.seriesDecider != null) {
                AlertBaseDialog.show(
                    this,
                    getString(
                        R.string.dialog_text_remove_decider_before_action,
                        getString(R.string.series_decider).lowercase(Locale.getDefault())
                    )
                )
            } else {
                val deciderLabel = getString(
                    if (deciderId == getRoomObject()!!.seriesDecider?.id)
                        R.string.series_decider
                    else
                        R.string.match_decider
                ).lowercase(Locale.getDefault())
                // Null when the id belongs to neither decider, so the request ends without any
                // prompt or emitted action.
                val deciderModel =
                    if (deciderId == getRoomObject()!!.matchDecider?.id) {
                        getRoomObject()!!.matchDecider
                    } else if (deciderId == getRoomObject()!!.seriesDecider?.id) {
                        getRoomObject()!!.seriesDecider
                    } else null

                if (deciderModel != null) {
                    val relTimelineEntries = getTimelineEntries().filter { entry ->
                        (entry.event?.deciderId == deciderId) || (entry.substitution?.deciderId == deciderId) || (entry.comment?.deciderId == deciderId)
                    }

                    fun completeDeletion() {
                        if (hasRoomObject()) {
                            emitAction(
                                this,
                                "delete-decider",
                                hashMapOf(
                                    Pair(
                                        "deciders",
                                        arrayListOf(deciderId)
                                    )
                                )
                            )
                            // The deleted decider may be the current selection, because decider
                            // ids share selectedPartialId; the selection is then moved so it does
                            // not point at a removed entry.
                            if (deciderId == selectedPartialId) {
                                selectedPartialId = getNextPartialId()
                                updatePartials(false)
                            }
                        }
                    }

                    // Deletion runs without asking only when the decider holds nothing and no
                    // timeline entry refers to it; otherwise the user must confirm.
                    if (deciderModel.isEmpty() && relTimelineEntries.isEmpty()) {
                        completeDeletion()
                    } else {
                        AlertBaseDialog.showWithNegative(
                            this,
                            getString(R.string.dialog_title_delete_entity, deciderLabel),
                            getString(R.string.dialog_text_delete_decider, deciderLabel, deciderLabel),
                            R.string.delete,
                            {
                                completeDeletion()
                            }
                        )
                    }
                }
            }
        }
    }

    private fun selectPartial(partialId: String) {
        if (hasRoomObject()) {
            // Tapping the already selected entry toggles the selection off instead of reselecting
            // it.
            if (partialId == selectedPartialId) {
                selectedPartialId = null
                updatePartials(false)
            } else if ((getRoomObject()!!.allowPartials || getRoomObject()!!.allowDecider) && (getRoomObject()!!.partials.containsKey(partialId) || partialId == getRoomObject()!!.matchDecider?.id || partialId == getRoomObject()!!.seriesDecider?.id)) {
                selectedPartialId = partialId
                updatePartials(false)
            }
        }
    }
}
