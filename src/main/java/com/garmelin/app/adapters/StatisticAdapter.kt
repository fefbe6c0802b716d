package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ItemStatisticListBinding
import com.garmelin.app.databinding.ItemStatisticListHeaderBinding
import com.garmelin.app.dialogs.FiltersDialog
import com.garmelin.app.utils.image.ImageUtils

/**
 * [CustomAdapter] subclass specialized for the statistic list, with an optional filter header.
 *
 * @param items items the adapter holds
 * @param isAscMap [list] is in ascending order for each [StatisticModel] item
 * @param filters optional list of [FiltersDialog.FilterModel] filters
 * @param listener [RecyclerView.Adapter] listener
 */
class StatisticAdapter(items: ArrayList<StatisticModel>,
                       private var isAscMap: Map<String, Boolean>,
                       private var filters: Array<FiltersDialog.FilterModel>?,
                       private val listener: StatisticListener) : CustomAdapter<StatisticModel, RecyclerView.ViewHolder>(items) {
    //listener
    interface StatisticListener {
        fun onToggleSortInteraction(statId: String)
        fun onFilterClickInteraction()
        fun onSeeAllInteraction(statId: String)
    }

    /**
     * Row type codes: getItemViewType returns only these two, and onCreateViewHolder throws for
     * any other value.
     */
    private var typeHeader = 0
    private val typeItem = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == typeHeader) {
            holder = VHHeader(ItemStatisticListHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else if (viewType == typeItem) {
            holder = ViewHolder(ItemStatisticListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            throw RuntimeException("Unknown type $viewType")
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) //item view holder
            onBindItemViewHolder(holder, position)
        else if (holder is VHHeader) //header
            onBindHeaderViewHolder(holder)
    }

    private fun onBindItemViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            val context = binding.root.context
            item = getMItem(position) //set item
            when (item.statType) {
                StatisticModel.StatType.CHALLENGE -> ImageUtils.loadChallengeStatImg(item.img, binding.ivItemImg)
                StatisticModel.StatType.BETS -> ImageUtils.loadFantasyStatImg(item.img, binding.ivItemImg)
            }
            binding.tvItemName.text = item.name
            // Flipping vertically marks ascending order; an id missing from isAscMap counts as not
            // ascending.
            binding.ivItemSort.scaleY = if (isAscMap[item.id] == true) -1f else 1f
            binding.rvItemTop5List.layoutManager = LinearLayoutManager(context)
            binding.rvItemTop5List.isNestedScrollingEnabled = false
            // An empty entry list gets no inner adapter. A non-empty one gets a new adapter on
            // every bind, so recycled rows never show stale entries.
            binding.rvItemTop5List.adapter =
                if (item.list.isNotEmpty()) StatisticStatEntryAdapter(item.list, item.formatFunc)
                else null
            binding.llSeeAll.visibility =
                if (item.hasMore)
                    View.VISIBLE
                else
                    View.GONE
        }
    }

    private fun onBindHeaderViewHolder(holder: VHHeader) {
        val context = holder.binding.root.context
        //set filter amount visibility
        holder.binding.llItemFilterContainer.visibility =
            if (filters?.isNotEmpty() == true)
                View.VISIBLE
            else
                View.GONE
        //set filter amount
        val amount = filters?.count { it.checked } ?: 0
        // Only checked filters are counted, e.g. 2 checked of 5 shows the filter label followed by
        // the parenthesis string with "2".
        holder.binding.tvItemFilter.text =
            if (amount > 0)
                "${context.getString(R.string.tv_filter)} ${context.getString(R.string.parenthesis_s, amount.toString())}"
            else
                context.getString(R.string.tv_filter)
    }

    /**
     * Call [notifyDataSetChanged] with new filter.
     * @param newItems new filtered list
     */
    override fun setFilter(newItems: ArrayList<StatisticModel>) {
        items = newItems
        notifyDataSetChanged()
    }

    /**
     * Call [notifyDataSetChanged] with new filter.
     * @param newItems new filtered list
     * @param newIsAscMap new [isAscMap]
     */
    fun setFilter(newItems: ArrayList<StatisticModel>, newIsAscMap: Map<String, Boolean>) {
        this.items = newItems
        this.isAscMap = newIsAscMap
        notifyDataSetChanged()
    }

    /**
     * Call [notifyDataSetChanged] with new filter.
     * @param newItems new filtered list
     * @param newFilters new [FiltersDialog.FilterModel] filters
     */
    fun setFilter(newItems: ArrayList<StatisticModel>, newFilters: Array<FiltersDialog.FilterModel>?) {
        this.items = newItems
        // Switching filters between null and non-null adds or removes the header row and shifts
        // every item position, so only a full refresh fits.
        this.filters = newFilters
        notifyDataSetChanged()
    }

    /**
     * [items] size with header plus one, or [items] size if [filters] is null
     */
    override fun getItemCount(): Int {
        // The header row depends on filters being non-null, not non-empty. With filters set and 4
        // items this returns 5.
        return if (filters != null)
            items.count() + 1
        else
            items.count()
    }

    /**
     * Item from [items] at [position]. [position] is offsetted by one if [filters] isn't null
     */
    private fun getMItem(position: Int): StatisticModel {
        return if (filters != null)
            // Position 0 is the header, so with filters set, position 3 reads items[2]. Only item
            // rows reach here, so position is at least 1.
            items[position - 1]
        else
            items[position]
    }

    /**
     * type header if [filters] isn't null and [position] is 0 ([typeHeader]). Otherwise, type is [typeItem]
     */
    override fun getItemViewType(position: Int): Int {
        return if (filters != null && position == 0)
            typeHeader
        else
            typeItem
    }

    inner class ViewHolder(val binding: ItemStatisticListBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        /**
         * Set in onBindItemViewHolder before any click can arrive. toString before the first bind
         * throws because of lateinit.
         */
        lateinit var item: StatisticModel

        init {
            binding.ivItemSort.setOnClickListener(this)
            binding.llSeeAll.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '${item.id}'"
        }

        override fun onClick(v: View?) {
            when (v) {
                binding.ivItemSort -> listener.onToggleSortInteraction(item.id)
                binding.llSeeAll -> {
                    // Repeats the hasMore check so a click on the row is ignored when there is
                    // nothing more to see.
                    if (item.hasMore)
                        listener.onSeeAllInteraction(item.id)
                }
            }
        }
    }

    inner class VHHeader(val binding: ItemStatisticListHeaderBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.llItemFilterContainer.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when (v) {
                binding.llItemFilterContainer -> {
                    // Clicks are ignored when there are no filters to show, which matches the
                    // hidden container.
                    if (!filters.isNullOrEmpty())
                        listener.onFilterClickInteraction()
                }
            }
        }
    }
}
