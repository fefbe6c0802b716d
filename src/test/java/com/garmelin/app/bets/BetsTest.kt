/*
 * Drives the betting screens of a challenge through their views and dialogs and checks what each
 * screen then shows and what the server stores. Each test builds a new BetFixture, opens a match
 * or grid screen on it, and waits for the screen's room object before acting. Server-side changes
 * made by another client go through f.act, and the checks read f.data() or the screen's room
 * object. Almost every step after a click is followed by waitFor, because the wager, the bet and
 * its winner arrive asynchronously over the server's events.
 */
package com.garmelin.app.bets

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.TestServer.waitFor
import com.garmelin.app.activities.challenge.ChallengeBetsActivity
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.activities.challenge.ChallengePreferencesActivity
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.bets.BetFixture.Companion.click
import com.garmelin.app.bets.BetFixture.Companion.dialog
import com.garmelin.app.bets.BetFixture.Companion.prompt
import com.garmelin.app.models.WagerBaseModel.WagerResult
import com.garmelin.app.singletons.RequestSingleton
import com.android.volley.RequestQueue
import com.google.android.material.tabs.TabLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.atomic.AtomicInteger
import org.robolectric.RobolectricTestRunner

/** The betting jobs (J116–J123) through the match, grid and bets screens, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class BetsTest {
    private lateinit var f: BetFixture

    /**
     * Reads TestServer.url before each test so its getter runs before any fixture is built; the
     * value itself is discarded.
     */
    @Before fun server() { TestServer.url }

    /**
     * Replaces the shared fixture f, so later steps of the same test read this fixture's ids and
     * competitors.
     */
    private fun match(fantasy: Boolean = true): ChallengeMatchDetailsActivity {
        f = BetFixture(fantasy = fantasy)
        return f.open(ChallengeMatchDetailsActivity::class.java, "match_id", f.id)
    }

    /**
     * Same as match but with race = true, opening the grid screen under the "grid_id" extra.
     */
    private fun grid(fantasy: Boolean = true): ChallengeGridDetailsActivity {
        f = BetFixture(race = true, fantasy = fantasy)
        return f.open(ChallengeGridDetailsActivity::class.java, "grid_id", f.id)
    }

    /**
     * requireViewById throws when the id is missing from the layout, so a missing view fails the
     * test at once instead of giving null.
     */
    private fun click(a: Activity, id: Int) = a.requireViewById<View>(id).performClick()
    private fun texts(a: Activity) = TestServer.visibleTexts(a)
    /** The visible texts of a dialog's window. */
    private fun collect(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList() else when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { collect(v.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Waits until the fragment is attached under tag and then casts it; anything other than a
     * DialogFragment under that tag throws ClassCastException.
     */
    private fun <A : ChallengeActivity<*>> shown(a: A, tag: String): DialogFragment {
        waitFor { a.supportFragmentManager.findFragmentByTag(tag) != null }
        return a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** Opens a market with the betting switch: the selection picker, with every selection picked. */
    private fun openMarket(a: ChallengeActivity<*>, bet: () -> Any?) {
        // The switch shows an AlertDialog listing the competitors before any market exists.
        click(a, R.id.sc_betting)
        (dialog() as AlertDialog).run {
            val list = requireViewById<ListView>(R.id.lv_competitors)
            // On a match screen rows 0 and 1 are left as they are and rows 2 and later are
            // clicked; on a grid screen every row is clicked. J116 then expects both competitors
            // and the draw as the bet's selections.
            for (i in 0 until list.count) if (i >= 2 || a is ChallengeGridDetailsActivity) list.performItemClick(null, i, 0)
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // The caller's lambda names what must appear, since the bet reaches the room only after
        // the server answers.
        waitFor { bet() != null }
    }

    /** Taps the home side's odds and places a wager of [stake] with the wager dialog's stake prompt. */
    private fun placeWager(a: ChallengeMatchDetailsActivity, stake: String = "10") {
        openMarket(a) { a.roomObject?.bet }
        click(a, R.id.ll_home_odds_container)
        val wager = shown(a, "ChallengeMatchEditWagerDialogFragment").requireDialog()
        click(wager, R.id.tv_stake)
        // The stake field opens a text prompt; prompt types the stake and confirms it before
        // saving.
        prompt(stake)
        click(wager, R.id.btn_save)
        // The ack brings the wager; the bet counts it once the server's bet-changed event is in.
        waitFor { a.roomObject?.run { wager != null && bet?.count == 1 } == true }
    }

    @Test fun openAndRemoveMarket_J116() {
        val a = match()
        openMarket(a) { a.roomObject?.bet }
        // The market holds exactly three selections: the two competitors and "draw".
        assertEquals(setOf(f.comps[0], f.comps[1], "draw"), a.roomObject!!.bet!!.selectionMap.keys)
        assertTrue(a.requireViewById<TabLayout>(R.id.tab_layout).run { (0 until tabCount).any { getTabAt(it)!!.text == "Betting" } })
        // Clicking the switch again on an open market removes it; the server's bets table must
        // then be empty.
        click(a, R.id.sc_betting)
        waitFor { a.roomObject?.bet == null }
        assertEquals(0, f.data().getJSONObject("bets").length())
    }

    @Test fun closeReopenAndSetCloseDate_J117() {
        val a = match()
        openMarket(a) { a.roomObject?.bet }
        // Closing sets closeDate, which hides the wager container and relabels the button;
        // reopening sets it back to null.
        click(a, R.id.btn_toggle_bet_closed)
        waitFor { a.roomObject?.bet?.closeDate != null }
        assertEquals("Reopen", a.requireViewById<TextView>(R.id.btn_toggle_bet_closed).text)
        assertEquals(View.GONE, a.requireViewById<View>(R.id.ll_wager_container).visibility)
        click(a, R.id.btn_toggle_bet_closed)
        waitFor { a.roomObject?.bet?.let { it.closeDate == null } == true }
        click(a, R.id.btn_set_close_date)
        (dialog() as DatePickerDialog).run { updateDate(2100, 0, 1); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        waitFor { dialog() is TimePickerDialog }
        (dialog() as TimePickerDialog).run { updateTime(12, 30); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // An unset closeDate counts as 0 here, so the wait ends only once the stored date exceeds
        // this bound.
        waitFor { (a.roomObject?.bet?.closeDate ?: 0) > 4_000_000_000_000 }
        assertEquals(View.VISIBLE, a.requireViewById<View>(R.id.btn_add_wager).visibility)
    }

    @Test fun placeAndEditWager_J118() {
        val a = match()
        placeWager(a)
        a.roomObject!!.wager!!.run { assertEquals(10f, stake); assertEquals(f.comps[0], selection) }
        // Reads the first stored wager; with a delta of 0.0 the stake must be exactly 10.
        assertEquals(10.0, f.data().getJSONObject("wagers").let { it.getJSONObject(it.keys().next()) }.getDouble("stake"), 0.0)
        click(a, R.id.btn_edit_wager)
        val edit = shown(a, "ChallengeMatchEditWagerDialogFragment").requireDialog()
        // Editing changes only the side: the selection moves to the away competitor while the
        // stake of 10 stays.
        click(edit, R.id.ll_away_comp)
        click(edit, R.id.btn_save)
        waitFor { a.roomObject?.wager?.selection == f.comps[1] }
        assertEquals(10f, a.roomObject!!.wager!!.stake)
    }

    @Test fun stakeAboveTheMaximumIsRefused() {
        val a = match()
        // Sets the wagering limit to 20 and waits until the screen's fantasy settings reflect it
        // before opening the market.
        f.act("set-fantasy-settings", JSONObject().put("field", "maxStake").put("value", 20))
        waitFor { a.roomObject?.fantasySettings?.wagering?.maxStake == 20f }
        openMarket(a) { a.roomObject?.bet }
        click(a, R.id.ll_home_odds_container)
        val wager = shown(a, "ChallengeMatchEditWagerDialogFragment").requireDialog()
        click(wager, R.id.tv_stake)
        prompt("50")
        // The latest dialog after the prompt is the refusal message, which must mention the stake.
        assertTrue(dialog().requireViewById<TextView>(R.id.tv_dialog_message).text.contains("stake"))
        click(wager, R.id.btn_save)
        waitFor { a.roomObject?.wager != null }
        // The typed 50 is not saved: the wager ends up with a stake equal to the maximum of 20.
        assertEquals(20f, a.roomObject!!.wager!!.stake)
    }

    @Test fun deleteWager_J119() {
        val a = match()
        placeWager(a)
        click(a, R.id.btn_edit_wager)
        // Delete asks for confirmation; only the positive button removes the wager from the room
        // and the server.
        click(shown(a, "ChallengeMatchEditWagerDialogFragment").requireDialog(), R.id.btn_delete)
        click(dialog(), R.id.btn_dialog_positive)
        waitFor { a.roomObject?.wager == null }
        assertEquals(0, f.data().getJSONObject("wagers").length())
    }

    @Test fun betResultsListTheLostWager_J120() {
        val a = match()
        placeWager(a)
        // With refunds off and the away side winning, the home wager of 10 is lost, so the
        // statistics show the user's name and -10.
        f.act("set-fantasy-settings", JSONObject().put("field", "refundNoWinner").put("value", false))
        f.act("set-match-winnerSlot", JSONObject().put("matchId", f.id).put("winnerSlot", "away"))
        waitFor { a.roomObject?.bet?.winnerSelection == f.comps[1] }
        click(a, R.id.btn_bet_results)
        waitFor { (dialog() as? AlertDialog)?.listView != null }
        (dialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val results = collect(shown(a, "ChallengeMatchBetStatisticsDialogFragment").requireDialog().window!!.decorView)
        assertTrue(results.toString(), "Bea" in results && results.any { it.contains("-10") })
    }

    @Test fun gridMarketWagerAndResults() {
        val a = grid()
        openMarket(a) { a.roomObject?.bet }
        // Calls the screen's selection handler directly, which opens the grid wager dialog; saving
        // keeps the default stake.
        a.onClickSelectionInteraction(f.comps[0])
        click(shown(a, "ChallengeGridEditWagerDialogFragment").requireDialog(), R.id.btn_save)
        waitFor { a.roomObject?.wager?.selection == f.comps[0] }
        // Putting the picked competitor at order 1 makes it the bet's winnerSelection.
        f.act("set-grid-comp-order", JSONObject().put("gridId", f.id).put("compId", f.comps[0]).put("order", 1))
        waitFor { a.roomObject?.bet?.winnerSelection == f.comps[0] }
        click(a, R.id.btn_bet_results)
        waitFor { (dialog() as? AlertDialog)?.listView != null }
        (dialog() as AlertDialog).listView.performItemClick(null, 1, 0)
        val results = collect(shown(a, "ChallengeGridBetStatisticsDialogFragment").requireDialog().window!!.decorView)
        assertTrue(results.toString(), "Bea" in results)
    }

    /** Counts the app's answered requests for the wager [wagerId] (the refresh of J121). */
    private fun refreshes(a: Activity, wagerId: String) = AtomicInteger().also { n ->
        RequestSingleton.getInstance(a).requestQueue.addRequestEventListener { r, e ->
            if (e == RequestQueue.RequestEvent.REQUEST_FINISHED && r.url.endsWith("/wager/$wagerId")) n.incrementAndGet()
        }
    }

    @Test fun refreshMyWagerWhenTheWinnerChanges_J121() {
        val a = grid()
        openMarket(a) { a.roomObject?.bet }
        a.onClickSelectionInteraction(f.comps[0])
        click(shown(a, "ChallengeGridEditWagerDialogFragment").requireDialog(), R.id.btn_save)
        // Waits for both the wager and a count of 1 so the refresh counter below starts after
        // placement.
        waitFor { a.roomObject?.run { wager != null && bet?.count == 1 } == true } // as in placeWager
        // Kept to check that the screen still holds the same room object afterwards, so the result
        // is updated in place.
        val room = a.roomObject!!
        val refreshed = refreshes(a, room.wager!!.id)
        // Another client puts the other competitor first: the bet the screen holds gets its winner.
        f.act("set-grid-comp-order", JSONObject(mapOf("gridId" to f.id, "compId" to f.comps[1], "order" to 1)))
        waitFor { refreshed.get() >= 1 }
        assertTrue(room === a.roomObject && room.wager!!.result == WagerResult.NO_WINNER)
    }

    @Test fun refreshMyMatchWagerWhenTheWinnerChanges_J121() {
        val a = match()
        placeWager(a)
        val room = a.roomObject!!
        val refreshed = refreshes(a, room.wager!!.id)
        // Sets the home score to 0 and then the away score to 1, each with its own action.
        listOf("home" to 0, "away" to 1).forEach { (slot, score) -> f.act("set-match-score", JSONObject(mapOf("matchId" to f.id, "slot" to slot, "score" to score))) }
        waitFor { refreshed.get() >= 1 }
        assertTrue(room === a.roomObject && room.wager!!.result == WagerResult.NO_WINNER)
    }

    @Test fun betsScreen_J122() {
        val a = match()
        placeWager(a)
        // Opens the bets screen on the same fixture without extras.
        val bets = f.open(ChallengeBetsActivity::class.java)
        val tabs = bets.requireViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Summary", "Statistics", "Bets"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The summary tab lists the raised amount, 10, from the one placed wager.
        assertTrue(texts(bets).toString(), texts(bets).containsAll(listOf("Raised", "10")))
        tabs.getTabAt(1)!!.select()
        waitFor { "Bea" in texts(bets) }
        tabs.getTabAt(2)!!.select()
        waitFor { texts(bets).any { it.startsWith("Team 1 vs. Team 2") } }
        // Tapping the first row's expandable content starts the match screen; its "match_id" extra
        // must be the fixture's match.
        bets.requireViewById<RecyclerView>(R.id.rv_bets).getChildAt(0).requireViewById<View>(R.id.ll_expandable_content).performClick()
        assertEquals(f.id, TestServer.started(ChallengeMatchDetailsActivity::class.java).getStringExtra("match_id"))
    }

    @Test fun betsScreenListsAMatchWithAnEmptySlot() {
        // A default fixture; the bet is added straight on the server instead of through the
        // screen.
        f = BetFixture()
        f.act("add-bet", JSONObject().put("entity", "match").put("entityId", f.id))
        // Clears the away slot of the first series, so the Bets tab must still list the match by
        // its home side's name.
        f.act("clear-series-slot", JSONObject().put("seriesId", f.ids("series")[0]).put("slot", "away"))
        val bets = f.open(ChallengeBetsActivity::class.java)
        bets.requireViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        waitFor { texts(bets).any { it.startsWith("Team 1 vs.") } }
    }

    @Test fun turnBettingOnFromTheMatch_J123() {
        val a = match(fantasy = false)
        // With fantasy off, the betting switch shows a prompt instead of the selection list; its
        // positive button opens the preferences on the fantasy tab.
        click(a, R.id.sc_betting)
        click(dialog(), R.id.btn_dialog_positive)
        assertEquals("tab_fantasy", TestServer.started(ChallengePreferencesActivity::class.java).getStringExtra("selected_tab"))
    }

    @Test fun turnBettingOnFromTheGrid_J123() {
        // The same check as the match case, started from the grid screen.
        val a = grid(fantasy = false)
        click(a, R.id.sc_betting)
        click(dialog(), R.id.btn_dialog_positive)
        assertEquals("tab_fantasy", TestServer.started(ChallengePreferencesActivity::class.java).getStringExtra("selected_tab"))
    }
}
