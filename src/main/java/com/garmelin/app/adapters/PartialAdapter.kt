/*
 * Shows a match's partials and deciders as a RecyclerView list with home and away scores, and can
 * add one extra row at the end for adding new entries. getItemCount and getItemViewType add that
 * last row only when at least one canAdd flag is true. Item rows are styled from selectedItem,
 * which holds the id of the selected row. Clicks, long clicks and popup menu choices are passed to
 * PartialListener as item ids or add requests. Callers replace the list through setFilter and
 * change the two decider add flags through their setters, and each of these triggers a rebind.
 */
package com.garmelin.app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemPartialListBinding
import com.garmelin.app.databinding.ItemPartialListButtonBinding
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.Utils
import java.util.Locale

/**
 * The canAdd flags decide whether the button row exists, what it says and what it offers. The
 * rename, score and delete flags for each entity decide which popup entries a selected row gets.
 * Only selectedItem and the two decider add flags can change after construction.
 */
class PartialAdapter(items: ArrayList<MatchPartialModel>, private var selectedItem: String?, private val partialLabelString: String, private val deciderLabelString: String, private val canAddPartial: Boolean, private val canAddOvertime: Boolean, private val canRenamePartial: Boolean, private val canSetPartialScore: Boolean, private val canDeletePartial: Boolean, private var canAddMatchDecider: Boolean, private var canAddSeriesDecider: Boolean, private val canRenameDecider: Boolean, private val canSetDeciderScore: Boolean, private val canDeleteDecider: Boolean, private val listener: PartialListener) : CustomAdapter<MatchPartialModel, RecyclerView.ViewHolder>(items) {

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private var typeItem = 0
    private val typeButton = 1

    /**
     * When the button row exists, it sits at the last position, which is index items.size. For
     * example, 3 items with any add flag set give itemCount 4, so position 3 is the button and
     * positions 0 to 2 are items.
     */
    override fun getItemViewType(position: Int): Int {
        return if (canAddPartial || canAddOvertime || canAddMatchDecider || canAddSeriesDecider) {
            if (position == itemCount - 1) typeButton else typeItem
        } else {
            typeItem
        }
    }

    // One extra row for the add button when anything can be added
    override fun getItemCount(): Int {
        // This uses the same four-flag test as getItemViewType, and the two must stay in sync or
        // the button row gets the wrong type.
        return if (canAddPartial || canAddOvertime || canAddMatchDecider || canAddSeriesDecider) {
            items.size + 1
        } else {
            items.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeItem) {
            val binding = ItemPartialListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewHolder(binding)
        } else if (viewType == typeButton) {
            val binding = ItemPartialListButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            VHButton(binding)
        } else {
            // Only the two known view types are ever returned, so any other value is treated as an
            // error.
            throw RuntimeException("Unknown type $viewType")
        }
    }

    /**
     * The holder's class, not the view type, chooses the bind path.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolder) {
            onBindItemViewHolder(holder, position)
        } else if (holder is VHButton) {
            onBindButtonViewHolder(holder)
        }
    }

    private fun onBindButtonViewHolder(holder: VHButton) {

        val context: Context = holder.binding.root.context

        // Picks the label from which kinds can be added, treating match and series deciders as one
        // decider label. For example, partial plus match decider without overtime gives the
        // add-partial text, then "/", then deciderLabelString. The final else is reached only when
        // partial, overtime and a decider are all addable. The all-false case has no button row,
        // so this method is not called for it.
        holder.binding.tvAddItem.text = if (canAddPartial && canAddOvertime && !canAddMatchDecider && !canAddSeriesDecider) {
            context.getString(R.string.button_add_partial, partialLabelString) + "/" + context.getString(R.string.overtime)
        } else if (canAddPartial && !canAddOvertime && (canAddMatchDecider || canAddSeriesDecider)) {
            context.getString(R.string.button_add_partial, partialLabelString) + "/" + deciderLabelString
        } else if (canAddPartial && !canAddOvertime && !canAddMatchDecider && !canAddSeriesDecider) {
            context.getString(R.string.button_add_partial, partialLabelString)
        } else if (!canAddPartial && canAddOvertime && (canAddMatchDecider || canAddSeriesDecider)) {
            context.getString(R.string.button_add_overtime) + "/" + deciderLabelString
        } else if (!canAddPartial && canAddOvertime && !canAddMatchDecider && !canAddSeriesDecider) {
            context.getString(R.string.button_add_overtime)
        } else if (!canAddPartial && !canAddOvertime && (canAddMatchDecider || canAddSeriesDecider)) {
            deciderLabelString
        } else {
            context.getString(R.string.button_add_partial, partialLabelString) + "/" + context.getString(R.string.overtime) + "/" + deciderLabelString
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onBindItemViewHolder(holder: ViewHolder, position: Int) {

        val context: Context = holder.binding.root.context

        // Stored on every bind because hasMenu, onClick and the menu callbacks read the holder's
        // current item.
        holder.item = items[position]

        holder.binding.tvItemName.text = holder.item.name
        holder.binding.tvItemName.setTextColor(ContextCompat.getColor(context, if (holder.item.entity == MatchDetailsRoomModel.PartialType.DECIDER) R.color.red_500 else R.color.white))

        // A missing score shows as "-" instead of a number.
        holder.binding.tvHomeScore.text = if (holder.item.homeScore != null) Utils.getNumberAsString(holder.item.homeScore!!) else "-"
        holder.binding.tvAwayScore.text = if (holder.item.awayScore != null) Utils.getNumberAsString(holder.item.awayScore!!) else "-"

        val selected = selectedItem != null && selectedItem == holder.item.id

        // True when the row right below this one is the selected row, so this row hides its
        // divider next to the highlighted row. For example, if the selected id is at position 2,
        // binding position 1 gives true. The size check stops the lookup from going past the last
        // item.
        val selectedAgain = selectedItem != null && !selected && items.size > position + 1 && selectedItem == items[position + 1].id

        // Deciders and overtime partials both use the red accent colours in either selection
        // state.
        val overtime = (holder.item.entity == MatchDetailsRoomModel.PartialType.DECIDER || holder.item.overtime)

        if (selected) {

            holder.binding.llContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.partialsSeparator))
            holder.binding.tvItemName.setTextColor(ContextCompat.getColor(context, if (overtime) R.color.red_a100 else R.color.white))
            holder.binding.tvHomeScore.setTextColor(ContextCompat.getColor(context, if (overtime) R.color.red_a100 else R.color.white))
            holder.binding.tvAwayScore.setTextColor(ContextCompat.getColor(context, if (overtime) R.color.red_a100 else R.color.white))
            holder.binding.flSeparator.setBackgroundColor(ContextCompat.getColor(context, if (overtime) R.color.red_a100 else R.color.white))
            holder.binding.tvItemName.setTypeface(null, Typeface.BOLD)
            holder.binding.tvHomeScore.setTypeface(null, Typeface.BOLD)
            holder.binding.tvAwayScore.setTypeface(null, Typeface.BOLD)
            // The edit marker only shows when the menu would offer more than unselect, which
            // matches the hasMenu check.
            holder.binding.tvItemEdit.visibility = if (holder.hasMenu()) View.VISIBLE else View.INVISIBLE
            holder.binding.flPartialDivider.visibility = View.INVISIBLE

        } else {

            holder.binding.llContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            holder.binding.tvItemName.setTextColor(ContextCompat.getColor(context, if (overtime) R.color.red_a100 else R.color.grey_AC))
            holder.binding.tvHomeScore.setTextColor(ContextCompat.getColor(context, if (overtime) R.color.red_a100 else R.color.grey_AC))
            holder.binding.tvAwayScore.setTextColor(ContextCompat.getColor(context, if (overtime) R.color.red_a100 else R.color.grey_AC))
            holder.binding.flSeparator.setBackgroundColor(ContextCompat.getColor(context, if (overtime) R.color.red_a100 else R.color.grey_AC))
            holder.binding.tvItemName.setTypeface(null, Typeface.NORMAL)
            holder.binding.tvHomeScore.setTypeface(null, Typeface.NORMAL)
            holder.binding.tvAwayScore.setTypeface(null, Typeface.NORMAL)
            holder.binding.tvItemEdit.visibility = View.INVISIBLE
            // itemCount counts the button row. With 3 items and a button row, itemCount is 4, so
            // the row at position 2 keeps its divider. Without the button row, itemCount is 3 and
            // that last row hides it.
            holder.binding.flPartialDivider.visibility = if (!selectedAgain && position != itemCount - 1) View.VISIBLE else View.INVISIBLE

        }

        // This is set again on every bind so a recycled view does not keep a long-click handler
        // from a row that had a menu.
        holder.binding.root.setOnLongClickListener(if (holder.hasMenu()) holder else null)
    }

    /**
     * The diff compares the current items with the new list, and only then is the list swapped.
     * Only item rows take part in the diff, and selectedItem stays as it is.
     */
    override fun setFilter(newItems: ArrayList<MatchPartialModel>) {
        val result = DiffUtil.calculateDiff(PartialDiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    /**
     * A selection change restyles the old and new selected rows and their neighbours' dividers, so
     * every row is rebound instead of diffed.
     */
    fun setFilter(newItems: ArrayList<MatchPartialModel>, newSelectedItem: String?) {
        items = newItems
        selectedItem = newSelectedItem
        notifyDataSetChanged()
    }

    /**
     * Changing this flag can add or remove the button row and change its label, so a change
     * triggers a full rebind. Setting the same value does nothing.
     */
    fun canAddMatchDecider(newCanAddMatchDecider: Boolean) {
        if (newCanAddMatchDecider != canAddMatchDecider) {
            canAddMatchDecider = newCanAddMatchDecider
            notifyDataSetChanged()
        }
    }

    fun canAddSeriesDecider(newCanAddSeriesDecider: Boolean) {
        if (newCanAddSeriesDecider != canAddSeriesDecider) {
            canAddSeriesDecider = newCanAddSeriesDecider
            notifyDataSetChanged()
        }
    }

    /**
     * Holds both lists for DiffUtil to compare by position.
     */
    inner class PartialDiffCallback(oldItems: ArrayList<MatchPartialModel>, newItems: ArrayList<MatchPartialModel>) : DiffUtil.Callback() {

        private var oldItems: ArrayList<MatchPartialModel> = ArrayList()
        private var newItems: ArrayList<MatchPartialModel> = ArrayList()

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        // Same id, and the item must stay last (or stay not last) in both lists
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // For example, old [a, b] and new [a, b, c] put b last in the old list but not in the
            // new one, so b counts as a different item and its row is rebound.
            return (oldItems[oldItemPosition].id == newItems[newItemPosition].id
                    && (oldItemPosition != oldItems.size - 1 || newItemPosition == newItems.size - 1)
                    && (oldItemPosition == oldItems.size - 1 || newItemPosition != newItems.size - 1))
        }

        /**
         * Compares the entries with MatchPartialModel's equals.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldItems[oldItemPosition] == newItems[newItemPosition]

        /**
         * This runs after the property initializers and replaces the empty lists with the
         * constructor's lists.
         */
        init {
            this.oldItems = oldItems
            this.newItems = newItems
        }

    }


    /**
     * Only the row root listens for clicks. The long-click listener is added per bind in
     * onBindItemViewHolder.
     */
    inner class ViewHolder internal constructor(val binding: ItemPartialListBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {

        lateinit var item: MatchPartialModel

        init {
            binding.root.setOnClickListener(this)
        }

        /**
         * True when at least one of rename, set score or delete is allowed for the item's entity
         * type. A false result means the menu would only hold unselect.
         */
        fun hasMenu(): Boolean {
            return when (item.entity) {
                MatchDetailsRoomModel.PartialType.PARTIAL -> (!canRenamePartial && !canSetPartialScore && !canDeletePartial) != true
                MatchDetailsRoomModel.PartialType.DECIDER -> (!canRenameDecider && !canSetDeciderScore && !canDeleteDecider) != true
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }

        /**
         * A first tap on an unselected row reports its id through the listener. A tap on the row
         * that is already selected opens the menu instead.
         */
        override fun onClick(v: View) {
            if (v != binding.root)
                return

            if (selectedItem != item.id) {
                listener.onClickPartialInteraction(item.id)
            } else {
                // Context menu
                if (hasMenu()) {
                    showMenu(v)
                }
            }
        }

        /**
         * The long click is always consumed for the root. showMenu itself returns early when there
         * is nothing to offer.
         */
        override fun onLongClick(v: View): Boolean {
            if (v != binding.root)
                return false

            // Context menu
            showMenu(v)

            return true
        }

        private fun showMenu(v: View) {

            if (!hasMenu()) {
                return
            }

            val context: Context = v.context
            // Entry ids 0 to 4 mean the same actions for partials and deciders, and only the
            // listener methods they call differ.
            val menu = PopupMenu(ContextThemeWrapper(context, R.style.AppTheme), v)

            when (item.entity) {
                MatchDetailsRoomModel.PartialType.PARTIAL -> {

                    // Unselect
                    menu.menu.add(Menu.NONE, 0, 0, context.getString(R.string.menu_unselect))

                    if (canRenamePartial) {
                        menu.menu.add(Menu.NONE, 1, 1, context.getString(R.string.rename))
                    }
                    if (canSetPartialScore) {
                        menu.menu.add(Menu.NONE, 2, 2, context.getString(R.string.menu_set_home_score))
                        menu.menu.add(Menu.NONE, 3, 3, context.getString(R.string.menu_set_away_score))
                    }
                    if (canDeletePartial) {
                        menu.menu.add(Menu.NONE, 4, 4, context.getString(R.string.delete))
                    }

                    // The lambda parameter hides the holder's item, so the holder's item is
                    // reached through this@ViewHolder.
                    menu.setOnMenuItemClickListener { item ->
                        when (item.itemId) {
                            // Unselect sends the same click callback used for selecting, passing
                            // the id of the row that is already selected.
                            0 -> listener.onClickPartialInteraction(this@ViewHolder.item.id)
                            1 -> listener.onRenamePartialInteraction(this@ViewHolder.item.id)
                            // Home and away use one score callback, told apart by the slot strings
                            // "home" and "away".
                            2 -> listener.onSetPartialScoreInteraction(this@ViewHolder.item.id, "home")
                            3 -> listener.onSetPartialScoreInteraction(this@ViewHolder.item.id, "away")
                            4 -> listener.onDeletePartialInteraction(this@ViewHolder.item.id)
                        }
                        true
                    }

                }
                MatchDetailsRoomModel.PartialType.DECIDER -> {

                    // Unselect
                    menu.menu.add(Menu.NONE, 0, 0, context.getString(R.string.menu_unselect))

                    if (canRenameDecider) {
                        menu.menu.add(Menu.NONE, 1, 1, context.getString(R.string.rename))
                    }
                    if (canSetDeciderScore) {
                        menu.menu.add(Menu.NONE, 2, 2, context.getString(R.string.menu_set_home_score))
                        menu.menu.add(Menu.NONE, 3, 3, context.getString(R.string.menu_set_away_score))
                    }
                    if (canDeleteDecider) {
                        menu.menu.add(Menu.NONE, 4, 4, context.getString(R.string.delete))
                    }

                    menu.setOnMenuItemClickListener { item ->
                        when (item.itemId) {
                            0 -> listener.onClickPartialInteraction(this@ViewHolder.item.id)
                            1 -> listener.onRenameDeciderInteraction(this@ViewHolder.item.id)
                            2 -> listener.onSetDeciderScoreInteraction(this@ViewHolder.item.id, "home")
                            3 -> listener.onSetDeciderScoreInteraction(this@ViewHolder.item.id, "away")
                            4 -> listener.onDeleteDeciderInteraction(this@ViewHolder.item.id)
                        }
                        true
                    }

                }
            }

            menu.show()
        }
    }

    /**
     * Handles taps on the trailing add row. It either reports one add action directly or shows a
     * menu of the allowed adds.
     */
    inner class VHButton(val binding: ItemPartialListButtonBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (v != binding.root)
                return

            // When exactly one kind can be added, the tap calls the listener directly. The Boolean
            // means overtime for partials and series for deciders. For example, if only
            // canAddMatchDecider is true, this calls onAddDeciderInteraction(false).
            if (canAddPartial && !canAddOvertime && !canAddMatchDecider && !canAddSeriesDecider) {
                listener.onAddPartialInteraction(false)
            } else if (!canAddPartial && canAddOvertime && !canAddMatchDecider && !canAddSeriesDecider) {
                listener.onAddPartialInteraction(true)
            } else if (!canAddPartial && !canAddOvertime && canAddMatchDecider && !canAddSeriesDecider) {
                listener.onAddDeciderInteraction(false)
            } else if (!canAddPartial && !canAddOvertime && !canAddMatchDecider && canAddSeriesDecider) {
                listener.onAddDeciderInteraction(true)
            } else if (canAddPartial || canAddOvertime || canAddMatchDecider || canAddSeriesDecider) {

                val context: Context = v.context
                val menu = PopupMenu(ContextThemeWrapper(ContextThemeWrapper(v.context, R.style.AppTheme), R.style.AppTheme), v)

                if (canAddPartial) {
                    // The partial label is lowercased to fit inside the formatted add-partial
                    // text.
                    menu.menu.add(Menu.NONE, 0, 0, context.getString(R.string.button_add_partial, partialLabelString.lowercase(Locale.getDefault())))
                }
                if (canAddOvertime) {
                    menu.menu.add(Menu.NONE, 1, 1, context.getString(R.string.button_add_overtime))
                }
                if (canAddMatchDecider) {
                    menu.menu.add(Menu.NONE, 2, 2, context.getString(R.string.button_add_match_decider))
                }
                if (canAddSeriesDecider) {
                    menu.menu.add(Menu.NONE, 3, 3, context.getString(R.string.button_add_series_decider))
                }

                // The menu ids map to the same listener calls as the single-option branches above.
                menu.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        0 -> listener.onAddPartialInteraction(false)
                        1 -> listener.onAddPartialInteraction(true)
                        2 -> listener.onAddDeciderInteraction(false)
                        3 -> listener.onAddDeciderInteraction(true)
                    }
                    true
                }

                menu.show()

            }
        }
    }

    /**
     * Partial and decider ids are the item.id strings from the list. The slot argument is "home"
     * or "away", and the Boolean on each add callback chooses overtime or series decider.
     */
    interface PartialListener {
        fun onClickPartialInteraction(partialId: String)
        fun onRenamePartialInteraction(partialId: String)
        fun onSetPartialScoreInteraction(partialId: String, slot: String)
        fun onDeletePartialInteraction(partialId: String)

        fun onAddPartialInteraction(isOvertime: Boolean)

        fun onRenameDeciderInteraction(deciderId: String)
        fun onSetDeciderScoreInteraction(deciderId: String, slot: String)
        fun onDeleteDeciderInteraction(deciderId: String)

        fun onAddDeciderInteraction(isSeriesDecider: Boolean)
    }

}
