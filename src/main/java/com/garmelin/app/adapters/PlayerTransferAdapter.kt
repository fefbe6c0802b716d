/*
 * Shows a list of player transfers between competitors and lets each row open a popup menu to
 * change the transfer's date or undo it, passing the choice to a listener. onBindViewHolder looks
 * up each row's origin competitor in the competitors map and formats the date in the given time
 * zone. The canSetDate and canDelete flags are fixed at construction and decide whether rows are
 * clickable and which menu entries appear. Undo is offered only for the row at adapter position 0.
 * setFilter animates list changes through DiffUtil, while setCompetitors swaps the lookup map and
 * refreshes only when asked, since the diff never looks at competitors.
 */
package com.garmelin.app.adapters

import android.os.Build
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ItemPlayerTransferListBinding
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.TransferBaseModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils

import java.util.ArrayList

class PlayerTransferAdapter(
    items: ArrayList<TransferBaseModel>,
    private var competitors: Map<String, CompetitorBaseModel>,
    private val timeZone: String?,
    private val canSetDate: Boolean,
    private val canDelete: Boolean,
    private val listener: PlayerTransferListener
) : CustomAdapter<TransferBaseModel, PlayerTransferAdapter.ViewHolder>(items) {
    /**
     * Both callbacks receive the transfer's from and to competitor ids and its date, which
     * together identify the transfer to change or undo.
     */
    interface PlayerTransferListener {
        fun onChangeDateInteraction(fromCompetitorId: String, toCompetitorId: String, date: Long)

        fun onUndoInteraction(fromCompetitorId: String, toCompetitorId: String, date: Long)
    }

    inner class ViewHolder(val binding: ItemPlayerTransferListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        lateinit var item: TransferBaseModel

        /**
         * The flags never change, so a holder with neither permission never gets a click listener
         * and its row stays inert.
         */
        init {
            if (canSetDate || canDelete)
                binding.root.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + adapterPosition + "'"
        }

        override fun onClick(v: View) {
            // This follows the same rule as the options icon in onBindViewHolder: with canSetDate
            // false and canDelete true, row 0 opens a menu holding only undo, while a tap on row 1
            // does nothing.
            if (v == binding.root && (canSetDate || (canDelete && adapterPosition == 0))) {
                // On API 22 and above the four-argument constructor gives the popup the overflow
                // menu style; older versions fall back to the default style.
                val menu: PopupMenu = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    PopupMenu(
                        v.context, binding.ivItemOptions, 0, android.R.attr.actionOverflowMenuStyle, 0
                    )
                } else {
                    PopupMenu(v.context, binding.ivItemOptions)
                }
                menu.menuInflater.inflate(R.menu.menu_transfer_list, menu.menu)
                menu.setOnMenuItemClickListener(this)
                menu.show()

                // Entries that the flags or the row position disallow are hidden, so the menu
                // lists only permitted actions.
                if (!canSetDate)
                    menu.menu.findItem(R.id.menu_change_transfer_date).setVisible(false)
                if (!canDelete || adapterPosition != 0)
                    menu.menu.findItem(R.id.menu_undo_transfer).setVisible(false)
            }
        }

        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            menuItem?.let {
                when (menuItem.itemId) {
                    // The flags and position are checked again here because the row's position can
                    // change while the menu is open.
                    R.id.menu_change_transfer_date -> {
                        if (canSetDate)
                            listener.onChangeDateInteraction(
                                item.fromCompetitorId,
                                item.toCompetitorId,
                                item.date
                            )
                    }

                    R.id.menu_undo_transfer -> {
                        if (canDelete && adapterPosition == 0)
                            listener.onUndoInteraction(
                                item.fromCompetitorId,
                                item.toCompetitorId,
                                item.date
                            )
                    }
                }
            }

            return true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPlayerTransferListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context

        // The item is stored on the holder so that the click handlers report the transfer that is
        // currently bound.
        holder.item = items[position] // Set the current item

        // The row shows the competitor the player moved from; if the id is missing from the map,
        // the row gets the placeholder image and a blank name.
        val competitor: CompetitorBaseModel? = competitors[holder.item.fromCompetitorId]

        // Handle image
        if (competitor != null) {
            ImageUtils.loadCompImg(
                competitor.img,
                holder.binding.ivItemImg,
                null,
                true
            )
            holder.binding.tvItemName.text = competitor.name // Set competitor name
        } else {
            ImageUtils.loadSelectCompImg(holder.binding.ivItemImg)
            holder.binding.tvItemName.text = ""
        }

        // Handle date
        holder.binding.tvItemDate.text = if (holder.item.date != 0L)
            // A date of 0 means no date and shows the tv_no_date string; any other value is
            // formatted in timeZone.
            FormatUtils.formatDate(context, timeZone, holder.item.date)
        else
            context.getString(R.string.tv_no_date)

        // Handle options button
        holder.binding.ivItemOptions.visibility =
            if (canSetDate || (canDelete && holder.adapterPosition == 0))
                View.VISIBLE
            else
                View.GONE
    }

    /**
     * Only setFilter uses this, to compare the old and new transfer lists.
     */
    inner class PlayerTransferDiffCallback(
        private val oldItems: ArrayList<TransferBaseModel>,
        private val newItems: ArrayList<TransferBaseModel>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int { return oldItems.size }
        override fun getNewListSize(): Int { return newItems.size }

        /**
         * Rows count as the same transfer when the player id, date and origin competitor match;
         * the destination competitor is not compared.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Check if specific properties are the same
            return oldItems[oldItemPosition].playerId == newItems[newItemPosition].playerId &&
                    oldItems[oldItemPosition].date == newItems[newItemPosition].date &&
                    oldItems[oldItemPosition].fromCompetitorId == newItems[newItemPosition].fromCompetitorId &&
                    oldItems[oldItemPosition].date == newItems[newItemPosition].date
        }

        /**
         * This relies on TransferBaseModel equality; a matching row that compares unequal is
         * rebound in place.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Check if the entire TransferBaseModel objects are the same
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    /**
     * Computes the diff between the current list and newItems, dispatches the resulting insert,
     * remove, move and change events, then keeps newItems as the list.
     */
    override fun setFilter(newItems: ArrayList<TransferBaseModel>) {
        val diffResult = DiffUtil.calculateDiff(PlayerTransferDiffCallback(
            this.items,
            newItems)
        )

        diffResult.dispatchUpdatesTo(this)
        this.items = newItems
    }

    /**
     * Competitor data sits outside the diff, so notifyChange triggers a full rebind; with false,
     * visible rows keep their old names and images until they are next bound.
     */
    fun setCompetitors(newCompetitors: Map<String, CompetitorBaseModel>, notifyChange: Boolean) {
        this.competitors = newCompetitors

        if (notifyChange)
            this.notifyDataSetChanged()
    }

}
