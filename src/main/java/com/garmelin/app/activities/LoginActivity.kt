/*
 * Decides at launch whether the signed-in Firebase user may go straight on or must see the login
 * screen. onCreate blocks drawing with a pre-draw listener. handleUser then stores the user and
 * checks the "access_dashboard" permission. If it is granted, redirect starts the target screen
 * and finishes. Otherwise init reveals the screen and starts listening for auth changes, so a
 * later anonymous or full sign-in runs handleUser again. The redirect target and the listener flag
 * survive recreation through the saved instance state.
 */
package com.garmelin.app.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.garmelin.app.R
import com.garmelin.app.activities.wizard.WizardModalityActivity
import com.garmelin.app.databinding.ActivityLoginBinding
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.BillingUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var contentView: View
    /**
     * Guards init so that listener registration and pre-draw removal happen once, even though
     * handleUser runs on every auth change.
     */
    private var initialized: Boolean = false

    //Loading
    private var progressBar: ProgressBarHolder? = null

    //Utils
    private var redirect: String? = null
    /**
     * Stays false until init runs, so onResume does not listen for auth changes before the first
     * user check finishes; it is saved so a recreated activity resumes listening.
     */
    private var registerAuthListener = false

    //Listeners
    private val preDrawListener: ViewTreeObserver.OnPreDrawListener =
        ViewTreeObserver.OnPreDrawListener { false }

    //Listeners
    private val authStateListener: FirebaseAuth.AuthStateListener =
        FirebaseAuth.AuthStateListener { firebaseAuth -> handleUser(firebaseAuth.currentUser) }

    /**
     * Shows the spinner when the base class reports a login success; only onDestroy hides it
     * again.
     */
    override val onLoginSuccess: () -> Unit = {
        progressBar?.show()
    }

    // -------------------------------
    // Activity Lifecycle
    // -------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to the window created there.
        this.setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        //Setup binding
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //Prepare content
        contentView = findViewById(android.R.id.content)

        progressBar = ProgressBarHolder(binding.flContainer)

        //Get data
        redirect = savedInstanceState?.getString(REDIRECT_AFTER_LOGIN, null)
            ?: intent?.getStringExtra(REDIRECT_AFTER_LOGIN)

        // A saved redirect value wins over the intent extra, but this flag comes only from saved
        // state, so a fresh launch starts with false.
        registerAuthListener = savedInstanceState?.getBoolean(REGISTER_AUTH_LOGIN, false) ?: false

        //Fetch config
        ConfigSingleton.getInstance(this).fetch()

        //Setup view
        contentView.viewTreeObserver?.addOnPreDrawListener(preDrawListener)

        initListeners()

        // Checks the user FirebaseAuth already holds right away, so a returning user with access
        // is sent on without any click.
        handleUser(FirebaseAuth.getInstance().currentUser)
    }

    private fun initListeners() {
        binding.btnAnonymous.setOnClickListener(this)
        binding.btnSignIn.setOnClickListener(this)
    }

    private fun handleUser(currentUser: FirebaseUser?) {
        // Runs in the base class scope, which onDestroy cancels, so a check still pending at
        // destruction is cancelled.
        scope.launch {
            UserSingleton.setUser(this@LoginActivity, currentUser)

            // The permission is checked only after setUser has stored the current user; without it
            // the login screen is shown instead of navigating.
            if (UserSingleton.hasPermission(this@LoginActivity, "access_dashboard")) {
                redirect()
            } else {
                init()
            }
        }
    }

    private fun init() {
        if (!initialized) {
            // Set before addAuthStateListener, which does nothing while the flag is false.
            registerAuthListener = true
            addAuthStateListener()

            // The pre-draw listener returns false, which cancels each draw pass; removing it here
            // first makes the screen visible, so a user redirected at once never sees it.
            contentView.viewTreeObserver.removeOnPreDrawListener(preDrawListener)

            initialized = true
        }
    }

    // -------------------------------
    // Utils
    // -------------------------------
    private fun useAsAnonymous() {
        logFirstAction("anonymous")

        progressBar?.show()

        //Login anonymously
        FirebaseAuth.getInstance()
            .signInAnonymously()
            .addOnCompleteListener {
                // Only hides the spinner; navigation after a successful sign-in comes from the
                // auth listener calling handleUser.
                progressBar?.hide()
            }
    }

    private fun signIn() {
        logFirstAction("sign_in")
        startLoginActivity()
    }

    private fun redirect() {
        // Example: redirect "redirect_store" opens the store through BillingUtils and finishes
        // without reaching the dashboard; null or any unknown string falls through to
        // DashboardActivity.
        when (redirect) {
            Redirect.REDIRECT_ACCOUNT -> {
                startActivity(Intent(this, AccountActivity::class.java))
                finish()
                return
            }
            Redirect.REDIRECT_CREATE_CHALLENGE -> {
                startActivity(Intent(this, WizardModalityActivity::class.java))
                finish()
                return
            }
            Redirect.REDIRECT_STORE -> {
                BillingUtils.goToStore(this)
                finish()
                return
            }
        }

        startActivity(Intent(this, DashboardActivity::class.java))
        finish()
    }

    private fun logFirstAction(actionName: String) {
        AnalyticsUtils.log(
            LogModel(
                "first_action",
                this,
                null,
                hashMapOf("action_name" to actionName)
            )
        )
    }

    // -------------------------------
    // AuthStateListener
    // -------------------------------

    private fun addAuthStateListener() {
        if (registerAuthListener) {
            // Removing first keeps a single registration, since both init and onResume call this
            // method.
            removeAuthStateListener()
            FirebaseAuth.getInstance().addAuthStateListener(authStateListener)
        }
    }

    private fun removeAuthStateListener() {
        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener)
    }

    // -------------------------------
    // Overrides
    // -------------------------------
    override fun onSaveInstanceState(outState: Bundle) {
        // A null redirect is not written, so on restore the intent extra is read again.
        redirect?.let {
            outState.putString(REDIRECT_AFTER_LOGIN, it)
        }

        outState.putBoolean(REGISTER_AUTH_LOGIN, registerAuthListener)

        super.onSaveInstanceState(outState)
    }

    override fun onClick(v: View?) {
        // Compares view references; clicks from any other view are ignored.
        if (v == binding.btnAnonymous) {
            useAsAnonymous()
        } else if (v == binding.btnSignIn) {
            signIn()
        }
    }

    // -------------------------------
    // Lifecycle
    // -------------------------------
    override fun onResume() {
        super.onResume()

        addAuthStateListener()
    }

    override fun onPause() {
        super.onPause()

        // Paired with onResume so auth changes are not handled while the activity is paused.
        removeAuthStateListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        progressBar?.hide()

        scope.cancel()
    }

    /**
     * Accepted values for the REDIRECT_AFTER_LOGIN extra, matched in redirect().
     */
    object Redirect {
        const val REDIRECT_ACCOUNT = "redirect_account"
        const val REDIRECT_CREATE_CHALLENGE = "redirect_create_challenge"
        const val REDIRECT_STORE = "redirect_store"
    }

    /**
     * REDIRECT_AFTER_LOGIN is read from both the intent and saved state, and REGISTER_AUTH_LOGIN
     * only from saved state.
     */
    companion object {
        const val REDIRECT_AFTER_LOGIN = "redirect_after_login"
        const val REGISTER_AUTH_LOGIN = "register_auth_login"
    }

}
