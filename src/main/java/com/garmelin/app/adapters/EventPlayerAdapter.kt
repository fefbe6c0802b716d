/*
 * Shows a list of event players in a RecyclerView, with one sort header row on top when more than
 * one sort criterion exists. Every position-based method (item count, view type, item lookup, diff
 * dispatch) checks that same sortCriteria.size > 1 condition, so they all agree on the offset of
 * one. Each row is built from a home or away layout and takes its look from the selected and
 * excluded id lists, which callers swap through the setters. Taps on rows and on sort menu entries
 * go out through EventPlayerListener, and the caller answers by pushing new lists or sort state
 * back in.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ItemEventPlayerListBinding
import com.garmelin.app.databinding.ItemEventPlayerListHeaderBinding
import com.garmelin.app.utils.image.ImageUtils

import de.hdodenhof.circleimageview.CircleImageView

class EventPlayerAdapter(
    items: ArrayList<EventPlayerModel>,
    private val eventSettingsId: String,
    private var selectedItems: ArrayList<String>,
    private var excludedItems: ArrayList<String>,
    private val playerIn: Boolean,
    private var sortBy: String?,
    private var asc: Boolean?,
    private val sortCriteria: LinkedHashMap<String, String>,
    private val listener: EventPlayerListener
) : CustomAdapter<EventPlayerModel, RecyclerView.ViewHolder>(items) {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private var typeHeader = 0
    private val typeItem = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Only reached for position 0 when more than one sort criterion exists.
            typeHeader -> VHHeader(
                ItemEventPlayerListHeaderBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            typeItem -> ViewHolder(
                ItemEventPlayerListBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            else -> throw RuntimeException("Unknown type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> onBindItemViewHolder(holder, position)
            is VHHeader -> onBindHeaderViewHolder(holder)
        }
    }

    /**
     * position is an adapter position, so getItem moves it past the header when there is one.
     */
    private fun onBindItemViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = getItem(position)
        // Holders are recycled, so the view added on an earlier bind is removed first or rows
        // would stack several players.
        holder.binding.flContainer.removeAllViews()
        // Players coming in use the away layout and players going out use the home layout.
        holder.binding.flContainer.addView(
            getView(
                context,
                holder.item,
                if (playerIn) "away" else "home"
            )
        )
        // Excluded players are dimmed to 0.2 alpha and their click listener is removed, so they
        // cannot be picked.
        if (excludedItems.contains(holder.item.id)) {
            holder.binding.root.alpha = 0.2f
            holder.binding.root.setOnClickListener(null)
        } else {
            holder.binding.root.alpha = 1f
            holder.binding.root.setOnClickListener {
                // holder.adapterPosition counts the header row, so the listener gets the same kind
                // of position that setSelectedItems(list, position) later passes to
                // notifyItemChanged.
                listener.onSelectPlayerInteraction(
                    eventSettingsId = eventSettingsId,
                    playerId = holder.item.id,
                    playerIn = playerIn,
                    position = holder.adapterPosition
                )
            }
        }
        // Selected ids get a grey background. Every bind sets the color again, so a recycled row
        // never keeps an old highlight.
        holder.binding.root.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if (selectedItems.contains(holder.item.id)) R.color.grey_89 else android.R.color.transparent
            )
        )
    }

    /**
     * Inflates a fresh player view, starts loading the image and sets the name, with a styled
     * "#number " prefix when a number exists.
     */
    private fun getView(c: Context, player: EventPlayerModel, slot: String): View {
        val inflater: LayoutInflater =
            c.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = if (slot == "home") {
            inflater.inflate(R.layout.component_event_player_list_home, null)
        } else {
            inflater.inflate(R.layout.component_event_player_list_away, null)
        }
        val civItemImg = view.findViewById<CircleImageView>(R.id.iv_item_img)
        val pbImgLoading = view.findViewById<ProgressBar>(R.id.pb_img_loading)
        val tvItemName = view.findViewById<TextView>(R.id.tv_item_name)
        ImageUtils.loadPlayerImg(player.img, civItemImg, pbImgLoading)
        if (player.number != null) {
            val sb = SpannableStringBuilder()
            // The builder is still empty here, so all three spans start at 0 and cover only the
            // prefix appended next.
            val tsProportion: Any = RelativeSizeSpan(0.85f)
            val start = sb.length
            val tsStyle: Any = StyleSpan(Typeface.BOLD)
            val start2 = sb.length
            val tsColor: Any = ForegroundColorSpan(ContextCompat.getColor(c, R.color.grey_AC))
            val start3 = sb.length
            sb.append("#${player.number} ")
            // The span ends are exclusive, so the name appended afterwards stays unstyled. For
            // number 7 and name "Ana" the text is "#7 Ana", and only "#7 " is grey, bold and at
            // 0.85 size.
            sb.setSpan(tsColor, start3, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            sb.setSpan(tsStyle, start2, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            sb.setSpan(tsProportion, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            sb.append(player.name)
            tvItemName.setText(sb, TextView.BufferType.SPANNABLE)
        } else {
            tvItemName.text = player.name
        }
        return view
    }

    private fun onBindHeaderViewHolder(holder: VHHeader) {
        // With no sort field or no direction the header is hidden but still takes up position 0.
        if (sortBy == null || asc == null) {
            holder.binding.root.visibility = View.INVISIBLE
            return
        } else {
            holder.binding.root.visibility = View.VISIBLE
            holder.binding.llItemSortContainer.visibility =
                if (sortCriteria.isEmpty()) View.GONE else View.VISIBLE
            // An unknown sortBy key falls back to the label stored under "name".
            holder.binding.tvItemSort.text = sortCriteria[sortBy] ?: sortCriteria["name"]
            // A scaleY of -1 flips the arrow upside down for descending order.
            holder.binding.ivItemSortArrow.scaleY = if (asc!!) 1f else -1f
        }
    }

    override fun setFilter(newItems: ArrayList<EventPlayerModel>) {
        // The diff is computed against the current items before they are replaced.
        // areContentsTheSame relies on data class equality. Its positions index items, so they
        // move one down past a header row.
        val diffResult = DiffUtil.calculateDiff(EventPlayerDiffCallback(items, newItems))
        // The offset is 1 exactly when getItemCount adds a header row.
        dispatchUpdates(diffResult, if (sortCriteria.size > 1) 1 else 0)
        this.items = newItems
    }

    /**
     * Replaces the items and the sort state, then rebinds everything, because the header label and
     * arrow depend on sortBy and asc.
     */
    fun setFilter(newItems: ArrayList<EventPlayerModel>, newSortBy: String?, newAsc: Boolean?) {
        this.items = newItems
        this.sortBy = newSortBy
        this.asc = newAsc
        notifyDataSetChanged()
    }

    /**
     * With notifyChange false, the new list only shows once some later notify rebinds the rows.
     */
    fun setSelectedItems(newSelectedItems: ArrayList<String>, notifyChange: Boolean = true) {
        this.selectedItems = newSelectedItems
        if (notifyChange) {
            notifyDataSetChanged()
        }
    }

    fun setExcludedItems(newExcludedItems: ArrayList<String>, notifyChange: Boolean = true) {
        this.excludedItems = newExcludedItems
        if (notifyChange) {
            notifyDataSetChanged()
        }
    }

    /**
     * Rebinds just one row, given by its adapter position, which already counts the header offset.
     */
    fun setSelectedItems(newSelectedItems: ArrayList<String>, position: Int) {
        this.selectedItems = newSelectedItems
        notifyItemChanged(position)
    }

    inner class VHHeader constructor(val binding: ItemEventPlayerListHeaderBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.llItemSortContainer.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Each menu item's id is its index in sortCriteria. A LinkedHashMap keeps its
            // insertion order, so keys.toList()[itemId] gives back the key of the label that was
            // tapped.
            if (v == binding.llItemSortContainer && sortCriteria.isNotEmpty()) {
                val popup = PopupMenu(v.context, v)
                sortCriteria.values.forEachIndexed { index, element ->
                    popup.menu.add(0, index, index + 1, element)
                }
                popup.setOnMenuItemClickListener {
                    listener.onSortByInteraction(sortCriteria.keys.toList()[it.itemId])
                    return@setOnMenuItemClickListener true
                }
                popup.show()
            }
        }

    }

    inner class ViewHolder constructor(val binding: ItemEventPlayerListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Set on every bind before the click listener or toString can read it.
         */
        lateinit var item: EventPlayerModel

        override fun toString(): String {
            return "${super.toString()} '${item.name}'"
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (sortCriteria.size > 1 && position == 0) typeHeader else typeItem
    }

    override fun getItemCount(): Int {
        return if (sortCriteria.size > 1) items.size + 1 else items.size
    }

    // With more than one sort criterion, position 0 holds the header row
    private fun getItem(position: Int): EventPlayerModel {
        // With a header, adapter position 1 maps to items[0].
        return if (sortCriteria.size > 1) items[position - 1] else items[position]
    }

    /**
     * Sort choices report a sortCriteria key. Row taps report the player id, the slot direction
     * and the row's adapter position.
     */
    interface EventPlayerListener {
        fun onSortByInteraction(sortBy: String)
        fun onSelectPlayerInteraction(
            eventSettingsId: String,
            playerId: String,
            playerIn: Boolean,
            position: Int
        )
    }

    /**
     * Compares the lists by id to find moves and removals, and by full model equality to find
     * changed rows.
     */
    inner class EventPlayerDiffCallback(
        private var oldItems: ArrayList<EventPlayerModel>,
        private var newItems: ArrayList<EventPlayerModel>
    ) :
        DiffUtil.Callback() {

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
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
