// Stand-in for Google Play Billing's PurchasesUpdatedListener (not served by the Maven registry): told how a billing flow ends (never with a purchase, here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
