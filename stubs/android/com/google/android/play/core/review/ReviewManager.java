// Stand-in for Play In-App Review's ReviewManager (the Play Store it talks to can't be had here): a review flow is always granted, and launching it completes without drawing a prompt, as the Play Store does when it decides not to show one.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    /** The Play Store reports neither whether a prompt was shown nor what the user did: the task just completes. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
