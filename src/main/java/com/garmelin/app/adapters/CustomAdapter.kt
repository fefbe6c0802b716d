package com.garmelin.app.adapters

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * Base class that holds a mutable item list. Subclasses replace the list through setFilter.
 */
abstract class CustomAdapter<T, VH : RecyclerView.ViewHolder>(items: ArrayList<T>) :
    RecyclerView.Adapter<VH>() {

    internal var items: ArrayList<T>

    init {
        this.items = items
    }

    /**
     * Set a new filter item list and automatically dispatch changes via DiffUtil
     */
    abstract fun setFilter(newItems: ArrayList<T>)

    /**
     * Swaps two given items, identified by their index numbers in the item list,
     * and notifies the adapter's observers that the item has moved
     *
     * @param fromPosition item at position will be placed at toPosition and vice versa
     * @param toPosition vice versa to fromPosition
     */
    fun swapItem(fromPosition: Int, toPosition: Int) {
        // Positions outside 0 until itemCount are ignored without any notification.
        if (fromPosition >= 0 && fromPosition < itemCount && toPosition >= 0 && toPosition < itemCount) {
            Collections.swap(items, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            if (toPosition - fromPosition > 1) {
                notifyItemMoved(toPosition - 1, fromPosition)
            } else if (fromPosition - toPosition > 1) {
                notifyItemMoved(toPosition + 1, fromPosition)
            }
        }
    }

    /**
     * Notifies the adapter's observers that the item at the given index has changed
     *
     * @param position position of the changed item
     */
    fun updateItemAt(position: Int) {
        // Only notifies. The caller must already have changed the item in items.
        notifyItemChanged(position)
    }

    /**
     * Dispatches a DiffUtil result of the items list to the observers, with each position moved
     * down by offset, as when a header row comes first
     */
    fun dispatchUpdates(diffResult: DiffUtil.DiffResult, offset: Int) {
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + offset, count)
            override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + offset, count)
            override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + offset, toPosition + offset)
            override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position + offset, count, payload)
        })
    }

    /**
     * Returns the number of list items
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
