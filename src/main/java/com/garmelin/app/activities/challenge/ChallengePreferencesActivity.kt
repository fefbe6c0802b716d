/*
 * Shows a challenge's preference tabs, built from the state of a socket room. onCreate only sets
 * up the views and reads which tab to open. The enter-room ack decodes the room JSON into
 * roomObject. If the manager has no challenge settings yet, it fetches them through a second room
 * before calling parseUI. updateTabs works out the tab list from roles, permissions and demo mode,
 * and rebuilds the pager through TabAdapter only when that list changes or a rebuild is forced.
 * The socket listeners update roomObject on the UI thread and push the changes to the fragments
 * that TabAdapter finds by tab key.
 */
package com.garmelin.app.activities.challenge

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.databinding.ActivityChallengePreferencesBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.fragments.challenge.ChallengeFragment
import com.garmelin.app.fragments.challenge.ChallengePreferencesAppearanceFragment
import com.garmelin.app.fragments.challenge.ChallengePreferencesFantasyFragment
import com.garmelin.app.fragments.challenge.ChallengePreferencesGeneralFragment
import com.garmelin.app.fragments.challenge.ChallengePreferencesUsersFragment
import com.garmelin.app.helpers.SmartFragmentStatePagerAdapter
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengePermissionsModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.PreferencesRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FileUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONObject

class ChallengePreferencesActivity : ChallengeActivity<PreferencesRoomModel>(), TabLayout.OnTabSelectedListener {
    /**
     * Tab keys held in tabContents and selectedTab. TabAdapter maps each key to a fragment and a
     * title; an unknown key gets a blank Fragment and no title.
     */
    companion object {
        const val TAB_GENERAL = "tab_general"
        const val TAB_APPEARANCE = "tab_appearance"
        const val TAB_FANTASY = "tab_fantasy"
        const val TAB_USERS = "tab_users"
    }

    private lateinit var binding: ActivityChallengePreferencesBinding
    /**
     * Stays null until the enter-room ack decodes a room. The handlers below check hasRoomObject()
     * before dereferencing it with !!.
     */
    override var roomObject: PreferencesRoomModel? = null
    /**
     * Key of the tab to show. It is kept across recreation through saved state. updateTabs
     * replaces it with the first tab when the key is not in the current list.
     */
    private var selectedTab: String? = null

    /**
     * Lazy because the event map refers to the listener properties declared further down. Built
     * during construction, those properties would still be null; evaluated on first access, they
     * are already initialized.
     */
    override val config: ChallengeActivityConfigModel by lazy {
        ChallengeActivityConfigModel(
            ChallengeActivityConfigModel.SocketRoomModel(
                Ack {
                    // The ack arrives off the UI thread, so the view and progress-bar work is
                    // moved onto it.
                    runOnUiThread {
                        Utils.printLine("********************** socket enter room ack (${config.room.name}) **********************")
                        progressBar?.hide()
                        AnalyticsUtils.log(
                            LogModel(
                                "enter_${config.room.name}",
                                this,
                                null,
                                hashMapOf(
                                    "challenge_id" to socketSingleton.manager?.settings?.id,
                                    "room_id" to config.room.id
                                )
                            )
                        )
                        socketSingleton.manager?.currentRoom = config.room

                        // The first response param must be a JSONObject. A non-object, or a
                        // JsonDataException while decoding, leaves roomObject null and takes the
                        // error path below.
                        roomObject = (SocketUtils.getResponseParam(null, it) as? JSONObject)?.let { json ->
                            try {
                                Moshi.Builder()
                                    .add(CustomListAdapter())
                                    .build()
                                    .adapter(PreferencesRoomModel::class.java)
                                    .fromJson(json.toString())
                            } catch (ex: JsonDataException) {
                                Utils.printLine(ex)
                                CrashlyticsUtils.logException(ex)
                                null
                            }
                        }
                        Utils.printLine("roomObject? $roomObject")
                        // Failure path: the dialog's dismissal calls backAction(). parseUI() is
                        // still called, but it does nothing further unless hasRoomObject() passes.
                        if (roomObject == null) {
                            AlertBaseDialog.show(
                                this@ChallengePreferencesActivity,
                                null,
                                getString(R.string.error_cant_open_room),
                                DialogInterface.OnDismissListener { backAction() }
                            )
                            CrashlyticsUtils.log("Room ${config.room.name} could not be opened")
                            CrashlyticsUtils.logException(Exception("Room ${config.room.name} could not be opened. roomObject: $roomObject"))
                            parseUI()
                        } else {
                            // Room opened without settings: request them through the settings room
                            if (socketSingleton.manager?.settings == null) {
                                CrashlyticsUtils.log("Room ${config.room.name} opened, but settings object is null")
                                progressBar?.show()
                                // The comparison is true when manager is null, because the safe
                                // call then yields null, or when the emit itself returns null. In
                                // either case the socket is reinitialized instead of waiting for
                                // the settings ack.
                                if (socketSingleton.manager?.emitEnterSettingsRoom(Ack {
                                        runOnUiThread {
                                            progressBar?.hide()
                                            // Settings are decoded the same way as the room.
                                            // parseUI() runs whether or not they decode; a failure
                                            // also shows the closing dialog.
                                            socketSingleton.manager?.settings = (SocketUtils.getResponseParam(null, it) as? JSONObject)?.let { json ->
                                                try {
                                                    Moshi.Builder()
                                                        .add(CustomListAdapter())
                                                        .build()
                                                        .adapter(ChallengeSettingsModel::class.java)
                                                        .fromJson(json.toString())
                                                } catch (ex: JsonDataException) {
                                                    Utils.printLine(ex)
                                                    CrashlyticsUtils.logException(ex)
                                                    null
                                                }
                                            }
                                            Utils.printLine("settings? ${socketSingleton.manager?.settings}")
                                            if (socketSingleton.manager?.settings == null) {
                                                AlertBaseDialog.show(
                                                    this@ChallengePreferencesActivity,
                                                    null,
                                                    getString(R.string.error_cant_open_room),
                                                    DialogInterface.OnDismissListener { backAction() }
                                                )
                                                CrashlyticsUtils.log("Room settings could not be opened")
                                                CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"))
                                            }
                                            parseUI()
                                        }
                                    }) == null) {
                                    CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                                    initSocket()
                                }
                            } else {
                                // Settings are already known, so the tabs can be built at once.
                                parseUI()
                            }
                        }
                    }
                },
                onExitRoomAck,
                "room-challenge-preferences"
            ),
            mapOf(
                "challenge-followersCount-changed" to onFollowersCountChanged,
                "challenge-permissions-changed" to onPermissionsChanged,
                "server-message" to onServerMessage
            ),
            R.id.menu_dashboard,
            false
        )
    }
    /**
     * Ordered keys of the tabs on screen. The same list object is handed to TabAdapter, so the
     * clear and add calls in updateTabs also change what the current adapter sees.
     */
    private val tabContents = arrayListOf<String>()

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires. A
     * missing result Uri makes the !! throw. That is caught below, which logs it and shows the
     * generic toast, so nothing is emitted.
     */
    val imageResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val data = it.data
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                try {
                    val base64 = FileUtils.getImageUriAsBase64(data?.data!!)
                    if (base64 != null) {
                        emitAction(this, "set-challenge-coverImg", hashMapOf("coverImg" to base64))
                    }
                } catch (ex: Exception) {
                    CrashlyticsUtils.logException(ex)
                    Toast.makeText(this, getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
                }
            }
            // Other result codes, such as a cancel, are ignored.
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(data) ?: getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * No tabs are built here; they appear only after the room ack calls parseUI().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChallengePreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = getString(R.string.menu_settings)

        progressBar = ProgressBarHolder(binding.rlContainer)

        validate(savedInstanceState)
    }

    private fun validate(savedInstanceState: Bundle?) {
        // The intent extra takes precedence over saved state. The extra is then removed so that a
        // later read of the same intent does not override the user's tab choice again.
        selectedTab = intent?.getStringExtra("selected_tab") ?: savedInstanceState?.getString("selected_tab", null)
        intent?.removeExtra("selected_tab")
    }

    /**
     * Forced rebuild, so the pager is set up even when the tab list happens to match the previous
     * one.
     */
    override fun parseUI() {
        if (!hasRoomObject()) return

        updateTabs(true)
    }

    /**
     * Example: a non-demo user with no role, only the set-challenge-coverImg permission and no
     * fantasy settings gets [tab_appearance] in MODE_FIXED. The second Users branch is reached
     * only in demo mode or without manager rights, and it also needs fantasySettings to be
     * non-null.
     */
    private fun updateTabs(force: Boolean = false) {
        if (!hasRoomObject()) return

        // Copied before clearing, because tabContents is rebuilt in place and the comparison below
        // needs the old contents.
        val prevTabs = arrayListOf<String>()
        prevTabs.addAll(tabContents)
        tabContents.clear()
        if (hasRole() || hasPermission("set-challenge-linkCode") || hasPermission("set-challenge-settings")) {
            tabContents.add(TAB_GENERAL)
        }
        if (hasRole() || hasPermission("set-challenge-coverImg")) {
            tabContents.add(TAB_APPEARANCE)
        }
        if (!isDemo() && (hasPermission("set-challenge-fantasy") || hasFantasyPermission("set-fantasy-settings"))) {
            tabContents.add(TAB_FANTASY)
        }
        if (!isDemo() && (hasRole() || hasPermission("add-manager") || hasPermission("delete-manager"))) {
            tabContents.add(TAB_USERS)
        } else if (roomObject!!.fantasySettings != null && (hasFantasyRole() || hasFantasyPermission("add-user-role") || hasFantasyPermission("delete-user-role"))) {
            tabContents.add(TAB_USERS)
        }

        // The listener is detached while rebuilding. Otherwise the selection events fired by
        // setupWithViewPager would overwrite selectedTab before the saved choice is re-selected.
        if (prevTabs != tabContents || force) {
            binding.tabLayout.removeOnTabSelectedListener(this)
            when (tabContents.isEmpty()) {
                true -> {
                    binding.tvEmpty.visibility = View.VISIBLE
                    binding.pager.adapter = null
                    binding.tabLayout.visibility = View.GONE
                }
                false -> {
                    binding.tvEmpty.visibility = View.GONE
                    // A fresh adapter is made on each rebuild. initAll then calls init() on every
                    // fetched fragment that is a ChallengeFragment and skips the rest.
                    binding.pager.adapter = TabAdapter(supportFragmentManager, tabContents, this)
                    (binding.pager.adapter as TabAdapter).initAll(binding.pager)
                    binding.tabLayout.visibility = View.VISIBLE
                    // Four tabs (all of them) scroll; one to three tabs share a fixed width.
                    binding.tabLayout.tabMode = when (tabContents.size > 3) {
                        true -> TabLayout.MODE_SCROLLABLE
                        false -> TabLayout.MODE_FIXED
                    }
                    binding.tabLayout.setupWithViewPager(binding.pager)
                    // Falls back to the first tab when the saved one is no longer offered, so the
                    // indexOf below is never -1.
                    if (!tabContents.contains(selectedTab)) {
                        selectedTab = tabContents.first()
                    }
                    binding.tabLayout.getTabAt(tabContents.indexOf(selectedTab))?.select()
                    binding.tabLayout.addOnTabSelectedListener(this)
                }
            }
        }
    }

    /**
     * Re-runs init() on the fragments the current adapter can fetch. It does nothing before the
     * room arrives or when the pager has no TabAdapter.
     */
    fun initAllFragments() {
        if (hasRoomObject()) {
            (binding.pager.adapter as? TabAdapter)?.initAll(binding.pager)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored before super so the key is in the bundle that super hands on.
        outState.putString("selected_tab", selectedTab)

        super.onSaveInstanceState(outState)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Reads the position from the TabLayout instead of the argument. That position indexes
        // tabContents because the adapter was built from the same list.
        selectedTab = tabContents[binding.tabLayout.selectedTabPosition]
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    /**
     * A missing followersCount changes nothing. A new count is written into roomObject, and the
     * General and Appearance fragments refresh their permission-dependent views.
     */
    private val onFollowersCountChanged = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            val followersCount = SocketUtils.getResponseInt("followersCount", it)
            followersCount?.let { count ->
                roomObject!!.followersCount = count

                val adapter = (binding.pager.adapter as? TabAdapter)
                adapter?.fetchGeneralFragment(binding.pager)?.updatePermissions()
                adapter?.fetchAppearanceFragment(binding.pager)?.updatePermissions()
            }
        }
    }
    /**
     * Permissions are replaced only when they decode. The tab list is not recomputed here, so tabs
     * added or removed by the new permissions appear only on the next updateTabs call.
     */
    private val onPermissionsChanged = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            val permissions = (SocketUtils.getResponseParam("permissions", it) as? JSONObject)?.let { json ->
                try {
                    Moshi.Builder()
                        .add(CustomListAdapter())
                        .build()
                        .adapter(ChallengePermissionsModel::class.java)
                        .fromJson(json.toString())
                } catch (ex: JsonDataException) {
                    Utils.printLine(ex)
                    CrashlyticsUtils.logException(ex)
                    null
                }
            }

            if (permissions != null) {
                roomObject!!.permissions = permissions

                (binding.pager.adapter as? TabAdapter)?.fetchGeneralFragment(binding.pager)?.updatePermissions()
                (binding.pager.adapter as? TabAdapter)?.fetchAppearanceFragment(binding.pager)?.updatePermissions()
            }
        }
    }
    /**
     * The message payload is not read. Any pending progress is hidden, and the General and Fantasy
     * fragments reload their settings from the room state.
     */
    private val onServerMessage = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            progressBar?.hide()
            (binding.pager.adapter as? TabAdapter)?.fetchGeneralFragment(binding.pager)?.updateSettings()
            (binding.pager.adapter as? TabAdapter)?.fetchFantasyFragment(binding.pager)?.updateSettings()
        }
    }

    /**
     * Pager adapter over the shared tab-key list. Its positions follow tabContents order, which is
     * what onTabSelected and the fetch helpers rely on.
     */
    class TabAdapter(fragmentManager: FragmentManager, private val tabContents: ArrayList<String>, private val context: Context) : SmartFragmentStatePagerAdapter(fragmentManager) {
        override fun getCount(): Int = tabContents.size

        /**
         * Returns a fresh fragment for the key at this position; which instance ends up attached
         * is up to the base adapter.
         */
        override fun getItem(position: Int): Fragment {
            return when (tabContents[position]) {
                TAB_GENERAL -> ChallengePreferencesGeneralFragment.newInstance()
                TAB_APPEARANCE -> ChallengePreferencesAppearanceFragment.newInstance()
                TAB_FANTASY -> ChallengePreferencesFantasyFragment.newInstance()
                TAB_USERS -> ChallengePreferencesUsersFragment.newInstance()
                else -> Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? = when (tabContents[position]) {
            TAB_GENERAL -> context.getString(R.string.tv_general)
            TAB_APPEARANCE -> context.getString(R.string.tv_appearance)
            // The fantasy tab is titled with the tv_betting string.
            TAB_FANTASY -> context.getString(R.string.tv_betting)
            TAB_USERS -> context.getString(R.string.users)
            else -> null
        }

        /**
         * count comes from getCount(), the current size of tabContents. Positions that fetch
         * nothing, or a fragment that is not a ChallengeFragment, are skipped by the as? cast.
         */
        fun initAll(pagerInstance: ViewGroup) {
            for (i in 0 until count) {
                (fetchFragmentByPosition(pagerInstance, i) as? ChallengeFragment<*>)?.init()
            }
        }

        /**
         * Each helper turns a tab key into its position and casts the fragment there. A fragment
         * of another type yields null.
         */
        fun fetchGeneralFragment(pagerInstance: ViewGroup): ChallengePreferencesGeneralFragment? = this.fetchFragmentByPosition(pagerInstance, tabContents.indexOf(TAB_GENERAL)) as? ChallengePreferencesGeneralFragment
        fun fetchAppearanceFragment(pagerInstance: ViewGroup): ChallengePreferencesAppearanceFragment? = this.fetchFragmentByPosition(pagerInstance, tabContents.indexOf(TAB_APPEARANCE)) as? ChallengePreferencesAppearanceFragment
        fun fetchFantasyFragment(pagerInstance: ViewGroup): ChallengePreferencesFantasyFragment? = this.fetchFragmentByPosition(pagerInstance, tabContents.indexOf(TAB_FANTASY)) as? ChallengePreferencesFantasyFragment
    }
}
