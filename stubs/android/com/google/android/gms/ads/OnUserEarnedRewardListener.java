// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (not served by the Maven registry): told when a rewarded ad grants its reward (never, here).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
