/*
 * Shows tiebreaker models as rows with a reorder handle, an active checkbox and a pair of
 * ascending/descending toggles, each gated by a constructor flag. Binding stores the row's model
 * in its ViewHolder so that clicks can report the item's id and adapter position to the listener.
 * Clicks never change a model here; new state arrives through setFilter, which diffs the old and
 * new lists before swapping them.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ItemTiebreakerBinding
import com.garmelin.app.models.TiebreakerModel

import java.util.ArrayList

/**
 * The flags stay fixed for the adapter's life: canSetOrder only shows the drag handle, while
 * canSetActive and canSetAsc decide both whether controls are enabled and whether click listeners
 * are attached.
 */
class TiebreakerAdapter (
    items: ArrayList<TiebreakerModel>,
    private val canSetOrder: Boolean,
    private val canSetActive: Boolean,
    private val canSetAsc: Boolean,
    private val listener: TiebreakerListener
): CustomAdapter<TiebreakerModel, TiebreakerAdapter.ViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemTiebreakerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]

        holder.binding.ivItemMove.visibility = if (canSetOrder) View.VISIBLE else View.GONE

        // Builds a resource name from the model's name, e.g. name "wins" looks up
        // challenge_tiebreaker_name_wins; getIdentifier returns 0 when no such string exists, and
        // then the raw name is shown.
        val labelResId = context.resources.getIdentifier("challenge_tiebreaker_name_" + holder.item.name, "string", context.packageName)
        if (labelResId != 0) holder.binding.tvItemName.setText(labelResId)
        else holder.binding.tvItemName.text = holder.item.name

        holder.binding.cbItemCheck.isChecked = holder.item.active
        holder.binding.cbItemCheck.isEnabled = canSetActive
        // Exactly one toggle is checked; the selected one is disabled and white, and the other is
        // grey and enabled only when canSetAsc allows switching.
        if (holder.item.asc) {
            holder.binding.tbAsc.isChecked = true
            holder.binding.tbAsc.isEnabled = false
            holder.binding.tbAsc.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.binding.tbDesc.isChecked = false
            holder.binding.tbDesc.isEnabled = canSetAsc
            holder.binding.tbDesc.setTextColor(ContextCompat.getColor(context, R.color.grey_AC))

        } else {
            holder.binding.tbAsc.isChecked = false
            holder.binding.tbAsc.isEnabled = canSetAsc
            holder.binding.tbAsc.setTextColor(ContextCompat.getColor(context, R.color.grey_AC))
            holder.binding.tbDesc.isChecked = true
            holder.binding.tbDesc.isEnabled = false
            holder.binding.tbDesc.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    /**
     * Rows are matched by id and redrawn when the model's equality reports a difference, so only
     * changed rows update.
     */
    override fun setFilter(newItems: ArrayList<TiebreakerModel>) {
        val diffCallback = TiebreakerDiffCallback(items, newItems)
        val diff = DiffUtil.calculateDiff(diffCallback)

        diff.dispatchUpdatesTo(this)
        items = newItems
    }

    inner class TiebreakerDiffCallback(
        private var oldItems: ArrayList<TiebreakerModel>,
        private var newItems: ArrayList<TiebreakerModel>
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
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

    interface TiebreakerListener {
        fun onToggleTiebreakerActiveInteraction(tiebreakerId: String, isActive: Boolean, position: Int)
        fun onToggleTiebreakerAscInteraction(tiebreakerId: String, isAsc: Boolean, position: Int)
    }

    inner class ViewHolder(val binding: ItemTiebreakerBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Set on every bind; reading it, as toString does, before the first bind throws because it
         * is lateinit.
         */
        lateinit var item: TiebreakerModel

        init {
            if (canSetActive) binding.cbItemCheck.setOnClickListener(this)
            if (canSetAsc) binding.tbAsc.setOnClickListener(this)
            if (canSetAsc) binding.tbDesc.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        override fun onClick(v: View?) {
            if (v == binding.cbItemCheck) {
                // The checkbox has already flipped when the click arrives, so isChecked is the
                // newly requested active state.
                if (canSetActive) listener.onToggleTiebreakerActiveInteraction(item.id, binding.cbItemCheck.isChecked, adapterPosition)
            } else if (v == binding.tbAsc) {
                // Reports only a real change: ascending is requested only while the item is
                // descending, and the branch below mirrors this.
                if (!item.asc && canSetAsc) listener.onToggleTiebreakerAscInteraction(item.id, true, adapterPosition)
            } else if (v == binding.tbDesc) {
                if (item.asc && canSetAsc) listener.onToggleTiebreakerAscInteraction(item.id, false, adapterPosition)
            }
        }
    }
}
