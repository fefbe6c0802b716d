/*
 * Shows one row per compared stat, with the home and away values as formatted text and as two bars
 * that split the row width between them. onBindViewHolder derives both bar weights from the two
 * values; the weights always add up to 1. It applies them as LinearLayout weights and reuses the
 * home weight as the horizontal bias of the stat icon. setFilter replaces the list through
 * DiffUtil, matching rows by id.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemStatCompareListBinding
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils

class StatCompareAdapter(items: ArrayList<StatRowModel>): CustomAdapter<StatRowModel, StatCompareAdapter.ViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemStatCompareListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item = items[position]

        var homeBarValue = 0.0f
        var awayBarValue = 0.0f
        // For positive values the larger side gets larger/(larger+smaller). With home 30 and away
        // 10, ratio = 20/10 + 1 = 3, so home = 3/4 = 0.75 and away = 0.25. A zero on the smaller
        // side gives the whole row to the larger side and avoids dividing by zero.
        if (holder.item.homeValue > holder.item.awayValue) {
            if (holder.item.awayValue == 0.0f) {
                homeBarValue = 1.0f
                awayBarValue = 0.0f
            }
            else {
                // Dividing by the absolute value keeps ratio above 1 even when the smaller value
                // is negative, so both weights stay between 0 and 1.
                val ratio = (holder.item.homeValue - holder.item.awayValue).div(Math.abs(holder.item.awayValue)) + 1
                homeBarValue = (1 / (1 + ratio)).times(ratio)
                awayBarValue = 1 / (1 + ratio)
            }
        }
        else if (holder.item.homeValue < holder.item.awayValue) {
            if (holder.item.homeValue == 0.0f) {
                homeBarValue = 0.0f
                awayBarValue = 1.0f
            }
            else {
                val ratio = (holder.item.awayValue - holder.item.homeValue).div(Math.abs(holder.item.homeValue)) + 1
                awayBarValue = (1 / (1 + ratio)).times(ratio)
                homeBarValue = 1 / (1 + ratio)
            }
        }
        else {
            // Equal values, including both zero, split the row evenly.
            homeBarValue = 0.5f
            awayBarValue = 0.5f
        }

        holder.binding.tvItemHomeValue.text = FormatUtils.formatNumber(holder.item.homeValue, holder.item.format)
        holder.binding.tvItemAwayValue.text = FormatUtils.formatNumber(holder.item.awayValue, holder.item.format)

        // A width of 0 with a weight lets the parent LinearLayout divide its width between the two
        // bars by these weights, and the existing height is kept.
        holder.binding.flItemHomeBar.layoutParams = LinearLayout.LayoutParams(
            0,
            holder.binding.flItemHomeBar.layoutParams.height,
            homeBarValue)
        holder.binding.flItemAwayBar.layoutParams = LinearLayout.LayoutParams(
            0,
            holder.binding.flItemAwayBar.layoutParams.height,
            awayBarValue)

        holder.binding.tvItemName.text = holder.item.name
        // A missing image falls back to the launcher logo, so a recycled row never keeps the
        // previous stat's icon.
        holder.item.img?.let {
            ImageUtils.loadChallengeStatImg(
                it,
                holder.binding.ivItemIcon
            )
        } ?: run {
            holder.binding.ivItemIcon.setImageResource(R.drawable.ic_launcher_logo)
        }

        // Graph
        val set = ConstraintSet()
        // Cloning the current constraints and changing only the bias moves the icon wrapper to the
        // home share of its span, 0.75 in the 30 to 10 case.
        set.clone(holder.binding.itemConstraintLayout)
        set.setHorizontalBias(holder.binding.llItemIconWrapper.id, homeBarValue)
        set.applyTo(holder.binding.itemConstraintLayout)
    }

    override fun setFilter(newItems: ArrayList<StatRowModel>) {
        val diffResult = DiffUtil.calculateDiff(StatCompareDiffCallback(items, newItems))
        diffResult.dispatchUpdatesTo(this)
        items = newItems
    }

    inner class StatCompareDiffCallback(
        private var oldItems: ArrayList<StatRowModel>,
        private var newItems: ArrayList<StatRowModel>): DiffUtil.Callback() {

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
            // StatRowModel is a data class, so this compares all six properties, including both
            // values.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    inner class ViewHolder(val binding: ItemStatCompareListBinding)
        : RecyclerView.ViewHolder(binding.root) {

        lateinit var item: StatRowModel

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }
    }

}
