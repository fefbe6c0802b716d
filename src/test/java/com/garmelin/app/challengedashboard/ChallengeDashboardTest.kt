/*
 * Robolectric tests that drive ChallengeDashboardActivity end to end. Each test signs a user in
 * through TestServer, creates a challenge over the HTTP API with that user's Firebase token, and
 * opens the dashboard by link code. It then acts through views, dialogs, the toolbar menu or
 * emitAction, and polls with TestServer.waitFor until both the screen and the server's stored
 * record show the result. Sign-in must come before any API call, because token() reads the current
 * Firebase user. Every launched screen is kept in one list so the @After method can tear it down
 * before the next test.
 */
package com.garmelin.app.challengedashboard

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.challenge.Kit
import com.garmelin.app.dashboard.createWithWizard
import com.garmelin.app.dashboard.storedChallenge
import com.garmelin.app.activities.BillingActivity
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.challenge.ChallengeChampionsActivity
import com.garmelin.app.activities.challenge.ChallengeCompetitorsActivity
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.activities.challenge.ChallengeNewsActivity
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeStagesActivity
import com.garmelin.app.dialogfragments.ChallengeTourDialogFragment
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.misc.Utils
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

/** J46–J60: the challenge dashboard, its header pages, warnings, tour and menu, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ChallengeDashboardTest {
    /**
     * Holds the controller of every screen that launch built, so closeScreens can pause, stop and
     * destroy each one; JUnit makes a new test instance per test, so the list starts empty each
     * time.
     */
    private val screens = mutableListOf<ActivityController<ChallengeDashboardActivity>>()

    /** Screens left open would keep listening to sign-in changes of the next test. */
    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    /** The screen's own sign-in listener sets the user it opens for (no other screen is open to do it). */
    private fun launch(intent: Intent): ChallengeDashboardActivity =
        Robolectric.buildActivity(ChallengeDashboardActivity::class.java, intent).also { screens += it }.setup().get()
            .also { TestServer.waitFor { UserSingleton.user?.id == FirebaseAuth.getInstance().currentUser?.uid } }

    /**
     * Takes the cached ID token (no forced refresh) synchronously through result, so it needs a
     * signed-in user and an already finished task; the !! turn either gap into an exception.
     */
    private fun token() = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token!!

    /**
     * Each call is made as whoever is signed in at that moment, so switching users between calls
     * changes the author of later requests; a null body is sent as no body.
     */
    private fun api(method: String, path: String, body: JSONObject? = null): String = TestServer.http(method, path, body?.toString(), token())

    /** A new challenge of the signed-in user, stored on the server; returns its stored record. */
    private fun newChallenge(name: String = "Summer Cup"): JSONObject =
        storedChallenge(JSONObject(api("POST", "/challenge", JSONObject().put("name", name).put("modalityId", "soccer"))).getString("linkCode"))

    /**
     * Reads the record straight from the server's store rather than through the app, so assertions
     * check what was persisted; an unknown id throws JSONException.
     */
    private fun stored(id: String) = TestServer.store().getJSONObject("challenges").getJSONObject(id)

    /**
     * Opens the dashboard as a shared link would, with only the link code as extra.
     */
    private fun open(code: String): ChallengeDashboardActivity {
        val intent = Intent().putExtra("challenge_link_code", code)
        val activity = launch(intent)
        // Waits for both the loaded room object and the name view, since every caller reads
        // tv_name or room data right after.
        TestServer.waitFor { activity.hasRoomObject() && activity.findViewById<View>(R.id.tv_name) != null }
        return activity
    }

    /** The guest owner of a new challenge, on its dashboard. */
    private fun ownerDashboard(): Pair<ChallengeDashboardActivity, JSONObject> {
        // The guest sign-in has to happen first, because newChallenge calls the API with token()
        // of the current user.
        TestServer.signInAsGuest()
        val c = newChallenge()
        return open(c.getString("linkCode")) to c
    }

    /**
     * The view type is inferred at each call site, so a wrong type shows up as a
     * ClassCastException there.
     */
    private fun <T : View> ChallengeDashboardActivity.view(id: Int): T = findViewById<T>(id)
    private fun text(a: ChallengeDashboardActivity, id: Int) = a.view<TextView>(id).text.toString()
    /**
     * Assumes the newest dialog is an AlertDialog; a date picker or other dialog on top would fail
     * this cast.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Types into the app's prompt dialog and confirms it. */
    private fun answerPrompt(value: String) {
        // The prompt is taken to be the dialog the preceding click opened; the text is set before
        // the positive button is pressed.
        val dialog = latestAlert()
        dialog.findViewById<EditText>(R.id.et_input)!!.setText(value)
        dialog.findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
    }

    /** The report of this kind about challenge [c] that the server stored, if any. */
    private fun report(kind: String, c: JSONObject) = TestServer.store().getJSONArray("reports").let { r ->
        (0 until r.length()).map { r.getJSONObject(it) }.lastOrNull { it.getString("kind") == kind && it.optString("challengeId") == c.getString("id") }
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so tests that poll for it
     * store the first non-null result in a local variable.
     */
    private fun started(a: ChallengeDashboardActivity): Intent? = shadowOf(a).nextStartedActivity

    @Test
    fun j46_overviewShowsTheRoomAndItsLatestNews() {
        val (a, _) = ownerDashboard()
        assertEquals("Summer Cup", text(a, R.id.tv_name))
        assertEquals("In preparation", text(a, R.id.tv_status))
        // emitAction sends the same action the app would send, so the news reaches the screen by
        // the server's update rather than by a local change.
        a.emitAction(a, "add-news", mapOf("title" to "Draw tomorrow", "text" to "At noon"))
        TestServer.waitFor { a.view<View>(R.id.ll_latest_news).visibility == View.VISIBLE }
        assertTrue("Draw tomorrow" in TestServer.visibleTexts(a))
        a.view<View>(R.id.ll_see_all_news).performClick()
        assertEquals(ChallengeNewsActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun j46_aFinalizedChallengeShowsItsChampionsInsteadOfTheNews() {
        val (a, c) = ownerDashboard()
        // The competitor must be stored before its id is read; with exactly one competitor,
        // keys().next() is that competitor's id.
        a.emitAction(a, "add-competitor", mapOf("name" to "Lions"))
        TestServer.waitFor { stored(c.getString("id")).getJSONObject("competitors").length() == 1 }
        a.emitAction(a, "add-champion", mapOf("competitorId" to stored(c.getString("id")).getJSONObject("competitors").keys().next()))
        a.emitAction(a, "add-news", mapOf("title" to "Lions win", "text" to "At last"))
        // Status is set to finalized last, after the champion and news exist, so the dashboard
        // switches from the news card to the champions list.
        a.emitAction(a, "set-challenge-status", mapOf("status" to "finalized"))
        TestServer.waitFor { a.view<View>(R.id.rv_champions).visibility == View.VISIBLE && "Lions" in TestServer.visibleTexts(a) }
        assertEquals(View.GONE, a.view<View>(R.id.ll_latest_news).visibility)
    }

    @Test
    fun j46_anUpcomingMatchIsListedAndSeeAllOpensItsStage() {
        val (a, c) = ownerDashboard()
        // Lists the ids under one of the stored challenge's maps, such as series, competitors or
        // stages.
        fun all(t: String) = stored(c.getString("id")).getJSONObject(t).let { o -> o.keys().asSequence().toList() }
        a.emitAction(a, "add-competitor", mapOf("qty" to 2))
        // A bracket stage for two competitors leads to the single series that the next wait
        // expects.
        a.emitAction(a, "add-stage", mapOf("name" to "Final", "type" to "bracket", "matchType" to "onevsone", "competitorsCount" to 2))
        TestServer.waitFor { all("series").size == 1 && all("competitors").size == 2 }
        // Fills the series' home and away slots with the first and second stored competitors,
        // which makes the match count as upcoming.
        listOf("home", "away").forEachIndexed { i, slot -> a.emitAction(a, "add-series-competitor", mapOf("seriesId" to all("series")[0], "slot" to slot, "competitorId" to all("competitors")[i])) }
        TestServer.waitFor { a.view<View>(R.id.ll_upcoming).visibility == View.VISIBLE }
        assertTrue(TestServer.visibleTexts(a).containsAll(listOf("T1", "T2")))
        a.view<View>(R.id.ll_see_all_upcoming).performClick()
        val next = started(a)!!
        assertEquals(ChallengeStageDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(all("stages")[0], next.getStringExtra("stage_id"))
    }

    /**
     * The tour appears on a screen launched from the creation wizard intent; four Next presses
     * reach the last page, where the button reads Close.
     */
    @Test
    fun j47_tourPagesThroughAndRemembersDoNotShowAgain() {
        TestServer.signInAsGuest()
        val a = launch(createWithWizard())
        TestServer.waitFor { a.supportFragmentManager.fragments.any { it is ChallengeTourDialogFragment } }
        val tour = a.supportFragmentManager.fragments.first { it is ChallengeTourDialogFragment } as DialogFragment
        val root = tour.requireView()
        // Each click is followed by a waitFor whose condition is already true, used between clicks
        // to let the screen settle.
        repeat(4) { root.findViewById<View>(R.id.btn_next).performClick(); TestServer.waitFor { true } }
        assertEquals("Close", root.findViewById<TextView>(R.id.btn_next).text.toString())
        root.findViewById<android.widget.CheckBox>(R.id.cb_do_not_show_again).isChecked = true
        root.findViewById<View>(R.id.btn_next).performClick()
        TestServer.waitFor { a.supportFragmentManager.fragments.none { it is ChallengeTourDialogFragment } }
        // The default passed here is true, so reading false proves the tick was written to the
        // preferences file.
        assertFalse(Utils.getActivityPreferencesFile(a).getBoolean("show_challenge_tour", true))
    }

    @Test
    fun j48_warningActionOpensCompetitorsAndDismissedWarningStaysAway() {
        val (a, c) = ownerDashboard()
        // A new challenge has no competitors and no image, so both warnings are expected; the
        // visible texts are the failure message.
        TestServer.waitFor { a.view<View>(R.id.cv_warnings).visibility == View.VISIBLE }
        val titles = TestServer.visibleTexts(a)
        assertTrue(titles.toString(), "Add competitors" in titles && "Pick an image" in titles)
        val list = a.view<androidx.recyclerview.widget.RecyclerView>(R.id.rv_warnings)
        // Searches only the rows the RecyclerView has laid out as children, by exact title.
        fun row(title: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_item_title).text == title }
        // Taps the row itself, two levels above its title, before pressing that row's dismiss
        // button.
        row("Pick an image").findViewById<View>(R.id.tv_item_title).let { (it.parent.parent as View).performClick() }
        row("Pick an image").findViewById<View>(R.id.btn_item_dismiss).performClick()
        TestServer.waitFor { "Pick an image" !in TestServer.visibleTexts(a) }
        // The preference key joins the challenge id and the warning's key, so a dismissal holds
        // for this challenge only.
        assertTrue(Utils.getActivityPreferencesFile(a).getBoolean("challenge_warning_dismissed_${c.getString("id")}_noImg", false))
        row("Add competitors").let { (it.findViewById<View>(R.id.tv_item_title).parent.parent as View).performClick(); it.findViewById<View>(R.id.btn_item_action).performClick() }
        assertEquals(ChallengeCompetitorsActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun j49_bottomNavigationOpensTheStagesOfTheSameChallenge() {
        val (a, c) = ownerDashboard()
        // Setting selectedItemId fires the navigation listener just as a tap would.
        a.view<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.challenge_bottom_nav).selectedItemId = R.id.menu_stages
        val next = started(a)!!
        assertEquals(ChallengeStagesActivity::class.java.name, next.component!!.className)
        assertEquals(c.getString("linkCode"), next.getStringExtra("challenge_link_code"))
    }

    @Test
    fun j50_pickedImageIsStoredAndShown() {
        val (a, c) = ownerDashboard()
        a.view<View>(R.id.iv_img).performClick()
        // Chooses the first entry of the image source list, which leads to a picker started for a
        // result.
        latestAlert().listView.performItemClick(null, 0, 0)
        val picker = shadowOf(a).nextStartedActivityForResult
        // A few bytes written to the app's cache stand in as the picked file's content.
        val png = File(a.cacheDir, "img.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        // Delivers the picker's result to the request matched by its intent, with the file's URI
        // as data.
        shadowOf(a).receiveResult(picker.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // Waits for the app's room object to carry the image, then checks the server stored it
        // too.
        TestServer.waitFor { a.roomObject?.img != null }
        assertFalse(stored(c.getString("id")).isNull("img"))
    }

    @Test
    fun j51_renamedChallengeShowsItsNewNameAndTheServerStoresIt() {
        val (a, c) = ownerDashboard()
        a.view<View>(R.id.tv_name).performClick()
        answerPrompt("Winter Cup")
        TestServer.waitFor { text(a, R.id.tv_name) == "Winter Cup" }
        assertEquals("Winter Cup", stored(c.getString("id")).getString("name"))
    }

    /** J51: a name typed into the open prompt is sent even when another client changed the challenge meanwhile. */
    @Test
    fun j51_nameConfirmedAfterAnotherClientsChangeIsSaved() {
        val (a, c) = ownerDashboard()
        a.view<View>(R.id.tv_name).performClick()
        // Kit.code points the Kit helpers at this challenge, and the news is sent with the same
        // user's token while the name prompt is still open.
        Kit.code = c.getString("linkCode")
        Kit.act("add-news", "title" to "Draw tomorrow", "text" to "At noon", tokenId = token())
        TestServer.waitFor { a.view<View>(R.id.ll_latest_news).visibility == View.VISIBLE }
        answerPrompt("Winter Cup")
        TestServer.waitFor { stored(c.getString("id")).getString("name") == "Winter Cup" }
    }

    @Test
    fun j51_emptyNameIsRefusedByThePrompt() {
        val (a, c) = ownerDashboard()
        a.view<View>(R.id.tv_name).performClick()
        // A blank name keeps the prompt showing and leaves the stored name as created.
        answerPrompt("  ")
        assertTrue(latestAlert().isShowing)
        assertEquals("Summer Cup", stored(c.getString("id")).getString("name"))
    }

    @Test
    fun j52_modalityLabelIsSavedAndShown() {
        val (a, c) = ownerDashboard()
        a.view<View>(R.id.tv_modality).performClick()
        answerPrompt("Five-a-side")
        TestServer.waitFor { text(a, R.id.tv_modality) == "Five-a-side" }
        // The modality prompt writes the challenge's label field, not its modality.
        assertEquals("Five-a-side", stored(c.getString("id")).getString("label"))
    }

    @Test
    fun j53_statusSetToFinalizedOpensTheChampionsScreen() {
        val (a, c) = ownerDashboard()
        a.view<View>(R.id.ll_status).performClick()
        val picker = latestAlert()
        // Item 2 of the status list leads to finalized, as the stored status check below confirms.
        picker.listView.setItemChecked(2, true)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var next: Intent? = null
        // Polls until an intent is started, capturing it in next, since the start follows the
        // server's reply.
        TestServer.waitFor { started(a)?.also { next = it } != null }
        assertEquals(ChallengeChampionsActivity::class.java.name, next!!.component!!.className)
        assertEquals("finalized", stored(c.getString("id")).getString("status"))
    }

    @Test
    fun j54_startDateIsSetAndAnEndBeforeItIsRefused() {
        val (a, c) = ownerDashboard()
        // Opens the date picker behind the given view, sets the given day with a fixed month and
        // year, and confirms.
        fun pick(id: Int, day: Int) {
            a.view<View>(id).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, Calendar.MAY, day) }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            TestServer.waitFor { true }
        }
        pick(R.id.ll_start_date, 10)
        TestServer.waitFor { text(a, R.id.tv_start_date) != "Set date" }
        assertFalse(stored(c.getString("id")).isNull("startDate"))
        // An end day before the start day brings an error message, and endDate stays null on the
        // server.
        pick(R.id.ll_end_date, 5)
        assertEquals("The end date cannot be before the start date.", latestAlert().findViewById<TextView>(R.id.tv_dialog_message)!!.text.toString())
        assertTrue(stored(c.getString("id")).isNull("endDate"))
    }

    @Test
    fun j55_descriptionAndRulesAreSaved() {
        val (a, c) = ownerDashboard()
        a.view<View>(R.id.tv_description).performClick()
        answerPrompt("Five teams, one cup")
        TestServer.waitFor { text(a, R.id.tv_description) == "Five teams, one cup" }
        a.view<View>(R.id.tv_rules).performClick()
        answerPrompt("No sliding tackles")
        // Rules are checked on the room object rather than on a view.
        TestServer.waitFor { a.roomObject?.rules == "No sliding tackles" }
        assertEquals("No sliding tackles", stored(c.getString("id")).getString("rules"))
    }

    /** A public (or private) challenge of a verified owner, who stays signed in. */
    private fun publicChallenge(makePublic: Boolean = true): JSONObject {
        TestServer.url
        // Signs in with email and password; sending verification and reloading make the owner
        // verified, as public challenges require.
        FirebaseAuth.getInstance().signInWithEmail("owner@example.com", "Owner")
        FirebaseAuth.getInstance().currentUser!!.apply { sendEmailVerification(); reload() }
        val c = newChallenge()
        // Making it public is optional so the share test can begin from a private challenge.
        if (makePublic) api("PUT", "/challenge/${c.getString("id")}/public", JSONObject().put("locale", "en"))
        return c
    }

    @Test
    fun sharingAPrivateChallengeMakesItPublicFirstThenOffersTheChooser() {
        val c = publicChallenge(makePublic = false)
        val a = open(c.getString("linkCode"))
        // Waits until the user's level reaches 3 before the menu is used.
        TestServer.waitFor { UserSingleton.level >= 3 }
        shadowOf(a).clickMenuItem(R.id.menu_share_challenge)
        // On a private challenge, share first opens the go-public dialog rather than the chooser.
        TestServer.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<View>(R.id.btn_go_public) != null }
        val dialog = latestAlert()
        dialog.findViewById<android.widget.Spinner>(R.id.spinner_locale)!!.setSelection(0)
        TestServer.waitFor { true }
        dialog.findViewById<android.widget.CheckBox>(R.id.cb_go_public_terms)!!.isChecked = true
        dialog.findViewById<View>(R.id.btn_go_public)!!.performClick()
        // Waits until both the server record and the activity report the challenge as public.
        TestServer.waitFor { stored(c.getString("id")).getBoolean("public") && a.isPublic() }
        shadowOf(a).clickMenuItem(R.id.menu_share_challenge)
        // The second share, now public, starts the system chooser for a result.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun deleteMovesTheChallengeToTheTrashAndGoesHome() {
        val (a, c) = ownerDashboard()
        shadowOf(a).clickMenuItem(R.id.menu_delete)
        latestAlert().findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        var next: Intent? = null
        TestServer.waitFor { started(a)?.also { next = it } != null }
        assertEquals(DashboardActivity::class.java.name, next!!.component!!.className)
        // Deleting only marks the stored challenge trashed; the record stays in the store.
        assertEquals("trashed", stored(c.getString("id")).getString("state"))
    }

    @Test
    fun reportedProblemNamesThisChallenge() {
        val (a, c) = ownerDashboard()
        shadowOf(a).clickMenuItem(R.id.menu_report_problem)
        TestServer.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<View>(R.id.et_input_details) != null }
        latestAlert().findViewById<EditText>(R.id.et_input_details)!!.setText("Scores do not add up")
        latestAlert().findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        // Picks the last report of kind issue that names this challenge's id.
        TestServer.waitFor { report("issue", c) != null }
        val report = report("issue", c)!!
        assertEquals("Scores do not add up", report.getString("message"))
    }

    @Test
    fun j56_visitorFollowsThenUnfollows() {
        val c = publicChallenge()
        // publicChallenge signed in the owner; signing in as a guest afterwards makes the viewer a
        // visitor, so edit controls stay hidden.
        TestServer.signInAsGuest()
        val a = open(c.getString("linkCode"))
        assertEquals(View.GONE, a.view<View>(R.id.fl_edit_name).visibility)
        a.view<View>(R.id.btn_follow).performClick()
        TestServer.waitFor { text(a, R.id.btn_follow) == "Following" }
        // Following adds one entry to the stored followers array and unfollowing removes it.
        assertEquals(1, stored(c.getString("id")).getJSONArray("followers").length())
        a.view<View>(R.id.btn_follow).performClick()
        TestServer.waitFor { text(a, R.id.btn_follow) == "Follow" }
        assertEquals(0, stored(c.getString("id")).getJSONArray("followers").length())
    }

    @Test
    fun j57_blockedNoticeExplainsWhy() {
        val (a, _) = ownerDashboard()
        // Sets the blocked flag on the socket manager's settings directly and redraws with
        // parseUI, without a server round trip.
        a.socketSingleton.manager!!.settings!!.blocked = true
        a.parseUI()
        a.view<View>(R.id.ll_blocked_challenge).performClick()
        // The notice's message must name the challenge.
        val message = latestAlert().findViewById<TextView>(R.id.tv_dialog_blocked_challenge_message)!!.text.toString()
        assertTrue(message, "Summer Cup" in message)
    }

    @Test
    fun j58_duplicatedChallengeAppearsInMyList() {
        val (a, _) = ownerDashboard()
        shadowOf(a).clickMenuItem(R.id.menu_duplicate)
        latestAlert().findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        var next: Intent? = null
        TestServer.waitFor { started(a)?.also { next = it } != null }
        assertEquals(DashboardActivity::class.java.name, next!!.component!!.className)
        // The copy is listed among the user's own challenges with its name prefixed.
        assertTrue(api("GET", "/user/challenge/my").contains("Copy of Summer Cup"))
    }

    @Test
    fun j59_visitorReportsThePublicChallenge() {
        val c = publicChallenge()
        TestServer.signInAsGuest()
        val a = open(c.getString("linkCode"))
        // A visitor, not the owner, is offered the report item in the toolbar menu.
        assertTrue(a.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_report_challenge).isVisible)
        shadowOf(a).clickMenuItem(R.id.menu_report_challenge)
        val dialog = latestAlert()
        dialog.findViewById<View>(R.id.rb_copyright)!!.performClick()
        dialog.findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        TestServer.waitFor { report("challenge", c) != null }
        // The chosen reason is stored in the report's option field.
        assertEquals("copyright", report("challenge", c)!!.getString("option"))
    }

    @Test
    fun j31_freeUserSeesGoPremiumInTheContentAndItOpensTheStore() {
        val a = open(publicChallenge().getString("linkCode"))
        // isShown also requires every ancestor to be visible, so the button must really be on
        // screen in the content.
        TestServer.waitFor { UserSingleton.level >= 3 && a.view<View>(R.id.btn_go_premium_from_in_content).isShown }
        a.view<View>(R.id.btn_go_premium_from_in_content).performClick()
        var next: Intent? = null
        TestServer.waitFor { started(a)?.also { next = it } != null }
        assertEquals(BillingActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun j60_storeOpensForThisChallenge() {
        val c = publicChallenge()
        val a = open(c.getString("linkCode"))
        TestServer.waitFor { UserSingleton.level >= 3 }
        shadowOf(a).clickMenuItem(R.id.menu_store)
        var next: Intent? = null
        TestServer.waitFor { started(a)?.also { next = it } != null }
        assertEquals(BillingActivity::class.java.name, next!!.component!!.className)
        // The store is opened for this challenge, carrying its id as extra.
        assertEquals(c.getString("id"), next!!.getStringExtra("challenge_id"))
    }
}
