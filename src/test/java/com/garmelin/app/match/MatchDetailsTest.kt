/*
 * Drives ChallengeMatchDetailsActivity under Robolectric with TestServer. Each test seeds data
 * through the fixture's emit calls, then acts on views, dialogs, popups and menu items. It then
 * uses TestServer.waitFor until the screen and the server data from f.data() both show the change.
 * Data emitted before open() is in place when the screen loads, and the venue test shows that an
 * emit made after opening also reaches the open screen. The stats tests move to
 * ChallengeMatchStatsActivity, and the timeline tests switch tabs and drive that tab's dialog
 * fragments.
 */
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
import org.json.JSONObject
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.stages.StageKit.row
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchEditCommentDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchEditSubstitutionDialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.activities.challenge.ChallengeMatchStatsActivity
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchAddEventDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchEditEventDialogFragment
import com.google.android.material.tabs.TabLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J92–J104: the match screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MatchDetailsTest {
    /**
     * JUnit builds a new instance for each test, so every test starts from its own Fixture. series
     * and match are the first ids it reports for those collections.
     */
    private val f = Fixture()
    private val series = f.ids("series").first()
    private val match = f.ids("matches").first()

    /**
     * Clicks the view with this id inside the receiver; the !! turns a missing view into a
     * NullPointerException rather than a silent no-op.
     */
    private fun View.tap(id: Int) = findViewById<View>(id)!!.performClick()
    private fun ChallengeMatchDetailsActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** The match screen, the two teams in place. */
    private fun open(): ChallengeMatchDetailsActivity {
        // Destructuring takes the first two competitor ids, so the fixture must supply at least
        // two; the first becomes home and the second away.
        val (home, away) = f.ids("competitors")
        f.emit("add-series-competitor", "seriesId" to series, "competitorId" to home, "slot" to "home")
        f.emit("add-series-competitor", "seriesId" to series, "competitorId" to away, "slot" to "away")
        // Both slot events are emitted before the activity starts, so the screen loads with both
        // teams already placed.
        return f.open(ChallengeMatchDetailsActivity::class.java, "match_id", match)
    }

    /**
     * Fills the input of the dialog now showing and confirms it; score and rename prompts all go
     * through here.
     */
    private fun prompt(text: String) {
        dialog().findViewById<EditText>(R.id.et_input)!!.setText(text)
        click(R.id.btn_dialog_positive)
    }

    /**
     * Sets home 2, waiting for it to show before tapping away, then away 1. It then opens the
     * series screen and expects the scores there as the adjacent texts 2 and 1, next to Team 1.
     */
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

    /**
     * popup(0) picks the first entry of the add menu. Once the partial-score row appears, its home
     * score is set to 1, and the server must then hold exactly one partial.
     */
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

    /**
     * Scores of 1 and 1 are emitted before opening, so the add button already carries Penalty.
     * popup(2) must create the match decider and make it the selected partial, so the partial
     * score tapped next belongs to the decider.
     */
    @Test
    fun drawnMatchGetsAShootOutDeciderWithItsScore() {
        f.emit("set-match-score", "matchId" to match, "slot" to "home", "score" to 1)
        f.emit("set-match-score", "matchId" to match, "slot" to "away", "score" to 1)
        val screen = open()
        tapText(screen.window.decorView, "Add Half/Overtime/Penalty")
        popup(2)
        // The let block matches only once the decider id exists, so a null roomObject or decider
        // keeps the wait going instead of equalling a null selection.
        TestServer.waitFor { screen.roomObject?.matchDecider?.id.let { it != null && it == screen.selectedPartialId } }
        screen.window.decorView.tap(R.id.tv_home_partial_score)
        prompt("5")
        TestServer.waitFor { screen.text(R.id.tv_home_partial_score) == "5" }
    }

    /** J94: a draw scored on the open screen offers the decider there at once. */
    @Test
    fun drawScoredOnTheOpenScreenOffersTheDecider() {
        // Before any score the label lacks Penalty. After home 1 and then away 1 are entered on
        // this same screen, without reopening it, the label must gain Penalty.
        val screen = open()
        assertTrue(texts(screen), texts(screen).contains("Add Half/Overtime") && !texts(screen).contains("Add Half/Overtime/Penalty"))
        screen.window.decorView.tap(R.id.tv_home_score)
        prompt("1")
        TestServer.waitFor { screen.text(R.id.tv_home_score) == "1" }
        screen.window.decorView.tap(R.id.tv_away_score)
        prompt("1")
        TestServer.waitFor { texts(screen).contains("Add Half/Overtime/Penalty") }
    }

    /** The result dialog, opened from the match menu. */
    private fun resultDialog(screen: ChallengeMatchDetailsActivity): View {
        // Each call reopens the dialog from the menu. Only a resumed instance is waited for and
        // returned, so any instance that is not resumed is passed over.
        shadowOf(screen).clickMenuItem(R.id.menu_select_winner)
        TestServer.waitFor { screen.supportFragmentManager.fragments.any { it is ChallengeMatchResultDialogFragment && it.isResumed } }
        return screen.supportFragmentManager.fragments.first { it is ChallengeMatchResultDialogFragment && it.isResumed }.requireView()
    }

    /** J95: "Draw" is picked, then the modality's own result "Win", which the dialog's Reset clears. */
    @Test
    fun resultIsPickedByHand() {
        // The score is 2–1, so Draw is chosen by hand against the score. Once reset, the wait
        // needs winnerSlot present with a JSON null, because opt returns plain null for a missing
        // key.
        f.emit("set-match-score", "matchId" to match, "slot" to "home", "score" to 2)
        f.emit("set-match-score", "matchId" to match, "slot" to "away", "score" to 1)
        val screen = open()
        val winnerSlot = { f.data().getJSONObject("matches").getJSONObject(match).opt("winnerSlot") }
        tapText(resultDialog(screen), "Draw")
        TestServer.waitFor { winnerSlot() == "draw" }
        tapText(resultDialog(screen), "Win")
        // The Win pick must reach both the server and the screen's roomObject before Reset is
        // tried.
        TestServer.waitFor { winnerSlot() == "win" && screen.roomObject?.winnerSlot == "win" }
        resultDialog(screen).tap(R.id.btn_reset)
        TestServer.waitFor { winnerSlot() == JSONObject.NULL }
    }

    /**
     * Opens the screen directly instead of through open(), so the home slot starts empty and
     * pick(0) fills it with the first choice offered.
     */
    @Test
    fun competitorIsPutInItsSlotThenCleared() {
        val screen = f.open(ChallengeMatchDetailsActivity::class.java, "match_id", match)
        screen.window.decorView.tap(R.id.cl_home_img_wrapper)
        pick(0)
        TestServer.waitFor { screen.roomObject?.homeCompetitorId != null }
        // The expected name is looked up from the server record of whichever id was chosen, so the
        // test doesn't depend on which team is offered first.
        val home = f.data().getJSONObject("competitors").getJSONObject(screen.roomObject!!.homeCompetitorId!!).getString("name")
        TestServer.waitFor { screen.text(R.id.tv_home_name) == home }
        // Tapping the filled slot again shows an AlertDialog whose neutral button clears it. The
        // wait checks both the series record on the server and roomObject.
        screen.window.decorView.tap(R.id.cl_home_img_wrapper)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        TestServer.waitFor { f.data().getJSONObject("series").getJSONObject(series).isNull("homeCompetitor") && screen.roomObject?.homeCompetitorId == null }
    }

    /**
     * popup(1) on the add menu creates an overtime labelled OT. The row's long-press menu then
     * renames it through entry 1 and deletes it through entry 4, with no confirmation before the
     * partial count drops to zero.
     */
    @Test
    fun overtimeIsAddedRenamedAndDeleted() {
        val screen = open()
        tapText(screen.window.decorView, "Add Half/Overtime")
        popup(1)
        TestServer.waitFor { f.data().getJSONObject("partials").length() == 1 && texts(screen).contains("OT") }
        val rows = screen.findViewById<RecyclerView>(R.id.rv_partials)!!
        // There is just one partial, so row 0 is the overtime for both long-presses.
        row({ rows }, 0).performLongClick()
        popup(1)
        prompt("Extra time")
        TestServer.waitFor { texts(screen).contains("Extra time") }
        row({ rows }, 0).performLongClick()
        popup(4)
        TestServer.waitFor { f.data().getJSONObject("partials").length() == 0 }
    }

    @Test
    fun sidesAreSwapped() {
        val screen = open()
        // The home name is captured before the swap; after tapping the swap icon it must appear on
        // the away side.
        val home = screen.text(R.id.tv_home_name)
        screen.window.decorView.tap(R.id.iv_swap_comps)
        TestServer.waitFor { screen.text(R.id.tv_away_name) == home }
    }

    @Test
    fun dateIsPicked() {
        val screen = open()
        // Accepts the date picker's preset date, waits for the time picker that follows, and
        // accepts that too. A date must then be on roomObject and the date label must not be
        // empty.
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
        // With no venue set, this tap starts ChallengeLocationsActivity with this match_id.
        // Robolectric only records the intent, so the venue is added by emitting add-location
        // instead.
        screen.window.decorView.tap(R.id.ll_date_location_wrapper)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ChallengeLocationsActivity::class.java.name, next.component!!.className)
        assertEquals(match, next.getStringExtra("match_id"))
        f.emit("add-location", "name" to "Stadium", "address" to "Main St 1", "matchId" to match)
        // The label joins name and address with a bar, so Stadium and Main St 1 give exactly this
        // text.
        TestServer.waitFor { screen.text(R.id.tv_match_location) == "Stadium | Main St 1" }
        // With a venue set, the same tap offers a chooser, and pick(2) takes the entry that clears
        // the match's location.
        screen.window.decorView.tap(R.id.ll_date_location_wrapper)
        pick(2)
        TestServer.waitFor { screen.roomObject?.location == null }
    }

    @Test
    fun clockIsSetStartedAndReset() {
        val screen = open()
        // Typing 10 minutes shows 10:00. The toggle starts the clock, seen on the server as a
        // timer with a null end, and reset removes the timer object from the match.
        screen.window.decorView.tap(R.id.cv_timer_card)
        dialog().findViewById<EditText>(R.id.et_minutes)!!.setText("10")
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { screen.text(R.id.tv_timer) == "10:00" }
        screen.window.decorView.tap(R.id.iv_toggle_timer)
        TestServer.waitFor { f.data().getJSONObject("matches").getJSONObject(match).getJSONObject("timer").isNull("end") }
        screen.window.decorView.tap(R.id.tv_reset_timer)
        TestServer.waitFor { f.data().getJSONObject("matches").getJSONObject(match).isNull("timer") }
    }

    @Test
    fun matchIsMarkedLive() {
        val screen = open()
        // The live switch sets live on roomObject, and the live indicator must then be visible.
        screen.window.decorView.tap(R.id.sc_live)
        TestServer.waitFor { screen.roomObject?.live == true }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_live_indicator)!!.visibility)
    }

    /**
     * Selects the tab labelled Timeline, throwing NoSuchElementException if there is none. It then
     * waits for the timeline content to be visible before the caller looks for its rows or
     * buttons.
     */
    private fun timeline(screen: ChallengeMatchDetailsActivity) {
        val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)!!
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Timeline" }.select()
        TestServer.waitFor { screen.findViewById<View>(R.id.tab_content_timeline)!!.visibility == View.VISIBLE }
    }

    /**
     * Reified T lets the type check run at run time. Waits until a fragment of that type exists
     * and returns the first in the manager's list.
     */
    private inline fun <reified T> ChallengeMatchDetailsActivity.fragment(): T {
        TestServer.waitFor { supportFragmentManager.fragments.any { it is T } }
        return supportFragmentManager.fragments.first { it is T } as T
    }

    @Test
    fun goalAtMinute23IsLoggedOnTheTimelineInOrder() {
        // Seeds comments at 0 and 45 × 60000 = 2,700,000 ms. The goal entered at minute 23 must
        // then be listed between them with its team.
        f.emit("add-comment", "matchId" to match, "text" to "Kick-off", "time" to 0)
        f.emit("add-comment", "matchId" to match, "text" to "Half time", "time" to 45 * 60000)
        val screen = open()
        timeline(screen)
        screen.window.decorView.tap(R.id.btn_add_entry)
        // The event type is chosen by calling the dialog's handler with the goal key directly,
        // which opens the edit-event dialog.
        screen.fragment<ChallengeMatchAddEventDialogFragment>().onClickEventInteraction("goal")
        val edit = screen.fragment<ChallengeMatchEditEventDialogFragment>().requireView()
        // Picks the home team, then sets the event minute to 23 through the minutes dialog before
        // saving.
        edit.tap(R.id.ll_home_comp)
        edit.tap(R.id.tv_event_time)
        dialog().findViewById<EditText>(R.id.et_minutes)!!.setText("23")
        click(R.id.btn_dialog_positive)
        edit.tap(R.id.btn_save)
        TestServer.waitFor { texts(screen).contains("00′ | Kick-off | 23′ | Goal | Team 1 | 45′ | Half time") }
    }

    @Test
    fun selectedTimelineEntryIsDeleted() {
        // One comment at 60000 ms, one minute. The childCount wait makes sure its row is bound
        // before the long-press selects it.
        f.emit("add-comment", "matchId" to match, "text" to "Rain delay", "time" to 60000)
        val screen = open()
        timeline(screen)
        val rows = screen.findViewById<RecyclerView>(R.id.rv_timeline)!!
        TestServer.waitFor { rows.childCount == 1 }
        rows.getChildAt(0).findViewById<View>(R.id.cv_item_container)!!.performLongClick()
        // Deleting the selected entries asks for confirmation, after which the comment must leave
        // both the server and the list.
        shadowOf(screen).clickMenuItem(R.id.menu_delete_selected_events)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { f.data().getJSONObject("comments").length() == 0 && !texts(screen).contains("Rain delay") }
    }

    @Test
    fun commentIsLoggedThenEdited() {
        // Adds a comment through the timeline_entry_comment key, then taps its row to reopen the
        // dialog and replaces the text. Exactly one comment must remain, so the edit must not add
        // a second.
        val screen = open()
        timeline(screen)
        screen.window.decorView.tap(R.id.btn_add_entry)
        screen.fragment<ChallengeMatchAddEventDialogFragment>().onClickEventInteraction("timeline_entry_comment")
        screen.fragment<ChallengeMatchEditCommentDialogFragment>().requireView().apply { findViewById<EditText>(R.id.et_text)!!.setText("Rain delay") }.tap(R.id.btn_save)
        TestServer.waitFor { texts(screen).contains("Rain delay") }
        tapText(screen.findViewById(R.id.rv_timeline)!!, "Rain delay")
        TestServer.waitFor { screen.supportFragmentManager.fragments.any { it is ChallengeMatchEditCommentDialogFragment && it.isResumed } }
        screen.fragment<ChallengeMatchEditCommentDialogFragment>().requireView().apply { findViewById<EditText>(R.id.et_text)!!.setText("Play resumed") }.tap(R.id.btn_save)
        TestServer.waitFor { texts(screen).contains("Play resumed") && f.data().getJSONObject("comments").length() == 1 }
    }

    @Test
    fun substitutionIsLoggedThenDeletedFromItsEntry() {
        // Gives the first competitor, the home team, two players, which the chooser lists show as
        // Player 1 and Player 2.
        f.emit("add-player", "competitorId" to f.ids("competitors").first(), "qty" to 2)
        val screen = open()
        timeline(screen)
        screen.window.decorView.tap(R.id.btn_add_entry)
        screen.fragment<ChallengeMatchAddEventDialogFragment>().onClickEventInteraction("timeline_entry_substitution")
        val sub = screen.fragment<ChallengeMatchEditSubstitutionDialogFragment>().requireView()
        sub.tap(R.id.ll_home_comp)
        // The player chooser is waited for after picking the team, before the out and in lists are
        // tapped.
        TestServer.waitFor { sub.findViewById<View>(R.id.ll_player_chooser)!!.visibility == View.VISIBLE }
        tapText(sub.findViewById(R.id.rv_out_players)!!, "Player 1")
        tapText(sub.findViewById(R.id.rv_in_players)!!, "Player 2")
        sub.tap(R.id.btn_save)
        TestServer.waitFor { f.data().getJSONObject("substitutions").length() == 1 && texts(screen).contains("Player 2") }
        // Tapping the entry by its incoming player's name reopens the substitution dialog, whose
        // delete asks for confirmation.
        tapText(screen.findViewById(R.id.rv_timeline)!!, "Player 2")
        TestServer.waitFor { screen.supportFragmentManager.fragments.any { it is ChallengeMatchEditSubstitutionDialogFragment && it.isResumed } }
        screen.fragment<ChallengeMatchEditSubstitutionDialogFragment>().requireView().tap(R.id.btn_delete)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { f.data().getJSONObject("substitutions").length() == 0 && !texts(screen).contains("Player 2") }
    }

    @Test
    fun advancedStatIsEditedForATeam() {
        val screen = open()
        // Robolectric records the started stats activity but does not launch it. So the test opens
        // it itself with the match_id from that intent, then sets the first competitor's goals to
        // 3.
        shadowOf(screen).clickMenuItem(R.id.menu_advanced_stats)
        val next = shadowOf(screen).nextStartedActivity
        val stats = f.open(ChallengeMatchStatsActivity::class.java, "match_id", next.getStringExtra("match_id")!!)
        stats.onClickInteraction("goals", f.ids("competitors").first())
        dialog().findViewById<EditText>(R.id.et_input)!!.setText("3")
        click(R.id.btn_dialog_positive)
        // The check looks only for a 3 anywhere in the serialized manualStats object.
        TestServer.waitFor { f.data().getJSONObject("matches").getJSONObject(match).getJSONObject("manualStats").toString().contains("3") }
    }

    /** Team 1's goals: 5 by hand, its Player 1's 2 by hand and a goal by its Player 2; the match's stats screen. */
    private fun teamGoalsScreen(): ChallengeMatchStatsActivity {
        // open() is called to place both teams in the series; the details screen it returns is
        // dropped, and the stats screen opens on the same match.
        val home = f.ids("competitors").first()
        f.emit("add-player", "competitorId" to home, "qty" to 2)
        val (p1, p2) = f.ids("players")
        f.emit("set-match-stat", "matchId" to match, "statId" to "goals", "playerId" to p1, "value" to 2)
        f.emit("add-event", "matchId" to match, "eventSettingsId" to "goal", "playerId" to p2)
        f.emit("set-match-stat", "matchId" to match, "statId" to "goals", "compId" to home, "value" to 5)
        open()
        return f.open(ChallengeMatchStatsActivity::class.java, "match_id", match)
    }

    /** Waits until Team 1's goals (its row last) are the sum of its players' (3) on the stats screen and on the server. */
    private fun teamGoalsAreThePlayers(stats: ChallengeMatchStatsActivity) {
        // 2 entered by hand for Player 1 plus 1 from Player 2's goal event gives 3, replacing the
        // team's hand-entered 5. goals is re-read on each poll to see the latest server state.
        val goals = { f.data().getJSONObject("matches").getJSONObject(match).getJSONObject("manualStats").getJSONObject("goals") }
        TestServer.waitFor { texts(stats).contains("Manual | 1 | Total | 1 | From events | 1 | Manual | 3 | Total | 3 | Red cards") && goals().optInt(f.ids("competitors").first()) == 3 }
        // Player 1's hand value must stay 2, so recalculating the team leaves player entries
        // alone.
        assertEquals(2, goals().getInt(f.ids("players").first()))
    }

    /** J103: "Auto calc team values" makes each team's value its players' sum (hand-entered, else from events). */
    @Test
    fun autoCalcOfTeamValuesSumsThePlayersValues() {
        val stats = teamGoalsScreen()
        // Ticking the auto-calc box asks for confirmation before the team values are recalculated.
        stats.window.decorView.tap(R.id.cb_auto_calc_team_values)
        click(R.id.btn_dialog_positive)
        teamGoalsAreThePlayers(stats)
    }

    /** J103: the refresh of a team's row (its goals, 5) recalculates that one value from its players. */
    @Test
    fun rowRefreshSumsThePlayersValues() {
        val stats = teamGoalsScreen()
        // Taps the team's hand-entered 5, takes popup entry 1 and confirms. This must give the
        // same 3 as auto-calc.
        tapText(stats.window.decorView, "5")
        popup(1)
        click(R.id.btn_dialog_positive)
        teamGoalsAreThePlayers(stats)
    }

    @Test
    fun singleGameMatchIsDeletedWithItsSeries() {
        // The fixture's series holds this one match, so deleting it after confirmation must leave
        // no series on the server.
        val screen = open()
        shadowOf(screen).clickMenuItem(R.id.menu_delete)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { f.data().getJSONObject("series").length() == 0 }
    }
}
