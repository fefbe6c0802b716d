/*
 * Exposes the billing state kept by the application's billing lifecycle and turns account actions
 * into one-shot UI events. The init block shares that lifecycle's LiveData and StateFlow objects,
 * so updates made there show here without copying. Each action reads the current subscription
 * snapshot and emits an event only when its condition holds.
 */
package com.garmelin.app.ui.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.Purchase
import com.garmelin.app.GarmeLinApplication
import com.garmelin.app.models.PlanModel
import com.garmelin.app.models.SubscriptionModel
import com.garmelin.app.ui.SingleLiveEvent
import com.garmelin.app.utils.misc.BillingUtils

import kotlinx.coroutines.flow.StateFlow

class AccountViewModel(application: Application) : AndroidViewModel(application) {

    val isLoading: MutableLiveData<Boolean>
    val currentSubscription: MutableLiveData<SubscriptionModel?>
    val purchases: StateFlow<List<Purchase>>
    val plans: MutableLiveData<List<PlanModel>?>

    val openPlayStoreSubscriptionsEvent: SingleLiveEvent<String?> = SingleLiveEvent()
    val openStripePortalEvent: SingleLiveEvent<String?> = SingleLiveEvent()
    val cancelEvent: SingleLiveEvent<String> = SingleLiveEvent()
    val changePlanEvent: SingleLiveEvent<String?> = SingleLiveEvent()

    init {

        (application as GarmeLinApplication).let {
            isLoading = it.billingClientLifecycle.isLoading
            currentSubscription = it.billingClientLifecycle.currentSubscription
            purchases = it.billingClientLifecycle.purchases
            plans = it.billingClientLifecycle.plans
        }
    }

    fun openPlayStoreSubscriptions() {
        val subscription = currentSubscription.value
        // The subscription's provider SKU is matched against the latest purchase list.
        val purchase = BillingUtils.getPurchaseBySku(purchases.value, subscription?.providerData?.sku)

        if (subscription?.canOpenGplayStore() == true && purchase != null) {
            // The first product id of the matched purchase is posted; otherwise the event fires
            // without one.
            openPlayStoreSubscriptionsEvent.postValue(purchase.products[0])
        } else {
            openPlayStoreSubscriptionsEvent.call()
        }
    }

    fun openStripePortal() {
        openStripePortalEvent.call()
    }

    fun changePlan() {
        val subscription = currentSubscription.value
        // Nothing is emitted when there is no subscription or it is not changeable given current
        // purchases.
        if (subscription != null && subscription.isChangeable(purchases.value)) {
            changePlanEvent.call()
        }
    }

    fun cancelSubscription() {
        currentSubscription.value?.let {
            // The provider string tells the observer which cancellation path to take; postValue
            // can be called from any thread.
            cancelEvent.postValue(it.provider)
        }
    }
}
