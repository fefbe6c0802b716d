/*
 * Shows the entries of one betting statistic for a ChallengeBetsActivity host. The stat id travels
 * in the fragment arguments and is read in onCreate. In init it is looked up in the room's
 * bettingStats and turned into a StatisticModel of type BETS, with a localized name and a
 * formatter; then the base init draws it. The sort direction per stat id lives in the activity's
 * isAscMap, so it is read and toggled there.
 */
package com.garmelin.app.dialogfragments.stats

import android.os.Bundle
import android.view.View
import com.garmelin.app.activities.challenge.ChallengeBetsActivity
import com.garmelin.app.adapters.StatisticModel
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.utils.misc.FormatUtils

class ChallengeBetsStatisticsDialogFragment : ChallengeBaseStatDialogFragment<ChallengeBetsActivity>(), View.OnClickListener {
    override val fragmentTAG = "ChallengeBetsStatisticsDialogFragment"
    override var challengeActivity : ChallengeBetsActivity? = null
    override var statistic: StatisticModel? = null

    /**
     * Null when the arguments hold no "stat_id"; then statistic stays null and the dialog shows
     * the empty message.
     */
    private var statId : String? = null

    companion object {
        /**
         * Stores the id under "stat_id", the key onCreate reads back.
         */
        @JvmStatic
        fun newInstance(statId: String) =
            ChallengeBetsStatisticsDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString("stat_id", statId)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws a ClassCastException if the host activity is not a ChallengeBetsActivity.
        challengeActivity = activity as ChallengeBetsActivity
        arguments?.let { statId = it.getString("stat_id", null) }
    }

    override fun init() {
        if (hasRoomObject()) {
            statId?.let { challengeBettingStatId ->
                challengeActivity!!.let { challengeActivity ->
                    challengeActivity.roomObject!!.let { room ->
                        val challengeBettingStat = room.bettingStats[challengeBettingStatId]
                        // An id not in bettingStats leaves statistic null.
                        challengeBettingStat?.let { bettingStat ->
                            val resId = resources.getIdentifier(
                                "fantasy_betting_stat_${bettingStat.name}", "string",
                                challengeActivity.packageName
                            )
                            // For a stat named "wins" the lookup is "fantasy_betting_stat_wins";
                            // getIdentifier returns 0 when no such string exists, so the raw name
                            // is shown.
                            val statName =
                                if (resId != 0) getString(resId) else bettingStat.name
                            // Currency values read the room again each time they are formatted,
                            // rather than using the room captured above; other values use the "#"
                            // pattern.
                            val formatFunc: (Double) -> String = { value ->
                                if (bettingStat.isCurrency) {
                                    val room = this@ChallengeBetsStatisticsDialogFragment.challengeActivity!!.roomObject!!
                                    FormatUtils.formatFantasyCurrency(value, room.fantasySettings.betting)
                                } else {
                                    FormatUtils.formatNumber(value, "#")
                                }
                            }
                            statistic = StatisticModel(bettingStat.id,
                                statName,
                                bettingStat.img,
                                formatFunc,
                                arrayListOf(),
                                hasMore = false,
                                StatisticModel.StatType.BETS)
                        }
                    }
                }
            }
        }
        // Must come after statistic is set, because the base init reads it to build the list.
        super.init()
    }

    override fun getEntries(statId: String): ArrayList<StatisticStatEntryModel> {
        return if (hasRoomObject()) {
            with(challengeActivity!!) {
                // A stat id missing from isAscMap counts as descending.
                roomObject!!.getStatisticStatEntries(this, statId,
                    isAscMap[statId] == true, false)
            }
        } else arrayListOf()
    }

    override fun getIsAsc(statId: String): Boolean {
        return challengeActivity?.isAscMap?.get(statId) == true
    }

    override fun toggleSort() {
        // Toggles the id held by this fragment through the activity, so isAscMap is updated where
        // getIsAsc and getEntries read it.
        statId?.let { challengeActivity!!.toggleSortInteraction(it) }
    }
}
