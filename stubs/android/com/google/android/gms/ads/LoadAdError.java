// Stand-in for Google Mobile Ads' LoadAdError (not served by the Maven registry): why an ad did not load; here always "no fill" (code 3).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
