package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentGridTableBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.google.android.material.tabs.TabLayout

class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(), View.OnClickListener,
    TabLayout.OnTabSelectedListener, GridTableLayout.GridTableListener, TimelineAdapter.EventListener,
    BetSelectionOddsAdapter.BettingSelectionOddsListener, ChallengeTimerHelper.TimerListener {

    private lateinit var binding: ActivityChallengeGridDetailsBinding
    private lateinit var bindingTabGridTable: ComponentTabContentGridTableBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding

    /**
     * Id of a timeline entry to scroll to on the next update.
     */
    private var scrollToTimelineId: String? = null

    private var timelineAdapter: TimelineAdapter? = null

    private fun updateTable() {
        // Callers must only run this once a room object is loaded; otherwise this throws.
        val roomObject = roomObject!!

        var statSettings = roomObject
            .getStatByUsage(StatSettingsModel.StatSettingsUsage.GRID_TABLE)
        val tableEntries = getTableEntries(statSettings)
        val mutList = statSettings
            .filter { statSettingsModel ->
                if (statSettingsModel.id == "gridScore"
                ) {
                    // The grid score column is always kept, whatever its visibility setting.
                    true
                } else {
                    val visibility = statSettingsModel.usage?.get(StatSettingsModel.StatSettingsUsage.GRID_TABLE)?.visibility
                    // A missing usage or visibility falls to the else branch and hides the stat.
                    when (visibility) {
                        StatSettingsModel.StatSettingsVisibility.VISIBLE -> true
                        // A conditional stat is shown if at least one entry has a non-null value
                        // meeting the condition; entries lacking the stat do not count.
                        StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO -> tableEntries
                            .any { gridTableComp -> gridTableComp.stats[statSettingsModel.id] != null && gridTableComp.stats[statSettingsModel.id] != 0f }
                        StatSettingsModel.StatSettingsVisibility.IF_NEGATIVE -> tableEntries
                            .any { gridTableComp -> gridTableComp.stats[statSettingsModel.id] != null && gridTableComp.stats[statSettingsModel.id]!! < 0f }
                        StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> tableEntries
                            .any { gridTableComp -> gridTableComp.stats[statSettingsModel.id] != null && gridTableComp.stats[statSettingsModel.id]!! > 0f }
                        else -> false
                    }
                }
            }
        // Copied into an ArrayList because setEntries and updateTableCaption are given this list.
        statSettings = ArrayList(mutList)

        // Keep only the position score when no other stat is shown and it matches the grid score everywhere
        if (statSettings.none { statSettingsModel ->
                statSettingsModel.id != "positionScore"
                    && statSettingsModel.id != "gridScore" }
            && tableEntries.all { gridTableComp ->
                gridTableComp.stats["positionScore"] ?: 0 ==
                        gridTableComp.stats["gridScore"] ?: 0
            }) {
            // Example: if only positionScore and gridScore survive the filter and every row has
            // equal values for both, only the positionScore column is kept.
            statSettings = ArrayList(mutList.filter { statSettingsModel -> statSettingsModel.id == "positionScore" })
        }

        // Update gridTableLayout
        bindingTabGridTable.gridTableLayout.setEntries(statSettings, tableEntries)

        // Update tableComponent (empty view)
        updateTableVisibility(tableEntries.isEmpty())

        // Update grid table caption
        updateTableCaption(statSettings)
    }

    /**
     * Update the timeline to display the latest items
     *
     * @param newEntryId [String]|[null] The newest entry
     */
    private fun updateTimeline(newEntryId: String? = null) {
        // Before the room object is loaded, this does nothing and leaves the timeline unchanged.
        if (!hasRoomObject()) {
            return
        }

        val timelineEntries = getTimelineEntries()

        // Position to scroll to, or -1 for none
        var scrollTo = -1

        if (scrollToTimelineId != null) {
            // indexOfFirst gives -1 when no event, substitution or comment has this id, which
            // leaves scrollTo at "no scroll".
            scrollTo = timelineEntries.indexOfFirst{ timelineModel ->
                (timelineModel.event != null && timelineModel.event.id == scrollToTimelineId)
                    || (timelineModel.substitution != null && timelineModel.substitution.id == scrollToTimelineId)
                    || (timelineModel.comment != null && timelineModel.comment.id == scrollToTimelineId)
            }
            // The requested target is used once, so later updates do not jump back to it.
            scrollToTimelineId = null
        }
        else if (newEntryId != null) {
            val newEntryPosition = timelineEntries.indexOfFirst{ timelineModel ->
                (timelineModel.event != null && timelineModel.event.id == newEntryId)
                        || (timelineModel.substitution != null && timelineModel.substitution.id == newEntryId)
                        || (timelineModel.comment != null && timelineModel.comment.id == newEntryId)
            }
            // Auto-scroll to a new entry only while the list is still at its top offset and that
            // entry is the last item.
            if (bindingTabTimeline.rvTimeline.computeVerticalScrollOffset() == 0
                && newEntryPosition == timelineEntries.size - 1) {
                scrollTo = newEntryPosition
            }
        }

        timelineAdapter?.setFilter(timelineEntries)
        updateTimelineRecyclerVisibility(timelineEntries.isEmpty())

        if (scrollTo >= 0) {
            // Posted so the scroll runs after this update returns, once the new entries have been
            // handed to the adapter.
            bindingTabTimeline.rvTimeline.post {
                bindingTabTimeline.rvTimeline.smoothScrollToPosition(scrollTo)
            }
        }
    }

    /**
     * Update the visibility of the table depending on the list of entries
     *
     * @param isEmpty [Boolean] Whether the table is empty
     */
    private fun updateTableVisibility(isEmpty: Boolean) {
        // The empty placeholder is only shown once a room object exists; before that the table
        // container stays visible.
        if (hasRoomObject() && isEmpty) {
            bindingTabGridTable.llTableContainer.visibility = View.GONE
            bindingTabGridTable.llEmptyGrid.visibility = View.VISIBLE
        }
        else {
            bindingTabGridTable.llTableContainer.visibility = View.VISIBLE
            bindingTabGridTable.llEmptyGrid.visibility = View.GONE
        }
    }

    /**
     * Update the visibility of the timeline depending on the list of entries
     *
     * @param isEmpty [Boolean] Whether the timeline is empty
     */
    private fun updateTimelineRecyclerVisibility(isEmpty: Boolean) {
        // Same rule as the table: the empty view needs a loaded room object.
        if (hasRoomObject() && isEmpty) {
            bindingTabTimeline.rlTimelineContainer.visibility = View.GONE
            bindingTabTimeline.nsvEmpty.visibility = View.VISIBLE
        }
        else {
            bindingTabTimeline.rlTimelineContainer.visibility = View.VISIBLE
            bindingTabTimeline.nsvEmpty.visibility = View.GONE
        }
    }

    /**
     * Rebuild the grid table caption from the list of stats
     *
     * @param statSettings [ArrayList] List of stats
     */
    private fun updateTableCaption(statSettings: ArrayList<StatSettingsModel>) {
        if (!hasRoomObject()) {
            return
        }

        // Cleared first so repeated updates do not stack duplicate captions.
        bindingTabGridTable.flStatsCaption.removeAllViews()

        for (statSettingsModel in statSettings) {
            if (statSettingsModel.id == "gridScore") {
                // Grid score
                bindingTabGridTable.flStatsCaption.addView(getTableCaptionView(
                    bindingTabGridTable.flStatsCaption,
                    getString(R.string.tv_grid_column_grid_score_acronym),
                    getString(R.string.tv_grid_column_grid_score))
                )
            }
            else {
                statSettingsModel.usage?.get(StatSettingsModel.StatSettingsUsage.GRID_TABLE)?.let { usageSetting ->
                    val acronymResId = resources.getIdentifier("challenge_stat_usage_acronym_${usageSetting.name}", "string", packageName)
                    val nameResId = resources.getIdentifier("challenge_stat_${usageSetting.name}", "string", packageName)

                    bindingTabGridTable.flStatsCaption.addView(getTableCaptionView(
                        bindingTabGridTable.flStatsCaption,
                        if (acronymResId != 0) getString(acronymResId) else usageSetting.name!!,
                        if (nameResId != 0) getString(nameResId) else usageSetting.name!!)
                    )
                }

            }
        }
    }

}
