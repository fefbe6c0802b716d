/*
 * Shows a match recap as a list where each row is either a substitutions row (null statId) or one
 * stat's row, with home and away columns built from child views. onBindViewHolder clears both
 * columns, then inflates one child per entry through getPlayerView or getSubstitutionView. Those
 * helpers read names from the players and matchPartialNames maps kept as adapter state. setPlayers
 * and setMatchPartialNames replace those maps and can redraw every row, while setFilter diffs the
 * old and new row lists instead of redrawing all.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemEventRecapListBinding
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils

/**
 * players and matchPartialNames are lookups by id that the setters can swap later; when
 * timePattern is null, no partial times are ever shown.
 */
class RecapAdapter
(
    items: ArrayList<RecapModel>,
    private var players: Map<String, MatchDetailsRoomModel.PlayerModel>,
    private var statSettings: Map<String, StatSettingsModel>,
    private var matchPartialNames: Map<String, String>,
    private val timePattern: TimeSettingsModel.TimePatternModel?
) : CustomAdapter<RecapModel, RecapAdapter.ViewHolder>(items) {

    inner class ViewHolder(val binding: ItemEventRecapListBinding)  : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set on every bind, so calling toString on a holder that was never bound throws, as with
         * any unset lateinit property.
         */
        lateinit var item: RecapModel

        override fun toString(): String {
            return super.toString() + " '${item.statId}'"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        ItemEventRecapListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        val item = items[position]
        holder.item = item

        // Holders are recycled, so without clearing, the entries of a previously bound row would
        // pile up under the new ones.
        holder.binding.llHomeEntries.removeAllViews()
        holder.binding.llAwayEntries.removeAllViews()

        // A null statId is what marks the substitutions row; every other row is a stat row.
        if (item.statId == null) {
            // Entries per substitution.

            holder.binding.tvItemName.text = context.getString(R.string.substitutions)

            // Prepare the home and away substitutions.
            for (entry in item.homeSubstitutions) {
                holder.binding.llHomeEntries.addView(
                    getSubstitutionView(
                        holder.binding.llHomeEntries,
                        entry,
                        "home"
                    )
                )
            }

            for (entry in item.awaySubstitutions) {
                holder.binding.llAwayEntries.addView(
                    getSubstitutionView(
                        holder.binding.llAwayEntries,
                        entry,
                        "away"
                    )
                )
            }

        } else {
            // Entries per stat id.
            holder.binding.tvItemName.text = ""
            // If the stat is unknown or has no MATCH_RECAP usage, binding stops here, leaving a
            // blank title and the columns empty (cleared above).
            val stat = statSettings[item.statId] ?: return
            val usageRecap = stat.usage?.get(StatSettingsModel.StatSettingsUsage.MATCH_RECAP) ?: return

            // getIdentifier returns 0 when no such string exists, and the raw usage name is then
            // used as the title; e.g. name "goals" looks up challenge_stat_goals.
            val titleResId = context.resources.getIdentifier("challenge_stat_${usageRecap.name}", "string", context.packageName)
            holder.binding.tvItemName.text = if (titleResId != 0) context.resources.getString(titleResId) else usageRecap.name

            // Prepare the home and away stats.
            for ((playerId, homeStat) in item.homeStats) {
                // Entries whose player id is missing from players are skipped, so they draw
                // nothing in the column.
                players[playerId] ?: continue
                holder.binding.llHomeEntries.addView(
                    getPlayerView(
                        holder.binding.llHomeEntries,
                        usageRecap.img,
                        homeStat,
                        "home",
                        stat.format))
            }

            for ((playerId, awayStat) in item.awayStats) {
                players[playerId] ?: continue
                holder.binding.llAwayEntries.addView(
                    getPlayerView(
                        holder.binding.llAwayEntries,
                        usageRecap.img,
                        awayStat,
                        "away",
                        stat.format))
            }
        }
    }

    // Inflates the home or away entry layout, then fills the stat image, the player name with its
    // value, and a comma-joined list of partials.
    private fun getPlayerView(parent: ViewGroup, img: String?, player: RecapModel.PlayerModel, slot: String, statFormat: String?): View {
        val context = parent.context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            if (slot == "home") R.layout.component_recap_event_home else R.layout.component_recap_event_away,
            parent,
            false)

        val ivImg = view.findViewById<ImageView>(R.id.iv_event_recap_img)
        val tvPlayerName = view.findViewById<TextView>(R.id.tv_event_recap_player_name)
        val tvPartials = view.findViewById<TextView>(R.id.tv_event_recap_partials)

        // Player img.
        ImageUtils.loadChallengeStatImg(img, ivImg)

        // Player name.
        if (slot == "home") {
            val name = players[player.id]?.name
            // The value is shown only when above 1, after the name inside the parenthesis_s
            // string; a value of 1 or less shows the name alone.
            tvPlayerName.text = if (player.value > 1) "$name ${context.getString(R.string.parenthesis_s, FormatUtils.formatNumber(player.value, statFormat))}" else name
        } else {
            // The away side mirrors the home side: the formatted value comes first, followed by a
            // space, then the name.
            val value = if (player.value > 1) context.getString(R.string.parenthesis_s, FormatUtils.formatNumber(player.value, statFormat)) + " " else ""
            val name = players[player.id]?.name
            tvPlayerName.text = "$value$name"
        }

        // Partials.
        val list = ArrayList<String>()
        // Each partial gives its name, followed by its formatted times in parenthesis_s, or just
        // the times if the name is unknown.
        for ((matchPartialId, times) in player.matchPartialIds) {
            val builder = StringBuilder()

            val name = matchPartialNames[matchPartialId]
            if (name != null) builder.append(name)

            // Times are listed only with a time pattern and 1 to 4 entries; 0 or 5 or more times
            // leave only the partial name.
            if (timePattern != null && times.size in 1..4) {
                var timesString = times.joinToString {
                    FormatUtils.formatDuration(it, timePattern)
                }
                if (builder.isNotBlank()) {
                    timesString = " " + context.getString(R.string.parenthesis_s, timesString)
                }
                builder.append(timesString)
            }

            val item = builder.toString()
            // A partial with no known name and no listed times yields an empty string and is
            // dropped.
            if (item.isNotEmpty()) list.add(item)
        }
        // The partials line is filled only when 1 to 4 partials produced text; e.g. three give "A,
        // B, C", while five leave it blank.
        if (list.isNotEmpty() && list.size <= 4) {
            tvPartials.text = list.joinToString()
        } else {
            tvPartials.text = ""
        }

        return view
    }

    private fun getSubstitutionView(parent: ViewGroup, substitution: SubstitutionBaseModel, slot: String): View {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            if (slot == "home") R.layout.component_recap_substitution_home else R.layout.component_recap_substitution_away,
            parent,
            false)

        val tvInName = view.findViewById<TextView>(R.id.tv_substitution_recap_player_in_name)
        val tvOutName = view.findViewById<TextView>(R.id.tv_substitution_recap_player_out_name)
        // tvPartial gets the name of partialId if that is set, else the name of deciderId, else
        // empty; an id with no entry in matchPartialNames also gives empty text.
        val tvPartial = view.findViewById<TextView>(R.id.tv_substitution_recap_partial)

        // Player in and out names.
        tvInName.text = players[substitution.playerInId]?.name
        tvOutName.text = players[substitution.playerOutId]?.name

        // Partial name.
        tvPartial.text = if (substitution.partialId != null) {
            // Substitution at regular partial.
            matchPartialNames[substitution.partialId] ?: ""
        } else if (substitution.deciderId != null) {
            // Substitution at decider.
            matchPartialNames[substitution.deciderId] ?: ""
        } else {
            // No partial or decider.
            ""
        }

        return view
    }

    // Rows count as the same item when their statIds match, so the null-statId substitutions row
    // matches the new one, and contents are compared with data-class equality.
    public override fun setFilter(newItems: ArrayList<RecapModel>) {
        val diffCallback = EventRecapDiffCallback(items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        diffResult.dispatchUpdatesTo(this)
        // The diff callback was given the old list, so replacing items after dispatch does not
        // change the computed result.
        items = newItems
    }

    // With notifyChange false, rows already shown keep the old names until they are bound again,
    // for example by a later setFilter.
    fun setPlayers(newPlayers: Map<String, MatchDetailsRoomModel.PlayerModel>, notifyChange: Boolean) {
        players = newPlayers
        if (notifyChange) notifyDataSetChanged()
    }

    // Works like setPlayers, but for the partial and decider names shown in both kinds of entry.
    fun setMatchPartialNames(newMatchPartialNames: Map<String, String>, notifyChange: Boolean) {
        matchPartialNames = newMatchPartialNames
        if (notifyChange) notifyDataSetChanged()
    }

    @Suppress("DuplicatedCode")
    inner class EventRecapDiffCallback(
        private var oldItems: ArrayList<RecapModel>,
        private var newItems: ArrayList<RecapModel>
    ) : DiffUtil.Callback() {

        /**
         * Get the size of the old list
         * @return The old list's size
         */
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        /**
         * Get the size of the new list
         * @return The new list's size
         */
        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Called by the DiffUtil to decide whether two objects represent the same Item.
         * @param oldItemPosition The position of the item in the old list
         * @param newItemPosition The position of the item in the new list
         * @return True if the two items represent the same object or false if they are different.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].statId == newItems[newItemPosition].statId
        }

        /**
         * Called by the DiffUtil when it wants to check whether two items have the same data.
         * @param oldItemPosition The position of the item in the old list
         * @param newItemPosition The position of the item in the new list
         * @return True if the contents of the items are the same or false if they are different.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Data-class equality compares statId, both stat maps and both substitution lists, so
            // any changed value or time rebinds the row.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
