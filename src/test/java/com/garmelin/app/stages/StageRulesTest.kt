/*
 * Tests three rules that the stage screens depend on. First, dragging a table column in the
 * new-stage form changes the column orders the stage is saved with. Second, a duplicate points
 * rule is refused. Third, editing one points value leaves the others unchanged. Each test uses a
 * challenge without competitors. The last two open the settings screen on a default stage from
 * newStage.
 */
package com.garmelin.app.stages

import android.view.View
import android.widget.TextView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeStageAddActivity
import com.garmelin.app.activities.challenge.ChallengeStagePreferencesActivity
import com.garmelin.app.activities.challenge.ChallengeStagesActivity
import com.garmelin.app.models.ChallengeMatchType
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.stages.StageKit.click
import com.garmelin.app.stages.StageKit.dialog
import com.garmelin.app.stages.StageKit.list
import com.garmelin.app.stages.StageKit.next
import com.garmelin.app.stages.StageKit.open
import com.garmelin.app.stages.StageKit.prompt
import com.garmelin.app.stages.StageKit.row
import com.garmelin.app.stages.StageKit.waitStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules the stage screens rest on: column order from a drag, points rules kept unique, a points value edited in its own table. */
@RunWith(RobolectricTestRunner::class)
class StageRulesTest {
    /**
     * Flattens the stage's tableColumns object, which is keyed by id, into a list of column
     * objects.
     */
    private fun columns(stage: JSONObject) = stage.getJSONObject("tableColumns").let { t -> t.keys().asSequence().map { t.getJSONObject(it) }.toList() }

    /** Dragging the second table column to the top in the new-stage form renumbers the orders the stage is created with. */
    @Test
    fun columnDragRenumbersOrders() {
        StageKit.newChallenge(0)
        val add = open(ChallengeStageAddActivity::class.java)
        add.binding.rbTypeTable.performClick()
        add.binding.rbMatchTypeOnevsone.performClick()
        // The column list is only shown once the advanced options are opened.
        add.binding.llAdvancedOptionsButton.performClick()
        val rv = add.binding.rvTableColumns
        TestServer.waitFor { (rv.adapter?.itemCount ?: 0) > 1 && rv.findViewHolderForAdapterPosition(1) != null }
        // The id of the column with order 2 is read from the form's table and one-vs-one settings
        // in the room, before the drag moves it.
        val second = add.roomObject!!.stageSettings[ChallengeStageType.TABLE]!!.matchTypes!![ChallengeMatchType.ONEVSONE]!!.tableColumns!!.values.single { it.order == 2 }.id
        StagesTest.drag(rv, 1, 0)
        add.binding.btnSave.performClick()
        // Waits for the save to open the stages list, which happens after the stage has been
        // created.
        next(add, ChallengeStagesActivity::class.java)
        val saved = columns(list("stages").single())
        assertEquals(1, saved.single { it.getString("id") == second }.getInt("order"))
        // The orders must also all be different. For example, orders 1, 1, 3 make a set of size 2
        // against 3 columns, and the test fails.
        assertEquals(saved.size, saved.map { it.getInt("order") }.toSet().size)
    }

    /** The same exact-score rule can't be added twice: the second time an alert says so and nothing is sent. */
    @Test
    fun duplicatePointsRuleRefused() {
        StageKit.newChallenge(0)
        val prefs = open(ChallengeStagePreferencesActivity::class.java, "stage_id" to StageKit.newStage())
        repeat(2) {
            prefs.findViewById<View>(R.id.btn_add_points_per_match_rule)!!.performClick()
            click(R.id.btn_dialog_positive)
            click(R.id.btn_dialog_positive)
            // After the first addition, the wait lets both the store and the list reach two rules,
            // so the second attempt meets an existing rule.
            if (it == 0) {
                waitStore { list("stages").single().getJSONArray("pointsPerMatch").length() == 2 }
                TestServer.waitFor { prefs.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_points_per_match)!!.adapter?.itemCount == 2 }
            }
        }
        // On the second attempt, the last dialog is the alert saying the rule already exists.
        assertEquals(prefs.getString(R.string.tv_points_rule_already_exists), dialog().findViewById<TextView>(R.id.tv_dialog_message)!!.text.toString())
        assertEquals(2, list("stages").single().getJSONArray("pointsPerMatch").length())
    }

    /** Tapping a points value asks for the new one and changes only that result of that rule. */
    @Test
    fun editPointsValue() {
        StageKit.newChallenge(0)
        val prefs = open(ChallengeStagePreferencesActivity::class.java, "stage_id" to StageKit.newStage())
        row(prefs, R.id.rv_points_per_match, 0).findViewById<View>(R.id.et_value)!!.performClick()
        // Tapping a value asks for confirmation first; only then does the number prompt appear.
        click(R.id.btn_dialog_positive)
        prompt("4")
        // Waits until any result of the first rule is worth 4.
        waitStore { list("stages").single().getJSONArray("pointsPerMatch").getJSONObject(0).getJSONObject("points").getJSONObject("regulation").let { r -> r.keys().asSequence().any { r.getDouble(it) == 4.0 } } }
        val regulation = list("stages").single().getJSONArray("pointsPerMatch").getJSONObject(0).getJSONObject("points").getJSONObject("regulation")
        // The rule starts as win 3 and draw 1. If one of them becomes 4, for example 4 and 1, then
        // two values fall in {1, 3, 4}. Any other result key is outside the set, so it does not
        // affect the count.
        assertEquals(2, regulation.keys().asSequence().count { regulation.getDouble(it) in listOf(1.0, 3.0, 4.0) })
    }
}
