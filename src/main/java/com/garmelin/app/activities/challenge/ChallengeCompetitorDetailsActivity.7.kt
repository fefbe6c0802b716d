package com.garmelin.app.activities.challenge

import android.view.View
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.databinding.ActivityChallengeCompetitorDetailsBinding
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout

class ChallengeCompetitorDetailsActivity : ChallengeActivity<CompetitorDetailsRoomModel>(), View.OnClickListener, TabLayout.OnTabSelectedListener, CompetitorResultAdapter.CompetitorResultListener, PlayerAdapter.PlayerListener, CompetitorStatisticAdapter.CompetitorStatisticListener {

    private lateinit var binding: ActivityChallengeCompetitorDetailsBinding
    private var playerAdapter: PlayerAdapter? = null
    private var resultsAdapter: CompetitorResultAdapter? = null
    private var scheduleAdapter: CompetitorResultAdapter? = null

    /**
     * One routine fills either the best or the worst match row. The best flag picks which set of
     * views is written.
     */
    private fun populateBestAndWorstMatch(match: CompetitorDetailsRoomModel.MatchResultModel?, best: Boolean) {
        val brBestMatch = if (best) binding.tabContentPerformance.llBestMatch else binding.tabContentPerformance.llWorstMatch
        val tvBestMatchResult = if (best) binding.tabContentPerformance.tvBestMatchResult else binding.tabContentPerformance.tvWorstMatchResult
        val imgBestMatchOpponent = if (best) binding.tabContentPerformance.ivBestMatchOpponentImg else binding.tabContentPerformance.ivWorstMatchOpponentImg
        val tvBestMatchOpponentName = if (best) binding.tabContentPerformance.tvBestMatchOpponentName else binding.tabContentPerformance.tvWorstMatchOpponentName
        val tvBestMatchScore = if (best) binding.tabContentPerformance.tvBestMatchScore else binding.tabContentPerformance.tvWorstMatchScore
        // The row is hidden when there is no room object or no match for this slot.
        if (hasRoomObject() && match != null) {
            when (match.result) {
                "win" -> {
                    tvBestMatchResult.text = getString(R.string.win)
                    tvBestMatchResult.setTextColor(ContextCompat.getColor(this, R.color.compVariationGreen))
                }
                "draw" -> {
                    tvBestMatchResult.text = getRoomObject()!!.getDrawString(this)
                    tvBestMatchResult.setTextColor(ContextCompat.getColor(this, R.color.grey_4D))
                }
                "loss" -> {
                    tvBestMatchResult.text = getString(R.string.loss)
                    tvBestMatchResult.setTextColor(ContextCompat.getColor(this, R.color.compVariationRed))
                }
                else -> {
                    // A result key missing from matchResultSettings, or null settings, changes
                    // nothing here, so the result text and colour keep whatever they held before.
                    getRoomObject()!!.matchResultSettings?.get(match.result)?.let { result ->
                        val idx = resources.getIdentifier("challenge_match_result_name_" + result.name, "string", packageName)
                        // getIdentifier returns 0 when no string resource matches. The raw result
                        // name is then shown, and the miss is logged so it can be spotted.
                        if (idx == 0) {
                            CrashlyticsUtils.logException(Exception("Match result name resource not found: challenge_match_result_name_" + result.name))
                        }
                        tvBestMatchResult.text = if (idx != 0) getString(idx) else result.name
                        tvBestMatchResult.setTextColor(ContextCompat.getColor(this, R.color.grey_4D))
                    }
                }
            }
            ImageUtils.loadCompImg(match.opponentImg, imgBestMatchOpponent, null, isTeam)
            tvBestMatchOpponentName.text = match.opponentAcronym
            tvBestMatchScore.text = "${Utils.getNumberAsString(match.homeScore)} -- ${Utils.getNumberAsString(match.awayScore)}"
            // The listener is replaced on every call, so a click always opens the match from the
            // latest data.
            brBestMatch.setOnClickListener { onMatchClick(match.id) }
            brBestMatch.visibility = View.VISIBLE
        } else {
            brBestMatch.visibility = View.GONE
        }
    }

    private fun populateBestAndWorstGrid(grid: CompetitorDetailsRoomModel.GridResultModel?, best: Boolean, hasBestAndWorstMatch: Boolean) {
        val brBestGrid = if (best) binding.tabContentPerformance.llBestGrid else binding.tabContentPerformance.llWorstGrid
        val tvBestGridName = if (best) binding.tabContentPerformance.tvBestGridName else binding.tabContentPerformance.tvWorstGridName
        val tvBestGridPosition = if (best) binding.tabContentPerformance.tvBestGridPosition else binding.tabContentPerformance.tvWorstGridPosition
        val tvBestGridDate = if (best) binding.tabContentPerformance.tvBestGridDate else binding.tabContentPerformance.tvWorstGridDate
        val tvBestGridTime = if (best) binding.tabContentPerformance.tvBestGridTime else binding.tabContentPerformance.tvWorstGridTime
        val tvBestGridPoints = if (best) binding.tabContentPerformance.tvBestGridPoints else binding.tabContentPerformance.tvWorstGridPoints
        // The top padding is the double margin only for the best grid row when the best/worst
        // match rows are also shown. Every other case gets the single margin.
        val horizontalMarginDouble = resources.getDimension(if (best && hasBestAndWorstMatch) R.dimen.activity_vertical_margin_double else R.dimen.activity_vertical_margin).toInt()
        if (grid == null) {
            brBestGrid.visibility = View.GONE
        } else {
            tvBestGridName.text = grid.name
            grid.places?.let { places ->
                tvBestGridPosition.text = if (places.size == 1) {
                    getString(R.string.tv_x_place, OrdinalNumbersHelper.format(places.first()))
                } else {
                    getString(R.string.tv_positions_x, places.joinToString { OrdinalNumbersHelper.format(it) })
                }
                tvBestGridPosition.visibility = View.VISIBLE
            } ?: run {
                tvBestGridPosition.visibility = View.GONE
            }
            // With no date, the date view still shows a "no date" label while the time view is
            // hidden.
            grid.date?.let { date ->
                tvBestGridDate.text = FormatUtils.formatMediumDate(this@ChallengeCompetitorDetailsActivity, getSocketSingleton().manager?.settings?.timeZone, date)
                tvBestGridTime.text = FormatUtils.formatTime(this@ChallengeCompetitorDetailsActivity, getSocketSingleton().manager?.settings?.timeZone, date)
                tvBestGridTime.visibility = View.VISIBLE
            } ?: run {
                tvBestGridDate.text = getString(R.string.tv_no_date)
                tvBestGridTime.visibility = View.GONE
            }
            tvBestGridPoints.text = Utils.getNumberAsString(grid.gridScore)
            brBestGrid.setOnClickListener { onGridClick(grid.id) }
            brBestGrid.setPadding(0, horizontalMarginDouble, 0, 0)
            brBestGrid.visibility = View.VISIBLE
        }
    }

    /**
     * Best/worst rows are rebuilt only when the flag says competitors changed. Both adapters
     * always get the current list along with the flag.
     */
    private fun updateComps(updateComps: Boolean) {
        if (hasRoomObject()) {
            if (updateComps) {
                updateBestAndWorst()
            }
            resultsAdapter?.setCompetitors(getRoomObject()!!.competitors, updateComps)
            scheduleAdapter?.setCompetitors(getRoomObject()!!.competitors, updateComps)
        }
    }

    private fun updateLatestResults() {
        if (hasRoomObject()) {
            resultsAdapter?.setFilter(getRoomObject()!!.latestResults)
        }
    }

    private fun updateSchedule() {
        if (hasRoomObject()) {
            scheduleAdapter?.setFilter(getRoomObject()!!.upcoming)
        }
    }

    /**
     * Latest results and schedule are always re-filtered. The flag only controls the best/worst
     * rebuild.
     */
    private fun updateMatches(updateMatches: Boolean) {
        if (hasRoomObject()) {
            if (updateMatches) {
                updateBestAndWorst()
            }
            updateLatestResults()
            updateSchedule()
        }
    }

    private fun updateGrids(updateGrids: Boolean) {
        if (hasRoomObject()) {
            if (updateGrids) {
                updateBestAndWorst()
            }
            updateLatestResults()
            updateSchedule()
        }
    }

    /**
     * Set before the player list is ready. It is only consumed inside updatePlayers once a room
     * object exists.
     */
    private var scrollToPlayerId: String? = null

    private fun updatePlayers(updatePlayerStats: Boolean) {
        if (hasRoomObject()) {
            val players = getRoomObject()!!.getPlayers(getCompId())
            playerAdapter?.setFilter(players)
            // Visibility follows the filtered list, so an empty list can hide the recycler.
            updatePlayerRecyclerVisibility(players)
            if (updatePlayerStats) {
                updateStatistics()
            }
            // Scroll once to the requested player, then clear the request
            scrollToPlayerId?.let { playerId ->
                players.indexOfFirst { it.id == playerId }.let { playerIndex ->
                    if (playerIndex >= 0) {
                        binding.tabContentPlayers.rvPlayers.smoothScrollToPosition(playerIndex)
                    }
                }
                // Cleared even when the player is not in the list, so a stale id never causes a
                // later scroll.
                scrollToPlayerId = null
            }
        }
    }

}
