package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.google.android.material.tabs.TabLayout
import io.socket.client.Ack
import java.util.Locale

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener, TimelineAdapter.EventListener, PartialAdapter.PartialListener,
    TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {
    private var partialAdapter: PartialAdapter? = null
    private var roomObject: MatchDetailsRoomModel? = null
    private val selectedTimelineEntries: ArrayList<String> = ArrayList()
    private val onDeleteWagerAck: Ack = Ack {

    }

    /**
     * Returns type of selected partial.
     * Returns null if nothing is selected.
     */
    fun getTypeOfSelectedPartial(): MatchDetailsRoomModel.PartialType? {
        // Null also when the selected id matches neither decider nor any partial.
        if (selectedPartialId != null && hasRoomObject()) {
            // Both deciders report DECIDER. They are checked before the partials map, so an id
            // found in both resolves as DECIDER.
            if (getRoomObject()!!.matchDecider?.id == selectedPartialId) {
                return MatchDetailsRoomModel.PartialType.DECIDER
            } else if (getRoomObject()!!.seriesDecider?.id == selectedPartialId) {
                return MatchDetailsRoomModel.PartialType.DECIDER
            } else if (getRoomObject()!!.partials.containsKey(selectedPartialId)) {
                return MatchDetailsRoomModel.PartialType.PARTIAL
            }
        }
        return null
    }

    private var selectedPartialId: String? = null
    private fun getNextPartialId(): String? {
        if (this.partialAdapter == null) return null
        val selectedPos = getAdapterPositionByPartialId(selectedPartialId)
        // Position -1 covers a missing adapter or room object, a null selection, and an id the
        // adapter does not hold.
        if (selectedPos != -1) {
            // Prefers the following item and falls back to the preceding one. With three items and
            // position 2 selected, this returns items[1].id; with a single item it returns null.
            return if (selectedPos < this.partialAdapter!!.items.size - 1) {
                this.partialAdapter!!.items[selectedPos + 1].id
            } else if (selectedPos > 0) {
                return this.partialAdapter!!.items[selectedPos - 1].id
            } else null
        }
        return null
    }

    private fun getAdapterPositionByPartialId(partialId: String?): Int {
        if (hasRoomObject() && partialId != null && this.partialAdapter != null) {
            // The first item with a matching id wins.
            for (i in 0 until this.partialAdapter!!.items.size) {
                if (this.partialAdapter!!.items[i].id == partialId) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Deletes wager of the challenge.
     */
    fun deleteWager() {
        // Nothing is shown unless deletion is allowed and a wager is set.
        if (!hasRoomObject() || !canDeleteWager()) return
        if (getRoomObject()!!.wager != null) {
            val positiveButtonFunction = fun() {
                // The room object is checked again because it may be gone by the time the user
                // confirms.
                if (hasRoomObject()) {
                    val bet = getRoomObject()!!.bet
                    // The betting check runs when the user confirms, not when the dialog opens, so
                    // a bet that closes while the dialog is up shows the closed notice instead. A
                    // bet with no close date counts as open. Otherwise its close date must still
                    // be later than System.currentTimeMillis().
                    if (bet != null && (bet.closeDate == null || bet.closeDate!! > System.currentTimeMillis())) {
                        val wagerId = getRoomObject()!!.wager!!.id
                        emitAction(
                            this, "delete-wager", hashMapOf(
                                "wagers" to arrayOf(wagerId)
                            ), onDeleteWagerAck, { }
                        )
                    } else {
                        AlertBaseDialog.show(
                            this,
                            null,
                            getString(R.string.tv_betting_is_closed)
                        )
                    }
                }
            }
            AlertBaseDialog.showWithNegative(
                this,
                title = getString(R.string.dialog_title_delete_entity, getString(
                    R.string.wager
                ).lowercase(Locale.getDefault())
                ),
                message = getString(R.string.dialog_text_delete_entity, getString(
                    R.string.wager
                ).lowercase(Locale.getDefault())
                ),
                positiveButtonText = R.string.delete,
                positiveButtonFunction = positiveButtonFunction
            )
        }
    }

    /**
     * Deletes event of challenge.
     */
    fun deleteEvent(eventId: String?) {
        // Without a room object, the permission or an id, nothing is shown. The single id is sent
        // as a one-element array, the same shape the bulk delete uses.
        if (hasRoomObject() && hasPermission("delete-event") && eventId != null) {
            val positiveButtonFunction = fun() {
                if (hasRoomObject()) {
                    emitAction(
                        this, "delete-event", hashMapOf(
                            "events" to arrayOf(eventId)
                        )
                    )
                }
            }
            AlertBaseDialog.showWithNegative(
                this,
                title = getString(R.string.dialog_title_delete_entity, getString(
                    R.string.event
                ).lowercase(Locale.getDefault())
                ),
                message = getString(R.string.dialog_text_delete_entity, getString(
                    R.string.event
                ).lowercase(Locale.getDefault())
                ),
                positiveButtonText = R.string.delete,
                positiveButtonFunction = positiveButtonFunction
            )
        }
    }

    /**
     * Deletes substitution of challenge.
     */
    fun deleteSubstitution(substitutionId: String?) {
        if (hasRoomObject() && hasPermission("delete-substitution") && substitutionId != null) {
            val positiveButtonFunction = fun() {
                if (hasRoomObject()) {
                    emitAction(
                        this, "delete-substitution", hashMapOf(
                            "substitutions" to arrayOf(substitutionId)
                        )
                    )
                }
            }
            AlertBaseDialog.showWithNegative(
                this,
                title = getString(R.string.dialog_title_delete_entity, getString(
                    R.string.substitution
                ).lowercase(Locale.getDefault())
                ),
                message = getString(R.string.dialog_text_delete_entity, getString(
                    R.string.substitution
                ).lowercase(Locale.getDefault())
                ),
                positiveButtonText = R.string.delete,
                positiveButtonFunction = positiveButtonFunction
            )
        }
    }

    /**
     * Deletes comment of challenge.
     */
    fun deleteComment(commentId: String?) {
        if (hasRoomObject() && hasPermission("delete-comment") && commentId != null) {
            val positiveButtonFunction = fun() {
                if (hasRoomObject()) {
                    emitAction(
                        this, "delete-comment", hashMapOf(
                            "comments" to arrayOf(commentId)
                        )
                    )
                }
            }
            AlertBaseDialog.showWithNegative(
                this,
                title = getString(R.string.dialog_title_delete_entity, getString(
                    R.string.comment
                ).lowercase(Locale.getDefault())
                ),
                message = getString(R.string.dialog_text_delete_entity, getString(
                    R.string.comment
                ).lowercase(Locale.getDefault())
                ),
                positiveButtonText = R.string.delete,
                positiveButtonFunction = positiveButtonFunction
            )
        }
    }

    /**
     * Deletes all selected timeline entries.
     */
    private fun deleteSelectedEntries() {
        if (hasRoomObject()) {
            // delete events
            val selectedEvents =
                ArrayList(selectedTimelineEntries.filter { getRoomObject()!!.events.keys.contains(it) })
            val selectedSubstitution =
                ArrayList(selectedTimelineEntries.filter { getRoomObject()!!.substitutions.keys.contains(it) })
            val selectedComments =
                ArrayList(selectedTimelineEntries.filter { getRoomObject()!!.comments.keys.contains(it) })
            // Each kind is sent as its own action, only when nonempty and permitted. Lacking one
            // permission skips that kind while the others are still sent. No confirmation dialog
            // is shown here, unlike the single-entry deletes.
            if (selectedEvents.isNotEmpty() && hasPermission("delete-event")) emitAction(
                this, "delete-event", hashMapOf(
                    "events" to selectedEvents
                )
            )
            // delete substitutions
            if (selectedSubstitution.isNotEmpty() && hasPermission("delete-substitution")) emitAction(
                this, "delete-substitution", hashMapOf(
                    "substitutions" to selectedSubstitution
                )
            )
            // delete comments
            if (selectedComments.isNotEmpty() && hasPermission("delete-comment")) emitAction(
                this, "delete-comment", hashMapOf(
                    "comments" to selectedComments
                )
            )
        }
    }
}
