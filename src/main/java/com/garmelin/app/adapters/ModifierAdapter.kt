/*
 * Shows modifiers as RecyclerView rows, each with a competitor name, a signed value and a reason,
 * plus a view button and an optional delete button. Both buttons report the bound item's id to the
 * ModifierListener. The competitor name is looked up from the competitorNames map using the item's
 * competitorId, so names and items are held and replaced separately. setFilter swaps in a new list
 * through a DiffUtil pass, and setCompetitors swaps in a new name map and can rebind every row.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.databinding.ItemModifierListBinding
import com.garmelin.app.models.ModifierBaseModel
import com.garmelin.app.utils.misc.Utils

class ModifierAdapter(items : ArrayList<ModifierBaseModel>,
                      private var competitorNames: Map<String, String>,
                      private val hasDeleteButton: Boolean,
                      private val listener: ModifierListener) : CustomAdapter<ModifierBaseModel, ModifierAdapter.ViewHolder>(items) {


    interface ModifierListener {
        fun onDeleteClickInteraction(modifierId: String)
        fun onViewInteraction(modifierId: String)
    }


    inner class ViewHolder(val binding: ItemModifierListBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Assigned in onBindViewHolder, so clicks and toString rely on the holder having been
         * bound first.
         */
        lateinit var item: ModifierBaseModel

        init {
            binding.btnView.setOnClickListener(this)
            // The delete button gets a click listener only when deletion is enabled.
            if(hasDeleteButton)
                binding.btnDelete.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when (v) {
                binding.btnView -> {
                    listener.onViewInteraction(item.id)
                }
                binding.btnDelete -> {
                    if (hasDeleteButton)
                        listener.onDeleteClickInteraction(item.id)
                }
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemModifierListBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item = items[position]

        // A competitorId with no entry in the map sets the name text to null.
        holder.binding.tvCompName.text = competitorNames[holder.item.competitorId]
        // Only positive values get an explicit "+" before the formatted number, e.g. 3 becomes "+"
        // followed by the formatted 3. Zero and negative values are shown as formatted.
        holder.binding.tvValue.text = if (holder.item.value > 0) "+" + Utils.getNumberAsString(holder.item.value) else Utils.getNumberAsString(holder.item.value)
        holder.binding.tvReason.text = holder.item.reason
        holder.binding.btnDelete.visibility = if (hasDeleteButton) View.VISIBLE else View.GONE
    }

    override fun setFilter(newItems: ArrayList<ModifierBaseModel>) {
        // Rows are matched by id in areItemsTheSame, and a matched row is redrawn when its model
        // is not equal to the new one.
        val diffResult = DiffUtil.calculateDiff(ModifierDiffCallback(items, newItems))
        diffResult.dispatchUpdatesTo(this)
        items = newItems
    }

    /**
     * With notifyChange false, only the map is swapped and visible rows keep their old names until
     * they are next rebound.
     */
    fun setCompetitors (newCompetitorName: Map<String, String>, notifyChange: Boolean) {
        competitorNames = newCompetitorName
        if (notifyChange)
            notifyDataSetChanged()
    }

    inner class ModifierDiffCallback(private var oldItems : ArrayList<ModifierBaseModel>, private var newItems : ArrayList<ModifierBaseModel>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

}
