/*
 * Shows one challenge stat in a dialog, ranked across every competitor a player has belonged to.
 * newInstance puts the stat id into the arguments. onCreate reads it back and binds the host
 * ChallengePlayerDetailsActivity. init then builds the StatisticModel header from the room
 * object's stat settings and hands over to the base class. getEntries and getIsAsc read the
 * activity's isAscMap entry for this stat, and toggleSort delegates to the activity, so sort order
 * is kept by the activity rather than by this dialog.
 */
package com.garmelin.app.dialogfragments.stats

import android.os.Bundle
import android.view.View

import com.garmelin.app.activities.challenge.ChallengePlayerDetailsActivity
import com.garmelin.app.adapters.StatisticModel
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.utils.misc.FormatUtils

class ChallengePlayerCompetitorsStatisticsDialogFragment(): ChallengeBaseStatDialogFragment<ChallengePlayerDetailsActivity>(), View.OnClickListener {
    override var challengeActivity: ChallengePlayerDetailsActivity? = null
    private var statId: String? = null
    override var statistic: StatisticModel? = null
    override val fragmentTAG: String = "ChallengePlayerCompetitorsStatisticsDialogFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if hosted by any other activity; the non-null assertions on
        // challengeActivity below depend on this assignment.
        challengeActivity = activity as ChallengePlayerDetailsActivity
        arguments?.let {
            // A missing key leaves statId null, and toggleSort then does nothing.
            statId = it.getString("stat_id", null)
        }
    }

    override fun init() {
        if (hasRoomObject()) {
            val statSetting: StatSettingsModel? = challengeActivity!!.roomObject!!.statSettings.get(statId)
            if (statSetting != null) {
                // Only the competitor usage of the setting is used here; if the setting or this
                // usage is absent, statistic stays null.
                val usage: StatSettingsModel.StatSettingsUsageModel? = statSetting.usage?.get(StatSettingsModel.StatSettingsUsage.STATISTICS_COMPETITOR)
                if (usage != null) {
                    // Use the localized stat name when a matching string resource exists
                    val statSettingNameString: String = if (resources?.getIdentifier("challenge_stat_" + usage?.name, "string", challengeActivity!!.packageName) != 0) getString(
                        resources!!.getIdentifier("challenge_stat_" + usage?.name, "string", challengeActivity!!.packageName)
                    ) else usage.name
                    statistic = StatisticModel(
                        statSetting.id,
                        statSettingNameString,
                        usage.img,
                        { FormatUtils.formatNumber(it, statSetting.format) },
                        ArrayList(),
                        false,
                        StatisticModel.StatType.CHALLENGE)
                }
            }
        }
        // Runs whether or not a statistic was built above.
        super.init()
    }

    override fun getEntries(statId: String): ArrayList<StatisticStatEntryModel> {
        return if (hasRoomObject()) {
            // Competitors the player was transferred from, plus the current one
            val players = challengeActivity!!.roomObject!!.transfers?.map { it.fromCompetitorId } ?: emptyList()
            // Example: transfers from A and B while the player is now at A give [A, B, A], which
            // distinct() reduces to [A, B] before the lookup.
            val competitorList = ArrayList(players)
            competitorList.add(challengeActivity!!.roomObject!!.competitorId)
            // The ascending flag is false when the stat has no entry in isAscMap.
            challengeActivity!!.roomObject!!.getCompetitorsStatisticStat(competitorList.distinct(), statId, challengeActivity!!.isAscMap[statId] ?: false, false)
        } else {
            ArrayList()
        }
    }

    /**
     * True only for an explicit true entry; a null activity or a missing key counts as not
     * ascending.
     */
    override fun getIsAsc(statId: String): Boolean = challengeActivity?.isAscMap?.get(statId) == true

    override fun toggleSort() {
        statId?.let { challengeActivity!!.toggleSortInteraction(it) }
    }

    companion object {
        @JvmStatic
        fun newInstance(statId: String): ChallengePlayerCompetitorsStatisticsDialogFragment {
            val fragment = ChallengePlayerCompetitorsStatisticsDialogFragment()
            val args = Bundle()
            args.putString("stat_id", statId)
            fragment.arguments = args
            return fragment
        }
    }
}
