package com.garmelin.app.activities.challenge

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.PopupMenu
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.Utils
import java.util.Calendar
import java.util.Locale

class ChallengeSeriesDetailsActivity : ChallengeActivity<SeriesDetailsRoomModel>(), View.OnClickListener, MatchAdapter.MatchListener, PopupMenu.OnMenuItemClickListener {
    private lateinit var calendar: Calendar
    private var roomObject: SeriesDetailsRoomModel? = null
    lateinit var seriesId: String
    
    private fun setDeciderScore(slot: String) {
        if(hasRoomObject() && hasPermission("set-decider-score")) {
            val room = getRoomObject()!!
            val decider = room.seriesDecider
            if(decider != null) {
                if(room.homeCompetitor == null || room.awayCompetitor == null) {
                    AlertBaseDialog.show(this, getString(R.string.dialog_text_add_comps_before_score))
                    return
                }
                // Scores need both competitors. The remove button is passed only when this slot
                // already has a score; otherwise that slot gets null.
                PromptDialog.show(this, getString(R.string.dialog_title_set_decider_score), null,
                        getString(R.string.et_decider_score),
                        Utils.getNumberAsString(decider.getScoreBySlot(slot) ?: 0f),
                        null, null, null, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED,
                        R.string.ok,
                        { score: String? ->
                            try {
                                // An empty field sends a null score, which clears it. Text that
                                // doesn't parse as a float is dropped by the catch, so nothing is
                                // sent.
                                val sc = if(TextUtils.isEmpty(score)) null else score!!.toFloat()
                                // The room can go away while the dialog is open, so it is checked
                                // again before emitting.
                                if(hasRoomObject()) {
                                    val data = hashMapOf<String, Any?>(
                                            "deciderId" to decider.id,
                                            "slot" to slot,
                                            "score" to sc
                                    )
                                    emitAction(this, "set-decider-score", data)
                                }
                            } catch(e: NumberFormatException) {}
                        },
                        R.string.cancel, null,
                        R.string.dialog_button_remove_decider_score,
                        if(decider.getScoreBySlot(slot) != null) View.OnClickListener {
                            if(hasRoomObject()) {
                                val data = hashMapOf<String, Any?>(
                                        "deciderId" to decider.id,
                                        "slot" to slot,
                                        "score" to null
                                )
                                emitAction(this, "set-decider-score", data)
                            }
                        } else null, null)
            }
        }
    }
    
    private fun deleteDecider() {
        if(hasRoomObject() && hasPermission("delete-decider")) {
            val room = getRoomObject()!!
            if(room.seriesDecider != null) {
                val decider = getRoomObject()!!.seriesDecider!!
                // The payload takes a list of ids, even for the single decider.
                val data = hashMapOf<String, Any?>("deciders" to arrayListOf(decider.id))
                emitAction(this, "delete-decider", data)
            }
        }
    }
    
    private fun addMatch() {
        if(hasRoomObject() && hasPermission("add-match")) {
            val room = getRoomObject()!!
            if(room.seriesDecider != null) {
                // The decider label is lowercased because it sits inside the warning sentence.
                val deciderStr = getString(R.string.series_decider).toLowerCase(Locale.getDefault())
                AlertBaseDialog.show(this, getString(R.string.dialog_text_remove_decider_before_action, deciderStr))
            }
            else {
                val data = hashMapOf<String, Any?>("seriesId" to seriesId)
                emitAction(this, "add-match", data)
            }
        }
    }
    
    private fun viewMatch(matchId: String) {
        goToActivity(ChallengeMatchDetailsActivity::class.java, hashMapOf("match_id" to matchId))
    }

    private fun swapMatchComps(matchId: String) {
        if(hasRoomObject() && hasPermission("swap-match-competitors")) {
            val room = getRoomObject()!!
            val match = room.matches[matchId]
            if(match != null) {
                val swap = {
                    if(hasRoomObject()) {
                        val data = hashMapOf<String, Any?>("matchId" to matchId)
                        emitAction(this, "swap-match-competitors", data)
                    }
                }

                // While a decider exists, swapping is refused, the same as adding a match.
                if(room.seriesDecider != null) {
                    val deciderStr = getString(R.string.series_decider).toLowerCase(Locale.getDefault())
                    AlertBaseDialog.show(this, getString(R.string.dialog_text_remove_decider_before_action, deciderStr))
                }
                else {
                    // A decided match needs confirmation before its competitors are swapped
                    if(match.hasFullScore() && match.winnerSlot != "draw") {
                        // Outside bracket stages a decided match always asks for confirmation. In
                        // a bracket stage it asks only when warningResetNextScore() returns true;
                        // otherwise it falls through and swaps at once.
                        if(room.stageType != ChallengeStageType.BRACKET.toString() || warningResetNextScore()) {
                            AlertBaseDialog.showWithNegative(this, null,
                                    getString(if(room.stageType == ChallengeStageType.BRACKET.toString()) R.string.dialog_text_reset_next_series else R.string.dialog_text_update_scores),
                                    R.string.yes, swap)
                            // Returning here leaves the swap to the dialog's yes button.
                            return
                        }
                    }
                    swap()
                }
            }
        }
    }

    private fun pickMatchDate(matchId: String) {
        if(hasRoomObject() && hasPermission("set-match-date")) {
            val room = getRoomObject()!!
            val match = room.matches[matchId]
            if (match != null) {
                val callback = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    calendar.set(year, month, day)
                    val timeCallback = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                        calendar.set(Calendar.HOUR_OF_DAY, hour)
                        calendar.set(Calendar.MINUTE, minute)
                        // Seconds are zeroed so the value reflects only the picked hour and
                        // minute.
                        calendar.set(Calendar.SECOND, 0)
                        val data = hashMapOf<String, Any?>(
                                "matchId" to matchId,
                                "date" to calendar.timeInMillis
                        )
                        emitAction(this, "set-match-date", data)
                    }
                    // The time zone comes from the socket manager's settings and may be null when
                    // no manager or settings exist.
                    PickerUtils.pickTime(this, socketSingleton.manager?.settings?.timeZone, calendar.timeInMillis, timeCallback)
                }
                // A clear-date button is offered only when the match already has a date. It sends
                // a null date.
                val negativeClicked = if (match.date != null) DialogInterface.OnClickListener { _, _ ->
                    val data = hashMapOf<String, Any?>(
                            "matchId" to matchId,
                            "date" to null
                    )
                    emitAction(this, "set-match-date", data)
                } else null

                // The calendar starts at the match's date, or at now when there is none. The date
                // picker opens there and the time picker continues from it.
                calendar.timeInMillis = match.date ?: System.currentTimeMillis()
                PickerUtils.pickDate(this, socketSingleton.manager?.settings?.timeZone, calendar.timeInMillis, callback, getString(R.string.dialog_button_clear_date), negativeClicked)
            }
        }
    }
    private fun deleteMatch(matchId: String) {
        if(hasRoomObject() && hasPermission("delete-match")) {
            // As with deciders, one match id is wrapped in a list.
            val data = hashMapOf<String, Any?>("matches" to arrayListOf(matchId))
            emitAction(this, "delete-match", data)
        }
    }
}
