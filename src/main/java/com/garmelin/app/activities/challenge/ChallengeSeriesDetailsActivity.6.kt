package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.view.View
import android.widget.PopupMenu
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
import com.garmelin.app.utils.misc.PickerUtils

class ChallengeSeriesDetailsActivity : ChallengeActivity<SeriesDetailsRoomModel>(),
    View.OnClickListener, MatchAdapter.MatchListener, PopupMenu.OnMenuItemClickListener {

    override var roomObject: SeriesDetailsRoomModel? = null

    /**
     * This must be set before any picker runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var seriesId: String


    /*
        PICK SERIES COMP ACTION
    */

    // Gathers the pickable competitors, groups and series for a slot and shows
    // the matching picker, or a clear dialog when nothing can be picked.
    private fun pickSeriesComp(slot: String) {

        // The picker opens if the user may do any one of the four series actions. Without any of
        // these permissions, nothing happens.
        if (hasRoomObject() && (hasPermission("add-series-competitor")
                        || hasPermission("add-series-group-reference")
                        || hasPermission("add-series-series-reference")
                        || hasPermission("clear-series-slot"))) {

            val pickableComps = roomObject!!.pickableComps

            // Groups that are players-only cannot be referenced. Sorting by index, then id, fixes
            // the order the picker shows, so a tapped position maps back to the same group.
            val pickableGroups = ArrayList(roomObject!!.groups.values
                    .filter { !it.playersOnly }
                    .sortedWith(compareBy({it.index}, {it.id})))
                    
            val pickableSeries = roomObject!!.pickableSeries

            // When nothing can be picked, an empty slot gets only an informational alert. A filled
            // slot instead gets the offer to clear it.
            if (pickableComps.isEmpty() && pickableGroups.isEmpty() && pickableSeries.isEmpty()) {

                // Any slot value other than "home" is read as the away slot.
                val competitor = if (slot == "home") roomObject!!.homeCompetitor else roomObject!!.awayCompetitor

                if (competitor == null) {

                    AlertBaseDialog.show(this, getString(R.string.dialog_text_no_pickable_comp))

                } else {

                    AlertBaseDialog.showWithNegative(this, getString(R.string.dialog_title_clear_slot), getString(R.string.dialog_text_clear_slot), R.string.yes, {

                        if (hasRoomObject()) {

                            emitAction(this, "clear-series-slot", hashMapOf(
                                    "seriesId" to seriesId,
                                    "slot" to slot
                            ))

                        }

                    })

                }

            } else if (pickableGroups.isEmpty() && pickableSeries.isEmpty()) {

                // The `which` argument is checked against the list bounds, because dialog button
                // callbacks pass negative values. The room is checked again because it may be gone
                // by the time the dialog is answered.
                val listener = DialogInterface.OnClickListener { _, which ->

                    if (hasRoomObject() && which >= 0 && which < pickableComps.size) {

                        val competitorId = pickableComps[which].id

                        emitAction(this, "add-series-competitor", hashMapOf(
                                "seriesId" to seriesId,
                                "competitorId" to competitorId,
                                "slot" to slot
                        ))

                    }

                }

                // Clearing is offered only when the slot already holds a competitor or a reference
                val listener2 = if (slot == "home" && roomObject!!.homeCompetitor != null || slot == "home" && roomObject!!.fromHomeRefId != null || slot == "away" && roomObject!!.awayCompetitor != null || slot == "away" && roomObject!!.fromAwayRefId != null) {
                    DialogInterface.OnClickListener { _, _ ->

                        emitAction(this, "clear-series-slot", hashMapOf(
                                "seriesId" to seriesId,
                                "slot" to slot
                        ))

                    }
                } else null

                // With no groups or series to reference, only the plain competitor picker is
                // shown. The clear button appears only when listener2 is non-null.
                PickerUtils.pickComp(this, null, pickableComps, listener, isTeam, 0, null, R.string.cancel, null, R.string.dialog_button_clear_slot, listener2)

            } else {

                val listener = DialogInterface.OnClickListener { _, which ->

                    if (hasRoomObject() && which >= 0 && which < pickableComps.size) {

                        val competitorId = pickableComps[which].id

                        emitAction(this, "add-series-competitor", hashMapOf(
                                "seriesId" to seriesId,
                                "competitorId" to competitorId,
                                "slot" to slot
                        ))

                    }

                }

                val listener3 = DialogInterface.OnClickListener { _, which ->

                    if (hasRoomObject() && which >= 0 && which < pickableGroups.size) {

                        val groupId = pickableGroups[which].id

                        // The reference is emitted only after a place is entered. Dismissing this
                        // prompt picks nothing.
                        NumberPromptDialog.show(this, getString(R.string.dialog_title_pick_group_place),
                                getString(R.string.dialog_text_pick_group_place), 1,
                                1, 99, { place ->

                            emitAction(this, "add-series-group-reference", hashMapOf(
                                    "seriesId" to seriesId,
                                    "groupId" to groupId,
                                    "place" to place,
                                    "slot" to slot
                            ))

                        })

                    }

                }

                // Positions are checked against pickableSeries, the same list the picker is built
                // from.
                val listener4 = DialogInterface.OnClickListener { _, which ->

                    if (hasRoomObject() && which >= 0 && which < pickableSeries.size) {

                        val refSeriesId = pickableSeries[which].id

                        // The first callback references the winner of the chosen series, the
                        // second its loser.
                        PickerUtils.pickSeriesResult(this, {

                            emitAction(this, "add-series-series-reference", hashMapOf(
                                    "seriesId" to seriesId,
                                    "refSeriesId" to refSeriesId,
                                    "winner" to true,
                                    "slot" to slot
                            ))

                        }, {

                            emitAction(this, "add-series-series-reference", hashMapOf(
                                    "seriesId" to seriesId,
                                    "refSeriesId" to refSeriesId,
                                    "winner" to false,
                                    "slot" to slot
                            ))

                        })

                    }

                }

                // Clearing is offered only when the slot already holds a competitor or a reference
                val listener5: (() -> Unit)? = if (slot == "home" && roomObject!!.homeCompetitor != null || slot == "home" && roomObject!!.fromHomeRefId != null || slot == "away" && roomObject!!.awayCompetitor != null || slot == "away" && roomObject!!.fromAwayRefId != null) {
                    {

                        if (hasRoomObject()) {

                            emitAction(this, "clear-series-slot", hashMapOf(
                                    "seriesId" to seriesId,
                                    "slot" to slot
                            ))

                        }

                    }
                } else null


                // The second list is empty and its listener null, so that picker section offers no
                // entries.
                PickerUtils.pickCompOrReference(this, pickableComps, ArrayList(), pickableGroups,
                        pickableSeries, listener, null, listener3, listener4, roomObject!!.competitors, listener5, isTeam)

            }

        }

    }


}
