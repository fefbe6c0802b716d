package com.garmelin.app.stages

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeStageAddActivity
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeStagesActivity
import com.garmelin.app.stages.StageKit.click
import com.garmelin.app.stages.StageKit.emit
import com.garmelin.app.stages.StageKit.list
import com.garmelin.app.stages.StageKit.next
import com.garmelin.app.stages.StageKit.open
import com.garmelin.app.stages.StageKit.waitStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J61–J64: the stages list and the new-stage form. */
@RunWith(RobolectricTestRunner::class)
class StagesTest {
    @Before
    fun challenge() = StageKit.newChallenge()

    /** J64, J61: a new user fills the form for a league table; the list then shows it, and the server holds its groups. */
    @Test
    fun createTableStage() {
        val add = open(ChallengeStageAddActivity::class.java)
        add.binding.etName.setText("League")
        add.binding.rbTypeTable.performClick()
        add.binding.rbMatchTypeOnevsone.performClick()
        add.binding.npGroups.increment()
        add.binding.btnSave.performClick()
        val stages = next(add, ChallengeStagesActivity::class.java)
        TestServer.waitFor { "League" in TestServer.visibleTexts(stages) }
        assertEquals("table", list("stages").single().getString("type"))
        assertEquals(2, list("groups").size)
    }

    /** J64: a knockout bracket for four teams builds its rounds on the server. */
    @Test
    fun createBracketStage() {
        val add = open(ChallengeStageAddActivity::class.java)
        add.binding.rbTypeBracket.performClick()
        add.binding.npComps.value = 4
        add.binding.rbBracketCustomSeriesScore.performClick()
        assertTrue(add.binding.btnSave.isEnabled)
        add.binding.btnSave.performClick()
        next(add, ChallengeStagesActivity::class.java)
        assertEquals("bracket", list("stages").single().getString("type"))
        assertEquals(2, list("rounds").size)
    }

    /** J62: dragging the second stage to the top sends its new order. */
    @Test
    fun reorderStages() {
        val stages = open(ChallengeStagesActivity::class.java)
        emit(stages, "add-stage", mapOf("name" to "A", "type" to "table", "matchType" to "onevsone"))
        emit(stages, "add-stage", mapOf("name" to "B", "type" to "table", "matchType" to "onevsone"))
        val rv = stages.findViewById<RecyclerView>(R.id.rv_stages)
        TestServer.waitFor { rv.adapter?.itemCount == 2 && rv.findViewHolderForAdapterPosition(1) != null }
        drag(rv, 1, 0)
        waitStore { list("stages").first { it.getString("name") == "B" }.getInt("order") == 1 }
    }

    /** J63: deleting a stage from its row, after confirming, removes it. */
    @Test
    fun deleteStage() {
        val stages = open(ChallengeStagesActivity::class.java)
        emit(stages, "add-stage", mapOf("name" to "A", "type" to "table", "matchType" to "onevsone"))
        val rv = stages.findViewById<RecyclerView>(R.id.rv_stages)
        TestServer.waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete_btn).performClick()
        click(R.id.btn_dialog_positive)
        waitStore { list("stages").isEmpty() }
        TestServer.waitFor { stages.findViewById<View>(R.id.sv_tip_container).visibility == View.VISIBLE }
    }

    /** J61: a row opens the stage's details. */
    @Test
    fun openStage() {
        val stages = open(ChallengeStagesActivity::class.java)
        emit(stages, "add-stage", mapOf("name" to "A", "type" to "table", "matchType" to "onevsone"))
        val rv = stages.findViewById<RecyclerView>(R.id.rv_stages)
        TestServer.waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_container).performClick()
        val details = next(stages, ChallengeStageDetailsActivity::class.java)
        assertEquals(list("stages").single().getString("id"), details.stageId)
    }

    companion object {
        /** Drags row [from] onto row [to] through the list's own touch callback, then drops it. */
        fun drag(rv: RecyclerView, from: Int, to: Int) {
            val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
            val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
            val moved = rv.findViewHolderForAdapterPosition(from)!!
            callback.onMove(rv, moved, rv.findViewHolderForAdapterPosition(to)!!)
            callback.clearView(rv, moved)
            TestServer.waitFor { true }
        }
    }
}
