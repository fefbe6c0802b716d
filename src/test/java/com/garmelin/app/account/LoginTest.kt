/*
 * Drives sign-in through the real LoginActivity and StubSignInActivity under Robolectric, then
 * checks the user record that TestServer.store() holds. signInWithEmail presses Sign in, fills the
 * stub form by view tags, and hands the form's result back to the login screen as the activity
 * result. Other test classes (SettingsTest and BetFixture) reuse it. serverUser looks up users by
 * uid, which defaults to the current Firebase user, and returns null until the server has that
 * entry.
 */
package com.garmelin.app.account

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.firebase.ui.auth.StubSignInActivity
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.LoginActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Signs in through LoginActivity's "Sign in" button and the sign-in stand-in's form; returns the login screen. */
fun signInWithEmail(email: String, name: String = ""): LoginActivity {
    TestServer.url
    // Signing out first makes sure the account that ends up signed in is the one given here.
    FirebaseAuth.getInstance().signOut()
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.requireViewById<View>(R.id.btn_sign_in).performClick()
    // This captures the request the Sign in button started, including its request code, which the
    // result delivery below needs to reach the right onActivityResult.
    val request = shadowOf(login).nextStartedActivityForResult
    val form = Robolectric.buildActivity(StubSignInActivity::class.java, Intent(request.intent)).setup().get()
    form.window.decorView.findViewWithTag<EditText>("email").setText(email)
    form.window.decorView.findViewWithTag<EditText>("name").setText(name)
    form.window.decorView.findViewWithTag<View>("sign_in").performClick()
    // receiveResult matches request.intent to the original request and passes the form's result
    // code and data to the login screen. Without this step, the login screen never learns how the
    // form ended.
    shadowOf(login).receiveResult(request.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
    return login
}

/** The user's record on the stand-in server, once it holds a login of [uid]. */
fun serverUser(uid: String = FirebaseAuth.getInstance().currentUser!!.uid) =
    TestServer.store().optJSONObject("users")?.optJSONObject(uid)

/** J9–J11: continue as guest, sign in with e-mail; both end on the dashboard with the login on the server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Test
    fun guestEndsOnTheDashboardAndTheServerHasTheLogin() {
        val next = TestServer.signInAsGuest()
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        // lastLogin is written asynchronously, so the anonymous flag is only read once it has
        // appeared.
        TestServer.waitFor { serverUser()?.has("lastLogin") == true }
        assertTrue(serverUser()!!.getBoolean("anonymous"))
    }

    @Test
    fun dashboardAsksForCoarseLocationWithNoConsentFormInTheWay() {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, TestServer.signInAsGuest()).setup().get()
        TestServer.waitFor { shadowOf(dashboard).lastRequestedPermission != null }
        // Several permissions may be requested together, so the test only checks that coarse
        // location is among them.
        assertTrue(Manifest.permission.ACCESS_COARSE_LOCATION in shadowOf(dashboard).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun emailSignInEndsOnTheDashboardAndTheServerHasTheUser() {
        signInWithEmail("ana@example.com", "Ana")
        TestServer.started(DashboardActivity::class.java)
        TestServer.waitFor { serverUser()?.has("lastLogin") == true }
        assertEquals("ana@example.com", serverUser()!!.getString("email"))
        assertEquals("Ana", serverUser()!!.getString("name"))
    }

    @Test
    fun malformedEmailIsRefusedAndTheLoginScreenStays() {
        // name defaults to empty. The address has no @, and the login must refuse it with a toast.
        val login = signInWithEmail("not-an-address")
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Enter a valid e-mail address.", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        // No Firebase user may remain after the refusal.
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
    }
}
