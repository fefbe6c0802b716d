package com.garmelin.app.activities.challenge

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentGridTableBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout

class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(),
    View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    GridTableLayout.GridTableListener,
    TimelineAdapter.EventListener,
    BetSelectionOddsAdapter.BettingSelectionOddsListener,
    ChallengeTimerHelper.TimerListener {
    private lateinit var binding: ActivityChallengeGridDetailsBinding
    private lateinit var bindingTabGridTable: ComponentTabContentGridTableBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding
    private var roomObject: GridDetailsRoomModel? = null

    private var timelineAdapter: TimelineAdapter? = null

    private var timerHelper: ChallengeTimerHelper? = null
    private var timestampDiff: Long = 0L

    private val selectedTimelineEntries = arrayListOf<String>()

    private var sortBy: String? = null
    private var asc: Boolean = false

    override fun parseUI() {
        // Without a room object nothing is bound, and the views keep whatever state they had
        // before.
        if (this.hasRoomObject()) {
            // This is the offset between the device clock and the room's timestamp. For example, a
            // clock reading of 1,000,500 ms against a timestamp of 1,000,000 gives 500.
            this.timestampDiff = System.currentTimeMillis() - this.getRoomObject()!!.timestamp
            // The helper is only built when the room has a timer, so hasTimer() relies on it
            // staying null otherwise.
            if (this.getRoomObject()!!.timeSettings.timer != null) {
                this.timerHelper = ChallengeTimerHelper(
                    this.getRoomObject()!!.timeSettings.timer!!,
                    this
                )
            }
            val preferences = Utils.getActivityPreferencesFile(this)
            val settings = this.getSocketSingleton().manager!!.settings!!
            // The sort preference is stored per challenge. For example, id "abc" gives the key
            // "event_player_list_sort_by_abc".
            val key = "event_player_list_sort_by_:challengeId".replace(
                ":challengeId",
                settings.id,
                false
            )
            // The default "name_1" parses to sortBy "name" and asc true.
            val defaultSortBy = "name_1"
            // Stored as "<field>_<1|-1>", where 1 means ascending
            val sortBySettings =
                (preferences.getString(key, defaultSortBy) ?: defaultSortBy).split("_")
            // The value must split into exactly two parts, so a field containing "_" (e.g.
            // "first_name_1") is ignored. When a value is rejected, sortBy and asc keep their
            // previous values.
            if (sortBySettings.size == 2 &&
                (sortBySettings[1] == "1"
                        || sortBySettings[1] == "-1")
            ) {
                this.sortBy = sortBySettings[0]
                this.asc = sortBySettings[1] == "1"
            }
            this.binding.tvCounterClick.text = this.getString(
                R.string.parenthesis_s, this.getString(R.string.tv_click_to_edit)
            )
            if (this.hasPermission("set-grid-counterName")) {
                this.binding.tvCounterName.visibility = View.VISIBLE
                this.binding.tvCounterClick.visibility = View.VISIBLE
                this.binding.tvCounterName.setOnClickListener(this)
                this.binding.tvCounterClick.setOnClickListener(this)
            } else {
                this.binding.tvCounterName.visibility = View.GONE
                this.binding.tvCounterClick.visibility = View.GONE
            }
            if (this.hasPermission("set-grid-timer")) {
                this.binding.ivToggleTimer.visibility = View.VISIBLE
                this.binding.tvResetTimer.visibility = View.VISIBLE
                this.binding.cvTimerCard.setOnClickListener(this)
                this.binding.ivToggleTimer.setOnClickListener(this)
                this.binding.tvResetTimer.setOnClickListener(this)
            } else {
                this.binding.ivToggleTimer.visibility = View.GONE
                this.binding.tvResetTimer.visibility = View.GONE
            }
            if (this.hasPermission("set-grid-counter")) {
                this.binding.btnCounterMinus.visibility = View.VISIBLE
                this.binding.btnCounterPlus.visibility = View.VISIBLE
                this.binding.cvCounterCard.setOnClickListener(this)
                this.binding.btnCounterMinus.setOnClickListener(this)
                this.binding.btnCounterPlus.setOnClickListener(this)
            } else {
                this.binding.btnCounterMinus.visibility = View.GONE
                this.binding.btnCounterPlus.visibility = View.GONE
            }
            // The switch is only visible and clickable with this permission, but its checked state
            // below always mirrors the room.
            this.binding.scLive.visibility = if (this.hasPermission(
                    "set-grid-live"
                )
            ) View.VISIBLE else View.GONE
            if (this.hasPermission("set-grid-live")) {
                this.binding.scLive.setOnClickListener(this)
            }
            this.binding.scLive.isChecked = this.getRoomObject()!!.live
            this.binding.ivLiveIndicator.visibility =
                if (this.getRoomObject()!!.live) View.VISIBLE else View.GONE
            if (this.hasPermission("add-grid-competitors")) {
                this.bindingTabGridTable.btnAddComp.visibility = View.VISIBLE
                this.bindingTabGridTable.btnAddComp.setOnClickListener(this)
                this.bindingTabGridTable.tvAddTheFirst.visibility = View.VISIBLE
            } else {
                this.bindingTabGridTable.btnAddComp.visibility = View.GONE
                this.bindingTabGridTable.tvAddTheFirst.visibility = View.GONE
            }
            // Each grid table permission is passed separately, so the table can allow reordering
            // without allowing scoring and so on.
            this.bindingTabGridTable.gridTableLayout.init(
                this.hasPermission("set-grid-comp-order"),
                this.hasPermission("set-grid-score"),
                this.hasPermission("set-grid-comp-gridTags"),
                this.hasPermission("remove-grid-competitors"),
                this
            )
            if (this.hasPermission("add-gridTag")) {
                this.bindingTabGridTable.btnAddGridTag.visibility = View.VISIBLE
                this.bindingTabGridTable.btnAddGridTag.setOnClickListener(this)
            } else {
                this.bindingTabGridTable.btnAddGridTag.visibility = View.GONE
            }
            // The whole button container is hidden, not just the button.
            if (this.canAddTimelineEntry()) {
                this.bindingTabTimeline.nsvBtn.visibility = View.VISIBLE
                this.bindingTabTimeline.btnAddEntry.setOnClickListener(this)
            } else {
                this.bindingTabTimeline.nsvBtn.visibility = View.GONE
            }
            // A non-null adapter means the UI was already parsed once, so the existing adapter is
            // refreshed in place. This also stops the scroll listener from being added a second
            // time.
            if (this.timelineAdapter != null) {
                this.clearSelection()
                this.updateCompetitors(false)
                this.updatePlayers(false)
                this.updateTimeline()
            } else {
                val manager = LinearLayoutManager(this)
                manager.reverseLayout = true
                manager.stackFromEnd = true
                // The scroll-to-top button's state is rechecked on every scroll.
                this.bindingTabTimeline.rvTimeline.addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(
                            recyclerView: RecyclerView,
                            dx: Int,
                            dy: Int
                        ) {
                            super.onScrolled(recyclerView, dx, dy)
                            this@ChallengeGridDetailsActivity.updateScrollToTopButton()
                        }
                    }
                )
                this.bindingTabTimeline.btnScrollToTop.setOnClickListener(this)
                this.bindingTabTimeline.rvTimeline.layoutManager = manager
                val timeline = this.getTimelineEntries()
                // Edit and delete are each enabled when any one of the event, substitution or
                // comment permissions is granted.
                this.timelineAdapter = TimelineAdapter(
                    timeline,
                    this.selectedTimelineEntries,
                    this.getRoomObject()!!.eventSettings,
                    this.getRoomObject()!!.timelineCompetitors,
                    this.getRoomObject()!!.timelinePlayers,
                    this.getRoomObject()!!.timeSettings.timeline,
                    this.isTeam(),
                    this.hasPermission("edit-event")
                            || this.hasPermission("edit-substitution")
                            || this.hasPermission("edit-comment"),
                    this.hasPermission("delete-event")
                            || this.hasPermission("delete-substitution")
                            || this.hasPermission("delete-comment"),
                    this
                )
                this.bindingTabTimeline.rvTimeline.adapter = this.timelineAdapter
                // The adapter is built from this same list, so its emptiness decides the initial
                // recycler visibility.
                this.updateTimelineRecyclerVisibility(timeline.isEmpty())
            }
            // These run after the adapter is ready, on both the first and later parses.
            this.updateDate()
            this.updateLive()
            this.updateName()
            this.updateLocation()
            this.updateTimer(true)
            this.updateCounter()
            this.updateScore(false)
            this.updateTags(
                false,
                true,
            )
            this.updateBet()
            this.updateTable()
            this.updateTabs()
            this.updateMenu()
        }
    }

    /**
     * Any single one of these permissions is enough to edit settings.
     */
    private fun canEditSettings(): Boolean {
        return this.hasPermission("set-grid-name")
                || this.hasPermission("set-grid-date")
                || this.hasPermission("set-grid-location")
                || this.hasPermission("delete-grid")
                || this.hasPermission("set-grid-score")
    }

    /**
     * A zero-duration timer is only shown to users who can set it.
     */
    private fun hasTimer(): Boolean {
        return this.hasRoomObject()
                && this.timerHelper != null
                && (this.timerHelper!!.duration > 0L
                || this.hasPermission("set-grid-timer"))
    }

    /**
     * The counter shows when it has a value or a non-empty name, or when the user may set either.
     */
    private fun hasCounter(): Boolean {
        return this.hasRoomObject()
                && (this.getRoomObject()!!.counter != null
                || !TextUtils.isEmpty(this.getRoomObject()!!.counterName)
                || this.hasPermission("set-grid-counter")
                || this.hasPermission("set-grid-counterName"))
    }

}
