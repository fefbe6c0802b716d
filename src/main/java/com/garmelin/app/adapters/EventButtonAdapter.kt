package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemEventButtonListBinding
import com.garmelin.app.utils.image.ImageUtils

/**
 * entity decides which image loader is used and whether the selected highlight applies. Only
 * "event" and "matchResult" are handled.
 */
class EventButtonAdapter(
    items: ArrayList<EventButtonModel>,
    private val entity: String,
    private var selectedId: String?,
    private val listener: EventButtonListener
) : CustomAdapter<EventButtonModel, EventButtonAdapter.ViewHolder>(items) {

    interface EventButtonListener {
        fun onClickEventInteraction(eventSettingsId: String)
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
        val binding = ItemEventButtonListBinding.inflate(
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
        // This must be set before any click, long click or toString, since all of them read the
        // lateinit item.
        holder.item = items[position]

        holder.binding.tvItemName.text = holder.item.label
        // For any other entity no image is loaded here, so the view keeps whatever it showed
        // before.
        when (entity) {
            "event" -> ImageUtils.loadChallengeEventImg(
                holder.item.img,
                holder.binding.ivItemImg
            )
            "matchResult" -> ImageUtils.loadChallengeMatchResultImg(
                holder.item.img,
                holder.binding.ivItemImg
            )
        }

        // Only match result rows show the selection background. The selected row is grey_89 and
        // the others are grey_37.
        if (entity == "matchResult") {
            holder.binding.root.setBackgroundColor(
                ContextCompat.getColor(
                    holder.binding.root.context,
                    if (selectedId == holder.item.id) R.color.grey_89 else R.color.grey_37
                )
            )
        }
    }

    inner class ViewHolder internal constructor(val binding: ItemEventButtonListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {
        /**
         * Assigned only in onBindViewHolder. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: EventButtonModel

        init {
            binding.root.setOnClickListener(this)
            binding.root.setOnLongClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.label + "'"
        }

        override fun onClick(v: View) {
            if (v == binding.root) {
                listener.onClickEventInteraction(item.id)
            }
        }

        /**
         * A long press shows the label as a toast. Returning true consumes the event, so a click
         * is not also delivered.
         */
        override fun onLongClick(v: View): Boolean {
            return if (v == binding.root) {
                Toast.makeText(
                    binding.root.context,
                    item.label,
                    Toast.LENGTH_SHORT
                ).show()
                true
            } else {
                false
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
    override fun setFilter(newItems: ArrayList<EventButtonModel>) {
        // The diff must be computed against the current items, before they are replaced below.
        val diffCallback = EventButtonDiffCallback(items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        // newItems is kept by reference and not copied.
        items = newItems
    }

    /**
     * Set the selected id
     */
    fun setSelectedId(newSelectedId: String?) {
        // The selection is not part of the items, so DiffUtil cannot detect it. Both the
        // previously selected row and the newly selected row need rebinding, so every row is
        // refreshed.
        selectedId = newSelectedId
        notifyDataSetChanged()
    }

    /**
     * Calculates the difference between two lists by their IDs and if their content changed
     */
    inner class EventButtonDiffCallback(
        private var oldItems: ArrayList<EventButtonModel>,
        private var newItems: ArrayList<EventButtonModel>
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
         * DiffUtil uses this information to detect if the contents of an item have changed.
         *
         * @param oldItemPosition The position of the item in the old list
         * @param newItemPosition The position of the item in the new list
         * @return True if the contents of the items are the same or false if they are different.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Data class equality compares id, label and img. The selected state is not compared,
            // which is why setSelectedId refreshes every row.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
