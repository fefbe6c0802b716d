/*
 * Shows a ranked list of scores, one row per place, with the place label built from the row
 * position and the score text built from the float value. Score fields never take keyboard focus.
 * When editable, a tap on the score field reports the row index through GridScoreListener so the
 * host can handle the edit. setFilter swaps the whole list and redraws every row.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.databinding.ItemGridScoreBinding
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.utils.misc.Utils

class GridScoreAdapter(
    items: ArrayList<Float>,
    private val editable: Boolean,
    private val listener: GridScoreListener
) : CustomAdapter<Float, GridScoreAdapter.ViewHolder>(items) {

    interface GridScoreListener {
        fun onEditInteraction(index: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val itemBinding = ItemGridScoreBinding.inflate(inflater, parent, false)
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item = items[position]

        // Place numbers are one-based, so position 0 is formatted as place 1.
        holder.binding.tvItemPlace.text = OrdinalNumbersHelper.format(position + 1)

        holder.binding.etItemScore.setText(Utils.getNumberAsString(holder.item))

        // Keeping the field unfocusable prevents in-place typing even when it is enabled, so a tap
        // only fires the click listener.
        holder.binding.etItemScore.isFocusable = false

        // Both branches set enabled and clickable explicitly, so each bind leaves the field in the
        // state that matches editable.
        if (editable) {
            holder.binding.etItemScore.isEnabled = true
            holder.binding.etItemScore.isClickable = true
        } else {
            holder.binding.etItemScore.isEnabled = false
            holder.binding.etItemScore.isClickable = false
        }
    }

    inner class ViewHolder(val binding: ItemGridScoreBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        var item: Float = 0f

        init {
            if (editable) {
                binding.etItemScore.setOnClickListener(this)
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + item + "'"
        }

        /**
         * adapterPosition reflects pending adapter changes and is RecyclerView.NO_POSITION for a
         * row that has been removed; the listener receives that value as is.
         */
        override fun onClick(v: View?) {
            if (v == binding.etItemScore && editable) {
                listener.onEditInteraction(adapterPosition)
            }
        }
    }

    /**
     * No diffing here: every row is rebound, which also refreshes the place labels since they
     * depend on position.
     */
    override fun setFilter(newItems: ArrayList<Float>) {
        items = newItems

        notifyDataSetChanged()
    }
}
