package com.garmelin.app.activities.challenge

import android.view.View
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchPartialModel
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.RecapAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout

/**
 * Match details screen. It shows live state, result labels, partial scores and tabs for the room's
 * MatchDetailsRoomModel, and handles clicks, partial selection, timeline events, tab changes and
 * timer callbacks.
 */
class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(), View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {
    private lateinit var binding: ActivityChallengeMatchDetailsBinding

    private var partialAdapter: PartialAdapter? = null
    private var recapAdapter: RecapAdapter? = null

    override var roomObject: MatchDetailsRoomModel? = null

    /**
     * Id of the partial whose score panel is open. Null keeps the panel collapsed.
     */
    private var selectedPartialId: String? = null

    /**
     * Refreshes the live indicator, the live switch, the winner or loser labels, the menu and the
     * tabs. It does nothing until the room object is loaded.
     */
    private fun updateLive() {
        if (hasRoomObject()) {
            if (roomObject!!.live) {
                UIUtils.fadeIn(binding.ivLiveIndicator, 200L)
            } else {
                UIUtils.fadeOut(binding.ivLiveIndicator, 200L)
            }
            binding.scLive.isChecked = roomObject!!.live

            // Hide all result labels first, so a result from an earlier update does not stay
            // visible once the match goes live or loses its winner.
            binding.tvHomeResult.visibility = View.GONE
            binding.tvAwayResult.visibility = View.GONE

            binding.tvHomeResultSeparator.visibility = View.GONE
            binding.tvAwayResultSeparator.visibility = View.GONE

            // A result is shown only for a finished score on a match that is not live.
            if (roomObject!!.hasFullScore() && !roomObject!!.live) {
                val winnerSlot = roomObject!!.winnerSlot
                if (winnerSlot != null) {
                    when (winnerSlot) {
                        "home" -> {
                            binding.tvHomeResult.text = getString(R.string.winner)
                            binding.tvHomeResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationGreen)
                            )
                            binding.tvHomeResult.visibility = View.VISIBLE

                            binding.tvAwayResult.text = getString(R.string.loser)
                            binding.tvAwayResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationRed)
                            )
                            binding.tvAwayResult.visibility = View.VISIBLE
                            binding.tvHomeResultSeparator.visibility = View.VISIBLE
                            binding.tvAwayResultSeparator.visibility = View.VISIBLE
                        }
                        "away" -> {
                            binding.tvHomeResult.text = getString(R.string.loser)
                            binding.tvHomeResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationRed)
                            )
                            binding.tvHomeResult.visibility = View.VISIBLE

                            binding.tvAwayResult.text = getString(R.string.winner)
                            binding.tvAwayResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationGreen)
                            )
                            binding.tvAwayResult.visibility = View.VISIBLE
                            binding.tvHomeResultSeparator.visibility = View.VISIBLE
                            binding.tvAwayResultSeparator.visibility = View.VISIBLE
                        }
                        "draw" -> {
                            // For a draw, both sides get the same grey text.
                            binding.tvHomeResult.text = roomObject!!.getDrawString(this);
                            binding.tvHomeResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationGrey)
                            )
                            binding.tvHomeResult.visibility = View.VISIBLE

                            binding.tvAwayResult.text = roomObject!!.getDrawString(this);
                            binding.tvAwayResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationGrey)
                            )
                            binding.tvAwayResult.visibility = View.VISIBLE
                            binding.tvHomeResultSeparator.visibility = View.VISIBLE
                            binding.tvAwayResultSeparator.visibility = View.VISIBLE
                        }
                        else -> {
                            // Any other slot is treated as a key into matchResultSettings. If the
                            // key is missing, both labels stay hidden.
                            roomObject!!.matchResultSettings?.get(winnerSlot)?.let { result ->

                                val resourceId = resources.getIdentifier(
                                    "challenge_match_result_name_${result.name}",
                                    "string",
                                    packageName
                                )

                                // getIdentifier returns 0 when no string resource exists. For
                                // example, a result named "x" looks up
                                // challenge_match_result_name_x and, if that resource is absent,
                                // shows "x" as is.
                                val name = if (resourceId != 0) {
                                    getString(resourceId)
                                } else {
                                    result.name
                                }

                                binding.tvHomeResult.text = name
                                binding.tvHomeResult.setTextColor(
                                    ContextCompat.getColor(this, R.color.compVariationGrey)
                                )

                                binding.tvHomeResult.visibility = View.VISIBLE

                                binding.tvAwayResult.text = name
                                binding.tvAwayResult.setTextColor(
                                    ContextCompat.getColor(this, R.color.compVariationGrey)
                                )
                                binding.tvAwayResult.visibility = View.VISIBLE
                                binding.tvHomeResultSeparator.visibility = View.VISIBLE
                                binding.tvAwayResultSeparator.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            // The winner menu is rebuilt only for users who may set the winner slot, and only when
            // the room offers that menu.
            if (hasPermission("set-match-winnerSlot") && roomObject!!.hasSelectWinnerMenu()) {
                updateMenuOptions()
            }
            updateTabs()
        }
    }

    /**
     * Refreshes partials only when partials or a decider are allowed. notify is passed on to the
     * recap adapter.
     */
    private fun updatePartials(notify: Boolean) {
        if (hasRoomObject() && (roomObject!!.allowPartials || roomObject!!.allowDecider)) {

            val matchPartials = getMatchPartials()

            partialAdapter?.setFilter(matchPartials, selectedPartialId)

            // The container stays visible while it is empty if an add button is present.
            binding.rlPartialContainer.visibility = if (matchPartials.isEmpty() && !hasAddButton()) View.GONE else View.VISIBLE

            // Runs after the filter so that the selection is resolved against the same list.
            updateSelectedPartial(matchPartials)

            recapAdapter?.setMatchPartialNames(getMatchPartialNames(), notify)
        }
    }

    /**
     * Updates contents and shows or hides the summary of the selected partial
     *
     * @param matchPartials List of match partials
     */
    private fun updateSelectedPartial(matchPartials: ArrayList<MatchPartialModel>) {

        /** Retrieve the selected partial */
        val matchPartial = selectedPartialId?.let { partialId ->
            matchPartials.find { it.id == partialId }
        }

        // Decider partials show their scores and separator in red, while ordinary partials use
        // white.
        if (matchPartial != null) {

            val decider = matchPartial.entity == MatchDetailsRoomModel.PartialType.DECIDER
            val color = if (decider) R.color.red_a100 else R.color.white

            // A side without a score yet shows "-".
            binding.tvHomePartialScore.text = matchPartial.homeScore?.let {
                Utils.getNumberAsString(it.toFloat())
            } ?: "-"

            binding.tvHomePartialScore.setTextColor(ContextCompat.getColor(this, color))


            binding.tvAwayPartialScore.text = matchPartial.awayScore?.let {
                Utils.getNumberAsString(it.toFloat())
            } ?: "-"

            binding.tvAwayPartialScore.setTextColor(ContextCompat.getColor(this, color))

            binding.flPartialScoreSeparator.setBackgroundColor(ContextCompat.getColor(this, color))

        } else {
            // The selected id matches no partial in the list, so the old scores are cleared.
            binding.tvHomePartialScore.text = null
            binding.tvAwayPartialScore.text = null
        }

        // Expansion depends only on selectedPartialId being set. An id that is not in the list
        // still expands the panel, with blank scores.
        if (selectedPartialId != null) {
            UIUtils.expand(binding.llPartialScore, 200L)
        } else {
            UIUtils.collapse(binding.llPartialScore, 200L)
        }
    }
}
