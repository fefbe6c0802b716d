/*
 * Turns a bet-results JSON response into state on the challenge activity and opens the statistics
 * dialog. The users array and the bettingStats object are each parsed with Moshi, and a parse
 * failure is logged to Crashlytics and treated like a missing key. Only when both parse does it
 * replace betResults and bettingStats, fill isAscMap, and then either open the single statistic's
 * dialog or offer a list of localized statistic names to pick from.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.dialogfragments.stats.ChallengeMatchBetStatisticsDialogFragment
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.json.JSONObject

class BetResultsResponseHandler(private val activity: ChallengeMatchDetailsActivity) :
    (JSONObject) -> Unit {

    override fun invoke(response: JSONObject) {
        if (activity.hasRoomObject()) {
            activity.progressBar?.hide()
            // A missing users key and a JsonDataException both leave users null, which later skips
            // every update below.
            val users: Array<UserBettorModel>? = if (response.has("users")) {
                val jsonUsers = response.getJSONArray("users")
                var parsedUsers: Array<UserBettorModel>? = null

                try {
                    parsedUsers = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(Array<UserBettorModel>::class.java)
                        .fromJson(jsonUsers.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                }

                parsedUsers
            } else {
                null
            }

            // The map is read through a parameterized type, since a plain class literal cannot
            // carry the String and BettingStatsModel type arguments.
            val bettingStats: Map<String, BetsRoomModel.BettingStatsModel>? = if (response.has("bettingStats")) {
                val jsonBettingStats = response.getJSONObject("bettingStats")
                var parsedBettingStats: Map<String, BetsRoomModel.BettingStatsModel>? = null

                try {
                    parsedBettingStats = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, BetsRoomModel.BettingStatsModel>>(
                            Types.newParameterizedType(
                                Map::class.java,
                                String::class.java,
                                BetsRoomModel.BettingStatsModel::class.java
                            )
                        )
                        .fromJson(jsonBettingStats.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                }

                parsedBettingStats
            } else {
                null
            }

            // Both parts are required; if either is null, nothing on the activity changes and no
            // dialog opens.
            if (users != null && bettingStats != null) {
                activity.betResults = users.toCollection(ArrayList())
                activity.bettingStats = bettingStats.toMutableMap()
                val statsIds = ArrayList<String>()
                val statsNames = ArrayList<String>()

                // Each statistic's sort direction is read from general preferences, falling back
                // to the stat's own asc flag; for settings id c1 and stat id s2 the key becomes
                // betting_statistics_asc_c1_s2.
                activity.bettingStats.values.forEach { stat ->
                    activity.isAscMap[stat.id] = Utils.getGeneralPreferencesFile(activity).getBoolean(
                        "betting_statistics_asc_:challengeId_:statId".replace(
                            ":challengeId",
                            activity.socketSingleton.manager?.settings!!.id
                        ).replace(
                            ":statId",
                            stat.id
                        ),
                        stat.asc
                    )
                    // getIdentifier returns 0 when no fantasy_betting_stat_<name> string exists,
                    // so the raw name is shown; statsIds and statsNames stay index-aligned.
                    val resId = activity.resources.getIdentifier(
                        "fantasy_betting_stat_${stat.name}",
                        "string",
                        activity.packageName
                    )
                    statsIds.add(stat.id)
                    statsNames.add(
                        when (resId) {
                            0 -> stat.name
                            else -> activity.getString(resId)
                        }
                    )
                }

                // A single statistic opens directly; with none, nothing is shown.
                if (statsIds.size == 1) {
                    activity.showDialogFragment(
                        ChallengeMatchBetStatisticsDialogFragment.newInstance(
                            statsIds.first()
                        )
                    )
                } else if (statsIds.size > 1) {
                    // The clicked index maps back to the id at the same position in statsIds.
                    PickerUtils.pickListDialog(
                        activity,
                        null,
                        null,
                        statsNames.toTypedArray(),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()

                            // Checked again at click time, since the room object state may have
                            // changed while the list was open.
                            if (activity.hasRoomObject()) {
                                activity.showDialogFragment(
                                    ChallengeMatchBetStatisticsDialogFragment.newInstance(
                                        statsIds[which]
                                    )
                                )
                            }
                        },
                        0,
                        null,
                        0,
                        null
                    )
                }
            }
        }
    }
}
