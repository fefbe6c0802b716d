package com.garmelin.app.activities.challenge

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.databinding.ActivityChallengeCompetitorDetailsBinding
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import kotlin.math.abs

class ChallengeCompetitorDetailsActivity: ChallengeActivity<CompetitorDetailsRoomModel>(), View.OnClickListener, TabLayout.OnTabSelectedListener,
    CompetitorResultAdapter.CompetitorResultListener, PlayerAdapter.PlayerListener, CompetitorStatisticAdapter.CompetitorStatisticListener {

    /**
     * Deferred until config is first read, so hasAcronym() runs only then and not during
     * construction.
     */
    private val configDelegate = lazy {
        val acronymEnabled = hasAcronym()
        ChallengeActivityConfigModel(
            true,
            true,
            acronymEnabled,
            false)
    }

    lateinit var compId: String

    override val config: ChallengeActivityConfigModel
        get() = this.configDelegate.value

    private lateinit var binding: ActivityChallengeCompetitorDetailsBinding
    private var showAsCards: Boolean = false
    private var isAscMap: HashMap<String, Boolean> = HashMap()
    private var roomObject: CompetitorDetailsRoomModel? = null

    private var selectedTab: String? = null
    private var resultsAdapter: CompetitorResultAdapter? = null
    private var scheduleAdapter: CompetitorResultAdapter? = null
    private var statisticAdapter: CompetitorStatisticAdapter? = null

    private var expandedCompImgSize: Float = 0F
    private var collapsedCompImgSize: Float = 0F
    private var activityHorizontalMarginHalf: Float = 0F
    private var toolbarHorizontalPadding: Float = 0F
    private var infoTopMargin: Float = 0F
    /**
     * Null until the first offset callback fills it in.
     */
    private var toolbarImgVerticalMargin: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChallengeCompetitorDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""

        progressBar = ProgressBarHolder(binding.coordinator)
        banners = arrayOf(Banner(this, "admob_challenge_competitor_details", binding.adView))

        expandedCompImgSize = resources.getDimension(R.dimen.challenge_comp_image_expanded_size)
        collapsedCompImgSize = resources.getDimension(R.dimen.challenge_comp_image_collapsed_size)
        toolbarHorizontalPadding = resources.getDimension(R.dimen.toolbar_horizontal_padding)
        activityHorizontalMarginHalf = resources.getDimension(R.dimen.activity_horizontal_margin_half)
        infoTopMargin = resources.getDimension(R.dimen.challenge_comp_info_top_margin)
        // The toolbar image margin is computed once the toolbar height is known
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            if (toolbarImgVerticalMargin == null)
                // Computed on the first offset callback because the toolbar has a measured height
                // by then. It centres the collapsed image vertically: a 56px toolbar with a 40px
                // image gives 8px.
                toolbarImgVerticalMargin = (binding.toolbar.height - collapsedCompImgSize) / 2
            // verticalOffset is zero or negative, so abs() yields the collapse fraction, from 0
            // when fully expanded to 1 when fully collapsed.
            updateCollapsibleToolbar(abs(verticalOffset.toFloat() / layout.totalScrollRange.toFloat()))
        })

        validate(savedInstanceState)
    }

    private fun validate(savedInstanceState: Bundle?) {
        // An id from the intent takes precedence over one from the saved instance state.
        val compId = intent?.getStringExtra("comp_id") ?:
                savedInstanceState?.getString("comp_id", null)

        selectedTab = intent?.getStringExtra("selected_tab") ?:
                savedInstanceState?.getString("selected_tab", null)
        // Removed after reading so that a later call with the same intent falls back to the saved
        // instance state.
        intent?.removeExtra("selected_tab")

        // Catches both null and empty ids. Returning leaves compId uninitialised, so nothing after
        // finish() may read it.
        if(TextUtils.isEmpty(compId)) {
            finish()
            return
        }

        // Cannot be null here, because isEmpty() above is true for null.
        this.compId = compId!!
    }

    override fun parseUI() {
        // Falls back to the current value when no preference is stored.
        showAsCards = Utils.getActivityPreferencesFile(this).getBoolean("players_as_cards", showAsCards)

        if(hasRoomObject()) {
            // Sort direction of each statistic, stored per challenge and statistic
            val statSettings = getRoomObject()!!.statSettings
            for (statSetting in statSettings.values) {
                val statId = statSetting.id
                val isAsc = Utils.getGeneralPreferencesFile(this).getBoolean(
                    "statistics_asc_:challengeId_:statId".replace(":challengeId", getSocketSingleton().manager?.settings!!.id).replace(":statId", statId),
                    statSetting.asc
                )
                this.isAscMap[statId] = isAsc
            }

            binding.flEditImg.visibility = if(hasPermission("set-competitor-img")) View.VISIBLE else View.GONE
            if(hasPermission("set-competitor-location"))
                binding.tvCompLocationName.paintFlags = binding.tvCompLocationName.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // The address is always underlined, but the name is underlined only when the user has
            // the location permission.
            binding.tvCompLocationAddress.paintFlags = binding.tvCompLocationAddress.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            updateComps(false)

            // parseUI can run again. Each adapter is created and attached only the first time, and
            // later calls refresh the existing one.
            if(resultsAdapter != null) updateLatestResults()
            else {
                binding.tabContentResults.rvResults.layoutManager = LinearLayoutManager(this)
                resultsAdapter = CompetitorResultAdapter(
                    getRoomObject()!!.latestResults,
                    getRoomObject()!!.competitors,
                    compId,
                    getRoomObject()!!.matchResultSettings,
                    getSocketSingleton().manager?.settings?.timeZone,
                    isTeam(),
                    this
                )
                binding.tabContentResults.rvResults.adapter = resultsAdapter
            }
            if(scheduleAdapter != null) updateSchedule()
            else {
                binding.tabContentSchedule.rvSchedule.layoutManager = LinearLayoutManager(this)
                scheduleAdapter = CompetitorResultAdapter(
                    getRoomObject()!!.upcoming,
                    getRoomObject()!!.competitors,
                    compId,
                    getRoomObject()!!.matchResultSettings,
                    getSocketSingleton().manager?.settings?.timeZone,
                    isTeam(),
                    this
                )
                binding.tabContentSchedule.rvSchedule.adapter = scheduleAdapter
            }
            setPlayersAdapter()
            if(statisticAdapter != null) updateStatistics()
            else {
                val statistics = getRoomObject()!!.statistics
                binding.tabContentStatistics.rvStatistics.layoutManager = LinearLayoutManager(this)
                statisticAdapter = CompetitorStatisticAdapter(
                    statistics,
                    getRoomObject()!!.statSettings,
                    StatSettingsModel.StatSettingsUsage.COMPETITOR_DETAILS,
                    this
                )
                binding.tabContentStatistics.rvStatistics.adapter = statisticAdapter
                // Applied only when the adapter is first created.
                updateStatisticRecyclerVisibility(statistics)
            }

            updateName()
            updateAcronym()
            updateImg()
            updateLocation()
            updatePerformance()
            initListeners()
            updateTabs()
        }

        // Runs whether or not a room object is available.
        updateMenu()
    }
}
