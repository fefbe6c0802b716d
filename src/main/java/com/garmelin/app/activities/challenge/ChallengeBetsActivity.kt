/*
 * Runs the betting screen of a challenge: it enters a socket room, parses the room JSON into a
 * BetsRoomModel and shows up to three tabs (summary, statistics, bets), depending on which data
 * the room holds. The enter-room ack stores the parsed room and, if the challenge settings are
 * still missing, asks for them first; parseUI then loads the sort preferences and builds the tabs
 * through updateTabs. Socket listeners change the shared roomObject in place, refresh whichever
 * tab fragment shows that data, and usually call updateTabs so tabs appear or vanish as data comes
 * and goes. The selected tab survives recreation through the intent extra or the saved state, and
 * the per-statistic sort direction is kept in isAscMap and mirrored to shared preferences.
 */
package com.garmelin.app.activities.challenge

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.databinding.ActivityChallengeBetsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.fragments.challenge.ChallengeBetsBetsFragment
import com.garmelin.app.fragments.challenge.ChallengeBetsStatisticsFragment
import com.garmelin.app.fragments.challenge.ChallengeBetsSummaryFragment
import com.garmelin.app.fragments.challenge.ChallengeFragment
import com.garmelin.app.helpers.SmartFragmentStatePagerAdapter
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Activity bound to a BetsRoomModel room that also acts as the tab selection listener, so it can
 * track which tab key the user is on.
 */
class ChallengeBetsActivity : ChallengeActivity<BetsRoomModel>(), TabLayout.OnTabSelectedListener {
    companion object {
        /**
         * Tab keys serve three purposes: they are the entries of tabContents, the value stored
         * under "selected_tab", and the switch keys TabAdapter uses to choose a fragment and a
         * title.
         */
        const val TAB_SUMMARY = "tab_summary"
        const val TAB_STATISTICS = "tab_statistics"
        const val TAB_BETS = "tab_bets"
    }

    private lateinit var binding : ActivityChallengeBetsBinding
    /**
     * Holds one of the TAB_ keys or null; updateTabs replaces it with the first tab when it is not
     * among the current tabs.
     */
    private var selectedTab : String? = null
    override var roomObject : BetsRoomModel? = null
    /**
     * Lazy, so the enter ack can read config.room.name inside its own lambda: the lambda only runs
     * after this initializer has finished and config holds its value.
     */
    override val config : ChallengeActivityConfigModel by lazy { ChallengeActivityConfigModel(
        room = ChallengeActivityConfigModel.SocketRoomModel(
            enterAck = Ack { args ->
                runOnUiThread {
                    Utils.printLine("********************** socket enter room ack (${config.room.name}) **********************")
                    progressBar?.hide()

                    AnalyticsUtils.log(LogModel(
                        "enter_${config.room.name}",
                        this,
                        null,
                        hashMapOf(
                            "challenge_id" to socketSingleton.manager?.settings?.id,
                            "room_id" to config.room.id
                        )
                    ))

                    // The current room is recorded on the manager before parsing, so it is set
                    // even when parsing fails below.
                    socketSingleton.manager?.currentRoom = config.room
                    // roomObject becomes null when the response has no JSONObject parameter or
                    // when Moshi throws JsonDataException for JSON that does not fit the model.
                    roomObject = (SocketUtils.getResponseParam(null, args) as? JSONObject)?.let { json ->
                        try {
                            Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                                .adapter(BetsRoomModel::class.java)
                                .fromJson(json.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }
                    Utils.printLine("roomObject? $roomObject")

                    // If the room could not be opened, warn the user and go back
                    if (roomObject == null) {
                        // The dialog's callback leaves through backAction; parseUI changes nothing
                        // here because it only acts when roomObject is non-null.
                        AlertBaseDialog.show(this, null, getString(R.string.error_cant_open_room)) { backAction() }
                        CrashlyticsUtils.log("Room ${config.room.name} could not be opened")
                        CrashlyticsUtils.logException(Exception("Room ${config.room.name} could not be opened. roomObject: $roomObject"))
                        parseUI()
                    }
                    else {
                        // Room was loaded, but the settings object is not. Load the settings now
                        if (socketSingleton.manager?.settings == null ) {
                            // Settings supply the challenge id used in the sort preference keys,
                            // so the UI is built only after they have been requested.
                            CrashlyticsUtils.log("Room ${config.room.name} opened, but settings object is null")
                            progressBar?.show()
                            // Runs when the safe call below yields null, for example when the
                            // manager itself is null, and restarts the socket with initSocket
                            // instead of waiting for an ack.
                            val fallback : () -> Unit = {
                                CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                                // Try to reconnect the socket
                                initSocket()
                            }

                            socketSingleton.manager?.emitEnterSettingsRoom(Ack { args ->
                                runOnUiThread {
                                    // The settings ack hides the spinner shown before the request,
                                    // whether or not parsing succeeds.
                                    progressBar?.hide()

                                    // Parse the settings from the response
                                    socketSingleton.manager?.settings = (SocketUtils.getResponseParam(null, args) as? JSONObject)?.let { json ->
                                        try {
                                            Moshi.Builder()
                                                .add(CustomListAdapter())
                                                .build()
                                                .adapter(ChallengeSettingsModel::class.java)
                                                .fromJson(json.toString())
                                        } catch (e: JsonDataException) {
                                            Utils.printLine(e)
                                            CrashlyticsUtils.logException(e)
                                            null
                                        }
                                    }
                                    Utils.printLine("settings? ${socketSingleton.manager?.settings}")

                                    // If the settings object is still null, there's a problem here...
                                    if(socketSingleton.manager?.settings == null) {
                                        AlertBaseDialog.show(this, null, getString(R.string.error_cant_open_room)) { backAction() }
                                        CrashlyticsUtils.log("Room settings could not be opened")
                                        CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"))
                                    }
                                    parseUI()
                                }
                            }) ?: fallback()
                        }
                        else {
                            // Settings already exist, so the tabs can be built at once.
                            parseUI()
                        }
                    }
                }
            },
            exitAck = onExitRoomAck,
            name = "room-challenge-bets"
        ),
        socketListeners = mapOf(
            "challenge-summary-changed" to onSummaryChanged,

            "fantasyBet-added" to onBetAdded,
            "fantasyBet-changed" to onBetChanged,
            "fantasyBet-deleted" to onBetDeleted,

            "fantasyUser-added" to onUserAdded,
            "fantasyUser-changed" to onUserChanged,
            "fantasyUser-deleted" to onUserDeleted,

            "challenge-fantasySettings-changed" to onFantasySettingsChanged
        ),
        bottomNavItemId = R.id.menu_dashboard,
        isMenuActivity = false
    ) }

    /**
     * Ordered keys of the tabs on screen; TabAdapter receives this same list instance, so clearing
     * and refilling it in updateTabs also changes what the adapter reports.
     */
    private val tabContents = arrayListOf<String>()
    /**
     * Maps a betting stat id to true when that stat sorts ascending; toggleSortInteraction flips
     * entries only after parseUI has filled them.
     */
    var isAscMap = HashMap<String, Boolean>()

    /**
     * Wires the layout, toolbar, spinner and banner; the room data arrives later through the enter
     * ack, which calls parseUI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeBetsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(getString(R.string.tv_betting))

        // Init progress bar
        progressBar = ProgressBarHolder(binding.rlContainer)

        // One banner, shown in the layout's adView slot.
        banners = arrayOf(Banner(
            this,
            "admob_challenge_statistics",
            binding.adView
        ))

        // Read the selected tab from the intent or the saved state
        validate(savedInstanceState)
    }

    /**
     * The intent extra wins over the saved state and is then removed, so a later recreation uses
     * the saved value. For example, started with "tab_bets", the user picks summary and rotates:
     * the extra is gone, so "tab_summary" is restored.
     */
    private fun validate(savedInstanceState: Bundle?) {
        selectedTab = intent?.getStringExtra("selected_tab") ?: savedInstanceState?.getString("selected_tab", null)
        intent?.removeExtra("selected_tab")
    }

    /**
     * Loads each stat's saved sort direction and then forces a tab rebuild even if the tab list
     * has not changed.
     */
    override fun parseUI() {
        roomObject?.let { room ->
            // Check for sorting preferences
            room.bettingStats.values.forEach { challengeStat ->
                val id = challengeStat.id
                val preferences = Utils.getGeneralPreferencesFile(this)
                val challengeId = socketSingleton.manager?.settings?.id
                // The key is built by substituting into the template: challenge "c1" and stat "s2"
                // give "betting_statistics_asc_c1_s2". When the challenge id is unknown, no
                // preference is read and the stat's default is used.
                isAscMap[id] = if (challengeId == null) challengeStat.asc else preferences.getBoolean(
                    "betting_statistics_asc_:challengeId_:statId"
                        .replace(":challengeId", challengeId)
                        .replace(":statId", challengeStat.id),
                    challengeStat.asc
                )
            }

            updateTabs(true)
        }
    }

    /**
     * Works out which tabs the room needs and rebuilds the pager and tab strip only when that list
     * differs from the current one or force is true. For example, a room with a summary and bets
     * gives [tab_summary, tab_bets]; when a user-added event arrives the list becomes three
     * entries long and the whole set is rebuilt.
     */
    private fun updateTabs(force: Boolean = false) {
        roomObject?.let { room ->
            val oldTabContents = arrayListOf<String>().apply { addAll(tabContents) }

            // Update the tab content list
            val tabContents = arrayListOf<String>()
            // The local list shadows the field and always lists the keys in summary, statistics,
            // bets order, so positions stay stable across rebuilds.
            if(room.hasSummary())
                tabContents.add(TAB_SUMMARY)
            if(room.fantasyUsers.isNotEmpty())
                tabContents.add(TAB_STATISTICS)
            if(room.fantasyBets.isNotEmpty())
                tabContents.add(TAB_BETS)

            // Has content changed?
            if(oldTabContents != tabContents || force) {
                // Remove the tab listener while the tabs are rebuilt
                binding.tabLayout.removeOnTabSelectedListener(this)

                // Update tab content list
                this.tabContents.clear()
                // The field is refilled in place rather than replaced, because the adapter built
                // below shares this list.
                this.tabContents.addAll(tabContents)

                if (this.tabContents.isNotEmpty()) {
                    // Set the ViewPager adapter
                    binding.pager.visibility = View.VISIBLE
                    binding.tvEmpty.visibility = View.GONE
                    // Each rebuild creates a new adapter, and initAll then calls init on every
                    // fragment it can fetch by position.
                    binding.pager.adapter = TabAdapter(
                        supportFragmentManager,
                        this.tabContents,
                        this
                    )
                    (binding.pager.adapter as TabAdapter).initAll(binding.pager)
                    binding.tabLayout.visibility = View.VISIBLE

                    // Set the tab layout
                    binding.tabLayout.apply {
                        // With more than three tabs the strip scrolls; otherwise the tabs share
                        // the width.
                        tabMode = if(this@ChallengeBetsActivity.tabContents.size > 3) {
                            TabLayout.MODE_SCROLLABLE
                        }
                        else {
                            TabLayout.MODE_FIXED
                        }

                        // Recreates the tab strip from the adapter's count and page titles.
                        setupWithViewPager(binding.pager)
                    }

                    // Default tab to select: first tab
                    if(selectedTab !in this.tabContents)
                        // A previous choice that is no longer present, or none at all, falls back
                        // to the first tab. The listener is still removed when the tab is selected
                        // below, so that programmatic select does not call onTabSelected.
                        selectedTab = this.tabContents.first()

                    // Set the current tab
                    binding.tabLayout.getTabAt(selectedTab?.let { this.tabContents.indexOf(it) } ?: 0)?.select()

                    // Set listener for tab events
                    binding.tabLayout.addOnTabSelectedListener(this)
                }
                else {
                    // With no tabs, the empty text replaces the pager. The selection listener
                    // stays removed, since there are no tabs to select.
                    binding.pager.visibility = View.GONE
                    binding.tvEmpty.visibility = View.VISIBLE
                    binding.pager.adapter = null
                    binding.tabLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Socket listeners
     */
    private val onSummaryChanged = Emitter.Listener { args ->
        runOnUiThread {
            // Replaces the summary with the "summary" payload, then refreshes the summary
            // fragment. updateTabs follows because hasSummary may now give a different answer.
            roomObject?.let { room ->
                (SocketUtils.getResponseParam("summary", args) as? JSONObject)?.let { json ->
                    try {
                        Moshi.Builder()
                            .add(CustomListAdapter())
                            .build()
                            .adapter(BetsRoomModel.SummaryModel::class.java)
                            .fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }?.let {
                    room.summary = it
                    (binding.pager.adapter as? TabAdapter)?.fetchSummaryFragment(binding.pager)?.updateSummary()
                    updateTabs()
                }
            }
        }
    }

    /**
     * The "fantasyBets" payload is an object keyed by bet id. Moshi or JSON errors drop the event
     * after logging, and updateTabs follows because the first bet can add the bets tab.
     */
    private val onBetAdded = Emitter.Listener { args ->
        runOnUiThread {
            roomObject?.let { room ->
                (SocketUtils.getResponseParam("fantasyBets", args) as? JSONObject)?.let { json ->
                    try {
                        Moshi.Builder()
                            .add(CustomListAdapter())
                            .build()
                            .adapter<Map<String, BetBaseModel>>(Types.newParameterizedType(Map::class.java, String::class.java, BetBaseModel::class.java))
                            .fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }?.let {
                    room.addBets(it)
                    (binding.pager.adapter as? TabAdapter)?.fetchBetsFragment(binding.pager)?.updateBets()
                    updateTabs()
                }
            }
        }
    }

    /**
     * Each entry of the "fantasyBets" map pairs a bet id with its changed fields. A value that is
     * not a map with only string keys is passed on as null. The tab set is not recomputed here.
     */
    private val onBetChanged = Emitter.Listener { args ->
        runOnUiThread {
            roomObject?.let { room ->
                SocketUtils.getResponseMap("fantasyBets", args)?.let { responseMap ->
                    responseMap.forEach {
                        // Only pass the value on when it is a map with string keys
                        @Suppress("UNCHECKED_CAST")
                        val changes = (it.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any?>?
                        room.updateBet(it.key, changes)
                    }
                    (binding.pager.adapter as? TabAdapter)?.fetchBetsFragment(binding.pager)?.updateBets()
                }
            }
        }
    }

    /**
     * The payload is a JSON array of bet ids, turned into strings. Each id is removed, and then
     * updateTabs can drop the bets tab once the last bet is gone.
     */
    private val onBetDeleted = Emitter.Listener { args ->
        runOnUiThread {
            roomObject?.let { room ->
                (SocketUtils.getResponseParam("fantasyBets", args) as? JSONArray)?.let {
                    try {
                        it.asList()
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }?.map { it.toString() }?.let { betIds ->
                    betIds.forEach {
                        room.removeBet(it)
                    }
                    (binding.pager.adapter as? TabAdapter)?.fetchBetsFragment(binding.pager)?.updateBets()
                    updateTabs()
                }
            }
        }
    }

    /**
     * Same flow as bet additions, but for "fantasyUsers" keyed by user id. The first user can
     * bring in the statistics tab.
     */
    private val onUserAdded = Emitter.Listener { args ->
        runOnUiThread {
            roomObject?.let { room ->
                (SocketUtils.getResponseParam("fantasyUsers", args) as? JSONObject)?.let { json ->
                    try {
                        Moshi.Builder()
                            .add(CustomListAdapter())
                            .build()
                            .adapter<Map<String, UserBettorModel>>(Types.newParameterizedType(Map::class.java, String::class.java, UserBettorModel::class.java))
                            .fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }?.let {
                    room.addUsers(it)
                    (binding.pager.adapter as? TabAdapter)?.fetchStatisticsFragment(binding.pager)?.updateStatistics()
                    updateTabs()
                }
            }
        }
    }

    /**
     * Applies per-user field changes in the same way as onBetChanged and refreshes only the
     * statistics fragment.
     */
    private val onUserChanged = Emitter.Listener { args ->
        runOnUiThread {
            roomObject?.let { room ->
                SocketUtils.getResponseMap("fantasyUsers", args)?.let { responseMap ->
                    responseMap.forEach {
                        // Only pass the value on when it is a map with string keys
                        @Suppress("UNCHECKED_CAST")
                        val changes = (it.value as? Map<*, *>)?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any?>?
                        room.updateUser(it.key, changes)
                    }
                    (binding.pager.adapter as? TabAdapter)?.fetchStatisticsFragment(binding.pager)?.updateStatistics()
                }
            }
        }
    }

    /**
     * Removes each user id from the array; updateTabs hides the statistics tab when no users
     * remain.
     */
    private val onUserDeleted = Emitter.Listener { args ->
        runOnUiThread {
            roomObject?.let { room ->
                (SocketUtils.getResponseParam("fantasyUsers", args) as? JSONArray)?.let {
                    try {
                        it.asList()
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }?.map { it.toString() }?.let { userIds ->
                    userIds.forEach {
                        room.removeUser(it)
                    }
                    (binding.pager.adapter as? TabAdapter)?.fetchStatisticsFragment(binding.pager)?.updateStatistics()
                    updateTabs()
                }
            }
        }
    }

    /**
     * New fantasy settings affect all three tabs, so each fragment that can be fetched is
     * refreshed. The bets fragment receives true as its argument.
     */
    private val onFantasySettingsChanged = Emitter.Listener { args ->
        runOnUiThread {
            roomObject?.let { room ->
                (SocketUtils.getResponseParam("fantasySettings", args) as? JSONObject)?.let { json ->
                    try {
                        Moshi.Builder()
                            .add(CustomListAdapter())
                            .build()
                            .adapter(FantasySettingsModel::class.java)
                            .fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }?.let {
                    room.fantasySettings = it
                    (binding.pager.adapter as? TabAdapter)?.fetchSummaryFragment(binding.pager)?.updateSummary()
                    (binding.pager.adapter as? TabAdapter)?.fetchStatisticsFragment(binding.pager)?.updateStatistics()
                    (binding.pager.adapter as? TabAdapter)?.fetchBetsFragment(binding.pager)?.updateFantasySettings(true)
                }
            }
        }
    }

    /****** Tab management *****/
    class TabAdapter(fragmentManager: FragmentManager, private val tabContents: ArrayList<String>, private val context: Context) : SmartFragmentStatePagerAdapter(fragmentManager) {
        /**
         * Count follows the shared tabContents list, so it reflects the latest refill in
         * updateTabs.
         */
        override fun getCount() = tabContents.size

        /**
         * Unknown keys yield a plain empty Fragment instead of throwing.
         */
        override fun getItem(position: Int): Fragment {
            return when(tabContents[position]) {
                TAB_SUMMARY -> ChallengeBetsSummaryFragment.newInstance()
                TAB_STATISTICS -> ChallengeBetsStatisticsFragment.newInstance()
                TAB_BETS -> ChallengeBetsBetsFragment.newInstance()

                else -> Fragment()
            }
        }

        /**
         * Unknown keys yield no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when(tabContents[position]) {
                TAB_SUMMARY -> context.getString(R.string.tv_summary)
                TAB_STATISTICS -> context.getString(R.string.menu_statistics)
                TAB_BETS ->context.getString(R.string.bets)
                else -> null
            }
        }

        /**
         * Only fragments that are ChallengeFragment instances get init; anything else returned for
         * a position is skipped.
         */
        fun initAll(pagerInstance: ViewGroup) {
            (0 until count).forEach {
                (fetchFragmentByPosition(pagerInstance, it) as? ChallengeFragment<*>)?.init()
            }
        }

        /**
         * indexOf gives -1 when the summary tab is absent. The safe cast returns null for anything
         * that is not a summary fragment, and callers then skip their refresh.
         */
        fun fetchSummaryFragment(pagerInstance: ViewGroup) : ChallengeBetsSummaryFragment? {
            return fetchFragmentByPosition(pagerInstance, tabContents.indexOf(TAB_SUMMARY)) as? ChallengeBetsSummaryFragment
        }

        fun fetchStatisticsFragment(pagerInstance: ViewGroup) : ChallengeBetsStatisticsFragment? {
            return fetchFragmentByPosition(pagerInstance, tabContents.indexOf(TAB_STATISTICS)) as? ChallengeBetsStatisticsFragment
        }

        fun fetchBetsFragment(pagerInstance: ViewGroup) : ChallengeBetsBetsFragment? {
            return fetchFragmentByPosition(pagerInstance, tabContents.indexOf(TAB_BETS)) as? ChallengeBetsBetsFragment
        }
    }

    /**
     * Flips the sort direction of a stat only if the stat exists in the room and parseUI has
     * loaded it into isAscMap. The new value is written under the same key parseUI reads, for
     * example true becomes false under "betting_statistics_asc_c1_s2", and then the statistics
     * fragment re-sorts.
     */
    fun toggleSortInteraction(statId: String) {
        roomObject?.let { room ->
            // Is this stat present?
            if(room.bettingStats.containsKey(statId) && isAscMap.containsKey(statId)) {
                // Keep the sorting preference in memory
                isAscMap[statId] = !isAscMap[statId]!!
                // Save preferences to disk
                Utils.getGeneralPreferencesFile(this)
                    .edit()
                    .putBoolean(
                        "betting_statistics_asc_:challengeId_:statId"
                            .replace(":challengeId", socketSingleton.manager!!.settings!!.id)
                            .replace(":statId", statId),
                        isAscMap[statId]!!
                    )
                    .apply()

                (binding.pager.adapter as? TabAdapter)?.fetchStatisticsFragment(binding.pager)?.updateSort()
            }
        }
    }

    /***** OnTabSelectedListener methods *****/
    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    /**
     * Turns the selected position back into its tab key, using the same tabContents order the
     * adapter was built from.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Keep the selected tab in memory
        selectedTab = tabContents[binding.tabLayout.selectedTabPosition]
    }

    /**
     * Saves the current key so that validate can restore it when no intent extra is present.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("selected_tab", selectedTab)
        super.onSaveInstanceState(outState)
    }
}
