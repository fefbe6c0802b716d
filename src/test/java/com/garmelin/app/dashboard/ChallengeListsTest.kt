package com.garmelin.app.dashboard

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.LoginActivity
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.google.firebase.auth.FirebaseAuth
import io.socket.client.Ack
import io.socket.client.IO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** J32–J43: the dashboard's lists of a new user and what their rows and drawer offer, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ChallengeListsTest {
    private fun dashboard(intent: Intent) = Robolectric.buildActivity(DashboardActivity::class.java, intent).setup()

    private fun linkCode(intent: Intent) = intent.getStringExtra("challenge_link_code")!!

    @Test
    fun myChallengesStartEmptyAndListWhatTheUserCreatedOnResume() {
        val controller = dashboard(TestServer.signInAsGuest())
        val dash = controller.get()
        TestServer.waitFor { dash.findViewById<View>(R.id.ll_empty)!!.visibility == View.VISIBLE }
        assertTrue("No challenges here yet" in TestServer.visibleTexts(dash))
        shadowOf(dash).clearNextStartedActivities()
        dash.findViewById<View>(R.id.dash_fab)!!.performClick()
        assertEquals("WizardModalityActivity", shadowOf(dash).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        createWithWizard("Soccer")
        controller.pause().resume()
        dash.waitForRows("Untitled Soccer")
        assertTrue("Owner" in TestServer.visibleTexts(dash))
    }

    @Test
    fun searchSortAndFilterNarrowAndOrderTheList() {
        val intent = TestServer.signInAsGuest()
        createWithWizard("Soccer")
        createWithWizard("Auto racing", team = false)
        val dash = dashboard(intent).get()
        dash.waitForRows("Untitled Auto racing", "Untitled Soccer")
        // The same criterion again flips the order, and the choice is kept.
        dash.findViewById<View>(R.id.ll_item_sort_container)!!.performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(0, 0)
        dash.waitForRows("Untitled Soccer", "Untitled Auto racing")
        dash.findViewById<View>(R.id.ll_item_filter_container)!!.performClick()
        val filters = latestDialog() as AlertDialog
        filters.window!!.decorView.clickText("Auto racing")
        filters.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        dash.waitForRows("Untitled Auto racing")
        assertEquals("Filter (1)", dash.findViewById<TextView>(R.id.tv_item_filter)!!.text.toString())
        val search = dash.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("socc", false)
        dash.waitForRows("Untitled Soccer")
    }

    @Test
    fun tappingARowOpensThatChallengesDashboard() {
        val intent = TestServer.signInAsGuest()
        val code = linkCode(createWithWizard("Soccer"))
        val dash = dashboard(intent).get()
        dash.waitForRows("Untitled Soccer")
        dash.findViewById<View>(R.id.rv_my_challenges)!!.clickText("Untitled Soccer")
        val next = shadowOf(dash).nextStartedActivity
        assertEquals(ChallengeDashboardActivity::class.java.name, next.component!!.className)
        assertEquals(code, linkCode(next))
        assertTrue(next.getBooleanExtra("force_socket_reconstruction", false))
    }

    @Test
    fun aDeletedChallengeMovesToTheTrashAndBackOnRestore() {
        val intent = TestServer.signInAsGuest()
        val code = linkCode(createWithWizard("Soccer"))
        val dash = dashboard(intent).get()
        dash.waitForRows("Untitled Soccer")
        dash.rowAction("Untitled Soccer", R.id.menu_delete_challenge)
        latestDialog()!!.findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        dash.waitForRows()
        assertEquals("trashed", storedChallenge(code).getString("state"))
        dash.drawer(R.id.group_item_trashed_challenges)
        dash.waitForRows("Untitled Soccer")
        assertTrue(TestServer.visibleTexts(dash).any { it.startsWith("Challenges in the trash are deleted for good after") })
        // A trashed row doesn't open.
        shadowOf(dash).clearNextStartedActivities()
        dash.findViewById<View>(R.id.rv_followed_challenges)!!.clickText("Untitled Soccer")
        assertEquals(null, shadowOf(dash).nextStartedActivity)
        dash.rowAction("Untitled Soccer", R.id.menu_restore_challenge)
        dash.waitForRows()
        assertEquals("active", storedChallenge(code).getString("state"))
        dash.drawer(R.id.group_item_my_challenges)
        dash.waitForRows("Untitled Soccer")
    }

    @Test
    fun aFollowedChallengeIsListedAsFollowed() {
        val intent = TestServer.signInAsGuest()
        val code = linkCode(createWithWizard("Soccer"))
        // Following is a socket action of the challenge's own screen; here the test sends it as that user.
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result.token
        val socket = IO.socket("${TestServer.url}/challenge", IO.Options.builder().setAuth(mapOf("tokenId" to token, "challengeLinkCode" to code)).build())
        var followed = false
        socket.connect().emit("follow-challenge", JSONObject(), Ack { followed = true })
        TestServer.waitFor { followed }
        socket.close()
        val dash = dashboard(intent).get()
        dash.drawer(R.id.group_item_followed_challenges)
        dash.waitForRows("Untitled Soccer")
        assertTrue("Follower" in TestServer.visibleTexts(dash))
        assertEquals("Followed challenges", dash.supportActionBar!!.title)
    }

    @Test
    fun aVerifiedUserMakesAChallengePublicAndThenSharesItsLink() {
        TestServer.url
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().signInWithEmail("pat@example.com", "Pat")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var intent: Intent? = null
        TestServer.waitFor { shadowOf(login).nextStartedActivity?.also { intent = it } != null }
        val code = linkCode(createWithWizard("Soccer"))
        val dash = dashboard(intent!!).get()
        dash.waitForRows("Untitled Soccer")
        dash.rowAction("Untitled Soccer", R.id.menu_share_challenge)
        TestServer.waitFor { latestDialog()?.findViewById<View>(R.id.btn_go_public) != null }
        val goPublic = latestDialog()!!
        goPublic.findViewById<Spinner>(R.id.spinner_locale)!!.setSelection(1)
        goPublic.findViewById<CheckBox>(R.id.cb_go_public_terms)!!.isChecked = true
        TestServer.waitFor { goPublic.findViewById<View>(R.id.btn_go_public)!!.isEnabled }
        goPublic.findViewById<View>(R.id.btn_go_public)!!.performClick()
        TestServer.waitFor { storedChallenge(code).getBoolean("public") }
        TestServer.waitFor { "Public" in TestServer.visibleTexts(dash) }
        dash.rowAction("Untitled Soccer", R.id.menu_share_challenge)
        val chooser = shadowOf(dash).nextStartedActivityForResult.intent
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("${TestServer.url}/c/$code?"))
    }

    @Test
    fun aReportedProblemReachesTheServerWithTheChosenChallenge() {
        val intent = TestServer.signInAsGuest()
        val code = linkCode(createWithWizard("Soccer"))
        val dash = dashboard(intent).get()
        dash.drawer(R.id.submenu_others_report_problem)
        TestServer.waitFor { latestDialog()?.findViewById<View>(R.id.et_input_details) != null }
        val report = latestDialog()!!
        report.findViewById<Spinner>(R.id.spinner_challenge)!!.setSelection(1)
        report.findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        assertTrue(report.isShowing) // a description is needed
        report.findViewById<EditText>(R.id.et_input_details)!!.setText("The list is slow")
        report.findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        fun stored() = TestServer.store().getJSONArray("reports").let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
            .firstOrNull { it.optString("message") == "The list is slow" }
        TestServer.waitFor { stored() != null }
        assertEquals(storedChallenge(code).getString("id"), stored()!!.getString("challengeId"))
    }

    @Test
    fun appNewsIsShownOnceAndTermsOpenTheWebPage() {
        val dash = dashboard(TestServer.signInAsGuest()).get()
        val news = dash.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)!!.menu.findItem(R.id.group_item_news)
        assertTrue(news.isVisible)
        dash.drawer(R.id.group_item_news)
        assertEquals("App news", latestDialog()!!.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        latestDialog()!!.findViewById<View>(R.id.btn_positive)!!.performClick()
        assertFalse(news.isVisible)
        dash.drawer(R.id.submenu_others_terms)
        val page = shadowOf(dash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("${TestServer.url}/terms-of-service", page.dataString)
    }
}
