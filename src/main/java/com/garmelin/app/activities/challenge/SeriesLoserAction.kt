/*
 * Callback that asks the series activity to fill the given slot of the current series with the
 * loser of another series.
 */
package com.garmelin.app.activities.challenge

class SeriesLoserAction(private val activity: ChallengeSeriesDetailsActivity, private val fromSeriesId: String, private val slot: String): () -> Unit {
    override fun invoke() {
        // Nothing is emitted until the activity reports that it holds a room object.
        if(activity.hasRoomObject()) {
            activity.emitAction(activity, "add-series-series-reference", hashMapOf(
                "seriesId" to activity.seriesId,
                "fromSeriesId" to fromSeriesId,
                "isWinner" to false,
                "slot" to slot
            ))
        }
    }
}
