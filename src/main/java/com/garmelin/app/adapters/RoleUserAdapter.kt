/*
 * Shows users with their role labels in a RecyclerView, on top of CustomAdapter, which holds the
 * items list. Each bind picks the name to show, shows or hides the remove icon, and dims inactive
 * users. Tapping the icon passes the user id and fantasy flag to the RoleUserListener. setFilter
 * swaps in a new list through DiffUtil, whose callback also treats a change in which item is last
 * as a different item.
 */
package com.garmelin.app.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemRoleUserListBinding
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.image.ImageUtils

class RoleUserAdapter(
        items: ArrayList<EntryModel>,
        private val listener: RoleUserListener
) :
    CustomAdapter<RoleUserAdapter.EntryModel, RoleUserAdapter.ViewHolder>(items) {

    /**
     * Implemented by the adapter's owner and called only for rows whose entry is removable.
     */
    interface RoleUserListener {
        fun onRemoveRoleInteraction(userId: String, fromFantasy: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRoleUserListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]
        ImageUtils.loadUserImg(holder.item.img, holder.binding.ivItemImg, holder.binding.pbImgLoading)
        // The current user's row shows the "you" string even when a name is set, and a null or
        // empty name falls back to the anonymous string.
        holder.binding.tvItemName.text = when {
            holder.item.id == UserSingleton.user?.id -> {
                context.resources.getString(R.string.you)
            }
            !TextUtils.isEmpty(holder.item.name) -> {
                holder.item.name
            }
            else -> {
                context.resources.getString(R.string.anonymous)
            }
        }
        holder.binding.tvItemRole.text = holder.item.roleLabel
        holder.binding.ivItemRemove.visibility = if (holder.item.removable) {
            View.VISIBLE
        } else {
            View.GONE;
        }

        // Each branch sets the alpha, the inactive tag's visibility and the text colour, so a
        // recycled holder never keeps the dimming of the row it showed before.
        if (holder.item.active) {
            holder.binding.ivItemImg.imageAlpha = 255;
            holder.binding.tvItemInactive.visibility = View.GONE;
            holder.binding.tvItemName.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        } else {
            // An alpha of 102 out of 255 draws the avatar at 40% opacity.
            holder.binding.ivItemImg.imageAlpha = 102;
            holder.binding.tvItemInactive.visibility = View.VISIBLE;
            holder.binding.tvItemInactive.text = "[" + context.getString(R.string.tv_manager_inactive) + "]"
            holder.binding.tvItemName.setTextColor(ContextCompat.getColor(context, R.color.textColorSecondary))
        }
    }

    /**
     * The diff runs from the current items to newItems, and its updates go to this adapter before
     * items is replaced, so later binds read the new list.
     */
    override fun setFilter(newItems: ArrayList<EntryModel>) {
        val result = DiffUtil.calculateDiff(DiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    data class EntryModel(
            val id: String,
            val name: String?,
            val img: String?,
            val order: Int,
            val roleLabel: String,
            val fromFantasy: Boolean,
            val removable: Boolean,
            val active: Boolean
    )

    /**
     * item is first assigned in onBindViewHolder, so toString or onClick on a holder that was
     * never bound throws UninitializedPropertyAccessException.
     */
    inner class ViewHolder(val binding: ItemRoleUserListBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        lateinit var item: EntryModel

        init {
            binding.ivItemRemove.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }

        override fun onClick(v: View?) {
            when (v) {
                binding.ivItemRemove -> {
                    // The icon is already hidden when an entry is not removable, and this check
                    // also stops the listener from being called for such rows.
                    if (item.removable) {
                        listener.onRemoveRoleInteraction(item.id, item.fromFantasy)
                    }
                }
            }
        }
    }

    inner class DiffCallback(
            private var oldItems: ArrayList<EntryModel>,
            private var newItems: ArrayList<EntryModel>
    ) : DiffUtil.Callback() {
        // An item only counts as the same if it keeps its place as the last item (or not last) in both lists
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                when {
                    oldItems[oldItemPosition].id != newItems[newItemPosition].id -> {
                        false
                    }
                    // For example, with old [A, B] and new [B, A], B is last in the old list but A
                    // is last in the new one. B is therefore reported as a different item, and
                    // DiffUtil removes and reinserts it rather than moving it.
                    oldItems[oldItemPosition].id == oldItems[oldItems.size - 1].id && oldItems[oldItemPosition].id != newItems[newItems.size - 1].id -> {
                        false
                    }
                    oldItems[oldItemPosition].id != oldItems[oldItems.size - 1].id && oldItems[oldItemPosition].id == newItems[newItems.size - 1].id -> {
                        false
                    }
                    else -> true
                }

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Uses data class equality over all eight fields, so a change to any one of them, such as
         * active or roleLabel, makes DiffUtil rebind the row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
