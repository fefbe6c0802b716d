/*
 * Shows a list of subscription slots, where each row is an occupied member, a locked slot with an
 * unlock time, or an open slot that can be filled. Binding picks one of two layouts based on
 * whether the row's EntryModel carries a user. Clicks on the shared action icon go to SlotListener
 * as either a remove or an add request, depending on that same state. setFilter replaces the list
 * through DiffUtil so that only changed rows are animated.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemSubscriptionSlotBinding
import com.garmelin.app.utils.image.ImageUtils
import java.util.Date
import java.util.Locale

class SubscriptionSlotAdapter(items: ArrayList<EntryModel>,
                              private val listener: SlotListener) :
    CustomAdapter<SubscriptionSlotAdapter.EntryModel, SubscriptionSlotAdapter.ViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSubscriptionSlotBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]

        // Only the first row shows the separator, and every other row hides it, because recycled
        // holders keep whatever visibility they were last given.
        if (position == 0) {
            holder.binding.flSeparator.visibility = View.VISIBLE
        } else {
            holder.binding.flSeparator.visibility = View.GONE
        }

        if (holder.item.user != null) onBindUserViewHolder(context, holder)
        else onBindEmptyViewHolder(context, holder)
    }

    private fun onBindUserViewHolder(c: Context, holder: ViewHolder) {
        holder.item.user?.let {
            holder.binding.ivItemImg.visibility = View.VISIBLE
            holder.binding.ivItemLocked.visibility = View.GONE

            ImageUtils.loadUserImg(it.img, holder.binding.ivItemImg, holder.binding.pbImgLoading)

            // The name falls back in order: the current user gets the localized "you" string, then
            // any non-empty name is used, and otherwise the anonymous label.
            holder.binding.tvItemName.text = if (it.self)
                c.resources.getString(R.string.you)
            else if (!TextUtils.isEmpty(it.name)) it.name
            else c.resources.getString(R.string.anonymous)

            holder.binding.tvItemRole.text = it.label

            // The rotation is reset because open-slot rows rotate the same icon by 45 degrees, and
            // a recycled holder would otherwise keep that angle.
            holder.binding.ivItemAction.rotation = 0.0F
            holder.binding.ivItemAction.visibility = if (it.removable) View.VISIBLE else View.GONE
        }

        holder.binding.llItemUser.visibility = View.VISIBLE
        holder.binding.llItemEmpty.visibility = View.GONE
    }

    private fun onBindEmptyViewHolder(c: Context, holder: ViewHolder) {
        // A non-null unlockDate marks a locked slot, while null means the slot is open and can
        // take a new member.
        holder.item.unlockDate?.let {
            holder.binding.ivItemImg.visibility = View.GONE
            holder.binding.ivItemLocked.visibility = View.VISIBLE
            // The relative span is measured from now with a minimum resolution of 0, and it is
            // lowercased so it reads inside the surrounding sentence.
            holder.binding.tvItemLockedSlot.text = c.resources.getString(R.string.tv_plan_slot_unlocks_on,
                DateUtils.getRelativeTimeSpanString(it, Date().time, 0).toString().lowercase(Locale.getDefault())
            )
            holder.binding.tvItemLockedSlot.visibility = View.VISIBLE
            holder.binding.ivItemAction.visibility = View.GONE
        } ?: run {
            holder.binding.ivItemLocked.visibility = View.GONE
            holder.binding.tvItemLockedSlot.visibility = View.GONE
            // A 45 degree turn makes the same action icon show the "add" form that open slots use.
            holder.binding.ivItemAction.rotation = 45.0F
            holder.binding.ivItemAction.visibility = View.VISIBLE
        }

        holder.binding.llItemUser.visibility = View.GONE
        holder.binding.llItemEmpty.visibility = View.VISIBLE
    }

    override fun setFilter(newItems: ArrayList<EntryModel>) {
        // The diff is computed synchronously on the calling thread, comparing the current list
        // against the new one before the adapter's list reference is swapped.
        val diffCallback = DiffCallback(this.items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        this.items = newItems
    }

    inner class ViewHolder(val binding: ItemSubscriptionSlotBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        lateinit var item: EntryModel

        init {
            binding.ivItemAction.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + adapterPosition + "'"
        }

        override fun onClick(v: View?) {
            // Removal fires only for removable members, and adding fires only for open slots, so a
            // tap on a locked slot does nothing. The slot index is adapterPosition minus one, so a
            // tap on row 3 reports slot 2.
            if (v == binding.ivItemAction) {
                if (item.user != null) {
                    if (item.user!!.removable) {
                        listener.onRemoveMemberInteraction(adapterPosition - 1, item.user!!.id)
                    }
                }
                else if (item.unlockDate == null) listener.onAddMemberInteraction(adapterPosition - 1)
            }
        }
    }

    inner class DiffCallback(
        private var oldItems: ArrayList<EntryModel>,
        private var newItems: ArrayList<EntryModel>
    ): DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size

        /**
         * Empty slots have a null user id, so two open slots (both id and date null) count as the
         * same item, as do two locked slots with equal dates.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].user?.id == newItems[newItemPosition].user?.id &&
                    oldItems[oldItemPosition].unlockDate == newItems[newItemPosition].unlockDate
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    /**
     * user set means an occupied slot, and user null splits into locked (unlockDate set) and open
     * (unlockDate null).
     */
    data class EntryModel(
        val user: UserData?,
        val unlockDate: Long?
    ) {
        data class UserData(val id: String, val name: String?, val img: String?, val label: String?, val self: Boolean, val removable: Boolean)
    }

    interface SlotListener {
        fun onAddMemberInteraction(slotIndex: Int)
        fun onRemoveMemberInteraction(slotIndex: Int, memberId: String)
    }
}
