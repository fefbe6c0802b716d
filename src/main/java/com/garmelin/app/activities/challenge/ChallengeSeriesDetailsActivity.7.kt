package com.garmelin.app.activities.challenge

import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.PopupMenu
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.misc.Utils
import java.util.Locale

class ChallengeSeriesDetailsActivity : ChallengeActivity<SeriesDetailsRoomModel>(),
    View.OnClickListener, MatchAdapter.MatchListener, PopupMenu.OnMenuItemClickListener {

    lateinit var seriesId: String
        private set

    private var roomObject: SeriesDetailsRoomModel? = null

    // Match timers, keyed by match id
    private val timerHelpers = HashMap<String, ChallengeTimerHelper>()

    // SERIES

    private fun setSeriesScore(slot: String) {
        if (hasRoomObject() && hasPermission("set-series-score")) {
            if (roomObject!!.homeCompetitor != null && roomObject!!.awayCompetitor != null) {
                val confirmFnc: (text: String?) -> Unit = {
                    try {
                        // Empty input sends a null score, which clears the slot just like the
                        // remove button does.
                        val scoreValue = if (TextUtils.isEmpty(it)) {
                            null
                        } else {
                            // toFloat throws NumberFormatException on unparsable text; the catch
                            // then drops the input silently and nothing is sent.
                            it!!.toFloat()
                        }
                        // The room may be gone by the time the dialog is confirmed, so it is
                        // checked again before emitting.
                        if (hasRoomObject()) {
                            emitAction(this, "set-series-score", hashMapOf("seriesId" to seriesId, "slot" to slot, "score" to scoreValue))
                        }
                    } catch (ignored: NumberFormatException) {
                    }
                }
                // The remove button is offered only when the slot already has a score.
                val neutralFnc = if (roomObject!!.getScoreBySlot(slot) != null) {
                    View.OnClickListener {
                        if (hasRoomObject()) {
                            emitAction(this, "set-series-score", hashMapOf("seriesId" to seriesId, "slot" to slot, "score" to null))
                        }
                    }
                } else {
                    null
                }
                PromptDialog.show(
                    this,
                    getString(R.string.dialog_title_set_series_score),
                    null,
                    getString(R.string.et_series_score),
                    Utils.getNumberAsString(roomObject!!.getScoreBySlot(slot) ?: 0f),
                    null,
                    null,
                    null,
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    R.string.ok,
                    confirmFnc,
                    R.string.cancel,
                    null,
                    R.string.dialog_button_remove_series_score,
                    neutralFnc,
                    null
                )
            } else {
                AlertBaseDialog.show(this, getString(R.string.dialog_text_add_comps_before_score))
            }
        }
    }

    private fun swapComps() {
        if (hasRoomObject() && hasPermission("swap-series-competitors")) {
            val swapFnc: () -> Unit = {
                if (hasRoomObject()) {
                    emitAction(this, "swap-series-competitors", hashMapOf("seriesId" to seriesId))
                }
            }
            // A swap asks for confirmation only when a match has a full score, the result is not a
            // draw and no decider is set, since only then can swapping change results.
            if (roomObject!!.hasMatchFullScore() && roomObject!!.winnerSlot != "draw" && roomObject!!.seriesDecider == null) {
                // In a bracket stage the warning appears only if a series fed by this one is
                // already complete; otherwise the swap goes ahead without asking.
                if (roomObject!!.stageType != ChallengeStageType.BRACKET.toString() || warningResetNextScore()) {
                    val text = if (roomObject!!.stageType == ChallengeStageType.BRACKET.toString()) {
                        getString(R.string.dialog_text_reset_next_series)
                    } else {
                        getString(R.string.dialog_text_update_scores)
                    }
                    AlertBaseDialog.showWithNegative(this, null, text, R.string.yes, swapFnc)
                } else {
                    swapFnc()
                }
            } else {
                swapFnc()
            }
        }
    }

    private fun renameSeries() {
        if (hasRoomObject() && hasPermission("set-series-name")) {
            // Only bracket series can be renamed; other stage types do nothing here.
            if (roomObject!!.stageType == ChallengeStageType.BRACKET.toString()) {
                val renameFnc: (text: String?) -> Unit = { text ->
                    if (hasRoomObject()) {
                        emitAction(this, "set-series-name", hashMapOf("seriesId" to seriesId, "name" to text))
                    }
                }
                PromptDialog.show(
                    this,
                    getString(R.string.dialog_title_rename_series),
                    getString(R.string.et_series_name),
                    roomObject!!.name,
                    getString(R.string.alert_enter_series_name),
                    ConfigSingleton.getInstance(this).config.short_name_max_length,
                    null,
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    renameFnc
                )
            }
        }
    }

    // HELPERS

    // Whether a series this one feeds into (by win or by loss) is already complete
    private fun warningResetNextScore(): Boolean {
        if (hasRoomObject()) {
            val referenceDictionary = roomObject!!.references
            // The win path is checked before the loss path, and either one being complete is
            // enough. A reference id with no entry counts as not complete.
            if (referenceDictionary[roomObject!!.toWinRefId] != null) {
                if (referenceDictionary[roomObject!!.toWinRefId]?.toSeries?.isComplete == true) {
                    return true
                }
            }
            if (referenceDictionary[roomObject!!.toLossRefId] != null) {
                if (referenceDictionary[roomObject!!.toLossRefId]?.toSeries?.isComplete == true) {
                    return true
                }
            }
            return false
        } else {
            return false
        }
    }

    // LISTENERS

    override fun getMatchDisplayTimerDuration(matchId: String): String? {
        // A timer is shown only for a tracked match with a positive duration; anything else
        // returns null.
        val shouldDisplayTimer = if (timerHelpers[matchId] != null) {
            (timerHelpers[matchId]?.duration ?: 0L) > 0
        } else {
            false
        }
        return if (shouldDisplayTimer) {
            timerHelpers[matchId]?.formattedDuration
        } else null
    }

    override fun onClickMatchInteraction(matchId: String) {
        // The match opens only from the callback passed to the interstitial.
        interstitialCapped.show(this) {
            viewMatch(matchId)
        }
    }

    override fun onPickMatchDateInteraction(matchId: String) {
        pickMatchDate(matchId)
    }

    override fun onSwapMatchCompsInteraction(matchId: String) {
        swapMatchComps(matchId)
    }

    override fun onDeleteMatchInteraction(matchId: String) {
        if (hasRoomObject() && hasPermission("delete-match")) {
            // A series must keep at least one match, and this check comes before the decider
            // check.
            if (roomObject!!.matches.size == 1) {
                val text = getString(R.string.dialog_text_series_must_have_match)
                AlertBaseDialog.show(this, text)
            } else {
                // Any decider has to be removed before a match can be deleted.
                if (roomObject!!.seriesDecider != null) {
                    val text = getString(R.string.dialog_text_remove_decider_before_action, getString(R.string.series_decider).lowercase(Locale.getDefault()))
                    AlertBaseDialog.show(this, text)
                } else if (roomObject!!.matches[matchId] != null) {
                    // An empty match is deleted without asking for confirmation.
                    if (roomObject!!.matches[matchId]!!.isEmpty()) {
                        deleteMatch(matchId)
                    } else {
                        AlertBaseDialog.showWithNegative(
                            this,
                            getString(R.string.dialog_title_delete_entity, getString(R.string.match).lowercase(Locale.getDefault())),
                            getString(R.string.dialog_text_delete_entity, getString(R.string.match).lowercase(Locale.getDefault())),
                            R.string.delete
                        ) {
                            if (hasRoomObject()) {
                                deleteMatch(matchId)
                            }
                        }
                    }
                }
            }
        }
    }


}
