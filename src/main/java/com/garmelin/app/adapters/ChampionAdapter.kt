/*
 * Binds a RecyclerView list of champion entries, each showing a place badge, an image, a label and
 * optional win/draw/loss stats. A row's competitorId or playerId is looked up in the competitors
 * or players map, and the competitor always takes priority. When neither id resolves, the label is
 * built from the row's reference to a group placement or a series result. The canSetPlace,
 * canSetEntity and canDelete flags are fixed at construction and decide which views get click
 * listeners. Those listeners forward the champion id to ChampionListener. setFilter replaces the
 * list through a DiffUtil pass, while setCompetitors and setPlayers swap the lookup maps and can
 * trigger a full rebind.
 */
package com.garmelin.app.adapters

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemChampionListBinding
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.ChampionBaseModel
import com.garmelin.app.utils.image.ImageUtils
import java.util.Locale

/**
 * competitors and players are mutable so the setters can replace them, and lookups in
 * onBindViewHolder always read the current maps.
 */
class ChampionAdapter(
    items: ArrayList<ChampionBaseModel>,
    private var competitors: Map<String, ChampionBaseModel.CompetitorModel>,
    private var players: Map<String, ChampionBaseModel.PlayerModel>,
    private val isTeam: Boolean,
    private val canSetPlace: Boolean,
    private val canSetEntity: Boolean,
    private val canDelete: Boolean,
    private val listener: ChampionListener
) : CustomAdapter<ChampionBaseModel, ChampionAdapter.ViewHolder>(items) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemChampionListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Every view property is set on each branch, because holders are recycled and would otherwise
     * keep values from a previous row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]
        holder.binding.tvItemPlace.text = holder.item.place.toString()
        // Places 1 to 3 get progressively lighter grey backgrounds with white text; any other
        // place, including 0 or negative values, uses a white background with primary text.
        when (holder.item.place) {
            1 -> {
                holder.binding.tvItemPlace.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_4D))
                holder.binding.tvItemPlace.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            2 -> {
                holder.binding.tvItemPlace.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_4D_75))
                holder.binding.tvItemPlace.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            3 -> {
                holder.binding.tvItemPlace.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_4D_50))
                holder.binding.tvItemPlace.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            else -> {
                holder.binding.tvItemPlace.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                holder.binding.tvItemPlace.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
            }
        }
        // Only below API level O is the text size set here, by digit count: place 7 gets 24, 42
        // gets 18, and 150 gets 12. On later versions the size is left as the layout defines it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            holder.binding.tvItemPlace.textSize = when {
                holder.item.place < 10 -> 24F
                holder.item.place < 100 -> 18F
                else -> 12F
            }
        }
        val competitor = holder.item.competitorId?.let { competitors[it] }
        val player = holder.item.playerId?.let { players[it] }
        // Visibility is reset to VISIBLE first, since a recycled holder may have been made
        // INVISIBLE by the fallback branch.
        holder.binding.ivItemImg.visibility = View.VISIBLE
        when {
            competitor != null -> {
                ImageUtils.loadCompImg(
                    competitor.img,
                    holder.binding.ivItemImg,
                    holder.binding.pbImgLoading,
                    isTeam
                )
            }
            player != null -> {
                // A player image is always loaded with false for the last flag, whatever isTeam
                // is.
                ImageUtils.loadCompImg(
                    player.img,
                    holder.binding.ivItemImg,
                    holder.binding.pbImgLoading,
                    false
                )
            }
            else -> {
                // INVISIBLE rather than GONE keeps the image slot's space, so labels stay aligned
                // across rows; clearing the drawable stops a recycled image from showing.
                holder.binding.ivItemImg.setImageResource(android.R.color.transparent)
                holder.binding.ivItemImg.visibility = View.INVISIBLE
            }
        }
        holder.binding.tvItemLabel.text = when {
            competitor != null -> {
                competitor.name
            }
            player != null -> {
                player.name
            }
            // The reference branch is reached only when neither id resolves; it assumes
            // fromGroup.place is non-null, and the !! throws otherwise.
            holder.item.reference != null -> {
                val reference = holder.item.reference!!
                when {
                    reference.fromGroup != null -> {
                        // The group placement text takes the ordinal of the place and the group
                        // name, or the lowercased localized word for group when the name is null.
                        context.resources.getString(
                            R.string.reference_placement_of_group,
                            OrdinalNumbersHelper.format(reference.fromGroup!!.place!!),
                            reference.fromGroup!!.name.let { it }
                                ?: context.resources.getString(R.string.group)
                                    .lowercase(Locale.getDefault())
                        )
                    }
                    reference.fromSeries != null -> {
                        // isWinner is nullable: true and false pick the winner or loser text, and
                        // null leaves the label empty.
                        when (reference.fromSeries!!.isWinner) {
                            true -> {
                                context.resources.getString(
                                    R.string.reference_winner_of_series,
                                    reference.fromSeries!!.name
                                )
                            }
                            false -> {
                                context.resources.getString(
                                    R.string.reference_loser_of_series,
                                    reference.fromSeries!!.name
                                )
                            }
                            else -> {
                                null
                            }
                        }
                    }
                    else -> null
                }
            }
            else -> null
        }
        val competitorStats = competitor?.stats
        val playerStats = player?.stats
        // Stats follow the same priority as the label: competitor stats win over player stats even
        // if both exist.
        when {
            competitorStats != null -> {
                // A null draws count selects the shorter format with four arguments (wins, win
                // suffix, losses, loss suffix); otherwise draws and its suffix are inserted
                // between them, for six arguments.
                holder.binding.tvItemStats.text = when (val draws = competitorStats.draws) {
                    null -> {
                        context.resources.getString(
                            R.string.tv_champion_stats_no_draw,
                            competitorStats.wins.toString(),
                            context.resources.getString(R.string.tv_champion_stats_win),
                            competitorStats.losses.toString(),
                            context.resources.getString(R.string.tv_champion_stats_loss)
                        )
                    }
                    else -> {
                        context.resources.getString(
                            R.string.tv_champion_stats,
                            competitorStats.wins.toString(),
                            context.resources.getString(R.string.tv_champion_stats_win),
                            draws.toString(),
                            context.resources.getString(R.string.tv_champion_stats_draw),
                            competitorStats.losses.toString(),
                            context.resources.getString(R.string.tv_champion_stats_loss)
                        )
                    }
                }
                holder.binding.tvItemStats.visibility = View.VISIBLE
            }
            playerStats != null -> {
                holder.binding.tvItemStats.text = when (val draws = playerStats.draws) {
                    null -> {
                        context.resources.getString(
                            R.string.tv_champion_stats_no_draw,
                            playerStats.wins.toString(),
                            context.resources.getString(R.string.tv_champion_stats_win),
                            playerStats.losses.toString(),
                            context.resources.getString(R.string.tv_champion_stats_loss)
                        )
                    }
                    else -> {
                        context.resources.getString(
                            R.string.tv_champion_stats,
                            playerStats.wins.toString(),
                            context.resources.getString(R.string.tv_champion_stats_win),
                            draws.toString(),
                            context.resources.getString(R.string.tv_champion_stats_draw),
                            playerStats.losses.toString(),
                            context.resources.getString(R.string.tv_champion_stats_loss)
                        )
                    }
                }
                holder.binding.tvItemStats.visibility = View.VISIBLE
            }
            else -> {
                // The text is cleared as well as hidden so a recycled row cannot show stale stats
                // if it is later made visible.
                holder.binding.tvItemStats.text = null
                holder.binding.tvItemStats.visibility = View.GONE
            }
        }
        // Only the icon's visibility depends on canDelete; its click listener is attached once in
        // the ViewHolder init.
        holder.binding.ivItemDelete.visibility = if (canDelete) View.VISIBLE else View.GONE
    }

    /**
     * Passing notifyChange false lets a caller replace both maps and refresh once with the second
     * call; rows already bound keep the old data until then.
     */
    fun setCompetitors(
        newCompetitors: Map<String, ChampionBaseModel.CompetitorModel>,
        notifyChange: Boolean
    ) {
        competitors = newCompetitors
        if (notifyChange) {
            notifyDataSetChanged()
        }
    }

    fun setPlayers(newPlayers: Map<String, ChampionBaseModel.PlayerModel>, notifyChange: Boolean) {
        players = newPlayers
        if (notifyChange) {
            notifyDataSetChanged()
        }
    }

    /**
     * The diff compares the current items with newItems, and its updates are dispatched before
     * items is reassigned. The newItems list itself is stored, not a copy.
     */
    override fun setFilter(newItems: ArrayList<ChampionBaseModel>) {
        val result = DiffUtil.calculateDiff(ChampionDiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    inner class ChampionDiffCallback(
        private var oldItems: ArrayList<ChampionBaseModel>,
        private var newItems: ArrayList<ChampionBaseModel>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Identity is the champion id, so a row whose place or entity changed is treated as the
         * same item and updated in place rather than removed and re-inserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        /**
         * Content equality relies on ChampionBaseModel's equals; if it compared by reference,
         * every row would be reported as changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    /**
     * Each callback receives the id of the row's champion, not its adapter position.
     */
    interface ChampionListener {
        fun onEditChampionPlaceInteraction(championId: String)
        fun onEditChampionEntityInteraction(championId: String)
        fun onDeleteChampionInteraction(championId: String)
    }

    inner class ViewHolder(val binding: ItemChampionListBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        /**
         * Assigned in onBindViewHolder; onClick and toString read it, so they must run only after
         * the first bind.
         */
        lateinit var item: ChampionBaseModel

        /**
         * Listeners are attached once per holder, and because the flags are immutable vals, a view
         * whose flag is off never becomes clickable.
         */
        init {
            if (canSetEntity) {
                binding.root.setOnClickListener(this)
            }
            if (canSetPlace) {
                // A tap on the place badge goes to this listener, not to the root listener, so it
                // edits the place rather than the entity.
                binding.tvItemPlace.setOnClickListener(this)
            }
            if (canDelete) {
                binding.ivItemDelete.setOnClickListener(this)
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }

        override fun onClick(v: View?) {
            // Views are matched by reference against the binding's own views, and each branch
            // checks its flag again before calling the listener.
            when (v) {
                binding.tvItemPlace -> {
                    if (canSetPlace) {
                        listener.onEditChampionPlaceInteraction(item.id)
                    }
                }
                binding.ivItemDelete -> {
                    if (canDelete) {
                        listener.onDeleteChampionInteraction(item.id)
                    }
                }
                binding.root -> {
                    if (canSetEntity) {
                        listener.onEditChampionEntityInteraction(item.id)
                    }
                }
            }
        }
    }
}
