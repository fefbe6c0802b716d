/*
 * When a dragged tiebreaker is released, renumbers the order of every tiebreaker in the activity's
 * map to match the new list position and refreshes the activity's tiebreaker view. It reads the
 * inherited dragFrom and dragTo only after the base clearView has run. It always resets both to -1
 * at the end, so each drag starts from no recorded move.
 */
package com.garmelin.app.activities.challenge

import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.adapters.TiebreakerAdapter
import com.garmelin.app.helpers.CustomTouchHelperCallback

class TiebreakerTouchCallback(private val activity: ChallengeStageAddActivity, adapter: TiebreakerAdapter) : CustomTouchHelperCallback(adapter) {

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
            // move the dragged tiebreaker and shift the ones in between by one
            for (tiebreaker in activity.tiebreakers.values) {
                if (tiebreaker.order == dragFrom) {
                    tiebreaker.order = dragTo
                } else if (
                        (!increase && tiebreaker.order < dragFrom && tiebreaker.order >= dragTo)
                        || (increase && tiebreaker.order > dragFrom && tiebreaker.order <= dragTo)) {
                    // Example: moving order 1 to 3 sets it to 3 and shifts 2 and 3 down to 1 and
                    // 2; moving 3 to 1 shifts 1 and 2 up.
                    tiebreaker.order = if (increase) {
                        tiebreaker.order - 1
                    } else {
                        tiebreaker.order + 1
                    }
                }
                // The refresh sits inside the loop, so it runs once for each tiebreaker visited.
                activity.updateTiebreakers()
            }
        }
        dragFrom = -1
        dragTo = dragFrom
    }
}
