package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.RecapAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchOverviewBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(), View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {

    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    private lateinit var bindingTabMatchOverview: ComponentTabContentMatchOverviewBinding

    private var roomObject: MatchDetailsRoomModel? = null

    private var recapAdapter: RecapAdapter? = null
    private var timelineAdapter: TimelineAdapter? = null

    private fun updateOverview() {
        if (hasRoomObject()) {
            // A missing id, or an id not found in competitors, yields null, which clears the name
            // and place views.
            val home = this.roomObject!!.homeCompetitorId?.let {
                this.roomObject!!.competitors[it]
            }
            val away = this.roomObject!!.awayCompetitorId?.let {
                this.roomObject!!.competitors[it]
            }

            this.bindingTabMatchOverview.tvHomeNameOverview.text = home?.name
            this.bindingTabMatchOverview.tvAwayNameOverview.text = away?.name

            ImageUtils.loadCompImg(home?.img, this.bindingTabMatchOverview.ivHomeImgOverview, this.bindingTabMatchOverview.pbHomeImgOverviewLoading, this.isTeam)
            ImageUtils.loadCompImg(away?.img, this.bindingTabMatchOverview.ivAwayImgOverview, this.bindingTabMatchOverview.pbAwayImgOverviewLoading, this.isTeam)

            // With no place, the label is null and the view is hidden below.
            val labelHomePlace = home?.place?.let {
                if (home.groupName != null) {
                    this.getString(R.string.reference_placement_of_group,
                        OrdinalNumbersHelper.format(it),
                        home.groupName
                    )
                } else {
                    this.getString(R.string.tv_x_place,
                        OrdinalNumbersHelper.format(it)
                    )
                }
            }
            val labelAwayPlace = away?.place?.let {
                if (away.groupName != null) {
                    this.getString(R.string.reference_placement_of_group,
                        OrdinalNumbersHelper.format(it),
                        away.groupName
                    )
                } else {
                    this.getString(R.string.tv_x_place,
                        OrdinalNumbersHelper.format(it)
                    )
                }
            }

            this.bindingTabMatchOverview.tvHomeGroup.text = labelHomePlace
            this.bindingTabMatchOverview.tvAwayGroup.text = labelAwayPlace

            this.bindingTabMatchOverview.tvHomeGroup.visibility = if (labelHomePlace != null) View.VISIBLE else View.GONE
            this.bindingTabMatchOverview.tvAwayGroup.visibility = if (labelAwayPlace != null) View.VISIBLE else View.GONE

            // Stats are rebuilt only when both competitors resolve. Otherwise the record views
            // keep whatever text and visibility they already had.
            if (home != null && away != null) {
                // Besides wins/draws/losses, only columns bound to a configured match result are shown
                val columns = this.roomObject!!.tableColumns.values
                    .filter {
                        when (it.id) {
                            in arrayOf("wins", "draws", "losses") -> true
                            else -> {
                                when {
                                    // A column tied to a match result is dropped when no match
                                    // result settings exist. This check must stay before the next
                                    // branch, whose !! would otherwise throw on null settings.
                                    it.matchResultId != null && this.roomObject!!.matchResultSettings.isNullOrEmpty() -> false
                                    else -> it.matchResultId != null && this.roomObject!!.matchResultSettings!!.contains(it.matchResultId)
                                }
                            }
                        }
                    }.filter {
                        it.active
                    }.sortedBy { it.order }
                val labelHomeStatistics = ArrayList<String>()
                val labelAwayStatistics = ArrayList<String>()

                if (columns.isNotEmpty()) {
                    columns.forEach { column ->
                        val resName = "challenge_table_column_acronym_" + column.name
                        // getIdentifier returns 0 when no acronym string exists for the column
                        // name, so the raw column name is shown instead.
                        val acronymId = this.resources.getIdentifier(resName, "string", this.packageName)
                        val name = if (acronymId != 0) this.getString(acronymId) else column.name
                        // A competitor with no stat for the column still gets an entry, shown as
                        // "name: " with an empty value.
                        val value1 = home.tableColumnStats?.get(column.id) ?: ""
                        val value2 = away.tableColumnStats?.get(column.id) ?: ""

                        labelHomeStatistics.add("$name: $value1")
                        labelAwayStatistics.add("$name: $value2")
                    }
                }

                // Entries are joined with " - ", e.g. "W: 3 - D: 1", then passed through the
                // parenthesis_s format.
                this.bindingTabMatchOverview.tvHomeRecord.text = if (labelHomeStatistics.isNotEmpty()) this.getString(R.string.parenthesis_s, labelHomeStatistics.joinToString(" - ")) else null
                this.bindingTabMatchOverview.tvAwayRecord.text = if (labelAwayStatistics.isNotEmpty()) this.getString(R.string.parenthesis_s, labelAwayStatistics.joinToString(" - ")) else null

                this.bindingTabMatchOverview.tvHomeRecord.visibility = if (labelHomeStatistics.isNotEmpty()) View.VISIBLE else View.GONE
                this.bindingTabMatchOverview.tvAwayRecord.visibility = if (labelAwayStatistics.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun updatePlayers(animateChange: Boolean) {
        if (this.hasRoomObject()) {
            this.timelineAdapter?.setPlayers(this.roomObject!!.timelinePlayers, animateChange)
            // The recap is never animated, whatever animateChange says.
            this.recapAdapter?.setPlayers(this.roomObject!!.players, false)
        }
    }

    private fun updateScores() {
        if (this.hasRoomObject()) {
            val scoreHome = roomObject!!.homeScore?.let { Utils.getNumberAsString(this.roomObject!!.homeScore!!) }
            val scoreAway = this.roomObject!!.awayScore?.let { Utils.getNumberAsString(this.roomObject!!.awayScore!!) }

            // The main score shows "-" for a missing score, while the collapsed score is left
            // empty.
            this.binding.tvHomeScore.text = scoreHome ?: "-"
            this.binding.tvAwayScore.text = scoreAway ?: "-"

            this.binding.tvHomeScoreCollapsed.text = scoreHome
            this.binding.tvAwayScoreCollapsed.text = scoreAway

            // Live state is refreshed after every score update.
            this.updateLive()
        }
    }
}
