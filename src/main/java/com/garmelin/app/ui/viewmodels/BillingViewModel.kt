/*
 * Checks a requested purchase against the current subscription, the purchases on the device and
 * the loaded product and plan lists. It then emits BillingFlowParams through buyEvent for an
 * observer to act on, or an Error code through errorEvent when the request is refused. All billing
 * state comes from the application's billingClientLifecycle in init, so this view model reads the
 * same LiveData and StateFlow objects that object exposes instead of keeping its own.
 * buySubscription covers new plans, re-subscriptions and deferred upgrades or downgrades, while
 * buyProduct covers one-off products tied to a challenge. Every refusal also logs an exception
 * with CrashlyticsUtils before returning.
 */
package com.garmelin.app.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.garmelin.app.GarmeLinApplication
import com.garmelin.app.models.PlanModel
import com.garmelin.app.models.ProductModel
import com.garmelin.app.models.SubscriptionModel
import com.garmelin.app.ui.SingleLiveEvent
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.Utils
import kotlinx.coroutines.flow.StateFlow

class BillingViewModel(
    application: Application
) : AndroidViewModel(application) {

    /**
     * Assigned in init to the object billingClientLifecycle exposes, so its value changes only
     * where that object updates it.
     */
    val isLoading: MutableLiveData<Boolean>

    /**
     * The buy methods read these values at the moment they are called, so a call made before they
     * are loaded works on whatever value is present then.
     */
    val currentSubscription: MutableLiveData<SubscriptionModel?>
    val purchases: StateFlow<List<Purchase>>
    val products: MutableLiveData<List<ProductModel>?>
    val plans: MutableLiveData<List<PlanModel>?>

    /**
     * Outcome channels: a successful check posts to buyEvent and a failed one to errorEvent or
     * transferPlanEvent, never to buyEvent as well.
     */
    val buyEvent: SingleLiveEvent<BillingFlowParams> = SingleLiveEvent()
    val transferPlanEvent = SingleLiveEvent<Purchase?>()
    val errorEvent = SingleLiveEvent<String>()
    val refreshSkuAndPurchases = SingleLiveEvent<String?>()

    init {
        // The cast requires the Application to be a GarmeLinApplication and throws
        // ClassCastException otherwise.
        val billingClientLifecycle = (application as GarmeLinApplication).billingClientLifecycle
        isLoading = billingClientLifecycle.isLoading
        currentSubscription = billingClientLifecycle.currentSubscription
        purchases = billingClientLifecycle.purchases
        products = billingClientLifecycle.products
        plans = billingClientLifecycle.plans
    }

    /**
     * Only signals refreshSkuAndPurchases with no payload; the reload itself is left to whoever
     * observes that event.
     */
    fun onRefresh() {
        refreshSkuAndPurchases.call()
    }

    fun buySubscription(sku: String) {
        // Check if it's a subscription upgrade or downgrade
        val currentSubs = currentSubscription.value
        // The device Purchase matching the server-side subscription's sku, needed later for its
        // purchase token when replacing the plan.
        val currentSub = BillingUtils.getPurchaseBySku(purchases.value, currentSubs?.providerData?.sku)
        // Looks the requested sku up among the loaded plans, and that entry supplies the
        // ProductDetails and offer token used to build the flow.
        val priceModel = BillingUtils.getPriceBySku(plans.value, sku)

        // Verify it's a valid SKU ID
        if (priceModel == null) {
            errorEvent.postValue(Error.COULD_NOT_FIND_SKU_DETAILS)
            CrashlyticsUtils.logException(
                Exception(
                    "Could not find PriceModel to make purchase. " +
                            "This is an error in the application."
                )
            )
            return
        }

        // Validate the current subscription can be changed.
        currentSubs?.let {
            // An expired subscription skips the remaining checks in this block, so it is handled
            // like having no subscription.
            if (it.status == SubscriptionModel.Status.EXPIRED) return@let
            // Validate from which store the plan was subscribed.
            if (it.provider != SubscriptionModel.Provider.GPLAY.toString()) {
                errorEvent.postValue(Error.CHANGE_PLAN_FROM_CURRENT_DIFFERENT_PROVIDER)
                CrashlyticsUtils.logException(
                    Exception(
                        "User cannot upgrade/downgrade from a different provider."
                    )
                )
                return
            }
            // Validate it's purchasable or upgradeable.
            if (it.status != SubscriptionModel.Status.ACTIVE) {
                errorEvent.postValue(Error.CHANGE_PLAN_FROM_CURRENT_NOT_ACTIVE)
                CrashlyticsUtils.logException(
                    Exception(
                        "User cannot upgrade/downgrade when " +
                                "status: ${it.status}." +
                                if (it.status != SubscriptionModel.Status.ON_HOLD)
                                    " This is an error in the application." else ""
                    )
                )
                return
            }
            // Validate the SKU is not currently active.
            val skuId = it.providerData?.deferred?.productId ?: it.providerData?.sku
            if (skuId == sku) {
                errorEvent.postValue(Error.SKU_ALREADY_OWNED)
                CrashlyticsUtils.logException(
                    Exception(
                        "User cannot buy a plan SKU that is already owned. " +
                                "This is an error in the application."
                    )
                )
                return
            }

            if (it.sharedWith != null) {
                errorEvent.postValue(Error.CHANGE_PLAN_FROM_CURRENT_SHARED)
                CrashlyticsUtils.logException(
                    Exception(
                        "User cannot upgrade/downgrade from a shared plan."
                    )
                )
                return
            }
            // Reached only for an active Play subscription that is not shared; without its
            // Purchase on the device there is no old token for the replacement.
            if (currentSub == null) {
                errorEvent.postValue(Error.CHANGE_PLAN_FROM_CURRENT_NOT_FOUND)
                CrashlyticsUtils.logException(
                    Exception(
                        "User cannot upgrade/downgrade when the " +
                                "current purchase does not exists in the device. " +
                                "This is an error in the application."
                    )
                )
                return
            }
        }

        // Verify that the SKU is not already purchased
        if (priceModel.isPurchased(purchases.value)) {
            // When a deferred change exists, an already purchased plan is let through to the flow
            // instead of being refused.
            val deferred = currentSubs?.providerData?.deferred
            if (deferred == null) {
                // Both outcomes below still log the exception and return, whether the error was
                // posted or the transfer was offered.
                if (currentSubs != null &&
                    currentSubs.status != SubscriptionModel.Status.EXPIRED
                ) {
                    // Plan already purchased
                    errorEvent.postValue(Error.SKU_SUBS_ALREADY_PURCHASED)
                } else {
                    // There is a purchase token but user has no subscription or it has expired.
                    // User could be trying to transfer their previous plan to other provider.
                    transferPlanEvent.postValue(
                        BillingUtils.getPurchaseBySku(
                            purchases.value,
                            priceModel.productDetails.productId
                        )
                    )
                }
                CrashlyticsUtils.logException(
                    Exception(
                        "SKU is already purchased, but purchase token is " +
                                "not registered to this user. " +
                                "There might be an issue registering the purchase token on server " +
                                "or it belongs to another user."
                    )
                )
                return
            }
        }

        // Log which kind of purchase is being made.
        if (priceModel.productDetails.productId == currentSub?.products?.get(0)) {
            Utils.printLine("Re-subscribe")
        } else if (currentSub?.products?.get(0) != null) {
            Utils.printLine("Upgrade/downgrade")
        } else {
            Utils.printLine("Regular purchase.")
        }

        // Prepare the flow params.
        val planParam = BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(priceModel.productDetails)
            .setOfferToken(priceModel.offer.offerToken)
            .build()

        val paramsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(planParam))
        // Update params are added only when the requested sku differs from the owned product. For
        // "monthly" to "yearly", the old "monthly" token is replaced with DEFERRED mode, while
        // re-subscribing to "monthly" builds a plain purchase.
        if (currentSub != null && currentSub.products[0] != sku) {
            paramsBuilder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(currentSub.purchaseToken)
                    // Replacement takes place when the current subscription expires.
                    .setSubscriptionReplacementMode(
                        BillingFlowParams
                            .SubscriptionUpdateParams
                            .ReplacementMode
                            .DEFERRED
                    )
                    .build()
            )
        }
        val flowParams = paramsBuilder.build()

        // Trigger the purchase flow.
        buyEvent.postValue(flowParams)
    }

    /**
     * Starts a one-off product purchase tied to challengeId. It refuses unknown, unpurchasable or
     * already purchased products with the same error channel as buySubscription.
     */
    fun buyProduct(sku: String, challengeId: String) {
        // Verify it's a valid SKU ID
        val productModel = BillingUtils.getProductBySku(products.value, sku)
        if (productModel == null) {
            errorEvent.postValue(Error.COULD_NOT_FIND_SKU_DETAILS)
            CrashlyticsUtils.logException(
                Exception(
                    "Could not find ProductModel to make purchase. " +
                            "This is an error in the application."
                )
            )
            return
        }

        // Validate it's a purchasable sku.
        if (!productModel.isPurchasable) {
            errorEvent.postValue(Error.SKU_ALREADY_OWNED)
            CrashlyticsUtils.logException(
                Exception(
                    "User cannot buy a product SKU that is already owned. " +
                            "This is an error in the application."
                )
            )
            return
        }

        // Verify that the SKU is not already purchased
        val purchase: Purchase? = productModel.isPurchased(purchases.value, challengeId)
        if (purchase != null) {
            // Each state posts its own error code, but every found purchase ends the call at the
            // return below.
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PENDING -> {
                    errorEvent.postValue(Error.SKU_INAPP_ALREADY_PURCHASED)
                    CrashlyticsUtils.logException(
                        Exception(
                            "SKU is already purchased, but payment is pending. " +
                                    "This is an error in the application."
                        )
                    )
                }
                Purchase.PurchaseState.PURCHASED -> {
                    errorEvent.postValue(Error.SKU_ALREADY_OWNED)
                    CrashlyticsUtils.logException(
                        Exception(
                            "SKU is already purchased, but purchase was not " +
                                    "consumed or is not registered to the challenge: $challengeId. " +
                                    "There might be an issue registering the purchase token " +
                                    "on server or it belongs to another challenge on server."
                        )
                    )
                }
                else -> {
                    errorEvent.postValue(Error.SKU_ALREADY_OWNED)
                    CrashlyticsUtils.logException(
                        Exception(
                            "SKU is already purchased, but its state is unspecified: " +
                                    "${purchase.purchaseState}. There might be an error in the application."
                        )
                    )
                }
            }
            return
        }

        // Prepare the flow params.
        val planParam = BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(productModel.productDetails)
            .build()

        val paramsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(planParam))
            .setObfuscatedAccountId(challengeId)
        val flowParams = paramsBuilder.build()

        // Trigger the purchase flow.
        buyEvent.postValue(flowParams)
    }

    /**
     * String codes posted through errorEvent; observers compare against these values, so changing
     * one changes what they receive.
     */
    object Error {
        const val SKU_ALREADY_OWNED = "sku_already_owned"
        const val SKU_SUBS_ALREADY_PURCHASED = "sku_subs_already_purchased"
        const val SKU_INAPP_ALREADY_PURCHASED = "sku_inapp_already_purchased"
        const val COULD_NOT_FIND_SKU_DETAILS = "could_not_find_sku_details"
        const val COULD_NOT_FIND_OFFER_DETAILS = "could_not_find_offer_details"
        const val CHANGE_PLAN_FROM_CURRENT_DIFFERENT_PROVIDER = "change_plan_from_current_different_provider"
        const val CHANGE_PLAN_FROM_CURRENT_NOT_ACTIVE = "change_plan_from_current_not_active"
        const val CHANGE_PLAN_FROM_CURRENT_SHARED = "change_plan_from_current_shared"
        const val CHANGE_PLAN_FROM_CURRENT_NOT_FOUND = "change_plan_from_current_not_found"
    }
}
