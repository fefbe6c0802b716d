/*
 * Callback that takes a chosen place and asks the series activity to link that group's finishing
 * place into the given slot of the current series.
 */
package com.garmelin.app.activities.challenge

class SeriesGroupPlaceAction(private val activity: ChallengeSeriesDetailsActivity, private val groupId: String, private val slot: String): (Int) -> Unit {
    override fun invoke(place: Int) {
        // A place of zero or below emits nothing, so only positive places are sent.
        if(place > 0) {
            activity.emitAction(activity, "add-series-group-reference", hashMapOf(
                "seriesId" to activity.seriesId,
                "groupId" to groupId,
                "place" to place,
                "slot" to slot
            ))
        }
    }
}
