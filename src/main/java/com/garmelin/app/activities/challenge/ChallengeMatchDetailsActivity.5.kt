package com.garmelin.app.activities.challenge

import android.util.TypedValue
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.ChallengeState
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.FormatUtils
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import kotlin.math.roundToInt

@Suppress("TooManyFunctions")
class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
        View.OnClickListener,
        PartialAdapter.PartialListener,
        TimelineAdapter.EventListener,
        TabLayout.OnTabSelectedListener,
        ChallengeTimerHelper.TimerListener {

    private companion object {
        const val SPACE = " - "
    }

    private var activityHorizontalMarginHalf = 0f
    private lateinit var binding: ActivityChallengeMatchDetailsBinding

    // first: 1 when collapsed, 0 otherwise; second: 1 when the state changed on the last update
    private var cashCollapseState: Pair<Int, Int>? = null
    private var collapsedCompImgSize = 0f
    private var dateLocationHeight = 0f
    private var expandedCompImgSize = 0f
    override var roomObject: MatchDetailsRoomModel? = null
    private var timerHelper: ChallengeTimerHelper? = null
    private var toolbarHorizontalPadding = 0f
    private var toolbarImgVerticalMargin: Float? = null

    /**
     * The timer is offered even with zero duration when the user may set one, so it can be
     * configured before first use.
     */
    private fun hasTimer(): Boolean {
        return hasRoomObject() && timerHelper != null && (timerHelper!!.duration > 0 || hasPermission("set-grid-timer"))
    }

    private fun hasAddButton(): Boolean {
        return canAddPartial() || canAddOvertime() ||
                canAddMatchDecider() || canAddSeriesDecider()
    }

    private fun canAddPartial(): Boolean {
        return hasRoomObject() && roomObject!!.allowPartials && hasPermission("add-partial")
    }

    /**
     * Overtime is gated by the same "add-partial" permission as partials.
     */
    private fun canAddOvertime(): Boolean {
        return hasRoomObject() && roomObject!!.allowOvertime && hasPermission("add-partial")
    }

    /**
     * Only a drawn match without an existing decider can get one.
     */
    private fun canAddMatchDecider(): Boolean {
        return hasRoomObject() && roomObject!!.allowDecider &&
                roomObject!!.matchDecider == null &&
                roomObject!!.winnerSlot == "draw" && hasPermission("add-decider")
    }

    /**
     * Series deciders apply to bracket stages or series longer than one match, and only when the
     * series is drawn and has no decider yet.
     */
    private fun canAddSeriesDecider(): Boolean {
        return hasRoomObject() && roomObject!!.allowDecider &&
                (roomObject!!.stageType == ChallengeStageType.BRACKET.toString() ||
                        roomObject!!.seriesLength > 1) &&
                roomObject!!.seriesDecider == null &&
                roomObject!!.seriesWinnerSlot == "draw" && hasPermission("add-decider")
    }

    private fun canEnableChallengeBetting(): Boolean {
        return hasRoomObject() && roomObject!!.fantasySettings == null &&
                getSocketSingleton().manager!!.settings!!.state != ChallengeState.DEMO &&
                hasPermission("set-challenge-fantasy")
    }

    fun canPlaceWager(): Boolean {
        return hasRoomObject() && ((roomObject!!.fantasySettings?.betting?.openToAll == true)
                || hasFantasyPermission("add-wager"))
    }

    fun canEditWager(): Boolean {
        return hasRoomObject() && roomObject!!.fantasySettings?.wagering?.editable == true
    }

    fun canDeleteWager(): Boolean {
        return hasRoomObject() && roomObject!!.fantasySettings?.wagering?.deletable == true
    }

    /**
     * && binds tighter than ||, so any one of the three conditions is enough: events configured
     * with "add-event", a team challenge with "add-substitution", or "add-comment" alone.
     */
    fun canAddTimelineEntry(): Boolean {
        return hasRoomObject() &&
                (roomObject!!.eventSettings.isNotEmpty() && hasPermission("add-event") ||
                        isTeam() && hasPermission("add-substitution") || hasPermission("add-comment"))
    }

    /**
     * The offset runs from 0 (expanded) to 1 (collapsed).
     */
    private fun updateCollapsibleToolbar(offset: Float) {
        val alpha = 1f - offset
        // Expanded-only content fades out twice as fast as the background and is fully hidden from
        // offset 0.5, e.g. offset 0.25 gives 0.5.
        val visibility = if (offset> 0.5f) {
            0f
        } else {
            1f - 2f * offset
        }

        with(binding) {
            // The collapsed layout switches in at offset 0.8. The second value is carried over, so
            // the comparison below differs only when the collapsed flag flips.
            val currentState = if (offset < 0.8f) {
                Pair(0, cashCollapseState?.second ?: 0)
            } else {
                Pair(1, cashCollapseState?.second ?: 0)
            }

            flBackground.alpha = alpha
            llCollapsibleWrapper.alpha = visibility
            flEditHomeComp.alpha = visibility
            flEditAwayComp.alpha = visibility

            // On the first call the cached state is null, so it is only seeded and no views are
            // toggled.
            if (cashCollapseState != null && cashCollapseState != currentState) {
                when (currentState.first) {
                    0 -> {
                        llCollapsedWrapper.visibility = View.INVISIBLE
                        llCollapsibleWrapper.visibility = View.VISIBLE
                        // Competitor images accept taps only when expanded, in a table stage with
                        // single-match series, and with permission to change series slots.
                        if (hasRoomObject() && roomObject!!.stageType == ChallengeStageType.TABLE.toString() &&
                                roomObject!!.seriesLength <= 1 && (hasPermission("add-series-competitor") ||
                                        hasPermission("clear-series-slot"))) {
                            clHomeImgWrapper.setOnClickListener(this@ChallengeMatchDetailsActivity)
                            clAwayImgWrapper.setOnClickListener(this@ChallengeMatchDetailsActivity)
                        }
                    }
                    1 -> {
                        with(llCollapsedWrapper) {
                            this.visibility = View.VISIBLE
                            this.alpha = 0f
                            animate()
                                    .setDuration(500L)
                                    .alpha(1f)
                        }
                        llCollapsibleWrapper.visibility = View.INVISIBLE
                        // While collapsed the image wrappers must not react to taps.
                        clHomeImgWrapper.setOnClickListener(null)
                        clAwayImgWrapper.setOnClickListener(null)
                    }
                }
                cashCollapseState = Pair(currentState.first, 1)
            } else {
                cashCollapseState = Pair(currentState.first, 0)
            }

            // Linear interpolation, e.g. expanded 100, collapsed 40 and offset 0.5 give 70.
            val imageSize = expandedCompImgSize - (expandedCompImgSize - collapsedCompImgSize) * offset
            val verticalTranslation =
                    (binding.collapsingToolbar.height - dateLocationHeight - collapsedCompImgSize - (toolbarImgVerticalMargin
                            ?: 0f)) * offset

            clHomeImgWrapper.layoutParams.run {
                height = imageSize.roundToInt()
                width = imageSize.roundToInt()
            }
            clHomeImgWrapper.run {

                // Home moves by the padding difference and away by its negative, so the two images
                // shift symmetrically.
                translationX = (toolbarHorizontalPadding - activityHorizontalMarginHalf) * offset
                translationY = verticalTranslation
            }
            clAwayImgWrapper.layoutParams.run {
                height = imageSize.roundToInt()
                width = imageSize.roundToInt()
            }
            clAwayImgWrapper.run {

                translationX = (activityHorizontalMarginHalf - toolbarHorizontalPadding) * offset
                translationY = verticalTranslation
            }

            tvWorkaround.setTextSize(TypedValue.COMPLEX_UNIT_PX, offset)
        }
    }

    private fun updateDate() {
        if (hasRoomObject()) {
            with(binding) {
                roomObject!!.date?.let {
                    tvMatchDate.text = FormatUtils.formatLongDate(
                            this@ChallengeMatchDetailsActivity,
                            getSocketSingleton().manager?.settings?.timeZone, it)
                    tvMatchTime.text = FormatUtils.formatTime(
                            this@ChallengeMatchDetailsActivity,
                            getSocketSingleton().manager?.settings?.timeZone, it)
                    tvMatchTime.visibility = View.VISIBLE
                } ?: run {
                    tvMatchDate.text = if (roomObject!!.live)
                        getString(R.string.live).toUpperCase(Locale.getDefault())
                    else getString(R.string.tv_no_date)
                    tvMatchTime.text = null
                    tvMatchTime.visibility = View.GONE
                }
            }
        }
    }

    private fun updateStageName() {
        if (hasRoomObject()) {
            val seriesName = roomObject!!.seriesName
            val roundName = roomObject!!.roundName

            // Null round or series names are left out, e.g. "Stage - Round 1" when there is no
            // series name.
            binding.tvMatchStage.text = roomObject!!.stageName +
                    (if (roundName == null) "" else "$SPACE$roundName") +
                    if (seriesName == null) "" else "$SPACE$seriesName"
        }
    }
}
