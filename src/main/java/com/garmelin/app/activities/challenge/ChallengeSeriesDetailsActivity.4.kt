package com.garmelin.app.activities.challenge

import android.text.InputType
import android.view.View
import android.widget.PopupMenu
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.databinding.ActivityChallengeSeriesDetailsBinding
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.misc.Utils
import java.util.Locale

class ChallengeSeriesDetailsActivity : ChallengeActivity<SeriesDetailsRoomModel>(), View.OnClickListener, MatchAdapter.MatchListener, PopupMenu.OnMenuItemClickListener {

    lateinit var seriesId: String

    private lateinit var binding: ActivityChallengeSeriesDetailsBinding

    private var timestampDiff = 0L

    private val timerHelpers = HashMap<String, ChallengeTimerHelper>()

    private var adapter: MatchAdapter? = null

    private fun updateMatches() {
        if(!hasRoomObject()) return
        val list = ArrayList(roomObject!!.matches.values.sortedWith(compareBy { it.order }))

        // Cancel running timers
        for (t in timerHelpers.values) t.cancel()
        timerHelpers.clear()

        if (adapter != null) adapter!!.setFilter(list)

        // With no display pattern set, the list is still refreshed but no timers are created.
        val display = roomObject!!.timeSettings.display ?: return

        // Create new timer helpers if necessary
        for ((i, match) in list.withIndex()) {
            val listener = object: ChallengeTimerHelper.TimerListener {
                override fun onTimerChanged(timer: String, done: Boolean) {
                    runOnUiThread {
                        // A callback can still arrive after its helper was cleared; with no helper
                        // stored for the match, it does nothing.
                        val helper = timerHelpers[match.id] ?: return@runOnUiThread
                        // The row is found by its position in the sorted list, so this only hits
                        // the right row while the adapter shows matches in that same order.
                        val vh = binding.rvMatches.findViewHolderForLayoutPosition(i) as MatchAdapter.ViewHolder?
                        vh?.onTimerChanged(match.id, if (helper.duration <= 0) null else timer)
                    }
                }
            }
            val helper = ChallengeTimerHelper(display, listener)
            if (match.live) {
                // Ticks every 500 ms when seconds can be shown, otherwise every 2000 ms.
                val frequency = if (display.seconds != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) 500L else 2000L
                // A live match without timer data still gets a helper, set with nulls.
                if (match.timer == null) helper.set(null, null, null)
                else helper.set(match.timer!!.startAdjusted(timestampDiff), match.timer!!.endAdjusted(timestampDiff), match.timer!!.countdown, frequency)
            }
            // Helpers for matches that are not live are stored but never set.
            timerHelpers[match.id] = helper
        }
    }

    private fun updateDeciderButton() {
        if(!hasRoomObject()) return
        binding.btnAddDecider.visibility = if (hasPermission("add-decider") && roomObject!!.canAddDecider()) View.VISIBLE else View.GONE
    }

    private fun updateDecider(notifyChange: Boolean) {
        if(!hasRoomObject()) return
        if (adapter != null) adapter!!.setSeriesDecider(roomObject!!.seriesDecider, notifyChange)

        if (roomObject!!.seriesDecider != null) {
            // A missing score is shown as "-".
            val homeScore = roomObject!!.seriesDecider!!.homeScore?.let { Utils.getNumberAsString(it) } ?: "-"
            val awayScore = roomObject!!.seriesDecider!!.awayScore?.let { Utils.getNumberAsString(it) } ?: "-"
            binding.tvHeaderDeciderHomeScore.text = getString(R.string.parenthesis_s, homeScore)
            binding.tvHeaderDeciderAwayScore.text = getString(R.string.parenthesis_s, awayScore)
            binding.tvHeaderDeciderHomeScore.visibility = View.VISIBLE
            binding.tvHeaderDeciderAwayScore.visibility = View.VISIBLE
            // A decider linked to a match gets no separate row here; only an unlinked one shows
            // its own name, acronyms and scores.
            if (roomObject!!.seriesDecider!!.matchId == null) {
                binding.tvDeciderName.text = roomObject!!.seriesDecider!!.name
                val homeAcronym = getRoomObject()?.competitors?.get(getRoomObject()?.homeCompetitor)?.acronym
                binding.tvDeciderHomeAcronym.text = homeAcronym
                val awayAcronym = getRoomObject()?.competitors?.get(getRoomObject()?.awayCompetitor)?.acronym
                binding.tvDeciderAwayAcronym.text = awayAcronym
                binding.tvDeciderHomeScore.text = homeScore
                binding.tvDeciderAwayScore.text = awayScore
                binding.llDeciderContainer.visibility = View.VISIBLE
            } else {
                binding.llDeciderContainer.visibility = View.GONE
            }
        } else {
            binding.tvHeaderDeciderHomeScore.visibility = View.GONE
            binding.tvHeaderDeciderAwayScore.visibility = View.GONE
            binding.llDeciderContainer.visibility = View.GONE
        }
    }

    private fun updateLocations(notifyChange: Boolean) {
        if(!hasRoomObject()) return
        if (adapter != null) adapter!!.setLocations(roomObject!!.locations, notifyChange)
    }

    private fun addDecider() {
        if(!hasRoomObject()) return
        // Permission and state are checked again here as well as when the button's visibility is
        // set.
        if (hasPermission("add-decider") && roomObject!!.canAddDecider()) {
            emitAction(this, "add-decider", hashMapOf("seriesId" to seriesId))
        }
    }

    private fun renameDecider() {
        if(!hasRoomObject()) return
        if (hasPermission("set-decider-name") && roomObject!!.seriesDecider != null) {
            val type = getString(R.string.challenge_decider_label_default).lowercase(Locale.getDefault())
            PromptDialog.show(
                this,
                getString(R.string.dialog_title_rename_decider, type),
                getString(R.string.et_name),
                roomObject!!.seriesDecider!!.name,
                getString(R.string.alert_enter_valid_name),
                ConfigSingleton.getInstance(this).config.short_name_max_length,
                null,
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            ) { name ->
                if (!hasRoomObject()) return@show
                // The room may have changed while the dialog was open, so the decider id is read
                // when the name is confirmed.
                emitAction(this, "set-decider-name", hashMapOf("deciderId" to roomObject!!.seriesDecider!!.id, "name" to name))
            }
        }
    }

}
