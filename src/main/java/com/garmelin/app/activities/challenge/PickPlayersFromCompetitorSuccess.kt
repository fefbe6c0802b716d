/*
 * Success callback for a request that returns a JSON array of players. When the activity still has
 * its room object, it hides the progress bar, parses the array with Moshi, sorts it by name and
 * opens a multi-choice picker that is given the `selected` id list. The cancel button and the
 * add-all button each emit an "import-player" action. That action carries the source challenge id,
 * the ids in `selected` under the "players" key and the activity's compId, and is acknowledged by
 * activity.onPlayerAddAck.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.models.ChallengePickerModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.PickerUtils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONArray

internal class PickPlayersFromCompetitorSuccess(
  private val activity: ChallengeCompetitorDetailsActivity,
  private val fromChallenge: ChallengePickerModel
) : (JSONArray) -> Unit {
  override operator fun invoke(response: JSONArray) {
    if (activity.hasRoomObject()) {
      activity.progressBar?.hide()
      val players = try {
        Moshi.Builder()
          .add(CustomListAdapter())
          .build()
          .adapter(Array<CompetitorDetailsRoomModel.CompetitorListModel>::class.java)
          .fromJson(response.toString())
      } catch (ex: JsonDataException) {
        CrashlyticsUtils.logException(ex)
        null
      }

      // Skipped when parsing failed above, so nothing is emitted.
      players?.let {
        // Sort by name and copy into an ArrayList for the picker
        val playerArr =
          ArrayList<CompetitorBaseModel>(it.sortedBy { player -> player.name })
        // Both listeners hold this same list, and the map they send refers to it, so it is read
        // when a button is pressed and not when the listeners are built.
        val selected = arrayListOf<String>()
        // Cancel still imports, sending whichever ids `selected` holds at that moment, which may
        // be none.
        val onCancelWithPlayer =
          DialogInterface.OnClickListener { _, _ ->
            activity.emitAction(
              activity, "import-player",
              hashMapOf(
                "fromChallengeId" to fromChallenge.id,
                "players" to selected,
                "toCompetitorId" to activity.compId
              ),
              activity.onPlayerAddAck
            )
          }
        // Add-all tops up `selected` with every listed id not yet in it, then emits; e.g. ids a,
        // b, c with a already selected leave the list as a, b, c, with no duplicate a.
        val onAddAllCompetitors =
          DialogInterface.OnClickListener { _, _ ->
            playerArr.forEach { comp ->
              if (!selected.contains(comp.id))
                selected.add(comp.id!!)
            }
            activity.emitAction(
              activity, "import-player",
              hashMapOf(
                "fromChallengeId" to fromChallenge.id,
                "players" to selected,
                "toCompetitorId" to activity.compId
              ),
              activity.onPlayerAddAck
            )
          }

        PickerUtils.pickComps(
          activity,
          null,
          playerArr,
          selected,
          false,
          0,
          onCancelWithPlayer,
          R.string.cancel,
          null,
          R.string.dialog_button_add_all,
          onAddAllCompetitors
        )
      }
    }
  }
}
