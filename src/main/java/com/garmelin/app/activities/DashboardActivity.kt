/*
 * Runs the signed-in dashboard screen: a navigation drawer that swaps between three challenge-list
 * fragments, plus account, news, report, premium and legal entries. onCreate sends users without
 * dashboard permission to login; everyone else goes through init, which starts consent, ads, the
 * status check, the drawer and the first fragment. The shared state lives in selectedNavItem,
 * which picks the checked menu item and survives recreation through the saved bundle, and in
 * currentConnected, which spots offline-to-online changes. Connectivity listening runs from
 * onStart to onStop, and Firebase auth listening runs from onResume to onPause. Auth changes
 * refresh the header and ads, and reload the visible list.
 */
package com.garmelin.app.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import com.garmelin.app.GarmeLinApplication
import com.garmelin.app.R
import com.garmelin.app.databinding.ActivityDashboardBinding
import com.garmelin.app.databinding.ComponentNavHeaderDashboardBinding
import com.garmelin.app.databinding.ComponentOfflineContainerBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.AppNewsDialog
import com.garmelin.app.dialogs.ReportProblemDialog
import com.garmelin.app.fragments.dashboard.ChallengeListFragment
import com.garmelin.app.fragments.dashboard.FollowedChallengesFragment
import com.garmelin.app.fragments.dashboard.MyChallengesFragment
import com.garmelin.app.fragments.dashboard.TrashedChallengesFragment
import com.garmelin.app.helpers.CustomTabsHelper
import com.garmelin.app.helpers.StatusCheckerHelper
import com.garmelin.app.helpers.connectivity.ConnectivityProvider
import com.garmelin.app.models.ChallengeListModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.BadgeDrawerArrowDrawable
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Interstitial
import com.garmelin.app.utils.ads.PremiumUtils
import com.garmelin.app.utils.ads.Rewarded
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.auth.FirebaseAuth
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Acts as its own drawer-item, status-check and connectivity listener, so the helpers call
 * straight back into the methods below.
 */
class DashboardActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    StatusCheckerHelper.OnStatusCheckListener, ConnectivityProvider.ConnectivityStateListener {

    private lateinit var binding: ActivityDashboardBinding
    private lateinit var bindingOfflineContainer: ComponentOfflineContainerBinding
    /**
     * Stays null when the action bar has no themed context; updateNewsBadge uses a safe call for
     * that reason.
     */
    private var badgeDrawerArrowDrawable: BadgeDrawerArrowDrawable? = null
    internal lateinit var progressBar: ProgressBarHolder
    lateinit var interstitialCapped: Interstitial
    lateinit var rewardedDefault: Rewarded
    lateinit var rewardedWeight: Rewarded
    private lateinit var drawerToggle: ActionBarDrawerToggle

    /**
     * Zero means no fragment has been chosen yet, and selectFragment treats that as "always
     * replace".
     */
    private var selectedNavItem: Int = 0

    /**
     * Null until the first connectivity callback, so the first report sets a baseline and never
     * counts as a reconnect.
     */
    private var currentConnected: Boolean? = null

    /**
     * Lazy, so the provider is built on first use in onStart, after the activity has a context.
     */
    private val connectivityProvider: ConnectivityProvider by lazy {
        ConnectivityProvider.createProvider(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDashboardBinding.inflate(layoutInflater)
        bindingOfflineContainer = ComponentOfflineContainerBinding.bind(binding.componentOfflineContainer.root)
        setContentView(binding.root)

        // The back press closes the drawer first, and only a back press with the drawer already
        // closed leaves the screen.
        onBackPressedDispatcher.addCallback(this) {
            if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
            } else {
                // This callback is turned off before the dispatcher is called again; otherwise the
                // dispatcher would hand the press straight back to this callback and loop instead
                // of running the default action.
                isEnabled = false
                // Continue with the default action for the back button
                onBackPressedDispatcher.onBackPressed()
                // Re-enabled so the drawer is handled again if the activity was only backgrounded.
                isEnabled = true
            }
        }

        // When validate has already redirected to login, init is skipped, so lateinit fields such
        // as drawerToggle stay unset for this instance.
        if (validate()) {
            return
        }

        init(savedInstanceState)

    }

    /**
     * Returns true when the user lacks "access_dashboard" and the activity has been replaced by
     * LoginActivity and finished; false means the caller may go on.
     */
    private fun validate() : Boolean {
        if (!UserSingleton.hasPermission(this, "access_dashboard")) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()

            return true
        }

        return false
    }

    private fun init(savedInstanceState: Bundle?) {
        setSupportActionBar(binding.toolbar)

        // Must be created before anything that shows or hides progress, such as reportProblem.
        progressBar = ProgressBarHolder(binding.rlDashboard)

        // Set tag for under age of consent.
        val params = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        // The consent update runs asynchronously, so the setup below goes ahead without waiting
        // for it. A form is only loaded once the info update succeeds, and both failure paths are
        // just logged.
        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                // ConsentInformation has been updated.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { formError ->
                    // Consent has been gathered.
                    if (formError != null) {
                        CrashlyticsUtils.log("${formError.errorCode}: ${formError.message}")
                    }
                }
            },
            {
                // Handle the error.
                CrashlyticsUtils.log("${it.errorCode}: ${it.message}")
            }
        )

        // Ad fields are filled here so that callers using the lateinit ad properties find them set
        // once init has run.
        initAds()

        // Results arrive through onUpdateNeeded and onDeviceNotSupported.
        StatusCheckerHelper.statusCheck(this, this)

        // Set drawer
        drawerToggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.toolbar, R.string.menu_desc_open_menu, R.string.menu_desc_close_menu
        )
        // The toggle must be registered and synced before its arrow drawable is replaced, so the
        // hamburger/arrow state matches the drawer.
        binding.drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        supportActionBar?.themedContext?.let {
            // Puts in a drawable that can show a badge; updateNewsBadge turns the badge on while
            // the news is unseen.
            val arrowDrawable = BadgeDrawerArrowDrawable(it)
            drawerToggle.drawerArrowDrawable = arrowDrawable
            arrowDrawable.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_2C))
            badgeDrawerArrowDrawable = arrowDrawable
        }

        binding.navView.setNavigationItemSelectedListener(this)
        // Header setup also refreshes the item tints and the news badge.
        updateNavHeader()

        // Select the saved navigation item, or the default one
        val argSelectedNavItem = savedInstanceState?.getInt(SELECTED_ITEM, R.id.group_item_my_challenges) ?: R.id.group_item_my_challenges
        selectFragment(argSelectedNavItem, false)

        // Only asks when coarse location is not yet granted; the answer comes back tagged with
        // RC_LOCATION_PERMISSION.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                RC_LOCATION_PERMISSION
            )
        }

        PremiumUtils.showDialog(this, true)
    }

    /**
     * Copies the current capped interstitial and both rewarded ads from the application's ad
     * holder. It is called again when the user's premium flag flips, so the fields match what the
     * holder has at that time.
     */
    internal fun initAds() {
        interstitialCapped = (application as GarmeLinApplication)
            .adSingleton.interstitialCapped

        rewardedDefault = (application as GarmeLinApplication)
            .adSingleton.rewardedDefault

        rewardedWeight = (application as GarmeLinApplication)
            .adSingleton.rewardedWeight
    }

    /**
     * Fills the drawer header from UserSingleton: the name, or "anonymous" when the name is empty,
     * plus the email and photo. It then reloads the auth user to choose an alert row. Users
     * without dashboard access get a blank anonymous header.
     */
    internal fun updateNavHeader() {
        // Index 0 is the first header view inflated into the NavigationView.
        val navHeaderBinding = ComponentNavHeaderDashboardBinding.bind(binding.navView.getHeaderView(0))

        if (UserSingleton.hasPermission(this, "access_dashboard")) {
            navHeaderBinding.tvDisplayName.text = if (!TextUtils.isEmpty(UserSingleton.user?.name)) {
                UserSingleton.user!!.name
            } else {
                getString(R.string.anonymous)
            }

            navHeaderBinding.tvEmail.text = UserSingleton.user?.email

            ImageUtils.loadUserImg(UserSingleton.user?.img, navHeaderBinding.ivPhotoUrl, null)

            // The alert is chosen only after the reload. An unverified email takes priority over a
            // scheduled deletion, and when neither applies, the row is hidden and its click
            // handler removed.
            AuthUtils.reload(this, {
                if (UserSingleton.hasPermission(this, "verify_email", true)) {
                    navHeaderBinding.tvAccountAlert.text = getString(R.string.tv_email_not_verified)
                    navHeaderBinding.llAccountAlert.visibility = View.VISIBLE
                    navHeaderBinding.llAccountAlert.setOnClickListener {
                        logSidebarAction("verify_email")

                        AlertBaseDialog.showResendEmailVerification(this)
                    }
                } else if (UserSingleton.user?.toRemove != null) {
                    navHeaderBinding.tvAccountAlert.text = getString(R.string.tv_delete_my_account_scheduled)
                    navHeaderBinding.llAccountAlert.visibility = View.VISIBLE
                    navHeaderBinding.llAccountAlert.setOnClickListener {
                        logSidebarAction("restore_account")

                        if (UserSingleton.hasPermission(this, "access_account")) {
                            startActivity(Intent(this, AccountActivity::class.java))
                        } else {
                            startLoginActivity()
                        }
                    }
                } else {
                    navHeaderBinding.llAccountAlert.visibility = View.GONE
                    navHeaderBinding.llAccountAlert.setOnClickListener(null)
                }
            })
        } else {
            navHeaderBinding.tvDisplayName.text = getString(R.string.anonymous)

            navHeaderBinding.tvEmail.text = null

            navHeaderBinding.ivPhotoUrl.setImageResource(R.drawable.ic_anonymous_user)

            navHeaderBinding.llAccountAlert.visibility = View.GONE
        }

        // Tints and news badge depend on user and preference state, so they are refreshed together
        // with the header.
        updateNavItems()

        updateNewsBadge()
    }

    /**
     * Goes through every top-level drawer item. The premium item is shown only to non-premium
     * users and gets a red title and icon, the checked item gets a red icon, and every other icon
     * is grey.
     */
    private fun updateNavItems() {
        // Removing the view-level tint list lets the per-drawable tints set below show as they
        // are.
        binding.navView.itemIconTintList = null

        for (i in 0 until binding.navView.menu.size()) {
            // Each item is wrapped on its own, so a failure on one item is logged and the rest
            // still get their tints.
            try {
                val item = binding.navView.menu.getItem(i)

                if (item.itemId == R.id.group_item_go_premium) {
                    item.isVisible = UserSingleton.user?.isPremium != true

                    // The span covers the whole title, from 0 to its length.
                    val s = SpannableString(item.title)
                    s.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_a100)),
                        0,
                        s.length,
                        0
                    )
                    item.title = s

                    item.icon?.let {
                        DrawableCompat.setTint(it, ContextCompat.getColor(this, R.color.red_a100))
                    }
                } else if (item.isChecked) {
                    item.icon?.let {
                        DrawableCompat.setTint(it, ContextCompat.getColor(this, R.color.red_500))
                    }
                } else {
                    item.icon?.let {
                        DrawableCompat.setTint(it, ContextCompat.getColor(this, R.color.grey_89))
                    }
                }
            } catch (ex: Exception) {
                CrashlyticsUtils.logException(ex)
            }
        }
    }

    /**
     * News counts as seen when NEWS_ID is empty or its preference flag is true. With NEWS_ID
     * "overtime", the key read is "app_news_overtime", which defaults to false.
     */
    private fun updateNewsBadge() {
        val appNewsSeen = if (TextUtils.isEmpty(NEWS_ID)) {
            true
        } else {
            Utils.getActivityPreferencesFile(this)
                .getBoolean("app_news_:newsId".replace(":newsId", NEWS_ID), false)
        }

        // The hamburger badge shows only while the news is unseen.
        badgeDrawerArrowDrawable?.isEnabled = !appNewsSeen

        // News alert
        val menuItem = binding.navView.menu.findItem(R.id.group_item_news)
        if (menuItem != null) {
            if (!appNewsSeen) {
                // The action view's children are cleared before the dot is added, so calling this
                // again does not stack more dots.
                menuItem.actionView?.let {
                    (it as? LinearLayout)?.let { ll ->
                        ll.gravity = Gravity.CENTER_VERTICAL
                        ll.removeAllViews()

                        val iv = ImageView(this)
                        // The size is given in raw pixels, 20 by 20.
                        iv.layoutParams = LinearLayout.LayoutParams(20, 20)

                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.OVAL
                        shape.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                        shape.setColor(ContextCompat.getColor(this, R.color.grey_2C))

                        iv.background = shape

                        ll.addView(iv)

                        ll.visibility = View.VISIBLE
                    }
                }

                // Unseen news keeps the drawer entry visible; once it has been seen, the entry is
                // hidden from the menu entirely.
                menuItem.isVisible = true
            } else {
                menuItem.isVisible = false
            }
        }
    }

    /**
     * Writes the same "app_news_<id>" key that updateNewsBadge reads, then refreshes the badge and
     * menu entry at once. Nothing is stored when NEWS_ID is empty.
     */
    private fun setNewsAsSeen() {
        if (!TextUtils.isEmpty(NEWS_ID)) {
            val activityPrefs = Utils.getActivityPreferencesFile(this)
            val editor = activityPrefs.edit()
            editor.putBoolean("app_news_:newsId".replace(":newsId", NEWS_ID), true)
            // apply writes to disk in the background, while the in-memory preference value is
            // already updated for the updateNewsBadge call below.
            editor.apply()
        }

        updateNewsBadge()
    }

    /**
     * Only the three challenge-list ids map to a fragment; any other id gives null and changes
     * nothing.
     */
    private fun selectFragment(menuItemId: Int, shouldLogEvent: Boolean) {
        binding.navView.menu.findItem(menuItemId)

        val fragment: Fragment? = when (menuItemId) {
            R.id.group_item_followed_challenges -> FollowedChallengesFragment.newInstance()
            R.id.group_item_my_challenges -> MyChallengesFragment.newInstance()
            R.id.group_item_trashed_challenges -> TrashedChallengesFragment.newInstance()
            else -> null
        }

        // Only for fragments, and only when the selection changes
        if (fragment != null && (selectedNavItem == 0 || selectedNavItem != menuItemId)) {
            if (shouldLogEvent) {
                logSidebarAction(fragment.javaClass.simpleName)
            }

            // The old item is unchecked before the new one is checked, and updateNavItems runs
            // after that so the red "checked" tint goes to the new item.
            binding.navView.menu.findItem(selectedNavItem)?.isChecked = false
            binding.navView.menu.findItem(menuItemId)?.isChecked = true

            updateNavItems()

            // Stored before the commit so that onSaveInstanceState and later reselections see the
            // new item.
            selectedNavItem = menuItemId

            /** Insert the fragment by replacing any existing fragment  */
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            fragmentTransaction.replace(
                R.id.activity_dashboard,
                fragment,
                fragment.tag
            )

            // commit is asynchronous, so the new fragment is attached after this method returns.
            fragmentTransaction.commit()
        }
    }

    /**
     * Lets the hosted fragments set the action bar title.
     */
    fun updateToolbar(title: CharSequence) {
        supportActionBar?.title = title
    }

    /**
     * Lets a fragment show or hide the shared floating button and give it a click action; passing
     * null clears the old action.
     */
    fun updateFAB(visible: Boolean, clickListener: View.OnClickListener?) {
        binding.dashFab.visibility = if (visible) View.VISIBLE else View.GONE
        binding.dashFab.setOnClickListener(clickListener)
    }

    /**
     * Called at the end of every report-problem path, so it hides the progress bar the menu
     * handler showed. With challenges, the dialog gets a list whose entry 0 is "none", paired with
     * a null id.
     */
    internal fun reportProblem(challenges: Array<ChallengeListModel>?) {
        progressBar.hide()

        var adapter: Array<String>? = null
        var challengeIds: ArrayList<String?>? = null

        // Null or empty input leaves both adapter and challengeIds null, so the dialog has no
        // challenge list and the report carries no challenge id.
        if (!challenges.isNullOrEmpty()) {
            challengeIds = arrayListOf(null)

            val challengeNames = arrayListOf(getString(R.string.none))

            // Names and ids are added in the same sorted order, so a list position matches the
            // same index in challengeIds. For example, challenges B and A give names [none, A, B]
            // and ids [null, idA, idB].
            challenges.sortedBy { it.name }.forEach {
                challengeIds.add(it.id)
                challengeNames.add(it.name)
            }

            adapter = challengeNames.toTypedArray()
        }

        ReportProblemDialog.show(
            this,
            adapter,
            null
        ) { selectedItem, subject, message ->
            progressBar.show()

            // A negative selection means nothing was picked. Index 0 ("none") also gives a null
            // id.
            val challengeId = if (selectedItem >= 0) {
                challengeIds?.get(selectedItem)
            } else {
                null
            }

            // Both result callbacks hide the progress bar shown above before showing their alert.
            RequestSingleton.getInstance(this).reportProblem(
                challengeId,
                subject,
                message,
                {
                    progressBar.hide()
                    AlertBaseDialog.show(this, getString(R.string.toast_success_processing_request))
                },
                {
                    progressBar.hide()
                    AlertBaseDialog.showRequestError(this, it, getString(R.string.toast_error_processing_request))
                }
            )
        }
    }

    /**
     * Sends one "sidebar_action" analytics event, with the given name as "action_name".
     */
    private fun logSidebarAction(actionName: String) {
        AnalyticsUtils.log(
            LogModel(
                "sidebar_action",
                this,
                null,
                hashMapOf(
                    "action_name" to actionName
                )
            )
        )
    }

    /**
     * Collapses the offline banner when connected and expands it otherwise.
     */
    private fun toggleOfflineLayout(connected: Boolean) {
        if (connected) {
            UIUtils.collapse(bindingOfflineContainer.flOfflineAlert, null)
        } else {
            UIUtils.expand(bindingOfflineContainer.flOfflineAlert, null)
        }
    }

    /**
     * Only a ConnectedState that reports internet counts as online; any other state is offline.
     */
    private fun hasInternet(state: ConnectivityProvider.NetworkState): Boolean {
        return (state as? ConnectivityProvider.NetworkState.ConnectedState)?.hasInternet ?: false
    }

    // StatusCheckerHelper callbacks
    override fun onUpdateNeeded(forceUpdate: Boolean) {
        // forceUpdate is handed to the dialog unchanged.
        AlertBaseDialog.showUpdate(this, forceUpdate)
    }

    override fun onDeviceNotSupported(forceUpdate: Boolean) {
        AlertBaseDialog.showUnsupportedDevice(this, forceUpdate)
    }

    // ConnectivityProvider callbacks
    override fun onConnectivityStateChange(state: ConnectivityProvider.NetworkState) {
        // The banner is updated on every callback, including the first.
        val hasNetwork = hasInternet(state)

        toggleOfflineLayout(hasNetwork)

        // The visible list is reloaded only on a change from offline to online. For example, the
        // states null→true, then true→false, then false→true refresh once, on the last change.
        if (hasNetwork && currentConnected != null && !currentConnected!!) {
            // The first visible fragment is taken to be the current dashboard page.
            val fragment = supportFragmentManager.fragments.firstOrNull {
                it?.isVisible == true
            }

            if (fragment is ChallengeListFragment) {
                fragment.updateChallenges()
            }
        }

        currentConnected = hasNetwork
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in init on recreation to restore the checked item and its fragment.
        outState.putInt(SELECTED_ITEM, selectedNavItem)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // drawerToggle is unset when validate redirected before init, so it is checked first.
        if (this::drawerToggle.isInitialized) {
            drawerToggle.onConfigurationChanged(newConfig)
        }
    }

    /**
     * Handles every drawer entry, then closes the drawer and always reports the event as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.group_item_my_challenges, R.id.group_item_followed_challenges, R.id.group_item_trashed_challenges -> {
                selectFragment(item.itemId, true)
            }
            R.id.group_item_news -> {
                logSidebarAction("news")

                // Marking the news as seen is posted to run later, after this selection handling,
                // while the dialog opens straight away.
                binding.navView.post {
                    setNewsAsSeen()
                }

                AppNewsDialog.show(this, NEWS_ID)
            }
            R.id.group_item_my_account -> {
                logSidebarAction("my-account")

                // Without "access_account" the user is sent to login instead.
                if (UserSingleton.hasPermission(this, "access_account")) {
                    startActivity(Intent(this, AccountActivity::class.java))
                } else {
                    startLoginActivity()
                }
            }
            R.id.group_item_settings -> {
                logSidebarAction("settings")

                if (UserSingleton.hasPermission(this, "access_account")) {
                    startActivity(Intent(this, SettingsActivity::class.java))
                } else {
                    startLoginActivity()
                }
            }
            R.id.submenu_others_report_problem -> {
                logSidebarAction("report")

                // Every branch below ends in reportProblem, which hides this progress bar again.
                progressBar.show()

                // The user's challenges are fetched only with "get_challenges" permission and a
                // valid token; any failure still opens the dialog, just with no challenge list.
                if (UserSingleton.hasPermission(this, "get_challenges")) {
                    AuthUtils.getToken(this,
                        {
                            RequestSingleton.getInstance(this).getChallengeList(
                                "user_challenges_my",
                                it,
                                {
                                    // Builds a Moshi adapter for an array of ChallengeListModel,
                                    // with CustomListAdapter added, to parse the response.
                                    val adapter = Moshi.Builder()
                                        .add(CustomListAdapter())
                                        .build()
                                        .adapter(Array<ChallengeListModel>::class.java)

                                    val challenges = try {
                                        adapter.fromJson(it.toString())
                                    } catch (ex: JsonDataException) {
                                        CrashlyticsUtils.logException(ex)
                                        null
                                    }

                                    reportProblem(challenges)
                                },
                                {
                                    reportProblem(null)
                                }
                            )
                        },
                        {
                            reportProblem(null)
                        }
                    )
                } else {
                    reportProblem(null)
                }
            }
            R.id.group_item_go_premium -> {
                logSidebarAction("go-premium")

                BillingUtils.goToStore(this)
            }
            R.id.submenu_others_terms -> {
                val institutionalConfig = ConfigSingleton.getInstance(this).config

                logSidebarAction("terms")

                // The full address is the base institutional URL followed by the route stored
                // under "terms".
                CustomTabsHelper.redirectUsingCustomTab(
                    this,
                    institutionalConfig.institutional_url + institutionalConfig.institutional_routes["terms"].toString()
                )
            }
            R.id.submenu_others_privacy_policy -> {
                val institutionalConfig = ConfigSingleton.getInstance(this).config

                logSidebarAction("policy")

                // Same as terms, but with the "policy" route.
                CustomTabsHelper.redirectUsingCustomTab(
                    this,
                    institutionalConfig.institutional_url + institutionalConfig.institutional_routes["policy"].toString()
                )
            }
        }

        binding.drawerLayout.closeDrawer(GravityCompat.START)

        return true
    }

    override fun onStart() {
        super.onStart()

        // Paired with the removal in onStop, so connectivity callbacks only arrive while the
        // activity is visible.
        connectivityProvider.addListener(this)
    }

    /**
     * Runs on the activity's coroutine scope, which onDestroy cancels. The old premium flag and
     * the "different user" check must be read before setUser replaces the stored user.
     */
    private val authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
        scope.launch {
            val wasPremium = UserSingleton.user?.isPremium == true
            // True when the stored user id differs from the Firebase uid, including sign-in and
            // sign-out changes.
            val oldUser = UserSingleton.user?.id != firebaseAuth.currentUser?.uid

            UserSingleton.setUser(this@DashboardActivity, firebaseAuth.currentUser)

            if (UserSingleton.hasPermission(this@DashboardActivity, "access_dashboard")) {
                updateNavHeader()

                // Read as (isPremium == true) != wasPremium, so ads are only rebuilt when premium
                // status actually flipped.
                if (UserSingleton.user?.isPremium == true != wasPremium) {
                    initAds()
                }

                PremiumUtils.showWarning(this@DashboardActivity, true)

                // The visible list is only reloaded for a different user, and its ads are reset
                // only if premium also changed.
                if (oldUser) {
                    val fragment = supportFragmentManager.fragments.firstOrNull {
                        it?.isVisible == true
                    }

                    if (fragment is ChallengeListFragment) {
                        fragment.updateChallenges()

                        if (UserSingleton.user?.isPremium == true != wasPremium) {
                            fragment.initAds()
                        }
                    }
                }
            } else {
                // Losing dashboard permission, for example on sign-out, sends the user back to
                // login and closes the dashboard.
                startActivity(Intent(this@DashboardActivity, LoginActivity::class.java))
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Registered here and removed in onPause, so auth changes are only handled while the
        // activity is in the foreground.
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener)
    }

    override fun onPause() {
        super.onPause()

        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener)
    }

    override fun onStop() {
        super.onStop()

        connectivityProvider.removeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any auth-listener coroutine still running, so none touch the destroyed activity.
        scope.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle gets first claim on the home/hamburger button, which opens and closes the
        // drawer.
        return if (drawerToggle.onOptionsItemSelected(item)) {
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Makes up the "app_news_<id>" preference key, and is passed to AppNewsDialog.
         */
        private const val NEWS_ID = "overtime"
        /**
         * The bundle key that stores selectedNavItem across recreation.
         */
        private const val SELECTED_ITEM = "selected_item"
        /**
         * Request code that tags the coarse-location permission request made in init.
         */
        private const val RC_LOCATION_PERMISSION = 2
    }
}
