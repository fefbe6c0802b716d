/*
 * Parses the users and bettingStats of a successful bet-results response with Moshi, stores both
 * on the activity and opens the statistics dialog. The room object is checked on entry and again
 * when a picker choice arrives, as the click comes later. Each statistic's sort direction is
 * loaded into isAscMap first; one statistic opens directly, several go through a picker.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface

import com.garmelin.app.dialogfragments.stats.ChallengeGridBetStatisticsDialogFragment
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import org.json.JSONObject

internal class ShowBetResultsSuccessListener(private val activity: ChallengeGridDetailsActivity) : (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        if (!activity.hasRoomObject()) {
            return
        }

        activity.progressBar?.hide()

        // Each stays null when its key is absent or parsing throws JsonDataException, which then
        // blocks the storing step below.
        var users: Array<UserBettorModel>? = null
        var bettingStats: Map<String, BetsRoomModel.BettingStatsModel>? = null

        if (response.has("users")) {
            val jsonUsers = response.getJSONArray("users")
            try {
                users = Moshi.Builder()
                        .add(CustomListAdapter())
                        .build().adapter(Array<UserBettorModel>::class.java)
                        .fromJson(jsonUsers.toString())
            } catch (e: JsonDataException) {
                // The failure is logged rather than rethrown, so a bad users array just leaves
                // users null.
                CrashlyticsUtils.logException(e)
            }
        }

        if (response.has("bettingStats")) {
            val jsonStats = response.getJSONObject("bettingStats")
            try {
                bettingStats = Moshi.Builder()
                        .add(CustomListAdapter())
                        .build().adapter<Map<String, BetsRoomModel.BettingStatsModel>>(Types.newParameterizedType(Map::class.java, String::class.java, BetsRoomModel.BettingStatsModel::class.java))
                        .fromJson(jsonStats.toString())
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
            }
        }

        // Both parts are required; if either is missing or failed to parse, the activity's
        // previous betResults and bettingStats stay as they were and no dialog opens.
        if (users != null && bettingStats != null) {
            activity.betResults = users.toCollection(ArrayList())
            activity.bettingStats = bettingStats.toMutableMap()

            // Keys and display names are filled in the same order, so a picker index which points
            // at the matching key in statsKeys.
            val statsKeys = ArrayList<String>()
            val statsNames = ArrayList<String>()
            activity.bettingStats.values.forEach { bettingStatsModel ->
                // Sort direction is stored per challenge and statistic, falling back to the statistic's default
                activity.isAscMap[bettingStatsModel.id] = Utils.getGeneralPreferencesFile(activity).getBoolean("betting_statistics_asc_:challengeId_:statId".replace(":challengeId", activity.socketSingleton.manager?.settings!!.id).replace(":statId", bettingStatsModel.id), bettingStatsModel.asc)
                // getIdentifier returns 0 when no string resource matches; a stat named wins looks
                // up fantasy_betting_stat_wins and falls back to the raw name wins if absent.
                val statStringId = activity.resources.getIdentifier("fantasy_betting_stat_" + bettingStatsModel.name, "string", activity.packageName)

                statsKeys.add(bettingStatsModel.id)
                statsNames.add(if (statStringId != 0) activity.getString(statStringId) else bettingStatsModel.name)
            }

            when {
                // With no statistics neither branch matches and nothing is shown.
                statsKeys.size == 1 -> activity.showDialogFragment(ChallengeGridBetStatisticsDialogFragment.newInstance(statsKeys.first()))

                statsKeys.size > 1 -> {
                    val clickListener = DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        if (activity.hasRoomObject()) {
                            activity.showDialogFragment(ChallengeGridBetStatisticsDialogFragment.newInstance(statsKeys[which]))
                        }
                    }

                    PickerUtils.pickListDialog(activity, null, null, statsNames.toTypedArray(), clickListener, 0, null, 0, null)
                }
            }
        }
    }
}
