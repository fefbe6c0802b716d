package com.garmelin.app.challenge

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.TestServer.visibleTexts
import com.garmelin.app.activities.challenge.ChallengeChampionsActivity
import com.garmelin.app.challenge.Kit.act
import com.garmelin.app.challenge.Kit.click
import com.garmelin.app.challenge.Kit.comp
import com.garmelin.app.challenge.Kit.list
import com.garmelin.app.challenge.Kit.open
import com.garmelin.app.challenge.Kit.pickItem
import com.garmelin.app.challenge.Kit.row
import com.garmelin.app.ui.components.HorizontalNumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J150–J152: the champions of a challenge. */
@RunWith(RobolectricTestRunner::class)
class ChampionsTest {
    @Before
    fun teams() = Kit.challenge(comps = 3)

    private fun champions() = open(ChallengeChampionsActivity::class.java)

    private fun firstRow(screen: ChallengeChampionsActivity) = row(screen.view<RecyclerView>(R.id.rv_champions), 0)

    /** J150: a team picked as champion is listed; its place, changed from the row, is saved. */
    @Test
    fun addAChampionAndChangeItsPlace() {
        val screen = champions()
        screen.view<View>(R.id.btn_new_champion).performClick()
        click(R.id.btn_dialog_comp)
        pickItem(0)
        TestServer.waitFor { list("champions").singleOrNull()?.optString("competitorId") == comp("Team 1") }
        TestServer.waitFor { "Team 1" in visibleTexts(screen) }
        firstRow(screen).findViewById<View>(R.id.tv_item_place)!!.performClick()
        ShadowDialog.getLatestDialog()!!.findViewById<HorizontalNumberPicker>(R.id.np_input)!!.value = 2
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("champions").single().getInt("place") == 2 }
    }

    /** J150: the winner of a series can be named champion before it is played. */
    @Test
    fun theWinnerOfASeriesBecomesChampion() {
        act("add-stage", "name" to "Final", "type" to "bracket", "matchType" to "onevsone", "competitorsCount" to 2, "seriesLength" to 1)
        val screen = champions()
        screen.view<View>(R.id.btn_new_champion).performClick()
        click(R.id.btn_dialog_series)
        pickItem(0)
        click(R.id.btn_dialog_winner)
        TestServer.waitFor { list("champions").singleOrNull()?.optBoolean("isWinner") == true }
        assertEquals(list("series").single().getString("id"), list("champions").single().getString("seriesId"))
    }

    /** J150: a place of a group becomes champion at the place chosen in the prompt. */
    @Test
    fun aPlaceOfAGroupBecomesChampion() {
        Kit.league()
        val screen = champions()
        screen.view<View>(R.id.btn_new_champion).performClick()
        click(R.id.btn_dialog_group)
        pickItem(0)
        ShadowDialog.getLatestDialog()!!.findViewById<HorizontalNumberPicker>(R.id.np_input)!!.value = 2
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("champions").singleOrNull()?.optInt("groupPlace") == 2 }
        assertEquals(list("groups").single().getString("id"), list("champions").single().getString("groupId"))
    }

    /** J151: a champion deleted from its row, once confirmed, is gone. */
    @Test
    fun deleteAChampion() {
        act("add-champion", "competitorId" to comp("Team 2"))
        val screen = champions()
        firstRow(screen).findViewById<View>(R.id.iv_item_delete)!!.performClick()
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("champions").isEmpty() && screen.view<View>(R.id.ll_empty).visibility == View.VISIBLE }
    }

    /** J152: generating from a league names its top three places as champions. */
    @Test
    fun generateChampionsFromTheLeague() {
        Kit.league()
        val screen = champions()
        screen.view<View>(R.id.btn_generate_champions).performClick()
        TestServer.waitFor { list("champions").size == 3 }
        assertEquals(listOf(1, 2, 3), list("champions").map { it.getInt("groupPlace") }.sorted())
        TestServer.waitFor { Kit.frame(); screen.view<RecyclerView>(R.id.rv_champions).adapter?.itemCount == 3 }
    }

    /** J152: generating for the last stage again, without reset, keeps the final's winner and loser once each. */
    @Test
    fun generatingAgainKeepsEachChampionOnce() {
        act("add-stage", "name" to "Final", "type" to "bracket", "matchType" to "onevsone", "competitorsCount" to 2, "seriesLength" to 1)
        val screen = champions()
        screen.view<View>(R.id.btn_generate_champions).performClick()
        TestServer.waitFor { screen.roomObject?.champions?.size == 2 }
        val before = Kit.stored().getLong("lastUpdate")
        screen.view<View>(R.id.btn_generate_champions).performClick()
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { Kit.stored().getLong("lastUpdate") > before }
        assertEquals(2, list("champions").size)
    }

    /** Without groups or series there is nothing to generate from: an alert, and nothing is sent. */
    @Test
    fun generatingWithoutStagesOnlyAlerts() {
        val screen = champions()
        screen.view<View>(R.id.btn_generate_champions).performClick()
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        assertTrue(list("champions").isEmpty())
    }
}
