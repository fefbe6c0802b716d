/*
 * A RecyclerView adapter that shows grid tags as rows with a name field, a color swatch, an
 * exclusive checkbox and a delete icon, and passes taps on them to a GridTagListener. Four flags
 * fixed at construction decide which views get click handlers, whether the change-color and delete
 * views are shown, and whether the checkbox is enabled. Each ViewHolder keeps the item it was last
 * bound to, so a click reports that item's id. setFilter diffs the current list against a new one,
 * dispatches the row changes and then swaps in the new list.
 */
package com.garmelin.app.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.databinding.ItemGridTagListBinding

class GridTagAdapter(
    items: ArrayList<GridTagListModel>,
    private val canSetName: Boolean,
    private val canSetColor: Boolean,
    private val canSetExclusive: Boolean,
    private val canDelete: Boolean,
    private val listener: GridTagListener
    ) : CustomAdapter<GridTagListModel, GridTagAdapter.ViewHolder>(items) {

    /**
     * Every callback receives the id of the tapped row's tag, not its position.
     */
    interface GridTagListener {
        fun onEditGridTagNameInteraction(gridTagId: String)
        fun onEditGridTagColorInteraction(gridTagId: String)
        fun onToggleGridTagExclusiveInteraction(gridTagId: String, isExclusive: Boolean)
        fun onDeleteGridTagInteraction(gridTagId: String)
    }

    inner class GridTagDiffCallback(
            private val oldItems: ArrayList<GridTagListModel>,
            private val newItems: ArrayList<GridTagListModel>
        ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Rows count as the same tag when their ids match, so DiffUtil reports a moved or changed
         * row rather than a remove plus an insert.
         */
        override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            return oldItems[oldPosition].id == newItems[newPosition].id
        }

        override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            // GridTagListModel is a data class, so this compares id, name, color and exclusive; a
            // change in any of them rebinds the row.
            return oldItems[oldPosition] == newItems[newPosition]
        }
    }

    inner class ViewHolder(val binding: ItemGridTagListBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Assigned in onBindViewHolder; reading it before the first bind, in toString or onClick,
         * throws UninitializedPropertyAccessException.
         */
        lateinit var item: GridTagListModel

        /**
         * Handlers are attached once per holder and stay through every rebind; with a flag off,
         * the view gets no handler at all.
         */
        init {
            if (canSetName) binding.tilItemName.setOnClickListener(this)
            if (canSetName) binding.etItemName.setOnClickListener(this)
            if (canSetColor) binding.llItemColor.setOnClickListener(this)
            if (canSetExclusive) binding.cbItemExclusive.setOnClickListener(this)
            if (canDelete) binding.ivItemDelete.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        override fun onClick(view: View?) {
            when (view) {
                binding.tilItemName -> {
                    if (canSetName) listener.onEditGridTagNameInteraction(item.id)
                }
                binding.etItemName -> {
                    if (canSetName) listener.onEditGridTagNameInteraction(item.id)
                }
                binding.llItemColor -> {
                    if (canSetColor) listener.onEditGridTagColorInteraction(item.id)
                }
                // By the time the click handler runs, the checkbox has already toggled, so
                // isChecked is the new state.
                binding.cbItemExclusive -> {
                    if (canSetExclusive) {
                        listener.onToggleGridTagExclusiveInteraction(item.id, binding.cbItemExclusive.isChecked)
                    }
                }
                binding.ivItemDelete -> {
                    if (canDelete) listener.onDeleteGridTagInteraction(item.id)
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemGridTagListBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.item = items[position]

        viewHolder.binding.etItemName.setText(viewHolder.item.name)
        // Keeps the name field from taking focus for typing, so a tap reaches the click handler
        // and renaming goes through the listener.
        viewHolder.binding.etItemName.isFocusable = false
        // Color.parseColor accepts forms such as "#FF0000" or "red" and throws
        // IllegalArgumentException on a string it cannot parse.
        viewHolder.binding.ivItemColor.setImageDrawable(ColorDrawable(Color.parseColor(viewHolder.item.color)))
        viewHolder.binding.tvChangeColor.visibility = if (canSetColor) View.VISIBLE else View.GONE
        viewHolder.binding.ivItemDelete.visibility = if (canDelete) View.VISIBLE else View.GONE

        viewHolder.binding.cbItemExclusive.isChecked = viewHolder.item.exclusive
        // With canSetExclusive off, the box still shows the stored value but cannot be toggled.
        viewHolder.binding.cbItemExclusive.isEnabled = canSetExclusive
    }

    override fun setFilter(newItems: ArrayList<GridTagListModel>) {
        // The diff runs on the calling thread and compares the list still held in items against
        // newItems, using the callback's id and equality checks.
        val diffResult = DiffUtil.calculateDiff(GridTagDiffCallback(items, newItems))
        diffResult.dispatchUpdatesTo(this)
        // The new list is stored by reference after the notifications, so later changes to
        // newItems show up in the adapter.
        this.items = newItems
    }
}
