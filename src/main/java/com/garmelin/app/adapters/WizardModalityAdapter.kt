/*
 * Shows a list of modalities in a RecyclerView, giving every row one of four inner layouts picked
 * by the section display fixed at construction. Each bind empties the row's container, inflates a
 * fresh inner layout, fills its image and name, then attaches it. Taps and long presses on a row
 * send the bound item's id to the listener. setFilter swaps in a new list and uses DiffUtil,
 * matching rows by id and comparing them by equality, so only changed rows are notified.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentWizardModalityGrid31Binding
import com.garmelin.app.databinding.ComponentWizardModalityLinearBigBinding
import com.garmelin.app.databinding.ComponentWizardModalityLinearCircleBinding
import com.garmelin.app.databinding.ComponentWizardModalityLinearSmallBinding
import com.garmelin.app.databinding.ItemWizardModalityBinding
import com.garmelin.app.utils.image.ImageUtils

/**
 * items is replaced by setFilter; highlights is how many leading positions get the taller image
 * height in the GRID_3_1 display.
 */
class WizardModalityAdapter(
    private var items: ArrayList<ModalityModel>, private val sectionDisplay: SectionModel.Display,
    private val highlights: Int,
    private val listener: WizardModalityListener
) : RecyclerView.Adapter<WizardModalityAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Every view type shares this outer row; the display-specific layout is inflated later, on
        // each bind.
        val binding = ItemWizardModalityBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val context = holder.binding.root.context
        holder.item = items[position]
        // A recycled holder still holds the inner view from its last bind, so without clearing,
        // views would pile up in the container.
        holder.binding.flItemContainer.removeAllViews()
        val sectionView = when (sectionDisplay) {
            SectionModel.Display.LINEAR_BIG -> getSectionLinearBig(
                holder.binding.flItemContainer
            )

            SectionModel.Display.LINEAR_CIRCLE -> getSectionLinearCircle(
                holder.binding.flItemContainer
            )

            SectionModel.Display.LINEAR_SMALL -> getSectionLinearSmall(
                holder.binding.flItemContainer
            )

            // Only the grid layout needs the holder, because its image height depends on the row's
            // position.
            SectionModel.Display.GRID_3_1 -> getSectionGrid13(
                holder.binding.flItemContainer,
                holder
            )
        }
        // The same ids are looked up whichever layout was inflated, so all four layouts must
        // define iv_item and tv_item.
        val ivItem = sectionView.findViewById<ImageView>(R.id.iv_item)
        val tvItem = sectionView.findViewById<TextView>(R.id.tv_item)
        // The third argument is false only for the circle layout and true for the other three.
        ImageUtils.loadWizardListImg(
            holder.item.img,
            ivItem,
            sectionDisplay != SectionModel.Display.LINEAR_CIRCLE
        )
        tvItem.text = holder.item.getNameResource(context)
        // The inner view is attached only after it is filled, since each inflate helper leaves it
        // detached from the parent.
        holder.binding.flItemContainer.addView(sectionView)
    }

    inner class ViewHolder(val binding: ItemWizardModalityBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {
        /**
         * Set on every bind; reading it before the first bind, for example in toString, throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: ModalityModel

        init {
            binding.root.isHapticFeedbackEnabled = false
            binding.root.setOnClickListener(this)
            binding.root.setOnLongClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        /**
         * The listener gets the item's id, not its position, so the callback still points at the
         * right item after a reorder.
         */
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

    private fun getSectionLinearBig(parent: ViewGroup): CardView {
        val binding = ComponentWizardModalityLinearBigBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return binding.root
    }

    private fun getSectionLinearCircle(parent: ViewGroup): LinearLayout {
        val binding = ComponentWizardModalityLinearCircleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return binding.root
    }

    private fun getSectionLinearSmall(parent: ViewGroup): CardView {
        val binding = ComponentWizardModalityLinearSmallBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return binding.root
    }

    private fun getSectionGrid13(parent: ViewGroup, holder: ViewHolder): CardView {
        val binding = ComponentWizardModalityGrid31Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val lp = binding.ivItem.layoutParams
        // With highlights = 2, positions 0 and 1 get the big height and position 2 onward wraps
        // its content.
        if (holder.adapterPosition < highlights) {
            val iconSizeBig =
                parent.context.resources.getDimension(R.dimen.wizard_modality_big_width).toInt()
            lp.height = iconSizeBig
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.ivItem.layoutParams = lp

        return binding.root
    }

    override fun getItemCount(): Int = items.size

    interface WizardModalityListener {
        fun onClickInteraction(modalityId: String)
        fun onLongClickInteraction(modalityId: String)
    }

    /**
     * The diff runs synchronously on the calling thread, comparing the current list with newItems,
     * and DiffUtil sends the matching insert, remove, move and change notifications.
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
         * Rows are matched by id, so an item that keeps its id but changes other fields counts as
         * changed rather than removed and inserted.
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
         * Relies on ModalityModel's equals; for rows with the same id, a false result makes
         * DiffUtil notify a change.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

}
