/*
 * Shows series rows with a name, a stage label, an optional "home vs away" matchup line and a
 * separator, with selected series shaded grey. Competitor ids on each series are resolved to names
 * through the competitors map given at construction, which never changes afterwards. getView
 * rebinds or inflates a row and derives its state from the item, its position and selectedItems.
 * setFilter replaces the list and redraws, but the competitors map stays the same.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemPickSeriesBinding
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.SeriesBaseModel

class PickSeriesAdapter(
    context: Context,
    items: ArrayList<out SeriesBaseModel>,
    selectedItems: ArrayList<String>,
    private val competitors: Map<String,CompetitorBaseModel>
) : CustomArrayAdapter<SeriesBaseModel>(context, RESOURCE, items, selectedItems) {

    companion object {
        private val RESOURCE = R.layout.item_pick_series
    }

    override fun setFilter(newItems: ArrayList<out SeriesBaseModel>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getView(position : Int, convertView: View?, parent: ViewGroup ): View {
        val binding = if (convertView!=null) ItemPickSeriesBinding.bind(convertView) else ItemPickSeriesBinding.inflate(inflater,parent,false)
        getItem(position)?.let { itemBean ->
            val context = binding.root.context
            binding.tvItemName.text= itemBean.name
            // The stage name is wrapped through the parenthesis_s format resource.
            binding.tvItemStage.text = context.getString(R.string.parenthesis_s,itemBean.stageName)

            // The matchup line is used only when both competitor ids are present. If either id is
            // null, the line is hidden.
            if (itemBean.homeCompetitor != null && itemBean.awayCompetitor != null) {
                val homeCompetitorModel = competitors[itemBean.homeCompetitor!!]
                val awayCompetitorModel = competitors[itemBean.awayCompetitor!!]
                // If either id is missing from the map, the line stays visible but empty. With
                // names "Lions" and "Hawks", the text is "(Lions vs Hawks)".
                binding.tvItemMatchupName.text = if (homeCompetitorModel != null && awayCompetitorModel != null) "(${homeCompetitorModel.name} vs ${awayCompetitorModel.name})" else ""
                binding.tvItemMatchupName.visibility = View.VISIBLE

            } else {
                binding.tvItemMatchupName.visibility = View.GONE
            }


            // Every row except the last shows a separator. For 3 items, only position 2 hides it.
            binding.flItemSeparator.visibility = if (position == items.size -1) View.GONE else View.VISIBLE
            // The background is reset on each bind from id membership, so recycled rows show the
            // current selection.
            binding.root.setBackgroundColor(ContextCompat.getColor (context,if (selectedItems.contains(itemBean.id)) R.color.grey_D5 else R.color.white))
        }

        return binding.root
    }

}
