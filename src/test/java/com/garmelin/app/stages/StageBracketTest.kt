package com.garmelin.app.stages

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.stages.StageKit.click
import com.garmelin.app.stages.StageKit.emit
import com.garmelin.app.stages.StageKit.list
import com.garmelin.app.stages.StageKit.open
import com.garmelin.app.stages.StageKit.pickItem
import com.garmelin.app.stages.StageKit.popup
import com.garmelin.app.stages.StageKit.prompt
import com.garmelin.app.stages.StageKit.row
import com.garmelin.app.stages.StageKit.waitStore
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J66, J67, J68, J82: a knockout stage, its bracket rounds and their series. */
@RunWith(RobolectricTestRunner::class)
class StageBracketTest {
    private lateinit var stageId: String
    private lateinit var details: ChallengeStageDetailsActivity

    @Before
    fun stage() {
        StageKit.newChallenge()
        stageId = StageKit.newStage("type" to "bracket", "competitorsCount" to 4, "eliminations" to 2, "callbackSeriesScore" to "customSeriesScore")
        details = open(ChallengeStageDetailsActivity::class.java, "stage_id" to stageId)
    }

    private fun series(): RecyclerView {
        TestServer.waitFor { details.findViewById<RecyclerView>(R.id.rv_series)?.adapter != null }
        return details.findViewById(R.id.rv_series)
    }
    private fun firstRound() = list("series").filter { s -> list("rounds").minByOrNull { it.getInt("order") + 100 * it.optInt("depth", 1) }!!.getString("id") == s.getString("roundId") }

    /** J66: drawing the bracket puts the teams in the first round, which shows them; clearing it, after confirming, empties it. */
    @Test
    fun drawAndClearBracket() {
        shadowOf(details).clickMenuItem(R.id.menu_draw_bracket)
        waitStore { firstRound().all { !it.isNull("homeCompetitor") && !it.isNull("awayCompetitor") } }
        val team = list("competitors").first { c -> firstRound().any { it.getString("homeCompetitor") == c.getString("id") } }.getString("name")
        TestServer.waitFor { team in TestServer.visibleTexts(details) }
        shadowOf(details).clickMenuItem(R.id.menu_clear_bracket)
        click(R.id.btn_dialog_positive)
        waitStore { firstRound().all { it.isNull("homeCompetitor") } }
    }

    /** J67: the losers bracket is picked, and disabled series are hidden or shown from the menu. */
    @Test
    fun bracketDepthAndDisabledSeries() {
        details.findViewById<View>(R.id.ll_select_bracket).performClick()
        pickItem(1)
        click(android.content.DialogInterface.BUTTON_POSITIVE)
        assertEquals(details.getString(R.string.bracket_losers), details.findViewById<TextView>(R.id.tv_selected_bracket).text.toString())
        emit(details, "set-series-disabled", mapOf("seriesId" to list("series").first().getString("id"), "disabled" to true))
        waitStore { list("series").any { it.getBoolean("disabled") } }
        TestServer.waitFor { details.bracketShowDisabledSeries }
        shadowOf(details).clickMenuItem(R.id.menu_toggle_disabled_series)
        assertTrue(!details.bracketShowDisabledSeries)
    }

    /** J68: reselecting a round's tab renames the round. */
    @Test
    fun renameBracketRound() {
        val tabs = details.findViewById<TabLayout>(R.id.tab_layout)
        TestServer.waitFor { tabs.tabCount > 0 }
        tabs.getTabAt(0)!!.select()
        prompt("Semifinals")
        waitStore { list("rounds").any { it.getString("name") == "Semifinals" } }
        TestServer.waitFor { tabs.getTabAt(0)?.text == "Semifinals" }
    }

    /** J82: a series is renamed, moved to another position, and disabled from its row. */
    @Test
    fun manageBracketSeries() {
        row(series(), 0).findViewById<View>(R.id.iv_menu).performClick()
        popup(R.id.menu_rename)
        prompt("Opening")
        waitStore { list("series").any { it.optString("name") == "Opening" } }
        row(series(), 0).findViewById<View>(R.id.iv_menu).performClick()
        popup(R.id.menu_reorder)
        prompt("2")
        waitStore { list("series").first { it.optString("name") == "Opening" }.getInt("order") == 2 }
        row(series(), 0).findViewById<View>(R.id.ll_disable).performClick()
        waitStore { list("series").any { it.getBoolean("disabled") } }
    }
}
