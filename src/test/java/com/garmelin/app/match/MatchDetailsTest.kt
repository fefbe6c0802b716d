package com.garmelin.app.match

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeSeriesDetailsActivity
import com.garmelin.app.match.Fixture.Companion.click
import com.garmelin.app.match.Fixture.Companion.dialog
import com.garmelin.app.match.Fixture.Companion.texts
import com.garmelin.app.match.Fixture.Companion.tapText
import com.garmelin.app.match.Fixture.Companion.pick
import com.garmelin.app.match.Fixture.Companion.popup
import com.garmelin.app.activities.challenge.ChallengeLocationsActivity
import com.garmelin.app.dialogfragments.ChallengeMatchResultDialogFragment
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J92–J104: the match screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MatchDetailsTest {
    private val f = Fixture()
    private val series = f.ids("series").first()
    private val match = f.ids("matches").first()

    private fun View.tap(id: Int) = findViewById<View>(id)!!.performClick()
    private fun ChallengeMatchDetailsActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** The match screen, the two teams in place. */
    private fun open(): ChallengeMatchDetailsActivity {
        val (home, away) = f.ids("competitors")
        f.emit("add-series-competitor", "seriesId" to series, "competitorId" to home, "slot" to "home")
        f.emit("add-series-competitor", "seriesId" to series, "competitorId" to away, "slot" to "away")
        return f.open(ChallengeMatchDetailsActivity::class.java, "match_id", match)
    }

    private fun prompt(text: String) {
        dialog().findViewById<EditText>(R.id.et_input)!!.setText(text)
        click(R.id.btn_dialog_positive)
    }

    @Test
    fun scoreOfTwoToOneShowsOnTheMatchAndInItsSeries() {
        val screen = open()
        screen.window.decorView.tap(R.id.tv_home_score)
        prompt("2")
        TestServer.waitFor { screen.text(R.id.tv_home_score) == "2" }
        screen.window.decorView.tap(R.id.tv_away_score)
        prompt("1")
        TestServer.waitFor { screen.text(R.id.tv_away_score) == "1" }
        val seriesScreen = f.open(ChallengeSeriesDetailsActivity::class.java, "series_id", series)
        TestServer.waitFor { texts(seriesScreen).contains("2 | 1") }
        assertTrue(texts(seriesScreen), texts(seriesScreen).contains("Team 1"))
    }

    @Test
    fun halfIsAddedAndScored() {
        val screen = open()
        tapText(screen.window.decorView, "Add Half/Overtime")
        popup(0)
        TestServer.waitFor { screen.findViewById<View>(R.id.ll_partial_score)!!.visibility == View.VISIBLE }
        screen.window.decorView.tap(R.id.tv_home_partial_score)
        prompt("1")
        TestServer.waitFor { screen.text(R.id.tv_home_partial_score) == "1" }
        assertEquals(1, f.data().getJSONObject("partials").length())
    }

    @Test
    fun drawnMatchGetsAShootOutDecider() {
        f.emit("set-match-score", "matchId" to match, "slot" to "home", "score" to 1)
        f.emit("set-match-score", "matchId" to match, "slot" to "away", "score" to 1)
        val screen = open()
        tapText(screen.window.decorView, "Add Half/Overtime/Penalty")
        popup(2)
        TestServer.waitFor { f.data().getJSONObject("deciders").length() == 1 && screen.roomObject?.matchDecider != null }
        TestServer.waitFor { texts(screen).contains("Penalty") }
    }

    @Test
    fun resultIsPickedByHand() {
        f.emit("set-match-score", "matchId" to match, "slot" to "home", "score" to 2)
        f.emit("set-match-score", "matchId" to match, "slot" to "away", "score" to 1)
        val screen = open()
        shadowOf(screen).clickMenuItem(R.id.menu_select_winner)
        TestServer.waitFor { screen.supportFragmentManager.fragments.any { it is ChallengeMatchResultDialogFragment } }
        val result = screen.supportFragmentManager.fragments.first { it is ChallengeMatchResultDialogFragment }
        tapText(result.requireView(), "Draw")
        TestServer.waitFor { f.data().getJSONObject("matches").getJSONObject(match).optString("winnerSlot") == "draw" }
    }

    @Test
    fun sidesAreSwapped() {
        val screen = open()
        val home = screen.text(R.id.tv_home_name)
        screen.window.decorView.tap(R.id.iv_swap_comps)
        TestServer.waitFor { screen.text(R.id.tv_away_name) == home }
    }

    @Test
    fun dateIsPicked() {
        val screen = open()
        shadowOf(screen).clickMenuItem(R.id.menu_set_date)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { screen.roomObject?.date != null }
        assertTrue(screen.text(R.id.tv_match_date).isNotEmpty())
    }

    @Test
    fun venueIsEditedInTheVenuesScreenAndRemoved() {
        val screen = open()
        screen.window.decorView.tap(R.id.ll_date_location_wrapper)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ChallengeLocationsActivity::class.java.name, next.component!!.className)
        assertEquals(match, next.getStringExtra("match_id"))
        f.emit("add-location", "name" to "Stadium", "address" to "Main St 1", "matchId" to match)
        TestServer.waitFor { screen.text(R.id.tv_match_location) == "Stadium | Main St 1" }
        screen.window.decorView.tap(R.id.ll_date_location_wrapper)
        pick(2)
        TestServer.waitFor { screen.roomObject?.location == null }
    }

    @Test
    fun clockIsSetAndStarted() {
        val screen = open()
        screen.window.decorView.tap(R.id.cv_timer_card)
        dialog().findViewById<EditText>(R.id.et_minutes)!!.setText("10")
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { screen.text(R.id.tv_timer) == "10:00" }
        screen.window.decorView.tap(R.id.iv_toggle_timer)
        TestServer.waitFor { f.data().getJSONObject("matches").getJSONObject(match).getJSONObject("timer").isNull("end") }
    }

    @Test
    fun matchIsMarkedLive() {
        val screen = open()
        screen.window.decorView.tap(R.id.sc_live)
        TestServer.waitFor { screen.roomObject?.live == true }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_live_indicator)!!.visibility)
    }
}
