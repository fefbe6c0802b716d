package com.garmelin.app.challenge

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.TestServer.visibleTexts
import com.garmelin.app.activities.challenge.ChallengeStatisticsActivity
import com.garmelin.app.challenge.Kit.act
import com.garmelin.app.challenge.Kit.comp
import com.garmelin.app.challenge.Kit.list
import com.garmelin.app.challenge.Kit.open
import com.garmelin.app.challenge.Kit.row
import com.garmelin.app.dialogfragments.stats.ChallengeStatisticsEntriesDialogFragment
import com.garmelin.app.fragments.challenge.ChallengeStatisticsTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J149: the statistics leaderboards, read from the stats recorded in matches. */
@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    @Before
    fun goals() {
        Kit.challenge(comps = 3)
        Kit.league()
        val match = list("matches").first().getString("id")
        listOf("Team 2", "Team 2", "Team 1").forEach { act("add-event", "matchId" to match, "eventSettingsId" to "goal", "competitorId" to comp(it)) }
    }

    /** The names in the competitors' goals card, top to bottom. */
    private fun goalsCard(stats: ChallengeStatisticsActivity): List<String> {
        val card = row(stats.view<RecyclerView>(R.id.rv_statistics), if (stats.filters == null) 0 else 1)
        val texts = mutableListOf<String>()
        TestServer.waitFor { Kit.frame(); texts.clear(); texts += visibleTexts(stats).filter { it.startsWith("Team ") }; texts.isNotEmpty() }
        assertTrue(card.findViewById<View>(R.id.rv_item_top5_list) != null)
        return texts
    }

    /** The competitors with goals are listed most goals first, a team without goals left out. */
    @Test
    fun competitorsAreListedInTheOrderOfTheirGoals() {
        val stats = open(ChallengeStatisticsActivity::class.java)
        assertEquals(listOf("Team 2", "Team 1"), goalsCard(stats))
    }

    /** A stat's card is named in words, not by the stat's key. */
    @Test
    fun statCardsAreNamedInWords() {
        val stats = open(ChallengeStatisticsActivity::class.java)
        goalsCard(stats)
        assertTrue("Goals" in visibleTexts(stats))
        assertTrue(visibleTexts(stats).none { it in listOf("goals", "assists", "yellow_cards", "red_cards") })
    }

    /** Tapping the sort arrow turns the order round. */
    @Test
    fun sortingAStatTurnsItsOrderRound() {
        val stats = open(ChallengeStatisticsActivity::class.java)
        row(stats.view<RecyclerView>(R.id.rv_statistics), 0).findViewById<View>(R.id.iv_item_sort)!!.performClick()
        TestServer.waitFor { goalsCard(stats) == listOf("Team 1", "Team 2") }
    }

    /** With two stages, the filter keeps the goals of the stage ticked; a search keeps the names that match. */
    @Test
    fun filterByStageAndSearch() {
        val cup = Kit.league("Cup")
        act("add-event", "matchId" to list("matches").first { it.getString("stageId") == cup }.getString("id"), "eventSettingsId" to "goal", "competitorId" to comp("Team 3"))
        val stats = open(ChallengeStatisticsActivity::class.java)
        stats.supportFragmentManager.fragments.filterIsInstance<ChallengeStatisticsTabFragment>().first().onQueryTextChange("2")
        TestServer.waitFor { goalsCard(stats).toSet() == setOf("Team 2") }
        row(stats.view<RecyclerView>(R.id.rv_statistics), 0).findViewById<View>(R.id.ll_item_filter_container)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<ViewGroup>(R.id.fl_dialog_list)!!.getChildAt(1).performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { goalsCard(stats) == listOf("Team 3") }
    }

    /** "See all" appears once a stat has more than five entries and opens its list of every competitor. */
    @Test
    fun seeAllOpensTheFullList() {
        Kit.act("add-competitor", "qty" to 4)
        val match = list("matches").first().getString("id")
        (4..7).forEach { act("add-event", "matchId" to match, "eventSettingsId" to "goal", "competitorId" to comp("Team $it")) }
        val stats = open(ChallengeStatisticsActivity::class.java)
        row(stats.view<RecyclerView>(R.id.rv_statistics), 0).findViewById<View>(R.id.ll_see_all)!!.performClick()
        var all: ChallengeStatisticsEntriesDialogFragment? = null
        TestServer.waitFor { Kit.frame(); all = stats.supportFragmentManager.fragments.filterIsInstance<ChallengeStatisticsEntriesDialogFragment>().firstOrNull(); all?.dialog?.isShowing == true }
        TestServer.waitFor { all!!.dialog!!.findViewById<RecyclerView>(R.id.rv_statistics)!!.adapter?.itemCount == list("competitors").size }
    }
}
