// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (not served by the Maven registry): told how an interstitial load ended (always "no fill" here).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
