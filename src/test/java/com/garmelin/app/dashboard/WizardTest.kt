/*
 * Drives the challenge creation wizard under Robolectric against the test server. Two tests go
 * through createWithWizard and then look up the stored challenge by the link code carried on the
 * intent the wizard ends with. The third types into the modality screen's search box and reads the
 * visible views.
 */
package com.garmelin.app.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.activities.wizard.WizardModalityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J44–J45: a new guest picks a sport (or a custom one) in the wizard and creates the challenge on the server. */
@RunWith(RobolectricTestRunner::class)
class WizardTest {
    @Test
    fun pickingASportAndTeamsCreatesTheChallengeAndOpensItsDashboardWithTheTour() {
        // createWithWizard does not sign in, so every test opens a guest session before the wizard
        // starts.
        TestServer.signInAsGuest()
        val next = createWithWizard("Soccer", team = true)
        assertEquals(ChallengeDashboardActivity::class.java.name, next.component!!.className)
        // Both flags are combined with &&, so a missing flag fails this single assertion.
        assertTrue(next.getBooleanExtra("show_tour", false) && next.getBooleanExtra("force_socket_reconstruction", false))
        // storedChallenge uses first(), so a link code with no stored match throws instead of
        // returning null.
        val stored = storedChallenge(next.getStringExtra("challenge_link_code")!!)
        // The default name is "Untitled " followed by the sport's label.
        assertEquals("Untitled Soccer", stored.getString("name"))
        assertEquals("soccer", stored.getString("modalityId"))
        assertTrue(stored.getBoolean("isTeam"))
    }

    @Test
    fun aSportWithNoMatchIsCreatedAsACustomOneForPlayers() {
        TestServer.signInAsGuest()
        // With pick null the custom button is clicked, and the search text has spaces at both
        // ends.
        val next = createWithWizard(pick = null, team = false, search = " Kabaddi ")
        val stored = storedChallenge(next.getStringExtra("challenge_link_code")!!)
        assertEquals("Untitled Kabaddi", stored.getString("name"))
        // The expected label has no spaces, so the search text must be trimmed before it is
        // stored.
        assertEquals("Kabaddi", stored.getString("label"))
        assertEquals("custom", stored.getString("modalityId"))
        assertFalse(stored.getBoolean("isTeam"))
    }

    @Test
    fun searchFindsByHintAndAnExactNameHidesTheCustomOption() {
        TestServer.signInAsGuest()
        val wizard = Robolectric.buildActivity(WizardModalityActivity::class.java).setup().get()
        // The sections must be filled before typing, or the filter would run over an empty screen.
        TestServer.waitFor { wizard.findViewById<ViewGroup>(R.id.ll_sections)!!.childCount > 0 }
        val search = wizard.findViewById<EditText>(R.id.et_search)!!
        // "futbol" is not the tile's label, so Soccer can only appear through a match on a hint,
        // and the custom button stays visible because no name matches exactly.
        search.setText("futbol")
        TestServer.waitFor { true }
        assertEquals(listOf("Soccer"), TestServer.visibleTexts(wizard).filter { it == "Soccer" })
        assertEquals(View.VISIBLE, wizard.findViewById<View>(R.id.btn_create_custom)!!.visibility)
        // An exact name, even in lower case, hides the "not found" block.
        search.setText("soccer")
        TestServer.waitFor { true }
        assertEquals(View.GONE, wizard.findViewById<View>(R.id.ll_not_found)!!.visibility)
        search.setText(null)
        // Clearing the search is checked without waiting, so the sections must reappear straight
        // away.
        assertEquals(View.VISIBLE, wizard.findViewById<View>(R.id.ll_sections)!!.visibility)
    }
}
