/*
 * Tracks a stopwatch, or a count-down when countdown is set, and pushes the formatted value plus a
 * running flag to a listener. toggle, reset and set change start, end and countdown, and each of
 * them ends in updateSchedule. updateSchedule cancels any current Timer. It then either reports
 * once, when the timer is stopped, paused or its countdown is used up, or starts a fixed-rate
 * Timer that reports every interval milliseconds.
 */
package com.garmelin.app.helpers

import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.utils.misc.FormatUtils
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class ChallengeTimerHelper(
        private val pattern: TimeSettingsModel.TimePatternModel,
        private val listener: TimerListener
) {
    /// variables
    var start: Long? = null
        private set
    var end: Long? = null
        private set
    var countdown: Long? = null
        private set
    private var timer: Timer? = null
    private var interval = 500L

    val isRunning get() = start != null && end == null && (countdown == null || duration > 0)

    /// elapsed time, or remaining time when a countdown is set
    val duration: Long
        get() {
            val elapsed = if (start != null) (end ?: System.currentTimeMillis()) - start!! else 0L
            // Example: a countdown of 60000 with 15000 ms elapsed gives 45000; once elapsed passes
            // 60000, the result is clamped to 0 instead of going negative.
            return maxOf(if (countdown != null) countdown!! - elapsed else elapsed, 0L)
        }
    val formattedDuration get() = FormatUtils.formatDuration(duration, pattern)

    init {
        updateSchedule()
    }

    private fun updateSchedule() {
        cancel()
        if(start == null || end != null) {
            changeTimer()
            return
        }
        if(countdown != null && System.currentTimeMillis() - start!! >= countdown!!) {
            changeTimer()
            return
        }

        /// sets a new repeating timer
        timer = Timer().apply {
            // The TimerTask runs on the Timer's own background thread, so the listener is called
            // off the caller's thread; the 0 delay makes the first report immediate.
            scheduleAtFixedRate(object: TimerTask() {
                override fun run() {
                    changeTimer()
                }
            }, 0, interval)
        }
    }
    private fun changeTimer() {
        listener.onTimerChanged(formattedDuration, isRunning)
    }
    fun toggle() {
        val now = System.currentTimeMillis()

        /// start, pause or resume the timer
        if(start == null) {
            start = now
        } else if(end == null) {
            end = now
        } else {
            // Resuming shifts start forward by the paused gap: started at 1000, paused at 4000 and
            // resumed at 10000 gives start 7000, so the 3000 ms already elapsed are kept.
            start = now - abs(end!! - start!!)
            end = null
        }

        updateSchedule()
    }
    fun reset(removeCountdown: Boolean = false) {
        start = null
        end = null
        if(removeCountdown) countdown = null

        updateSchedule()
    }
    fun set(start: Long?, end: Long?, countdown: Long?, interval: Long? = null) {
        this.start = start
        this.end = end
        this.countdown = countdown

        if(interval != null) this.interval = interval

        updateSchedule()
    }
    fun cancel() {
        timer?.cancel()
    }


    interface TimerListener {
        fun onTimerChanged(value: String, isRunning: Boolean)
    }
}
