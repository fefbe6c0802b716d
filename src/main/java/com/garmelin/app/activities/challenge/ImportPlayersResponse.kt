/*
 * Success callback for the player-import request: it parses the JSON array of challenges with
 * Moshi, drops the current challenge, sorts the rest by name and offers them in a picker dialog.
 * Picking a team challenge leads to competitor selection first, and picking any other challenge
 * goes straight to player selection.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.R
import com.garmelin.app.models.ChallengePickerModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.PickerUtils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONArray

internal class ImportPlayersResponse(
    private val activity: ChallengeCompetitorDetailsActivity
) : (JSONArray) -> Unit {

    override fun invoke(response: JSONArray) {
        // The progress bar is hidden before the room-object check, so it stops even when the
        // result is then ignored.
        activity.progressBar?.hide()
        if (activity.hasRoomObject()) {
            val models: Array<ChallengePickerModel>? = try {
                Moshi.Builder().add(CustomListAdapter()).build()
                    .adapter(Array<ChallengePickerModel>::class.java)
                    .fromJson(response.toString())
            } catch (ex: JsonDataException) {
                // A malformed payload is logged and leaves models null, so no picker is shown.
                CrashlyticsUtils.logException(ex)
                null
            }
            if (models != null) {
                // every challenge except the current one, sorted by name
                val pickableChallenges = ArrayList(
                    models
                        .filter { it.id != activity.socketSingleton.manager!!.settings!!.id }
                        .sortedBy { it.name }
                )
                // The room object is checked again because the dialog can be answered later, and
                // the index bounds skip negative button codes such as cancel.
                val listener = DialogInterface.OnClickListener { _, which ->
                    if (activity.hasRoomObject() && which >= 0 && which < pickableChallenges.size) {
                        if (pickableChallenges[which].isTeam) {
                            activity.pickCompetitorBeforePlayer(pickableChallenges[which])
                        } else {
                            activity.pickPlayers(pickableChallenges[which])
                        }
                    }
                }
                PickerUtils.pickChallenge(
                    activity,
                    null,
                    pickableChallenges,
                    listener,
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
