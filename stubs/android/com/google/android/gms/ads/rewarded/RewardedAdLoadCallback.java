// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (not served by the Maven registry): told how a rewarded ad load ended (always "no fill" here).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
