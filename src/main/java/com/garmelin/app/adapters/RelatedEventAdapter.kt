/*
 * Renders a list of related events, one row each, with a selection checkbox, a localized label,
 * the chosen competitor and players, and an expandable panel. That panel holds up to three
 * editors: a nested competitor chooser, a numeric input value and a nested player chooser. Each
 * ViewHolder is the listener for its nested adapters and passes their picks, with the row's
 * related id and position, to the RelatedEventListener; the adapter never changes the items
 * itself. Open panels are tracked by related id in expandedItems, so a recycled row shows the open
 * state of its own item on rebind. The sortBy and asc settings are handed down to the nested
 * adapters and also used to sort the lists built here.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemRelatedEventListBinding
import com.garmelin.app.utils.misc.Utils
import com.github.florent37.expansionpanel.ExpansionLayout
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection
import java.util.Locale

class RelatedEventAdapter(
    items: ArrayList<RelatedEventModel>,
    private var parentCompetitorId: String?,
    private val competitors: Map<String, ChooserCompetitorModel>,
    private val players: Map<String, RelatedEventPlayerModel>,
    private val isCompetitor: Boolean,
    private var sortBy: String?,
    private var asc: Boolean?,
    private val listener: RelatedEventListener
) : CustomAdapter<RelatedEventModel, RelatedEventAdapter.ViewHolder>(items) {

    /**
     * Each bound row's ExpansionLayout is added here on every bind, including rebinds of recycled
     * holders.
     */
    private val expansionsCollection = ExpansionLayoutCollection()
    /**
     * Holds the related ids of rows whose panel is open. The ViewHolder's expansion listener fills
     * and empties it, and onBindViewHolder reads it so a recycled view takes the state of its new
     * item.
     */
    var expandedItems = arrayListOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemRelatedEventListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.binding.root
        val context = itemView.context
        // The item is stored on the holder so the click lambdas read holder.item when clicked,
        // which is the current item after recycling.
        holder.item = super.items[position]
        val competitor = getCompetitorById(holder.item.competitorId)
        holder.binding.cbItemCheck.isChecked = holder.item.isSelected
        // The checkbox is editable only for a non-required event with a known competitor.
        // Otherwise the click listener is cleared so a recycled holder does not keep the handler
        // from a previous item.
        if (!holder.item.related.required && competitor != null) {
            holder.binding.cbItemCheck.isEnabled = true
            holder.binding.cbItemCheck.setOnClickListener {
                listener.onRelatedToggleSelectedInteraction(
                    holder.item.related.id,
                    holder.binding.cbItemCheck.isChecked, holder.adapterPosition
                )
            }
        } else {
            holder.binding.cbItemCheck.isEnabled = false
            holder.binding.cbItemCheck.setOnClickListener(null)
        }
        // Use a localized label when a matching string resource exists
        val strId = context.resources.getIdentifier(
            "challenge_event_" + holder.item.related.name,
            "string", context.packageName
        )
        // getIdentifier returns 0 when no resource exists. For example, the name "goals" looks up
        // challenge_event_goals and falls back to "goals".
        holder.binding.tvItemLabel.text =
            if (strId != 0) context.resources.getString(strId) else holder.item.related.name
        // The let call is not null-safe, so the lambda also runs when there is no competitor and
        // shows the select prompt. Otherwise it shows the name followed by the player names,
        // joined with ", " into parenthesis_s; ids missing from players are dropped.
        holder.binding.tvItemFromCompetitorName.text =
            competitor?.name.let {
                if (it == null)
                    context.getString(R.string.tv_select_comp)
                else if (holder.item.playerIds.isNotEmpty())
                    "$it ${context.getString(R.string.parenthesis_s, holder.item.playerIds.mapNotNull { playerId -> players[playerId]?.name }.joinToString())}"
                else it
            }
        // Example: with 3 competitors, isCompetitor true and sameCompetitor false, the chooser is
        // shown. With 2 competitors it never is.
        val needCompetitor = competitors.size > 2
                && ((isCompetitor && !holder.item.related.sameCompetitor)
                    || (!isCompetitor && !holder.item.related.samePlayer))
        if (needCompetitor) {
            // Removes the parent competitor and sorts the rest with the current sort. For example,
            // 3 competitors with one of them as parent leave 2 choices.
            val chooserCompetitors = ArrayList(competitors.values.filter { it.id != parentCompetitorId }
                .sortedWith(ChooserCompetitorModel.comparator(sortBy, asc)))
            // The linked map keeps column order: the name comes first, and the number is added
            // only if some candidate has one.
            val fields = linkedMapOf("name" to context.getString(R.string.tv_name))
                .apply {
                    if (chooserCompetitors.any { it.number != null }) {
                        this["number"] = context.getString(R.string.tv_number) }
                }
            holder.binding.rvCompetitors.layoutManager = LinearLayoutManager(context)
            // The related id is passed as the chooser id, and the current competitor (if any) as a
            // one-element preselection. This holder receives the picks.
            holder.binding.rvCompetitors.adapter = CompetitorChooserAdapter(
                chooserCompetitors,
                holder.item.related.id,
                (holder.item.competitorId?.let { arrayListOf(it) } ?: arrayListOf()),
                sortBy, asc,
                fields,
                true,
                holder
            )
            holder.binding.llCompetitorChooser.visibility = View.VISIBLE
        } else {
            holder.binding.llCompetitorChooser.visibility = View.GONE
            // Clearing the adapter stops a hidden chooser from holding a previous item's data.
            holder.binding.rvCompetitors.adapter = null
        }
        val inputValue = holder.item.related.inputValue
        if (inputValue != null) {
            holder.binding.clItemInputValue.visibility = View.VISIBLE
            val strId = context.resources.getIdentifier(
                "challenge_event_" + inputValue.label,
                "string", context.packageName
            )
            holder.binding.tvItemSelectValue.text =
                if (strId != 0) context.resources.getString(strId) else inputValue.label
            val unitStrId = context.resources.getIdentifier(
                "challenge_event_" + inputValue.unitName,
                "string", context.packageName
            )
            // The unit is looked up the same way as the label, then lowercased with the default
            // locale.
            holder.binding.tvItemValueUnitName.text =
                (if (unitStrId != 0)
                    context.resources.getString(unitStrId) else inputValue.unitName)
                    .lowercase(Locale.getDefault())
            holder.binding.tvItemValue.text =
                Utils.getNumberAsString(holder.item.inputValue)
            // Tapping the value only asks the listener to edit it. The new value comes back
            // through the item list.
            holder.binding.tvItemValue.setOnClickListener {
                listener.onRelatedSetInputValueInteraction(holder.item.related.id, holder.adapterPosition)
            }
        } else {
            holder.binding.clItemInputValue.visibility = View.GONE
            holder.binding.tvItemValue.setOnClickListener(null)
        }
        // The player chooser appears only when getAvailablePlayers finds at least one candidate.
        val selectPlayers = getAvailablePlayers(holder.item)
        val needPlayer = selectPlayers.isNotEmpty()
        if (needPlayer) {
            if (holder.item.related.playerSelectionLabel != null) {
                val strId = context.resources.getIdentifier(
                    "challenge_event_" + holder.item.related.playerSelectionLabel,
                    "string", context.packageName
                )
                holder.binding.tvItemPlayerSelectionLabel.text =
                    if (strId != 0) context.resources.getString(strId)
                    else holder.item.related.playerSelectionLabel
            } else {
                // Cleared so a recycled row does not show the previous item's label.
                holder.binding.tvItemPlayerSelectionLabel.text = ""
            }
            val fields = linkedMapOf("name" to context.getString(R.string.tv_name))
            .apply {
                    if (selectPlayers.any { it.number != null }) {
                        this["number"] = context.getString(R.string.tv_number) }
                }
            holder.binding.rvPlayers.layoutManager = LinearLayoutManager(context)
            // The item's current playerIds are passed as the selection, and this holder is the
            // listener.
            holder.binding.rvPlayers.adapter = EventPlayerAdapter(
                selectPlayers,
                holder.item.related.id,
                holder.item.playerIds,
                arrayListOf(),
                false,
                sortBy, asc,
                fields,
                holder
            )
            holder.binding.llPlayerChooser.visibility = View.VISIBLE
        } else {
            holder.binding.llPlayerChooser.visibility = View.GONE
            holder.binding.rvPlayers.adapter = null
        }
        // The separator is hidden above the first row.
        holder.binding.flItemSeparator.visibility = if (holder.item.isFirst) View.GONE else View.VISIBLE
        if (expandedItems.contains(holder.item.related.id))
            holder.binding.elItem.expand(false)
        else
            holder.binding.elItem.collapse(false)
        expansionsCollection.add(holder.binding.elItem)
        // When none of the three editors applies, the panel and its indicator are disabled and
        // hidden, so only the header row remains.
        if (!needCompetitor && inputValue == null && !needPlayer) {
            holder.binding.elItem.isEnabled = false
            holder.binding.elItem.visibility = View.GONE
            holder.binding.ivItemHeaderIndicator.visibility = View.GONE
        } else {
            holder.binding.elItem.isEnabled = true
            holder.binding.elItem.visibility = View.VISIBLE
            holder.binding.ivItemHeaderIndicator.visibility = View.VISIBLE
        }
    }

    /**
     * Declared inner so it can reach expandedItems and the outer listener.
     */
    inner class ViewHolder(val binding: ItemRelatedEventListBinding) :
        RecyclerView.ViewHolder(binding.root),
        CompetitorChooserAdapter.CompetitorChooserListener,
        EventPlayerAdapter.EventPlayerListener {
        /**
         * Set in onBindViewHolder. An expansion callback or toString before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: RelatedEventModel

        /**
         * Registered once in init, because the holder outlives the items bound to it. Collapsing
         * removes every copy of the id, since add can append duplicates.
         */
        private val expandListener = object: ExpansionLayout.Listener {
            override fun onExpansionChanged(expansionLayout: ExpansionLayout?, expanded: Boolean) {
                if (expanded) {
                    expandedItems.add(item.related.id)
                    listener.onRelatedExpandInteraction(adapterPosition)
                } else {
                    expandedItems.removeAll { it == item.related.id }
                }
            }
        }

        init {
            binding.elItem.addListener(expandListener)
        }

        /**
         * chooserId is the related id that was passed to CompetitorChooserAdapter; a null id is
         * ignored.
         */
        override fun onSelectCompetitorInteraction(
            chooserId: String?,
            compId: String,
            position: Int
        ) {
            if (chooserId != null)
                listener.onRelatedSetCompetitorInteraction(chooserId, compId, position)
        }

        /**
         * playerIn is dropped, so the listener gets only the player id and must work out on its
         * own whether to add or remove.
         */
        override fun onSelectPlayerInteraction(
            eventSettingsId: String,
            playerId: String,
            playerIn: Boolean,
            position: Int
        ) {
            listener.onRelatedSetPlayerInteraction(eventSettingsId, playerId, position)
        }

        override fun onSortByInteraction(sortBy: String) {
            listener.onRelatedSortByInteraction(sortBy)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.related.name + "'"
        }
    }

    /**
     * Replaces the list and redraws every row; parent competitor and sort stay unchanged.
     */
    override fun setFilter(newItems: ArrayList<RelatedEventModel>) {
        super.items = newItems
        notifyDataSetChanged()
    }

    /**
     * All fields are set before the full redraw, so every rebind uses the new parent, sort and
     * list together.
     */
    fun setFilterAndParentCompetitorId(
        newItems: ArrayList<RelatedEventModel>,
        newParentCompetitorId: String?,
        newSortBy: String?,
        newAsc: Boolean?
    ) {
        this.parentCompetitorId = newParentCompetitorId
        super.items = newItems
        this@RelatedEventAdapter.sortBy = newSortBy
        this@RelatedEventAdapter.asc = newAsc
        notifyDataSetChanged()
    }

    /**
     * Both a null id and an id not in the map give null.
     */
    private fun getCompetitorById(competitorId: String?): ChooserCompetitorModel? {
        return if (competitorId != null) competitors[competitorId] else null
    }

    /**
     * Returns an empty list unless a competitor is chosen, the event does not reuse the same
     * player, and playersLimit is null or positive. It first adds the competitor's own players
     * with their current number. It then adds selected players from outside that roster, using
     * oldNumbers for this competitor if present, else the current number. For example, roster [a,
     * b] and selection [b, c] give a, b and c, with c numbered from oldNumbers. Ids missing from
     * players are skipped, and the result is sorted with the current sort.
     */
    private fun getAvailablePlayers(relatedEvent: RelatedEventModel): ArrayList<EventPlayerModel> {
        val players = arrayListOf<EventPlayerModel>()
        if (relatedEvent.competitorId != null
            && (!relatedEvent.related.samePlayer
            && (relatedEvent.related.playersLimit == null
                    || relatedEvent.related.playersLimit!! > 0))) {
            val competitor = getCompetitorById(relatedEvent.competitorId)
            if (competitor != null) {
                competitor.playerIds.forEach { playerId ->
                    this@RelatedEventAdapter.players[playerId]?.let {
                        players.add(EventPlayerModel(it.id, it.name, it.img, it.number)) } }
                relatedEvent.playerIds.forEach { playerId ->
                    if (!competitor.playerIds.contains(playerId)) {
                        this@RelatedEventAdapter.players[playerId]?.let {
                            players.add(EventPlayerModel(
                                it.id, it.name, it.img,
                                (it.oldNumbers?.get(relatedEvent.competitorId)) ?: it.number)) } } }
            }
        }
        return ArrayList(players.sortedWith(EventPlayerModel.comparator(sortBy, asc)))
    }

    /**
     * Each edit callback carries the related id and adapter position, so the owner can update its
     * model and rebind.
     */
    interface RelatedEventListener {
        fun onRelatedToggleSelectedInteraction(eventSettingsId: String, isSelected: Boolean, position: Int)
        fun onRelatedSetCompetitorInteraction(eventSettingsId: String, relatedCompetitorId: String, position: Int)
        fun onRelatedSetPlayerInteraction(eventSettingsId: String, playerId: String, position: Int)
        fun onRelatedSetInputValueInteraction(eventSettingsId: String, position: Int)
        fun onRelatedExpandInteraction(position: Int)
        fun onRelatedSortByInteraction(sortBy: String)
    }
}
