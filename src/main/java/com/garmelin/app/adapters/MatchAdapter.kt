/*
 * Renders a RecyclerView list of matches, where each row is a header with the match number and an
 * options icon, a match card inflated fresh on every bind, an optional series-decider box and a
 * trailing spacer. Competitor and location details are looked up by id in the maps the adapter
 * holds, so a missing key just leaves that part blank or hidden. The permission flags set once at
 * construction decide which menu entries and edit controls exist, and only canMove, competitors,
 * locations and seriesDecider can be replaced later through their setters. Every user action is
 * passed to MatchListener as a match id, with no change made to the list here. New item lists
 * arrive through setFilter, which diffs them against the current list.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentRoundMatchBinding
import com.garmelin.app.databinding.ComponentRoundMatchDisplayNoResultBinding
import com.garmelin.app.databinding.ItemMatchListBinding
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.DeciderBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.MatchTypeModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils

import java.util.ArrayList

/**
 * The can* flags gate both what is shown and what is sent to the listener, and each is checked
 * again when the action fires.
 */
class MatchAdapter(
    items: ArrayList<MatchBaseModel>,
    private var competitors: Map<String, CompetitorBaseModel>,
    private var locations: Map<String, LocationBaseModel>,
    private var seriesDecider: DeciderBaseModel?,
    private val drawLabel: String?,
    private val matchResultSettings: Map<String, MatchResultSettingsModel>?,
    private val timeZone: String?,
    private val isTeam: Boolean,
    private val isDisplay: Boolean,
    private val canAdd: Boolean,
    private val canSetDate: Boolean,
    private val canEditComp: Boolean,
    private val canSwapComps: Boolean,
    private var canMove: Boolean,
    private val canDelete: Boolean,
    private val listener: MatchListener
) : CustomAdapter<MatchBaseModel, MatchAdapter.ViewHolder>(items) {

    /**
     * Holds the row binding and the match it is bound to, and serves as both the click listener
     * and the popup-menu listener for that row.
     */
    inner class ViewHolder(val binding: ItemMatchListBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        /**
         * Set in onBindViewHolder before any listener can fire, so the click and timer callbacks
         * read the match currently bound to this recycled holder.
         */
        lateinit var item: MatchBaseModel

        /**
         * The options listener is only a first setting, because onBindViewHolder sets it again on
         * every bind.
         */
        init {
            binding.root.setOnClickListener(this)

            // Buttons
            if (canSetDate || canSwapComps || canMove || canDelete) {
                binding.ivItemOptions.setOnClickListener(this)
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }

        /**
         * Options icon clicks open the popup menu; clicks anywhere else on the row report the
         * match id as a plain row click.
         */
        override fun onClick(v: View) {
            if (v == binding.ivItemOptions) {
                if (canSetDate || canSwapComps || canMove || canDelete) {
                    val popupMenu = PopupMenu(v.context, v)
                    popupMenu.menuInflater.inflate(R.menu.menu_challenge_match, popupMenu.menu)
                    popupMenu.setOnMenuItemClickListener(this)
                    popupMenu.show()

                    if (!canSetDate) {
                        popupMenu.menu.findItem(R.id.menu_set_date).isVisible = false
                    }
                    // Swapping needs both slots filled, so the entry is hidden while either
                    // competitor id is null, even when swapping is allowed.
                    if (!canSwapComps || item.homeCompetitor == null || item.awayCompetitor == null) {
                        popupMenu.menu.findItem(R.id.menu_swap_competitors).isVisible = false
                    }
                    if (!canMove) {
                        popupMenu.menu.findItem(R.id.menu_move_match_to_round).isVisible = false
                    }
                    if (!canDelete) {
                        popupMenu.menu.findItem(R.id.menu_delete).isVisible = false
                    }
                }
            } else if (v == binding.root) {
                listener.onClickMatchInteraction(item.id)
            }
        }

        /**
         * The menu parameter shadows the holder's item field, so the match is reached through
         * this.item, and the method returns true for every entry, marking the click as handled.
         */
        override fun onMenuItemClick(item: MenuItem?): Boolean {
            if (item != null) {
                when (item.itemId) {
                    R.id.menu_delete -> {
                        if (canDelete) {
                            listener.onDeleteMatchInteraction(this.item.id)
                        }
                    }

                    R.id.menu_move_match_to_round -> {
                        if (canMove) {
                            listener.onMoveMatchToRound(this.item.id)
                        }
                    }

                    R.id.menu_set_date -> {
                        if (canSetDate) {
                            listener.onPickMatchDateInteraction(this.item.id)
                        }
                    }

                    R.id.menu_swap_competitors -> {
                        // Repeats the menu's visibility checks, so a listener call never happens
                        // for an action that is not allowed or a match missing a competitor.
                        if (canSwapComps && this.item.homeCompetitor != null && this.item.awayCompetitor != null) {
                            listener.onSwapMatchCompsInteraction(this.item.id)
                        }
                    }
                }
            }
            return true
        }

        /**
         * Refreshes only the live label of this row; ids that do not match the bound match are
         * ignored, and if the current card has no tv_live_time view the safe call skips the
         * update.
         */
        fun onTimerChanged(itemId: String, duration: String?) {
            if (itemId == item.id) {
                binding.flMatchComponent.findViewById<TextView>(R.id.tv_live_time)?.let { it ->
                    updateLiveLabel(it, duration)
                }
            }
        }

        /**
         * Picks the first value that exists: the timer text, else the match start time, else the
         * live string. For example, a null duration and a null date show the live string.
         */
        fun updateLiveLabel(view: TextView, duration: String?) {
            view.text = duration ?: item.date?.let {
                FormatUtils.formatTime(view.context, timeZone, it)
            } ?: view.context.getString(R.string.live)
        }
    }

    /**
     * Binds with attachToRoot false, since the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemMatchListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Rebuilds the whole row for the match at this position, replacing the match card rather than
     * reusing the one from the recycled view.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]

        // The series decider belongs to this row only when its matchId equals this match's id;
        // every other row gets null and hides the decider box.
        val matchDecider =
            seriesDecider?.let { if (it.matchId == holder.item.id) it else null }

        // Set header layout
        holder.binding.llMatchHeader.visibility = if (isDisplay) View.GONE else View.VISIBLE
        holder.binding.tvItemName.text = context.getString(R.string.match_number, holder.item.order.toString())
        // The options icon is shown only when at least one menu action is allowed. The listener is
        // set here too, because canMove can change after the holder was created.
        holder.binding.ivItemOptions.visibility = if (canSetDate || canSwapComps || canMove || canDelete) View.VISIBLE else View.GONE
        holder.binding.ivItemOptions.setOnClickListener(holder)

        // Recycled holders still hold the previous match's card, so it is removed before a new one
        // is added.
        holder.binding.flMatchComponent.removeAllViews()
        // In display mode a match that is neither live nor fully scored gets the smaller card
        // without scores; all other cases use the full card.
        val matchView =
            if (isDisplay && !holder.item.hasFullScore() && !holder.item.live) {
                getRoundMatchDisplayNoResultView(holder.binding.flMatchComponent, holder.item)
            } else {
                getRoundMatchView(holder.binding.flMatchComponent, holder, matchDecider, isDisplay)
            }
        holder.binding.flMatchComponent.addView(matchView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Set decider layout
        if (matchDecider != null) {
            holder.binding.tvDeciderName.text = matchDecider.name
            // The decider may list the two competitors the other way round from the match. With
            // the match as A vs B and the decider as B vs A, A is not the decider's home, so the
            // home side shows the decider's awayScore, which is A's score.
            val homeScore = if (holder.item.homeCompetitor == matchDecider.homeCompetitor) matchDecider.homeScore else matchDecider.awayScore
            val awayScore = if (holder.item.awayCompetitor == matchDecider.awayCompetitor) matchDecider.awayScore else matchDecider.homeScore
            holder.binding.tvDeciderHomeScore.text = if (homeScore != null) Utils.getNumberAsString(homeScore) else "-"
            holder.binding.tvDeciderAwayScore.text = if (awayScore != null) Utils.getNumberAsString(awayScore) else "-"
            holder.binding.llDeciderContainer.visibility = View.VISIBLE
        } else {
            holder.binding.llDeciderContainer.visibility = View.GONE
        }

        // FAB Margin if last item
        holder.binding.flFabSpacer.visibility = if (!isDisplay && canAdd && holder.adapterPosition == items.size - 1) View.VISIBLE else View.GONE

        // Selectable item background
        val outValue = TypedValue()
        // Resolves the theme's selectable background attribute to a resource id so the row shows
        // the platform touch feedback.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        holder.binding.llClickableContainer.setBackgroundResource(outValue.resourceId)
    }

    /**
     * Builds the full match card: competitors, scores, winner highlight, decider scores, result
     * label, date or live time, location, and the edit listeners. It takes isDisplay as a
     * parameter even though the class field has the same name.
     */
    private fun getRoundMatchView(parent: ViewGroup, holder: ViewHolder, matchDecider: DeciderBaseModel?, isDisplay: Boolean): View {
        val match = holder.item
        val context = parent.context
        val view = ComponentRoundMatchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Tags the card's root with the match id.
        view.root.tag = match.id

        // Competitors
        if (!isDisplay) view.flEditHomeComp.visibility = if (canEditComp) View.VISIBLE else View.GONE
        // If the id is set but missing from competitors, nothing is filled in and the freshly
        // inflated layout keeps its defaults. The placeholder image appears only for an empty slot
        // outside display mode.
        val homeCompetitorId = match.homeCompetitor
        if (homeCompetitorId != null) {
            competitors[homeCompetitorId]?.let { homeCompetitor ->
                view.tvHomeAcronym.text = homeCompetitor.acronym
                ImageUtils.loadCompImg(homeCompetitor.img, view.ivHomeImg, view.pbHomeImgLoading, isTeam)
            }
        } else if (!isDisplay) {
            ImageUtils.loadSelectCompImg(view.ivHomeImg)
        }

        if (!isDisplay) view.flEditAwayComp.visibility = if (canEditComp) View.VISIBLE else View.GONE
        val awayCompetitorId = match.awayCompetitor
        if (awayCompetitorId != null) {
            competitors[awayCompetitorId]?.let { awayCompetitor ->
                view.tvAwayAcronym.text = awayCompetitor.acronym
                ImageUtils.loadCompImg(awayCompetitor.img, view.ivAwayImg, view.pbAwayImgLoading, isTeam)
            }
        } else if (!isDisplay) {
            ImageUtils.loadSelectCompImg(view.ivAwayImg)
        }

        // Score
        val homeScore = match.homeScore
        val awayScore = match.awayScore
        view.tvHomeScore.text = if (homeScore != null) Utils.getNumberAsString(homeScore) else "-"
        view.tvAwayScore.text = if (awayScore != null) Utils.getNumberAsString(awayScore) else "-"

        // Winner
        if (match.hasFullScore() && !match.live) {
            // Greys the losing side for a finished, non-live match. A draw or any other slot value
            // leaves both sides unchanged.
            when (match.winnerSlot) {
                "home" -> {
                    view.tvAwayScore.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                    view.tvAwayScore.setTypeface(null, Typeface.NORMAL)
                    view.tvAwayAcronym.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                }

                "away" -> {
                    view.tvHomeScore.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                    view.tvHomeScore.setTypeface(null, Typeface.NORMAL)
                    view.tvHomeAcronym.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                }
            }
        }

        // Decider score
        view.tvHomeDeciderScore.text = context.getString(R.string.parenthesis_s, match.homeDeciderScore?.let { Utils.getNumberAsString(it) } ?: "-")
        // Decider score texts are always filled in, but they are made visible only when no series
        // decider is shown for this row and at least one decider score exists. Otherwise they keep
        // the layout's own visibility.
        view.tvAwayDeciderScore.text = context.getString(R.string.parenthesis_s, match.awayDeciderScore?.let { Utils.getNumberAsString(it) } ?: "-")
        if (matchDecider == null && (match.homeDeciderScore != null || match.awayDeciderScore != null)) {
            view.tvHomeDeciderScore.visibility = View.VISIBLE
            view.tvAwayDeciderScore.visibility = View.VISIBLE
        }

        // Separator
        if (!isDisplay) {
            // When swapping is allowed, the swap icon takes the place of the separator between the
            // competitors.
            view.flCompsSeparator.visibility = if (canSwapComps) View.GONE else View.VISIBLE
            view.ivSwapComps.visibility = if (canSwapComps) View.VISIBLE else View.GONE

            view.flBottomSeparator.visibility = View.GONE

            // Match result
            val matchResultSettingsLabel =
                when {
                    // The branches are checked in order. For example, "draw" with any callback
                    // other than manual winner or draw falls through to the third branch and shows
                    // no label.
                    match.winnerSlot == null -> null
                    match.winnerSlot == "draw" && match.callbackMatchWinner == MatchTypeModel.CallbackMatchWinner.MANUAL_MATCH_WINNER_OR_DRAW.toString() -> {
                        // Looks up a string resource named from the lowercased drawLabel. If
                        // drawLabel is null, or no resource has that name (getIdentifier returns
                        // 0), the generic draw string is used.
                        drawLabel?.let { drawLabel -> context.resources.getIdentifier("challenge_draw_label_${drawLabel.lowercase()}", "string", context.packageName) }?.let { context.getString(if (it != 0) it else R.string.draw) } ?: context.getString(R.string.draw)
                    }

                    // Any other slot value is a custom result key. Its setting's name selects a
                    // string resource, and the raw name is shown if no resource exists. A key with
                    // no setting yields null and hides the label.
                    match.winnerSlot in arrayOf("home", "away", "draw") -> null
                    else ->
                        matchResultSettings?.get(match.winnerSlot)?.let { matchResultSettingsModel ->
                            context.resources.getIdentifier("challenge_match_result_name_${matchResultSettingsModel.name}", "string", context.packageName).let { idRes ->
                                if (idRes != 0) context.getString(idRes) else matchResultSettingsModel.name
                            }
                        }
                }
            // The label is shown only when one of the branches produced text.
            if (matchResultSettingsLabel != null) {
                view.tvResultLabel.text = matchResultSettingsLabel
                view.tvResultLabel.visibility = View.VISIBLE
            } else {
                view.tvResultLabel.visibility = View.GONE
            }
        } else {
            view.flCompsSeparator.visibility = View.VISIBLE
            view.ivSwapComps.visibility = View.GONE
            view.tvResultLabel.visibility = View.GONE

            view.flBottomSeparator.visibility = View.GONE
        }

        // No winner
        view.tvNoWinner.visibility = if (match.hasFullScore() && !match.live && match.winnerSlot == null) View.VISIBLE else View.GONE

        // Date
        if (match.live) {
            // The live time shows the listener's timer duration when there is one, with the same
            // fallbacks as updateLiveLabel.
            holder.updateLiveLabel(view.tvLiveTime, listener.getMatchDisplayTimerDuration(match.id))
            view.llLiveIndicator.visibility = View.VISIBLE
            view.tvMatchDate.visibility = View.GONE
            view.tvMatchTime.visibility = View.GONE
            view.tvNoDate.visibility = View.GONE
        } else {
            // Without a date, both date and time are hidden and the no-date text is shown.
            match.date?.let { date ->
                view.tvMatchDate.text = FormatUtils.formatMediumDate(context, timeZone, date)
                view.tvMatchTime.text = FormatUtils.formatTime(context, timeZone, date)
                view.tvMatchDate.visibility = View.VISIBLE
                view.tvMatchTime.visibility = View.VISIBLE
                view.tvNoDate.visibility = View.GONE
            } ?: run {
                view.tvMatchDate.visibility = View.GONE
                view.tvMatchTime.visibility = View.GONE
                view.tvNoDate.visibility = View.VISIBLE
            }
        }

        // Location
        match.locationId?.let { locationId ->
            locations[locationId]?.let { location ->
                view.tvMatchLocation.text = location.name
                // The last statement of the inner block is an assignment, so the block yields Unit
                // when the location is found. An id missing from locations yields null, which also
                // reaches the hiding branch below.
                view.tvMatchLocation.visibility = View.VISIBLE
            }
        } ?: run {
            // Runs both when locationId is null and when it is not a key in locations.
            view.tvMatchLocation.visibility = View.GONE
        }

        // The image and the edit frame of a side both ask the listener to pick a competitor for
        // that side, identified as "home" or "away".
        if (canEditComp) {
            view.ivHomeImg.setOnClickListener {
                listener.onPickMatchCompInteraction(match.id, "home")
            }
            view.flEditHomeComp.setOnClickListener {
                listener.onPickMatchCompInteraction(match.id, "home")
            }

            view.ivAwayImg.setOnClickListener {
                listener.onPickMatchCompInteraction(match.id, "away")
            }
            view.flEditAwayComp.setOnClickListener {
                listener.onPickMatchCompInteraction(match.id, "away")
            }
        }

        if (canSwapComps) {
            view.ivSwapComps.setOnClickListener {
                listener.onSwapMatchCompsInteraction(match.id)
            }
        }

        return view.root
    }

    /**
     * Builds the display card for a match without a result: competitors, date and location only,
     * with no scores, winner, decider or menu. Unlike the full card, an empty slot always gets the
     * placeholder image here.
     */
    private fun getRoundMatchDisplayNoResultView(parent: ViewGroup, match: MatchBaseModel): View {
        val context = parent.context
        val view = ComponentRoundMatchDisplayNoResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        // Competitors
        val homeCompetitorId = match.homeCompetitor
        if (homeCompetitorId != null) {
            competitors[homeCompetitorId]?.let { homeCompetitor ->
                view.tvHomeAcronym.text = homeCompetitor.acronym
                ImageUtils.loadCompImg(homeCompetitor.img, view.ivHomeImg, view.pbHomeImgLoading, isTeam)
            }
        } else {
            ImageUtils.loadSelectCompImg(view.ivHomeImg)
        }

        val awayCompetitorId = match.awayCompetitor
        if (awayCompetitorId != null) {
            competitors[awayCompetitorId]?.let { awayCompetitor ->
                view.tvAwayAcronym.text = awayCompetitor.acronym
                ImageUtils.loadCompImg(awayCompetitor.img, view.ivAwayImg, view.pbAwayImgLoading, isTeam)
            }
        } else {
            ImageUtils.loadSelectCompImg(view.ivAwayImg)
        }

        match.date?.let { date ->
            view.tvMatchDate.text = FormatUtils.formatMediumDate(context, timeZone, date)
            view.tvMatchTime.text = FormatUtils.formatTime(context, timeZone, date)
            view.tvMatchDate.visibility = View.VISIBLE
            view.tvMatchTime.visibility = View.VISIBLE
            view.tvNoDate.visibility = View.GONE
        } ?: run {
            view.tvMatchDate.visibility = View.GONE
            view.tvMatchTime.visibility = View.GONE
            view.tvNoDate.visibility = View.VISIBLE
        }

        // Location
        match.locationId?.let { locationId ->
            locations[locationId]?.let { location ->
                view.tvMatchLocation.text = location.name
                view.tvMatchLocation.visibility = View.VISIBLE
            }
        } ?: run {
            view.tvMatchLocation.visibility = View.GONE
        }

        if (canEditComp) {
            view.ivHomeImg.setOnClickListener {
                listener.onPickMatchCompInteraction(match.id, "home")
            }

            view.ivAwayImg.setOnClickListener {
                listener.onPickMatchCompInteraction(match.id, "away")
            }
        }

        return view.root
    }

    /**
     * The diff compares the current items with newItems, so it must be computed before items is
     * replaced; afterwards the adapter updates only the rows that changed.
     */
    override fun setFilter(newItems: ArrayList<MatchBaseModel>) {
        val diffResult = DiffUtil.calculateDiff(MatchDiffCallback(items, newItems))
        diffResult.dispatchUpdatesTo(this)
        this.items = newItems
    }

    /**
     * With notifyChange false the new map is stored but no rebind is requested, so rows update
     * only at their next bind.
     */
    fun setCompetitors(newCompetitors: Map<String, CompetitorBaseModel>, notifyChange: Boolean) {
        competitors = newCompetitors
        if (notifyChange) notifyDataSetChanged()
    }

    fun setLocations(newLocations: Map<String, LocationBaseModel>, notifyChange: Boolean) {
        locations = newLocations
        if (notifyChange) notifyDataSetChanged()
    }

    /**
     * Changing the decider can move the decider box to another row, so a full refresh is the only
     * way to update both rows.
     */
    fun setSeriesDecider(newSeriesDecider: DeciderBaseModel?, notifyChange: Boolean) {
        this.seriesDecider = newSeriesDecider
        if (notifyChange) notifyDataSetChanged()
    }

    /**
     * Always refreshes, because canMove decides whether the options icon appears on each row.
     */
    fun setCanMove(newCanMove: Boolean) {
        this.canMove = newCanMove
        notifyDataSetChanged()
    }

    /**
     * Every callback receives the match id; slot is "home" or "away".
     */
    interface MatchListener {
        fun onClickMatchInteraction(matchId: String)
        fun onPickMatchDateInteraction(matchId: String)
        fun onDeleteMatchInteraction(matchId: String)
        fun onPickMatchCompInteraction(matchId: String, slot: String)
        fun onSwapMatchCompsInteraction(matchId: String)
        fun onMoveMatchToRound(matchId: String)
        /**
         * A null result makes the live label fall back to the start time or the live string.
         */
        fun getMatchDisplayTimerDuration(matchId: String): String?
    }

    /**
     * Items are matched by id; rows whose match compares equal are kept unchanged.
     */
    inner class MatchDiffCallback(private var oldItems: ArrayList<MatchBaseModel>, private var newItems: ArrayList<MatchBaseModel>) : DiffUtil.Callback() {

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldItems[oldItemPosition].id == newItems[newItemPosition].id) {
                // An id that is last in one list but not in the other counts as a different item,
                // so that row is rebound. This matters because the last row alone may show
                // flFabSpacer. For example, appending a match turns the old last row into a new
                // item.
                if (oldItems[oldItemPosition].id == oldItems[oldItems.size - 1].id && oldItems[oldItemPosition].id != newItems[newItems.size - 1].id) return false
                if (oldItems[oldItemPosition].id != oldItems[oldItems.size - 1].id && oldItems[oldItemPosition].id == newItems[newItems.size - 1].id) return false
                return true
            } else {
                return false
            }
        }

        /**
         * Compares the two matches with their equals, so any field difference it detects causes a
         * rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
