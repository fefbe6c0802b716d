/*
 * Shows group rows with a name, a stage label in parentheses, and a separator between rows, with
 * selected groups shaded grey. getView rebinds or inflates a row and derives everything from the
 * item, its position and selectedItems. setFilter replaces the list and redraws.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemPickGroupBinding
import com.garmelin.app.models.GroupBaseModel

class PickGroupAdapter(
    context: Context,
    items: ArrayList<out GroupBaseModel>,
    selectedItems: ArrayList<String>
) : CustomArrayAdapter<GroupBaseModel>(context, RESOURCE, items, selectedItems) {

    companion object {
        private val RESOURCE = R.layout.item_pick_group
    }

    override fun setFilter(newItems: ArrayList<out GroupBaseModel>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getView(position : Int, convertView: View?, parent: ViewGroup ): View {
        val binding = if (convertView!=null) ItemPickGroupBinding.bind(convertView) else ItemPickGroupBinding.inflate(inflater,parent,false)
        getItem(position)?.let { itemBean ->
            val context = binding.root.context
            // A null name falls back to the no_name_group string instead of showing an empty row.
            binding.tvItemName.text= itemBean.name ?: context.getString(R.string.no_name_group)
            // For a players-only group with stageName "Final", the players string is appended
            // after " - ", and that result is formatted through parenthesis_s.
            binding.tvItemStage.text = context.getString(R.string.parenthesis_s,if (itemBean.playersOnly) "${itemBean.stageName} - ${context.getString(R.string.players)}" else itemBean.stageName)
            // The separator is hidden only on the last row. With 5 items, position 4 hides it and
            // positions 0 to 3 show it.
            binding.flItemSeparator.visibility = if (position == items.size -1) View.GONE else View.VISIBLE
            // The background is set on every bind, so recycled rows do not keep an old highlight.
            binding.root.setBackgroundColor(ContextCompat.getColor (context,if (selectedItems.contains(itemBean.id)) R.color.grey_D5 else R.color.white))
        }

        return binding.root
    }
}
