package com.garmelin.app.activities.challenge

import android.view.View
import android.widget.PopupMenu
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.databinding.ActivityChallengeSeriesDetailsBinding
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.Utils
import java.util.Locale

class ChallengeSeriesDetailsActivity : ChallengeActivity<SeriesDetailsRoomModel>(), View.OnClickListener, MatchAdapter.MatchListener,
PopupMenu.OnMenuItemClickListener{
    private lateinit var binding : ActivityChallengeSeriesDetailsBinding

    override var roomObject: SeriesDetailsRoomModel? = null

    private var adapter: MatchAdapter? = null

    private fun updateHeader() {
        if (hasRoomObject()) {
            var homeName: String? = null
            if (roomObject!!.homeCompetitor != null) {
                homeName = roomObject!!.competitors[roomObject!!.homeCompetitor]?.name
            } else if (roomObject!!.references[roomObject!!.fromHomeRefId] != null) {
                roomObject!!.references[roomObject!!.fromHomeRefId]?.let {
                    if (it.fromGroup != null){
                        homeName = getString(
                            R.string.reference_placement_of_group,
                            OrdinalNumbersHelper.format(it.fromGroup!!.place),
                            it.fromGroup!!.name ?: getString(R.string.group).lowercase(Locale.getDefault())
                        )
                    } else if (it.fromSeries != null && it.fromSeries!!.isWinner != null) {
                        homeName =
                            getString(
                                if (it.fromSeries!!.isWinner == true) R.string.reference_winner_of_series
                                else R.string.reference_loser_of_series,
                                it.fromSeries!!.name)
                    }
                }
            }

            var awayName: String? = null
            if (roomObject!!.awayCompetitor != null) {
                awayName = roomObject!!.competitors[roomObject!!.awayCompetitor]?.name
            } else if (roomObject!!.references[roomObject!!.fromAwayRefId] != null) {
                roomObject!!.references[roomObject!!.fromAwayRefId]?.let {
                    if (it.fromGroup != null){
                        awayName = getString(
                            R.string.reference_placement_of_group,
                            OrdinalNumbersHelper.format(it.fromGroup!!.place),
                            it.fromGroup!!.name ?: getString(R.string.group).lowercase(Locale.getDefault())
                        )
                    } else if (it.fromSeries != null && it.fromSeries!!.isWinner != null) {
                        awayName =
                            getString(
                                if (it.fromSeries!!.isWinner == true) R.string.reference_winner_of_series
                                else R.string.reference_loser_of_series,
                                it.fromSeries!!.name)
                    }
                }
            }

            // An unresolved side shows as "-". When neither side resolves, the text is cleared
            // rather than showing "- vs -".
            binding.tvMatchupName.text =
                if (homeName != null && awayName != null) "$homeName vs $awayName"
                else if (homeName != null) "$homeName vs -"
                else if (awayName != null) "- vs $awayName"
                else null

            // A series with no matches uses the separate zero string instead of the plural form.
            val matchesNumberText: String = Utils.getPlurals(this, R.plurals.match, R.string.zero_match, roomObject!!.matches.size)
            binding.tvMatchesNumber.text = matchesNumberText
        }
    }

    private fun updateName() {
        if (hasRoomObject()) {
            val supportActionBar = supportActionBar
            if (supportActionBar != null) {
                // An unnamed series is titled by its round name.
                supportActionBar.title = roomObject!!.name ?: roomObject!!.roundName
            }
        }
    }

    private fun updateCompetitors(notifyChange: Boolean) {
        if (hasRoomObject()) {
            val homeCompetitor =
                if (roomObject!!.homeCompetitor != null)
                    roomObject!!.competitors[roomObject!!.homeCompetitor]
                else
                    null
            binding.tvHomeAcronym.text = homeCompetitor?.acronym
            binding.ivHomeImg.let {
                // A side with no competitor, or one missing from the competitors map, shows the
                // select-competitor placeholder image.
                if (homeCompetitor != null) ImageUtils.loadCompImg(homeCompetitor.img, it, binding.pbHomeImgLoading, isTeam())
                else ImageUtils.loadSelectCompImg(it)
            }
            val awayCompetitor =
                if (roomObject!!.awayCompetitor != null)
                    roomObject!!.competitors[roomObject!!.awayCompetitor]
                else
                    null
            binding.tvAwayAcronym.text = awayCompetitor?.acronym
            binding.ivAwayImg.let {
                if (awayCompetitor != null) ImageUtils.loadCompImg(awayCompetitor.img, it, binding.pbAwayImgLoading, isTeam())
                else ImageUtils.loadSelectCompImg(it)
            }
            // The adapter may still be null here, in which case only the header views update.
            // notifyChange is passed through so the caller decides whether the list redraws.
            adapter?.setCompetitors(roomObject!!.competitors, notifyChange)
        }
    }

    private fun updateScores() {
        if (hasRoomObject()) {
            // A null score, such as before the series is played, shows as "-".
            binding.tvHomeScore.text = roomObject!!.homeScore?.let {Utils.getNumberAsString(it)} ?: "-"
            binding.tvAwayScore.text = roomObject!!.awayScore?.let {Utils.getNumberAsString(it)} ?: "-"
        }
    }
}
