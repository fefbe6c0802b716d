/*
 * Shows a list of transfers in a RecyclerView, with each row looking up its player and its source
 * and target competitors by id in maps held by the adapter. Rows read those maps only when bound,
 * so setCompetitors and setPlayers swap a map and, if asked, redraw every row. setFilter replaces
 * the list through a DiffUtil pass with TransferDiffCallback, so only the rows DiffUtil reports as
 * changed are rebound.
 */
package com.garmelin.app.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemTransferListBinding
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.PlayerBaseModel
import com.garmelin.app.models.TransferBaseModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils

class TransferAdapter(
    items: ArrayList<TransferBaseModel>,
    private var competitors: Map<String, CompetitorBaseModel>,
    private var players: Map<String, PlayerBaseModel>,
    private val timeZone: String?,
) : CustomAdapter<TransferBaseModel, TransferAdapter.ViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val binding = ItemTransferListBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val context = holder.binding.root.context

        holder.item = items[position]

        // An id missing from a map gives null, and each branch below then shows the placeholder
        // image and an empty name, which also clears text left over from the row a recycled holder
        // showed before.
        val player = players[holder.item.playerId]
        val fromCompetitor = competitors[holder.item.fromCompetitorId]
        val toCompetitor = competitors[holder.item.toCompetitorId]

        if (player == null) {
            ImageUtils.loadSelectCompImg(holder.binding.ivItemPlayerImg)
            holder.binding.tvItemPlayerName.text = ""
        } else {
            ImageUtils.loadPlayerImg(player.img, holder.binding.ivItemPlayerImg, null)
            holder.binding.tvItemPlayerName.text = player.name
        }

        if (fromCompetitor == null) {
            ImageUtils.loadSelectCompImg(holder.binding.ivItemFromCompetitorImg)
            holder.binding.tvItemFromCompetitorName.text = ""
        } else {
            ImageUtils.loadCompImg(fromCompetitor.img, holder.binding.ivItemFromCompetitorImg, null, true)
            holder.binding.tvItemFromCompetitorName.text = fromCompetitor.name
        }

        if (toCompetitor == null) {
            ImageUtils.loadSelectCompImg(holder.binding.ivItemToCompetitorImg)
            holder.binding.tvItemToCompetitorName.text = ""
        } else {
            ImageUtils.loadCompImg(toCompetitor.img, holder.binding.ivItemToCompetitorImg, null, true)
            holder.binding.tvItemToCompetitorName.text = toCompetitor.name
        }

        // A date of 0 counts as no date: a transfer with date 0L shows the tv_no_date string, and
        // any other value is formatted with the adapter's time zone, which may be null.
        holder.binding.tvItemDate.text = if (holder.item.date == 0L)
            context.getString(R.string.tv_no_date)
        else
            FormatUtils.formatDate(context, timeZone, holder.item.date)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setFilter(newItems: ArrayList<TransferBaseModel>) {

        // The diff compares the list still held in items with newItems, so items is replaced only
        // after the updates are computed and dispatched.
        val result = DiffUtil.calculateDiff(TransferDiffCallback(items, newItems))
        result.dispatchUpdatesTo(this)
        this.items = newItems
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCompetitors(newCompetitors: Map<String, CompetitorBaseModel>, notifyChange: Boolean) {
        this.competitors = newCompetitors
        if (notifyChange)
            notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPlayers(newPlayers: Map<String, PlayerBaseModel>, notifyChange: Boolean) {
        this.players = newPlayers
        if (notifyChange)
            notifyDataSetChanged()
    }

    inner class ViewHolder(val binding: ItemTransferListBinding)
        : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set at the start of every bind, before any view is filled.
         */
        lateinit var item: TransferBaseModel

        override fun toString(): String {
            return super.toString() + " '" + adapterPosition + "'"
        }
    }

    inner class TransferDiffCallback(
        private val oldItems: ArrayList<TransferBaseModel>,
        private val newItems: ArrayList<TransferBaseModel>,
    ) :
        DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Two transfers count as the same row when player id, date and source competitor id match;
         * areContentsTheSame then compares them with == to decide whether the row is rebound.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].playerId == newItems[newItemPosition].playerId
                    && oldItems[oldItemPosition].date == newItems[newItemPosition].date
                    && oldItems[oldItemPosition].fromCompetitorId == newItems[newItemPosition].fromCompetitorId
                    && oldItems[oldItemPosition].date == newItems[newItemPosition].date
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
