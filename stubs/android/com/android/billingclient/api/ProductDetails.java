// Stand-in for Google Play Billing's ProductDetails (not served by the Maven registry): the shape of a product on sale; the stand-in's Catalogue describes its products with it.
package com.android.billingclient.api;

import java.util.List;

public abstract class ProductDetails {

    public abstract String getProductId();

    public abstract String getProductType();

    public abstract String getTitle();

    public abstract String getDescription();

    /** Null for a subscription. */
    public abstract OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    /** Null for a one-time product. */
    public abstract List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    public abstract static class OneTimePurchaseOfferDetails {
        public abstract String getFormattedPrice();
    }

    public abstract static class SubscriptionOfferDetails {
        public abstract List<String> getOfferTags();

        public abstract String getOfferToken();

        public abstract PricingPhases getPricingPhases();
    }

    public abstract static class PricingPhases {
        public abstract List<PricingPhase> getPricingPhaseList();
    }

    public abstract static class PricingPhase {
        public abstract long getPriceAmountMicros();

        public abstract String getFormattedPrice();

        /** An ISO 8601 period such as "P1M". */
        public abstract String getBillingPeriod();
    }
}
