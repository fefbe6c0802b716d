/*
 * Shows a list of series as RecyclerView rows. Each row shows the series order, a live or
 * date/time block, home and away competitors looked up by id in a map, scores with the loser
 * dimmed, decider scores and a match count. Flags passed at construction decide which edit
 * controls appear and which SeriesListener callbacks can fire. canMove and the competitor map can
 * be replaced later, which rebinds every row. setFilter diffs a new list against the current one
 * so only the rows that changed are rebound.
 */
package com.garmelin.app.adapters

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ItemSeriesTableListBinding
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.SeriesBaseModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils

/**
 * competitors is keyed by competitor id, as stored in a series' home and away slots. timeZone is
 * passed to FormatUtils for every date and time label, and isTeam is passed to the competitor
 * image loader.
 */
class SeriesTableAdapter(
    items: ArrayList<SeriesBaseModel>,
    private var competitors: Map<String, CompetitorBaseModel>,
    private val timeZone: String?,
    private val isTeam: Boolean,
    private val canAdd: Boolean,
    private val canEditComp: Boolean,
    private val canSwapComps: Boolean,
    private var canMove: Boolean,
    private val canDelete: Boolean,
    private val listener: SeriesListener,
) : CustomAdapter<SeriesBaseModel, SeriesTableAdapter.ViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSeriesTableListBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // item must be set before anything else, because allowSwap and updateLiveLabel both read
        // it.
        holder.item = items[position]

        val context = holder.binding.root.context
        val series = holder.item
        val liveDate = series.date

        // ====
        // HEADER
        // ====
        holder.binding.tvItemName.text = context.getString(R.string.series_number, series.order.toString())
        // The options icon is shown only when at least one popup entry would be visible, the same
        // test onClick makes before opening the menu.
        holder.binding.ivItemOptions.visibility = if (holder.allowSwap || canMove || canDelete) View.VISIBLE else View.GONE

        // ====
        // BODY. DATE / TIME INFO
        // ====
        if (series.live) {
            // A live series shows its own time if it has a date, otherwise the generic live label,
            // and hides the regular date and time views.
            holder.updateLiveLabel(holder.binding.tvLiveTime)
            holder.binding.llLiveIndicator.visibility = View.VISIBLE
            holder.binding.tvSeriesDate.visibility = View.GONE
            holder.binding.tvSeriesTime.visibility = View.GONE
        } else if (liveDate != null) {
            holder.binding.llLiveIndicator.visibility = View.GONE
            holder.binding.tvSeriesDate.text = FormatUtils.formatMediumDate(context, timeZone, liveDate)
            holder.binding.tvSeriesTime.text = FormatUtils.formatTime(context, timeZone, liveDate)
            holder.binding.tvSeriesDate.visibility = View.VISIBLE
            holder.binding.tvSeriesTime.visibility = View.VISIBLE
        } else {
            holder.binding.llLiveIndicator.visibility = View.GONE
            holder.binding.tvSeriesDate.visibility = View.GONE
            holder.binding.tvSeriesTime.visibility = View.GONE
        }

        // ====
        // BODY. COMPETITORS
        // ====
        val homeCompetitor = series.homeCompetitor?.let { competitors[it] }
        // homeCompetitor is null both when the slot is empty and when its id is missing from
        // competitors. In that case the acronym is cleared and the placeholder select image is
        // shown.
        holder.binding.tvHomeAcronym.text = homeCompetitor?.acronym
        if (homeCompetitor != null) {
            ImageUtils.loadCompImg(homeCompetitor.img, holder.binding.ivHomeImg,
                holder.binding.pbHomeImgLoading, isTeam)
        } else {
            ImageUtils.loadSelectCompImg(holder.binding.ivHomeImg)
        }
        holder.binding.flEditHomeComp.visibility = if (canEditComp) View.VISIBLE else View.GONE

        val awayCompetitor = series.awayCompetitor?.let { competitors[it] }
        holder.binding.tvAwayAcronym.text = awayCompetitor?.acronym
        if (awayCompetitor != null) {
            ImageUtils.loadCompImg(awayCompetitor.img, holder.binding.ivAwayImg,
                holder.binding.pbAwayImgLoading, isTeam)
        } else {
            ImageUtils.loadSelectCompImg(holder.binding.ivAwayImg)
        }
        holder.binding.flEditAwayComp.visibility = if (canEditComp) View.VISIBLE else View.GONE

        // ====
        // BODY. SCORE
        // ====
        holder.binding.tvHomeScore.visibility = View.GONE
        holder.binding.tvAwayScore.visibility = View.GONE
        // Both score views are hidden first and then shown together if either side has a score.
        // The missing side shows "-", so homeScore 2 with no awayScore shows "2" and "-".
        holder.binding.tvHomeScore.text = series.homeScore?.let { Utils.getNumberAsString(it) } ?: "-"
        holder.binding.tvAwayScore.text = series.awayScore?.let { Utils.getNumberAsString(it) } ?: "-"
        if (series.homeScore != null || series.awayScore != null) {
            holder.binding.tvHomeScore.visibility = View.VISIBLE
            holder.binding.tvAwayScore.visibility = View.VISIBLE
        }

        // Colour and typeface are reset to primary bold on every bind because views are recycled.
        // Without this, a row reused after showing a losing side would keep its grey,
        // normal-weight text.
        holder.binding.tvHomeScore.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        holder.binding.tvHomeScore.setTypeface(null, Typeface.BOLD)
        holder.binding.tvHomeAcronym.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        holder.binding.tvAwayScore.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        holder.binding.tvAwayScore.setTypeface(null, Typeface.BOLD)
        holder.binding.tvAwayAcronym.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))

        // Add disabled color and non-bold typeface to loser score
        if (series.hasFullScore() && !series.live) {
            // This runs only for a finished, non-live series with a full score. "home" dims the
            // away side and "away" dims the home side. Any other winnerSlot value leaves both
            // sides primary.
            when (series.winnerSlot) {
                "home" -> {
                    holder.binding.tvAwayScore.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                    holder.binding.tvAwayScore.setTypeface(null, Typeface.NORMAL)
                    holder.binding.tvAwayAcronym.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                }
                "away" -> {
                    holder.binding.tvHomeScore.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                    holder.binding.tvHomeScore.setTypeface(null, Typeface.NORMAL)
                    holder.binding.tvHomeAcronym.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                }
            }
        }

        // Decider scores are wrapped by the parenthesis_s format and follow the same rule as the
        // main scores: "-" for a missing side, and both shown if either exists.
        holder.binding.tvHomeDeciderScore.text = context.getString(R.string.parenthesis_s,
            series.homeDeciderScore?.let { Utils.getNumberAsString(it) } ?: "-")
        holder.binding.tvAwayDeciderScore.text = context.getString(R.string.parenthesis_s,
            series.awayDeciderScore?.let { Utils.getNumberAsString(it) } ?: "-")

        holder.binding.tvHomeDeciderScore.visibility = View.GONE
        holder.binding.tvAwayDeciderScore.visibility = View.GONE
        if (series.homeDeciderScore != null || series.awayDeciderScore != null) {
            holder.binding.tvHomeDeciderScore.visibility = View.VISIBLE
            holder.binding.tvAwayDeciderScore.visibility = View.VISIBLE
        }

        // ====
        // BODY. OTHERS
        // ====
        holder.binding.flCompsSeparator.visibility = if (holder.allowSwap) View.GONE else View.VISIBLE
        // When swapping is allowed, the swap icon takes the separator's place between the two
        // competitors.
        holder.binding.ivSwapComps.visibility = if (holder.allowSwap) View.VISIBLE else View.GONE

        // ====
        // FOOTER
        // ====
        holder.binding.tvMatchCount.text = Utils.getPlurals(context,
            R.plurals.match, R.string.zero_match, series.matchCount)
        // The spacer appears only under the last row, and only when canAdd is set.
        // SeriesDiffCallback rebinds rows whose last position changes, so the spacer follows the
        // end of the list.
        holder.binding.flFabSpacer.visibility =
            if (canAdd && holder.adapterPosition == items.size - 1) View.VISIBLE else View.GONE

        // ====
        // UI
        // ====
        val outValue = TypedValue()
        // The theme's selectable background is resolved on each bind and set as the container's
        // background resource.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        holder.binding.llClickableContainer.setBackgroundResource(outValue.resourceId)

        // ====
        // INTERACTIONS
        // ====
        if (canEditComp) {
            // These click listeners capture the series id from this bind, and they are set again
            // each time the row is rebound. Tapping an image or its edit frame reports the same
            // slot.
            holder.binding.ivHomeImg.setOnClickListener {
                listener.onPickSeriesCompInteraction(series.id, "home")
            }
            holder.binding.flEditHomeComp.setOnClickListener {
                listener.onPickSeriesCompInteraction(series.id, "home")
            }
            holder.binding.ivAwayImg.setOnClickListener {
                listener.onPickSeriesCompInteraction(series.id, "away")
            }
            holder.binding.flEditAwayComp.setOnClickListener {
                listener.onPickSeriesCompInteraction(series.id, "away")
            }
        }
        if (holder.allowSwap) {
            // The swap icon reports the same action as the popup's swap entry. It is only visible
            // when allowSwap is true.
            holder.binding.ivSwapComps.setOnClickListener {
                listener.onSwapSeriesCompsInteraction(series.id)
            }
        }
    }

    /**
     * The diff runs against the current items before they are replaced, and the update events are
     * sent before items is reassigned.
     */
    override fun setFilter(newItems: ArrayList<SeriesBaseModel>) {
        val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(SeriesDiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    // ====
    // INTERNAL METHODS
    // ====
    fun setCompetitors(newCompetitors: Map<String, CompetitorBaseModel>, notifyChange: Boolean) {
        competitors = newCompetitors
        if (notifyChange) notifyDataSetChanged()
    }

    /**
     * Every row is rebound so that each row's options icon visibility reflects the new flag.
     */
    fun setCanMove(newCanMove: Boolean) {
        canMove = newCanMove
        notifyDataSetChanged()
    }

    // ====
    // INNER CLASSES
    // ====
    inner class ViewHolder(val binding: ItemSeriesTableListBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        /**
         * Assigned in onBindViewHolder. Reading it, or allowSwap, before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: SeriesBaseModel
        /**
         * Recomputed on every read from the current item. It is true only when swapping is allowed
         * and both competitor slots hold an id.
         */
        val allowSwap: Boolean
            get() = canSwapComps && item.homeCompetitor != null && item.awayCompetitor != null

        init {
            binding.root.setOnClickListener(this)
            // The listener is attached once at creation; onClick decides whether any option
            // applies.
            binding.ivItemOptions.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }

        /**
         * A row tap reports the series id. A tap on the options icon opens a popup only if some
         * entry applies. Other views of this row do not use this listener.
         */
        override fun onClick(v: View) {
            when (v) {
                binding.ivItemOptions -> {
                    if (allowSwap || canMove || canDelete) {
                        val popup = PopupMenu(v.context, v)
                        popup.menuInflater.inflate(R.menu.menu_challenge_series_table, popup.menu)
                        popup.setOnMenuItemClickListener(this)
                        popup.show()
                        // Entries are hidden after show() according to the same flags. This swap
                        // test is the negation of allowSwap.
                        if (!canSwapComps || item.homeCompetitor == null
                            || item.awayCompetitor == null) {
                            popup.menu.findItem(R.id.menu_swap_competitors).isVisible = false
                        }
                        if (!canMove) popup.menu.findItem(R.id.menu_move_series_to_round).isVisible = false
                        if (!canDelete) popup.menu.findItem(R.id.menu_delete).isVisible = false
                    }
                }
                binding.root -> listener.onClickSeriesInteraction(item.id)
            }
        }

        /**
         * Each action checks its flag again before calling the listener. The method returns true
         * for every item, including a null one, so the click is always treated as handled.
         */
        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            menuItem?.let {
                when (it.itemId) {
                    R.id.menu_move_series_to_round -> {
                        if (canMove) {
                            listener.onMoveSeriesToRound(item.id)
                        }
                    }
                    R.id.menu_swap_competitors -> {
                        if (canSwapComps && item.homeCompetitor != null && item.awayCompetitor != null) {
                            listener.onSwapSeriesCompsInteraction(item.id)
                        }
                    }
                    R.id.menu_delete -> {
                        if (canDelete) {
                            listener.onDeleteSeriesInteraction(item.id)
                        }
                    }
                }
            }
            return true
        }

        /**
         * Uses the item's date in timeZone when present, otherwise the localized live string.
         */
        fun updateLiveLabel(view: TextView) {
            val timeLabel = if (item.date != null) {
                FormatUtils.formatTime(view.context, timeZone, item.date!!)
            } else {
                view.context.getString(R.string.live)
            }
            view.text = timeLabel
        }
    }

    /**
     * Items match when their ids are equal and neither one gains or loses the last position. For
     * example, going from old [A, B] to new [A, B, C], B stops being last, so it is handled as a
     * removal plus an insertion, and its row is rebound without the spacer.
     */
    inner class SeriesDiffCallback(
        private val oldItems: ArrayList<SeriesBaseModel>,
        private val newItems: ArrayList<SeriesBaseModel>
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldItems[oldItemPosition].id != newItems[newItemPosition].id) return false

            // The last item carries the FAB spacer, so an item that stops being the last one
            // is treated as a different item
            if (oldItems[oldItemPosition].id == oldItems.last().id &&
                oldItems[oldItemPosition].id != newItems.last().id) return false

            // Same for an item that becomes the last one
            if (oldItems[oldItemPosition].id != oldItems.last().id &&
                oldItems[oldItemPosition].id == newItems.last().id) return false

            return true
        }

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        /**
         * Relies on SeriesBaseModel equality. A change to the competitor map alone is not seen
         * here, which is why setCompetitors can notify separately.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    /**
     * Every callback receives the series id. onPickSeriesCompInteraction also receives the slot,
     * which this adapter passes as "home" or "away".
     */
    interface SeriesListener {
        fun onClickSeriesInteraction(seriesId: String)
        fun onPickSeriesCompInteraction(seriesId: String, slot: String)
        fun onSwapSeriesCompsInteraction(seriesId: String)
        fun onMoveSeriesToRound(seriesId: String)
        fun onDeleteSeriesInteraction(seriesId: String)
    }
}
