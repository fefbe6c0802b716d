/*
 * Drives ChallengeSeriesDetailsActivity under Robolectric with TestServer. Each test builds its
 * own Fixture, seeds it through emit calls and works the slot dialogs, score prompts, decider and
 * per-game menus. It then waits until the screen text and the server data from f.data() agree.
 * seriesWithTeams places the first two competitors before a screen opens; tests that need empty
 * slots skip it. Popups here go through StageKit.popup, which takes a menu item id rather than an
 * index.
 */
package com.garmelin.app.match

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeSeriesDetailsActivity
import com.garmelin.app.match.Fixture.Companion.click
import com.garmelin.app.match.Fixture.Companion.dialog
import com.garmelin.app.match.Fixture.Companion.pick
import com.garmelin.app.match.Fixture.Companion.texts
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.stages.StageKit
import com.garmelin.app.stages.StageKit.popup
import com.garmelin.app.stages.StageKit.row
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J88–J91: the series screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SeriesDetailsTest {
    /**
     * Clicks or reads a view of the activity by id; a missing id fails through !!.
     */
    private fun ChallengeSeriesDetailsActivity.tap(id: Int) = findViewById<View>(id)!!.performClick()
    private fun ChallengeSeriesDetailsActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** A series of one match between the fixture's two teams. */
    private fun seriesWithTeams(f: Fixture): String {
        // Uses the first series and the first two competitor ids, home then away, and returns the
        // series id for the caller to open.
        val series = f.ids("series").first()
        val (home, away) = f.ids("competitors")
        f.emit("add-series-competitor", "seriesId" to series, "competitorId" to home, "slot" to "home")
        f.emit("add-series-competitor", "seriesId" to series, "competitorId" to away, "slot" to "away")
        return series
    }

    @Test
    fun slotSetToTheWinnerOfAnotherSeriesShowsThatReference() {
        // Two series: the second one's home slot is pointed at the first through the series
        // button, pick(0) and the winner button. The label must then name Round 1 #1 against a
        // dash for the empty away side, and the server's references must contain the first series
        // id.
        val f = Fixture(series = 2)
        val (first, second) = f.ids("series")
        val screen = f.open(ChallengeSeriesDetailsActivity::class.java, "series_id", second)
        screen.tap(R.id.iv_home_img)
        click(R.id.btn_dialog_series)
        pick(0)
        click(R.id.btn_dialog_winner)
        TestServer.waitFor { texts(screen).contains("Winner of Round 1 #1 vs -") }
        assertTrue(f.data().getJSONObject("references").toString().contains(first))
    }

    @Test
    fun seriesScoreIsSetThenSidesAreSwapped() {
        val f = Fixture()
        val screen = f.open(ChallengeSeriesDetailsActivity::class.java, "series_id", seriesWithTeams(f))
        // Series scores 2 and 1 are set through the prompt, and swapping sides must exchange them
        // to 1 and 2.
        screen.tap(R.id.ll_home_score_click)
        prompt("2")
        TestServer.waitFor { screen.text(R.id.tv_home_score) == "2" }
        screen.tap(R.id.ll_away_score_click)
        prompt("1")
        TestServer.waitFor { screen.text(R.id.tv_away_score) == "1" }
        screen.tap(R.id.iv_swap_comps)
        TestServer.waitFor { screen.text(R.id.tv_home_score) == "1" && screen.text(R.id.tv_away_score) == "2" }
    }

    @Test
    fun newGameIsAddedToTheSeries() {
        val f = Fixture()
        val screen = f.open(ChallengeSeriesDetailsActivity::class.java, "series_id", f.ids("series").first())
        // A fresh fixture's series has one match, so the label starts singular and must become 2
        // matches, with two match ids on the server.
        assertEquals("1 match", screen.text(R.id.tv_matches_number))
        screen.tap(R.id.btn_new_match)
        TestServer.waitFor { screen.text(R.id.tv_matches_number) == "2 matches" }
        assertEquals(2, f.ids("matches").size)
    }

    @Test
    fun drawnSeriesGetsADeciderWithItsScoreAndNoNewGameWhileItStands() {
        val f = Fixture()
        val series = seriesWithTeams(f)
        val match = f.ids("matches").first()
        // The only match is drawn 1–1, so adding a decider must show Penalty. While that decider
        // stands, the new-match button shows a refusal message and the match count stays at 1.
        f.emit("set-match-score", "matchId" to match, "slot" to "home", "score" to 1)
        f.emit("set-match-score", "matchId" to match, "slot" to "away", "score" to 1)
        val screen = f.open(ChallengeSeriesDetailsActivity::class.java, "series_id", series)
        screen.tap(R.id.btn_add_decider)
        TestServer.waitFor { screen.findViewById<View>(R.id.ll_decider_container)!!.visibility == View.VISIBLE && "Penalty" in TestServer.visibleTexts(screen) }
        screen.tap(R.id.tv_decider_home_score)
        prompt("5")
        TestServer.waitFor { screen.text(R.id.tv_decider_home_score) == "5" }
        screen.tap(R.id.btn_new_match)
        assertEquals("Delete the series decider first.", dialog().findViewById<TextView>(R.id.tv_dialog_message)!!.text.toString())
        assertEquals(1, f.ids("matches").size)
    }

    @Test
    fun slotsAreFilledWithATeamAndAGroupPlaceThenCleared() {
        val f = Fixture()
        val series = f.ids("series").first()
        val screen = f.open(ChallengeSeriesDetailsActivity::class.java, "series_id", series)
        // The home slot takes the first team, then its reset must clear it on the server too. The
        // away slot then takes a group place: pick(0) chooses the group and StageKit.number(2) the
        // place, shown as 2nd of.
        screen.tap(R.id.iv_home_img)
        click(R.id.btn_dialog_comp)
        pick(0)
        TestServer.waitFor { texts(screen).contains("Team 1") }
        screen.tap(R.id.iv_home_img)
        click(R.id.ll_dialog_reset)
        TestServer.waitFor { f.data().getJSONObject("series").getJSONObject(series).isNull("homeCompetitor") && !texts(screen).contains("Team 1") }
        screen.tap(R.id.iv_away_img)
        click(R.id.btn_dialog_group)
        pick(0)
        StageKit.number(2)
        TestServer.waitFor { texts(screen).contains("- vs 2nd of") }
    }

    @Test
    fun bracketSeriesIsRenamed() {
        val f = Fixture()
        // Adds a two-competitor bracket stage and finds its series by matching stageId to the last
        // stage id, so the fixture's original series is not the one renamed.
        f.emit("add-stage", "type" to "bracket", "competitorsCount" to 2)
        val stage = f.ids("stages").last()
        val series = f.ids("series").first { f.data().getJSONObject("series").getJSONObject(it).getString("stageId") == stage }
        val screen = f.open(ChallengeSeriesDetailsActivity::class.java, "series_id", series)
        shadowOf(screen).clickMenuItem(R.id.menu_rename)
        prompt("Grand final")
        TestServer.waitFor { texts(screen).contains("Grand final") }
    }

    @Test
    fun gameIsSwappedThenDeleted() {
        val f = Fixture()
        val series = seriesWithTeams(f)
        // A second match is added. The first row's swap must set a swapped flag on the first
        // match, and the second row's delete, after confirmation, leaves one match.
        f.emit("add-match", "seriesId" to series)
        val screen = f.open(ChallengeSeriesDetailsActivity::class.java, "series_id", series)
        val rows = screen.findViewById<RecyclerView>(R.id.rv_matches)!!
        val first = f.ids("matches").first()
        row({ rows }, 0).findViewById<View>(R.id.iv_item_options)!!.performClick()
        popup(R.id.menu_swap_competitors)
        TestServer.waitFor { f.data().getJSONObject("matches").getJSONObject(first).optBoolean("swapped") }
        row({ rows }, 1).findViewById<View>(R.id.iv_item_options)!!.performClick()
        popup(R.id.menu_delete)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { f.ids("matches").size == 1 && screen.text(R.id.tv_matches_number) == "1 match" }
    }

    @Test
    fun seriesDeciderIsRenamedThenDeleted() {
        val f = Fixture()
        val series = seriesWithTeams(f)
        // The decider is seeded by emit. Deleting it takes no confirmation before deciders is
        // empty and its container hides.
        f.emit("add-decider", "seriesId" to series)
        val screen = f.open(ChallengeSeriesDetailsActivity::class.java, "series_id", series)
        screen.tap(R.id.iv_decider_item_options)
        popup(R.id.menu_rename)
        prompt("Penalties")
        TestServer.waitFor { texts(screen).contains("Penalties") }
        screen.tap(R.id.iv_decider_item_options)
        popup(R.id.menu_delete)
        TestServer.waitFor { f.data().getJSONObject("deciders").length() == 0 && screen.findViewById<View>(R.id.ll_decider_container)!!.visibility != View.VISIBLE }
    }

    /**
     * Fills the shown dialog's input and confirms it; every score and rename prompt above goes
     * through here.
     */
    private fun prompt(text: String) {
        dialog().findViewById<EditText>(R.id.et_input)!!.setText(text)
        click(R.id.btn_dialog_positive)
    }
}
