package com.garmelin.app.activities.challenge

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.adapters.TimelineModel
import com.garmelin.app.dialogfragments.ChallengeMatchEditWagerDialogFragment
import com.garmelin.app.dialogfragments.ChallengeMatchResultDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchAddEventDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchEditCommentDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchEditEventDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchEditSubstitutionDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.Locale

/**
 * Match details screen: bet closing and wagers, timeline entries with multi-select for deletion,
 * player list sorting and winner selection.
 */
class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener,
    TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {

    private lateinit var calendar: Calendar

    private var roomObject: MatchDetailsRoomModel? = null
    private var timelineAdapter: TimelineAdapter? = null
    private var timerHelper: ChallengeTimerHelper? = null
    /**
     * Ids of the timeline entries marked for deletion; an id is never stored twice because
     * selecting it again removes it.
     */
    private val selectedTimelineEntries: ArrayList<String> = arrayListOf()

    private var sortBy: String? = null
    private var asc = false

    /** BET OPTIONS **/

    private fun setBetCloseDate() {
        if (hasRoomObject() && hasFantasyPermission("set-bet-close-date")) {
            val bet = getRoomObject()!!.bet
            if (bet != null) {
                val closeDate = bet.closeDate
                // A bet that is already closed only refreshes the shown closing date
                if (closeDate != null && closeDate <= System.currentTimeMillis()) {
                    updateClosingDate()
                    return
                }
                // The picker opens on the current close date, else the match date, else now.
                calendar.timeInMillis = closeDate ?: getRoomObject()!!.date ?: System.currentTimeMillis()
                PickerUtils.pickDate(
                    this,
                    socketSingleton.manager?.settings?.timeZone,
                    calendar.timeInMillis,
                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        calendar.set(year, month, dayOfMonth)
                        // The date is written into the calendar before the time picker opens, so
                        // the time is applied on top of the chosen day.
                        PickerUtils.pickTime(
                            this,
                            socketSingleton.manager?.settings?.timeZone,
                            calendar.timeInMillis,
                            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                                if (hasRoomObject()) {
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                                    calendar.set(Calendar.MINUTE, minute)
                                    // Seconds are zeroed so the picked minute is the close time.
                                    calendar.set(Calendar.SECOND, 0)
                                    val timeInMillis = calendar.timeInMillis
                                    val currentTimeMillis = System.currentTimeMillis()
                                    // A close date in the past is replaced by the current time
                                    emitAction(this, "set-bet-close-date", hashMapOf(
                                        "betId" to bet.id,
                                        "closeDate" to if (timeInMillis < currentTimeMillis) currentTimeMillis else timeInMillis
                                    ))
                                }
                            }
                        )
                    },
                    getString(R.string.dialog_button_clear_date),
                    if (closeDate != null) DialogInterface.OnClickListener { _, _ ->
                        emitAction(this, "set-bet-close-date", hashMapOf(
                            "betId" to bet.id,
                            "closeDate" to null
                        ))
                    } else null
                )
            }
        }
    }

    /**
     * Acts as a switch: a bet whose close date has passed is reopened by clearing the date;
     * otherwise it is closed at the current time.
     */
    private fun toggleBetClosed() {
        if (hasRoomObject() && hasFantasyPermission("set-bet-close-date")) {
            val bet = getRoomObject()!!.bet
            if (bet != null) {
                val closeDate = bet.closeDate
                val currentTimeMillis = System.currentTimeMillis()
                if (closeDate != null && closeDate <= currentTimeMillis) {
                    emitAction(this, "set-bet-close-date", hashMapOf(
                        "betId" to bet.id,
                        "closeDate" to null
                    ))
                } else {
                    emitAction(this, "set-bet-close-date", hashMapOf(
                        "betId" to bet.id,
                        "closeDate" to currentTimeMillis
                    ))
                }
            }
        }
    }

    private fun editWager(slot: String? = null) {
        if (hasRoomObject()) {
            val bet = getRoomObject()!!.bet
            val wager = getRoomObject()!!.wager
            // True when there is no bet or its close date is not in the future; either way no
            // wager dialog is shown.
            val canCloseBet = bet == null || bet.closeDate != null && bet.closeDate!! <= System.currentTimeMillis()
            // A new wager needs canPlaceWager and an existing one needs canEditWager.
            if (bet != null && !canCloseBet && (wager == null && canPlaceWager() || wager != null && canEditWager())) {
                // Users at level 2 or above without the place_wager permission get the email
                // verification prompt; users below level 2 go to login.
                if (UserSingleton.level >= 2 && !UserSingleton.hasPermission(this, "place_wager")) {
                    AlertBaseDialog.showResendEmailVerification(this)
                } else if (UserSingleton.level >= 2) {
                    // "draw" is passed through as the event id; any other slot is resolved to that
                    // competitor's id, or null if the slot is empty.
                    val eventId = if (slot == "draw") slot else getRoomObject()!!.getCompetitorBySlot(slot)?.id
                    showDialogFragment(ChallengeMatchEditWagerDialogFragment.newInstance(eventId))
                } else {
                    startLoginActivity()
                }
            }
        }
    }

    //EVENT OPTIONS

    private fun addTimelineEntry() {
        if (canAddTimelineEntry()) {
            // Events need both competitors. A new entry starts at the timer's elapsed duration, or
            // 0 with no timer.
            if (!getRoomObject()!!.hasBothCompetitors()) AlertBaseDialog.show(this, getString(R.string.dialog_text_add_comps_before_events))
            else showDialogFragment(ChallengeMatchAddEventDialogFragment.newInstance(timerHelper?.duration ?: 0L))
        }
    }

    fun editEvent(eventId: String?, eventSettingsId: String?, time: Long = 0L) {
        // At least one id is required and the match must have event settings. A null eventId means
        // a new event and needs add-event; otherwise edit-event is checked.
        if (hasRoomObject() && getRoomObject()!!.eventSettings.isNotEmpty() && (eventId != null || eventSettingsId != null)) {
            if ((eventId == null && hasPermission("add-event")) || (eventId != null && hasPermission("edit-event"))) {
                showDialogFragment(
                    ChallengeMatchEditEventDialogFragment.newInstance(eventId, eventSettingsId, time)
                )
            }
        }
    }

    fun editSubstitution(substitutionId: String?, time: Long = 0L) {
        if (hasRoomObject()) {
            // A null id opens the dialog for a new substitution.
            if ((substitutionId == null && hasPermission("add-substitution")) || (substitutionId != null && hasPermission("edit-substitution"))) {
                showDialogFragment(
                    ChallengeMatchEditSubstitutionDialogFragment.newInstance(substitutionId, time)
                )
            }
        }
    }

    fun editComment(commentId: String?, time: Long = 0L) {
        if (hasRoomObject()) {
            // A null id opens the dialog for a new comment.
            if ((commentId == null && hasPermission("add-comment")) || (commentId != null && hasPermission("edit-comment"))) {
                showDialogFragment(
                    ChallengeMatchEditCommentDialogFragment.newInstance(commentId, time)
                )
            }
        }
    }

    //END EVENT OPTIONS

    fun setSortByAndAsc(sortBy: String) {
        // Same column toggles the order; name and number start ascending, other columns keep the current order
        asc = if (sortBy == this.sortBy) !asc else if (sortBy == "name" || sortBy == "number") true else asc
        this.sortBy = sortBy
        // Throws if the socket manager or its settings are not loaded.
        val manager = socketSingleton.manager!!
        val settings = manager.settings!!
        val preferences = Utils.getActivityPreferencesFile(this)
        val editor = preferences.edit()
        // Stored per challenge, e.g. sortBy "number" ascending in challenge "c1" is saved under
        // "event_player_list_sort_by_c1" as "number_1"; descending gives "number_-1".
        editor.putString(
            "event_player_list_sort_by_:challengeId".replace(":challengeId", settings.id, false),
            "${this.sortBy}_${if (asc) "1" else "-1"}"
        )
        editor.apply()
    }

    private fun selectTimelineEntry(entityId: String, entity: TimelineModel.Entity, position: Int) {
        if (hasRoomObject()) {
            // Entity types other than event, substitution and comment need no delete permission to
            // be selected.
            val hasPermission = when (entity) {
                TimelineModel.Entity.EVENT -> hasPermission("delete-event")
                TimelineModel.Entity.SUBSTITUTION -> hasPermission("delete-substitution")
                TimelineModel.Entity.COMMENT -> hasPermission("delete-comment")
                else -> true
            }

            if (hasPermission) {
                if (!selectedTimelineEntries.contains(entityId)) selectedTimelineEntries.add(entityId)
                else selectedTimelineEntries.remove(entityId)
                // The position lets the adapter refresh only the toggled row.
                timelineAdapter?.setSelectedItems(selectedTimelineEntries, position)
                updateMenuOptions()
            }
        }
    }

    fun clearSelection() {
        // Does nothing when nothing is selected, so the menu is not rebuilt needlessly.
        if (hasRoomObject() && selectedTimelineEntries.size > 0) {
            selectedTimelineEntries.clear()
            timelineAdapter?.setSelectedItems(selectedTimelineEntries)
            updateMenuOptions()
        }
    }

    fun setWinnerSlot(value: String?) {
        if (hasRoomObject() && hasPermission("set-match-winnerSlot")) {
            if (getRoomObject()!!.hasSelectWinnerMenu() && getRoomObject()!!.hasBothCompetitors() && getRoomObject()!!.hasBothScores()) {
                // Competitor ids are turned into "home" or "away"; any other value, including
                // null, is sent unchanged.
                val winnerSlot = when (value) {
                    getRoomObject()!!.homeCompetitorId -> "home"
                    getRoomObject()!!.awayCompetitorId -> "away"
                    else -> value
                }
                emitAction(this, "set-match-winnerSlot", hashMapOf(
                    "matchId" to matchId,
                    "winnerSlot" to winnerSlot
                ))
            }
        }
    }

    private fun selectWinner() {
        if (hasRoomObject() && hasPermission("set-match-winnerSlot")) {
            if (getRoomObject()!!.hasSelectWinnerMenu()) {
                // Prerequisites are checked in order and only the first one missing is reported:
                // competitors, scores, then no match decider and no series decider.
                if (!getRoomObject()!!.hasBothCompetitors()) AlertBaseDialog.show(this, getString(R.string.dialog_text_add_comps_before_winner))
                else if (!getRoomObject()!!.hasBothScores()) AlertBaseDialog.show(this, getString(R.string.dialog_text_add_scores_before_winner))
                else if (getRoomObject()!!.matchDecider != null) AlertBaseDialog.show(this, getString(R.string.dialog_text_remove_decider_before_action, getString(R.string.match_decider).lowercase(Locale.getDefault()) ))
                else if (getRoomObject()!!.seriesDecider != null) AlertBaseDialog.show(this, getString(R.string.dialog_text_remove_decider_before_action, getString(R.string.series_decider).lowercase(Locale.getDefault()) ))
                else showDialogFragment(ChallengeMatchResultDialogFragment.newInstance())
            }
        }
    }


}
