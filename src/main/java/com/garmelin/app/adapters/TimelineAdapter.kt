/*
 * Renders a timeline in a RecyclerView, where each row shows one event, substitution or comment,
 * checked in that order. The card content is inflated again and swapped in on every bind. Names
 * and images come from id-keyed maps of competitors, players and event settings that the adapter
 * holds, and setters replace these maps and refresh rows. A list of selected item ids tints
 * matching cards. Taps and long presses go to EventListener only when editing or deleting is
 * allowed. setFilter diffs the incoming list against the current items before it swaps them.
 */
package com.garmelin.app.adapters

import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentTimelineCommentBinding
import com.garmelin.app.databinding.ComponentTimelineEventBinding
import com.garmelin.app.databinding.ComponentTimelineRelatedEventBinding
import com.garmelin.app.databinding.ComponentTimelineSubstitutionBinding
import com.garmelin.app.databinding.ItemTimelineListBinding
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.EventSettingsModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils
import com.github.florent37.expansionpanel.ExpansionLayout
import java.util.Locale

/**
 * selectedItems holds item ids, not positions; a null timePattern hides every time label; canEdit
 * and canDelete decide both whether click listeners are attached and whether cards get a ripple
 * foreground.
 */
class TimelineAdapter(
    items: ArrayList<TimelineModel>,
    private var selectedItems: ArrayList<String>,
    private var eventSettings: Map<String, EventSettingsModel>,
    private var competitors: Map<String, TimelineCompetitorModel>,
    private var players: Map<String, TimelineCompetitorModel>,
    private val timePattern: TimeSettingsModel.TimePatternModel?,
    private val isTeam: Boolean,
    private val canEdit: Boolean,
    private val canDelete: Boolean,
    private val listener: EventListener,
) : CustomAdapter<TimelineModel, TimelineAdapter.ViewHolder>(items) {

    /**
     * Every row uses the same layout, because the content differs only inside flCardContent, which
     * is filled during bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemTimelineListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        // The item is stored on the holder so that the click handlers and the expand listener read
        // the row currently bound, not the one from creation.
        holder.item = items[position]

        val event = holder.item.event
        val substitution = holder.item.substitution
        val comment = holder.item.comment

        /**
         * Label
         */
        holder.binding.tvItemEndLabel.setVisibility(
            if (holder.item.isFinal) View.VISIBLE else View.GONE
        )
        if (holder.item.label != null) {
            holder.binding.tvItemLabel.setText(holder.item.label)
            holder.binding.tvItemLabel.setVisibility(View.VISIBLE)
        } else {
            holder.binding.tvItemLabel.setVisibility(View.GONE)
        }
        /**
         * Time
         */
        val eventTime =
            holder.item.event?.time
                ?: (holder.item.substitution?.time ?: holder.item.comment?.time)
        // The time comes from the event first, then the substitution, then the comment; for
        // example, a row with only a substitution timed at 600 is formatted from that 600. The
        // label hides when there is no pattern or no time.
        if (timePattern != null && eventTime != null) {
            holder.binding.tvItemTime.setText(FormatUtils.formatDuration(eventTime, timePattern))
            holder.binding.tvItemTime.setVisibility(View.VISIBLE)
        } else {
            holder.binding.tvItemTime.setVisibility(View.GONE)
        }
        /**
         * Event card
         */
        holder.binding.flCardContent.removeAllViews()
        // The container is emptied first because holders are recycled; otherwise a reused row
        // would stack the old card under the new one. A row with no event, substitution or comment
        // is left with an empty card.
        val view: View? =
            if (event != null) getEventView(holder, event)
            else (if (substitution != null) getSubstitutionView(
                holder,
                substitution
            ) else (if (comment != null) getCommentView(holder, comment) else null))
        if (view != null) holder.binding.flCardContent.addView(view)
        /**
         * Card selectable background
         */
        if (canEdit || canDelete) {
            // Resolves the theme's selectableItemBackground so that only tappable rows show press
            // feedback; a null foreground clears any ripple left from a previous bind.
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            holder.binding.cvItemContainer.foreground =
                ContextCompat.getDrawable(context, outValue.resourceId)
        } else {
            holder.binding.cvItemContainer.foreground = null
        }
        // Selection is looked up by item id, so a row stays tinted after moving position as long
        // as its id is still in selectedItems.
        holder.binding.cvItemContainer.setCardBackgroundColor(
            ContextCompat.getColor(
                context, if (selectedItems.contains((holder.item.id)))
                    R.color.dividerColor
                else
                    R.color.grey_EB
            )
        )
    }

    /**
     * The competitor comes from players when the event has a playerId, otherwise from competitors.
     * If either the competitor or the event settings are missing, the freshly inflated layout is
     * returned unfilled.
     */
    private fun getEventView(holder: ViewHolder, event: EventBaseModel): View {
        val context = holder.binding.flCardContent.context
        val binding = ComponentTimelineEventBinding.inflate(
            LayoutInflater.from(holder.binding.flCardContent.context),
            holder.binding.flCardContent,
            false
        )
        val competitor =
            if (event.playerId != null) players[event.playerId] else competitors[event.competitorId]
        val eventSettings = eventSettings[event.eventSettingsId]
        if (competitor != null && eventSettings != null) {
            val eventPlayers = this.getEventPlayers(event)
            // Event name
            val nameId = context.resources.getIdentifier(
                "challenge_event_name_" + eventSettings.name, "string", context.packageName
            )
            // getIdentifier returns 0 when no string resource named "challenge_event_name_" plus
            // the settings name exists, and then the raw settings name is shown instead.
            val eventName = if (nameId != 0) context.resources.getString(nameId)
            else eventSettings.name
            val inputValue = eventSettings.inputValue
            if (inputValue != null) {
                val inputValueId = context.resources.getIdentifier(
                    "challenge_event_${inputValue.unitName}", "string", context.packageName
                )
                val unitName = if (inputValueId != 0) context.resources.getString(inputValueId)
                else inputValue.unitName
                // The unit falls back to its raw name and is lowercased with the default locale;
                // for example, a unit name KM with no resource and an event name Distance gives
                // "Distance: " plus the formatted value and " km".
                binding.tvItemName.text = "${eventName}: ${Utils.getNumberAsString(event.inputValue)} ${unitName.lowercase(Locale.getDefault())}"
            } else {
                binding.tvItemName.text = eventName
            }
            // Players
            binding.tvItemCompName.text =
                if (eventPlayers.isEmpty()) competitor.name
                else eventPlayers.joinToString { x -> x.name }
            // Image
            if (eventPlayers.size == 1) {
                // With exactly one resolved player, the player photo is the main image and the
                // competitor's name and image appear beside it in a container fixed at 51dp. With
                // zero or several players, the competitor image alone is shown and the container
                // wraps its content.
                val eventParentPlayer = eventPlayers.first()
                ImageUtils.loadCompImg(eventParentPlayer.img, binding.ivCompItemImg, null, false)
                // Competitor
                binding.tvItemCompParentName.text = competitor.name
                val layoutParams = binding.flCompImageContainer.layoutParams
                layoutParams.width = Utils.dpToPx(context, 51)
                binding.flCompImageContainer.layoutParams = layoutParams
                ImageUtils.loadCompImg(competitor.img, binding.ivItemCompParentImg, null, true)
                binding.tvItemCompParentName.visibility = View.VISIBLE
                binding.ivItemCompParentImg.visibility = View.VISIBLE
            } else {
                // The isTeam flag is passed only for the competitor image here. The single-player
                // branch always passes false for the player and true for the competitor.
                ImageUtils.loadCompImg(competitor.img, binding.ivCompItemImg, null, isTeam)
                val layoutParams = binding.flCompImageContainer.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.flCompImageContainer.layoutParams = layoutParams
                binding.tvItemCompParentName.visibility = View.GONE
                binding.ivItemCompParentImg.visibility = View.GONE
            }
            // Comment
            if (!TextUtils.isEmpty(event.comment)) {
                binding.tvItemComment.text = event.comment
                binding.tvItemComment.visibility = View.VISIBLE
            } else {
                binding.tvItemComment.visibility = View.GONE
            }
            // The details section appears only when the row has child events; an empty or null
            // children list hides it.
            binding.llDetails.visibility =
                if (holder.item.children.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Removing before adding keeps the holder's single listener from being registered
            // twice on the same ExpansionLayout.
            binding.elDetails.removeListener(holder.expandListener)
            binding.elDetails.addListener(holder.expandListener)
            binding.llRelatedEvents.removeAllViews()
            // Each child is rendered with the parent's settings, which getRelatedEvent searches
            // for the child's own settings.
            holder.item.children?.forEach { relatedEvent ->
                binding.llRelatedEvents.addView(
                    getRelatedEvent(
                        binding.llRelatedEvents,
                        relatedEvent,
                        eventSettings,
                    )
                )
            }
        }

        return binding.root
    }

    /**
     * Builds one line for a child event. If the competitor does not resolve, or the child's
     * settings id is not in the parent's related list, the layout comes back unfilled.
     */
    private fun getRelatedEvent(
        parent: ViewGroup, event: EventBaseModel, eventSettingsObj: EventSettingsModel
    ): View {
        val context = parent.context
        val binding = ComponentTimelineRelatedEventBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        val competitor =
            if (event.playerId != null) players[event.playerId] else competitors[event.competitorId]
        val eventSettings = eventSettingsObj.related?.find { x -> x.id == event.eventSettingsId }
        if (competitor != null && eventSettings != null) {
            val eventPlayers = this.getEventPlayers(event)
            // Event name
            val nameId = context.resources.getIdentifier(
                "challenge_event_${eventSettings.name}", "string", context.packageName
            )
            // The resource name prefix here is "challenge_event_" without "name_", unlike the
            // prefix used for parent events.
            val eventName = if (nameId != 0) context.resources.getString(nameId)
            else eventSettings.name
            val inputValue = eventSettings.inputValue
            if (inputValue != null) {
                val inputValueId = context.resources.getIdentifier(
                    "challenge_event_${inputValue.unitName}", "string", context.packageName
                )
                val unitName = if (inputValueId != 0) context.resources.getString(inputValueId)
                else inputValue.unitName
                binding.tvItemRelatedName.text = "${eventName}: ${Utils.getNumberAsString(event.inputValue)} ${unitName.lowercase(Locale.getDefault())}"
            } else if (eventSettings.inputSource == EventSettingsModel.InputSource.PARENT) {
                // Unit taken from the parent event settings
                val parentInputValue = eventSettingsObj.inputValue
                // With input source PARENT, the unit comes from the parent settings while the
                // number still comes from the child event's own inputValue. A parent without an
                // input value leaves just the name.
                if (parentInputValue != null) {
                    val inputValueId = context.resources.getIdentifier(
                        "challenge_event_${parentInputValue.unitName}", "string", context.packageName
                    )
                    val unitName = if (inputValueId != 0) context.resources.getString(inputValueId)
                    else parentInputValue.unitName
                    binding.tvItemRelatedName.text = "${eventName}: ${Utils.getNumberAsString(event.inputValue)} ${unitName.lowercase(Locale.getDefault())}"
                } else {
                    binding.tvItemRelatedName.text = eventName
                }
            } else {
                binding.tvItemRelatedName.text = eventName
            }
            // Players
            if (eventPlayers.isNotEmpty()) {
                // The players line shows only when at least one of the child's player ids resolves
                // in the players map.
                binding.tvItemRelatedPlayers.text = eventPlayers.joinToString { x -> x.name }
                binding.tvItemRelatedPlayers.visibility = View.VISIBLE
            } else {
                binding.tvItemRelatedPlayers.visibility = View.GONE
            }
            // Competitor
            binding.tvItemRelatedComp.text = competitor.name
        }

        return binding.root
    }

    /**
     * Looks up the competitor only in competitors. Names and images are filled only when both the
     * incoming and outgoing players resolve, but the comment is still applied whenever the
     * competitor exists.
     */
    private fun getSubstitutionView(
        holder: ViewHolder, substitution: SubstitutionBaseModel
    ): View {
        val binding = ComponentTimelineSubstitutionBinding.inflate(
            LayoutInflater.from(holder.binding.flCardContent.context),
            holder.binding.flCardContent,
            false
        )
        val competitor = competitors[substitution.competitorId]
        if (competitor != null) {
            val playerIn = players[substitution.playerInId]
            val playerOut = players[substitution.playerOutId]
            if (playerIn != null && playerOut != null) {
                binding.tvItemSubstitutionCompName.text = competitor.name
                // Player in
                binding.tvItemPlayerInName.text = playerIn.name
                // Player photos get a progress bar while loading; the competitor badge next to
                // each player does not.
                ImageUtils.loadCompImg(
                    playerIn.img,
                    binding.ivItemPlayerInImg,
                    binding.pbItemPlayerInImgLoading,
                    false,
                )
                ImageUtils.loadCompImg(competitor.img, binding.ivItemCompInImg, null, true)
                // Player out
                binding.tvItemPlayerOutName.text = playerOut.name
                ImageUtils.loadCompImg(
                    playerOut.img,
                    binding.ivItemPlayerOutImg,
                    binding.pbItemPlayerOutImgLoading,
                    false,
                )
                ImageUtils.loadCompImg(competitor.img, binding.ivItemCompOutImg, null, true)
            }
            if (!TextUtils.isEmpty(substitution.comment)) {
                binding.tvItemComment.text = substitution.comment
                binding.tvItemComment.visibility = View.VISIBLE
            } else {
                binding.tvItemComment.visibility = View.GONE
            }
        }

        return binding.root
    }

    /**
     * A comment card shows only its text, with no competitor lookup.
     */
    private fun getCommentView(holder: ViewHolder, comment: CommentBaseModel): View {
        val binding = ComponentTimelineCommentBinding.inflate(
            LayoutInflater.from(holder.binding.flCardContent.context),
            holder.binding.flCardContent,
            false
        )
        binding.tvItemText.text = comment.text

        return binding.root
    }

    // Listeners

    interface EventListener {
        /**
         * Receives the item id, its entity and the holder's adapter position at click time.
         */
        fun onClickInteraction(entityId: String?, entity: TimelineModel.Entity?, position: Int)
        fun onLongClickInteraction(entityId: String?, entity: TimelineModel.Entity?, position: Int)
        /**
         * Called only when a details panel collapses, not when it expands.
         */
        fun onCollapseDetailsInteraction()
    }

    /** View Holder **/

    inner class ViewHolder(val binding: ItemTimelineListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {
        /**
         * Assigned in every onBindViewHolder before a click can reach the holder; calling toString
         * before the first bind would throw because the property is uninitialized.
         */
        lateinit var item: TimelineModel

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }

        init {
            // Listeners are attached once per holder, which is enough because canEdit and
            // canDelete are fixed for the adapter's lifetime.
            if (canEdit)
                binding.cvItemContainer.setOnClickListener(this)
            if (canDelete)
                binding.cvItemContainer.setOnLongClickListener(this)
        }

        override fun onClick(v: View) {
            if (!canEdit) return
            if (v == binding.cvItemContainer)
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or updated, so the receiver sees whatever value is current.
                listener.onClickInteraction(item.id, item.entity, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (!canDelete) return false
            if (v == binding.cvItemContainer) {
                listener.onLongClickInteraction(item.id, item.entity, adapterPosition)
                // Returning true consumes the long press, so no regular click follows it.
                return true
            }

            return false
        }

        /**
         * The text view is looked up inside the card because it belongs to the event layout
         * inflated at bind time. For substitution and comment cards it is absent, and the safe
         * calls skip it. The label switches between minimize and see-details.
         */
        val expandListener = ExpansionLayout.Listener { _: ExpansionLayout?, expanded: Boolean ->
            val tvSeeDetails = binding.cvItemContainer.findViewById<TextView>(R.id.tv_see_details)
            tvSeeDetails?.text =
                tvSeeDetails?.context?.getString(if (expanded) R.string.tv_minimize else R.string.tv_see_details)
            if (!expanded)
                listener.onCollapseDetailsInteraction()
        }
    }

    /**
     * Maps playerIds to players and drops ids that are not in the map; for example, ids a, b and c
     * with only a and c known give two players. A null id list gives an empty list.
     */
    private fun getEventPlayers(event: EventBaseModel): List<TimelineCompetitorModel> {
        return event.playerIds?.mapNotNull {
            x -> players[x]
        } ?: emptyList()
    }

    /** Diff callback comparing old and new adapter items */
    inner class EventDiffCallback(
        var oldItems: ArrayList<TimelineModel>,
        var newItems: ArrayList<TimelineModel>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Rows match only when both id and label are equal, so a label change makes DiffUtil treat
         * the row as removed and inserted rather than changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return (oldItems[oldItemPosition].id == newItems[newItemPosition].id &&
                    oldItems[oldItemPosition].label == newItems[newItemPosition].label)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Relies on TimelineModel's equals to decide whether a matched row needs rebinding.
            return (oldItems[oldItemPosition] == newItems[newItemPosition])
        }
    }

    /** Business methods */
    override fun setFilter(newItems: ArrayList<TimelineModel>) {
        // The diff is calculated against the current items, so they must still hold the old list
        // at this point.
        val result = DiffUtil.calculateDiff(EventDiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        // The list is swapped only after the updates are dispatched, leaving items holding the new
        // list for the binds that follow.
        items = newItems
    }

    /**
     * Refreshes only the given position, so the caller must pass the row whose selection changed;
     * other rows whose selection changed keep their old tint until rebound.
     */
    fun setSelectedItems(newSelectedItems: ArrayList<String>, position: Int) {
        selectedItems = newSelectedItems
        notifyItemChanged(position)
    }

    fun setSelectedItems(newSelectedItems: ArrayList<String>) {
        selectedItems = newSelectedItems
        // Rebinds every row, which suits bulk changes such as clearing all selections.
        notifyDataSetChanged()
    }

    /**
     * Passing false lets a caller batch updates, for example setting competitors with false and
     * then players with true, so that only one full refresh happens.
     */
    fun setCompetitors(newCompetitors: Map<String, TimelineCompetitorModel>, notifyChange: Boolean) {
        competitors = newCompetitors
        if (notifyChange) notifyDataSetChanged()
    }

    fun setPlayers(newPlayers: Map<String, TimelineCompetitorModel>, notifyChange: Boolean) {
        players = newPlayers
        if (notifyChange) notifyDataSetChanged()
    }

}
