/*
 * Builds the buttons offered when adding a timeline entry to a challenge match, and sends a tapped
 * button to the hosting ChallengeMatchDetailsActivity's editor for an event, a substitution or a
 * comment. The fragment reads all its data from that activity: roomObject, the selected partial
 * type and id, and the permission checks. onCreate must run before init, eventButtons or
 * selectEvent, because it stores the activity reference that they dereference with !!. Each step
 * is guarded by hasRoomObject(), so nothing is shown or opened without a room object.
 */
package com.garmelin.app.dialogfragments.timeline

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.adapters.EventButtonModel
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils

class ChallengeMatchAddEventDialogFragment : ChallengeBaseAddEventDialogFragment<ChallengeMatchDetailsActivity>() {

    override var challengeActivity: ChallengeMatchDetailsActivity? = null
    override val fragmentTAG = "ChallengeMatchAddEventDialogFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        challengeActivity = activity as ChallengeMatchDetailsActivity
    }

    override fun init() {
        super.init()

        if(hasRoomObject()) {
            val typeOfSelectedPartial = challengeActivity!!.typeOfSelectedPartial
            // A PARTIAL label is the name of the partial keyed by selectedPartialId, and a DECIDER
            // label prefers the match decider over the series decider; any other type, including
            // null, gives no label.
            val partialLabel = when (typeOfSelectedPartial) {
                MatchDetailsRoomModel.PartialType.PARTIAL -> {
                    val roomObject = challengeActivity!!.roomObject!!
                    roomObject.partials[challengeActivity!!.selectedPartialId!!]?.name
                }
                MatchDetailsRoomModel.PartialType.DECIDER -> {
                    val roomObject = challengeActivity!!.roomObject!!
                    roomObject.matchDecider?.name ?: roomObject.seriesDecider?.name
                }
                else -> null
            }

            // A null label leaves the view's visibility unchanged; it is never hidden here.
            if(partialLabel != null) {
                binding.tvPartialLabel.text = partialLabel
                binding.tvPartialLabel.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This is a getter, so the list is rebuilt on every read. The buttons come in a fixed
     * sequence: configured events, then substitution, then comment.
     */
    override val eventButtons: ArrayList<EventButtonModel> get() {
        val eventButtons = arrayListOf<EventButtonModel>()

        if(hasRoomObject()) {
            if(challengeActivity!!.hasPermission("add-event")) {
                val roomObject = challengeActivity!!.roomObject!!

                // Events are shown by ascending order, so orders 3, 1, 2 display as 1, 2, 3. The
                // visibility flag that applies depends on the selected partial type, and any type
                // other than PARTIAL or DECIDER uses the match flag.
                for(model in roomObject.eventSettings.values.sortedBy { it.order }) {
                    val isAllowed = when(challengeActivity!!.typeOfSelectedPartial) {
                        MatchDetailsRoomModel.PartialType.PARTIAL -> {
                            model.visibility.partial
                        }
                        MatchDetailsRoomModel.PartialType.DECIDER -> {
                            model.visibility.decider
                        }
                        else -> {
                            model.visibility.match
                        }
                    }

                    if(isAllowed) {
                        val resources = resources
                        val resourceId = "challenge_event_name_${model.name}"
                        // getIdentifier returns 0 when no string exists. A model named "goal"
                        // looks up challenge_event_name_goal; if that is missing, the error is
                        // logged and the raw name is used as the label.
                        val resId = resources.getIdentifier(resourceId, "string", challengeActivity!!.packageName)

                        if (resId == 0) {
                            CrashlyticsUtils.logException(Exception("Event name resource not found: challenge_event_name_${model.name}"))
                        }

                        eventButtons.add(
                            EventButtonModel(
                                id = model.id,
                                label = if (resId != 0) resources.getString(resId) else model.name,
                                img = model.img
                            )
                        )
                    }
                }
            }

            // Substitutions are offered only for team challenges that also have the permission.
            if (isTeam) {
                if(challengeActivity!!.hasPermission("add-substitution")) {
                    eventButtons.add(
                        EventButtonModel(
                            id = "timeline_entry_substitution",
                            label = getString(com.garmelin.app.R.string.substitution),
                            img = "timeline_entry_substitution"
                        )
                    )
                }
            }

            if(challengeActivity!!.hasPermission("add-comment")) {
                eventButtons.add(
                    EventButtonModel(
                        id = "timeline_entry_comment",
                        label = getString(com.garmelin.app.R.string.comment),
                        img = "timeline_entry_comment"
                    )
                )
            }
        }

        return eventButtons
    }

    /**
     * Opens the editor that matches the tapped id, passing this dialog's time. Nothing happens if
     * the activity refuses new timeline entries.
     */
    override fun selectEvent(eventSettingsId: String) {
        if(hasRoomObject()) {
            if(challengeActivity!!.canAddTimelineEntry()) {
                val roomObject = challengeActivity!!.roomObject!!

                // Both competitors must be present before any entry can be added; the alert's
                // callback dismisses this dialog.
                if(!roomObject.hasBothCompetitors()) {

                    AlertBaseDialog.show(challengeActivity as Activity, getString(com.garmelin.app.R.string.dialog_text_add_comps_before_events)) {
                        dismiss()
                    }
                }else {
                    // These ids must match the ones that eventButtons assigns to its substitution
                    // and comment buttons.
                    if (eventSettingsId == "timeline_entry_substitution") {
                        val homePlayerIds = roomObject.getCompetitorBySlot(
                            "home"
                        )?.playerIds
                        val awayPlayerIds = roomObject.getCompetitorBySlot(
                            "away"
                        )?.playerIds

                        // Only one side needs players: home players with an empty away list still
                        // open the substitution editor.
                        if (homePlayerIds.isNullOrEmpty() && awayPlayerIds.isNullOrEmpty()) {
                            AlertBaseDialog.show(challengeActivity as Activity, getString(com.garmelin.app.R.string.dialog_text_add_players_before_substitutions)) {
                                dismiss()
                            }
                        } else {
                            challengeActivity!!.editSubstitution(null, time)
                        }
                    } else if (eventSettingsId == "timeline_entry_comment") {
                        challengeActivity!!.editComment(null, time)
                    } else {
                        // An id that is not in eventSettings does nothing.
                        val event = challengeActivity!!.roomObject!!.eventSettings[eventSettingsId]

                        if (event != null) {
                            // An event whose only stat is partialScore needs a partial selected.
                            // For example, statIds ["partialScore"] with DECIDER selected shows
                            // the alert, while ["partialScore", "goal"] goes on to editEvent.
                            if (event.statIds.contains("partialScore") && event.statIds.count() == 1) {
                                if (challengeActivity!!.typeOfSelectedPartial != MatchDetailsRoomModel.PartialType.PARTIAL) {
                                    AlertBaseDialog.show(
                                        challengeActivity as Activity,
                                        getString(
                                            com.garmelin.app.R.string.dialog_text_add_event_no_partials,
                                            roomObject.getPartialLabelString(challengeActivity as Context
                                            )
                                        )
                                    ) {
                                        dismiss()
                                    }
                                    // Returns early so that editEvent is not reached after the
                                    // alert.
                                    return
                                }
                            }

                            challengeActivity!!.editEvent(null, eventSettingsId, time)
                        }
                    }
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if(hasRoomObject()) {
            // Clears the activity's record of the open dialog, but only while a room object
            // exists.
            challengeActivity!!.currentDialogTag = null
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(currentTime: Long): ChallengeMatchAddEventDialogFragment {
            val fragment = ChallengeMatchAddEventDialogFragment()
            val args = Bundle()
            // The given time is stored in the arguments under "event_time".
            args.putLong("event_time", currentTime)
            fragment.arguments = args
            return fragment
        }
    }

}
