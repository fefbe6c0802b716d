package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchBettingBinding
import com.garmelin.app.databinding.ComponentTabContentMatchFactsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchOverviewBinding
import com.garmelin.app.databinding.ComponentTabContentMatchRecapBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

class ChallengeMatchDetailsActivity :
    ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener,
    PartialAdapter.PartialListener,
    TimelineAdapter.EventListener,
    TabLayout.OnTabSelectedListener,
    ChallengeTimerHelper.TimerListener {

    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    private lateinit var bindingTabMatchBetting: ComponentTabContentMatchBettingBinding
    private lateinit var bindingTabMatchRecap: ComponentTabContentMatchRecapBinding
    private lateinit var bindingTabMatchFacts: ComponentTabContentMatchFactsBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding
    private lateinit var bindingTabMatchOverview: ComponentTabContentMatchOverviewBinding
    lateinit var matchId: String
    private var selectedTab: String? = null
    private var selectedPartialId: String? = null
    private lateinit var calendar: Calendar
    override val config: ChallengeActivityConfigModel by lazy {
        ChallengeActivityConfigModel(
            ChallengeActivityType.MATCH
        )
    }
    private var expandedCompImgSize = 0f
    private var collapsedCompImgSize = 0f
    private var toolbarHorizontalPadding = 0f
    private var activityHorizontalMarginHalf = 0f
    private var dateLocationHeight = 0f
    /**
     * Null until the toolbar has been measured once.
     */
    private var toolbarImgVerticalMargin: Float? = null
    private var timestampDiff: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeMatchDetailsBinding.inflate(layoutInflater)
        // Tab bindings wrap views already inflated with the root layout, so they must be bound
        // after inflate.
        bindingTabMatchBetting = ComponentTabContentMatchBettingBinding.bind(binding.tabContentBetting.root)
        bindingTabMatchRecap = ComponentTabContentMatchRecapBinding.bind(binding.tabContentRecap.root)
        bindingTabMatchFacts = ComponentTabContentMatchFactsBinding.bind(binding.tabContentFacts.root)
        bindingTabTimeline = ComponentTabContentTimelineBinding.bind(binding.tabContentTimeline.root)
        bindingTabMatchOverview = ComponentTabContentMatchOverviewBinding.bind(binding.tabContentOverview.root)
        setContentView(binding.root)
        // Keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Setup toolbar
        setSupportActionBar(binding.toolbar)
        // An empty title keeps the default activity label off the toolbar.
        supportActionBar?.title = ""
        // Setup progressbar
        progressBar = ProgressBarHolder(binding.coordinator)
        // Setup ads
        setBanners(Banner(this, "admob_challenge_match_details", binding.adView))
        // Setup calendar
        calendar = Calendar.getInstance()
        // Uses the time zone from the user's settings when one is set, otherwise the device
        // default.
        calendar.timeZone = when {
            socketSingleton.manager?.settings?.timeZone != null -> {
                val timeZoneId = socketSingleton.manager?.settings?.timeZone
                TimeZone.getTimeZone(timeZoneId)
            }
            else -> TimeZone.getDefault()
        }
        // Setup resources
        expandedCompImgSize = resources.getDimension(R.dimen.challenge_match_comp_image_expanded_size)
        collapsedCompImgSize = resources.getDimension(R.dimen.challenge_match_comp_image_collapsed_size)
        toolbarHorizontalPadding = resources.getDimension(R.dimen.toolbar_horizontal_padding)
        activityHorizontalMarginHalf = resources.getDimension(R.dimen.activity_horizontal_margin_half)
        dateLocationHeight = resources.getDimension(R.dimen.challenge_match_date_location_height)
        // Setup collapsible ToolBar listener
        binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            // Initiate toolbarImgVerticalMargin
            if (toolbarImgVerticalMargin == null) {
                // (Toolbar height - icon height) / 2
                toolbarImgVerticalMargin = (binding.toolbar.height - collapsedCompImgSize) / 2
            }
            // The offset runs from 0 down to -totalScrollRange, so the fraction is 0 when expanded
            // and 1 when collapsed. Example: -150 of 300 gives 0.5.
            updateCollapsibleToolbar(abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange))
        }
        validate(savedInstanceState)
    }

    private fun validate(savedInstanceState: Bundle?) {
        // Retrieve match_id
        val matchId: String? = intent?.getStringExtra("match_id") ?: savedInstanceState?.getString("match_id", null)
        // Retrieve selected_tab
        selectedTab = intent?.getStringExtra("selected_tab")
            ?: savedInstanceState?.getString("selected_tab", null)
        // Dropping the extra makes a recreated activity restore the tab from saved state instead
        // of reapplying the original intent's tab.
        intent?.removeExtra("selected_tab")
        // Retrieve selected_partial
        selectedPartialId = savedInstanceState?.getString("selected_partial", null)
        // Defaults to 0 when there is no saved state.
        timestampDiff = savedInstanceState?.getLong("timer_timestamp_diff", 0) ?: 0L
        // Invalid data, leave activity
        if (TextUtils.isEmpty(matchId)) {
            // matchId stays uninitialized on this path, so reading it would throw.
            finish()
            return
        }
        // Cannot be null here because isEmpty also rejects null.
        this.matchId = matchId!!
    }

}
