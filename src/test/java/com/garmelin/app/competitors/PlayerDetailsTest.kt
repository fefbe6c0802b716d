/*
 * Exercises the player details screen under Robolectric against TestServer. Setup makes a
 * challenge with two teams, adds one player named Ana to the first team, and keeps both team ids
 * and the player's id. player() opens the screen for that player, and stored() reads back the
 * player's single server record. Each test acts through the UI or by emitting actions, then polls
 * stored() or list(...) until the server agrees. Several waits also check the screen's roomObject,
 * so later steps run only after the update has reached the screen and not just the server.
 */
package com.garmelin.app.competitors

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeCompetitorDetailsActivity
import com.garmelin.app.activities.challenge.ChallengePlayerDetailsActivity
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
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Base64

/** J134–J139: a player's screen, its header and its transfer history. */
@RunWith(RobolectricTestRunner::class)
class PlayerDetailsTest {
    /**
     * Held in the order the names were passed to addTeams, as the tests assume: index 0 is Lions,
     * the player's first team, and index 1 is Tigers.
     */
    private lateinit var teams: List<String>
    private lateinit var playerId: String

    @Before
    fun playerOfTheFirstTeam() {
        CompetitorKit.newChallenge()
        teams = addTeams("Lions", "Tigers")
        val d = open(ChallengeCompetitorDetailsActivity::class.java, "comp_id" to teams[0])
        // The player is added by action with competitorId set to the first team; the wait then
        // confirms exactly one player exists before its id is read.
        d.emitAction(d, "add-player", mapOf("competitorId" to teams[0], "name" to "Ana"))
        TestServer.waitFor { list("players").size == 1 }
        playerId = list("players")[0].getString("id")
    }

    /**
     * Each call opens a new screen; the statistics test opens a second one with a selected_tab
     * extra.
     */
    private fun player() = open(ChallengePlayerDetailsActivity::class.java, "player_id" to playerId)

    /**
     * single() fails if the player was deleted or duplicated, so the delete test checks
     * list("players").isEmpty() instead.
     */
    private fun stored() = list("players").single()

    /** J136, J137: the screen shows the player and team; name, initials and shirt number are changed, and the number removed. */
    @Test
    fun editNameInitialsAndNumber() {
        val p = player()
        // Waiting for both the player's name and the team's name ensures the header has loaded
        // before its views are tapped.
        TestServer.waitFor { TestServer.visibleTexts(p).containsAll(listOf("Ana", "Lions")) }
        p.findViewById<View>(R.id.tv_player_name).performClick()
        type("Ana Ruiz")
        p.findViewById<View>(R.id.tv_player_acronym).performClick()
        type("ARZ")
        // A missing number is set through the tv_add_player_number view. Once set, the number is
        // shown in tv_player_number, which is the view tapped later to remove it.
        p.findViewById<View>(R.id.tv_add_player_number).performClick()
        type("10")
        // Waiting for both the stored number and the "#10" label means the screen has redrawn, so
        // tv_player_number exists for the removal tap.
        TestServer.waitFor { stored().optInt("number") == 10 && "#10" in TestServer.visibleTexts(p) }
        assertEquals("Ana Ruiz", stored().getString("name"))
        assertEquals("ARZ", stored().getString("acronym"))
        p.findViewById<View>(R.id.tv_player_number).performClick()
        // The neutral button of the number dialog clears the number; the wait below expects number
        // to be null on the server.
        click(R.id.btn_dialog_neutral)
        TestServer.waitFor { stored().isNull("number") }
    }

    /** J137: an image picked from the header becomes the player's; the picker's last option removes it. */
    @Test
    fun setAndRemoveImage() {
        val p = player()
        p.findViewById<View>(R.id.cl_img_wrapper).performClick()
        // The first option of the image dialog starts an activity for a result, and the test
        // answers it below with a file URI.
        pickItem(0)
        // The test image is written from CompetitorDetailsTest.PNG into the screen's cache dir, so
        // its URI points to a real file.
        val png = File(p.cacheDir, "face.png").apply { writeBytes(Base64.getDecoder().decode(CompetitorDetailsTest.PNG)) }
        // receiveResult delivers RESULT_OK and the file URI to the exact intent the screen
        // started, as the picker would.
        shadowOf(p).receiveResult(shadowOf(p).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        TestServer.waitFor { !stored().isNull("img") && p.roomObject?.img != null }
        p.findViewById<View>(R.id.cl_img_wrapper).performClick()
        // The last item is chosen by count - 1, so the removal does not depend on how many options
        // come before it.
        pickItem((dialog() as AlertDialog).listView.adapter.count - 1)
        TestServer.waitFor { stored().isNull("img") }
    }

    /** J139: a player's goals, one for each team (his first team scored two more), show in its statistics tab; tapping it lists his own goals per team. */
    @Test
    fun statBreakdownListsTheTeams() {
        val p = player()
        p.emitAction(p, "add-stage", mapOf("name" to "Final", "type" to "bracket", "matchType" to "onevsone", "competitorsCount" to 2))
        TestServer.waitFor { list("matches").size == 1 }
        // The first team becomes the home side of the stage's only series, so its goals count in
        // that match.
        p.emitAction(p, "add-series-competitor", mapOf("seriesId" to list("series")[0].getString("id"), "slot" to "home", "competitorId" to teams[0]))
        val goal = mapOf("matchId" to list("matches")[0].getString("id"), "eventSettingsId" to "goal")
        // One goal is credited to the player and two only to the team, giving three events in
        // total.
        p.emitAction(p, "add-event", goal + ("playerId" to playerId))
        repeat(2) { p.emitAction(p, "add-event", goal + ("competitorId" to teams[0])) }
        TestServer.waitFor { list("events").size == 3 }
        // After the transfer to Tigers, a further goal gives the player one goal with each team.
        p.emitAction(p, "transfer-player-to-competitor", mapOf("players" to listOf(playerId), "competitorId" to teams[1]))
        TestServer.waitFor { stored().getString("competitorId") == teams[1] }
        p.emitAction(p, "add-event", goal + ("playerId" to playerId))
        TestServer.waitFor { list("events").size == 4 }
        val stats = open(ChallengePlayerDetailsActivity::class.java, "player_id" to playerId, "selected_tab" to "tab_statistics")
        row(stats.findViewById(R.id.rv_statistics), 0).performClick()
        // Tapping the first statistics row shows a fragment; its view is awaited before its texts
        // are read.
        TestServer.waitFor { stats.supportFragmentManager.fragments.singleOrNull()?.view != null }
        val shown = texts(stats.supportFragmentManager.fragments.single().requireView()).joinToString(" | ")
        // The texts are joined with " | ", so each team's line reads name, an empty cell, then the
        // count. Lions shows 1 even though the team scored 3 in all, because the two team-only
        // goals are not the player's.
        assertTrue(shown, "Lions |  | 1" in shown && "Tigers |  | 1" in shown)
    }

    /** J139: the statistics tab appears on the open screen once the player's first goal counts. */
    @Test
    fun statisticsTabAppearsOnTheFirstGoal() {
        val p = player()
        val tabs = p.findViewById<TabLayout>(R.id.tab_layout)
        val statistics = p.getString(R.string.menu_statistics)
        // The tab titles are re-read on every call, so the waits see tabs added after the screen
        // opened.
        fun shown() = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        TestServer.waitFor { "Ana" in TestServer.visibleTexts(p) }
        p.emitAction(p, "add-stage", mapOf("name" to "Final", "type" to "bracket", "matchType" to "onevsone", "competitorsCount" to 2))
        TestServer.waitFor { list("matches").size == 1 }
        p.emitAction(p, "add-series-competitor", mapOf("seriesId" to list("series")[0].getString("id"), "slot" to "home", "competitorId" to teams[0]))
        // Before any goal exists, the statistics tab must be absent; this is the baseline for the
        // wait at the end.
        assertTrue(shown().toString(), statistics !in shown())
        p.emitAction(p, "add-event", mapOf("matchId" to list("matches")[0].getString("id"), "eventSettingsId" to "goal", "playerId" to playerId))
        // The stats must reach the screen's roomObject before the tab is expected to appear.
        TestServer.waitFor { list("events").size == 1 && p.roomObject?.stats != null }
        TestServer.waitFor { statistics in shown() }
    }

    /** J134: the menu transfer moves the player to the other team and opens that team's players. */
    @Test
    fun transferFromTheMenu() {
        val p = player()
        menu(p, R.id.menu_transfer_player)
        // The first offered team is picked, and the wait below expects the player then to belong
        // to Tigers.
        pickItem(0)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { stored().getString("competitorId") == teams[1] }
        val tigers = next(p, ChallengeCompetitorDetailsActivity::class.java)
        // After the transfer, the screen opens the details of the destination team.
        assertEquals(teams[1], tigers.compId)
    }

    /** J138: the transfer's date is changed from its row, then the transfer is undone and the player is back in the first team. */
    @Test
    fun changeDateAndUndoTransfer() {
        val p = player()
        // A transfer made by action creates the single row in rv_previous_teams that the test taps
        // next.
        p.emitAction(p, "transfer-player-to-competitor", mapOf("players" to listOf(playerId), "competitorId" to teams[1]))
        val rv = p.findViewById<RecyclerView>(R.id.rv_previous_teams)
        row(rv, 0).performClick()
        popup(R.id.menu_change_transfer_date)
        (dialog() as DatePickerDialog).updateDate(2024, 0, 15)
        (dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the date picker opens a time picker, which is awaited before its OK button is
        // pressed.
        TestServer.waitFor { dialog() is TimePickerDialog }
        (dialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait passes once the stored transfer date drops below a fixed bound that the picked
        // date falls under, showing that the new date was saved.
        TestServer.waitFor { list("transfers").single().getLong("date") < 1_710_000_000_000 }
        // The screen's transfer must match the server's date before the row is tapped again.
        TestServer.waitFor { p.roomObject?.transfers?.single()?.date == list("transfers").single().getLong("date") }
        row(rv, 0).performClick()
        popup(R.id.menu_undo_transfer)
        click(R.id.btn_dialog_positive)
        // Undoing a transfer both returns the player to the first team and removes the transfer
        // record.
        TestServer.waitFor { stored().getString("competitorId") == teams[0] && list("transfers").isEmpty() }
        assertEquals(teams[0], next(p, ChallengeCompetitorDetailsActivity::class.java).compId)
    }

    /** J135: deleting the player from its menu, once confirmed, returns to its team. */
    @Test
    fun deletePlayer() {
        val p = player()
        menu(p, R.id.menu_delete_player)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("players").isEmpty() }
        // Deleting the player opens the details of the team it belonged to.
        assertTrue(next(p, ChallengeCompetitorDetailsActivity::class.java).compId == teams[0])
    }
}
