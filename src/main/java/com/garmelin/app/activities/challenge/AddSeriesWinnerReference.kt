/*
 * Builds a no-argument callback that makes the series details screen emit an action adding the
 * winner of another series, in the given slot, as a reference in the series it shows.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.BaseActivity

internal class AddSeriesWinnerReference(
    private val activity: ChallengeSeriesDetailsActivity,
    private val fromSeriesId: String,
    private val slot: String
) : () -> Unit {

    override fun invoke() {
        // Without a room object, invoking the callback does nothing and no action is sent.
        if (this.activity.hasRoomObject()) {
            this.activity.emitAction(
                this.activity as BaseActivity, "add-series-series-reference",
                hashMapOf(
                    "seriesId" to this.activity.seriesId,
                    "fromSeriesId" to this.fromSeriesId,
                    "isWinner" to true,
                    "slot" to this.slot,
                )
            )
        }
    }

}
