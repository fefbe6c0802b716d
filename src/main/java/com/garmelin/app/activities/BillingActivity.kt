/*
 * Store screen that lists challenge products and subscription plans, sends buy and subscribe taps
 * through BillingViewModel, and lets BillingClientLifecycle launch the billing flow. onCreate
 * binds the layout. validate then reads the challenge id and the skip-wall flag and checks the
 * "go_premium" permission. Only when that check passes does init wire the observers, lists, intro
 * wall, banner and filter row. String codes from the billing client and the view model become
 * dialogs, which may close the screen or open AccountActivity. challengeId, periodicity and
 * skipWall are shared between these steps and the listener callbacks.
 */
package com.garmelin.app.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.GarmeLinApplication
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.SKIP_STORE_WALL
import com.garmelin.app.adapters.PlanAdapter
import com.garmelin.app.adapters.PlanAdapter.PlanListener
import com.garmelin.app.adapters.ProductAdapter
import com.garmelin.app.adapters.ProductAdapter.ProductListener
import com.garmelin.app.adapters.StoreFilterAdapter
import com.garmelin.app.adapters.StoreFilterAdapter.StoreFilterItem
import com.garmelin.app.adapters.StoreFilterAdapter.StoreFilterListener
import com.garmelin.app.databinding.ActivityBillingBinding
import com.garmelin.app.dialogfragments.PremiumDetailsDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.PlanModel.PriceModel.Periodicity
import com.garmelin.app.singletons.BillingClientLifecycle
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.viewmodels.BillingViewModel
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import kotlinx.coroutines.cancel

class BillingActivity : BaseActivity(), StoreFilterListener,
    ProductListener, PlanListener {
    lateinit var binding: ActivityBillingBinding

    /**
     * Resolved on first use from the application, so every screen that reads it shares one billing
     * client.
     */
    private val billingClientLifecycle: BillingClientLifecycle by lazy {
        (application as GarmeLinApplication).billingClientLifecycle
    }

    private val billingViewModel: BillingViewModel by lazy {
        ViewModelProvider(this).get(BillingViewModel::class.java)
    }

    /**
     * Built on first access in init, after onCreate has set binding.filter to "all"; the adapter
     * receives that current value and the binding.
     */
    private val filterAdapter: StoreFilterAdapter by lazy {
        StoreFilterAdapter(
            arrayListOf(
                StoreFilterItem("all", getString(R.string.tv_all)),
                StoreFilterItem("challenge", getString(R.string.tv_for_the_challenge)),
                StoreFilterItem("account", getString(R.string.tv_for_the_account))
            ),
            binding.filter, this
        )
    }

    private val productAdapter: ProductAdapter by lazy {
        ProductAdapter(ArrayList(), ArrayList(), this)
    }

    private val subscriptionAdapter: PlanAdapter by lazy {
        // Takes the periodicity current at creation, MONTHLY unless it has already changed; later
        // switches reach it only through onChangePeriodicity.
        PlanAdapter(ArrayList(), periodicity, false, true, this)
    }

    private var challengeId: String? = null
    private var periodicity = Periodicity.MONTHLY
    private var skipWall = false

    /* Lifecycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_billing)

        binding.lifecycleOwner = this
        binding.billingViewModel = billingViewModel
        // challengeId is still null at this point, because validate runs later and sets the
        // binding again.
        binding.challengeId = challengeId
        binding.filter = "all"

        setTitle(R.string.challenge_store)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // When validation fails the activity is already finishing, and no observers, adapters or
        // listeners get set up.
        if (validate(savedInstanceState)) init()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so that validate can fall back to it after recreation when the intent has no
        // extra.
        outState.putString("challenge_id", challengeId)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Reloads products and purchases on every resume, scoped to the current challengeId, which
        // may be null.
        billingClientLifecycle.updateSkusAndPurchases(challengeId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // scope is not declared in this class; cancelling it here stops its coroutines when the
        // activity is destroyed.
        scope.cancel()
    }

    private fun validate(savedInstanceState: Bundle?): Boolean {
        // The intent extra wins, and the saved state is read only when the intent lacks the id.
        challengeId = intent?.getStringExtra("challenge_id")
            ?: savedInstanceState?.getString("challenge_id", null)
        // Comparing with true turns the null from a missing intent into false.
        skipWall = intent?.getBooleanExtra(SKIP_STORE_WALL, false) == true

        binding.challengeId = challengeId

        if (!UserSingleton.hasPermission(this, "go_premium")) {
            finish()
            return false
        }

        return true
    }

    private fun init() {
        // Registering as an observer lets the billing client react to this activity's lifecycle
        // events.
        lifecycle.addObserver(billingClientLifecycle)

        billingClientLifecycle.alertEvent.observe(
            this,
            Observer { alertCode -> showAlert(alertCode) }
        )

        // Each emission reloads products and purchases with the same challenge scoping as
        // onResume.
        billingViewModel.refreshSkuAndPurchases.observe(this, Observer {
            billingClientLifecycle.updateSkusAndPurchases(challengeId)
        })

        billingViewModel.buyEvent.observe(this, Observer { billingFlowParams ->
            billingClientLifecycle.launchBillingFlow(this, billingFlowParams)
        })

        // Shows a warning with one button; the null and 0 arguments leave the other buttons and
        // actions unset.
        billingViewModel.transferPlanEvent.observe(this, Observer {
            AlertBaseDialog.show(
                this,
                getString(R.string.iv_desc_warning),
                getString(R.string.dialog_text_transfer_subscription),
                R.string.dialog_button_choose_another_plan,
                null,
                0,
                null,
                0,
                null,
                null
            )
        })

        billingViewModel.errorEvent.observe(this, Observer { errorCode ->
            showError(errorCode)
        })

        // Product cell width: 118dp plus the horizontal margins on both sides
        val maxWidth = 2f * resources.getDimension(R.dimen.activity_horizontal_margin) +
                Utils.dpToPx(this, 118)
        // Worked example: with a 16dp margin at density 3, maxWidth is 2*48 + 354 = 450px, and a
        // 1080px-wide screen gives 1080/450 = 2.4, truncated to 2 columns.
        val spanCount = (UIUtils.getDisplayMetrics(this).widthPixels / maxWidth).toInt()

        binding.rvProducts.also {
            it.layoutManager = GridLayoutManager(this, spanCount)
            it.isNestedScrollingEnabled = false
            it.adapter = productAdapter
        }

        binding.rvSubscriptions.also {
            it.layoutManager = LinearLayoutManager(this)
            it.isNestedScrollingEnabled = false
            it.adapter = subscriptionAdapter
        }

        // The wall is hidden when the caller asked to skip it or a positive "store_wall_last_seen"
        // time is stored; the default 0 means it was never dismissed.
        binding.rlWall.visibility =
            if (skipWall || Utils.getActivityPreferencesFile(this)
                    .getLong("store_wall_last_seen", 0) > 0
            ) View.GONE else View.VISIBLE

        // Fades the wall out and records the dismissal time, which keeps the wall hidden on later
        // visits.
        binding.btnExplore.setOnClickListener {
            binding.rlWall.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Set only when the fade ends, so the 300ms animation is still visible.
                        binding.rlWall.visibility = View.GONE
                    }
                })

            Utils.getActivityPreferencesFile(this).edit {
                putLong(
                    "store_wall_last_seen",
                    System.currentTimeMillis()
                )
            }
        }

        binding.rlPremiumBanner.clipToOutline = true

        binding.rlPremiumBanner.setOnClickListener {
            // Posting defers the scroll until layout has run, so plansComparativeTable.top holds
            // its laid-out position.
            binding.scrollView.post {
                binding.scrollView.smoothScrollTo(
                    0,
                    binding.plansComparativeTable.top
                )
            }
        }

        binding.tvComparePlans.paintFlags =
            binding.tvComparePlans.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        binding.rvFilter.also {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = filterAdapter
        }
    }

    /**
     * Maps billing alert codes to dialogs. Most codes close the screen only when no challenge is
     * set, while "error_could_not_get_plans" always closes it. Unknown codes show nothing, and so
     * does "subscription_change" when no current subscription is loaded.
     */
    private fun showAlert(alertCode: String) {
        var finish = false
        val message: String? = when (alertCode) {
            "error_register_purchase" -> {
                finish = challengeId == null
                getString(R.string.toast_error_could_not_register_purchase)
            }
            "purchase_success" -> {
                finish = challengeId == null
                getString(R.string.toast_success_registering_purchase)
            }
            "pending_purchase_success" -> {
                finish = challengeId == null
                getString(R.string.toast_success_registering_pending_purchase)
            }
            "subscription_change" -> {
                finish = challengeId == null
                billingClientLifecycle.currentSubscription.value?.let {
                    getString(
                        R.string.toast_success_changing_plan,
                        FormatUtils.formatMediumDate(this, null, it.expireDate)
                    )
                }
            }
            "error_subs_feature_not_supported" -> {
                finish = challengeId == null
                getString(R.string.toast_error_billing_feature_not_supported)
            }
            "error_could_not_get_plans" -> {
                finish = true
                getString(R.string.toast_error_could_not_get_plans)
            }
            else -> null
        }

        message?.let {
            AlertBaseDialog.show(this, it) {
                // Finishing waits for the dialog callback, so the user sees the message before the
                // screen closes.
                if (finish) finish()
            }
        }
    }

    /**
     * Maps view-model error codes to dialogs. Every "change_plan_from_current_*" code sends the
     * user to AccountActivity after the dialog; the other codes only inform, and unknown codes
     * show nothing.
     */
    private fun showError(errorCode: String) {
        var goBackToMyAccount = false
        val message: String? = when (errorCode) {
            "could_not_find_sku_details" -> {
                getString(R.string.toast_something_went_wrong)
            }
            "could_not_find_offer_details" -> {
                getString(R.string.toast_something_went_wrong)
            }
            "sku_subs_already_purchased" -> {
                getString(R.string.toast_error_subscription_already_purchased_gplay)
            }
            "sku_inapp_already_purchased" -> {
                getString(R.string.toast_error_product_already_purchased_gplay)
            }
            "sku_already_owned" -> {
                getString(R.string.toast_something_went_wrong)
            }
            "change_plan_from_current_not_found" -> {
                goBackToMyAccount = true
                getString(R.string.toast_something_went_wrong)
            }
            "change_plan_from_current_different_provider" -> {
                goBackToMyAccount = true
                getString(R.string.toast_something_went_wrong)
            }
            "change_plan_from_current_shared" -> {
                goBackToMyAccount = true
                getString(R.string.error_cant_change_subscription_plan)
            }
            "change_plan_from_current_not_active" -> {
                goBackToMyAccount = true
                // Names the current subscription's status when one is loaded; otherwise it falls
                // back to the generic message.
                billingClientLifecycle.currentSubscription.value?.let {
                    getString(
                        R.string.error_change_plan_from_current_not_active,
                        it.status.getStringResource(this)
                    )
                } ?: getString(R.string.toast_something_went_wrong)
            }
            else -> null
        }

        message?.let {
            AlertBaseDialog.show(this, it) {
                if (goBackToMyAccount) {
                    startActivity(Intent(this, AccountActivity::class.java))
                    finish()
                }
            }
        }
    }

    /**
     * Updates both the adapter's highlight and the bound filter id that the layout reads.
     */
    override fun onSelectFilter(id: String) {
        filterAdapter.setSelected(id)
        binding.filter = id
    }

    override fun onBuy(sku: String) {
        if (UserSingleton.hasPermission(this, "go_premium")) {
            // Product purchases are tied to a challenge, so without a challengeId a buy tap does
            // nothing.
            challengeId?.let {
                billingViewModel.buyProduct(sku, it)
            }
        }
    }

    override fun onSubscribe(sku: String) {
        if (UserSingleton.hasPermission(this, "go_premium"))
            // Subscriptions need no challenge and are only gated by the permission check.
            billingViewModel.buySubscription(sku)
    }

    override fun onLearnMore(sku: String) {
        PremiumDetailsDialogFragment
            .newInstance(sku)
            .also {
                it.show(supportFragmentManager, it.fragmentTAG)
            }
    }

    override fun onChangePeriodicity(periodicity: Periodicity) {
        // The adapter is updated only on an actual change, which skips redundant redraws when the
        // same periodicity is chosen again.
        if (this.periodicity != periodicity) {
            this.periodicity = periodicity
            subscriptionAdapter.setPeriodicity(this.periodicity)
        }
    }

}
