package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.adapters.TimelineModel
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import java.util.Locale

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener,
    PartialAdapter.PartialListener,
    TimelineAdapter.EventListener,
    TabLayout.OnTabSelectedListener,
    ChallengeTimerHelper.TimerListener {

    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding
    private var roomObject: MatchDetailsRoomModel? = null
    private val isAscMap = HashMap<String, Boolean>()

    //region METHODS
    //region VIEWS
    private fun updateScrollToTopButton() {
        // Any offset above zero means the list is not at the top, so the button is shown.
        this.bindingTabTimeline.btnScrollToTop.visibility = if (this.bindingTabTimeline.rvTimeline.computeVerticalScrollOffset() > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    //endregion
    //region MENU
    private fun updateMenu() {
        this.getMenu()?.let {
            // Clearing first keeps repeated calls from adding duplicate items. Without a room
            // object the menu stays empty.
            it.clear()
            if (this.hasRoomObject()) {
                this.menuInflater.inflate(R.menu.menu_challenge_match_details, it)

                updateMenuOptions()
            }
        }
    }

    private fun updateMenuOptions() {
        if (this.hasRoomObject()) {

            // get menu items
            var mi = this.getMenu()?.findItem(R.id.menu_select_winner)
            // The title becomes null when the room object gives no title resource.
            mi?.title = this.getRoomObject()!!.selectWinnerMenuTitle?.let { this.getString(it) }

            // show correct menu items
            UIUtils.isMenuOptionVisible(this.getMenu(), R.id.menu_set_date, this.hasPermission("set-match-date") && selectedTimelineEntries.isEmpty())
            // Picking a winner is offered only once the match is no longer live and both scores
            // are set.
            UIUtils.isMenuOptionVisible(this.getMenu(), R.id.menu_select_winner, this.hasPermission("set-match-winnerSlot") && selectedTimelineEntries.isEmpty() && !this.getRoomObject()!!.live && this.getRoomObject()!!.hasSelectWinnerMenu() && this.getRoomObject()!!.hasBothScores())
            UIUtils.isMenuOptionVisible(this.getMenu(), R.id.menu_advanced_stats, this.hasPermission("set-match-stat") && selectedTimelineEntries.isEmpty() && this.getRoomObject()!!.hasBothCompetitors())
            UIUtils.isMenuOptionVisible(this.getMenu(), R.id.menu_delete_selected_events, selectedTimelineEntries.isNotEmpty())
            UIUtils.isMenuOptionVisible(this.getMenu(), R.id.menu_delete, hasPermission("delete-series") && this.getRoomObject()!!.stageType == ChallengeStageType.TABLE.toString() && this.getRoomObject()!!.seriesLength <= 1 && selectedTimelineEntries.isEmpty())
        }
    }

    //endregion
    //region CONTROLLERS
    private val selectedTimelineEntries = arrayListOf<String>()

    private fun deleteSeries() {
        if (this.hasRoomObject() && this.hasPermission("delete-match")) {
            // The stage and series length rule from the menu is checked again here, so the dialog
            // never opens for other matches.
            if (this.getRoomObject()!!.stageType == ChallengeStageType.TABLE.toString() && this.getRoomObject()!!.seriesLength <= 1) {
                val positiveButton = {
                    if (this.hasRoomObject()) {
                        // delete the whole series when the match belongs to one, otherwise only the match
                        if (this.getRoomObject()!!.seriesId != null) {
                            this.emitAction(this, "delete-series", hashMapOf("series" to arrayListOf(this.getRoomObject()!!.seriesId)), this.onDeleteAck)
                        } else {
                            this.emitAction(this, "delete-match", hashMapOf("matches" to arrayListOf(this.getMatchId())), this.onDeleteAck)
                        }
                    }
                }
                AlertBaseDialog.showWithNegative(
                    this,
                    this.getString(R.string.dialog_title_delete_entity, this.getString(R.string.match).lowercase(Locale.getDefault())),
                    this.getString(R.string.dialog_text_delete_entity, this.getString(R.string.match).lowercase(Locale.getDefault())),
                    R.string.delete,
                    positiveButton
                )
            }
        }
    }

    private fun showBetResults() {
        if (this.hasRoomObject()) {
            this.getRoomObject()!!.bet?.let { bet ->
                if (!this.hasFantasyPermission("user_challenge_bet_results") && this.getRoomObject()!!.fantasySettings?.wagering?.visibleToAll != true) {
                    return
                }
                // The progress bar is hidden on every path: request success, request failure and
                // token failure.
                this.progressBar?.show()
                AuthUtils.getToken(this, { token ->
                    RequestSingleton.getInstance(this).getChallengeBetResults(
                        this.socketSingleton.manager!!.settings!!.linkCode,
                        bet.id,
                        token,
                        {
                            this.progressBar?.hide()
                        },
                        {
                            this.progressBar?.hide()
                            AlertBaseDialog.show(this, this.getString(R.string.toast_error_processing_request))
                        }
                    )
                }, {
                    this.progressBar?.hide()
                    AlertBaseDialog.show(this, this.getString(R.string.toast_error_processing_request))
                })
            }
        }
    }

    fun toggleSortInteraction(statId: String) {
        // Only stats already in the map are toggled, so an unknown statId is ignored and the
        // non-null reads below cannot fail.
        if (this.hasRoomObject() && this.isAscMap.containsKey(statId)) {
            this.isAscMap[statId] = !this.isAscMap[statId]!!
            val prefs = Utils.getGeneralPreferencesFile(this).edit()
            // The key is built by filling in the placeholders, so the order is kept per challenge
            // and per stat. For example, challenge "c1" and stat "goals" give
            // "betting_statistics_asc_c1_goals".
            prefs.putBoolean("betting_statistics_asc_:challengeId_:statId".replace(":challengeId", this.socketSingleton.manager!!.settings!!.id, false).replace(":statId", statId, false), this.isAscMap[statId]!!)
            prefs.apply()
        }
    }

    //endregion
    //region PARTIALS
    override fun onClickPartialInteraction(partialId: String) {
        // Partials can only be selected when partials or a decider are allowed for this match.
        if (this.hasRoomObject() && (this.getRoomObject()!!.allowPartials || this.getRoomObject()!!.allowDecider)) {
            this.selectPartial(partialId)
        }
    }

    override fun onAddPartialInteraction(isOvertime: Boolean) {
        this.addPartial(isOvertime)
    }

    override fun onRenamePartialInteraction(partialId: String) {
        this.renamePartial(partialId)
    }

    override fun onSetPartialScoreInteraction(partialId: String, slot: String) {
        this.setPartialScore(partialId, slot)
    }

    override fun onDeletePartialInteraction(partialId: String) {
        this.deletePartial(partialId)
    }

    //endregion
    //region DECIDERS
    override fun onAddDeciderInteraction(isSeriesDecider: Boolean) {
        this.addDecider(isSeriesDecider)
    }

    override fun onRenameDeciderInteraction(deciderId: String) {
        this.renameDecider(deciderId)
    }

    override fun onSetDeciderScoreInteraction(deciderId: String, slot: String) {
        this.setDeciderScore(deciderId, slot)
    }

    override fun onDeleteDeciderInteraction(deciderId: String) {
        this.deleteDecider(deciderId)
    }

    //endregion
    //region TIMER
    override fun onTimerChanged(value: String, isRunning: Boolean) {
        // Views are only touched on the UI thread, whatever thread reports the tick.
        this.runOnUiThread {
            this.binding.tvTimer.text = value
            val resId = if (isRunning) { R.drawable.ic_pause } else { R.drawable.ic_play }
            // The tag holds the drawable shown last, so the image is only reset when the running
            // state flips and not on every tick.
            if (this.binding.ivToggleTimer.tag != resId) {
                this.binding.ivToggleTimer.setImageResource(resId)
                this.binding.ivToggleTimer.tag = resId
            }
        }
    }

    //endregion
    //region TIMELINE
    override fun onClickInteraction(entityId: String?, entity: TimelineModel.Entity?, position: Int) {
        // Taps with no entity id, or on entity types other than events, substitutions and
        // comments, are ignored.
        if (this.hasRoomObject() && entityId != null) {
            when (entity) {
                TimelineModel.Entity.event -> {
                    // Once any entry is selected, a tap toggles selection instead of opening the
                    // editor. Without the matching delete permission, the tap does nothing.
                    if (this.selectedTimelineEntries.size > 0) {
                        if (this.hasPermission("delete-event")) {
                            this.selectTimelineEntry(entityId, entity, position)
                        }
                    } else {
                        this.editEvent(entityId, null)
                    }
                }
                TimelineModel.Entity.substitution -> {
                    if (this.selectedTimelineEntries.size > 0) {
                        if (this.hasPermission("delete-substitution")) {
                            this.selectTimelineEntry(entityId, entity, position)
                        }
                    } else {
                        this.editSubstitution(entityId)
                    }
                }
                TimelineModel.Entity.comment -> {
                    if (this.selectedTimelineEntries.size > 0) {
                        if (this.hasPermission("delete-comment")) {
                            this.selectTimelineEntry(entityId, entity, position)
                        }
                    } else {
                        this.editComment(entityId)
                    }
                }
                else -> { }
            }
        }
    }

    //endregion
    //endregion

    companion object
}
