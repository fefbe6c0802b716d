package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.adapters.GridDisplayAdapter
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.adapters.TransferAdapter
import com.garmelin.app.adapters.WarningAdapter
import com.garmelin.app.databinding.ActivityChallengeDashboardBinding
import com.garmelin.app.models.ChallengeStatus
import com.garmelin.app.models.rooms.DashboardRoomModel

class ChallengeDashboardActivity : ChallengeActivity<DashboardRoomModel>(), ChampionAdapter.ChampionListener,
	MatchAdapter.MatchListener,
	GridDisplayAdapter.GridDisplayListener,
	WarningAdapter.WarningListener, NewsAdapter.NewsListener {
	
	private lateinit var binding: ActivityChallengeDashboardBinding
	private var roomObject: DashboardRoomModel? = null
	private var liveMatchAdapter: MatchAdapter? = null
	private var upcomingMatchAdapter: MatchAdapter? = null
	private var latestMatchAdapter: MatchAdapter? = null
	private var liveGridAdapter: GridDisplayAdapter? = null
	private var upcomingGridAdapter: GridDisplayAdapter? = null
	private var latestGridAdapter: GridDisplayAdapter? = null
	private var championAdapter: ChampionAdapter? = null
	private var latestTransfersAdapter: TransferAdapter? = null

	/**
	 * Sends the room's player list to every adapter that shows players. Adapters not yet created
	 * are skipped, and nothing happens while there is no room object.
	 */
	private fun updatePlayers(notifyChange: Boolean) {
		if (hasRoomObject()) {
			championAdapter?.setPlayers(getRoomObject()!!.players, notifyChange)
			liveGridAdapter?.setPlayers(getRoomObject()!!.players, notifyChange)
			latestGridAdapter?.setPlayers(getRoomObject()!!.players, notifyChange)
			upcomingGridAdapter?.setPlayers(getRoomObject()!!.players, notifyChange)
			latestTransfersAdapter?.setPlayers(getRoomObject()!!.players, notifyChange)
		}
	}

	/**
	 * Locations go only to the match and grid adapters; the champion and transfer adapters never
	 * receive them.
	 */
	private fun updateLocations(notifyChange: Boolean) {
		if (hasRoomObject()) {
			liveMatchAdapter?.setLocations(getRoomObject()!!.locations, notifyChange)
			liveGridAdapter?.setLocations(getRoomObject()!!.locations, notifyChange)
			latestMatchAdapter?.setLocations(getRoomObject()!!.locations, notifyChange)
			latestGridAdapter?.setLocations(getRoomObject()!!.locations, notifyChange)
			upcomingMatchAdapter?.setLocations(getRoomObject()!!.locations, notifyChange)
			upcomingGridAdapter?.setLocations(getRoomObject()!!.locations, notifyChange)
		}
	}

	/**
	 * Does nothing without a room object, so earlier visibility stays as it was.
	 */
	fun updateContainersVisibility() {
		if (hasRoomObject()) {
			// A finalized challenge shows only the champions list and hides every other section.
			if (getRoomObject()!!.status == ChallengeStatus.FINALIZED) {
				binding.rvChampions.visibility = View.VISIBLE
				binding.llLiveResults.visibility = View.GONE
				binding.llLatestResults.visibility = View.GONE
				binding.llUpcoming.visibility = View.GONE
				binding.llLatestTransfers.visibility = View.GONE
				binding.llLatestNews.visibility = View.GONE
			} else {
				binding.rvChampions.visibility = View.GONE
				// A section is hidden only when both its match and grid lists are empty. Otherwise
				// it shows, and each inner list is hidden on its own when empty. For example, two
				// live matches and no live grids show the live section with only the matches list.
				if (getRoomObject()!!.liveMatches.isEmpty() && getRoomObject()!!.liveGrids.isEmpty()) {
					binding.llLiveResults.visibility = View.GONE
				} else {
					binding.llLiveResults.visibility = View.VISIBLE
					binding.rvLiveMatches.visibility = if (getRoomObject()!!.liveMatches.isEmpty()) View.GONE else View.VISIBLE
					binding.rvLiveGrids.visibility = if (getRoomObject()!!.liveGrids.isEmpty()) View.GONE else View.VISIBLE
				}
				if (getRoomObject()!!.latestMatches.isEmpty() && getRoomObject()!!.latestGrids.isEmpty()) {
					binding.llLatestResults.visibility = View.GONE
				} else {
					binding.llLatestResults.visibility = View.VISIBLE
					binding.rvLatestMatches.visibility = if (getRoomObject()!!.latestMatches.isEmpty()) View.GONE else View.VISIBLE
					binding.rvLatestGrids.visibility = if (getRoomObject()!!.latestGrids.isEmpty()) View.GONE else View.VISIBLE
				}
				if (getRoomObject()!!.upcomingMatches.isEmpty() && getRoomObject()!!.upcomingGrids.isEmpty()) {
					binding.llUpcoming.visibility = View.GONE
				} else {
					binding.llUpcoming.visibility = View.VISIBLE
					binding.rvUpcomingMatches.visibility = if (getRoomObject()!!.upcomingMatches.isEmpty()) View.GONE else View.VISIBLE
					binding.rvUpcomingGrids.visibility = if (getRoomObject()!!.upcomingGrids.isEmpty()) View.GONE else View.VISIBLE
				}
				// Transfers and news may be null; null is treated like an empty list and hides the
				// section.
				binding.llLatestTransfers.visibility = if (getRoomObject()!!.latestTransfers.isNullOrEmpty()) View.GONE else View.VISIBLE
				binding.llLatestNews.visibility = if (getRoomObject()!!.latestNews.isNullOrEmpty()) View.GONE else View.VISIBLE
			}
		}
	}

	fun prevPagerCurrentItem() {
		// Stops at the first page and never moves to a negative index.
		if (binding.vpHeader.currentItem > 0) {
			binding.vpHeader.setCurrentItem(binding.vpHeader.currentItem - 1, true)
		}
	}

	fun nextPagerCurrentItem() {
		if (binding.vpHeader.currentItem < binding.vpHeader.childCount) {
			binding.vpHeader.setCurrentItem(binding.vpHeader.currentItem + 1, true)
		}
	}
}
