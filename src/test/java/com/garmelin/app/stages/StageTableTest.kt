/*
 * Tests the details screen of a league-table stage: its standings tab (groups, draw, zones,
 * penalties, tiebreakers) and its schedule tab (rounds and generating the schedule). Setup creates
 * four competitors and a default table stage with two groups. So a draw puts two teams in each
 * group, and a one-pass all-in-group schedule has two matches. Actions use the screen's views or
 * its emitAction. The test waits on the store with waitStore and on the group cards with compRows
 * before the next tap.
 */
package com.garmelin.app.stages

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeRoundDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.stages.StageKit.click
import com.garmelin.app.stages.StageKit.dialog
import com.garmelin.app.stages.StageKit.emit
import com.garmelin.app.stages.StageKit.list
import com.garmelin.app.stages.StageKit.next
import com.garmelin.app.stages.StageKit.open
import com.garmelin.app.stages.StageKit.pickItem
import com.garmelin.app.stages.StageKit.popup
import com.garmelin.app.stages.StageKit.prompt
import com.garmelin.app.stages.StageKit.row
import com.garmelin.app.stages.StageKit.waitStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J65, J68, J73–J80: a league table stage, its standings and schedule tabs. */
@RunWith(RobolectricTestRunner::class)
class StageTableTest {
    private lateinit var stageId: String
    private lateinit var details: ChallengeStageDetailsActivity

    @Before
    fun stage() {
        StageKit.newChallenge()
        stageId = StageKit.newStage()
        details = open(ChallengeStageDetailsActivity::class.java, "stage_id" to stageId)
    }

    private fun view(id: Int): View = details.findViewById(id)!!
    private fun rv(id: Int): RecyclerView = details.findViewById(id)!!
    /**
     * Only groups of this stage are counted.
     */
    private fun groups() = list("groups").filter { it.getString("stageId") == stageId }
    /** The draw shows in both groups of the standings tab before the next tap on them. */
    private fun drawnOnScreen() = TestServer.waitFor { (0 until 2).all { compRows(row(details, R.id.rv_groups, it)) == 2 } }
    /** Draws the groups, adds one zone and opens the first group's zone editing. */
    private fun editZonesOfTheFirstGroup() {
        // The draw and the zone are sent as actions, not through the UI. The tests that use this
        // helper are about editing zones.
        emit(details, "draw-stage-groups", mapOf("stageId" to stageId, "playersOnly" to false))
        emit(details, "add-zone", mapOf("stageId" to stageId, "name" to "Final", "color" to "#4CAF50"))
        waitStore { list("zones").size == 1 && groups().all { it.getJSONArray("competitorIds").length() == 2 } }
        // The room must hold the zone before zone editing is opened, or there would be nothing to
        // assign.
        TestServer.waitFor { details.roomObject!!.zones.size == 1 }
        drawnOnScreen()
        row(details, R.id.rv_groups, 0).findViewById<View>(R.id.iv_item_options)!!.performClick()
        popup(R.id.menu_set_zones)
        // Zone editing has started once the card's save control is visible.
        TestServer.waitFor { row(details, R.id.rv_groups, 0).findViewById<View>(R.id.tv_item_save_selection)!!.visibility == View.VISIBLE }
    }
    private fun drawAndSchedule() {
        emit(details, "draw-stage-groups", mapOf("stageId" to stageId, "playersOnly" to false))
        waitStore { groups().all { it.getJSONArray("competitorIds").length() == 2 } }
        // One pass over each group, without resetting: two groups of two give one match each, so 2
        // matches in total.
        emit(details, "generate-stage-schedule", mapOf("stageId" to stageId, "repetitions" to 1, "mode" to "allingroup", "reset" to false))
        waitStore { list("matches").size == 2 }
    }

    /** J73, J79, J65: groups drawn and a schedule generated from the tabs show the stage's round. */
    @Test
    fun drawGroupsAndGenerateSchedule() {
        TestServer.waitFor { view(R.id.btn_group_draw).visibility == View.VISIBLE }
        view(R.id.btn_group_draw).performClick()
        waitStore { groups().all { it.getJSONArray("competitorIds").length() == 2 } }
        drawnOnScreen()
        TestServer.waitFor { view(R.id.btn_generate_schedule).visibility == View.VISIBLE }
        view(R.id.btn_generate_schedule).performClick()
        // Generating the schedule asks first.
        click(R.id.btn_dialog_positive)
        waitStore { list("rounds").size == 1 && list("series").size == 2 }
        TestServer.waitFor { rv(R.id.rv_rounds).adapter?.itemCount == 1 }
        // The round created by the schedule is shown under the name "Round 1".
        assertTrue("Round 1" in TestServer.visibleTexts(details))
    }

    /** J65: a result recorded in a round's match shows in the standings the server computes. */
    @Test
    fun resultShowsInStandings() {
        drawAndSchedule()
        val match = list("matches").first()
        emit(details, "set-match-score", mapOf("matchId" to match.getString("id"), "slot" to "home", "score" to 2))
        emit(details, "set-match-score", mapOf("matchId" to match.getString("id"), "slot" to "away", "score" to 0))
        // A 2–0 win for the home slot, so the winner is the home competitor of the match's series.
        val winner = list("series").first { it.getString("id") == match.getString("seriesId") }.getString("homeCompetitor")
        val name = list("competitors").first { it.getString("id") == winner }.getString("name")
        // The standings row for the winner must show the team's name and 3, the win value of the
        // rule that newStage creates.
        TestServer.waitFor {
            val table = rv(R.id.rv_groups)
            (0 until (table.adapter?.itemCount ?: 0)).any { i -> table.findViewHolderForAdapterPosition(i)?.itemView?.let { rowTexts(it) }?.let { name in it && "3" in it } == true }
        }
    }

    /** J65: the standings' header and caption name every column in words, none by its key. */
    @Test
    fun standingsNameTheirColumns() {
        emit(details, "draw-stage-groups", mapOf("stageId" to stageId, "playersOnly" to false))
        drawnOnScreen()
        // These are the column keys, which the screen must not display as text.
        val keys = details.roomObject!!.tableColumns.values.map { it.name }
        TestServer.waitFor { TestServer.visibleTexts(details).containsAll(listOf("Pts", "SF", "Form", "Played")) }
        assertTrue(TestServer.visibleTexts(details).none { it in keys })
    }

    /** J73: a new group is added from the standings tab. */
    @Test
    fun addGroup() {
        TestServer.waitFor { view(R.id.btn_new_group).visibility == View.VISIBLE }
        view(R.id.btn_new_group).performClick()
        // The stage starts with two groups, so adding one makes three.
        waitStore { groups().size == 3 }
    }

    /** J74: a group is renamed and deleted from its menu. */
    @Test
    fun renameAndDeleteGroup() {
        row(details, R.id.rv_groups, 0).findViewById<View>(R.id.iv_item_options)!!.performClick()
        popup(R.id.menu_rename)
        prompt("North")
        waitStore { groups().any { it.optString("name") == "North" } }
        TestServer.waitFor { "North" in TestServer.visibleTexts(details) }
        row(details, R.id.rv_groups, 0).findViewById<View>(R.id.iv_item_options)!!.performClick()
        popup(R.id.menu_delete)
        // Deleting a group may only ask when the group has something to lose, so confirmation is
        // given only if requested.
        StageKit.confirmIfAsked()
        // The rename and the delete both act on row 0; one of the two groups must remain.
        waitStore { groups().size == 1 }
    }

    /** J75: every competitor is added to a group, then one is removed, then the group is cleared. */
    @Test
    fun assignCompetitors() {
        row(details, R.id.rv_groups, 0).findViewById<View>(R.id.iv_item_options)!!.performClick()
        popup(R.id.menu_add_comp)
        // The neutral button of the add dialog adds every competitor, so one group ends up with
        // all 4.
        click(android.content.DialogInterface.BUTTON_NEUTRAL)
        waitStore { groups().any { it.getJSONArray("competitorIds").length() == 4 } }
        var full = -1
        // The full group's card position is found on screen, since it is not known which card
        // holds it.
        TestServer.waitFor { full = (0 until 2).firstOrNull { compRows(row(details, R.id.rv_groups, it)) == 4 } ?: -1; full >= 0 }
        row(details, R.id.rv_groups, full).findViewById<View>(R.id.iv_item_options)!!.performClick()
        popup(R.id.menu_remove_comp)
        // The first competitor is ticked, then confirmed, leaving 3.
        pickItem(0)
        click(android.content.DialogInterface.BUTTON_POSITIVE)
        waitStore { groups().any { it.getJSONArray("competitorIds").length() == 3 } }
        TestServer.waitFor { compRows(row(details, R.id.rv_groups, full)) == 3 }
        row(details, R.id.rv_groups, full).findViewById<View>(R.id.iv_item_options)!!.performClick()
        popup(R.id.menu_remove_comp)
        // This time the neutral button of the remove dialog empties the group. The other group was
        // already empty, so every group ends up with 0.
        click(android.content.DialogInterface.BUTTON_NEUTRAL)
        waitStore { groups().all { it.getJSONArray("competitorIds").length() == 0 } }
    }

    /** J76: the first place of a group is marked with a zone and saved. */
    @Test
    fun setZonePositions() {
        editZonesOfTheFirstGroup()
        row(details, R.id.rv_groups, 0).findViewById<View>(R.id.tr_zone_row)!!.performClick()
        row(details, R.id.rv_groups, 0).findViewById<View>(R.id.tv_item_save_selection)!!.performClick()
        // The first place is stored under key "0" in zonePositions, so positions count from 0.
        waitStore { groups().any { it.optJSONObject("zonePositions")?.optString("0") == list("zones").single().getString("id") } }
    }

    /** J76: back while a group's zones are being edited ends the editing and stays on the stage. */
    @Test
    fun backEndsZoneEditing() {
        editZonesOfTheFirstGroup()
        details.onBackPressedDispatcher.onBackPressed()
        TestServer.waitFor { row(details, R.id.rv_groups, 0).findViewById<View>(R.id.tv_item_save_selection)!!.visibility != View.VISIBLE }
        // Back only ends the editing; the screen does not start finishing.
        assertTrue(!details.isFinishing)
    }

    /** J77: a penalty is added to a team, viewed and deleted. */
    @Test
    fun pointsModifier() {
        emit(details, "draw-stage-groups", mapOf("stageId" to stageId, "playersOnly" to false))
        waitStore { groups().all { it.getJSONArray("competitorIds").length() == 2 } }
        drawnOnScreen()
        TestServer.waitFor { view(R.id.iv_add_modifier).visibility == View.VISIBLE }
        view(R.id.iv_add_modifier).performClick()
        // The first team is chosen, then a value of −2 and a reason are typed in.
        pickItem(0)
        dialog().findViewById<EditText>(R.id.et_input_value)!!.setText("-2")
        dialog().findViewById<EditText>(R.id.et_input_reason)!!.setText("Late kick-off")
        click(R.id.btn_dialog_positive)
        waitStore { list("modifiers").singleOrNull()?.getDouble("value") == -2.0 }
        val modifier = row(details, R.id.rv_modifiers, 0)
        modifier.findViewById<View>(R.id.btn_view)!!.performClick()
        // Viewing the modifier shows its reason.
        assertEquals("Late kick-off", dialog().findViewById<android.widget.TextView>(R.id.tv_modifier_reason)!!.text.toString())
        row(details, R.id.rv_modifiers, 0).findViewById<View>(R.id.btn_delete)!!.performClick()
        click(R.id.btn_dialog_positive)
        waitStore { list("modifiers").isEmpty() }
    }

    /** J78: the tiebreakers caption lists the stage's active tiebreakers. */
    @Test
    fun viewTiebreakers() {
        emit(details, "draw-stage-groups", mapOf("stageId" to stageId, "playersOnly" to false))
        TestServer.waitFor { view(R.id.tv_tiebreakers_caption).visibility == View.VISIBLE }
        view(R.id.tv_tiebreakers_caption).performClick()
        // The dialog must list at least one tiebreaker.
        assertTrue(dialog().findViewById<android.view.ViewGroup>(R.id.ll_tiebreakers)!!.childCount > 0)
    }

    /** J79, J68, J80: rounds are added, renamed, reordered by dragging and deleted; a row opens its round. */
    @Test
    fun manageRounds() {
        TestServer.waitFor { view(R.id.btn_new_round).visibility == View.VISIBLE }
        view(R.id.btn_new_round).performClick()
        waitStore { list("rounds").size == 1 }
        view(R.id.btn_new_round).performClick()
        waitStore { list("rounds").size == 2 }
        row(details, R.id.rv_rounds, 1).findViewById<View>(R.id.ib_item_options)!!.performClick()
        popup(R.id.menu_rename)
        prompt("Final")
        waitStore { list("rounds").any { it.getString("name") == "Final" } }
        TestServer.waitFor { rv(R.id.rv_rounds).adapter?.itemCount == 2 && rv(R.id.rv_rounds).findViewHolderForAdapterPosition(1) != null }
        // Dragging the second round, renamed Final, to the top must give it order 1.
        StagesTest.drag(rv(R.id.rv_rounds), 1, 0)
        waitStore { list("rounds").first { it.getString("name") == "Final" }.getInt("order") == 1 }
        row(details, R.id.rv_rounds, 1).findViewById<View>(R.id.ib_item_options)!!.performClick()
        // After the drag, row 1 holds the other round; it is deleted without any confirmation
        // step.
        popup(R.id.menu_delete)
        waitStore { list("rounds").size == 1 }
        row(details, R.id.rv_rounds, 0).performClick()
        // Tapping the remaining round's row starts the round-details screen with that round's id
        // in round_id.
        assertEquals(list("rounds").single().getString("id"), next(details, ChallengeRoundDetailsActivity::class.java).intent.getStringExtra("round_id"))
    }

    companion object {
        /** The competitor rows a group card shows. */
        fun compRows(group: View): Int {
            val table = group.findViewById<android.view.ViewGroup>(R.id.tl_group_table)!!
            // Counts only the rows with the competitor-row id, so the header and zone rows are not
            // counted.
            return (0 until table.childCount).count { table.getChildAt(it).id == R.id.tr_comp_row }
        }

        /**
         * Collects the non-blank text of every TextView under v, depth first in child order.
         * StageBracketTest uses it too, for a series row.
         */
        fun rowTexts(v: View): List<String> {
            val out = mutableListOf<String>()
            fun walk(x: View) {
                if (x is android.widget.TextView && x.text.isNotBlank()) out += x.text.toString()
                if (x is android.view.ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
            }
            walk(v)
            return out
        }
    }
}
