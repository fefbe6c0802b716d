package com.garmelin.app.activities.challenge

import android.os.Bundle
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.adapters.GridDisplayAdapter
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.adapters.WarningAdapter
import com.garmelin.app.databinding.ActivityChallengeDashboardBinding
import com.garmelin.app.helpers.StatusCheckerHelper
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.rooms.DashboardRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.misc.Utils

class ChallengeDashboardActivity : ChallengeActivity<DashboardRoomModel>(), ChampionAdapter.ChampionListener, MatchAdapter.MatchListener, GridDisplayAdapter.GridDisplayListener, WarningAdapter.WarningListener, NewsAdapter.NewsListener {
    // Global variables
    private lateinit var binding: ActivityChallengeDashboardBinding

    private var showTour = false
    private var timestampDiff = 0L

    // Config of the activity, initialized lazily
    override val config: ChallengeActivityConfigModel by lazy { challenge!!.config!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Init activity binding
        binding = ActivityChallengeDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set toolbar as application bar
        setSupportActionBar(binding.toolbar)
        // supportActionBar stays null until setSupportActionBar runs, so the title must be set
        // after it.
        supportActionBar?.setTitle(R.string.menu_dashboard)

        // Init progress bar with its container
        progressBar = ProgressBarHolder(binding.rlContainer)

        // Init ads in activity
        setBanners(Banner(this, "admob_challenge_dashboard", binding.adView))

        // Check status of challenge
        StatusCheckerHelper.statusCheck(this, this)

        // Read values
        validate(savedInstanceState)
    }

    private fun validate(savedInstanceState: Bundle?) {
        // Store tour flag and timer timestamp difference
        showTour = savedInstanceState?.getBoolean("show_tour") ?: false
        // A restored true flag is kept as it is. Otherwise the tour shows only if the intent asks
        // for it, and then the stored preference decides, defaulting to showing it when never
        // written.
        if (!showTour && intent?.getBooleanExtra("show_tour", false) == true) {
            showTour = Utils.getActivityPreferencesFile(this).getBoolean("show_challenge_tour", true)
        }

        // Without saved state, such as on a first launch, the timer difference starts at zero.
        timestampDiff = savedInstanceState?.getLong("timer_timestamp_diff") ?: 0L
    }

}
