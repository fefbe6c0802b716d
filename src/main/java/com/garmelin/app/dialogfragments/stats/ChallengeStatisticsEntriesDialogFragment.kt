/*
 * Shows one challenge stat in a dialog as a ranked list of either competitors or players, limited
 * to the filters the host ChallengeStatisticsActivity has checked. newInstance stores the stat id
 * and the competitor flag as arguments, and onCreate reads them back and binds the activity. init
 * picks the stat usage that matches the flag to build the StatisticModel header before calling the
 * base init. getEntries and getIsAsc read the activity's isAscMap entry for this stat, and
 * toggleSort delegates to the activity, so sort order stays with the activity.
 */
package com.garmelin.app.dialogfragments.stats

import android.os.Bundle
import android.view.View

import com.garmelin.app.activities.challenge.ChallengeStatisticsActivity
import com.garmelin.app.adapters.StatisticModel
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.utils.misc.FormatUtils

class ChallengeStatisticsEntriesDialogFragment(): ChallengeBaseStatDialogFragment<ChallengeStatisticsActivity>(), View.OnClickListener {
    override var challengeActivity: ChallengeStatisticsActivity? = null
    private var statId: String? = null
    override var statistic: StatisticModel? = null
    override val fragmentTAG: String = "ChallengeStatisticsEntriesDialogFragment"
    /**
     * Selects competitor versus player usage and entries, and defaults to competitor.
     */
    private var isCompetitor: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        challengeActivity = activity as ChallengeStatisticsActivity
        arguments?.let {
            statId = it.getString("stat_id", null)
            // A missing flag falls back to true, matching the field default.
            isCompetitor = it.getBoolean("is_competitor_flag", true)
        }
    }

    override fun init() {
        if (hasRoomObject()) {
            val statSetting: StatSettingsModel? = challengeActivity!!.roomObject!!.statSettings.get(statId)
            if (statSetting != null) {
                // False selects STATISTICS_PLAYER; if the setting or the chosen usage is absent,
                // statistic stays null.
                val usage: StatSettingsModel.StatSettingsUsageModel? = statSetting.usage?.get(if (isCompetitor) StatSettingsModel.StatSettingsUsage.STATISTICS_COMPETITOR else StatSettingsModel.StatSettingsUsage.STATISTICS_PLAYER)
                if (usage != null) {
                    // Use the localized stat name when a matching string resource exists
                    val statSettingNameString: String? = if (resources?.getIdentifier("challenge_stat_" + usage?.name, "string", challengeActivity!!.packageName) != 0) getString(
                        resources!!.getIdentifier("challenge_stat_" + usage?.name, "string", challengeActivity!!.packageName)
                    ) else usage?.name
                    statistic = StatisticModel(
                        statSetting.id,
                        statSettingNameString ?: usage.name,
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
            // Ids of the filters currently checked
            val checked = challengeActivity!!.filters?.values?.mapNotNull { it.id.takeIf {
                    _ -> it.checked
            }
            }
            // The ascending flag is false when the stat has no entry in isAscMap.
            challengeActivity!!.roomObject!!.getStatisticStatEntries(isCompetitor, isTeam, statId, challengeActivity!!.isAscMap[statId] ?: false, checked, false)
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
        // Does nothing when no stat id was passed in the arguments.
        statId?.let { challengeActivity!!.toggleSortInteraction(it) }
    }

    companion object {
        @JvmStatic
        fun newInstance(statId: String, isCompetitor: Boolean): ChallengeStatisticsEntriesDialogFragment {
            val fragment = ChallengeStatisticsEntriesDialogFragment()
            val args = Bundle()
            args.putString("stat_id", statId)
            args.putBoolean("is_competitor_flag", isCompetitor)
            fragment.arguments = args
            return fragment
        }
    }
}
