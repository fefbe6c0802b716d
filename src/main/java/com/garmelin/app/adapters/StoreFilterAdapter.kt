/*
 * Lists store filter labels and highlights the row whose id equals the selected id. Each holder
 * keeps its bound item and passes taps to the listener as that item's id. The adapter never
 * changes the selection itself, so the caller must call setSelected to move the highlight.
 * setFilter replaces the list by diffing rows on id and on full equality.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemStoreFilterListBinding

class StoreFilterAdapter(
    items: ArrayList<StoreFilterItem>,
    private var selected: String?,
    private val listener: StoreFilterListener,
) :
    CustomAdapter<StoreFilterAdapter.StoreFilterItem, StoreFilterAdapter.ViewHolder>(items) {

    data class StoreFilterItem(val id: String, val label: String)

    inner class ViewHolder(val binding: ItemStoreFilterListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Set on every bind, so reading it through onClick or toString before the first bind
         * throws.
         */
        lateinit var item: StoreFilterItem

        init {
            binding.root.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.label + "'"
        }

        override fun onClick(v: View?) {
            when (v) {
                binding.root -> listener.onSelectFilter(item.id)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemStoreFilterListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item = items[position]
        val ctx = holder.binding.root.context

        holder.binding.root.clipToOutline = true
        holder.binding.flItemImg.clipToOutline = true

        // Reset to GONE on each bind because holders are recycled; without this a row that was
        // once selected would keep showing the image.
        holder.binding.flItemImg.visibility = View.GONE
        if (selected == holder.item.id) {
            holder.binding.flItemImg.visibility = View.VISIBLE
        }

        holder.binding.tvItemLabel.text = holder.item.label

        holder.binding.llContainer.setBackgroundColor(
            ContextCompat.getColor(
                ctx,
                if (selected == holder.item.id) R.color.red_500 else R.color.grey_EB
            )
        )
        holder.binding.tvItemLabel.setTextColor(
            ContextCompat.getColor(
                ctx,
                if (selected == holder.item.id) R.color.white else R.color.textColorPrimary
            )
        )

    }


    override fun setFilter(newItems: ArrayList<StoreFilterItem>) {
        val diffCallback = StoreFilterDiffCallback(items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        // The list is swapped only after the diff is dispatched, so the callback compares against
        // the old list while it runs.
        items = newItems
    }

    /**
     * Rebinds every row because both the old and the new selected rows must change colors; a
     * selection cannot be cleared back to null through this method.
     */
    fun setSelected(newSelected: String) {
        selected = newSelected
        notifyDataSetChanged()
    }

    inner class StoreFilterDiffCallback(
        private val oldItems: ArrayList<StoreFilterItem>,
        private val newItems: ArrayList<StoreFilterItem>,
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows match by id alone. Contents use data class equality, which also compares the
            // label, so a relabelled filter with the same id is updated in place rather than
            // removed and reinserted.
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    interface StoreFilterListener {
        fun onSelectFilter(id: String)
    }

}
