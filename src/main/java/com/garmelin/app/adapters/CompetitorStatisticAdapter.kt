package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemCompetitorStatisticListBinding
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils

/**
 * Shows one row per competitor statistic. The name, image and number format come from the
 * statSettings entry for the item's id, using the usage picked by usageKey.
 */
class CompetitorStatisticAdapter(
    items: ArrayList<CompetitorStatisticModel>,
    private val statSettings: Map<String, StatSettingsModel>,
    private val usageKey: StatSettingsModel.StatSettingsUsage,
    private val listener: CompetitorStatisticListener
) : CustomAdapter<CompetitorStatisticModel, CompetitorStatisticAdapter.ViewHolder>(items) {

    interface CompetitorStatisticListener {
        fun onStatClickInteraction(statId: String)
    }

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary [View.findViewById] calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCompetitorStatisticListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the [ViewHolder.itemView] to reflect the item at the given
     * position.
     * <p>
     * Note that unlike [ListView], RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the `position` parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use [ViewHolder.getAdapterPosition] which will
     * have the updated adapter position.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context

        // This must be set before any click or toString, since both read the lateinit item.
        holder.item = items[position]

        // If the id has no settings, or the settings have no entry for usageKey, the image, name
        // and value views are cleared.
        val statSettingsModel = statSettings[holder.item.id]
        val statSettingsUsageModel = statSettingsModel?.usage?.get(usageKey)
        if (statSettingsModel != null && statSettingsUsageModel != null) {
            ImageUtils.loadChallengeStatImg(
                statSettingsUsageModel.img,
                holder.binding.ivItemImg
            )
            // Looks up a string resource by name, for example "goals" gives challenge_stat_goals.
            // getIdentifier returns 0 when no such resource exists, so the raw usage name is shown
            // instead.
            val resId = context.resources.getIdentifier(
                "challenge_stat_${statSettingsUsageModel.name}",
                "string",
                context.packageName
            )
            holder.binding.tvItemName.text =
                if (resId != 0) context.resources.getString(resId) else statSettingsUsageModel.name
            holder.binding.tvItemValue.text =
                FormatUtils.formatNumber(holder.item.value, statSettingsModel.format)
        } else {
            holder.binding.ivItemImg.setImageDrawable(null)
            holder.binding.tvItemName.text = ""
            holder.binding.tvItemValue.text = ""
        }

        // The tint follows this row's own clickable flag. The visibility set below depends on the
        // whole list, which is why areContentsTheSame also compares whether any item is clickable.
        holder.binding.ivExpand.setColorFilter(
            ContextCompat.getColor(
                context,
                if (holder.item.clickable) R.color.textColorPrimary else R.color.grey_EB
            )
        )

        // Is there at least one clickable statistic?
        holder.binding.ivExpand.visibility = if (items.any { it.clickable }) View.VISIBLE else View.GONE
    }

    inner class ViewHolder internal constructor(val binding: ItemCompetitorStatisticListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Assigned only in onBindViewHolder. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: CompetitorStatisticModel

        init {
            binding.root.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }

        override fun onClick(v: View) {
            // Taps on rows that are not clickable are consumed without notifying the listener.
            if (v == binding.root && item.clickable) {
                listener.onStatClickInteraction(item.id)
            }
        }
    }

    /**
     * Allows you to update the adapter's list and hint the adapter about the update items
     * changes at the same time, so it does not need to call [.notifyDataSetChanged]
     * which is costly and would reset the RecyclerViews scroll position. Calculates the list
     * update and updates the adapter's content via DiffUtil.
     * <p>
     * This method is recommended to use also for notifying the adapter about an entire new list
     * as it calculates the update needed to apply new data on the fly.
     * <p>
     * If you want to update some specific items, it is faster to notify the adapter about the
     * items changes.
     *
     * @param newItems The new data to be set.
     */
    override fun setFilter(newItems: ArrayList<CompetitorStatisticModel>) {
        // The diff must be computed against the current items, before they are replaced below.
        val diffCallback = CompetitorStatisticDiffCallback(items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        // newItems is kept by reference. Later changes the caller makes to that list reach the
        // adapter without any diff or notification.
        items = newItems
    }

    /**
     * Calculates the difference between two lists by their IDs and if their content changed
     */
    inner class CompetitorStatisticDiffCallback(
        private var oldItems: ArrayList<CompetitorStatisticModel>,
        private var newItems: ArrayList<CompetitorStatisticModel>
    ) : DiffUtil.Callback() {

        /**
         * Called by the DiffUtil to decide whether two object represent the same Item.
         *
         * For example, if your items have unique ids, this method should check their id equality.
         *
         * @param oldItemPosition The position of the item in the old list
         * @param newItemPosition The position of the item in the new list
         * @return True if the two items represent the same object or false if they are different.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows are matched by id only, so a changed value or clickable flag counts as a
            // content change, not as a remove and insert.
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        /**
         * Returns the size of the old list.
         *
         * @return The size of the old list.
         */
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        /**
         * Returns the size of the new list.
         *
         * @return The size of the new list.
         */
        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Called by the DiffUtil when it wants to check whether two items have the same data.
         * Besides the items themselves, both lists must agree on whether any item is clickable,
         * since that decides the visibility of the expand icon.
         *
         * @param oldItemPosition The position of the item in the old list
         * @param newItemPosition The position of the item in the new list
         * @return True if the contents of the items are the same or false if they are different.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Data class equality compares id, value and clickable. If the any-clickable result
            // differs between the lists, every matched row is reported as changed and rebound, so
            // every expand icon gets its new visibility.
            return oldItems[oldItemPosition] == newItems[newItemPosition] &&
                    oldItems.any { it.clickable } == newItems.any { it.clickable }
        }
    }
}
