/*
 * Tests the store screen and the account's subscription controls under Robolectric, with
 * TestServer holding each user's record, which is read through serverUser(). Every test signs in,
 * reaches the store through BillingUtils.goToStore, and drives plan rows, product rows and
 * dialogs. The BillingClient's launchBillingFlow always ends with USER_CANCELED, so a paid state
 * comes only from pay(). It hands a PaidPurchase to the application's own purchases listener, as
 * Play would. show() keeps one screen in front at a time, and freshBilling resets the billing
 * singleton and the log between tests. Shared-plan tests chain userToken and sharePlan to link two
 * signed-in accounts.
 */
package com.garmelin.app.store

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.garmelin.app.GarmeLinApplication
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.account.serverUser
import com.garmelin.app.account.signInWithEmail
import com.garmelin.app.activities.AccountActivity
import com.garmelin.app.activities.BillingActivity
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.singletons.BillingClientLifecycle
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.misc.BillingUtils
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Google Play's word that [sku] was paid: only tests make one, the billing stand-in never does. */
private class PaidPurchase(private val sku: String) : Purchase() {
    /**
     * nanoTime makes every PaidPurchase token distinct, so buying the same sku twice in one
     * process still gives two tokens.
     */
    private val token = "paid-$sku-${System.nanoTime()}"
    /**
     * Captured once at construction, so getPurchaseTime returns the same value on every call.
     */
    private val time = System.currentTimeMillis()
    override fun getProducts() = listOf(sku)
    override fun getPurchaseToken() = token
    /**
     * Reported unacknowledged, as a purchase freshly reported by Play is.
     */
    override fun isAcknowledged() = false
    override fun getPurchaseState() = PurchaseState.PURCHASED
    override fun getPurchaseTime() = time
    override fun getAccountIdentifiers(): AccountIdentifiers? = null
}

/** J21–J31: the store and the account's subscription, against the stand-in server and the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    /**
     * A getter, not a stored value, so it always returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GarmeLinApplication

    @Before
    fun freshBilling() {
        // The billing lifecycle is one per process: each test's application gets its own, and its own log.
        BillingClientLifecycle::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // Cleared so flowEndedUnpaid cannot match a cancel line logged by an earlier test.
        ShadowLog.clear()
    }

    /** Signs in and opens the store the way every screen does (BillingUtils.goToStore). */
    private fun openStore(email: String, challengeId: String? = null): BillingActivity {
        // Waiting for the dashboard to start makes sure sign-in has finished before goToStore runs
        // on the login screen.
        val login = signInWithEmail(email)
        TestServer.started(DashboardActivity::class.java)
        BillingUtils.goToStore(login, challengeId)
        // TestServer.started returns the Intent the app launched, and built() opens the store from
        // that exact intent.
        return built(TestServer.started(BillingActivity::class.java))
    }

    /**
     * Controllers of the screens shown so far, kept so the next show() can stop them.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Opens a screen over the ones open before, which stop as they would under it. */
    private fun <T : Activity> show(cls: Class<T>, intent: Intent? = null): T {
        // Each earlier screen is paused and stopped once, then forgotten, as happens when a new
        // activity covers it.
        screens.forEach { it.pause().stop() }
        screens.clear()
        return Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()
    }

    private fun built(intent: Intent): BillingActivity {
        val store = show(BillingActivity::class.java, intent)
        // Either plan rows or the empty-plans label shows that the store has finished loading its
        // plans.
        TestServer.waitFor { store.binding.rvSubscriptions.childCount > 0 || store.binding.tvEmptyPlans.visibility == View.VISIBLE }
        return store
    }

    private fun openAccount(): AccountActivity {
        val account = show(AccountActivity::class.java)
        // The container becomes visible only once the account has loaded.
        TestServer.waitFor { account.binding.rlContainer.visibility == View.VISIBLE }
        return account
    }

    /**
     * getChildAt indexes laid-out rows only, so i counts visible plan rows.
     */
    private fun plan(store: BillingActivity, i: Int): View = store.binding.rvSubscriptions.getChildAt(i)
    private fun View.click(id: Int) = requireViewById<View>(id).performClick()
    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun waitForMessage(text: String) =
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_dialog_message)?.text?.toString() == text }
    /**
     * Every purchase flow ends cancelled, so this waits for the cancel line the listener logs
     * under the Crashlytics tag.
     */
    private fun flowEndedUnpaid() =
        TestServer.waitFor { ShadowLog.getLogsForTag("Crashlytics").any { it.msg == "onPurchasesUpdated: User canceled the purchase" } }

    /** Play reports [sku] paid to the app's own purchases listener, then the app registers it on the server. */
    private fun pay(sku: String) {
        // The BillingClient's isFeatureSupported always returns an OK BillingResult, which is used
        // here as the response passed with the purchase.
        val ok = BillingClient.newBuilder(app).build().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        app.billingClientLifecycle.onPurchasesUpdated(ok, mutableListOf(PaidPurchase(sku)))
        // The thank-you dialog appears only after the app has registered the purchase with the
        // server.
        waitForMessage("Thank you! Your purchase was registered.")
    }

    @Test
    fun storeListsTheServersPlansAndTheChallengesProductsWithPrices() {
        // With a challenge id, the store also lists that challenge's products.
        val store = openStore("browse@example.com", "c1")
        TestServer.waitFor { store.binding.rvProducts.childCount > 0 }
        val texts = TestServer.visibleTexts(store)
        assertTrue(texts.containsAll(listOf("Individual premium", "Shared premium", "€2.99/month", "€23.99/year", "Premium challenge", "€4.99")))
        val filters = store.binding.rvFilter
        (0 until filters.childCount).map { filters.getChildAt(it) }.first { it.text(R.id.tv_item_label) == "For the account" }.performClick()
        // Idling the main looper runs the filter's UI update before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, store.binding.rvProducts.visibility)
        assertEquals(View.VISIBLE, store.binding.llPlans.visibility)
    }

    @Test
    fun yearlyPriceHasNoTrialAndMonthlyHas() {
        val store = openStore("yearly@example.com")
        // The first plan opens on its monthly price, which offers a trial.
        assertEquals("Start free trial", plan(store, 0).text(R.id.btn_subscribe))
        assertEquals("Try it free for 1 week.", plan(store, 0).text(R.id.tv_item_trial_description))
        // The second price option is the yearly one, which has no trial.
        plan(store, 0).requireViewById<ViewGroup>(R.id.rg_item_prices).getChildAt(1).performClick()
        TestServer.waitFor { plan(store, 0).text(R.id.btn_subscribe) == "Subscribe" }
        assertEquals(View.GONE, plan(store, 0).requireViewById<View>(R.id.tv_item_trial_description).visibility)
    }

    @Test
    fun subscribingEndsUnpaidAndNothingIsRegistered() {
        val store = openStore("unpaid@example.com")
        plan(store, 0).click(R.id.btn_subscribe)
        flowEndedUnpaid()
        // A cancelled flow leaves the store open and writes nothing to the user's record.
        assertFalse(store.isFinishing)
        assertFalse(serverUser()!!.has("subscription"))
    }

    @Test
    fun paidPlanIsRegisteredOnTheServerAndPremiumStaysWithTheSignInClaims() {
        val store = openStore("paid@example.com")
        pay("premium_monthly")
        assertEquals("active", serverUser()!!.getJSONObject("subscription").getString("status"))
        dialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissing the thank-you dialog after a subscription closes the store.
        assertTrue(store.isFinishing)
        // Going by the test's name, premium follows the sign-in claims, and this test never renews
        // them, so the flag stays false.
        assertFalse(UserSingleton.user!!.isPremium)
    }

    @Test
    fun challengeProductIsBoughtThroughThePurchaseFlowAndRegistered() {
        val store = openStore("product@example.com", "c1")
        TestServer.waitFor { store.binding.rvProducts.childCount > 0 }
        store.binding.rvProducts.getChildAt(0).performClick()
        // The product's own flow ends unpaid, and the payment is then delivered separately by
        // pay().
        flowEndedUnpaid()
        pay("challenge_premium")
        assertEquals("challenge_premium", serverUser()!!.getJSONArray("purchases").getJSONObject(0).getString("sku"))
        dialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Unlike a subscription, a product purchase leaves the store open after the dialog closes.
        assertFalse(store.isFinishing)
    }

    @Test
    fun learnMoreShowsThePlanDetailsAndSubscribesFromThem() {
        val store = openStore("details@example.com")
        plan(store, 0).click(R.id.btn_learn_more)
        // Idling commits the fragment transaction, so the details dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val details = store.supportFragmentManager.findFragmentByTag("PremiumDetailsDialogFragment") as DialogFragment
        assertEquals("1 week free", details.requireView().text(R.id.tv_header_trial_title))
        assertEquals("Then €2.99/month. Cancel anytime.", details.requireView().text(R.id.tv_header_description))
        details.requireView().click(R.id.btn_subscribe)
        flowEndedUnpaid()
    }

    @Test
    fun goPremiumOpensTheStoreAndItsWallShowsOnlyUntilExplored() {
        signInWithEmail("upsell@example.com")
        TestServer.started(DashboardActivity::class.java)
        val account = openAccount()
        TestServer.waitFor { account.binding.btnGoPremium.isShown }
        account.binding.btnGoPremium.performClick()
        val intent = TestServer.started(BillingActivity::class.java)
        // Go Premium's intent carries skip_store_wall, so this store opens without the wall.
        assertEquals(View.GONE, built(intent).binding.rlWall.visibility)
        // Copying the intent keeps the original's extra for the next build; without the extra the
        // wall shows.
        val walled = built(Intent(intent).apply { removeExtra("skip_store_wall") })
        assertEquals(View.VISIBLE, walled.binding.rlWall.visibility)
        walled.binding.btnExplore.performClick()
        // Once Explore is pressed, the wall stays hidden even without the extra.
        assertEquals(View.GONE, built(Intent(intent).apply { removeExtra("skip_store_wall") }).binding.rlWall.visibility)
    }

    @Test
    fun manageOnGooglePlayOpensThePaidPlansSubscriptionPage() {
        openStore("manage@example.com")
        pay("premium_monthly")
        val account = openAccount()
        TestServer.waitFor { account.binding.btnOpenGplayStore.isShown }
        account.binding.btnOpenGplayStore.performClick()
        val page = "https://play.google.com/store/account/subscriptions?product=premium_monthly&package=com.garmelin.app"
        // generateSequence drains started activities until none is left, checking each one for the
        // subscription page URL.
        TestServer.waitFor { generateSequence { shadowOf(app).nextStartedActivity }.any { it.dataString == page } }
    }

    @Test
    fun changePlanOpensTheStoreWhereOnlyTheOtherPriceCanBeBought() {
        openStore("change@example.com")
        pay("premium_monthly")
        val account = openAccount()
        TestServer.waitFor { account.binding.btnChangePlan.isShown }
        account.binding.btnChangePlan.performClick()
        val store = built(TestServer.started(BillingActivity::class.java))
        assertEquals(View.VISIBLE, store.binding.llChangePlan.visibility)
        // The plan already owned, monthly, cannot be bought again, so its button stays disabled
        // until the other price is chosen.
        assertEquals("Change plan", plan(store, 0).text(R.id.btn_subscribe))
        assertFalse(plan(store, 0).requireViewById<View>(R.id.btn_subscribe).isEnabled)
        plan(store, 0).requireViewById<ViewGroup>(R.id.rg_item_prices).getChildAt(1).performClick()
        TestServer.waitFor { plan(store, 0).requireViewById<View>(R.id.btn_subscribe).isEnabled }
        plan(store, 0).click(R.id.btn_subscribe)
        flowEndedUnpaid()
    }

    /** The member's user token, generated on their account screen; returns it with their id. */
    private fun userToken(email: String, name: String): Pair<String, String> {
        signInWithEmail(email, name)
        TestServer.started(DashboardActivity::class.java)
        val account = openAccount()
        TestServer.waitFor { account.binding.btnGenerateUserToken.isShown }
        account.binding.btnGenerateUserToken.performClick()
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_user_token)?.text?.isNotEmpty() == true }
        return dialog().requireViewById<TextView>(R.id.tv_user_token).text.toString() to FirebaseAuth.getInstance().currentUser!!.uid
    }

    /** The owner buys the shared plan and adds the member to its first slot from the account screen. */
    private fun sharePlan(owner: String, member: Pair<String, String>): AccountActivity {
        // The owner signs in here, after userToken has signed in the member, which is why the
        // token is created first.
        openStore(owner)
        pay("premium_shared_monthly")
        val account = openAccount()
        // Three rows are awaited; the member goes in the row at index 1, which the check below
        // matches to sharedWith[0].
        TestServer.waitFor { account.binding.rvPlanSlots.childCount == 3 }
        account.binding.rvPlanSlots.getChildAt(1).click(R.id.iv_item_action)
        dialog().requireViewById<EditText>(R.id.et_input).setText(member.first)
        dialog().requireViewById<View>(R.id.btn_dialog_positive).performClick()
        waitForMessage("The member was added to your plan.")
        val slot = serverUser()!!.getJSONObject("subscription").getJSONArray("sharedWith").getJSONObject(0)
        assertEquals(member.second, slot.getString("userId"))
        return account
    }

    @Test
    fun memberAddedByUserTokenShowsInTheSlotsAndIsRemoved() {
        // Kotlin evaluates the argument first, so Mia signs in and creates her token before the
        // owner signs in.
        val account = sharePlan("owner@example.com", userToken("mia@example.com", "Mia"))
        TestServer.waitFor { account.binding.rvPlanSlots.getChildAt(1).text(R.id.tv_item_name) == "Mia" }
        account.binding.rvPlanSlots.getChildAt(1).click(R.id.iv_item_action)
        dialog().requireViewById<View>(R.id.btn_dialog_positive).performClick()
        waitForMessage("The member was removed from your plan.")
        // Removal empties the slot's userId but keeps the slot itself.
        assertTrue(serverUser()!!.getJSONObject("subscription").getJSONArray("sharedWith").getJSONObject(0).isNull("userId"))
    }

    @Test
    fun memberLeavesTheSharedPlan() {
        val member = userToken("leo@example.com", "Leo")
        sharePlan("host@example.com", member)
        // Read right after sharePlan, while the host is still the signed-in user.
        val host = FirebaseAuth.getInstance().currentUser!!.uid
        signInWithEmail("leo@example.com")
        TestServer.started(DashboardActivity::class.java)
        val account = openAccount()
        TestServer.waitFor { account.binding.btnCancelSubscription.isShown }
        assertEquals("Leave plan", account.binding.btnCancelSubscription.text.toString())
        account.binding.btnCancelSubscription.performClick()
        // Idling shows the confirmation dialog before its positive button is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        dialog().requireViewById<View>(R.id.btn_dialog_positive).performClick()
        waitForMessage("You left the plan.")
        // The host's record is read by id, because the member is the one signed in now.
        assertTrue(serverUser(host)!!.getJSONObject("subscription").getJSONArray("sharedWith").getJSONObject(0).isNull("userId"))
    }

    @Test
    fun sharedPlanCantBeChangedAndSendsBackToTheAccount() {
        val store = openStore("sharer@example.com")
        pay("premium_shared_monthly")
        dialog().dismiss()
        // The store is opened again from the store itself, with the shared plan already owned.
        BillingUtils.goToStore(store)
        val again = built(TestServer.started(BillingActivity::class.java))
        plan(again, 0).click(R.id.btn_subscribe)
        waitForMessage("A shared plan can't be changed.")
        dialog().dismiss()
        // started() expects the account screen to be launched after the message is dismissed.
        TestServer.started(AccountActivity::class.java)
    }
}
