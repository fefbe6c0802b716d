/*
 * Click callback that reports a loss in one series through the activity, and only when the
 * activity has a room object.
 */
package com.garmelin.app.activities.challenge

class LoserButtonClick(private val activity: ChallengeChampionsActivity,
                               private val championId: String?,
                               private val seriesId: String) : () -> Unit {
    override fun invoke() = emitResult()

    fun emitResult() {
        if (activity.hasRoomObject()) {
            // A null championId asks to add a champion; otherwise that champion gets the series
            // reference.
            if (championId == null) {
                activity.emitAction(activity, "add-champion", hashMapOf(Pair("seriesId", seriesId), Pair("isWinner", false)))
            } else {
                activity.emitAction(activity, "set-champion-series-reference", hashMapOf(Pair("championId", championId), Pair("seriesId", seriesId), Pair("isWinner", false)))
            }
        }
    }
}
