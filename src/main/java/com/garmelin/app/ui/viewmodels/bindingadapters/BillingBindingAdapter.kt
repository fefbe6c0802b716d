/*
 * Data-binding adapters that drive the billing, premium-offer, account and my-plan screens from
 * subscription state. Each function looks up its child views by id. Three of them first hide their
 * optional sections, so a rebind never leaves a stale section visible. They then turn the current
 * SubscriptionModel, the plan and product lists and Play Billing purchases into visibility, text
 * and adapter contents. A subscription counts as active whenever it exists and its status is not
 * EXPIRED, so paused, on-hold and cancelled ones still count. A null list means not yet loaded,
 * which is kept distinct from an empty list, and each RecyclerView must already hold an adapter of
 * the type it is cast to.
 */
package com.garmelin.app.ui.viewmodels.bindingadapters

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.garmelin.app.R
import com.garmelin.app.adapters.PlanAdapter
import com.garmelin.app.adapters.ProductAdapter
import com.garmelin.app.adapters.SubscriptionSlotAdapter
import com.garmelin.app.models.PlanModel
import com.garmelin.app.models.ProductModel
import com.garmelin.app.models.SubscriptionModel
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.FormatUtils

/**
 * With requireAll left at its default, data binding calls this only when the layout sets all six
 * attributes, and a change to any of them reruns the whole function.
 */
@BindingAdapter("challengeId", "filter", "products", "plans", "current", "purchases")
fun updateBillingActivityViews(view: View, challengeId: String?, filter: String?, products: List<ProductModel>?, plans: List<PlanModel>?, current: SubscriptionModel?, purchases: List<Purchase>?) {
    val premiumBanner = view.findViewById<RelativeLayout>(R.id.rl_premium_banner)
    val filterRv = view.findViewById<RecyclerView>(R.id.rv_filter)
    val productRv = view.findViewById<RecyclerView>(R.id.rv_products)
    val plansLl = view.findViewById<LinearLayout>(R.id.ll_plans)
    val emptyPlans = view.findViewById<TextView>(R.id.tv_empty_plans)
    val changePlan = view.findViewById<LinearLayout>(R.id.ll_change_plan)
    val plansRv = view.findViewById<RecyclerView>(R.id.rv_subscriptions)

    // Everything starts hidden, and only the branches below make sections visible again, so
    // visibility from an earlier bind cannot leak into this one.
    premiumBanner.visibility = View.GONE
    filterRv.visibility = View.GONE
    productRv.visibility = View.GONE
    plansLl.visibility = View.GONE
    emptyPlans.visibility = View.GONE
    changePlan.visibility = View.GONE

    // PAUSED, ON_HOLD, IN_GRACE and CANCELLED subscriptions all count as active here; only a null
    // or EXPIRED subscription does not.
    val hasActiveSubscription = current != null && current.status != SubscriptionModel.Status.EXPIRED

    // Only get purchasable products and plans
    val realProducts = products?.filter { it.isPurchasable }
    // A plan survives only if at least one of its prices is purchasable. A null input stays null,
    // which later means the data has not loaded yet.
    val realPlans = plans?.filter { it.prices.any { price -> price.isPurchasable() } }

    val showProducts = realProducts?.isNotEmpty() == true
    // Plans are hidden only when the user already has an active subscription and the screen is
    // tied to a challenge. For example, with an active subscription and a non-null challengeId the
    // plans stay hidden, while with a null challengeId they show so the plan can be changed.
    val showPlans = realPlans?.isNotEmpty() == true && (!hasActiveSubscription || challengeId == null)

    if (!showProducts && !showPlans) {
        // The empty message appears only once both lists have loaded. With products = [] and plans
        // = null, nothing at all is shown, because plans are still pending.
        if (realProducts != null && realPlans != null) {
            // The wording depends on whether the screen serves a challenge, not on which of the
            // two lists was empty.
            emptyPlans.text = view.resources.getString(if (challengeId != null) R.string.tv_no_products else R.string.tv_no_plans)
            emptyPlans.visibility = View.VISIBLE
        }
    } else {
        // Show premium banner
        if (showPlans && !hasActiveSubscription) {
            // The banner needs visible plans and no active subscription. Since showPlans already
            // implies the subscription is inactive or there is no challenge, this excludes the
            // no-challenge, change-plan case.
            premiumBanner.visibility = View.VISIBLE
        }

        // Show filter
        if (showProducts && showPlans) {
            // The filter row only makes sense when both sections have content to switch between.
            filterRv.visibility = View.VISIBLE
        }

        // A null filter behaves like "all", so products show for null, "all" or "challenge".
        if (showProducts == true && (filter == null || filter in listOf("all", "challenge"))) {
            // Get a list of pending products from purchases
            val purchasedProductIds = purchases?.mapNotNull { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PENDING) purchase.products[0] else null
            }
            // The cast throws unless a ProductAdapter is already attached to this RecyclerView.
            val adapter = productRv.adapter as ProductAdapter
            // The non-null assertion holds because showProducts is true only when realProducts is
            // non-null. Fresh ArrayList copies are handed to the adapter, and a null purchase list
            // becomes an empty one.
            adapter.setFilter(ArrayList(realProducts!!), ArrayList(purchasedProductIds ?: emptyList()))
            productRv.visibility = View.VISIBLE
        }

        // Show plans
        if (showPlans == true && (filter == null || filter in listOf("all", "account"))) {
            // The change-plan hint appears above the plan list only when the list is offered to
            // someone already subscribed.
            if (hasActiveSubscription) {
                changePlan.visibility = View.VISIBLE
            }
            val adapter = plansRv.adapter as PlanAdapter
            // The third argument is true only when there is no subscription at all; an expired one
            // passes false.
            adapter.setFilter(ArrayList(realPlans!!), hasActiveSubscription, current == null)
            plansLl.visibility = View.VISIBLE
        }
    }
}

/**
 * Unlike the other adapters, this one hides nothing up front, so when no price matches the sku
 * every view keeps whatever it showed before.
 */
@BindingAdapter("current", "plans", "sku")
fun updatePremiumDetails(view: View, current: SubscriptionModel?, plans: List<PlanModel>?, sku: String?) {
    val headerTitle = view.findViewById<TextView>(R.id.tv_header_trial_title)
    val headerDescription = view.findViewById<TextView>(R.id.tv_header_description)
    val headerSeeTerms = view.findViewById<TextView>(R.id.btn_see_terms)
    val subscribe = view.findViewById<Button>(R.id.btn_subscribe)

    val hasActiveSubscription = current != null && current.status != SubscriptionModel.Status.EXPIRED
    // The sku chooses the single price that drives the title, description and button.
    val price = BillingUtils.getPriceBySku(plans, sku)

    price?.let {
        // Check trial
        val periodTitle: String? = if (current == null) {
            // A trial is looked up only for users who have never had a subscription; an expired
            // subscription yields no trial period text.
            BillingUtils.getPeriodText(view.context, price.freePricePhase, false)
        } else null
        // TextUtils.isEmpty treats null as empty, so the null from the else branch above means no
        // trial.
        val hasTrial = !TextUtils.isEmpty(periodTitle)

        // Build description
        headerTitle.text = if (hasTrial == true) {
            view.resources.getString(R.string.tv_premium_header_title_trial, periodTitle)
        } else {
            view.resources.getString(R.string.challenge_premium)
        }
        // Both description strings receive the formatted price per period as their format
        // argument.
        headerDescription.text = view.resources.getString(if (hasTrial == true) R.string.tv_premium_header_description_trial else R.string.tv_premium_header_description, price.getPriceByPeriod(view.context))

        val seeTerms = SpannableStringBuilder()
            .append(view.resources.getString(R.string.tv_premium_header_see_terms))
            .append(" ")
        val underline = SpannableString(view.resources.getString(R.string.tv_learn_more))
        // The underline covers only the learn-more text, not the preceding see-terms sentence or
        // the separating space.
        underline.setSpan(UnderlineSpan(), 0, underline.length, 0)
        seeTerms.append(underline)
        headerSeeTerms.text = seeTerms

        // Build button
        if (hasActiveSubscription) {
            subscribe.text = view.resources.getString(R.string.button_change_plan)
        } else if (hasTrial) {
            subscribe.text = view.resources.getString(R.string.button_subscribe_premium_trial)
        } else {
            subscribe.text = view.resources.getString(R.string.button_subscribe_premium)
        }
        // The button is disabled, not hidden, when the chosen price cannot be bought.
        subscribe.isEnabled = price.isPurchasable()
    }
}

@BindingAdapter("plans", "currentSubscription")
fun updateAccountActivityViews(view: View, plans: List<PlanModel>?, currentSubscription: SubscriptionModel?) {
    val noPremiumSubscription = view.findViewById<LinearLayout>(R.id.ll_user_no_plan)
    val premiumSubscription = view.findViewById<LinearLayout>(R.id.ll_user_premium_plan)
    val changeLoading = view.findViewById<TextView>(R.id.tv_user_plan_alert)
    val premiumTrial = view.findViewById<TextView>(R.id.tv_free_trial_premium)
    val goPremium = view.findViewById<AppCompatButton>(R.id.btn_go_premium)

    noPremiumSubscription.visibility = View.GONE
    premiumSubscription.visibility = View.GONE
    // The loading/alert text view is shared by the loading state and the plan-load error, so it is
    // reset before either is chosen.
    changeLoading.visibility = View.GONE
    premiumTrial.visibility = View.GONE

    // A null plans list means loading; an empty list means the fetch returned nothing and shows an
    // error instead.
    if (plans != null) {
        if (currentSubscription == null || currentSubscription.status == SubscriptionModel.Status.EXPIRED) {
            if (plans.isNotEmpty() == true) {
                // Get a purchasable price with a free trial
                var price: PlanModel.PriceModel? = null
                // Trial offers go only to users with no subscription record at all; an expired
                // subscriber keeps price null and gets the plain subscribe label.
                if (currentSubscription == null) {
                    for (plan in plans) {
                        val activePrices = plan.prices.find { it.isPurchasable() && it.freePricePhase != null }
                        if (activePrices != null) {
                            // The loop does not break, so the last plan holding a purchasable
                            // trial price wins. For example, if plans A and B both have one, B's
                            // price is used.
                            price = activePrices
                        }
                    }
                }

                // Check trial
                if (price != null) {
                    // The trial line reuses the premium header title string, filled with the free
                    // phase's period text.
                    val priceTitle = BillingUtils.getPeriodText(view.context, price.freePricePhase, false)
                    premiumTrial.text = view.resources.getString(R.string.tv_premium_header_title_trial, priceTitle)
                    premiumTrial.visibility = View.VISIBLE
                }

                // Build button
                goPremium.text = view.resources.getString(if (price != null) R.string.button_subscribe_premium_trial else R.string.button_subscribe_premium)

                noPremiumSubscription.visibility = View.VISIBLE
            } else {
                changeLoading.text = view.resources.getString(R.string.toast_error_could_not_get_plans)
                changeLoading.visibility = View.VISIBLE
            }
        } else {
            // Any non-expired subscription shows the premium section, whether or not the plan list
            // is empty.
            premiumSubscription.visibility = View.VISIBLE
        }
    } else {
        changeLoading.text = view.resources.getString(R.string.tv_loading_data)
        changeLoading.visibility = View.VISIBLE
    }
}

@BindingAdapter("currentSubscription", "purchases", "plans")
fun updateMyPlan(view: View, currentSubscription: SubscriptionModel?, purchases: List<Purchase>?, plans: List<PlanModel>?) {
    val planTitle = view.findViewById<TextView>(R.id.tv_plan_title)
    val planPrice = view.findViewById<TextView>(R.id.tv_plan_price)
    val subscriptionResume = view.findViewById<LinearLayout>(R.id.ll_subscription_resume)
    val planSlots = view.findViewById<LinearLayout>(R.id.ll_shared_with)
    val planSlotsRv = view.findViewById<RecyclerView>(R.id.rv_plan_slots)
    val planInfo = view.findViewById<TextView>(R.id.tv_subscription_additional_info)
    val openGplayStore = view.findViewById<AppCompatButton>(R.id.btn_open_gplay_store)
    val openStripePortal = view.findViewById<AppCompatButton>(R.id.btn_open_stripe_portal)
    val changePlan = view.findViewById<AppCompatButton>(R.id.btn_change_plan)
    val cancelSubscription = view.findViewById<TextView>(R.id.btn_cancel_subscription)
    val subscriptionStatus = view.findViewById<TextView>(R.id.tv_subscription_status)
    val subscriptionResumeLabel = view.findViewById<TextView>(R.id.tv_subscription_expiration_label)
    val subscriptionResumeValue = view.findViewById<TextView>(R.id.tv_subscription_resume)
    val subscriptionExpiration = view.findViewById<TextView>(R.id.tv_subscription_expiration)
    val planSlotsTitle = view.findViewById<TextView>(R.id.tv_plan_slots_title)
    val planSlotsInUse = view.findViewById<TextView>(R.id.tv_plan_slots_in_use)

    // Status, label and expiration text views are not reset here because the active branch always
    // overwrites them. With no active subscription they keep their old text while the sections
    // around them are hidden.
    planTitle.visibility = View.GONE
    planPrice.visibility = View.GONE
    subscriptionResume.visibility = View.GONE
    planSlots.visibility = View.GONE
    planInfo.visibility = View.GONE
    openGplayStore.visibility = View.GONE
    openStripePortal.visibility = View.GONE
    changePlan.visibility = View.GONE
    cancelSubscription.visibility = View.GONE

    if (currentSubscription != null && currentSubscription.status != SubscriptionModel.Status.EXPIRED) {
        // Two lookups in the same plan list: the current sku gives the displayed plan, and the
        // deferred productId gives a pending plan change, which stays null when there is none.
        val price = BillingUtils.getPriceBySku(plans, currentSubscription.providerData?.sku)
        val deferredSubscriptionPriceUpdate = currentSubscription.providerData?.deferred
        val deferredSubscriptionPrice = BillingUtils.getPriceBySku(plans, deferredSubscriptionPriceUpdate?.productId)

        // Set plan data
        if(price != null) {
            planTitle.text = price.name
            planPrice.text = price.getPriceByPeriod(view.context)
            planTitle.visibility = View.VISIBLE
            planPrice.visibility = View.VISIBLE
        }

        // Set state
        subscriptionStatus.text = currentSubscription.status.getStringResource(view.context)
        subscriptionStatus.setTextColor(currentSubscription.status.getColorResource(view.context, R.color.textColorPrimary))

        // Set expiration date
        if (currentSubscription.autoResumeDate != null) {
            subscriptionResumeLabel.text = view.resources.getString(R.string.tv_subscription_pause_date)
            subscriptionResumeValue.text = FormatUtils.formatMediumDate(view.context, null, currentSubscription.autoResumeDate!!)
            subscriptionResume.visibility = View.VISIBLE
        } else {
            subscriptionResumeLabel.text = view.resources.getString(when (currentSubscription.status) {
                SubscriptionModel.Status.PROCESSING,
                SubscriptionModel.Status.ACTIVE -> if (currentSubscription.provider == SubscriptionModel.Provider.MANUAL.toString()) R.string.tv_subscription_expiration_date else R.string.tv_subscription_renew_date
                // EXPIRED cannot reach here because of the outer check, but the when is used as an
                // expression and must cover every status.
                SubscriptionModel.Status.IN_GRACE,
                SubscriptionModel.Status.ON_HOLD,
                SubscriptionModel.Status.CANCELLED,
                SubscriptionModel.Status.EXPIRED -> R.string.tv_subscription_expiration_date
                SubscriptionModel.Status.PAUSED -> R.string.tv_subscription_pause_date
            })
        }
        subscriptionExpiration.text = FormatUtils.formatMediumDate(view.context, null, currentSubscription.expireDate)

        // Set users sharing this plan
        if (currentSubscription.sharedWith != null) {
            planSlotsTitle.text = view.resources.getString(R.string.tv_plan_members)
            // Only occupied seats count, and the owner slot added below does not. For example, 3
            // shared slots of which 2 have users gives "2/3".
            planSlotsInUse.text = view.resources.getString(R.string.tv_plan_slots_in_use, "${currentSubscription.sharedWith!!.count {it.user != null }}/${currentSubscription.sharedWith!!.size}")

            // First slot is always for the owner
            val ownerSlot = SubscriptionSlotAdapter.EntryModel(user = SubscriptionSlotAdapter.EntryModel.UserData(id = UserSingleton.user?.id ?: "", name = UserSingleton.user?.name, img = UserSingleton.user?.img, label = view.resources.getString(R.string.tv_plan_owner), self = true, removable = false), unlockDate = null)
            val slots = arrayListOf(ownerSlot)

            slots.addAll(currentSubscription.sharedWith!!.map { slot ->
                SubscriptionSlotAdapter.EntryModel(
                    user = if (slot.user != null) {
                        SubscriptionSlotAdapter.EntryModel.UserData(
                            id = slot.user!!.id,
                            name = slot.user!!.name,
                            img = slot.user!!.img,
                            label = if (slot.user!!.sinceDate != null) view.resources.getString(R.string.tv_plan_member_since, FormatUtils.formatMediumDate(view.context, null, slot.user!!.sinceDate!!)) else null,
                            self = false,
                            removable = true
                        )
                    } else null,
                    unlockDate = slot.unlockDate
                )
            })

            val adapter = planSlotsRv.adapter as SubscriptionSlotAdapter
            adapter.setFilter(slots)
            planSlots.visibility = View.VISIBLE
        }

        // Set plan member data
        if (currentSubscription.providerData?.owner != null) {
            planSlotsTitle.text = view.resources.getString(R.string.tv_shared_plan)
            // When providerData has an owner, its date must also be set, or the assertion throws.
            planSlotsInUse.text = view.resources.getString(R.string.tv_plan_member_since, FormatUtils.formatMediumDate(view.context, null, currentSubscription.providerData!!.date!!))

            val ownerSlot = SubscriptionSlotAdapter.EntryModel(user = SubscriptionSlotAdapter.EntryModel.UserData(id = currentSubscription.providerData!!.owner!!.id, name = currentSubscription.providerData!!.owner!!.name, img = currentSubscription.providerData!!.owner!!.img, label = view.resources.getString(R.string.tv_plan_owner), self = false, removable = false), unlockDate = null)
            val slots = arrayListOf(ownerSlot)
            val adapter = planSlotsRv.adapter as SubscriptionSlotAdapter
            adapter.setFilter(slots)
            planSlots.visibility = View.VISIBLE
        }

        // Set info
        when (currentSubscription.status) {
            SubscriptionModel.Status.PROCESSING -> {
                planInfo.text = view.resources.getString(R.string.tv_subscription_info_processing)
                planInfo.visibility = View.VISIBLE
            }
            SubscriptionModel.Status.ACTIVE -> {
                // An active plan shows info only when a scheduled change resolves to a known plan;
                // otherwise the info text stays hidden.
                if (deferredSubscriptionPrice != null) {
                    planInfo.text = view.resources.getString(R.string.tv_plan_scheduled_for_change, deferredSubscriptionPrice.name)
                    planInfo.visibility = View.VISIBLE
                }
            }
            SubscriptionModel.Status.IN_GRACE -> {
                planInfo.text = view.resources.getString(R.string.tv_subscription_info_in_grace)
                planInfo.visibility = View.VISIBLE
            }
            SubscriptionModel.Status.ON_HOLD -> {
                planInfo.text = view.resources.getString(R.string.tv_subscription_on_hold)
                planInfo.visibility = View.VISIBLE
            }
            SubscriptionModel.Status.PAUSED -> {
                planInfo.text = view.resources.getString(R.string.tv_subscription_info_paused, FormatUtils.formatMediumDate(view.context, null, currentSubscription.expireDate))
                planInfo.visibility = View.VISIBLE
            }
            SubscriptionModel.Status.CANCELLED -> {
                // Cancelled subscriptions show the end date only for Play and Stripe providers;
                // other providers get no info line.
                if (listOf(SubscriptionModel.Provider.GPLAY.toString(), SubscriptionModel.Provider.STRIPE.toString()).contains(currentSubscription.provider)) {
                    planInfo.text = view.resources.getString(R.string.tv_subscription_info_cancelled, FormatUtils.formatMediumDate(view.context, null, currentSubscription.expireDate))
                    planInfo.visibility = View.VISIBLE
                }
            }
            else -> { }
        }

        // Gplay store
        if (currentSubscription.canOpenGplayStore()) {
            // The store button's label follows the status, and any status not listed falls back to
            // the generic manage-on-store text.
            openGplayStore.text = view.resources.getString(when (currentSubscription.status) {
                SubscriptionModel.Status.ON_HOLD -> R.string.button_manage_payment_methods
                SubscriptionModel.Status.CANCELLED -> R.string.button_reactivate_subscription
                SubscriptionModel.Status.PAUSED -> R.string.button_resume_subscription
                else -> R.string.button_manage_subscription_on_store
            })
            openGplayStore.visibility = View.VISIBLE
        }

        // Stripe portal
        if (currentSubscription.canOpenStripePortal(view.context)) {
            // The Stripe portal label follows the status: CANCELLED and PAUSED get their own
            // labels, and every other status falls back to the payment-methods label.
            openStripePortal.text = view.resources.getString(when (currentSubscription.status) {
                SubscriptionModel.Status.CANCELLED -> R.string.button_reactivate_subscription
                SubscriptionModel.Status.PAUSED -> R.string.button_resume_subscription
                else -> R.string.button_manage_payment_methods
            })
            openStripePortal.visibility = View.VISIBLE
        }

        // Change plan
        if (currentSubscription.isChangeable(purchases)) {
            changePlan.visibility = View.VISIBLE
        }

        // Cancel subscription
        if (currentSubscription.isCancelable()) {
            // Members of a shared plan see leave-plan wording, while every other provider sees
            // cancel-subscription wording.
            cancelSubscription.text = view.resources.getString(if (currentSubscription.provider == SubscriptionModel.Provider.SHARE.toString()) R.string.tv_leave_plan else R.string.tv_cancel_subscription)
            cancelSubscription.visibility = View.VISIBLE
        }
    }
}
