package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.PickerUtils
import com.google.android.material.tabs.TabLayout
import java.util.Locale

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
  View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener,
  TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {

  private fun addCompToSeries(slot: String) {
    // Only table stages with single-match series (seriesLength 0 or 1) allow editing slots, and
    // only with the add or clear permission.
    if (hasRoomObject() && getRoomObject()!!.stageType == ChallengeStageType.TABLE.toString()
      && getRoomObject()!!.seriesLength <= 1 && (hasPermission("add-series-competitor") || hasPermission(
        "clear-series-slot"
      ))
    ) {
      val pickableComps = getRoomObject()!!.pickableComps
      // The picker answers later, so the room is checked again and the index is bounds-checked
      // before reading pickableComps.
      val listener = DialogInterface.OnClickListener { di, i ->
        if (hasRoomObject() && i >= 0 && i < pickableComps.size) {
          val id = pickableComps[i]!!.id
          // With a series, the change goes to the whole series; otherwise only this match is
          // changed.
          if (getRoomObject()!!.seriesId != null) {
            emitAction(
              this, "add-series-competitor", hashMapOf(
                "seriesId" to getRoomObject()!!.seriesId,
                "competitorId" to id,
                "slot" to slot
              )
            )
          } else {
            emitAction(
              this, "add-match-competitor", hashMapOf(
                "matchId" to matchId,
                "competitorId" to id,
                "slot" to slot
              )
            )
          }
        }
      }

      // Offered only when the slot already holds a competitor
      var listener1: DialogInterface.OnClickListener? = DialogInterface.OnClickListener { di, i ->
        if (getRoomObject()!!.seriesId != null) {
          emitAction(
            this, "clear-series-slot", hashMapOf(
              "seriesId" to getRoomObject()!!.seriesId,
              "slot" to slot
            )
          )
        } else {
          emitAction(
            this, "remove-match-competitor", hashMapOf(
              "matchId" to matchId,
              "slot" to slot
            )
          )
        }
      }
      val hasComp =
        (slot == "home" && getRoomObject()!!.homeCompetitorId != null)
                || (slot == "away" && getRoomObject()!!.awayCompetitorId != null)

      // A null second listener is passed when the slot is empty, so no clear-slot action is wired
      // for an empty slot.
      if (!hasComp) {
        listener1 = null

      }
      PickerUtils.pickComp(
        this, null, pickableComps, listener,
        this.isTeam, 0, null, R.string.cancel, null, R.string.dialog_button_clear_slot,
        listener1
      )
    }
  }

  private fun swapSeriesComps() {
    // Swapping needs at least one filled slot; two empty slots would be a no-op.
    if (hasRoomObject() && hasPermission("swap-series-competitors")
      && (getRoomObject()!!.homeCompetitorId != null ||
              getRoomObject()!!.awayCompetitorId != null)
    ) {
      if (getRoomObject()!!.seriesId != null) {
        emitAction(
          this,
          "swap-series-competitors",
          hashMapOf("seriesId" to getRoomObject()!!.seriesId)
        )
      } else {
        emitAction(
          this,
          "swap-match-competitors",
          hashMapOf("matchId" to matchId)
        )
      }
    }
  }

  private fun swapMatchComps() {
    if (hasRoomObject() && hasPermission("swap-match-competitors")
      && (getRoomObject()!!.homeCompetitorId != null
              || getRoomObject()!!.awayCompetitorId != null)
    ) {
      // Runs either now or from the confirm dialog, so the room is checked again at call time.
      val positiveButton = {
        if (hasRoomObject()) {
          emitAction(
            this,
            "swap-match-competitors",
            hashMapOf("matchId" to matchId)
          )
        }
      }
      // A series decider blocks the swap entirely; the user only gets a notice and nothing is
      // emitted.
      if (getRoomObject()!!.seriesDecider != null) {
        val entity = this.getString(R.string.series_decider).lowercase(Locale.getDefault())
        AlertBaseDialog.show(
          this,
          this.getString(R.string.dialog_text_remove_decider_before_action, entity)
        )
      } else if (getRoomObject()!!.hasFullScore() && getRoomObject()!!.winnerSlot != "draw") {
        val stringId =
          if (getRoomObject()!!.stageType == ChallengeStageType.BRACKET.toString()) R.string.dialog_text_reset_next_series else R.string.dialog_text_update_scores
        AlertBaseDialog.showWithNegative(
          this,
          null,
          this.getString(stringId),
          R.string.yes,
          positiveButton
        )
      } else {
        positiveButton()
      }
    }
  }

  private fun toggleBetting() {
    if (hasRoomObject()) {
      if (getRoomObject()!!.bet == null) {
        if (getRoomObject()!!.allowBetCreation && hasFantasyPermission("add-bet")) {
          val pickableSelections = getRoomObject()!!.getPickableBetSelections(this)
          if (pickableSelections.size == 2) {
            // Bet immediately toggled on
            emitAction(
              this, "add-bet", hashMapOf(
                "type" to "moneyline",
                "entity" to "match",
                "entityId" to matchId
              )
            )
          } else {
            // No bet exists yet, so the toggle is refreshed from room state. With fewer than two
            // selections, nothing is emitted.
            updateBetToggle()
            if (pickableSelections.size > 2) {
              // Required selections start preselected in the picker.
              val selectedOnes = ArrayList(
                  pickableSelections.mapNotNull { if (it.required) it.id else null })
              PickerUtils.pickBetSelection(
                this, pickableSelections, ArrayList(), selectedOnes, true, this.isTeam
              ) { moneyline ->
                if (hasRoomObject() && hasFantasyPermission("add-bet") && moneyline.isNotEmpty()) {
                  emitAction(
                    this, "add-bet", hashMapOf(
                      "type" to "moneyline",
                      "entity" to "match",
                      "entityId" to matchId,
                      "selectionIds" to moneyline
                    )
                  )
                }
              }
            }
          }
        } else {
          // Betting is unavailable here, so the toggle is reset. If challenge betting can be
          // enabled, the user is offered the fantasy preferences tab.
          updateBetToggle()
          if (canEnableChallengeBetting()) {
            AlertBaseDialog.showWithNegative(
              this,
              this.getString(R.string.challenge_warning_disabled_betting_title),
              this.getString(R.string.challenge_warning_disabled_betting_description),
              R.string.challenge_warning_disabled_betting_button,
              {
                goToActivity(
                  ChallengePreferencesActivity::class.java,
                  hashMapOf("selected_tab" to "tab_fantasy")
                )
              }
            )
          }
        }
      } else {
        if (hasFantasyPermission("delete-bet")) {
          val positiveButton = {
            if (hasRoomObject()) {
              val bet = getRoomObject()!!.bet
              if (bet != null) {
                emitAction(
                  this, "delete-bet", hashMapOf(
                    "bets" to arrayListOf(
                      bet.id
                    )
                  )
                )
              }
            }
          }
          // A bet with a count of 0 is deleted without asking.
          if (getRoomObject()!!.bet!!.count == 0) {
            positiveButton()
          } else {
            val entity = this.getString(R.string.bet).lowercase(Locale.getDefault())
            // Cancelling or dismissing resyncs the toggle, because the bet still exists.
            AlertBaseDialog.show(
              this,
              this.getString(R.string.dialog_title_delete_entity, entity),
              this.getString(R.string.dialog_text_delete_bet),
              R.string.delete,
              positiveButton,
              R.string.cancel,
              { updateBetToggle() },
              0, null
            ) { updateBetToggle() }
          }
        } else {
          // Without delete permission, the toggle just snaps back to the existing bet.
          updateBetToggle()
        }
      }
    }
  }
}
