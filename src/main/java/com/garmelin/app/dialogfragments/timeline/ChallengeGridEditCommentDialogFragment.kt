/*
 * Creates or edits a comment on the grid challenge timeline through the host activity's room
 * object. Lookups for the comment, timer helper and time pattern delegate to roomObject, as do
 * conversions between timeline order and real order; each returns null when the activity or room
 * object is absent. saveComment sends one of two actions. An edit-comment action carries
 * commentId, text, time and any changed order. An add-comment action carries the grid id and
 * passes the activity's acknowledgement callback. After non-empty text, dismissStack runs and asks
 * the activity to close its current dialog.
 */
package com.garmelin.app.dialogfragments.timeline

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.TimeSettingsModel

class ChallengeGridEditCommentDialogFragment : ChallengeBaseEditCommentDialogFragment<ChallengeGridDetailsActivity>() {
    override val fragmentTAG = "ChallengeMatchEditEventDialogFragment"
    override var challengeActivity: ChallengeGridDetailsActivity? = null

    companion object {
        @JvmStatic fun newInstance(commentId: String?, time: Long) = ChallengeGridEditCommentDialogFragment().apply {
            arguments = Bundle().apply {
                putString("comment_id", commentId)
                putLong("event_time", time)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        challengeActivity = activity as ChallengeGridDetailsActivity
    }

    override val comment: CommentBaseModel? get() {
        // A null commentId or an unloaded room object yields null here.
        return challengeActivity?.roomObject?.comments?.get(commentId)
    }

    override val timerHelper: ChallengeTimerHelper? get() {
        return challengeActivity?.timerHelper
    }

    override val pattern: TimeSettingsModel.TimePatternModel? get() {
        return challengeActivity?.roomObject?.timeSettings?.timer
    }

    override fun getMaxTimelineOrder(entryId: String?, blockId: String?): Int? {
        return challengeActivity?.roomObject?.getMaxTimelineOrder(entryId, blockId)
    }

    override fun toTimelineOrder(realOrder: Int, blockId: String?): Int? {
        return challengeActivity?.roomObject?.toTimelineOrder(realOrder, blockId)
    }

    override fun toRealOrder(timelineOrder: Int, entryId: String?, blockId: String?): Int? {
        return challengeActivity?.roomObject?.toRealOrder(timelineOrder, entryId, blockId)
    }

    override fun saveComment() {
        if (hasRoomObject() && (hasPermission("add-comment") || hasPermission("edit-comment"))) {
            val text = binding.etText.text.toString().trim()

            // Text that is empty after trimming sends nothing and leaves the dialog open.
            if (!TextUtils.isEmpty(text)) {
                // With no competitors, only the alert is shown, but dismissStack below still runs.
                if (challengeActivity!!.roomObject!!.isCompetitor == null) {
                    AlertBaseDialog.show(challengeActivity!!, getString(R.string.dialog_text_add_comps_before_events))
                } else {
                    if (commentId != null) {
                        val changes = hashMapOf<String, Any?>(
                            "commentId" to commentId,
                            "text" to text,
                            "time" to time
                        )

                        // send the order only when it differs from the stored one
                        val comment = this.comment
                        // Order is sent only when it has changed. For example, a stored order of 3
                        // with a chosen order of 3 adds no order key.
                        if (comment != null && comment.order != this.order) {
                            changes["order"] = this.order
                        }

                        // Editing needs edit-comment itself. A user who has only add-comment
                        // passes the outer check but sends no action here.
                        if (hasPermission("edit-comment")) {
                            emitAction(challengeActivity!!, this, "edit-comment", changes)
                        }
                    } else {

                        challengeActivity!!.clearSelection()
                        if (hasPermission("add-comment")) {
                            emitAction(challengeActivity!!, this, "add-comment",
                                hashMapOf(
                                    "gridId" to challengeActivity!!.gridId,
                                    "text" to text,
                                    "time" to time
                                ),
                                challengeActivity!!.onAddTimelineEntryAck)
                        }
                    }
                }

                dismissStack()
            }
        }
    }

    override fun deleteComment() {
        if (hasRoomObject()) {
            if (commentId != null && hasPermission("delete-comment")) {
                // The dialog stack is closed before the activity deletes the comment.
                dismissStack()

                challengeActivity!!.deleteComment(commentId)
            }
        }
    }

    override fun dismissStack() {
        if (hasRoomObject()) {
            challengeActivity!!.closeCurrentDialog()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (hasRoomObject()) {
            challengeActivity!!.currentDialogTag = null
        }
    }
}
