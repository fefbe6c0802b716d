/*
 * Shows one challenge match and keeps it in step with the server. A socket room delivers a
 * MatchDetailsRoomModel, and parseUI builds every view from it: the collapsing header, the partial
 * strip, the timeline, recap, facts, overview and betting tabs. Dozens of socket listeners then
 * patch single fields of roomObject and call narrow update functions that redraw only the views
 * that depend on those fields. Most user actions do not edit roomObject themselves; they emit
 * named actions through emitAction and wait for the matching change event to come back, while the
 * timer helper and the selection state are also changed locally. Almost every path begins with
 * hasRoomObject, so events, acks and taps that arrive before the room is loaded or after it is
 * gone do nothing.
 */
package com.garmelin.app.activities.challenge

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BoxAdapter
import com.garmelin.app.adapters.BoxRowModel
import com.garmelin.app.adapters.MatchPartialModel
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.RecapAdapter
import com.garmelin.app.adapters.RecapModel
import com.garmelin.app.adapters.StatCompareAdapter
import com.garmelin.app.adapters.StatRowModel
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.adapters.TimelineModel
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentBettingSummaryBinding
import com.garmelin.app.databinding.ComponentTabContentMatchBettingBinding
import com.garmelin.app.databinding.ComponentTabContentMatchFactsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchOverviewBinding
import com.garmelin.app.databinding.ComponentTabContentMatchRecapBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.dialogfragments.ChallengeMatchEditWagerDialogFragment
import com.garmelin.app.dialogfragments.ChallengeMatchResultDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchAddEventDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchEditCommentDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchEditEventDialogFragment
import com.garmelin.app.dialogfragments.timeline.ChallengeMatchEditSubstitutionDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.dialogs.TimerPromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.ChallengeState
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.DeciderBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.PartialBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TableColumnModel
import com.garmelin.app.models.TimerBaseModel
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.ui.components.challenge.WagerLayout
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.garmelin.app.utils.misc.asListOfType
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the single listener for view clicks, partial strip callbacks, timeline row callbacks,
 * tab changes and timer ticks. The adapters and ChallengeTimerHelper therefore hold no logic of
 * their own for these actions; they call back here, and this class decides by permission and room
 * state what to do.
 */
class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener,
    TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {
    companion object {
        /**
         * Tab identifiers. updateTabs, updateTabContent and the pre-match check in
         * updateTabContent compare against string literals with these same values, so changing a
         * value here also requires changing those literals, or tabs will be added that no branch
         * recognises.
         */
        const val TAB_PRE_MATCH = "tab_pre_match"
        const val TAB_OVERVIEW = "tab_overview"
        const val TAB_MATCH_FACTS = "tab_match_facts"
        const val TAB_BETTING = "tab_betting"
        const val TAB_RECAP = "tab_recap"
        const val TAB_TIMELINE = "tab_timeline"

        const val WAIT_FOR_SWITCH = 0
        const val SWITCHED = 1

        /**
         * Collapse fraction at which updateCollapsibleToolbar swaps the expanded header for the
         * compact row. An offset of 0.79 keeps the expanded layout; 0.8 or more shows the compact
         * one.
         */
        const val SWITCH_BOUND = 0.8f

        const val TO_EXPANDED = 0
        const val TO_COLLAPSED = 1

        /**
         * Separator that updateStageName places between the stage, round and series names.
         */
        private const val SPACE = " - "
    }

    // Activity layout binding
    private lateinit var binding: ActivityChallengeMatchDetailsBinding

    // Tab content component bindings
    private lateinit var bindingTabMatchOverview: ComponentTabContentMatchOverviewBinding
    /**
     * Bound in onCreate onto the roots of layouts included in the activity binding, so these
     * bindings share views with binding rather than inflating copies.
     */
    private lateinit var bindingTabMatchFacts: ComponentTabContentMatchFactsBinding
    private lateinit var bindingTabMatchBetting: ComponentTabContentMatchBettingBinding
    private lateinit var bindingTabMatchRecap: ComponentTabContentMatchRecapBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding

    /**
     * Back press first leaves timeline selection mode, if any entries are selected, and only a
     * second press with nothing selected runs backAction. The room check keeps a stale selection
     * from blocking exit when no room is loaded.
     */
    override var onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (selectedTimelineEntries.size > 0 && hasRoomObject()) {
                clearSelection()
            } else {
                backAction()
            }
        }
    }
    /**
     * Id of the partial or decider whose score row is open; null means none is open. It is read
     * from the saved-state bundle in validate, changed by taps in the partial strip and by the add
     * acks, and moved to a neighbour through getNextPartialId whenever the selected item is
     * deleted. Only this class can write it.
     */
    var selectedPartialId: String? = null
        private set

    /**
     * Created once in parseUI when partials or deciders are allowed. While it is null,
     * getNextPartialId and getAdapterPositionByPartialId return null and -1.
     */
    private var partialAdapter: PartialAdapter? = null

    /**
     * Id of an entry this user just created. onAddTimelineEntryAck sets it, and the next
     * updateTimeline scrolls to that entry and clears it.
     */
    private var scrollToTimelineId: String? = null

    /**
     * Assigned in validate from the intent or the saved-state bundle. As a lateinit, reading it
     * before then throws; config is lazy so that it reads this value only on first access.
     */
    lateinit var matchId: String
    /**
     * Current state of the match room. It stays null until the room is entered, which is why every
     * method checks hasRoomObject before using the non-null assertions that follow.
     */
    override var roomObject: MatchDetailsRoomModel? = null

    // Collapsing toolbar dimensions and state
    private var activityHorizontalMarginHalf = 0f
    /**
     * Header dimensions read in onCreate. They are combined with the collapse offset to size and
     * slide the competitor images.
     */
    private var toolbarHorizontalPadding = 0f
    /**
     * Vertical margin that centres a collapsed image in the toolbar. It is null until the first
     * offset callback, because the toolbar height is only known after layout. For example, a 56px
     * toolbar with 32px images gives 12.
     */
    private var toolbarImgVerticalMargin: Float? = null
    private var collapsedCompImgSize = 0f
    private var expandedCompImgSize = 0f
    private var dateLocationHeight = 0f
    /**
     * First value: 0 while the header is expanded, 1 once it is collapsed. Second value: 1 on the
     * call right after a switch, 0 otherwise. Stays null until the first offset callback, so that
     * callback only records the state and changes no view visibility.
     */
    private var cashCollapseState: Pair<Int, Int>? = null
    /**
     * Shared by the date and time pickers for both the match date and the bet close date. Its time
     * zone is set in onCreate, and the pickers write into it in two steps before its millis are
     * emitted.
     */
    private lateinit var calendar: Calendar

    /**
     * Ordered tab ids that mirror the tab layout positions one to one. onTabSelected indexes into
     * this list with the selected position, so tabs must only ever be added in updateTabs, in this
     * same order.
     */
    private val tabContents: ArrayList<String> = arrayListOf()
    /**
     * Id of the visible tab. It comes from the intent or the saved state, and updateTabs falls
     * back to the first tab when the id is missing from the current list.
     */
    private var selectedTab: String? = null
    /**
     * Ids of the events, substitutions and comments marked for bulk deletion. A non-empty list
     * means selection mode: row taps toggle selection, and the menu hides everything except
     * delete.
     */
    private val selectedTimelineEntries: ArrayList<String> = arrayListOf()

    /**
     * Sort direction per stat id. toggleSortInteraction only flips ids already present and saves
     * the new value to preferences.
     */
    val isAscMap = HashMap<String, Boolean>()
    var betResults = ArrayList<UserBettorModel>()
    var bettingStats: MutableMap<String, BetsRoomModel.BettingStatsModel> = LinkedHashMap()

    /**
     * Sort field and direction. parseUI loads them from preferences in the "<field>_<1|-1>" form,
     * and setSortByAndAsc writes them back in that form.
     */
    var sortBy: String? = null
    var asc = false

    private var performanceBoxAdapter: BoxAdapter? = null
    private var matchupAdapter: StatCompareAdapter? = null
    private var recapAdapter: RecapAdapter? = null
    private var eventBoxAdapter: BoxAdapter? = null

    private var timelineAdapter: TimelineAdapter? = null

    // Timer state
    private var timer: Timer? = null
    /**
     * Created in parseUI only when the room's time settings define a timer. While it is null,
     * hasTimer is false, the timer card is hidden, and setTimer and toggleTimer do nothing. Only
     * this class can replace it.
     */
    var timerHelper: ChallengeTimerHelper? = null
        private set
    /**
     * Device clock minus the room timestamp, measured when parseUI runs. updateTimer passes it to
     * the timer's start and end adjust functions so the clock shown lines up with the server's
     * times.
     */
    private var timestampDiff: Long = 0

    // Socket listeners
    private val onRoundNameChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            // Socket callbacks arrive off the UI thread, so each listener switches to it first.
            // The room check then drops events that arrive while no room is loaded.
            if (hasRoomObject()) {
                val newString: String? = SocketUtils.getResponseString("roundName", args)
                // A null round name is ignored, so this event can replace the round name but never
                // clear it.
                if (newString != null) {
                    roomObject!!.roundName = newString
                    updateStageName()
                }
            }
        }
        )
    }
    private val onDateChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // The parsed date replaces the stored one as is. When it is null, updateDate shows
                // the live label or the no-date text instead.
                roomObject!!.date = SocketUtils.getResponseLong("date", args)
                updateDate()
            }
        }
        )
    }
    private val onTimerChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Countdown presence is recorded as 0 or 1 before the timer is replaced, so it can
                // be compared with the new timer below.
                val oldCountdownObj = if (roomObject!!.timer?.countdown != null) 1 else 0
                // A payload that is not a JSON object clears the timer. A payload that fails to
                // map is logged to Crashlytics and also leaves the timer null.
                roomObject!!.timer = SocketUtils.getResponseParam("timer", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(TimerBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                val newCountdownObj = if (roomObject!!.timer?.countdown != null) 1 else 0
                updateTimer()
                // The timeline sort order depends on whether the timer counts down (see
                // getTimelineEntries), so the list is rebuilt only when that flag changes.
                if (oldCountdownObj != newCountdownObj) updateTimeline()
            }
        }
        )
    }
    private val onLocationChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Same handling as the timer: a non-object payload or a payload that fails to map
                // clears the location, and updateLocation then shows the add prompt or hides the
                // text.
                roomObject!!.location = SocketUtils.getResponseParam("location", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(LocationBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                updateLocation()
            }
        }
        )
    }
    private val onHomeCompetitorIdChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Replaces the home slot. A null id empties the slot, which updateCompetitors
                // draws as the pick-competitor placeholder.
                roomObject!!.homeCompetitorId = SocketUtils.getResponseString("homeCompetitorId", args)
                updateCompetitors()
                // Decider scores are matched to sides by competitor id in getMatchPartials, so the
                // partial strip is rebuilt when a decider exists.
                if (roomObject!!.matchDecider != null || roomObject!!.seriesDecider != null) {
                    updatePartials(true)
                }
            }
        }
        )
    }
    private val onAwayCompetitorIdChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Mirror of the home-slot handler for the away slot, including the decider-driven
                // rebuild of the partial strip.
                roomObject!!.awayCompetitorId = SocketUtils.getResponseString("awayCompetitorId", args)
                updateCompetitors()
                if (roomObject!!.matchDecider != null || roomObject!!.seriesDecider != null) {
                    updatePartials(true)
                }
            }
        }
        )
    }
    private val onHomeScoreChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Scores change the result labels and the tabs, through updateScores and
                // updateLive, and also the betting views through updateBet.
                roomObject!!.homeScore = SocketUtils.getResponseFloat("homeScore", args)
                updateScores()
                updateBet()
            }
        }
        )
    }
    private val onAwayScoreChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                roomObject!!.awayScore = SocketUtils.getResponseFloat("awayScore", args)
                updateScores()
                updateBet()
            }
        }
        )
    }
    private val onLiveChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // A missing live flag keeps the old value, but the dependent views below are still
                // refreshed.
                SocketUtils.getResponseBoolean("live", args)?.let { it ->
                    roomObject!!.live = it
                }
                // Live status drives the indicator, the LIVE text that replaces a missing date,
                // the betting close controls, and the isFinal mark on the last timeline entry.
                updateLive()
                updateDate()
                updateClosingDate()
                updateTimeline()
            }
        }
        )
    }
    private val onWinnerSlotChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // The winner slot drives the winner and loser labels. A "draw" value is also what
                // allows a match decider to be added, so the decider button is re-evaluated.
                roomObject!!.winnerSlot = SocketUtils.getResponseString("winnerSlot", args)
                updateLive()
                updateMatchDeciderButton()
                updateBet()
            }
        }
        )
    }
    private val onSeriesWinnerSlotChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Only the series decider button depends on this value, through
                // canAddSeriesDecider.
                roomObject!!.seriesWinnerSlot = SocketUtils.getResponseString("seriesWinnerSlot", args)
                updateSeriesDeciderButton()
            }
        }
        )
    }
    private val onMatchDeciderChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // The new decider is parsed before any state changes, because the selection step
                // below still needs the old decider's id.
                val matchDecider: DeciderBaseModel? = SocketUtils.getResponseParam("matchDecider", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(DeciderBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                // When the selected decider is being removed, the selection moves to a neighbour
                // first. getNextPartialId searches the adapter's current items, which still
                // contain the old decider at this point.
                if (roomObject!!.matchDecider?.id == selectedPartialId && matchDecider == null) selectedPartialId = getNextPartialId()
                roomObject!!.matchDecider = matchDecider
                updatePartials(true)
                updateMatchDeciderButton()
            }
        }
        )
    }
    private val onSeriesDeciderChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Series decider counterpart of the match decider handler, with the same parse,
                // selection move and strip rebuild.
                val seriesDecider: DeciderBaseModel? = SocketUtils.getResponseParam("seriesDecider", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(DeciderBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                // Moves the selection before replacing the decider, for the same reason as in the
                // match decider handler.
                if (roomObject!!.seriesDecider?.id == selectedPartialId && seriesDecider == null) selectedPartialId = getNextPartialId()
                roomObject!!.seriesDecider = seriesDecider
                updatePartials(true)
                updateSeriesDeciderButton()
            }
        }
        )
    }
    private val onMatchupsCountChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // A missing count keeps the old value. The matchup box is refreshed either way and
                // hides itself when the count is 0.
                SocketUtils.getResponseInt("matchupsCount", args)?.let { it ->
                    roomObject!!.matchupsCount = it
                }
                updateMatchupBox()
            }
        }
        )
    }
    private val onFantasySettingsChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Fantasy settings decide who may wager, edit and delete, so the whole betting
                // area is redrawn through updateBet.
                roomObject!!.fantasySettings = SocketUtils.getResponseParam("fantasySettings", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(FantasySettingsModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                updateBet()
            }
        }
        )
    }
    private val onAllowBetCreationChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Only a present value updates the flag and the toggle; a missing one leaves both
                // unchanged.
                SocketUtils.getResponseBoolean("allowBetCreation", args)?.let { it ->
                    roomObject!!.allowBetCreation = it
                    updateBetToggle()
                }
            }
        }
        )
    }
    private val onBetChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // The previous winner selection is kept so a change of result can be detected once
                // the new bet is parsed.
                val oldSelectedWinner: String? = roomObject!!.bet?.winnerSelection
                roomObject!!.bet = SocketUtils.getResponseParam("bet", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(BetBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                // When the bet is removed, the local wager is dropped too, because updateWager
                // shows wagers only under a bet.
                if (roomObject!!.bet == null) {
                    roomObject!!.wager = null
                } else if (oldSelectedWinner != roomObject!!.bet?.winnerSelection) {
                    // After the bet's winner changes, this user's wager is handed, with a fresh
                    // auth token, to ChallengeWagerTokenAction. A failure to get a token is
                    // silently ignored by the empty callback.
                    if (roomObject!!.wager != null) {
                        val wager = roomObject!!.wager!!
                        AuthUtils.getToken(this@ChallengeMatchDetailsActivity, ChallengeWagerTokenAction(this@ChallengeMatchDetailsActivity, wager), { })
                    }
                }
                // The betting tab exists only while a bet exists, so the tabs are rebuilt as well
                // as the betting views.
                updateBet()
                updateTabs()
            }
        }
        )
    }
    private val onWagerChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Replaces this user's wager; a non-object payload removes it.
                roomObject!!.wager = SocketUtils.getResponseParam("wager", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(WagerBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                updateWager()
            }
        }
        )
    }
    private val onPartialAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // The payload maps new partial ids to partial objects. If decoding fails with
                // either exception, the error is logged and nothing is added.
                SocketUtils.getResponseParam("partials", args).let {
                    if (it is JSONObject) {
                        val partials = try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, PartialBaseModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, PartialBaseModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (partials != null) {
                            roomObject!!.addPartials(partials)
                            // notify is false, so the recap adapter's partial names are replaced
                            // without notify being requested; see updatePartials.
                            updatePartials(false)
                        }
                    }
                }
            }
        }
        )
    }
    private val onPartialChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // Each value is passed on only when it is a map whose keys are all strings, and an
                // empty map qualifies. For example, {"p1": {"name": "Q1"}} passes the inner map,
                // while {"p1": 5} passes null to updatePartial.
                SocketUtils.getResponseMap("partials", args)?.let { it ->
                    for (partial in it) {
                        roomObject!!.updatePartial(partial.key, if (partial.value is Map<*, *> && (partial.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) partial.value as Map<String, Any>? else null)
                    }
                    updatePartials(true)
                }
            }
        }
        )
    }
    private val onPartialDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                // The payload is a JSON array of deleted partial ids; if it cannot be read as
                // strings, the error is logged and nothing changes.
                SocketUtils.getResponseParam("partials", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (partialId in it) {
                                // The selection is moved before removal, because getNextPartialId
                                // looks the id up among the adapter's items, which still hold it
                                // until updatePartials runs below.
                                if (partialId == selectedPartialId) selectedPartialId = getNextPartialId()
                                roomObject!!.removePartial(partialId)
                            }
                            updatePartials(false)
                            // Scrolls the strip to the newly selected neighbour. A position of -1,
                            // meaning nothing is selected, skips the scroll.
                            val position = getAdapterPositionByPartialId(selectedPartialId)
                            if (position >= 0) binding.rvPartials.smoothScrollToPosition(position)
                        }
                    }
                }
            }
        }
        )
    }
    private val onEventAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("events", args).let {
                    if (it is JSONObject) {
                        val events = try {
                            // The payload maps new event ids to events. Decoding errors are
                            // logged, and the event is then dropped.
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, EventBaseModel>>(Types.newParameterizedType(Map::class.java, String::class.java, EventBaseModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (events != null) {
                            roomObject!!.addEvents(events)
                            // Passing the first new id lets updateTimeline follow the new entry
                            // when it lands in the last position and the list is unscrolled.
                            updateTimeline(events.keys.firstOrNull())
                            updateRecap()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onEventChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("events", args)?.let { it ->
                    for (event in it) {
                        // Same key check as for partials: only maps with all-string keys reach
                        // updateEvent, and other values arrive there as null.
                        roomObject!!.updateEvent(event.key, if (event.value is Map<*, *> && (event.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) event.value as Map<String, Any>? else null)
                    }
                }
                // These refreshes run even when the payload map was missing, which simply redraws
                // from unchanged data.
                updateTimeline()
                updateRecap()
                updateTabs()
            }
        }
        )
    }
    private val onEventDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("events", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (eventId in it) {
                                // A deleted entry is also removed from the selection, so the
                                // delete menu never targets an id that no longer exists.
                                selectedTimelineEntries.remove(eventId)
                                roomObject!!.removeEvent(eventId)
                            }
                            // Pushes the trimmed selection to the adapter and re-checks the menu,
                            // which leaves selection mode once the list is empty.
                            timelineAdapter?.setSelectedItems(selectedTimelineEntries)
                            updateMenuOptions()
                            updateTimeline()
                            updateRecap()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onSubstitutionAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("substitutions", args).let {
                    if (it is JSONObject) {
                        val substitutions = try {
                            // Substitutions use the same added, changed and deleted pattern as
                            // events, and they also feed the recap's substitution block.
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, SubstitutionBaseModel>>(Types.newParameterizedType(Map::class.java, String::class.java, SubstitutionBaseModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (substitutions != null) {
                            roomObject!!.addSubstitutions(substitutions)
                            // Follows the first new substitution in the same way new events are
                            // followed.
                            updateTimeline(substitutions.keys.firstOrNull())
                            updateRecap()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onSubstitutionChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("substitutions", args)?.let { it ->
                    for (substitution in it) {
                        // Only maps with all-string keys reach updateSubstitution; any other value
                        // arrives there as null.
                        roomObject!!.updateSubstitution(substitution.key, if (substitution.value is Map<*, *> && (substitution.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) substitution.value as Map<String, Any>? else null)
                    }
                }
                updateTimeline()
                updateRecap()
                updateTabs()
            }
        }
        )
    }
    private val onSubstitutionDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("substitutions", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (substitutionId in it) {
                                // Deleted substitutions leave the selection before the model drops
                                // them, just as deleted events do.
                                selectedTimelineEntries.remove(substitutionId)
                                roomObject!!.removeSubstitution(substitutionId)
                            }
                            timelineAdapter?.setSelectedItems(selectedTimelineEntries)
                            updateMenuOptions()
                            updateTimeline()
                            updateRecap()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onCommentAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("comments", args).let {
                    if (it is JSONObject) {
                        val comments = try {
                            // Comments are decoded like events. They do not affect the recap, so
                            // it is not refreshed here.
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, CommentBaseModel>>(Types.newParameterizedType(Map::class.java, String::class.java, CommentBaseModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (comments != null) {
                            roomObject!!.addComment(comments)
                            // Follows the first new comment in the same way new events are
                            // followed.
                            updateTimeline(comments.keys.firstOrNull())
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onCommentChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("comments", args)?.let { it ->
                    for (comment in it) {
                        // Only maps with all-string keys reach updateComment. Comments appear only
                        // in the timeline, so only the timeline is refreshed.
                        roomObject!!.updateComment(comment.key, if (comment.value is Map<*, *> && (comment.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) comment.value as Map<String, Any>? else null)
                    }
                }
                updateTimeline()
            }
        }
        )
    }
    private val onCommentDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("comments", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (commentId in it) {
                                // Deleted comments leave the selection before removal, and the
                                // menu is re-checked.
                                selectedTimelineEntries.remove(commentId)
                                roomObject!!.removeComment(commentId)
                            }
                            timelineAdapter?.setSelectedItems(selectedTimelineEntries)
                            updateMenuOptions()
                            updateTimeline()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onCompetitorAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("competitors", args).let {
                    if (it is JSONObject) {
                        val competitors = try {
                            // Adding competitors can fill the home or away slot names and images,
                            // so everything that updateCompetitors cascades to is redrawn.
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, MatchDetailsRoomModel.CompetitorModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, MatchDetailsRoomModel.CompetitorModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (competitors != null) {
                            roomObject!!.addCompetitors(competitors)
                            updateCompetitors()
                        }
                    }
                }
            }
        }
        )
    }
    private val onCompetitorChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("competitors", args)?.let { it ->
                    for (competitor in it) {
                        // Each competitor map passes the all-string-key check before
                        // updateCompetitor receives it.
                        roomObject!!.updateCompetitor(competitor.key, if (competitor.value is Map<*, *> && (competitor.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) competitor.value as Map<String, Any>? else null)
                    }
                    updateCompetitors()
                }
            }
        }
        )
    }
    private val onCompetitorDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("competitors", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (competitorId in it) {
                                // Removal only edits the competitor map. The slot ids stay as they
                                // are, and updateCompetitors treats an id with no entry as an
                                // empty slot.
                                roomObject!!.removeCompetitor(competitorId)
                            }
                            updateCompetitors()
                        }
                    }
                }
            }
        }
        )
    }
    private val onPlayerAdded: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("players", args).let {
                    if (it is JSONObject) {
                        val players = try {
                            // New players are pushed to the timeline and recap adapters without
                            // animation.
                            Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, MatchDetailsRoomModel.PlayerModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, MatchDetailsRoomModel.PlayerModel::class.java)).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (players != null) {
                            roomObject!!.addPlayers(players)
                            updatePlayers(false)
                        }
                    }
                }
            }
        }
        )
    }
    private val onPlayerChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("players", args)?.let { it ->
                    for (player in it) {
                        roomObject!!.updatePlayer(player.key, if (player.value is Map<*, *> && (player.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) player.value as Map<String, Any>? else null)
                    }
                    // Changed players are animated in the timeline, and the recap and tabs are
                    // refreshed because player stats decide whether the recap tab exists.
                    updatePlayers(true)
                    updateRecap()
                    updateTabs()
                }
            }
        }
        )
    }
    private val onPlayerDeleted: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseParam("players", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            for (playerId in it) {
                                // After removal, the recap and the tabs are recalculated from the
                                // remaining players.
                                roomObject!!.removePlayer(playerId)
                            }
                            updatePlayers(false)
                            updateRecap()
                            updateTabs()
                        }
                    }
                }
            }
        }
        )
    }
    private val onTableColumnChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("tableColumns", args)?.let { it ->
                    for (tableColumn in it) {
                        // Table columns feed only the overview records, so only updateOverview
                        // runs.
                        roomObject!!.updateTableColumn(tableColumn.key, if (tableColumn.value is Map<*, *> && (tableColumn.value as Map<*, *>).let { map -> map.isEmpty() || !map.keys.any { item -> item !is String } }) tableColumn.value as Map<String, Any>? else null)
                    }
                    updateOverview()
                }
            }
        }
        )
    }
    /**
     * Ack for delete-series and delete-match: once the server confirms, the screen is left.
     */
    private val onDeleteAck: Ack = Ack { args ->
        runOnUiThread(Runnable { backAction() }
        )
    }
    /**
     * Ack for add-partial and add-decider: the returned id becomes the selection. The strip
     * scrolls only if the adapter already lists that id, and the later partial-added or
     * decider-changed event redraws the strip.
     */
    private val onAddPartialAck: Ack = Ack { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                progressBar?.hide()
                selectedPartialId = SocketUtils.getResponseString("id", args)
                val position: Int? = getAdapterPositionByPartialId(selectedPartialId)
                if (position != -1) binding.rvPartials.smoothScrollToPosition(position!!)
            }
        }
        )
    }
    /**
     * Public so it can be handed to an emit outside this class. It stores the wager returned by
     * the server and redraws the wager views.
     */
    val onAddWagerAck: Ack = Ack { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                progressBar?.hide()
                val roomObject: MatchDetailsRoomModel = roomObject!!
                roomObject.wager = SocketUtils.getResponseParam("wager", args).let {
                    if (it is JSONObject) {
                        try {
                            Moshi.Builder().add(CustomListAdapter()).build().adapter(WagerBaseModel::class.java).fromJson(it.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    } else
                        null
                }
                updateWager()
            }
        }
        )
    }
    /**
     * Clears the local wager only when the returned id list contains it, so an ack for a different
     * wager leaves this one untouched.
     */
    private val onDeleteWagerAck: Ack = Ack { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                progressBar?.hide()
                SocketUtils.getResponseParam("wagers", args).let { it ->
                    if (it is JSONArray) {
                        try {
                            it.asList().asListOfType<String>()
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }?.let { it ->
                            if (roomObject!!.wager != null && it.contains(roomObject!!.wager!!.id)) {
                                roomObject!!.wager = null
                                updateWager()
                            }
                        }
                    }
                }
            }
        }
        )
    }
    /**
     * Stores the created entry's id so the following updateTimeline scrolls to it. If the entry is
     * not yet in the list, the index is -1, so no scroll happens and the id is still cleared.
     */
    val onAddTimelineEntryAck: Ack = Ack { args ->
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                scrollToTimelineId = SocketUtils.getResponseString("id", args)
                updateTimeline()
            }
        }
        )
    }
    /**
     * A server message ends any pending progress state, then refreshes live status, betting and
     * the timer. The timer refresh is forced so the helper takes the server values even while it
     * is running.
     */
    private val onServerMessage: Emitter.Listener = Emitter.Listener {
        runOnUiThread(Runnable {
            if (hasRoomObject()) {
                progressBar?.hide()
                updateLive()
                updateBet()
                // The timer is refreshed on the UI thread, together with the other views.
                updateTimer(true)
            }
        }
        )
    }

    /**
     * Lazy, so matchId, which validate assigns, is read on first access rather than when the
     * activity is constructed.
     */
    override val config: ChallengeActivityConfigModel by lazy {
        val socketRoom = ChallengeActivityConfigModel.SocketRoomModel(onEnterRoomAck<MatchDetailsRoomModel>(), onExitRoomAck, "room-challenge-match-details", matchId)
        // Maps each server event name to its listener. The removal event is routed to the
        // inherited onEntityRemoved.
        val socketEvents = mapOf("match-roundName-changed" to onRoundNameChanged, "match-date-changed" to onDateChanged, "match-timer-changed" to onTimerChanged, "match-location-changed" to onLocationChanged, "match-homeCompetitorId-changed" to onHomeCompetitorIdChanged, "match-awayCompetitorId-changed" to onAwayCompetitorIdChanged, "match-homeScore-changed" to onHomeScoreChanged, "match-awayScore-changed" to onAwayScoreChanged, "match-live-changed" to onLiveChanged, "match-winnerSlot-changed" to onWinnerSlotChanged, "match-seriesWinnerSlot-changed" to onSeriesWinnerSlotChanged,
                "match-matchDecider-changed" to onMatchDeciderChanged, "match-seriesDecider-changed" to onSeriesDeciderChanged, "match-matchupsCount-changed" to onMatchupsCountChanged, "match-fantasySettings-changed" to onFantasySettingsChanged,
                "match-allowBetCreation-changed" to onAllowBetCreationChanged, "match-bet-changed" to onBetChanged, "match-wager-changed" to onWagerChanged, "partial-added" to onPartialAdded, "partial-changed" to onPartialChanged, "partial-deleted" to onPartialDeleted, "event-added" to onEventAdded, "event-changed" to onEventChanged, "event-deleted" to onEventDeleted, "substitution-added" to onSubstitutionAdded, "substitution-changed" to onSubstitutionChanged, "substitution-deleted" to onSubstitutionDeleted,
                "comment-added" to onCommentAdded, "comment-changed" to onCommentChanged, "comment-deleted" to onCommentDeleted, "competitor-added" to onCompetitorAdded, "competitor-changed" to onCompetitorChanged, "competitor-deleted" to onCompetitorDeleted, "player-added" to onPlayerAdded,
                "player-changed" to onPlayerChanged, "player-deleted" to onPlayerDeleted, "tableColumn-changed" to onTableColumnChanged, "match-was-removed" to onEntityRemoved, "server-message" to onServerMessage)
        ChallengeActivityConfigModel(socketRoom, socketEvents, R.id.menu_stages, false, "match_details")
    }

    /**
     * Binds the views, sets up the toolbar, ads, calendar and header dimensions, and then calls
     * validate last, because validate may call finish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeMatchDetailsBinding.inflate(layoutInflater)
        // The tab bindings attach to views that the activity binding already inflated. This must
        // happen before setContentView and before any update function touches them.
        bindingTabMatchBetting = ComponentTabContentMatchBettingBinding.bind(binding.tabContentBetting.root)
        bindingTabMatchRecap = ComponentTabContentMatchRecapBinding.bind(binding.tabContentRecap.root)
        bindingTabMatchFacts = ComponentTabContentMatchFactsBinding.bind(binding.tabContentFacts.root)
        bindingTabTimeline = ComponentTabContentTimelineBinding.bind(binding.tabContentTimeline.root)
        bindingTabMatchOverview = ComponentTabContentMatchOverviewBinding.bind(binding.tabContentOverview.root)
        setContentView(binding.root)
        // Keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Setup toolbar
        setSupportActionBar(binding.toolbar)
        // The title is left empty so the custom header views are the only title shown.
        supportActionBar?.title = ""
        // Setup progressbar
        progressBar = ProgressBarHolder(binding.coordinator)
        // Setup ads
        banners = arrayOf(Banner(this, "admob_challenge_match_details", binding.adView))
        // Setup calendar
        calendar = Calendar.getInstance()
        // The calendar uses the challenge's time zone when one is set, so picked dates and emitted
        // millis refer to that zone rather than to the device's.
        calendar.timeZone = when {
            socketSingleton.manager?.settings?.timeZone != null -> {
                val timeZoneId = socketSingleton.manager?.settings?.timeZone
                TimeZone.getTimeZone(timeZoneId)
            }
            else -> TimeZone.getDefault()
        }
        // Setup resources
        expandedCompImgSize = resources.getDimension(R.dimen.challenge_match_comp_image_expanded_size)
        // Dimension values are read once here. updateCollapsibleToolbar interpolates between them
        // on every offset change.
        collapsedCompImgSize = resources.getDimension(R.dimen.challenge_match_comp_image_collapsed_size)
        toolbarHorizontalPadding = resources.getDimension(R.dimen.toolbar_horizontal_padding)
        activityHorizontalMarginHalf = resources.getDimension(R.dimen.activity_horizontal_margin_half)
        dateLocationHeight = resources.getDimension(R.dimen.challenge_match_date_location_height)
        // Setup collapsible ToolBar listener
        binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            // Initiate toolbarImgVerticalMargin
            if (toolbarImgVerticalMargin == null) {
                // (Toolbar height - icon height) / 2
                toolbarImgVerticalMargin = (binding.toolbar.height - collapsedCompImgSize) / 2
            }
            // verticalOffset runs from 0 down to minus the total scroll range, so the absolute
            // ratio is 0 when expanded and 1 when fully collapsed. For example, -150 out of 300
            // gives 0.5.
            updateCollapsibleToolbar(abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange))
        }
        validate(savedInstanceState)
    }

    /**
     * Reads the match id, tab and partial selection, and the timer offset, preferring intent
     * extras over saved state for the id and the tab. Without an id the activity finishes.
     */
    private fun validate(savedInstanceState: Bundle?) {
        // Retrieve match_id
        val matchId: String? = intent?.getStringExtra("match_id") ?: savedInstanceState?.getString("match_id", null)
        // Retrieve selected_tab
        selectedTab = intent?.getStringExtra("selected_tab")
            ?: savedInstanceState?.getString("selected_tab", null)
        // The tab extra is consumed, so a later read of the same intent no longer overrides the
        // tab the user picked.
        intent?.removeExtra("selected_tab")
        // Retrieve selected_partial
        selectedPartialId = savedInstanceState?.getString("selected_partial", null)
        // Defaults to 0. parseUI recomputes it from the room as soon as a room is present.
        timestampDiff = savedInstanceState?.getLong("timer_timestamp_diff", 0) ?: 0L
        // Invalid data, leave activity
        if (TextUtils.isEmpty(matchId)) {
            // A missing or empty id ends the activity here, before matchId is assigned.
            finish()
            return
        }
        this.matchId = matchId!!
    }

    /**
     * Builds or refreshes every view from roomObject. Adapters are created on the first call; on
     * later calls the existing adapters receive new data and the selection is cleared. It then
     * rebuilds the tabs and the menu last, because both depend on the state set above.
     */
    override fun parseUI() {
        if (!hasRoomObject()) {
            return
        }

        // Captures the device-to-room clock offset that every timer calculation uses.
        timestampDiff = System.currentTimeMillis() - roomObject!!.timestamp
        // A fresh helper is created on each parse when the time settings define a timer. Without a
        // timer, the previous helper is left in place.
        roomObject!!.timeSettings.timer?.let {
            timerHelper = ChallengeTimerHelper(it, this)
        }

        val preferences = Utils.getActivityPreferencesFile(this)
        // The sort preference key is made specific to the challenge by replacing the placeholder
        // with its id.
        val challengeId = socketSingleton.manager!!.settings!!.id
        // Saved sort setting is stored as "<field>_<1|-1>"
        val sortString = (preferences.getString(
            "event_player_list_sort_by_:challengeId"
                .replace(":challengeId", challengeId),
            "name_1"
        ) ?: "name_1").split("_")

        // Accepts only "<field>_1" or "<field>_-1". For example, "points_-1" gives sortBy "points"
        // and asc false. A field name with an underscore splits into more than two parts, so the
        // saved value is skipped and sortBy keeps its old value.
        if (sortString.size == 2 && (sortString[1] == "1" || sortString[1] == "-1")) {
            sortBy = sortString[0]
            asc = sortString[1] == "1"
        }

        // Competitor slots can be edited from the header only in a table stage with a single-match
        // series, and only with a series slot permission.
        if (
            roomObject!!.stageType == ChallengeStageType.TABLE.toString() &&
            roomObject!!.seriesLength <= 1 &&
            (hasPermission("add-series-competitor") ||
                    hasPermission("clear-series-slot"))
        ) {
            binding.flEditHomeComp.visibility = View.VISIBLE
            binding.flEditAwayComp.visibility = View.VISIBLE
            binding.clHomeImgWrapper.setOnClickListener(this)
            binding.clAwayImgWrapper.setOnClickListener(this)
        } else {
            binding.flEditHomeComp.visibility = View.GONE
            binding.flEditAwayComp.visibility = View.GONE
        }

        // The swap icon replaces the "vs" icon when the user may swap. A table stage with a
        // single-match series needs the series permission; any other match needs the match
        // permission.
        binding.ivSwapComps.visibility = View.GONE
        binding.ivVs.visibility = View.VISIBLE
        if (
            roomObject!!.stageType == ChallengeStageType.TABLE.toString() &&
            roomObject!!.seriesLength <= 1
        ) {
            if (hasPermission("swap-series-competitors")) {
                binding.ivSwapComps.visibility = View.VISIBLE
                binding.ivVs.visibility = View.GONE
                binding.ivSwapComps.setOnClickListener(this)
            }
        } else {
            if (hasPermission("swap-match-competitors")) {
                binding.ivSwapComps.visibility = View.VISIBLE
                binding.ivVs.visibility = View.GONE
                binding.ivSwapComps.setOnClickListener(this)
            }
        }

        // Both the expanded and the collapsed score views open the score dialog, so scores can be
        // edited in either header state.
        if (hasPermission("set-match-score")) {
            binding.tvHomeScore.setOnClickListener(this)
            binding.tvAwayScore.setOnClickListener(this)
            binding.tvHomeScoreCollapsed.setOnClickListener(this)
            binding.tvAwayScoreCollapsed.setOnClickListener(this)
        }

        // Timer controls appear only with the timer permission. Tapping the card opens the
        // set-timer dialog.
        if (hasPermission("set-match-timer")) {
            binding.ivToggleTimer.visibility = View.VISIBLE
            binding.tvResetTimer.visibility = View.VISIBLE

            binding.cvTimerCard.setOnClickListener(this)
            binding.ivToggleTimer.setOnClickListener(this)
            binding.tvResetTimer.setOnClickListener(this)
        } else {
            binding.ivToggleTimer.visibility = View.GONE
            binding.tvResetTimer.visibility = View.GONE
        }

        // The strip is hidden only when it has no items and no add button to offer. The score row
        // is shown only while an item is selected.
        val partials = getMatchPartials()
        if (roomObject!!.allowPartials || roomObject!!.allowDecider) {
            binding.rlPartialContainer.visibility = if (partials.isEmpty() && !hasAddButton()) View.GONE else View.VISIBLE
            binding.llPartialScore.visibility = if (selectedPartialId != null) View.VISIBLE else View.GONE
        }

        // Either permission enables the score taps. onClick then sends the tap to the partial or
        // the decider handler, based on typeOfSelectedPartial.
        if (roomObject!!.allowPartials || roomObject!!.allowDecider) {
            if (
                hasPermission("set-partial-score") ||
                hasPermission("set-decider-score")
            ) {
                binding.tvHomePartialScore.setOnClickListener(this)
                binding.tvAwayPartialScore.setOnClickListener(this)
            }
        }

        if (hasPermission("set-match-live")) {
            binding.scLive.setOnClickListener(this)
        }
        // The live switch is shown and wired only with the live permission, but its checked state
        // always mirrors the room.
        binding.scLive.visibility = if (hasPermission("set-match-live")) View.VISIBLE else View.GONE
        binding.scLive.isChecked = roomObject!!.live
        binding.ivLiveIndicator.visibility = if (roomObject!!.live) View.VISIBLE else View.GONE

        // Fills the header from the room. updateTimer is forced so a newly created helper adopts
        // the server times even when both helpers report running.
        updateDate()
        updateStageName()
        updateLocation()
        updateTimer(true)
        updateCompetitors()
        updateScores()
        updateBet()

        if (roomObject!!.allowPartials || roomObject!!.allowDecider) {
            binding.ivPrevPageBtn.setOnClickListener(this)
            binding.ivNextPageBtn.setOnClickListener(this)

            if (partialAdapter == null) {
                binding.rvPartials.layoutManager =
                    LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                // On the first build the last partial is selected by default, unless a selection
                // was restored. With partials [Q1, Q2, Q3], Q3 is selected.
                if (selectedPartialId == null && partials.isNotEmpty()) {
                    selectPartial(partials[partials.size - 1].id)
                }
                // Permissions and the can-add checks are passed as flags, so the adapter only
                // shows controls this user may use. Decider flags are updated later through
                // canAddMatchDecider and canAddSeriesDecider.
                partialAdapter = PartialAdapter(
                    partials,
                    selectedPartialId,
                    roomObject!!.getPartialLabelString(this),
                    roomObject!!.getDeciderLabelString(this),
                    canAddPartial(),
                    canAddOvertime(),
                    hasPermission("set-partial-name"),
                    hasPermission("set-partial-score"),
                    hasPermission("delete-partial"),
                    canAddMatchDecider(),
                    canAddSeriesDecider(),
                    hasPermission("set-decider-name"),
                    hasPermission("set-decider-score"),
                    hasPermission("delete-decider"),
                    this
                )
                binding.rvPartials.adapter = partialAdapter

                partialAdapter!!.let {
                    if (it.itemCount > 0) {
                        // Starts the strip at its end so the latest partial is visible.
                        binding.rvPartials.smoothScrollToPosition(it.itemCount - 1)
                    }
                }

                binding.rvPartials.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // Every scroll re-checks which pagination arrows to show.
                        updatePartialsPagination()
                    }
                })
            } else {
                // On later parses the adapter already exists and only receives fresh items.
                updatePartials(false)
            }
        }

        // The add-entry button is shown only when this user can add at least one kind of entry;
        // see canAddTimelineEntry.
        if (canAddTimelineEntry()) {
            bindingTabTimeline.nsvBtn.visibility = View.VISIBLE
            bindingTabTimeline.btnAddEntry.setOnClickListener(this)
        } else {
            bindingTabTimeline.nsvBtn.visibility = View.GONE
        }

        if (timelineAdapter == null) {
            val layout = LinearLayoutManager(this)
            // With reverseLayout and stackFromEnd, adapter position 0 is drawn at the bottom and
            // the last position at the top, so the newest entries sit at the top. The
            // scroll-to-top button therefore targets the last position.
            layout.reverseLayout = true
            layout.stackFromEnd = true
            bindingTabTimeline.rvTimeline.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateScrollToTopButton()
                }
            })
            bindingTabTimeline.btnScrollToTop.setOnClickListener(this)
            bindingTabTimeline.rvTimeline.layoutManager = layout
            val timelineEntries = getTimelineEntries()
            // Edit and delete controls are enabled when any one entry kind allows them. Per-kind
            // permissions are checked again when a row is used.
            timelineAdapter = TimelineAdapter(
                timelineEntries,
                selectedTimelineEntries,
                roomObject!!.eventSettings,
                roomObject!!.timelineCompetitors,
                roomObject!!.timelinePlayers,
                roomObject!!.timeSettings.timeline,
                isTeam(),
                hasPermission("edit-event") ||
                        hasPermission("edit-substitution") ||
                        hasPermission("edit-comment"),
                hasPermission("delete-event") ||
                        hasPermission("delete-substitution") ||
                        hasPermission("delete-comment"),
                this
            )
            bindingTabTimeline.rvTimeline.adapter = timelineAdapter
            updateTimelineRecyclerVisibility(timelineEntries.isEmpty())
        } else {
            // A re-parse drops any selection made against the old data before the timeline is
            // rebuilt.
            clearSelection()
            updatePlayers(false)
            updateTimeline()
        }

        if (eventBoxAdapter == null) {
            bindingTabMatchFacts.rvFacts.layoutManager = LinearLayoutManager(this)
            val boxEvents = getBoxEvents()
            // The facts box lists per-stat rows for the two competitors; getBoxEvents decides
            // which rows are shown.
            eventBoxAdapter = BoxAdapter(boxEvents)
            bindingTabMatchFacts.rvFacts.adapter = eventBoxAdapter
            updateEventBoxRecyclerVisibility(boxEvents.isEmpty())
        } else {
            updateEventBox()
        }

        // Recaps exist only for team-based matches, so the adapter is never created otherwise and
        // updateRecap skips its work.
        if (isTeam()) {
            if (recapAdapter == null) {
                bindingTabMatchRecap.rvRecap.layoutManager = LinearLayoutManager(this)
                val recapEntries = getRecapEntries()
                recapAdapter = RecapAdapter(
                    recapEntries,
                    roomObject!!.players,
                    roomObject!!.statSettings,
                    getMatchPartialNames(),
                    roomObject!!.timeSettings.recap
                )
                bindingTabMatchRecap.rvRecap.adapter = recapAdapter
                updateRecapRecyclerVisibility(recapEntries.isEmpty())
            } else {
                updatePlayers(false)
                updateRecap()
            }
        }

        if (performanceBoxAdapter == null) {
            bindingTabMatchOverview.rvPerformance.layoutManager = LinearLayoutManager(this)
            bindingTabMatchOverview.rvPerformance.isNestedScrollingEnabled = false
            val boxPerformances = getBoxPerformances()
            // The performance box shows table column values for both competitors, and is built
            // only when both are known.
            performanceBoxAdapter =
                com.garmelin.app.adapters.BoxAdapter(boxPerformances, true)
            bindingTabMatchOverview.rvPerformance.adapter = performanceBoxAdapter
            updatePerformanceBoxRecyclerVisibility(boxPerformances.isEmpty())
        } else {
            updatePerformanceBox()
        }

        if (matchupAdapter == null) {
            bindingTabMatchOverview.rvMatchup.layoutManager = LinearLayoutManager(this)
            bindingTabMatchOverview.rvMatchup.isNestedScrollingEnabled = false
            val matchupStats = getMatchupStats()
            matchupAdapter = StatCompareAdapter(matchupStats)
            bindingTabMatchOverview.rvMatchup.adapter = matchupAdapter
            // The matchup box stays hidden when there are no past matchups, even if stat rows
            // could be built.
            updateMatchupBoxRecyclerVisibility(
                roomObject!!.matchupsCount == 0 || matchupStats.isEmpty()
            )
        } else {
            updateMatchupBox()
        }

        // Tabs and menu are built last because they read the flags and adapters set up above.
        updateTabs()
        updateMenu()
    }

    /**
     * The timer card is shown when a timer exists and either has recorded time or this user can
     * set it, so viewers never see an empty timer.
     */
    private fun hasTimer(): Boolean {
        return hasRoomObject() && timerHelper != null && (timerHelper!!.duration > 0 || hasPermission("set-match-timer"))
    }

    /**
     * True when the strip would offer any add control. It keeps the strip visible even with no
     * items.
     */
    private fun hasAddButton(): Boolean {
        return canAddPartial() || canAddOvertime() ||
                canAddMatchDecider() || canAddSeriesDecider()
    }

    /**
     * Regular partials and overtime share the add-partial permission and differ only in the allow
     * flag checked.
     */
    private fun canAddPartial(): Boolean {
        return hasRoomObject() && roomObject!!.allowPartials && hasPermission("add-partial")
    }

    private fun canAddOvertime(): Boolean {
        return hasRoomObject() && roomObject!!.allowOvertime && hasPermission("add-partial")
    }

    /**
     * A match decider can be added only once, only with deciders allowed, and only when the match
     * ended in a draw.
     */
    private fun canAddMatchDecider(): Boolean {
        return hasRoomObject() && roomObject!!.allowDecider &&
                roomObject!!.matchDecider == null &&
                roomObject!!.winnerSlot == "draw" && hasPermission("add-decider")
    }

    /**
     * A series decider requires a bracket stage or a series longer than one match, a drawn series,
     * no existing series decider, and the add permission.
     */
    private fun canAddSeriesDecider(): Boolean {
        return hasRoomObject() && roomObject!!.allowDecider &&
                (roomObject!!.stageType == ChallengeStageType.BRACKET.toString() ||
                        roomObject!!.seriesLength > 1) &&
                roomObject!!.seriesDecider == null &&
                roomObject!!.seriesWinnerSlot == "draw" && hasPermission("add-decider")
    }

    /**
     * Offered only while the challenge has no fantasy settings, is not in demo state, and the user
     * may set them; toggleBetting then points to the preferences screen.
     */
    private fun canEnableChallengeBetting(): Boolean {
        return hasRoomObject() && roomObject!!.fantasySettings == null &&
                socketSingleton.manager!!.settings!!.state != ChallengeState.DEMO &&
                hasPermission("set-challenge-fantasy")
    }

    /**
     * Wagers are allowed for everyone when betting is open to all, and otherwise only with the
     * add-wager fantasy permission.
     */
    fun canPlaceWager(): Boolean {
        return hasRoomObject() && ((roomObject!!.fantasySettings?.betting?.openToAll == true)
                || hasFantasyPermission("add-wager"))
    }

    /**
     * Editing and deleting depend only on the wagering flags, not on the user's role.
     */
    fun canEditWager(): Boolean {
        return hasRoomObject() && roomObject!!.fantasySettings?.wagering?.editable == true
    }

    fun canDeleteWager(): Boolean {
        return hasRoomObject() && roomObject!!.fantasySettings?.wagering?.deletable == true
    }

    /**
     * Since && binds tighter than ||, this is true for (event settings present and add-event) or
     * (team-based and add-substitution) or add-comment alone.
     */
    fun canAddTimelineEntry(): Boolean {
        return hasRoomObject() &&
                (roomObject!!.eventSettings.isNotEmpty() && hasPermission("add-event") ||
                        isTeam() && hasPermission("add-substitution") || hasPermission("add-comment"))
    }

    /**
     * Maps a collapse fraction from 0 to 1 onto the header. It fades the background and the large
     * block, switches between the large and compact blocks at SWITCH_BOUND, and shrinks the
     * competitor images while sliding them into the toolbar.
     */
    private fun updateCollapsibleToolbar(offset: Float) {
        // For example, offset 0.3 gives background alpha 0.7.
        val alpha = 1f - offset
        // The large block fades twice as fast and is fully gone from halfway: offset 0.25 gives
        // 0.5, and offset 0.6 gives 0.
        val visibility = if (offset> 0.5f) {
            0f
        } else {
            1f - 2f * offset
        }

        with(binding) {
            // The second value is copied from the cache, so the inequality below only fires when
            // the expanded or collapsed value changes.
            val currentState = if (offset < SWITCH_BOUND) {
                Pair(0, cashCollapseState?.second ?: 0)
            } else {
                Pair(1, cashCollapseState?.second ?: 0)
            }

            flBackground.alpha = alpha
            llCollapsibleWrapper.alpha = visibility
            flEditHomeComp.alpha = visibility
            flEditAwayComp.alpha = visibility

            // With a null cache, the first call only records the state and performs no switch.
            if (cashCollapseState != null && cashCollapseState != currentState) {
                when (currentState.first) {
                    0 -> {
                        llCollapsedWrapper.visibility = View.INVISIBLE
                        llCollapsibleWrapper.visibility = View.VISIBLE
                        // The image taps are attached again on expanding, under the same stage,
                        // series and permission rule parseUI uses.
                        if (hasRoomObject() && roomObject!!.stageType == ChallengeStageType.TABLE.toString() &&
                                roomObject!!.seriesLength <= 1 && (hasPermission("add-series-competitor") ||
                                        hasPermission("clear-series-slot"))) {
                            clHomeImgWrapper.setOnClickListener(this@ChallengeMatchDetailsActivity)
                            clAwayImgWrapper.setOnClickListener(this@ChallengeMatchDetailsActivity)
                        }
                    }
                    1 -> {
                        // The compact row fades in over 500 ms, while the large block is hidden at
                        // once.
                        with(llCollapsedWrapper) {
                            this.visibility = View.VISIBLE
                            this.alpha = 0f
                            animate()
                                    .setDuration(500L)
                                    .alpha(1f)
                        }
                        llCollapsibleWrapper.visibility = View.INVISIBLE
                        // Image taps are removed while collapsed, so slot editing is only
                        // reachable from the expanded header.
                        clHomeImgWrapper.setOnClickListener(null)
                        clAwayImgWrapper.setOnClickListener(null)
                    }
                }
                // Marks the call that switched. The next call copies this 1 into currentState and
                // resets the cache to 0, with no further switch.
                cashCollapseState = Pair(currentState.first, 1)
            } else {
                cashCollapseState = Pair(currentState.first, 0)
            }

            // Linear interpolation between the two sizes. With 80px expanded, 32px collapsed and
            // offset 0.5, the image is 56px.
            val imageSize = expandedCompImgSize - (expandedCompImgSize - collapsedCompImgSize) * offset
            // At offset 1 the images move down by the header height minus the date row, the image
            // size and the toolbar margin, which puts them in the toolbar. At offset 0 they do not
            // move.
            val verticalTranslation =
                    (binding.collapsingToolbar.height - dateLocationHeight - collapsedCompImgSize - (toolbarImgVerticalMargin
                            ?: 0f)) * offset

            clHomeImgWrapper.layoutParams.run {
                height = imageSize.roundToInt()
                width = imageSize.roundToInt()
            }
            clHomeImgWrapper.run {

                // Home and away move by the same amount in opposite directions, so the images pull
                // toward the toolbar edges symmetrically.
                translationX = (toolbarHorizontalPadding - activityHorizontalMarginHalf) * offset
                translationY = verticalTranslation
            }
            clAwayImgWrapper.layoutParams.run {
                height = imageSize.roundToInt()
                width = imageSize.roundToInt()
            }
            clAwayImgWrapper.run {

                translationX = (activityHorizontalMarginHalf - toolbarHorizontalPadding) * offset
                translationY = verticalTranslation
            }

            tvWorkaround.setTextSize(TypedValue.COMPLEX_UNIT_PX, offset)
        }
    }

    /**
     * Shows the formatted date and time in the challenge time zone. Without a date, it shows an
     * uppercase LIVE while live, otherwise the no-date text, and hides the time.
     */
    private fun updateDate() {
        if (hasRoomObject()) {
            with(binding) {
                roomObject!!.date?.let {
                    tvMatchDate.text = FormatUtils.formatLongDate(
                            this@ChallengeMatchDetailsActivity,
                            socketSingleton.manager?.settings?.timeZone, it)
                    tvMatchTime.text = FormatUtils.formatTime(
                            this@ChallengeMatchDetailsActivity,
                            socketSingleton.manager?.settings?.timeZone, it)
                    tvMatchTime.visibility = View.VISIBLE
                } ?: run {
                    tvMatchDate.text = if (roomObject!!.live)
                        getString(R.string.live).uppercase(Locale.getDefault())
                    else getString(R.string.tv_no_date)
                    tvMatchTime.text = null
                    tvMatchTime.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Joins the names with SPACE and skips missing parts. Stage "Group", round "Round 2" and no
     * series give "Group - Round 2".
     */
    private fun updateStageName() {
        if (hasRoomObject()) {
            val seriesName = roomObject!!.seriesName
            val roundName = roomObject!!.roundName

            binding.tvMatchStage.text = roomObject!!.stageName +
                    (if (roundName == null) "" else "$SPACE$roundName") +
                    if (seriesName == null) "" else "$SPACE$seriesName"
        }
    }

    // Update functions

    private fun updateLocation() {
        // Shows "name | address", or just the name, or an add prompt for editors, and hides the
        // text for others. The wrapper becomes underlined and tappable when there is something to
        // view or edit.
        if (hasRoomObject()) {
            val location = roomObject!!.location
            binding.apply {
                if (location != null) {
                    tvMatchLocation.text = if (location.address != null)
                        "${location.name} | ${location.address}"
                    else location.name
                    tvMatchLocation.visibility = View.VISIBLE
                } else {
                    if (hasPermission("set-match-location")) {
                        tvMatchLocation.text = getString(R.string.tv_add_location).uppercase(Locale.getDefault())
                        tvMatchLocation.visibility = View.VISIBLE
                    } else tvMatchLocation.visibility = View.GONE
                }

                // Underline the location and make it tappable only when there is something to open
                if (!hasPermission("set-match-location") && location?.address == null) {
                    // Without an address to open and without edit rights, tapping would do
                    // nothing, so the underline is cleared and the wrapper is disabled.
                    tvMatchLocation.paintFlags = tvMatchLocation.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                    llDateLocationWrapper.isEnabled = false
                    llDateLocationWrapper.isClickable = false
                    llDateLocationWrapper.setOnClickListener(null)
                } else {
                    tvMatchLocation.paintFlags = tvMatchLocation.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    llDateLocationWrapper.isEnabled = true
                    llDateLocationWrapper.isClickable = true
                    llDateLocationWrapper.setOnClickListener(this@ChallengeMatchDetailsActivity)
                }
            }
        }
    }

    /**
     * Syncs the local timer helper with the room timer. A null timer clears the helper. A helper
     * that is already running is left alone while the server timer also runs, unless the update is
     * forced, which avoids resetting a ticking clock on unrelated events.
     */
    private fun updateTimer(forcedUpdate: Boolean = false) {
        if (hasRoomObject()) {
            if (timerHelper != null) {
                val timer = roomObject!!.timer
                if (timer == null)
                    timerHelper!!.set(null, null, null)
                else if (forcedUpdate || !timerHelper!!.isRunning || !timer.isRunning())
                    // The server start and end times are shifted by timestampDiff before the
                    // helper uses them, and the countdown is passed as is.
                    timerHelper!!.set(timer.startAdjusted(timestampDiff), timer.endAdjusted(timestampDiff), timer.countdown)
            }

            // Visibility goes through runOnUiThread so the update is safe from any caller thread.
            runOnUiThread { binding.llTimerContainer.visibility = if (hasTimer()) View.VISIBLE else View.GONE }
        }
    }

    /**
     * Draws names and images for both slots, then cascades to every view that depends on the
     * competitors: odds, facts, overview, performance, matchups and timeline labels.
     */
    private fun updateCompetitors() {
        if (hasRoomObject()) {
            // An id with no matching competitor entry is drawn the same way as an empty slot.
            val homeTeam = roomObject!!.homeCompetitorId?.let { roomObject!!.competitors[it] }
            if (homeTeam != null) {
                binding.tvHomeName.text = homeTeam.name
                ImageUtils.loadCompImg(homeTeam.img, binding.ivHomeImg, binding.pbHomeImgLoading, isTeam())
                binding.tvHomeName.visibility = View.VISIBLE
            } else {
                // The name is hidden with INVISIBLE rather than GONE, so the header layout keeps
                // its width.
                binding.tvHomeName.visibility = View.INVISIBLE
                binding.tvHomeName.text = null
                ImageUtils.loadSelectCompImg(binding.ivHomeImg)
            }

            val awayTeam = roomObject!!.awayCompetitorId?.let { roomObject!!.competitors[it] }
            if (awayTeam != null) {
                binding.tvAwayName.text = awayTeam.name
                ImageUtils.loadCompImg(awayTeam.img, binding.ivAwayImg, binding.pbAwayImgLoading, isTeam())
                binding.tvAwayName.visibility = View.VISIBLE
            } else {
                binding.tvAwayName.visibility = View.INVISIBLE
                binding.tvAwayName.text = null
                ImageUtils.loadSelectCompImg(binding.ivAwayImg)
            }

            updateOdds()

            updateEventBox()

            updateOverview()

            updatePerformanceBox()

            updateMatchupBox()

            // Timeline rows show competitor details, so the adapter receives the new map without
            // animation.
            if (timelineAdapter != null)
                timelineAdapter!!.setCompetitors(roomObject!!.timelineCompetitors, false)
        }
    }

    /**
     * Fills the overview header with names, images, placement and a short record for each side.
     * The record appears only when both competitors are known.
     */
    private fun updateOverview() {
        if (hasRoomObject()) {
            val home = this.roomObject!!.homeCompetitorId?.let {
                this.roomObject!!.competitors[it]
            }
            val away = this.roomObject!!.awayCompetitorId?.let {
                this.roomObject!!.competitors[it]
            }

            this.bindingTabMatchOverview.tvHomeNameOverview.text = home?.name
            this.bindingTabMatchOverview.tvAwayNameOverview.text = away?.name

            ImageUtils.loadCompImg(home?.img, this.bindingTabMatchOverview.ivHomeImgOverview, this.bindingTabMatchOverview.pbHomeImgOverviewLoading, this.isTeam())
            ImageUtils.loadCompImg(away?.img, this.bindingTabMatchOverview.ivAwayImgOverview, this.bindingTabMatchOverview.pbAwayImgOverviewLoading, this.isTeam())

            // A competitor in a group reads like "2nd in group A" through the group string;
            // otherwise only the ordinal place is shown. With no place, the label is hidden.
            val labelHomePlace = home?.place?.let {
                if (home.groupName != null) {
                    this.getString(R.string.reference_placement_of_group,
                        OrdinalNumbersHelper.format(it),
                        home.groupName
                    )
                } else {
                    this.getString(R.string.tv_x_place,
                        OrdinalNumbersHelper.format(it)
                    )
                }
            }
            val labelAwayPlace = away?.place?.let {
                if (away.groupName != null) {
                    this.getString(R.string.reference_placement_of_group,
                        OrdinalNumbersHelper.format(it),
                        away.groupName
                    )
                } else {
                    this.getString(R.string.tv_x_place,
                        OrdinalNumbersHelper.format(it)
                    )
                }
            }

            this.bindingTabMatchOverview.tvHomeGroup.text = labelHomePlace
            this.bindingTabMatchOverview.tvAwayGroup.text = labelAwayPlace

            this.bindingTabMatchOverview.tvHomeGroup.visibility = if (labelHomePlace != null) View.VISIBLE else View.GONE
            this.bindingTabMatchOverview.tvAwayGroup.visibility = if (labelAwayPlace != null) View.VISIBLE else View.GONE

            if (home != null && away != null) {
                // Besides wins/draws/losses, only columns bound to a configured match result are shown
                val columns = this.roomObject!!.tableColumns.values
                    .filter {
                        // Wins, draws and losses always pass this first filter. Any other column
                        // passes only when it is bound to a match result id that the room's match
                        // result settings contain.
                        when (it.id) {
                            in arrayOf("wins", "draws", "losses") -> true
                            else -> {
                                when {
                                    it.matchResultId != null && this.roomObject!!.matchResultSettings.isNullOrEmpty() -> false
                                    else -> it.matchResultId != null && this.roomObject!!.matchResultSettings!!.contains(it.matchResultId)
                                }
                            }
                        }
                    }.filter {
                        // Inactive columns are then removed, and the rest are ordered by their
                        // order field.
                        it.active
                    }.sortedBy { it.order }
                val labelHomeStatistics = ArrayList<String>()
                val labelAwayStatistics = ArrayList<String>()

                if (columns.isNotEmpty()) {
                    columns.forEach { column ->
                        val resName = "challenge_table_column_acronym_" + column.name
                        // An acronym string resource named after the column is used when one
                        // exists; otherwise the raw column name is shown.
                        val acronymId = this.resources.getIdentifier(resName, "string", this.packageName)
                        val name = if (acronymId != 0) this.getString(acronymId) else column.name
                        // A missing stat shows as an empty value, for example "W: ".
                        val value1 = home.tableColumnStats?.get(column.id) ?: ""
                        val value2 = away.tableColumnStats?.get(column.id) ?: ""

                        labelHomeStatistics.add("$name: $value1")
                        labelAwayStatistics.add("$name: $value2")
                    }
                }

                // The pieces are joined with " - " and wrapped by the parenthesis string, for
                // example from "W: 3" and "D: 1". With no pieces, the text is cleared and hidden.
                this.bindingTabMatchOverview.tvHomeRecord.text = if (labelHomeStatistics.isNotEmpty()) this.getString(R.string.parenthesis_s, labelHomeStatistics.joinToString(" - ")) else null
                this.bindingTabMatchOverview.tvAwayRecord.text = if (labelAwayStatistics.isNotEmpty()) this.getString(R.string.parenthesis_s, labelAwayStatistics.joinToString(" - ")) else null

                this.bindingTabMatchOverview.tvHomeRecord.visibility = if (labelHomeStatistics.isNotEmpty()) View.VISIBLE else View.GONE
                this.bindingTabMatchOverview.tvAwayRecord.visibility = if (labelAwayStatistics.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The timeline receives the timeline player set with the caller's animation choice, and the
     * recap always receives the full player map without animation.
     */
    private fun updatePlayers(animateChange: Boolean) {
        if (this.hasRoomObject()) {
            this.timelineAdapter?.setPlayers(this.roomObject!!.timelinePlayers, animateChange)
            this.recapAdapter?.setPlayers(this.roomObject!!.players, false)
        }
    }

    /**
     * The expanded score shows "-" for a missing score, while the collapsed score is left blank.
     * updateLive then redraws the result labels, which depend on the scores.
     */
    private fun updateScores() {
        if (this.hasRoomObject()) {
            val scoreHome = roomObject!!.homeScore?.let { Utils.getNumberAsString(this.roomObject!!.homeScore!!) }
            val scoreAway = this.roomObject!!.awayScore?.let { Utils.getNumberAsString(this.roomObject!!.awayScore!!) }

            this.binding.tvHomeScore.text = scoreHome ?: "-"
            this.binding.tvAwayScore.text = scoreAway ?: "-"

            this.binding.tvHomeScoreCollapsed.text = scoreHome
            this.binding.tvAwayScoreCollapsed.text = scoreAway

            this.updateLive()
        }
    }

    /**
     * Fades the live indicator and syncs the switch. Winner, loser, draw or custom result labels
     * appear only once both scores exist and the match is no longer live. The tabs are rebuilt on
     * every call, because live and score status decide the tab set.
     */
    private fun updateLive() {
        if (hasRoomObject()) {
            if (roomObject!!.live) {
                UIUtils.fadeIn(binding.ivLiveIndicator, 200L)
            } else {
                UIUtils.fadeOut(binding.ivLiveIndicator, 200L)
            }
            binding.scLive.isChecked = roomObject!!.live

            // All labels are hidden first, so a slot without a result never keeps an old label.
            binding.tvHomeResult.visibility = View.GONE
            binding.tvAwayResult.visibility = View.GONE

            binding.tvHomeResultSeparator.visibility = View.GONE
            binding.tvAwayResultSeparator.visibility = View.GONE

            if (roomObject!!.hasFullScore() && !roomObject!!.live) {
                val winnerSlot = roomObject!!.winnerSlot
                if (winnerSlot != null) {
                    when (winnerSlot) {
                        "home" -> {
                            binding.tvHomeResult.text = getString(R.string.winner)
                            binding.tvHomeResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationGreen)
                            )
                            binding.tvHomeResult.visibility = View.VISIBLE

                            binding.tvAwayResult.text = getString(R.string.loser)
                            binding.tvAwayResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationRed)
                            )
                            binding.tvAwayResult.visibility = View.VISIBLE
                            binding.tvHomeResultSeparator.visibility = View.VISIBLE
                            binding.tvAwayResultSeparator.visibility = View.VISIBLE
                        }
                        "away" -> {
                            binding.tvHomeResult.text = getString(R.string.loser)
                            binding.tvHomeResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationRed)
                            )
                            binding.tvHomeResult.visibility = View.VISIBLE

                            binding.tvAwayResult.text = getString(R.string.winner)
                            binding.tvAwayResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationGreen)
                            )
                            binding.tvAwayResult.visibility = View.VISIBLE
                            binding.tvHomeResultSeparator.visibility = View.VISIBLE
                            binding.tvAwayResultSeparator.visibility = View.VISIBLE
                        }
                        "draw" -> {
                            // A draw shows the same room-provided draw text on both sides, in the
                            // neutral colour.
                            binding.tvHomeResult.text = roomObject!!.getDrawString(this);
                            binding.tvHomeResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationGrey)
                            )
                            binding.tvHomeResult.visibility = View.VISIBLE

                            binding.tvAwayResult.text = roomObject!!.getDrawString(this);
                            binding.tvAwayResult.setTextColor(
                                ContextCompat.getColor(this, R.color.compVariationGrey)
                            )
                            binding.tvAwayResult.visibility = View.VISIBLE
                            binding.tvHomeResultSeparator.visibility = View.VISIBLE
                            binding.tvAwayResultSeparator.visibility = View.VISIBLE
                        }
                        else -> {
                            // Any other winner slot value is looked up in the match result
                            // settings and shown on both sides. Its localized name is used when a
                            // resource exists. An unknown value shows no labels.
                            roomObject!!.matchResultSettings?.get(winnerSlot)?.let { result ->

                                val resourceId = resources.getIdentifier(
                                    "challenge_match_result_name_${result.name}",
                                    "string",
                                    packageName
                                )

                                val name = if (resourceId != 0) {
                                    getString(resourceId)
                                } else {
                                    result.name
                                }

                                binding.tvHomeResult.text = name
                                binding.tvHomeResult.setTextColor(
                                    ContextCompat.getColor(this, R.color.compVariationGrey)
                                )

                                binding.tvHomeResult.visibility = View.VISIBLE

                                binding.tvAwayResult.text = name
                                binding.tvAwayResult.setTextColor(
                                    ContextCompat.getColor(this, R.color.compVariationGrey)
                                )
                                binding.tvAwayResult.visibility = View.VISIBLE
                                binding.tvHomeResultSeparator.visibility = View.VISIBLE
                                binding.tvAwayResultSeparator.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            // Scores and live status affect when select-winner may be shown, so the menu is
            // re-checked for users who can set the winner.
            if (hasPermission("set-match-winnerSlot") && roomObject!!.hasSelectWinnerMenu()) {
                updateMenuOptions()
            }
            updateTabs()
        }
    }

    /**
     * Refreshes the strip items, its visibility and the selected-partial score row, and pushes the
     * partial names to the recap. notify is passed only to the recap adapter.
     */
    private fun updatePartials(notify: Boolean) {
        if (hasRoomObject() && (roomObject!!.allowPartials || roomObject!!.allowDecider)) {

            val matchPartials = getMatchPartials()

            // The selection is passed along with the items, so the adapter can highlight the
            // selected item.
            partialAdapter?.setFilter(matchPartials, selectedPartialId)

            binding.rlPartialContainer.visibility = if (matchPartials.isEmpty() && !hasAddButton()) View.GONE else View.VISIBLE

            updateSelectedPartial(matchPartials)

            recapAdapter?.setMatchPartialNames(getMatchPartialNames(), notify)
        }
    }

    /**
     * Updates contents and shows or hides the summary of the selected partial
     *
     * @param matchPartials List of match partials
     */
    private fun updateSelectedPartial(matchPartials: ArrayList<MatchPartialModel>) {

        /** Retrieve the selected partial */
        val matchPartial = selectedPartialId?.let { partialId ->
            matchPartials.find { it.id == partialId }
        }

        // The selection can point to an id that is not in the list, for example right after a
        // deletion. In that case the scores are cleared.
        if (matchPartial != null) {

            // Decider scores are drawn in the accent red, and regular partials in white.
            val decider = matchPartial.entity == MatchDetailsRoomModel.PartialType.DECIDER
            val color = if (decider) R.color.red_a100 else R.color.white

            // A missing score shows as "-".
            binding.tvHomePartialScore.text = matchPartial.homeScore?.let {
                Utils.getNumberAsString(it.toFloat())
            } ?: "-"

            binding.tvHomePartialScore.setTextColor(ContextCompat.getColor(this, color))


            binding.tvAwayPartialScore.text = matchPartial.awayScore?.let {
                Utils.getNumberAsString(it.toFloat())
            } ?: "-"

            binding.tvAwayPartialScore.setTextColor(ContextCompat.getColor(this, color))

            binding.flPartialScoreSeparator.setBackgroundColor(ContextCompat.getColor(this, color))

        } else {
            binding.tvHomePartialScore.text = null
            binding.tvAwayPartialScore.text = null
        }

        // The row opens or closes based on whether an id is selected at all, not on whether it was
        // found above.
        if (selectedPartialId != null) {
            UIUtils.expand(binding.llPartialScore, 200L)
        } else {
            UIUtils.collapse(binding.llPartialScore, 200L)
        }
    }

    /**
     * Hides the previous arrow when the first item is fully visible, and hides the next arrow when
     * the last item is fully visible. Otherwise the arrows fade in to their fixed height.
     */
    private fun updatePartialsPagination() {
        if (hasRoomObject() && partialAdapter != null && (roomObject!!.allowPartials || roomObject!!.allowDecider)) {
            val layoutManager = binding.rvPartials.layoutManager as LinearLayoutManager

            val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()

            val buttonContainerHeight = resources.getDimension(R.dimen.challenge_match_partials_pagination_size).toInt()

            if (firstVisible == 0) {
                UIUtils.fadeOut(binding.ivPrevPageBtn, 200L)
            } else {
                UIUtils.fadeInToHeight(binding.ivPrevPageBtn, buttonContainerHeight, 200L)
            }

            // For example, with 5 items and position 4 fully visible, the next arrow fades out.
            if (lastVisible >= partialAdapter!!.itemCount - 1) {
                UIUtils.fadeOut(binding.ivNextPageBtn, 200L)
            } else {
                UIUtils.fadeInToHeight(binding.ivNextPageBtn, buttonContainerHeight, 200L)
            }
        }
    }

    /**
     * Scrolls the strip by the width of its first visible child. With a 120px child, "next"
     * scrolls 120px, "prev" scrolls -120px, and any other value does not move it.
     */
    private fun movePartialsPagination(direction: String) {
        if (hasRoomObject() && binding.rvPartials.childCount > 0 && (roomObject!!.allowPartials || roomObject!!.allowDecider)) {

            //Get child to move
            val child = binding.rvPartials.getChildAt(0)

            //Scroll by one child width in the given direction
            val dx = child.measuredWidth * when (direction) {
                "prev" -> -1
                "next" -> 1
                else -> 0
            }

            //Execute moving
            binding.rvPartials.smoothScrollBy(dx, 0)
        }
    }

    /**
     * Rebuilds the tab list from the room state and refreshes the tab layout when it changed or when forced
     */
    private fun updateTabs(force: Boolean = false) {
        // Builds the ordered tab list from the room flags and rebuilds the tab layout only when
        // the list changed or force is set. Without a change, the current tabs and selection stay
        // as they are.
        if(hasRoomObject()) {
            // The old list is copied before clearing. ArrayList equality compares the elements in
            // order, so the same tabs in the same order count as unchanged.
            val previousTabs = tabContents.clone()

            // Now, we have to build the tab list.
            val hasBothCompetitors = roomObject!!.hasBothCompetitors()
            val hasFullScore = roomObject!!.hasFullScore()
            val isLive = roomObject!!.live
            val hasBet = roomObject!!.bet != null
            val hasTableStats = roomObject!!.tableColumns.any { it.value.active }
            val hasMatchups = roomObject!!.matchupsCount > 0
            val hasSubstitutions = roomObject!!.substitutions.isNotEmpty()
            // Player stats count when any player has non-empty match stats for any competitor.
            val hasPlayerStats = roomObject!!.players.any { it.value.competitors?.any { competitor -> !competitor.value.matchStats.isNullOrEmpty() } ?: false }
            val hasTimelineContent = hasSubstitutions || roomObject!!.events.isNotEmpty() || roomObject!!.comments.isNotEmpty()
            val hasEventPlayers = roomObject!!.events.any { !it.value.playerIds.isNullOrEmpty() }

            tabContents.clear()
            tabContents.addAll(mutableListOf<String>().apply {
                // First, we add the betting tab, if it is allowed and the match has not been fully played
                if (hasBet && !hasFullScore) {
                    // Betting comes first while the match is unfinished; after a full score it
                    // moves to the end, see below.
                    add("tab_betting")
                }

                // Then we add the pre-match tab, if it is not live and did not finish yet
                if (!isLive && !hasFullScore && hasBothCompetitors && (hasTableStats || hasMatchups)) {
                    // The pre-match tab needs the match to be not started, both competitors, and
                    // either table stats or past matchups to show.
                    add("tab_pre_match")
                }

                // If the match has a match recap, we add the recap tab, if match is full and is team based
                if (hasFullScore && isTeam() && (hasSubstitutions || hasPlayerStats || hasEventPlayers)) {
                    // The recap needs a finished team match with at least one substitution, player
                    // stat or event with players.
                    add("tab_recap")
                }

                if (hasFullScore) {
                    add("tab_match_facts")
                }

                if (hasTimelineContent || canAddTimelineEntry()) {
                    // The timeline is shown when it has content, or when this user could add the
                    // first entry.
                    add("tab_timeline")
                }

                // If match is full, we have the overview tab
                if (hasFullScore) {
                    // The overview tab shares its content view with pre-match, so the two are
                    // never in the list together: pre-match needs no full score, and overview
                    // needs one.
                    add("tab_overview")
                }

                // Finally, after match has finished, we add the betting tab again if we have a bet
                if (hasBet && hasFullScore) {
                    // A finished match with a bet, a full score and a timeline gives facts,
                    // timeline, overview and betting: four tabs, so the scrollable mode below
                    // applies.
                    add("tab_betting")
                }
            })

            if (previousTabs != tabContents || force) {
                // The listener is detached while the tabs are rebuilt and re-selected, so
                // onTabSelected does not fire against a list that is half built.
                binding.tabLayout.removeOnTabSelectedListener(this)
                binding.tabLayout.removeAllTabs()

                if (tabContents.isNotEmpty()) {
                    binding.tabLayout.visibility = View.VISIBLE
                    // Up to three tabs fill the width; more tabs become scrollable.
                    binding.tabLayout.tabMode = if (tabContents.size > 3) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
                    tabContents.forEach {
                        when(it) {
                            "tab_overview" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_overview))
                            "tab_betting" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_betting))
                            "tab_match_facts" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_match_facts))
                            "tab_timeline" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_timeline))
                            "tab_pre_match" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_pre_match))
                            "tab_recap" -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.tv_recap))
                        }
                    }

                    // A selected tab that no longer exists falls back to the first tab in the
                    // list.
                    if (!tabContents.contains(selectedTab)) {
                        selectedTab = tabContents.first()
                    }

                    binding.tabLayout.getTabAt(tabContents.indexOf(selectedTab))?.select()

                    // Content visibility is set here directly, because the listener is detached
                    // during the select above.
                    updateTabContent()

                    binding.tabLayout.addOnTabSelectedListener(this)
                } else {
                    binding.tabLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Hides every tab content view and shows the one for the selected tab. The shared overview
     * view gets a heading that says "until now" while the pre-match tab is present.
     */
    private fun updateTabContent() {
        binding.apply {
            tabContentBetting.root.visibility = View.GONE
            tabContentRecap.root.visibility = View.GONE
            tabContentFacts.root.visibility = View.GONE
            tabContentTimeline.root.visibility = View.GONE
            tabContentOverview.root.visibility = View.GONE
            if (hasRoomObject()) {
                when (selectedTab) {
                    "tab_overview" -> {
                        tabContentOverview.root.visibility = View.VISIBLE
                    }
                    "tab_pre_match" -> {
                        // Pre-match and overview show the same content view; only the performance
                        // heading below differs.
                        tabContentOverview.root.visibility = View.VISIBLE
                    }
                    "tab_betting" -> {
                        tabContentBetting.root.visibility = View.VISIBLE
                    }
                    "tab_recap" -> {
                        tabContentRecap.root.visibility = View.VISIBLE
                    }
                    "tab_match_facts" -> {
                        tabContentFacts.root.visibility = View.VISIBLE
                    }
                    "tab_timeline" -> {
                        tabContentTimeline.root.visibility = View.VISIBLE
                    }
                }
                bindingTabMatchOverview.apply {
                    tvPerformanceInStage.text =
                        getString(
                            if (tabContents.contains("tab_pre_match")) R.string.tv_performance_in_stage_until_now
                            else R.string.tv_performance_in_stage)
                }
            }
        }
    }

    /**
     * Maps partial and decider ids to their names for the recap's partial labels. Ids come from
     * one shared namespace, so a later entry would overwrite an earlier one with the same id.
     */
    private fun getMatchPartialNames(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        if (hasRoomObject()) {
            roomObject!!.partials.values.forEach {
                map[it.id] = it.name
            }
            if (roomObject!!.matchDecider != null) {
                map[roomObject!!.matchDecider!!.id] = roomObject!!.matchDecider!!.name
            }
            if (roomObject!!.seriesDecider != null) {
                map[roomObject!!.seriesDecider!!.id] = roomObject!!.seriesDecider!!.name
            }
        }
        return map
    }

    /**
     * Lists regular partials by order, then the match decider, then the series decider if it
     * belongs to this match. Each decider's order is one past the current list size.
     */
    private fun getMatchPartials(): ArrayList<MatchPartialModel> {
        val matchPartials = arrayListOf<MatchPartialModel>()
        if (hasRoomObject()) {
            roomObject!!.partials.values.sortedBy { it.order }.forEach {
                matchPartials.add(
                    MatchPartialModel(
                        it.id,
                        MatchDetailsRoomModel.PartialType.PARTIAL,
                        it.name,
                        it.order,
                        it.homeScore,
                        it.awayScore,
                        it.overtime
                    )
                )
            }
            // With two partials, the match decider gets order 3.
            roomObject!!.matchDecider?.let { matchDecider ->
                matchPartials.add(
                    MatchPartialModel(
                        matchDecider.id,
                        MatchDetailsRoomModel.PartialType.DECIDER,
                        matchDecider.name,
                        matchPartials.size + 1,
                        matchDecider.homeScore,
                        matchDecider.awayScore,
                        false
                    )
                )
            }
            // The series decider appears only in the match it is attached to. Its order is counted
            // after any match decider, so two partials and a match decider give it order 4.
            roomObject!!.seriesDecider?.let { seriesDecider ->
                if (seriesDecider.matchId == matchId) {
                    // The series decider stores scores by series side, so they are swapped when
                    // the series' home competitor is not this match's home competitor.
                    matchPartials.add(
                        MatchPartialModel(
                            seriesDecider.id,
                            MatchDetailsRoomModel.PartialType.DECIDER,
                            seriesDecider.name,
                            matchPartials.size + 1,
                            if (seriesDecider.homeCompetitor == roomObject!!.homeCompetitorId) seriesDecider.homeScore else seriesDecider.awayScore,
                            if (seriesDecider.awayCompetitor == roomObject!!.awayCompetitorId) seriesDecider.awayScore else seriesDecider.homeScore,
                            false
                        )
                    )
                }
            }
        }
        return matchPartials
    }

    // Entries without partial or decider come first, then one labelled group per partial and per decider.
    private fun getTimelineEntries(): ArrayList<TimelineModel> {
        // Builds the flat timeline list in groups: first entries that have neither a partial nor a
        // decider, then one group per partial in order, then the match decider group and the
        // series decider group. Each group is sorted by TimelineModel's comparator, its first
        // entry gets the group label, and its last entry is flagged isLast.
        val timelineEntries = arrayListOf<TimelineModel>()
        if (hasRoomObject()) {
            // Only top-level events become rows. Child events are attached to their parent through
            // getEventChildren.
            val eventBaseModels: List<EventBaseModel> = roomObject!!.events.values.filter { it.parentId==null }
            val singlesEventBaseModels: MutableList<TimelineModel> = arrayListOf()
            eventBaseModels.filter { it.partialId==null && it.deciderId==null }.forEach { eventBaseModel ->
                    singlesEventBaseModels.add(
                        TimelineModel(
                            label = null,
                            order = eventBaseModel.order,
                            time = eventBaseModel.time,
                            event = eventBaseModel,
                            children = roomObject!!.getEventChildren(eventBaseModel),
                            substitution = null,
                            comment = null,
                        )
                    )
                }
            val singlesSubstitutionBaseModels: List<SubstitutionBaseModel> =
                roomObject!!.substitutions.values.filter { it.partialId==null && it.deciderId==null }
            singlesSubstitutionBaseModels.forEach { substitutionBaseModel ->
                singlesEventBaseModels.add(
                    TimelineModel(
                        label = null,
                        order = substitutionBaseModel.order,
                        time = substitutionBaseModel.time,
                        event = null,
                        children = null,
                        substitution = substitutionBaseModel,
                        comment = null,
                    )
                )
            }
            val singlesCommentBaseModels: List<CommentBaseModel> =
                roomObject!!.comments.values.filter { it.partialId==null && it.deciderId==null }
            singlesCommentBaseModels.forEach { commentBaseModel ->
                singlesEventBaseModels.add(
                    TimelineModel(
                        label = null,
                        order = commentBaseModel.order,
                        time = commentBaseModel.time,
                        event = null,
                        children = null,
                        substitution = null,
                        comment = commentBaseModel,
                    )
                )
            }
            // The comparator is told whether the timer counts down, which is why onTimerChanged
            // rebuilds the list when that flag changes.
            timelineEntries.addAll(singlesEventBaseModels.sortedWith(TimelineModel.getComparator(roomObject!!.timer?.countdown!=null)))
            if (timelineEntries.isNotEmpty()) {
                // Before this group, the list is empty, so the index works out to 0, and the first
                // unassigned entry gets the start label.
                timelineEntries[timelineEntries.size - singlesEventBaseModels.size].apply {
                    label = getString(R.string.tv_timeline_start)
                }
                // Marks the end of the group. The last entry of each group gets the flag.
                timelineEntries.last().apply {
                    isLast = true
                }
            }
            val sortedPartials: List<PartialBaseModel> = roomObject!!.partials.values.sortedBy { it.order }
            sortedPartials.toTypedArray().forEach { partialBaseModel ->
                val partialEvents: MutableList<TimelineModel> = arrayListOf()
                eventBaseModels.filter { it.partialId==partialBaseModel.id }.forEach { eventBaseModel ->
                    partialEvents.add(
                        TimelineModel(
                            label = null,
                            order = eventBaseModel.order,
                            time = eventBaseModel.time,
                            event = eventBaseModel,
                            children = roomObject!!.getEventChildren(eventBaseModel),
                            substitution = null,
                            comment = null,
                        )
                    )
                }
                val partialSubstitutions: List<SubstitutionBaseModel> =
                    roomObject!!.substitutions.values.filter { it.partialId==partialBaseModel.id }
                partialSubstitutions.forEach { substitutionBaseModel ->
                    partialEvents.add(
                        TimelineModel(
                            label = null,
                            order = substitutionBaseModel.order,
                            time = substitutionBaseModel.time,
                            event = null,
                            children = null,
                            substitution = substitutionBaseModel,
                            comment = null,
                        )
                    )
                }
                val partialComments: List<CommentBaseModel> =
                    roomObject!!.comments.values.filter { it.partialId==partialBaseModel.id }
                partialComments.forEach { commentBaseModel ->
                    partialEvents.add(
                        TimelineModel(
                            label = null,
                            order = commentBaseModel.order,
                            time = commentBaseModel.time,
                            event = null,
                            children = null,
                            substitution = null,
                            comment = commentBaseModel,
                        )
                    )
                }
                // Labels the first entry of each partial group with the partial name, using the
                // same size arithmetic: the index equals the list size before this group was
                // added.
                timelineEntries.addAll(partialEvents.sortedWith(TimelineModel.getComparator(roomObject!!.timer?.countdown!=null)))
                if (partialEvents.isNotEmpty()) {
                    timelineEntries[timelineEntries.size - partialEvents.size].apply {
                        label = partialBaseModel.name
                    }
                    timelineEntries.last().apply {
                        isLast = true
                    }
                }
            }
            // The match decider group is added before the series decider group, matching the strip
            // order.
            val deciders: MutableList<DeciderBaseModel> = arrayListOf()
            roomObject!!.matchDecider?.let {
                deciders.add(it)
            }
            roomObject!!.seriesDecider?.let {
                deciders.add(it)
            }
            deciders.toTypedArray().forEach { deciderBaseModel ->
                val deciderEvents: MutableList<TimelineModel> = arrayListOf()
                eventBaseModels.filter { it.deciderId==deciderBaseModel.id }.forEach { eventBaseModel ->
                    deciderEvents.add(
                        TimelineModel(
                            label = null,
                            order = eventBaseModel.order,
                            time = eventBaseModel.time,
                            event = eventBaseModel,
                            children = roomObject!!.getEventChildren(eventBaseModel),
                            substitution = null,
                            comment = null,
                        )
                    )
                }
                val deciderSubstitutions: List<SubstitutionBaseModel> =
                    roomObject!!.substitutions.values.filter { it.deciderId==deciderBaseModel.id }
                deciderSubstitutions.forEach { substitutionBaseModel ->
                    deciderEvents.add(
                        TimelineModel(
                            label = null,
                            order = substitutionBaseModel.order,
                            time = substitutionBaseModel.time,
                            event = null,
                            children = null,
                            substitution = substitutionBaseModel,
                            comment = null,
                        )
                    )
                }
                val deciderComments: List<CommentBaseModel> =
                    roomObject!!.comments.values.filter { it.deciderId==deciderBaseModel.id }
                deciderComments.forEach { commentBaseModel ->
                    deciderEvents.add(
                        TimelineModel(
                            label = null,
                            order = commentBaseModel.order,
                            time = commentBaseModel.time,
                            event = null,
                            children = null,
                            substitution = null,
                            comment = commentBaseModel,
                        )
                    )
                }
                timelineEntries.addAll(deciderEvents.sortedWith(TimelineModel.getComparator(roomObject!!.timer?.countdown!=null)))
                if (deciderEvents.isNotEmpty()) {
                    timelineEntries[timelineEntries.size - deciderEvents.size].apply {
                        label = deciderBaseModel.name
                    }
                    timelineEntries.last().apply {
                        isLast = true
                    }
                }
            }
            if (timelineEntries.isNotEmpty()) {
                // When the match is no longer live, the last entry of the whole list is flagged as
                // final.
                if (!roomObject!!.live) {
                    timelineEntries.last().apply {
                        isFinal = true
                    }
                }
            }
        }
        return timelineEntries
    }

    /**
     * Builds facts rows from stats configured for match facts. Missing values count as 0, and each
     * stat's visibility rule decides whether its row appears.
     */
    private fun getBoxEvents(): ArrayList<BoxRowModel> {
        val entries = ArrayList<BoxRowModel>()
        val homeCompetitor = roomObject?.homeCompetitorId?.let { roomObject?.competitors?.get(it) }
        val awayCompetitor = roomObject?.awayCompetitorId?.let { roomObject?.competitors?.get(it) }
        if (hasRoomObject()) {
            for (stat in roomObject!!.getStatByUsage(StatSettingsModel.StatSettingsUsage.MATCH_FACTS)) {
                stat.usage?.get(StatSettingsModel.StatSettingsUsage.MATCH_FACTS)?.let {
                    val name = resources!!.getIdentifier("challenge_stat_${it.name}", "string", packageName)
                    val homeValue = homeCompetitor?.matchStats?.get(stat.id) ?: 0.0F
                    val awayValue = awayCompetitor?.matchStats?.get(stat.id) ?: 0.0F
                    // For example, IF_POSITIVE keeps home 0 and away 2, but drops home -1 and away
                    // 0. Visibility values not listed, including null, drop the row.
                    when (it.visibility) {
                        StatSettingsModel.StatSettingsVisibility.ALWAYS -> Unit
                        StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO -> if (homeValue == 0.0F && awayValue == 0.0F) return@let
                        StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> if (homeValue <= 0.0F && awayValue <= 0.0F) return@let
                        StatSettingsModel.StatSettingsVisibility.IF_NEGATIVE -> if (homeValue >= 0.0F && awayValue >= 0.0F) return@let
                        else -> return@let
                    }
                    // The label uses the stat's string resource when one exists, and falls back to
                    // the raw name.
                    entries.add(BoxRowModel(stat.id, if (name != 0) resources!!.getString(name) else it.name, stat.format, homeValue, awayValue))
                }
            }
        }
        return entries
    }

    /**
     * Builds one row per active table column, in column order, for both competitors. Nothing is
     * built unless both slots hold known competitors.
     */
    private fun getBoxPerformances(): ArrayList<BoxRowModel> {
        val entries = ArrayList<BoxRowModel>()
        val homeCompetitor = roomObject?.homeCompetitorId?.let { roomObject?.competitors?.get(it) }
        val awayCompetitor = roomObject?.awayCompetitorId?.let { roomObject?.competitors?.get(it) }
        if (hasRoomObject() && homeCompetitor != null && awayCompetitor != null) {
            for (column in roomObject!!.tableColumns.values.filter { it.active }.sortedWith(compareBy<TableColumnModel> { it.order })) {
                // This column is never shown in the performance box.
                if (column.id == "placeVariation") continue
                val name = resources!!.getIdentifier("challenge_table_column_name_${column.name}", "string", packageName)
                // The latest results column passes the result lists instead of numbers; every
                // other column passes its string value, with "0" when missing.
                if (column.id == "latestResults") {
                    entries.add(BoxRowModel(column.id, if (name != 0) getString(name) else column.name, null, null, null, homeCompetitor.latestResults, awayCompetitor.latestResults))
                } else {
                    entries.add(BoxRowModel(column.id, if (name != 0) getString(name) else column.name, null, homeCompetitor.tableColumnStats?.get(column.id) ?: "0", awayCompetitor.tableColumnStats?.get(column.id) ?: "0"))
                }
            }
        }
        return entries
    }

    /**
     * Builds matchup rows: a wins row first, then the match facts stats from the two competitors'
     * matchup stats. Nothing is built unless both sides have matchup stats.
     */
    private fun getMatchupStats(): ArrayList<StatRowModel> {
        val entries = ArrayList<StatRowModel>()
        val homeCompetitor = roomObject?.homeCompetitorId?.let { roomObject?.competitors?.get(it) }
        val awayCompetitor = roomObject?.awayCompetitorId?.let { roomObject?.competitors?.get(it) }
        val homeStats = homeCompetitor?.matchupStats
        val awayStats = awayCompetitor?.matchupStats
        if (hasRoomObject() && homeStats != null && awayStats != null) {
            // The wins row is always first and ignores visibility rules. A missing value shows as
            // 0.
            entries.add(StatRowModel("wins", getString(R.string.wins), null, null, homeStats["wins"] ?: 0.0F, awayStats["wins"] ?: 0.0F))
            for (stat in roomObject!!.getStatByUsage(StatSettingsModel.StatSettingsUsage.MATCH_FACTS)) {
                stat.usage?.get(StatSettingsModel.StatSettingsUsage.MATCH_FACTS)?.let {
                    val name = resources!!.getIdentifier("challenge_stat_${it.name}", "string", packageName)
                    val homeValue = homeStats[stat.id] ?: 0.0F
                    val awayValue = awayStats[stat.id] ?: 0.0F
                    // Matchup rows are only shown when at least one side has a value
                    if (homeValue == 0.0F && awayValue == 0.0F) return@let
                    when (it.visibility) {
                        StatSettingsModel.StatSettingsVisibility.ALWAYS -> Unit
                        StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO -> if (homeValue == 0.0F && awayValue == 0.0F) return@let
                        StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> if (homeValue <= 0.0F && awayValue <= 0.0F) return@let
                        StatSettingsModel.StatSettingsVisibility.IF_NEGATIVE -> if (homeValue >= 0.0F && awayValue >= 0.0F) return@let
                        else -> return@let
                    }
                    // Matchup rows also carry the stat image that the facts rows do not.
                    entries.add(StatRowModel(stat.id, if (name != 0) resources!!.getString(name) else it.name, it.img, stat.format, homeValue, awayValue))
                }
            }
        }
        return entries
    }

    /**
     * Builds recap rows: one row per match recap stat, with per-player values for each side and
     * the times of the events that earned them, grouped by partial or decider. A final block of
     * home and away substitutions follows when there are any.
     */
    private fun getRecapEntries(): ArrayList<RecapModel> {
        val entries = ArrayList<RecapModel>()
        val recaps = LinkedHashMap<String, RecapModel>()
        // The substitutions block has a null stat id, which sets it apart from the stat rows.
        val substitutions = RecapModel(null, LinkedHashMap(), LinkedHashMap(), ArrayList(), ArrayList())
        if (hasRoomObject()) {
            for (stat in roomObject!!.getStatByUsage(StatSettingsModel.StatSettingsUsage.MATCH_RECAP)) {
                // Rows are created for every recap stat first, so player and event data for any
                // other stat is ignored.
                recaps[stat.id] = RecapModel(stat.id, LinkedHashMap(), LinkedHashMap(), ArrayList(), ArrayList())
            }
            // Only competitor entries for this match's home or away slot place a player value;
            // entries for other competitors are skipped.
            for (player in roomObject!!.players.values) {
                player.competitors?.forEach { (competitorId, competitor) ->
                    val side: String? = when (competitorId) {
                        roomObject!!.homeCompetitorId -> "home"
                        roomObject!!.awayCompetitorId -> "away"
                        else -> null
                    }
                    competitor.matchStats?.forEach { (statId, playerValue) ->
                        recaps[statId]?.let {
                            when (side) {
                                "home" -> it.homeStats[player.id] = RecapModel.PlayerModel(player.id, playerValue.toFloat(), LinkedHashMap())
                                "away" -> it.awayStats[player.id] = RecapModel.PlayerModel(player.id, playerValue.toFloat(), LinkedHashMap())
                            }
                        }
                    }
                }
            }
            for (event in getTimelineEntries()) {
                // Only events that have players and a time, a partial or a decider contribute
                // times. This walks the built timeline, so child events are reached only through
                // their parents.
                if (event.event?.playerIds?.isEmpty() == false && (event.event?.time != null || event.event?.partialId != null || event.event?.deciderId != null)) {
                    event.event?.stats?.forEach { (statId, challengeStat) ->
                        recaps[statId]?.let { recap ->
                            val side: String? = when (challengeStat.competitorId) {
                                roomObject!!.homeCompetitorId -> "home"
                                roomObject!!.awayCompetitorId -> "away"
                                else -> null
                            }
                            if (side != null) {
                                challengeStat.players?.keys?.forEach {
                                    // Times are grouped under the event's partial id, or else its
                                    // decider id. An event with neither is grouped under a null
                                    // key.
                                    val partialId = event.event?.partialId ?: event.event?.deciderId
                                    val playerModel = when (side) {
                                        "home" -> recap.homeStats[it]
                                        "away" -> recap.awayStats[it]
                                        else -> null
                                    }
                                    playerModel?.let {
                                        // A player gets a time entry only if they already hold a
                                        // value row for that stat and side.
                                        if (!it.matchPartialIds.containsKey(partialId)) {
                                            it.matchPartialIds[partialId] = ArrayList()
                                        }
                                        event.event?.time?.let { time ->
                                            it.matchPartialIds[partialId]?.add(time)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Substitutions are split by the competitor they belong to; those for other
                // competitors are skipped.
                event.substitution?.run {
                    when (competitorId) {
                        roomObject?.homeCompetitorId -> substitutions.homeSubstitutions.add(this)
                        roomObject?.awayCompetitorId -> substitutions.awaySubstitutions.add(this)
                    }
                }
            }
            val temp = LinkedHashMap<String, RecapModel>()
            for (recap in recaps) {
                // ALWAYS keeps the row; IF_NOT_ZERO and IF_POSITIVE keep it only when some player
                // on either side has a value; any other visibility, or none, drops it.
                when (roomObject?.statSettings?.get(recap.key)?.usage?.get(StatSettingsModel.StatSettingsUsage.MATCH_RECAP)?.visibility) {
                    StatSettingsModel.StatSettingsVisibility.ALWAYS -> Unit
                    StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO -> if (recap.value.homeStats.size <= 0 && recap.value.awayStats.size <= 0) continue
                    StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> if (recap.value.homeStats.size <= 0 && recap.value.awayStats.size <= 0) continue
                    else -> continue
                }
                temp[recap.key] = recap.value
            }
            entries.addAll(temp.values)
            // The substitution block is added last, and only when at least one side has
            // substitutions.
            if (substitutions.homeSubstitutions.isNotEmpty() || substitutions.awaySubstitutions.isNotEmpty()) {
                entries.add(substitutions)
            }
        }
        return entries
    }

    /**
     * Redraws every betting part in order: toggle, closing date, wager, odds and payouts.
     */
    private fun updateBet() {
        if (hasRoomObject()) {
            updateBetToggle()
            updateClosingDate()
            updateWager()
            updateOdds()
            updatePayouts()
        }
    }

    /**
     * Shows the betting switch to users who can add or delete bets or enable betting. The switch
     * is enabled only when its next action is allowed: creating when there is no bet, deleting
     * when there is one.
     */
    private fun updateBetToggle() {
        if (hasRoomObject()) {
            val bet = roomObject!!.bet
            val hasControls = hasFantasyPermission("add-bet") ||
                    hasFantasyPermission("delete-bet") || canEnableChallengeBetting()
            binding.scBetting.visibility = if (hasControls) View.VISIBLE else View.GONE
            // The checked state always follows the room, which undoes the visual flip of a tap
            // that the server has not confirmed.
            binding.scBetting.isChecked = roomObject!!.bet != null
            // With no bet, the switch is enabled when creation is allowed for this user, or when
            // betting can be enabled in the challenge. With a bet, it needs delete-bet.
            if ((bet == null && (roomObject!!.allowBetCreation && hasFantasyPermission("add-bet")
                            || roomObject!!.fantasySettings == null && canEnableChallengeBetting())) ||
                    bet != null && hasFantasyPermission("delete-bet")) {
                binding.scBetting.isEnabled = true
                binding.scBetting.setOnClickListener(this)
            } else {
                binding.scBetting.isEnabled = false
                binding.scBetting.setOnClickListener(null)
            }
        }
    }

    /**
     * Redraws the closing date block from the bet's close date. While that date is still in the
     * future, it schedules a one-shot refresh for the moment it passes.
     */
    private fun updateClosingDate() {
        if (hasRoomObject()) {
            // Any earlier scheduled refresh is cancelled, so repeated calls leave at most one
            // pending.
            if (timer != null) {
                timer!!.cancel()
            }
            // Everything is reset to hidden first, so each branch below only has to show what
            // applies.
            bindingTabMatchBetting.llClosingDateContainer.visibility = View.GONE
            bindingTabMatchBetting.tvClosingDateTitle.text = getString(R.string.tv_bet_close_date)
            bindingTabMatchBetting.llCloseDate.visibility = View.GONE
            bindingTabMatchBetting.tvAutoCloseDate.visibility = View.GONE
            bindingTabMatchBetting.btnSetCloseDate.visibility = View.GONE
            bindingTabMatchBetting.btnSetCloseDate.setOnClickListener(null)
            bindingTabMatchBetting.btnToggleBetClosed.text = getString(R.string.button_close_bet)
            bindingTabMatchBetting.btnToggleBetClosed.visibility = View.GONE
            bindingTabMatchBetting.btnToggleBetClosed.setOnClickListener(null)
            val bet = roomObject!!.bet
            if (bet != null) {
                bindingTabMatchBetting.llClosingDateContainer.visibility = View.VISIBLE
                val closeDate = bet.closeDate
                val timestamp = System.currentTimeMillis()
                // The bet counts as closed once its close date is at or before now. A null date
                // never closes it here.
                val closed = closeDate != null && closeDate <= timestamp
                if (closed) {
                    bindingTabMatchBetting.tvClosingDateTitle.text = getString(R.string.tv_betting_is_closed)
                }
                if (closeDate != null && closeDate > timestamp) {
                    bindingTabMatchBetting.llCloseDate.visibility = View.VISIBLE
                    bindingTabMatchBetting.tvCloseDate.text = getString(R.string.tv_grid_date_formatted,
                            FormatUtils.formatMediumDate(this, socketSingleton.manager?.settings?.timeZone, closeDate),
                            FormatUtils.formatTime(this, socketSingleton.manager?.settings?.timeZone, closeDate))
                }
                // With no close date, the automatic closing note is shown instead.
                if (closeDate == null) {
                    bindingTabMatchBetting.tvAutoCloseDate.visibility = View.VISIBLE
                }
                if (!closed && hasFantasyPermission("set-bet-close-date")) {
                    bindingTabMatchBetting.btnSetCloseDate.visibility = View.VISIBLE
                    bindingTabMatchBetting.btnSetCloseDate.setOnClickListener(this)
                }
                // The close or reopen button is shown while betting is open, or after closing as
                // long as the match has not started. When closed, its label changes to reopen.
                if (!closed || !roomObject!!.hasStarted()) {
                    if (hasFantasyPermission("set-bet-close-date")) {
                        if (closed) {
                            bindingTabMatchBetting.btnToggleBetClosed.text = getString(R.string.button_reopen)
                        }
                        bindingTabMatchBetting.btnToggleBetClosed.visibility = View.VISIBLE
                        bindingTabMatchBetting.btnToggleBetClosed.setOnClickListener(this)
                    }
                }
                // Refresh the bet once its close date has passed
                if (closeDate != null && closeDate > timestamp) {
                    // The delay is the time left until closing. For example, a close date 90 000
                    // ms ahead fires after 90 000 ms and then calls updateBet, which redraws the
                    // bet as closed.
                    timer = Timer()
                    timer!!.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread {
                                updateBet()
                            }
                        }
                    }, closeDate - timestamp)
                }
            }
        }
    }


    // -------------------------------------------------------------------------
    // BetBase management
    // -------------------------------------------------------------------------

    fun updateWager() {
        // Update the wager
        if (hasRoomObject()) {
            // Hide the wagers stuff
            bindingTabMatchBetting.llWagerContainer.visibility = View.GONE
            // Hides all wager controls first. The block below shows only those that apply for the
            // current bet, wager and permissions.
            bindingTabMatchBetting.wagerLayout.visibility = View.GONE
            bindingTabMatchBetting.btnAddWager.visibility = View.GONE
            bindingTabMatchBetting.btnAddWager.setOnClickListener(null)
            bindingTabMatchBetting.btnEditWager.visibility = View.GONE
            bindingTabMatchBetting.btnEditWager.setOnClickListener(null)
            bindingTabMatchBetting.btnDeleteWager.visibility = View.GONE
            bindingTabMatchBetting.btnDeleteWager.setOnClickListener(null)
            // Check if they can manage their wager
            roomObject!!.bet?.also { bet ->
                val wagerObject: WagerBaseModel? =
                    roomObject!!.wager
                // Closed means the close date is set and has passed; a null close date keeps
                // betting open.
                val bettingClosed: Boolean =
                    (bet.closeDate != null && (bet.closeDate ?: 0L) <= System.currentTimeMillis())
                // The wager box appears when this user already has a wager, or could still place
                // one.
                if (wagerObject != null || (canPlaceWager() && !bettingClosed)) {
                    // Show the wagers box
                    bindingTabMatchBetting.llWagerContainer.visibility = View.VISIBLE
                    // After closing, managers see no title, because they see their own close
                    // controls, while others see the closed text.
                    bindingTabMatchBetting.tvWagerTitle.text =
                        if (!bettingClosed) {
                            getString(R.string.tv_place_moneyline_wager_title)
                        } else if (hasFantasyPermission("set-bet-close-date")) {
                            ""
                        } else {
                            getString(R.string.tv_betting_is_closed)
                        }
                    // Update the wager
                    wagerObject?.also { wager ->
                        bindingTabMatchBetting.wagerLayout.visibility = View.VISIBLE
                        // The wager's own odds take priority; otherwise the odds of the chosen
                        // selection are used, and 0 when neither exists.
                        val wagerOdds: Float =
                            wager.odds
                                ?: (bet.selectionMap[wager.selection] as BetBaseModel.BetSelectionModel?)?.odds
                                ?: 0f
                        // The selection is matched to the home competitor, the away competitor or
                        // "draw". Any other id shows an empty name.
                        val wagerSelectionName: String? =
                            when {
                                wager.selection == roomObject!!.homeCompetitorId -> {
                                    roomObject!!.homeCompetitorId?.let { selectionId ->
                                        roomObject!!.competitors[selectionId]?.name
                                    }
                                }
                                wager.selection == roomObject!!.awayCompetitorId -> {
                                    roomObject!!.awayCompetitorId?.let { selectionId ->
                                        roomObject!!.competitors[selectionId]?.name
                                    }
                                }
                                wager.selection == "draw" -> {
                                    roomObject!!.getDrawString(this@ChallengeMatchDetailsActivity)
                                }
                                else -> null
                            }
                        val wagerLayout: WagerLayout = bindingTabMatchBetting.wagerLayout
                        // The wager layout is told it may change only when odds are not fixed and
                        // betting is still open.
                        wagerLayout.update(
                            wager,
                            wagerOdds,
                            wagerSelectionName ?: "",
                            !bet.fixedOdds && !bettingClosed,
                            roomObject!!.fantasySettings
                        )
                    }
                    // Configure the button layout
                    if (wagerObject == null && !bettingClosed && canPlaceWager()) {
                        // Show the button to place a wager
                        bindingTabMatchBetting.btnAddWager.visibility = View.VISIBLE
                        bindingTabMatchBetting.btnAddWager.setOnClickListener(this)
                    }
                    // Edit and delete are never shown together: delete appears only for users who
                    // may delete but not edit.
                    if (wagerObject != null && !bettingClosed && canEditWager()) {
                        // Show the button to edit the wager
                        bindingTabMatchBetting.btnEditWager.visibility = View.VISIBLE
                        bindingTabMatchBetting.btnEditWager.setOnClickListener(this)
                    }
                    if (wagerObject != null && !bettingClosed && !canEditWager() && canDeleteWager()) {
                        // Show the button to delete the wager
                        bindingTabMatchBetting.btnDeleteWager.visibility = View.VISIBLE
                        bindingTabMatchBetting.btnDeleteWager.setOnClickListener(this)
                    }
                }
            }
        }
    }

    /**
     * Redraws the betting comparison: competitor header, wager share bars and the tappable odds
     * per selection. Nothing is drawn unless both competitors exist and there is a bet.
     */
    private fun updateOdds(){
        if (hasRoomObject()) {
            bindingTabMatchBetting.llBettingComps.visibility = View.GONE
            bindingTabMatchBetting.llBettingPercentageContainer.visibility = View.GONE
            bindingTabMatchBetting.llOddsContainer.visibility = View.GONE
            bindingTabMatchBetting.llHomeOddsContainer.visibility = View.GONE
            bindingTabMatchBetting.llHomeOddsContainer.setOnClickListener(null)
            bindingTabMatchBetting.llAwayOddsContainer.visibility = View.GONE
            bindingTabMatchBetting.llAwayOddsContainer.setOnClickListener(null)
            bindingTabMatchBetting.llDrawOddsContainer.visibility = View.GONE
            bindingTabMatchBetting.llDrawOddsContainer.setOnClickListener(null)
            bindingTabMatchBetting.tvOddsDisclaimer.visibility = View.GONE
            val homeComp = roomObject!!.homeCompetitorId?.let { roomObject!!.competitors[it] }
            val awayComp = roomObject!!.awayCompetitorId?.let { roomObject!!.competitors[it] }
            if (homeComp != null && awayComp != null) {
                roomObject!!.bet?.let { bet ->
                    val betClosed = bet.closeDate?.let { it <= System.currentTimeMillis() } ?: false
                    // The competitor header is shown while wagers exist or no winner is set yet.
                    if (bet.count > 0 || bet.winnerSelection == null) {
                        bindingTabMatchBetting.llBettingComps.visibility = View.VISIBLE
                        bindingTabMatchBetting.tvBettingHomeAcronym.text = homeComp.acronym
                        bindingTabMatchBetting.tvBettingAwayAcronym.text = awayComp.acronym
                        ImageUtils.loadCompImg(homeComp.img, bindingTabMatchBetting.ivBettingHomeImg, null, isTeam())
                        ImageUtils.loadCompImg(awayComp.img, bindingTabMatchBetting.ivBettingAwayImg, null, isTeam())
                    }
                    if (bet.count > 0) {
                        bindingTabMatchBetting.llBettingPercentageContainer.visibility = View.VISIBLE
                        bindingTabMatchBetting.tvWagersCount.text =
                            getString(R.string.tv_wagers_count, bet.count.toString())
                        // Amounts come from the bet's selection map by competitor id, with 0 when
                        // missing.
                        val homeAmount = bet.selectionMap[homeComp.id]?.amount ?: 0.0
                        val awayAmount = bet.selectionMap[awayComp.id]?.amount ?: 0.0
                        // Each side's share of the total amount wagered on both competitors
                        val homeWeight: Float
                        val awayWeight: Float
                        // This works out to each side's share of the total. Home 30 and away 10
                        // give a ratio of 3, away 1/4 and home 3/4, which displays 75% and 25%. If
                        // one side is 0, the other gets 100%, and equal amounts give 50% each.
                        if (homeAmount > awayAmount) {
                            if (awayAmount == 0.0) {
                                homeWeight = 1F
                                awayWeight = 0F
                            } else {
                                val ratio = (((homeAmount - awayAmount) / abs(awayAmount)) + 1).toFloat()
                                awayWeight = (1F / (1 + ratio))
                                homeWeight = ratio * awayWeight
                            }
                        } else if (awayAmount > homeAmount) {
                            if (homeAmount == 0.0) {
                                awayWeight = 1F
                                homeWeight = 0F
                            } else {
                                val ratio = (((awayAmount - homeAmount) / abs(homeAmount)) + 1).toFloat()
                                homeWeight = (1F / (1 + ratio))
                                awayWeight = ratio * homeWeight
                            }
                        } else {
                            homeWeight = 0.5F
                            awayWeight = 0.5F
                        }
                        // The shares are shown rounded with the "#" pattern, so 0.333 displays as
                        // 33%.
                        bindingTabMatchBetting.componentBettingPercentage.tvItemHomeValue.text = "${FormatUtils.formatNumber(homeWeight * 100, "#")}%"
                        bindingTabMatchBetting.componentBettingPercentage.tvItemAwayValue.text = "${FormatUtils.formatNumber(awayWeight * 100, "#")}%"
                        // Each bar gets a layout weight equal to its share, so the two bars split
                        // the row in that ratio.
                        bindingTabMatchBetting.componentBettingPercentage.flItemHomeBar.layoutParams =
                            LinearLayout.LayoutParams(
                                0,
                                bindingTabMatchBetting.componentBettingPercentage.flItemHomeBar.layoutParams.height,
                                homeWeight
                            )
                        bindingTabMatchBetting.componentBettingPercentage.flItemAwayBar.layoutParams =
                            LinearLayout.LayoutParams(
                                0,
                                bindingTabMatchBetting.componentBettingPercentage.flItemAwayBar.layoutParams.height,
                                awayWeight
                            )
                        // The icon's horizontal bias is set to the home share, which moves it to
                        // the point where the two bars meet.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(bindingTabMatchBetting.componentBettingPercentage.itemConstraintLayout)
                        constraintSet.setHorizontalBias(
                            bindingTabMatchBetting.componentBettingPercentage.llItemIconWrapper.id,
                            homeWeight
                        )
                        constraintSet.applyTo(bindingTabMatchBetting.componentBettingPercentage.itemConstraintLayout)
                    }
                    // Odds rows are shown only before a winner is set. Each row becomes tappable
                    // only while betting is open and this user may wager.
                    if (bet.winnerSelection == null) {
                        bindingTabMatchBetting.llOddsContainer.visibility = View.VISIBLE
                        // Only selections whose id is the home competitor, the away competitor or
                        // "draw" get a row; other ids are skipped. A missing odds value shows as
                        // "---".
                        bet.selectionMap.values.forEach { options ->
                            when (options.id) {
                                homeComp.id -> {
                                    bindingTabMatchBetting.llHomeOddsContainer.visibility = View.VISIBLE
                                    if (!betClosed && canPlaceWager())
                                        bindingTabMatchBetting.llHomeOddsContainer.setOnClickListener(this)
                                    bindingTabMatchBetting.tvHomeOddsBet.text = options.odds?.let { FormatUtils.formatOdds(it) }
                                        ?: "---"
                                    bindingTabMatchBetting.tvHomeAcronymBetOdds.text = homeComp.acronym
                                }
                                awayComp.id -> {
                                    bindingTabMatchBetting.llAwayOddsContainer.visibility = View.VISIBLE
                                    if (!betClosed && canPlaceWager())
                                        bindingTabMatchBetting.llAwayOddsContainer.setOnClickListener(this)
                                    bindingTabMatchBetting.tvAwayOddsBet.text = options.odds?.let { FormatUtils.formatOdds(it) }
                                        ?: "---"
                                    bindingTabMatchBetting.tvAwayAcronymBetOdds.text = awayComp.acronym
                                }
                                "draw" -> {
                                    bindingTabMatchBetting.llDrawOddsContainer.visibility = View.VISIBLE
                                    if (!betClosed && canPlaceWager())
                                        bindingTabMatchBetting.llDrawOddsContainer.setOnClickListener(this)
                                    bindingTabMatchBetting.tvDrawOddsBet.text = options.odds?.let { FormatUtils.formatOdds(it) }
                                        ?: "---"
                                    bindingTabMatchBetting.tvDrawAcronymBetOdds.text = roomObject!!.getDrawString(this)
                                }
                            }
                        }
                        // The disclaimer is shown when odds may still change, that is, when they
                        // are not fixed.
                        bindingTabMatchBetting.tvOddsDisclaimer.visibility =
                            if (!bet.fixedOdds)
                                View.VISIBLE
                            else
                                View.GONE
                    }
                }
            }
        }
    }

    /**
     * Redraws the bet summary and the results button. The money summary needs the bet results
     * fantasy permission. The button needs either that permission or wagering visible to all, plus
     * at least one wager.
     */
    private fun updatePayouts() {
        if (hasRoomObject()) {
            // The summary views are bound from the included layout on each call, so no binding is
            // kept between calls.
            val bindingBetSummaryItemSummary = ComponentBettingSummaryBinding.bind(bindingTabMatchBetting.itemSummary.root)

            // Everything is hidden first; each part below shows itself only when its own condition
            // holds.
            bindingTabMatchBetting.llResultsContainer.isVisible = false
            bindingBetSummaryItemSummary.root.isVisible = false
            bindingTabMatchBetting.btnBetResults.isVisible = false
            bindingTabMatchBetting.btnBetResults.setOnClickListener(null)

            roomObject!!.bet?.let { oddsMatchBet ->

                if (hasFantasyPermission("user_challenge_bet_results") || roomObject!!
                        .fantasySettings?.wagering?.visibleToAll == true
                ) {
                    if (hasFantasyPermission("user_challenge_bet_results")) {
                        bindingBetSummaryItemSummary.tvTitle.text =
                            getString(R.string.tv_summary)
                        bindingBetSummaryItemSummary.tvTitle.isVisible = true

                        bindingBetSummaryItemSummary.tvFirstNumber.text =
                            FormatUtils.formatFantasyCurrency(
                                value = oddsMatchBet.amount,
                                fantasySettingsBetting = roomObject!!.fantasySettings?.betting
                            )
                        bindingBetSummaryItemSummary.tvFirstLabel.text =
                            getString(R.string.tv_raised)
                        bindingBetSummaryItemSummary.tvFirstNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.statusProgress
                            )
                        )

                        // A missing payout or result shows as "-".
                        bindingBetSummaryItemSummary.tvSecondNumber.text =
                            oddsMatchBet.payout?.let {
                                FormatUtils.formatFantasyCurrency(
                                    value = it.toDouble(),
                                    fantasySettingsBetting = roomObject!!.fantasySettings?.betting
                                )
                            } ?: "-"
                        bindingBetSummaryItemSummary.tvSecondLabel.text =
                            getString(R.string.tv_due)
                        bindingBetSummaryItemSummary.tvSecondNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.statusFinalized
                            )
                        )

                        bindingBetSummaryItemSummary.tvThirdNumber.text =
                            oddsMatchBet.result?.let {
                                FormatUtils.formatFantasyCurrency(
                                    value = it.toDouble(),
                                    fantasySettingsBetting = roomObject!!.fantasySettings?.betting
                                )
                            } ?: "-"
                        bindingBetSummaryItemSummary.tvThirdLabel.text =
                            getString(R.string.tv_result)
                        // A positive result uses the progress colour, a negative one the finalized
                        // colour, and zero or missing uses the primary text colour.
                        bindingBetSummaryItemSummary.tvThirdNumber.setTextColor(
                            ContextCompat.getColor(
                                this,
                                when {
                                    (oddsMatchBet.result ?: 0.0) > 0.0 -> {
                                        R.color.statusProgress
                                    }

                                    (oddsMatchBet.result ?: 0.0) < 0.0 -> {
                                        R.color.statusFinalized
                                    }

                                    else -> {
                                        R.color.textColorPrimary
                                    }
                                }
                            )
                        )

                        // The summary gets a bottom margin from the half-margin dimension,
                        // converted by Utils.dpToPx.
                        bindingBetSummaryItemSummary.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            setMargins(
                                0,
                                0,
                                0,
                                Utils.dpToPx(
                                    this@ChallengeMatchDetailsActivity,
                                    resources.getDimension(R.dimen.activity_vertical_margin_half)
                                        .toInt()
                                )
                            )
                        }
                        bindingBetSummaryItemSummary.root.isVisible = true

                        bindingTabMatchBetting.llResultsContainer.isVisible = true
                    }

                    // The button reads as results once a winner is set, and as a wagers summary
                    // before.
                    if (oddsMatchBet.count > 0) {
                        bindingTabMatchBetting.btnBetResults.also { button ->
                            button.text = getString(
                                if (oddsMatchBet.winnerSelection != null) {
                                    R.string.tv_results
                                } else {
                                    R.string.tv_betting_summary_wagers
                                }
                            )
                            button.isVisible = true
                            button.setOnClickListener(this)
                        }
                        bindingTabMatchBetting.llResultsContainer.isVisible = true
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the timeline list and decides whether to scroll. A pending own-entry id always
     * wins; otherwise a new entry is followed only when it became the last entry and the list has
     * not been scrolled.
     */
    private fun updateTimeline(newEntryId: String? = null) {
        if (hasRoomObject()) {
            var scrollPosition: Int? = null
            val timelineEntries = getTimelineEntries()
            // The pending id is consumed even when it is not found, in which case the index is -1
            // and no scroll happens.
            if (scrollToTimelineId != null) {
                scrollPosition = timelineEntries.indexOfFirst { timeline ->
                    timeline.event?.id == scrollToTimelineId ||
                            timeline.substitution?.id == scrollToTimelineId ||
                            timeline.comment?.id == scrollToTimelineId
                }
                scrollToTimelineId = null
            } else if (newEntryId != null) {
                val newEntryPosition = timelineEntries.indexOfFirst { timeline ->
                    timeline.event?.id == newEntryId ||
                            timeline.substitution?.id == newEntryId ||
                            timeline.comment?.id == newEntryId
                }
                // An offset of 0 means the user has not scrolled away, so a new entry at the last
                // position, which is drawn at the top, is followed. Otherwise the user's position
                // is kept.
                if (bindingTabTimeline.rvTimeline.computeVerticalScrollOffset() == 0 &&
                    newEntryPosition == timelineEntries.size - 1
                ) {
                    // Follow a new last entry only while the list is still at its start
                    scrollPosition = newEntryPosition
                }
            }
            // Update the timeline adapter's dataset to update the Timeline
            timelineAdapter?.setFilter(timelineEntries)
            // An empty list swaps the timeline for its empty state.
            updateTimelineRecyclerVisibility(timelineEntries.isEmpty())

            if (scrollPosition != null && scrollPosition >= 0) {
                // The scroll is posted so it runs after the adapter's new data has been laid out.
                bindingTabTimeline.rvTimeline.post { // Wait for next layout pass
                    bindingTabTimeline.rvTimeline.smoothScrollToPosition(scrollPosition)
                }
            }
        }
    }

    private fun updateEventBox() {
        if (hasRoomObject()) {
            // Facts rows depend on the competitors' match stats, so they are rebuilt in full
            // rather than patched.
            val allBoxEvents = getBoxEvents()
            eventBoxAdapter?.setFilter(allBoxEvents)
            updateEventBoxRecyclerVisibility(allBoxEvents.isEmpty())
        }
    }

    private fun updateRecap() {
        if (hasRoomObject() && isTeam()) {
            // Recap rows are rebuilt only for team-based matches, which also are the only ones
            // with a recap adapter.
            val recapEntries = getRecapEntries()
            recapAdapter?.setFilter(recapEntries)
            updateRecapRecyclerVisibility(recapEntries.isEmpty())
        }
    }

    private fun updatePerformanceBox() {
        if (hasRoomObject()) {
            val performanceBoxes = getBoxPerformances()
            performanceBoxAdapter?.setFilter(performanceBoxes)
            updatePerformanceBoxRecyclerVisibility(performanceBoxes.isEmpty())
        }
    }

    private fun updateMatchupBox() {
        if (hasRoomObject()) {
            val matchupStats = getMatchupStats()
            // Matchup Content
            matchupAdapter?.setFilter(matchupStats)
            bindingTabMatchOverview.tvMatchupHistoryMatches.text = Utils.getPlurals(
                this,
                R.plurals.match,
                R.string.zero_match,
                roomObject!!.matchupsCount
            )
            updateMatchupBoxRecyclerVisibility(
                roomObject!!.matchupsCount == 0 || matchupStats.isEmpty()
            )
        }
    }

    private fun updateTimelineRecyclerVisibility(isTimelineEmpty: Boolean) {
        // The empty state is shown only when a room is loaded and the list is empty. Without a
        // room, the list view stays visible.
        if (hasRoomObject() && isTimelineEmpty) {
            bindingTabTimeline.rlTimelineContainer.isVisible = false
            bindingTabTimeline.nsvEmpty.isVisible = true
        } else {
            bindingTabTimeline.rlTimelineContainer.isVisible = true
            bindingTabTimeline.nsvEmpty.isVisible = false
        }
    }

    private fun updateEventBoxRecyclerVisibility(isBoxEventsEmpty: Boolean) {
        // Same rule for the facts list: the empty state needs a loaded room and no rows.
        if (hasRoomObject() && isBoxEventsEmpty) {
            bindingTabMatchFacts.rvFacts.isVisible = false
            bindingTabMatchFacts.nsvEmpty.isVisible = true
        } else {
            bindingTabMatchFacts.rvFacts.isVisible = true
            bindingTabMatchFacts.nsvEmpty.isVisible = false
        }
    }

    private fun updateRecapRecyclerVisibility(isEmpty: Boolean) {
        bindingTabMatchRecap.run {
            // Same rule for the recap list.
            if(hasRoomObject() && isEmpty) {
                rvRecap.visibility = View.GONE
                nsvEmpty.visibility = View.VISIBLE
            } else {
                rvRecap.visibility = View.VISIBLE
                nsvEmpty.visibility = View.GONE
            }
        }
    }

    private fun updatePerformanceBoxRecyclerVisibility(isEmpty: Boolean) {
        bindingTabMatchOverview.run {
            // The performance rows and their heading are shown only with a room and at least one
            // row, and are hidden otherwise; there is no empty state.
            if(hasRoomObject() && !isEmpty) {
                rvPerformance.visibility = View.VISIBLE
                tvPerformanceInStage.visibility = View.VISIBLE
            } else {
                rvPerformance.visibility = View.GONE
                tvPerformanceInStage.visibility = View.GONE
            }
        }

    }

    private fun updateMatchupBoxRecyclerVisibility(isEmpty: Boolean) {
        bindingTabMatchOverview.run {
            // The matchup list has no empty state either; it is simply hidden.
            if(hasRoomObject() && !isEmpty) {
                rvMatchup.visibility = View.VISIBLE
            } else {
                rvMatchup.visibility = View.GONE
            }
        }

    }

    /**
     * Lets an editor pick a date and then a time, both in the challenge time zone, and emits the
     * result with seconds zeroed. The date picker offers a clear button only when a date is set.
     */
    private fun setDate() {
        if(hasRoomObject() && hasPermission("set-match-date")) {
            // The picked date is written into the shared calendar before the time picker opens, so
            // the time picker starts on that day.
            val listener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)

                // The time step sets the hour and minute and zeroes the seconds, so picking 18:30
                // emits exactly 18:30:00 on the picked day.
                val listener2 =
                    TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                        calendar.apply {
                            set(Calendar.HOUR_OF_DAY, hourOfDay)
                            set(Calendar.MINUTE, minute)
                            set(Calendar.SECOND, 0)
                        }

                        emitAction(this, "set-match-date", hashMapOf<String, Any?>(
                            "matchId" to matchId,
                            "date" to calendar.timeInMillis
                        ))
                    }

                PickerUtils.pickTime(
                    this,
                    socketSingleton.manager?.settings?.timeZone,
                    calendar.timeInMillis,
                    listener2
                )
            }

            // Clearing emits a null date, and updateDate then shows the no-date or live text.
            val clearListener = if(roomObject!!.date != null) {
                DialogInterface.OnClickListener { _, _ ->
                    emitAction(this, "set-match-date", hashMapOf<String, Any?>(
                        "matchId" to matchId,
                        "date" to null
                    ))
                }
            } else {
                null
            }

            // The picker starts at the current match date, or at now when there is none.
            calendar.timeInMillis = roomObject!!.date ?: System.currentTimeMillis()

            PickerUtils.pickDate(
                this,
                socketSingleton.manager?.settings?.timeZone,
                calendar.timeInMillis,
                listener,
                getString(R.string.dialog_button_clear_date),
                clearListener
            )

        }
    }

    /**
     * Collects the location actions this user may take: view needs an address, edit needs
     * permission, remove needs a location and permission. A single action runs at once, several
     * open a list, and none does nothing.
     */
    private fun handleLocationClick() {
        if(hasRoomObject()) {
            // Room state is checked again when the action runs, since the list dialog may outlive
            // the room.
            val resolveItemClick: (String) -> Unit = { item ->
                if(hasRoomObject()) {
                    when (item) {
                        "view" -> roomObject!!.location?.openLocation(this)
                        "edit" -> editLocation()
                        "remove" -> removeLocation()
                    }
                }
            }


            // mutableMapOf keeps insertion order, so list index which maps back to the same key
            // below.
            val map = mutableMapOf<String, String>()

            if(roomObject!!.location?.address != null) {
                map["view"] = getString(R.string.menu_view_location)
            }

            if(hasPermission("set-match-location")) {
                map["edit"] = getString(R.string.menu_edit_location)
            }

            if(roomObject!!.location != null && hasPermission("set-match-location")) {
                map["remove"] = getString(R.string.menu_remove_location)
            }

            if(map.size == 1) {
                map.keys.first().let { resolveItemClick(it) }
            } else if(map.size > 1) {
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    val item = map.keys.toTypedArray()[which]
                    resolveItemClick(item)
                }

                // The list shows the labels in the order view, edit, remove, for whichever of them
                // were added.
                PickerUtils.pickListDialog(this, null, null, map.values.toTypedArray(), listener, 0, null, 0, null)
            }
        }
    }

    private fun editLocation() {
        if(hasRoomObject() && hasPermission("set-match-location")) {
            // Navigation to the locations screen runs inside the interstitialCapped callback,
            // passing the match id and the stages tab.
            interstitialCapped.show(this) {
                goToActivity(
                    ChallengeLocationsActivity::class.java,
                    hashMapOf(
                        "match_id" to matchId,
                        "bottom_nav_item_id" to R.id.menu_stages
                    )
                )
            }
        }
    }

    private fun removeLocation() {
        if(hasRoomObject() && hasPermission("set-match-location")) {
            // Removing sends a null location. onLocationChanged then redraws the text or the add
            // prompt.
            emitAction(this, "set-match-location", hashMapOf<String, Any?>(
                "matchId" to matchId,
                "location" to null
            ))
        }
    }

    /**
     * Opens the timer dialog prefilled with the helper's duration and countdown state. A positive
     * duration or a countdown is emitted as a set action, while zero without a countdown resets
     * the timer and removes any countdown.
     */
    private fun setTimer() {
        if(hasRoomObject() && hasPermission("set-match-timer") && timerHelper != null) {
            timerHelper?.run {
                val onTimePicked: (Long, Boolean) -> Unit = { duration, countdown ->
                    if(hasRoomObject()) {
                        // For example, picking 0 with countdown off does not emit a zero-length
                        // timer; it resets instead.
                        if(duration > 0 || countdown) {
                            emitAction(this@ChallengeMatchDetailsActivity, "set-match-timer", hashMapOf<String, Any>(
                                "matchId" to matchId,
                                "action" to "set",
                                "duration" to duration,
                                "isCountdown" to countdown
                            ))
                        } else {
                            resetTimer(true)
                        }
                    }
                }

                // The reset button is offered only when the timer has recorded time.
                TimerPromptDialog.show(
                    this@ChallengeMatchDetailsActivity,
                    getString(R.string.dialog_title_set_timer),
                    null,
                    duration,
                    countdown != null,
                    true,
                    roomObject!!.timeSettings.timer!!,
                    onTimePicked,
                    R.string.tv_reset_timer,
                    if(duration > 0L) View.OnClickListener { resetTimer() } else null,
                    null
                )
            }
        }
    }

    /**
     * Pauses a running timer or starts a stopped one, on both the helper and the server. A timer
     * counts as running when it has a start and no end.
     */
    private fun toggleTimer() {
        if(hasRoomObject() && hasPermission("set-match-timer") && timerHelper != null) {
            timerHelper?.run {
                if(start != null && end== null) { //Timer running
                    toggle()

                    // On pause, the duration sent is the countdown minus the helper's duration, or
                    // the duration itself without a countdown, and never below 0. A countdown of
                    // 600 000 and a duration of 150 000 send 450 000; a duration of 700 000 sends
                    // 0.
                    emitAction(this@ChallengeMatchDetailsActivity, "set-match-timer", hashMapOf<String, Any>(
                        "matchId" to matchId,
                        "action" to "set",
                        "duration" to max((countdown?.minus(duration) ?: duration), 0L)
                    ))
                } else { //Timer not running
                    // On start, the action is emitted before the local toggle, the reverse of the
                    // pause branch.
                    emitAction(this@ChallengeMatchDetailsActivity, "set-match-timer",hashMapOf<String, Any>(
                        "matchId" to matchId,
                        "action" to "start"
                    ))

                    toggle()
                }
            }
        }
    }

    /**
     * Resets the timer when it has started, or always when the countdown is being removed.
     * isCountdown=false is added only when a countdown actually exists.
     */
    private fun resetTimer(removeCountdown: Boolean = false) {
        if(hasRoomObject() && hasPermission("set-match-timer")) {
            timerHelper?.run {
                if(removeCountdown || start != null) {
                    val data = hashMapOf<String, Any>(
                        "matchId" to matchId,
                        "action" to "reset"
                    )

                    if(removeCountdown && roomObject!!.timer?.countdown != null) {
                        data["isCountdown"] = false
                    }

                    emitAction(this@ChallengeMatchDetailsActivity, "set-match-timer", data)

                    // The helper is reset locally right away, rather than waiting for the timer
                    // change event.
                    reset(removeCountdown)
                }
            }
        }
    }

    private fun toggleLive() {
        if(hasRoomObject() && hasPermission("set-match-live")) {
            // Sends the opposite of the current live flag. The switch itself is synced back by
            // updateLive when the change event arrives.
            emitAction(this, "set-match-live", hashMapOf<String, Any>(
                "matchId" to matchId,
                "live" to !roomObject!!.live
            ))
        }
    }

  /**
   * Opens the competitor picker for one slot. Picking a competitor sends a series or match add
   * action, depending on whether the match belongs to a series. The clear button is offered only
   * when the slot holds a competitor.
   */
  private fun addCompToSeries(slot: String) {
    if (hasRoomObject() && roomObject!!.stageType == ChallengeStageType.TABLE.toString()
      && roomObject!!.seriesLength <= 1 && (hasPermission("add-series-competitor") || hasPermission(
        "clear-series-slot"
      ))
    ) {
      val pickableComps = roomObject!!.pickableComps
      val listener = DialogInterface.OnClickListener { di, i ->
        if (hasRoomObject() && i >= 0 && i < pickableComps.size) {
          // The index is bounds-checked before use, so a cancel or an out-of-range index does
          // nothing.
          val id = pickableComps[i]!!.id
          // Matches in a series change the series slot, so every match of the series follows;
          // other matches change only this one.
          if (roomObject!!.seriesId != null) {
            emitAction(
              this, "add-series-competitor", hashMapOf(
                "seriesId" to roomObject!!.seriesId,
                "competitorId" to id,
                "slot" to slot
              )
            )
          } else {
            emitAction(
              this, "add-match-competitor", hashMapOf(
                "matchId" to matchId,
                "competitorId" to id,
                "slot" to slot
              )
            )
          }
        }
      }

      // Offered only when the slot already holds a competitor
      var listener1: DialogInterface.OnClickListener? = DialogInterface.OnClickListener { di, i ->
        if (roomObject!!.seriesId != null) {
          emitAction(
            this, "clear-series-slot", hashMapOf(
              "seriesId" to roomObject!!.seriesId,
              "slot" to slot
            )
          )
        } else {
          emitAction(
            this, "remove-match-competitor", hashMapOf(
              "matchId" to matchId,
              "slot" to slot
            )
          )
        }
      }
      // The clear listener is dropped below for an empty slot, so the picker shows no clear button
      // there.
      val hasComp =
        (slot == "home" && roomObject!!.homeCompetitorId != null)
                || (slot == "away" && roomObject!!.awayCompetitorId != null)

      if (!hasComp) {
        listener1 = null

      }
      PickerUtils.pickComp(
        this, null, pickableComps, listener,
        this.isTeam(), 0, null, R.string.cancel, null, R.string.dialog_button_clear_slot,
        listener1
      )
    }
  }

  /**
   * Swaps home and away at series level when the match has a series, otherwise at match level. It
   * does nothing when both slots are empty.
   */
  private fun swapSeriesComps() {
    if (hasRoomObject() && hasPermission("swap-series-competitors")
      && (roomObject!!.homeCompetitorId != null ||
              roomObject!!.awayCompetitorId != null)
    ) {
      if (roomObject!!.seriesId != null) {
        emitAction(
          this,
          "swap-series-competitors",
          hashMapOf("seriesId" to roomObject!!.seriesId)
        )
      } else {
        emitAction(
          this,
          "swap-match-competitors",
          hashMapOf("matchId" to matchId)
        )
      }
    }
  }

  /**
   * Swaps home and away for this match after checks: an existing series decider blocks the swap,
   * and a decided non-draw result asks for confirmation first.
   */
  private fun swapMatchComps() {
    if (hasRoomObject() && hasPermission("swap-match-competitors")
      && (roomObject!!.homeCompetitorId != null
              || roomObject!!.awayCompetitorId != null)
    ) {
      val positiveButton = {
        if (hasRoomObject()) {
          emitAction(
            this,
            "swap-match-competitors",
            hashMapOf("matchId" to matchId)
          )
        }
      }
      // A series decider must be removed before swapping; the dialog names it in lowercase.
      if (roomObject!!.seriesDecider != null) {
        val entity = this.getString(R.string.series_decider).lowercase(Locale.getDefault())
        AlertBaseDialog.show(
          this,
          this.getString(R.string.dialog_text_remove_decider_before_action, entity)
        )
      } else if (roomObject!!.hasFullScore() && roomObject!!.winnerSlot != "draw") {
        // Bracket stages warn that the next series will be reset; other stages warn that scores
        // will be updated.
        val stringId =
          if (roomObject!!.stageType == ChallengeStageType.BRACKET.toString()) R.string.dialog_text_reset_next_series else R.string.dialog_text_update_scores
        AlertBaseDialog.showWithNegative(
          this,
          null,
          this.getString(stringId),
          R.string.yes,
          positiveButton
        )
      } else {
        // With no result to lose, the swap is emitted at once.
        positiveButton()
      }
    }
  }

  /**
   * Handles a tap on the betting switch. With no bet, it creates a moneyline bet or points to the
   * fantasy preferences. With a bet, it deletes it, asking first when wagers exist. Whenever
   * nothing is emitted, the switch is reset to the room state.
   */
  private fun toggleBetting() {
    if (hasRoomObject()) {
      if (roomObject!!.bet == null) {
        if (roomObject!!.allowBetCreation && hasFantasyPermission("add-bet")) {
          val pickableSelections = roomObject!!.getPickableBetSelections(this)
          // Exactly two pickable selections means nothing needs choosing, so the bet is created at
          // once with the default selections.
          if (pickableSelections.size == 2) {
            // Bet immediately toggled on
            emitAction(
              this, "add-bet", hashMapOf(
                "type" to "moneyline",
                "entity" to "match",
                "entityId" to matchId
              )
            )
          } else {
            // The switch is reset first, since the user may cancel the picker; the server event
            // sets it once the bet exists.
            updateBetToggle()
            if (pickableSelections.size > 2) {
              // Required selections start pre-selected. An empty choice emits nothing.
              val selectedOnes = ArrayList(
                  pickableSelections.mapNotNull { if (it.required) it.id else null })
              PickerUtils.pickBetSelection(
                this, pickableSelections, ArrayList(), selectedOnes, true, this.isTeam()
              ) { moneyline ->
                if (hasRoomObject() && hasFantasyPermission("add-bet") && moneyline.isNotEmpty()) {
                  emitAction(
                    this, "add-bet", hashMapOf(
                      "type" to "moneyline",
                      "entity" to "match",
                      "entityId" to matchId,
                      "selectionIds" to moneyline
                    )
                  )
                }
              }
            }
          }
        } else {
          // When the user cannot create bets here, the switch is reset, and users who can enable
          // betting are offered the preferences screen.
          updateBetToggle()
          if (canEnableChallengeBetting()) {
            AlertBaseDialog.showWithNegative(
              this,
              this.getString(R.string.challenge_warning_disabled_betting_title),
              this.getString(R.string.challenge_warning_disabled_betting_description),
              R.string.challenge_warning_disabled_betting_button,
              {
                goToActivity(
                  ChallengePreferencesActivity::class.java,
                  hashMapOf("selected_tab" to "tab_fantasy")
                )
              }
            )
          }
        }
      } else {
        // Deleting needs delete-bet; without it, the tap only resets the switch.
        if (hasFantasyPermission("delete-bet")) {
          val positiveButton = {
            if (hasRoomObject()) {
              val bet = roomObject!!.bet
              if (bet != null) {
                emitAction(
                  this, "delete-bet", hashMapOf(
                    "bets" to arrayListOf(
                      bet.id
                    )
                  )
                )
              }
            }
          }
          // A bet with no wagers is deleted without asking. Otherwise a confirmation appears, and
          // both cancel and dismiss reset the switch.
          if (roomObject!!.bet!!.count == 0) {
            positiveButton()
          } else {
            val entity = this.getString(R.string.bet).lowercase(Locale.getDefault())
            AlertBaseDialog.show(
              this,
              this.getString(R.string.dialog_title_delete_entity, entity),
              this.getString(R.string.dialog_text_delete_bet),
              R.string.delete,
              positiveButton,
              R.string.cancel,
              { updateBetToggle() },
              0, null
            ) { updateBetToggle() }
          }
        } else {
          updateBetToggle()
        }
      }
    }
  }

    /** BET OPTIONS **/

    private fun setBetCloseDate() {
        // Opens the date and time pickers for the bet's close date. A bet that has already closed
        // only refreshes the closing views. The clear button appears only when a close date is
        // set.
        if (hasRoomObject() && hasFantasyPermission("set-bet-close-date")) {
            val bet = roomObject!!.bet
            if (bet != null) {
                val closeDate = bet.closeDate
                // A bet that is already closed only refreshes the shown closing date
                if (closeDate != null && closeDate <= System.currentTimeMillis()) {
                    updateClosingDate()
                    return
                }
                // The picker starts at the current close date, else the match date, else now.
                calendar.timeInMillis = closeDate ?: roomObject!!.date ?: System.currentTimeMillis()
                PickerUtils.pickDate(
                    this,
                    socketSingleton.manager?.settings?.timeZone,
                    calendar.timeInMillis,
                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        calendar.set(year, month, dayOfMonth)
                        PickerUtils.pickTime(
                            this,
                            socketSingleton.manager?.settings?.timeZone,
                            calendar.timeInMillis,
                            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                                if (hasRoomObject()) {
                                    // Seconds are zeroed, so the emitted value is on an exact
                                    // minute.
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                                    calendar.set(Calendar.MINUTE, minute)
                                    calendar.set(Calendar.SECOND, 0)
                                    val timeInMillis = calendar.timeInMillis
                                    val currentTimeMillis = System.currentTimeMillis()
                                    // A close date in the past is replaced by the current time
                                    emitAction(this, "set-bet-close-date", hashMapOf(
                                        "betId" to bet.id,
                                        "closeDate" to if (timeInMillis < currentTimeMillis) currentTimeMillis else timeInMillis
                                    ))
                                }
                            }
                        )
                    },
                    getString(R.string.dialog_button_clear_date),
                    if (closeDate != null) DialogInterface.OnClickListener { _, _ ->
                        emitAction(this, "set-bet-close-date", hashMapOf(
                            "betId" to bet.id,
                            "closeDate" to null
                        ))
                    } else null
                )
            }
        }
    }

    /**
     * Reopens a closed bet by clearing its close date, or closes an open bet by setting the close
     * date to now.
     */
    private fun toggleBetClosed() {
        if (hasRoomObject() && hasFantasyPermission("set-bet-close-date")) {
            val bet = roomObject!!.bet
            if (bet != null) {
                val closeDate = bet.closeDate
                val currentTimeMillis = System.currentTimeMillis()
                if (closeDate != null && closeDate <= currentTimeMillis) {
                    emitAction(this, "set-bet-close-date", hashMapOf(
                        "betId" to bet.id,
                        "closeDate" to null
                    ))
                } else {
                    emitAction(this, "set-bet-close-date", hashMapOf(
                        "betId" to bet.id,
                        "closeDate" to currentTimeMillis
                    ))
                }
            }
        }
    }

    /**
     * Opens the wager dialog when the bet is open and the user can place a new wager or edit their
     * wager. Users at level 2 or above without the place_wager permission are shown the resend
     * email verification dialog; users below level 2 are sent to login.
     */
    private fun editWager(slot: String? = null) {
        if (hasRoomObject()) {
            val bet = roomObject!!.bet
            val wager = roomObject!!.wager
            // canCloseBet is true when there is no bet or its close date has passed; the dialog
            // needs it to be false.
            val canCloseBet = bet == null || bet.closeDate != null && bet.closeDate!! <= System.currentTimeMillis()
            if (bet != null && !canCloseBet && (wager == null && canPlaceWager() || wager != null && canEditWager())) {
                if (UserSingleton.level >= 2 && !UserSingleton.hasPermission(this, "place_wager")) {
                    AlertBaseDialog.showResendEmailVerification(this)
                } else if (UserSingleton.level >= 2) {
                    // "draw" is passed as is; any other slot is turned into that slot's competitor
                    // id, and a null slot is also passed to getCompetitorBySlot.
                    val eventId = if (slot == "draw") slot else roomObject!!.getCompetitorBySlot(slot)?.id
                    showDialogFragment(ChallengeMatchEditWagerDialogFragment.newInstance(eventId))
                } else {
                    startLoginActivity()
                }
            }
        }
    }

    //EVENT OPTIONS

    private fun addTimelineEntry() {
        // Entries need both competitors; otherwise an explanatory dialog is shown. The dialog
        // starts at the helper's current duration, or 0 without a timer.
        if (canAddTimelineEntry()) {
            if (!roomObject!!.hasBothCompetitors()) AlertBaseDialog.show(this, getString(R.string.dialog_text_add_comps_before_events))
            else showDialogFragment(ChallengeMatchAddEventDialogFragment.newInstance(timerHelper?.duration ?: 0L))
        }
    }

    /**
     * A null eventId with a settings id opens the dialog to add an event and needs add-event; a
     * non-null eventId edits and needs edit-event.
     */
    fun editEvent(eventId: String?, eventSettingsId: String?, time: Long = 0L) {
        if (hasRoomObject() && roomObject!!.eventSettings.isNotEmpty() && (eventId != null || eventSettingsId != null)) {
            if ((eventId == null && hasPermission("add-event")) || (eventId != null && hasPermission("edit-event"))) {
                showDialogFragment(
                    ChallengeMatchEditEventDialogFragment.newInstance(eventId, eventSettingsId, time)
                )
            }
        }
    }

    /**
     * A null id adds a substitution and needs add-substitution; otherwise it edits and needs
     * edit-substitution.
     */
    fun editSubstitution(substitutionId: String?, time: Long = 0L) {
        if (hasRoomObject()) {
            if ((substitutionId == null && hasPermission("add-substitution")) || (substitutionId != null && hasPermission("edit-substitution"))) {
                showDialogFragment(
                    ChallengeMatchEditSubstitutionDialogFragment.newInstance(substitutionId, time)
                )
            }
        }
    }

    /**
     * A null id adds a comment and needs add-comment; otherwise it edits and needs edit-comment.
     */
    fun editComment(commentId: String?, time: Long = 0L) {
        if (hasRoomObject()) {
            if ((commentId == null && hasPermission("add-comment")) || (commentId != null && hasPermission("edit-comment"))) {
                showDialogFragment(
                    ChallengeMatchEditCommentDialogFragment.newInstance(commentId, time)
                )
            }
        }
    }

    //END EVENT OPTIONS

    fun setSortByAndAsc(sortBy: String) {
        // Same column toggles the order; name and number start ascending, other columns keep the current order
        asc = if (sortBy == this.sortBy) !asc else if (sortBy == "name" || sortBy == "number") true else asc
        this.sortBy = sortBy
        val manager = socketSingleton.manager!!
        val settings = manager.settings!!
        val preferences = Utils.getActivityPreferencesFile(this)
        val editor = preferences.edit()
        // Saved as "<field>_<1|-1>" under a challenge-specific key, the form parseUI reads back.
        // Tapping "goals" twice from ascending stores "goals_-1".
        editor.putString(
            "event_player_list_sort_by_:challengeId".replace(":challengeId", settings.id, false),
            "${this.sortBy}_${if (asc) "1" else "-1"}"
        )
        editor.apply()
    }

    /**
     * Toggles one entry in the selection when the user may delete its kind, then updates the
     * adapter's marks and the menu.
     */
    private fun selectTimelineEntry(entityId: String, entity: TimelineModel.Entity, position: Int) {
        if (hasRoomObject()) {
            val hasPermission = when (entity) {
                TimelineModel.Entity.EVENT -> hasPermission("delete-event")
                TimelineModel.Entity.SUBSTITUTION -> hasPermission("delete-substitution")
                TimelineModel.Entity.COMMENT -> hasPermission("delete-comment")
                else -> true
            }

            if (hasPermission) {
                if (!selectedTimelineEntries.contains(entityId)) selectedTimelineEntries.add(entityId)
                else selectedTimelineEntries.remove(entityId)
                timelineAdapter?.setSelectedItems(selectedTimelineEntries, position)
                updateMenuOptions()
            }
        }
    }

    /**
     * Leaves selection mode by emptying the list. It does nothing when the list is already empty.
     */
    fun clearSelection() {
        if (hasRoomObject() && selectedTimelineEntries.size > 0) {
            selectedTimelineEntries.clear()
            timelineAdapter?.setSelectedItems(selectedTimelineEntries)
            updateMenuOptions()
        }
    }

    /**
     * Called with a competitor id or another result value. Competitor ids become "home" or "away";
     * anything else is sent unchanged. It only emits when a winner can be chosen and both
     * competitors and scores exist.
     */
    fun setWinnerSlot(value: String?) {
        if (hasRoomObject() && hasPermission("set-match-winnerSlot")) {
            if (roomObject!!.hasSelectWinnerMenu() && roomObject!!.hasBothCompetitors() && roomObject!!.hasBothScores()) {
                val winnerSlot = when (value) {
                    roomObject!!.homeCompetitorId -> "home"
                    roomObject!!.awayCompetitorId -> "away"
                    else -> value
                }
                emitAction(this, "set-match-winnerSlot", hashMapOf(
                    "matchId" to matchId,
                    "winnerSlot" to winnerSlot
                ))
            }
        }
    }

    /**
     * Checks the preconditions in order and shows the first one that fails: competitors, scores,
     * match decider, series decider. Only when all pass does it open the result dialog.
     */
    private fun selectWinner() {
        if (hasRoomObject() && hasPermission("set-match-winnerSlot")) {
            if (roomObject!!.hasSelectWinnerMenu()) {
                if (!roomObject!!.hasBothCompetitors()) AlertBaseDialog.show(this, getString(R.string.dialog_text_add_comps_before_winner))
                else if (!roomObject!!.hasBothScores()) AlertBaseDialog.show(this, getString(R.string.dialog_text_add_scores_before_winner))
                else if (roomObject!!.matchDecider != null) AlertBaseDialog.show(this, getString(R.string.dialog_text_remove_decider_before_action, getString(R.string.match_decider).lowercase(Locale.getDefault()) ))
                else if (roomObject!!.seriesDecider != null) AlertBaseDialog.show(this, getString(R.string.dialog_text_remove_decider_before_action, getString(R.string.series_decider).lowercase(Locale.getDefault()) ))
                else showDialogFragment(ChallengeMatchResultDialogFragment.newInstance())
            }
        }
    }

    private fun updateMatchDeciderButton() {
        if (hasRoomObject()) {
            // The flag is re-evaluated after the winner slot or decider changes, and the adapter
            // shows or hides its add control.
            partialAdapter?.canAddMatchDecider(canAddMatchDecider())
        }
    }

    private fun updateSeriesDeciderButton() {
        if (hasRoomObject()) {
            partialAdapter?.canAddSeriesDecider(canAddSeriesDecider())
        }
    }

    /**
     * Opens a score prompt for one slot of the match. It needs both competitors and no decider of
     * either kind, and otherwise shows why it cannot proceed.
     */
    private fun setMatchScore(slot: String) {
        if (!hasRoomObject() || !hasPermission("set-match-score")) return

        if (!roomObject!!.hasBothCompetitors()) {
            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(R.string.dialog_text_add_comps_before_score)
            )
            return
        }

        if (roomObject!!.matchDecider != null) {
            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(
                    R.string.dialog_text_remove_decider_before_action,
                    getString(R.string.match_decider).lowercase(Locale.getDefault())
                )
            )
            return
        }

        if (roomObject!!.seriesDecider != null) {
            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(
                    R.string.dialog_text_remove_decider_before_action,
                    getString(R.string.series_decider).lowercase(Locale.getDefault())
                )
            )
            return
        }

        // Empty text sends a null score, which clears the slot. Text that is not a number raises
        // NumberFormatException and nothing is sent. "2.5" sends 2.5.
        fun setScore(text: String?) {
            try {
                val score = if (TextUtils.isEmpty(text)) {
                    null
                } else {
                    text!!.toFloat()
                }

                if (hasRoomObject() && roomObject!!.hasBothCompetitors()) {
                    emitAction(
                        this@ChallengeMatchDetailsActivity,
                        "set-match-score",
                        hashMapOf(
                            "matchId" to matchId,
                            "slot" to slot,
                            "score" to score
                        )
                    )
                }
            } catch (e: NumberFormatException) {
                // Invalid input is ignored
            }
        }

        fun removeScore() {
            if (hasRoomObject()) {
                emitAction(
                    this@ChallengeMatchDetailsActivity,
                    "set-match-score",
                    hashMapOf(
                        "matchId" to matchId,
                        "slot" to slot,
                        "score" to null
                    )
                )
            }
        }

        // The remove button is offered only when the slot already has a score.
        val neutralBtnActionListener = if (
            roomObject!!.getScoreBySlot(slot) != null
        ) View.OnClickListener {
            removeScore()
        } else null

        // The prompt is prefilled with the current score, or 0, and accepts signed decimals.
        PromptDialog.show(
            this@ChallengeMatchDetailsActivity,
            getString(R.string.dialog_title_set_match_score),
            null,
            getString(R.string.et_match_score),
            Utils.getNumberAsString(
                roomObject!!.getScoreBySlot(slot) ?: 0f
            ),
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL or
                    InputType.TYPE_NUMBER_FLAG_SIGNED,
            com.garmelin.app.R.string.ok,
            ::setScore,
            com.garmelin.app.R.string.cancel,
            null,
            com.garmelin.app.R.string.dialog_button_remove_match_score,
            neutralBtnActionListener,
            null
        )
    }

    /**
     * Opens a score prompt for one slot of a regular partial. An unknown partial id does nothing.
     */
    private fun setPartialScore(partialId: String, slot: String) {
        if (!hasRoomObject() || !hasPermission("set-partial-score")) return

        if (!roomObject!!.hasBothCompetitors()) {
            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(R.string.dialog_text_add_comps_before_score)
            )
            return
        }

        // The partial object is captured here, so later prompts use its id even if the room
        // changes in the meantime.
        val partial = roomObject!!.partials[partialId] ?: return

        fun setScore(text: String?) {
            try {
                val score = if (TextUtils.isEmpty(text)) {
                    null
                } else {
                    text!!.toFloat()
                }

                // Unlike match scores, this emit does not re-check that both competitors exist;
                // only the room must still be loaded.
                if (hasRoomObject()) {
                    emitAction(
                        this@ChallengeMatchDetailsActivity,
                        "set-partial-score",
                        hashMapOf(
                            "partialId" to partial.id,
                            "slot" to slot,
                            "score" to score
                        )
                    )
                }
            } catch (e: NumberFormatException) {
                // Invalid input is ignored
            }
        }

        fun removeScore() {
            if (hasRoomObject()) {
                emitAction(
                    this@ChallengeMatchDetailsActivity,
                    "set-partial-score",
                    hashMapOf(
                        "partialId" to partial.id,
                        "slot" to slot,
                        "score" to null
                    )
                )
            }
        }

        val neutralBtnActionListener = if (
            partial.getScoreBySlot(slot) != null
        ) {
            View.OnClickListener {
                removeScore()
            }
        } else null

        PromptDialog.show(
            this@ChallengeMatchDetailsActivity,
            getString(R.string.dialog_title_set_partial_score),
            null,
            getString(R.string.et_partial_score),
            Utils.getNumberAsString(
                partial.getScoreBySlot(slot) ?: 0f
            ),
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL or
                    InputType.TYPE_NUMBER_FLAG_SIGNED,
            com.garmelin.app.R.string.ok,
            ::setScore,
            com.garmelin.app.R.string.cancel,
            null,
            com.garmelin.app.R.string.dialog_button_remove_partial_score,
            neutralBtnActionListener,
            null
        )
    }

    /**
     * Opens a score prompt for one slot of a decider. The slot is mapped to series sides when the
     * decider is the series decider.
     */
    private fun setDeciderScore(deciderId: String, rawSlot: String) {
        if (!hasRoomObject() || !hasPermission("set-decider-score")) return

        if (!roomObject!!.hasBothCompetitors()) {
            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(R.string.dialog_text_add_comps_before_score)
            )
            return
        }

        // The match decider cannot be edited while a series decider exists; the dialog asks to
        // remove that one first.
        if (deciderId == roomObject!!.matchDecider?.id &&
            roomObject!!.seriesDecider != null){

            AlertBaseDialog.show(
                this@ChallengeMatchDetailsActivity,
                getString(
                    R.string.dialog_text_remove_decider_before_action,
                    getString(R.string.series_decider).lowercase(Locale.getDefault())
                )
            )
            return
        }

        // Series decider slots follow the series home competitor, so swap them
        // when it is not this match's home competitor
        val slot = if (deciderId == roomObject!!.seriesDecider?.id &&
            roomObject!!.seriesDecider?.homeCompetitor != roomObject!!.homeCompetitorId
        ){
            // With series home competitor B and match home competitor A, tapping the home score
            // edits the series decider's away slot.
            if (rawSlot == "home") "away"
            else "home"
        } else { rawSlot }

        // An id that matches neither decider ends the method.
        val decider = when (deciderId) {
            roomObject!!.matchDecider?.id -> roomObject!!.matchDecider
            roomObject!!.seriesDecider?.id -> roomObject!!.seriesDecider
            else -> null
        } ?: return

        fun setScore(text: String?) {
            try {
                val score = if (TextUtils.isEmpty(text)) {
                    null
                } else {
                    text!!.toFloat()
                }

                if (hasRoomObject()) {
                    emitAction(
                        this@ChallengeMatchDetailsActivity,
                        "set-decider-score",
                        hashMapOf(
                            "deciderId" to deciderId,
                            "slot" to slot,
                            "score" to score
                        )
                    )
                }
            } catch (e: NumberFormatException) {
                // Invalid input is ignored
            }
        }

        fun removeScore() {
            if (hasRoomObject()) {
                emitAction(
                    this@ChallengeMatchDetailsActivity,
                    "set-decider-score",
                    hashMapOf(
                        "deciderId" to deciderId,
                        "slot" to slot,
                        "score" to null
                    )
                )
            }
        }

        val neutralBtnActionListener = if (
            decider.getScoreBySlot(slot) != null
        ) {
            View.OnClickListener {
                removeScore()
            }
        } else null

        PromptDialog.show(
            this@ChallengeMatchDetailsActivity,
            getString(R.string.dialog_title_set_decider_score),
            null,
            getString(R.string.et_decider_score),
            Utils.getNumberAsString(
                decider.getScoreBySlot(slot) ?: 0f
            ),
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL or
                    InputType.TYPE_NUMBER_FLAG_SIGNED,
            com.garmelin.app.R.string.ok,
            ::setScore,
            com.garmelin.app.R.string.cancel,
            null,
            com.garmelin.app.R.string.dialog_button_remove_decider_score,
            neutralBtnActionListener,
            null
        )
    }

    /**
     * Adds a regular partial or overtime when allowed. The ack then selects the new item.
     */
    private fun addPartial(isOvertime: Boolean) {
        if (!(hasRoomObject() && !isOvertime && canAddPartial() ||
            isOvertime && canAddOvertime())) return

        emitAction(
            this@ChallengeMatchDetailsActivity,
            "add-partial",
            hashMapOf(
                "matchId" to matchId,
                "overtime" to isOvertime
            ),
            onAddPartialAck
        )
    }

    /**
     * Adds the match decider or the series decider when allowed. A series decider also sends the
     * series id.
     */
    private fun addDecider(isSeriesDecider: Boolean) {
        if (!hasRoomObject()) return

        if (isSeriesDecider && !canAddSeriesDecider() ||
            !isSeriesDecider && !canAddMatchDecider()) return

        emitAction(
            this@ChallengeMatchDetailsActivity,
            "add-decider",
            hashMapOf(
                "matchId" to matchId
            ).apply {
                if (isSeriesDecider) this["seriesId"] =
                    roomObject!!.seriesId!!
            },
            onAddPartialAck
        )
    }

    // MAIN METHODS

    private fun renamePartial(partialId: String) {
        // Prompts for a new partial name, prefilled with the current name and limited to the
        // configured short name length.
        if (hasRoomObject() && hasPermission("set-partial-name")) {
            val partialModel = roomObject!!.partials[partialId]
            if (partialModel != null) {
                PromptDialog.show(
                    this,
                    getString(
                        R.string.dialog_title_rename_partial,
                        roomObject!!.getPartialLabelString(this).lowercase(Locale.getDefault())
                    ),
                    getString(R.string.et_name),
                    partialModel.name,
                    getString(R.string.alert_enter_valid_name),
                    ConfigSingleton.getInstance(this).config.short_name_max_length,
                    null,
                    android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ) { name ->
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "set-partial-name",
                            hashMapOf(
                                Pair("partialId", partialModel.id),
                                Pair("name", name)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Prompts for a new decider name. The title uses the series or match decider label, depending
     * on which decider the id belongs to.
     */
    private fun renameDecider(deciderId: String) {
        if (hasRoomObject() && hasPermission("set-decider-name")) {
            val deciderLabel = getString(
                if (deciderId == roomObject!!.seriesDecider?.id)
                    R.string.series_decider
                else
                    R.string.match_decider
            ).lowercase(Locale.getDefault())
            val deciderModel =
                if (deciderId == roomObject!!.matchDecider?.id) {
                    roomObject!!.matchDecider
                } else if (deciderId == roomObject!!.seriesDecider?.id) {
                    roomObject!!.seriesDecider
                } else null

            if (deciderModel != null) {
                PromptDialog.show(
                    this,
                    getString(R.string.dialog_title_rename_decider, deciderLabel),
                    getString(R.string.et_name),
                    deciderModel.name,
                    getString(R.string.alert_enter_valid_name),
                    ConfigSingleton.getInstance(this).config.short_name_max_length,
                    null,
                    android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ) { name ->
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "set-decider-name",
                            hashMapOf(
                                Pair("deciderId", deciderId),
                                Pair("name", name)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Deletes a partial. It asks first when the partial holds data or has timeline entries, and
     * deletes at once when it holds neither.
     */
    private fun deletePartial(partialId: String) {
        if (hasRoomObject() && hasPermission("delete-partial")) {
            val partialModel = roomObject!!.partials[partialId] as PartialBaseModel?
            if (partialModel != null) {
                // Timeline entries that belong to this partial; if any exist the user is asked to confirm
                val relTimelineEntries = getTimelineEntries().filter { entry ->
                    (entry.event?.partialId == partialModel.id) || (entry.substitution?.partialId == partialModel.id) || (entry.comment?.partialId == partialModel.id)
                }

                // After emitting, a selected partial hands the selection to its neighbour right
                // away, before the server's deletion event arrives.
                fun completeDeletion() {
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "delete-partial",
                            hashMapOf(
                                Pair(
                                    "partials",
                                    arrayListOf(partialModel.id)
                                )
                            )
                        )
                        if (partialModel.id == selectedPartialId) {
                            selectedPartialId = getNextPartialId()
                            updatePartials(false)
                        }
                    }
                }

                // isEmpty is read as a property here but called as a function for deciders below;
                // both come from the models.
                if (partialModel.isEmpty && relTimelineEntries.isEmpty()) {
                    completeDeletion()
                } else {
                    AlertBaseDialog.showWithNegative(
                        this,
                        getString(
                            R.string.dialog_title_delete_entity,
                            roomObject!!.getPartialLabelString(this).lowercase(Locale.getDefault())
                        ),
                        getString(
                            R.string.dialog_text_delete_partial,
                            roomObject!!.getPartialLabelString(this).lowercase(Locale.getDefault()),
                            roomObject!!.getPartialLabelString(this).lowercase(Locale.getDefault())
                        ),
                        R.string.delete,
                        {
                            completeDeletion()
                        }
                    )
                }
            }
        }
    }

    /**
     * Deletes a decider, confirming when it holds data or timeline entries. The match decider
     * cannot be deleted while a series decider exists.
     */
    private fun deleteDecider(deciderId: String) {
        if (hasRoomObject() && hasPermission("delete-decider")) {
            if (deciderId == roomObject!!.matchDecider?.id && roomObject!!.seriesDecider != null) {
                AlertBaseDialog.show(
                    this,
                    getString(
                        R.string.dialog_text_remove_decider_before_action,
                        getString(R.string.series_decider).lowercase(Locale.getDefault())
                    )
                )
            } else {
                val deciderLabel = getString(
                    if (deciderId == roomObject!!.seriesDecider?.id)
                        R.string.series_decider
                    else
                        R.string.match_decider
                ).lowercase(Locale.getDefault())
                val deciderModel =
                    if (deciderId == roomObject!!.matchDecider?.id) {
                        roomObject!!.matchDecider
                    } else if (deciderId == roomObject!!.seriesDecider?.id) {
                        roomObject!!.seriesDecider
                    } else null

                if (deciderModel != null) {
                    val relTimelineEntries = getTimelineEntries().filter { entry ->
                        (entry.event?.deciderId == deciderId) || (entry.substitution?.deciderId == deciderId) || (entry.comment?.deciderId == deciderId)
                    }

                    fun completeDeletion() {
                        if (hasRoomObject()) {
                            emitAction(
                                this,
                                "delete-decider",
                                hashMapOf(
                                    Pair(
                                        "deciders",
                                        arrayListOf(deciderId)
                                    )
                                )
                            )
                            // A selected decider hands the selection to its neighbour right away,
                            // as in deletePartial.
                            if (deciderId == selectedPartialId) {
                                selectedPartialId = getNextPartialId()
                                updatePartials(false)
                            }
                        }
                    }

                    if (deciderModel.isEmpty() && relTimelineEntries.isEmpty()) {
                        completeDeletion()
                    } else {
                        AlertBaseDialog.showWithNegative(
                            this,
                            getString(R.string.dialog_title_delete_entity, deciderLabel),
                            getString(R.string.dialog_text_delete_decider, deciderLabel, deciderLabel),
                            R.string.delete,
                            {
                                completeDeletion()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Tapping the selected item deselects it. Any other tap selects the item only if it is a known
     * partial or one of the two deciders.
     */
    private fun selectPartial(partialId: String) {
        if (hasRoomObject()) {
            if (partialId == selectedPartialId) {
                selectedPartialId = null
                updatePartials(false)
            } else if ((roomObject!!.allowPartials || roomObject!!.allowDecider) && (roomObject!!.partials.containsKey(partialId) || partialId == roomObject!!.matchDecider?.id || partialId == roomObject!!.seriesDecider?.id)) {
                selectedPartialId = partialId
                updatePartials(false)
            }
        }
    }

    /**
     * Returns type of selected partial.
     * Returns null if nothing is selected.
     */
    val typeOfSelectedPartial: MatchDetailsRoomModel.PartialType? get() {
        // Tells onClick which score handler a partial score tap belongs to. Both deciders count as
        // DECIDER.
        if (selectedPartialId != null && hasRoomObject()) {
            if (roomObject!!.matchDecider?.id == selectedPartialId) {
                return MatchDetailsRoomModel.PartialType.DECIDER
            } else if (roomObject!!.seriesDecider?.id == selectedPartialId) {
                return MatchDetailsRoomModel.PartialType.DECIDER
            } else if (roomObject!!.partials.containsKey(selectedPartialId)) {
                return MatchDetailsRoomModel.PartialType.PARTIAL
            }
        }
        return null
    }
    /**
     * Picks the item after the selected one in the strip, or the one before it at the end, or
     * null. With [A, B, C], selecting C gives B, selecting A gives B, and a single item gives
     * null.
     */
    private fun getNextPartialId(): String? {
        if (this.partialAdapter == null) return null
        val selectedPos = getAdapterPositionByPartialId(selectedPartialId)
        if (selectedPos != -1) {
            return if (selectedPos < this.partialAdapter!!.items.size - 1) {
                this.partialAdapter!!.items[selectedPos + 1].id
            } else if (selectedPos > 0) {
                return this.partialAdapter!!.items[selectedPos - 1].id
            } else null
        }
        return null
    }

    /**
     * Linear search over the adapter's items. It returns -1 for a null id, a missing adapter or an
     * unknown id.
     */
    private fun getAdapterPositionByPartialId(partialId: String?): Int {
        if (hasRoomObject() && partialId != null && this.partialAdapter != null) {
            for (i in 0 until this.partialAdapter!!.items.size) {
                if (this.partialAdapter!!.items[i].id == partialId) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Deletes wager of the challenge.
     */
    fun deleteWager() {
        // Confirms, then deletes this user's wager. Closing is checked again when the user
        // confirms, so a bet that closed while the dialog was open shows the closed message
        // instead.
        if (!hasRoomObject() || !canDeleteWager()) return
        if (roomObject!!.wager != null) {
            val positiveButtonFunction = fun() {
                if (hasRoomObject()) {
                    val bet = roomObject!!.bet
                    if (bet != null && (bet.closeDate == null || bet.closeDate!! > System.currentTimeMillis())) {
                        val wagerId = roomObject!!.wager!!.id
                        emitAction(
                            this, "delete-wager", hashMapOf(
                                "wagers" to arrayOf(wagerId)
                            ), onDeleteWagerAck, { }
                        )
                    } else {
                        AlertBaseDialog.show(
                            this,
                            null,
                            getString(R.string.tv_betting_is_closed)
                        )
                    }
                }
            }
            AlertBaseDialog.showWithNegative(
                this,
                title = getString(R.string.dialog_title_delete_entity, getString(
                    R.string.wager
                ).lowercase(Locale.getDefault())
                ),
                message = getString(R.string.dialog_text_delete_entity, getString(
                    R.string.wager
                ).lowercase(Locale.getDefault())
                ),
                positiveTextId = R.string.delete,
                positiveButton = positiveButtonFunction
            )
        }
    }

    /**
     * Deletes event of challenge.
     */
    fun deleteEvent(eventId: String?) {
        // Asks for confirmation, then emits a delete for one event. A null id or a missing
        // permission does nothing.
        if (hasRoomObject() && hasPermission("delete-event") && eventId != null) {
            val positiveButtonFunction = fun() {
                if (hasRoomObject()) {
                    emitAction(
                        this, "delete-event", hashMapOf(
                            "events" to arrayOf(eventId)
                        )
                    )
                }
            }
            AlertBaseDialog.showWithNegative(
                this,
                title = getString(R.string.dialog_title_delete_entity, getString(
                    R.string.event
                ).lowercase(Locale.getDefault())
                ),
                message = getString(R.string.dialog_text_delete_entity, getString(
                    R.string.event
                ).lowercase(Locale.getDefault())
                ),
                positiveTextId = R.string.delete,
                positiveButton = positiveButtonFunction
            )
        }
    }

    /**
     * Deletes substitution of challenge.
     */
    fun deleteSubstitution(substitutionId: String?) {
        // Same confirm-then-delete flow for one substitution.
        if (hasRoomObject() && hasPermission("delete-substitution") && substitutionId != null) {
            val positiveButtonFunction = fun() {
                if (hasRoomObject()) {
                    emitAction(
                        this, "delete-substitution", hashMapOf(
                            "substitutions" to arrayOf(substitutionId)
                        )
                    )
                }
            }
            AlertBaseDialog.showWithNegative(
                this,
                title = getString(R.string.dialog_title_delete_entity, getString(
                    R.string.substitution
                ).lowercase(Locale.getDefault())
                ),
                message = getString(R.string.dialog_text_delete_entity, getString(
                    R.string.substitution
                ).lowercase(Locale.getDefault())
                ),
                positiveTextId = R.string.delete,
                positiveButton = positiveButtonFunction
            )
        }
    }

    /**
     * Deletes comment of challenge.
     */
    fun deleteComment(commentId: String?) {
        // Same confirm-then-delete flow for one comment.
        if (hasRoomObject() && hasPermission("delete-comment") && commentId != null) {
            val positiveButtonFunction = fun() {
                if (hasRoomObject()) {
                    emitAction(
                        this, "delete-comment", hashMapOf(
                            "comments" to arrayOf(commentId)
                        )
                    )
                }
            }
            AlertBaseDialog.showWithNegative(
                this,
                title = getString(R.string.dialog_title_delete_entity, getString(
                    R.string.comment
                ).lowercase(Locale.getDefault())
                ),
                message = getString(R.string.dialog_text_delete_entity, getString(
                    R.string.comment
                ).lowercase(Locale.getDefault())
                ),
                positiveTextId = R.string.delete,
                positiveButton = positiveButtonFunction
            )
        }
    }

    /**
     * Deletes all selected timeline entries.
     */
    private fun deleteSelectedEntries() {
        // Splits the selected ids by which room map holds them and sends one delete per kind.
        // Kinds the user cannot delete are skipped. The deletion events then clear the ids from
        // the selection.
        if (hasRoomObject()) {
            // delete events
            val selectedEvents =
                ArrayList(selectedTimelineEntries.filter { roomObject!!.events.keys.contains(it) })
            // An id found in no map, for example one already removed, is in no list and is never
            // sent.
            val selectedSubstitution =
                ArrayList(selectedTimelineEntries.filter { roomObject!!.substitutions.keys.contains(it) })
            val selectedComments =
                ArrayList(selectedTimelineEntries.filter { roomObject!!.comments.keys.contains(it) })
            if (selectedEvents.isNotEmpty() && hasPermission("delete-event")) emitAction(
                this, "delete-event", hashMapOf(
                    "events" to selectedEvents
                )
            )
            // delete substitutions
            if (selectedSubstitution.isNotEmpty() && hasPermission("delete-substitution")) emitAction(
                this, "delete-substitution", hashMapOf(
                    "substitutions" to selectedSubstitution
                )
            )
            // delete comments
            if (selectedComments.isNotEmpty() && hasPermission("delete-comment")) emitAction(
                this, "delete-comment", hashMapOf(
                    "comments" to selectedComments
                )
            )
        }
    }

    //region METHODS
    //region VIEWS
    private fun updateScrollToTopButton() {
        // Shown once the list has scrolled away from its resting position. Tapping it scrolls to
        // the last adapter position, which reverseLayout draws at the top.
        this.bindingTabTimeline.btnScrollToTop.visibility = if (this.bindingTabTimeline.rvTimeline.computeVerticalScrollOffset() > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    //endregion
    //region MENU
    private fun updateMenu() {
        // Re-inflates the menu whenever the room appears or changes. With no room, the menu stays
        // empty.
        this.menu?.let {
            it.clear()
            if (this.hasRoomObject()) {
                this.menuInflater.inflate(R.menu.menu_challenge_match_details, it)

                updateMenuOptions()
            }
        }
    }

    /**
     * Sets the select-winner title from the room and decides which items show. In selection mode,
     * only delete-selected remains.
     */
    private fun updateMenuOptions() {
        if (this.hasRoomObject()) {

            // get menu items
            var mi = this.menu?.findItem(R.id.menu_select_winner)
            mi?.title = this.roomObject!!.getSelectWinnerMenuTitle()?.let { this.getString(it) }

            // show correct menu items
            UIUtils.isMenuOptionVisible(this.menu, R.id.menu_set_date, this.hasPermission("set-match-date") && selectedTimelineEntries.isEmpty())
            // Select-winner needs the permission, no selection, a finished (not live) match, a
            // room that offers the menu, and both scores.
            UIUtils.isMenuOptionVisible(this.menu, R.id.menu_select_winner, this.hasPermission("set-match-winnerSlot") && selectedTimelineEntries.isEmpty() && !this.roomObject!!.live && this.roomObject!!.hasSelectWinnerMenu() && this.roomObject!!.hasBothScores())
            UIUtils.isMenuOptionVisible(this.menu, R.id.menu_advanced_stats, this.hasPermission("set-match-stat") && selectedTimelineEntries.isEmpty() && this.roomObject!!.hasBothCompetitors())
            UIUtils.isMenuOptionVisible(this.menu, R.id.menu_delete_selected_events, selectedTimelineEntries.isNotEmpty())
            // Deleting is offered only in a table stage with a single-match series, mirroring the
            // rule for slot editing in the header.
            UIUtils.isMenuOptionVisible(this.menu, R.id.menu_delete, hasPermission("delete-series") && this.roomObject!!.stageType == ChallengeStageType.TABLE.toString() && this.roomObject!!.seriesLength <= 1 && selectedTimelineEntries.isEmpty())
        }
    }

    /**
     * Asks for confirmation, then deletes the whole series when the match has one, otherwise just
     * the match. onDeleteAck leaves the screen once the server confirms.
     */
    private fun deleteSeries() {
        if (this.hasRoomObject() && this.hasPermission("delete-series")) {
            if (this.roomObject!!.stageType == ChallengeStageType.TABLE.toString() && this.roomObject!!.seriesLength <= 1) {
                val positiveButton = {
                    if (this.hasRoomObject()) {
                        // delete the whole series when the match belongs to one, otherwise only the match
                        if (this.roomObject!!.seriesId != null) {
                            this.emitAction(this, "delete-series", hashMapOf("series" to arrayListOf(this.roomObject!!.seriesId)), this.onDeleteAck)
                        } else {
                            this.emitAction(this, "delete-match", hashMapOf("matches" to arrayListOf(this.matchId)), this.onDeleteAck)
                        }
                    }
                }
                AlertBaseDialog.showWithNegative(
                    this,
                    this.getString(R.string.dialog_title_delete_entity, this.getString(R.string.match).lowercase(Locale.getDefault())),
                    this.getString(R.string.dialog_text_delete_entity, this.getString(R.string.match).lowercase(Locale.getDefault())),
                    R.string.delete,
                    positiveButton
                )
            }
        }
    }

    /**
     * Loads bet results for users with the results permission, or for everyone when wagering is
     * visible to all. On a token failure, it hides the progress bar and shows an error.
     */
    private fun showBetResults() {
        if (this.hasRoomObject()) {
            this.roomObject!!.bet?.let { bet ->
                if (!this.hasFantasyPermission("user_challenge_bet_results") && this.roomObject!!.fantasySettings?.wagering?.visibleToAll != true) {
                    return
                }
                this.progressBar?.show()
                // The request goes out only after a token is obtained. The response and error
                // handlers receive this activity.
                AuthUtils.getToken(this, { token ->
                    RequestSingleton.getInstance(this).getChallengeBetResults(
                        this.socketSingleton.manager!!.settings!!.linkCode,
                        bet.id,
                        token,
                        BetResultsResponseHandler(this),
                        BetResultsErrorHandler(this)
                    )
                }, {
                    this.progressBar?.hide()
                    AlertBaseDialog.show(this, this.getString(R.string.toast_error_processing_request))
                })
            }
        }
    }

    /**
     * Flips the stored direction for a known stat and saves it under a key built from the
     * challenge id and the stat id. Unknown stat ids are ignored.
     */
    fun toggleSortInteraction(statId: String) {
        if (this.hasRoomObject() && this.isAscMap.containsKey(statId)) {
            this.isAscMap[statId] = !this.isAscMap[statId]!!
            val prefs = Utils.getGeneralPreferencesFile(this).edit()
            prefs.putBoolean("betting_statistics_asc_:challengeId_:statId".replace(":challengeId", this.socketSingleton.manager!!.settings!!.id, false).replace(":statId", statId, false), this.isAscMap[statId]!!)
            prefs.apply()
        }
    }

    //endregion
    //region PARTIALS
    override fun onClickPartialInteraction(partialId: String) {
        // Taps in the strip select or deselect an item, only when partials or deciders are
        // allowed.
        if (this.hasRoomObject() && (this.roomObject!!.allowPartials || this.roomObject!!.allowDecider)) {
            this.selectPartial(partialId)
        }
    }

    override fun onAddPartialInteraction(isOvertime: Boolean) {
        // The adapter's add, rename, score and delete callbacks go straight to the matching
        // private methods, which do their own permission checks.
        this.addPartial(isOvertime)
    }

    override fun onRenamePartialInteraction(partialId: String) {
        this.renamePartial(partialId)
    }

    override fun onSetPartialScoreInteraction(partialId: String, slot: String) {
        this.setPartialScore(partialId, slot)
    }

    override fun onDeletePartialInteraction(partialId: String) {
        this.deletePartial(partialId)
    }

    //endregion
    //region DECIDERS
    override fun onAddDeciderInteraction(isSeriesDecider: Boolean) {
        // Decider callbacks are forwarded the same way; each target re-checks room state and
        // permissions.
        this.addDecider(isSeriesDecider)
    }

    override fun onRenameDeciderInteraction(deciderId: String) {
        this.renameDecider(deciderId)
    }

    override fun onSetDeciderScoreInteraction(deciderId: String, slot: String) {
        this.setDeciderScore(deciderId, slot)
    }

    override fun onDeleteDeciderInteraction(deciderId: String) {
        this.deleteDecider(deciderId)
    }

    //endregion
    //region TIMER
    override fun onTimerChanged(value: String, isRunning: Boolean) {
        // Called on each tick from the timer helper. The text and icon are updated on the UI
        // thread.
        this.runOnUiThread {
            this.binding.tvTimer.text = value
            val resId = if (isRunning) { R.drawable.ic_pause } else { R.drawable.ic_play }
            // The icon is reloaded only when the running state changes; the tag remembers the last
            // resource set.
            if (this.binding.ivToggleTimer.tag != resId) {
                this.binding.ivToggleTimer.setImageResource(resId)
                this.binding.ivToggleTimer.tag = resId
            }
        }
    }

    //endregion
    //region TIMELINE
    override fun onClickInteraction(entityId: String?, entity: TimelineModel.Entity?, position: Int) {
        // In selection mode, a tap toggles the entry if the user may delete its kind. Otherwise,
        // the tap opens the editor for that kind.
        if (this.hasRoomObject() && entityId != null) {
            when (entity) {
                TimelineModel.Entity.EVENT -> {
                    if (this.selectedTimelineEntries.size > 0) {
                        if (this.hasPermission("delete-event")) {
                            this.selectTimelineEntry(entityId, entity, position)
                        }
                    } else {
                        this.editEvent(entityId, null)
                    }
                }
                TimelineModel.Entity.SUBSTITUTION -> {
                    if (this.selectedTimelineEntries.size > 0) {
                        if (this.hasPermission("delete-substitution")) {
                            this.selectTimelineEntry(entityId, entity, position)
                        }
                    } else {
                        this.editSubstitution(entityId)
                    }
                }
                TimelineModel.Entity.COMMENT -> {
                    if (this.selectedTimelineEntries.size > 0) {
                        if (this.hasPermission("delete-comment")) {
                            this.selectTimelineEntry(entityId, entity, position)
                        }
                    } else {
                        this.editComment(entityId)
                    }
                }
                else -> { }
            }
        }
    }

    /**
     * A long press starts or extends selection, for entry kinds the user may delete.
     */
    override fun onLongClickInteraction(entityId: String?, entity: TimelineModel.Entity?, position: Int) {
        if (hasRoomObject() && entityId != null) {
            when (entity) {
                TimelineModel.Entity.EVENT -> if (hasPermission("delete-event")) selectTimelineEntry(entityId, entity, position)
                TimelineModel.Entity.SUBSTITUTION -> if (hasPermission("delete-substitution")) selectTimelineEntry(entityId, entity, position)
                TimelineModel.Entity.COMMENT -> if (hasPermission("delete-comment")) selectTimelineEntry(entityId, entity, position)
                else -> {}
            }
        }
    }

    /**
     * Expanding or collapsing a row changes the scroll offset, so the scroll-to-top button is
     * re-checked.
     */
    override fun onCollapseDetailsInteraction() { updateScrollToTopButton() }

    /**
     * Saves the tab and the clock offset; match_id is not saved here, since validate reads it from
     * the intent first.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("selected_tab", selectedTab)
        outState.putLong("timer_timestamp_diff", timestampDiff)
        super.onSaveInstanceState(outState)
    }

    /**
     * Tab positions match tabContents one to one, because updateTabs adds tabs from that list in
     * order.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        selectedTab = tabContents[binding.tabLayout.selectedTabPosition]
        updateTabContent()
    }

    /**
     * Dispatches by view identity. Many of these listeners are attached only when the matching
     * permission holds, and each target method re-checks it.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.llDateLocationWrapper -> handleLocationClick()
            binding.cvTimerCard -> setTimer()
            binding.ivToggleTimer -> toggleTimer()
            binding.tvResetTimer -> resetTimer()
            binding.scLive -> toggleLive()
            binding.scBetting -> toggleBetting()
            // Slot taps need a single-match series and a slot permission.
            binding.clHomeImgWrapper, binding.clAwayImgWrapper -> if (hasRoomObject()) {
                roomObject!!.let {
                    if (it.seriesLength <= 1 &&
                        (hasPermission("add-series-competitor") || hasPermission("clear-series-slot"))
                    ) {
                        // A match with a full score warns that changing a competitor resets the
                        // match before opening the picker.
                        if (it.hasFullScore()) {
                            // Changing a competitor resets the already entered score, so ask first
                            AlertBaseDialog.showWithNegative(
                                this as Activity, null,
                                getString(R.string.dialog_text_reset_match), R.string.yes,
                                {
                                    if (hasRoomObject()) addCompToSeries(if (v == binding.clHomeImgWrapper) "home" else "away")
                                }
                            )
                        } else addCompToSeries(if (v == binding.clHomeImgWrapper) "home" else "away")
                    }
                }
            }
            // Table stages with single-match series swap at series level; all other matches use
            // the match swap with its decider and result checks.
            binding.ivSwapComps -> if (hasRoomObject()) {
                roomObject!!.let {
                    if (it.stageType == ChallengeStageType.TABLE.toString() && it.seriesLength <= 1) swapSeriesComps()
                    else swapMatchComps()
                }
            }
            // Both the expanded and the collapsed score views map to the same slot.
            binding.tvHomeScore, binding.tvHomeScoreCollapsed, binding.tvAwayScore, binding.tvAwayScoreCollapsed ->
                setMatchScore(if (v == binding.tvHomeScore || v == binding.tvHomeScoreCollapsed) "home" else "away")
            // The partial score row serves both partials and deciders, so the selected item's type
            // picks the handler. With no selection, nothing happens.
            binding.tvHomePartialScore, binding.tvAwayPartialScore -> when (typeOfSelectedPartial) {
                MatchDetailsRoomModel.PartialType.DECIDER -> setDeciderScore(selectedPartialId!!,
                    if (v == binding.tvHomePartialScore) "home" else "away")
                MatchDetailsRoomModel.PartialType.PARTIAL -> setPartialScore(selectedPartialId!!,
                    if (v == binding.tvHomePartialScore) "home" else "away")
                else -> {}
            }
            binding.ivPrevPageBtn, binding.ivNextPageBtn ->
                movePartialsPagination(if (v == binding.ivPrevPageBtn) "prev" else "next")
            bindingTabMatchBetting.btnSetCloseDate -> setBetCloseDate()
            bindingTabMatchBetting.btnToggleBetClosed -> toggleBetClosed()
            bindingTabMatchBetting.btnAddWager, bindingTabMatchBetting.btnEditWager -> editWager()
            bindingTabMatchBetting.btnDeleteWager -> deleteWager()
            bindingTabMatchBetting.llHomeOddsContainer -> editWager("home")
            bindingTabMatchBetting.llAwayOddsContainer -> editWager("away")
            bindingTabMatchBetting.llDrawOddsContainer -> editWager("draw")
            bindingTabMatchBetting.btnBetResults -> showBetResults()
            bindingTabTimeline.btnAddEntry -> addTimelineEntry()
            // Posted so it runs after any pending layout. The last position is the top of the
            // reversed list.
            bindingTabTimeline.btnScrollToTop -> bindingTabTimeline.rvTimeline.post {
                bindingTabTimeline.rvTimeline.adapter?.let {
                    bindingTabTimeline.rvTimeline.smoothScrollToPosition(it.itemCount - 1)
                }
            }
        }
    }


    /*
   |--------------------------------------------------------------------------
   | Tabs
   |--------------------------------------------------------------------------
   */

    override fun onTabReselected(tab: TabLayout.Tab?) {}
    /**
     * Reselecting or leaving a tab needs no action; onTabSelected handles the new tab.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    /*
    |--------------------------------------------------------------------------
    | Callbacks
    |--------------------------------------------------------------------------
    */

    /**
     * on pause callback, stop the timer
     */
    override fun onPause() {
        // The timer helper is cancelled when the screen is paused.
        super.onPause()
        timerHelper?.cancel()
    }

    override fun onDestroy() {
        // The pending bet close refresh must not outlive the activity.
        timer?.cancel()
        // The pending close-date refresh is cancelled and dropped.
        timer = null
        super.onDestroy()
    }

    /**
     * on create menu callback, set up the menu
     *
     * @param menu the menu
     * @return whether the callback is consumed or not
     */
    override fun onCreateOptionsMenu(menu: Menu) : Boolean {
        // The menu is kept for the update functions, which only fill it once a room is present.
        this.menu = menu
        updateMenu()
        return true
    }

    /**
     * on option item selected callback, set up each option
     *
     * @param item the selected item
     * @return whether the callback is consumed or not
     */
    override fun onOptionsItemSelected(item: MenuItem) : Boolean {

        // Every item is reported as handled, including ids not listed here.
        when(item.itemId) {

            // The toolbar's up button goes through the back dispatcher, so the back callback still
            // clears any selection first.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
            }

            R.id.menu_advanced_stats -> {
                goToActivity(
                    ChallengeMatchStatsActivity::class.java,
                    hashMapOf("match_id" to matchId)
                )
            }

            R.id.menu_delete -> {
                deleteSeries()
            }

            R.id.menu_delete_selected_events -> {
                // ask the user to confirm the deletion
                AlertBaseDialog.showWithNegative(this, getString(R.string.delete), getString(R.string.dialog_text_delete_entries), R.string.delete, {
                    // Deletion runs only after the user confirms; it sends one delete per entry
                    // kind that is selected.
                    deleteSelectedEntries()
                })
            }

            R.id.menu_select_winner -> {
                selectWinner()
            }

            R.id.menu_set_date -> {
                setDate()
            }
        }

        // Returning true marks the menu event as consumed.
        return true
    }
}
