// Stand-in for Google Mobile Ads' AdRequest (not served by the Maven registry): a request for an ad, which never fills.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
