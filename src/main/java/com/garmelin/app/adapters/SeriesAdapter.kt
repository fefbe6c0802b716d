/*
 * A RecyclerView adapter that draws one round of a bracket as a column of series cards, each
 * showing two competitors, their scores and connector lines. onBindViewHolder fills each card's
 * texts, images and disabled look. It then calls toggleSeriesBlock, which uses isExpandable to
 * expand or collapse the card, and getBracketSpacer plus adjustSpacers to size the gaps above and
 * below it. Two view tags, COLLAPSED_SERIES on the root and SERIES_SPACER_HEIGHT on each spacer,
 * remember what was last applied, so a rebind only changes what differs. selectedRoundPosition,
 * showDisabled and competitors can change after construction; their setters rebind every row.
 * Clicks go through the ViewHolder to SeriesListener as series ids.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ItemSeriesListBinding
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.rooms.StageDetailsRoomModel.CompetitorModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.RoundModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.SeriesModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils

import java.util.ArrayList
import java.util.Locale

import kotlin.Pair

/**
 * Holds the layout settings for one round: roundPosition is this round's position, where 1 is the
 * first round (see the bracket line check in onBindViewHolder). selectedRoundPosition is the round
 * the view is currently scrolled to. eliminations is compared against 1 and 2, matching the single
 * and double cases named in the comments below. The can* flags decide which menu and disable
 * actions exist. All bracket geometry is derived from these values together with the item's order
 * or its adapter position.
 */
class SeriesAdapter(
    items: ArrayList<SeriesModel>,
    private var competitors: Map<String, CompetitorModel>,
    private val round: RoundModel,
    private val roundPosition: Int,
    private var selectedRoundPosition: Int,
    private val roundsLength: Int,
    private val visibleRoundsLength: Int,
    private val eliminations: Int,
    private var showDisabled: Boolean,
    private val isTeam: Boolean,
    private val canRename: Boolean,
    private val canReorder: Boolean,
    private val canDisable: Boolean,
    private val listener: SeriesListener
) : CustomAdapter<SeriesModel, SeriesAdapter.ViewHolder>(items) {

    /**
     * Binds one series card and routes its clicks and popup menu picks to the listener. The
     * disable row's click listener is registered once here. The card, name and menu listeners are
     * set again on every bind, because they depend on the item's disabled state.
     */
    inner class ViewHolder(val binding: ItemSeriesListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        /**
         * Assigned at the start of each onBindViewHolder, before anything reads it. toString and
         * the click handlers would throw if they ran before the first bind.
         */
        lateinit var item: SeriesModel

        init {
            if (canDisable) {
                binding.llDisable.setOnClickListener(this)
            }
        }

        /**
         * Returns (up, down) spacer heights in pixels for this card, so that it sits centred
         * against the cards it connects to in the earlier column. A spacer of (2^n − 1)·h/2 on
         * each side makes the card's slot h + (2^n − 1)·h = 2^n·h tall, so the slot doubles with
         * each step of n. For example, with h = 100, roundPosition = 4 and selectedRoundPosition =
         * 2, basePosition is 2 and the default branch gives 150 above and 150 below. Both values
         * are 0 for the selected round itself.
         */
        fun getBracketSpacer(seriesHeightInPixels: Int): Pair<Int, Int> {
            var spacerHeightForUp = 0
            var spacerHeightForDown = 0
            val depth = round.depth
            // relativePosition is 1 for the selected round, 2 for the next one, and so on.
            val basePosition = roundPosition - selectedRoundPosition //position in relations to the first selected card
            val relativePosition = basePosition + 1
            // A 1-based index of this card within the round, read from the adapter position rather
            // than from item.order.
            val seriesPosition = adapterPosition + 1
            if (depth == 1) { //single or double-linear
                // This simplifies to roundsLength − selectedRoundPosition + 1, the relative
                // position of the last round. For example, roundsLength 5 with selected 2 gives 4,
                // which is round 5.
                val finalRoundPosition = roundsLength - (roundPosition - relativePosition)
                // No spacer is needed for the selected round, or for the second series of the last
                // round when eliminations is 1. Both heights stay 0.
                if (relativePosition == 1 ||
                    (relativePosition == finalRoundPosition && eliminations == 1 && seriesPosition == 2)
                ) { //First round. No spacer needed.
                }
                else if (relativePosition == finalRoundPosition && eliminations == 2) { //last round in double
                    // The exponent is two steps lower than the default. Math.pow with a negative
                    // exponent gives a fraction, which toInt turns into 0; that becomes −1 and is
                    // clamped to 0. For example, basePosition 3 gives 2^1 − 1 = 1, so h/2 on each
                    // side.
                    val power = Math.max(0, Math.pow(2.0, (basePosition - 2).toDouble()).toInt() - 1)
                    spacerHeightForDown = (power * seriesHeightInPixels) / 2
                    spacerHeightForUp = (power * seriesHeightInPixels) / 2
                }
                else if (relativePosition == finalRoundPosition - 1 && eliminations == 2) { //pre last round in double
                    // The exponent is one step lower than the default, and this branch has no
                    // clamp. For example, basePosition 3 gives 2^2 − 1 = 3, so 3h/2 on each side.
                    spacerHeightForDown = ((Math.pow(2.0, (basePosition - 1).toDouble()).toInt() - 1) * seriesHeightInPixels) / 2
                    spacerHeightForUp = ((Math.pow(2.0, (basePosition - 1).toDouble()).toInt() - 1) * seriesHeightInPixels) / 2
                }
                else { //default case
                    // basePosition 0 gives 0, 1 gives h/2, 2 gives 3h/2, 3 gives 7h/2. The slot
                    // doubles for each round past the selected one.
                    spacerHeightForDown = ((Math.pow(2.0, basePosition.toDouble()).toInt() - 1) * seriesHeightInPixels) / 2
                    spacerHeightForUp = ((Math.pow(2.0, basePosition.toDouble()).toInt() - 1) * seriesHeightInPixels) / 2
                }
            } else { //round robin
                // When depth is not 1, the exponent grows only every other round, and the parity
                // of the selected and relative positions decides which rounds step up. For
                // example, selected 1 and roundPosition 4 gives base 3 and relative 4 (even), so
                // (3 − 1)/2 = 1 and a spacer of h/2. Selected 2 and roundPosition 5 gives relative
                // 4 (even), so 4/2 = 2 and a spacer of 3h/2.
                val seriesBetweenAdomains =
                    if (selectedRoundPosition % 2 == 1) {
                        if (relativePosition % 2 == 1) Math.max(0, basePosition / 2) else Math.max(0, (basePosition - 1) / 2)
                    } else {
                        if (relativePosition % 2 == 1) Math.max(0, basePosition / 2) else Math.max(0, relativePosition / 2)
                    }
                // A zero or negative count leaves both spacers at 0.
                if (seriesBetweenAdomains > 0) {
                    spacerHeightForDown = ((Math.pow(2.0, seriesBetweenAdomains.toDouble()).toInt() - 1) * seriesHeightInPixels) / 2
                    spacerHeightForUp = ((Math.pow(2.0, seriesBetweenAdomains.toDouble()).toInt() - 1) * seriesHeightInPixels) / 2
                }
            }
            //last series of the round
            if (relativePosition != roundsLength && eliminations == 1 && seriesPosition == round.seriesIds.size) {
                // With eliminations 1, the last series in the round also takes the up gap into its
                // down gap. For example, 150/150 becomes 150 up and 300 down. This check is
                // skipped when relativePosition equals roundsLength.
                spacerHeightForDown += spacerHeightForUp
            }
            // adjustSpacers reads first as the up spacer and second as the down spacer.
            return Pair(spacerHeightForUp, spacerHeightForDown)
        }

        //Ready to expand?
        fun isExpandable(): Boolean {
            // True for every round at or after the selected one. With depth 1 and eliminations 2,
            // the last three rounds are always true. With depth other than 1 and an even
            // selectedRoundPosition, the round just before the selected one is also true. For
            // example, with depth 2 and selected 4, round 3 expands; with selected 3, round 2
            // stays collapsed.
            return roundPosition >= selectedRoundPosition || //all rounds from selected_position ahead
                    (round.depth == 1 && //single/double-linear
                            (
                                    (eliminations == 2 &&
                                            (roundPosition == roundsLength || roundPosition == roundsLength - 1 || roundPosition == roundsLength - 2)
                                            ) // series from final round, pre-final round and pre-pre-final round from double-linear
                                    )
                            ) ||
                    (round.depth != 1 && selectedRoundPosition % 2 != 1 && roundPosition >= selectedRoundPosition - 1) //series from selected round and previous round from round-robin
        }

        override fun toString(): String {
            // Reads item, so it requires a prior bind.
            return super.toString() + " '" + item.name + "'"
        }

        /**
         * Dispatches on the view that was tapped. Each branch repeats the condition under which
         * onBindViewHolder or init attached this holder as that view's listener.
         */
        override fun onClick(v: View) {
            when (v) {
                binding.tvItemName, binding.ivMenu -> {
                    if (!item.disabled && (canRename || canReorder)) {
                        val popup = PopupMenu(v.context, v)
                        popup.menuInflater.inflate(R.menu.menu_challenge_series, popup.menu)
                        popup.setOnMenuItemClickListener(this)
                        // The rename and reorder entries are hidden after show() on the same menu
                        // object, so only the allowed actions appear.
                        popup.show()
                        popup.menu.findItem(R.id.menu_rename).isVisible = canRename
                        popup.menu.findItem(R.id.menu_reorder).isVisible = canReorder
                    }
                }
                // This listener exists only when canDisable is true, and the check here matches
                // that.
                binding.llDisable -> {
                    if (canDisable) {
                        listener.onToggleDisableSeriesInteraction(item.id)
                    }
                }
                // onBindViewHolder attaches this only to series that are not disabled.
                binding.componentSeriesContainer.cardView -> {
                    listener.onClickSeriesInteraction(item.id)
                }
            }
        }

        /**
         * Forwards the chosen action with the series id. It returns true for every item, including
         * null and unknown ids, so the menu treats each click as consumed.
         */
        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            if (menuItem != null) {
                when (menuItem.itemId) {
                    R.id.menu_rename -> {
                        listener.onRenameSeriesInteraction(item.id)
                    }
                    R.id.menu_reorder -> {
                        listener.onReorderSeriesInteraction(item.id)
                    }
                }
            }
            return true
        }
    }

    /**
     * Each callback receives the id of the series that was tapped. The adapter changes no data
     * itself, so the host must update it and push new items or settings back.
     */
    interface SeriesListener {
        fun onClickSeriesInteraction(seriesId: String)
        fun onRenameSeriesInteraction(seriesId: String)
        fun onReorderSeriesInteraction(seriesId: String)
        fun onToggleDisableSeriesInteraction(seriesId: String)
    }

    /**
     * Lets DiffUtil match series by id and then compare their contents with SeriesModel's own
     * equals. setFilter uses it to animate moves, inserts and changes instead of rebinding
     * everything.
     */
    inner class SeriesDiffCallback(
        private var oldItems: ArrayList<SeriesModel>,
        private var newItems: ArrayList<SeriesModel>
    ) : DiffUtil.Callback() {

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

    /**
     * Inflated with attachToRoot set to false, because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSeriesListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    /**
     * A disabled view is dimmed to 30% alpha. It is shown only when disabling is allowed and
     * showDisabled is on; otherwise it is INVISIBLE, which still takes up its space, so spacers
     * and lines keep the column's geometry. Callers pass setAlpha false to change only the
     * visibility.
     */
    private fun setViewDisabledVisibility(v: View, disabled: Boolean, setAlpha: Boolean = true) {
        if (disabled) {
            v.visibility = if (canDisable && showDisabled) View.VISIBLE else View.INVISIBLE
            if (setAlpha) {
                v.alpha = .3f
            }
        } else {
            v.visibility = View.VISIBLE
            if (setAlpha) {
                v.alpha = 1f
            }
        }
    }

    /**
     * Fills every part of the card from scratch, because holders are recycled and would otherwise
     * keep the previous series' state. It finishes by expanding or collapsing the card and sizing
     * its spacers, then sets the click listeners.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]
        // A null neighbour flag counts as enabled.
        val upDisabled = holder.item.fromSeriesDisabled ?: false
        val downDisabled = holder.item.toSeriesDisabled ?: false
        val seriesDisabled = holder.item.disabled

        setViewDisabledVisibility(holder.binding.llUpSpacer, seriesDisabled)
        // An incoming or outgoing line is hidden or dimmed when either this series or the linked
        // series is disabled.
        setViewDisabledVisibility(holder.binding.llFromLines, seriesDisabled || upDisabled)
        setViewDisabledVisibility(holder.binding.llToLines, seriesDisabled || downDisabled)
        setViewDisabledVisibility(holder.binding.componentSeriesContainer.cardView, seriesDisabled)
        setViewDisabledVisibility(holder.binding.tvItemName, seriesDisabled)
        setViewDisabledVisibility(holder.binding.llDownSpacer, seriesDisabled)

        // The incoming line is hidden in round 1, and for the series with order 2 in the last
        // visible round when eliminations is 1. This uses item.order and visibleRoundsLength,
        // while getBracketSpacer uses the adapter position and roundsLength.
        holder.binding.flBracketFromLine.visibility = View.VISIBLE
        if (roundPosition == 1 ||
            (roundPosition == visibleRoundsLength && eliminations == 1 && holder.item.order == 2)) {
            //First round of any type or finals
            holder.binding.flBracketFromLine.visibility = View.GONE
        }
        // The last visible round has no later column to connect to.
        holder.binding.flBracketToLine.visibility = View.VISIBLE
        if (roundPosition == visibleRoundsLength) {
            holder.binding.flBracketToLine.visibility = View.GONE
        }
        holder.binding.flBracketToUpLine.visibility = View.VISIBLE
        holder.binding.flBracketToDownLine.visibility = View.VISIBLE
        holder.binding.flSpacerBracketToDownLine.visibility = View.VISIBLE
        holder.binding.flSpacerBracketToUpLine.visibility = View.VISIBLE
        // The up and down arms join pairs of series into the next round. A round with one series,
        // or an odd round with depth 2, has no arms. Otherwise an odd order keeps only the down
        // arm and an even order keeps only the up arm. For example, orders 1 and 2 point toward
        // each other.
        if (round.seriesIds.size == 1 || (round.depth == 2 && roundPosition % 2 == 1)) {
            holder.binding.flBracketToUpLine.visibility = View.GONE
            holder.binding.flBracketToDownLine.visibility = View.GONE
            holder.binding.flSpacerBracketToUpLine.visibility = View.GONE
            holder.binding.flSpacerBracketToDownLine.visibility = View.GONE
        } else {
            if (holder.item.order % 2 == 0) {
                holder.binding.flBracketToDownLine.visibility = View.GONE
                holder.binding.flSpacerBracketToDownLine.visibility = View.GONE
            } else {
                holder.binding.flBracketToUpLine.visibility = View.GONE
                holder.binding.flSpacerBracketToUpLine.visibility = View.GONE
            }
        }

        //Item name
        holder.binding.tvItemName.text = holder.item.name

        //Item menu
        holder.binding.ivMenu.visibility = if (!holder.item.disabled && (canRename || canReorder)) View.VISIBLE else View.GONE

        //Disable/enable item
        if (canDisable) {
            // A disabled series offers the enable action in black; that action is visible only
            // while showDisabled is on. An enabled series offers the disable action in grey.
            if (holder.item.disabled) {
                holder.binding.ivDisableItem.setImageResource(R.drawable.ic_enabled)
                holder.binding.ivDisableItem.setColorFilter(
                    ContextCompat.getColor(context, R.color.black)
                )
                holder.binding.tvDisableItem.setText(R.string.tv_enable_series)
                holder.binding.tvDisableItem.setTextColor(ContextCompat.getColor(context, R.color.black))
                holder.binding.llDisable.visibility = if (showDisabled) View.VISIBLE else View.INVISIBLE
            } else {
                holder.binding.ivDisableItem.setImageResource(R.drawable.ic_disabled)
                holder.binding.ivDisableItem.setColorFilter(
                    ContextCompat.getColor(context, R.color.grey_89)
                )
                holder.binding.tvDisableItem.setText(R.string.tv_disable_series)
                holder.binding.tvDisableItem.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                holder.binding.llDisable.visibility = View.VISIBLE
            }
        } else {
            // GONE rather than INVISIBLE, so the row takes no space when disabling is not allowed.
            holder.binding.llDisable.visibility = View.GONE
        }

        // An id that is missing from competitors gives null, the same as no competitor, and the
        // card shows the placeholder.
        val homeCompetitor = if (holder.item.homeCompetitor != null) competitors[holder.item.homeCompetitor!!] else null
        val awayCompetitor = if (holder.item.awayCompetitor != null) competitors[holder.item.awayCompetitor!!] else null

        //Home reference and acronym
        holder.binding.componentSeriesContainer.tvHomeRef.text = if (holder.item.fromHomeRef != null) {
            // The reference text says where this slot's competitor comes from. For a group, it
            // shows an ordinal place and the group name, falling back to the lowercase word for
            // group. For a series, it shows winner or loser of that series, but only when isWinner
            // is set. Any other case gives null, which clears the text left by a previous bind.
            if (holder.item.fromHomeRef!!.fromGroup != null) {
                context.resources.getString(
                    R.string.reference_placement_of_group,
                    OrdinalNumbersHelper.format(holder.item.fromHomeRef!!.fromGroup!!.place),
                    holder.item.fromHomeRef!!.fromGroup!!.name
                        ?: context.resources.getString(R.string.group).lowercase(Locale.getDefault())
                )
            } else {
                if (holder.item.fromHomeRef!!.fromSeries?.isWinner != null) {
                    context.resources.getString(
                        if (holder.item.fromHomeRef!!.fromSeries!!.isWinner!!)
                            R.string.reference_winner_of_series
                        else
                            R.string.reference_loser_of_series,
                        holder.item.fromHomeRef!!.fromSeries!!.name
                    )
                } else {
                    null
                }
            }
        } else {
            null
        }
        // A known competitor shows its name and image; otherwise the card shows "-" and the
        // placeholder image from loadSelectCompImg.
        if (homeCompetitor != null) {
            holder.binding.componentSeriesContainer.tvHomeAcronym.text = homeCompetitor.name
            ImageUtils.loadCompImg(
                homeCompetitor.img,
                holder.binding.componentSeriesContainer.ivHomeImg,
                null,
                isTeam
            )
        } else {
            holder.binding.componentSeriesContainer.tvHomeAcronym.text = "-"
            ImageUtils.loadSelectCompImg(holder.binding.componentSeriesContainer.ivHomeImg)
        }

        //Away reference and acronym
        holder.binding.componentSeriesContainer.tvAwayRef.text = if (holder.item.fromAwayRef != null) {
            // Builds the away reference the same way as the home reference above.
            if (holder.item.fromAwayRef!!.fromGroup != null) {
                context.resources.getString(
                    R.string.reference_placement_of_group,
                    OrdinalNumbersHelper.format(holder.item.fromAwayRef!!.fromGroup!!.place),
                    holder.item.fromAwayRef!!.fromGroup!!.name
                        ?: context.resources.getString(R.string.group).lowercase(Locale.getDefault())
                )
            } else {
                if (holder.item.fromAwayRef!!.fromSeries?.isWinner != null) {
                    context.resources.getString(
                        if (holder.item.fromAwayRef!!.fromSeries!!.isWinner!!)
                            R.string.reference_winner_of_series
                        else
                            R.string.reference_loser_of_series,
                        holder.item.fromAwayRef!!.fromSeries!!.name
                    )
                } else {
                    null
                }
            }
        } else {
            null
        }
        // Mirrors the home competitor branch.
        if (awayCompetitor != null) {
            holder.binding.componentSeriesContainer.tvAwayAcronym.text = awayCompetitor.name
            ImageUtils.loadCompImg(
                awayCompetitor.img,
                holder.binding.componentSeriesContainer.ivAwayImg,
                null,
                isTeam
            )
        } else {
            holder.binding.componentSeriesContainer.tvAwayAcronym.text = "-"
            ImageUtils.loadSelectCompImg(holder.binding.componentSeriesContainer.ivAwayImg)
        }

        //Home score
        holder.binding.componentSeriesContainer.tvHomeScore.text = if (holder.item.homeScore != null) Utils.getNumberAsString(holder.item.homeScore!!) else "-"

        //Away score
        holder.binding.componentSeriesContainer.tvAwayScore.text = if (holder.item.awayScore != null) Utils.getNumberAsString(holder.item.awayScore!!) else "-"

        // Both decider scores are shown in parentheses when either side has one. The missing side
        // shows "-", so the two rows stay aligned.
        if (holder.item.homeDeciderScore != null || holder.item.awayDeciderScore != null) {
            //Home decider score
            holder.binding.componentSeriesContainer.tvHomeDeciderScore.text = context.getString( //Parenthesis
                R.string.parenthesis_s, holder.item.homeDeciderScore?.let { Utils.getNumberAsString(it) } ?: "-"
            )

            //Away decider score
            holder.binding.componentSeriesContainer.tvAwayDeciderScore.text = context.getString( //Parenthesis
                R.string.parenthesis_s,
                holder.item.awayDeciderScore?.let { Utils.getNumberAsString(it) } ?: "-"
            )

            holder.binding.componentSeriesContainer.tvHomeDeciderScore.visibility = View.VISIBLE
            holder.binding.componentSeriesContainer.tvAwayDeciderScore.visibility = View.VISIBLE
        }
        else {
            // Hidden together, so a recycled holder does not keep decider scores from another
            // series.
            holder.binding.componentSeriesContainer.tvHomeDeciderScore.visibility = View.GONE
            holder.binding.componentSeriesContainer.tvAwayDeciderScore.visibility = View.GONE
        }

        //Toggle series block
        toggleSeriesBlock(holder)

        // Passing null removes any listener left by an earlier series in this recycled holder.
        // Taps on disabled cards and unavailable menus therefore do nothing.
        holder.binding.componentSeriesContainer.cardView.setOnClickListener(if (!holder.item.disabled) holder else null)
        holder.binding.tvItemName.setOnClickListener(if (!holder.item.disabled && (canRename || canReorder)) holder else null)
        holder.binding.ivMenu.setOnClickListener(if (!holder.item.disabled && (canRename || canReorder)) holder else null)
    }

    /**
     * Without a duration, the height and visibility changes are applied at once; onBindViewHolder
     * calls it that way. The spacer math uses the expanded card height, bracket_series_height,
     * even when this card is collapsed.
     */
    private fun toggleSeriesBlock(holder: ViewHolder, transitionDurationMillis: Long? = null) {
        val context = holder.binding.root.context
        if (holder.isExpandable()) {
            //Expand series block
            expandSeries(holder, transitionDurationMillis)
        } else {
            //Collapse series block
            collapseSeries(holder, transitionDurationMillis)
        }
        //Adjust spacers of each series
        adjustSpacers(
            holder,
            holder.getBracketSpacer(
                context.resources.getDimension(R.dimen.bracket_series_height).toInt()
            ),
            transitionDurationMillis
        )
    }

    /**
     * Acts only when the root tag says the card is collapsed. A holder with no tag counts as
     * already expanded, in its inflated layout. With a duration, the block grows to full height
     * and the hidden parts fade in. Without one, the height is set and the parts are shown
     * directly.
     */
    private fun expandSeries(holder: ViewHolder, transitionDurationMillis: Long? = null) {
        if (holder.binding.root.getTag(R.id.COLLAPSED_SERIES) != null && holder.binding.root.getTag(R.id.COLLAPSED_SERIES) as Boolean) { //It's collapsed
            holder.binding.root.setTag(R.id.COLLAPSED_SERIES, false)
            val context = holder.binding.root.context
            val originalHeight = context.resources.getDimension(R.dimen.bracket_series_height).toInt()
            val originalImgSize = context.resources.getDimension(R.dimen.challenge_results_comp_image_size).toInt()
            if (transitionDurationMillis != null) {
                UIUtils.expandToHeight(holder.binding.llSeriesContainerBlock, originalHeight, transitionDurationMillis)
                UIUtils.fadeIn(holder.binding.tvItemName, transitionDurationMillis)
                // Queued to run after the fade has started, so the name ends with the visibility
                // and alpha that fit its disabled state.
                holder.binding.tvItemName.post {
                    setViewDisabledVisibility(holder.binding.tvItemName, holder.item.disabled)
                }
                holder.binding.ivMenu.visibility = if (!holder.item.disabled && (canRename || canReorder)) View.VISIBLE else View.GONE
                UIUtils.fadeIn(holder.binding.componentSeriesContainer.tvHomeRef, transitionDurationMillis)
                UIUtils.fadeIn(holder.binding.componentSeriesContainer.tvAwayRef, transitionDurationMillis)
                UIUtils.fadeInToHeight(holder.binding.componentSeriesContainer.ivHomeImg, originalImgSize, transitionDurationMillis)
                UIUtils.fadeInToHeight(holder.binding.componentSeriesContainer.ivAwayImg, originalImgSize, transitionDurationMillis)
            } else {
                UIUtils.setHeight(holder.binding.llSeriesContainerBlock, originalHeight)
                // Alpha is left unchanged here, because onBindViewHolder has already set it for
                // this item.
                setViewDisabledVisibility(holder.binding.tvItemName, holder.item.disabled, false)
                holder.binding.ivMenu.visibility = if (!holder.item.disabled && (canRename || canReorder)) View.VISIBLE else View.GONE
                holder.binding.componentSeriesContainer.tvHomeRef.visibility = View.VISIBLE
                holder.binding.componentSeriesContainer.tvAwayRef.visibility = View.VISIBLE
                holder.binding.componentSeriesContainer.ivHomeImg.visibility = View.VISIBLE
                holder.binding.componentSeriesContainer.ivAwayImg.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns early when the card is already collapsed. An untagged holder is treated as expanded,
     * so it does collapse. The block shrinks to bracket_series_compressed_height, and the name,
     * menu, references and images are hidden, by fading them out or by setting them GONE.
     */
    private fun collapseSeries(holder: ViewHolder, transitionDurationMillis: Long? = null) {
        if (holder.binding.root.getTag(R.id.COLLAPSED_SERIES) != null && holder.binding.root.getTag(R.id.COLLAPSED_SERIES) as Boolean) return //Already collapsed
        holder.binding.root.setTag(R.id.COLLAPSED_SERIES, true)
        val context = holder.binding.root.context
        val originalHeight = context.resources.getDimension(R.dimen.bracket_series_compressed_height).toInt()
        if (transitionDurationMillis != null) {
            UIUtils.collapseToHeight(holder.binding.llSeriesContainerBlock, originalHeight, transitionDurationMillis)
            UIUtils.fadeOut(holder.binding.tvItemName, transitionDurationMillis)
            UIUtils.fadeOut(holder.binding.ivMenu, transitionDurationMillis)
            UIUtils.fadeOut(holder.binding.componentSeriesContainer.tvHomeRef, transitionDurationMillis)
            UIUtils.fadeOut(holder.binding.componentSeriesContainer.tvAwayRef, transitionDurationMillis)
            UIUtils.fadeOut(holder.binding.componentSeriesContainer.ivHomeImg, transitionDurationMillis)
            UIUtils.fadeOut(holder.binding.componentSeriesContainer.ivAwayImg, transitionDurationMillis)
        } else {
            UIUtils.setHeight(holder.binding.llSeriesContainerBlock, originalHeight)
            holder.binding.tvItemName.visibility = View.GONE
            holder.binding.ivMenu.visibility = View.GONE
            holder.binding.componentSeriesContainer.tvHomeRef.visibility = View.GONE
            holder.binding.componentSeriesContainer.tvAwayRef.visibility = View.GONE
            holder.binding.componentSeriesContainer.ivHomeImg.visibility = View.GONE
            holder.binding.componentSeriesContainer.ivAwayImg.visibility = View.GONE
        }
    }

    /**
     * Compares each spacer's target with the height stored in its tag. A missing tag reads as −1,
     * so the first bind always applies the height. With a duration, a larger target expands, a
     * target of 0 collapses fully, and a smaller target collapses to that height. Without a
     * duration, the height is set directly. The new height is then saved, so an unchanged value
     * causes no work next time.
     */
    private fun adjustSpacers(
        holder: ViewHolder,
        spacerHeightInPixels: Pair<Int, Int>,
        transitionDurationMillis: Long? = null
    ) {
        val spacerUpHeightInPixels = spacerHeightInPixels.first
        val spacerDownHeightInPixels = spacerHeightInPixels.second
        var upHeight = -1
        if (holder.binding.llUpSpacer.getTag(R.id.SERIES_SPACER_HEIGHT) != null) {
            upHeight = holder.binding.llUpSpacer.getTag(R.id.SERIES_SPACER_HEIGHT) as Int
        }
        var downHeight = -1
        if (holder.binding.llDownSpacer.getTag(R.id.SERIES_SPACER_HEIGHT) != null) {
            downHeight = holder.binding.llDownSpacer.getTag(R.id.SERIES_SPACER_HEIGHT) as Int
        }
        if (upHeight != spacerUpHeightInPixels) {
            if (transitionDurationMillis != null) {
                if (upHeight < spacerUpHeightInPixels) {
                    UIUtils.expandToHeight(holder.binding.llUpSpacer, spacerUpHeightInPixels, transitionDurationMillis)
                }
                else {
                    if (spacerUpHeightInPixels == 0) {
                        UIUtils.collapse(
                            holder.binding.llUpSpacer,
                            transitionDurationMillis
                        )
                    } else {
                        UIUtils.collapseToHeight(
                            holder.binding.llUpSpacer,
                            spacerUpHeightInPixels,
                            transitionDurationMillis
                        )
                    }
                }
            } else {
                UIUtils.setHeight(holder.binding.llUpSpacer, spacerUpHeightInPixels)
            }
            holder.binding.llUpSpacer.setTag(R.id.SERIES_SPACER_HEIGHT, spacerUpHeightInPixels)
        }
        if (downHeight != spacerDownHeightInPixels) {
            if (transitionDurationMillis != null) {
                if (downHeight < spacerDownHeightInPixels) {
                    UIUtils.expandToHeight(
                        holder.binding.llDownSpacer,
                        spacerDownHeightInPixels,
                        transitionDurationMillis
                    )
                }
                else {
                    if (spacerDownHeightInPixels == 0) {
                        UIUtils.collapse(
                            holder.binding.llDownSpacer,
                            transitionDurationMillis
                        )
                    } else {
                        UIUtils.collapseToHeight(
                            holder.binding.llDownSpacer,
                            spacerDownHeightInPixels,
                            transitionDurationMillis
                        )
                    }
                }
            }
            else {
                UIUtils.setHeight(holder.binding.llDownSpacer, spacerDownHeightInPixels)
            }
            holder.binding.llDownSpacer.setTag(R.id.SERIES_SPACER_HEIGHT, spacerDownHeightInPixels)
        }
    }

    /**
     * The diff is computed against the current items before they are replaced, so old and new
     * lists can be compared. dispatchUpdatesTo issues the change notifications, and the rebinds
     * they cause read items, which by then holds newItems.
     */
    override fun setFilter(newItems: ArrayList<SeriesModel>) {
        val diffResult = DiffUtil.calculateDiff(SeriesDiffCallback(items, newItems))
        diffResult.dispatchUpdatesTo(this)
        this.items = newItems
    }

    /**
     * Passing notifyChange false lets the caller swap the map now and trigger the redraw later;
     * rows bound before that keep their old names and images.
     */
    fun setCompetitors(newCompetitors: Map<String, CompetitorModel>, notifyChange: Boolean) {
        competitors = newCompetitors
        if (notifyChange) {
            notifyDataSetChanged()
        }
    }

    /**
     * Every disabled view's visibility depends on this flag, so all rows are rebound.
     */
    fun setShowDisabled(newShowDisabled: Boolean) {
        this.showDisabled = newShowDisabled
        notifyDataSetChanged()
    }

    /**
     * Spacer heights and the expanded state of every card depend on the selected round, so all
     * rows are rebound. Because bind passes no duration, the new heights are applied at once.
     */
    fun updateCurrentPosition(newPosition: Int) {
        selectedRoundPosition = newPosition
        notifyDataSetChanged()
    }
}
