package com.garmelin.app.activities.challenge

import android.text.InputType
import android.text.TextUtils
import android.view.View

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout

import io.socket.client.Ack
import java.util.Locale

/**
 * Match detail screen. Every score or structure change is sent through emitAction, and none of
 * them edits the room object locally.
 */
class ChallengeMatchDetailsActivity:
    ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener,
    PartialAdapter.PartialListener,
    TimelineAdapter.EventListener,
    TabLayout.OnTabSelectedListener,
    ChallengeTimerHelper.TimerListener {

    private var roomObject: MatchDetailsRoomModel? = null
    /**
     * Used as the ack for both add-partial and add-decider. It must be assigned before either
     * action runs, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var onAddPartialAck: Ack

    private var partialAdapter: PartialAdapter? = null

    /**
     * Left unchanged while there is no room object, so the button keeps its last state.
     */
    private fun updateMatchDeciderButton() {
        if (hasRoomObject()) {
            partialAdapter?.canAddMatchDecider(canAddMatchDecider())
        }
    }

    private fun updateSeriesDeciderButton() {
        if (hasRoomObject()) {
            partialAdapter?.canAddSeriesDecider(canAddSeriesDecider())
        }
    }

    /**
     * Opens a prompt to set or clear one slot's match score. Needs the set-match-score permission,
     * both competitors, and no match or series decider.
     */
    private fun setMatchScore(slot: String) {
        if (!hasRoomObject() || !hasPermission("set-match-score")) return

        if (!getRoomObject()!!.hasBothCompetitors()) {
            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(R.string.dialog_text_add_comps_before_score)
            )
            return
        }

        // A match score is locked while either decider exists; each decider has to be removed
        // before the score can change.
        if (getRoomObject()!!.matchDecider != null) {
            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(
                    R.string.dialog_text_remove_decider_before_action,
                    getString(R.string.match_decider).lowercase(Locale.getDefault())
                )
            )
            return
        }

        if (getRoomObject()!!.seriesDecider != null) {
            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(
                    R.string.dialog_text_remove_decider_before_action,
                    getString(R.string.series_decider).lowercase(Locale.getDefault())
                )
            )
            return
        }

        fun setScore(text: String?) {
            try {
                // An empty field sends a null score, the same as removing it. Text that does not
                // parse as a float sends nothing.
                val score = if (TextUtils.isEmpty(text)) {
                    null
                } else {
                    text!!.toFloat()
                }

                // The callback runs after the dialog closes, so the room and its competitors are
                // checked again rather than trusting the checks made before the dialog opened.
                if (hasRoomObject() && getRoomObject()!!.hasBothCompetitors()) {
                    emitAction(
                        this@ChallengeMatchDetailsActivity,
                        "set-match-score",
                        hashMapOf(
                            "matchId" to getMatchId(),
                            "slot" to slot,
                            "score" to score
                        )
                    )
                }
            } catch (e: NumberFormatException) {
                // Invalid input is ignored
            }
        }

        fun removeScore() {
            if (hasRoomObject()) {
                emitAction(
                    this@ChallengeMatchDetailsActivity,
                    "set-match-score",
                    hashMapOf(
                        "matchId" to getMatchId(),
                        "slot" to slot,
                        "score" to null
                    )
                )
            }
        }

        // The remove button only appears when this slot already has a score.
        val neutralBtnActionListener = if (
            getRoomObject()!!.getScoreBySlot(slot) != null
        ) View.OnClickListener {
            removeScore()
        } else null

        // The field starts at the current score, or 0 if there is none, and accepts signed
        // decimals such as -1.5.
        PromptDialog.show(
            this@ChallengeMatchDetailsActivity,
            getString(R.string.dialog_title_set_match_score),
            null,
            getString(R.string.et_match_score),
            Utils.getNumberAsString(
                getRoomObject()!!.getScoreBySlot(slot) ?: 0f
            ),
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL or
                    InputType.TYPE_NUMBER_FLAG_SIGNED,
            com.garmelin.app.R.string.ok,
            ::setScore,
            com.garmelin.app.R.string.cancel,
            null,
            com.garmelin.app.R.string.dialog_button_remove_match_score,
            neutralBtnActionListener,
            null
        )
    }

    /**
     * Same flow as setMatchScore for one partial. Deciders do not block it.
     */
    private fun setPartialScore(partialId: String, slot: String) {
        if (!hasRoomObject() || !hasPermission("set-partial-score")) return

        if (!getRoomObject()!!.hasBothCompetitors()) {
            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(R.string.dialog_text_add_comps_before_score)
            )
            return
        }

        // An unknown partial id returns quietly. The captured partial's id is used later, even if
        // the room changes while the dialog is open.
        val partial = getRoomObject()!!.partials[partialId] ?: return

        fun setScore(text: String?) {
            try {
                val score = if (TextUtils.isEmpty(text)) {
                    null
                } else {
                    text!!.toFloat()
                }

                if (hasRoomObject()) {
                    emitAction(
                        this@ChallengeMatchDetailsActivity,
                        "set-partial-score",
                        hashMapOf(
                            "partialId" to partial.id,
                            "slot" to slot,
                            "score" to score
                        )
                    )
                }
            } catch (e: NumberFormatException) {
                // Invalid input is ignored
            }
        }

        fun removeScore() {
            if (hasRoomObject()) {
                emitAction(
                    this@ChallengeMatchDetailsActivity,
                    "set-partial-score",
                    hashMapOf(
                        "partialId" to partial.id,
                        "slot" to slot,
                        "score" to null
                    )
                )
            }
        }

        val neutralBtnActionListener = if (
            partial.getScoreBySlot(slot) != null
        ) {
            View.OnClickListener {
                removeScore()
            }
        } else null

        PromptDialog.show(
            this@ChallengeMatchDetailsActivity,
            getString(R.string.dialog_title_set_partial_score),
            null,
            getString(R.string.et_partial_score),
            Utils.getNumberAsString(
                partial.getScoreBySlot(slot) ?: 0f
            ),
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL or
                    InputType.TYPE_NUMBER_FLAG_SIGNED,
            com.garmelin.app.R.string.ok,
            ::setScore,
            com.garmelin.app.R.string.cancel,
            null,
            com.garmelin.app.R.string.dialog_button_remove_partial_score,
            neutralBtnActionListener,
            null
        )
    }

    /**
     * Same flow for a match or series decider. rawSlot is the slot as shown on this match and may
     * be swapped before it is sent.
     */
    private fun setDeciderScore(deciderId: String, rawSlot: String) {
        if (!hasRoomObject() || !hasPermission("set-decider-score")) return

        if (!getRoomObject()!!.hasBothCompetitors()) {
            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(R.string.dialog_text_add_comps_before_score)
            )
            return
        }

        // A match decider score cannot be edited while a series decider exists; the series decider
        // has to be removed first.
        if (deciderId == getRoomObject()!!.matchDecider?.id &&
            getRoomObject()!!.seriesDecider != null){

            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(
                    R.string.dialog_text_remove_decider_before_action,
                    getString(R.string.series_decider).lowercase(Locale.getDefault())
                )
            )
            return
        }

        // Series decider slots follow the series home competitor, so swap them
        // when it is not this match's home competitor
        val slot = if (deciderId == getRoomObject()!!.seriesDecider?.id &&
            getRoomObject()!!.seriesDecider?.homeCompetitor != getRoomObject()!!.homeCompetitorId
        ){
            // For example, if the series home competitor is this match's away competitor, tapping
            // the "home" cell writes the series decider's "away" slot.
            if (rawSlot == "home") "away"
            else "home"
        } else { rawSlot }

        // Resolved after the slot swap, so the prefill and remove button below read the already
        // swapped slot. An id matching neither decider ends here without a dialog.
        val decider = when (deciderId) {
            getRoomObject()!!.matchDecider?.id -> getRoomObject()!!.matchDecider
            getRoomObject()!!.seriesDecider?.id -> getRoomObject()!!.seriesDecider
            else -> null
        } ?: return

        fun setScore(text: String?) {
            try {
                val score = if (TextUtils.isEmpty(text)) {
                    null
                } else {
                    text!!.toFloat()
                }

                if (hasRoomObject()) {
                    emitAction(
                        this@ChallengeMatchDetailsActivity,
                        "set-decider-score",
                        hashMapOf(
                            "deciderId" to deciderId,
                            "slot" to slot,
                            "score" to score
                        )
                    )
                }
            } catch (e: NumberFormatException) {
                // Invalid input is ignored
            }
        }

        fun removeScore() {
            if (hasRoomObject()) {
                emitAction(
                    this@ChallengeMatchDetailsActivity,
                    "set-decider-score",
                    hashMapOf(
                        "deciderId" to deciderId,
                        "slot" to slot,
                        "score" to null
                    )
                )
            }
        }

        val neutralBtnActionListener = if (
            decider.getScoreBySlot(slot) != null
        ) {
            View.OnClickListener {
                removeScore()
            }
        } else null

        PromptDialog.show(
            this@ChallengeMatchDetailsActivity,
            getString(R.string.dialog_title_set_decider_score),
            null,
            getString(R.string.et_decider_score),
            Utils.getNumberAsString(
                decider.getScoreBySlot(slot) ?: 0f
            ),
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL or
                    InputType.TYPE_NUMBER_FLAG_SIGNED,
            com.garmelin.app.R.string.ok,
            ::setScore,
            com.garmelin.app.R.string.cancel,
            null,
            com.garmelin.app.R.string.dialog_button_remove_decider_score,
            neutralBtnActionListener,
            null
        )
    }

    private fun addPartial(isOvertime: Boolean) {
        // Grouped as (hasRoomObject && !isOvertime && canAddPartial) || (isOvertime &&
        // canAddOvertime), because && binds tighter than ||.
        if (!(hasRoomObject() && !isOvertime && canAddPartial() ||
            isOvertime && canAddOvertime())) return

        emitAction(
            this@ChallengeMatchDetailsActivity,
            "add-partial",
            hashMapOf(
                "matchId" to getMatchId(),
                "overtime" to isOvertime
            ),
            onAddPartialAck
        )
    }

    private fun addDecider(isSeriesDecider: Boolean) {
        if (!hasRoomObject()) return

        // A series decider needs canAddSeriesDecider and a match decider needs canAddMatchDecider;
        // each ignores the other rule.
        if (isSeriesDecider && !canAddSeriesDecider() ||
            !isSeriesDecider && !canAddMatchDecider()) return

        emitAction(
            this@ChallengeMatchDetailsActivity,
            "add-decider",
            hashMapOf(
                "matchId" to getMatchId()
            ).apply {
                // Only a series decider carries seriesId. The !! throws if the room has no series.
                if (isSeriesDecider) this["seriesId"] =
                    getRoomObject()!!.seriesId!!
            },
            onAddPartialAck
        )
    }
}
