/*
 * Runs the push-notification settings screen, backed by settings held on the server. onCreate
 * checks the user's "access_account" permission. init then gets an auth token, loads the user's
 * settings and parses them with Moshi into the settings field, and only after that builds the
 * preference fragments through initFragments. Each NotificationsFragment reads and writes its
 * switches through a DataStore, which keeps a map copied from the activity's settings field. A
 * toggle sends a partial update to the server and rebuilds the map from the reply or, on failure,
 * from the unchanged settings.
 */
package com.garmelin.app.activities

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import com.garmelin.app.R
import com.garmelin.app.databinding.ActivitySettingsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.UserSettings
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.MessagingUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

class SettingsActivity : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
{
    companion object
    {
        // Bundle key for the screen title; onSaveInstanceState writes it and initFragments reads
        // it back after recreation.
        private const val TITLE_TAG = "settingsActivityTitle"
    }

    private lateinit var binding: ActivitySettingsBinding
    internal lateinit var progressBar: ProgressBarHolder
    // Created at the start of onCreate and kept until initFragments hands it to askPermission
    // after the settings have loaded.
    private lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>

    // Starts as a default UserSettings and is replaced by the server copy in init and in
    // DataStore.putValue; a DataStore copies it only when built or when updateMap runs, so
    // fragments built before the load see defaults.
    internal var settings: UserSettings = UserSettings()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        notificationPermissionLauncher = MessagingUtils.registerPermissionLauncher(this)

        this.binding = ActivitySettingsBinding.inflate(this.layoutInflater)
        setContentView(this.binding.root)

        setTitle(R.string.menu_preferences_notification)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        this.progressBar = ProgressBarHolder(this.binding.rlContainer)

        // When validate fails it has already called finish, so no request is made and no fragment
        // is built.
        if (this.validate())
        {
            this.init(savedInstanceState)
        }
    }

    private fun validate(): Boolean
    {
        var valid = true

        if (!UserSingleton.hasPermission(this, "access_account"))
        {
            valid = false
            finish()
        }

        return valid
    }

    // There are three outcomes: parsed settings lead to initFragments, while a parse failure, a
    // request error or a token failure each show a dialog whose dismissal finishes the activity.
    private fun init(savedInstanceState: Bundle?)
    {
        this.progressBar.show()

        AuthUtils.getToken(this, { token ->
            RequestSingleton.getInstance(this).getUserSettings(token, { response ->
                if (isNotDestroyed())
                {
                    this.progressBar.hide()

                    // fromJson can also return null, for example on a JSON null body, and that
                    // case reaches the same error dialog as a JsonDataException.
                    var settings: UserSettings? = null
                    try
                    {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter: JsonAdapter<UserSettings> = moshi.adapter(UserSettings::class.java)
                        settings = jsonAdapter.fromJson(response.toString())
                    }
                    catch (e: JsonDataException)
                    {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }

                    if (settings != null)
                    {
                        this.settings = settings
                        this.initFragments(savedInstanceState)
                    }
                    else
                    {
                        AlertBaseDialog.show(this, getString(R.string.toast_error_processing_request), DialogInterface.OnDismissListener { finish() })
                    }
                }
            }, { error ->
                this.progressBar.hide()

                AlertBaseDialog.showRequestError(this, error, getString(R.string.toast_error_processing_request), DialogInterface.OnDismissListener { finish() })
            })
        }, {
            this.progressBar.hide()

            AlertBaseDialog.show(this, getString(R.string.toast_error_processing_request), DialogInterface.OnDismissListener { finish() })
        })
    }

    // Must run only after settings are loaded, because every DataStore built from here copies the
    // activity's settings at construction.
    internal fun initFragments(savedInstanceState: Bundle?)
    {
        // On a fresh start, display the notifications fragment.
        if (savedInstanceState == null)
        {
            this.supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_settings, NotificationsFragment())
                .commit()
        }
        else
        {
            // After recreation the fragment manager restores the fragments, so the title saved in
            // onSaveInstanceState is put back and the restored screens are rebuilt from the loaded
            // settings.
            this.title = savedInstanceState.getCharSequence(TITLE_TAG)
            for (fragment in this.supportFragmentManager.fragments)
            {
                if (fragment is NotificationsFragment)
                {
                    // Restored fragments ran onCreatePreferences during super.onCreate, while
                    // settings still held defaults; calling it again builds a new DataStore from
                    // the loaded settings and keeps the restored root key.
                    fragment.onCreatePreferences(null, fragment.arguments?.getString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT))
                }
            }
        }

        // onPreferenceStartFragment replaces the title with the opened preference's title, so once
        // every sub-screen is popped the top-level title is set again.
        this.supportFragmentManager.addOnBackStackChangedListener {
            if (this.supportFragmentManager.backStackEntryCount == 0)
            {
                setTitle(R.string.menu_preferences_notification)
            }
        }

        // The fragment container is shown only on the success path, after the settings have
        // loaded.
        this.binding.flSettings.visibility = View.VISIBLE

        // * Ask for the notification permission
        MessagingUtils.askPermission(this, this.notificationPermissionLauncher)
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        // Save current activity title so it can be restored when the activity is recreated.
        outState.putCharSequence(TITLE_TAG, title)
    }

    override fun onSupportNavigateUp(): Boolean
    {
        // Up first pops an opened sub-screen; only with an empty back stack does it fall through
        // to the default up behaviour.
        if (this.supportFragmentManager.popBackStackImmediate())
        {
            return true
        }

        return super.onSupportNavigateUp()
    }

    // Opens the sub-screen named by the preference's fragment class, passes the preference extras
    // as its arguments and adds it to the back stack. It returns false, without changing anything,
    // when the preference names no fragment.
    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat,
        pref: Preference
    ): Boolean {
        // Instantiate the new Fragment.
        val args = pref.extras
        val fragment = pref.fragment?.let {
            this.supportFragmentManager.fragmentFactory.instantiate(
                this.classLoader,
                it
            ).apply {
                arguments = args
                setTargetFragment(caller, 0)
            }
        } ?: return false

        // Replace the existing Fragment with the new Fragment.
        this.supportFragmentManager.beginTransaction()
            .replace(R.id.fl_settings, fragment)
            .addToBackStack(null)
            .commit()

        // This title is what onSaveInstanceState stores, and it is reset when the back stack
        // empties.
        title = pref.title

        return true
    }

    // Stores the preference switches in memory instead of SharedPreferences, using seven fixed
    // keys that each map to one push-notification flag in the activity's settings.
    class DataStore(val activity: SettingsActivity): PreferenceDataStore()
    {
        /**
         * A key whose value is null cannot be written through putBoolean or putValue, and
         * getBoolean reports it as false.
         */
        private lateinit var map: MutableMap<String, Boolean?>

        init
        {
            this.updateMap()
        }

        /**
         * Rebuilds the whole map from activity.settings, which discards any value written locally
         * but not yet confirmed by the server.
         */
        internal fun updateMap()
        {
            this.map = mutableMapOf(
                "myChallengesUpdates" to this.activity.settings.notifications.push.myChallenges.updates,
                "myChallengesNews" to this.activity.settings.notifications.push.myChallenges.news,
                "myChallengesBetsOpened" to this.activity.settings.notifications.push.myChallenges.betsOpened,
                "followedChallengesUpdates" to this.activity.settings.notifications.push.followedChallenges.updates,
                "followedChallengesNews" to this.activity.settings.notifications.push.followedChallenges.news,
                "followedChallengesBetsOpened" to this.activity.settings.notifications.push.followedChallenges.betsOpened,
                "wagersResults" to this.activity.settings.notifications.push.wagers.results
            )
        }

        override fun putBoolean(key: String?, value: Boolean)
        {
            // Null keys and keys that are absent or null in the map are ignored silently.
            if (key != null && this.map[key] != null)
            {
                this.putValue(key, value)
            }
        }

        override fun getBoolean(key: String?, defValue: Boolean): Boolean
        {
            // defValue is ignored, so a missing or null entry always reads as false.
            return this.map[key] ?: false
        }

        /**
         * Writes to the map first, before any server reply, and does nothing if the value is
         * unchanged or the old value is null. For example, switching "myChallengesNews" from true
         * to false sets the map entry to false and then sends
         * {"notifications":{"push":{"myChallenges":{"news":false}}}}.
         */
        fun putValue(key: String, value: Boolean)
        {
            val oldValue = this.map[key]
            if (oldValue != null && oldValue != value)
            {
                this.map[key] = value
                AuthUtils.getToken(this.activity, { token ->
                    val notifications: Map<String, Any?> = when (key)
                    {
                        "myChallengesUpdates" ->
                            mapOf("myChallenges" to mapOf("updates" to value))
                        "myChallengesNews" ->
                            mapOf("myChallenges" to mapOf("news" to value))
                        "myChallengesBetsOpened" ->
                            mapOf("myChallenges" to mapOf("betsOpened" to value))
                        "followedChallengesUpdates" ->
                            mapOf("followedChallenges" to mapOf("updates" to value))
                        "followedChallengesNews" ->
                            mapOf("followedChallenges" to mapOf("news" to value))
                        "followedChallengesBetsOpened" ->
                            mapOf("followedChallenges" to mapOf("betsOpened" to value))
                        "wagersResults" ->
                            mapOf("wagers" to mapOf("results" to value))
                        else ->
                            emptyMap()
                    }
                    // Only the one changed flag is sent, nested under notifications, push and its
                    // group, and the server returns the full settings.
                    val updates = mapOf("notifications" to mapOf("push" to notifications))

                    RequestSingleton.getInstance(this.activity)
                        .updateUserSettings(token, updates,
                            { response ->
                                var settings: UserSettings? = null
                                try
                                {
                                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                                    val jsonAdapter: JsonAdapter<UserSettings> = moshi.adapter(
                                        UserSettings::class.java
                                    )
                                    settings = jsonAdapter.fromJson(response.toString())
                                }
                                catch (e: JsonDataException)
                                {
                                    Utils.printLine(e)
                                    CrashlyticsUtils.logException(e)
                                }
                                // On success the server's settings replace the activity's copy and
                                // the map is rebuilt from them; if parsing fails the map keeps the
                                // value written locally.
                                if (settings != null)
                                {
                                    this.activity.settings = settings
                                    this.updateMap()
                                }
                            }, { this.updateMap() })
                }, { this.updateMap() })
            }
        }
    }

    // Must be hosted by SettingsActivity because of the cast, and each call builds a fresh
    // DataStore from the activity's current settings.
    class NotificationsFragment: PreferenceFragmentCompat()
    {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
        {
            val activity = (this.activity as SettingsActivity)
            // The data store is set before the preferences are inflated, so each switch takes its
            // first value from the map and not from SharedPreferences.
            preferenceManager.preferenceDataStore = DataStore(activity)
            this.setPreferencesFromResource(R.xml.notifications_preferences, rootKey)
        }
    }
}
