/*
 * Runs DashboardActivity under Robolectric against TestServer. Tests sign in as a guest or by
 * email, create challenges with createWithWizard, and then check what the lists, row menus,
 * drawer, dialogs and banners show. They also check what those actions write to the server store,
 * read through storedChallenge or TestServer.store. Tests that create challenges before building
 * the dashboard expect them in the first list, while the first test refreshes with pause and
 * resume after creating one. Lifecycle is driven through the returned controller, which lets the
 * upsell test start the dashboard three times.
 */
package com.garmelin.app.dashboard

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.BillingActivity
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.LoginActivity
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.activities.challenge.PREFERENCE_ASK_FOR_REVIEW_LAST_SEEN
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.misc.Utils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import io.socket.client.Ack
import io.socket.client.IO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration
import java.util.concurrent.TimeUnit

/** J31–J43: the dashboard's lists of a new user, what their rows and drawer offer, its upsells and offline banner, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ChallengeListsTest {
    /**
     * Robolectric's setup() takes the activity through create, start and resume, so its views are
     * laid out. The controller is returned so tests can pause, resume or destroy it.
     */
    private fun dashboard(intent: Intent) = Robolectric.buildActivity(DashboardActivity::class.java, intent).setup()

    /**
     * The !! fails the test at once if the intent lacks the link code; it is read both from the
     * wizard's result and from the dashboard's started intent.
     */
    private fun linkCode(intent: Intent) = intent.getStringExtra("challenge_link_code")!!

    @Test
    fun myChallengesStartEmptyAndListWhatTheUserCreatedOnResume() {
        val controller = dashboard(TestServer.signInAsGuest())
        val dash = controller.get()
        TestServer.waitFor { dash.findViewById<View>(R.id.ll_empty)!!.visibility == View.VISIBLE }
        assertTrue("No challenges here yet" in TestServer.visibleTexts(dash))
        // Activities queued earlier are cleared, so the next read returns the one the FAB starts.
        shadowOf(dash).clearNextStartedActivities()
        dash.findViewById<View>(R.id.dash_fab)!!.performClick()
        assertEquals("WizardModalityActivity", shadowOf(dash).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        createWithWizard("Soccer")
        // Pausing and resuming makes the dashboard load its list again, so the challenge created
        // after it opened shows up.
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
        // Item id 0 of the latest sort popup is chosen again, which flips the order to Soccer
        // first.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(0, 0)
        dash.waitForRows("Untitled Soccer", "Untitled Auto racing")
        dash.findViewById<View>(R.id.ll_item_filter_container)!!.performClick()
        val filters = latestDialog() as AlertDialog
        filters.window!!.decorView.clickText("Auto racing")
        filters.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        dash.waitForRows("Untitled Auto racing")
        // The filter label counts the chosen filters.
        assertEquals("Filter (1)", dash.findViewById<TextView>(R.id.tv_item_filter)!!.text.toString())
        val search = dash.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search).actionView as SearchView
        // The search shows Soccer even though the filter chose Auto racing, so the test expects
        // the search not to be narrowed by that filter.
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
        // The started dashboard must carry force_socket_reconstruction set to true.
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
        // With no names, waitForRows waits for the list to be empty.
        dash.waitForRows()
        assertEquals("trashed", storedChallenge(code).getString("state"))
        dash.drawer(R.id.group_item_trashed_challenges)
        dash.waitForRows("Untitled Soccer")
        assertTrue(TestServer.visibleTexts(dash).any { it.startsWith("Challenges in the trash are deleted for good after") })
        // A trashed row doesn't open.
        shadowOf(dash).clearNextStartedActivities()
        // The trashed rows are listed in rv_followed_challenges here, and a click on one must
        // start nothing.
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
        // The signed-in user's id token and the challenge's link code are passed as socket auth.
        val socket = IO.socket("${TestServer.url}/challenge", IO.Options.builder().setAuth(mapOf("tokenId" to token, "challengeLinkCode" to code)).build())
        var followed = false
        // The Ack flips followed once the server has handled the action; the socket is closed
        // before the dashboard is built.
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
        val intent = signIn("pat@example.com") {}
        val code = linkCode(createWithWizard("Soccer"))
        val controller = dashboard(intent)
        val dash = controller.get()
        dash.waitForRows("Untitled Soccer")
        dash.rowAction("Untitled Soccer", R.id.menu_share_challenge)
        TestServer.waitFor { latestDialog()?.findViewById<View>(R.id.btn_go_public) != null }
        val goPublic = latestDialog()!!
        // Index 1 picks a locale other than the first; the go-public button is awaited until it is
        // enabled after the terms box is ticked.
        goPublic.findViewById<Spinner>(R.id.spinner_locale)!!.setSelection(1)
        goPublic.findViewById<CheckBox>(R.id.cb_go_public_terms)!!.isChecked = true
        TestServer.waitFor { goPublic.findViewById<View>(R.id.btn_go_public)!!.isEnabled }
        goPublic.findViewById<View>(R.id.btn_go_public)!!.performClick()
        TestServer.waitFor { storedChallenge(code).getBoolean("public") }
        TestServer.waitFor { "Public" in TestServer.visibleTexts(dash) }
        // A day on, the user comes back to the dashboard (which reads the account again) and shares it (J37).
        FirebaseAuth.getInstance().currentUser!!.makeOlder(TimeUnit.DAYS.toMillis(2))
        controller.pause().resume()
        // The share waits until UserSingleton holds the aged creation time and the refresh has
        // finished, so the share uses the re-read account.
        TestServer.waitFor {
            UserSingleton.user!!.creationTimestamp == FirebaseAuth.getInstance().currentUser!!.metadata.creationTimestamp &&
                !dash.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!.isRefreshing
        }
        dash.rowAction("Untitled Soccer", R.id.menu_share_challenge)
        val chooser = shadowOf(dash).nextStartedActivityForResult.intent
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Once the challenge is public, sharing opens a chooser whose text links to the server's
        // /c/ path with the code and a query string.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("${TestServer.url}/c/$code?"))
        // The chooser is answered with RESULT_OK, after which the test waits for the review
        // request to be recorded.
        shadowOf(dash).receiveResult(chooser, Activity.RESULT_OK, null)
        TestServer.waitFor { reviewAsked() }
    }

    /** Signs [email] in on the sign-in service, [account] set up there (verified, made earlier), then starts the app at LoginActivity; the dashboard's intent. */
    private fun signIn(email: String, account: FirebaseUser.() -> Unit): Intent {
        TestServer.url
        // Signing out first means the email account replaces any user already signed in.
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().signInWithEmail(email, "Pat")
        FirebaseAuth.getInstance().currentUser!!.account()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var intent: Intent? = null
        // The first activity that LoginActivity starts is captured inside the wait and returned as
        // the dashboard's intent.
        TestServer.waitFor { shadowOf(login).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** The app has recorded a completed in-app review request. */
    private fun reviewAsked() =
        Utils.getGeneralPreferencesFile(RuntimeEnvironment.getApplication()).getLong(PREFERENCE_ASK_FOR_REVIEW_LAST_SEEN, 0) > 0

    @Test
    fun j31_aFreeUserOlderThanADayIsAskedForAReviewThenOfferedPremiumThenWarned() {
        // The account is verified, reloaded and made two days older before the app starts.
        val intent = signIn("old@example.com") { sendEmailVerification(); reload(); makeOlder(TimeUnit.DAYS.toMillis(2)) }
        // Returns the dismiss button only while a dialog is showing; otherwise it returns null.
        fun noThanks() = latestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_dismiss_premium_dialog)
        // First start: the review is asked for, and no premium dialog is showing after the
        // dashboard is destroyed.
        dashboard(intent).also { TestServer.waitFor { reviewAsked() } }.pause().stop().destroy()
        assertNull(noThanks())
        // Second start: the premium dialog appears, and it must close once dismissed.
        val second = dashboard(intent)
        TestServer.waitFor { noThanks() != null }
        noThanks()!!.performClick()
        TestServer.waitFor { noThanks() == null }
        second.pause().stop().destroy()
        // Third start: the warning banner shows instead of the dialog, and its button opens
        // BillingActivity while the user stays non-premium.
        val dash = dashboard(intent).get()
        TestServer.waitFor { dash.findViewById<View>(R.id.ll_premium_warning)!!.isShown }
        assertNull(noThanks())
        dash.findViewById<View>(R.id.btn_go_premium_from_warning)!!.performClick()
        TestServer.started(BillingActivity::class.java)
        assertFalse(UserSingleton.user!!.isPremium)
    }

    @Test
    fun theOfflineBannerShowsWhileTheNetworkHasNoInternet() {
        val dash = dashboard(TestServer.signInAsGuest()).get()
        TestServer.waitFor { dash.findViewById<View>(R.id.ll_empty)!!.visibility == View.VISIBLE }
        assertFalse("Offline mode" in TestServer.visibleTexts(dash))
        val cm = dash.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)!!
        // Removing the internet capability and setting it back on the active network through the
        // shadow is what the app sees as going offline.
        shadowOf(capabilities).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        TestServer.waitFor { "Offline mode" in TestServer.visibleTexts(dash) }
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        // The banner folds away over a few frames.
        TestServer.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); "Offline mode" !in TestServer.visibleTexts(dash) }
    }

    @Test
    fun aReportedProblemReachesTheServerWithTheChosenChallenge() {
        val intent = TestServer.signInAsGuest()
        val code = linkCode(createWithWizard("Soccer"))
        val dash = dashboard(intent).get()
        dash.drawer(R.id.submenu_others_report_problem)
        TestServer.waitFor { latestDialog()?.findViewById<View>(R.id.et_input_details) != null }
        val report = latestDialog()!!
        // Index 1 is the choice that the final assertion expects to be the created challenge.
        report.findViewById<Spinner>(R.id.spinner_challenge)!!.setSelection(1)
        report.findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        assertTrue(report.isShowing) // a description is needed
        report.findViewById<EditText>(R.id.et_input_details)!!.setText("The list is slow")
        report.findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        // The report is found by its message among all reports in the server store.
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
        // Acknowledging the news dialog hides its drawer item, so the news is shown only once.
        assertFalse(news.isVisible)
        dash.drawer(R.id.submenu_others_terms)
        val page = shadowOf(dash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The terms item opens the server's terms-of-service page in a view intent.
        assertEquals("${TestServer.url}/terms-of-service", page.dataString)
    }
}
