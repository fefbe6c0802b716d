/*
 * Watches for the end of a drag on a tiebreaker row, emits a stage tiebreaker reorder action when
 * the row moved, then clears the drag positions.
 */
package com.garmelin.app.activities.challenge

import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.adapters.TiebreakerAdapter
import com.garmelin.app.helpers.CustomTouchHelperCallback

class ChallengeStagePreferencesActivityInitAdaptersTiebreakerTouchCallback(private val activity : ChallengeStagePreferencesActivity, adapter : TiebreakerAdapter)
    : CustomTouchHelperCallback(adapter) {

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // A value of -1 marks an unset position, so an unfinished drag or a drop in place emits
        // nothing.
        if (activity.hasRoomObject() && activity.hasPermission("set-stage-tiebreaker-order") && dragFrom != -1 && dragTo != -1 && dragFrom != dragTo){
            val id = (viewHolder as TiebreakerAdapter.ViewHolder).item.id
            // Position is zero-based and order one-based: a drop at index 0 sends order 1.
            activity.emitAction(this.activity, "set-stage-tiebreaker-order", hashMapOf("stageId" to activity.stageId, "tiebreakerId" to id, "order" to dragTo + 1))
        }

        // The reset runs even when nothing was emitted.
        dragTo = -1
        dragFrom = -1
    }

}
