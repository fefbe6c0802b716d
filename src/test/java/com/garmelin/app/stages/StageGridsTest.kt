package com.garmelin.app.stages

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.stages.StageKit.click
import com.garmelin.app.stages.StageKit.list
import com.garmelin.app.stages.StageKit.open
import com.garmelin.app.stages.StageKit.popup
import com.garmelin.app.stages.StageKit.prompt
import com.garmelin.app.stages.StageKit.row
import com.garmelin.app.stages.StageKit.waitStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J81: the grids (races) of an all-vs-all stage. */
@RunWith(RobolectricTestRunner::class)
class StageGridsTest {
    /** J81: grids are added, renamed, reordered and deleted from the schedule tab. */
    @Test
    fun manageGrids() {
        StageKit.newChallenge()
        val stageId = StageKit.newStage("matchType" to "allvsall", "scores" to listOf(10f, 8f, 6f))
        val details = open(ChallengeStageDetailsActivity::class.java, "stage_id" to stageId)
        val add = { details.findViewById<View>(R.id.btn_new_grid) }
        val rv = { details.findViewById<RecyclerView>(R.id.rv_grids) }
        TestServer.waitFor { add().visibility == View.VISIBLE }
        add().performClick()
        waitStore { list("grids").size == 1 }
        add().performClick()
        waitStore { list("grids").size == 2 }
        row(rv(), 1).findViewById<View>(R.id.ib_item_options).performClick()
        popup(R.id.menu_rename)
        prompt("Sprint")
        waitStore { list("grids").any { it.getString("name") == "Sprint" } }
        TestServer.waitFor { rv().adapter?.itemCount == 2 && rv().findViewHolderForAdapterPosition(1) != null }
        StagesTest.drag(rv(), 1, 0)
        waitStore { list("grids").first { it.getString("name") == "Sprint" }.getInt("order") == 1 }
        row(rv(), 0).findViewById<View>(R.id.ib_item_options).performClick()
        popup(R.id.menu_delete)
        if (StageKit.dialog().findViewById<View>(R.id.btn_dialog_positive) != null && StageKit.dialog().isShowing) click(R.id.btn_dialog_positive)
        waitStore { list("grids").size == 1 }
    }
}
