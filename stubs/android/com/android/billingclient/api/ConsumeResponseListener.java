// Stand-in for Google Play Billing's ConsumeResponseListener (not served by the Maven registry): the answer to consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
