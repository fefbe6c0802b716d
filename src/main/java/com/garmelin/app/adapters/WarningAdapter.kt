/*
 * Shows warnings as expandable rows, each with an icon chosen by importance, an optional
 * description and optional action and dismiss buttons. Expansion state is kept in expandedItems as
 * warning ids: each ViewHolder's listener adds or removes its id when its ExpansionLayout opens or
 * closes, and onBindViewHolder reads the list back, so a recycled holder shows the state of the
 * warning it now holds. Dismiss clicks go to the WarningListener with the warning id, while action
 * clicks call the warning's own callback. setFilter swaps the list through a DiffUtil pass with
 * EventDiffCallback.
 */
package com.garmelin.app.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemWarningListBinding
import com.github.florent37.expansionpanel.ExpansionLayout
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection

class WarningAdapter(
    items: ArrayList<WarningModel>,
    private val listener: WarningListener,
) : CustomAdapter<WarningModel, WarningAdapter.ViewHolder>(items) {

    interface WarningListener {
        fun onTakeActionInteraction(entityId: String, entity: String, position: Int)
        fun onDismissInteraction(warningId: String)
    }

    /**
     * Every bound ExpansionLayout is added to this one collection, which all rows of the adapter
     * share.
     */
    private val expansionsCollection = ExpansionLayoutCollection()

    /**
     * Public var, so callers can read or replace it; an id may appear more than once, because each
     * expand adds it without checking.
     */
    var expandedItems = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val binding = ItemWarningListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val context = holder.binding.root.context

        holder.item = items[position]

        // Only the row at the top has no separator.
        holder.binding.flItemSeparator.visibility =
            if (holder.adapterPosition == 0)
                View.GONE
            else
                View.VISIBLE

        if (holder.item.important) {
            holder.binding.ivItemIcon.setImageResource(R.drawable.ic_warning)
            holder.binding.ivItemIcon.setColorFilter(ContextCompat.getColor(context, R.color.red_500))
        } else {
            holder.binding.ivItemIcon.setImageResource(R.drawable.ic_info)
            holder.binding.ivItemIcon.setColorFilter(ContextCompat.getColor(context, R.color.textColorPrimary))
        }

        holder.binding.tvItemTitle.text = holder.item.title

        if (holder.item.description != null) {
            holder.binding.tvItemDescription.text = holder.item.description
            holder.binding.tvItemDescription.visibility = View.VISIBLE
        } else {
            holder.binding.tvItemDescription.visibility = View.GONE
        }

        // The button bar is hidden only when the warning is neither dismissible nor has an action.
        holder.binding.llItemButtons.visibility =
            if (!holder.item.dismissible && holder.item.action == null)
                View.GONE
            else
                View.VISIBLE

        if (holder.item.action != null) {
            holder.binding.btnItemAction.text = holder.item.action?.label
            // The listener reads holder.item at click time, and the other branch clears it, so a
            // recycled holder cannot fire the callback of a warning it showed earlier.
            holder.binding.btnItemAction.setOnClickListener { holder.item.action?.callback?.invoke() }
            holder.binding.btnItemAction.visibility = View.VISIBLE
        } else {
            holder.binding.btnItemAction.setOnClickListener(null)
            holder.binding.btnItemAction.visibility = View.GONE
        }

        if (holder.item.dismissible) {
            // The id is read from holder.item when clicked, so it always matches the warning bound
            // last.
            holder.binding.btnItemDismiss.setOnClickListener { listener.onDismissInteraction(holder.item.id) }
            holder.binding.btnItemDismiss.visibility = View.VISIBLE
        } else {
            holder.binding.btnItemDismiss.setOnClickListener(null)
            holder.binding.btnItemDismiss.visibility = View.GONE
        }

        // Restores the recorded state for this warning id, replacing whatever state the recycled
        // layout was left in.
        if (expandedItems.contains(holder.item.id)) {
            holder.binding.elItem.expand(false)
        } else {
            holder.binding.elItem.collapse(false)
        }

        expansionsCollection.add(holder.binding.elItem)

        // A warning with no description and no buttons has nothing to reveal, so its layout is
        // disabled and the indicator is hidden.
        if (holder.item.dismissible || holder.item.action != null || holder.item.description != null){
            holder.binding.elItem.setEnabled(true);
            holder.binding.ivItemHeaderIndicator.visibility = View.VISIBLE
        } else {
            holder.binding.elItem.setEnabled(false);
            holder.binding.ivItemHeaderIndicator.visibility = View.GONE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setFilter(newItems: ArrayList<WarningModel>) {

        val result = DiffUtil.calculateDiff(EventDiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        this.items = newItems
    }

    inner class ViewHolder(val binding: ItemWarningListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        lateinit var item: WarningModel

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }

        /**
         * On collapse, removeAll drops every copy of the id, so a warning that was added several
         * times is still removed completely.
         */
        private val expandListener = ExpansionLayout.Listener { layout: ExpansionLayout, expanded: Boolean ->
            if (expanded)
                expandedItems.add(item.id)
            else
                expandedItems.removeAll { it == item.id }
        }

        init {
            binding.elItem.addListener(expandListener)
        }
    }

    inner class EventDiffCallback(
        private val oldItems: ArrayList<WarningModel>,
        private val newItems: ArrayList<WarningModel>,
    ) :
        DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Warnings are matched by id. A matched row is rebound when the models differ by ==
            // or when it moves to or from the first position.
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition] &&
                (oldItemPosition == 0) == (newItemPosition == 0)
        }
    }
}
