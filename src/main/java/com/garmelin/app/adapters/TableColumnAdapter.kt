/*
 * Lists table columns with a checkbox for the active flag and an optional move handle, with both
 * controls gated by the constructor flags. Each column's label comes from a string resource
 * derived from its name when one exists, and otherwise the raw name is shown. Checkbox clicks
 * report the column id, the new checked state and the row position to TableColumnListener, and
 * setFilter applies new lists through DiffUtil.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.databinding.ItemTableColumnBinding
import com.garmelin.app.models.TableColumnModel

class TableColumnAdapter(items: ArrayList<TableColumnModel>,
                         private val canSetOrder: Boolean,
                         private val canSetActive: Boolean,
                         private val listener: TableColumnListener) :
    CustomAdapter<TableColumnModel, TableColumnAdapter.ViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTableColumnBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]

        holder.binding.ivItemMove.visibility = if (canSetOrder) View.VISIBLE else View.GONE

        // The resource name is built from the column name, so a column named "score" looks up
        // challenge_table_column_name_score. getIdentifier returns 0 when no such string exists.
        val resId = context.resources.getIdentifier("challenge_table_column_name_${holder.item.name}", "string", context.packageName)

        if (resId != 0) holder.binding.tvItemName.setText(resId)
        else holder.binding.tvItemName.text = holder.item.name

        holder.binding.cbItemCheck.isChecked = holder.item.active
        // Disabling the box when canSetActive is false keeps the user from toggling it, while bind
        // still shows the current active state.
        holder.binding.cbItemCheck.isEnabled = canSetActive
    }

    override fun setFilter(newItems: ArrayList<TableColumnModel>) {
        val diffCallback = TableColumnDiffCallback(this.items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        this.items = newItems
    }

    inner class ViewHolder(val binding: ItemTableColumnBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        lateinit var item: TableColumnModel

        init {
            // The listener is attached only when toggling is allowed, and onClick checks the flag
            // again before notifying.
            if (canSetActive) binding.cbItemCheck.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        override fun onClick(v: View?) {
            if (v == binding.cbItemCheck && canSetActive) {
                // CompoundButton toggles its checked state before click listeners run, so
                // isChecked here is already the new value the user chose.
                listener.onToggleTableColumnActiveInteraction(item.id, binding.cbItemCheck.isChecked, adapterPosition)
            }
        }
    }

    inner class TableColumnDiffCallback(
        private var oldItems: ArrayList<TableColumnModel>,
        private var newItems: ArrayList<TableColumnModel>
    ): DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows are matched by column id, so a renamed or reordered column is treated as the
            // same item. Changed fields are then caught by the equals check below.
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    interface TableColumnListener {
        fun onToggleTableColumnActiveInteraction(tableColumnId: String, isActive: Boolean, position: Int)
    }
}
