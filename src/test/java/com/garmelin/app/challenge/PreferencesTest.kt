package com.garmelin.app.challenge

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.BillingActivity
import com.garmelin.app.activities.challenge.ChallengePreferencesActivity
import com.garmelin.app.challenge.Kit.act
import com.garmelin.app.challenge.Kit.click
import com.garmelin.app.challenge.Kit.next
import com.garmelin.app.challenge.Kit.open
import com.garmelin.app.challenge.Kit.pickItem
import com.garmelin.app.challenge.Kit.prompt
import com.garmelin.app.challenge.Kit.row
import com.garmelin.app.challenge.Kit.stored
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J153–J159: the challenge's preferences (link code, store, automation, cover, betting, managers, bettors). */
@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    private fun prefs(tab: String = "tab_general") = open(ChallengePreferencesActivity::class.java, "selected_tab" to tab)

    /** The check icon the link code field shows now (0 while hidden). */
    private fun linkCodeCheck(prefs: Activity): Int = prefs.view<ImageView>(R.id.iv_linkcode_check_result)
        .takeIf { it.visibility == View.VISIBLE }?.let { shadowOf(it.drawable).createdFromResId } ?: 0

    /** A user who is not the owner, and the user token they would hand over. */
    private fun friend(): Pair<String, String> = "friend" to JSONObject(Kit.http("GET", "/user/token", user = "friend")).getString("token")

    /** The users tab's list as the pager shows it now (new settings of the user redraw the tabs). */
    private fun users(prefs: Activity) = prefs.view<RecyclerView>(R.id.rv_managers)

    /** The remove button of the one row that has it (the owner's row has none). */
    private fun removable(prefs: Activity): View =
        (0..1).map { row(users(prefs), it).findViewById<View>(R.id.iv_item_remove)!! }.single { it.visibility == View.VISIBLE }

    /** J153: a code already taken is refused by the availability check and can't be saved; a free one, confirmed, becomes the challenge's link. */
    @Test
    fun changeTheLinkCode() {
        Kit.challenge(verified = true, public = true)
        val taken = JSONObject(Kit.http("POST", "/challenge", """{"name":"Other","modalityId":"soccer"}""")).getString("linkCode")
        Kit.followers(50)
        val prefs = prefs()
        prefs.view<EditText>(R.id.et_linkcode).setText(taken)
        TestServer.waitFor { linkCodeCheck(prefs) == R.drawable.ic_close }
        assertFalse(prefs.view<View>(R.id.btn_save_linkcode).isEnabled)
        prefs.view<EditText>(R.id.et_linkcode).setText("spring-cup")
        TestServer.waitFor { linkCodeCheck(prefs) == R.drawable.ic_check }
        prefs.view<View>(R.id.btn_save_linkcode).performClick()
        click(R.id.btn_dialog_positive)
        val reopened = next(prefs, ChallengePreferencesActivity::class.java)
        assertEquals("spring-cup", reopened.intent.getStringExtra("challenge_link_code"))
        Kit.code = "spring-cup"
        assertEquals("spring-cup", stored().getString("linkCode"))
    }

    /** A code with characters a link can't hold is refused at once, and the save button stays off. */
    @Test
    fun anInvalidLinkCodeIsRefusedWithoutAsking() {
        Kit.challenge()
        val prefs = prefs()
        prefs.view<EditText>(R.id.et_linkcode).setText("spring cup!")
        assertEquals(R.drawable.ic_close, linkCodeCheck(prefs))
        assertFalse(prefs.view<View>(R.id.btn_save_linkcode).isEnabled)
    }

    /** J154: a locked cover image offers the store, opened for this challenge. */
    @Test
    fun buyingALockedAssetOpensTheStore() {
        Kit.challenge(verified = true)
        val prefs = prefs("tab_appearance")
        TestServer.waitFor { prefs.view<View>(R.id.ll_buy_cover_img).visibility == View.VISIBLE }
        prefs.view<View>(R.id.btn_purchase_cover_img).performClick()
        var store: Intent? = null
        TestServer.waitFor { shadowOf(prefs).nextStartedActivity?.also { store = it } != null }
        assertEquals(BillingActivity::class.java.name, store!!.component!!.className)
        assertEquals(stored().getString("id"), store!!.getStringExtra("challenge_id"))
    }

    /** J155: ticking an automation saves it, and its "also when set" option becomes available. */
    @Test
    fun automationSettingsAreSaved() {
        Kit.challenge()
        val prefs = prefs()
        assertFalse(prefs.view<View>(R.id.cb_overwrite_location).isEnabled)
        prefs.view<View>(R.id.cb_auto_set_location).performClick()
        TestServer.waitFor { stored().getJSONObject("settings").getBoolean("autoSetLocation") }
        TestServer.waitFor { prefs.view<CheckBox>(R.id.cb_overwrite_location).isEnabled && prefs.view<CheckBox>(R.id.cb_auto_set_location).isChecked }
    }

    /** J156: with enough followers, an image picked from the gallery becomes the cover; removing it clears it. */
    @Test
    fun setAndRemoveTheCoverImage() {
        Kit.challenge(verified = true, public = true)
        Kit.followers(20)
        val prefs = prefs("tab_appearance")
        prefs.view<View>(R.id.iv_cover_img).performClick()
        pickItem(0)
        val request = shadowOf(prefs).nextStartedActivityForResult
        val png = File.createTempFile("cover", ".png").apply { outputStream().use { Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        prefs.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        TestServer.waitFor { !stored().isNull("coverImg") }
        TestServer.waitFor { prefs.view<View>(R.id.btn_reset_cover_img).isEnabled }
        prefs.view<View>(R.id.btn_reset_cover_img).performClick()
        TestServer.waitFor { stored().isNull("coverImg") }
    }

    /** J157: betting turned on shows its rules; a rule changed is saved; turned off (confirmed) it is gone. */
    @Test
    fun turnBettingOnSetARuleAndTurnItOff() {
        Kit.challenge(verified = true)
        val prefs = prefs("tab_fantasy")
        prefs.view<View>(R.id.rb_betting_on).performClick()
        TestServer.waitFor { !stored().isNull("fantasySettings") }
        TestServer.waitFor { prefs.view<View>(R.id.ll_betting_open_to_all).visibility == View.VISIBLE }
        prefs.view<View>(R.id.rb_open_to_all_off).performClick()
        TestServer.waitFor { !stored().getJSONObject("fantasySettings").getJSONObject("betting").getBoolean("openToAll") }
        prefs.view<View>(R.id.rb_betting_off).performClick()
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { stored().isNull("fantasySettings") }
    }

    /** J157: ten rule changes in a row, each confirmed while the one before lands on the screen, all reach the server. */
    @Test
    fun confirmedRuleChangesInARowAllReachTheServer() {
        Kit.challenge(verified = true)
        act("set-challenge-fantasy")
        val prefs = prefs("tab_fantasy")
        fun shown() = prefs.roomObject!!.fantasySettings!!.betting.refundNoWinner
        var last = shown()
        repeat(10) {
            prefs.view<View>(if (last) R.id.rb_refund_no_winner_off else R.id.rb_refund_no_winner_on).performClick()
            TestServer.waitFor { shown() == last }
            // Confirmed at once: the next dialog opens before this change can land.
            ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
            last = !last
        }
        TestServer.waitFor { shown() == last }
        assertEquals(last, stored().getJSONObject("fantasySettings").getJSONObject("betting").getBoolean("refundNoWinner"))
    }

    /** A guest who turns betting on is sent to sign in, and betting stays off. */
    @Test
    fun guestsAreAskedToSignInBeforeBetting() {
        Kit.challenge()
        val prefs = prefs("tab_fantasy")
        prefs.view<View>(R.id.rb_betting_on).performClick()
        assertTrue(shadowOf(prefs).nextStartedActivityForResult != null)
        assertTrue(stored().isNull("fantasySettings"))
    }

    /** J158: a manager added by another user's token shows in the users tab and can then edit; removed, they can't. */
    @Test
    fun addAManagerWhoCanThenEdit() {
        Kit.challenge()
        val (friend, token) = friend()
        val prefs = prefs("tab_users")
        TestServer.waitFor { prefs.view<View>(R.id.btn_new_user).visibility == View.VISIBLE }
        prefs.view<View>(R.id.btn_new_user).performClick()
        prompt(token)
        TestServer.waitFor { stored().getJSONObject("roles").optString(friend) == "admin" }
        TestServer.waitFor { Kit.frame(); users(prefs).adapter?.itemCount == 2 }
        act("set-challenge-settings", "field" to "autoSetLive", "value" to true, tokenId = friend)
        assertTrue(stored().getJSONObject("settings").getBoolean("autoSetLive"))
        removable(prefs).performClick()
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { !stored().getJSONObject("roles").has(friend) }
    }

    /** J158: a manager leaves: their own row's remove, once confirmed, ends their role; the owner stays. */
    @Test
    fun aManagerLeaves() {
        Kit.challenge()
        val (owner, cup) = Kit.token to Kit.code
        Kit.challenge(verified = true)
        Kit.code = cup
        act("add-manager", "token" to JSONObject(Kit.http("GET", "/user/token")).getString("token"), tokenId = owner)
        val prefs = prefs("tab_users")
        TestServer.waitFor { Kit.frame(); users(prefs).adapter?.itemCount == 2 }
        removable(prefs).performClick()
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { stored().getJSONObject("roles").length() == 1 }
    }

    /** J159: with betting on, a bettor added by token is listed (the tab stays on the bettors), and can be removed. */
    @Test
    fun addAndRemoveABettor() {
        Kit.challenge(verified = true)
        act("set-challenge-fantasy")
        val (friend, token) = friend()
        val prefs = prefs("tab_users")
        prefs.view<Spinner>(R.id.spinner_role).setSelection(1)
        TestServer.waitFor { prefs.view<View>(R.id.btn_new_user).visibility == View.VISIBLE }
        prefs.view<View>(R.id.btn_new_user).performClick()
        prompt(token)
        TestServer.waitFor { stored().getJSONObject("fantasyRoles").optString(friend) == "bettor" }
        TestServer.waitFor { Kit.frame(); users(prefs).adapter?.itemCount == 2 }
        assertEquals(1, prefs.view<Spinner>(R.id.spinner_role).selectedItemPosition)
        removable(prefs).performClick()
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { !stored().getJSONObject("fantasyRoles").has(friend) }
    }

    /** J159: a bettor (not a manager) leaves from their own row in the bettors list; the owner stays. */
    @Test
    fun aBettorLeaves() {
        Kit.challenge(verified = true)
        act("set-challenge-fantasy")
        val (owner, cup) = Kit.token to Kit.code
        Kit.challenge(verified = true)
        Kit.code = cup
        act("add-user-role", "token" to JSONObject(Kit.http("GET", "/user/token")).getString("token"), tokenId = owner)
        val prefs = prefs("tab_users")
        TestServer.waitFor { Kit.frame(); users(prefs).adapter?.itemCount == 2 }
        removable(prefs).performClick()
        click(R.id.btn_dialog_positive)
        TestServer.waitFor { stored().getJSONObject("fantasyRoles").length() == 1 }
    }
}
