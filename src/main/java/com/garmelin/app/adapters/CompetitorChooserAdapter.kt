/*
 * RecyclerView adapter that shows a list of competitors the user can select, with an optional sort
 * header row on top. The header exists only when sortCriteria has more than one entry.
 * getItemViewType, getItemCount and getItem all test that same condition, so item positions shift
 * down by one whenever the header is present. Selection is shown by matching each item's id
 * against selectedItems. Row and header clicks go only to the listener; the adapter changes its
 * list, sort or selection state only through setFilter and setSelectedItems.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemCompetitorChooserListBinding
import com.garmelin.app.databinding.ItemEventPlayerListHeaderBinding
import com.garmelin.app.utils.image.ImageUtils

class CompetitorChooserAdapter(
    items: ArrayList<ChooserCompetitorModel>,
    private val chooserId: String?,
    private var selectedItems: ArrayList<String>,
    private var sortBy: String?,
    private var asc: Boolean?,
    private val sortCriteria: LinkedHashMap<String, String>,
    private val isDark: Boolean,
    private val listener: CompetitorChooserListener
) : CustomAdapter<ChooserCompetitorModel, RecyclerView.ViewHolder>(items) {

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private var typeHeader: Int = 0
    private val typeItem: Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == typeHeader) {
            val binding = ItemEventPlayerListHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = VHHeader(binding)
        } else if (viewType == typeItem) {
            val binding = ItemCompetitorChooserListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = ViewHolder(binding)
        } else {
            // getItemViewType returns only the two types above, so this is reached only if that
            // mapping and this one stop matching.
            throw RuntimeException("Unknown type $viewType")
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            onBindItemViewHolder(holder, position)
        } else if (holder is VHHeader) {
            onBindHeaderViewHolder(holder)
        }
    }

    private fun onBindItemViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        // getItem applies the header offset: with three sort criteria, adapter position 1 reads
        // items[0].
        holder.item = getItem(position)
        ImageUtils.loadCompImg(
            holder.item.img,
            holder.binding.ivItemImg,
            holder.binding.pbImgLoading,
            holder.item.isTeam
        )
        holder.binding.tvItemName.setTextColor(
            ContextCompat.getColor(context, if (isDark) R.color.white else R.color.textColorPrimary)
        )
        // Without a number the name is set as plain text, with no prefix or spans.
        if (holder.item.number != null) {
            val str: SpannableStringBuilder = SpannableStringBuilder()
            run {
                // Smaller, bold, grey "#number " prefix before the name
                val ss1 = RelativeSizeSpan(0.85f)
                val start = str.length
                val boldSpan = StyleSpan(Typeface.BOLD)
                val colorSpan = ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.grey_AC
                    )
                )
                str.append("#${holder.item.number} ")
                // The spans run from start to the end of the prefix only; because their end is
                // exclusive, the name appended afterwards keeps the default style. For number 7,
                // "#7 " covers 0..3 and the name starts at 3.
                str.setSpan(colorSpan, start, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                str.setSpan(boldSpan, start, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                str.setSpan(ss1, start, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            holder.binding.tvItemName.setText(str.append(holder.item.name), TextView.BufferType.SPANNABLE)
        } else {
            holder.binding.tvItemName.text = holder.item.name
        }

        // Selection is by id membership, so the highlight follows the competitor rather than its
        // row position.
        holder.binding.root.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if (selectedItems.contains(holder.item.id)) {
                    if (isDark) R.color.grey_89 else R.color.grey_D5
                } else {
                    R.color.transparent
                }
            )
        )
    }

    private fun onBindHeaderViewHolder(holder: VHHeader) {
        // INVISIBLE rather than GONE keeps the header row's space, and getItemCount still counts
        // it.
        if (sortBy == null || asc == null) {
            holder.binding.root.visibility = View.INVISIBLE
        } else {
            val context = holder.binding.root.context
            holder.binding.root.visibility = View.VISIBLE

            holder.binding.llItemSortContainer.visibility = if (sortCriteria.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // An unknown sortBy falls back to the "name" label; if that key is also absent, the
            // text is set to null.
            holder.binding.tvItemSort.text = sortCriteria[sortBy] ?: sortCriteria["name"]
            holder.binding.tvItemSort.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isDark) R.color.white else R.color.textColorPrimary
                )
            )

            // asc was checked for null above; a scaleY of -1 flips the arrow vertically to show
            // descending order.
            holder.binding.ivItemSortArrow.scaleY = if (asc!!) {
                1f
            } else {
                -1f
            }
            holder.binding.ivItemSortArrow.setColorFilter(
                ContextCompat.getColor(
                    context,
                    if (isDark) R.color.white else R.color.textColorPrimary
                )
            )
        }
    }

    override fun setFilter(newItems: ArrayList<ChooserCompetitorModel>) {
        // The callback reads the current items and the new list, so the diff is taken before items
        // is replaced. Its positions index items, so they move one down past a header row.
        val diffResult = DiffUtil.calculateDiff(CompetitorDiffCallback(items, newItems))
        // The offset is 1 exactly when getItemCount adds the header row.
        dispatchUpdates(diffResult, if (sortCriteria.size > 1) 1 else 0)
        items = newItems
    }
    /**
     * Replaces the list and sort state with a full rebind instead of a diff, so the header also
     * redraws with the new label and arrow.
     */
    fun setFilter(newItems: ArrayList<ChooserCompetitorModel>, newSortBy: String, newAsc: Boolean) {
        items = newItems
        sortBy = newSortBy
        asc = newAsc
        notifyDataSetChanged()
    }
    /**
     * With notifyChange false, only the state is stored, and rows keep their old highlight until
     * they are next bound.
     */
    fun setSelectedItems(newSelectedItems: ArrayList<String>, notifyChange: Boolean = true) {
        selectedItems = newSelectedItems
        if (notifyChange) {
            notifyDataSetChanged()
        }
    }
    /**
     * Only the row at position rebinds, so any previously highlighted row elsewhere keeps its
     * background until rebound. position is an adapter position, such as the one passed to
     * onSelectCompetitorInteraction, so it already includes the header offset.
     */
    fun setSelectedItems(newSelectedItems: ArrayList<String>, position: Int) {
        selectedItems = newSelectedItems
        notifyItemChanged(position)
    }

    override fun getItemViewType(position: Int): Int {
        return if (sortCriteria.size > 1 && position == 0) {
            typeHeader
        } else {
            typeItem
        }
    }
    override fun getItemCount(): Int {
        return if (sortCriteria.size > 1) {
            items.size + 1
        } else {
            items.size
        }
    }

    private fun getItem(position: Int): ChooserCompetitorModel {
        return if (sortCriteria.size > 1) {
            items[position - 1]
        } else {
            items[position]
        }
    }

    /**
     * Items match by id, and their contents match by the model's equals.
     */
    inner class CompetitorDiffCallback(
           private val oldItems: ArrayList<ChooserCompetitorModel>,
           private val newItems: ArrayList<ChooserCompetitorModel>)
        : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }
        override fun getOldListSize(): Int {
            return oldItems.size
        }
        override fun getNewListSize(): Int {
            return newItems.size
        }
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    inner class ViewHolder(val binding: ItemCompetitorChooserListBinding)
        : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Set in onBindItemViewHolder; reading it from toString or onClick before the first bind
         * throws UninitializedPropertyAccessException.
         */
        lateinit var item: ChooserCompetitorModel

        init {
            binding.root.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }
        override fun onClick(view: View) {
            if (view == binding.root) {
                // adapterPosition counts the header row and can be RecyclerView.NO_POSITION while
                // the row is being removed.
                listener.onSelectCompetitorInteraction(chooserId, item.id, adapterPosition)
            }
        }
    }

    inner class VHHeader(val binding: ItemEventPlayerListHeaderBinding)
        : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.llItemSortContainer.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (view == binding.llItemSortContainer && sortCriteria.isNotEmpty()) {
                val popupMenu = PopupMenu(view.context, view)
                // Each menu item's id is its index in sortCriteria.values, and its order is index
                // + 1, so the entries keep the map's insertion order.
                for ((index, entry) in sortCriteria.values.withIndex()) {
                    popupMenu.menu.add(0, index, index + 1, entry)
                }
                popupMenu.setOnMenuItemClickListener { menuItem ->
                    listener.onSortByInteraction(sortCriteria.keys.toList()[menuItem.itemId])
                    true
                }
                popupMenu.show()
            }
        }
    }

    /**
     * Implemented by the host, which receives the chooserId, the competitor id and the adapter
     * position on a row click, and the chosen sort key from the header menu.
     */
    interface CompetitorChooserListener {
        fun onSelectCompetitorInteraction(chooserId: String?, compId: String, position: Int)
        fun onSortByInteraction(sortBy: String)
    }
    
}
