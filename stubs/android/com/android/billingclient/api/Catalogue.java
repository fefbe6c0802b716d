// Stand-in for Google Play's product catalogue (what the developer sets up in the Play Console; not served by any registry):
// the products on sale and their prices, as BillingClient.queryProductDetailsAsync describes them. Nothing here is ever paid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class Catalogue {
    /** id, type, title, description, price in micros (EUR), billing period, free trial period (subscriptions only). */
    private static final String[][] ENTRIES = {
        {"challenge_premium", BillingClient.ProductType.INAPP, "Premium challenge (GarmeLin)",
            "Custom link code, cover image and news images for one challenge", "4990000", null, null},
        {"premium_monthly", BillingClient.ProductType.SUBS, "Monthly (GarmeLin)", "Premium, billed every month", "2990000", "P1M", "P1W"},
        {"premium_yearly", BillingClient.ProductType.SUBS, "Yearly (GarmeLin)", "Premium, billed every year", "23990000", "P1Y", null},
        {"premium_shared_monthly", BillingClient.ProductType.SUBS, "Monthly (GarmeLin)", "Shared premium, billed every month", "4990000", "P1M", null},
        {"premium_shared_yearly", BillingClient.ProductType.SUBS, "Yearly (GarmeLin)", "Shared premium, billed every year", "39990000", "P1Y", null},
    };

    private Catalogue() {
    }

    /** The catalogue's products among those asked for (same id and type), in the order asked. */
    static List<ProductDetails> find(List<QueryProductDetailsParams.Product> asked) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : asked) {
            for (String[] e : ENTRIES) {
                if (e[0].equals(p.productId) && e[1].equals(p.productType)) found.add(new Entry(e));
            }
        }
        return found;
    }

    private static String format(long micros) {
        return String.format(Locale.US, "€%.2f", micros / 1_000_000.0);
    }

    private static final class Entry extends ProductDetails {
        private final String[] e;

        Entry(String[] e) {
            this.e = e;
        }

        @Override public String getProductId() { return e[0]; }
        @Override public String getProductType() { return e[1]; }
        @Override public String getTitle() { return e[2]; }
        @Override public String getDescription() { return e[3]; }

        @Override public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
            if (!BillingClient.ProductType.INAPP.equals(e[1])) return null;
            return new OneTimePurchaseOfferDetails() {
                @Override public String getFormattedPrice() { return format(Long.parseLong(e[4])); }
            };
        }

        /** One offer: the base plan, preceded by a free phase when the product has a trial. */
        @Override public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
            if (!BillingClient.ProductType.SUBS.equals(e[1])) return null;
            List<PricingPhase> phases = new ArrayList<>();
            if (e[6] != null) phases.add(new Phase(0, e[6]));
            phases.add(new Phase(Long.parseLong(e[4]), e[5]));
            return Collections.singletonList(new SubscriptionOfferDetails() {
                @Override public List<String> getOfferTags() { return e[6] != null ? Arrays.asList("trial") : Collections.emptyList(); }
                @Override public String getOfferToken() { return e[0] + ":offer"; }
                @Override public PricingPhases getPricingPhases() {
                    return new PricingPhases() {
                        @Override public List<PricingPhase> getPricingPhaseList() { return phases; }
                    };
                }
            });
        }
    }

    private static final class Phase extends ProductDetails.PricingPhase {
        private final long micros;
        private final String period;

        Phase(long micros, String period) {
            this.micros = micros;
            this.period = period;
        }

        @Override public long getPriceAmountMicros() { return micros; }
        @Override public String getFormattedPrice() { return micros == 0 ? "Free" : format(micros); }
        @Override public String getBillingPeriod() { return period; }
    }
}
