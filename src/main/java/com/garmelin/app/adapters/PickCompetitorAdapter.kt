/*
 * Shows competitor rows with an image and a name, and highlights selected ones with a grey
 * background and a check overlay. getView rebinds or inflates a row and fills it from the item at
 * that position, passing isTeam to the image loader. setFilter swaps the list and redraws.
 * setFilterAndSelection swaps both the list and the selected ids. setIsTeam changes the image flag
 * for the rows drawn after it.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemPickCompBinding
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.utils.image.ImageUtils

class PickCompetitorAdapter(
    context: Context,
    items: ArrayList<out CompetitorBaseModel>,
    selectedItems: ArrayList<String>,
    private var isTeam:Boolean
) : CustomArrayAdapter<CompetitorBaseModel>(context, RESOURCE, items, selectedItems) {

    companion object {
        private val RESOURCE = R.layout.item_pick_comp
    }

    override fun setFilter(newItems: ArrayList<out CompetitorBaseModel>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getView(position : Int, convertView: View?, parent: ViewGroup ): View {
        // A recycled convertView is rebound instead of inflated, so the code below must overwrite
        // each property it touches.
        val binding = if (convertView!=null) ItemPickCompBinding.bind(convertView) else ItemPickCompBinding.inflate(inflater,parent,false)
        getItem(position)?.let { itemBean ->
            val context = binding.root.context
            // isTeam is read at bind time, so changing it affects only rows bound afterwards.
            ImageUtils.loadCompImg(itemBean.img, binding.ivItemImg, null, isTeam)
            binding.tvItemName.text = itemBean.name
            // The check is by id membership. An empty selectedItems leaves every row white with
            // the overlay hidden.
            if (selectedItems.contains(itemBean.id)) {
                binding.root.setBackgroundColor(ContextCompat.getColor (context,R.color.grey_D5))
                binding.flChecked.visibility = View.VISIBLE
            } else {
                binding.root.setBackgroundColor(ContextCompat.getColor (context,R.color.white))
                binding.flChecked.visibility = View.GONE
            }
        }

        return binding.root
    }

    /**
     * No notifyDataSetChanged call appears here, so any refresh relies on setSelectedItems.
     */
    fun setFilterAndSelection(newItems: ArrayList<out CompetitorBaseModel>, newSelectedItems: ArrayList<String> ) {
        items = newItems
        setSelectedItems(newSelectedItems)
    }

    /**
     * Passing notifyChange as false lets the caller delay the redraw, for example when another
     * call that redraws follows.
     */
    fun setIsTeam(newIsTeam: Boolean, notifyChange: Boolean) {
        isTeam=newIsTeam
        if (notifyChange) this.notifyDataSetChanged()
    }
}
