/*
 * When a dragged table column is released, renumbers the order of every column in the activity's
 * map to match the new list position, then asks the activity to redraw the columns. It reads the
 * inherited dragFrom and dragTo only after the base clearView has run. It always resets both to -1
 * at the end, so each drag starts from no recorded move.
 */
package com.garmelin.app.activities.challenge

import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.adapters.TableColumnAdapter
import com.garmelin.app.helpers.CustomTouchHelperCallback

class TableColumnTouchCallback(private val activity: ChallengeStageAddActivity, adapter: TableColumnAdapter) : CustomTouchHelperCallback(adapter) {

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // A value of -1 means no move was recorded, and a drop on the starting position leaves
        // every order unchanged, so both cases skip renumbering.
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
            var increase = true
            // adapter positions are 0-based, orders are 1-based
            dragFrom += 1
            dragTo += 1

            if (dragFrom > dragTo) {
                increase = false
            }
            // move the dragged column and shift the ones in between by one
            for (tableColumn in activity.tableColumns.values) {
                if (tableColumn.order == dragFrom) {
                    tableColumn.order = dragTo
                } else if (
                        (!increase && tableColumn.order < dragFrom && tableColumn.order >= dragTo)
                        || (increase && tableColumn.order > dragFrom && tableColumn.order <= dragTo)
                ) {
                    // Example: moving order 2 to 4 sets it to 4 and shifts 3 and 4 down to 2 and
                    // 3; moving 4 to 2 shifts 2 and 3 up to 3 and 4.
                    tableColumn.order = if (increase) {
                        tableColumn.order - 1
                    } else {
                        tableColumn.order + 1
                    }
                }
            }
            activity.updateTableColumns()
        }
        // The reset runs even when no renumbering happened.
        dragFrom = -1
        dragTo = dragFrom
    }
}
