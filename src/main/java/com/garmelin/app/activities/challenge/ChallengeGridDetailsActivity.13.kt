package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.dialogfragments.timeline.ChallengeGridAddEventDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeGridEditCommentDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeGridEditEventDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeGridEditSubstitutionDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.dialogs.TagsDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.google.android.material.tabs.TabLayout
import io.socket.client.Ack
import java.util.Locale

// This file shows part of the ChallengeGridDetailsActivity class. This part holds the handlers that
// set competitor order and tags, start wager deletion, add and edit timeline entries, and delete
// events and substitutions. Members used here but declared in other parts:
//   fun getGridId(): String
//   fun canDeleteWager(): Boolean
//   fun canAddTimelineEntry(): Boolean
//   fun getRoomObject(): GridDetailsRoomModel?
class ChallengeGridDetailsActivity :
    ChallengeActivity<GridDetailsRoomModel>(), View.OnClickListener, TabLayout.OnTabSelectedListener,
    GridTableLayout.GridTableListener, TimelineAdapter.EventListener,
    BetSelectionOddsAdapter.BettingSelectionOddsListener, ChallengeTimerHelper.TimerListener {

    private var roomObject: GridDetailsRoomModel? = null
    private var timerHelper: ChallengeTimerHelper? = null

    /**
     * Socket acks may arrive off the main thread, so the callback is posted to the UI thread
     * first.
     */
    private val onDeleteWagerAck = Ack { args: Array<Any>? -> runOnUiThread { deleteWagerCallback(args) } }

    private fun editOrder(compId: String) {
        if (hasRoomObject() && hasPermission("set-grid-comp-order")) {

            // Search for the index of compId then then the competitors list size.
            var index = -1
            var maxOrder = -1
            // isCompetitor is nullable. When it is null, index stays -1 and no dialog is shown.
            if (getRoomObject()!!.isCompetitor == true) {
                index = getRoomObject()!!.competitorIds.indexOf(compId)
                maxOrder = getRoomObject()!!.competitorIds.size
            } else if(getRoomObject()!!.isCompetitor == false) {
                index = getRoomObject()!!.playerIds.indexOf(compId)
                maxOrder = getRoomObject()!!.playerIds.size
            }

            // Show a dialog to set the selected item position (the index is 0 based, whereas
            // the position is 1 based).
            if (index >= 0 && maxOrder > 0) {
                // The dialog works in 1-based positions. For example, a compId at index 2 of 5 ids
                // starts at 3, with the range 1..5.
                NumberPromptDialog.show(
                    this,
                    getString(R.string.dialog_title_set_comp_position),
                    getString(R.string.dialog_text_set_comp_position),
                    index + 1,
                    1,
                    maxOrder
                ) { order ->
                    if (hasRoomObject() && order in 1..maxOrder) {
                        // The confirm handler rechecks the room and the 1..maxOrder range before
                        // sending.
                        emitAction(this, "set-grid-comp-order", hashMapOf(
                            "gridId" to gridId,
                            "compId" to compId,
                            "order" to order
                        ))
                    }
                }
            }
        }
    }

    private fun setCompTags(compId: String) {
        if (hasRoomObject() && hasPermission("set-grid-comp-gridTags")) {
            val gridTagIds = when {
                getRoomObject()!!.isCompetitor == true -> getRoomObject()!!.competitors[compId]?.gridTagIds
                getRoomObject()!!.isCompetitor == false -> getRoomObject()!!.players[compId]?.gridTagIds
                else -> null
            }

            // An unknown compId or a null isCompetitor gives null here, and then no dialog is
            // shown.
            gridTagIds?.let {
                // Tags are listed by name, and a tag is pre-checked only if the competitor already
                // has it.
                val tags = getRoomObject()!!.gridTags.values.sortedWith(compareBy { it.name }).map {
                    TagsDialog.TagModel(id = it.id, label = it.name, colorString = it.color, checked = gridTagIds.contains(it.id))
                }.toTypedArray()

                TagsDialog.show(this, getString(R.string.dialog_title_set_grid_tags), *tags) { tagsArray ->
                    if (hasRoomObject()) {
                        // Only checked tags with a non-null id are sent, so unchecking every tag
                        // sends an empty list.
                        emitAction(this,
                            "set-grid-comp-gridTags", hashMapOf(
                                "gridId" to gridId,
                                "compId" to compId,
                                "gridTags" to ArrayList(tagsArray.filter { it.checked }.mapNotNull { it.id })
                            ))
                    }
                }
            }
        }
    }

    //
    // DELETE WAGER
    //
    fun deleteWager() {
        // A wager must exist, because its id is dereferenced when the deletion is confirmed.
        if (hasRoomObject() && canDeleteWager() && getRoomObject()!!.wager != null) {
            AlertBaseDialog.showWithNegative(
                this,
                getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.wager).lowercase(Locale.getDefault())
                ),
                getString(
                    R.string.dialog_text_delete_entity,
                    getString(R.string.wager).lowercase(Locale.getDefault())
                ),
                R.string.delete
            ) {
                if (hasRoomObject()) {
                    // Only delete while betting is still open.
                    if (getRoomObject()!!.bet != null && (getRoomObject()!!.bet!!.closeDate == null || getRoomObject()!!.bet!!.closeDate!! > System.currentTimeMillis())) {
                        emitAction(
                            this, "delete-wager",
                            hashMapOf("wagers" to arrayOf(getRoomObject()!!.wager!!.id)),
                            onDeleteWagerAck,
                            ::deleteWagerCallback
                        )
                    } else {
                        AlertBaseDialog.show(this, null, getString(R.string.tv_betting_is_closed))
                    }
                }
            }
        }
    }


    //
    // TIMELINE
    //
    private fun addTimelineEntry() {
        if (canAddTimelineEntry()) {
            // A null isCompetitor means no competitors or players have been added yet.
            if(getRoomObject()!!.isCompetitor == null) {
                AlertBaseDialog.show(this, getString(R.string.dialog_text_add_comps_before_events))
            } else {
                // The new entry is prefilled with the timer's current duration, or 0 when there is
                // no timer.
                showDialogFragment(ChallengeGridAddEventDialogFragment.newInstance(timerHelper?.getDuration() ?: 0L))
            }
        }
    }

    fun editEvent(eventId: String?, eventSettingsId: String?, time: Long = 0L) {
        // A null eventId means add and needs "add-event"; a non-null eventId means edit and needs
        // "edit-event". If both ids are null, nothing happens. At least one event setting must
        // exist.
        if(hasRoomObject() && !getRoomObject()!!.eventSettings.isEmpty() && (eventId != null || eventSettingsId != null) && (eventId == null && hasPermission("add-event") || eventId != null && hasPermission("edit-event"))) {
            showDialogFragment(ChallengeGridEditEventDialogFragment.newInstance(eventId, eventSettingsId, time))
        }
    }

    fun editSubstitution(substitutionId: String?, time: Long = 0L) {
        // A null substitutionId opens the dialog in add mode; otherwise the existing substitution
        // is edited.
        if (hasRoomObject() && (substitutionId == null && hasPermission("add-substitution") || substitutionId != null && hasPermission("edit-substitution"))) {
            showDialogFragment(ChallengeGridEditSubstitutionDialogFragment.newInstance(substitutionId, time))
        }
    }

    fun editComment(commentId: String?, time: Long = 0L) {
        // A null commentId adds a comment and needs "add-comment"; otherwise the comment is edited
        // and needs "edit-comment".
        if (hasRoomObject() && (commentId == null && hasPermission("add-comment") || commentId != null && hasPermission("edit-comment"))) {
            showDialogFragment(ChallengeGridEditCommentDialogFragment.newInstance(commentId, time))
        }
    }

    fun deleteEvent(eventId: String?) {
        if (hasRoomObject() && hasPermission("delete-event") && eventId != null) {
            AlertBaseDialog.showWithNegative(this,
                getString(R.string.dialog_title_delete_entity, getString(R.string.event).lowercase(Locale.getDefault())),
                getString(R.string.dialog_text_delete_entity, getString(R.string.event).lowercase(Locale.getDefault())), R.string.delete
            ) {
                if (hasRoomObject()) {
                    // Deletion sends an array of ids, even for a single event.
                    emitAction(this, "delete-event", hashMapOf("events" to arrayOf(eventId)))
                }
            }
        }
    }

    fun deleteSubstitution(substitutionId: String?) {
        if (hasRoomObject() && hasPermission("delete-substitution") && substitutionId != null) {
            AlertBaseDialog.showWithNegative(
                this,
                getString(R.string.dialog_title_delete_entity, getString(R.string.substitution).lowercase(Locale.getDefault())),
                getString(R.string.dialog_text_delete_entity, getString(R.string.substitution).lowercase(Locale.getDefault())), R.string.delete
            ) {
                if (hasRoomObject()) {
                    // The room is rechecked on confirm, since it may be gone after the dialog
                    // closes.
                    emitAction(this, "delete-substitution", hashMapOf("substitutions" to arrayOf(substitutionId)))
                }
            }
        }
    }

}
