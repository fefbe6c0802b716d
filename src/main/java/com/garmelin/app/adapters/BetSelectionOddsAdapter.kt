/*
 * Shows bet selections in a RecyclerView, each row with an optional team or player image, an
 * acronym and formatted odds, and sends the selection id to a listener when a row is tapped. The
 * row list lives in the CustomAdapter base class as items. setFilter swaps in a new list with
 * DiffUtil, so only changed rows animate. setFilterAndCanPlaceWager also changes whether taps are
 * accepted, so it rebinds every row. Each row shows a left or a right separator depending on
 * whether its position is odd or even.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.databinding.ItemBetSelectionOddsListBinding
import com.garmelin.app.models.rooms.GridDetailsRoomModel.BetSelectionModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import java.util.ArrayList

class BetSelectionOddsAdapter(
    items: ArrayList<BetSelectionModel>,
    private var canPlaceWager: Boolean,
    private val listener: BettingSelectionOddsListener
) : CustomAdapter<BetSelectionModel, BetSelectionOddsAdapter.ViewHolder>(items) {

    // ------------------------------------------------------------------------
    // Own Methods
    // ------------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemBetSelectionOddsListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Set before anything else, because the click handler and toString read this lateinit
        // field.
        holder.item = items[position]

        // Rows without an image hide both the image and its loading spinner.
        if (!holder.item.hasImg) {
            holder.binding.ivItemImg.visibility = View.GONE
            holder.binding.pbImgLoading.visibility = View.GONE
        } else if (holder.item.isTeam) {
            // Team Case
            ImageUtils.loadCompImg(
                holder.item.img,
                holder.binding.ivItemImg,
                holder.binding.pbImgLoading,
                true
            )
        } else {
            // Player Case
            ImageUtils.loadPlayerImg(
                holder.item.img,
                holder.binding.ivItemImg,
                holder.binding.pbImgLoading
            )
        }

        // Item Acronym
        holder.binding.tvItemAcronym.text = holder.item.acronym

        // Item Odds
        holder.binding.tvItemsOdds.text =
            if (holder.item.odds != null) FormatUtils.formatOdds(holder.item.odds!!)
                ?: "---"
            else "---"

        // Separator
        holder.binding.flLeftSeparator.visibility =
            if (position % 2 == 1) View.VISIBLE else View.GONE
        // Position 0 shows only the right separator, position 1 only the left, and so on
        // alternating.
        holder.binding.flRightSeparator.visibility =
            if (position % 2 == 0) View.VISIBLE else View.GONE

        // On Click Listener
        holder.binding.llContainer.setOnClickListener(
            if (canPlaceWager) holder else null
        )
    }

    override fun setFilter(newItems: ArrayList<BetSelectionModel>) {
        // Add the items with differentiation
        val diffResult = SelectionDiffCallback(items, newItems)
        DiffUtil.calculateDiff(diffResult).dispatchUpdatesTo(this)
        // The old list is replaced only after the diff has been dispatched, because the callback
        // compares the lists it was given.
        items = newItems
    }

    fun setFilterAndCanPlaceWager(newItems: ArrayList<BetSelectionModel>, newCanPlaceWager: Boolean) {
        this.items = newItems
        this.canPlaceWager = newCanPlaceWager

        // A full rebind is used because canPlaceWager changes every row's click listener even when
        // no item content changed, and a diff would skip those rows.
        this.notifyDataSetChanged()
    }

    // ------------------------------------------------------------------------
    // Custom Classes
    // ------------------------------------------------------------------------

    inner class ViewHolder(val binding: ItemBetSelectionOddsListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Valid only after onBindViewHolder has assigned it.
         */
        lateinit var item: BetSelectionModel

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        /**
         * canPlaceWager is checked again at tap time, so a row bound while wagering was allowed
         * ignores taps after the flag turns false.
         */
        override fun onClick(v: View?) {
            if (v == binding.llContainer && canPlaceWager) {
                listener.onClickSelectionInteraction(item.id)
            }
        }
    }

    inner class SelectionDiffCallback(
        private var oldItems: ArrayList<BetSelectionModel>,
        private var newItems: ArrayList<BetSelectionModel>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition].id == newItems[newItemPosition].id

        /**
         * Parity is part of the comparison because the separators depend on position, so an equal
         * item moving from position 2 to 3 is rebound and its separator flips.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition] && oldItemPosition % 2 == newItemPosition % 2
    }

    interface BettingSelectionOddsListener {
        fun onClickSelectionInteraction(selectionId: String)
    }
}
