package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.databinding.ActivityChallengeSeriesDetailsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
import java.util.Locale

/**
 * Series details screen; handles its own clicks, match list events and the decider popup menu.
 */
class ChallengeSeriesDetailsActivity : ChallengeActivity<SeriesDetailsRoomModel>(),
    View.OnClickListener, MatchAdapter.MatchListener, PopupMenu.OnMenuItemClickListener {

    /*---------- Properties ----------*/

    // UI
    private lateinit var binding: ActivityChallengeSeriesDetailsBinding

    // Data
    override var roomObject: SeriesDetailsRoomModel? = null
    /**
     * Kept in the saved state so it survives activity recreation.
     */
    private var timestampDiff: Long = 0

    /*---------- Lifecycle events ----------*/

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one used when this value is read back.
        outState.putLong("timer_timestamp_diff", timestampDiff)

        super.onSaveInstanceState(outState)
    }

    /*---------- Listeners ----------*/

    override fun onClick(v: View) {
        when(v) {
            binding.btnNewMatch -> {
                if(hasRoomObject() && hasPermission("add-match")) {

                    val seriesRoom = roomObject!!
                    // While a decider exists, new matches are refused; the user must remove the
                    // decider first.
                    if(seriesRoom.seriesDecider != null) {
                        val decider = getString(R.string.series_decider).lowercase(Locale.getDefault())
                        val text = getString(R.string.dialog_text_remove_decider_before_action, decider)
                        AlertBaseDialog.show(this, text)
                    }
                    else {
                        addMatch()
                    }
                }
            }
            binding.ivHomeImg, binding.flEditHomeComp, binding.ivAwayImg, binding.flEditAwayComp -> {
                // Any one of the four slot permissions is enough to open the competitor picker.
                if(hasRoomObject() && (hasPermission("add-series-competitor") || hasPermission("add-series-group-reference") || hasPermission("add-series-series-reference") || hasPermission("clear-series-slot"))) {

                    val competition = roomObject!!

                    // Checking if needs user confirmation before action
                    if(competition.hasMatchFullScore()) {
                        val text = getString(R.string.dialog_text_reset_series)
                        AlertBaseDialog.showWithNegative(this, null, text, R.string.yes, {
                            // The confirm callback runs later, so the room object is checked again
                            // before use.
                            if(hasRoomObject()) {
                                // The home image or home edit frame means "home"; every other view
                                // in this branch means "away".
                                val type = when(v) {
                                    binding.ivHomeImg, binding.flEditHomeComp -> "home"
                                    else -> "away"
                                }

                                pickSeriesComp(type)
                            }
                        })
                    }
                    else {
                        val type = when(v) {
                            binding.ivHomeImg, binding.flEditHomeComp -> "home"
                            else -> "away"
                        }

                        pickSeriesComp(type)
                    }
                }
            }
            binding.llHomeScoreClick, binding.llAwayScoreClick -> {
                if(hasRoomObject() && hasPermission("set-series-score")) {
                    val type = when(v) {
                        binding.llHomeScoreClick -> "home"
                        else -> "away"
                    }
                    val seriesRoom = roomObject!!

                    // Competitors are checked before the decider, so a missing competitor is
                    // reported first.
                    if(seriesRoom.homeCompetitor == null || seriesRoom.awayCompetitor == null) {
                        val text = getString(R.string.dialog_text_add_comps_before_score)
                        AlertBaseDialog.show(this, text)
                    }
                    else if(seriesRoom.seriesDecider != null) {
                        val decider = getString(R.string.series_decider).lowercase(Locale.getDefault())
                        val text = getString(R.string.dialog_text_remove_decider_before_action, decider)
                        AlertBaseDialog.show(this, text)
                    }
                    else if(warningResetNextScore()) {
                        val text = getString(R.string.dialog_text_reset_next_series)
                        AlertBaseDialog.showWithNegative(this, null, text, R.string.yes, {
                            if(hasRoomObject()) { setSeriesScore(type) }
                        })
                    }
                    else {
                        setSeriesScore(type)
                    }
                }
            }
            binding.ivSwapComps -> {
                swapComps()
            }
            binding.btnAddDecider -> {
                addDecider()
            }
            binding.ivDeciderItemOptions -> {
                PopupMenu(this, binding.ivDeciderItemOptions).apply {
                    this.menuInflater.inflate(R.menu.menu_challenge_decider, menu)
                    // Menu item clicks go to this activity's onMenuItemClick.
                    this.setOnMenuItemClickListener(this@ChallengeSeriesDetailsActivity)
                    this.show()

                    // Items the user lacks permission for are hidden; the rest stay visible.
                    if(!hasPermission("set-decider-name")) { menu.findItem(R.id.menu_rename).isVisible = false }
                    if(!hasPermission("delete-decider")) { menu.findItem(R.id.menu_delete).isVisible = false }
                }
            }
            binding.tvDeciderHomeScore, binding.tvDeciderAwayScore -> {
                if(hasRoomObject() && hasPermission("set-decider-score")) {
                    val type = when(v) {
                        binding.tvDeciderHomeScore -> "home"
                        else -> "away"
                    }
                    val seriesRoom = roomObject!!

                    // Without a decider, tapping its score cells does nothing and shows no
                    // message.
                    if(seriesRoom.seriesDecider == null) {
                        // Do nothing
                    }
                    else if(seriesRoom.homeCompetitor == null || seriesRoom.awayCompetitor == null) {
                        val text = getString(R.string.dialog_text_add_comps_before_score)
                        AlertBaseDialog.show(this, text)
                    }
                    else if(warningResetNextScore()) {
                        val text = getString(R.string.dialog_text_reset_next_series)
                        AlertBaseDialog.showWithNegative(this, null, text, R.string.yes, {
                            if(hasRoomObject()) { setDeciderScore(type) }
                        })
                    }
                    else {
                        setDeciderScore(type)
                    }
                }
            }
            else -> { /* Do nothing */ }
        }
    }

}
