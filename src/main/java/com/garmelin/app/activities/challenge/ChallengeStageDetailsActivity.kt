/*
 * Shows one stage of a challenge from a socket room: the enter-room ack parses the stage into
 * roomObject, fetches the challenge settings first if they are missing, then calls parseUI.
 * parseUI fills the ViewPager with two table tabs (standings and schedule) or with one tab per
 * bracket round at the selected depth. Socket events for name, rounds and series change roomObject
 * in place, then retitle tabs, refresh the round fragments or rebuild the bracket. selectedTab,
 * selectedBracketDepth and bracketShowDisabledSeries decide which rounds show and which page is
 * active. They are kept in the saved state and in a preferences key per challenge and stage, and
 * permissions decide which menu items show.
 */
package com.garmelin.app.activities.challenge

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.databinding.ActivityChallengeStageDetailsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.fragments.challenge.ChallengeFragment
import com.garmelin.app.fragments.challenge.ChallengeStageTabBracketRoundFragment
import com.garmelin.app.fragments.challenge.ChallengeStageTabScheduleGridFragment
import com.garmelin.app.fragments.challenge.ChallengeStageTabScheduleRoundFragment
import com.garmelin.app.fragments.challenge.ChallengeStageTabStandingsFragment
import com.garmelin.app.helpers.SmartFragmentStatePagerAdapter
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeMatchType
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.rooms.StageDetailsRoomModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.RoundModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONObject

/**
 * Acts as its own click listener only for the bracket selector row.
 */
class ChallengeStageDetailsActivity : ChallengeActivity<StageDetailsRoomModel>(),
    View.OnClickListener {

    private lateinit var binding: ActivityChallengeStageDetailsBinding

    /**
     * Set in validate from the intent or saved state; config reads it lazily, so config must not
     * be touched before validate has run.
     */
    lateinit var stageId: String
    /**
     * Zero-based pager index; bracket fragments get it as a one-based round position, selectedTab
     * + 1.
     */
    private var selectedTab = 0
    /**
     * One-based bracket depth: 1 picks the first entry of bracketsArray (winners) and 2 the second
     * (losers), and it is passed to getRoundsByDepth.
     */
    private var selectedBracketDepth = 1

    /**
     * Defaults to true, is replaced in parseUI by the stored preference and is flipped by the
     * toggle menu item.
     */
    var bracketShowDisabledSeries = true

    /**
     * Lazy because it needs stageId, which is known only after validate; it binds the room name
     * and stage id to the four event handlers below.
     */
    override val config: ChallengeActivityConfigModel by lazy {
        ChallengeActivityConfigModel(
            ChallengeActivityConfigModel.SocketRoomModel(enterRoomAck, onExitRoomAck, "room-challenge-stage-details", stageId),
            mapOf(
                "stage-name-changed" to onNameChanged,
                "round-changed" to onRoundChanged,
                "series-changed" to onSeriesChanged,
                "stage-was-removed" to onEntityRemoved
            ),
            R.id.menu_stages,
            false
        )
    }

    /**
     * Stays null until the enter-room ack has parsed a stage, and handlers check hasRoomObject
     * before using it.
     */
    override var roomObject: StageDetailsRoomModel? = null

    // Parses the room object on entering the room and loads the challenge settings when they are still missing
    private val enterRoomAck = Ack { args -> runOnUiThread {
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
        // Records the entered room on the shared manager before parsing, so it is set even if
        // parsing fails.
        socketSingleton.manager?.currentRoom = config.room
        // A response that is not a JSONObject leaves roomObject null and leads to the error dialog
        // below.
        roomObject = (SocketUtils.getResponseParam(null, args) as? JSONObject)?.let {
            try {
                // Only JsonDataException is caught here; on that, the stage counts as not opened.
                Moshi.Builder().add(CustomListAdapter()).build().adapter(StageDetailsRoomModel::class.java).fromJson(it.toString())
            } catch (e: JsonDataException) {
                Utils.printLine(e)
                CrashlyticsUtils.logException(e)
                null
            }
        }
        Utils.printLine("roomObject? $roomObject")
        // On failure the dialog's dismiss calls backAction, and parseUI still runs, so the menu is
        // cleared.
        if (roomObject == null) {
            AlertBaseDialog.show(this, null, getString(R.string.error_cant_open_room), DialogInterface.OnDismissListener { backAction() })
            CrashlyticsUtils.log("Room ${config.room.name} could not be opened")
            CrashlyticsUtils.logException(Exception("Room ${config.room.name} could not be opened. roomObject: $roomObject"))
            parseUI()
        } else if (socketSingleton.manager?.settings == null) {
            CrashlyticsUtils.log("Room ${config.room.name} opened, but settings object is null")
            progressBar?.show()
            socketSingleton.manager?.emitEnterSettingsRoom(Ack { settingsArgs -> runOnUiThread {
                progressBar?.hide()
                socketSingleton.manager?.settings = (SocketUtils.getResponseParam(null, settingsArgs) as? JSONObject)?.let {
                    try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(ChallengeSettingsModel::class.java).fromJson(it.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                Utils.printLine("settings? ${socketSingleton.manager?.settings}")
                if (socketSingleton.manager?.settings == null) {
                    AlertBaseDialog.show(this, null, getString(R.string.error_cant_open_room), DialogInterface.OnDismissListener { backAction() })
                    CrashlyticsUtils.log("Room settings could not be opened")
                    CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"))
                }
                parseUI()
            }}) ?: run {
                CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                initSocket()
            }
        } else parseUI()
    }}

    /**
     * Tracks the visible page in selectedTab; for brackets it also pushes the new position into
     * every round fragment.
     */
    private val pageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                selectedTab = position
                if (hasRoomObject() && roomObject!!.type == ChallengeStageType.BRACKET) setBracketSelectedPosition()
            }
        }

    /**
     * A missing name in the event is ignored; otherwise both the model and the toolbar title
     * change.
     */
    private val onNameChanged = Emitter.Listener { args -> runOnUiThread {
        if (hasRoomObject()) {
            val name = SocketUtils.getResponseString("name", args)
            if (name != null) {
                roomObject!!.name = name
                supportActionBar?.title = name
            }
        }
    }}

    /**
     * Merges each changed round into the model, then retitles the tabs only if at least one
     * changed round has the depth now on screen.
     */
    private val onRoundChanged = Emitter.Listener { args -> runOnUiThread {
        if (hasRoomObject() && roomObject!!.type == ChallengeStageType.BRACKET) {
            val roundMap = SocketUtils.getResponseMap("rounds", args)
            if (roundMap != null) {
                roundMap.forEach { roomObject!!.updateRound(it.key, toStringKeyMap(it.value)) }
                if (roundMap.any { roomObject!!.rounds[it.key]?.depth == selectedBracketDepth }) updateBracketTabs()
            }
        }
    }}

    /**
     * Merges each changed series; a payload holding an "order" key, or a change in the number of
     * visible rounds, forces a full rebuild from tab 0. For example, 4 tabs but
     * getBracketRounds(true) now returning 3 rebuilds, while an equal count only refreshes the
     * fragments. The menu is updated because the disabled-series item depends on series state.
     */
    private val onSeriesChanged = Emitter.Listener { args -> runOnUiThread {
        if (hasRoomObject() && roomObject!!.type == ChallengeStageType.BRACKET) {
            val seriesMap = SocketUtils.getResponseMap("series", args)
            if (seriesMap != null) {
                var needsRebuild = false
                seriesMap.forEach {
                    val seriesObject = toStringKeyMap(it.value)
                    roomObject!!.updateSeries(it.key, seriesObject)
                    if (seriesObject != null && seriesObject.containsKey("order")) needsRebuild = true
                }
                if (binding.tabLayout.tabCount != getBracketRounds(true).size || needsRebuild) {
                    selectedTab = 0
                    buildBracket()
                } else updateSeries()
                updateMenu()
            }
        }
    }}

    /**
     * Set in onCreate, before any bracket can be built, since buildBracket indexes it by depth.
     */
    private lateinit var bracketsArray: Array<String>

    // Returns the value as a map only when all of its keys are strings
    private fun toStringKeyMap(value: Any?): Map<String, Any>? {
        if (value !is Map<*, *> || value.keys.any { it !is String }) return null
        @Suppress("UNCHECKED_CAST")
        return value as Map<String, Any>
    }

    /**
     * Order matters: the binding must exist before the progress holder and banners use its views,
     * and validate runs last because it may finish the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChallengeStageDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = null

        progressBar = ProgressBarHolder(binding.rlContainer)

        banners = arrayOf(Banner(this, "admob_challenge_stage_details", binding.adView))
        bracketsArray = arrayOf(getString(R.string.bracket_winners), getString(R.string.bracket_losers))

        validate(savedInstanceState)
    }

    private fun validate(savedInstanceState: Bundle?) {
        val intent = intent
        // The intent wins for the stage id; saved state is only the fallback.
        val stageIdTemp = intent?.getStringExtra("stage_id") ?: savedInstanceState?.getString("stage_id", null)
        // The stage id comes from the intent first. The saved tab and bracket depth take precedence
        // over the intent values.
        selectedTab = savedInstanceState?.getInt("selected_tab", 0) ?: intent?.getIntExtra("selected_tab", 0) ?: 0
        selectedBracketDepth = savedInstanceState?.getInt("selected_bracket_depth", 1) ?: intent?.getIntExtra("selected_bracket_depth", 1) ?: 1
        // A missing or empty id ends the activity at once; otherwise stageId is set.
        if (TextUtils.isEmpty(stageIdTemp)) finish() else stageId = stageIdTemp!!
    }

    /**
     * Needs roomObject and the manager's settings; the settings id and stageId form the preference
     * key. For example, challenge "c1" and stage "s9" give "series_disabled_visible_c1_s9".
     */
    override fun parseUI() {
        if (hasRoomObject()) {
            supportActionBar?.title = roomObject!!.name
            val sp = Utils.getActivityPreferencesFile(this)
            val key = "series_disabled_visible_:challengeId_:stageId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":stageId", stageId)
            bracketShowDisabledSeries = sp.getBoolean(key, bracketShowDisabledSeries)
            // Removed first so that rebuilding the UI does not register the same listener twice.
            binding.pager.removeOnPageChangeListener(pageChangeListener)
            when (roomObject!!.type) {
                ChallengeStageType.TABLE -> {
                    // An ALLVSALL match type selects the grid schedule page; any other type uses
                    // the round schedule.
                    binding.pager.adapter = TableTabAdapter(
                        supportFragmentManager,
                        roomObject!!.matchType === ChallengeMatchType.ALLVSALL,
                        this
                    )
                    (binding.pager.adapter as TableTabAdapter).initAll(binding.pager)
                    binding.pager.addOnPageChangeListener(pageChangeListener)
                    binding.tabLayout.setupWithViewPager(binding.pager)
                }

                ChallengeStageType.BRACKET -> buildBracket()
                else -> {}
            }

            // The depth selector appears only for double-elimination brackets, where a losers
            // bracket exists.
            if (roomObject!!.type === ChallengeStageType.BRACKET && roomObject!!.eliminations == 2) {
                binding.llSelectBracket.visibility = View.VISIBLE
                binding.llSelectBracket.setOnClickListener(this)
            }

            // Restores a saved tab. For brackets, the adapter's selected position is set first so
            // fragments created by the selection get the right value.
            if (binding.tabLayout.selectedTabPosition != selectedTab) {
                val adapter = binding.pager.adapter
                if (adapter is BracketTabAdapter) adapter.selectedRoundPosition = selectedTab + 1
                binding.tabLayout.getTabAt(selectedTab)?.select()
            }
        }
        // Runs even without a room object, which leaves the menu empty.
        updateMenu()
    }

    /**
     * Returns early until onCreateOptionsMenu has stored the menu, which then calls this again;
     * each call clears and rebuilds the items from current permissions and state.
     */
    private fun updateMenu() {
        val menu = this.menu ?: return
        menu.clear()
        if (hasRoomObject()) when (roomObject!!.type) {
            ChallengeStageType.BRACKET -> {
                // The bracket menu is inflated only if at least one of its items may show; each
                // item is then shown or hidden by its own permission.
                if (hasPermission("draw-stage-bracket")
                    || hasPermission("clear-stage-bracket")
                    || hasPermission("set-series-disabled")
                    || hasPreferencesPermission()
                ) {
                    menuInflater.inflate(R.menu.menu_challenge_stage_details_bracket, menu)
                    menu.findItem(R.id.menu_draw_bracket).isVisible = hasPermission("draw-stage-bracket")
                    menu.findItem(R.id.menu_clear_bracket).isVisible = hasPermission("clear-stage-bracket")
                    menu.findItem(R.id.menu_toggle_disabled_series).let {
                        // The toggle is shown only if some round, at any depth, holds a disabled
                        // series, and its title names the action that would follow.
                        it.isVisible = hasPermission("set-series-disabled")
                                && roomObject!!.rounds.values.any { round -> round.seriesIds.any { seriesId -> roomObject!!.series[seriesId]?.disabled == true } }
                        it.title = getString(if (bracketShowDisabledSeries) R.string.menu_bracket_hide_disabled_series else R.string.menu_bracket_show_disabled_series)
                    }
                    menu.findItem(R.id.menu_settings).isVisible = hasPreferencesPermission()
                }
            }

            ChallengeStageType.TABLE -> {
                if (hasPreferencesPermission()) menuInflater.inflate(R.menu.menu_settings, menu)
            }

            else -> {}
        }
    }

    /**
     * Disabled series are filtered out when asked and either the user lacks "set-series-disabled"
     * or chose to hide them. A user with the permission and the show flag set sees everything;
     * without the permission, filtering always applies. Returns an empty list without a room
     * object.
     */
    fun getBracketRounds(filterDisabled: Boolean): ArrayList<RoundModel> {
        return roomObject?.getRoundsByDepth(selectedBracketDepth, filterDisabled && (!hasPermission("set-series-disabled") || !bracketShowDisabledSeries)) ?: arrayListOf()
    }

    /**
     * Builds a new adapter over a snapshot of the visible rounds at the current depth. A single
     * round fills the page; otherwise pages take 0.9 of the width, and more than 3 tabs make the
     * strip scrollable.
     */
    private fun buildBracket() { if (hasRoomObject() && roomObject!!.type === ChallengeStageType.BRACKET) {
        binding.tvSelectedBracket.text = bracketsArray[selectedBracketDepth - 1]
        val rounds = getBracketRounds(true)
        binding.pager.adapter = BracketTabAdapter(supportFragmentManager, rounds.size <= 1, rounds)
        (binding.pager.adapter as BracketTabAdapter).initAll()
        binding.tabLayout.tabMode = if (rounds.size > 3) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
        // Clears listeners before setupWithViewPager adds its own, so rename listeners from an
        // earlier build do not stack.
        binding.tabLayout.clearOnTabSelectedListeners()
        setBracketSelectedPosition()
        binding.pager.addOnPageChangeListener(pageChangeListener)
        binding.tabLayout.setupWithViewPager(binding.pager)

        // Reselecting the tab of the current page opens the rename prompt; the rounds list is the
        // snapshot captured at build time.
        if (hasPermission("set-round-name")) {
            binding.tabLayout.addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {}

                    override fun onTabUnselected(tab: TabLayout.Tab?) {}

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        val pos = tab?.position
                        if (pos != null && pos >= 0 && pos < rounds.size) {
                            // Opens the prompt only when the reselected tab matches the page this
                            // activity has recorded.
                            if (selectedTab != pos) return
                            editRoundName(rounds[pos].id)
                        }
                    }
                }
            )
        }
    }}


    /**
     * Changes only tab titles and leaves fragments in place; tabs beyond the rounds list keep
     * their text.
     */
    private fun updateBracketTabs() { if (hasRoomObject() && roomObject!!.type === ChallengeStageType.BRACKET) {
        val rounds = getBracketRounds(true)
        for (i in 0 until binding.tabLayout.tabCount) if (i < rounds.size) binding.tabLayout.getTabAt(i)?.text = rounds[i].name
    }}

    /**
     * The picker opens on index depth − 1. On OK, the checked index + 1 becomes the depth, for
     * example picking the second entry gives depth 2, and the bracket is rebuilt at tab 0.
     */
    private fun alterBracketDepth() { if (hasRoomObject() && roomObject!!.type === ChallengeStageType.BRACKET && roomObject!!.eliminations == 2) {
        PickerUtils.pickSingleChoiceDialog(
            this,
            null,
            null,
            bracketsArray,
            selectedBracketDepth - 1,
            R.string.ok,
            DialogInterface.OnClickListener { di, _ ->
                selectedBracketDepth = (di as AlertDialog).listView.checkedItemPosition + 1
                selectedTab = 0
                buildBracket()
            },
            R.string.cancel,
            null,
            0,
            null
        )
    }}

    override fun onClick(v: View?) {
        when (v) {
            binding.llSelectBracket -> alterBracketDepth()
        }
    }

    /**
     * Applies the same vertical scroll to every round page except the caller. callingRoundPosition
     * is one-based, so page i is skipped when i equals callingRoundPosition − 1; pages not added
     * or without a room object are left alone.
     */
    internal fun scrollYPagesBy(y: Int, callingRoundPosition: Int) {
        val adapter = binding.pager.adapter
        if (adapter is BracketTabAdapter) adapter.let {
            for (i in 0 until it.count) {
                val fragment = it.getFragment(i)
                if (fragment?.hasRoomObject() == true) if (i != callingRoundPosition - 1) {
                    fragment.scrollYBy(y)
                }
            }
        }
    }

    /**
     * Sets the adapter's value for fragments created later and pushes it into the fragments
     * already added.
     */
    private fun setBracketSelectedPosition() {
        val adapter = binding.pager.adapter
        if (adapter is BracketTabAdapter) adapter.let {
            it.selectedRoundPosition = selectedTab + 1
            for (i in 0 until it.count) it.getFragment(i)?.setSelectedRoundPosition(selectedTab + 1)
        }
    }

    /**
     * For brackets, unhooks the listener and tab strip, removes the pager's views and drops the
     * adapter before the superclass pause.
     */
    override fun onPause() {
        if (hasRoomObject() && roomObject!!.type === ChallengeStageType.BRACKET) {
            binding.pager.removeOnPageChangeListener(pageChangeListener)
            binding.tabLayout.setupWithViewPager(null)
            binding.pager.removeAllViews()
            binding.pager.adapter = null
        }
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept so updateMenu can rebuild the items after later socket events.
        this.menu = menu
        updateMenu()
        return true
    }

    /**
     * socketAction is both the permission checked and the event sent, with the stage id as
     * payload. Confirmation is asked only if some series already has a home or away competitor;
     * the room object is checked again when the user confirms.
     */
    private fun resetSeries(socketAction: String) { if (hasRoomObject() && roomObject!!.type === ChallengeStageType.BRACKET && hasPermission(socketAction)) {
        if (roomObject!!.rounds.values.any { round -> round.seriesIds.any { seriesId -> roomObject!!.series[seriesId]?.let { it.homeCompetitor != null || it.awayCompetitor != null } == true } }) {
            AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_reset_bracket), R.string.yes, {
                if (hasRoomObject()) emitAction(
                    this,
                    socketAction,
                    hashMapOf("stageId" to stageId)
                )
            })
        } else emitAction(this, socketAction, hashMapOf("stageId" to stageId))
    }}

    /**
     * Lets each added round fragment redraw its series in place, without a new adapter.
     */
    private fun updateSeries() {
        val adapter = binding.pager.adapter
        if (adapter is BracketTabAdapter) adapter.let {
            for (i in 0 until it.count) it.getFragment(i)?.updateSeries()
        }
    }

    /**
     * Sends the new visibility flag to every added round fragment.
     */
    private fun updateBracketShowDisabled() {
        val adapter = binding.pager.adapter
        if (adapter is BracketTabAdapter) adapter.let {
            for (i in 0 until it.count) it.getFragment(i)?.updateShowDisabled(bracketShowDisabledSeries)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_clear_bracket -> resetSeries("clear-stage-bracket")

            R.id.menu_draw_bracket -> resetSeries("draw-stage-bracket")

            // Flips and stores the flag, then rebuilds from tab 0 if the number of visible rounds
            // no longer matches the tabs; otherwise only the fragments are updated.
            R.id.menu_toggle_disabled_series -> if (hasRoomObject()) {
                bracketShowDisabledSeries = !bracketShowDisabledSeries
                saveBracketDisabledSeriesVisibility(bracketShowDisabledSeries)
                val rounds = getBracketRounds(true)
                if (binding.tabLayout.tabCount != rounds.size) {
                    selectedTab = 0
                    buildBracket()
                } else updateBracketShowDisabled()
                updateMenu()
            }

            // Both menu ids open the stage preferences with the same stage id, but only with a
            // preferences permission.
            R.id.action_settings, R.id.menu_settings -> {
                if (hasPreferencesPermission()) goToActivity(ChallengeStagePreferencesActivity::class.java, hashMapOf<String, Any>("stage_id" to stageId))
            }

            else -> return super.onOptionsItemSelected(item)
        }
        // Every branch above that does not return counts as handled.
        return true
    }

    private fun editRoundName(roundId: String) {
        // A round id not in the model does nothing. The prompt starts with the current name,
        // limits length by the configured short name maximum, and sends "set-round-name" with the
        // round id and the entered text.
        if (hasRoomObject() && hasPermission("set-round-name")) roomObject!!.rounds[roundId]?.let { round ->
            PromptDialog.show(
                this,
                getString(R.string.dialog_title_rename_round),
                getString(R.string.et_round_name),
                round.name,
                getString(R.string.alert_enter_round_name),
                ConfigSingleton.getInstance(this).config.short_name_max_length,
                null,
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            ) {
                if (hasRoomObject()) emitAction(
                    this,
                    "set-round-name",
                    hashMapOf(
                        "roundId" to round.id,
                        "name" to it
                    )
                )
            }
        }
    }

    /**
     * Uses the same key format as parseUI so the value is read back there; apply writes in the
     * background.
     */
    private fun saveBracketDisabledSeriesVisibility(visible: Boolean) {
        if (hasRoomObject()) {
            val sp = Utils.getActivityPreferencesFile(this)
            val ed = sp.edit()
            val key = "series_disabled_visible_:challengeId_:stageId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":stageId", stageId)
            ed.putBoolean(key, visible)
            ed.apply()
        }
    }

    /**
     * True if the user holds any one of the stage settings or delete permissions.
     */
    private fun hasPreferencesPermission(): Boolean { return (
        hasPermission("set-stage-name")
        || hasPermission("set-stage-awayScoreRule")
        || hasPermission("set-stage-points")
        || hasPermission("set-stage-score")
        || hasPermission("set-stage-hidePositions")
        || hasPermission("set-stage-allowDraw")
        || hasPermission("set-stage-tableColumn-order")
        || hasPermission("set-stage-tableColumn-active")
        || hasPermission("set-stage-tiebreaker-order")
        || hasPermission("set-stage-tiebreaker-active")
        || hasPermission("set-stage-tiebreaker-asc")
        || hasPermission("delete-stage")
    )}

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back by validate when the activity is recreated.
        outState.putString("stage_id", stageId)
        outState.putInt("selected_tab", selectedTab)
        outState.putInt("selected_bracket_depth", selectedBracketDepth)
        super.onSaveInstanceState(outState)
    }

    /**
     * Holds two fixed pages, standings then schedule, and isGrid decides which schedule fragment
     * page 1 gets.
     */
    class TableTabAdapter(
        fragmentManager: FragmentManager,
        private val isGrid: Boolean,
        private val context: Context
    ) : SmartFragmentStatePagerAdapter(fragmentManager) {
        private val numItems = 2

        override fun getCount(): Int {
            return numItems
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    ChallengeStageTabStandingsFragment.newInstance()
                }
                1 -> {
                    if (!isGrid) ChallengeStageTabScheduleRoundFragment.newInstance()
                    else ChallengeStageTabScheduleGridFragment.newInstance()
                }
                else -> {
                    Fragment()
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return context.getString(R.string.standings)
                }
                1 -> {
                    return context.getString(R.string.schedule)
                }
            }
            return null
        }

        /**
         * Initialises only the pages found in the pager that are ChallengeFragment instances.
         */
        fun initAll(pagerInstance: ViewGroup) {
            for (i in 0 until count) {
                val fragment = fetchFragmentByPosition(pagerInstance, i)
                if (fragment is ChallengeFragment<*>) fragment.init()
            }
        }
    }
    /**
     * Has one page per round in the list given at construction, so a change in the round count
     * needs a new adapter, as buildBracket makes.
     */
    class BracketTabAdapter(fragmentManager: FragmentManager, private val fullWidth: Boolean, private val rounds: ArrayList<RoundModel>) :
        SmartFragmentStatePagerAdapter(fragmentManager) {
        private val numItems: Int = rounds.size
        /**
         * One-based round marked as selected and handed to each fragment when it is created.
         */
        var selectedRoundPosition = 1

        override fun getCount(): Int {
            return numItems
        }

        /**
         * Gives each fragment its round id, its one-based position and the current selection.
         */
        override fun getItem(position: Int): Fragment {
            return ChallengeStageTabBracketRoundFragment.newInstance(
                rounds[position].id,
                position + 1,
                selectedRoundPosition
            )
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return rounds[position].name
        }

        override fun getPageWidth(position: Int): Float {
            return if (fullWidth) super.getPageWidth(position) else 0.9f
        }

        fun initAll() { for (i in 0 until count) getFragment(i)?.init() }

        fun getFragment(position: Int): ChallengeStageTabBracketRoundFragment? {
            // Yields null for positions whose fragment is not a bracket round fragment or is not
            // added.
            return with(fetchFragmentByPosition(position)) { if (this is ChallengeStageTabBracketRoundFragment && isAdded) this else null }
        }

        /**
         * Removes the fragment from its manager, allowing state loss, before the superclass
         * destroys the page.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val fragment = obj as? Fragment
            fragment?.parentFragmentManager?.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()
            super.destroyItem(container, position, obj)
        }
    }
}
