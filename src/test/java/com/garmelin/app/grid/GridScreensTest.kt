/*
 * Tests each grid job by building a GridFixture (a new guest, a racing challenge, one stage and
 * one grid), opening a grid screen on it under Robolectric and driving its views, dialogs and
 * interaction callbacks. The tests then poll with waitFor until the roomObject the screen holds
 * shows the change. Some also read the room straight through the fixture's socket. Dialogs are
 * reached through ShadowDialog's latest dialog, so each step acts on whichever dialog the previous
 * click opened.
 */
package com.garmelin.app.grid

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.TestServer.waitFor
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeGridPreferencesActivity
import com.garmelin.app.activities.challenge.ChallengeGridStatsActivity
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeStagePreferencesActivity
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogfragments.timeline.ChallengeGridAddEventDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeGridEditEventDialogFragment
import com.garmelin.app.ui.components.HorizontalNumberPicker
import com.google.android.material.tabs.TabLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** The grid jobs (J105–J115) through the grid screens, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GridScreensTest {
    /**
     * This is set by details() or directly; open() reads it, so using it before a fixture exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var f: GridFixture

    /**
     * Only reads TestServer.url before each test, so the TestServer object is touched before any
     * fixture uses it.
     */
    @Before fun server() { TestServer.url }

    /**
     * The grid id defaults to the fixture's grid. The wait on hasRoomObject lets callers read
     * roomObject right away.
     */
    private fun <T : ChallengeActivity<*>> open(cls: Class<T>, id: String = f.gridId): T =
        Robolectric.buildActivity(cls, Intent().putExtra("challenge_link_code", f.code).putExtra("grid_id", id)).setup().get()
            .also { a -> waitFor { a.hasRoomObject() } }

    /**
     * Every call builds a new fixture and replaces f, so the earlier challenge is no longer
     * reachable through it.
     */
    private fun details(comps: Int = 3, inGrid: Boolean = true, score: List<Int> = listOf(10, 6, 4)): ChallengeGridDetailsActivity {
        f = GridFixture(comps, inGrid, score)
        return open(ChallengeGridDetailsActivity::class.java)
    }

    /**
     * Reading this before the expected dialog has opened returns the previous one.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun click(d: Dialog, id: Int) = d.findViewById<View>(id)!!.performClick()
    /**
     * Serves any single-field input dialog: it fills et_input and confirms.
     */
    private fun prompt(text: String) = dialog().run { findViewById<EditText>(R.id.et_input)!!.setText(text); click(this, R.id.btn_dialog_positive) }
    /**
     * Keeps only the "Competitor N" texts, in the order they appear on screen.
     */
    private fun tableNames(a: Activity) = TestServer.visibleTexts(a).filter { it.matches(Regex("Competitor \\d")) }

    @Test fun recordResult_J105() {
        val a = details()
        // Moves the third competitor to position 1 through the number-picker dialog.
        a.onEditOrderInteraction(f.comps[2])
        dialog().run { findViewById<HorizontalNumberPicker>(R.id.np_input)!!.value = 1; click(this, R.id.btn_dialog_positive) }
        // competitorIds holds the grid order, so its first entry is the one in position 1.
        waitFor { a.roomObject?.competitorIds?.first() == f.comps[2] }
        val texts = TestServer.visibleTexts(a)
        assertEquals(listOf("Competitor 3", "Competitor 1", "Competitor 2"), tableNames(a))
        // The text just after each name is its points. Competitor 3, now first, takes 10 and the
        // others move down to 6 and 4.
        assertEquals(listOf("10", "6", "4"), tableNames(a).map { texts[texts.indexOf(it) + 1] })
    }

    @Test fun tagCompetitor_J106() {
        val a = details()
        a.onEditTagsInteraction(f.comps[0])
        (dialog() as AlertDialog).run { findViewById<View>(R.id.btn_select)!!.performClick(); getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        waitFor { a.roomObject?.competitors?.get(f.comps[0])?.gridTagIds == listOf(f.tagId) }
        a.findViewById<View>(R.id.btn_add_grid_tag)!!.performClick()
        // The add-tag button leads to the stage's preferences, because the tags were given to
        // add-stage.
        assertEquals(f.stageId, TestServer.started(ChallengeStagePreferencesActivity::class.java).getStringExtra("stage_id"))
    }

    @Test fun addAndRemoveParticipants_J107() {
        // With inGrid false the grid starts empty, so all three competitors come from the dialog.
        val a = details(inGrid = false)
        a.findViewById<View>(R.id.btn_add_comp)!!.performClick()
        (dialog() as AlertDialog).run {
            val list = findViewById<ListView>(R.id.lv_competitors)!!
            // Checks rows 0 to 2; the wait below expects the grid to follow f.comps order.
            for (i in 0 until 3) list.performItemClick(null, i, 0)
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        waitFor { a.roomObject?.competitorIds == f.comps }
        a.onRemoveCompetitorInteraction(f.comps[1])
        click(dialog(), R.id.btn_dialog_positive)
        waitFor { a.roomObject?.competitorIds == listOf(f.comps[0], f.comps[2]) }
        // Removing everyone opens a choice dialog first; its neutral button leads to a separate
        // confirmation.
        a.onOptionsItemSelected(RoboMenuItem(R.id.menu_remove_comps))
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // The wait holds until the latest dialog is the confirmation, which has
        // btn_dialog_positive.
        waitFor { dialog().findViewById<View>(R.id.btn_dialog_positive) != null }
        click(dialog(), R.id.btn_dialog_positive)
        waitFor { a.roomObject?.competitorIds?.isEmpty() == true }
    }

    @Test fun editPointsPerPosition_J108() {
        val a = details()
        // Index 0 is the points for first place.
        a.onEditScoreInteraction(0)
        prompt("25")
        waitFor { a.roomObject?.score?.firstOrNull() == 25f }
        // The server copy shows that only index 0 changed: 10 became 25, and 6 and 4 stay.
        assertEquals(listOf(25f, 6f, 4f), f.grid().getJSONArray("score").let { s -> (0 until s.length()).map { s.getDouble(it).toFloat() } })
    }

    @Test fun lapCounterAndName_J109() {
        val a = details()
        a.findViewById<View>(R.id.btn_counter_plus)!!.performClick()
        waitFor { a.roomObject?.counter == 1f }
        a.findViewById<View>(R.id.btn_counter_plus)!!.performClick()
        waitFor { a.roomObject?.counter == 2f }
        a.findViewById<View>(R.id.btn_counter_minus)!!.performClick()
        waitFor { a.roomObject?.counter == 1f }
        // The stored value is a float 1f, but the label shows "1".
        assertEquals("1", a.findViewById<TextView>(R.id.tv_counter)!!.text.toString())
        a.findViewById<View>(R.id.tv_counter_name)!!.performClick()
        // Tapping the counter's name opens a text prompt, and the new name shows once the room
        // updates.
        prompt("Laps")
        waitFor { a.findViewById<TextView>(R.id.tv_counter_name)!!.text.toString() == "Laps" }
    }

    @Test fun runTheClock_J110() {
        val a = details()
        a.findViewById<View>(R.id.cv_timer_card)!!.performClick()
        // 10 minutes is shown as "10:00".
        dialog().run { findViewById<EditText>(R.id.et_minutes)!!.setText("10"); click(this, R.id.btn_dialog_positive) }
        waitFor { a.findViewById<TextView>(R.id.tv_timer)!!.text.toString() == "10:00" }
        a.findViewById<View>(R.id.iv_toggle_timer)!!.performClick()
        waitFor { a.roomObject?.timer?.isRunning() == true }
        a.findViewById<View>(R.id.iv_toggle_timer)!!.performClick()
        // Pausing keeps start non-null with the timer not running; the reset below clears start.
        waitFor { a.roomObject?.timer?.let { it.start != null && !it.isRunning() } == true }
        a.findViewById<View>(R.id.tv_reset_timer)!!.performClick()
        waitFor { a.roomObject?.timer?.start == null }
    }

    @Test fun stoppedClockStaysStopped_J110() {
        val a = details()
        fun shown() = a.findViewById<TextView>(R.id.tv_timer)!!.text.toString()
        a.findViewById<View>(R.id.cv_timer_card)!!.performClick()
        dialog().run { findViewById<EditText>(R.id.et_minutes)!!.setText("10"); click(this, R.id.btn_dialog_positive) }
        waitFor { shown() == "10:00" }
        a.findViewById<View>(R.id.iv_toggle_timer)!!.performClick()
        // Seeing 10:01 proves the clock was ticking before the pause.
        waitFor { shown() == "10:01" }
        a.findViewById<View>(R.id.iv_toggle_timer)!!.performClick()
        waitFor { a.roomObject?.timer?.let { it.start != null && !it.isRunning() } == true }
        // What the clock shows a second on (it ticks every half second): a clock left running shows the second gone.
        fun aSecondOn() = (System.nanoTime() + 1_000_000_000).let { t -> waitFor { System.nanoTime() > t }; shown() }
        val stopped = aSecondOn()
        // Two readings a second apart must match, which shows the paused clock does not move.
        assertEquals(stopped, aSecondOn())
    }

    @Test fun markLive_J111() {
        val a = details()
        a.findViewById<View>(R.id.sc_live)!!.performClick()
        waitFor { a.roomObject?.live == true }
        // The live flag must also show the live indicator.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_live_indicator)!!.visibility)
    }

    @Test fun timelineComment_J112() {
        val a = details()
        // The timeline is the last tab.
        a.findViewById<TabLayout>(R.id.tab_layout)!!.run { getTabAt(tabCount - 1)!!.select() }
        a.findViewById<View>(R.id.btn_add_entry)!!.performClick()
        // The add dialog appears as a fragment only after a pass of the main loop, so the test
        // waits for it.
        waitFor { a.supportFragmentManager.fragments.any { it is ChallengeGridAddEventDialogFragment } }
        (a.supportFragmentManager.fragments.first { it is ChallengeGridAddEventDialogFragment } as ChallengeGridAddEventDialogFragment)
            .selectEvent("timeline_entry_comment")
        // Picking the comment type brings up an editor with et_text; the last fragment is taken to
        // be that editor.
        waitFor { a.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.et_text) != null } }
        a.supportFragmentManager.fragments.last().view!!.run {
            findViewById<EditText>(R.id.et_text)!!.setText("Safety car")
            findViewById<View>(R.id.btn_save)!!.performClick()
        }
        // This checks both the server model and the screen, since each updates on its own.
        waitFor { a.roomObject?.comments?.values?.any { it.text == "Safety car" } == true && "Safety car" in TestServer.visibleTexts(a) }
        // A long press on the first entry starts selection, which offers the delete menu item.
        a.findViewById<RecyclerView>(R.id.rv_timeline)!!.getChildAt(0).findViewById<View>(R.id.cv_item_container)!!.performLongClick()
        shadowOf(a).clickMenuItem(R.id.menu_delete_selected_events)
        click(dialog(), R.id.btn_dialog_positive)
        waitFor { a.roomObject?.comments?.isEmpty() == true && "Safety car" !in TestServer.visibleTexts(a) }
    }

    @Test fun timelinePitStopEvent_J112() {
        val a = details()
        a.findViewById<TabLayout>(R.id.tab_layout)!!.run { getTabAt(tabCount - 1)!!.select() }
        a.findViewById<View>(R.id.btn_add_entry)!!.performClick()
        waitFor { a.supportFragmentManager.fragments.any { it is ChallengeGridAddEventDialogFragment } }
        (a.supportFragmentManager.fragments.first { it is ChallengeGridAddEventDialogFragment } as ChallengeGridAddEventDialogFragment).selectEvent("pitStop")
        waitFor { a.supportFragmentManager.fragments.any { it is ChallengeGridEditEventDialogFragment } }
        (a.supportFragmentManager.fragments.first { it is ChallengeGridEditEventDialogFragment } as ChallengeGridEditEventDialogFragment).run {
            // Picks the second competitor directly through the fragment's callback instead of its
            // list.
            onSelectCompetitorInteraction(null, f.comps[1], 1)
            requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        }
        waitFor { a.roomObject?.events?.values?.any { it.competitorId == f.comps[1] } == true }
    }

    @Test fun advancedStats_J113() {
        val a = details()
        a.onOptionsItemSelected(RoboMenuItem(R.id.menu_advanced_stats))
        // Robolectric only records the started intent, so the stats screen is opened separately
        // with open().
        assertEquals(ChallengeGridStatsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val stats = open(ChallengeGridStatsActivity::class.java)
        stats.onClickInteraction("pitStops", f.comps[0])
        prompt("3")
        // A typed value is stored as the stat's manual count.
        waitFor { f.room("room-challenge-grid-stats", f.gridId).getJSONObject("competitors").getJSONObject(f.comps[0])
            .getJSONObject("stats").getJSONObject("pitStops").getInt("manual") == 3 }
    }

    @Test fun teamTotalsRecalculated_J113() {
        f = GridFixture(team = true)
        // No screen is opened yet; the stat is set through the socket, and the total follows it to
        // 3.
        f.act("set-grid-stat", JSONObject(mapOf("gridId" to f.gridId, "statId" to "pitStops", "compId" to f.comps[0], "value" to 3)))
        val pitStops = { f.room("room-challenge-grid-stats", f.gridId).getJSONObject("competitors").getJSONObject(f.comps[0]).getJSONObject("stats").getJSONObject("pitStops") }
        assertEquals(3, pitStops().getInt("total"))
        val stats = open(ChallengeGridStatsActivity::class.java)
        // The auto-calculate box must be visible on a team challenge before it is clicked.
        stats.findViewById<View>(R.id.cb_auto_calc_team_values)!!.run { assertTrue(isShown); performClick() }
        click(dialog(), R.id.btn_dialog_positive)
        // After confirming, the team total is recalculated and drops from 3 to 0.
        waitFor { pitStops().getInt("total") == 0 }
    }

    @Test fun renameInSettingsShowsOnGrid_J114() {
        val a = details()
        a.onOptionsItemSelected(RoboMenuItem(R.id.menu_settings))
        assertEquals(ChallengeGridPreferencesActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val p = open(ChallengeGridPreferencesActivity::class.java)
        p.findViewById<View>(R.id.et_grid_name)!!.performClick()
        prompt("Final")
        waitFor { p.findViewById<TextView>(R.id.et_grid_name)!!.text.toString() == "Final" }
        val again = open(ChallengeGridDetailsActivity::class.java)
        // The renamed grid's title shows on a newly opened details screen, ending in "- Final".
        assertTrue(TestServer.visibleTexts(again).any { it.endsWith("- Final") })
    }

    @Test fun gridSettings_J114() {
        details(inGrid = false)
        val player = f.act("add-player", JSONObject(mapOf("competitorId" to f.comps[0], "name" to "Ann"))).getString("id")
        // Adding a player with statsPlayerOnly true makes the player-only box appear checked, so
        // one click turns it off.
        f.act("add-grid-competitors", JSONObject(mapOf("gridId" to f.gridId, "players" to JSONArray(listOf(player)), "statsPlayerOnly" to true)))
        val p = open(ChallengeGridPreferencesActivity::class.java)
        p.findViewById<View>(R.id.cb_stats_player_only)!!.run { assertTrue(isShown); performClick() }
        waitFor { p.roomObject?.statsPlayerOnly == false }
        p.findViewById<View>(R.id.cl_grid_date)!!.performClick()
        (dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { dialog() is TimePickerDialog }
        (dialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Once a date is set, the label no longer shows the placeholder text.
        waitFor { p.roomObject?.date != null && p.findViewById<TextView>(R.id.tv_grid_date)!!.text.toString() != p.getString(R.string.tv_set_date) }
        p.findViewById<View>(R.id.cb_allow_grid_draw)!!.performClick()
        waitFor { p.roomObject?.allowDraw == true }
        p.findViewById<View>(R.id.btn_add_score)!!.performClick()
        // Adding a score appends a 0 for a new last place; removing one drops the last entry.
        waitFor { p.roomObject?.score == listOf(10f, 6f, 4f, 0f) }
        p.findViewById<View>(R.id.btn_remove_score)!!.performClick()
        waitFor { p.roomObject?.score == listOf(10f, 6f, 4f) }
        p.findViewById<View>(R.id.cl_grid_location)!!.performClick()
        // With no location set, tapping starts the location screen for this grid.
        assertEquals(f.gridId, shadowOf(p).nextStartedActivity.getStringExtra("grid_id"))
        f.act("add-location", JSONObject(mapOf("name" to "Track", "address" to "Ring 1", "gridId" to f.gridId)))
        // The label joins name and address as "Track | Ring 1".
        waitFor { p.findViewById<TextView>(R.id.tv_grid_location)!!.text.toString() == "Track | Ring 1" }
        p.findViewById<View>(R.id.cl_grid_location)!!.performClick()
        (dialog() as AlertDialog).listView.performItemClick(null, 2, 0)
        waitFor { p.roomObject?.location == null }
    }

    @Test fun deleteGrid_J115() {
        details()
        val p = open(ChallengeGridPreferencesActivity::class.java)
        p.findViewById<View>(R.id.btn_delete)!!.performClick()
        click(dialog(), R.id.btn_dialog_positive)
        // Deleting a grid leads back to its stage's details, and the stage then has no grids.
        waitFor { shadowOf(p).nextStartedActivity?.component?.className == ChallengeStageDetailsActivity::class.java.name }
        assertTrue(f.room("room-challenge-stage-details", f.stageId).getJSONObject("grids").length() == 0)
    }

    // Rules the grid jobs rest on

    @Test fun typedCounterSetsAndEmptyInputClears() {
        val a = details()
        a.findViewById<View>(R.id.cv_counter_card)!!.performClick()
        // A typed number sets the counter directly.
        prompt("7")
        waitFor { a.roomObject?.counter == 7f }
        a.findViewById<View>(R.id.cv_counter_card)!!.performClick()
        prompt("")
        // Empty input clears the counter to null, yet the screen shows "0".
        waitFor { a.roomObject?.counter == null && a.findViewById<TextView>(R.id.tv_counter)!!.text.toString() == "0" }
    }

    @Test fun pointsPastTheStageListPadItWithZeros() {
        // Four positions but only two points entries, so setting position 4 must pad the list.
        val a = details(comps = 4, score = listOf(10, 6))
        a.onEditScoreInteraction(3)
        prompt("2")
        // Index 2 is filled with 0: [10, 6] becomes [10, 6, 0, 2].
        waitFor { a.roomObject?.score == listOf(10f, 6f, 0f, 2f) }
    }

    @Test fun hidingPositionsDisablesDraws() {
        details()
        val p = open(ChallengeGridPreferencesActivity::class.java)
        assertTrue(p.findViewById<View>(R.id.cb_allow_grid_draw)!!.isEnabled)
        p.findViewById<View>(R.id.cb_show_grid_positions)!!.performClick()
        waitFor { p.roomObject?.hidePositions == true }
        // Hiding positions disables the draw option.
        assertTrue(!p.findViewById<View>(R.id.cb_allow_grid_draw)!!.isEnabled)
    }
}
