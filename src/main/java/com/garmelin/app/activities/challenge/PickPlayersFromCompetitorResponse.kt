/*
 * Turns a JSON array of players from a competitor into a multi-choice picker, sorted by name, with
 * the picker's flag fixed to false. Confirming emits an "import-competitor" action through the
 * activity, carrying the source challenge id and the picked ids under "players", with onAddAck as
 * the acknowledgement. The "add all" button sends every listed id. Parse errors are logged, and no
 * picker is shown.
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

class PickPlayersFromCompetitorResponse internal constructor (
    private val competitorsActivity: ChallengeCompetitorsActivity,
    private val fromChallenge: ChallengePickerModel
): (JSONArray) -> Unit {

    override fun invoke(response: JSONArray) {
        competitorsActivity.progressBar?.hide()
        // Without a room object nothing is parsed or shown.
        if (!competitorsActivity.hasRoomObject()) { return }
        val items = try {
            Moshi.Builder().add(CustomListAdapter()).build()
                .adapter(Array<CompetitorsRoomModel.CompetitorListModel>::class.java).fromJson(response.toString())
        } catch(jsonError: JsonDataException) {
            CrashlyticsUtils.logException(jsonError)
            null
        }
        items?.let {
            // The sorted copy fixes the name order of the rows; the cast only changes the static
            // element type so the list fits the picker's parameter.
            val pickablePlayers = ArrayList<CompetitorsRoomModel.CompetitorListModel>(items.sortedWith(PickPlayersFromCompetitorNameComparator())) as ArrayList<CompetitorBaseModel>
            // The picker call and both button callbacks share this list, so the ids it holds when
            // a button is pressed are what gets sent under "players".
            val pickedItems = ArrayList<String>()
            PickerUtils.pickComps(
                competitorsActivity,
                null,
                pickablePlayers,
                pickedItems,
                false,
                0,
                { _, _ ->
                    competitorsActivity.emitAction(competitorsActivity, "import-competitor",
                        hashMapOf(
                            "fromChallengeId" to fromChallenge.id,
                            "players" to pickedItems
                        ),
                        competitorsActivity.onAddAck
                    )
                },
                R.string.cancel,
                null,
                R.string.dialog_button_add_all,
                { _, _ ->
                    // Add all the models as players
                    for (model in pickablePlayers) {
                        // Only ids not yet picked are appended, so none repeats: picked [c] with
                        // rows a, b, c becomes [c, a, b].
                        if (!pickedItems.contains(model.id)) {
                            // A row with a null id throws here.
                            pickedItems.add(model.id!!)
                        }
                    }
                    // Same action and acknowledgement as the confirm button, now carrying every
                    // listed player id.
                    competitorsActivity.emitAction(competitorsActivity, "import-competitor",
                        hashMapOf(
                            "fromChallengeId" to fromChallenge.id,
                            "players" to pickedItems
                        ),
                        competitorsActivity.onAddAck
                    )
                }
            )
        }
    }

}
