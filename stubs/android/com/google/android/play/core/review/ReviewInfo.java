// Stand-in for Play In-App Review's ReviewInfo (the Play Store it talks to can't be had here): the grant of one review flow, handed back to launchReviewFlow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
