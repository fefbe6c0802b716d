// Stand-in for Google Play Billing's PurchasesUpdatedListener (not served by the Maven registry): told of purchases made in the billing flow (never, here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
