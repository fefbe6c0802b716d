package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentGridBettingBinding
import com.garmelin.app.databinding.ComponentTabContentGridTableBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.google.android.material.tabs.TabLayout
import io.socket.client.Ack

class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(), View.OnClickListener,
    TabLayout.OnTabSelectedListener, GridTableLayout.GridTableListener, TimelineAdapter.EventListener, BetSelectionOddsAdapter.BettingSelectionOddsListener, ChallengeTimerHelper.TimerListener {

    private lateinit var binding: ActivityChallengeGridDetailsBinding
    private lateinit var bindingTabGridBetting: ComponentTabContentGridBettingBinding
    private lateinit var bindingTabGridTable: ComponentTabContentGridTableBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding

    lateinit var gridId: String; override var roomObject: GridDetailsRoomModel? = null
    private var selectedTab: String? = null
    private val tabContents = ArrayList<String>()

    private var timestampDiff: Long = 0
    var timerHelper: ChallengeTimerHelper? = null

    override lateinit var onBackPressedCallback: OnBackPressedCallback

    val isAscMap = HashMap<String, Boolean>()

    lateinit var sortBy: String; var asc = false; var betResults: ArrayList<UserBettorModel>? = null
    var bettingStats: Map<String, BetsRoomModel.BettingStatsModel>? = null

    /**
     * These acks ignore whatever the server sends back.
     */
    val onAddWagerAck = Ack { }
    val onAddTimelineEntryAck = Ack { }

    companion object

    override fun onCollapseDetailsInteraction() {
        updateScrollToTopButton()
    }

    override fun onEditOrderInteraction(competitorId: String) {
        editOrder(competitorId)
    }

    override fun onEditScoreInteraction(index: Int) {
        editScore(index)
    }

    override fun onEditTagsInteraction(competitorId: String) {
        setCompTags(competitorId)
    }

    override fun onRemoveCompetitorInteraction(competitorId: String) {
        // The competitor is removed only if the user confirms in the dialog.
        val positiveButton = { removeCompFromGrid(competitorId) }
        AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_remove_comp_from_grid),
            R.string.yes, positiveButton)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The selected tab and timer offset are saved under these keys, so any restoring code must
        // read the same keys.
        outState.putString("selected_tab", selectedTab); outState.putLong("timer_timestamp_diff", timestampDiff)
        super.onSaveInstanceState(outState)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    /**
     * The tab position indexes tabContents, so tabContents must hold one entry per tab in the same
     * order as the tab layout; a shorter list throws here.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) { selectedTab = tabContents[binding.tabLayout.selectedTabPosition]; updateTabContent() }

    override fun onClick(v: View?) {
        // Matches by the clicked view; a null view or an unlisted view falls through with no
        // action.
        when (v) {
            binding.tvGridLocation -> handleLocationClick()
            binding.cvTimerCard -> setTimer()
            binding.ivToggleTimer -> toggleTimer()
            binding.tvResetTimer -> resetTimer()
            binding.tvCounterName, binding.tvCounterClick -> editCounterName()
            binding.cvCounterCard -> editCounter()
            binding.btnCounterMinus -> editCounter(false)
            binding.btnCounterPlus -> editCounter(true)
            binding.scLive -> toggleLive()
            binding.scBetting -> toggleBetting()
            bindingTabGridBetting.btnSetCloseDate -> setBetCloseDate()
            bindingTabGridBetting.btnToggleBetClosed -> toggleBetClosed()
            bindingTabGridBetting.btnAddWager, bindingTabGridBetting.btnEditWager -> editWager()
            bindingTabGridBetting.btnDeleteWager -> deleteWager()
            bindingTabGridBetting.btnBetResults -> showBetResults()
            bindingTabGridTable.btnAddComp -> addCompToGrid()
            // The roomObject!! below relies on hasRoomObject() having returned true; without the
            // "add-gridTag" permission the click does nothing.
            bindingTabGridTable.btnAddGridTag -> if (hasRoomObject() && hasPermission("add-gridTag")) {
                goToActivity(ChallengeStagePreferencesActivity::class.java, hashMapOf("stage_id" to roomObject!!.stageId))
            }
            bindingTabTimeline.btnAddEntry -> addTimelineEntry()
            // Posting delays the scroll until the RecyclerView has handled any pending layout, so
            // the target is the adapter's last item at that point.
            bindingTabTimeline.btnScrollToTop -> bindingTabTimeline.rvTimeline.post {
                bindingTabTimeline.rvTimeline.adapter?.let { adapter ->
                    bindingTabTimeline.rvTimeline.smoothScrollToPosition(adapter.itemCount - 1)
                }
            }
        }
    }

    override fun onPause() {
        // The timer is cancelled on every pause; whatever resumes it has to start it again.
        super.onPause(); timerHelper?.cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the menu display.
        setMenu(menu); updateMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_advanced_stats -> { goToActivity(ChallengeGridStatsActivity::class.java, hashMapOf("grid_id" to gridId))
            true }

        R.id.menu_delete_selected_events -> {
            AlertBaseDialog.showWithNegative(this, getString(R.string.delete), getString(R.string.dialog_text_delete_entries),
                R.string.delete, { deleteSelectedEntries() })
            true
        }

        R.id.menu_remove_comps -> { removeCompFromGrid(); true }

        // Returns true even when canEditSettings() is false, so the item is treated as handled and
        // nothing else acts on it.
        R.id.menu_settings -> { if (canEditSettings()) goToActivity(ChallengeGridPreferencesActivity::class.java,
            hashMapOf("grid_id" to gridId)); true }

        else -> super.onOptionsItemSelected(item)
    }
}
