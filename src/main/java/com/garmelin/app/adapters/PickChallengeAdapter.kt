/*
 * Shows challenge rows with an image and a name, and highlights selected rows. getView rebinds a
 * recycled row or inflates a new one, and the highlight follows from whether the item's id is in
 * selectedItems. setFilter replaces the whole list and redraws.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemPickChallengeBinding
import com.garmelin.app.models.ChallengePickerModel
import com.garmelin.app.utils.image.ImageUtils

class PickChallengeAdapter(
    context: Context,
    items: ArrayList<ChallengePickerModel>,
    selectedItems: ArrayList<String>
) : CustomArrayAdapter<ChallengePickerModel>(context, RESOURCE, items, selectedItems) {

    companion object {
        private val RESOURCE = R.layout.item_pick_challenge
    }

    /**
     * Replaces the reference rather than copying, so later changes the caller makes to newItems
     * show up on the next redraw.
     */
    override fun setFilter(newItems: ArrayList<out ChallengePickerModel>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getView(position : Int, convertView: View?, parent: ViewGroup ): View {
        val binding = if (convertView!=null) ItemPickChallengeBinding.bind(convertView) else ItemPickChallengeBinding.inflate(inflater,parent,false)
        getItem(position)?.let { itemBean ->
            val context = binding.root.context
            // The image is reloaded on every bind, so a recycled row never keeps the previous
            // challenge's picture.
            ImageUtils.loadChallengeImg(itemBean.img,binding.ivItemImg, null)
            binding.tvItemName.text = itemBean.name
            // Both branches reset the background and the check overlay, because a recycled row may
            // still be showing the previous item's selected state.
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
}
