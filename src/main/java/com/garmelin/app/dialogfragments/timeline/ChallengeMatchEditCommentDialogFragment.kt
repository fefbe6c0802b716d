/*
 * Edits an existing timeline comment or adds a new one on a match details screen. It reads the
 * comment, timer, time pattern and order mapping from the hosting ChallengeMatchDetailsActivity
 * and its roomObject. onCreate captures the host, init labels the order chooser by the comment's
 * partial or decider, and saveComment or deleteComment turn the input into actions. Every path
 * first checks hasRoomObject, and closing goes through the activity's closeCurrentDialog.
 */
package com.garmelin.app.dialogfragments.timeline

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel

class ChallengeMatchEditCommentDialogFragment : ChallengeBaseEditCommentDialogFragment<ChallengeMatchDetailsActivity>() {
    override var challengeActivity: ChallengeMatchDetailsActivity? = null
    override val fragmentTAG = "ChallengeMatchEditEventDialogFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is attached to any other activity, so every later
        // challengeActivity!! relies on this host type.
        challengeActivity = activity as ChallengeMatchDetailsActivity
    }

    /**
     * Looks up the comment by commentId in the room's comments map and yields null when the
     * activity, room, comments map or matching key is missing.
     */
    override val comment: CommentBaseModel? get() {
        if (challengeActivity != null && challengeActivity!!.roomObject != null
            && challengeActivity!!.roomObject!!.comments != null
        ) {
            return challengeActivity!!.roomObject!!.comments!![commentId]
        }
        return null
    }

    override val timerHelper: ChallengeTimerHelper? get() {
        return if (challengeActivity != null) {
            challengeActivity!!.timerHelper
        } else {
            null
        }
    }

    override val pattern: TimeSettingsModel.TimePatternModel? get() {
        return if (challengeActivity != null && challengeActivity!!.roomObject != null
            && challengeActivity!!.roomObject!!.timeSettings != null
        ) {
            challengeActivity!!.roomObject!!.timeSettings!!.timer
        } else {
            null
        }
    }

    /**
     * This method and the two order converters below forward to the room model and return null
     * when the activity or its room object is missing, so callers must treat null as unavailable.
     */
    override fun getMaxTimelineOrder(entryId: String?, blockId: String?): Int? {
        return if (challengeActivity != null && challengeActivity!!.roomObject != null) {
            challengeActivity!!.roomObject!!.getMaxTimelineOrder(entryId, blockId)
        } else {
            null
        }
    }

    override fun toTimelineOrder(realOrder: Int, blockId: String?): Int? {
        return if (challengeActivity != null && challengeActivity!!.roomObject != null) {
            challengeActivity!!.roomObject!!.toTimelineOrder(realOrder, blockId)
        } else {
            null
        }
    }

    override fun toRealOrder(timelineOrder: Int, entryId: String?, blockId: String?): Int? {
        return if (challengeActivity != null && challengeActivity!!.roomObject != null) {
            challengeActivity!!.roomObject!!.toRealOrder(timelineOrder, entryId, blockId)
        } else {
            null
        }
    }

    override fun init() {
        super.init()

        if (hasRoomObject()) {
            val comment = comment
            if (comment != null) {
                // Label choice: a comment with a partialId names that partial; otherwise a
                // deciderId names the match decider, falling back to the series decider; otherwise
                // the generic order label is used.
                binding.componentEventTimeChooser.tvEventOrderLabel.text =
                    if (comment.partialId != null) getString(
                        R.string.tv_set_event_order_within_partial,
                        challengeActivity!!.roomObject!!.partials[comment.partialId]?.name
                    ) else if (comment.deciderId != null) getString(
                        R.string.tv_set_event_order_within_partial,
                        challengeActivity!!.roomObject!!.matchDecider?.name
                            ?: challengeActivity!!.roomObject!!.seriesDecider?.name
                    ) else getString(
                        R.string.tv_set_event_order
                    )
            }
        }
    }

    /**
     * Runs only when the room exists and the user holds add-comment or edit-comment; text that is
     * empty after trimming does nothing and leaves the dialog open.
     */
    override fun saveComment() {
        if (hasRoomObject()
            && (hasPermission("add-comment")
                    || hasPermission("edit-comment"))
        ) {
            val text = binding.etText.text.trim()
            if (!TextUtils.isEmpty(text)) {
                // Without both competitors the user is warned and nothing is emitted, but the
                // dialog stack is still dismissed below.
                if (!challengeActivity!!.roomObject!!.hasBothCompetitors()) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        getString(R.string.dialog_text_add_comps_before_events)
                    )
                } else if (commentId != null) {
                    val resMap = hashMapOf(
                        "commentId" to commentId,
                        "text" to text.toString(),
                        "time" to time
                    )
                    val oldOrderVal = comment?.order
                    val newOrderVal = order
                    // only send the order when it changed
                    if (oldOrderVal != null) {
                        // Example: old order 3 and new 3 sends no order key; old 3 and new 5 sends
                        // 5; old 3 and new null sends null; a comment without an order never sends
                        // one.
                        if (newOrderVal == null || oldOrderVal != newOrderVal) {
                            resMap["order"] = newOrderVal
                        }
                    }

                    // A user holding only add-comment reaches this branch but emits nothing, and
                    // dismissStack below still closes the dialog.
                    if (hasPermission("edit-comment")) {
                        emitAction(challengeActivity!!, this, "edit-comment", resMap)
                    }
                } else {
                    challengeActivity!!.clearSelection()

                    val resMap = hashMapOf(
                        "matchId" to challengeActivity!!.matchId,
                        "text" to text.toString(),
                        "time" to time
                    )

                    // The new comment is tied to whichever partial or decider is selected in the
                    // activity; with any other selection type the map carries only matchId, text
                    // and time.
                    when (challengeActivity!!.typeOfSelectedPartial) {
                        MatchDetailsRoomModel.PartialType.PARTIAL -> resMap["partialId"] =
                            challengeActivity!!.selectedPartialId
                        MatchDetailsRoomModel.PartialType.DECIDER -> resMap["deciderId"] =
                            challengeActivity!!.selectedPartialId
                        else -> {
                        }
                    }

                    if (hasPermission("add-comment")) {
                        // onAddTimelineEntryAck from the activity is passed along with the add
                        // action.
                        emitAction(
                            challengeActivity!!,
                            this,
                            "add-comment",
                            resMap,
                            challengeActivity!!.onAddTimelineEntryAck
                        )
                    }
                }
                dismissStack()
            }
        }
    }

    override fun deleteComment() {
        if (hasRoomObject() && commentId != null && hasPermission("delete-comment")) {
            // The dialog stack is closed before the activity deletes the comment.
            dismissStack()
            challengeActivity!!.deleteComment(commentId)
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
            // Resets the activity's currentDialogTag whenever this dialog goes away, however it
            // was dismissed.
            challengeActivity!!.currentDialogTag = null
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(commentId: String?, time: Long): ChallengeMatchEditCommentDialogFragment {
            val fragment = ChallengeMatchEditCommentDialogFragment()

            // Arguments are kept in a Bundle so the comment id and event time survive the system
            // re-creating the fragment.
            val bundle = Bundle()
            bundle.putString("comment_id", commentId)
            bundle.putLong("event_time", time)
            fragment.arguments = bundle

            return fragment
        }
    }

}
