package com.garmelin.app.activities.challenge

import android.view.View
import android.widget.FrameLayout
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.databinding.ActivityChallengeCompetitorDetailsBinding
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.utils.image.ImageUtils
import com.google.android.material.tabs.TabLayout

/**
 * Shows one competitor's image and performance tables for a challenge. It also receives clicks,
 * tab changes and callbacks from the result, player and statistic adapters.
 */
class ChallengeCompetitorDetailsActivity : ChallengeActivity<CompetitorDetailsRoomModel>(),
    View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    CompetitorResultAdapter.CompetitorResultListener,
    PlayerAdapter.PlayerListener,
    CompetitorStatisticAdapter.CompetitorStatisticListener {

    private lateinit var binding: ActivityChallengeCompetitorDetailsBinding

    /**
     * Must be assigned before updateBestAndWorst runs. Reading this lateinit property earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var compId: String

    private var roomObject: CompetitorDetailsRoomModel? = null

    //<editor-fold desc="REFRESH DATA METHODS">
    private fun updateImg() {
        // Every update method does nothing without a room object, so the views keep whatever they
        // showed before.
        if (hasRoomObject())
            ImageUtils.loadCompImg(getRoomObject().img, binding.ivImg, binding.pbImgLoading, isTeam())
    }

    //<editor-fold desc="PERFORMANCE METHODS">
    private fun updatePerformance() {
        if (hasRoomObject()) {
            // Keeps child 0, the header row, and drops rows from the previous refresh so that
            // calling this again does not duplicate them. It assumes the header is present.
            binding.tabContentPerformance.matchResultsTable.removeViews(1, binding.tabContentPerformance.matchResultsTable.childCount - 1)
            if (getRoomObject().isMatchesPerformanceEmpty()) {
                // When hidden, the table holds only its header, since old rows were already
                // removed.
                binding.tabContentPerformance.matchResultsTable.visibility = View.GONE
            } else {
                // Fill the wins row of the table
                getRoomObject().results.wins?.also { winsResult ->
                    val matchResultRowViewFinal = getMatchResultRowView(binding.tabContentPerformance.matchResultsTable, "wins", winsResult.home, winsResult.away)
                    // A null row view means nothing is drawn for that result, and the fixed order
                    // continues.
                    matchResultRowViewFinal?.also { rowView ->
                        binding.tabContentPerformance.matchResultsTable.addView(rowView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                    }
                }

                // Fill the losses row of the table
                getRoomObject().results.losses?.also { lossesResult ->
                    val matchResultRowViewFinal = getMatchResultRowView(binding.tabContentPerformance.matchResultsTable, "losses", lossesResult.home, lossesResult.away)
                    matchResultRowViewFinal?.also { rowView ->
                        binding.tabContentPerformance.matchResultsTable.addView(rowView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                    }
                }

                // Fill the draws row of the table
                getRoomObject().results.draws?.also { drawsResult ->
                    val matchResultRowViewFinal = getMatchResultRowView(binding.tabContentPerformance.matchResultsTable, "draws", drawsResult.home, drawsResult.away)
                    matchResultRowViewFinal?.also { rowView ->
                        binding.tabContentPerformance.matchResultsTable.addView(rowView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                    }
                }

                // Fill the matches rows of the table
                getRoomObject().results.matchResults?.forEach { roomMatchResult ->
                    val matchResultRowViewFinal = getMatchResultRowView(binding.tabContentPerformance.matchResultsTable, roomMatchResult.key, roomMatchResult.value.home, roomMatchResult.value.away)
                    matchResultRowViewFinal?.also { rowView ->
                        binding.tabContentPerformance.matchResultsTable.addView(rowView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                    }
                }
                binding.tabContentPerformance.matchResultsTable.visibility = View.VISIBLE
            }

            // Same header-preserving reset as the match table.
            binding.tabContentPerformance.gridResultsTable.removeViews(1, binding.tabContentPerformance.gridResultsTable.childCount - 1)
            // Fill the position rows into the table
            if (!getRoomObject().results.positions.isNullOrEmpty()) {
                // Sorting by key orders the position rows ascending, regardless of how the map
                // stored them.
                getRoomObject().results.positions?.toSortedMap()?.forEach {
                    // Entries with a null key or value add no row.
                    it.key?.also { key ->
                        it.value?.also { value ->
                            binding.tabContentPerformance.gridResultsTable.addView(
                                getGridResultRowView(
                                    binding.tabContentPerformance.gridResultsTable,
                                    key, value
                                ),
                                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                            )
                        }
                    }
                }
                binding.tabContentPerformance.gridResultsTable.visibility = View.VISIBLE
                // The separator only makes sense when the match table above it is visible.
                binding.tabContentPerformance.flGridResultsSeparator.visibility = if (getRoomObject().isMatchesPerformanceEmpty()) View.GONE else View.VISIBLE
            } else {
                binding.tabContentPerformance.gridResultsTable.visibility = View.GONE
                binding.tabContentPerformance.flGridResultsSeparator.visibility = View.GONE
            }

            // These run after both tables are filled. The empty-box check must come last so it
            // reflects the final state.
            updateBestAndWorst()

            updatePerformanceVisibility()
        }
    }

    private fun updateBestAndWorst() {
        if (hasRoomObject()) {
            if (getRoomObject().hasBestAndWorst()) {
                // Update best and worst matches
                if (getRoomObject().hasBestAndWorstMatch()) {
                    // The boolean selects the target: true fills the best-match views and false
                    // the worst-match ones.
                    populateBestAndWorstMatch(getRoomObject().getCompMatchResult(compId, getRoomObject().results.bestMatch), true)
                    populateBestAndWorstMatch(getRoomObject().getCompMatchResult(compId, getRoomObject().results.worstMatch), false)
                } else {
                    binding.tabContentPerformance.llBestMatch.visibility = View.GONE
                    binding.tabContentPerformance.llWorstMatch.visibility = View.GONE
                }

                // Update best and worst grids
                if (getRoomObject().hasBestAndWorstGrid()) {
                    // The third argument tells the grid views whether the best/worst match rows
                    // are also shown.
                    populateBestAndWorstGrid(getRoomObject().getCompGridResult(getRoomObject().results.bestGrid), true, getRoomObject().hasBestAndWorstMatch())
                    populateBestAndWorstGrid(getRoomObject().getCompGridResult(getRoomObject().results.worstGrid), false, getRoomObject().hasBestAndWorstMatch())
                } else {
                    binding.tabContentPerformance.llBestGrid.visibility = View.GONE
                    binding.tabContentPerformance.llWorstGrid.visibility = View.GONE
                }
                // The section and its separator become visible even when only one of the match or
                // grid pairs exists.
                binding.tabContentPerformance.llBestAndWorstResult.visibility = View.VISIBLE
                binding.tabContentPerformance.flBestWorstResultSeparator.visibility = View.VISIBLE
            } else {
                binding.tabContentPerformance.llBestAndWorstResult.visibility = View.GONE
                binding.tabContentPerformance.flBestWorstResultSeparator.visibility = View.GONE
            }
        }
    }

    private fun updatePerformanceVisibility() {
        if (hasRoomObject()) {
            binding.tabContentPerformance.tvEmptyBox.visibility = if (getRoomObject().isPerformanceEmpty()) View.VISIBLE else View.GONE
        }
    }
    //</editor-fold>

    //</editor-fold>
}
