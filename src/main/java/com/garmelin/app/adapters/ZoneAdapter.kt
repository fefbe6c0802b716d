/*
 * Shows a list of zones in a RecyclerView, each row with a name, a color swatch, a delete icon and
 * a marker for zones not in use. The three constructor flags decide which controls react to taps:
 * name, color and delete. The color and delete flags also hide their controls. Each tap is passed
 * to the ZoneListener with the row's zone id rather than handled here. setFilter replaces the list
 * through DiffUtil, which matches rows by id and compares full data-class equality, so only
 * changed rows are notified.
 */
package com.garmelin.app.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.databinding.ItemZoneListBinding

class ZoneAdapter(
    items: ArrayList<ZoneListModel>,
    private val canSetName: Boolean,
    private val canSetColor: Boolean,
    private val canDelete: Boolean,
    private val listener: ZoneListener,
) : CustomAdapter<ZoneListModel, ZoneAdapter.ViewHolder>(items) {

    interface ZoneListener {
        fun onEditZoneNameInteraction(zoneId: String)
        fun onEditZoneColorInteraction(zoneId: String)
        fun onDeleteZoneInteraction(zoneId: String)
    }

    /**
     * Diffs the current list against newItems before replacing it, so the callback sees both
     * lists. dispatchUpdatesTo then sends separate insert, remove, move and change notifications
     * instead of a full refresh.
     */
    override fun setFilter(newItems: ArrayList<ZoneListModel>){
        val result = DiffUtil.calculateDiff(ZoneDiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            ItemZoneListBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.item = items[position]
        holder.binding.etItemName.setText(holder.item.name)
        // Keeps the name field from taking focus, so it never opens the keyboard and a tap reaches
        // the click listener, which reports a name edit when canSetName is true.
        holder.binding.etItemName.isFocusable = false
        // parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException for
        // anything it cannot parse, so the model's color must use a form it accepts.
        holder.binding.ivItemColor.setImageDrawable(ColorDrawable(Color.parseColor(holder.item.color)))
        holder.binding.llItemColor.visibility = if (canSetColor) View.VISIBLE else View.GONE
        holder.binding.ivItemDelete.visibility = if (canDelete) View.VISIBLE else View.GONE

        // The not-used marker is shown only for zones whose isUsed is false.
        holder.binding.llItemNotUsed.visibility =
            if (holder.item.isUsed) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    inner class ZoneDiffCallback(private var oldItems : ArrayList<ZoneListModel>, private var newItems: ArrayList<ZoneListModel>): DiffUtil.Callback(){
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Rows count as the same zone when their ids match, e.g. a zone renamed from A to B keeps
         * its id, so it is treated as changed in place rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        /**
         * Data-class equality compares id, name, color and isUsed, so a change to any one of them
         * makes the row rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

    }

    inner class ViewHolder(val binding: ItemZoneListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Assigned on every bind; reading it, for example through toString, before the first bind
         * throws UninitializedPropertyAccessException.
         */
        lateinit var item: ZoneListModel

        /**
         * Listeners are attached only for permitted actions, so disabled controls ignore taps;
         * onClick repeats the same flag checks.
         */
        init {
            if (canSetName) binding.tilItemName.setOnClickListener(this)
            if (canSetName) binding.etItemName.setOnClickListener(this)
            if (canSetColor) binding.llItemColor.setOnClickListener(this)
            if (canDelete) binding.ivItemDelete.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        override fun onClick(v: View?) {
            when (v) {
                // Both the input layout and the text field inside it open the name editor.
                binding.tilItemName, binding.etItemName -> if (canSetName) listener.onEditZoneNameInteraction(item.id)
                binding.llItemColor -> if (canSetColor) listener.onEditZoneColorInteraction(item.id)
                binding.ivItemDelete -> if (canDelete) listener.onDeleteZoneInteraction(item.id)
            }
        }
    }

}
