/*
 * Shows competitors in a RecyclerView either as cards or as list rows, with the layout chosen once
 * through asCards. onBindViewHolder stores the model in the holder and then hands off to the
 * matching bind method. Each bind method reads the shared selectedItems id list to draw the
 * checked state and to hide or show the options icon. Taps, long presses and popup-menu choices go
 * to CompetitorListener with the competitor id and the holder's current adapter position.
 * setFilter swaps in a new list through DiffUtil, and the two setSelectedItems overloads replace
 * the selection and rebind either every row or only one.
 */
package com.garmelin.app.adapters

import android.os.Build
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemCompetitorCardBinding
import com.garmelin.app.databinding.ItemCompetitorListBinding
import com.garmelin.app.models.rooms.CompetitorsRoomModel
import com.garmelin.app.models.rooms.CompetitorsRoomModel.CompetitorModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.Utils

/**
 * selectedItems holds competitor ids, not positions. isTeam, canAdd and canDelete are fixed for
 * the adapter's lifetime, which keeps recycled holders consistent with each other.
 */
class CompetitorAdapter(items:ArrayList<CompetitorModel>,
                        private var selectedItems:ArrayList<String>,
                        val asCards:Boolean,
                        private val isTeam:Boolean,
                        private val canAdd:Boolean,
                        private val canDelete:Boolean,
                        private val listener:CompetitorListener
) : CustomAdapter<CompetitorsRoomModel.CompetitorModel, CompetitorAdapter.ViewHolder>(items) {

    /**
     * The position is read at click time from adapterPosition, which is RecyclerView.NO_POSITION
     * while a holder is not bound to a position.
     */
    interface CompetitorListener{
        fun onClickInteraction(compId:String,position:Int)
        fun onDeleteInteraction(compId:String,position:Int)
        fun onSelectInteraction(compId:String,position:Int)
    }

    inner class ViewHolder(val view: View): RecyclerView.ViewHolder(view),View.OnClickListener,PopupMenu.OnMenuItemClickListener{
        /**
         * Set in onBindViewHolder before either bind method runs; reading it earlier, as toString
         * or the menu callbacks would, throws because it is lateinit.
         */
        lateinit var item: CompetitorsRoomModel.CompetitorModel

        override fun toString(): String { return super.toString() + " '" + item.name + "'" }

        /**
         * This holder is registered only on the options icon, and only when the row is unselected.
         */
        override fun onClick(v: View?) {
            if(v?.id == R.id.iv_item_options){
                if(canDelete){
                    // The styled constructor is only available from API 22
                    val popup = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                        PopupMenu(v.context,v, 0, android.R.attr.actionOverflowMenuStyle,0)
                    }else{
                        PopupMenu(v.context,v)
                    }
                    popup.menuInflater.inflate(R.menu.menu_challenge_comp_list, popup.menu)
                    popup.setOnMenuItemClickListener(this)
                    popup.show()
                }
            }
        }

        /**
         * Both actions check canDelete again. The click is always reported as consumed, even for
         * ids this menu does not handle.
         */
        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            when(menuItem?.itemId){
                R.id.menu_select_comp ->{
                    if(canDelete){
                        listener.onSelectInteraction(item.id,this.adapterPosition)
                    }
                }
                R.id.menu_delete_comp ->{
                    if(canDelete){
                        listener.onDeleteInteraction(item.id,this.adapterPosition)
                    }
                }
            }
            return true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is ignored, so every holder in one adapter uses the same layout.
        val itemViewHolder = if(asCards) R.layout.item_competitor_card else R.layout.item_competitor_list
        val view = LayoutInflater.from(parent.context).inflate(itemViewHolder, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        if(asCards){
            onBindCardItemViewHolder(holder)
        }else{
            onBindListItemViewHolder(holder)
        }
    }

    private fun onBindCardItemViewHolder(holder:ViewHolder){
        val binding = ItemCompetitorCardBinding.bind(holder.view)
        val context = binding.root.context
        val item = holder.item

        ImageUtils.loadCompImg(item.img,binding.ivItemImg,binding.pbImgLoading,isTeam)

        binding.tvItemName.text = item.name
        binding.tvItemAcronym.text = item.acronym
        // Team cards get dimension-based padding plus a player-count line. Non-team cards use 24
        // raw pixels vertically and hide the count.
        if(isTeam){
            val playerCountPlural = Utils.getPlurals(context,R.plurals.player,R.string.zero_player, item.playerCount)
            binding.tvItemPlayerCount.text = playerCountPlural

            val defaultPadding = context.resources.getDimension(R.dimen.activity_horizontal_padding).toInt()
            val horizontalPadding = context.resources.getDimension(R.dimen.activity_vertical_padding_half).toInt()
            val verticalPadding = context.resources.getDimension(R.dimen.activity_vertical_padding).toInt()
            binding.llItemInfo.setPadding(defaultPadding,horizontalPadding,defaultPadding,verticalPadding)
        }else{
            val defaultPadding = context.resources.getDimension(R.dimen.activity_horizontal_padding).toInt()
            binding.llItemInfo.setPadding(defaultPadding,24,defaultPadding,24)
            // Nothing sets this back to VISIBLE, which is sound only because isTeam never changes
            // within one adapter.
            binding.tvItemPlayerCount.visibility = View.GONE
        }

        // A selected card shows the check overlay, is dimmed to 70% alpha and loses its options
        // icon.
        if(selectedItems.contains(item.id)){
            binding.flChecked.visibility = View.VISIBLE
            binding.llCardContainer.alpha = 0.7f
            binding.ivItemOptions.visibility = View.GONE
        }else{
            binding.flChecked.visibility = View.GONE
            binding.llCardContainer.alpha = 1f

            binding.ivItemOptions.setOnClickListener(holder)
            // The icon appears only while nothing at all is selected. Entering or leaving
            // selection mode therefore changes every row, which is why setSelectedItems rebinds
            // all rows in that case.
            binding.ivItemOptions.visibility = if(canDelete && selectedItems.isEmpty() ) View.VISIBLE else View.GONE
        }

        // The lambda captures the item from this bind, while the position comes from the holder
        // when the tap happens.
        binding.root.setOnClickListener {
            listener.onClickInteraction(item.id,holder.adapterPosition)
        }

        if(canDelete){
            // Returning true consumes the long press, so no click fires after it. This reports the
            // same selection callback as the menu's select entry.
            binding.root.setOnLongClickListener {
                listener.onSelectInteraction(item.id,holder.adapterPosition)
                true
            }
        }
    }

    private fun onBindListItemViewHolder(holder:ViewHolder){
        val binding = ItemCompetitorListBinding.bind(holder.view)
        val context = binding.root.context
        val item = holder.item

        ImageUtils.loadCompImg(item.img,binding.ivItemImg,binding.pbImgLoading,isTeam)

        binding.tvItemName.text = item.name
        binding.tvItemAcronym.text = item.acronym
        if(isTeam){
            // Team rows drop the name's padding to make room for the player-count line.
            binding.tvItemName.setPadding(0,0,0,0)
            val playerCountPlural = Utils.getPlurals(context,R.plurals.player,R.string.zero_player, item.playerCount)
            binding.tvItemPlayerCount.text = playerCountPlural
        }else{
            binding.tvItemPlayerCount.visibility = View.GONE
        }

        if(selectedItems.contains(item.id)){
            binding.flChecked.visibility = View.VISIBLE
            // Selected rows use a grey background instead of the card's alpha dimming. Unselected
            // rows reset it to white, which recycled views need.
            binding.llContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.grey_EB))
            binding.ivItemOptions.visibility = View.GONE
        }else{
            binding.flChecked.visibility = View.GONE
            binding.llContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.white))

            binding.ivItemOptions.setOnClickListener(holder)
            binding.ivItemOptions.visibility = if(canDelete && selectedItems.isEmpty() ) View.VISIBLE else View.GONE
        }

        // The spacer shows only under the last row and only when canAdd is set; with five items,
        // only position 4 shows it. The diff callback forces a rebind when an item moves into or
        // out of the last slot, so this value stays current.
        binding.flFabSpacer.visibility = if (canAdd && holder.adapterPosition == items.size - 1) View.VISIBLE else View.GONE

        binding.llContainer.setOnClickListener {
            listener.onClickInteraction(item.id,holder.adapterPosition)
        }

        if(canDelete){
            binding.llContainer.setOnLongClickListener {
                listener.onSelectInteraction(item.id,holder.adapterPosition)
                true
            }
        }
    }

    /**
     * The callback keeps the old list, and the notifications are dispatched before items is
     * replaced. Rows are rebound on the next layout pass and then read the new list. The diff runs
     * on the calling thread.
     */
    override fun setFilter(newItems:ArrayList<CompetitorModel>){
        val diffCallback = CompetitorDiffCallback(items,newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        items = newItems
    }

    fun setSelectedItems(newSelectedItems:ArrayList<String>){
        // Rebinds every row, for callers that replace the selection wholesale.
        selectedItems = newSelectedItems
        this.notifyDataSetChanged()
    }

    fun setSelectedItems(newSelectedItems:ArrayList<String>, position:Int){
        // The full rebind happens only when the selection switches between empty and non-empty.
        // For example, going from [a] to [a, b] with position 3 rebinds only row 3.
        if((selectedItems.isEmpty() && newSelectedItems.isNotEmpty()) || (selectedItems.isNotEmpty() && newSelectedItems.isEmpty())){
            selectedItems = newSelectedItems
            this.notifyDataSetChanged()
        }else{
            selectedItems = newSelectedItems
            this.notifyItemChanged(position)
        }
    }

    // An item that moves into or out of the last position is treated as changed
    inner class CompetitorDiffCallback (private var oldItems:ArrayList<CompetitorModel>, private var newItems:ArrayList<CompetitorModel>):DiffUtil.Callback(){
        override fun getOldListSize(): Int { return oldItems.size }

        override fun getNewListSize(): Int { return newItems.size}

        /**
         * Matching ids alone are not enough. For example, with old [a, b] and new [a, b, c], b was
         * last and no longer is, so DiffUtil treats it as removed and reinserted, and its spacer
         * gets recomputed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return when {
                oldItems[oldItemPosition].id != newItems[newItemPosition].id -> false
                oldItems[oldItemPosition].id == oldItems[oldItems.size-1].id && oldItems[oldItemPosition].id != newItems[newItems.size-1].id -> false
                oldItems[oldItemPosition].id != oldItems[oldItems.size-1].id && oldItems[oldItemPosition].id == newItems[newItems.size-1].id -> false
                else -> true
            }
        }

        /**
         * Whether edits count as changes depends on how CompetitorModel defines equals.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
