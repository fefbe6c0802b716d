/*
 * Checks ChallengeTimerHelper directly, with no views. As these assertions read it, set takes a
 * start, an end or null while running, and a countdown length or null; duration and isRunning are
 * read back, toggle pauses and resumes, and cancel ends each test.
 */
package com.garmelin.app.match

import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.TimeSettingsModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The match clock's rules: countdown remainder, overrun, pause and resume. */
class TimerHelperTest {
    private val helper = ChallengeTimerHelper(TimeSettingsModel.TimePatternModel("ifExists", "always", "always", "colon"),
        object : ChallengeTimerHelper.TimerListener { override fun onTimerChanged(value: String, isRunning: Boolean) {} })

    /**
     * Allows 500 ms either way, since a running duration depends on the clock when read.
     */
    private fun near(expected: Long, actual: Long) = assertTrue("$actual", actual in expected - 500..expected + 500)

    @Test
    fun countdownShowsWhatIsLeftAndStopsAtZero() {
        val now = System.currentTimeMillis()
        // 15 s into a 60 s countdown leaves 60,000 − 15,000 = 45,000 ms. After 70 s the remainder
        // stops at 0 rather than going negative, and the clock counts as stopped.
        helper.set(now - 15_000, null, 60_000)
        near(45_000, helper.duration)
        assertTrue(helper.isRunning)
        helper.set(now - 70_000, null, 60_000)
        assertEquals(0L, helper.duration)
        assertFalse(helper.isRunning)
        helper.cancel()
    }

    @Test
    fun pausedClockResumesFromTheElapsedTime() {
        // Start 1,000 and end 4,000 give 3,000 ms while paused; after toggle it runs on from about
        // 3,000.
        helper.set(1_000, 4_000, null)
        assertEquals(3_000L, helper.duration)
        assertFalse(helper.isRunning)
        helper.toggle()
        assertTrue(helper.isRunning)
        near(3_000, helper.duration)
        helper.toggle()
        assertFalse(helper.isRunning)
        helper.cancel()
    }
}
