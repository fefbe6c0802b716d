/*
 * Shows bet selections with an optional image, a name, a percentage label and a horizontal bar
 * whose width is proportional to that percentage. The bar is sized after the row is laid out, by
 * posting work to the bar container once it has a measured width. setFilter replaces the list
 * using DiffUtil, comparing items by id and then by equality.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemBetSelectionPercentageListBinding
import com.garmelin.app.models.rooms.GridDetailsRoomModel.BetSelectionModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils
import java.util.ArrayList
import kotlin.math.roundToInt

class BetSelectionPercentageAdapter(
    items: ArrayList<BetSelectionModel>
) : CustomAdapter<BetSelectionModel, BetSelectionPercentageAdapter.ViewHolder>(items) {

    // ------------------------------------------------------------------------
    // Own Methods
    // ------------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemBetSelectionPercentageListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context

        // Assigned first so toString can read the lateinit item.
        holder.item = items[position]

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

        // Item Name
        holder.binding.tvItemName.text = holder.item.name

        // Item Percentage
        holder.binding.tvItemPercentage.text =
            FormatUtils.formatNumber(holder.item.percentage, "#") + "%"

        // Posting defers the sizing until after layout, when measuredWidth holds the real width
        // rather than 0.
        holder.binding.llItemBarContainer.post {
            // Linear Layout measures
            val linearLayoutWidth = holder.binding.llItemBarContainer.measuredWidth

            // Percentage letter width and padding
            val percentageLetterWidth = Utils.dpToPx(context, 40)
            // getDimension returns pixels as a Float, which makes realWidthBar a Float.
            val percentageLetterPadding =
                context.resources.getDimension(R.dimen.activity_horizontal_margin_half)

            // Real width bar
            val realWidthBar =
                linearLayoutWidth - percentageLetterWidth - percentageLetterPadding

            // Calculate % of bar to fill
            val barFill = (holder.item.percentage.roundToInt() * realWidthBar.roundToInt()) / 100

            // Set it in layout
            holder.binding.flItemBar.layoutParams.width = barFill
            // Needed so the changed layoutParams width takes effect.
            holder.binding.flItemBar.requestLayout()
        }
    }

    /**
     * The diff is computed against the current items before they are replaced by newItems.
     */
    override fun setFilter(newItems: ArrayList<BetSelectionModel>) {
        // Add the items with differentiation
        val diffResult = SelectionDiffCallback(items, newItems)
        DiffUtil.calculateDiff(diffResult).dispatchUpdatesTo(this)
        items = newItems
    }

    // ------------------------------------------------------------------------
    // Custom Classes
    // ------------------------------------------------------------------------

    inner class ViewHolder(val binding: ItemBetSelectionPercentageListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        lateinit var item: BetSelectionModel

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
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
         * Position plays no part here, because these rows have no position-dependent separators.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
