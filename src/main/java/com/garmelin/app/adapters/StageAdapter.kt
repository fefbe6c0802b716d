/*
 * Binds a list of challenge stages into RecyclerView rows, each showing a type image, the name, a
 * description built from order, type and, for table stages, match type, plus a count line for
 * bracket and table stages. The delete and reorder icons appear only when the matching permission
 * flag is true, and taps on the row or on the delete icon pass the stage id to the StageListener.
 * setFilter swaps in a new list through DiffUtil. Its callback also ties item identity to whether
 * a row is last, because only the last row shows the fab spacer.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemStageListBinding
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.Utils

class StageAdapter(
    items: ArrayList<StageBaseModel>,
    private val hasEditPermission: Boolean,
    private val hasDeletePermission: Boolean,
    private val listener: StageListener): CustomAdapter<StageBaseModel, StageAdapter.ViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemStageListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position] as StageBaseModel

        // Img
        val imgId = holder.item.type
        ImageUtils.loadChallengeStageImg(imgId, holder.binding.ivItemImg)

        // Name
        holder.binding.tvItemName.text = holder.item.name

        // Description
        val orderStr = context.resources.getString(R.string.stage_number, holder.item.order.toString())
        // The type label is looked up by a resource name built from the stage type, so each type
        // value needs a string named challenge_stage_type_<type>; without one getIdentifier
        // returns 0 and getString throws.
        val typeStr = context.getString(
            context.resources.getIdentifier(
                "challenge_stage_type_${holder.item.type}",
                "string",
                context.packageName))
        var description = "$orderStr - $typeStr"
        if (holder.item.type == ChallengeStageType.TABLE) {
            // The same naming rule applies to match types: each table stage needs a
            // challenge_match_type_<matchType> string.
            val matchTypeStr = context.getString(
                context.resources.getIdentifier(
                    "challenge_match_type_${holder.item.matchType}",
                    "string",
                    context.packageName))
            description = "$description - $matchTypeStr"
        }
        holder.binding.tvItemDescription.text = description

        // Info
        var info: String? = null
        // info stays null for types other than bracket and table, which clears text a recycled row
        // may still hold.
        if (holder.item.type == ChallengeStageType.BRACKET) {
            val numComps = Utils.getPlurals(context, R.plurals.comp, R.string.zero_comp, holder.item.competitorsCount)
            info = "$numComps"
        }
        if (holder.item.type == ChallengeStageType.TABLE) {
            val numGroups = Utils.getPlurals(context, R.plurals.group, R.string.zero_group, holder.item.groupsCount)
            val numComps = Utils.getPlurals(context, R.plurals.comp, R.string.zero_comp, holder.item.competitorsCount)
            info = "$numGroups | $numComps"
        }
        holder.binding.tvItemInfo.text = info

        // Buttons
        holder.binding.ivDeleteBtn.visibility = if (hasDeletePermission) View.VISIBLE else View.GONE
        holder.binding.ivReorderItem.visibility = if (hasEditPermission) View.VISIBLE else View.GONE

        // Fab spacer
        holder.binding.flFabSpacer.visibility = if (position != items.size - 1) View.GONE else View.VISIBLE
    }

    override fun setFilter(newItems: ArrayList<StageBaseModel>) {
        // The diff compares the current list with newItems by id and by model equality, and the
        // adapter is notified only of the changed ranges.
        val diffResult = DiffUtil.calculateDiff(StageDiffCallback(items, newItems))
        diffResult.dispatchUpdatesTo(this)
        items = newItems
    }

    inner class StageDiffCallback(
        private var oldItems: ArrayList<StageBaseModel>,
        private var newItems: ArrayList<StageBaseModel>): DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldItems[oldItemPosition].id != newItems[newItemPosition].id) {
                return false
            }
            // Beyond a matching id, a row counts as the same item only if it is last in both lists
            // or last in neither. Example: old [A, B], new [A, B, C]: B was last and no longer is,
            // so DiffUtil treats it as removed and reinserted, and onBindViewHolder runs again to
            // hide its fab spacer.
            if (oldItemPosition == (oldItems.size - 1) && newItemPosition != (newItems.size - 1)) {
                return false
            }
            return oldItemPosition == (oldItems.size - 1) || newItemPosition != (newItems.size - 1)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

    }

    inner class ViewHolder(val binding: ItemStageListBinding)
        : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        lateinit var item: StageBaseModel

        init {
            binding.llContainer.setOnClickListener(this)
            // The delete icon gets a click listener only with delete permission, which matches its
            // visibility in onBindViewHolder.
            if (hasDeletePermission) {
                binding.ivDeleteBtn.setOnClickListener(this)
            }
        }

        /**
         * item is set in onBindViewHolder, so a click reports the stage currently bound to this
         * holder.
         */
        override fun onClick(v: View?) {
            when(v) {
                binding.ivDeleteBtn -> {
                    listener.onDeleteInteraction(item.id)
                }
                binding.llContainer -> {
                    listener.onClickInteraction(item.id)
                }
            }
        }

        /**
         * This reads the lateinit item, so calling it before the first bind throws.
         */
        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }
    }

    interface StageListener {
        fun onClickInteraction(stageId: String)
        fun onDeleteInteraction(stageId: String)
    }
}
