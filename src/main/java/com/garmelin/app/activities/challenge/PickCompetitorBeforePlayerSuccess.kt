/*
 * Success callback for a request that returns a JSON array of competitors. If the activity still
 * has its room object, it hides the progress bar, parses the array with Moshi into
 * CompetitorListModel entries, sorts them by name and opens a single-choice picker. Tapping an
 * entry passes that entry's id, with the source challenge, to activity.pickPlayersFromCompetitor.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.models.ChallengePickerModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.PickerUtils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONArray

internal class PickCompetitorBeforePlayerSuccess(
  private val activity: ChallengeCompetitorDetailsActivity,
  private val fromChallenge: ChallengePickerModel
) : (JSONArray) -> Unit {
  override operator fun invoke(response: JSONArray) {
    if (activity.hasRoomObject()) {
      activity.progressBar?.hide()
      val competitors = try {
        Moshi.Builder()
          .add(CustomListAdapter())
          .build()
          .adapter(Array<CompetitorDetailsRoomModel.CompetitorListModel>::class.java)
          .fromJson(response.toString())
      } catch (ex: JsonDataException) {
        // A payload of the wrong shape is reported and becomes null, so the let block below is
        // skipped and no picker appears.
        CrashlyticsUtils.logException(ex)
        null
      }

      competitors?.let {
        // Sort by name and copy into an ArrayList for the picker
        val compArr =
          ArrayList(it.sortedBy { co -> co.name })
        val onPickAction =
          DialogInterface.OnClickListener { _, which ->
            if (activity.hasRoomObject()){
              // Negative `which` values are the DialogInterface button constants, so only taps on
              // list rows within compArr pass.
              if (which >= 0 && which < compArr.size) {
                activity.pickPlayersFromCompetitor(
                  fromChallenge,
                  compArr[which].id
                )
              }
            }
          }
        PickerUtils.pickComp(
          activity,
          null,
          compArr,
          onPickAction,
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
}
