package com.garmelin.app.activities.challenge

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.BetSelectionPercentageAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.databinding.ActivityChallengeGridDetailsBinding
import com.garmelin.app.databinding.ComponentTabContentGridBettingBinding
import com.garmelin.app.databinding.ComponentTabContentGridTableBinding
import com.garmelin.app.databinding.ComponentTabContentTimelineBinding
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.google.android.material.tabs.TabLayout
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.Calendar
import java.util.Timer

class ChallengeGridDetailsActivity : ChallengeActivity<GridDetailsRoomModel>(),
    View.OnClickListener, TabLayout.OnTabSelectedListener, GridTableLayout.GridTableListener,
    TimelineAdapter.EventListener, BetSelectionOddsAdapter.BettingSelectionOddsListener,
    ChallengeTimerHelper.TimerListener {
    companion object {
        const val TAB_TABLE = "tab_table"
        const val TAB_TIMELINE = "tab_timeline"
        const val TAB_BETTING = "tab_betting"
        /**
         * TO_EXPANDED and WAIT_FOR_SWITCH are both 0, and TO_COLLAPSED and SWITCHED are both 1, so
         * a bare Int cannot tell these sets apart; only where it is used gives it meaning.
         */
        const val TO_EXPANDED = 0
        const val TO_COLLAPSED = 1
        const val WAIT_FOR_SWITCH = 0
        const val SWITCHED = 1
        const val SWITCH_BOUND = 0.8f
    }

    /**
     * These lateinit bindings throw UninitializedPropertyAccessException on any access before
     * assignment, so nothing may touch them earlier in the lifecycle.
     */
    private lateinit var binding: ActivityChallengeGridDetailsBinding
    private lateinit var bindingTabGridTable: ComponentTabContentGridTableBinding
    private lateinit var bindingTabTimeline: ComponentTabContentTimelineBinding
    private lateinit var bindingTabGridBetting: ComponentTabContentGridBettingBinding
    /**
     * Built on first access only, and that one instance is then reused for the life of the
     * activity.
     */
    private val config: InitialGridsConfig by lazy { InitialGridsConfig() }
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    private val tabContents = ArrayList<String>()
    private val selectedTimelineEntries = ArrayList<String>()
    private lateinit var selectedTab: String
    /**
     * Public and lateinit: reading it from here or from another class before it is assigned
     * throws.
     */
    lateinit var gridId: String
    private var roomObject: GridDetailsRoomModel? = null
    private var scrollToTimelineId: String? = null
    private var timelineAdapter: TimelineAdapter? = null
    private var betOddsAdapter: BetSelectionOddsAdapter? = null
    private var betPercentageAdapter: BetSelectionPercentageAdapter? = null
    /**
     * A key that was never stored yields null from get, not false, so callers must choose their
     * own default.
     */
    private val isAscMap = HashMap<String, Boolean>()
    /**
     * Public and nullable, so other classes reading these must handle null.
     */
    var betResults: ArrayList<UserBettorModel>? = null
    var bettingStats: Map<String, BetsRoomModel.BettingStatsModel>? = null
    private var sortBy: String? = null
    private var asc = false
    /**
     * Null until assigned, so readers must treat a missing pair as its own case rather than assume
     * a default.
     */
    private var cashCollapseState: Pair<Int, Int>? = null
    private var timerHelper: ChallengeTimerHelper? = null
    private var calendar: Calendar? = null
    private var timerBet: Timer? = null
    private var timestampDiff = 0L

    /**
     * Kept as fields because socket.io's off() removes a specific handler only when given the same
     * Listener instance that was registered.
     */
    private var onNameChanged: Emitter.Listener? = null
    private var onDateChanged: Emitter.Listener? = null
    private var onTimerChanged: Emitter.Listener? = null
    private var onLocationChanged: Emitter.Listener? = null
    private var onLiveChanged: Emitter.Listener? = null

    private var onCounterChanged: Emitter.Listener? = null
    private var onCounterNameChanged: Emitter.Listener? = null
    private var onGridCompetitorsChanged: Emitter.Listener? = null
    private var onGridPlayersChanged: Emitter.Listener? = null
    private var onScoreChanged: Emitter.Listener? = null

    private var onFantasySettingsChanged: Emitter.Listener? = null
    private var onStatsPlayerOnlyChanged: Emitter.Listener? = null
    private var onAllowBetCreationChanged: Emitter.Listener? = null
    private var onBetChanged: Emitter.Listener? = null
    private var onWagerChanged: Emitter.Listener? = null

    private var onCompetitorAdded: Emitter.Listener? = null
    private var onCompetitorChanged: Emitter.Listener? = null
    private var onCompetitorDeleted: Emitter.Listener? = null

    private var onPlayerAdded: Emitter.Listener? = null
    private var onPlayerChanged: Emitter.Listener? = null
    private var onPlayerDeleted: Emitter.Listener? = null

    private var onEventAdded: Emitter.Listener? = null
    private var onEventChanged: Emitter.Listener? = null
    private var onEventDeleted: Emitter.Listener? = null

    private var onSubstitutionAdded: Emitter.Listener? = null
    private var onSubstitutionChanged: Emitter.Listener? = null
    private var onSubstitutionDeleted: Emitter.Listener? = null

    private var onCommentAdded: Emitter.Listener? = null
    private var onCommentChanged: Emitter.Listener? = null
    private var onCommentDeleted: Emitter.Listener? = null

    private var onGridTagAdded: Emitter.Listener? = null
    private var onGridTagChanged: Emitter.Listener? = null
    private var onGridTagDeleted: Emitter.Listener? = null

    private var onAddWagerAck: Ack? = null
    private var onDeleteWagerAck: Ack? = null
    private var onAddTimelineEntryAck: Ack? = null

    private var onServerMessage: Emitter.Listener? = null
}
