/*
 * Shared base for the app's activities. In onCreate it registers a login launcher wired to the
 * subclass's callbacks, installs back handling, and starts the ad SDK unless the application's ad
 * singleton already reports it initialized. startLoginActivity works only after onCreate has
 * assigned the launcher. The toolbar home button goes through the same back handling.
 */
package com.garmelin.app.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.garmelin.app.GarmeLinApplication
import com.garmelin.app.utils.ads.AdsUtils
import com.garmelin.app.utils.firebase.AuthUtils
import kotlinx.coroutines.MainScope

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Subclasses override these; they are read once in onCreate and passed to the launcher, so
     * later changes are not seen.
     */
    open val onLoginSuccess: (() -> Unit)? = null
    open val onLoginError: ((data: Intent?) -> Unit)? = null

    private lateinit var loginLauncher: ActivityResultLauncher<Intent>

    val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginLauncher = AuthUtils.registerLoginLauncher(activity = this,
            onSuccess = onLoginSuccess,
            onError = onLoginError
        )
        onBackPressedDispatcher.addCallback(this) {
            // A root activity other than the dashboard or login goes back to the dashboard
            if (isTaskRoot && this@BaseActivity !is DashboardActivity && this@BaseActivity !is LoginActivity) {
                val intent = Intent(
                    this@BaseActivity, DashboardActivity::class.java
                ).apply {
                    // Together these flags bring an existing dashboard to the front instead of
                    // stacking a second copy.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                startActivity(intent)
                finish()
            } else if (isNotDestroyed()) {
                // Disabling this callback before dispatching again lets the default back behaviour
                // run instead of re-entering this callback.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
        val adSingleton = (application as GarmeLinApplication).adSingleton
        // The flag is set only when the SDK reports it is ready, so activities created before then
        // may start initialization again.
        if (!adSingleton.isInitialized) {
            AdsUtils.initSdk(this) { adSingleton.isInitialized = true }
        }
    }

    /**
     * Calling this before onCreate throws, because the launcher is still unassigned.
     */
    fun startLoginActivity() = loginLauncher.launch(AuthUtils.authIntent)

    fun isNotDestroyed() : Boolean = !isFinishing && !isDestroyed

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
