package com.garmelin.app.activities.challenge

import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchBettingBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.google.android.material.tabs.TabLayout
import kotlin.math.abs

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener,
    PartialAdapter.PartialListener,
    TimelineAdapter.EventListener,
    TabLayout.OnTabSelectedListener,
    ChallengeTimerHelper.TimerListener {

    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    private lateinit var bindingTabMatchBetting: ComponentTabContentMatchBettingBinding
    var roomObject : MatchDetailsRoomModel? = null

    /**
     * Every betting view is hidden and every odds listener cleared first, so a repeated call never
     * leaves views or click targets from an earlier state of the bet.
     */
    private fun updateOdds(){
        if (hasRoomObject()) {
            bindingTabMatchBetting.llBettingComps.visibility = View.GONE
            bindingTabMatchBetting.llBettingPercentageContainer.visibility = View.GONE
            bindingTabMatchBetting.llOddsContainer.visibility = View.GONE
            bindingTabMatchBetting.llHomeOddsContainer.visibility = View.GONE
            bindingTabMatchBetting.llHomeOddsContainer.setOnClickListener(null)
            bindingTabMatchBetting.llAwayOddsContainer.visibility = View.GONE
            bindingTabMatchBetting.llAwayOddsContainer.setOnClickListener(null)
            bindingTabMatchBetting.llDrawOddsContainer.visibility = View.GONE
            bindingTabMatchBetting.llDrawOddsContainer.setOnClickListener(null)
            bindingTabMatchBetting.tvOddsDisclaimer.visibility = View.GONE
            // If either competitor id is null or missing from the map, nothing below runs and the
            // whole betting section stays hidden.
            val homeComp = roomObject!!.homeCompetitorId?.let { roomObject!!.competitors[it] }
            val awayComp = roomObject!!.awayCompetitorId?.let { roomObject!!.competitors[it] }
            if (homeComp != null && awayComp != null) {
                roomObject!!.bet?.let { bet ->
                    val betClosed = bet.closeDate?.let { it <= System.currentTimeMillis() } ?: false
                    // The competitor header shows while wagers exist or no winner has been set
                    // yet.
                    if (bet.getCount() > 0 || bet.winnerSelection == null) {
                        bindingTabMatchBetting.llBettingComps.visibility = View.VISIBLE
                        bindingTabMatchBetting.tvBettingHomeAcronym.text = homeComp.acronym
                        bindingTabMatchBetting.tvBettingAwayAcronym.text = awayComp.acronym
                        ImageUtils.loadCompImg(homeComp.img, bindingTabMatchBetting.ivBettingHomeImg, null, isTeam())
                        ImageUtils.loadCompImg(awayComp.img, bindingTabMatchBetting.ivBettingAwayImg, null, isTeam())
                    }
                    if (bet.getCount() > 0) {
                        bindingTabMatchBetting.llBettingPercentageContainer.visibility = View.VISIBLE
                        bindingTabMatchBetting.tvWagersCount.text =
                            getString(R.string.tv_wagers_count, bet.getCount().toString())
                        val homeAmount = bet.selectionMap[homeComp.id]?.amount ?: 0.0
                        val awayAmount = bet.selectionMap[awayComp.id]?.amount ?: 0.0
                        // Each side's share of the total amount wagered on both competitors
                        val homeWeight: Float
                        val awayWeight: Float
                        if (homeAmount > awayAmount) {
                            // This branch avoids dividing by zero, and the home side takes the
                            // full bar.
                            if (awayAmount == 0.0) {
                                homeWeight = 1F
                                awayWeight = 0F
                            } else {
                                // Here ratio works out to home over away. For example, 30 against
                                // 10 gives ratio 3, so away gets 1/4 = 0.25 and home gets 3 × 0.25
                                // = 0.75.
                                val ratio = (((homeAmount - awayAmount) / abs(awayAmount)) + 1).toFloat()
                                awayWeight = (1F / (1 + ratio))
                                homeWeight = ratio * awayWeight
                            }
                        } else if (awayAmount > homeAmount) {
                            if (homeAmount == 0.0) {
                                awayWeight = 1F
                                homeWeight = 0F
                            } else {
                                val ratio = (((awayAmount - homeAmount) / abs(homeAmount)) + 1).toFloat()
                                homeWeight = (1F / (1 + ratio))
                                awayWeight = ratio * homeWeight
                            }
                        } else {
                            // Equal amounts, including both zero while wagers exist, split the bar
                            // evenly.
                            homeWeight = 0.5F
                            awayWeight = 0.5F
                        }
                        // The "#" pattern prints whole percentages, so 0.75 shows as "75%".
                        bindingTabMatchBetting.componentBettingPercentage.tvItemHomeValue.text = "${FormatUtils.formatNumber(homeWeight * 100, "#")}%"
                        bindingTabMatchBetting.componentBettingPercentage.tvItemAwayValue.text = "${FormatUtils.formatNumber(awayWeight * 100, "#")}%"
                        // A zero width plus a weight makes the two bars share the row in
                        // proportion to homeWeight and awayWeight.
                        bindingTabMatchBetting.componentBettingPercentage.flItemHomeBar.layoutParams =
                            LinearLayout.LayoutParams(
                                0,
                                bindingTabMatchBetting.componentBettingPercentage.flItemHomeBar.layoutParams.height,
                                homeWeight
                            )
                        bindingTabMatchBetting.componentBettingPercentage.flItemAwayBar.layoutParams =
                            LinearLayout.LayoutParams(
                                0,
                                bindingTabMatchBetting.componentBettingPercentage.flItemAwayBar.layoutParams.height,
                                awayWeight
                            )
                        // The icon's horizontal bias is set to homeWeight, so it sits where the
                        // home bar meets the away bar.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(bindingTabMatchBetting.componentBettingPercentage.itemConstraintLayout)
                        constraintSet.setHorizontalBias(
                            bindingTabMatchBetting.componentBettingPercentage.llItemIconWrapper.id,
                            homeWeight
                        )
                        constraintSet.applyTo(bindingTabMatchBetting.componentBettingPercentage.itemConstraintLayout)
                    }
                    if (bet.winnerSelection == null) {
                        bindingTabMatchBetting.llOddsContainer.visibility = View.VISIBLE
                        // Only selections whose id matches the home competitor, the away
                        // competitor or "draw" are shown. Any other entry is skipped, and each
                        // container stays hidden unless its selection exists.
                        bet.selectionMap.values.forEach { options ->
                            when (options.id) {
                                homeComp.id -> {
                                    bindingTabMatchBetting.llHomeOddsContainer.visibility = View.VISIBLE
                                    // The click listener is attached only while the bet is open
                                    // and wagering is allowed. Otherwise it stays null from the
                                    // reset above.
                                    if (!betClosed && canPlaceWager())
                                        bindingTabMatchBetting.llHomeOddsContainer.setOnClickListener(this)
                                    // A selection with no odds shows "---".
                                    bindingTabMatchBetting.tvHomeOddsBet.text = options.odds?.let { FormatUtils.formatOdds(it) }
                                        ?: "---"
                                    bindingTabMatchBetting.tvHomeAcronymBetOdds.text = homeComp.acronym
                                }
                                awayComp.id -> {
                                    bindingTabMatchBetting.llAwayOddsContainer.visibility = View.VISIBLE
                                    if (!betClosed && canPlaceWager())
                                        bindingTabMatchBetting.llAwayOddsContainer.setOnClickListener(this)
                                    bindingTabMatchBetting.tvAwayOddsBet.text = options.odds?.let { FormatUtils.formatOdds(it) }
                                        ?: "---"
                                    bindingTabMatchBetting.tvAwayAcronymBetOdds.text = awayComp.acronym
                                }
                                "draw" -> {
                                    bindingTabMatchBetting.llDrawOddsContainer.visibility = View.VISIBLE
                                    if (!betClosed && canPlaceWager())
                                        bindingTabMatchBetting.llDrawOddsContainer.setOnClickListener(this)
                                    bindingTabMatchBetting.tvDrawOddsBet.text = options.odds?.let { FormatUtils.formatOdds(it) }
                                        ?: "---"
                                    bindingTabMatchBetting.tvDrawAcronymBetOdds.text = roomObject!!.getDrawString(this)
                                }
                            }
                        }
                        // The disclaimer appears only when the odds are not fixed.
                        bindingTabMatchBetting.tvOddsDisclaimer.visibility =
                            if (!bet.fixedOdds)
                                View.VISIBLE
                            else
                                View.GONE
                    }
                }
            }
        }
    }
}
