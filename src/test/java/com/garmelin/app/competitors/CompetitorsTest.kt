package com.garmelin.app.competitors

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeCompetitorDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeCompetitorsActivity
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
import com.garmelin.app.ui.components.HorizontalNumberPicker
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J124–J128: the competitors list of a challenge. */
@RunWith(RobolectricTestRunner::class)
class CompetitorsTest {
    @Before
    fun challenge() = CompetitorKit.newChallenge()

    /** J125: a new user adds two teams from the empty list's tip and then its add button; both show. */
    @Test
    fun addTwoTeams() {
        addTeams("Lions", "Tigers")
        val comps = open(ChallengeCompetitorsActivity::class.java)
        TestServer.waitFor { TestServer.visibleTexts(comps).containsAll(listOf("Lions", "Tigers")) }
    }

    /** An empty (or blank) name is refused in the dialog: it stays open with the error and nothing is sent. */
    @Test
    fun blankNameIsRefused() {
        val comps = open(ChallengeCompetitorsActivity::class.java)
        comps.findViewById<View>(R.id.btn_tip_action).performClick()
        dialog().findViewById<EditText>(R.id.et_input).setText("   ")
        click(R.id.btn_dialog_positive)
        assertTrue(dialog().isShowing)
        assertEquals(comps.getString(R.string.alert_enter_comp_name), dialog().findViewById<TextInputLayout>(R.id.til_input).error)
        assertTrue(list("competitors").isEmpty())
    }

    /** J124: the list filters by the search text, switches to cards, and a row opens the competitor. */
    @Test
    fun searchCardsAndOpen() {
        addTeams("Lions", "Tigers", "Bears")
        val comps = open(ChallengeCompetitorsActivity::class.java)
        val rv = comps.findViewById<RecyclerView>(R.id.rv_competitors)
        TestServer.waitFor { rv.adapter?.itemCount == 3 }
        menu(comps, R.id.menu_toggle_items_format)
        assertTrue(rv.layoutManager is GridLayoutManager)
        (comps as SearchView.OnQueryTextListener).onQueryTextChange("ti")
        assertEquals(1, rv.adapter!!.itemCount)
        row(rv, 0).performClick()
        val details = next(comps, ChallengeCompetitorDetailsActivity::class.java)
        TestServer.waitFor { "Tigers" in TestServer.visibleTexts(details) }
    }

    /** J126: generating three placeholder teams adds three competitors. */
    @Test
    fun generateThree() {
        val comps = open(ChallengeCompetitorsActivity::class.java)
        menu(comps, R.id.menu_generate_competitors)
        dialog().findViewById<HorizontalNumberPicker>(R.id.np_input).value = 3
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("competitors").size == 3 }
    }

    /** J126: a long press on plus that is cancelled (the finger slides off) stops stepping at the count reached. */
    @Test
    fun cancelledLongPressStopsTheCount() {
        val comps = open(ChallengeCompetitorsActivity::class.java)
        menu(comps, R.id.menu_generate_competitors)
        val picker = dialog().findViewById<HorizontalNumberPicker>(R.id.np_input)
        val plus = picker.findViewById<View>(R.id.button_plus)
        plus.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(3, picker.value)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("competitors").size == 3 }
    }

    /** J127: the teams of another of my challenges are imported, picking the challenge and then "add all". */
    @Test
    fun importFromAnotherChallenge() {
        val first = CompetitorKit.code
        CompetitorKit.code = CompetitorKit.createChallenge("Old cup", true)
        addTeams("Eagles", "Hawks")
        CompetitorKit.code = first
        val comps = open(ChallengeCompetitorsActivity::class.java)
        menu(comps, R.id.menu_import_competitors)
        TestServer.waitFor { dialog().isShowing && dialog() is androidx.appcompat.app.AlertDialog }
        pickItem(0)
        TestServer.waitFor { (dialog() as androidx.appcompat.app.AlertDialog).listView?.adapter?.count == 2 }
        click(android.content.DialogInterface.BUTTON_NEUTRAL)
        TestServer.waitFor { list("competitors").map { it.getString("name") }.toSet() == setOf("Eagles", "Hawks") }
    }

    /** J127: a singles challenge takes the players of a team of my team challenge: challenge, then team, then "add all". */
    @Test
    fun importPlayersOfATeamIntoSingles() {
        val lions = addTeams("Lions").single()
        open(ChallengeCompetitorsActivity::class.java).run { emitAction(this, "add-player", mapOf("competitorId" to lions, "name" to "Ana")) }
        TestServer.waitFor { list("players").size == 1 }
        CompetitorKit.code = CompetitorKit.createChallenge("Singles", false)
        val comps = open(ChallengeCompetitorsActivity::class.java)
        menu(comps, R.id.menu_import_competitors)
        for (step in 0..1) {
            TestServer.waitFor { (dialog() as? androidx.appcompat.app.AlertDialog)?.listView?.adapter?.count == 1 }
            val shown = dialog()
            pickItem(0)
            TestServer.waitFor { dialog() !== shown }
        }
        click(android.content.DialogInterface.BUTTON_NEUTRAL)
        TestServer.waitFor { list("competitors").map { it.getString("name") } == listOf("Ana") }
    }

    /** J128: a team is deleted from its row's menu once confirmed; two selected teams from the menu. */
    @Test
    fun deleteFromRowAndSelection() {
        addTeams("Lions", "Tigers", "Bears")
        val comps = open(ChallengeCompetitorsActivity::class.java)
        val rv = comps.findViewById<RecyclerView>(R.id.rv_competitors)
        TestServer.waitFor { rv.adapter?.itemCount == 3 }
        row(rv, 0).findViewById<View>(R.id.iv_item_options).performClick()
        popup(R.id.menu_delete_comp)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("competitors").size == 2 && rv.adapter?.itemCount == 2 }
        row(rv, 0).performLongClick()
        menu(comps, R.id.menu_select_all)
        menu(comps, R.id.menu_delete_selected)
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("competitors").isEmpty() }
    }
}
