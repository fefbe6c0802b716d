/*
 * Renders a RecyclerView list of grids, each row showing the grid's name, either a live timer
 * label or its formatted date, its location, and up to three competitor or player rows with place
 * and score. Row data comes from the GridModel list, while names and images are looked up by id in
 * three maps that setCompetitors, setPlayers and setLocations can swap later, optionally redrawing
 * everything. The host supplies live durations through GridDisplayListener and can push ticks to
 * bound holders via onTimerChanged. When isClickable is set, taps are reported back with the grid
 * id. setFilter replaces the list and dispatches DiffUtil-computed change notifications.
 */
package com.garmelin.app.adapters

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentGridDisplayCompBinding
import com.garmelin.app.databinding.ItemGridDisplayListBinding
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.PlayerBaseModel
import com.garmelin.app.models.rooms.DashboardRoomModel.GridModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils

/**
 * timeZone is passed to every date and time formatting call, isTeam only affects image loading for
 * competitor rows, and isClickable together with listener controls row click handling.
 */
class GridDisplayAdapter(
    items: ArrayList<GridModel>,
    private var competitors: Map<String, CompetitorBaseModel>,
    private var players: Map<String, PlayerBaseModel>,
    private var locations: Map<String, LocationBaseModel>,
    private val timeZone: String?,
    private val isTeam: Boolean,
    private val isClickable: Boolean,
    private val listener: GridDisplayListener
) : CustomAdapter<GridModel, GridDisplayAdapter.ViewHolder>(items) {

    /**
     * getGridDisplayTimerDuration is asked on each bind of a live grid; a null answer makes the
     * label fall back as described in updateLiveLabel.
     */
    interface GridDisplayListener {
        fun onClickGridDisplayInteraction(gridId: String)
        fun getGridDisplayTimerDuration(gridId: String): String?
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val itemBinding = ItemGridDisplayListBinding.inflate(inflater, parent, false)
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context

        val i = items[position]
        holder.item = i

        holder.binding.tvGridName.text = holder.item.name

        // Both visibilities are set in each branch because a recycled holder keeps whatever the
        // previous bind left.
        if (holder.item.live) {
            holder.updateLiveLabel(listener.getGridDisplayTimerDuration(holder.item.id))

            holder.binding.llDate.visibility = View.GONE
            holder.binding.llLiveIndicator.visibility = View.VISIBLE
        } else {
            val date = holder.item.date
            // With no date the row shows the tv_no_date text instead of a formatted date and time.
            holder.binding.tvGridDate.text = date?.let {
                context.getString(
                    R.string.tv_grid_date_formatted,
                    FormatUtils.formatMediumDate(context, timeZone, it),
                    FormatUtils.formatTime(context, timeZone, it)
                )
            } ?: run {
                context.getString(R.string.tv_no_date)
            }

            holder.binding.llDate.visibility = View.VISIBLE
            holder.binding.llLiveIndicator.visibility = View.GONE
        }

        // The location shows only when the grid has a locationId and that id is present in the
        // current locations map; an unknown id hides it just like a missing one.
        holder.item.locationId?.let { locations[it] }?.let {
            holder.binding.tvGridLocation.text = it.name

            holder.binding.tvGridLocation.visibility = View.VISIBLE
        } ?: run {
            holder.binding.tvGridLocation.visibility = View.GONE
        }

        // isCompetitor() picks which id list and map to use; a null result hides the whole
        // competitor block, and flSeparator is shown instead.
        holder.item.isCompetitor()?.let { isCompetitor ->
            holder.binding.llGridComps.removeAllViews()

            // Only the first three competitors or players are displayed
            val compIds = (if (isCompetitor) holder.item.competitorIds else holder.item.playerIds).take(3)
            // The container is cleared first because a recycled holder still holds the previous
            // grid's rows. compIndex indexes places and gridScores by position in the id list, so
            // an id missing from its map adds no view and its place and score are skipped with it.
            // A score beyond gridScores shows 0, and a place beyond places, or null places, hides
            // the place label. With three ids, indexes 0 and 1 get a bottom separator and index 2
            // does not.
            compIds.forEachIndexed { compIndex, id ->
                    if (isCompetitor) {
                        competitors[id]?.let {
                            getGridDisplayCompView(
                                holder.binding.llGridComps,
                                holder.item.places?.getOrNull(compIndex)?.let { place -> "$place" },
                                it.name,
                                it.img,
                                holder.item.gridScores.getOrElse(compIndex) { 0f },
                                isCompetitor,
                                compIndex != compIds.size - 1
                            )
                        }
                    } else {
                        players[id]?.let {
                            getGridDisplayCompView(
                                holder.binding.llGridComps,
                                holder.item.places?.getOrNull(compIndex)?.let { place -> "$place" },
                                it.name,
                                it.img,
                                holder.item.gridScores.getOrElse(compIndex) { 0f },
                                isCompetitor,
                                compIndex != compIds.size - 1
                            )
                        }
                    }?.let { compView ->
                        holder.binding.llGridComps.addView(
                            compView,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
                }

            holder.binding.llCompsContainer.visibility = View.VISIBLE
        } ?: run {
            holder.binding.llCompsContainer.visibility = View.GONE
        }

        holder.binding.flSeparator.visibility = if (holder.item.isCompetitor() == null) View.VISIBLE else View.GONE

        // Clickable rows get the theme's selectableItemBackground so taps show press feedback;
        // passing true follows attribute references down to a concrete resource id.
        if (isClickable) {
            val outValue = TypedValue()
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
            )
            holder.binding.root.setBackgroundResource(outValue.resourceId)
        }
    }

    /**
     * Inflates one competitor or player row without attaching it (attachToParent false), so the
     * caller adds it with its own layout params. A null place hides the place label, and the image
     * loader's last flag is true only for competitors in a team adapter.
     */
    private fun getGridDisplayCompView(
        parent: ViewGroup,
        place: String?,
        name: String?,
        img: String?,
        gridScore: Float,
        isCompetitor: Boolean,
        showSeparator: Boolean
    ): View {
        val inflater = LayoutInflater.from(parent.context)

        val itemBinding = ComponentGridDisplayCompBinding.inflate(inflater, parent, false)

        place?.let {
            itemBinding.tvCompPlace.text = it
        } ?: run {
            itemBinding.tvCompPlace.visibility = View.GONE
        }

        itemBinding.tvCompName.text = name
        itemBinding.tvCompPoints.text = Utils.getNumberAsString(gridScore)
        ImageUtils.loadCompImg(
            img, itemBinding.ivCompImg, itemBinding.pbCompImgLoading, isCompetitor && isTeam
        )

        itemBinding.flBottomSeparator.visibility =
            if (showSeparator) View.VISIBLE else View.GONE

        return itemBinding.root
    }

    inner class ViewHolder(val binding: ItemGridDisplayListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Assigned in onBindViewHolder; toString, onClick and updateLiveLabel read it, so calling
         * them on a never-bound holder throws.
         */
        lateinit var item: GridModel

        /**
         * The listener is attached only for clickable adapters, and onClick rechecks both the view
         * and the flag.
         */
        init {
            if (isClickable) {
                binding.root.setOnClickListener(this)
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        override fun onClick(v: View?) {
            if (v == binding.root && isClickable) {
                listener.onClickGridDisplayInteraction(item.id)
            }
        }

        /**
         * Lets the host push timer ticks to visible holders; the id check drops ticks for a grid
         * that this recycled holder no longer shows.
         */
        fun onTimerChanged(itemId: String, duration: String?) {
            if (itemId == item.id) {
                updateLiveLabel(duration)
            }
        }

        /**
         * Fallback order: the given duration, else the grid's date formatted as a time in
         * timeZone, else the generic live string.
         */
        fun updateLiveLabel(duration: String?) {
            binding.tvLiveTime.text = duration ?: run {
                item.date?.let { date ->
                    FormatUtils.formatTime(
                        binding.tvLiveTime.context,
                        timeZone,
                        date
                    )
                } ?: binding.tvLiveTime.context.getString(R.string.live)
            }
        }
    }


    /**
     * Diffs the current list against newItems and sends the resulting insert, remove, move and
     * change notifications before storing the new list. Example: old [A, B] and new [B, C] by id
     * give a removal for A and an insertion for C, and B is rebound only if it no longer equals
     * its old model.
     */
    override fun setFilter(newItems: ArrayList<GridModel>) {
        val diffResult = DiffUtil.calculateDiff(GridDiffCallback(items, newItems))
        diffResult.dispatchUpdatesTo(this)
        items = newItems
    }

    /**
     * Items match by id, and contents compare with GridModel equality, so a changed field on the
     * same id yields a change notification rather than a remove plus an insert.
     */
    inner class GridDiffCallback(
        private var oldItems: ArrayList<GridModel>,
        private var newItems: ArrayList<GridModel>
    ) : DiffUtil.Callback() {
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

    /**
     * Passing notifyChange false lets a caller replace several maps and then redraw once; until a
     * redraw, bound rows keep the names and images from the old map.
     */
    fun setCompetitors(newCompetitors: Map<String, CompetitorBaseModel>, notifyChange: Boolean) {
        competitors = newCompetitors

        if (notifyChange) {
            notifyDataSetChanged()
        }
    }

    fun setPlayers(newPlayers: Map<String, PlayerBaseModel>, notifyChange: Boolean) {
        players = newPlayers

        if (notifyChange) {
            notifyDataSetChanged()
        }
    }

    fun setLocations(newLocations: Map<String, LocationBaseModel>, notifyChange: Boolean) {
        locations = newLocations

        if (notifyChange) {
            notifyDataSetChanged()
        }
    }
}
