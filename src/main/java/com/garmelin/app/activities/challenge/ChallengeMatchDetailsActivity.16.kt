package com.garmelin.app.activities.challenge

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ComponentTabContentMatchOverviewBinding
import com.garmelin.app.databinding.ComponentTabContentMatchRecapBinding
import com.garmelin.app.dialogs.TimerPromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.PickerUtils
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.Timer
import kotlin.math.max

class ChallengeMatchDetailsActivity: ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener,
    PartialAdapter.PartialListener,
    TimelineAdapter.EventListener,
    TabLayout.OnTabSelectedListener,
    ChallengeTimerHelper.TimerListener {

    override var roomObject: MatchDetailsRoomModel? = null
    private var timerHelper: ChallengeTimerHelper? = null

    private lateinit var bindingTabMatchOverview: ComponentTabContentMatchOverviewBinding
    private lateinit var bindingTabMatchRecap: ComponentTabContentMatchRecapBinding

    private var timer: Timer? = null

    private lateinit var calendar: Calendar

    /**
     * With no room object the recycler is shown rather than the empty view, unlike the overview
     * boxes below, which hide.
     */
    private fun updateRecapRecyclerVisibility(isEmpty: Boolean) {
        bindingTabMatchRecap.run {
            if(hasRoomObject() && isEmpty) {
                rvRecap.visibility = View.GONE
                nsvEmpty.visibility = View.VISIBLE
            } else {
                rvRecap.visibility = View.VISIBLE
                nsvEmpty.visibility = View.GONE
            }
        }
    }

    /**
     * Both the recycler and its heading are hidden together when there is nothing to show.
     */
    private fun updatePerformanceBoxRecyclerVisibility(isEmpty: Boolean) {
        bindingTabMatchOverview.run {
            if(hasRoomObject() && !isEmpty) {
                rvPerformance.visibility = View.VISIBLE
                tvPerformanceInStage.visibility = View.VISIBLE
            } else {
                rvPerformance.visibility = View.GONE
                tvPerformanceInStage.visibility = View.GONE
            }
        }

    }

    private fun updateMatchupBoxRecyclerVisibility(isEmpty: Boolean) {
        bindingTabMatchOverview.run {
            if(hasRoomObject() && !isEmpty) {
                rvMatchup.visibility = View.VISIBLE
            } else {
                rvMatchup.visibility = View.GONE
            }
        }

    }

    /**
     * The shared calendar is seeded from the current date (or now), then the date picker and the
     * time picker each write into it in turn. calendar is lateinit and must be initialised before
     * this runs.
     */
    private fun setDate() {
        if(hasRoomObject() && hasPermission("set-match-date")) {
            val listener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)

                val listener2 =
                    TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                        calendar.apply {
                            set(Calendar.HOUR_OF_DAY, hourOfDay)
                            set(Calendar.MINUTE, minute)
                            set(Calendar.SECOND, 0)
                        }

                        emitAction(this, "set-match-date", hashMapOf<String, Any?>(
                            "matchId" to getMatchId(),
                            "date" to calendar.timeInMillis
                        ))
                    }

                PickerUtils.pickTime(
                    this,
                    socketSingleton.manager?.settings?.timeZone,
                    calendar.timeInMillis,
                    listener2
                )
            }

            // The clear button is only offered when a date is already set. Clearing sends a null
            // date.
            val clearListener = if(roomObject!!.date != null) {
                DialogInterface.OnClickListener { _, _ ->
                    emitAction(this, "set-match-date", hashMapOf<String, Any?>(
                        "matchId" to getMatchId(),
                        "date" to null
                    ))
                }
            } else {
                null
            }

            calendar.timeInMillis = roomObject!!.date ?: System.currentTimeMillis()

            PickerUtils.pickDate(
                this,
                socketSingleton.manager?.settings?.timeZone,
                calendar.timeInMillis,
                listener,
                getString(R.string.dialog_button_clear_date),
                clearListener
            )

        }
    }

    private fun handleLocationClick() {
        if(hasRoomObject()) {
            val resolveItemClick: (String) -> Unit = { item ->
                if(hasRoomObject()) {
                    when (item) {
                        "view" -> roomObject!!.location?.openLocation(this)
                        "edit" -> editLocation()
                        "remove" -> removeLocation()
                    }
                }
            }


            // mutableMapOf keeps insertion order, so the dialog index `which` maps back to the
            // same key through map.keys.
            val map = mutableMapOf<String, String>()

            if(roomObject!!.location?.address != null) {
                map["view"] = getString(R.string.menu_view_location)
            }

            if(hasPermission("set-match-location")) {
                map["edit"] = getString(R.string.menu_edit_location)
            }

            if(roomObject!!.location != null && hasPermission("set-match-location")) {
                map["remove"] = getString(R.string.menu_remove_location)
            }

            // With exactly one available option it runs directly without showing a dialog. With
            // none, nothing happens.
            if(map.size == 1) {
                map.keys.first().let { resolveItemClick(it) }
            } else if(map.size > 1) {
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    val item = map.keys.toTypedArray()[which]
                    resolveItemClick(item)
                }

                PickerUtils.pickListDialog(this, null, null, map.values.toTypedArray(), listener, 0, null, 0, null)
            }
        }
    }

    private fun editLocation() {
        if(hasRoomObject() && hasPermission("set-match-location")) {
            interstitialCapped.show(this) {
                goToActivity(
                    ChallengeLocationsActivity::class.java,
                    hashMapOf(
                        "match_id" to getMatchId(),
                        "bottom_nav_item_id" to R.id.menu_stages
                    )
                )
            }
        }
    }

    private fun removeLocation() {
        if(hasRoomObject() && hasPermission("set-match-location")) {
            // Removing sends a null location.
            emitAction(this, "set-match-location", hashMapOf<String, Any?>(
                "matchId" to getMatchId(),
                "location" to null
            ))
        }
    }

    private fun setTimer() {
        if(hasRoomObject() && hasPermission("set-match-timer") && timerHelper != null) {
            timerHelper?.run {
                val onTimePicked: (Long, Boolean) -> Unit = { duration, countdown ->
                    if(hasRoomObject()) {
                        // A zero duration with no countdown is a request to clear the timer, so it
                        // resets and drops any countdown instead of sending "set".
                        if(duration > 0 || countdown) {
                            emitAction(this@ChallengeMatchDetailsActivity, "set-match-timer", hashMapOf<String, Any>(
                                "matchId" to getMatchId(),
                                "action" to "set",
                                "duration" to duration,
                                "isCountdown" to countdown
                            ))
                        } else {
                            resetTimer(true)
                        }
                    }
                }

                TimerPromptDialog.show(
                    this@ChallengeMatchDetailsActivity,
                    getString(R.string.dialog_title_set_timer),
                    null,
                    duration,
                    countdown != null,
                    true,
                    roomObject!!.timeSettings.timer!!,
                    onTimePicked,
                    R.string.tv_reset_timer,
                    if(duration > 0L) View.OnClickListener { resetTimer() } else null,
                    null
                )
            }
        }
    }

    private fun toggleTimer() {
        if(hasRoomObject() && hasPermission("set-match-timer") && timerHelper != null) {
            timerHelper?.run {
                // toggle() runs before duration is read, so the value sent is the one held after
                // toggling. With a countdown the remainder is sent, clamped at zero: countdown
                // 60000 and duration 45000 send 15000, and duration 70000 sends 0.
                if(start != null && end== null) { //Timer running
                    toggle()

                    emitAction(this@ChallengeMatchDetailsActivity, "set-match-timer", hashMapOf<String, Any>(
                        "matchId" to getMatchId(),
                        "action" to "set",
                        "duration" to max((countdown?.minus(duration) ?: duration), 0L)
                    ))
                } else { //Timer not running
                    // When the timer is not running, "start" is emitted before the local toggle,
                    // the reverse of the running branch.
                    emitAction(this@ChallengeMatchDetailsActivity, "set-match-timer",hashMapOf<String, Any>(
                        "matchId" to getMatchId(),
                        "action" to "start"
                    ))

                    toggle()
                }
            }
        }
    }

    private fun resetTimer(removeCountdown: Boolean = false) {
        if(hasRoomObject() && hasPermission("set-match-timer")) {
            timerHelper?.run {
                // Without removeCountdown, a timer that was never started has nothing to reset, so
                // nothing is emitted.
                if(removeCountdown || start != null) {
                    val data = hashMapOf<String, Any>(
                        "matchId" to getMatchId(),
                        "action" to "reset"
                    )

                    // isCountdown=false is only sent when the room actually holds a countdown to
                    // remove.
                    if(removeCountdown && roomObject!!.timer?.countdown != null) {
                        data["isCountdown"] = false
                    }

                    emitAction(this@ChallengeMatchDetailsActivity, "set-match-timer", data)

                    // The local helper is reset after the server action, with the same
                    // removeCountdown flag.
                    reset(removeCountdown)
                }
            }
        }
    }

    /**
     * Sends the negation of the current live flag; the local model is not changed here.
     */
    private fun toggleLive() {
        if(hasRoomObject() && hasPermission("set-match-live")) {
            emitAction(this, "set-match-live", hashMapOf<String, Any>(
                "matchId" to getMatchId(),
                "live" to !roomObject!!.live
            ))
        }
    }
}
