// Stand-in for Google Mobile Ads' AdSize (not served by the Maven registry): a banner's size, of which the app reads the height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** A full-width banner: 50 dp high, or 90 dp from a tablet's 728 dp width up. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width >= 728 ? 90 : 50);
    }

    public int getHeight() {
        return height;
    }
}
