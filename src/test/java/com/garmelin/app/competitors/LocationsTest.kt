/*
 * Drives the challenge venues screen under Robolectric against TestServer. A test opens a screen
 * that owns a venue row (a competitor, a match or a race grid), seeds one venue by sending an
 * action, then follows the row's click into ChallengeLocationsActivity with next. From there it
 * acts on row 0 and polls the server's lists with TestServer.waitFor until the expected record
 * appears. Setup creates a new challenge with one team, and the competitor tests pass that team's
 * id as comp_id. Each test seeds exactly one venue, so position 0 is always that venue.
 */
package com.garmelin.app.competitors

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeCompetitorDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeGridPreferencesActivity
import com.garmelin.app.activities.challenge.ChallengeLocationsActivity
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.competitors.CompetitorKit.addTeams
import com.garmelin.app.grid.GridFixture
import com.garmelin.app.competitors.CompetitorKit.click
import com.garmelin.app.competitors.CompetitorKit.dialog
import com.garmelin.app.competitors.CompetitorKit.list
import com.garmelin.app.competitors.CompetitorKit.next
import com.garmelin.app.competitors.CompetitorKit.open
import com.garmelin.app.competitors.CompetitorKit.pickItem
import com.garmelin.app.competitors.CompetitorKit.popup
import com.garmelin.app.competitors.CompetitorKit.row
import com.garmelin.app.competitors.CompetitorKit.type
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J140–J142: the venues of a challenge, reached from a competitor's venue row. */
@RunWith(RobolectricTestRunner::class)
class LocationsTest {
    /**
     * Id of the only team made in setup; it is reassigned before every test.
     */
    private lateinit var team: String

    @Before
    fun challenge() {
        CompetitorKit.newChallenge()
        // single() fails setup at once if addTeams returns anything other than one id.
        team = addTeams("Lions").single()
    }

    /** J140: a venue is renamed, its address changed, and it is deleted from its row's menu. */
    @Test
    fun renameReaddressAndDelete() {
        val d = open(ChallengeCompetitorDetailsActivity::class.java, "comp_id" to team)
        // The venue is created by an action, not through the UI, and the wait below makes sure the
        // server has it before the locations screen loads its list.
        d.emitAction(d, "add-location", mapOf("name" to "Riverside", "address" to "1 River Rd"))
        TestServer.waitFor { list("locations").size == 1 }
        d.findViewById<View>(R.id.ll_comp_location).performClick()
        // next returns the activity that the venue-row click started, typed as
        // ChallengeLocationsActivity, so later lookups run on that screen.
        val v = next(d, ChallengeLocationsActivity::class.java)
        val rv = v.findViewById<RecyclerView>(R.id.rv_locations)
        // The options icon is clicked again before each menu item, so each edit opens its own
        // popup on the same row.
        row(rv, 0).findViewById<View>(R.id.iv_item_options).performClick()
        popup(R.id.menu_edit_location_name)
        type("Riverside Park")
        row(rv, 0).findViewById<View>(R.id.iv_item_options).performClick()
        popup(R.id.menu_edit_location_address)
        type("2 Park Ave")
        // Both edits are checked together on the one stored venue; single() also fails if an edit
        // had created a second venue instead of changing this one.
        TestServer.waitFor { list("locations").single().let { it.getString("name") == "Riverside Park" && it.getString("address") == "2 Park Ave" } }
        row(rv, 0).findViewById<View>(R.id.iv_item_options).performClick()
        popup(R.id.menu_delete_location)
        // Deletion only happens after the confirm dialog's positive button, and the wait expects
        // the server's venue list to become empty.
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("locations").isEmpty() }
    }

    /** J141: opened from a match's venue row, a venue's row tap makes it the match's venue and closes the screen. */
    @Test
    fun attachAVenueToAMatch() {
        val d = open(ChallengeCompetitorDetailsActivity::class.java, "comp_id" to team)
        d.emitAction(d, "add-location", mapOf("name" to "Riverside", "address" to "1 River Rd"))
        // A bracket stage for two competitors in one-vs-one yields a single match, which the wait
        // on the next line checks for.
        d.emitAction(d, "add-stage", mapOf("name" to "Final", "type" to "bracket", "matchType" to "onevsone", "competitorsCount" to 2))
        TestServer.waitFor { list("locations").size == 1 && list("matches").size == 1 }
        val m = open(ChallengeMatchDetailsActivity::class.java, "match_id" to list("matches")[0].getString("id"))
        m.findViewById<View>(R.id.ll_date_location_wrapper).performClick()
        val v = next(m, ChallengeLocationsActivity::class.java)
        // Tapping the row body, not its options icon, picks the venue for the match and finishes
        // the screen, which is why the wait is on isFinishing.
        row(v.findViewById(R.id.rv_locations), 0).performClick()
        TestServer.waitFor { v.isFinishing }
        // The match's locationId must equal the id of the only venue.
        assertEquals(list("locations").single().getString("id"), list("matches").single().getString("locationId"))
    }

    /** J141: opened from a race grid's settings, a venue's row tap makes it the grid's venue. */
    @Test
    fun attachAVenueToAGrid() {
        val race = GridFixture(comps = 0, inGrid = false)
        // CompetitorKit.code takes the fixture's code before the kit's open and list calls are
        // used for this race.
        CompetitorKit.code = race.code
        // No screen is open yet, so the venue is added through the fixture's own act call with a
        // JSONObject payload.
        race.act("add-location", JSONObject(mapOf("name" to "Riverside", "address" to "1 River Rd")))
        val g = open(ChallengeGridPreferencesActivity::class.java, "grid_id" to race.gridId)
        g.findViewById<View>(R.id.cl_grid_location).performClick()
        val v = next(g, ChallengeLocationsActivity::class.java)
        row(v.findViewById(R.id.rv_locations), 0).performClick()
        TestServer.waitFor { v.isFinishing }
        // Same check as for the match, made on the grid's locationId.
        assertEquals(list("locations").single().getString("id"), list("grids").single().getString("locationId"))
    }

    /** J141, J142: an existing venue is attached by tapping its row; the competitor's venue then opens in maps. */
    @Test
    fun attachExistingVenueAndOpenInMaps() {
        val d = open(ChallengeCompetitorDetailsActivity::class.java, "comp_id" to team)
        d.emitAction(d, "add-location", mapOf("name" to "Riverside", "address" to "1 River Rd"))
        TestServer.waitFor { list("locations").size == 1 }
        d.findViewById<View>(R.id.ll_comp_location).performClick()
        val v = next(d, ChallengeLocationsActivity::class.java)
        row(v.findViewById(R.id.rv_locations), 0).performClick()
        TestServer.waitFor { v.isFinishing }
        assertEquals(list("locations").single().getString("id"), list("competitors").single().getString("locationId"))
        // A fresh competitor screen is opened so it loads the venue just attached; the wait on its
        // visible text makes sure the row shows it before the tap.
        val again = open(ChallengeCompetitorDetailsActivity::class.java, "comp_id" to team)
        TestServer.waitFor { "Riverside" in TestServer.visibleTexts(again) }
        again.findViewById<View>(R.id.ll_comp_location).performClick()
        // The first option of the dialog that the venue row opens starts an ACTION_VIEW intent
        // with a geo: URI, the scheme map apps handle on Android.
        pickItem(0)
        val maps = shadowOf(again).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertTrue(maps.data.toString().startsWith("geo:"))
    }
}
