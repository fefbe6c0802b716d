package com.garmelin.app.activities.challenge

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.text.InputType
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.dialogfragments.ChallengeGridEditWagerDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import android.view.View

class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(), View.OnClickListener, TabLayout.OnTabSelectedListener, GridTableLayout.GridTableListener, TimelineAdapter.EventListener, BetSelectionOddsAdapter.BettingSelectionOddsListener, ChallengeTimerHelper.TimerListener {
    override var roomObject: GridDetailsRoomModel? = null
    private lateinit var calendar: Calendar

    private fun setBetCloseDate() {
        if (hasRoomObject() && hasFantasyPermission("set-bet-close-date")) {
            val bet = roomObject!!.bet
            if (bet != null) {
                val currentDate = bet.closeDate
                // A close date that has already passed is not re-picked here. It goes to
                // updateClosingDate instead.
                if (currentDate != null && currentDate <= System.currentTimeMillis()) {
                    updateClosingDate()
                } else {
                    val pickDateCallback = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        calendar[year, month] = dayOfMonth
                        val pickTimeCallback = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                            if (hasRoomObject()) {
                                calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                                calendar[Calendar.MINUTE] = minute
                                // Seconds are zeroed so the chosen time falls on a whole minute.
                                calendar[Calendar.SECOND] = 0
                                val newDate = calendar.timeInMillis
                                val now = System.currentTimeMillis()
                                // A close date in the past is moved to now
                                val closeDate = if (newDate < now) {
                                    now
                                } else {
                                    newDate
                                }
                                emitAction(this, "set-bet-close-date", hashMapOf(
                                    "betId" to bet.id,
                                    "closeDate" to closeDate
                                ))
                            }
                        }
                        PickerUtils.pickTime(this, socketSingleton.manager?.settings?.timeZone, calendar.timeInMillis, pickTimeCallback)
                    }
                    // The clear button appears only when a close date exists. It sends a null
                    // closeDate, which reopens the bet.
                    val cancelCallback = if (currentDate != null) {
                        DialogInterface.OnClickListener { _, _ ->
                            emitAction(this, "set-bet-close-date", hashMapOf(
                                "betId" to bet.id,
                                "closeDate" to null
                            ))
                        }
                    } else {
                        null
                    }
                    // The picker starts at the current close date, then the room date, then now.
                    // calendar must already be assigned, since reading an unset lateinit throws.
                    calendar.timeInMillis = currentDate ?: roomObject!!.date ?: System.currentTimeMillis()
                    PickerUtils.pickDate(this, socketSingleton.manager?.settings?.timeZone, calendar.timeInMillis, pickDateCallback, getString(R.string.dialog_button_clear_date), cancelCallback)
                }
            }
        }
    }

    private fun toggleBetClosed() {
        if (hasRoomObject() && hasFantasyPermission("set-bet-close-date")) {
            val bet = roomObject!!.bet
            if (bet != null) {
                val currentDate = roomObject!!.bet!!.closeDate
                val newDate = System.currentTimeMillis()
                // This acts as a toggle. An open or future date closes the bet now, and a past
                // date clears it back to null.
                if (currentDate == null || currentDate > newDate) {
                    emitAction(this, "set-bet-close-date", hashMapOf("betId" to bet.id, "closeDate" to newDate))
                } else if (currentDate <= newDate) {
                    emitAction(this, "set-bet-close-date", hashMapOf("betId" to bet.id, "closeDate" to null))
                }
            }
        }
    }

    private fun editWager(selectionId: String? = null) {
        if (hasRoomObject()) {
            val bet = roomObject!!.bet
            val wager = roomObject!!.wager
            // Unlike ?.let, plain .let runs even when bet is null, so a missing bet also counts as
            // closed. A null closeDate counts as open.
            val betClosed = bet?.closeDate.let { closingDate -> bet == null || (closingDate != null && closingDate <= System.currentTimeMillis()) }
            // Placing a first wager needs canPlaceWager and changing an existing one needs
            // canEditWager. Nothing happens once the bet is closed.
            if (bet != null && betClosed == false && (wager == null && canPlaceWager() || wager != null && canEditWager())) {
                // A level below 2 goes to login. Otherwise, a missing "place_wager" permission
                // shows the email verification dialog.
                if (UserSingleton.level >= 2) {
                    if (UserSingleton.hasPermission(this, "place_wager")) {
                        showDialogFragment(ChallengeGridEditWagerDialogFragment.newInstance(selectionId))
                    } else {
                        AlertBaseDialog.showResendEmailVerification(this)
                    }
                } else {
                    startLoginActivity()
                }
            }
        }
    }

    private fun addCompToGrid() {
        if (hasRoomObject() && hasPermission("add-grid-competitors")) {
            PickerUtils.pickGridCompOrPlayer(this, roomObject!!.pickableComps, roomObject!!.pickablePlayers, hasPermission("set-grid-statsPlayerOnly"), roomObject!!.statsPlayerOnly, roomObject!!.isCompetitor, isTeam()) { selectedItems, pickedComps, playerOnly ->
                if (hasRoomObject() && hasPermission("add-grid-competitors")) {
                    val data = hashMapOf<String, Any?>("gridId" to gridId)
                    if (selectedItems.isNotEmpty()) {
                        if (pickedComps) {
                            data["competitors"] = selectedItems
                        } else {
                            data["players"] = selectedItems
                        }
                    }
                    if (hasPermission("set-grid-statsPlayerOnly") && !pickedComps && playerOnly != null) {
                        // The flag is sent only when it changes, and only if it was already set or
                        // players were picked. An unset flag is never set on its own with an empty
                        // selection.
                        if (roomObject!!.statsPlayerOnly != playerOnly && (roomObject!!.statsPlayerOnly != null || selectedItems.isNotEmpty())) {
                            if (!data.containsKey("players")) {
                                // An empty players list goes with the flag so the emit check below
                                // still fires when only the flag changed.
                                data["players"] = ArrayList<String>()
                            }
                            data["statsPlayerOnly"] = playerOnly
                        }
                    }
                    // If nothing was picked and the flag did not change, no action is sent.
                    if (data.containsKey("competitors") || data.containsKey("players")) {
                        emitAction(this, "add-grid-competitors", data)
                    }
                }
            }
        }
    }

    private fun removeCompFromGrid(compId: String? = null) {
        if (hasRoomObject() && hasPermission("remove-grid-competitors")) {
            if (compId != null) {
                // With a null isCompetitor, the room cannot say which key to use, so nothing is
                // sent.
                when (roomObject!!.isCompetitor) {
                    true -> {
                        emitAction(this, "remove-grid-competitors", hashMapOf<String, Any>("gridId" to gridId, "competitors" to arrayListOf(compId)))
                    }
                    false -> {
                        emitAction(this, "remove-grid-competitors", hashMapOf<String, Any>("gridId" to gridId, "players" to arrayListOf(compId)))
                    }
                    else -> {
                    }
                }
            } else {
                // Without a compId, the user picks comps from a dialog. Removal needs a second
                // confirmation.
                if (roomObject!!.isCompetitor != null) {
                    val gridComps = roomObject!!.gridComps
                    val selectedItems = ArrayList<String>()
                    val onPositive = DialogInterface.OnClickListener { _, _ ->
                        if (selectedItems.isNotEmpty()) {
                            val positiveButton = {
                                if (hasRoomObject() && hasPermission("remove-grid-competitors")) {
                                    val key = if (roomObject!!.isCompetitor == true) "competitors" else "players"
                                    emitAction(this, "remove-grid-competitors", hashMapOf<String, Any>("gridId" to gridId, key to selectedItems))
                                }
                            }
                            AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_remove_comps_from_grid), R.string.yes, positiveButton)
                        }
                    }
                    // "Remove all" is offered only when the grid has comps.
                    val onNeutral = if (gridComps.isNotEmpty()) {
                        DialogInterface.OnClickListener { _, _ ->
                            if (gridComps.isNotEmpty()) {
                                val positiveButton = {
                                    if (hasRoomObject() && hasPermission("remove-grid-competitors")) {
                                        val key = if (roomObject!!.isCompetitor == true) "competitors" else "players"
                                        // Ids are read from the room at confirm time, not from the
                                        // list shown when the dialog opened.
                                        emitAction(this, "remove-grid-competitors", hashMapOf<String, Any>("gridId" to gridId, key to roomObject!!.gridComps.map { it.id }))
                                    }
                                }
                                AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_remove_comps_from_grid), R.string.yes, positiveButton)
                            }
                        }
                    } else {
                        null
                    }
                    PickerUtils.pickComps(this, null, gridComps, selectedItems, isTeam(), 0, onPositive, R.string.cancel, null, R.string.dialog_button_remove_all, onNeutral)
                }
            }
        }
    }

    private fun editScore(index: Int) {
        if (hasRoomObject() && hasPermission("set-grid-score") && index >= 0) {
            val positiveCallback = { input: String? ->
                if (hasRoomObject()) {
                    val score = roomObject!!.score.toCollection(ArrayList())
                    // The score list is padded with zeros up to index. For example, [3, 1] with
                    // index 4 becomes [3, 1, 0, 0, x].
                    while (score.size <= index) {
                        score.add(0f)
                    }
                    score[index] = Utils.getStringAsFloat(input)
                    emitAction(this, "set-grid-score", hashMapOf("gridId" to gridId, "score" to score))
                }
            }

            // The prompt is prefilled with the stored score, or 0 past the end of the list.
            val number = if (roomObject!!.score.size > index) {
                roomObject!!.score[index]
            } else {
                0f
            }
            // The input allows decimals and negative numbers.
            PromptDialog.show(this, getString(R.string.dialog_title_set_grid_score), getString(R.string.et_set_score), Utils.getNumberAsString(number), null, null, null, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED, positiveCallback)
        }
    }
}
