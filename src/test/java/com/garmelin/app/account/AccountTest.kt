/*
 * Drives AccountActivity in Robolectric against TestServer for a user signed in with e-mail. Most
 * tests go through openAccount, then click views and fill dialogs by id, and wait with
 * TestServer.waitFor for the result to reach the screen, a toast, the Firebase user or the user
 * record that serverUser reads from the server's store. The dialog helpers act on the latest
 * dialog shown, so each must run after the click that opens it.
 */
package com.garmelin.app.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.AccountActivity
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.LoginActivity
import com.garmelin.app.utils.image.picker.ImagePickerActivity
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Base64

/** J12–J20: the account screen of a user signed in with e-mail, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Waiting for the dashboard to start makes sure sign-in has finished before the account screen
     * is built; the screen counts as loaded once rl_container is visible.
     */
    private fun openAccount(email: String): AccountActivity {
        signInWithEmail(email, "Ana")
        TestServer.started(DashboardActivity::class.java)
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        TestServer.waitFor { account.requireViewById<View>(R.id.rl_container).visibility == View.VISIBLE }
        return account
    }

    /**
     * A base64-encoded PNG; the photo test decodes it into a file that the gallery step hands
     * back.
     */
    private val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="

    private fun AccountActivity.click(id: Int) = requireViewById<View>(id).performClick()
    private fun AccountActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()
    /**
     * ShadowDialog's latest dialog, which may differ from the one a test saw before if another has
     * opened since.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun dialogText(id: Int) = dialog().requireViewById<TextView>(id).text.toString()

    /** Fills the prompt dialog's field and presses its positive button. */
    private fun prompt(text: String) {
        dialog().requireViewById<EditText>(R.id.et_input).setText(text)
        dialog().requireViewById<View>(R.id.btn_dialog_positive).performClick()
    }

    @Test
    fun verificationMailSentAtSignInIsFollowedAndTheAccountShowsResetPassword() {
        val account = openAccount("vera@example.com")
        // The change-password row shows once the app has the verified state, and the verify button
        // is then gone.
        TestServer.waitFor { account.requireViewById<View>(R.id.ll_change_password).visibility == View.VISIBLE }
        assertEquals(View.GONE, account.requireViewById<View>(R.id.btn_verify_email).visibility)
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isEmailVerified)
    }

    @Test
    fun unverifiedAddressGetsTheVerificationMailAgainOnceTheWaitIsOver() {
        // This test signs in itself because it changes the address before the account screen
        // opens.
        signInWithEmail("resend@example.com")
        TestServer.started(DashboardActivity::class.java)
        // The address was changed elsewhere (another device): its new link is not followed yet.
        FirebaseAuth.getInstance().currentUser!!.updateEmail("resend2@example.com")
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        TestServer.waitFor { account.requireViewById<View>(R.id.btn_verify_email).visibility == View.VISIBLE }
        // Each resend opens the verify dialog and confirms it; the first one, right after sign-in,
        // is refused as too soon.
        val resend = { account.click(R.id.btn_verify_email); dialog().requireViewById<View>(R.id.btn_dialog_positive).performClick() }
        resend()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "Please wait a few minutes before asking for another e-mail." }
        // Four minutes on: the app's record of the last send is that old.
        Utils.getGeneralPreferencesFile(account).edit()
            .putLong("verification_last_sent_" + FirebaseAuth.getInstance().currentUser!!.uid, System.currentTimeMillis() - 240000).commit()
        // The record is now 240000 ms old, which the test expects to be past the wait, so this
        // send goes through.
        resend()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "A verification e-mail was sent to resend2@example.com." }
    }

    /** Taps the profile photo and the picker dialog's item [item]. */
    private fun pickerItem(account: AccountActivity, item: Int) {
        account.click(R.id.iv_photo_url)
        // The picker is an AppCompat AlertDialog, cast to reach its list; item 0 picks from the
        // gallery and item 1 removes the photo, as this test uses them.
        val list = (dialog() as androidx.appcompat.app.AlertDialog).listView
        list.performItemClick(null, item, 0)
    }

    @Test
    fun profilePhotoIsUploadedFromTheGalleryAndRemoved() {
        val account = openAccount("photo@example.com")
        pickerItem(account, 0)
        // The account screen asks ImagePickerActivity for a result; the test builds that activity
        // from the same intent, and it in turn asks the gallery for one.
        val pick = shadowOf(account).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pick.intent).setup().get()
        val gallery = shadowOf(picker).nextStartedActivityForResult
        val png = File(account.cacheDir, "me.png").apply { writeBytes(Base64.getDecoder().decode(PNG)) }
        // The gallery's answer is a file uri to the decoded PNG, which the picker returns before
        // it finishes.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        TestServer.waitFor { picker.isFinishing }
        // The picker's result code and intent are handed to the account screen by hand, which
        // starts the upload.
        shadowOf(account).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        TestServer.waitFor { FirebaseAuth.getInstance().currentUser!!.photoUrl != null }
        // The server stores the upload under a /static/img/ path.
        assertTrue(serverUser()!!.getString("img").startsWith("/static/img/"))
        pickerItem(account, 1)
        TestServer.waitFor { FirebaseAuth.getInstance().currentUser!!.photoUrl == null }
        assertTrue(serverUser()!!.isNull("img"))
    }

    @Test
    fun displayNameChangesAndAnEmptyOneIsRefused() {
        val account = openAccount("name@example.com")
        account.click(R.id.tv_display_name)
        // A blank name leaves the dialog open with an error on its field, so the next prompt fills
        // the same dialog.
        prompt("  ")
        assertEquals("Enter a valid name.", dialog().requireViewById<TextInputLayout>(R.id.til_input).error.toString())
        prompt("Beatriz")
        TestServer.waitFor { account.text(R.id.tv_display_name) == "Beatriz" }
        assertEquals("Beatriz", FirebaseAuth.getInstance().currentUser!!.displayName)
    }

    @Test
    fun emailChangesAndOneInUseIsRefused() {
        // This first sign-in creates the user whose address the second user then tries to take.
        signInWithEmail("taken@example.com")
        val account = openAccount("mover@example.com")
        account.click(R.id.tv_change_email)
        prompt("taken@example.com")
        // Safe calls, because the latest dialog may still be the prompt, which has no
        // tv_dialog_message, until the error dialog opens.
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_dialog_message)?.text?.contains("already used") == true }
        account.click(R.id.tv_change_email)
        prompt("moved@example.com")
        TestServer.waitFor { account.text(R.id.tv_email) == "moved@example.com" }
    }

    /** J15: a malformed address is refused as the sign-in service refuses it; the error shows and the old address stays. */
    @Test
    fun malformedEmailIsRefused() {
        val account = openAccount("typo@example.com")
        account.click(R.id.tv_change_email)
        prompt("not-an-address")
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_dialog_message)?.text?.contains("could not be processed") == true }
        // The refused address changes neither the screen nor the server's record.
        assertEquals("typo@example.com", account.text(R.id.tv_email))
        assertEquals("typo@example.com", serverUser()!!.getString("email"))
    }

    @Test
    fun passwordResetMailIsSent() {
        val account = openAccount("reset@example.com")
        TestServer.waitFor { account.requireViewById<View>(R.id.ll_change_password).visibility == View.VISIBLE }
        account.click(R.id.tv_change_password)
        dialog().requireViewById<View>(R.id.btn_dialog_positive).performClick()
        TestServer.waitFor { dialogText(R.id.tv_dialog_message).contains("reset your password was sent to reset@example.com") }
    }

    @Test
    fun userTokenIsGeneratedByTheServerAndShared() {
        val account = openAccount("token@example.com")
        TestServer.waitFor { account.requireViewById<View>(R.id.ll_change_password).visibility == View.VISIBLE }
        account.click(R.id.btn_generate_user_token)
        // The token dialog fills in once the server answers.
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_user_token)?.text?.isNotEmpty() == true }
        val token = dialogText(R.id.tv_user_token)
        assertEquals(serverUser()!!.getString("userToken"), token)
        dialog().requireViewById<View>(R.id.btn_dialog_positive).performClick()
        // The share goes out as a chooser, whose EXTRA_INTENT carries the text ending in the
        // token.
        val share = shadowOf(account).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(token))
    }

    /** Confirms the deletion dialog once its countdown has run out. */
    private fun scheduleDeletion(account: AccountActivity) {
        account.click(R.id.btn_delete_account)
        val confirm = dialog().requireViewById<TextView>(R.id.btn_delete_account)
        // Runs the tasks already due, which leaves the confirm button disabled while its countdown
        // runs.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(confirm.isEnabled)
        // Moving the main looper's clock 7 seconds on ends the countdown, so it must last no more
        // than that.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        TestServer.waitFor { dialog().findViewById<TextView>(R.id.tv_dialog_message)?.text?.contains("will be deleted on") == true }
    }

    @Test
    fun deletionIsScheduledAfterTheCountdownWithItsDateOnTheServer() {
        val account = openAccount("leaving@example.com")
        scheduleDeletion(account)
        // toRemove is the deletion time in milliseconds, set in the future.
        assertTrue(serverUser()!!.getLong("toRemove") > System.currentTimeMillis())
        TestServer.waitFor { account.text(R.id.tv_delete_my_account) == "Account deletion scheduled" }
    }

    @Test
    fun scheduledAccountIsRecovered() {
        val account = openAccount("back@example.com")
        scheduleDeletion(account)
        // Once deletion is scheduled the same button reads Recover account, and clicking it clears
        // toRemove on the server.
        TestServer.waitFor { account.text(R.id.btn_delete_account) == "Recover account" }
        account.click(R.id.btn_delete_account)
        TestServer.waitFor { dialog().findViewById<TextView>(R.id.tv_dialog_message)?.text?.contains("recovered") == true }
        assertTrue(serverUser()!!.isNull("toRemove"))
        TestServer.waitFor { account.text(R.id.btn_delete_account) == "Delete account" }
    }

    /** The states of the daily push-token refresh work (J6) that sign-in enqueues. */
    private fun tokenRefresh() = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        .getWorkInfosForUniqueWork("periodicRegistrationTokenRefreshWork").get().map { it.state }

    @Test
    fun signOutEndsOnTheLoginScreenRemovesThePushTokenAndStopsItsRefresh() {
        val account = openAccount("bye@example.com")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val pushToken = FirebaseMessaging.getInstance().token.result
        // The push token must be registered for this uid on the server, and the refresh work
        // enqueued once, before sign-out.
        TestServer.waitFor { pushTokenRegistered(pushToken, uid) }
        assertEquals(listOf(WorkInfo.State.ENQUEUED), tokenRefresh())
        account.click(R.id.btn_sign_out)
        TestServer.started(LoginActivity::class.java)
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
        // Sign-out cancels the unique refresh work, and the token is then removed from the server.
        TestServer.waitFor { tokenRefresh() == listOf(WorkInfo.State.CANCELLED) }
        TestServer.waitFor { !pushTokenRegistered(pushToken, uid) }
    }
}
