/*
 * Lists store products with an image, title, description and price, and calls the listener's onBuy
 * with a product id when a purchasable row is tapped. Product ids in the pending list mark
 * purchases in progress: those rows show a pending label instead of the price and ignore taps. The
 * two-argument setFilter chooses between an animated DiffUtil update, when pending is unchanged,
 * and a full refresh, since pending state is not part of the item diff.
 */
package com.garmelin.app.adapters

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ItemProductListBinding
import com.garmelin.app.models.ProductModel
import com.garmelin.app.utils.image.ImageUtils

import java.util.ArrayList

class ProductAdapter (
    items: ArrayList<ProductModel>,
    private var pending: ArrayList<String>,
    private val listener: ProductListener
) : CustomAdapter<ProductModel, ProductAdapter.ViewHolder>(items) {
    interface ProductListener  {
        fun onBuy(sku: String)
    }

    inner class ViewHolder(val binding: ItemProductListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * onBindViewHolder sets this for each row; toString and onClick read it, so both assume a
         * bind has already happened.
         */
        lateinit var item: ProductModel

        override fun toString(): String {
            return super.toString() + " '" + item.productDetails.title + "'"
        }

        override fun onClick(v: View?) {
            // A non-pending but non-purchasable row still gets the listener and touch feedback,
            // but a tap on it does nothing.
            if (v == binding.root && item.isPurchasable) {
                listener.onBuy(item.productDetails.productId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemProductListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context

        holder.item = items[position] // Set the current item
        // Pending state is matched by productDetails.productId, the same id that is passed to
        // onBuy.
        val isPending = pending.contains(holder.item.productDetails.productId)

        // Handle image
        ImageUtils.loadStoreItemImg(
            holder.item.productDetails.productId,
            R.drawable.default_product,
            holder.binding.ivItemImg
        )

        // Clips the image to the outline of its container.
        holder.binding.clImageContainer.setClipToOutline(true)
        holder.binding.tvItemTitle.text = holder.item.name // Set product title
        holder.binding.tvItemDescription.text = holder.item.description // Set product description

        // Handle price container
        holder.binding.llItemPriceContainer.visibility =
            if (!isPending) View.VISIBLE else View.GONE

        // Handle price
        holder.binding.tvItemPrice.text =
            holder.item.productDetails.oneTimePurchaseOfferDetails?.formattedPrice

        // Handle pending purchase
        holder.binding.tvItemPending.visibility =
            if (isPending) View.VISIBLE else View.GONE

        // Holders are recycled, so both branches set the click listener and background explicitly;
        // otherwise a pending row could keep the previous row's click handler and ripple, or the
        // reverse.
        if (isPending) {
            holder.binding.root.setOnClickListener(null)
            holder.binding.root.setBackgroundResource(0)
        } else {
            holder.binding.root.setOnClickListener(holder)

            // Set item background
            val value = TypedValue()
            // Resolves the theme's selectableItemBackground attribute to a drawable resource id,
            // giving tappable rows the standard touch feedback.
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                value,
                true
            )
            holder.binding.root.setBackgroundResource(value.resourceId)
        }
    }

    inner class ProductDiffCallback(
        private val oldItems: ArrayList<ProductModel>,
        private val newItems: ArrayList<ProductModel>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int { return oldItems.size }
        override fun getNewListSize(): Int { return newItems.size }

        /**
         * Identity is the product id alone; areContentsTheSame then uses ProductModel equality to
         * decide whether a matching row needs rebinding.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].productDetails.productId ==
                    newItems[newItemPosition].productDetails.productId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Check if the entire ProductModel objects are the same
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    override fun setFilter(newItems: ArrayList<ProductModel>) {
        val diffResult = DiffUtil.calculateDiff(ProductDiffCallback(
            items,
            newItems)
        )

        diffResult.dispatchUpdatesTo(this)
        items = newItems
    }

    /**
     * The diff compares only ProductModel, so a change in pending alone would produce no updates.
     * When pending differs, both lists are replaced and every row is rebound. For example, the
     * same products with one id newly pending take the else branch.
     */
    fun setFilter(newItems: ArrayList<ProductModel>, newPending: ArrayList<String>) {
        // Replace the old list with the new one
        if (pending == newPending) {
            this.setFilter(newItems)
        } else {
            pending = newPending
            items = newItems
            notifyDataSetChanged()
        }

    }
}
