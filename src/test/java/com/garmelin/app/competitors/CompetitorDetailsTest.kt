/*
 * Robolectric tests for the competitor details screen of a new team challenge. They drive the
 * screen through CompetitorKit's view, menu and dialog helpers, then check both the server's store
 * (via list) and the screen. Every check polls with TestServer.waitFor, because each action
 * reaches the store and the adapters asynchronously. The statistics tests skip the UI for setup
 * and emit actions directly.
 */
package com.garmelin.app.competitors

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeCompetitorDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeCompetitorsActivity
import com.garmelin.app.activities.challenge.ChallengeLocationsActivity
import com.garmelin.app.activities.challenge.ChallengePlayerDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeTransfersActivity
import com.garmelin.app.competitors.CompetitorKit.addTeams
import com.garmelin.app.competitors.CompetitorKit.click
import com.garmelin.app.competitors.CompetitorKit.dialog
import com.garmelin.app.competitors.CompetitorKit.list
import com.garmelin.app.competitors.CompetitorKit.menu
import com.garmelin.app.competitors.CompetitorKit.next
import com.garmelin.app.competitors.CompetitorKit.open
import com.garmelin.app.competitors.CompetitorKit.pickItem
import com.garmelin.app.competitors.CompetitorKit.popup
import com.garmelin.app.competitors.CompetitorKit.row
import com.garmelin.app.competitors.CompetitorKit.texts
import com.garmelin.app.competitors.CompetitorKit.type
import com.garmelin.app.ui.components.HorizontalNumberPicker
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Base64

/** J128–J135, J148: one competitor's screen, its players and their transfers. */
@RunWith(RobolectricTestRunner::class)
class CompetitorDetailsTest {
    /**
     * Team ids in the order given to addTeams, so teams[0] is Lions and teams[1] is Tigers.
     */
    private lateinit var teams: List<String>

    @Before
    fun challenge() {
        // This must run before addTeams, which opens the competitors screen of the challenge that
        // newChallenge stores in CompetitorKit.code.
        CompetitorKit.newChallenge()
        teams = addTeams("Lions", "Tigers")
    }

    /**
     * Both extras are strings, and open waits for the room object before returning. With no
     * arguments it opens Lions on the players tab.
     */
    private fun details(i: Int = 0, tab: String = "tab_players") = open(ChallengeCompetitorDetailsActivity::class.java, "comp_id" to teams[i], "selected_tab" to tab)

    private fun players(d: Activity): RecyclerView = d.findViewById(R.id.rv_players)

    /** Adds a player to the first team with the players tab's button; returns the details screen. */
    private fun addPlayer(name: String): ChallengeCompetitorDetailsActivity {
        val d = details()
        d.findViewById<View>(R.id.btn_add_player).performClick()
        type(name)
        // Waiting for the adapter count to equal the store size, not only for the name to appear,
        // ensures that a later row(players(d), 0) reads a laid-out list that already holds the new
        // player.
        TestServer.waitFor { list("players").any { it.getString("name") == name } && players(d).adapter?.itemCount == list("players").size }
        return d
    }

    /** J129, J130: the name, initials and image are changed from the header. */
    @Test
    fun renameInitialsAndImage() {
        val d = details()
        // Waits for the loaded header before tapping it, so the name click reaches a screen with
        // data.
        TestServer.waitFor { "Lions" in TestServer.visibleTexts(d) }
        d.findViewById<View>(R.id.tv_comp_name).performClick()
        type("Lions FC")
        d.findViewById<View>(R.id.tv_comp_acronym).performClick()
        type("LFC")
        // Checks the acronym in the store and the new name on screen together, confirming both
        // header edits were saved.
        TestServer.waitFor { list("competitors")[0].getString("acronym") == "LFC" && "Lions FC" in TestServer.visibleTexts(d) }
        d.findViewById<View>(R.id.cl_img_wrapper).performClick()
        // Item 0 of the image-source dialog should start an activity for a result; the next two
        // lines capture that request and answer it with a local file URI.
        pickItem(0)
        val pick = shadowOf(d).nextStartedActivityForResult
        val png = File(d.cacheDir, "crest.png").apply { writeBytes(Base64.getDecoder().decode(PNG)) }
        shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // Only checks that the first team's img field is no longer null, not what it holds.
        TestServer.waitFor { !list("competitors").first { it.getString("id") == teams[0] }.isNull("img") }
    }

    /** J131: a venue added from the competitor's venue row is attached to it and shown there. */
    @Test
    fun venueAddedFromDetailsIsAttached() {
        val d = details()
        d.findViewById<View>(R.id.ll_comp_location).performClick()
        // next fails unless the last started intent targets the locations screen; it then starts
        // that screen, pausing details.
        val venues = next(d, ChallengeLocationsActivity::class.java)
        venues.findViewById<View>(R.id.btn_new_location).performClick()
        dialog().findViewById<android.widget.EditText>(R.id.et_input_name).setText("Riverside")
        click(R.id.btn_dialog_positive)
        // The venues screen finishing means the new venue was created and returned to the details
        // screen.
        TestServer.waitFor { venues.isFinishing }
        // single() also asserts that exactly one location exists.
        val venue = list("locations").single()
        assertEquals(venue.getString("id"), list("competitors").first { it.getString("id") == teams[0] }.getString("locationId"))
        // A fresh details screen shows that the venue link persists after a reload.
        val again = details()
        TestServer.waitFor { "Riverside" in TestServer.visibleTexts(again) }
    }

    /** J132: a player is added with the button and two more are generated from the menu. */
    @Test
    fun addAndGeneratePlayers() {
        val d = addPlayer("Ana")
        menu(d, R.id.menu_generate_players)
        // Sets the picker value directly instead of tapping its buttons.
        dialog().findViewById<HorizontalNumberPicker>(R.id.np_input).value = 2
        click(R.id.btn_dialog_positive)
        // Three is Ana plus the two generated players.
        TestServer.waitFor { list("players").size == 3 && players(d).adapter?.itemCount == 3 }
        assertTrue(list("players").all { it.getString("competitorId") == teams[0] })
    }

    /** J134, J148: a player of the first team transferred to the second shows under the second and in the transfer history. */
    @Test
    fun transferShowsUnderTheOtherTeamAndInTheHistory() {
        val d = addPlayer("Ana")
        row(players(d), 0).findViewById<View>(R.id.iv_item_options).performClick()
        popup(R.id.menu_transfer_player)
        // Picks the second entry of the target-team list; the wait below confirms the player moved
        // to teams[1].
        pickItem(1)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("players").single().getString("competitorId") == teams[1] }
        val tigers = details(1)
        TestServer.waitFor { players(tigers).adapter?.itemCount == 1 }
        assertEquals("Ana", row(players(tigers), 0).findViewById<TextView>(R.id.tv_item_name).text.toString())
        val history = open(ChallengeTransfersActivity::class.java)
        // Used only to wait until the first history row is laid out, so visibleTexts sees it.
        row(history.findViewById(R.id.rv_transfers), 0)
        assertTrue(TestServer.visibleTexts(history).containsAll(listOf("Ana", "Lions", "Tigers")))
    }

    /** J135, J134: a selected player is deleted from the menu; the one then selected is transferred. */
    @Test
    fun transferAndDeleteSelected() {
        val d = addPlayer("Ana")
        d.findViewById<View>(R.id.btn_add_player).performClick()
        type("Bea")
        TestServer.waitFor { players(d).adapter?.itemCount == 2 }
        // A long press starts selection on the first row, which the delete-selected menu item then
        // acts on.
        row(players(d), 0).performLongClick()
        menu(d, R.id.menu_delete_selected)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("players").size == 1 && players(d).adapter?.itemCount == 1 }
        row(players(d), 0).performLongClick()
        menu(d, R.id.menu_transfer_selected)
        pickItem(1)
        click(R.id.btn_dialog_positive)
        // The adapter drops to zero because the player now belongs to Tigers, not the team shown.
        TestServer.waitFor { list("players").single().getString("competitorId") == teams[1] && players(d).adapter?.itemCount == 0 }
    }

    /** J133: the teams of another (non-team) challenge of mine become players of this team. */
    @Test
    fun importPlayersFromAnotherChallenge() {
        val first = CompetitorKit.code
        // Every CompetitorKit helper reads code, so it is switched to create and fill the singles
        // challenge, then restored so details opens the first challenge.
        CompetitorKit.code = CompetitorKit.createChallenge("Singles", false)
        addTeams("Carla", "Dani")
        CompetitorKit.code = first
        val d = details()
        menu(d, R.id.menu_import_players)
        // The first list holds the one other challenge; after pickItem(0) the list shows its two
        // competitors, and the neutral button imports both.
        TestServer.waitFor { (dialog() as? AlertDialog)?.listView?.adapter?.count == 1 }
        pickItem(0)
        TestServer.waitFor { (dialog() as? AlertDialog)?.listView?.adapter?.count == 2 }
        click(DialogInterface.BUTTON_NEUTRAL)
        TestServer.waitFor { list("players").map { it.getString("name") }.toSet() == setOf("Carla", "Dani") }
    }

    /** J128 (details): deleting the competitor from its menu returns to the list. */
    @Test
    fun deleteCompetitor() {
        val d = details()
        menu(d, R.id.menu_delete_comp)
        click(R.id.btn_dialog_positive)
        // Two teams minus the deleted one leaves one.
        TestServer.waitFor { list("competitors").size == 1 }
        // Asserts that deletion started the competitors list screen.
        next(d, ChallengeCompetitorsActivity::class.java)
    }

    /** J136: a player row opens the player's screen. */
    @Test
    fun playerRowOpensThePlayer() {
        val d = addPlayer("Ana")
        row(players(d), 0).performClick()
        val p = next(d, ChallengePlayerDetailsActivity::class.java)
        TestServer.waitFor { TestServer.visibleTexts(p).containsAll(listOf("Ana", "Lions")) }
    }

    /** J139: a goal by a player shows in the team's statistics; tapping it lists the players with theirs for that team, after a transfer too. */
    @Test
    fun statBreakdownListsThePlayers() {
        val d = addPlayer("Ana")
        val ana = list("players")[0].getString("id")
        d.emitAction(d, "add-stage", mapOf("name" to "Final", "type" to "bracket", "matchType" to "onevsone", "competitorsCount" to 2))
        TestServer.waitFor { list("matches").size == 1 }
        d.emitAction(d, "add-series-competitor", mapOf("seriesId" to list("series")[0].getString("id"), "slot" to "home", "competitorId" to teams[0]))
        val goal = mapOf("matchId" to list("matches")[0].getString("id"), "eventSettingsId" to "goal", "playerId" to ana)
        // First goal while Ana is in Lions: one goal, counted for teams[0].
        d.emitAction(d, "add-event", goal)
        d.emitAction(d, "transfer-player-to-competitor", mapOf("players" to listOf(ana), "competitorId" to teams[1]))
        TestServer.waitFor { list("players")[0].getString("competitorId") == teams[1] }
        // After the transfer a second event adds inputValue 2, counted for Tigers, so the loop
        // expects "1" for Lions and "2" for Tigers.
        d.emitAction(d, "add-event", goal + ("inputValue" to 2))
        TestServer.waitFor { list("events").size == 2 }
        for ((i, goals) in listOf(0 to "1", 1 to "2")) {
            val stats = details(i, "tab_statistics")
            row(stats.findViewById(R.id.rv_statistics), 0).performClick()
            // The breakdown shows as the screen's only fragment; its view must exist before its
            // texts are read.
            TestServer.waitFor { stats.supportFragmentManager.fragments.singleOrNull()?.view != null }
            val shown = texts(stats.supportFragmentManager.fragments.single().requireView()).joinToString(" | ")
            // texts are joined with " | ", and an empty TextView between name and count gives the
            // double separator, for example "Ana |  | 2". The message arg prints everything shown
            // on failure.
            assertTrue(shown, "Ana |  | $goals" in shown)
        }
    }

    /** J139: statistics that arrive while the screen is open add the statistics tab. */
    @Test
    fun statisticsArrivingOnAnOpenScreenAddTheirTab() {
        val d = addPlayer("Ana")
        val tabs = d.findViewById<TabLayout>(R.id.tab_layout)
        // The lambda re-reads the tabs on each call, so it can be polled inside waitFor.
        val hasStatisticsTab = { (0 until tabs.tabCount).any { tabs.getTabAt(it)!!.text == d.getString(R.string.menu_statistics) } }
        // With no events yet, no statistics tab exists.
        assertFalse(hasStatisticsTab())
        d.emitAction(d, "add-stage", mapOf("name" to "Final", "type" to "bracket", "matchType" to "onevsone", "competitorsCount" to 2))
        TestServer.waitFor { list("matches").size == 1 }
        d.emitAction(d, "add-series-competitor", mapOf("seriesId" to list("series")[0].getString("id"), "slot" to "home", "competitorId" to teams[0]))
        d.emitAction(d, "add-event", mapOf("matchId" to list("matches")[0].getString("id"), "eventSettingsId" to "goal", "playerId" to list("players")[0].getString("id")))
        // The tab must appear on the already open screen, with no reopening.
        TestServer.waitFor { list("events").size == 1 && hasStatisticsTab() }
    }

    companion object {
        /**
         * Base64 PNG bytes written to crest.png in renameInitialsAndImage to answer the image
         * pick.
         */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }
}
