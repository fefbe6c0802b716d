/*
 * Shows one round of a challenge and keeps it in sync with a socket room: the round id is read in
 * validate, config joins the room for that id, and parseUI draws the room model once it arrives.
 * Each entry in config.socketListeners moves to the UI thread, patches the shared roomObject, and
 * then refreshes the recycler, competitors, locations or the move permission. The list shows
 * series when seriesLength is above 1 and single matches otherwise, through one of two adapters.
 * Adapter callbacks lead to permission-checked dialogs that end in emitAction calls rather than
 * local model edits. timestampDiff and timerHelpers drive the live match timers, which are rebuilt
 * on every recycler refresh.
 */
package com.garmelin.app.activities.challenge

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.SeriesTableAdapter
import com.garmelin.app.databinding.ActivityChallengeRoundDetailsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.SeriesBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.rooms.RoundDetailsRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as click listener for the new-series button and as listener for both row adapters. Only one
 * adapter is attached at a time, so the series and match callbacks below never both come from the
 * current list.
 */
class ChallengeRoundDetailsActivity : ChallengeActivity<RoundDetailsRoomModel>(), View.OnClickListener, SeriesTableAdapter.SeriesListener, MatchAdapter.MatchListener {

    /**
     * Holds a value only in match mode. updateRecycler sets it to null when the round switches to
     * series mode. parseUI treats both adapters being null as the first setup.
     */
    private var adapterMatch: MatchAdapter? = null
    /**
     * Holds a value only in series mode. It is the counterpart of adapterMatch, and updateRecycler
     * clears it when the round switches to match mode.
     */
    private var adapterSeries: SeriesTableAdapter? = null
    /**
     * Assigned in onCreate before anything else reads it. Every view lookup in this class goes
     * through it.
     */
    private lateinit var binding: ActivityChallengeRoundDetailsBinding //UI
    /**
     * Shared scratch calendar for both date-then-time picker flows. Each flow resets timeInMillis
     * before opening its picker, so values from an earlier flow are overwritten and do not carry
     * over.
     */
    private lateinit var calendar: Calendar
    /**
     * Null until the room data arrives. Almost every path checks hasRoomObject before using the
     * non-null assertion, because socket events and dialog callbacks can fire before that point.
     */
    override var roomObject: RoundDetailsRoomModel? = null
    /**
     * Device clock minus room timestamp, in milliseconds, used to shift live match timers. For
     * example, a device time of 1_000_500 and a room timestamp of 1_000_000 give 500. It is saved
     * across recreation and recomputed on each parseUI.
     */
    private var timestampDiff: Long = 0
    /**
     * Assigned only by validate. Reading it before then, or after validate finished the activity
     * on a missing id, throws UninitializedPropertyAccessException.
     */
    private lateinit var roundId: String

    /**
     * The order matters: the binding must exist before the toolbar, progress bar and banner use
     * its views. validate runs last, so roundId is set before anything reads the lazy config.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeRoundDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""
        progressBar = ProgressBarHolder(binding.rlContainer)
        // A single banner bound to the layout's ad view. The string is passed unchanged as the
        // banner's key.
        banners = arrayOf(Banner(this, "admob_challenge_round_details", binding.adView))

        //date picker
        this.calendar = Calendar.getInstance()
        // Uses the zone id from the manager settings when one is present, otherwise the device
        // zone. TimeZone.getTimeZone returns GMT for an id it does not recognise.
        calendar.timeZone = if (socketSingleton.manager?.settings?.timeZone != null) TimeZone.getTimeZone(socketSingleton.manager?.settings?.timeZone) else TimeZone.getDefault() //same as device by default

        // When no round id is found, validate finishes the activity, but onCreate itself continues
        // to its end.
        this.validate(savedInstanceState)
    }

    /**
     * BUNDLE_ROUND_ID is public so callers can put the id into the launching intent. The timestamp
     * key is used only by this class's save and restore.
     */
    companion object {

        const val BUNDLE_ROUND_ID = "round_id"
        private const val BUNDLE_TIMESTAMP_DIFF = "timer_timestamp_diff"
    }

    /**
     * Built on first access and then cached, and it reads roundId, so it must not be touched
     * before validate has run. It maps each server event name to one listener below.
     * "round-was-removed" goes to the inherited onEntityRemoved instead. The room enter ack is
     * typed to RoundDetailsRoomModel.
     */
    override val config: ChallengeActivityConfigModel by lazy {
        ChallengeActivityConfigModel(
                room = ChallengeActivityConfigModel.SocketRoomModel(
                        name = "room-challenge-round-details", id = this.roundId,
                        enterAck = this.onEnterRoomAck<RoundDetailsRoomModel>(), exitAck = this.onExitRoomAck
                ),
                socketListeners = mapOf(
                        "round-name-changed" to onNameChanged,
                        "series-added" to onSeriesAdded,
                        "series-changed" to onSeriesChanged,
                        "series-deleted" to onSeriesDeleted,
                        "match-added" to onMatchAdded,
                        "match-changed" to onMatchChanged,
                        "match-deleted" to onMatchDeleted,
                        "competitor-added" to onCompetitorAdded,
                        "competitor-changed" to onCompetitorChanged,
                        "competitor-deleted" to onCompetitorDeleted,
                        "round-added" to onRoundAdded,
                        "round-changed" to onRoundChanged,
                        "round-deleted" to onRoundDeleted,
                        "location-added" to onLocationAdded,
                        "location-changed" to onLocationChanged,
                        "location-deleted" to onLocationDeleted,
                        "round-was-removed" to onEntityRemoved
                ),
                bottomNavItemId = R.id.menu_stages,
                isMenuActivity = false
        )
    }

    /**
     * A saved instance state takes priority over the launch intent. After recreation, a round id
     * in the bundle wins, and the intent extra is the fallback. timestampDiff falls back to 0 on a
     * fresh start.
     */
    private fun validate(savedInstanceState: Bundle?) {

        //read the data
        val roundId = savedInstanceState?.getString(BUNDLE_ROUND_ID, null) ?: intent.getStringExtra(BUNDLE_ROUND_ID)
        // The elvis handles a null bundle. getLong's own default handles a bundle that lacks the
        // key.
        this.timestampDiff = savedInstanceState?.getLong(BUNDLE_TIMESTAMP_DIFF, 0) ?: 0

        //is data valid?
        if (TextUtils.isEmpty(roundId)) {
            // finish only schedules the close, and the return leaves just this method. roundId
            // stays unassigned on this path.
            this.finish()
            return
        }
        // TextUtils.isEmpty is true for null as well as "", so the assertion cannot fail once this
        // line is reached.
        this.roundId = roundId!!
    }

    /**
     * Redraws the title, add controls, list and menu from roomObject whenever room data is parsed.
     * It also resets timestampDiff from the room's timestamp. That reset happens before
     * updateRecycler, so the new timers use the fresh clock offset.
     */
    override fun parseUI() { //DO NOT CALL ANY ASYNC METHOD IN HERE

        if (hasRoomObject()) {

            //title
            this.supportActionBar?.title = this.roomObject!!.name

            //add button
            this.timestampDiff = System.currentTimeMillis() - this.roomObject!!.timestamp
            // The "add-series" permission controls both the floating add button and the "add the
            // first" hint in the empty view.
            if (this.hasPermission("add-series")) {
                binding.btnNewSeries.visibility = View.VISIBLE
                binding.btnNewSeries.setOnClickListener(this)
                binding.tvAddTheFirst.visibility = View.VISIBLE
            } else {
                binding.btnNewSeries.visibility = View.GONE
                binding.tvAddTheFirst.visibility = View.GONE
            }
            //recycler layout manager on first setup, competitors otherwise
            if (this.adapterSeries == null && this.adapterMatch == null) {
                // The layout manager is attached only once, on the first parse. Later parses keep
                // the adapters and push the latest competitor map into them before updateRecycler
                // refilters the rows.
                binding.rvEntries.layoutManager = LinearLayoutManager(this)
            } else {
                // Passing true asks the adapter to notify, so rows that are already bound redraw
                // their competitor names.
                this.updateCompetitors(true)
            }
            //notice no return - we want to update the content as well

            //content
            this.updateRecycler()

            //menu
            this.updateMenu()
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu. Each call clears and re-inflates
     * it, so permission changes are reflected. Without room data the menu is left empty.
     */
    private fun updateMenu() {
        val menu = this.menu
        if (menu != null) {

            //clear
            menu.clear()

            //restore
            if (this.hasRoomObject()) {

                //template
                val isSeries = this.roomObject!!.seriesLength > 1
                // Inflated fresh after clear. The following calls then hide the entries the user
                // lacks permission for and pick the series or matches wording for the bulk-delete
                // entry.
                this.menuInflater.inflate(R.menu.menu_challenge_round_details, menu)

                //toggle filters
                UIUtils.isMenuOptionVisible(menu, R.id.menu_set_all_matches_date, this.hasPermission("set-all-round-matches-date"))
                UIUtils.isMenuOptionVisible(menu, R.id.menu_delete_all_matches, this.hasPermission("delete-all-round-series"))
                UIUtils.isMenuOptionVisible(menu, R.id.menu_delete, this.hasPermission("delete-round"))

                //update filter labels
                menu.findItem(R.id.menu_delete_all_matches)?.title = this.getString(if (isSeries) R.string.menu_round_delete_all_series else R.string.menu_round_delete_all_matches)
            }
        }
    }

    /**
     * Shows the empty view only when room data exists and the list is empty. Before the room
     * loads, the recycler stays visible even with no rows.
     */
    private fun updateRecyclerVisibility(isEmpty: Boolean) {

        //update
        val hasRoom = this.hasRoomObject()
        if (hasRoom && isEmpty) {
            binding.rvEntries.visibility = View.GONE
            binding.llEmpty.visibility = View.VISIBLE
        } else {
            binding.rvEntries.visibility = View.VISIBLE
            binding.llEmpty.visibility = View.GONE
        }
    }

    /**
     * Skips null or empty names, so an empty value never blanks an existing title.
     */
    private fun updateName() { //MUST BE CALLED ON UI THREAD
        if (this.hasRoomObject() && !TextUtils.isEmpty(this.roomObject!!.name))
            this.supportActionBar?.title = this.roomObject!!.name
    }

    /**
     * Rebuilds the list for the current mode. seriesLength 3 shows the series table, and
     * seriesLength 1 shows matches. Existing adapters are refiltered with the new sorted list. A
     * mode switch nulls the other adapter and builds a new one. Match mode also recreates a timer
     * per row when display settings exist.
     */
    private fun updateRecycler() { //MUST BE CALLED ON UI THREAD

        if (this.hasRoomObject()) {

            //update empty string
            val isSeries = this.roomObject!!.seriesLength > 1
            // Sets the empty-state text before the rows are built, so it matches the mode chosen
            // on this pass.
            binding.tvEmpty.text = this.getString(if (isSeries) R.string.tv_no_series else R.string.tv_no_matches)

            //clear old
            for (timerHelper in timerHelpers.values)
                // Old helpers are stopped first so none keeps posting ticks for rows whose
                // positions may have changed.
                timerHelper.cancel()
            // Clearing matters because getMatchDisplayTimerDuration and each tick callback read
            // this map. A stale entry would keep reporting a duration for a removed match.
            timerHelpers.clear()

            //new
            val isEmpty = if (isSeries) {

                //entities
                val entries = ArrayList<SeriesBaseModel>(this.roomObject!!.series.values.sortedWith(UpdateRecyclerSeriesComparator()))

                //update adapter
                this.adapterMatch = null
                // Reuses the attached adapter and hands it the freshly sorted entries. The
                // competitor and permission settings from construction stay as they were.
                if (this.adapterSeries != null)
                    this.adapterSeries!!.setFilter(entries)
                else {
                    // canMove needs the permission plus at least one round other than this one.
                    // Rounds {this, B} give true, and rounds {this} alone give false. canEditComp
                    // accepts either the add permission or the clear-slot permission.
                    this.adapterSeries = SeriesTableAdapter(
                            entries, this.roomObject!!.competitors, this.socketSingleton.manager?.settings?.timeZone, this.isTeam(),
                            canAdd = this.hasPermission("add-series"),
                            canEditComp = (this.hasPermission("add-series-competitor") || this.hasPermission("clear-series-slot")),
                            canSwapComps = this.hasPermission("swap-series-competitors"),
                            canMove = this.hasPermission("move-series-to-round") && this.roomObject!!.rounds.values.any { it.id != this.roundId },
                            canDelete = this.hasPermission("delete-series"), listener = this
                    )
                    // Attached only on creation. A mode switch replaces the recycler's adapter
                    // here.
                    binding.rvEntries.adapter = this.adapterSeries

                }

                //empty status
                entries.isEmpty()

            } else {

                //entities
                val entries = ArrayList<MatchBaseModel>(this.roomObject!!.matches.values.sortedWith(UpdateRecyclerMatchComparator()))

                //update adapter
                this.adapterSeries = null
                // Match-mode counterpart of the series refilter. Existing MatchAdapter settings
                // are kept and only the entry list changes.
                if (this.adapterMatch != null)
                    this.adapterMatch!!.setFilter(entries)
                else {
                    // Also receives the room's locations, draw label, match result settings and
                    // the settings time zone. The permissions it receives are the series ones
                    // (add, competitor, swap, move, delete) together with "set-match-date".
                    this.adapterMatch = MatchAdapter(
                        entries, this.roomObject!!.competitors, this.roomObject!!.locations, null, this.roomObject?.drawLabel, this.roomObject?.matchResultSettings, this.socketSingleton.manager?.settings?.timeZone, this.isTeam(), false,
                        canAdd = this.hasPermission("add-series"),
                        canSetDate = this.hasPermission("set-match-date"),
                        canEditComp = (this.hasPermission("add-series-competitor") || this.hasPermission("clear-series-slot")),
                        canSwapComps = this.hasPermission("swap-series-competitors"),
                        canMove = this.hasPermission("move-series-to-round") && this.roomObject!!.rounds.values.any { it.id != this.roundId },
                        canDelete = this.hasPermission("delete-series"), listener = this
                    )
                    // Attaching the adapter here is what shows match rows after a switch from
                    // series mode.
                    binding.rvEntries.adapter = this.adapterMatch

                }

                //update the timer
                val timerObject = this.roomObject!!.timeSettings.display
                // Timers are set up only when the room's time settings include a display pattern.
                // Otherwise the map stays empty after the clear above, and every match reports no
                // duration.
                if (timerObject != null) {
                    // index is the row's position in the sorted entries, which is the adapter
                    // position the tick later looks up.
                    entries.forEachIndexed { index, matchBaseModel ->
                        val timerHelper = ChallengeTimerHelper(timerObject, object : ChallengeTimerHelper.TimerListener {
                            // Ticks may arrive off the UI thread, so the view update is posted.
                            // The row is updated only while this match id is still in the map. A
                            // duration of 0 or less sends null instead of the text.
                            override fun onTimerChanged(newTimer: String, newIsSoon: Boolean) {
                                runOnUiThread {
                                    // findViewHolderForLayoutPosition returns null for rows that
                                    // are off screen. The safe cast plus the safe call then skip
                                    // the update.
                                    if (timerHelpers[matchBaseModel.id] != null) { //only while the timer is still registered
                                        (binding.rvEntries.findViewHolderForLayoutPosition(index) as MatchAdapter.ViewHolder?)?.onTimerChanged(matchBaseModel.id, if (timerHelpers[matchBaseModel.id]!!.duration <= 0) null else newTimer)
                                    }
                                }
                            }
                        })
                        // Only live matches are started. Helpers for other matches are still
                        // registered but never set, so their duration stays whatever the helper
                        // starts with.
                        if (matchBaseModel.live) {
                            // The tick interval is 500 ms when the seconds pattern is anything
                            // other than NEVER, and 2000 ms otherwise. The comparison is against
                            // the enum's toString value.
                            val seconds = if (timerObject.seconds != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) 500L else 2000L //update faster when seconds are visible
                            val timer = matchBaseModel.timer
                            // A live match without timer data still gets set, with three nulls.
                            if (timer == null)
                                timerHelper.set(null, null, null)
                            else
                                timerHelper.set(timer.startAdjusted(this.timestampDiff), timer.endAdjusted(this.timestampDiff), timer.countdown, seconds)
                        }
                        // Keyed by match id. A repeated id replaces the earlier helper, and only
                        // the last one stays reachable for cancel.
                        this.timerHelpers[matchBaseModel.id] = timerHelper
                    }
                }

                //empty status
                entries.isEmpty()
            }

            //update filtered
            this.updateRecyclerVisibility(isEmpty)
        }
    }

    /**
     * Pushes the same competitor map to whichever adapter exists. At most one is non-null after
     * updateRecycler, so in practice one call has an effect.
     */
    private fun updateCompetitors(notify: Boolean) { //MUST BE CALLED ON UI THREAD
        if (this.hasRoomObject()) {
            this.adapterSeries?.setCompetitors(this.roomObject!!.competitors, notify)
            this.adapterMatch?.setCompetitors(this.roomObject!!.competitors, notify)
        }
    }

    /**
     * Only the match adapter shows locations, so in series mode this does nothing.
     */
    private fun updateLocations(notify: Boolean) { //MUST BE CALLED ON UI THREAD
        if (this.hasRoomObject()) {
            this.adapterMatch?.setLocations(this.roomObject!!.locations, notify)
        }
    }

    /**
     * Socket callbacks arrive off the UI thread, so the body is posted. A missing "name" field
     * leaves both the model and the title unchanged.
     */
    private val onNameChanged = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entity id is valid?
                val name = SocketUtils.getResponseString("name", it)
                if (name != null) {

                    //update
                    this.roomObject!!.name = name
                    this.updateName()
                }
            }
        }
    }

    /**
     * Expects "series" as a JSON object keyed by series id. Moshi turns it into typed models,
     * using CustomListAdapter for list fields. A non-object payload, or a JSONException or
     * JsonDataException, is logged to Crashlytics and the event is dropped. Only a parsed map
     * updates the model and triggers a full list rebuild.
     */
    private val onSeriesAdded = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                var seriesList: Map<String, RoundDetailsRoomModel.SeriesModel>? = null
                val series = SocketUtils.getResponseParam("series", it)
                if (series != null && series is JSONObject) {
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        // Builds the runtime type Map<String, SeriesModel> that Moshi needs,
                        // because Kotlin generics are erased.
                        val listType = Types.newParameterizedType(MutableMap::class.java, String::class.java, RoundDetailsRoomModel.SeriesModel::class.java)
                        seriesList = moshi.adapter<Map<String, RoundDetailsRoomModel.SeriesModel>>(listType).fromJson(series.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                // New series are merged into the room model first. updateRecycler then rereads and
                // sorts from the model.
                if (seriesList != null) {

                    //update local object
                    this.roomObject!!.addSeries(seriesList)
                }

                //update UI
                if (seriesList != null)
                    // A full rebuild, so the timers are recreated along with the rows.
                    this.updateRecycler()
            }
        }
    }

    /**
     * Applies partial changes: each key is a series id, and each value a map of changed fields. A
     * value that is not a map with only String keys is passed as null to updateSeries.
     */
    private val onSeriesChanged: Emitter.Listener = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                val series = SocketUtils.getResponseMap("series", it)
                if (series != null) {

                    //update local object
                    for ((key, value) in series) {
                        // The runtime check covers only the key type. Values stay Any?, so the
                        // cast cannot fail at runtime, which is why the warning is suppressed.
                        @Suppress("UNCHECKED_CAST")
                        this.roomObject!!.updateSeries(key, if (value is Map<*, *> && value.keys.all { key -> key is String }) value as Map<String, Any?> else null)
                    }
                }

                //update UI
                if (series != null)
                    this.updateRecycler()
            }
        }
    }

    /**
     * Expects "series" as a JSON array of ids. Each element is converted with toString, so a
     * numeric 42 becomes "42". Any other payload shape drops the event without a refresh.
     */
    private val onSeriesDeleted = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                var seriesIds: List<String>? = null
                val series = SocketUtils.getResponseParam("series", it)
                if (series != null && series is JSONArray) {
                    try {
                        seriesIds = series.asList().map { any ->
                            any.toString()
                        }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (seriesIds != null) {

                    //update local object
                    for (seriesId in seriesIds)
                        // Removal happens one id at a time. Whether an id the model does not hold
                        // is ignored depends on removeSeries.
                        this.roomObject!!.removeSeries(seriesId)
                }

                //update UI
                if (seriesIds != null)
                    this.updateRecycler()
            }
        }
    }

    /**
     * Same flow as onSeriesAdded, but reads the "matches" object and merges MatchModel entries
     * before rebuilding the list.
     */
    private val onMatchAdded = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                var matchList: Map<String, RoundDetailsRoomModel.MatchModel>? = null
                val matches = SocketUtils.getResponseParam("matches", it)
                if (matches != null && matches is JSONObject) {
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        // Runtime type Map<String, MatchModel> for Moshi. A parse failure leaves
                        // matchList null, so neither the model nor the list changes.
                        val listType = Types.newParameterizedType(MutableMap::class.java, String::class.java, RoundDetailsRoomModel.MatchModel::class.java)
                        matchList = moshi.adapter<Map<String, RoundDetailsRoomModel.MatchModel>>(listType).fromJson(matches.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (matchList != null) {

                    //update local object
                    this.roomObject!!.addMatches(matchList)
                }

                //update UI
                if (matchList != null)
                    this.updateRecycler()
            }
        }
    }

    /**
     * Same per-id partial update as onSeriesChanged, applied to matches. Non-map values are passed
     * as null to updateMatch.
     */
    private val onMatchChanged: Emitter.Listener = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                val matches = SocketUtils.getResponseMap("matches", it)
                if (matches != null) {

                    //update local object
                    for ((key, value) in matches) {
                        @Suppress("UNCHECKED_CAST")
                        this.roomObject!!.updateMatch(key, if (value is Map<*, *> && value.keys.all { key -> key is String }) value as Map<String, Any?> else null)
                    }
                }

                //update UI
                if (matches != null)
                    this.updateRecycler()
            }
        }
    }

    /**
     * Array of match ids, each converted with toString. Each id is removed from the model, then
     * the list is rebuilt once.
     */
    private val onMatchDeleted = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                var matchIds: List<String>? = null
                val matches = SocketUtils.getResponseParam("matches", it)
                if (matches != null && matches is JSONArray) {
                    try {
                        matchIds = matches.asList().map { any ->
                            any.toString()
                        }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (matchIds != null) {

                    //update local object
                    for (matchId in matchIds)
                        this.roomObject!!.removeMatch(matchId)
                }

                //update UI
                if (matchIds != null)
                    this.updateRecycler()
            }
        }
    }

    /**
     * New competitors update only the adapters' competitor map and do not rebuild the list. The
     * false flag tells the adapter not to notify.
     */
    private val onCompetitorAdded: Emitter.Listener = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                var competitorsList: Map<String, RoundDetailsRoomModel.CompetitorModel>? = null
                val competitors = SocketUtils.getResponseParam("competitors", it)
                if (competitors != null && competitors is JSONObject) {
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        // Runtime type Map<String, CompetitorModel>. A failed parse is logged and
                        // the event ignored.
                        val listType = Types.newParameterizedType(MutableMap::class.java, String::class.java, RoundDetailsRoomModel.CompetitorModel::class.java)
                        competitorsList = moshi.adapter<Map<String, RoundDetailsRoomModel.CompetitorModel>>(listType).fromJson(competitors.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (competitorsList != null) {

                    //update local object
                    this.roomObject!!.addCompetitors(competitorsList)
                }

                //update UI
                if (competitorsList != null)
                    // notify false, in contrast to onCompetitorChanged, which passes true.
                    this.updateCompetitors(false)
            }
        }
    }

    /**
     * Field changes to existing competitors. Here notify is true, so bound rows redraw the changed
     * names.
     */
    private val onCompetitorChanged: Emitter.Listener = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                val competitors = SocketUtils.getResponseMap("competitors", it)
                if (competitors != null) {

                    //update local object
                    for ((key, value) in competitors) {
                        @Suppress("UNCHECKED_CAST")
                        this.roomObject!!.updateCompetitor(key, if (value is Map<*, *> && value.keys.all { key -> key is String }) value as Map<String, Any?> else null)
                    }
                }

                //update UI
                if (competitors != null)
                    this.updateCompetitors(true)
            }
        }
    }

    /**
     * Removes competitors by id, then pushes the reduced map with notify false.
     */
    private val onCompetitorDeleted: Emitter.Listener = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                var competitorIds: List<String>? = null
                val competitors = SocketUtils.getResponseParam("competitors", it)
                if (competitors != null && competitors is JSONArray) {
                    try {
                        competitorIds = competitors.asList().map { any ->
                            any.toString()
                        }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (competitorIds != null) {

                    //update local object
                    for (competitorId in competitorIds)
                        this.roomObject!!.removeCompetitor(competitorId)
                }

                //update UI
                if (competitorIds != null)
                    this.updateCompetitors(false)
            }
        }
    }

    /**
     * Rounds are not listed on this screen. Adding them affects only whether the move action is
     * offered, and no list rebuild happens.
     */
    private val onRoundAdded: Emitter.Listener = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                var roundList: Map<String, RoundDetailsRoomModel.RoundModel>? = null
                val rounds = SocketUtils.getResponseParam("rounds", it)
                if (rounds != null && rounds is JSONObject) {
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val listType = Types.newParameterizedType(MutableMap::class.java, String::class.java, RoundDetailsRoomModel.RoundModel::class.java)
                        roundList = moshi.adapter<Map<String, RoundDetailsRoomModel.RoundModel>>(listType).fromJson(rounds.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (roundList != null) {

                    //update local object
                    this.roomObject!!.addRounds(roundList)

                    //update adapter - rounds amount has changed
                    this.adapterSeries?.setCanMove(this.hasPermission("move-series-to-round") && this.roomObject!!.rounds.isNotEmpty())
                    // After an add, move is allowed whenever the permission is held and the rounds
                    // map is not empty.
                    this.adapterMatch?.setCanMove(this.hasPermission("move-series-to-round") && this.roomObject!!.rounds.isNotEmpty())
                }
            }
        }
    }

    /**
     * Only the model is updated here, with no UI refresh. moveSeries reads the round names afresh
     * each time it opens its picker.
     */
    private val onRoundChanged: Emitter.Listener = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                val rounds = SocketUtils.getResponseMap("rounds", it)
                if (rounds != null) {

                    //update local object
                    for ((key, value) in rounds) {
                        @Suppress("UNCHECKED_CAST")
                        this.roomObject!!.updateRound(key, if (value is Map<*, *> && value.keys.all { key -> key is String }) value as Map<String, Any?> else null)
                    }
                }
            }
        }
    }

    /**
     * After removal, move stays allowed only if some round other than this one remains. For
     * example, if only this round is left, both adapters get false.
     */
    private val onRoundDeleted: Emitter.Listener = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                var roundIds: List<String>? = null
                val rounds = SocketUtils.getResponseParam("rounds", it)
                if (rounds != null && rounds is JSONArray) {
                    try {
                        roundIds = rounds.asList().map { any ->
                            any.toString()
                        }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (roundIds != null) {

                    //update local object
                    for (roundId in roundIds)
                        // The loop variable shadows the property. this.roundId in the next
                        // statement still refers to this screen's round.
                        this.roomObject!!.removeRound(roundId)

                    //update adapter - rounds amount has changed
                    val hasRounds = this.hasPermission("move-series-to-round") && this.roomObject!!.rounds.values.any { it.id != this.roundId }
                    this.adapterSeries?.setCanMove(hasRounds)
                    this.adapterMatch?.setCanMove(hasRounds)
                }
            }
        }
    }

    /**
     * Parses a map of id to LocationBaseModel and merges it. Only the match adapter is then told
     * about the new locations.
     */
    private val onLocationAdded: Emitter.Listener = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                var locations: Map<String, LocationBaseModel>? = null
                val locationsResponse = SocketUtils.getResponseParam("locations", it)
                if (locationsResponse != null && locationsResponse is JSONObject) {
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val listType = Types.newParameterizedType(MutableMap::class.java, String::class.java, LocationBaseModel::class.java)
                        locations = moshi.adapter<Map<String, LocationBaseModel>>(listType).fromJson(locationsResponse.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (locations != null) {

                    //update local object
                    this.roomObject!!.addLocations(locations)
                }

                //update UI
                if (locations != null)
                    // notify true, so visible match rows redraw their location.
                    this.updateLocations(true)
            }
        }
    }

    /**
     * Per-id field updates for locations. Non-map values are passed as null to updateLocation.
     */
    private val onLocationChanged: Emitter.Listener = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                val locations = SocketUtils.getResponseMap("locations", it)
                if (locations != null) {

                    //update local object
                    for ((key, value) in locations) {
                        @Suppress("UNCHECKED_CAST")
                        this.roomObject!!.updateLocation(key, if (value is Map<*, *> && value.keys.all { key -> key is String }) value as Map<String, Any?> else null)
                    }
                }

                //update UI
                if (locations != null)
                    this.updateLocations(true)
            }
        }
    }

    /**
     * Expects "locations" as an array of ids. The local named competitors holds those location
     * ids.
     */
    private val onLocationDeleted = Emitter.Listener { //MUST BE CALLED ON UI THREAD
        this.runOnUiThread {

            //data from socket is valid?
            if (this.hasRoomObject()) {

                //entities from socket is valid?
                var ids: List<String>? = null
                val competitors = SocketUtils.getResponseParam("locations", it)
                if (competitors != null && competitors is JSONArray) {
                    try {
                        ids = competitors.asList().map { any ->
                            any.toString()
                        }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                if (ids != null) {

                    //update local object
                    for (id in ids)
                        this.roomObject!!.removeLocation(id)
                }

                //update UI
                if (ids != null)
                    // notify false after the removal, as with competitor deletion.
                    this.updateLocations(false)
            }
        }
    }

    /**
     * Sent with the delete-round action. When the server acknowledges, the screen leaves through
     * backAction on the UI thread. The ack's arguments are ignored.
     */
    private val onDeleteAck = Ack {
        this@ChallengeRoundDetailsActivity.runOnUiThread {
            backAction()
        }
    }

    /**
     * Emits only the round id. The new row appears when the server's series-added or match-added
     * event arrives.
     */
    private fun addSeries() {

        //user can do this?
        if (this.hasRoomObject() && this.hasPermission("add-series"))
            this.emitAction(this, "add-series", hashMapOf("roundId" to this.roundId))
    }

    //first tier services
    private fun viewSeries(seriesId: String) {
        // Opens the series screen with the id under "series_id".
        this.goToActivity(ChallengeSeriesDetailsActivity::class.java, hashMapOf(
                "series_id" to seriesId
        ))
    }

    /**
     * Opens the match screen with the id under "match_id".
     */
    private fun viewMatch(matchId: String) {
        this.goToActivity(ChallengeMatchDetailsActivity::class.java, hashMapOf(
                "match_id" to matchId
        ))
    }

    /**
     * Shows a competitor picker for one slot of a series. A valid pick emits add-series-competitor
     * with the chosen competitor's id. When remove is true, a clear button is added that emits
     * clear-series-slot. competitors must be in the same order as the picker rows, because the
     * index is resolved against it.
     */
    private fun addCompToSeriesSlot(seriesId: String, slot: String, competitors: ArrayList<CompetitorBaseModel>, remove: Boolean) {

        //user can do this?
        if (this.hasRoomObject() && (this.hasPermission("add-series-competitor") || this.hasPermission("clear-series-slot"))) {

            //pick items
            val listener = DialogInterface.OnClickListener { _, newIndex ->
                if (this.hasRoomObject()) { //the room may have destroyed by returning from this step
                    // Ignores indexes outside the list. With 3 competitors, only 0 to 2 emit.
                    if (newIndex in 0 until competitors.size) {
                        val competitor = competitors[newIndex]
                        this.emitAction(this, "add-series-competitor", hashMapOf("seriesId" to seriesId, "competitorId" to competitor.id, "slot" to slot))
                    }
                }
            }
            // The clear handler exists only when the slot is already filled. Unlike the pick
            // handler, it does not recheck hasRoomObject.
            val listenerClear = if (remove) DialogInterface.OnClickListener { _, _ ->
                this.emitAction(this, "clear-series-slot", hashMapOf("seriesId" to seriesId, "slot" to slot))
            } else null
            // The positional arguments are passed straight to PickerUtils.pickComp, including the
            // two labels and the optional clear handler.
            PickerUtils.pickComp(this, null, competitors, listener, this.isTeam(), 0, null, R.string.cancel, null, R.string.dialog_button_clear_slot, listenerClear)
        }
    }

    /**
     * Swaps the home and away competitors of a series. The local hasWinner is simply seriesLength
     * > 1. A confirmation is shown first when that is true, the series has a full score,
     * winnerSlot is not "draw" and both decider scores are null. Otherwise the swap is emitted at
     * once.
     */
    private fun swapComps(seriesId: String) {

        //user can do this?
        if (this.hasRoomObject() && this.hasPermission("swap-series-competitors")) {

            val series = this.roomObject!!.series[seriesId]
            if (series != null) {

                //ask first when a series has a decided winner without deciders
                val hasWinner = this.roomObject!!.seriesLength > 1
                // One lambda serves both the confirmed and the direct path. The hasRoomObject
                // check matters for the delayed dialog path.
                val doDialog = {
                    if (this.hasRoomObject()) //the room may have destroyed by returning from Yes step on win confirmation
                        this.emitAction(this, "swap-series-competitors", hashMapOf("seriesId" to seriesId))
                }
                // For example, seriesLength 3, a full score, winnerSlot "home" and no deciders
                // show the dialog. winnerSlot "draw" skips it.
                if (hasWinner && series.hasFullScore() && series.winnerSlot != "draw" && series.homeDeciderScore == null && series.awayDeciderScore == null) {
                    AlertBaseDialog.showWithNegative(this, null, this.getString(R.string.dialog_text_update_scores), R.string.yes, doDialog)
                } else
                    doDialog()
            }
        }
    }

    /**
     * Runs a date picker, then a time picker, and emits the combined epoch millis for one match.
     * Both pickers start from the match's current date, or from now if it has none. A clear button
     * that emits a null date appears only when the match already has a date.
     */
    private fun pickMatchDate(matchId: String) {
        if (this.hasRoomObject() && this.hasPermission("set-match-date")) { //user can do this?

            val match = this.roomObject!!.matches[matchId]
            if (match != null) {

                //date listener
                val dateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    this.calendar.set(year, month, day)

                    //time listener
                    val timeListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                        this.calendar.set(Calendar.HOUR_OF_DAY, hour)
                        // Minute is set and seconds zeroed, so the emitted value is on a whole
                        // minute. Milliseconds keep whatever the calendar held.
                        this.calendar.set(Calendar.MINUTE, minute)
                        this.calendar.set(Calendar.SECOND, 0)
                        // The date is sent as calendar.timeInMillis, which was computed in the
                        // calendar's zone set in onCreate.
                        this.emitAction(this, "set-match-date", hashMapOf("matchId" to matchId, "date" to this.calendar.timeInMillis))
                    }
                    // The time picker opens from inside the date callback, seeded with the
                    // calendar after the chosen day was applied.
                    PickerUtils.pickTime(this, this.socketSingleton.manager?.settings?.timeZone, this.calendar.timeInMillis, timeListener)
                }
                // The picker's start value is set after this, from match.date or the current time,
                // before pickDate opens.
                val listenerClear = if (match.date != null) { //show the button to clear the date
                    DialogInterface.OnClickListener { _, _ ->
                        this.emitAction(this, "set-match-date", hashMapOf("matchId" to matchId, "date" to null))
                    }
                } else null

                //default date, now or previously set
                this.calendar.timeInMillis = match.date ?: System.currentTimeMillis()

                //pick the date
                PickerUtils.pickDate(this, this.socketSingleton.manager?.settings?.timeZone, this.calendar.timeInMillis, dateListener, this.getString(R.string.dialog_button_clear_date), listenerClear)
            }
        }
    }

    /**
     * Lets the user pick a target round for a series. The list excludes this round and is sorted
     * by MoveSeriesComparator. The picker shows names in that same order, so the clicked index
     * maps directly onto rounds.
     */
    private fun moveSeries(seriesId: String) {
        if (this.hasRoomObject() && this.hasPermission("move-series-to-round")) { //user can do this?

            //pick
            val rounds = ArrayList(this.roomObject!!.rounds.values.filter { it.id != this.roundId /*everything but this*/ }.sortedWith(MoveSeriesComparator()))
            // Picker indexes map to this list, which holds every round except this one, ordered by
            // name.
            val listener = DialogInterface.OnClickListener { _, newIndex ->
                if (this.hasRoomObject()) { //the room may have destroyed by returning from this step
                    // Guards against indexes outside the filtered list, for example -1 or
                    // rounds.size.
                    if (newIndex in rounds.indices) {
                        val round = rounds[newIndex]
                        this.emitAction(this, "move-series-to-round", hashMapOf("seriesId" to seriesId, "roundId" to round.id))
                    }
                }
            }
            // The names are mapped from the same list, which keeps each label aligned with the
            // entry it represents.
            PickerUtils.pickListDialog(this, this.getString(R.string.dialog_title_pick_round), null, rounds.map { it.name }.toTypedArray(), listener, 0, null, 0, null)
        }
    }

    /**
     * Same date-then-time flow as pickMatchDate, but for every match in the round at once, always
     * starting from the current time. The emitted payload uses the round id.
     */
    private fun pickAllMatchesDate() {
        if (this.hasRoomObject() && this.hasPermission("set-all-round-matches-date")) { //user can do this?

            //date listener
            val dateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                this.calendar.set(year, month, day)

                //time listener
                val timeListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                    this.calendar.set(Calendar.HOUR_OF_DAY, hour)
                    this.calendar.set(Calendar.MINUTE, minute)
                    this.calendar.set(Calendar.SECOND, 0)
                    this.emitAction(this, "set-all-round-matches-date", hashMapOf("roundId" to this.roundId, "date" to this.calendar.timeInMillis))
                }
                PickerUtils.pickTime(this, this.socketSingleton.manager?.settings?.timeZone, this.calendar.timeInMillis, timeListener)
            }
            // The clear button appears when at least one match has a date. Emitting null then
            // clears the dates for the whole round.
            val containsDate = this.roomObject!!.matches.values.any { it.date != null }
            val listenerClear = if (containsDate) { //show the button to clear the dates
                DialogInterface.OnClickListener { _, _ ->
                    this.emitAction(this, "set-all-round-matches-date", hashMapOf("roundId" to this.roundId, "date" to null))
                }
            } else null

            //default to current
            this.calendar.timeInMillis = System.currentTimeMillis()

            //pick the date
            PickerUtils.pickDate(this, this.socketSingleton.manager?.settings?.timeZone, this.calendar.timeInMillis, dateListener, this.getString(R.string.dialog_button_clear_dates), listenerClear)
        }
    }

    /**
     * The server expects a list, so the single id is wrapped in one.
     */
    private fun deleteSeries(seriesId: String) {
        if (this.hasRoomObject() && this.hasPermission("delete-series"))
            this.emitAction(this, "delete-series", hashMapOf("series" to arrayListOf(seriesId)))
    }

    /**
     * Bulk delete guarded by mode. In series mode it needs at least one series, otherwise at least
     * one match. With nothing to delete, no dialog is shown.
     */
    private fun deleteAllSeries() {
        if (this.hasRoomObject() && this.hasPermission("delete-all-round-series")) {

            //has to have at least one item before removing them
            val isSeries = this.roomObject!!.seriesLength > 1
            // The inner if chooses which collection to test. Dialog title and text follow the same
            // series or matches choice.
            if (if (isSeries) this.roomObject!!.series.isNotEmpty() else this.roomObject!!.matches.isNotEmpty()) { //do we have anything to remove?
                AlertBaseDialog.showWithNegative(this, this.getString(if (isSeries) R.string.dialog_title_delete_all_series_from_round else R.string.dialog_title_delete_all_matches_from_round), this.getString(if (isSeries) R.string.dialog_text_delete_all_series_from_round else R.string.dialog_text_delete_all_matches_from_round), R.string.delete, {
                    if (this.hasRoomObject())
                        this.emitAction(this, "delete-all-round-series", hashMapOf("roundId" to this.roundId))
                })
            }
        }
    }

    /**
     * Asks for confirmation, then emits delete-round for this round with onDeleteAck. The screen
     * closes only after the server acknowledges.
     */
    private fun deleteRound() {
        if (this.hasRoomObject() && this.hasPermission("delete-round"))
            AlertBaseDialog.showWithNegative(this, this.getString(R.string.dialog_title_delete_entity, this.getString(R.string.round).lowercase(Locale.getDefault())), this.getString(R.string.dialog_text_delete_entity, this.getString(R.string.round).lowercase(Locale.getDefault())), R.string.delete, {
                if (this.hasRoomObject())
                    this.emitAction(this, "delete-round", hashMapOf("rounds" to arrayListOf(this.roundId)), this.onDeleteAck)
            })
    }

    //timers
    private val timerHelpers = HashMap<String, ChallengeTimerHelper>()
    /**
     * Returns formatted text only while the match's helper reports a positive duration. A missing
     * helper counts as 0 and yields null.
     */
    override fun getMatchDisplayTimerDuration(matchId: String): String? = if ((this.timerHelpers[matchId]?.duration ?: 0) > 0) this.timerHelpers[matchId]?.formattedDuration else null

    //views series
    override fun onClickSeriesInteraction(seriesId: String) {
        // The interstitial ad is shown first, and navigation happens in its completion callback.
        this.interstitialCapped.show(this) {
            this.viewSeries(seriesId)
        }
    }

    /**
     * Sorts the competitors that can be picked for the series by name. A full score requires
     * confirmation before picking. hasShoot is true when the tapped slot already holds a
     * competitor. For example, slot "home" with a home competitor set turns on the clear option.
     */
    override fun onPickSeriesCompInteraction(seriesId: String, slot: String) {
        if (this.hasRoomObject() && (this.hasPermission("add-series-competitor") || this.hasPermission("clear-series-slot"))) {

            //competitors that can be picked - not the ones that are already in
            val series = this.roomObject!!.series[seriesId]
            if (series != null) {
                // getPickableCompsBySeries supplies the candidate list. Sorting here fixes the
                // order that the picker indexes rely on.
                val competitors = ArrayList(this.roomObject!!.getPickableCompsBySeries(seriesId).sortedWith(compareBy { it.name }))

                //pick competitor
                val hasShoot = (slot == "home" && series.homeCompetitor != null) || (slot == "away" && series.awayCompetitor != null)
                // The confirmation callback rechecks hasRoomObject because the room may be gone by
                // the time the user answers.
                if (series.hasFullScore()) {
                    AlertBaseDialog.showWithNegative(this, null, this.getString(R.string.dialog_text_reset_series), R.string.yes, {
                        if (this.hasRoomObject())
                            this.addCompToSeriesSlot(seriesId, slot, competitors, hasShoot)
                    })
                } else //no full score, just pick the competitor
                    this.addCompToSeriesSlot(seriesId, slot, competitors, hasShoot)
            }
        }
    }

    /**
     * The permission and confirmation checks are in swapComps.
     */
    override fun onSwapSeriesCompsInteraction(seriesId: String) {
        this.swapComps(seriesId)
    }

    /**
     * Permission checks and round filtering happen in moveSeries.
     */
    override fun onMoveSeriesToRound(seriesId: String) {
        this.moveSeries(seriesId)
    }

    /**
     * Deletes a series, asking first only when it is not empty. An untouched series is removed
     * without any dialog.
     */
    override fun onDeleteSeriesInteraction(seriesId: String) {

        //user can do this?
        if (this.hasRoomObject() && this.hasPermission("delete-series")) {

            val series = this.roomObject!!.series[seriesId]
            if (series != null) {

                //was touched?
                if (series.isEmpty())
                    this.deleteSeries(seriesId)
                else
                    AlertBaseDialog.showWithNegative(this, this.getString(R.string.dialog_title_delete_entity, this.getString(R.string.series).lowercase(Locale.getDefault())), this.getString(R.string.dialog_text_delete_entity, this.getString(R.string.series).lowercase(Locale.getDefault())), R.string.delete, {
                        if (this.hasRoomObject())
                            this.deleteSeries(seriesId)
                    })
            }
        }
    }

    //views matches
    override fun onClickMatchInteraction(matchId: String) {
        // Same ad-then-navigate pattern as the series tap, opening the match screen.
        this.interstitialCapped.show(this) {
            this.viewMatch(matchId)
        }
    }

    /**
     * The permission check and the null-match check are in pickMatchDate.
     */
    override fun onPickMatchDateInteraction(matchId: String) {
        this.pickMatchDate(matchId)
    }

    /**
     * Match-mode version of the slot picker. It picks from getPickableCompsByMatch but emits
     * against match.seriesId, so the action targets the series that owns the match.
     */
    override fun onPickMatchCompInteraction(matchId: String, slot: String) {
        if (this.hasRoomObject() && (this.hasPermission("add-series-competitor") || this.hasPermission("clear-series-slot"))) {

            //competitors that can be picked - not the ones that are already in
            val match = this.roomObject!!.matches[matchId]
            if (match != null) {
                val competitors = ArrayList(this.roomObject!!.getPickableCompsByMatch(matchId).sortedWith(compareBy { it.name }))

                //pick competitor
                val hasShoot = (slot == "home" && match.homeCompetitor != null) || (slot == "away" && match.awayCompetitor != null)
                // A match with a full score asks for confirmation with the match-reset text before
                // the picker opens.
                if (match.hasFullScore()) {
                    AlertBaseDialog.showWithNegative(this, null, this.getString(R.string.dialog_text_reset_match), R.string.yes, {
                        if (this.hasRoomObject())
                            this.addCompToSeriesSlot(match.seriesId, slot, competitors, hasShoot)
                    })
                } else //no full score, just pick the competitor
                    this.addCompToSeriesSlot(match.seriesId, slot, competitors, hasShoot)
            }
        }
    }

    /**
     * Turns the match id into its owning series id. The local named series holds the match model.
     */
    override fun onSwapMatchCompsInteraction(matchId: String) {
        val series = this.roomObject?.matches?.get(matchId)
        if (series != null)
            this.swapComps(series.seriesId)
    }

    /**
     * Moves the series that owns this match. A match id not in the model does nothing.
     */
    override fun onMoveMatchToRound(matchId: String) {
        val series = this.roomObject?.matches?.get(matchId)
        if (series != null)
            this.moveSeries(series.seriesId)
    }

    /**
     * Deletes the match's owning series through deleteSeries. An empty match is removed directly,
     * and any other shows the delete confirmation.
     */
    override fun onDeleteMatchInteraction(matchId: String) {

        //user can do this?
        if (this.hasRoomObject() && this.hasPermission("delete-series")) {

            val series = this.roomObject!!.matches[matchId]
            if (series != null) {

                //was touched?
                if (series.isEmpty())
                    this.deleteSeries(series.seriesId)
                else
                    AlertBaseDialog.showWithNegative(this, this.getString(R.string.dialog_title_delete_entity, this.getString(R.string.match).lowercase(Locale.getDefault())), this.getString(R.string.dialog_text_delete_entity, this.getString(R.string.match).lowercase(Locale.getDefault())), R.string.delete, {
                        if (this.hasRoomObject())
                            this.deleteSeries(series.seriesId)
                    })
            }
        }
    }

    /**
     * Only timestampDiff is stored here. validate falls back to the launch intent's extra for the
     * round id.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(BUNDLE_TIMESTAMP_DIFF, this.timestampDiff)
        super.onSaveInstanceState(outState)
    }

    /**
     * The new-series button is the only view that registers this listener.
     */
    override fun onClick(v: View) {
        if (v == binding.btnNewSeries)
            this.addSeries()
    }

    /**
     * Timers are stopped but left in the map, so getMatchDisplayTimerDuration can still read them.
     * The next updateRecycler cancels and replaces them.
     */
    override fun onPause() {
        super.onPause()
        for (timerHelper in timerHelpers.values)
            timerHelper.cancel()
    }

    //show the options menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        this.updateMenu()
        return true
    }

    /**
     * Handled items return true. Unknown ids are passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_set_all_matches_date -> {
                if (this.hasRoomObject() && this.hasPermission("set-all-round-matches-date")) {

                    //user wants to add the first data, skip dialog
                    val isSeries = this.roomObject!!.seriesLength > 1
                    // Skips the confirmation only in match mode when no match has a date yet. For
                    // example, four undated matches open the picker directly, while series mode
                    // always asks first.
                    if (!isSeries && this.roomObject!!.matches.values.all { it.date == null }) {
                        this.pickAllMatchesDate()
                    } else {
                        AlertBaseDialog.showWithNegative(this, null, this.getString(R.string.dialog_text_set_all_round_matches_date), R.string.yes, {
                            this.pickAllMatchesDate()
                        })
                    }
                }
            }
            // The bulk-delete entry covers series or matches. deleteAllSeries chooses by
            // seriesLength.
            R.id.menu_delete_all_matches -> this.deleteAllSeries()
            // Confirmation and the closing ack are in deleteRound.
            R.id.menu_delete -> this.deleteRound()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
