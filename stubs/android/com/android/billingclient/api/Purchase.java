// Stand-in for Google Play Billing's Purchase (not served by the Maven registry): the shape of a purchase; no purchase ever completes in this stand-in, so none is ever made.
package com.android.billingclient.api;

import java.util.List;

public abstract class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public abstract List<String> getProducts();

    public abstract String getPurchaseToken();

    public abstract boolean isAcknowledged();

    public abstract int getPurchaseState();

    public abstract long getPurchaseTime();

    public abstract AccountIdentifiers getAccountIdentifiers();

    public abstract static class AccountIdentifiers {
        public abstract String getObfuscatedAccountId();
    }
}
