/*
 * Runs the account screen: it checks the "access_account" permission, then connects the view
 * model's LiveData events and the billing lifecycle's alert events to dialogs, store links and the
 * subscription slot list. Taps lead to profile edits (image, name, email, password), user token
 * generation behind a rewarded ad, scheduling or undoing account deletion, and sign-out. Most
 * network paths call progressBar.show(), fetch an auth token through AuthUtils.getToken, and then
 * pass handler objects built with this activity to RequestSingleton. Labels are redrawn from
 * UserSingleton.user after each change. The auth state listener is active only between onResume
 * and onPause.
 */
package com.garmelin.app.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.GarmeLinApplication
import com.garmelin.app.R
import com.garmelin.app.adapters.SubscriptionSlotAdapter
import com.garmelin.app.databinding.ActivityAccountBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.DeleteAccountDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.CustomTabsHelper
import com.garmelin.app.models.SubscriptionModel
import com.garmelin.app.singletons.BillingClientLifecycle
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.ui.viewmodels.AccountViewModel
import com.garmelin.app.utils.ads.Rewarded
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.FileUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.UserProfileChangeRequest
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A single onClick serves every clickable view and picks the action by view identity. The
 * SlotListener callbacks come from subscriptionSlotAdapter.
 */
class AccountActivity : BaseActivity(), View.OnClickListener,
    SubscriptionSlotAdapter.SlotListener {

    internal lateinit var binding: ActivityAccountBinding
    /**
     * Created in onCreate before validate runs, so showError and the handlers can call it even on
     * paths that run before init.
     */
    internal lateinit var progressBar: ProgressBarHolder
    /**
     * Assigned only in init. When validate fails, the activity finishes during onCreate, so
     * Android skips onResume and this field is never read while unset.
     */
    internal lateinit var billingClientLifecycle: BillingClientLifecycle
    private lateinit var rewardedDefault: Rewarded

    /**
     * Each auth change launches a new coroutine on the base activity's scope that runs
     * AccountActivityAuthStateListener. Because the scope is cancelled in onDestroy, work still
     * pending when the activity is destroyed is dropped.
     */
    private val authStateListener = object : FirebaseAuth.AuthStateListener {
        override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
            scope.launch {
                AccountActivityAuthStateListener(this@AccountActivity, firebaseAuth).execute()
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. Result codes other than RESULT_OK and
     * ImagePicker.RESULT_ERROR, such as a cancel, are ignored.
     */
    private val imageResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    try {
                        // If the intent or its Uri is missing, the !! operators throw, and the
                        // catch below logs the exception and shows the generic toast. A null
                        // Base64 result skips the upload without any message.
                        val imgAsBase64 = FileUtils.getImageUriAsBase64(it.data!!.data!!)
                        imgAsBase64?.let { img -> saveImg(img) }
                    } catch (e: Exception) {
                        CrashlyticsUtils.logException(e)
                        Toast.makeText(this, getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
                    }
                }
                // error result reported by the image picker
                ImagePicker.RESULT_ERROR -> {
                    // Uses the picker's own error text when there is one, and the generic string
                    // otherwise.
                    Toast.makeText(
                        this,
                        ImagePicker.getError(it.data) ?: getString(R.string.toast_something_went_wrong),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

    /**
     * ViewModelProvider(this) scopes the view model to this activity, so it outlives configuration
     * changes. Its lazy creation happens the first time onCreate assigns it to the binding.
     */
    private val accountViewModel: AccountViewModel by lazy {
        ViewModelProvider(this).get(AccountViewModel::class.java)
    }

    /**
     * Starts with an empty list and receives this activity as its SlotListener, so add and remove
     * taps in a slot come back to onAddMemberInteraction and onRemoveMemberInteraction.
     */
    private val subscriptionSlotAdapter: SubscriptionSlotAdapter by lazy {
        SubscriptionSlotAdapter(
            ArrayList(),
            this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_account)
        // Setting the lifecycle owner lets LiveData bound in the layout refresh the views while
        // the activity is active.
        binding.lifecycleOwner = this
        binding.accountViewModel = accountViewModel

        setTitle(R.string.menu_my_account)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressBar = ProgressBarHolder(binding.rlContainer)

        // Without "access_account", validate finishes the activity and init never runs, so no
        // observers or click listeners are attached.
        if (validate()) {
            init()
        }
    }

    /**
     * Returns true only when the user holds "access_account". Otherwise it calls finish() first,
     * then returns false.
     */
    private fun validate(): Boolean {
        if (!UserSingleton.hasPermission(this, "access_account")) {
            finish()
            return false
        }

        return true
    }

    /**
     * The order matters: billingClientLifecycle has to be assigned before the alert observer and
     * showAlert use it, and rewardedDefault has to be set before the click listeners that reach
     * getUserToken are attached.
     */
    private fun init() {
        billingClientLifecycle = (application as GarmeLinApplication).billingClientLifecycle

        // Observing this activity's lifecycle lets the billing object follow the screen's
        // lifecycle events.
        lifecycle.addObserver(billingClientLifecycle)

        scope.launch {
            refreshPremiumStatus()
        }

        // observe progress bar
        accountViewModel.isLoading.observe(this, { toggleLoading(it) })

        // observe alert message
        billingClientLifecycle.alertEvent.observe(this, { showAlert(it) })

        accountViewModel.openPlayStoreSubscriptionsEvent.observe(this, {
            openPlayStoreSubscriptionsEvent(it)
        })

        accountViewModel.openStripePortalEvent.observe(this, {
            openStripePortalEvent()
        })

        // The event carries a provider name. A value equal to
        // SubscriptionModel.Provider.SHARE.toString() picks the "leave plan" texts, and any other
        // value picks the "cancel subscription" texts. Either way, confirming runs
        // CancelSubscriptionHandler.
        accountViewModel.cancelEvent.observe(this, { provider ->
            val isLeave = provider == SubscriptionModel.Provider.SHARE.toString()

            AlertBaseDialog.show(
                this,
                if (isLeave) getString(R.string.tv_leave_plan) else getString(R.string.tv_cancel_subscription),
                if (isLeave) getString(R.string.dialog_text_leave_plan) else getString(R.string.dialog_text_cancel_subscription),
                R.string.yes,
                CancelSubscriptionHandler(this),
                R.string.no,
                null,
                0,
                null,
                null
            )
        })

        accountViewModel.changePlanEvent.observe(this, {
            BillingUtils.goToStore(this)
        })

        rewardedDefault =
            (application as GarmeLinApplication).adSingleton.rewardedDefault

        // Nested scrolling is turned off, so the slot list does not handle nested scroll on its
        // own.
        binding.rvPlanSlots.layoutManager = LinearLayoutManager(this)
        binding.rvPlanSlots.isNestedScrollingEnabled = false
        binding.rvPlanSlots.adapter = subscriptionSlotAdapter

        // Fills the profile and deletion views from the current UserSingleton.user before any
        // listener is attached.
        updateImg()
        updateName()
        updateEmail()
        updateDeleteAccount()

        initListeners()
    }

    private fun initListeners() {
        val hasEditProfilePermission = UserSingleton.hasPermission(this, "profile_edit")
        // Without "profile_edit", the image, name and email views get no listener, so tapping them
        // never reaches onClick.
        if (hasEditProfilePermission) {
            binding.ivPhotoUrl.setOnClickListener(this)
            binding.flEditImg.setOnClickListener(this)
            binding.tvDisplayName.setOnClickListener(this)
            binding.flEditName.setOnClickListener(this)
            binding.tvChangeEmail.setOnClickListener(this)
        }

        // The verify-email button and the change-password row become visible only inside this
        // reload callback, after AuthUtils.reload completes.
        AuthUtils.reload(
            this,
            {
                if (UserSingleton.hasPermission(this, "verify_email", true)) {
                    binding.btnVerifyEmail.visibility = View.VISIBLE
                    binding.btnVerifyEmail.setOnClickListener(this)
                }

                if (UserSingleton.hasPermission(this, "profile_reset_password")) {
                    binding.llChangePassword.visibility = View.VISIBLE
                    binding.tvChangePassword.setOnClickListener(this)
                }
            }
        )

        // These four buttons always get listeners. Their handlers then check their own
        // permissions, except btnGoPremium.
        binding.btnGenerateUserToken.setOnClickListener(this)
        binding.btnGoPremium.setOnClickListener(this)
        binding.btnDeleteAccount.setOnClickListener(this)
        binding.btnSignOut.setOnClickListener(this)
    }

    private fun pickImage() {
        if (UserSingleton.hasPermission(this, "profile_edit")) {
            // A remove callback is passed only when the user already has an image. With no image
            // the picker receives null.
            val removeCallback = if (UserSingleton.user?.img != null)
                fun() {
                    removeImg()
                } else
                null

            ImagePicker.startDefaultImagePicker(this, imageResultLauncher, removeCallback)
        }
    }

    /**
     * Runs as token fetch, then upload. A token failure goes to showError, which hides the
     * progress bar. The success and error handlers handle the upload result.
     */
    private fun saveImg(imgAsBase64: String) {
        if (UserSingleton.hasPermission(this, "profile_edit")) {
            progressBar.show()

            AuthUtils.getToken(
                this,
                {
                    RequestSingleton.getInstance(this).uploadUserImg(
                        imgAsBase64,
                        it,
                        SaveImageResponseHandler(this),
                        SaveImageErrorHandler(this)
                    )
                },
                { showError() }
            )
        }
    }

    /**
     * Same token-then-request pattern as saveImg, but it sends a delete request for the user image
     * instead of image data.
     */
    private fun removeImg() {
        if (UserSingleton.hasPermission(this, "profile_edit")) {
            progressBar.show()

            AuthUtils.getToken(
                this,
                {
                    RequestSingleton.getInstance(this).deleteUserImg(
                        it,
                        RemoveImageResponseHandler(this),
                        RemoveImageErrorHandler(this)
                    )
                },
                { showError() }
            )
        }
    }

    private fun changeName() {
        if (UserSingleton.hasPermission(this, "profile_edit")) {
            // The prompt is prefilled with the current name. UserSingleton.user!! throws if no
            // user is loaded.
            PromptDialog.show(
                this,
                getString(R.string.dialog_title_edit_name),
                getString(R.string.et_name),
                UserSingleton.user!!.name,
                getString(R.string.alert_enter_valid_name),
                null,
                null,
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            ) {
                progressBar.show()

                val request = UserProfileChangeRequest.Builder()
                    .setDisplayName(it)
                    .build()

                // When there is no current Firebase user the chain is null, and the elvis runs
                // showError(). On success the cached user is refreshed before updateName reads it
                // again.
                AuthUtils.currentUser?.updateProfile(request)?.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        progressBar.hide()
                        UserSingleton.updateUser(this, AuthUtils.currentUser, true)
                        updateName()
                    } else {
                        showError(task.exception)
                    }
                } ?: showError()
            }
        }
    }

    private fun changeEmail() {
        if (UserSingleton.hasPermission(this, "profile_edit")) {
            PromptDialog.show(
                this,
                getString(R.string.dialog_title_edit_email),
                getString(R.string.et_user_email),
                UserSingleton.user!!.email,
                getString(R.string.alert_enter_valid_email),
                null,
                null,
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            ) {
                // Nothing happens for null input or for an email equal to the current one, so the
                // progress bar is never shown in those cases.
                if (UserSingleton.user != null && it != null && UserSingleton.user?.email != it) {
                    progressBar.show()

                    AuthUtils.currentUser?.updateEmail(it)?.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            progressBar.hide()
                            UserSingleton.updateUser(this, AuthUtils.currentUser, true)
                            updateEmail()
                            // Only after a successful update is a verification email sent for the
                            // new address.
                            UserSingleton.sendVerificationEmail(
                                this,
                                AuthUtils.currentUser,
                                false
                            )
                        } else {
                            try {
                                // The task's exception is rethrown so the catch clauses below can
                                // sort it by type. If the task failed with no exception, nothing
                                // is thrown and showError() runs without logging.
                                task.exception?.let { exception -> throw exception }
                                showError()
                            } catch (e: FirebaseAuthUserCollisionException) {
                                progressBar.hide()
                                // Among collision errors, only "ERROR_EMAIL_ALREADY_IN_USE" gets
                                // its own alert. Any other code falls back to showError(e), which
                                // also logs it.
                                when (e.getErrorCode()) {
                                    "ERROR_EMAIL_ALREADY_IN_USE" -> {
                                        AlertBaseDialog.show(
                                            this,
                                            getString(R.string.alert_email_already_in_use)
                                        )
                                    }
                                    else -> {
                                        showError(e)
                                    }
                                }
                            } catch (e: FirebaseAuthRecentLoginRequiredException) {
                                // A stale login gets an alert asking the user to log in again, and
                                // the exception is not logged.
                                AlertBaseDialog.show(
                                    this,
                                    getString(R.string.alert_credential_too_old_login_again)
                                )
                                progressBar.hide()
                            } catch (e: Exception) {
                                showError(e)
                            }
                        }
                    } ?: showError()
                }
            }
        }
    }

    private fun resetPassword() {
        if (UserSingleton.hasPermission(this, "profile_reset_password")) {
            // The reset email is sent only after the user confirms in the dialog. Failures go to
            // ResetPasswordErrorHandler.
            AlertBaseDialog.showWithNegative(
                this,
                getString(R.string.dialog_title_reset_password),
                getString(R.string.dialog_text_reset_password),
                R.string.button_reset_password,
                {
                    UserSingleton.sendResetPasswordEmail(this, AuthUtils.currentUser, ResetPasswordErrorHandler(this))
                }
            )
        }
    }

    private fun verifyEmail() {
        if (UserSingleton.hasPermission(this, "verify_email", true)) {
            AlertBaseDialog.showResendEmailVerification(this)
        }
    }

    /**
     * With no sku, the general subscriptions page opens. With a sku, the deep link is filled in
     * order, e.g. sku "gold" gives "...subscriptions?product=gold&package=" followed by this app's
     * packageName.
     */
    private fun openPlayStoreSubscriptionsEvent(sku: String? = null) {
        var subscriptionUrl = PLAY_STORE_SUBSCRIPTION_URL

        if (sku != null) {
            subscriptionUrl =
                PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL.format(sku, this.packageName)
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(subscriptionUrl)
        startActivity(intent)
    }

    private fun openStripePortalEvent() {
        val portalUrl =
            ConfigSingleton.getInstance(this@AccountActivity).config.stripe_portal_url

        // An empty or null portal URL means nothing happens.
        if (!TextUtils.isEmpty(portalUrl)) {
            val user = UserSingleton.user
            // With no cached user, the email part is empty, giving "?prefilled_email=". The "?" is
            // always added, so portalUrl is used as given with this single query parameter
            // appended.
            val prefilledEmailParam = "?prefilled_email=${user?.email ?: ""}"
            val portalUrlWithParams = "$portalUrl${prefilledEmailParam}"

            CustomTabsHelper.redirectUsingCustomTab(this@AccountActivity, portalUrlWithParams)
        }
    }

    private fun getUserToken() {
        if (UserSingleton.hasPermission(this, "generate_token")) {
            // The token flow runs only from the rewarded ad's completion callback, and only then
            // is the progress bar shown.
            rewardedDefault.show(this, "generate_token", true) {
                progressBar.show()

                // One error callback instance is shared by the token receiver and by the token
                // fetch failure path.
                val errorCallback: (Exception?) -> Unit = UserTokenErrorCallback(this)

                AuthUtils.getToken(
                    this,
                    UserTokenReceiver(this, errorCallback),
                    errorCallback
                )
            }
        } else if (UserSingleton.level >= 2) {
            // Users without "generate_token" but with level 2 or higher are sent to verifyEmail,
            // which runs its own "verify_email" check.
            verifyEmail()
        }
    }

    /**
     * Internal, so other code in the module can call it to redraw the avatar after the cached user
     * changes. The edit overlay follows the "profile_edit" permission.
     */
    internal fun updateImg() {
        ImageUtils.loadUserImg(
            UserSingleton.user?.img,
            binding.ivPhotoUrl,
            binding.pbImgLoading
        )

        binding.flEditImg.visibility =
            if (UserSingleton.hasPermission(this, "profile_edit")) View.VISIBLE else View.GONE
    }

    private fun updateName() {
        // A null user, or a null or empty name, shows the "anonymous" string.
        binding.tvDisplayName.text =
            if (UserSingleton.user != null && !TextUtils.isEmpty(UserSingleton.user?.name))
                UserSingleton.user?.name
            else
                getString(R.string.anonymous)

        binding.flEditName.visibility =
            if (UserSingleton.hasPermission(this, "profile_edit")) View.VISIBLE else View.GONE
    }

    private fun updateEmail() {
        // Shows the "none" string when there is no user or no email.
        binding.tvEmail.text =
            UserSingleton.user?.email ?: getString(R.string.none)

        binding.tvChangeEmail.visibility =
            if (UserSingleton.hasPermission(this, "profile_edit")) View.VISIBLE else View.GONE
    }

    /**
     * A non-null toRemove timestamp means deletion is already scheduled. The section then shows
     * the scheduled text with the formatted date and a recover button. Otherwise it shows the
     * delete text with a warning icon.
     */
    internal fun updateDeleteAccount() {
        val timestamp: Long? = UserSingleton.user?.toRemove

        if (timestamp != null) {
            binding.tvDeleteMyAccount.text =
                getString(R.string.tv_delete_my_account_scheduled)

            binding.tvDeleteAccountDesc.text =
                getString(R.string.tv_delete_account_scheduled_desc, FormatUtils.formatMediumDate(this, null, timestamp))

            binding.btnDeleteAccount.text = getString(R.string.button_recover_account)
            binding.btnDeleteAccount.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_restore,
                0,
                0,
                0
            )
        } else {
            binding.tvDeleteMyAccount.text =
                getString(R.string.tv_delete_my_account)

            binding.tvDeleteAccountDesc.text =
                getString(R.string.tv_delete_account_desc)

            binding.btnDeleteAccount.text = getString(R.string.button_delete_account)
            binding.btnDeleteAccount.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_warning,
                0,
                0,
                0
            )
        }
    }

    private fun deleteAccount() {
        val user = UserSingleton.user

        // With no cached user, the tap does nothing.
        if (user != null) {
            // This checks the same toRemove test as updateDeleteAccount, so the action matches the
            // button label. A set timestamp sends scheduleUserDeletion with false. A null one asks
            // for confirmation and then schedules deletion.
            if (user.toRemove != null) {
                // recover account
                progressBar.show()

                AuthUtils.getToken(
                    this,
                    {
                        RequestSingleton.getInstance(this).scheduleUserDeletion(
                            it,
                            false,
                            AccountActivityDeleteAccountSuccess(this),
                            AccountActivityDeleteAccountError(this)
                        )
                    },
                    {
                        // Hides the progress bar itself, because this failure path does not go
                        // through showError.
                        progressBar.hide()
                        AlertBaseDialog.show(
                            this,
                            getString(R.string.toast_error_processing_request)
                        )
                    })
            } else {
                // delete the account
                DeleteAccountDialog.show(this) {
                    progressBar.show()

                    AuthUtils.getToken(
                        this,
                        AccountActivityScheduleDeletionToken(this),
                        AccountActivityScheduleDeletionFailure(this)
                    )
                }
            }
        }
    }

    private fun signOut() {
        // The analytics event is logged after AuthUtils.signOut is called, and only when
        // "sign_out" is allowed.
        if (UserSingleton.hasPermission(this, "sign_out")) {
            AuthUtils.signOut(this)

            AnalyticsUtils.log(LogModel("logout", this))
        }
    }

    /**
     * Always hides the progress bar and shows the same generic message, whatever the cause. Only a
     * non-null exception is sent to Crashlytics.
     */
    internal fun showError(e: Exception? = null) {
        progressBar.hide()

        // show error message
        val errorMessageRes = R.string.toast_error_processing_request
        AlertBaseDialog.show(this, getString(errorMessageRes))

        // log exception
        if (e != null) {
            CrashlyticsUtils.logException(e)
        }
    }

    /**
     * Turns billing alert keys into string resources. Keys not listed here leave alertMessageResId
     * null, so no dialog is shown.
     */
    private fun showAlert(alertMessage: String) {
        var alertMessageResId: Int? = null
        var onDismissListener: DialogInterface.OnDismissListener? = null

        when (alertMessage) {
            "add_subscription_member_success" -> {
                alertMessageResId = R.string.toast_plan_member_added
            }
            "remove_subscription_member_success" -> {
                alertMessageResId = R.string.toast_plan_member_removed
            }
            "cancel_subscription_success" -> {
                // The three success keys that change a subscription call updateSkusAndPurchases
                // once the user dismisses the alert.
                onDismissListener = DialogInterface.OnDismissListener {
                    billingClientLifecycle.updateSkusAndPurchases()
                }
                alertMessageResId = R.string.toast_success_cancelling_subscription
            }
            "leave_plan_success" -> {
                onDismissListener = DialogInterface.OnDismissListener {
                    billingClientLifecycle.updateSkusAndPurchases()
                }
                alertMessageResId = R.string.toast_success_leaving_plan
            }
            "cancel_subscription_immediately_success" -> {
                onDismissListener = DialogInterface.OnDismissListener {
                    billingClientLifecycle.updateSkusAndPurchases()
                }
                alertMessageResId = R.string.toast_success_cancelling_subscription_immediately
            }
            "error_processing_request",
            "error_cancel_subscription" -> {
                alertMessageResId = R.string.toast_error_processing_request
            }
        }

        if (alertMessageResId != null) {
            // show alert
            AlertBaseDialog.show(this, getString(alertMessageResId), onDismissListener)
        }
    }

    private fun toggleLoading(isLoading: Boolean) {
        if (isLoading) progressBar.show() else progressBar.hide()
    }

    /**
     * Asks for a user token, limited to the configured short_name_max_length. Null input is
     * ignored. Otherwise the token and the tapped slot index go to the billing lifecycle.
     */
    override fun onAddMemberInteraction(slotIndex: Int) {
        PromptDialog.show(
            this,
            getString(R.string.dialog_title_add_plan_member),
            getString(R.string.dialog_text_add_plan_member),
            getString(R.string.et_user_token),
            null,
            getString(R.string.alert_enter_user_token),
            ConfigSingleton.getInstance(this).config.short_name_max_length,
            null,
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        ) {
            if (it != null) {
                billingClientLifecycle.addSubscriptionMember(slotIndex, it)
            }
        }
    }

    /**
     * The member is removed only after the user confirms. The slot index and member id go
     * unchanged to the billing lifecycle.
     */
    override fun onRemoveMemberInteraction(slotIndex: Int, memberId: String) {
        AlertBaseDialog.show(
            this,
            getString(R.string.dialog_title_remove_plan_member),
            getString(R.string.dialog_text_remove_plan_member),
            R.string.remove,
            {
                billingClientLifecycle.removeSubscriptionMember(slotIndex, memberId)
            },
            R.string.cancel,
            null,
            0,
            null,
            null
        )
    }

    override fun onClick(v: View?) {
        // Matches by view identity against the binding's views. A null view, or a view not listed,
        // does nothing.
        when (v) {
            binding.ivPhotoUrl,
            binding.flEditImg ->
                pickImage()
            binding.tvDisplayName,
            binding.flEditName ->
                changeName()
            binding.tvChangeEmail ->
                changeEmail()
            binding.tvChangePassword ->
                resetPassword()
            binding.btnVerifyEmail ->
                verifyEmail()
            binding.btnGenerateUserToken ->
                getUserToken()
            binding.btnGoPremium ->
                BillingUtils.goToStore(this)
            binding.btnDeleteAccount ->
                deleteAccount()
            binding.btnSignOut ->
                signOut()
        }
    }

    companion object {
        /**
         * The two %s placeholders are filled in order: product id first, then package name.
         */
        private const val PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL =
            "https://play.google.com/store/account/subscriptions?product=%s&package=%s"
        private const val PLAY_STORE_SUBSCRIPTION_URL =
            "https://play.google.com/store/account/subscriptions"
    }

    override fun onResume() {
        super.onResume()

        // Reloads SKUs and purchases each time the screen comes back to the front.
        billingClientLifecycle.updateSkusAndPurchases()
        // Paired with the removal in onPause, so the listener is active only while the activity is
        // resumed. Firebase also calls the listener once right after it is registered.
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener)
    }

    override fun onPause() {
        super.onPause()

        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels the base activity's coroutine scope, which stops unfinished work from the auth
        // listener and refreshPremiumStatus.
        scope.cancel()
    }
}
