/*
 * Shows stat models in a RecyclerView, either as expandable list cards or as table blocks; the
 * asList flag picks the mode once, at construction. In list mode, the ids of expanded cards are
 * kept in expandedItems, so a recycled holder gets its state back on bind, and entry rows are
 * inflated only while a card is open. Table mode inflates one cell per entry on every bind. Both
 * modes format each value with the stat's format string and grey out not-applicable entries. A tap
 * on an entry goes straight to CompetitorListener, or, for refreshable entries, through a popup
 * menu that also offers a refresh.
 */
package com.garmelin.app.adapters

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentStatsListPlayerRowBinding
import com.garmelin.app.databinding.ComponentStatsTableStatCellBinding
import com.garmelin.app.databinding.ItemAdvancedStatListBinding
import com.garmelin.app.databinding.ItemAdvancedStatTableBinding
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.github.florent37.expansionpanel.ExpansionLayout
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection

// asList = table if false
class AdvancedStatAdapter(
    items: ArrayList<AdvancedStatModel>,
    val asList: Boolean,
    private val canEdit: Boolean,
    private val isTeam: Boolean,
    private val listener: CompetitorListener
) :
    CustomAdapter<AdvancedStatAdapter.AdvancedStatModel, RecyclerView.ViewHolder>(items) {
    /**
     * Each list-mode bind adds the bound card's ExpansionLayout to this collection.
     */
    private val expansionsCollection = ExpansionLayoutCollection()
    /**
     * Holds the ids of expanded list cards, so a holder reused for another model expands or
     * collapses to match that model.
     */
    var expandedItems = arrayListOf<String>()

    /**
     * Both callbacks pass the stat model's id first, then the entry's id.
     */
    interface CompetitorListener {
        fun onClickInteraction(statId: String, entityId: String)
        fun onRefreshInteraction(statId: String, compId: String)
    }

    inner class ListViewHolder(val binding: ItemAdvancedStatListBinding) : ViewHolder(binding.root) {
        /**
         * Reads the holder's current item when it fires, so it follows whichever model was bound
         * last. removeAll with a predicate drops every copy of the id, so a repeated add can't
         * leave a collapsed card still marked as expanded.
         */
        private val expandListener = ExpansionLayout.Listener { _, expanded ->
            if (expanded) {
                expandedItems.add(item.id)
            } else {
                expandedItems.removeAll { id -> id == item.id }
            }

            populateRows(expanded)
        }

        init {
            // Registered once per holder in init, not per bind, so listeners don't pile up as the
            // holder is recycled.
            binding.elItem.addListener(expandListener)
        }

        fun populateRows(isExpanded: Boolean) {
            val context = binding.root.context
            // Child 0 of the table is kept and every later row is removed before the rows are
            // rebuilt, so rebinding never stacks duplicate rows. The table must hold at least that
            // first child, otherwise the count passed here is negative.
            binding.itemEntriesTable.removeViews(1, binding.itemEntriesTable.childCount - 1)

            if (isExpanded) {
                val entries = item.entries
                entries.forEach { entry ->
                    val rowBinding = ComponentStatsListPlayerRowBinding.inflate(LayoutInflater.from(context), binding.itemEntriesTable, false)
                    val notCompeting = entry.notApplicable

                    // The span covers only the asterisk, range 0 to 1. With INCLUSIVE_EXCLUSIVE,
                    // text appended at its end is not colored, so the name that follows stays in
                    // the default color.
                    if (entry.multiCompetitor) {
                        // red asterisk in front of the name
                        val statName = SpannableStringBuilder()
                        val red = ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_500))
                        val indexStart = statName.length
                        statName.append("*")
                        statName.setSpan(red, indexStart, statName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        statName.append(entry.name)
                        rowBinding.tvEntityName.setText(statName, TextView.BufferType.SPANNABLE)
                    } else {
                        rowBinding.tvEntityName.text = entry.name
                    }

                    // With a position present, this shows the formatted event value, then " + ",
                    // then the formatted position. Without one, it shows the event value alone.
                    // Not-applicable entries show the string resource instead.
                    rowBinding.tvEventsValue.text = if (notCompeting) {
                        context.getString(R.string.tv_not_applicable)
                    } else {
                        entry.position?.let{
                            FormatUtils.formatNumber(entry.event, item.format) + " + " + FormatUtils.formatNumber(it, item.format)
                        } ?: run {
                            FormatUtils.formatNumber(entry.event, item.format)
                        }
                    }
                    rowBinding.tvManualValue.text = if (notCompeting) {
                        context.getString(R.string.tv_not_applicable)
                    } else {
                        FormatUtils.formatNumber(entry.manual, item.format)
                    }
                    rowBinding.tvTotalValue.text = if (notCompeting) {
                        context.getString(R.string.tv_not_applicable)
                    } else {
                        FormatUtils.formatNumber(entry.total, item.format)
                    }

                    // Not-applicable entries are always grey_D5. Otherwise the primary color, like
                    // bold below, goes only to the competitor's own row when isTeam is set; every
                    // other row is grey_89.
                    val textColorId = if (notCompeting) {
                        R.color.grey_D5
                    } else {
                        if (entry.isCompetitor && isTeam) R.color.textColorPrimary else R.color.grey_89
                    }

                    val textColor = ContextCompat.getColor(context, textColorId)
                    val typeface = if (entry.isCompetitor && isTeam) Typeface.BOLD else Typeface.NORMAL
                    rowBinding.tvEntityName.setTextColor(textColor)
                    rowBinding.tvEntityName.setTypeface(null, typeface)
                    rowBinding.tvEventsValue.setTextColor(textColor)
                    rowBinding.tvEventsValue.setTypeface(null, typeface)
                    rowBinding.tvManualValue.setTextColor(textColor)
                    rowBinding.tvManualValue.setTypeface(null, typeface)
                    rowBinding.tvTotalValue.setTextColor(textColor)
                    rowBinding.tvTotalValue.setTypeface(null, typeface)

                    // INVISIBLE still reserves the icon's space in the row, whereas the table
                    // cells use GONE and collapse it.
                    val canRefresh = showRefresh(entry)
                    rowBinding.ivRefresh.visibility = if (canRefresh) View.VISIBLE else View.INVISIBLE

                    // Rows are clickable only when editing is allowed and the entry applies.
                    // Refreshable entries open the menu anchored on the manual value; others go
                    // straight to onClickInteraction. The underline marks the manual value as
                    // editable and is cleared in every other case.
                    if (canEdit && !notCompeting) {
                        rowBinding.root.setOnClickListener {
                            if (canRefresh) {
                                showMenu(rowBinding.tvManualValue, entry.id)
                            } else {
                                listener.onClickInteraction(item.id, entry.id)
                            }
                        }
                        rowBinding.tvManualValue.paintFlags = rowBinding.tvManualValue.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    } else {
                        rowBinding.tvManualValue.paintFlags = rowBinding.tvManualValue.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                    }

                    binding.itemEntriesTable.addView(rowBinding.root)
                }
            }
        }
    }

    /**
     * Holds no extra state; all of its entry cells are built in onBindItemViewHolder.
     */
    inner class TableViewHolder(val binding: ItemAdvancedStatTableBinding) : ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * viewType is ignored: because asList is fixed, every holder this adapter creates is of
         * the same kind.
         */
        return if (asList) {
            ListViewHolder(ItemAdvancedStatListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            TableViewHolder(ItemAdvancedStatTableBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ListViewHolder) {
            onBindItemViewHolder(holder, position)
        } else if (holder is TableViewHolder) {
            onBindItemViewHolder(holder, position)
        }
    }

    private fun onBindItemViewHolder(holder: ListViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]
        val imgUrl = holder.item.img
        ImageUtils.loadChallengeStatImg(imgUrl, holder.binding.ivItemImg)
        holder.binding.tvItemName.text = holder.item.name
        // The label switches to the events-and-position wording as soon as any one entry has a
        // non-null position.
        holder.binding.tvEventsLabel.text =
            context.getString(if (holder.item.entries.firstOrNull { it.position != null } != null) R.string.tv_from_events_and_position else R.string.tv_from_events)

        // Restores the remembered state without animation. populateRows then builds the rows only
        // if the layout ended up expanded.
        if (expandedItems.contains(holder.item.id)) {
            holder.binding.elItem.expand(false)
        } else {
            holder.binding.elItem.collapse(false)
        }

        expansionsCollection.add(holder.binding.elItem)
        holder.populateRows(holder.binding.elItem.isExpanded)
    }

    private fun onBindItemViewHolder(holder: TableViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]
        holder.binding.tvItemName.text = holder.item.name
        // The first two children of the root are kept, and every entry cell after them is removed
        // before new cells are added. The root must have at least two children.
        holder.binding.root.removeViews(2, holder.binding.root.childCount - 2)

        holder.item.entries.forEach { entry ->
            val entryBinding = ComponentStatsTableStatCellBinding.inflate(LayoutInflater.from(context), holder.binding.root, false)
            val notCompeting = entry.notApplicable

            entryBinding.tvEventsLabel.text =
                context.getString(if (entry.position != null) R.string.tv_from_events_and_position else R.string.tv_from_events)
            entryBinding.tvEventsLabel.setTextColor(ContextCompat.getColor(context, if (notCompeting) R.color.grey_D5 else R.color.grey_89))

            entryBinding.tvEventsValue.text = if (notCompeting) {
                context.getString(R.string.tv_not_applicable)
            } else {
                entry.position?.let{
                    FormatUtils.formatNumber(entry.event, holder.item.format) + " + " + FormatUtils.formatNumber(it, holder.item.format)
                } ?: run {
                    FormatUtils.formatNumber(entry.event, holder.item.format)
                }
            }
            entryBinding.tvEventsValue.setTextColor(ContextCompat.getColor(context, if (notCompeting) R.color.grey_D5 else R.color.grey_89))

            entryBinding.tvManualLabel.setTextColor(ContextCompat.getColor(context, if (notCompeting) R.color.grey_D5 else R.color.grey_89))
            entryBinding.tvManualValue.text = if (notCompeting) {
                context.getString(R.string.tv_not_applicable)
            } else {
                FormatUtils.formatNumber(entry.manual, holder.item.format)
            }
            entryBinding.tvManualValue.paintFlags = if (canEdit && !notCompeting) {
                entryBinding.tvManualValue.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            } else {
                entryBinding.tvManualValue.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            }
            entryBinding.tvManualValue.setTextColor(ContextCompat.getColor(context, if (notCompeting) R.color.grey_D5 else R.color.grey_89))

            entryBinding.tvTotalLabel.setTextColor(ContextCompat.getColor(context, if (notCompeting) R.color.grey_D5 else R.color.textColorPrimary))
            entryBinding.tvTotalValue.text = if (notCompeting) {
                context.getString(R.string.tv_not_applicable)
            } else {
                FormatUtils.formatNumber(entry.total, holder.item.format)
            }
            entryBinding.tvTotalValue.setTextColor(ContextCompat.getColor(context, if (notCompeting) R.color.grey_D5 else R.color.textColorPrimary))

            // The stripe follows adapter position parity. Even positions are shaded: grey_EB for
            // the competitor's own team entry, grey_F4 otherwise. Odd positions are transparent.
            // For example, position 4 is shaded and position 5 is not, which is why the diff
            // callback also compares parity.
            val bgColor = ContextCompat.getColor(context, if (position % 2 == 0) (if (entry.isCompetitor && isTeam) R.color.grey_EB else R.color.grey_F4) else R.color.transparent)
            entryBinding.clContent.setBackgroundColor(bgColor)

            val canRefresh = holder.showRefresh(entry)
            entryBinding.ivRefresh.visibility = if (canRefresh) View.VISIBLE else View.GONE

            // Each cell is freshly inflated, so cells that aren't editable simply never get a
            // click listener.
            if (canEdit && !notCompeting) {
                entryBinding.root.setOnClickListener {
                    if (canRefresh) {
                        holder.showMenu(entryBinding.root, entry.id)
                    } else {
                        listener.onClickInteraction(holder.item.id, entry.id)
                    }
                }
            }

            holder.binding.root.addView(entryBinding.root)
        }
    }

    /**
     * The list mode rebinds everything. Table mode diffs by id, then by full data-class equality
     * and stripe parity, so only changed or restriped items are rebound.
     */
    override fun setFilter(newItems: ArrayList<AdvancedStatModel>) {
        // List mode replaces the data and rebinds everything. Table mode computes the diff from
        // the old and new lists it captured, dispatches it, and only then swaps in the new items.
        if (asList) {
            items = newItems
            notifyDataSetChanged()
        } else {
            val diffCb = AdvancedStatDiffCallback(items, newItems)
            val diffResult = DiffUtil.calculateDiff(diffCb)
            diffResult.dispatchUpdatesTo(this)
            items = newItems
        }
    }

    /**
     * Base holder shared by both modes. item is lateinit, so calling toString or showMenu before
     * the first bind throws UninitializedPropertyAccessException.
     */
    open inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        lateinit var item: AdvancedStatModel

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        /**
         * An entry's own canRefresh flag counts only when the adapter is editable.
         */
        fun showRefresh(entry: AdvancedStatModel.AdvancedStatEntryModel): Boolean {
            return canEdit && entry.canRefresh
        }

        /**
         * Menu item ids 0 and 1 choose between onClickInteraction and onRefreshInteraction for the
         * current item. Wrapping the context in AppTheme styles the popup with that theme whatever
         * the anchor's theme is. Every branch returns true, so each click counts as handled.
         */
        fun showMenu(v: View, compId: String) {
            if (canEdit) {
                val context = v.context
                val menu = PopupMenu(ContextThemeWrapper(context, R.style.AppTheme), v)
                menu.menu.add(0, 0, 0, context.getString(R.string.menu_set_manual_stat))
                menu.menu.add(0, 1, 1, context.getString(R.string.menu_refresh_manual_stat))

                menu.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        0 -> {
                            listener.onClickInteraction(item.id, compId)
                            true
                        }

                        1 -> {
                            listener.onRefreshInteraction(item.id, compId)
                            true
                        }

                        else -> {
                            true
                        }
                    }
                }

                menu.show()
            }
        }
    }

    /**
     * format is handed to FormatUtils.formatNumber for every numeric value shown for this stat's
     * entries.
     */
    data class AdvancedStatModel(
        val id: String,
        val name: String,
        val img: String?,
        val format: String,
        val entries: ArrayList<AdvancedStatEntryModel>
    ) {
        /**
         * A null position means the events column shows the event value alone. notApplicable
         * overrides every displayed value and turns off editing.
         */
        data class AdvancedStatEntryModel(
            val id: String,
            val name: String,
            val position: Float?,
            val event: Float,
            val manual: Float,
            val total: Float,
            val canRefresh: Boolean,
            val notApplicable: Boolean,
            val isCompetitor: Boolean,
            val multiCompetitor: Boolean
        )
    }

    /**
     * Used only by setFilter in table mode, to turn the list swap into item-level change events.
     */
    inner class AdvancedStatDiffCallback(
        private var oldItems: ArrayList<AdvancedStatModel>,
        private var newItems: ArrayList<AdvancedStatModel>
    ) : DiffUtil.Callback() {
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
            // Equal data alone isn't enough: if an item moves between an even and an odd index,
            // for example from index 2 to 3, it counts as changed and is rebound, so its
            // background stripe is redrawn.
            return oldItems[oldItemPosition] == newItems[newItemPosition] && oldItemPosition % 2 == newItemPosition % 2
        }
    }
}
