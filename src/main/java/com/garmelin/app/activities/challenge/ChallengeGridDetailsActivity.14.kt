package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.adapters.TimelineModel
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import io.socket.emitter.Emitter
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class ChallengeGridDetailsActivity: ChallengeActivity<GridDetailsRoomModel>(),
    View.OnClickListener, TabLayout.OnTabSelectedListener,
    GridTableLayout.GridTableListener, TimelineAdapter.EventListener,
    BetSelectionOddsAdapter.BettingSelectionOddsListener, ChallengeTimerHelper.TimerListener {

    companion object

    private lateinit var binding: ActivityChallengeGridDetailsBinding

    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding

    private var roomObject: GridDetailsRoomModel? = null

    override fun getRoomObject() = roomObject

    private var timelineAdapter: TimelineAdapter? = null
    /**
     * Holds ids from events, substitutions and comments together; while it is non-empty, taps
     * select entries instead of opening them.
     */
    private val selectedTimelineEntries = ArrayList<String>()

    private lateinit var onTimerChanged: Emitter.Listener

    /**
     * Ascending flag per stat id, toggled by toggleSortInteraction.
     */
    private val isAscMap = HashMap<String, Boolean>()

    private var sortBy: String? = null
    private var asc = false

    private fun updateScrollToTopButton() {
        // An offset of 0 means the list is at the top, so the button is hidden there.
        val verticalScrollOffset: Int = bindingTabTimeline.rvTimeline.computeVerticalScrollOffset()
        bindingTabTimeline.btnScrollToTop.visibility = if (verticalScrollOffset > 0) View.VISIBLE else View.GONE
    }

    private fun updateMenuOptions() {
        if (hasRoomObject()) {
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_delete_selected_events,
                selectedTimelineEntries.isNotEmpty()
            )

            // Remove, stats and settings are hidden whenever anything is selected, leaving the
            // selection menu with just the delete option.
            val canRemoveCompetitors = hasPermission("remove-grid-competitors")
                && selectedTimelineEntries.isEmpty() && getRoomObject()!!.gridComps.isNotEmpty()
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_remove_comps,
                canRemoveCompetitors
            )

            val canSetStats = hasPermission("set-grid-stat")
                && selectedTimelineEntries.isEmpty() && getRoomObject()!!.gridComps.isNotEmpty()
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_advanced_stats,
                canSetStats
            )

            val canEditSettings = canEditSettings() && selectedTimelineEntries.isEmpty()
            UIUtils.isMenuOptionVisible(menu, R.id.menu_settings, canEditSettings)
        }
    }

    private fun updateMenu() {
        menu?.let { menu ->
            menu.clear()
            if (hasRoomObject()) {
                menuInflater.inflate(R.menu.menu_challenge_grid_details, menu)
                updateMenuOptions()
            }
        }
    }

    fun clearSelection() {
        // Does nothing when the selection is already empty, so the adapter and menu are not
        // refreshed needlessly.
        if (hasRoomObject() && selectedTimelineEntries.size > 0) {
            selectedTimelineEntries.clear()
            timelineAdapter?.setSelectedItems(selectedTimelineEntries)
            updateMenuOptions()
        }
    }

    /**
     * Selected ids are split by which room map holds them, because each kind is deleted with its
     * own action and permission. Ids found in no map are dropped, and the selection is not cleared
     * here.
     */
    private fun deleteSelectedEntries() {
        if (hasRoomObject()) {
            val eventIds = ArrayList(selectedTimelineEntries.filter { id ->
                getRoomObject()!!.events.keys.contains(id)
            })
            val substitutionIds = ArrayList(selectedTimelineEntries.filter { id ->
                getRoomObject()!!.substitutions.keys.contains(id)
            })
            val commentIds = ArrayList(selectedTimelineEntries.filter { id ->
                getRoomObject()!!.comments.keys.contains(id)
            })

            // Each group is sent on its own, so a user who may delete comments but not events
            // still has the comments deleted, while the selected events are silently skipped.
            if (eventIds.isNotEmpty()) {
                if (hasPermission("delete-event")) {
                    emitAction(
                        this,
                        "delete-event",
                        hashMapOf("events" to eventIds)
                    )
                }
            }
            if (substitutionIds.isNotEmpty()) {
                if (hasPermission("delete-substitution")) {
                    emitAction(
                        this,
                        "delete-substitution",
                        hashMapOf("substitutions" to substitutionIds)
                    )
                }
            }
            if (commentIds.isNotEmpty()) {
                if (hasPermission("delete-comment")) {
                    emitAction(
                        this,
                        "delete-comment",
                        hashMapOf("comments" to commentIds)
                    )
                }
            }
        }
    }

    /**
     * Only stats already present in isAscMap are flipped; an unknown statId is ignored and nothing
     * is stored for it.
     */
    fun toggleSortInteraction(statId: String) {
        if (hasRoomObject()) {
            if (isAscMap.containsKey(statId)) {
                isAscMap[statId] = isAscMap[statId]!!.not()

                val sharedPreferences = Utils.getGeneralPreferencesFile(this)
                sharedPreferences.edit()?.also { editor ->
                    val key =
                        "betting_statistics_asc_:challengeId_:statId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":statId", statId)
                    editor.putBoolean(key, isAscMap[statId]!!)
                    editor.apply()
                }
            }
        }
    }

    fun deleteComment(commentId: String?) {
        if (hasRoomObject() && hasPermission("delete-comment") && commentId != null) {
            val onOkClick = {
                if (hasRoomObject()) {
                    emitAction(
                        this,
                        "delete-comment",
                        hashMapOf("comments" to arrayOf(commentId))
                    )
                }
                Unit
            }

            AlertBaseDialog.showWithNegative(
                this,
                getString(R.string.dialog_title_delete_entity, getString(R.string.comment).lowercase(Locale.getDefault())),
                getString(R.string.dialog_text_delete_entity, getString(R.string.comment).lowercase(Locale.getDefault())),
                R.string.delete,
                onOkClick
            )
        }
    }

    /**
     * Re-picking the current column flips the direction; "name" and "number" always restart
     * ascending; any other new column keeps the current direction.
     */
    fun setSortByAndAsc(sortBy: String) {
        when {
            sortBy == this.sortBy -> asc = asc.not()
            sortBy == "name" || sortBy == "number" -> asc = true
            else -> asc = asc
        }

        this.sortBy = sortBy

        val sharedPreferences = Utils.getActivityPreferencesFile(this)
        sharedPreferences.edit()?.also { editor ->
            editor.putString("event_player_list_sort_by_:challengeId".replace(":challengeId", socketSingleton.manager!!.settings!!.id), "${this.sortBy}_${if (this.asc) "1" else "-1"}")
            editor.apply()
        }
    }

    override fun onTimerChanged(value: String, isRunning: Boolean) {
        // Views are touched only inside runOnUiThread, whatever thread the timer reports from.
        runOnUiThread {
            binding.tvTimer.text = value
            val tag = if (isRunning) R.drawable.ic_pause else R.drawable.ic_play
            // The tag caches the drawable already shown, so repeated ticks with the same running
            // state do not reset the image.
            if (binding.ivToggleTimer.tag != tag) {
                binding.ivToggleTimer.setImageResource(tag)
                binding.ivToggleTimer.tag = tag
            }
        }
    }

    override fun onClickSelectionInteraction(selectionId: String) {
        editWager(selectionId)
    }

    override fun onClickInteraction(
        entityId: String?,
        entity: TimelineModel.Entity?,
        position: Int
    ) {
        if (hasRoomObject() && entityId != null && entity != null) {
            when (entity) {
                // While any entry is selected, a tap toggles selection instead of opening the
                // editor. Without the matching delete permission, the tap then does nothing.
                TimelineModel.Entity.EVENT -> if (selectedTimelineEntries.size > 0) {
                    if (hasPermission("delete-event")) {
                        selectTimelineEntry(entityId, entity, position)
                    }
                } else {
                    editEvent(entityId, null)
                }
                TimelineModel.Entity.SUBSTITUTION -> if (selectedTimelineEntries.size > 0) {
                    if (hasPermission("delete-substitution")) {
                        selectTimelineEntry(entityId, entity, position)
                    }
                } else {
                    editSubstitution(entityId)
                }
                TimelineModel.Entity.COMMENT -> if (selectedTimelineEntries.size > 0) {
                    if (hasPermission("delete-comment")) {
                        selectTimelineEntry(entityId, entity, position)
                    }
                } else {
                    editComment(entityId)
                }
                else -> {}
            }
        }
    }

    /**
     * A long press starts or extends the selection; it never opens an editor.
     */
    override fun onLongClickInteraction(entityId: String?, entity: TimelineModel.Entity?, position: Int) {
        if (hasRoomObject() && entityId != null && entity != null) {
            when (entity) {
                TimelineModel.Entity.EVENT -> if (hasPermission("delete-event")) {
                    selectTimelineEntry(entityId, entity, position)
                }
                TimelineModel.Entity.SUBSTITUTION -> if (hasPermission("delete-substitution")) {
                    selectTimelineEntry(entityId, entity, position)
                }
                TimelineModel.Entity.COMMENT -> if (hasPermission("delete-comment")) {
                    selectTimelineEntry(entityId, entity, position)
                }
                else -> {}
            }
        }
    }

    private fun selectTimelineEntry(
        entityId: String,
        entity: TimelineModel.Entity,
        position: Int
    ) {
        // The permission is checked again here, so no caller can select an entry the user may not
        // delete.
        if (hasRoomObject()) {
            when (entity) {
                TimelineModel.Entity.EVENT -> if (!hasPermission("delete-event")) {
                    return
                }
                TimelineModel.Entity.SUBSTITUTION -> if (!hasPermission("delete-substitution")) {
                    return
                }
                TimelineModel.Entity.COMMENT -> if (!hasPermission("delete-comment")) {
                    return
                }
                else -> {}
            }

            // Tapping a selected id removes it, so a second tap deselects it.
            if (selectedTimelineEntries.contains(entityId).not()) {
                selectedTimelineEntries.add(entityId)
            } else {
                selectedTimelineEntries.remove(entityId)
            }
            // The position is passed along so the adapter can refresh that row.
            timelineAdapter?.setSelectedItems(selectedTimelineEntries, position)
            updateMenuOptions()
        }
    }

    private fun showBetResults() {
        if (hasRoomObject()) {
            val bet: BetBaseModel? = getRoomObject()!!.bet
            if (bet != null) {
                // Results are shown with the fantasy permission, or when wagering is visible to
                // all; a missing fantasySettings or wagering counts as not visible.
                val allowedToSeeResults = hasFantasyPermission("user_challenge_bet_results") ||
                    (getRoomObject()!!.fantasySettings?.wagering?.visibleToAll == true)
                if (allowedToSeeResults) {
                    // Every path after this, whether success, request error or token error, hides
                    // the progress bar again.
                    progressBar?.show()
                    AuthUtils.getToken(this, { token ->
                        RequestSingleton.getInstance(this).getChallengeBetResults(
                            socketSingleton.manager!!.settings!!.linkCode,
                            bet.id,
                            token,
                            {
                                progressBar?.hide()
                            },
                            {
                                progressBar?.hide()
                                AlertBaseDialog.show(
                                    this,
                                    getString(R.string.toast_error_processing_request)
                                )
                            }
                        )
                    }, {
                        progressBar?.hide()
                        AlertBaseDialog.show(
                            this,
                            getString(R.string.toast_error_processing_request)
                        )
                    })
                }
            }
        }
    }

}
