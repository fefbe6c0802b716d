/*
 * Runs each way into the app (a launcher start, http deep links and notification actions) through
 * IntentHandlerActivity under Robolectric, and checks which screen it starts next and with which
 * extras. The private route helper is the shared path. It points any intent at the handler, builds
 * it, polls TestServer until the handler has started something, and returns that started intent.
 * link wraps route for http URLs on app.example. Some tests then build the started screen and
 * drive it further. Sign-in state carries across steps within a test, so signInAsGuest changes how
 * the links after it route.
 */
package com.garmelin.app.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.IntentHandlerActivity
import com.garmelin.app.activities.LoginActivity
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeNewsDetailsActivity
import com.garmelin.app.singletons.ConfigSingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J1–J3: the launcher, deep links and notification intents, routed by IntentHandlerActivity. */
@RunWith(RobolectricTestRunner::class)
class EntryRoutingTest {
    private fun route(intent: Intent): Intent {
        // The value is discarded; the property is only read so that TestServer is touched before
        // the handler is built, the same first step signInWithEmail takes.
        TestServer.url
        // An explicit component makes the intent reach IntentHandlerActivity whatever its action
        // or data, while the action, data and extras stay as the caller gave them.
        intent.setClass(RuntimeEnvironment.getApplication(), IntentHandlerActivity::class.java)
        val handler = Robolectric.buildActivity(IntentHandlerActivity::class.java, intent).setup().get()
        var next: Intent? = null
        // The next screen may be started only after asynchronous work, so this polls.
        // nextStartedActivity removes the entry from the shadow's queue, which is why it is
        // captured inside the condition rather than read a second time afterwards.
        TestServer.waitFor { shadowOf(handler).nextStartedActivity?.also { next = it } != null }
        // Once it has forwarded the intent, the handler must finish, so it is not left on the back
        // stack.
        assertTrue(handler.isFinishing)
        return next!!
    }

    private fun link(path: String) = route(Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example$path")))

    @Test
    fun launcherOpensTheLoginScreenWithTheServersConfig() {
        val next = route(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val login: Activity = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        // The login screen's buttons can appear later, so the test waits for one label and then
        // checks the other directly.
        TestServer.waitFor { "Continue as guest" in TestServer.visibleTexts(login) }
        assertTrue("Sign in" in TestServer.visibleTexts(login))
        // The config's share_url matching the test server's URL shows the config was fetched from
        // that server rather than left at a default.
        TestServer.waitFor { ConfigSingleton.getInstance(login).config.share_url == TestServer.url }
    }

    @Test
    fun newsLinkOpensTheNewsDetailsWithItsExtrasAndAMissingChallengeIsSaidInWords() {
        // The utm_source query is part of the link, and the expected extras come only from the
        // path segments: abc12 is the challenge code and n7 is the news id.
        val next = link("/c/abc12/news/n7?utm_source=android_app")
        assertEquals(ChallengeNewsDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("abc12", next.getStringExtra("challenge_link_code"))
        assertEquals("n7", next.getStringExtra("news_id"))
        assertTrue(next.getBooleanExtra("force_socket_reconstruction", false))

        TestServer.signInAsGuest()
        // Routing does not check whether the challenge exists. NOPE42 still goes to the challenge
        // dashboard, and that screen reports the missing challenge in a dialog.
        val missing = link("/c/NOPE42")
        assertEquals(ChallengeDashboardActivity::class.java.name, missing.component!!.className)
        val challenge = Robolectric.buildActivity(ChallengeDashboardActivity::class.java, missing).setup().get()
        // The dialog can exist before its message is filled in, so the wait requires non-empty
        // text and not just a dialog.
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_dialog_message)?.text?.isNotEmpty() == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("This challenge doesn't exist.", dialog.requireViewById<TextView>(R.id.tv_dialog_message).text.toString())
        // Pressing the positive button must both start DashboardActivity and finish the challenge
        // screen.
        dialog.requireViewById<TextView>(R.id.btn_dialog_positive).performClick()
        TestServer.started(DashboardActivity::class.java)
        assertTrue(challenge.isFinishing)
    }

    @Test
    fun unknownLinksAndPagesAGuestMayNotSeeGoToLogin() {
        // This link is tried before any sign-in, and an unknown page under a challenge falls back
        // to the login screen.
        assertEquals(LoginActivity::class.java.name, link("/c/abc12/unknown/page").component!!.className)
        TestServer.signInAsGuest()
        val account = link("/user")
        assertEquals(LoginActivity::class.java.name, account.component!!.className)
        // redirect_after_login names where login continues afterwards. /user maps to
        // redirect_account, and /store/ (with its trailing slash) maps to redirect_store.
        assertEquals("redirect_account", account.getStringExtra("redirect_after_login"))
        assertEquals("redirect_store", link("/store/").getStringExtra("redirect_after_login"))
    }

    @Test
    fun browserLinkWithATrailingSlashResolvesToTheApp() {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/store/")).addCategory(Intent.CATEGORY_BROWSABLE)
        // This asks the package manager to match the manifest's intent filters rather than going
        // through route. A BROWSABLE view of /store/ must resolve to IntentHandlerActivity.
        val handler = RuntimeEnvironment.getApplication().packageManager.resolveActivity(view, 0)
        assertEquals(IntentHandlerActivity::class.java.name, handler?.activityInfo?.name)
    }

    @Test
    fun notificationOpensItsScreenWithOnlyTheAllowedExtras() {
        // A notification intent carries its target screen in the activity extra. The title extra
        // is included to show that it is dropped.
        val next = route(Intent(IntentHandlerActivity.ACTION_NOTIFICATION)
            .putExtra("activity", "match_details").putExtra("challenge_link_code", "abc12")
            .putExtra("match_id", "m3").putExtra("title", "Goal"))
        assertEquals(ChallengeMatchDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("m3", next.getStringExtra("match_id"))
        assertTrue(next.getBooleanExtra("force_socket_reconstruction", false))
        // Only extras the handler lets through reach the match screen, so title comes back null
        // while match_id survives.
        assertNull(next.getStringExtra("title"))
    }
}
