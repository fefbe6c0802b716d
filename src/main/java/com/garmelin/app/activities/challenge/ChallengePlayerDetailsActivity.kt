/*
 * Shows one player of a challenge room: a collapsing header with the player's image, name and
 * initials, and up to four tabs for recap, results, schedule and statistics. The ChallengeActivity
 * base class receives `config` (room name plus playerId, and the socket event listeners declared
 * here) and holds `roomObject`, which every update method reads. `parseUI` builds the adapters
 * once and refreshes every view from that shared model. Socket listeners patch `roomObject` on the
 * UI thread and call the narrow update method that matches the change. Edits pass a permission
 * check, then go out through `emitAction`, and their acks navigate away. `validate` must assign
 * `playerId` before anything reads `config`.
 */
package com.garmelin.app.activities.challenge

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorResultModel
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.CompetitorStatisticModel
import com.garmelin.app.adapters.PlayerTransferAdapter
import com.garmelin.app.databinding.ActivityChallengePlayerDetailsBinding
import com.garmelin.app.databinding.ComponentCompetitorPerformanceGridRowBinding
import com.garmelin.app.dialogfragments.stats.ChallengePlayerCompetitorsStatisticsDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.TransferBaseModel
import com.garmelin.app.models.rooms.PlayerDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FileUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Acts as the click, tab, transfer-row, result-row and statistic-row listener itself, so all user
 * interactions come back into this class and are routed to the matching edit or navigation method.
 */
class ChallengePlayerDetailsActivity : ChallengeActivity<PlayerDetailsRoomModel>(), View.OnClickListener, TabLayout.OnTabSelectedListener, CompetitorResultAdapter.CompetitorResultListener, PlayerTransferAdapter.PlayerTransferListener, CompetitorStatisticAdapter.CompetitorStatisticListener {
    private lateinit var binding: ActivityChallengePlayerDetailsBinding

    /**
     * Set only in validate, from the intent or the saved state. The lazy config and every emitted
     * payload read it, so reading it before validate throws.
     */
    lateinit var playerId: String
    /**
     * Holds one of the TAB_ keys, or null. updateTabs resets it to the first available tab when
     * the stored key is no longer shown, and onSaveInstanceState keeps it across recreation.
     */
    private var selectedTab: String? = null
    /**
     * Shared by both pickers in setTransferDate. It is built in the challenge's time zone, so the
     * chosen fields map to the same instant the server uses.
     */
    private lateinit var calendar: Calendar
    /**
     * The four adapters stay null until parseUI first runs with a room object. After that they are
     * only refilled through setFilter, never recreated.
     */
    private var transferAdapter: PlayerTransferAdapter? = null
    private var resultsAdapter: CompetitorResultAdapter? = null
    private var scheduleAdapter: CompetitorResultAdapter? = null
    private var statisticAdapter: CompetitorStatisticAdapter? = null

    /**
     * These pixel sizes come from dimension resources in onCreate. Only updateCollapsibleToolbar
     * reads them.
     */
    private var expandedCompImgSize = 0f
    private var collapsedCompImgSize = 0f
    private var toolbarHorizontalPadding = 0f
    private var activityHorizontalMarginHalf = 0f
    private var infoTopMargin = 0f

    /**
     * Computed on the first offset callback, when the toolbar has a measured height. While it is
     * null, the vertical translation treats it as 0.
     */
    private var toolbarImgVerticalMargin: Float? = null
    /**
     * Holds (direction, switch status) from the last offset callback. It is null until the first
     * callback, which only seeds it.
     */
    private var cashCollapseState: Pair<Int, Int>? = null

    override var roomObject: PlayerDetailsRoomModel? = null

    /**
     * Being lazy, the block runs only after construction, when playerId may already be set and the
     * Emitter listener fields declared further down are initialized. Built eagerly, it would
     * capture those listeners as null. The map ties each socket event name to the handler that
     * patches roomObject.
     */
    override val config by lazy {
        return@lazy ChallengeActivityConfigModel(ChallengeActivityConfigModel.SocketRoomModel(onEnterRoomAck<PlayerDetailsRoomModel>(), onExitRoomAck, "room-challenge-player-details", playerId), mapOf("player-name-changed" to onNameChanged, "player-acronym-changed" to onAcronymChanged, "player-img-changed" to onImgChanged, "player-number-changed" to onNumberChanged, "player-transfers-changed" to onTransfersChanged, "player-competitorId-changed" to onCompetitorIdChanged, "player-results-changed" to onResultsChanged, "player-stats-changed" to onStatsChanged, "competitor-added" to onCompetitorAdded, "competitor-changed" to onCompetitorChanged, "competitor-deleted" to onCompetitorDeleted, "stage-added" to onStageAdded, "stage-changed" to onStageChanged, "stage-deleted" to onStageDeleted, "grid-added" to onGridAdded, "grid-changed" to onGridChanged, "grid-deleted" to onGridDeleted, "player-was-removed" to onEntityRemoved), R.id.menu_competitors, false)
    }

    /**
     * Steps run in this order: inflate, toolbar, progress and ads, calendar, dimensions, collapse
     * listener, and validate last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengePlayerDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        // Remove ActionBar label
        supportActionBar?.title = ""

        progressBar = ProgressBarHolder(binding.coordinator)
        banners = arrayOf(Banner(this, "admob_challenge_competitor_details", binding.adView))

        // Uses the challenge's time zone when the socket settings provide one, otherwise the
        // device default.
        calendar = Calendar.getInstance(if (socketSingleton.manager?.settings?.timeZone != null) TimeZone.getTimeZone(socketSingleton.manager?.settings?.timeZone) else TimeZone.getDefault())

        expandedCompImgSize = resources.getDimension(R.dimen.challenge_comp_image_expanded_size)
        collapsedCompImgSize = resources.getDimension(R.dimen.challenge_comp_image_collapsed_size)
        toolbarHorizontalPadding = resources.getDimension(R.dimen.toolbar_horizontal_padding)
        activityHorizontalMarginHalf = resources.getDimension(R.dimen.activity_horizontal_margin_half)
        infoTopMargin = resources.getDimension(R.dimen.challenge_comp_info_top_margin)
        // The offset i runs from 0 (expanded) down to -totalScrollRange, so abs(i / range) maps
        // the state to 0..1. For example, a range of 400 and i = -200 give 0.5. The image margin
        // is measured on the first call because the toolbar has no height earlier.
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, i ->
            if (toolbarImgVerticalMargin == null) toolbarImgVerticalMargin = (binding.toolbar.height - collapsedCompImgSize) / 2

            updateCollapsibleToolbar(abs(i.toFloat() / layout.totalScrollRange))
        })

        // Runs last, so playerId and selectedTab are set before the base class gets back control
        // after onCreate.
        validate(savedInstanceState)
    }

    /**
     * A fresh intent extra takes priority over the saved-instance value for both the player id and
     * the tab.
     */
    private fun validate(savedInstanceState: Bundle?) {
        val playerId = intent?.getStringExtra("player_id") ?: savedInstanceState?.getString("player_id", null)

        selectedTab = intent?.getStringExtra("selected_tab") ?: savedInstanceState?.getString("selected_tab", null)
        // Removing the extra means later reads of this same intent object no longer return the
        // starting tab, so the saved selection wins from then on.
        intent?.removeExtra("selected_tab")

        // With a null or empty id the screen closes right away, and playerId is left unassigned.
        if (TextUtils.isEmpty(playerId)) {
            finish()
            return
        }

        // The isEmpty check above already ruled out null here.
        this.playerId = playerId!!
    }

    /**
     * Builds or refreshes every part of the screen from roomObject. Each adapter is created on the
     * first pass and refilled on later ones. Without a room object, only the menu is refreshed,
     * and updateMenu then clears it.
     */
    override fun parseUI() {
        if (hasRoomObject()) {
            roomObject!!.apply {
                // Seeds the sort direction of each statistic from preferences, falling back to the
                // setting's own asc flag. For example, challenge id "c1" and stat "s2" produce the
                // key "statistics_asc_c1_s2". toggleSortInteraction writes the same key.
                statSettings.values.forEach { statSetting -> isAscMap[statSetting.id] = Utils.getGeneralPreferencesFile(this@ChallengePlayerDetailsActivity).getBoolean("statistics_asc_:challengeId_:statId".replace(":challengeId", socketSingleton.manager?.settings!!.id).replace(":statId", statSetting.id), statSetting.asc) }

                binding.flEditImg.visibility = if (hasPermission("set-player-img")) View.VISIBLE else View.GONE

                // On the first pass the adapters are still null, so this only reaches adapters
                // made by an earlier pass.
                updateComps(false)

                // The transfer adapter receives the sorted transfers, the competitor map, the time
                // zone, and two permission flags that decide whether rows offer date editing and
                // undo.
                if (transferAdapter != null) updateTransfers()
                else {
                    val linearLayoutManager = LinearLayoutManager(this@ChallengePlayerDetailsActivity)
                    val sortedTransfers = this.sortedTransfers

                    binding.tabContentPerformance.rvPreviousTeams.setHasFixedSize(true) // It helps improve performance
                    binding.tabContentPerformance.rvPreviousTeams.layoutManager = linearLayoutManager
                    transferAdapter = PlayerTransferAdapter(sortedTransfers, competitors, socketSingleton.manager?.settings?.timeZone, hasPermission("set-transfer-date"), hasPermission("delete-transfer"), this@ChallengePlayerDetailsActivity)
                    binding.tabContentPerformance.rvPreviousTeams.adapter = transferAdapter
                    updateTransfersRecyclerVisibility(sortedTransfers)
                }

                // Results and schedule share one adapter class. They differ only in the list
                // passed: latestResults here, upcoming below.
                if (resultsAdapter != null) updateLatestResults()
                else {
                    val linearLayoutManager = LinearLayoutManager(this@ChallengePlayerDetailsActivity)

                    binding.tabContentResults.rvResults.layoutManager = linearLayoutManager
                    resultsAdapter = CompetitorResultAdapter(latestResults, competitors, playerId, null, socketSingleton.manager?.settings?.timeZone, isTeam(), this@ChallengePlayerDetailsActivity)
                    binding.tabContentResults.rvResults.adapter = resultsAdapter
                }

                if (scheduleAdapter != null) updateSchedule()
                else {
                    val linearLayoutManager = LinearLayoutManager(this@ChallengePlayerDetailsActivity)

                    binding.tabContentSchedule.rvSchedule.layoutManager = linearLayoutManager
                    scheduleAdapter = CompetitorResultAdapter(upcoming, competitors, playerId, null, socketSingleton.manager?.settings?.timeZone, isTeam(), this@ChallengePlayerDetailsActivity)
                    binding.tabContentSchedule.rvSchedule.adapter = scheduleAdapter
                }

                // The statistic adapter gets the stat settings and the PLAYER_DETAILS usage. The
                // empty-state view is then switched to match the list.
                if (statisticAdapter != null) updateStatistics()
                else {
                    val statistics = this.statistics

                    binding.tabContentStatistics.rvStatistics.apply {
                        this.layoutManager = LinearLayoutManager(this@ChallengePlayerDetailsActivity)
                        statisticAdapter = CompetitorStatisticAdapter(statistics, roomObject!!.statSettings, StatSettingsModel.StatSettingsUsage.PLAYER_DETAILS, this@ChallengePlayerDetailsActivity)
                        binding.tabContentStatistics.rvStatistics.adapter = statisticAdapter
                    }

                    updateStatisticRecyclerVisibility(statistics)
                }

                // updateTabs runs after all the data views are filled, because the set of tabs
                // depends on whether results, schedule and statistics are empty.
                updateName()
                updateAcronym()
                updateImg()
                updateParent()
                updatePerformance()
                updateNumber()
                updateGrids(false)
                initListeners()
                updateTabs()
            }
        }

        // Runs even without a room object, so a menu from before the room object was lost gets
        // cleared.
        updateMenu()
    }

    /**
     * Each editable field gets an underline and a click handler only when its permission is held.
     * Without the permission, the views keep their layout defaults.
     */
    private fun initListeners() {
        if (hasPermission("set-player-img")) binding.clImgWrapper.setOnClickListener(this)

        if (hasPermission("set-player-name")) {
            binding.tvPlayerName.apply {
                isEnabled = true
                isClickable = true
                paintFlags = binding.tvPlayerName.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener(this@ChallengePlayerDetailsActivity)
            }
        }

        if (hasPermission("set-player-acronym")) {
            binding.tvPlayerAcronym.apply {
                isEnabled = true
                isClickable = true
                paintFlags = binding.tvPlayerName.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener(this@ChallengePlayerDetailsActivity)
            }
        }

        if (hasPermission("set-player-number")) {
            binding.tabContentPerformance.tvPlayerNumber.apply {
                isEnabled = true
                isClickable = true
                paintFlags = binding.tabContentPerformance.tvPlayerNumber.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener(this@ChallengePlayerDetailsActivity)
            }

            binding.tabContentPerformance.tvAddPlayerNumber.apply {
                isEnabled = true
                isClickable = true
                paintFlags = binding.tabContentPerformance.tvPlayerNumber.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener(this@ChallengePlayerDetailsActivity)
            }
        }
    }

    /**
     * Inflates one recap row for a finishing position. The position goes through
     * OrdinalNumbersHelper into tv_x_place, and the count is shown as a plain number. The row is
     * not attached to its parent; the caller adds it. Its tag holds the position as text.
     */
    private fun getGridResultRowView(parent: ViewGroup, position: Int, result: Int): View {
        ComponentCompetitorPerformanceGridRowBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
            root.tag = position.toString()
            tvResultPosition.text = getString(R.string.tv_x_place, OrdinalNumbersHelper.format(position))
            tvResultPositionTotal.text = result.toString()

            return root
        }
    }

    /**
     * An offset of 0 means fully expanded and 1 means fully collapsed. The background fades
     * linearly, while the title block and edit icon fade 1.5 times faster and vanish from offset
     * 2/3. For example, offset 0.4 gives a background alpha of 0.6 and a collapsible alpha of 1 -
     * 0.6 = 0.4, and offset 0.7 gives 0.
     */
    private fun updateCollapsibleToolbar(offset: Float) {
        val opacity = 1 - offset
        val collapsibleOpacity = if (offset > 1 / 1.5f) 0f else (1 - (1.5f * offset))

        binding.flBackground.alpha = opacity
        binding.llCollapsibleWrapper.alpha = collapsibleOpacity
        binding.flEditImg.alpha = collapsibleOpacity

        // The direction flips at SWITCH_BOUND. Tracing the pair: the first call stores (dir,
        // WAIT). Later calls in the same direction compare equal and keep WAIT. A direction change
        // makes the pair differ, so the switch runs and stores SWITCHED. The next same-direction
        // call rebuilds the pair with SWITCHED, matches it, and resets it to WAIT. So the switch
        // fires once per crossing.
        val newCollapseState = if (offset < SWITCH_BOUND) Pair(TO_EXPANDED, cashCollapseState?.second ?: WAIT_FOR_SWITCH) else Pair(TO_COLLAPSED, cashCollapseState?.second ?: WAIT_FOR_SWITCH)

        // For example, moving from offset 0.5 to 0.85 compares (TO_COLLAPSED, WAIT) with the
        // cached (TO_EXPANDED, WAIT). That difference fades the collapsed bar in over 500 ms and
        // detaches the image click.
        cashCollapseState?.let {
            if (it != newCollapseState) {
                when (newCollapseState.first) {
                    TO_EXPANDED -> {
                        binding.flCollapsedContainer.visibility = View.INVISIBLE

                        // The image click is re-attached under the same conditions initListeners
                        // uses, so expanding never grants image editing to users without the
                        // permission.
                        if (hasRoomObject() && hasPermission("set-player-img")) binding.clImgWrapper.setOnClickListener(this)
                    }
                    TO_COLLAPSED -> {
                        binding.flCollapsedContainer.apply {
                            visibility = View.VISIBLE
                            alpha = 0f
                            animate().setDuration(500).alpha(1f)
                        }

                        // With the header collapsed, the small image no longer opens the picker.
                        binding.clImgWrapper.setOnClickListener(null)
                    }
                }
                cashCollapseState = Pair(newCollapseState.first, SWITCHED)
            } else cashCollapseState = Pair(newCollapseState.first, WAIT_FOR_SWITCH)
        } ?: run {
            cashCollapseState = Pair(newCollapseState.first, WAIT_FOR_SWITCH)
        }

        // Interpolates the image size linearly. For example, with an expanded size of 96 px, a
        // collapsed size of 40 px and offset 0.5, the size is 96 - 56 × 0.5 = 68 px, applied after
        // rounding.
        val imgSize = expandedCompImgSize - (expandedCompImgSize - collapsedCompImgSize) * offset
        // The downward shift grows with the offset, placing the collapsed image vertically
        // centered in the toolbar at offset 1.
        val verticalMargin = (binding.collapsingToolbar.height - infoTopMargin - collapsedCompImgSize - (toolbarImgVerticalMargin ?: 0f)) * offset

        binding.clImgWrapper.apply {
            layoutParams.apply {
                height = imgSize.roundToInt()
                width = imgSize.roundToInt()
            }
            // Shifts the image sideways from the activity margin to the toolbar padding as the
            // header collapses.
            translationX = (toolbarHorizontalPadding - activityHorizontalMarginHalf) * offset
            translationY = verticalMargin
        }

        binding.tvWorkaround.setTextSize(TypedValue.COMPLEX_UNIT_PX, offset)
    }

    /**
     * The recap tab is always present. Results, schedule and statistics are added only when their
     * lists are non-empty. The TabLayout is rebuilt only when that list changes, or when force is
     * true.
     */
    private fun updateTabs(force: Boolean = false) {
        if (hasRoomObject()) {
            val currentTabs = ArrayList(tabContents)
            val updatedTabContent = arrayListOf(TAB_PERFORMANCE)

            if (!roomObject!!.latestResults.isNullOrEmpty()) updatedTabContent.add(TAB_RESULTS)
            if (roomObject!!.upcoming.isNotEmpty()) updatedTabContent.add(TAB_SCHEDULE)
            if (roomObject!!.statistics.isNotEmpty()) updatedTabContent.add(TAB_STATISTICS)

            if (currentTabs != updatedTabContent || force) {
                tabContents.apply {
                    clear()
                    addAll(updatedTabContent)
                    binding.tabLayout.apply {
                        // The listener is detached while tabs are rebuilt. Otherwise the automatic
                        // selection of the first added tab would call onTabSelected and overwrite
                        // the stored selectedTab.
                        removeOnTabSelectedListener(this@ChallengePlayerDetailsActivity)
                        this@ChallengePlayerDetailsActivity.binding.tabLayout.removeAllTabs()

                        if (tabContents.isNotEmpty()) {
                            binding.tabLayout.visibility = View.VISIBLE
                            // Four tabs switch the bar to scrollable mode. Up to three tabs share
                            // its width.
                            tabMode = if (tabContents.size > 3) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED

                            tabContents.forEach {
                                when (it) {
                                    TAB_PERFORMANCE -> addTab(this@ChallengePlayerDetailsActivity.binding.tabLayout.newTab().setText(R.string.tv_recap))
                                    TAB_RESULTS -> addTab(this@ChallengePlayerDetailsActivity.binding.tabLayout.newTab().setText(R.string.tv_results))
                                    TAB_SCHEDULE -> addTab(this@ChallengePlayerDetailsActivity.binding.tabLayout.newTab().setText(R.string.schedule))
                                    TAB_STATISTICS -> addTab(this@ChallengePlayerDetailsActivity.binding.tabLayout.newTab().setText(R.string.menu_statistics))
                                }
                            }

                            // A stored tab that vanished is replaced by the recap tab. For
                            // example, a saved TAB_STATISTICS falls back to TAB_PERFORMANCE once
                            // the statistics list is empty.
                            if (!contains(selectedTab)) selectedTab = first()

                            // tabContents lists the keys in the same order as the added tabs, so
                            // its index is also the tab position.
                            this@ChallengePlayerDetailsActivity.binding.tabLayout.getTabAt(indexOf(selectedTab))?.select()

                            // Called directly because the listener is still detached at this
                            // point.
                            updateTabContent()

                            addOnTabSelectedListener(this@ChallengePlayerDetailsActivity)
                        } else binding.tabLayout.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Hides all four panels, then shows only the selected one. Without a room object, all stay
     * hidden. The menu options are refreshed each time.
     */
    private fun updateTabContent() {
        binding.tabContentPerformance.root.visibility = View.GONE
        binding.tabContentResults.root.visibility = View.GONE
        binding.tabContentSchedule.root.visibility = View.GONE
        binding.tabContentStatistics.root.visibility = View.GONE

        if (hasRoomObject()) {
            when (selectedTab) {
                TAB_RESULTS -> binding.tabContentResults.root.visibility = View.VISIBLE
                TAB_SCHEDULE -> binding.tabContentSchedule.root.visibility = View.VISIBLE
                TAB_PERFORMANCE -> binding.tabContentPerformance.root.visibility = View.VISIBLE
                TAB_STATISTICS -> binding.tabContentStatistics.root.visibility = View.VISIBLE
            }
        }

        updateMenuOptions()
    }

    /**
     * An empty name blanks the collapsed title. The main label instead shows the edit-name prompt
     * to users who may edit it, giving them something to tap.
     */
    private fun updateName() {
        if (hasRoomObject()) {
            roomObject!!.name.let {
                if (!it.isNullOrEmpty()) {
                    binding.tvCollapsedName.text = it
                    binding.tvPlayerName.text = it
                } else {
                    binding.tvCollapsedName.text = null
                    binding.tvPlayerName.text = if (hasPermission("set-player-name")) getString(R.string.dialog_title_edit_name) else null
                }
            }
        }
    }

    /**
     * Same rule as the name: a real acronym, else the edit prompt for permitted users, else
     * nothing.
     */
    private fun updateAcronym() {
        if (hasRoomObject()) {
            roomObject!!.acronym.let {
                binding.tvPlayerAcronym.text = when {
                    !TextUtils.isEmpty(it) -> it
                    hasPermission("set-player-acronym") -> getString(R.string.dialog_title_edit_initials)
                    else -> null
                }
            }
        }
    }

    private fun updateImg() {
        if (hasRoomObject()) ImageUtils.loadPlayerImg(roomObject!!.img, binding.ivImg, binding.pbImgLoading)
    }

    /**
     * Looks up the current team in the competitor map. If that id is not in the map, the header is
     * left unchanged.
     */
    private fun updateParent() {
        if (hasRoomObject()) roomObject!!.competitors[roomObject!!.competitorId]?.let {
            ImageUtils.loadCompImg(it.img, binding.tabContentPerformance.ivParentImg, null, true)
            binding.tabContentPerformance.tvCompParentName.text = it.name
            binding.tabContentPerformance.tvCompParentAcronym.text = it.acronym
            binding.tabContentPerformance.llPlayerHeader.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the recap table from results.positions, keyed by finishing position.
     */
    private fun updatePerformance() {
        if (hasRoomObject()) {
            binding.tabContentPerformance.apply {
                // Clean previous results
                gridResultsTable.removeViews(1, gridResultsTable.childCount - 1)

                if (!roomObject!!.results.positions.isNullOrEmpty()) {
                    // Sorting by key lists positions in ascending order, and entries with a null
                    // key or value are skipped. For example, {3:2, 1:5} adds position 1 (count 5)
                    // and then position 3 (count 2).
                    roomObject!!.results.positions!!.toSortedMap().forEach {
                        if (it.key != null && it.value != null) gridResultsTable.addView(getGridResultRowView(gridResultsTable, it.key!!, it.value!!), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                    }
                    gridResultsTable.visibility = View.VISIBLE
                } else {
                    gridResultsTable.visibility = View.GONE
                    binding.tabContentPerformance.flGridResultsSeparator.visibility = View.GONE
                }

                updateBestAndWorst()
            }
        }
    }

    /**
     * Both boxes are filled only when the model reports both values. Each grid comes from
     * getPlayerGridResult, using the bestGrid or worstGrid id.
     */
    private fun updateBestAndWorst() {
        if (hasRoomObject()) {
            if (!roomObject!!.hasBestAndWorst()) {
                binding.tabContentPerformance.llBestAndWorstResult.visibility = View.GONE
                binding.tabContentPerformance.flBestWorstResultSeparator.visibility = View.GONE
            } else {
                populateBestAndWorstGrid(roomObject!!.getPlayerGridResult(roomObject!!.results.bestGrid), true)
                populateBestAndWorstGrid(roomObject!!.getPlayerGridResult(roomObject!!.results.worstGrid), false)

                binding.tabContentPerformance.llBestAndWorstResult.visibility = View.VISIBLE
                binding.tabContentPerformance.flBestWorstResultSeparator.visibility = View.VISIBLE
            }
        }
    }

    /**
     * isBest picks which set of views to fill, so one routine serves both boxes. A null grid hides
     * its box.
     */
    private fun populateBestAndWorstGrid(grid: PlayerDetailsRoomModel.GridResultModel?, isBest: Boolean) {
        val gridWrapper = if (isBest) binding.tabContentPerformance.llBestGrid else binding.tabContentPerformance.llWorstGrid
        val tvGridName = if (isBest) binding.tabContentPerformance.tvBestGridName else binding.tabContentPerformance.tvWorstGridName
        val tvGridPosition = if (isBest) binding.tabContentPerformance.tvBestGridPosition else binding.tabContentPerformance.tvWorstGridPosition
        val tvGridDate = if (isBest) binding.tabContentPerformance.tvBestGridDate else binding.tabContentPerformance.tvWorstGridDate
        val tvGridTime = if (isBest) binding.tabContentPerformance.tvBestGridTime else binding.tabContentPerformance.tvWorstGridTime
        val tvGridPoints = if (isBest) binding.tabContentPerformance.tvBestGridPoints else binding.tabContentPerformance.tvWorstGridPoints
        val activityVerticalMargin = resources.getDimension(R.dimen.activity_vertical_margin).toInt()

        if (grid == null) gridWrapper.visibility = View.GONE
        else {
            tvGridName.text = grid.name

            grid.places?.let {
                // A single place uses tv_x_place. Several places use tv_positions_x, with the
                // formatted values joined by ", ". For example, [2, 5] lists both.
                tvGridPosition.text = if (it.size == 1) getString(R.string.tv_x_place, OrdinalNumbersHelper.format(it.first())) else getString(R.string.tv_positions_x, it.joinToString { position -> OrdinalNumbersHelper.format(position) })
                tvGridPosition.visibility = View.VISIBLE
            } ?: run { tvGridPosition.visibility = View.GONE }

            // Date and time are formatted in the challenge's time zone. A grid without a date
            // shows tv_no_date and hides the time.
            grid.date?.let {
                tvGridDate.text = FormatUtils.formatMediumDate(this@ChallengePlayerDetailsActivity, socketSingleton.manager?.settings?.timeZone, it)
                tvGridTime.text = FormatUtils.formatTime(this@ChallengePlayerDetailsActivity, socketSingleton.manager?.settings?.timeZone, it)
                tvGridTime.visibility = View.VISIBLE
            } ?: run {
                tvGridDate.text = getString(R.string.tv_no_date)
                tvGridTime.visibility = View.GONE
            }

            tvGridPoints.text = Utils.getNumberAsString(grid.gridScore)

            gridWrapper.setOnClickListener { onGridClick(gridId = grid.id) }
            gridWrapper.setPadding(0, activityVerticalMargin, 0, 0)
            gridWrapper.visibility = View.VISIBLE
        }
    }

    /**
     * A set number is shown with its label. Without one, the add prompt appears only for users
     * allowed to set the number.
     */
    private fun updateNumber() {
        if (hasRoomObject()) {
            roomObject!!.number?.let {
                binding.tabContentPerformance.tvPlayerNumber.apply {
                    text = getString(R.string.tv_player_number, "$it")
                    visibility = View.VISIBLE
                }
                binding.tabContentPerformance.tvAddPlayerNumber.visibility = View.GONE
            } ?: run {
                binding.tabContentPerformance.tvPlayerNumber.visibility = View.GONE
                binding.tabContentPerformance.tvAddPlayerNumber.visibility = if (hasPermission("set-player-number")) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Refills the adapter and toggles the transfers section together, so the section hides as soon
     * as the list becomes empty.
     */
    private fun updateTransfers() {
        if (hasRoomObject()) {
            val sortedTransfers = roomObject!!.sortedTransfers

            transferAdapter?.setFilter(sortedTransfers)
            updateTransfersRecyclerVisibility(sortedTransfers)
        }
    }

    private fun updateTransfersRecyclerVisibility(transfers: ArrayList<TransferBaseModel>) {
        if (transfers.isEmpty()) {
            binding.tabContentPerformance.flPreviousTeamsSeparator.visibility = View.GONE
            binding.tabContentPerformance.llTransfers.visibility = View.GONE
        } else {
            binding.tabContentPerformance.flPreviousTeamsSeparator.visibility = View.VISIBLE
            binding.tabContentPerformance.llTransfers.visibility = View.VISIBLE
        }
    }

    /**
     * Gives all three row adapters the same competitor map, passing updateAdapter through
     * unchanged.
     */
    private fun updateComps(updateAdapter: Boolean) {
        if (hasRoomObject()) {
            transferAdapter?.setCompetitors(roomObject!!.competitors, updateAdapter)
            resultsAdapter?.setCompetitors(roomObject!!.competitors, updateAdapter)
            scheduleAdapter?.setCompetitors(roomObject!!.competitors, updateAdapter)
        }
    }

    private fun updateLatestResults() {
        if (hasRoomObject()) resultsAdapter?.setFilter(roomObject!!.latestResults)
    }

    private fun updateSchedule() {
        if (hasRoomObject()) scheduleAdapter?.setFilter(roomObject!!.upcoming)
    }

    /**
     * Results and schedule are always refilled. The best and worst boxes are redrawn only on
     * request; onGridChanged asks for that when an affected grid is changed.
     */
    private fun updateGrids(updatePerformance: Boolean) {
        if (hasRoomObject()) {
            if (updatePerformance) updateBestAndWorst()

            updateLatestResults()
            updateSchedule()
        }
    }

    private fun updateStatistics() {
        if (hasRoomObject()) {
            val statistics = roomObject!!.statistics

            statisticAdapter?.setFilter(statistics)
            updateStatisticRecyclerVisibility(statistics)
        }
    }

    /**
     * An empty list swaps the recycler for the empty-state scroll view.
     */
    private fun updateStatisticRecyclerVisibility(statistics: ArrayList<CompetitorStatisticModel>) {
        if (statistics.isEmpty()) {
            binding.tabContentStatistics.rvStatistics.visibility = View.GONE
            binding.tabContentStatistics.nsvEmpty.visibility = View.VISIBLE
        } else {
            binding.tabContentStatistics.rvStatistics.visibility = View.VISIBLE
            binding.tabContentStatistics.nsvEmpty.visibility = View.GONE
        }
    }

    /**
     * The picker offers a remove action only when an image is set. A picked image comes back
     * through imageResultLauncher.
     */
    private fun pickImage() {
        if (hasRoomObject() && hasPermission("set-player-img")) ImagePicker.startDefaultImagePicker(this, imageResultLauncher, if (roomObject!!.img != null) this::removeImage else null)
    }

    /**
     * Clearing sends a null img. The view updates only when the server echoes player-img-changed.
     */
    private fun removeImage() {
        if (hasRoomObject() && hasPermission("set-player-img")) {
            if (roomObject!!.img != null) emitAction(this, "set-player-img", hashMapOf("playerId" to playerId, "img" to null))
        }
    }

    /**
     * The prompt is prefilled with the current name and limited to the configured maximum length.
     * hasRoomObject is checked again inside the callback, because the room object may be gone by
     * the time the user confirms.
     */
    private fun editName() {
        if (hasRoomObject() && hasPermission("set-player-name")) PromptDialog.show(this, getString(R.string.dialog_title_edit_name), getString(R.string.et_name), roomObject!!.name, getString(R.string.alert_enter_player_name), ConfigSingleton.getInstance(this).config.name_max_length, null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, {
            if (hasRoomObject()) emitAction(this, "set-player-name", hashMapOf("playerId" to playerId, "name" to it))
        })
    }

    private fun editAcronym() {
        if (hasRoomObject() && hasPermission("set-player-acronym")) PromptDialog.show(this, getString(R.string.dialog_title_edit_initials), getString(R.string.et_initials), roomObject!!.acronym, getString(R.string.alert_enter_player_initials), ConfigSingleton.getInstance(this).config.acronym_max_length, null, InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, {
            if (hasRoomObject()) emitAction(this, "set-player-acronym", hashMapOf("playerId" to playerId, "acronym" to it))
        })
    }

    /**
     * Empty input sends null, which clears the number. Text that toInt rejects, such as a lone
     * "-", which the signed number keyboard allows, throws NumberFormatException and sends
     * nothing. The remove button appears only when a number is set.
     */
    private fun editNumber() {
        if (hasRoomObject() && hasPermission("set-player-number")) {
            PromptDialog.show(this, getString(R.string.dialog_title_edit_player_number), null, getString(R.string.et_player_number), roomObject!!.number?.toString(), null, null, null, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED, R.string.ok, {
                try {
                    val number = if (TextUtils.isEmpty(it)) null else it!!.toInt()
                    if (hasRoomObject()) emitAction(this, "set-player-number", hashMapOf("playerId" to playerId, "number" to number))
                } catch (e: NumberFormatException) {
                }
            }, R.string.cancel, null, R.string.dialog_button_remove_player_number, if (roomObject!!.number != null) {
                View.OnClickListener { if (hasRoomObject()) emitAction(this, "set-player-number", hashMapOf("playerId" to playerId, "number" to null)) }
            } else {
                null
            }, null)
        }
    }

    /**
     * Lists pickable competitors sorted by PlayerCompetitorNameComparator. A pick inside the list
     * bounds opens a confirmation dialog naming the player and the target. The confirm action
     * receives a copy of the list and the picked index.
     */
    private fun transferPlayer() {
        if (hasRoomObject() && hasPermission("transfer-player-to-competitor")) {
            val pickableComps = ArrayList(roomObject!!.pickableComps.sortedWith(PlayerCompetitorNameComparator()))
            val itemClick = DialogInterface.OnClickListener { _, position ->
                if (hasRoomObject() && position >= 0 && position < pickableComps.size) AlertBaseDialog.showWithNegative(this, getString(R.string.dialog_title_transfer_player), getString(R.string.dialog_text_transfer_player, roomObject!!.name, pickableComps[position].name), R.string.yes, TransferPlayerPositiveAction(this, ArrayList<CompetitorBaseModel>(pickableComps), position))
            }

            PickerUtils.pickComp(this, null, pickableComps, itemClick, isTeam(), 0, null, R.string.cancel, null, 0, null)
        }
    }

    /**
     * Picks the date first and then the time. calendar starts at the existing transfer date, so
     * the date step keeps the old time of day until the time step replaces the hour and minute and
     * zeroes the seconds. The payload carries the old date and lastCompetitorId next to newDate.
     */
    private fun setTransferDate(fromCompetitorId: String, date: Long) {
        if (hasRoomObject() && hasPermission("set-transfer-date")) {
            val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)

                val onTimeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                    calendar.apply {
                        set(Calendar.HOUR_OF_DAY, hourOfDay)
                        set(Calendar.MINUTE, minute)
                        set(Calendar.SECOND, 0)
                    }

                    emitAction(this, "set-transfer-date", hashMapOf("playerId" to playerId, "lastCompetitorId" to fromCompetitorId, "date" to date, "newDate" to calendar.timeInMillis))
                }
                PickerUtils.pickTime(this, socketSingleton.manager?.settings?.timeZone, calendar.timeInMillis, onTimeSetListener)
            }

            calendar.timeInMillis = date
            PickerUtils.pickDate(this, socketSingleton.manager?.settings?.timeZone, calendar.timeInMillis, onDateSetListener, null, null)
        }
    }

    /**
     * Runs only when both competitors are in the map. The message joins two strings naming the
     * player, the previous team and the new team. onTransferAck handles the reply.
     */
    private fun undoTransfer(fromCompetitorId: String, toCompetitorId: String, date: Long) {
        if (hasRoomObject() && hasPermission("delete-transfer")) {
            val lastComp = roomObject!!.competitors[fromCompetitorId]
            val newComp = roomObject!!.competitors[toCompetitorId]

            if (lastComp != null && newComp != null) AlertBaseDialog.showWithNegative(this, getString(R.string.tv_undo_transfer), "${getString(R.string.dialog_text_undo_transfer, roomObject!!.name, lastComp.name)} ${getString(R.string.dialog_text_undo_transfer_2, newComp.name)}", R.string.tv_undo, {
                if (hasRoomObject()) emitAction(this, "delete-transfer", hashMapOf("playerId" to playerId, "lastCompetitorId" to lastComp.id, "date" to date), onTransferAck)
            })
        }
    }

    /**
     * Flips one statistic's sort direction and stores it under the key parseUI reads. Ids missing
     * from the settings or from isAscMap are ignored.
     */
    fun toggleSortInteraction(statId: String) {
        if (hasRoomObject() && roomObject!!.statSettings.containsKey(statId) && isAscMap.containsKey(statId)) {
            isAscMap[statId] = !isAscMap[statId]!!
            with(Utils.getGeneralPreferencesFile(this).edit()) {
                putBoolean("statistics_asc_:challengeId_:statId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":statId", statId), isAscMap[statId]!!)
                apply()
            }
        }
    }

    private fun deletePlayer() {
        // Sends a one-element list of player ids. On success, onDeleteAck leaves for the player's
        // team.
        if (hasRoomObject() && hasPermission("delete-player")) AlertBaseDialog.showWithNegative(this, getString(R.string.dialog_title_delete_entity, getString(R.string.player).lowercase(Locale.getDefault())), getString(R.string.dialog_text_delete_entity, getString(R.string.player).lowercase(Locale.getDefault())), R.string.delete, {
            if (hasRoomObject()) emitAction(this, "delete-player", hashMapOf("players" to arrayListOf(playerId)), onDeleteAck)
        })
    }

    /**
     * menu stays null until onCreateOptionsMenu runs. Inflation happens only with a room object,
     * so without one the menu is left empty.
     */
    private fun updateMenu() {
        menu?.apply {
            clear()

            if (hasRoomObject()) {
                menuInflater.inflate(R.menu.menu_challenge_player_details, this)
                updateMenuOptions()
            }
        }
    }

    /**
     * Shows each menu option only to users holding its permission. updateTabContent calls this
     * again after every tab change.
     */
    private fun updateMenuOptions() {
        if (hasRoomObject()) {
            UIUtils.isMenuOptionVisible(menu, R.id.menu_transfer_player, hasPermission("transfer-player-to-competitor"))
            UIUtils.isMenuOptionVisible(menu, R.id.menu_delete_player, hasPermission("delete-player"))
        }
    }

    /**
     * Holds the tab keys in display order, so TabLayout positions index straight into it.
     */
    private val tabContents = ArrayList<String>()
    /**
     * Maps each stat id to whether its list sorts ascending. It is filled in parseUI and flipped
     * by toggleSortInteraction.
     */
    var isAscMap = HashMap<String, Boolean>()
    //region Callbacks
    private val imageResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // This launcher is a field because the Activity Result API requires registration before
        // the activity is started. RESULT_OK encodes the picked image. RESULT_ERROR shows the
        // picker's message or a generic one. Any other code, such as a cancel, does nothing.
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                try {
                    // Missing result data makes `!!` throw, which the catch turns into a log entry
                    // and a toast. A null encoding sends nothing.
                    FileUtils.getImageUriAsBase64(it.data?.data!!)?.let { encodedString ->
                        emitAction(
                            this,
                            "set-player-img",
                            hashMapOf("playerId" to playerId, "img" to encodedString)
                        )
                    }
                } catch (e: Exception) {
                    CrashlyticsUtils.logException(e)
                    Toast.makeText(
                        this@ChallengePlayerDetailsActivity,
                        getString(R.string.toast_something_went_wrong),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            // Image picker error
            ImagePicker.RESULT_ERROR -> Toast.makeText(
                this@ChallengePlayerDetailsActivity,
                ImagePicker.getError(it.data) ?: getString(R.string.toast_something_went_wrong),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Every socket handler hops to the UI thread because it changes roomObject and views. A
     * missing name leaves the current one in place.
     */
    private val onNameChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) SocketUtils.getResponseString("name", args)?.let {
                roomObject!!.name = it

                updateName()
            }
        }
    }

    private val onAcronymChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) SocketUtils.getResponseString("acronym", args)?.let {
                roomObject!!.acronym = it

                updateAcronym()
            }
        }
    }

    /**
     * Unlike name and acronym, a missing img is stored as null, which clears the picture.
     */
    private val onImgChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                roomObject!!.img = SocketUtils.getResponseString("img", args)

                updateImg()
            }
        }
    }

    /**
     * A missing number is stored as null, which hides it and shows the add prompt where permitted.
     */
    private val onNumberChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                roomObject!!.number = SocketUtils.getResponseInt("number", args)

                updateNumber()
            }
        }
    }

    /**
     * A payload that is not an array, or fails to parse, sets transfers to null before the list
     * refresh.
     */
    private val onTransfersChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                roomObject!!.transfers = (SocketUtils.getResponseParam("transfers", args) as? JSONArray)?.let {
                    try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(Array<TransferBaseModel>::class.java).fromJson(it.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }

                updateTransfers()
            }
        }
    }

    /**
     * Only a non-null competitorId replaces the current team and refreshes the team header.
     */
    private val onCompetitorIdChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) SocketUtils.getResponseString("competitorId", args)?.let {
                roomObject!!.competitorId = it

                updateParent()
            }
        }
    }

    /**
     * A parse failure leaves the previous results in place. Only a successful parse redraws the
     * recap.
     */
    private val onResultsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) (SocketUtils.getResponseParam("results", args) as? JSONObject)?.let {
                (try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(PlayerDetailsRoomModel.PlayerResultsModel::class.java).fromJson(it.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                })?.let { parsedResults ->
                    roomObject!!.results = parsedResults

                    updatePerformance()
                }
            }
        }
    }

    /**
     * Stats parse into an id→value map, and any failure stores null. Tabs are rebuilt afterwards
     * because the statistics tab depends on the list being non-empty.
     */
    private val onStatsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                roomObject!!.stats = (SocketUtils.getResponseParam("stats", args) as? JSONObject)?.let {
                    val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, Float::class.javaObjectType)

                    try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, Float>>(type).fromJson(it.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }

                updateStatistics()
                updateTabs()
            }
        }
    }

    /**
     * New competitors arrive as an id→model map and are merged into the model. The adapters then
     * get the updated map.
     */
    private val onCompetitorAdded = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) (SocketUtils.getResponseParam("competitors", args) as? JSONObject)?.let {
                (try {
                    val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, PlayerDetailsRoomModel.CompetitorModel::class.java)

                    Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, PlayerDetailsRoomModel.CompetitorModel>>(type).fromJson(it.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                })?.let { competitorsToAdd ->
                    roomObject!!.addCompetitors(competitorsToAdd)
                    updateComps(false)
                }
            }
        }
    }

    /**
     * Each entry is a partial update for one competitor id. A value that is not a map with only
     * string keys reaches updateCompetitor as null.
     */
    private val onCompetitorChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("competitors", args)?.let {
                    it.forEach { (key, value) ->
                        // Only maps with string keys are passed on
                        roomObject!!.updateCompetitor(key, (value as? MutableMap<*, *>)?.takeIf { map -> map.keys.all { mapKey -> mapKey is String } } as MutableMap<String, Any?>?)
                    }

                    updateComps(true)
                }
            }
        }
    }

    /**
     * The payload is an array of ids. Each id is converted with toString before removal.
     */
    private val onCompetitorDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) (SocketUtils.getResponseParam("competitors", args) as? JSONArray)?.let {
                (try {
                    it.asList()?.map { competitorId -> competitorId.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                })?.let { competitorsToDelete ->
                    competitorsToDelete.forEach { competitorId -> roomObject!!.removeCompetitor(competitorId) }
                    updateComps(false)
                }
            }
        }
    }


    /**
     * Stages are merged into the model, and no view is refreshed here.
     */
    private val onStageAdded = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) (SocketUtils.getResponseParam("stages", args) as? JSONObject)?.let {
                (try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, StageBaseModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, StageBaseModel::class.java)).fromJson(it.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                })?.let { stagesToAdd ->
                    roomObject!!.addStages(stagesToAdd)
                }
            }
        }
    }

    /**
     * Applies the partial stage maps, then refills both result lists.
     */
    private val onStageChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("stages", args)?.let {
                    it.forEach { (key, value) ->
                        // Only maps with string keys are passed on
                        roomObject!!.updateStage(key, (value as? MutableMap<*, *>)?.takeIf { map -> map.keys.all { mapKey -> mapKey is String } } as MutableMap<String, Any?>?)
                    }

                    updateLatestResults()
                    updateSchedule()
                }
            }
        }
    }

    private val onStageDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) (SocketUtils.getResponseParam("stages", args) as? JSONArray)?.let {
                (try {
                    it.asList()?.map { stageId -> stageId.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                })?.let { stagesToDelete ->
                    stagesToDelete.forEach { stageId -> roomObject!!.removeStage(stageId) }
                }
            }
        }
    }

    /**
     * Added grids can fill the results or schedule lists, so both are refilled and the tabs are
     * rebuilt.
     */
    private val onGridAdded = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) (SocketUtils.getResponseParam("grids", args) as? JSONObject)?.let {
                (try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, CompetitorResultModel.GridModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, CompetitorResultModel.GridModel::class.java)).fromJson(it.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                })?.let { gridsToAdd ->
                    roomObject!!.addGrids(gridsToAdd)

                    updateGrids(false)
                    updateTabs()
                }
            }
        }
    }

    /**
     * Applies the partial grid maps. The best and worst boxes are redrawn only when a changed id
     * equals bestGrid or worstGrid. For example, a change to "g7" while bestGrid is "g7" passes
     * true.
     */
    private val onGridChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) SocketUtils.getResponseMap("grids", args)?.let {
                it.forEach { (key, value) ->
                    // Only maps with string keys are passed on
                    roomObject!!.updateGrid(key, (value as? MutableMap<*, *>)?.takeIf { map -> map.keys.all { mapKey -> mapKey is String } } as MutableMap<String, Any?>?)
                }

                updateGrids((roomObject!!.results.bestGrid != null && it.containsKey(roomObject!!.results.bestGrid)) || (roomObject!!.results.worstGrid != null && it.containsKey(roomObject!!.results.worstGrid)))
                updateTabs()
            }
        }
    }

    /**
     * Removes each listed grid, then refreshes the lists and the tabs, which may drop a tab.
     */
    private val onGridDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) (SocketUtils.getResponseParam("grids", args) as? JSONArray)?.let {
                (try {
                    it.asList()?.map { gridId -> gridId.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                })?.let { gridsToDelete ->
                    gridsToDelete.forEach { gridId -> roomObject!!.removeGrid(gridId) }

                    updateGrids(false)
                    updateTabs()
                }
            }
        }
    }

    /**
     * Opens the competitor named in the ack on its players tab. Without that id, the screen stays.
     */
    internal val onTransferAck = Ack { args ->
        runOnUiThread {
            SocketUtils.getResponseString("competitorId", args)?.let {
                goToActivity(ChallengeCompetitorDetailsActivity::class.java, hashMapOf("comp_id" to it, "selected_tab" to "tab_players"))
            }
        }
    }

    /**
     * Goes to the player's own competitor, read from the model, since this ack's arguments are not
     * used.
     */
    private val onDeleteAck = Ack {
        runOnUiThread {
            if (hasRoomObject()) goToActivity(ChallengeCompetitorDetailsActivity::class.java, hashMapOf("comp_id" to roomObject!!.competitorId, "selected_tab" to "tab_players"))
        }
    }
    //endregion

    //region Callbacks
    override fun onTabSelected(tab: TabLayout.Tab) {
        // The selected position indexes tabContents, whose order matches the tabs.
        selectedTab = tabContents[binding.tabLayout.selectedTabPosition]
        updateTabContent()
    }

    override fun onTabReselected(tab: TabLayout.Tab) { }

    override fun onTabUnselected(tab: TabLayout.Tab) { }

    override fun onMatchClickInteraction(matchId: String) { }

    /**
     * toCompetitorId is not needed to change a date and is dropped.
     */
    override fun onChangeDateInteraction(fromCompetitorId: String, toCompetitorId: String, date: Long) = setTransferDate(fromCompetitorId, date)

    override fun onUndoInteraction(fromCompetitorId: String, toCompetitorId: String, date: Long) = undoTransfer(fromCompetitorId, toCompetitorId, date)

    /**
     * The stage screen opens after the capped interstitial, with selected_tab passed as the number
     * 1.
     */
    override fun onStageClickInteraction(stageId: String) {
        interstitialCapped.show(this) {
            goToActivity(ChallengeStageDetailsActivity::class.java, hashMapOf("stage_id" to stageId, "selected_tab" to 1))
        }
    }

    override fun onGridClickInteraction(gridId: String) = onGridClick(gridId)

    /**
     * Both grid boxes and grid rows end here, behind the capped interstitial.
     */
    private fun onGridClick(gridId: String) {
        interstitialCapped.show(this) {
            goToActivity(ChallengeGridDetailsActivity::class.java, hashMapOf("grid_id" to gridId))
        }
    }

    override fun onStatClickInteraction(statId: String) {
        showDialogFragment(ChallengePlayerCompetitorsStatisticsDialogFragment.newInstance(statId))
    }

    /**
     * Routes clicks by view identity. Both number views open the same editor.
     */
    override fun onClick(view: View) {
        if (hasRoomObject()) {
            when (view) {
                binding.clImgWrapper -> pickImage()
                binding.tvPlayerName -> editName()
                binding.tvPlayerAcronym -> editAcronym()
                binding.tabContentPerformance.tvPlayerNumber, binding.tabContentPerformance.tvAddPlayerNumber -> editNumber()
            }
        }
    }

    /**
     * Keeps the menu so updateMenu can rebuild it whenever the room object or permissions change.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        updateMenu()
        return true
    }

    /**
     * Home goes through the back dispatcher. Every item, known or not, reports as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
            R.id.menu_transfer_player -> transferPlayer()
            R.id.menu_delete_player -> deletePlayer()
        }
        return true
    }

    /**
     * Saves the same two keys that validate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("player_id", playerId)
        outState.putString("selected_tab", selectedTab)

        super.onSaveInstanceState(outState)
    }
    //endregion

    companion object {
        /**
         * These keys are stored in tabContents and selectedTab and also travel as selected_tab
         * values.
         */
        const val TAB_PERFORMANCE = "tab_performance"
        const val TAB_RESULTS = "tab_results"
        const val TAB_SCHEDULE = "tab_schedule"
        const val TAB_STATISTICS = "tab_statistics"

        /**
         * Second element of cashCollapseState: WAIT_FOR_SWITCH until a direction change, SWITCHED
         * just after one.
         */
        const val WAIT_FOR_SWITCH = 0
        const val SWITCHED = 1

        /**
         * First element of cashCollapseState: the side of SWITCH_BOUND the offset is on.
         */
        const val TO_EXPANDED = 0
        const val TO_COLLAPSED = 1

        /**
         * The collapsed bar appears once the header is 80% collapsed.
         */
        const val SWITCH_BOUND = 0.8f
    }
}
