/*
 * Handles a successful competitor-import response by parsing the JSON array into challenge
 * entries, dropping the entry that matches the socket settings id, sorting the rest by name and
 * offering them in a picker. A team entry picked while this challenge is not a team one goes to
 * pickCompetitorBeforePlayer, and any other pick goes to pickCompetitors.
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

/**
 * Success callback for importing competitors. Shows a picker with the challenges whose competitors can be imported
 *
 */
internal class ImportCompsSuccess(private val activity: ChallengeCompetitorsActivity) : Function1<JSONArray, Unit> {
    override fun invoke(response: JSONArray) {
        activity.progressBar?.hide()

        // Without a room object, the response is ignored once the progress bar is hidden.
        if (activity.hasRoomObject()) {
            // The array is re-serialized to a string for Moshi; a JsonDataException is logged to
            // Crashlytics and yields null, so no picker appears.
            val socketCompetitors = try {
                Moshi.Builder()
                    .add(CustomListAdapter())
                    .build()
                    .adapter(Array<ChallengePickerModel>::class.java)
                    .fromJson(response.toString())
            } catch (ex: JsonDataException) {
                CrashlyticsUtils.logException(ex)
                null
            }

            socketCompetitors?.let {
                //filter the competitors list so that your own challenge can't get imported
                val competitors: MutableList<ChallengePickerModel> = mutableListOf()
                for(competitor in it) {
                    // The double-bang operators assert that both the socket manager and its
                    // settings exist; a match on id removes that entry.
                    if (competitor.id != activity.socketSingleton.manager!!.settings!!.id) {
                        competitors.add(competitor)
                    }
                }
                val sortedCompetitors = competitors.sortedBy{ competitor -> competitor.name }

                // The click listener indexes this same list, so its order must match what the
                // picker shows.
                val pickableChallenges = ArrayList(sortedCompetitors)

                val clickListener = DialogInterface.OnClickListener { dialog, which ->
                    if (activity.hasRoomObject() && which >= 0 && which < pickableChallenges.size) {
                        if (!activity.isTeam() && pickableChallenges[which].isTeam) {
                            activity.pickCompetitorBeforePlayer(pickableChallenges[which])
                        } else {
                            activity.pickCompetitors(pickableChallenges[which])
                        }
                    }
                }
                // The picker has a cancel button, and a click's which index maps straight into
                // pickableChallenges.
                PickerUtils.pickChallenge(activity, null, pickableChallenges,
                    clickListener, 0, null,
                    R.string.cancel, null, 0, null)
            }
        }
    }

}
