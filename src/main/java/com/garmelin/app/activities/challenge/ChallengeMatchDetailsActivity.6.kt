package com.garmelin.app.activities.challenge

import android.graphics.Paint
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.image.ImageUtils
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import java.util.Timer

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener,
    PartialAdapter.PartialListener,
    TimelineAdapter.EventListener,
    TabLayout.OnTabSelectedListener,
    ChallengeTimerHelper.TimerListener {
    
    private lateinit var binding: ActivityChallengeMatchDetailsBinding
    private var roomObject: MatchDetailsRoomModel? = null
    private var timer: Timer? = null
    private var timerHelper: ChallengeTimerHelper? = null
    private var timestampDiff: Long = 0
    private var timelineAdapter: TimelineAdapter? = null

    // Update functions

    private fun updateLocation() {
        if (hasRoomObject()) {
            val location = getRoomObject()!!.location
            binding.apply {
                if (location != null) {
                    // Shows "name | address", or just the name when there is no address.
                    tvMatchLocation.text = if (location.address != null)
                        "${location.name} | ${location.address}"
                    else location.name
                    tvMatchLocation.visibility = View.VISIBLE
                } else {
                    // With no location, only users who may set one see the add prompt. Everyone
                    // else has the field hidden.
                    if (hasPermission("set-match-location")) {
                        tvMatchLocation.text = getString(R.string.tv_add_location).uppercase(Locale.getDefault())
                        tvMatchLocation.visibility = View.VISIBLE
                    } else tvMatchLocation.visibility = View.GONE
                }

                // Underline the location and make it tappable only when there is something to open
                if (!hasPermission("set-match-location") && location?.address == null) {
                    // Clears only the underline bit and keeps the other paint flags.
                    tvMatchLocation.paintFlags = tvMatchLocation.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                    llDateLocationWrapper.isEnabled = false
                    llDateLocationWrapper.isClickable = false
                    llDateLocationWrapper.setOnClickListener(null)
                } else {
                    tvMatchLocation.paintFlags = tvMatchLocation.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    llDateLocationWrapper.isEnabled = true
                    llDateLocationWrapper.isClickable = true
                    llDateLocationWrapper.setOnClickListener(this@ChallengeMatchDetailsActivity)
                }
            }
        }
    }

    private fun updateTimer(forcedUpdate: Boolean = false) {
        if (hasRoomObject()) {
            if (timerHelper != null) {
                val timer = getRoomObject()!!.timer
                if (timer == null)
                    // A room without a timer clears the helper.
                    timerHelper!!.set(null, null, null)
                else if (forcedUpdate || !timerHelper!!.isRunning() || !timer.isRunning())
                    // Start and end are shifted by timestampDiff to match this device's clock.
                    timerHelper!!.set(timer.startAdjusted(timestampDiff), timer.endAdjusted(timestampDiff), timer.countdown)
            }

            // Runs the visibility change on the UI thread whichever thread calls updateTimer.
            runOnUiThread { binding.llTimerContainer.visibility = if (hasTimer()) View.VISIBLE else View.GONE }
        }
    }

    private fun updateCompetitors() {
        if (hasRoomObject()) {
            // A missing id and an id with no entry in competitors both fall back to the
            // placeholder.
            val homeTeam = getRoomObject()!!.homeCompetitorId?.let { getRoomObject()!!.competitors[it] }
            if (homeTeam != null) {
                binding.tvHomeName.text = homeTeam.name
                ImageUtils.loadCompImg(homeTeam.img, binding.ivHomeImg, binding.pbHomeImgLoading, isTeam())
                binding.tvHomeName.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the name's space so the layout does not shift.
                binding.tvHomeName.visibility = View.INVISIBLE
                binding.tvHomeName.text = null
                ImageUtils.loadSelectCompImg(binding.ivHomeImg)
            }

            val awayTeam = getRoomObject()!!.awayCompetitorId?.let { getRoomObject()!!.competitors[it] }
            if (awayTeam != null) {
                binding.tvAwayName.text = awayTeam.name
                ImageUtils.loadCompImg(awayTeam.img, binding.ivAwayImg, binding.pbAwayImgLoading, isTeam())
                binding.tvAwayName.visibility = View.VISIBLE
            } else {
                binding.tvAwayName.visibility = View.INVISIBLE
                binding.tvAwayName.text = null
                ImageUtils.loadSelectCompImg(binding.ivAwayImg)
            }

            updateOdds()

            updateEventBox()

            updateOverview()

            updatePerformanceBox()

            updateMatchupBox()

            // The adapter may not exist yet, so the timeline is updated only once it does.
            if (timelineAdapter != null)
                timelineAdapter!!.setCompetitors(getRoomObject()!!.timelineCompetitors, false)
        }
    }

}
