/*
 * Tests the stage settings screen: renaming, points rules, table columns, tiebreakers, zones, grid
 * tags, and deleting the stage. Each test calls the local open, which creates a challenge without
 * competitors and one stage built from the given pairs, then opens
 * ChallengeStagePreferencesActivity on that stage. Each change is made through the screen's views
 * and dialogs. The test then checks the stored stage, or its zones and gridTags tables, through
 * list.
 */
package com.garmelin.app.stages

import android.content.DialogInterface
import android.view.View
import android.widget.GridView
import androidx.appcompat.app.AlertDialog
import com.jaredrummler.android.colorpicker.ColorPanelView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeStagePreferencesActivity
import com.garmelin.app.activities.challenge.ChallengeStagesActivity
import com.garmelin.app.stages.StageKit.click
import com.garmelin.app.stages.StageKit.list
import com.garmelin.app.stages.StageKit.next
import com.garmelin.app.stages.StageKit.open
import com.garmelin.app.stages.StageKit.prompt
import com.garmelin.app.stages.StageKit.row
import com.garmelin.app.stages.StageKit.waitStore
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J69–J72 and J63: a stage's settings screen. */
@RunWith(RobolectricTestRunner::class)
class StagePreferencesTest {
    private lateinit var prefs: ChallengeStagePreferencesActivity

    /**
     * The modality becomes auto_racing when any pair's value is "allvsall", so all-vs-all stages
     * get a racing challenge. Passing 0 teams skips adding competitors.
     */
    private fun open(vararg args: Pair<String, Any>) {
        StageKit.newChallenge(0, if (args.any { it.second == "allvsall" }) "auto_racing" else "soccer")
        // This call matches StageKit.open by its Class parameter, not this local open.
        prefs = open(ChallengeStagePreferencesActivity::class.java, "stage_id" to StageKit.newStage(*args))
    }
    private fun view(id: Int): View = prefs.findViewById(id)!!
    /**
     * Uses single(), because each test creates exactly one stage.
     */
    private fun stage(): JSONObject = list("stages").single()

    /** J69: the stage is renamed and gets an exact-score points rule ahead of the standard one. */
    @Test
    fun editRules() {
        open()
        view(R.id.et_name).performClick()
        prompt("Premier")
        waitStore { stage().getString("name") == "Premier" }
        TestServer.waitFor { prefs.supportActionBar?.title == "Premier" }
        view(R.id.btn_add_points_per_match_rule).performClick()
        // Adding a rule takes two dialogs, each confirmed with its preset choice.
        click(R.id.btn_dialog_positive)
        click(R.id.btn_dialog_positive)
        waitStore { stage().getJSONArray("pointsPerMatch").length() == 2 }
        // The new exact-score rule sits at index 0, ahead of the standard rule that newStage
        // creates.
        assertTrue(stage().getJSONArray("pointsPerMatch").getJSONObject(0).getString("callback") == "exactScore")
    }

    /** J70: a table column and a tiebreaker are switched off, and the tiebreaker made ascending. */
    @Test
    fun tableColumnsAndTiebreakers() {
        open()
        val column = row(prefs, R.id.rv_table_columns, 0)
        // The state is read before the click, so the check works whichever way the column starts.
        val wasOn = column.findViewById<CheckBox>(R.id.cb_item_check)!!.isChecked
        column.findViewById<View>(R.id.cb_item_check)!!.performClick()
        // The first row is matched by order 1; success means its active flag now differs from what
        // it was.
        waitStore { stage().getJSONObject("tableColumns").let { t -> t.keys().asSequence().map { t.getJSONObject(it) }.any { it.getInt("order") == 1 && it.getBoolean("active") != wasOn } } }
        val tiebreaker = row(prefs, R.id.rv_tiebreakers, 0)
        tiebreaker.findViewById<View>(R.id.tb_asc)!!.performClick()
        // The first tiebreaker, matched by order 1, must now be ascending.
        waitStore { stage().getJSONObject("tiebreakers").let { t -> t.keys().asSequence().map { t.getJSONObject(it) }.any { it.getInt("order") == 1 && it.getBoolean("asc") } } }
    }

    /** J71: a zone is added, renamed, given another colour, then deleted after confirming. */
    @Test
    fun zones() {
        open()
        view(R.id.btn_add_zone).performClick()
        prompt("Promotion")
        waitStore { list("zones").singleOrNull()?.getString("name") == "Promotion" }
        row(prefs, R.id.rv_zones, 0).findViewById<View>(R.id.et_item_name)!!.performClick()
        prompt("Title")
        waitStore { list("zones").single().getString("name") == "Title" }
        val before = list("zones").single().getString("color")
        row(prefs, R.id.rv_zones, 0).findViewById<View>(R.id.ll_item_color)!!.performClick()
        // The colour picker is a dialog fragment, so it is found through the fragment manager, not
        // ShadowDialog.
        TestServer.waitFor { prefs.supportFragmentManager.fragments.any { it is ColorPickerDialog } }
        val picker = prefs.supportFragmentManager.fragments.filterIsInstance<ColorPickerDialog>().single().dialog as AlertDialog
        val grid = picker.findViewById<GridView>(com.jaredrummler.android.colorpicker.R.id.gridView)!!
        (0 until grid.childCount).map { grid.getChildAt(it).findViewById<ColorPanelView>(com.jaredrummler.android.colorpicker.R.id.cpv_color_panel_view)!! }
            .first { !String.format("#%06X", it.color and 0xffffff).equals(before, true) }.performClick()
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitStore { !list("zones").single().getString("color").equals(before, true) }
        row(prefs, R.id.rv_zones, 0).findViewById<View>(R.id.iv_item_delete)!!.performClick()
        click(R.id.btn_dialog_positive)
        waitStore { list("zones").isEmpty() }
    }

    /** J72, J69: an all-vs-all stage gets an exclusive grid tag; positions are hidden; the tag is renamed and deleted. */
    @Test
    fun gridTagsAndPositions() {
        // This pair makes the local open pick auto_racing; the stage has two scores.
        open("matchType" to "allvsall", "scores" to listOf(10f, 8f))
        view(R.id.btn_add_grid_tag).performClick()
        prompt("Pole")
        waitStore { list("gridTags").singleOrNull()?.getString("name") == "Pole" }
        row(prefs, R.id.rv_grid_tags, 0).findViewById<View>(R.id.cb_item_exclusive)!!.performClick()
        waitStore { list("gridTags").single().getBoolean("exclusive") }
        view(R.id.cb_show_grid_positions).performClick()
        // optBoolean returns false when the key is missing, so this passes only once the store
        // sets hidePositions true.
        waitStore { stage().optBoolean("hidePositions") }
        row(prefs, R.id.rv_grid_tags, 0).findViewById<View>(R.id.et_item_name)!!.performClick()
        prompt("Fastest lap")
        waitStore { list("gridTags").single().getString("name") == "Fastest lap" }
        row(prefs, R.id.rv_grid_tags, 0).findViewById<View>(R.id.iv_item_delete)!!.performClick()
        click(R.id.btn_dialog_positive)
        waitStore { list("gridTags").isEmpty() }
    }

    /** J63: the stage is deleted from its settings; the app goes back to the stages list. */
    @Test
    fun deleteStage() {
        open()
        view(R.id.btn_delete).performClick()
        click(R.id.btn_dialog_positive)
        waitStore { list("stages").isEmpty() }
        // next fails unless the last screen started from the settings screen is the stages list.
        next(prefs, ChallengeStagesActivity::class.java)
    }
}
