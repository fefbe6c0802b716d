package com.garmelin.app.activities.challenge

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.adapters.GridDisplayAdapter
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.adapters.WarningAdapter
import com.garmelin.app.databinding.ActivityChallengeDashboardBinding
import com.garmelin.app.models.rooms.DashboardRoomModel
import com.garmelin.app.utils.misc.Utils

class ChallengeDashboardActivity : ChallengeActivity<DashboardRoomModel>(), ChampionAdapter.ChampionListener, MatchAdapter.MatchListener, GridDisplayAdapter.GridDisplayListener, WarningAdapter.WarningListener, NewsAdapter.NewsListener {
    private lateinit var binding: ActivityChallengeDashboardBinding
    private var roomObject: DashboardRoomModel? = null
    private var showTour = false

    // Wires the "see all" click listeners of the dashboard sections
    private fun initListeners() {
        // Without a room object no "see all" listener is attached, so calling this again after the
        // room object arrives is what wires them.
        if (!hasRoomObject()) return

        binding.llSeeAllLiveResults.setOnClickListener {
            // The room object is checked again at click time because it can be gone after the
            // listeners were set.
            if (hasRoomObject()) {
                val liveGrids = getRoomObject()!!.liveGrids
                val liveMatches = getRoomObject()!!.liveMatches
                // Grids take priority: matches open only when there are no live grids. If both
                // lists are empty, the click does nothing.
                if (liveGrids.isNotEmpty()) {
                    interstitialCapped.show(this, ShowLiveGridsAction(this, liveGrids))
                } else if (liveMatches.isNotEmpty()) {
                    interstitialCapped.show(this, ShowLiveMatchesAction(this, liveMatches))
                }
            }
        }

        binding.llSeeAllLatestResults.setOnClickListener {
            if (hasRoomObject()) {
                val latestGrids = getRoomObject()!!.latestGrids
                val latestMatches = getRoomObject()!!.latestMatches
                if (latestGrids.isNotEmpty()) {
                    interstitialCapped.show(this, ShowLatestGridsAction(this, latestGrids))
                } else if (latestMatches.isNotEmpty()) {
                    interstitialCapped.show(this, ShowLatestMatchesAction(this, latestMatches))
                }
            }
        }

        binding.llSeeAllUpcoming.setOnClickListener {
            if (hasRoomObject()) {
                val upcomingMatches = getRoomObject()!!.upcomingMatches
                val upcomingGrids = getRoomObject()!!.upcomingGrids
                // Unlike live and latest results, upcoming prefers matches over grids, so grids
                // open only when there are no upcoming matches.
                if (upcomingMatches.isNotEmpty()) {
                    interstitialCapped.show(this, ShowUpcomingMatchesAction(this, upcomingMatches))
                } else if (upcomingGrids.isNotEmpty()) {
                    interstitialCapped.show(this, ShowUpcomingGridsAction(this, upcomingGrids))
                }
            }
        }

        binding.llSeeAllTransfers.setOnClickListener {
            if (hasRoomObject()) {
                val latestTransfers = getRoomObject()!!.latestTransfers
                // Transfers and news may be null, unlike the other lists, and their actions take
                // no list.
                if (latestTransfers != null && latestTransfers.isNotEmpty()) {
                    interstitialCapped.show(this, ShowLatestTransfersAction(this))
                }
            }
        }

        binding.llSeeAllNews.setOnClickListener {
            if (hasRoomObject()) {
                val latestNews = getRoomObject()!!.latestNews
                if (latestNews != null && latestNews.isNotEmpty()) {
                    interstitialCapped.show(this, ShowLatestNewsAction(this))
                }
            }
        }
    }

    fun closeTour(setFlag: Boolean = false) {
        showTour = false
        // Only with setFlag is the choice stored; otherwise showTour is cleared for this instance
        // alone.
        if (setFlag) {
            val prefs = Utils.getActivityPreferencesFile(this)
            // apply() writes the preference asynchronously.
            prefs.edit().putBoolean("show_challenge_tour", false).apply()
        }
        closeCurrentDialog()
    }
}
