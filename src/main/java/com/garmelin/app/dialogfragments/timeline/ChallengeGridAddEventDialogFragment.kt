/*
 * Builds the buttons shown when adding a timeline entry on the grid challenge screen, and passes
 * the chosen one to the host activity. The host activity is captured in onCreate. Every later step
 * reads its roomObject and permissions through it, so each path first checks hasRoomObject.
 * eventButtons first gathers the configured events that are visible on the grid, in their set
 * order, then adds the optional substitution and comment entries. selectEvent maps the chosen id
 * back to editSubstitution, editComment or editEvent, using the dialog's time. When the dialog is
 * dismissed, the activity's currentDialogTag is cleared.
 */
package com.garmelin.app.dialogfragments.timeline

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.adapters.EventButtonModel
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.utils.firebase.CrashlyticsUtils

class ChallengeGridAddEventDialogFragment : ChallengeBaseAddEventDialogFragment<ChallengeGridDetailsActivity>() {
    override val fragmentTAG = "ChallengeGridAddEventDialogFragment"
    override var challengeActivity: ChallengeGridDetailsActivity? = null

    companion object {
        /**
         * The time goes into the arguments under event_time, so it is kept when the system
         * recreates the fragment.
         */
        @JvmStatic fun newInstance(currentTime: Long) = ChallengeGridAddEventDialogFragment().apply {
            arguments = Bundle().apply {
                putLong("event_time", currentTime)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        challengeActivity = activity as ChallengeGridDetailsActivity
    }

    override fun init() {
        super.init()

        if (hasRoomObject()) {
            binding.tvPartialLabel.visibility = View.GONE
        }
    }

    override val eventButtons: ArrayList<EventButtonModel> get() {
        val eventButtons = ArrayList<EventButtonModel>()

        if (hasRoomObject()) {
            if (challengeActivity!!.hasPermission("add-event")) {
                // Configured events appear only with add-event permission, sorted by ascending
                // order, and only those whose visibility includes the grid.
                for (eventSettings in challengeActivity!!.roomObject!!.eventSettings.values.sortedBy { it.order }) {
                    if (eventSettings.visibility.grid) {
                        // The label comes from a string resource named after the event; for an
                        // event named goal, the code looks up challenge_event_name_goal.
                        // getIdentifier returns 0 when no such resource exists.
                        val nameResId = resources.getIdentifier(
                            "challenge_event_name_${eventSettings.name}",
                            "string", challengeActivity!!.packageName
                        )
                        // A missing resource is reported to Crashlytics, and the raw event name
                        // becomes the label instead.
                        if (nameResId == 0) {
                            CrashlyticsUtils.logException(Exception("Event name resource not found: challenge_event_name_${eventSettings.name}"))
                        }
                        eventButtons.add(
                            EventButtonModel(
                                eventSettings.id,
                                if (nameResId != 0) resources.getString(nameResId) else eventSettings.name,
                                eventSettings.img
                            )
                        )
                    }
                }
            }

            // substitution to event timeline
            if (isTeam && challengeActivity!!.roomObject!!.isCompetitor == true && challengeActivity!!.hasPermission(
                    "add-substitution")) {
                // The substitution and comment entries use fixed ids that selectEvent checks for,
                // in place of an event settings id. The same string also serves as the image name.
                // Substitution needs isCompetitor to be exactly true, so null or false hides it.
                val eventButton = EventButtonModel(
                    "timeline_entry_substitution",
                    getString(R.string.substitution),
                    "timeline_entry_substitution"
                )
                eventButtons.add(eventButton)
            }

            if (challengeActivity!!.hasPermission("add-comment")) {
                val eventCommentButton = EventButtonModel(
                    "timeline_entry_comment",
                    getString(R.string.comment),
                    "timeline_entry_comment"
                )
                eventButtons.add(eventCommentButton)
            }
        }

        return eventButtons
    }

    override fun selectEvent(eventSettingsId: String) {
        if (hasRoomObject()) {
            if (challengeActivity!!.canAddTimelineEntry()) {
                // A null isCompetitor means competitors are not set up yet. The alert closes this
                // dialog when it is dismissed.
                if (challengeActivity!!.roomObject!!.isCompetitor == null) {
                    AlertBaseDialog.show(challengeActivity!!, getString(R.string.dialog_text_add_comps_before_events)) { dismiss() }
                } else {
                    var strCannotSubstitute: String? = null

                    if (eventSettingsId == "timeline_entry_substitution") {
                        var playersFound = false
                        // A substitution is possible only once at least one listed competitor has
                        // players. The loop stops at the first such competitor.
                        for (compId in challengeActivity!!.roomObject!!.competitorIds) {
                            val model = challengeActivity!!.roomObject!!.competitors[compId]
                            if (model != null && !model.playerIds.isNullOrEmpty()) {
                                playersFound = true
                                break
                            }
                        }
                        if (playersFound) {
                            challengeActivity!!.editSubstitution(null, time)
                        } else {
                            strCannotSubstitute = getString(R.string.dialog_text_add_players_before_substitutions)
                        }
                    } else if (eventSettingsId == "timeline_entry_comment") {
                        challengeActivity!!.editComment(null, time)
                    } else {
                        // Any other id is treated as an event settings id.
                        challengeActivity!!.editEvent(null, eventSettingsId, time)
                    }

                    // Only the substitution branch with no players sets this message. The other
                    // branches do not dismiss the dialog here.
                    if (!strCannotSubstitute.isNullOrEmpty()) {
                        AlertBaseDialog.show(challengeActivity!!, strCannotSubstitute) {
                            dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (hasRoomObject()) {
            challengeActivity!!.currentDialogTag = null
        }
    }
}
