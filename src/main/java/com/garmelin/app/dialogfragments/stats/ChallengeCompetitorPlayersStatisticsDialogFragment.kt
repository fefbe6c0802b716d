/*
 * Shows the per-player entries of one challenge statistic for a ChallengeCompetitorDetailsActivity
 * host. onCreate takes the stat id from the arguments. init looks the id up in the room's
 * statSettings, picks its STATISTICS_PLAYER usage, and builds a CHALLENGE StatisticModel with a
 * localized name and a number formatter before the base init draws it. The sort direction for each
 * stat id is kept in the activity's isAscMap.
 */
package com.garmelin.app.dialogfragments.stats

import android.os.Bundle
import android.view.View
import com.garmelin.app.activities.challenge.ChallengeCompetitorDetailsActivity
import com.garmelin.app.adapters.StatisticModel
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.utils.misc.FormatUtils

class ChallengeCompetitorPlayersStatisticsDialogFragment : ChallengeBaseStatDialogFragment<ChallengeCompetitorDetailsActivity>(), View.OnClickListener {
    override val fragmentTAG = "ChallengeCompetitorPlayersStatisticsDialogFragment"
    override var challengeActivity : ChallengeCompetitorDetailsActivity? = null
    override var statistic: StatisticModel? = null

    /**
     * Null when "stat_id" is absent; statistic then stays null and the empty message is shown.
     */
    private var statId : String? = null

    companion object {
        @JvmStatic
        fun newInstance(statId: String) =
            ChallengeCompetitorPlayersStatisticsDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("stat_id", statId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws a ClassCastException if hosted by any other activity type.
        challengeActivity = activity as ChallengeCompetitorDetailsActivity
        arguments?.let { statId = it.getString("stat_id", null) }
    }

    override fun init() {
        if (hasRoomObject()) {
            statId?.let { challengeStatId ->
                challengeActivity!!.let { challengeActivity ->
                    challengeActivity.roomObject!!.let { room ->
                        val challengeStat = room.statSettings[challengeStatId]
                        // A stat with no STATISTICS_PLAYER usage, or an unknown id, leaves
                        // statistic null.
                        challengeStat?.usage?.get(StatSettingsModel.StatSettingsUsage.STATISTICS_PLAYER)?.let { statSetting ->
                            val resId = resources.getIdentifier(
                                "challenge_stat_${statSetting.name}", "string",
                                challengeActivity.packageName
                            )
                            // Looks up "challenge_stat_" plus the usage name; a result of 0 means
                            // no such string, so the raw name is used.
                            val statName =
                                if (resId != 0) getString(resId) else statSetting.name
                            // Every value is formatted with the stat's own format pattern rather
                            // than a fixed one.
                            val formatFunc: (Double) -> String = { value ->
                                FormatUtils.formatNumber(value, challengeStat.format)
                            }
                            // Uses the id of the stat itself, not of the usage, so getEntries and
                            // getIsAsc key on the same id as isAscMap.
                            statistic = StatisticModel(challengeStat.id,
                                statName,
                                statSetting.img,
                                formatFunc,
                                arrayListOf(),
                                hasMore = false,
                                StatisticModel.StatType.CHALLENGE)
                        }
                    }
                }
            }
        }
        // Runs after statistic is set so the base init can read it.
        super.init()
    }

    override fun getEntries(statId: String): ArrayList<StatisticStatEntryModel> {
        return if (hasRoomObject()) {
            with(challengeActivity!!) {
                // A missing isAscMap entry means descending order.
                roomObject!!.getPlayersStatisticStat(statId,
                    isAscMap[statId] == true, false)
            }
        } else arrayListOf()
    }

    override fun getIsAsc(statId: String): Boolean {
        return challengeActivity?.isAscMap?.get(statId) == true
    }

    override fun toggleSort() {
        // Does nothing when statId is null.
        statId?.let { challengeActivity!!.toggleSortInteraction(it) }
    }
}
