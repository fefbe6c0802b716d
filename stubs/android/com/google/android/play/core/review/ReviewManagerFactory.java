// Stand-in for Play In-App Review's ReviewManagerFactory (the Play Store it talks to can't be had here): makes the stand-in ReviewManager.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
