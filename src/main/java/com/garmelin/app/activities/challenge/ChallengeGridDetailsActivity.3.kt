package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter.BettingSelectionOddsListener
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentGridBettingBinding
import com.garmelin.app.databinding.ComponentTabContentGridTableBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.garmelin.app.utils.ads.Banner
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

/**
 * Shows one grid's details in betting, table and timeline tabs, and receives callbacks from the
 * table, timeline, odds and timer.
 */
class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(), View.OnClickListener, OnTabSelectedListener,
    GridTableLayout.GridTableListener, TimelineAdapter.EventListener, BettingSelectionOddsListener, ChallengeTimerHelper.TimerListener {

    private var timestampDiff: Long = 0

    lateinit var gridId: String

    private lateinit var calendar: Calendar

    private var selectedTab: String? = null

    private lateinit var binding: ActivityChallengeGridDetailsBinding
    private lateinit var bindingTabGridBetting: ComponentTabContentGridBettingBinding
    private lateinit var bindingTabGridTable: ComponentTabContentGridTableBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding

    override val config: ChallengeActivityConfigModel by lazy { ChallengeGridDetailsActivityConfig }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeGridDetailsBinding.inflate(layoutInflater)
        // The tab bindings wrap views inside the inflated layout, so they must be created after
        // inflate.
        bindingTabGridBetting = ComponentTabContentGridBettingBinding.bind(binding.tabContentBetting.root)
        bindingTabGridTable = ComponentTabContentGridTableBinding.bind(binding.tabContentTable.root)
        bindingTabTimeline = ComponentTabContentTimelineBinding.bind(binding.tabContentTimeline.root)
        val view = binding.root
        setContentView(view)

        // Keep device awake
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // UI initializations
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""

        this.setProgressBar(ProgressBarHolder(binding.coordinator))

        this.setBanners(
            arrayOf(
                Banner(this, "admob_challenge_grid_details", binding.adView),
            )
        )

        this.calendar = Calendar.getInstance()
        // Challenge time zone when set, device time zone otherwise
        this.calendar.timeZone = if (socketSingleton.manager?.settings?.timeZone != null) TimeZone.getTimeZone(socketSingleton.manager?.settings?.timeZone) else TimeZone.getDefault()

        binding.appBar.addOnOffsetChangedListener { appBarLayout, offset ->
            val normalizedOffset = abs(offset.toFloat() / appBarLayout.totalScrollRange)
            updateCollapsibleToolbar(normalizedOffset)
        }

        // Runs last so that views, banners and the calendar exist before setGridId.
        this.validate(savedInstanceState)
    }

    private fun validate(savedInstanceState: Bundle?) {
        // Grid id
        val gridId = this.intent?.getStringExtra("grid_id") ?: savedInstanceState?.getString("grid_id", null)
        // Intent extras win over saved state. The tab extra is then removed, so a later recreation
        // falls back to the saved tab.
        this.selectedTab = this.intent?.getStringExtra("selected_tab") ?: savedInstanceState?.getString("selected_tab", null)
        this.intent?.removeExtra("selected_tab")
        // Zero unless restored from saved state.
        this.timestampDiff = savedInstanceState?.getLong("timer_timestamp_diff", 0) ?: 0

        // Grid id passed through intent or saved state?
        if (TextUtils.isEmpty(gridId)) {
            // Finish activity
            finish()
            return
        }

        // Not null here, because isEmpty returned false.
        this.setGridId(gridId!!)
    }

}
