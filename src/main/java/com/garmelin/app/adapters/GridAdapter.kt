/*
 * Shows grid models as RecyclerView rows with each grid's name, its location, its competitor
 * count, and either a live time or a date, and passes taps on a row to a GridListener. Each
 * ViewHolder keeps the model it was last bound to, so its click handlers report that grid's id.
 * The rename/delete popup is only reachable when isEditable or isDeletable is set. setFilter diffs
 * the shown list against a new one before swapping it in, and setLocations replaces the
 * id-to-location map read during binding.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemGridListBinding
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils

/**
 * Adapter for Grid List
 */
class GridAdapter(
    items: ArrayList<StageDetailsRoomModel.GridModel>,
    private var locations: Map<String,LocationBaseModel>,
    private val timeZone: String?,
    private val isEditable: Boolean,
    private val isDeletable: Boolean,
    private val listener: GridListener
) :
    CustomAdapter<StageDetailsRoomModel.GridModel, GridAdapter.ViewHolder>(items)  {


    // Allow user to update/delete or browse grids depending on its role
    interface GridListener {
        /**
         * Every callback receives the id of the grid bound to the tapped row.
         */
        fun onClickGridInteraction(gridId: String)
        fun onRenameGridInteraction(gridId: String)
        fun onDeleteGridInteraction(gridId: String)
    }

    /**
     * View Holder
     */
    inner class ViewHolder(val binding: ItemGridListBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        /**
         * Set in onBindViewHolder; as a lateinit, reading it before the first bind throws, which
         * includes the click handlers and toString.
         */
        lateinit var item: StageDetailsRoomModel.GridModel

        init {
            binding.root.setOnClickListener(this)
            // The options button gets a listener only when at least one action is allowed; onClick
            // checks the same flags again.
            if (isEditable || isDeletable) {
                binding.ibItemOptions.setOnClickListener(this)
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        override fun onClick(v: View) {
            // One listener serves both the row and the options button, so the view reference
            // decides which action runs.
            if ( v == binding.root ) {
                listener.onClickGridInteraction(item.id)
            } else if ( v == binding.ibItemOptions && ( isEditable || isDeletable ) ) {
                // Create a Popup Menu for this item
                val myPopup = PopupMenu(v.context, v)
                myPopup.menuInflater.inflate(R.menu.menu_challenge_grid, myPopup.menu)
                myPopup.setOnMenuItemClickListener(this)
                myPopup.show()
                // Items are hidden per flag, e.g. isEditable false and isDeletable true leaves
                // only the delete entry.
                myPopup.menu.findItem(R.id.menu_rename).isVisible = isEditable
                myPopup.menu.findItem(R.id.menu_delete).isVisible = isDeletable
            }
        }

        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            menuItem?.let {
                when (it.itemId) {
                    R.id.menu_rename -> {
                        // Checking the flag again keeps a rename from being reported when the
                        // adapter was built read-only, even if the menu entry was shown.
                        if ( isEditable )
                            listener.onRenameGridInteraction(item.id)
                    }
                    R.id.menu_delete -> {
                        if ( isDeletable )
                            listener.onDeleteGridInteraction(item.id)
                    }
                    else -> null
                }
            }
            // Returns true for every menu item, including unknown or null ones, so the click
            // counts as handled.
            return true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        return ViewHolder(ItemGridListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        // The holder's item must be assigned before anything else, because its click handlers read
        // it.
        holder.item = items[position]
        holder.binding.tvItemName.text = holder.item.name

        // Set the Location Name
        holder.item.locationId?.let { locations[it] }?.let { locationClass ->
            // Location available
            holder.binding.tvItemLocation.text = locationClass.name
            // The location appears only when locationId is non-null and found in the map; a
            // missing key falls through to the GONE branch.
            holder.binding.tvItemLocation.visibility = View.VISIBLE
        } ?: run {
            // Visibility is reset here as well because holders are reused and may still show a
            // previous row's location.
            holder.binding.tvItemLocation.visibility = View.GONE
        }

        // Set the Number of competitors
        holder.binding.tvItemComps.text = Utils.getPlurals(context, R.plurals.comp, R.string.zero_comp, holder.item.competitorsCount)

        // Live and Date Indicator
        if ( holder.item.live ) {
            // Set the Live indicator
            holder.binding.tvLiveTime.text = holder.item.date?.let {
                // Display the time
                FormatUtils.formatTime(context, timeZone, it) ?: context.getString(R.string.live)
            } ?: context.getString(R.string.live)
            // For a live grid the text shows the formatted time, falling back to the live label
            // when date is null or formatTime returns null.
            holder.binding.tvItemDate.visibility = View.GONE
            holder.binding.llLiveIndicator.visibility = View.VISIBLE
        } else {
            // Set the Date Time indicator
            holder.binding.tvItemDate.text = holder.item.date?.let {
                // Show the date and time
                context.getString(
                    R.string.tv_grid_date_formatted,
                    FormatUtils.formatMediumDate(context, timeZone, it),
                    FormatUtils.formatTime(context, timeZone, it)
                )
            } ?: context.getString(R.string.tv_no_date)
            // Both visibilities are set in each branch so a reused holder never shows both the
            // date and the live indicator.
            holder.binding.llLiveIndicator.visibility = View.GONE
            holder.binding.tvItemDate.visibility = View.VISIBLE
        }

        // Show the options to have the possibility of deleting and renaming this grid
        holder.binding.ibItemOptions.visibility = if (isEditable || isDeletable) View.VISIBLE else View.GONE

        // Show the Reorder handle if the user can edit the grid
        holder.binding.ivReorderItem.visibility = if ( isEditable ) View.VISIBLE else View.GONE

        // Label the item as editable or view-only
        holder.binding.tvItemEdit.setText(if ( isEditable ) R.string.edit else R.string.view)
    }

    /**
     * Compares the adapter's current list with a replacement list for DiffUtil.
     */
    inner class GridDiffCallback(private var oldItems: ArrayList<StageDetailsRoomModel.GridModel>, private var newItems: ArrayList<StageDetailsRoomModel.GridModel>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows match by id, so a renamed grid counts as the same item with changed contents
            // rather than a removal plus an insertion.
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Relies on GridModel's equals; any differing field marks the row changed and rebinds
            // it.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    override fun setFilter(newItems: ArrayList<StageDetailsRoomModel.GridModel>) {
        // The diff is calculated synchronously on the calling thread from the old list and the new
        // list.
        val diff = DiffUtil.calculateDiff(GridDiffCallback(items, newItems))
        diff.dispatchUpdatesTo(this)

        // From here on, onBindViewHolder reads rows from newItems.
        items = newItems
    }

    /**
     * Replace the locations used to display the location names
     */
    fun setLocations(newLocations: Map<String,LocationBaseModel>, notifyChange: Boolean) {
        locations = newLocations
        if (notifyChange)
            // With notifyChange false, rows already on screen keep their old location text until
            // they are rebound.
            notifyDataSetChanged()
    }
}
