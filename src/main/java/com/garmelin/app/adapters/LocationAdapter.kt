/*
 * Shows a list of locations in a RecyclerView, each row with its name and either its address or an
 * italic placeholder, plus an options button that opens an edit and delete popup. The canSelect,
 * canEdit and canDelete flags decide which listeners are attached, which popup entries stay
 * visible and whether the options button is shown. Every user action reaches the
 * LocationSearchResultListener as the location id. setFilter swaps in a new list by diffing it
 * against the current one, so only the rows that changed are updated. A holder's item is set in
 * onBindViewHolder and read by the click handlers.
 */
package com.garmelin.app.adapters

import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ItemLocationListBinding
import com.garmelin.app.models.LocationBaseModel

import java.util.ArrayList

class LocationAdapter(
    items: ArrayList<LocationBaseModel>,
    private val canSelect: Boolean,
    private val canEdit: Boolean,
    private val canDelete: Boolean,
    private val listener: LocationSearchResultListener
) :
    CustomAdapter<LocationBaseModel, LocationAdapter.ViewHolder>(items) {
    /**
     * The holder handles both its own row and options-button clicks and the popup's menu clicks,
     * using the item most recently bound to it.
     */
    inner class ViewHolder(val binding: ItemLocationListBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        /**
         * Assigned in onBindViewHolder, so reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: LocationBaseModel
        override fun onClick(v: View) {
            if (v == binding.ivItemOptions) {
                if (canEdit || canDelete) {
                    val popup: PopupMenu
                    // From API 22 the five-argument constructor styles the popup with the
                    // overflow-menu attribute; older versions fall back to the default popup
                    // style.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        popup =
                            PopupMenu(v.context, v, 0, android.R.attr.actionOverflowMenuStyle, 0)
                    } else {
                        popup = PopupMenu(v.context, v)
                    }
                    popup.menuInflater.inflate(R.menu.menu_location_list, popup.menu)
                    popup.setOnMenuItemClickListener(this)
                    popup.show()
                    // The ids are looked up and the results are dereferenced directly, so
                    // menu_location_list must define all three entries.
                    if (!canEdit) {
                        popup.menu.findItem(R.id.menu_edit_location_name).isVisible = false
                        popup.menu.findItem(R.id.menu_edit_location_address).isVisible = false
                    }
                    if (!canDelete) {
                        popup.menu.findItem(R.id.menu_delete_location).isVisible = false
                    }
                }
            } else if (v == binding.root) {
                listener.onClickInteraction(item.id)
            }
        }

        /**
         * Listeners are attached only when a flag allows it, so with canSelect false a row tap
         * never reaches onClick.
         */
        init {
            if (canEdit || canDelete) {
                binding.ivItemOptions.setOnClickListener(this)
            }
            if (canSelect) {
                binding.root.setOnClickListener(this)
            }
        }

        /**
         * The flags are checked again for each entry, alongside hiding it. The method returns true
         * for any item, including null, so every click is reported as consumed.
         */
        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            menuItem?.let {
                when (menuItem.itemId) {
                    R.id.menu_edit_location_name -> {
                        if (canEdit) {
                            listener.onEditNameInteraction(item.id)
                        }
                    }
                    R.id.menu_edit_location_address -> {
                        if (canEdit) {
                            listener.onEditAddressInteraction(item.id)
                        }
                    }
                    R.id.menu_delete_location -> {
                        if (canDelete) {
                            listener.onDeleteInteraction(item.id)
                        }
                    }
                }
            }
            return true
        }

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLocationListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    /**
     * The typeface and the button visibility are set on every bind because recycled holders keep
     * the previous row's style. For example, an italic placeholder row reused for a row with an
     * address is reset to NORMAL here.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]
        holder.binding.tvItemTextPrimary.text = holder.item.name
        holder.item.address?.let {
            holder.binding.tvItemTextSecondary.text = holder.item.address
            holder.binding.tvItemTextSecondary.setTypeface(null, Typeface.NORMAL)
        } ?: run {
            holder.binding.tvItemTextSecondary.text =
                context.getString(R.string.tv_no_address_associated)
            holder.binding.tvItemTextSecondary.setTypeface(null, Typeface.ITALIC)
        }
        holder.binding.ivItemOptions.visibility =
            if (canEdit || canDelete) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The diff is computed while items still holds the old list, and items is reassigned after the
     * updates are dispatched. newItems is kept by reference, not copied.
     */
    override fun setFilter(newItems: ArrayList<LocationBaseModel>) {
        val result =
            DiffUtil.calculateDiff(LocationDiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    inner class LocationDiffCallback(
        private var oldItems: ArrayList<LocationBaseModel>,
        private var newItems: ArrayList<LocationBaseModel>
    ) :
        DiffUtil.Callback() {
        /**
         * Rows with the same id count as the same item. If the id is unchanged but the address
         * differs, the row is rebound as a change rather than removed and reinserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition].id == newItems[newItemPosition].id

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Uses the models' equals, so what counts as changed content depends on
         * LocationBaseModel's equals.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    /**
     * Every callback receives the id of the row's bound location.
     */
    interface LocationSearchResultListener {
        fun onClickInteraction(id: String)
        fun onEditNameInteraction(id: String)
        fun onEditAddressInteraction(id: String)
        fun onDeleteInteraction(id: String)
    }
}
