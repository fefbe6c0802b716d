package com.garmelin.app.activities.challenge

import android.content.Intent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.databinding.ActivityChallengeCompetitorDetailsBinding
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.google.android.material.tabs.TabLayout
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.ArrayList
import java.util.HashMap
import kotlin.Lazy
import kotlin.Pair

/**
 * The activity itself handles clicks, tab selection and the callbacks of the result, statistic and
 * player adapters, so these listeners are passed as this.
 */
class ChallengeCompetitorDetailsActivity : ChallengeActivity<CompetitorDetailsRoomModel>(), View.OnClickListener,
    TabLayout.OnTabSelectedListener, CompetitorResultAdapter.CompetitorResultListener,
    CompetitorStatisticAdapter.CompetitorStatisticListener, PlayerAdapter.PlayerListener {

    companion object {

        const val TAB_RESULTS = "tab_results"
        const val TAB_PERFORMANCE = "tab_performance"
        const val TAB_SCHEDULE = "tab_schedule"
        const val TAB_PLAYERS = "tab_players"
        const val TAB_STATISTICS = "tab_statistics"

        /**
         * TO_EXPANDED and TO_COLLAPSED share their values with WAIT_FOR_SWITCH and SWITCHED, so
         * the two pairs must not be compared with each other. Only the values within one pair need
         * to stay distinct.
         */
        const val TO_EXPANDED = 0
        const val TO_COLLAPSED = 1

        const val WAIT_FOR_SWITCH = 0
        const val SWITCHED = 1

        const val SWITCH_BOUND = 0.8f

    }

    private lateinit var binding: ActivityChallengeCompetitorDetailsBinding

    private var toolbarImgVerticalMargin: Float? = null
    private var toolbarHorizontalPadding = 0f

    private lateinit var config: Lazy<*>

    private var expandedCompImgSize = 0f
    private var collapsedCompImgSize = 0f
    private var activityHorizontalMarginHalf = 0f
    private var infoTopMargin = 0f

    private var onBackPressedCallback: OnBackPressedCallback? = null

    private val tabContents = ArrayList<String>()
    private var isAscMap: HashMap<String, Boolean>? = null
    private var roomObject: CompetitorDetailsRoomModel? = null
    /**
     * This is set before first use. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var compId: String

    private var cashCollapseState: Pair<Int, Int>? = null
    private var selectedTab: String? = null

    private val selectedPlayers = ArrayList<String>()
    private var showAsCards = false

    /**
     * An ActivityResultLauncher must be registered before the activity reaches STARTED, or
     * registration throws.
     */
    private lateinit var imageResultLauncher: ActivityResultLauncher<Intent>

    private var playerAdapter: PlayerAdapter? = null
    private var statisticAdapter: CompetitorStatisticAdapter? = null
    private var resultsAdapter: CompetitorResultAdapter? = null
    private var scheduleAdapter: CompetitorResultAdapter? = null

    private var scrollToPlayerId: String? = null

    /**
     * These socket listeners are lateinit. Each must be assigned before it is passed to the
     * socket, or the read throws.
     */
    private lateinit var onNameChanged: Emitter.Listener
    private lateinit var onAcronymChanged: Emitter.Listener
    private lateinit var onImgChanged: Emitter.Listener
    private lateinit var onLocationChanged: Emitter.Listener
    private lateinit var onResultsChanged: Emitter.Listener
    private lateinit var onStatsChanged: Emitter.Listener

    private lateinit var onCompetitorAdded: Emitter.Listener
    private lateinit var onCompetitorChanged: Emitter.Listener
    private lateinit var onCompetitorDeleted: Emitter.Listener

    private lateinit var onStageAdded: Emitter.Listener
    private lateinit var onStageChanged: Emitter.Listener
    private lateinit var onStageDeleted: Emitter.Listener

    private lateinit var onMatchAdded: Emitter.Listener
    private lateinit var onMatchChanged: Emitter.Listener
    private lateinit var onMatchDeleted: Emitter.Listener

    private lateinit var onGridAdded: Emitter.Listener
    private lateinit var onGridChanged: Emitter.Listener
    private lateinit var onGridDeleted: Emitter.Listener

    private lateinit var onPlayerAdded: Emitter.Listener
    private lateinit var onPlayerChanged: Emitter.Listener
    private lateinit var onPlayerDeleted: Emitter.Listener

    /**
     * These are internal rather than private, so other classes in the module can reach these acks.
     */
    internal lateinit var onTransferPlayersAck: Ack
    internal lateinit var onPlayerAddAck: Ack

    private lateinit var onDeleteAck: Ack

}
