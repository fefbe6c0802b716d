/*
 * Watches for the end of a drag on a table column row, emits a stage column reorder action when
 * the row moved, then clears the drag positions.
 */
package com.garmelin.app.activities.challenge

import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.adapters.TableColumnAdapter
import com.garmelin.app.helpers.CustomTouchHelperCallback

class ChallengeStagePreferencesActivityInitAdaptersTableColumnTouchCallback(private val activity : ChallengeStagePreferencesActivity, adapter : TableColumnAdapter)
    : CustomTouchHelperCallback(adapter){
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // A value of -1 marks an unset position, so an unfinished drag or a drop in place emits
        // nothing.
        if (activity.hasRoomObject() && activity.hasPermission("set-stage-tableColumn-order") && dragFrom != -1 && dragTo != -1 && dragFrom != dragTo){
            val id = (viewHolder as TableColumnAdapter.ViewHolder).item.id
            // Positions are zero-based but order is sent one-based: a drop at index 2 sends order
            // 3.
            activity.emitAction(this.activity, "set-stage-tableColumn-order", hashMapOf("stageId" to activity.stageId, "tableColumnId" to id, "order" to dragTo + 1))
        }

        // The reset runs even when nothing was emitted, so the next drag starts unset.
        dragTo = -1
        dragFrom = -1
    }
}
