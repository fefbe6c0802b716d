/*
 * Turns a JSON array of competitors into a single-choice picker, then asks the activity to pick
 * players from the chosen competitor. The array is parsed with Moshi and sorted by name. The
 * chosen competitor's id is passed on together with the source challenge given at construction.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.models.ChallengePickerModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.rooms.CompetitorsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.PickerUtils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import org.json.JSONArray

class PickCompetitorBeforePlayerResponse internal constructor (
    private val competitorsActivity: ChallengeCompetitorsActivity,
    private val fromChallenge: ChallengePickerModel
): (JSONArray) -> Unit {

    override fun invoke(response: JSONArray) {
        competitorsActivity.progressBar?.hide()
        // Stop before parsing when the activity has no room object, so no picker is shown without
        // one.
        if (!competitorsActivity.hasRoomObject()) { return }
        val items = try {
            Moshi.Builder().add(CustomListAdapter()).build()
                .adapter(Array<CompetitorsRoomModel.CompetitorListModel>::class.java).fromJson(response.toString())
        } catch(jsonError: JsonDataException) {
            CrashlyticsUtils.logException(jsonError)
            null
        }
        items?.let {
            // The sorted copy fixes the row order, so whichButton indexes the same order the
            // picker shows; the cast only changes the static element type to fit the picker.
            val pickableComps = ArrayList<CompetitorsRoomModel.CompetitorListModel>(items.sortedWith(PickCompetitorBeforePlayerNameComparator())) as ArrayList<CompetitorBaseModel>
            PickerUtils.pickComp(
                competitorsActivity,
                null,
                pickableComps,
                { _, whichButton ->
                    if (competitorsActivity.hasRoomObject() && whichButton in pickableComps.indices) {
                        // Both checks run again when a row is clicked: the room object may be
                        // missing by then, and an index outside the list, such as a negative one,
                        // is ignored.
                        competitorsActivity.pickPlayersFromCompetitor(fromChallenge, pickableComps[whichButton].id!!)
                    }
                },
                true,
                0,
                null,
                R.string.cancel,
                null,
                0,
                null
            )
        }
    }

}
