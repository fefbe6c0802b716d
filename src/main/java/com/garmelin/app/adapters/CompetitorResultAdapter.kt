/*
 * Shows one competitor's results as a RecyclerView list in which each row may carry a stage header
 * and at most one of four cards: a match without a full score, a match with a score, a grid with
 * no competitors counted, or a grid with a score. onBindViewHolder stores the row's model on the
 * holder, hides every card and then picks one from the match and grid state; the private parse
 * methods fill that card, and bindOpponent fills the opponent part of both match cards. Taps on
 * the header or a card reach the ViewHolder, which passes the stage, match or grid id to the
 * listener. setFilter swaps the list through a DiffUtil pass keyed on id. setCompetitors replaces
 * the map that opponents are looked up in, and can redraw every row.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ItemCompetitorResultListBinding
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils

import java.util.ArrayList

/**
 * compId decides whose side of a match is "mine". matchResultSetting resolves winner slots other
 * than home, away and draw. timeZone is passed to every date and time format. isTeam is passed on
 * when competitor images are loaded.
 */
class CompetitorResultAdapter(
    items: ArrayList<CompetitorResultModel>,
    private var competitors: Map<String, CompetitorBaseModel>,
    private val compId: String,
    private val matchResultSetting: Map<String, MatchResultSettingsModel>?,
    private val timeZone: String?,
    private val isTeam: Boolean,
    private val listener: CompetitorResultListener
) : CustomAdapter<CompetitorResultModel, CompetitorResultAdapter.ViewHolder>(items) {

    /**
     * VIEW HOLDER
     ***************************************************************************************/

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            ItemCompetitorResultListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    /**
     * Holders are recycled, so every view whose visibility or text depends on the model is set
     * again on each bind rather than left from the row shown before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            // This must come first, because the parse methods, onClick and toString all read the
            // lateinit item.
            item = items[position]

            // Stage
            item.stage?.let {
                // The header is hidden when there is no stage, so a recycled row can't keep a
                // header from an earlier item.
                binding.llStageHeader.visibility = View.VISIBLE

                ImageUtils.loadChallengeStageImg(
                    it.type,
                    binding.ivStageImage
                )

                binding.ivStageName.text = it.name.capitalize()
            } ?: run { binding.llStageHeader.visibility = View.GONE }

            // Content
            binding.contentMatch.root.visibility = View.GONE
            binding.contentMatchWithScore.root.visibility = View.GONE
            binding.contentGrid.root.visibility = View.GONE
            binding.contentGridWithScore.root.visibility = View.GONE

            // All four cards were just hidden, so at most one becomes visible. A match is checked
            // before a grid and wins if both are set. A null match fails both equality checks. A
            // grid with competitorsCount 0 or less gets the plain card, and 3 gets the scored
            // card. With neither match nor grid, no card shows.
            when {
                item.match?.hasFullScore() == false -> parseMatch(this)
                item.match?.hasFullScore() == true -> parseMatchWithScore(this)
                item.grid?.let { it.competitorsCount <= 0 } == true -> parseGrid(this)
                item.grid?.let { it.competitorsCount > 0 } == true -> parseGridWithScore(this)
            }
        }
    }

    /**
     * Shows the opponent's image and acronym, or the select image and no acronym while the slot
     * has no competitor.
     */
    private fun bindOpponent(opponent: CompetitorBaseModel?, ivImg: ImageView, tvAcronym: TextView) {
        // opponent is null when the other slot's id is not a key of competitors, for example
        // before setCompetitors supplies it.
        if (opponent != null) {
            // Image
            ImageUtils.loadCompImg(
                opponent.img,
                ivImg,
                null,
                isTeam
            )

            // Acronym
            tvAcronym.text = opponent.acronym
            tvAcronym.visibility = View.VISIBLE
        } else {
            // Select image
            ImageUtils.loadSelectCompImg(ivImg)

            tvAcronym.visibility = View.GONE
        }
    }

    /**
     * The !! holds because onBindViewHolder only calls this when match is non-null.
     */
    private fun parseMatch(holder: ViewHolder) {
        holder.apply {
            val ctx = binding.root.context

            val match = item.match!!

            // Any compId that is not the home competitor counts as away, including one that fits
            // neither slot.
            val myComp = if (compId == match.homeCompetitor) "home" else "away"

            // Find match opponent
            val opponent = competitors[if (myComp == "away")
                match.homeCompetitor
            else
                match.awayCompetitor]

            binding.contentMatch.root.visibility = View.VISIBLE
            // Opponent
            bindOpponent(opponent, binding.contentMatch.ivItemOpponentImg, binding.contentMatch.tvItemOpponentAcronym)

            // Set home/away text
            binding.contentMatch.tvItemHomeAway.text =
                    if (myComp == "home") ctx.getString(R.string.home)
                    else ctx.getString(R.string.away)


            // Set date
            match.date?.let {
                // Date and time are both formatted from the same value in the adapter's timeZone.
                // Time is hidden when there is no date, and the date line then shows a placeholder
                // string.
                binding.contentMatch.tvItemDate.text =
                        FormatUtils.formatMediumDate(ctx, timeZone, it)

                binding.contentMatch.tvItemTime.text =
                        FormatUtils.formatTime(ctx, timeZone, it)

                binding.contentMatch.tvItemTime.visibility = View.VISIBLE
            } ?: run {
                binding.contentMatch.tvItemDate.text = ctx.getString(R.string.tv_no_date)
                binding.contentMatch.tvItemTime.visibility = View.GONE
            }

            // Update match card live indicators
            if (match.live) {
                // The live label shows only when the match is live and has no date, so it takes
                // the place of the missing time.
                binding.contentMatch.ivLiveIndicator.visibility = View.VISIBLE
                binding.contentMatch.ivLiveLabel.visibility =
                        if (match.date == null) View.VISIBLE else View.GONE
            } else {
                binding.contentMatch.ivLiveIndicator.visibility = View.GONE
                binding.contentMatch.ivLiveLabel.visibility = View.GONE
            }
        }
    }

    /**
     * It resolves the side, opponent and date the same way as parseMatch, then adds the score line
     * and a win, draw, loss or custom result.
     */
    private fun parseMatchWithScore(holder: ViewHolder) {
        holder.apply {
            val ctx = binding.root.context

            val match = item.match!!

            val myComp = if (compId == match.homeCompetitor) "home" else "away"

            // Find match opponent
            val opponent = competitors[if (myComp == "away")
                match.homeCompetitor
            else
                match.awayCompetitor]

            binding.contentMatchWithScore.root.visibility = View.VISIBLE
            // Opponent
            bindOpponent(opponent, binding.contentMatchWithScore.ivItemOpponentImg, binding.contentMatchWithScore.tvItemOpponentAcronym)

            // Set home/away text
            binding.contentMatchWithScore.tvItemHomeAway.text =
                    if (myComp == "home") ctx.getString(R.string.home)
                    else ctx.getString(R.string.away)


            // Set date
            match.date?.let {
                binding.contentMatchWithScore.tvItemDate.text =
                        FormatUtils.formatMediumDate(ctx, timeZone, it)

                binding.contentMatchWithScore.tvItemTime.text =
                        FormatUtils.formatTime(ctx, timeZone, it)

                binding.contentMatchWithScore.tvItemTime.visibility = View.VISIBLE
            } ?: run {
                binding.contentMatchWithScore.tvItemDate.text = ctx.getString(R.string.tv_no_date)
                binding.contentMatchWithScore.tvItemTime.visibility = View.GONE
            }

            // Update score
            val homeScore = match.homeScore
            val awayScore = match.awayScore
            // The score needs both sides. For example, 2 and 1 give the two number strings joined
            // by " -- ". If either is null the text is cleared, so a recycled row shows no stale
            // score.
            binding.contentMatchWithScore.tvItemScore.text =
                    if (homeScore != null && awayScore != null) {
                        "${Utils.getNumberAsString(homeScore)} -- " +
                                Utils.getNumberAsString(awayScore)
                    } else
                        null

            // Live indicator
            if (match.live) {
                // While live, the result text is hidden but not rewritten. The branch below
                // rewrites it once the match is no longer live.
                binding.contentMatchWithScore.tvItemResult.visibility = View.GONE
                binding.contentMatchWithScore.llLiveIndicator.visibility = View.VISIBLE
            } else {
                // The order matters. When compId is the away competitor and winnerSlot is "home",
                // the first check fails ("away" is not "home") and so does "draw", and the third
                // check gives a loss. If the third check came first, it would also catch wins.
                when {
                    match.winnerSlot == myComp -> {
                        binding.contentMatchWithScore.tvItemResult.text =
                                ctx.getString(R.string.win)
                        binding.contentMatchWithScore.tvItemResult.setTextColor(
                            ContextCompat.getColor(
                                ctx,
                                R.color.compVariationGreen
                            )
                        )
                    }

                    match.winnerSlot == "draw" -> {
                        binding.contentMatchWithScore.tvItemResult.text =
                                ctx.getString(R.string.draw)
                        binding.contentMatchWithScore.tvItemResult.setTextColor(
                            ContextCompat.getColor(
                                ctx,
                                R.color.grey_4D
                            )
                        )
                    }

                    match.winnerSlot == "home" || match.winnerSlot == "away" -> {
                        binding.contentMatchWithScore.tvItemResult.text =
                                ctx.getString(R.string.loss)
                        binding.contentMatchWithScore.tvItemResult.setTextColor(
                            ContextCompat.getColor(
                                ctx,
                                R.color.compVariationRed
                            )
                        )
                    }

                    else -> {
                        // Any other slot is looked up in matchResultSetting. Its name builds a
                        // string resource name such as challenge_match_result_name_ followed by
                        // the name. If the map is null or has no key for the slot, the result text
                        // is cleared.
                        matchResultSetting?.get(match.winnerSlot)
                            ?.let { matchResult ->
                                // Get the string resource identifier for the match result name
                                val resourceId = ctx.resources.getIdentifier(
                                    "challenge_match_result_name_" +
                                            matchResult.name,
                                    "string", ctx.packageName
                                )

                                // getIdentifier returns 0 when no such resource exists. This is
                                // logged on every bind that misses, not once.
                                if (resourceId == 0)
                                    CrashlyticsUtils.logException(
                                        Exception(
                                            "Match result name resource not found: " +
                                                    "challenge_match_result_name_${matchResult.name}"
                                        )
                                    )

                                binding.contentMatchWithScore.tvItemResult.text = if (resourceId != 0)
                                // If the resource identifier is not 0, then the resource exists and
                                // we should use the translated name
                                    ctx.getString(resourceId)
                                else
                                // Otherwise, use the default name
                                    matchResult.name

                                // Custom results share the neutral grey used for a draw.
                                binding.contentMatchWithScore.tvItemResult.setTextColor(
                                    ContextCompat.getColor(
                                        ctx,
                                        R.color.grey_4D
                                    )
                                )
                            } ?: run { binding.contentMatchWithScore.tvItemResult.text = null }
                    }
                }

                // The live indicator is hidden and the result shown again, undoing the live branch
                // for a recycled holder.
                binding.contentMatchWithScore.llLiveIndicator.visibility = View.GONE
                binding.contentMatchWithScore.tvItemResult.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called only when grid is non-null and competitorsCount is 0 or less, so the card shows name,
     * date and live state but no position or points.
     */
    private fun parseGrid(holder: ViewHolder) {
        holder.apply {
            val ctx = binding.root.context

            val grid = item.grid!!

            binding.contentGrid.root.visibility = View.VISIBLE
            // Name
            binding.contentGrid.tvItemName.text = grid.name

            // Date
            grid.date?.let {
                binding.contentGrid.tvItemDate.text =
                        FormatUtils.formatMediumDate(ctx, timeZone, it)

                binding.contentGrid.tvItemTime.text =
                        FormatUtils.formatTime(ctx, timeZone, it)

                binding.contentGrid.tvItemTime.visibility = View.VISIBLE
            } ?: run {
                binding.contentGrid.tvItemDate.text = ctx.getString(R.string.tv_no_date)
                binding.contentGrid.tvItemTime.visibility = View.GONE
            }

            // Update grid live indicators
            if (grid.live) {
                // As in the match card, the live label appears only when the grid is live and has
                // no date.
                binding.contentGrid.ivLiveIndicator.visibility = View.VISIBLE

                binding.contentGrid.tvLiveLabel.visibility =
                        if (grid.date == null) View.VISIBLE else View.GONE
            } else {
                binding.contentGrid.ivLiveIndicator.visibility = View.GONE
                binding.contentGrid.tvLiveLabel.visibility = View.GONE
            }
        }
    }

    /**
     * Called only for a grid whose competitorsCount is above 0. Unlike parseGrid, being live hides
     * the date line here, though the time line still follows whether a date is present.
     */
    private fun parseGridWithScore(holder: ViewHolder) {
        holder.apply {
            val ctx = binding.root.context

            val grid = item.grid!!

            binding.contentGridWithScore.root.visibility = View.VISIBLE
            // Name
            binding.contentGridWithScore.tvItemName.text = grid.name

            // Date
            grid.date?.let {
                binding.contentGridWithScore.tvItemDate.text =
                        FormatUtils.formatMediumDate(ctx, timeZone, it)

                binding.contentGridWithScore.tvItemTime.text =
                        FormatUtils.formatTime(ctx, timeZone, it)

                binding.contentGridWithScore.tvItemTime.visibility = View.VISIBLE
            } ?: run {
                binding.contentGridWithScore.tvItemDate.text = ctx.getString(R.string.tv_no_date)
                binding.contentGridWithScore.tvItemTime.visibility = View.GONE
            }

            // Update grid live indicators
            if (grid.live) {
                binding.contentGridWithScore.ivLiveIndicator.visibility = View.VISIBLE

                binding.contentGridWithScore.tvLiveLabel.visibility =
                        if (grid.date == null) View.VISIBLE else View.GONE

                // Hide date if live
                binding.contentGridWithScore.tvItemDate.visibility = View.GONE
            } else {
                binding.contentGridWithScore.ivLiveIndicator.visibility = View.GONE
                binding.contentGridWithScore.tvLiveLabel.visibility = View.GONE

                // Since the live branch hides the date view, this restores it for a recycled
                // holder that was last bound to a live grid.
                binding.contentGridWithScore.tvItemDate.visibility = View.VISIBLE
            }

            // Set position
            grid.places?.let {
                // A single place uses tv_x_place with one ordinal. Otherwise the ordinals are
                // joined with ", " into tv_positions_x, so [1, 3] yields the ordinals of 1 and 3
                // in one string. An empty list also takes this branch and passes an empty string.
                // A null list hides the view.
                binding.contentGridWithScore.tvItemPosition.text =
                        if (it.size == 1)
                            ctx.getString(R.string.tv_x_place, OrdinalNumbersHelper.format(it.first()))
                        else
                            ctx.getString(
                                R.string.tv_positions_x,
                                it.joinToString { p -> OrdinalNumbersHelper.format(p) }
                            )

                binding.contentGridWithScore.tvItemPosition.visibility = View.VISIBLE
            } ?: run { binding.contentGridWithScore.tvItemPosition.visibility = View.GONE }

            binding.contentGridWithScore.tvItemPoints.text = Utils.getNumberAsString(grid.gridScore)
        }
    }

    /**
     * Rows count as the same item when their ids match, and as unchanged when the models are equal
     * under ==. Equal ids with different contents lead to a change rather than a remove and
     * insert.
     */
    inner class CompetitorResultDiffCallback(
        private var oldItems: ArrayList<CompetitorResultModel>,
        private var newItems: ArrayList<CompetitorResultModel>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition].id == newItems[newItemPosition].id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition] == newItems[newItemPosition]

    }

    /**
     * Each holder registers itself once, at creation, as the click listener for the header and all
     * four card roots. Only item changes between binds.
     */
    inner class ViewHolder(
        val binding: ItemCompetitorResultListBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Reading this before the first bind throws UninitializedPropertyAccessException, and
         * toString does read it.
         */
        lateinit var item: CompetitorResultModel

        init {

            binding.llStageHeader.setOnClickListener(this)
            binding.contentMatch.root.setOnClickListener(this)
            binding.contentMatchWithScore.root.setOnClickListener(this)
            binding.contentGrid.root.setOnClickListener(this)
            binding.contentGridWithScore.root.setOnClickListener(this)

        }

        override fun toString() = super.toString() + " '${item.id}'"

        /**
         * v is compared with the bound views, so a null view matches no branch. Both match cards
         * share one branch and both grid cards share another. A click is dropped when that part of
         * item is null.
         */
        override fun onClick(v: View?) {
            when (v) {
                binding.llStageHeader -> {
                    item.stage?.let { listener.onStageClickInteraction(it.id) }
                }
                binding.contentMatch.root,
                binding.contentMatchWithScore.root -> {
                    item.match?.let { listener.onMatchClickInteraction(it.id) }
                }
                binding.contentGrid.root,
                binding.contentGridWithScore.root -> {
                    item.grid?.let { listener.onGridClickInteraction(it.id) }
                }

            }
        }
    }

    /**
     * INTERFACE
     ***************************************************************************************/

    interface CompetitorResultListener {
        /**
         * Each callback receives only the id of the tapped stage, match or grid, taken from the
         * item bound to that row.
         */
        fun onStageClickInteraction(stageId: String)
        fun onMatchClickInteraction(matchId: String)
        fun onGridClickInteraction(gridId: String)
    }

    /**
     * METHODS
     ***************************************************************************************/

    override fun setFilter(newItems: ArrayList<CompetitorResultModel>) {
        // The diff is computed between the current items and newItems on the calling thread.
        // RecyclerView then gets granular notifications through dispatchUpdatesTo, and newItems
        // becomes the adapter's list.
        DiffUtil.calculateDiff(
            CompetitorResultDiffCallback(items, newItems)
        ).apply {
            dispatchUpdatesTo(this@CompetitorResultAdapter)
            items = newItems
        }
    }

    /**
     * competitors is read only when match cards resolve opponents. Passing false leaves rows
     * already on screen with their old opponent until they are bound again, while true rebinds
     * every row.
     */
    fun setCompetitors(newCompetitors: Map<String, CompetitorBaseModel>,
                       notifyChange: Boolean) {
        competitors = newCompetitors
        if (notifyChange) notifyDataSetChanged()
    }
}
