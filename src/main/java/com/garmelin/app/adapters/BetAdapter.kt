/*
 * Binds a list of bets into expandable RecyclerView cards. Each card shows a title, close date,
 * wager count, status and a wager-placed badge, plus an expandable area with an optional money
 * summary and a table of the five largest selections, each drawn as a half-donut chart. The lookup
 * maps are kept as vars and swapped by the setters, and the inner ViewHolder reads them directly.
 * Expanded state is stored as bet ids in expandedItems. The holder's listener updates it when the
 * user toggles a card, and onBindViewHolder reapplies it on bind.
 */
package com.garmelin.app.adapters

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.inSpans
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentBetSelectionRowBinding
import com.garmelin.app.databinding.ComponentBettingSummaryBinding
import com.garmelin.app.databinding.ItemBetListBinding
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.GridBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.PlayerBaseModel
import com.garmelin.app.models.SeriesBaseModel
import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils
import com.github.florent37.expansionpanel.ExpansionLayout
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

/**
 * Competitors, players, grids, series and matches are maps keyed by id, used to turn a bet's
 * entity id or selection id into names and images. isTeam is passed only when loading a
 * competitor's image, and showSummary turns the summary block on or off for every card.
 */
class BetAdapter(
    items: ArrayList<BetBaseModel>,
    private var competitors: Map<String, CompetitorBaseModel>,
    private var players: Map<String, PlayerBaseModel>,
    private var grids: Map<String, GridBaseModel>,
    private var series: Map<String, SeriesBaseModel>,
    private var matches: Map<String, MatchBaseModel>,
    private var userWagers: Map<String, WagerBaseModel>,
    private val matchResultSettings: Map<String, MatchResultSettingsModel>?,
    private val drawLabel: String?,
    private var fantasySettings: FantasySettingsModel,
    private val timeZone: String?,
    private val isTeam: Boolean,
    private val showSummary: Boolean,
    private val listener: BetListener
) : CustomAdapter<BetBaseModel, BetAdapter.ViewHolder>(items) {

    /**
     * Every call to onBindViewHolder adds the bound holder's ExpansionLayout to this collection.
     */
    private val expansionsCollection: ExpansionLayoutCollection = ExpansionLayoutCollection()
    /**
     * Holds the ids of bets whose card is currently expanded. It is public and mutable, so it can
     * be read or replaced from outside the adapter.
     */
    var expandedItems: ArrayList<String> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemBetListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * A bet counts as closed only when closeDate is set and not later than the current time. A
     * null closeDate never counts as closed.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context

        // The holder's item must be assigned before parseExpandableContent and the expand or
        // collapse call below, because both read the holder's item.
        holder.item = items[position]
        val item = holder.item
        val timeNow = System.currentTimeMillis()
        val closeDate = item.closeDate
        val isClosed = closeDate != null && closeDate <= timeNow

        // Match and series titles read "Home vs. Away", with a smaller, bold grey separator. A
        // missing competitor leaves that side empty. A grid shows its name. An unknown entity type
        // or a missing match, series or grid leaves the title null.
        holder.binding.tvItemTitle.setText(when(item.entity) {
            "match" -> {
                val match = matches[item.entityId]
                if (match != null) {
                    SpannableStringBuilder().apply {
                        append(competitors[match.homeCompetitor]?.name ?: "")
                        inSpans(
                            StyleSpan(Typeface.BOLD),
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_89)),
                            RelativeSizeSpan(0.85f)
                        ) { append(" vs. ") }
                        append(competitors[match.awayCompetitor]?.name ?: "")
                    }
                } else {
                    null
                }
            }
            "grid" -> {
                val grid = grids[item.entityId]
                grid?.name
            }
            "series" -> {
                val serie = series[item.entityId]
                if (serie != null) {
                    SpannableStringBuilder().apply {
                        append(competitors[serie.homeCompetitor]?.name ?: "")
                        inSpans(
                            StyleSpan(Typeface.BOLD),
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_89)),
                            RelativeSizeSpan(0.85f)
                        ) { append(" vs. ") }
                        append(competitors[serie.awayCompetitor]?.name ?: "")
                    }
                } else {
                    null
                }
            }
            else -> null
        }, TextView.BufferType.SPANNABLE)

        // Parse expandable content
        holder.parseExpandableContent()

        // FormatUtils.formatDate may return null, so both a null result and a missing closeDate
        // fall back to the not-applicable text.
        holder.binding.tvItemCloseDate.text = if (closeDate != null) {
            FormatUtils.formatDate(context, timeZone, closeDate) ?: context.getString(R.string.tv_not_applicable)
        } else {
            context.getString(R.string.tv_not_applicable)
        }

        holder.binding.tvItemWagersCount.text = context.getString(R.string.tv_wagers_count, item.count.toString())

        // Status checks run in order of precedence. A bet with a winnerSelection shows as
        // finalized even before its close date. Otherwise a past close date shows closed, and
        // anything else shows open.
        val tvOverallStatus = holder.binding.tvItemStatus
        if (item.winnerSelection != null) {
            tvOverallStatus.text = context.getString(R.string.tv_bet_status_finalized)
            tvOverallStatus.setTextColor(ContextCompat.getColor(context, R.color.textColorSecondary))
        } else if (isClosed) {
            tvOverallStatus.text = context.getString(R.string.tv_bet_status_closed)
            tvOverallStatus.setTextColor(ContextCompat.getColor(context, R.color.statusFinalized))
        } else {
            tvOverallStatus.text = context.getString(R.string.tv_bet_status_open)
            tvOverallStatus.setTextColor(ContextCompat.getColor(context, R.color.statusProgress))
        }

        // The badge scans all of the user's wagers for one whose betId matches this bet, so each
        // bind costs time linear in the number of wagers.
        holder.binding.tvItemWagerPlaced.visibility = if (userWagers.values.any { it.betId == item.id }) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Determine if item should be expanded
        if (expandedItems.contains(holder.item.id)) {
            // Recycled holders keep the previous bet's expansion, so the stored state is reapplied
            // on every bind. If this call fires the holder's listener, the listener sees the new
            // item's id because the item was assigned above.
            holder.binding.elItem.expand(false)
        } else {
            holder.binding.elItem.collapse(false)
        }

        // Add card to ExpansionLayoutCollection
        expansionsCollection.add(holder.binding.elItem)

    }

    /**
     * The diff runs between the current items and newItems before items is reassigned. The
     * callback keeps references to both lists, so the lists passed in should not be changed
     * afterwards.
     */
    override fun setFilter(newItems: ArrayList<BetBaseModel>) {
        val bdc = BetDiffCallback(items, newItems)
        val diffResult = DiffUtil.calculateDiff(bdc)
        diffResult.dispatchUpdatesTo(this)
        items = newItems
    }

    // BetDiffCallback, compares old and new items
    inner class BetDiffCallback(
        private var oldItems: ArrayList<BetBaseModel>,
        private var newItems: ArrayList<BetBaseModel>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Rows are matched by bet id, so a bet whose fields change is treated as the same row with
         * changed content rather than as a removal and an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        /**
         * Compares whole models with ==, so any difference that BetBaseModel's equals detects
         * causes the row to rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    /**
     * Each setter replaces one lookup map. With notifyChange false, nothing rebinds until the next
     * notify, so several setters can be called with false and only the last one with true.
     */
    fun setCompetitors(newCompetitors: Map<String, CompetitorBaseModel>, notifyChange: Boolean) {
        competitors = newCompetitors
        if (notifyChange) notifyDataSetChanged()
    }

    fun setPlayers(newPlayers: Map<String, PlayerBaseModel>, notifyChange: Boolean) {
        players = newPlayers
        if (notifyChange) notifyDataSetChanged()
    }

    fun setGrids(newGrids: Map<String, GridBaseModel>, notifyChange: Boolean) {
        grids = newGrids
        if (notifyChange) notifyDataSetChanged()
    }

    fun setSeries(newSeries: Map<String, SeriesBaseModel>, notifyChange: Boolean) {
        series = newSeries
        if (notifyChange) notifyDataSetChanged()
    }

    fun setMatches(newMatches: Map<String, MatchBaseModel>, notifyChange: Boolean) {
        matches = newMatches
        if (notifyChange) notifyDataSetChanged()
    }

    fun setUserWagers(newUserWagers: Map<String, WagerBaseModel>, notifyChange: Boolean) {
        userWagers = newUserWagers
        if (notifyChange) notifyDataSetChanged()
    }

    fun setFantasySettings(newFantasySettings: FantasySettingsModel, notifyChange: Boolean) {
        fantasySettings = newFantasySettings
        if (notifyChange) notifyDataSetChanged()
    }

    /**
     * Only the expandable content area is registered for clicks. The expansion listener is
     * attached once per holder, not once per bind.
     */
    inner class ViewHolder(val binding: ItemBetListBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        /**
         * Mirrors user toggles into expandedItems. Collapsing removes every copy of the id, so a
         * duplicate added by repeated expand events is also cleared.
         */
        private val expandListener =
            ExpansionLayout.Listener { _, isExpanded ->
                // Keep track of which items are expanded
                if (isExpanded) {
                    expandedItems.add(item.id)
                } else {
                    expandedItems.removeAll { it == item.id }
                }
            }

        init {
            binding.llExpandableContent.setOnClickListener(this)
            binding.elItem.addListener(expandListener)
        }

        /**
         * Must be set by onBindViewHolder before parseExpandableContent, onClick or toString runs,
         * or accessing it throws.
         */
        lateinit var item: BetBaseModel

        fun parseExpandableContent() {
            val context = binding.root.context
            val item = this.item
            // Binds the summary views from the included layout on every call, so all fields below
            // are rewritten for each bet.
            val summaryBinding = ComponentBettingSummaryBinding.bind(binding.itemSummary.root)

            if (showSummary) {
                summaryBinding.tvTitle.visibility = View.GONE

                // Format first number - the amount raised
                summaryBinding.tvFirstNumber.text = FormatUtils.formatFantasyCurrency(item.amount, fantasySettings.betting)
                summaryBinding.tvFirstLabel.text = context.getString(R.string.tv_raised)
                summaryBinding.tvFirstNumber.setTextColor(ContextCompat.getColor(context, R.color.statusProgress))

                // Format second number - the amount due (potential payout)
                summaryBinding.tvSecondNumber.text = item.payout?.let { FormatUtils.formatFantasyCurrency(it, fantasySettings.betting) } ?: "-"
                summaryBinding.tvSecondLabel.text = context.getString(R.string.tv_due)
                summaryBinding.tvSecondNumber.setTextColor(ContextCompat.getColor(context, R.color.statusFinalized))

                // Format third number - the result (potential profit or loss based on current wagers' raised and due)
                summaryBinding.tvThirdNumber.text = item.result?.let { FormatUtils.formatFantasyCurrency(it, fantasySettings.betting) } ?: "-"
                summaryBinding.tvThirdLabel.text = context.getString(R.string.tv_result)
                summaryBinding.tvThirdNumber.setTextColor(
                    ContextCompat.getColor(
                        context,
                        when {
                            // A positive result uses the progress colour and a negative one the
                            // finalized colour. Zero or null uses the primary text colour, because
                            // both safe-call comparisons then fail to equal true.
                            item.result?.let { it > 0 } == true -> R.color.statusProgress
                            item.result?.let { it < 0 } == true -> R.color.statusFinalized
                            else -> R.color.textColorPrimary
                        }
                    )
                )

                // The cast requires the summary root's parent to use margin-capable layout params.
                // Only the bottom margin is set, and the other sides are reset to 0.
                val componentParams = summaryBinding.root.layoutParams as ViewGroup.MarginLayoutParams
                componentParams.setMargins(
                    0,
                    0,
                    0,
                    Utils.dpToPx(
                        context,
                        context.resources.getDimension(R.dimen.activity_vertical_margin_half).toInt()
                    )
                )
                summaryBinding.root.layoutParams = componentParams


                summaryBinding.root.visibility = View.VISIBLE
            } else {
                summaryBinding.root.visibility = View.GONE
            }

            // Fill the wagers selections table
            binding.itemSelectionsTable.removeAllViews()
            val maxSelectionsDisplayedCount = 5
            // Selections are sorted by amount from largest to smallest, and only the first five
            // are kept. The sort is stable, so tied amounts keep their map order. For amounts 50,
            // 300, 10, 300, 5, 80, the rows shown are 300, 300, 80, 50, 10.
            val selectionsDisplayed = item.selectionMap.values.sortedByDescending { it.amount }.take(maxSelectionsDisplayedCount)
            selectionsDisplayed.forEach {  selection ->
                val selectionComponentBinding = ComponentBetSelectionRowBinding.inflate(LayoutInflater.from(context), binding.itemSelectionsTable, true)

                // The share is computed as a percentage of the bet's total amount. A total of 0 or
                // less yields 0 and avoids dividing by zero. For example, a selection of 250 out
                // of 1000 gives 25.
                val percentage = if (item.amount > 0) ((selection.amount * 100) / item.amount).toFloat() else 0f

                // A selection id is resolved first as a competitor, then as a player, and only
                // then as a special label. A competitor therefore wins if the same id exists in
                // both maps.
                if (competitors[selection.id] != null) {
                    selectionComponentBinding.ivItemImg.visibility = View.VISIBLE
                    ImageUtils.loadCompImg(competitors[selection.id]?.img, selectionComponentBinding.ivItemImg, null, isTeam)
                    selectionComponentBinding.tvItemName.text = competitors[selection.id]?.name
                } else if (players[selection.id] != null) {
                    selectionComponentBinding.ivItemImg.visibility = View.VISIBLE
                    ImageUtils.loadCompImg(players[selection.id]?.img, selectionComponentBinding.ivItemImg, null, false)
                    selectionComponentBinding.tvItemName.text = players[selection.id]?.name
                } else {
                    // INVISIBLE rather than GONE keeps the image's space, so label-only rows stay
                    // aligned with rows that show an image.
                    selectionComponentBinding.ivItemImg.visibility = View.INVISIBLE
                    selectionComponentBinding.tvItemName.text = when {
                        selection.id == "draw" -> {
                            // getIdentifier returns 0 when no string resource has the built name,
                            // and in that case the generic draw string is used. For example,
                            // drawLabel "Tie" looks up challenge_draw_label_tie.
                            val drawLabelId = if (drawLabel != null) {
                                context.resources.getIdentifier("challenge_draw_label_${drawLabel.lowercase()}", "string", context.packageName)
                            } else {
                                R.string.draw
                            }
                            context.getString(if (drawLabelId != 0) drawLabelId else R.string.draw)
                        }
                        (matchResultSettings != null && matchResultSettings.containsKey(selection.id)) -> {
                            matchResultSettings[selection.id]?.let {
                                // A missing resource is logged to Crashlytics, and the row then
                                // shows the raw setting name. If the map holds null for this key,
                                // the let returns null and the name text is cleared.
                                val drawLabelId = context.resources.getIdentifier("challenge_match_result_name_${it.name}", "string", context.packageName)
                                if (drawLabelId == 0) {
                                    CrashlyticsUtils.logException(
                                        Exception("Match result name resource not found: challenge_match_result_name_${it.name}")
                                    )
                                }
                                if (drawLabelId != 0) context.resources.getString(drawLabelId) else it.name
                            }
                        }
                        else -> ""
                    }
                }

                // A selection without odds shows "---".
                selectionComponentBinding.tvItemsOdds.text = selection.odds?.let { FormatUtils.formatOdds(it) } ?: "---"

                val chart = selectionComponentBinding.itemChart

                // Configure chart
                chart.setUsePercentValues(true)
                chart.legend.isEnabled = false
                chart.description.isEnabled = false
                // The centre text uses the "#" number pattern, which shows the percentage without
                // decimals.
                chart.centerText = "${FormatUtils.formatNumber(percentage, "#")}%"
                chart.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                chart.setCenterTextSize(12f)
                chart.setCenterTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                chart.setCenterTextOffset(0f, -5f)
                chart.setDrawCenterText(true)
                chart.setDrawHoleEnabled(true)
                chart.setHoleColor(ContextCompat.getColor(context, R.color.transparent))
                chart.holeRadius = 85f
                chart.transparentCircleRadius = 85f
                chart.isRotationEnabled = false
                chart.maxAngle = 180f
                chart.rotationAngle = 180f
                chart.extraBottomOffset = -25f
                chart.setTouchEnabled(false)

                // Two slices, the share and its remainder to 100, fill the half ring. The first
                // colour below paints the share and the second paints the remainder.
                val entries = arrayListOf<PieEntry>(
                    PieEntry(percentage),
                    PieEntry(100 - percentage),
                )

                val dataSet = PieDataSet(entries,null)

                // A selection shift of 0 keeps slices from moving out. Touch is disabled anyway,
                // so no slice can be selected.
                dataSet.setSelectionShift(0f)
                dataSet.colors = listOf(
                    ContextCompat.getColor(context, R.color.textColorPrimary),
                    ContextCompat.getColor(context, R.color.grey_EB)
                )

                val data = PieData(dataSet)
                // Slice values are hidden, so the centre text is the only number shown.
                data.setDrawValues(false)

                chart.data = data

                chart.invalidate()
                // The animation is set on every bind, so each chart replays whenever its card is
                // rebound.
                chart.animateY(700, Easing.EaseInOutQuad)
            }
        }

        override fun toString(): String {
            // Appends the bet id to the default description. This throws if item was never
            // assigned.
            return super.toString() + " '" + item.id + "'"
        }

        override fun onClick(v: View?) {
            if (v == binding.llExpandableContent) {
                // Reports only the bet id. Handling the click is left to the listener passed to
                // the adapter.
                listener.onBetClickInteraction(item.id)
            }
        }
    }

    /**
     * Implemented by the adapter's owner to receive clicks on a card's expandable content.
     */
    interface BetListener {
        fun onBetClickInteraction(betId: String)
    }
}
