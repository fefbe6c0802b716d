package com.garmelin.app.match

import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeSeriesDetailsActivity
import com.garmelin.app.match.Fixture.Companion.click
import com.garmelin.app.match.Fixture.Companion.pick
import com.garmelin.app.match.Fixture.Companion.texts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J88–J91: the series screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SeriesDetailsTest {
    @Test
    fun slotSetToTheWinnerOfAnotherSeriesShowsThatReference() {
        val f = Fixture(series = 2)
        val (first, second) = f.ids("series")
        val screen = f.open(ChallengeSeriesDetailsActivity::class.java, "series_id", second)
        screen.findViewById<android.view.View>(R.id.iv_home_img)!!.performClick()
        click(R.id.btn_dialog_series)
        pick(0)
        click(R.id.btn_dialog_winner)
        TestServer.waitFor { texts(screen).contains("Winner of Round 1 #1 vs -") }
        assertTrue(f.data().getJSONObject("references").toString().contains(first))
    }
}
