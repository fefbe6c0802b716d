package com.garmelin.app.activities.challenge

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ComponentCaptionAcronymBinding
import com.garmelin.app.databinding.ComponentColorCaptionBinding
import com.garmelin.app.databinding.ComponentTabContentGridTableBinding
import com.garmelin.app.dialogs.TimerPromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.google.android.material.tabs.TabLayout
import kotlin.math.max

class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(),
    View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    GridTableLayout.GridTableListener,
    TimelineAdapter.EventListener,
    BetSelectionOddsAdapter.BettingSelectionOddsListener,
    ChallengeTimerHelper.TimerListener {

    private lateinit var bindingTabGridTable: ComponentTabContentGridTableBinding

    private var roomObject: GridDetailsRoomModel? = null

    private var timelineAdapter: TimelineAdapter? = null

    private var timerHelper: ChallengeTimerHelper? = null

    private fun updateTagsCaption() {
        if (hasRoomObject()) {
            // Keep the first child of the caption layout and rebuild the rest
            bindingTabGridTable.flGridTagsCaption.removeViews(
                1,
                bindingTabGridTable.flGridTagsCaption.childCount - 1
            )

            // When isCompetitor is null, the caption keeps only its first child.
            getRoomObject()!!.isCompetitor?.also { isCompetitor ->
                getRoomObject()!!.gridTags.values
                    .filter { tag ->
                        if (isCompetitor) {
                            getRoomObject()!!.competitorIds
                                .any competitor@{ competitorId ->
                                    getRoomObject()!!.competitors[competitorId]
                                        ?.gridTagIds
                                        ?.contains(tag.id)
                                        ?: false
                                }
                        } else {
                            getRoomObject()!!.playerIds
                                .any player@{ playerId ->
                                    getRoomObject()!!.players[playerId]
                                        ?.gridTagIds
                                        ?.contains(tag.id)
                                        ?: false
                                }
                        }
                    }.sortedBy { it.name }
                    .forEach { tag ->
                        bindingTabGridTable.flGridTagsCaption.addView(
                            getTagCaptionView(bindingTabGridTable.flGridTagsCaption, tag)
                        )
                    }
            }
        }
    }

    private fun updateScore(updateTable: Boolean) {
        if (updateTable) {
            updateTable()
        }
    }

    private fun updateTags(updateTable: Boolean, updateCaption: Boolean) {
        if (hasRoomObject()) {
            // Tags reach the table even when the caption is not rebuilt.
            bindingTabGridTable.gridTableLayout.setTags(
                getRoomObject()!!.gridTags,
                updateTable
            )

            if (updateCaption) {
                updateTagsCaption()
            }
        }
    }

    private fun updateCompetitors(updateTable: Boolean) {
        if (hasRoomObject()) {
            if (updateTable) {
                updateTable()
            }

            // The competitor timeline is updated without a refresh flag. Players pass updateTable
            // instead.
            timelineAdapter?.setCompetitors(
                getRoomObject()!!.timelineCompetitors,
                false
            )
        }
    }

    private fun updatePlayers(updateTable: Boolean) {
        if (hasRoomObject()) {
            // Players refresh the table only for player grids. A null isCompetitor also skips the
            // refresh.
            if (updateTable && getRoomObject()!!.isCompetitor == false) {
                updateTable()
            }

            timelineAdapter?.setPlayers(
                getRoomObject()!!.timelinePlayers,
                updateTable
            )
        }
    }

    private fun getTableEntries(
        stats: ArrayList<StatSettingsModel>
    ): ArrayList<GridTableLayout.GridTableComp> {
        val entries = ArrayList<GridTableLayout.GridTableComp>()

        val isCompetitor = getRoomObject()!!.isCompetitor

        if (hasRoomObject() && isCompetitor != null) {
            if (isCompetitor) {
                getRoomObject()!!.competitorIds
                    .forEachIndexed { index, competitorId ->
                        getRoomObject()!!.competitors[competitorId]?.also { competitor ->
                            val score = if (index in getRoomObject()!!.score.indices) {
                                getRoomObject()!!.score[index]
                            } else {
                                0f
                            }
                            // These two fixed keys always exist. The filter below skips any stat
                            // setting with the same id, so they are never overwritten.
                            val compStats = mutableMapOf<String, Float>(
                                "positionScore" to score,
                                "gridScore" to competitor.gridScore,
                            )
                            // Configured stats are added only when the competitor has some grid
                            // stats. A stat missing from a non-empty map becomes 0f.
                            if (competitor.gridStats?.isNotEmpty() == true) {
                                stats.filter { statSettings ->
                                    !compStats.containsKey(statSettings.id)
                                }.forEach { statSettings ->
                                    compStats[statSettings.id] =
                                        competitor.gridStats?.get(statSettings.id) ?: 0f
                                }
                            }
                            entries.add(
                                GridTableLayout.GridTableComp(
                                    mId = competitor.id,
                                    mName = competitor.name,
                                    mAcronym = competitor.acronym,
                                    mTagIds = competitor.gridTagIds,
                                    mPlace = competitor.place,
                                    mEntries = compStats
                                )
                            )
                        }
                    }
            } else {
                getRoomObject()!!.playerIds
                    .forEachIndexed { index, playerId ->
                        getRoomObject()!!.players[playerId]?.also { player ->
                            val score = if (index in getRoomObject()!!.score.indices) {
                                getRoomObject()!!.score[index]
                            } else {
                                0f
                            }
                            // A player without a known competitor gets null competitor name and
                            // acronym.
                            val competitor = getRoomObject()!!.competitors[player.competitorId]
                            val compStats = mutableMapOf(
                                "positionScore" to score,
                                "gridScore" to player.gridScore,
                            )
                            if (player.gridStats?.isNotEmpty() == true) {
                                stats.filter { statSettings ->
                                    !compStats.containsKey(statSettings.id)
                                }.forEach { statSettings ->
                                    compStats[statSettings.id] =
                                        player.gridStats?.get(statSettings.id) ?: 0f
                                }
                            }
                            entries.add(
                                GridTableLayout.GridTableComp(
                                    mId = player.id,
                                    mName = player.name,
                                    mAcronym = player.acronym,
                                    mTagIds = player.gridTagIds,
                                    mPlace = player.place,
                                    mEntries = compStats,
                                    mCompetitorName = competitor?.name,
                                    mCompetitorAcronym = competitor?.acronym,
                                )
                            )
                        }
                    }
            }
        }

        return entries
    }

    private fun getTableCaptionView(
        parent: ViewGroup,
        acronym: String?,
        name: String?
    ): View =
        ComponentCaptionAcronymBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            tvCaptionAcronym.text = acronym
            tvCaptionAcronymName.text = name
        }.root

    private fun getTagCaptionView(
        parent: ViewGroup,
        gridTag: GridDetailsRoomModel.GridTagModel
    ): View =
        ComponentColorCaptionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            // Color.parseColor throws IllegalArgumentException if the tag color cannot be parsed.
            ivCaptionColor.setColorFilter(Color.parseColor(gridTag.color))
            tvCaptionColorName.text = gridTag.name
        }.root

    private fun handleLocationClick() {
        if (hasRoomObject()) {
            getRoomObject()!!.location?.openLocation(this)
        }
    }

    private fun setTimer() {
        if (hasRoomObject() && hasPermission("set-grid-timer")) {
            timerHelper?.also { timer ->
                TimerPromptDialog.show(
                    activity = this,
                    title = getString(R.string.dialog_title_set_timer),
                    duration = timer.duration,
                    isCountdown = timer.countdown != null,
                    patternSettings = true,
                    timePattern = getRoomObject()!!.timeSettings.timer!!,
                    onOkClick = { duration, isCountdown ->
                        if (hasRoomObject()) {
                            // A zero duration that is not a countdown is sent as a reset with
                            // overwriteCountdown, not as a "set" of 0.
                            if (duration > 0 || isCountdown) {
                                emitAction(this, this, "set-grid-timer", hashMapOf<String, Any?>("gridId" to getGridId(), "action" to "set", "duration" to duration, "isCountdown" to isCountdown))
                            } else {
                                resetTimer(true)
                            }
                        }
                    },
                    onResetClick = if (timer.duration > 0) View.OnClickListener {
                        resetTimer()
                    } else null,
                    resetButtonText = R.string.tv_reset_timer
                )
            }
        }
    }

    private fun toggleTimer() {
        if (hasRoomObject() && hasPermission("set-grid-timer")) {
            timerHelper?.also { timer ->
                if (timer.start != null && timer.end == null) {
                    timer.toggle()

                    // When paused, the remaining time is sent as the new duration for a countdown
                    // and the elapsed time otherwise, floored at 0. For example, countdown 60000
                    // with duration 45000 sends 15000, and duration 70000 sends 0. Duration is
                    // read after toggle(), so the value sent is whatever toggle() leaves.
                    emitAction(this, this, "set-grid-timer", hashMapOf<String, Any>("gridId" to getGridId(), "action" to "set", "duration" to max(timer.countdown?.minus(timer.duration) ?: timer.duration, 0L)))
                } else {
                    emitAction(this, this, "set-grid-timer", hashMapOf<String, Any>("gridId" to getGridId(), "action" to "start"))

                    timer.toggle()
                }
            }
        }
    }

    private fun resetTimer(overwriteCountdown: Boolean = false) {
        if (hasRoomObject() && hasPermission("set-grid-timer")) {
            timerHelper?.apply {
                // Nothing is emitted for a timer that never started, unless the call forces the
                // countdown overwrite.
                if (overwriteCountdown || start != null) {
                    hashMapOf<String, Any>(
                        "gridId" to getGridId(),
                        "action" to "reset"
                    ).also { params ->
                        if (overwriteCountdown && getRoomObject()!!.timer?.countdown != null) {
                            params["isCountdown"] = false
                        }

                        emitAction(this@ChallengeGridDetailsActivity, this@ChallengeGridDetailsActivity, "set-grid-timer", params)
                    }

                    // The local reset runs after the action is emitted and uses the same overwrite
                    // flag.
                    reset(overwriteCountdown)
                }
            }
        }
    }

}
