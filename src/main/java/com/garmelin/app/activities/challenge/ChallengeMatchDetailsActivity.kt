package com.garmelin.app.activities.challenge

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BoxAdapter
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.RecapAdapter
import com.garmelin.app.adapters.StatCompareAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeMatchDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchBettingBinding
import com.garmelin.app.databinding.ComponentTabContentMatchFactsBinding
import com.garmelin.app.databinding.ComponentTabContentMatchOverviewBinding
import com.garmelin.app.databinding.ComponentTabContentMatchRecapBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.google.android.material.tabs.TabLayout
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.Calendar
import java.util.Timer

/**
 * Screen for one match, driven by a MatchDetailsRoomModel room. The activity itself handles
 * clicks, partial and timeline callbacks, tab selection and timer ticks, so those callbacks arrive
 * here.
 */
class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(),
    View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener,
    TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {
    /**
     * The tab keys are plain strings because tabContents and selectedTab store them as String.
     * Renaming a key changes which tab a stored value points to.
     */
    companion object {
        const val TAB_PRE_MATCH = "tab_pre_match"
        const val TAB_OVERVIEW = "tab_overview"
        const val TAB_MATCH_FACTS = "tab_match_facts"
        const val TAB_BETTING = "tab_betting"
        const val TAB_RECAP = "tab_recap"
        const val TAB_TIMELINE = "tab_timeline"

        /**
         * Two int states that are compared by value, so the two numbers must stay distinct.
         */
        const val WAIT_FOR_SWITCH = 0
        const val SWITCHED = 1

        /**
         * A fraction between 0 and 1 (0.8 of the full range). It is kept as a Float so it can be
         * compared with other float measurements without conversion.
         */
        const val SWITCH_BOUND = 0.8f

        /**
         * Direction constants. Like the switch states, they must keep distinct values.
         */
        const val TO_EXPANDED = 0
        const val TO_COLLAPSED = 1
    }

    // Activity layout binding
    private lateinit var binding: ActivityChallengeMatchDetailsBinding

    // Tab content component bindings
    private lateinit var bindingTabMatchOverview: ComponentTabContentMatchOverviewBinding
    /**
     * Each lateinit binding throws UninitializedPropertyAccessException if it is read before it is
     * assigned.
     */
    private lateinit var bindingTabMatchFacts: ComponentTabContentMatchFactsBinding
    private lateinit var bindingTabMatchBetting: ComponentTabContentMatchBettingBinding
    private lateinit var bindingTabMatchRecap: ComponentTabContentMatchRecapBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding

    private var onBackPressedCallback: OnBackPressedCallback? = null
    private var selectedPartialId: String? = null

    private var partialAdapter: PartialAdapter? = null

    private var scrollToTimelineId: String? = null

    /**
     * This is lateinit and not private. Any reader must run after it is assigned, or the read
     * throws.
     */
    lateinit var matchId: String

    private var roomObject: MatchDetailsRoomModel? = null

    // Collapsing toolbar dimensions and state
    private var activityHorizontalMarginHalf = 0f
    private var toolbarHorizontalPadding = 0f
    /**
     * Nullable, unlike the other dimensions, so "not set yet" can be told apart from a real margin
     * of 0.
     */
    private var toolbarImgVerticalMargin: Float? = null
    private var collapsedCompImgSize = 0f
    private var expandedCompImgSize = 0f
    private var dateLocationHeight = 0f
    /**
     * A pair of two int states. It stays null until a pair is first stored.
     */
    private var cashCollapseState: Pair<Int, Int>? = null

    private var calendar: Calendar? = null

    /**
     * A val list that is never reassigned, only changed in place, so references to it stay valid.
     */
    private val tabContents = arrayListOf<String>()
    private var selectedTab: String? = null
    private val selectedTimelineEntries = arrayListOf<String>()
    private val isAscMap = hashMapOf<String, Boolean>()
    /**
     * Internal visibility lets code in the same module read and replace these. Null is a separate
     * state from an empty list or map.
     */
    internal var betResults: ArrayList<UserBettorModel>? = null
    internal var bettingStats: Map<String, BetsRoomModel.BettingStatsModel>? = null

    private var sortBy: String? = null
    private var asc = false

    private var performanceBoxAdapter: BoxAdapter? = null
    private var matchupAdapter: StatCompareAdapter? = null
    private var recapAdapter: RecapAdapter? = null
    private var eventBoxAdapter: BoxAdapter? = null

    private var timelineAdapter: TimelineAdapter? = null

    // Timer state
    private var timer: Timer? = null
    private var timerHelper: ChallengeTimerHelper? = null
    /**
     * Starts at 0, so an unset difference adds nothing to a timestamp.
     */
    private var timestampDiff: Long = 0

    private val onRoundNameChanged = Emitter.Listener {
    }

    private val onDateChanged = Emitter.Listener {
    }

    private val onTimerChanged = Emitter.Listener {
    }

    private val onLocationChanged = Emitter.Listener {
    }

    private val onHomeCompetitorIdChanged = Emitter.Listener {
    }

    private val onAwayCompetitorIdChanged = Emitter.Listener {
    }

    private val onHomeScoreChanged = Emitter.Listener {
    }

    private val onAwayScoreChanged = Emitter.Listener {
    }

    private val onLiveChanged = Emitter.Listener {
    }

    private val onWinnerSlotChanged = Emitter.Listener {
    }

    private val onSeriesWinnerSlotChanged = Emitter.Listener {
    }

    private val onMatchDeciderChanged = Emitter.Listener {
    }

    private val onSeriesDeciderChanged = Emitter.Listener {
    }

    private val onMatchupsCountChanged = Emitter.Listener {
    }

    private val onFantasySettingsChanged = Emitter.Listener {
    }

    private val onAllowBetCreationChanged = Emitter.Listener {
    }

    private val onBetChanged = Emitter.Listener {
    }

    private val onWagerChanged = Emitter.Listener {
    }

    private val onPartialAdded = Emitter.Listener {
    }

    private val onPartialChanged = Emitter.Listener {
    }

    private val onPartialDeleted = Emitter.Listener {
    }

    private val onEventAdded = Emitter.Listener {
    }

    private val onEventChanged = Emitter.Listener {
    }

    private val onEventDeleted = Emitter.Listener {
    }

    private val onSubstitutionAdded = Emitter.Listener {
    }

    private val onSubstitutionChanged = Emitter.Listener {
    }

    private val onSubstitutionDeleted = Emitter.Listener {
    }

    private val onCommentAdded = Emitter.Listener {
    }

    private val onCommentChanged = Emitter.Listener {
    }

    private val onCommentDeleted = Emitter.Listener {
    }

    private val onCompetitorAdded = Emitter.Listener {
    }

    private val onCompetitorChanged = Emitter.Listener {
    }

    private val onCompetitorDeleted = Emitter.Listener {
    }

    private val onPlayerAdded = Emitter.Listener {
    }

    private val onPlayerChanged = Emitter.Listener {
    }

    private val onPlayerDeleted = Emitter.Listener {
    }

    private val onTableColumnChanged = Emitter.Listener {
    }

    private val onDeleteAck = Ack {
    }

    private val onAddPartialAck = Ack {
    }

    private val onAddWagerAck = Ack {
    }

    private val onDeleteWagerAck = Ack {
    }

    private val onAddTimelineEntryAck = Ack {
    }

    private val onServerMessage = Emitter.Listener {
    }
}
