/*
 * Shows a selectable list of PickSelectionModel rows, each with a checkbox, an optional image and
 * a name. getView either rebinds a recycled row or inflates a new one, then fills it from the item
 * at that position. A row's checked state comes from whether its id is in selectedItems, not from
 * the model itself. Callers swap the list with setFilter or setFilterAndSelection, and setIsTeam
 * changes the flag that is passed to every image load.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemPickBetSelectionBinding
import com.garmelin.app.utils.image.ImageUtils

class PickBetSelectionAdapter(
    context: Context,
    items: ArrayList<PickSelectionModel>,
    selectedItems: ArrayList<String>,
    private var isTeam:Boolean
) : CustomArrayAdapter<PickBetSelectionAdapter.PickSelectionModel>(context, RESOURCE, items, selectedItems) {

    companion object {
        private val RESOURCE = R.layout.item_pick_bet_selection
    }

    override fun getView(position : Int, convertView: View?, parent: ViewGroup ): View {
        // A recycled row keeps whatever the previous item set, so every view property written
        // below must be written on every path.
        val binding = if (convertView!=null) ItemPickBetSelectionBinding.bind(convertView) else ItemPickBetSelectionBinding.inflate(inflater,parent,false)
        getItem(position)?.let { itemBean ->
            binding.cbItemCheck.isChecked = selectedItems.contains(itemBean.id)
            // Required items stay shown but cannot be toggled from the row.
            binding.cbItemCheck.isEnabled = !itemBean.required

            // Both branches set visibility, so a recycled row that showed an image does not keep
            // it for an item without one.
            if (itemBean.hasImg)  {
                ImageUtils.loadCompImg(itemBean.img, binding.ivItemImg, null, this.isTeam)
                binding.ivItemImg.visibility = View.VISIBLE
            } else {
                binding.ivItemImg.visibility = View.GONE
            }

            binding.tvItemName.text = itemBean.name

        }

        return binding.root
    }

    override fun setFilter(newItems: ArrayList<out PickSelectionModel>) {
        items = newItems
        notifyDataSetChanged()
    }

    fun setFilterAndSelection(newItems: ArrayList<PickSelectionModel>, newSelectedItems: ArrayList<String> ) {
        items = newItems
        // Unlike setFilter, this method makes no notifyDataSetChanged call of its own, so any
        // redraw depends on setSelectedItems.
        setSelectedItems(newSelectedItems)
    }

    /**
     * When notifyChange is false, rows already on screen keep images loaded with the old flag
     * until something else redraws them.
     */
    fun setIsTeam(newIsTeam: Boolean, notifyChange: Boolean) {
        isTeam=newIsTeam
        if (notifyChange) this.notifyDataSetChanged()
    }


    /**
     * The id is the key compared against selectedItems, and hasImg, not whether img is null,
     * decides if the image view is used.
     */
    data class PickSelectionModel(
        val id: String,
        val name: String,
        val img: String?,
        val required: Boolean,
        val hasImg: Boolean
    )
}
