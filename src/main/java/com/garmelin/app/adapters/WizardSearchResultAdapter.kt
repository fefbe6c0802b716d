/*
 * Shows modality search results as rows with a header image and a name, and sends taps and long
 * presses to the same listener type used by WizardModalityAdapter. The name comes from a string
 * resource when one exists and otherwise from the raw item name. setFilter replaces the list
 * through DiffUtil, using the same id-and-equality rules.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.databinding.ItemWizardSearchResultBinding
import com.garmelin.app.utils.image.ImageUtils

class WizardSearchResultAdapter(
    private var items: ArrayList<ModalityModel>,
    private val listener: WizardModalityAdapter.WizardModalityListener
) : RecyclerView.Adapter<WizardSearchResultAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val binding = ItemWizardSearchResultBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val context = holder.binding.root.context
        // The holder keeps the item so its click handlers can report the id without looking up a
        // position.
        holder.item = items[position]

        // The image key is built from the item's img, e.g. img "run" becomes
        // "challenge_header_run".
        val imgCode = "challenge_header_${holder.item.img}"
        ImageUtils.loadChallengeHeaderImg(null, imgCode, holder.binding.ivItemImg)

        // getIdentifier returns 0 when no resource has that name; e.g. name "Yoga" looks up
        // "challenge_slider_name_yoga".
        var id =
            context.resources.getIdentifier(
                "challenge_slider_name_" + holder.item.name.lowercase(),
                "string",
                context.packageName
            )
        // Falls back to the unlocalized item name when no string resource matched.
        holder.binding.tvItemName.text = if (id != 0) context.getString(id) else holder.item.name
    }

    inner class ViewHolder(val binding: ItemWizardSearchResultBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {
        /**
         * Assigned on each bind; toString and the click handlers must not run before the first
         * bind.
         */
        lateinit var item: ModalityModel

        init {
            // Haptic feedback is turned off, so a long press gives no vibration from this view.
            binding.root.isHapticFeedbackEnabled = false
            binding.root.setOnClickListener(this)
            binding.root.setOnLongClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        override fun onClick(v: View) {
            if (v === binding.root) {
                listener.onClickInteraction(item.id)
            }
        }

        override fun onLongClick(v: View): Boolean {
            if (v === binding.root) {
                listener.onLongClickInteraction(item.id)
                // Returning true consumes the long press, so no click is fired after it.
                return true
            }
            return false
        }

    }

    override fun getItemCount(): Int = items.size

    /**
     * DiffUtil compares the current items with newItems and sends row-level notifications.
     */
    fun setFilter(newItems: ArrayList<ModalityModel>) {
        val diff = WizardListDiffCallback(items, newItems)
        val result = DiffUtil.calculateDiff(diff)
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    inner class WizardListDiffCallback(
        private val oldItems: ArrayList<ModalityModel>,
        private val newItems: ArrayList<ModalityModel>
    ) : DiffUtil.Callback() {

        /**
         * Rows with equal ids count as the same item, even if their content differs.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Uses ModalityModel's equals to decide whether a row that stayed in place needs a change
         * notification.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
