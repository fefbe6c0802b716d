// Stand-in for Google Play Billing's BillingClientStateListener (not served by the Maven registry): told when the connection is made or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
