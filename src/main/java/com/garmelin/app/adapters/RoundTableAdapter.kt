/*
 * Shows a list of rounds in a RecyclerView: each row has the round name, a pluralized count and
 * controls whose visibility depends on the isEditable and isDeletable flags. Tapping a row reports
 * the round id to the RoundListener. The options button opens a popup menu that reports rename or
 * delete for that id. setFilter diffs the current list against a new one, dispatches the changes
 * and then replaces items. Each ViewHolder keeps the round bound to it in a lateinit field, set in
 * onBindViewHolder and read by its click handlers.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemRoundTableListBinding
import com.garmelin.app.models.rooms.StageDetailsRoomModel
import com.garmelin.app.utils.misc.Utils

class RoundTableAdapter(
    items: ArrayList<StageDetailsRoomModel.RoundModel>,
    private val isSeries: Boolean,
    private val isEditable: Boolean,
    private val isDeletable: Boolean,
    private val listener: RoundListener
) : CustomAdapter<StageDetailsRoomModel.RoundModel, RoundTableAdapter.ViewHolder>(items) {

    interface RoundListener {
        fun onClickRoundInteraction(roundId: String)
        fun onDeleteRoundInteraction(roundId: String)
        fun onRenameRoundInteraction(roundId: String)
    }

    /**
     * Matches rows by id and compares contents with equals. A round that keeps its id but differs
     * in other fields is reported as changed in place, not as a removal and an insertion.
     */
    inner class RoundDiffCallback(
        private var oldItems: ArrayList<StageDetailsRoomModel.RoundModel>,
        private var newItems: ArrayList<StageDetailsRoomModel.RoundModel>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemRoundTableListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        // The round is stored on the holder because rows are recycled. The click and menu handlers
        // run later and must report the id of the round currently bound here.
        holder.item = items[position]

        holder.binding.tvItemName.text = holder.item.name

        // isSeries chooses between the series and match wording. The zero-count string resource is
        // passed separately from the plural resource.
        holder.binding.tvItemMatches.text = Utils.getPlurals(
            context,
            if (isSeries) R.plurals.series else R.plurals.match,
            if (isSeries) R.string.zero_series else R.string.zero_match,
            if (isSeries) holder.item.seriesCount else holder.item.seriesCount,
        )
        // The options button shows if either action is allowed, but the reorder handle shows only
        // when editable. For example, deletable but not editable gives a visible options button
        // and a hidden handle.
        holder.binding.ibItemOptions.visibility = if (isEditable || isDeletable) View.VISIBLE else View.GONE
        holder.binding.ivReorderItem.visibility = if (isEditable) View.VISIBLE else View.GONE

        holder.binding.tvItemEdit.setText(if(isEditable) R.string.edit else R.string.view)
    }

    override fun setFilter(newItems: ArrayList<StageDetailsRoomModel.RoundModel>) {
        // The callback must capture items while it still holds the old list, so the diff is
        // calculated before items is reassigned.
        val result = DiffUtil.calculateDiff(RoundDiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    inner class ViewHolder(val binding: ItemRoundTableListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {
        /**
         * Set only in onBindViewHolder. toString and the handlers read it, and reading it before
         * the first bind throws UninitializedPropertyAccessException.
         */
        lateinit var item: StageDetailsRoomModel.RoundModel

        init {
            binding.root.setOnClickListener(this)
            // The options listener is attached only when a menu action is allowed, and onClick
            // checks the flags again.
            if (isEditable || isDeletable) binding.ibItemOptions.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        override fun onClick(v: View) {
            if (v == binding.root) {
                listener.onClickRoundInteraction(item.id)
            } else if (v == binding.ibItemOptions && (isEditable || isDeletable)) {
                // The popup is anchored to the options button. Rename is hidden unless editable,
                // and delete is hidden unless deletable.
                val popup = PopupMenu(v.context, v)
                popup.menuInflater.inflate(R.menu.menu_challenge_round_table, popup.menu)
                popup.setOnMenuItemClickListener(this)
                popup.show()

                popup.menu.findItem(R.id.menu_rename).isVisible = isEditable
                popup.menu.findItem(R.id.menu_delete).isVisible = isDeletable
            }
        }

        /**
         * Returns true for any menu item, so the click counts as consumed. Each action checks its
         * own flag again before calling the listener.
         */
        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            when (menuItem?.itemId) {
                R.id.menu_delete -> {
                    if (isDeletable) listener.onDeleteRoundInteraction(item.id)
                }
                R.id.menu_rename -> {
                    if (isEditable) listener.onRenameRoundInteraction(item.id)
                }
            }
            return true
        }
    }
}
