/*
 * Presents one betting statistic of a match challenge as a ranked list of bet results. The stat ID
 * is stored in the arguments by newInstance, read in onCreate, and then used by init to build the
 * displayed StatisticModel and by getEntries to pick each result's value. Sorting state is kept in
 * the host activity's isAscMap and changed through toggleSort. The activity's betResults and
 * bettingStats act as shared input and are cleared when the dialog closes.
 */
package com.garmelin.app.dialogfragments.stats

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.adapters.StatisticModel
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.utils.misc.FormatUtils

class ChallengeMatchBetStatisticsDialogFragment : ChallengeBaseStatDialogFragment<ChallengeMatchDetailsActivity>(),
    View.OnClickListener {
    
    override var challengeActivity: ChallengeMatchDetailsActivity? = null
    
    override var statistic: StatisticModel? = null
    
    override val fragmentTAG: String = this::class.java.simpleName
    
    private lateinit var statId: String
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment only works inside ChallengeMatchDetailsActivity, because any other host
        // makes this cast throw.
        challengeActivity = activity as ChallengeMatchDetailsActivity
        // If started with arguments
        arguments?.let {
            statId = it.getString("stat_id", null)
            
        }
    }
    
    override fun init() {
        // Without a room object, no statistic is built here and getEntries returns nothing.
        if (hasRoomObject()) {
            // Build the statistic from the scheme
            challengeActivity!!.bettingStats[statId]?.let { stat ->
                // Translate name
                val id = this.resources.getIdentifier(
                    "fantasy_betting_stat_${stat.name}",
                    "string",
                    challengeActivity!!.packageName
                )
                // A translated label is used when a string resource named after the stat exists,
                // and otherwise the stat's own name is used.
                val name = if (id == 0) stat.name else this@ChallengeMatchBetStatisticsDialogFragment.getString(id)
                // Build format function
                val formatFunc: (Double) -> String = formatFunc@{ value: Double ->
                    return@formatFunc if (stat.isCurrency) FormatUtils.formatFantasyCurrency(
                        value,
                        this@ChallengeMatchBetStatisticsDialogFragment.challengeActivity!!.roomObject!!.fantasySettings?.betting
                    ) else FormatUtils.formatNumber(value, "#")
                }
                // Build statistic
                statistic = StatisticModel(
                    stat.id,
                    name,
                    stat.img,
                    formatFunc,
                    arrayListOf(),
                    false,
                    StatisticModel.StatType.BETS
                )
            }
            
        }
        // The statistic is assigned before this call, so it can read the freshly built model.
        super.init()
    }
    
    /**
     * Get a list of entries based on the statistic ID
     */
    override fun getEntries(statId: String): ArrayList<StatisticStatEntryModel> {
        return if (hasRoomObject()) {
            // Every bet result yields one entry whose value is its bettingStats value for this
            // stat, or 0.0 when that value is absent. Ascending order is used only when isAscMap
            // holds true for the stat.
            val entries = challengeActivity!!.betResults.map { gridBet ->
                val name = gridBet.name ?: challengeActivity!!.getString(R.string.anonymous)
                StatisticStatEntryModel(
                    gridBet.id,
                    0,
                    true,
                    name,
                    name,
                    gridBet.img,
                    null,
                    gridBet.bettingStats[statId] as Double? ?: 0.0,
                    StatisticStatEntryModel.Entity.USER
                )
            }.sortedWith(StatisticStatEntryModel.comparator(challengeActivity!!.isAscMap[statId] == true))
                .toMutableList()
            
            // Set position numbers
            entries.forEachIndexed { i, entry ->
                entry.position =
                    if (i == 0) 1 else if (entry.value == entries[i - 1].value) {
                        // forEachIndexed walks in order, so entries[i - 1].position is already set
                        // here. Sorted values 5.0, 3.0, 3.0, 3.0, 1.0 get positions 1, 2, 2, 2, 5,
                        // and only the first 3.0 shows its number.
                        entry.showPosition = false; entries[i - 1].position
                    } else i + 1
            }
            
            // Return as arrayList
            return ArrayList(entries)
            
        } else {
            // An empty list is returned when there is no room object.
            arrayListOf()
        }
    }
    
    /**
     * Should the stat be sorted asc
     */
    override fun getIsAsc(statId: String): Boolean {
        // Missing activity or missing map entry both count as descending.
        return challengeActivity?.isAscMap?.get(statId) == true
    }
    
    /**
     * Toggle if the stat should be sorted asc or desc
     */
    override fun toggleSort() {
        // The activity owns the direction flag for this stat.
        challengeActivity!!.toggleSortInteraction(statId)
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clear references
        challengeActivity?.betResults?.clear()
        // Clearing these activity-held collections also affects anything else in the activity that
        // reads them.
        challengeActivity?.bettingStats?.clear()
    }
    
    
    companion object {
        /**
         * Creates a new dialog fragment to show stat
         * @param statId The statistic ID
         */
        @JvmStatic
        fun newInstance(statId: String): ChallengeMatchBetStatisticsDialogFragment {
            return ChallengeMatchBetStatisticsDialogFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read back in onCreate.
                    putString("stat_id", statId)
                }
            }
        }
    }
}
