/*
 * Callable that cancels the subscription through the account activity's billing lifecycle.
 */
package com.garmelin.app.activities

class CancelSubscriptionHandler (private val activity: AccountActivity) : (() -> Unit) {
    override fun invoke() {
        activity.billingClientLifecycle.cancelSubscription()
    }
}
