/*
 * Shows one statistic's ranked entries, one row per entry. Each row gets a position number, an
 * image chosen by entity kind, a name, the value turned into text by the supplied format function,
 * and an optional parent image and name. setFilter compares the old and new lists with DiffUtil,
 * matching entries by id and checking their contents with equals. It sends the resulting row
 * updates to the adapter and then replaces the items.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.databinding.ItemStatisticStatEntryBinding
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.Utils

/**
 * [CustomAdapter] subclass specialized for the statistic entries list.
 *
 * @param items items the adapter holds
 */
class StatisticStatEntryAdapter(
    items: ArrayList<StatisticStatEntryModel>,
    private val formatFunc: (Double) -> String
) :
    CustomAdapter<StatisticStatEntryModel, StatisticStatEntryAdapter.ViewHolder>(items) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemStatisticStatEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            val context = binding.root.context
            // The bound entry is kept on the holder so that toString can read it later.
            item = items[position] //set item
            val parent = item.parent //get parent

            //position
            binding.tvItemPosition.text = item.position.toString()
            // INVISIBLE rather than GONE keeps the position view's space in the layout, so a
            // hidden position still takes up its slot.
            binding.tvItemPosition.visibility =
                if (item.showPosition)
                    View.VISIBLE
                else
                    View.INVISIBLE

            //image
            when (item.entity) {
                // TEAM and PLAYER both use loadCompImg and differ only in the final flag; USER
                // uses loadUserImg. Each of the three shows the progress bar while the image
                // loads.
                StatisticStatEntryModel.Entity.TEAM -> ImageUtils.loadCompImg(
                    item.img,
                    binding.ivItemImg,
                    binding.pbImgLoading,
                    true
                )
                StatisticStatEntryModel.Entity.PLAYER -> ImageUtils.loadCompImg(
                    item.img,
                    binding.ivItemImg,
                    binding.pbImgLoading,
                    false
                )
                StatisticStatEntryModel.Entity.USER -> ImageUtils.loadUserImg(
                    item.img,
                    binding.ivItemImg,
                    binding.pbImgLoading
                )
            }

            //name
            binding.tvItemName.text = item.name

            //value
            binding.tvItemValue.text = formatFunc(item.value)

            // Both branches set the visibility and width every time because holders are recycled.
            // A parentless row bound after a parented one would otherwise keep the 38 dp width and
            // the visible parent views.
            if (parent != null) {
                //parent image visibility
                binding.ivItemParentImg.visibility = View.VISIBLE
                //parent name visibility
                binding.tvItemParentName.visibility = View.VISIBLE
                //image container width
                val params = binding.flImageContainer.layoutParams
                // 38 dp is converted to pixels for the screen density, so the container has the
                // same physical width on every device.
                params.width = Utils.dpToPx(context, 38)
                // Assigning layoutParams back makes the view request a new layout; changing the
                // width field alone would not.
                binding.flImageContainer.layoutParams = params

                //parent image
                ImageUtils.loadCompImg(parent.img, binding.ivItemParentImg, null, true)
                //parent name
                binding.tvItemParentName.text = parent.name
            } else {
                //parent image visibility
                binding.ivItemParentImg.visibility = View.GONE
                //parent name visibility
                binding.tvItemParentName.visibility = View.GONE
                //image container width
                val params = binding.flImageContainer.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.flImageContainer.layoutParams = params
            }
        }
    }

    /**
     * Call [DiffUtil] with new filter.
     * @param newItems new filtered list
     */
    override fun setFilter(newItems: ArrayList<StatisticStatEntryModel>) {
        // The diff is computed against the current items before they are replaced.
        val result =
            DiffUtil.calculateDiff(StatisticStatEntryDiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    inner class ViewHolder(val binding: ItemStatisticStatEntryBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set in onBindViewHolder; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var item: StatisticStatEntryModel

        override fun toString(): String {
            return super.toString() + " '${item.name}'"
        }
    }

    inner class StatisticStatEntryDiffCallback(private var oldItems: ArrayList<StatisticStatEntryModel>,
                                               private var newItems: ArrayList<StatisticStatEntryModel>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Two entries with the same id count as one row. For example, id "7" moving from index
            // 2 to index 0 becomes a move rather than a remove plus an insert.
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only reached for entries with matching ids. If equals returns false, for example
            // because the value changed, that row is rebound.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
