package com.garmelin.app.helpers

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.adapters.CustomAdapter

/**
 * Long-press drag to reorder the adapter's rows, no swipe. dragFrom is the position the drag
 * started at and dragTo the last one it moved to (-1 when no drag was recorded); subclasses read
 * and reset them in clearView, when the row is dropped.
 */
open class CustomTouchHelperCallback(private val adapter: CustomAdapter<*, *>) : ItemTouchHelper.Callback() {
    var dragFrom: Int = -1
    var dragTo: Int = -1

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (dragFrom == -1) dragFrom = from
        dragTo = to
        adapter.swapItem(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
