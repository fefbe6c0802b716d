/*
 * Shows subscription plans as cards in a RecyclerView. Each card lists the plan's benefits,
 * optional free-trial text, one selectable row per price, and subscribe and learn-more buttons.
 * Three adapter fields drive every card: periodicity, hasPlan and allowFreeTrial. A card's
 * selected price is its first purchasable price whose periodicity matches the adapter's. User
 * actions only go out through PlanListener. The adapter's own selection changes only through
 * setPeriodicity, and the list changes only through the setFilter overloads, each of which rebinds
 * rows.
 */
package com.garmelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentPlanBenefitBinding
import com.garmelin.app.databinding.ComponentPlanPriceBinding
import com.garmelin.app.databinding.ItemPlanListBinding
import com.garmelin.app.models.PlanModel
import com.garmelin.app.utils.misc.BillingUtils

/**
 * A null periodicity can only select prices whose periodicity is also null, and addPriceView draws
 * no row for those prices.
 */
class PlanAdapter (
    items: ArrayList<PlanModel>,
    private var periodicity: PlanModel.PriceModel.Periodicity?,
    private var hasPlan: Boolean,
    private var allowFreeTrial: Boolean,
    private val listener: PlanListener
) :
    CustomAdapter<PlanModel, PlanAdapter.ViewHolder>(items) {

    /**
     * The subscribe listener is attached once here. The learn-more listener is attached or removed
     * on each bind, depending on hasPlan.
     */
    inner class ViewHolder(val binding: ItemPlanListBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Assigned in onBindViewHolder before the card is shown. Calling toString before the first
         * bind throws UninitializedPropertyAccessException.
         */
        lateinit var item: PlanModel

        init {
            binding.btnSubscribe.setOnClickListener(this)
        }

        override fun toString(): String {
            return "${super.toString()} '${item.type}'"
        }

        override fun onClick(v: View?) {
            if (v == binding.btnSubscribe) {
                // Nothing is reported when the card has no purchasable price at the current
                // periodicity; the button is also disabled in that case.
                val price = getSelectedPrice(item) ?: return
                listener.onSubscribe(price.productDetails.productId)
            } else if (v == binding.btnLearnMore && !hasPlan) {
                // Falls back to the first price in list order, so an empty prices list throws
                // NoSuchElementException here.
                val price = getSelectedPrice(item) ?: item.prices.first()
                listener.onLearnMore(price.productDetails.productId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPlanListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]
        val selectedPrice = getSelectedPrice(holder.item)
        val freeTrialDescription = BillingUtils.getPeriodText(context, selectedPrice?.freePricePhase, false)
        // The trial line needs both the adapter flag and a non-null period text for the selected
        // price's free phase.
        val allowTrial = allowFreeTrial && freeTrialDescription != null

        holder.binding.root.setCardBackgroundColor(ContextCompat.getColor(context, holder.item.colorRes))
        holder.binding.ivItemImg.setImageResource(holder.item.imgRes)
        holder.binding.tvItemTitle.text = holder.item.getTitle(context, true)
        holder.binding.tvItemDescription.text = holder.item.getDescription(context)

        // Recycled holders still hold the rows of the plan they showed before, so they are cleared
        // first.
        holder.binding.llItemBenefits.removeAllViews()
        val benefits = holder.item.getBenefits(context)
        for (benefit in benefits) {
            addBenefitView(holder.binding.llItemBenefits, benefit)
        }
        holder.binding.llItemBenefits.visibility = if (benefits.isEmpty()) View.GONE else View.VISIBLE
        if (allowTrial) {
            holder.binding.tvItemTrialDescription.text = context.getString(R.string.tv_premium_plan_trial_description, freeTrialDescription)
            holder.binding.tvItemTrialDescription.visibility = View.VISIBLE
        } else {
            holder.binding.tvItemTrialDescription.visibility = View.GONE
        }

        holder.binding.rgItemPrices.removeAllViews()
        // Cheapest by final phase comes first, for example 4_990_000 micros before 49_990_000.
        // Prices without a periodicity are skipped inside addPriceView.
        for (price in holder.item.prices.sortedBy { it.lastPricePhase.priceAmountMicros }) {
            addPriceView(holder.binding.rgItemPrices, holder.item, price)
        }

        // An existing plan takes precedence over the trial label.
        holder.binding.btnSubscribe.text = context.resources.getString(
            if (hasPlan) R.string.button_change_plan
            else if (allowTrial) R.string.button_subscribe_premium_trial
            else R.string.button_subscribe_premium
        )

        // A missing or non-purchasable selection leaves the button disabled and at half opacity.
        holder.binding.btnSubscribe.isEnabled = selectedPrice != null && selectedPrice.isPurchasable()
        holder.binding.btnSubscribe.alpha = if (selectedPrice != null && selectedPrice.isPurchasable()) 1f else 0.5f

        // This hides and detaches learn-more when a plan exists; onClick also checks hasPlan.
        if (hasPlan) {
            holder.binding.btnLearnMore.visibility = View.GONE
            holder.binding.btnLearnMore.setOnClickListener(null)
        } else {
            holder.binding.btnLearnMore.visibility = View.VISIBLE
            holder.binding.btnLearnMore.setOnClickListener(holder)
        }
    }

    private fun addBenefitView(parent: ViewGroup, benefit: Pair<String, String>) {
        val binding = ComponentPlanBenefitBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.tvItemTitle.text = benefit.first
        binding.tvItemDesc.text = benefit.second
        parent.addView(binding.root)
    }

    private fun addPriceView(parent: ViewGroup, plan: PlanModel, price: PlanModel.PriceModel) {
        if (price.periodicity == null) {
            return
        }
        val binding = ComponentPlanPriceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // A row is checked when it is purchasable and its periodicity equals that of the card's
        // selected price.
        binding.rbItemSelect.isChecked = price.isPurchasable() && getSelectedPrice(plan)?.periodicity == price.periodicity
        binding.rbItemSelect.isEnabled = price.isPurchasable()

        binding.tvItemTitle.text = price.name
        binding.tvItemPrice.text = price.getPriceByPeriod(parent.context)

        val discount = plan.getDiscountByPrice(parent.context, price)
        if (discount != null) {
            binding.tvItemDiscount.text = discount
            binding.tvItemDiscount.visibility = View.VISIBLE
        } else {
            binding.tvItemDiscount.visibility = View.GONE
        }

        // Set listener
        binding.rbItemSelect.setOnCheckedChangeListener { _, _ ->
            if (price.isPurchasable()) {
                listener.onChangePeriodicity(price.periodicity)
            }
        }
        binding.root.setOnClickListener {
            if (price.isPurchasable()) {
                listener.onChangePeriodicity(price.periodicity)
            }
        }

        // Set view
        parent.addView(binding.root)
    }

    /**
     * Returns the first price whose periodicity matches and that is purchasable. A matching price
     * that cannot be purchased is passed over in favour of a later purchasable match, and null is
     * returned if none exists.
     */
    private fun getSelectedPrice(plan: PlanModel): PlanModel.PriceModel? {
        return plan.prices.find { price ->
            if (price.periodicity == periodicity) {
                return@find price.isPurchasable()
            } else {
                return@find false
            }
        }
    }

    /**
     * The diff is computed from the current items before they are replaced by newItems.
     */
    override fun setFilter(newItems: ArrayList<PlanModel>) {
        val diffCallback = PlanDiffCallback(items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        diffResult.dispatchUpdatesTo(this)
        items = newItems
    }

    /**
     * A change in either flag alters labels and trial text on every card, which the item diff
     * cannot detect, so a full refresh is used instead.
     */
    fun setFilter(newItems: ArrayList<PlanModel>, newHasPlan: Boolean, newAllowFreeTrial: Boolean) {
        if (hasPlan == newHasPlan && allowFreeTrial == newAllowFreeTrial) {
            setFilter(newItems)
        } else {
            hasPlan = newHasPlan
            allowFreeTrial = newAllowFreeTrial
            items = newItems
            notifyDataSetChanged()
        }
    }

    /**
     * Every card's selected price, checked row and button state depend on periodicity, so all rows
     * are rebound.
     */
    fun setPeriodicity(newPeriodicity: PlanModel.PriceModel.Periodicity) {
        this.periodicity = newPeriodicity
        notifyDataSetChanged()
    }

    /**
     * Rows are matched by plan type and counted as unchanged when PlanModel equality holds.
     */
    inner class PlanDiffCallback(
        private var oldItems: ArrayList<PlanModel>,
        private var newItems: ArrayList<PlanModel>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].type == newItems[newItemPosition].type
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    interface PlanListener {
        fun onChangePeriodicity(periodicity: PlanModel.PriceModel.Periodicity)
        fun onLearnMore(sku: String)
        fun onSubscribe(sku: String)
    }
}
