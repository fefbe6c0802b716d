/*
 * Tests the round-details screen in Robolectric against TestServer, starting each test from a new
 * challenge with four teams, one default table stage and a single round. Each step acts through
 * the screen's own rows, popup menus and dialogs using the StageKit helpers. It then waits twice:
 * first for the server's store to reflect the change (waitStore over list), then for the screen to
 * redraw. Checks on roomObject come before steps whose options depend on what the screen has
 * already received, rather than on what the store holds.
 */
package com.garmelin.app.stages

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeRoundDetailsActivity
import com.garmelin.app.stages.StageKit.click
import com.garmelin.app.stages.StageKit.dialog
import com.garmelin.app.stages.StageKit.emit
import com.garmelin.app.stages.StageKit.list
import com.garmelin.app.stages.StageKit.open
import com.garmelin.app.stages.StageKit.pickItem
import com.garmelin.app.stages.StageKit.popup
import com.garmelin.app.stages.StageKit.row
import com.garmelin.app.stages.StageKit.waitStore
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J83–J87: a round of a league table, its matchups and matches. */
@RunWith(RobolectricTestRunner::class)
class RoundDetailsTest {
    /**
     * Set in setup and replaced in moveMatchup, where the screen is opened again on the same
     * round.
     */
    private lateinit var round: ChallengeRoundDetailsActivity
    private lateinit var roundId: String

    @Before
    fun round() {
        // Uses the defaults: four competitors and soccer, so matchups have teams to pick from.
        StageKit.newChallenge()
        val stageId = StageKit.newStage()
        val stages = open(com.garmelin.app.activities.challenge.ChallengeStagesActivity::class.java)
        // The round is added from the stages screen because the round screen is opened by id, and
        // that id must exist first.
        emit(stages, "add-round", mapOf("stageId" to stageId))
        // The wait ensures that single() on the next line sees exactly one round; with zero or two
        // rounds it would throw.
        waitStore { list("rounds").size == 1 }
        roundId = list("rounds").single().getString("id")
        round = open(ChallengeRoundDetailsActivity::class.java, "round_id" to roundId)
    }

    /**
     * Looked up fresh on each call, since rows are read after the screen has redrawn its list.
     */
    private fun rv(): RecyclerView = round.findViewById(R.id.rv_entries)!!
    /**
     * Counts series before the click, so it also works when earlier matchups exist: with one
     * already present, it waits for two in the store and two items in the list.
     */
    private fun addMatchup() {
        val before = list("series").size
        round.findViewById<View>(R.id.btn_new_series)!!.performClick()
        // The store wait comes first; the adapter wait then makes sure row() can find the new
        // row's view holder.
        waitStore { list("series").size == before + 1 }
        TestServer.waitFor { rv().adapter?.itemCount == before + 1 }
    }
    /**
     * Opens row i's options icon, then fires item id on the popup menu shown last.
     */
    private fun menu(i: Int, item: Int) {
        row({ rv() }, i).findViewById<View>(R.id.iv_item_options)!!.performClick()
        popup(item)
    }

    /** J83, J84: a matchup is added, both teams are put in it, then swapped, then a slot is cleared. */
    @Test
    fun addMatchupAndSetTeams() {
        addMatchup()
        row({ rv() }, 0).findViewById<View>(R.id.fl_edit_home_comp)!!.performClick()
        // Picks the first team in the list dialog for the home slot, then again for the away slot.
        pickItem(0)
        waitStore { !list("series").single().isNull("homeCompetitor") }
        row({ rv() }, 0).findViewById<View>(R.id.fl_edit_away_comp)!!.performClick()
        pickItem(0)
        waitStore { !list("series").single().isNull("awayCompetitor") }
        // The home id is kept so the swap can be checked: after swapping, the old home team must
        // be the away team.
        val home = list("series").single().getString("homeCompetitor")
        // The row offers the swap once the screen's room holds both teams.
        TestServer.waitFor { round.roomObject!!.series.values.single().awayCompetitor != null }
        menu(0, R.id.menu_swap_competitors)
        waitStore { list("series").single().getString("awayCompetitor") == home }
        TestServer.waitFor { round.roomObject!!.series.values.single().awayCompetitor == home }
        row({ rv() }, 0).findViewById<View>(R.id.fl_edit_home_comp)!!.performClick()
        // A negative id makes StageKit.click use AlertDialog.getButton; the neutral button of the
        // team picker empties the slot.
        click(DialogInterface.BUTTON_NEUTRAL)
        waitStore { list("series").single().isNull("homeCompetitor") }
    }

    /** J85: one match gets a date and time from its row, then every match of the round from the menu. */
    @Test
    fun scheduleOneThenAllMatches() {
        addMatchup()
        addMatchup()
        menu(0, R.id.menu_set_date)
        (dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { dialog() is TimePickerDialog }
        (dialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Exactly one of the matches must have a date before the all-matches step, which is what
        // makes the screen ask first.
        waitStore { list("matches").count { !it.isNull("date") } == 1 }
        // Waits for the room, not just the store, so the screen knows a match is already dated
        // when the menu is used.
        TestServer.waitFor { round.roomObject!!.matches.values.any { it.date != null } }
        shadowOf(round).clickMenuItem(R.id.menu_set_all_matches_date)
        click(R.id.btn_dialog_positive) // asked first: a match already has its date
        (dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { dialog() is TimePickerDialog }
        (dialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Each match of the round now has a date, including the one that was dated first.
        waitStore { list("matches").all { !it.isNull("date") } }
    }

    /** J86: a matchup is moved to another round of the stage. */
    @Test
    fun moveMatchup() {
        // The second round goes in the same stage, using the stageId of the existing round, so it
        // is a valid move target.
        emit(round, "add-round", mapOf("stageId" to list("rounds").single().getString("stageId")))
        waitStore { list("rounds").size == 2 }
        // The screen is opened anew on the original round once the store holds both rounds.
        round = open(ChallengeRoundDetailsActivity::class.java, "round_id" to roundId)
        addMatchup()
        menu(0, R.id.menu_move_match_to_round)
        pickItem(0)
        // Success means the series now points to some round other than roundId; the first entry in
        // the list is whichever one the dialog offers.
        waitStore { list("series").single().getString("roundId") != roundId }
    }

    /** J87: one matchup is deleted from its row, the rest from the menu, then the round itself. */
    @Test
    fun deleteMatchupsAndRound() {
        addMatchup()
        addMatchup()
        menu(0, R.id.menu_delete)
        // Deleting a single row may or may not ask for confirmation; confirmIfAsked clicks
        // positive only if a showing dialog has that button.
        StageKit.confirmIfAsked()
        waitStore { list("series").size == 1 }
        shadowOf(round).clickMenuItem(R.id.menu_delete_all_matches)
        // Deleting all matchups and deleting the round both ask, so positive is clicked without
        // checking.
        click(R.id.btn_dialog_positive)
        waitStore { list("series").isEmpty() }
        shadowOf(round).clickMenuItem(R.id.menu_delete)
        click(R.id.btn_dialog_positive)
        waitStore { list("rounds").isEmpty() }
        // Once the round is gone, the screen closes itself; the wait lets that finish before
        // asserting.
        TestServer.waitFor { round.isFinishing }
        assertTrue(round.isFinishing)
    }
}
