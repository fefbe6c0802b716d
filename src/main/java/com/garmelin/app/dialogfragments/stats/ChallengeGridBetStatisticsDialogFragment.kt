/*
 * Ranks every bet result of a grid challenge by one betting statistic, whose ID arrives through
 * the fragment arguments. newInstance stores the ID, onCreate reads it back and binds the host
 * activity, and init builds a StatisticModel from the activity's bettingStats entry before calling
 * the base init. getEntries turns the activity's betResults into sorted, ranked entries, and the
 * sort direction lives in the activity's isAscMap. Dismissing the dialog empties both activity
 * collections.
 */
package com.garmelin.app.dialogfragments.stats

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.adapters.StatisticModel
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.utils.misc.FormatUtils

class ChallengeGridBetStatisticsDialogFragment : ChallengeBaseStatDialogFragment<ChallengeGridDetailsActivity>(), View.OnClickListener {
    
    override var challengeActivity : ChallengeGridDetailsActivity? = null
    
    override var statistic : StatisticModel? = null
    
    /**
     * Resolves to the runtime class's simple name, ChallengeGridBetStatisticsDialogFragment.
     */
    override val fragmentTAG: String = this::class.java.simpleName
    
    private lateinit var statId : String
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is attached to any other activity type.
        challengeActivity = activity as ChallengeGridDetailsActivity
        // If started with arguments
        arguments?.let {
            // Fragments built through newInstance always carry this key.
            statId = it.getString("stat_id", null)
            
        }
    }
    
    override fun init(){
        if (hasRoomObject()) {
            // Build the statistic from the scheme
            challengeActivity!!.bettingStats[statId]?.let { stat ->
                // Translate name
                val id = this.resources.getIdentifier("fantasy_betting_stat_${stat.name}", "string", challengeActivity!!.packageName)
                // getIdentifier returns 0 when no string resource named
                // fantasy_betting_stat_<name> exists, and then the raw stat name is shown.
                val name = if(id == 0) stat.name else this@ChallengeGridBetStatisticsDialogFragment.getString(id)
                // Build format function
                val formatFunc : (Double) -> String = formatFunc@{value : Double ->
                    return@formatFunc if(stat.isCurrency) FormatUtils.formatFantasyCurrency(value, this@ChallengeGridBetStatisticsDialogFragment.challengeActivity!!.roomObject!!.fantasySettings?.betting) else FormatUtils.formatNumber(value, "#")
                }
                // Build statistic
                statistic = StatisticModel(stat.id, name, stat.img, formatFunc, arrayListOf(), false, StatisticModel.StatType.BETS)
            }
            
        }
        // This runs even without a room object or a matching stat, and in that case statistic is
        // left unchanged.
        super.init()
    }
    
    /**
     * Get a list of entries based on the statistic ID
     */
    override fun getEntries(statId : String) : ArrayList<StatisticStatEntryModel> {
        return if (hasRoomObject()) {
            // Each bet result becomes one entry, with the anonymous string for a missing name and
            // 0.0 for a missing stat value. After sorting, a tie takes the earlier entry's
            // position and hides its own number, so values 10, 10, 7 rank 1, 1, 3.
            val entries = challengeActivity!!.betResults.map { gridBet ->
                val name = gridBet.name ?: challengeActivity!!.getString(R.string.anonymous)
                StatisticStatEntryModel(gridBet.id, 0, true, name, name, gridBet.img, null, gridBet.bettingStats[statId] as Double? ?: 0.0, StatisticStatEntryModel.Entity.USER)
            }.sortedWith(StatisticStatEntryModel.comparator(challengeActivity!!.isAscMap[statId] == true)).toMutableList()
            
            // Set position numbers
            entries.forEachIndexed { i, entry ->
                entry.position = if (i == 0) 1 else if (entry.value == entries[i-1].value) { entry.showPosition = false; entries[i-1].position} else i + 1
            }
            
            // Return as arrayList
            return ArrayList(entries)
            
        } else {
            arrayListOf()
        }
    }
    
    /**
     * Should the stat be sorted asc
     */
    override fun getIsAsc(statId : String) : Boolean {
        // Returns false when the activity is gone or isAscMap has no entry for the stat.
        return challengeActivity?.isAscMap?.get(statId) == true
    }
    
    /**
     * Toggle if the stat should be sorted asc or desc
     */
    override fun toggleSort(){
        challengeActivity!!.toggleSortInteraction(statId)
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clear references
        challengeActivity?.betResults?.clear()
        // Both collections belong to the activity, so after dismissal init finds no stat and
        // getEntries returns an empty list until betResults is filled again.
        challengeActivity?.bettingStats?.clear()
    }
    
    
    companion object {
        /**
         * Creates a new dialog fragment to show stat
         * @param statId The statistic ID
         */
        @JvmStatic
        fun newInstance(statId: String): ChallengeGridBetStatisticsDialogFragment {
            return ChallengeGridBetStatisticsDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("stat_id", statId)
                }
            }
        }
    }
}
