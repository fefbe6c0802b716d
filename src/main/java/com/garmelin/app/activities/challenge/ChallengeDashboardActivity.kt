/*
 * Drives the challenge dashboard screen. It declares the socket room and event listeners it needs,
 * and keeps the received DashboardRoomModel in roomObject. From it, the screen renders the
 * champions, the live, latest and upcoming matches and grids, transfers, news and warnings, each
 * through its own RecyclerView adapter. Each socket listener hops onto the UI thread, reads its
 * payload, changes roomObject and then calls the matching update method. That method pushes fresh
 * lists or lookup maps into the adapters and re-evaluates which sections are visible. parseUI
 * builds the header pager and creates each adapter only while it is still null, so later calls
 * only refresh them. Countdowns for live matches and grids run through ChallengeTimerHelper
 * instances held in timerHelpers; they are rebuilt on every refresh of those lists and cancelled
 * in onPause.
 */
package com.garmelin.app.activities.challenge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChallengeWarning
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.adapters.GridDisplayAdapter
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.adapters.TransferAdapter
import com.garmelin.app.adapters.WarningAdapter
import com.garmelin.app.adapters.WarningModel
import com.garmelin.app.databinding.ActivityChallengeDashboardBinding
import com.garmelin.app.dialogfragments.ChallengeTourDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.DuplicateChallengeDialog
import com.garmelin.app.dialogs.ReportChallengeDialog
import com.garmelin.app.dialogs.ReportProblemDialog
import com.garmelin.app.fragments.challenge.ChallengeDashboardTabDescriptionFragment
import com.garmelin.app.fragments.challenge.ChallengeDashboardTabInfoFragment
import com.garmelin.app.fragments.challenge.ChallengeFragment
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.helpers.SmartFragmentStatePagerAdapter
import com.garmelin.app.helpers.StatusCheckerHelper
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeListModel
import com.garmelin.app.models.ChallengeRole
import com.garmelin.app.models.ChallengeState
import com.garmelin.app.models.ChallengeStatus
import com.garmelin.app.models.ChampionBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.NewsBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.TransferBaseModel
import com.garmelin.app.models.rooms.DashboardRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.SocketSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FileUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.emitter.Emitter
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Besides being the room screen, the activity is the listener for the champion, match, grid,
 * warning and news adapters it creates. Most editing callbacks of those interfaces are left empty
 * here; only clicks, timer lookups and warning dismissal do anything.
 */
class ChallengeDashboardActivity: ChallengeActivity<DashboardRoomModel>(),
    ChampionAdapter.ChampionListener,
    MatchAdapter.MatchListener,
    GridDisplayAdapter.GridDisplayListener,
    WarningAdapter.WarningListener,
    NewsAdapter.NewsListener {

    /**
     * Assigned in onCreate before anything touches views; any access before setContentView would
     * throw because the property is lateinit.
     */
    private lateinit var binding: ActivityChallengeDashboardBinding
    /**
     * Each adapter field stays null until parseUI first builds it. The update methods use safe
     * calls, so socket events arriving before parseUI only change roomObject and leave the views
     * alone.
     */
    private var championAdapter: ChampionAdapter? = null
    /**
     * Replaced on every parseUI call; the warning actions and onImgChanged reach the info tab
     * through it with fetchFragmentByPosition on page 0.
     */
    private var headerAdapter: HeaderAdapter? = null
    /**
     * Kept so that parseUI can remove the previous page listener before adding a new one;
     * otherwise each rebuild would stack another listener on vpHeader.
     */
    private var headerPageListener: ViewPager.OnPageChangeListener? = null
    private var latestGridAdapter: GridDisplayAdapter? = null
    private var latestMatchAdapter: MatchAdapter? = null
    private var latestNewsAdapter: NewsAdapter? = null
    private var latestTransfersAdapter: TransferAdapter? = null
    private var liveGridAdapter: GridDisplayAdapter? = null
    private var liveMatchAdapter: MatchAdapter? = null
    /**
     * Filled by the superclass room handling; every method here checks hasRoomObject() before
     * dereferencing it with !!.
     */
    override var roomObject: DashboardRoomModel? = null
    /**
     * Set from the saved state or the launching intent in validate, consumed once by parseUI, and
     * written back to the bundle in onSaveInstanceState.
     */
    private var showTour: Boolean = false
    /**
     * Device clock minus the room timestamp, in the same unit as System.currentTimeMillis(). It is
     * handed to the timer's startAdjusted and endAdjusted so countdowns line up with the server's
     * clock.
     */
    private var timestampDiff: Long = 0L
    private var upcomingGridAdapter: GridDisplayAdapter? = null
    private var upcomingMatchAdapter: MatchAdapter? = null
    private var warningAdapter: WarningAdapter? = null

    /**
     * Built lazily, so the listener map can name the Emitter.Listener properties declared further
     * down. A plain initializer would read those properties before their own initializers had run,
     * provided the first access happens after construction. Every key is a socket event name, and
     * each handler refreshes only the part of the screen it affects.
     */
    override val config by lazy {
        ChallengeActivityConfigModel(
            room = ChallengeActivityConfigModel.SocketRoomModel(
                enterAck = onEnterRoomAck<DashboardRoomModel>(),
                exitAck = onExitRoomAck,
                name = "room-challenge-dashboard"
            ),
            socketListeners = mapOf(
                "challenge-img-changed" to onImgChanged,
                "challenge-hasFantasy-changed" to onHasFantasyChanged,
                "champion-added" to onChampionAdded,
                "champion-changed" to onChampionChanged,
                "champion-deleted" to onChampionDeleted,
                "challenge-liveMatches-changed" to onLiveMatchesChanged,
                "challenge-liveGrids-changed" to onLiveGridsChanged,
                "challenge-latestMatches-changed" to onLatestMatchesChanged,
                "challenge-latestGrids-changed" to onLatestGridsChanged,
                "challenge-upcomingMatches-changed" to onUpcomingMatchesChanged,
                "challenge-upcomingGrids-changed" to onUpcomingGridsChanged,
                "challenge-latestTransfers-changed" to onLatestTransfersChanged,
                "challenge-latestNews-changed" to onLatestNewsChanged,
                "challenge-tips-changed" to onTipsChanged,
                "competitor-added" to onCompetitorAdded,
                "competitor-changed" to onCompetitorChanged,
                "competitor-deleted" to onCompetitorDeleted,
                "player-added" to onPlayerAdded,
                "player-changed" to onPlayerChanged,
                "player-deleted" to onPlayerDeleted,
                "location-added" to onLocationAdded,
                "location-changed" to onLocationChanged,
                "location-deleted" to onLocationDeleted
            ),
            bottomNavItemId = R.id.menu_dashboard,
            isMenuActivity = true,
            notificationActivity = "challenge"
        )
    }
    /**
     * Only the live lists get timer buckets. updateMatchRecycler and updateGridRecycler look up
     * their type here, so "latestMatches" or "upcomingGrids" get null and create no timers at all.
     * Inside a bucket, helpers are keyed by match or grid id.
     */
    private val timerHelpers = hashMapOf(
        "liveMatches" to hashMapOf<String, ChallengeTimerHelper>(),
        "liveGrids" to hashMapOf<String, ChallengeTimerHelper>()
    )

    /**
     * Receives the result of an image picker. On RESULT_OK the chosen Uri is turned into a base64
     * string and sent as the "set-challenge-img" action. A null conversion result returns quietly.
     * Any exception, including the !! on a missing data Uri, is logged and shown as a generic
     * toast. ImagePicker.RESULT_ERROR shows the picker's own message or the generic one, and any
     * other result code, such as cancel, does nothing.
     */
    val imageResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val data = it.data
            when (it.resultCode) {
                Activity.RESULT_OK -> try {
                    val fileUri: Uri = data?.data!!
                    val img: String? = FileUtils.getImageUriAsBase64(fileUri)
                    if (img == null)
                        return@registerForActivityResult
                    emitAction(this, "set-challenge-img", hashMapOf("img" to img))
                }catch(e: Exception) {
                    CrashlyticsUtils.logException(e)
                    Toast.makeText(this,
                        getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
                }

                ImagePicker.RESULT_ERROR -> {
                    Toast.makeText(this, ImagePicker.getError(data)
                        ?: getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
                }
            }
        }
    /**
     * Whatever the share chooser returns, including a cancel, the user is asked for a review
     * afterwards.
     */
    private val shareResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            UserSingleton.askForReview(this)
        }

    /**
     * Stores the new image string on the room. It then refreshes the info tab only when page 0 of
     * the header currently resolves to a ChallengeDashboardTabInfoFragment. With no header adapter
     * yet, only roomObject changes.
     */
    private val onImgChanged = Emitter.Listener { args ->
        var fragment: Fragment? = null
        runOnUiThread {
            if(hasRoomObject()) {
                roomObject!!.img = SocketUtils.getResponseString("img", args)
                if(headerAdapter != null)
                    fragment = headerAdapter!!.fetchFragmentByPosition(binding.vpHeader, 0)
                if(fragment != null && fragment is ChallengeDashboardTabInfoFragment)
                    (fragment as ChallengeDashboardTabInfoFragment).updateImg()
            }
        }
    }
    /**
     * A payload without a readable boolean leaves hasFantasy unchanged. Otherwise the menu is
     * rebuilt, because the betting entry's visibility depends on this flag.
     */
    private val onHasFantasyChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val hasFantasy = SocketUtils.getResponseBoolean("hasFantasy", args)
                if(hasFantasy != null) {
                    roomObject!!.hasFantasy = hasFantasy
                    updateMenu()
                }
            }
        }
    }
    /**
     * Expects a JSON object that maps champion ids to champion objects and decodes it with Moshi.
     * A payload that is not a JSONObject, or that fails to decode, is logged where it throws and
     * then ignored. A decoded map is merged into the room, and the champion list is re-sorted by
     * place.
     */
    private val onChampionAdded = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("champions", args)
                val champions: Map<String, ChampionBaseModel>? = if(responseParam is JSONObject) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, ChampionBaseModel>>(
                            Types.newParameterizedType(
                                Map::class.java,
                                String::class.java,
                                ChampionBaseModel::class.java
                            )
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(champions != null) {
                    roomObject!!.addChampions(champions)
                    updateChampions()
                }
            }
        }
    }
    /**
     * Works on partial updates. Each entry pairs a champion id with a map of changed fields, and
     * the whole batch is applied before a single re-sort and refresh of the champion list.
     */
    private val onChampionChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val champions = SocketUtils.getResponseMap("champions", args)
                if(champions != null) {
                    champions.forEach {
                        // Only maps keyed by strings are passed on, anything else becomes null
                        val keys = it.value
                            ?.let { value -> value as? Map<*, *> }
                            ?.takeIf { map -> map.keys.all { key -> key is String } }
                        @Suppress("UNCHECKED_CAST") roomObject!!.updateChampion(
                            it.key,
                            keys as Map<String, Map<String, *>>?
                        )
                    }
                    updateChampions()
                }
            }
        }
    }
    /**
     * Expects a JSON array of ids. Every element is stringified, so numeric ids arrive as their
     * decimal text. The champions are removed one by one, and the list is refreshed once at the
     * end.
     */
    private val onChampionDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("champions", args)
                val championIds: List<String>? = if(responseParam is JSONArray)
                    try {
                        responseParam.asList().map { id -> id.toString() }
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(championIds != null) {
                    championIds.forEach { roomObject!!.removeChampion(it) }
                    updateChampions()
                }
            }
        }
    }
    /**
     * Replaces the whole live-match array rather than merging it. On a non-array or an undecodable
     * payload the previous array stays in place. updateMatchRecycler then rebuilds the countdown
     * helpers for the new array.
     */
    private val onLiveMatchesChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("liveMatches", args)
                val matches: Array<DashboardRoomModel.MatchModel>? =
                    if(responseParam is JSONArray) try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(
                                Array<DashboardRoomModel.MatchModel>::class.java
                            )
                            .fromJson(responseParam.toString())
                    }catch(e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(matches != null) {
                    // Assigning before the recycler update matters, because updateMatchRecycler
                    // reads the list from roomObject and not from this local variable.
                    roomObject!!.liveMatches = matches
                    updateMatchRecycler("liveMatches")
                }
            }
        }
    }
    /**
     * Mirrors the live-match handler for grids: the whole array is replaced on a valid JSON array
     * and kept as it is otherwise. The grid timers are then rebuilt through updateGridRecycler.
     */
    private val onLiveGridsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("liveGrids", args)
                val grids: Array<DashboardRoomModel.GridModel>? = if(responseParam is JSONArray) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(
                            Array<DashboardRoomModel.GridModel>::class.java
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(grids != null) {
                    roomObject!!.liveGrids = grids
                    updateGridRecycler("liveGrids")
                }
            }
        }
    }
    /**
     * Replaces the latest-match array. No timer bucket exists for this type, so the recycler
     * update only swaps the list and re-checks section visibility.
     */
    private val onLatestMatchesChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("latestMatches", args)
                val matches: Array<DashboardRoomModel.MatchModel>? =
                    if(responseParam is JSONArray) try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(
                                Array<DashboardRoomModel.MatchModel>::class.java
                            )
                            .fromJson(responseParam.toString())
                    }catch(e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(matches != null) {
                    roomObject!!.latestMatches = matches
                    updateMatchRecycler("latestMatches")
                }
            }
        }
    }
    /**
     * Replaces the latest-grid array the same way. No timers are created for it.
     */
    private val onLatestGridsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("latestGrids", args)
                val grids: Array<DashboardRoomModel.GridModel>? = if(responseParam is JSONArray) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(
                            Array<DashboardRoomModel.GridModel>::class.java
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(grids != null) {
                    roomObject!!.latestGrids = grids
                    updateGridRecycler("latestGrids")
                }
            }
        }
    }
    /**
     * Replaces the upcoming-match array when the payload is a decodable JSON array; otherwise the
     * old array stays.
     */
    private val onUpcomingMatchesChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("upcomingMatches", args)
                val matches: Array<DashboardRoomModel.MatchModel>? =
                    if(responseParam is JSONArray) try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(
                                Array<DashboardRoomModel.MatchModel>::class.java
                            )
                            .fromJson(responseParam.toString())
                    }catch(e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(matches != null) {
                    roomObject!!.upcomingMatches = matches
                    updateMatchRecycler("upcomingMatches")
                }
            }
        }
    }
    /**
     * Replaces the upcoming-grid array when the payload is a decodable JSON array; otherwise the
     * old array stays.
     */
    private val onUpcomingGridsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("upcomingGrids", args)
                val grids: Array<DashboardRoomModel.GridModel>? = if(responseParam is JSONArray) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(
                            Array<DashboardRoomModel.GridModel>::class.java
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(grids != null) {
                    roomObject!!.upcomingGrids = grids
                    updateGridRecycler("upcomingGrids")
                }
            }
        }
    }
    /**
     * Unlike the match and grid handlers, a non-array or failed payload is assigned as null
     * instead of being skipped. The transfer list then empties, and updateContainersVisibility
     * hides the section through isNullOrEmpty.
     */
    private val onLatestTransfersChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("latestTransfers", args)
                roomObject!!.latestTransfers = (if(responseParam is JSONArray) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(
                            Array<TransferBaseModel>::class.java
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null)
                updateLatestTransfers()
            }
        }
    }
    /**
     * As with transfers, a missing or malformed payload sets latestNews to null. The news adapter
     * then receives an empty list, and the section hides.
     */
    private val onLatestNewsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("latestNews", args)
                roomObject!!.latestNews = (if(responseParam is JSONArray) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(
                            Array<NewsBaseModel>::class.java
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null)
                updateLatestNews()
            }
        }
    }
    /**
     * Tips are a map from warning key to tip data. A bad payload sets tips to null, which the
     * warningList getter treats as an empty map, so only the anonymous-user and private-challenge
     * warnings can remain.
     */
    private val onTipsChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("tips", args)
                roomObject!!.tips = (if(responseParam is JSONObject) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, DashboardRoomModel.ChallengeTipModel>>(
                            Types.newParameterizedType(
                                Map::class.java,
                                String::class.java,
                                DashboardRoomModel.ChallengeTipModel::class.java
                            )
                        )
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null)
                updateWarnings()
            }
        }
    }
    /**
     * Merges newly added competitors by id. The adapters then receive the updated competitor map
     * with notifyChange false, whereas the change handler passes true.
     */
    private val onCompetitorAdded = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("competitors", args)
                val competitors: Map<String, ChampionBaseModel.CompetitorModel>? = if(responseParam is JSONObject) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, ChampionBaseModel.CompetitorModel>>(Types.newParameterizedType(
                            Map::class.java, String::class.java, ChampionBaseModel.CompetitorModel::class.java
                        ))
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(competitors != null) {
                    roomObject!!.addCompetitors(competitors)
                    updateCompetitors(false)
                }
            }
        }
    }
    /**
     * Applies per-competitor field changes. Values that are not maps with all-String keys reach
     * updateCompetitor as null. All adapters holding competitors then get the map with
     * notifyChange true.
     */
    private val onCompetitorChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val competitors = SocketUtils.getResponseMap("competitors", args)
                if(competitors != null) {
                    competitors.forEach {
                        val keys = it.value
                            ?.let { value -> value as? Map<*, *> }
                            ?.takeIf { map -> map.keys.all { key -> key is String } }
                        @Suppress("UNCHECKED_CAST") roomObject!!.updateCompetitor(
                            it.key,
                            keys as Map<String, Map<String, *>>?
                        )
                    }
                    updateCompetitors(true)
                }
            }
        }
    }
    /**
     * Removes the competitors whose ids arrive in the JSON array, then pushes the map to the
     * adapters with notifyChange false.
     */
    private val onCompetitorDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("competitors", args)
                val competitorIds: List<String>? = if(responseParam is JSONArray)
                    try {
                        responseParam.asList().map { competitorId -> competitorId.toString() }
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(competitorIds != null) {
                    competitorIds.forEach { roomObject!!.removeCompetitor(it) }
                    updateCompetitors(false)
                }
            }
        }
    }
    /**
     * Merges new players by id and pushes the map to the player-aware adapters: champions, the
     * three grid lists and transfers.
     */
    private val onPlayerAdded = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("players", args)
                val players: Map<String, ChampionBaseModel.PlayerModel>? = if(responseParam is JSONObject) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, ChampionBaseModel.PlayerModel>>(Types.newParameterizedType(
                            Map::class.java, String::class.java, ChampionBaseModel.PlayerModel::class.java
                        ))
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(players != null) {
                    roomObject!!.addPlayers(players)
                    updatePlayers(false)
                }
            }
        }
    }
    /**
     * Applies partial player updates, using the same String-key filtering as the champion handler,
     * then pushes the players with notifyChange true.
     */
    private val onPlayerChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val players = SocketUtils.getResponseMap("players", args)
                if(players != null) {
                    players.forEach {
                        val keys = it.value
                            ?.let { value -> value as? Map<*, *> }
                            ?.takeIf { map -> map.keys.all { key -> key is String } }
                        @Suppress("UNCHECKED_CAST") roomObject!!.updatePlayer(
                            it.key,
                            keys as Map<String, Map<String, *>>?
                        )
                    }
                    updatePlayers(true)
                }
            }
        }
    }
    /**
     * Removes the players whose ids arrive in the JSON array, then pushes the players with
     * notifyChange false.
     */
    private val onPlayerDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("players", args)
                val playerIds: List<String>? = if(responseParam is JSONArray)
                    try {
                        responseParam.asList().map { playerId -> playerId.toString() }
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(playerIds != null) {
                    playerIds.forEach { roomObject!!.removePlayer(it) }
                    updatePlayers(false)
                }
            }
        }
    }
    /**
     * Merges new locations. Here notifyChange is true, while the delete handler passes false.
     */
    private val onLocationAdded = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("locations", args)
                val locations: Map<String, LocationBaseModel>? = if(responseParam is JSONObject) try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter<Map<String, LocationBaseModel>>(Types.newParameterizedType(
                            Map::class.java, String::class.java, LocationBaseModel::class.java
                        ))
                        .fromJson(responseParam.toString())
                }catch(e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }catch(e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                else
                    null
                if(locations != null) {
                    roomObject!!.addLocations(locations)
                    updateLocations(true)
                }
            }
        }
    }
    /**
     * Applies partial location updates to the room. The six match and grid adapters are then
     * refreshed, since they are the only ones given locations.
     */
    private val onLocationChanged = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val locations = SocketUtils.getResponseMap("locations", args)
                if(locations != null) {
                    locations.forEach {
                        val keys = it.value
                            ?.let { value -> value as? Map<*, *> }
                            ?.takeIf { map -> map.keys.all { key -> key is String } }
                        @Suppress("UNCHECKED_CAST") roomObject!!.updateLocation(
                            it.key,
                            keys as Map<String, Map<String, *>>?
                        )
                    }
                    updateLocations(true)
                }
            }
        }
    }
    /**
     * Removes the listed location ids one at a time, then refreshes the location-aware adapters
     * without notifyChange.
     */
    private val onLocationDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if(hasRoomObject()) {
                val responseParam = SocketUtils.getResponseParam("locations", args)
                val locationIds: List<String>? = if(responseParam is JSONArray)
                    try {
                        responseParam.asList().map { locationId -> locationId.toString() }
                    }catch(e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else
                    null
                if(locationIds != null) {
                    locationIds.forEach { roomObject!!.removeLocation(it) }
                    updateLocations(false)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The superclass runs first; the binding and the progress bar it relies on are assigned
        // right after.
        super.onCreate(savedInstanceState)

        // Init activity binding
        binding = ActivityChallengeDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set toolbar as application bar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.menu_dashboard)

        // Init progress bar with its container
        progressBar = ProgressBarHolder(binding.rlContainer)

        // Init ads in activity
        banners = arrayOf(Banner(this, "admob_challenge_dashboard", binding.adView))

        // Check status of challenge
        StatusCheckerHelper.statusCheck(this, this)

        // Read values
        validate(savedInstanceState)
    }

    /**
     * Only restores flags; it builds no UI. A saved show_tour of true wins. Otherwise, an intent
     * extra of true shows the tour unless the stored preference "show_challenge_tour" has been set
     * to false by closeTour(true). The preference defaults to true, so a first launch with the
     * extra shows it.
     */
    private fun validate(savedInstanceState: Bundle?) {
        // Store tour flag and timer timestamp difference
        showTour = savedInstanceState?.getBoolean("show_tour") ?: false
        if (!showTour && intent?.getBooleanExtra("show_tour", false) == true) {
            showTour = Utils.getActivityPreferencesFile(this).getBoolean("show_challenge_tour", true)
        }

        // A restored difference is only a starting value, because parseUI recomputes it from the
        // room timestamp.
        timestampDiff = savedInstanceState?.getLong("timer_timestamp_diff") ?: 0L
    }

    /**
     * Can run more than once. The tour and the header pager are handled on every call, but each
     * list adapter is created only while its field is null. Later calls go straight to the
     * matching update method instead.
     */
    override fun parseUI() {

        if(!hasRoomObject()) return


        // Clearing the flag right after showing keeps a later parseUI call from opening the tour
        // again.
        if(showTour) {
            showDialogFragment(ChallengeTourDialogFragment.newInstance())
            showTour = false
        }




        // offset between the device clock and the room's timestamp
        val currentTimestamp = System.currentTimeMillis()
        // Example: a device time of 1,000,500 and a room timestamp of 1,000,000 give 500. Every
        // timer built afterwards is shifted by that amount.
        timestampDiff = currentTimestamp - roomObject!!.timestamp





        binding.scrollView.visibility = View.VISIBLE



        // The header adapter is created on every call. If a listener was added before, it is
        // removed first, so exactly one page listener stays attached.
        val fragmentManager = supportFragmentManager
        // Unlike the lists below, the header adapter is built again on every call, and its page
        // listener replaces the previous one.
        headerAdapter = HeaderAdapter(fragmentManager)
        binding.vpHeader.adapter = headerAdapter
        headerPageListener?.let { binding.vpHeader.removeOnPageChangeListener(it) }
        val pageListener = object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
            // The arrow buttons are looked up by id on each state change, so the callback returns
            // early if they are not present yet. When scrolling stops, both arrows fade back in.
            // While a drag or settle is under way, the arrow pointing off the edge is hidden: on
            // page 0 the previous arrow, on page 1 the next arrow.
            override fun onPageScrollStateChanged(state: Int) {
                val prevBtn = this@ChallengeDashboardActivity.findViewById<ImageView>(R.id.iv_prev_page_btn)
                val nextBtn = this@ChallengeDashboardActivity.findViewById<ImageView>(R.id.iv_next_page_btn)
                if(!hasRoomObject() || prevBtn == null || nextBtn == null) return
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    prevBtn.visibility = View.VISIBLE
                    prevBtn.animate().alpha(1f)
                    nextBtn.visibility = View.VISIBLE
                    nextBtn.animate().alpha(1f)
                } else {
                    if(binding.vpHeader.currentItem == 0) {
                        prevBtn.visibility = View.GONE
                        prevBtn.animate().alpha(0f)
                    } else if(binding.vpHeader.currentItem == 1) {
                        nextBtn.visibility = View.GONE
                        nextBtn.animate().alpha(0f)
                    }
                }
            }
        }
        headerPageListener = pageListener
        binding.vpHeader.addOnPageChangeListener(pageListener)
        // init() is called on the header fragments that already exist, so they pick up the current
        // room data.
        headerAdapter?.initAll(binding.vpHeader)




        // ---------- warnings ----------

        if(warningAdapter == null) {
            binding.rvWarnings.layoutManager = LinearLayoutManager(this)
            warningAdapter = WarningAdapter(arrayListOf(), this)
            binding.rvWarnings.adapter = warningAdapter
        }

        updateWarnings()




        // ---------- live ----------

        // ---------- common objects needed ----------

        val players = roomObject!!.players
        val competitors = roomObject!!.competitors

        // On the first call no list adapter exists yet, so these two pushes change nothing; the
        // adapters built below take the maps through their constructors instead. On later calls
        // they hand the current maps to the existing adapters.
        updatePlayers(false)
        updateCompetitors(true)

        val locations = roomObject!!.locations


        // ---------- champions ----------

        if(championAdapter != null) updateChampions()
        else {
            binding.rvChampions.layoutManager = LinearLayoutManager(this)
            championAdapter = ChampionAdapter(
                arrayListOf<ChampionBaseModel>().apply {
                    // Champions are sorted ascending by place before the list is copied into the
                    // adapter, the same ordering updateChampions uses.
                    roomObject!!.champions.values.sortedWith(compareBy { it.place }).toCollection(
                        this
                    )
                },
                competitors,
                players,
                isTeam(),
                false,
                false,
                false,
                this
            )
            binding.rvChampions.adapter = championAdapter
        }


        // ---------- live matches ----------

        if(liveMatchAdapter == null) {
            binding.rvLiveMatches.layoutManager = LinearLayoutManager(this)
            liveMatchAdapter = MatchAdapter(
                arrayListOf(),
                competitors,
                locations,
                null,
                roomObject?.drawLabel,
                roomObject!!.matchResultSettings,
                socketSingleton.manager?.settings?.timeZone,
                isTeam(),
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                this
            )
            binding.rvLiveMatches.adapter = liveMatchAdapter
        }

        // Must come after the adapter exists, otherwise adapter?.setFilter has nothing to fill.
        updateMatchRecycler("liveMatches")



        // ---------- live grids ----------

        if(liveGridAdapter == null) {
            binding.rvLiveGrids.layoutManager = LinearLayoutManager(this)
            liveGridAdapter = GridDisplayAdapter(
                arrayListOf(),
                competitors,
                players,
                locations,
                socketSingleton.manager?.settings?.timeZone,
                isTeam(),
                true,
                this
            )
            binding.rvLiveGrids.adapter = liveGridAdapter
        }

        updateGridRecycler("liveGrids")



        // ---------- latest ----------

        // ---------- latest matches ----------

        if(latestMatchAdapter == null) {
            binding.rvLatestMatches.layoutManager = LinearLayoutManager(this)
            latestMatchAdapter = MatchAdapter(
                arrayListOf(),
                competitors,
                locations,
                null,
                roomObject!!.drawLabel,
                roomObject!!.matchResultSettings,
                socketSingleton.manager?.settings?.timeZone,
                isTeam(),
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                this
            )
            binding.rvLatestMatches.adapter = latestMatchAdapter
        }

        updateMatchRecycler("latestMatches")



        // ---------- latest grids ----------

        if(latestGridAdapter == null) {
            binding.rvLatestGrids.layoutManager = LinearLayoutManager(this)
            latestGridAdapter = GridDisplayAdapter(
                arrayListOf(),
                competitors,
                players,
                locations,
                socketSingleton.manager?.settings?.timeZone,
                isTeam(),
                true,
                this
            )
            binding.rvLatestGrids.adapter = latestGridAdapter
        }

        updateGridRecycler("latestGrids")




        // ---------- upcoming ----------

        // ---------- upcoming matches ----------

        if(upcomingMatchAdapter == null) {
            binding.rvUpcomingMatches.layoutManager = LinearLayoutManager(this)
            upcomingMatchAdapter = MatchAdapter(
                arrayListOf(),
                competitors,
                locations,
                null,
                roomObject!!.drawLabel,
                roomObject!!.matchResultSettings,
                socketSingleton.manager?.settings?.timeZone,
                isTeam(),
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                this
            )
            binding.rvUpcomingMatches.adapter = upcomingMatchAdapter
        }

        updateMatchRecycler("upcomingMatches")



        // ---------- upcoming grids ----------

        if(upcomingGridAdapter == null) {
            binding.rvUpcomingGrids.layoutManager = LinearLayoutManager(this)
            upcomingGridAdapter = GridDisplayAdapter(
                arrayListOf(),
                competitors,
                players,
                locations,
                socketSingleton.manager?.settings?.timeZone,
                isTeam(),
                true,
                this
            )
            binding.rvUpcomingGrids.adapter = upcomingGridAdapter
        }

        updateGridRecycler("upcomingGrids")


        // ---------- latest transfers ----------

        if(latestTransfersAdapter != null) updateLatestTransfers()
        else {
            binding.rvLatestTransfers.layoutManager = LinearLayoutManager(this)
            latestTransfersAdapter = TransferAdapter(
                if(roomObject!!.latestTransfers != null) roomObject!!.latestTransfers!!.toCollection(arrayListOf())
                else arrayListOf(),
                competitors,
                players,
                socketSingleton.manager?.settings?.timeZone
            )
            binding.rvLatestTransfers.adapter = latestTransfersAdapter
        }



        // ---------- latest news ----------

        if(latestNewsAdapter != null) updateLatestNews()
        else {
            binding.rvLatestNews.layoutManager = LinearLayoutManager(this)
            latestNewsAdapter = NewsAdapter(
                if(roomObject!!.latestNews != null) roomObject!!.latestNews!!.toCollection(arrayListOf())
                else arrayListOf(),
                socketSingleton.manager?.settings?.timeZone,
                false,
                false,
                false,
                false,
                false,
                this
            )
            binding.rvLatestNews.adapter = latestNewsAdapter
        }

        // ---------- listeners ----------

        initListeners()


        // ---------- tool bar and view visibility ----------

        updateContainersVisibility()

        // Rebuilds the menu if onCreateOptionsMenu has already stored one; otherwise this does
        // nothing and onCreateOptionsMenu handles it later.
        updateMenu()



        // ---------- show demo alert ----------
        if(socketSingleton.manager!!.settings!!.state == ChallengeState.DEMO) {
            AlertBaseDialog.show(this, getString(R.string.dialog_text_live_demo_alert))
        }



    }

    // Wires the "see all" click listeners of the dashboard sections
    private fun initListeners() {
        if (!hasRoomObject()) return

        // Grids take priority: when live grids exist they open, otherwise live matches do, and
        // with both empty the click does nothing. The latest section follows the same order, but
        // the upcoming section tries matches before grids.
        binding.llSeeAllLiveResults.setOnClickListener {
            if (hasRoomObject()) {
                val liveGrids = roomObject!!.liveGrids
                val liveMatches = roomObject!!.liveMatches
                if (liveGrids.isNotEmpty()) {
                    interstitialCapped.show(this, ViewLiveGridStage(this, liveGrids))
                } else if (liveMatches.isNotEmpty()) {
                    interstitialCapped.show(this, ViewLiveMatchStage(this, liveMatches))
                }
            }
        }

        binding.llSeeAllLatestResults.setOnClickListener {
            if (hasRoomObject()) {
                val latestGrids = roomObject!!.latestGrids
                val latestMatches = roomObject!!.latestMatches
                if (latestGrids.isNotEmpty()) {
                    interstitialCapped.show(this, ViewLatestGridStage(this, latestGrids))
                } else if (latestMatches.isNotEmpty()) {
                    interstitialCapped.show(this, ViewLatestMatchStage(this, latestMatches))
                }
            }
        }

        binding.llSeeAllUpcoming.setOnClickListener {
            if (hasRoomObject()) {
                val upcomingMatches = roomObject!!.upcomingMatches
                val upcomingGrids = roomObject!!.upcomingGrids
                if (upcomingMatches.isNotEmpty()) {
                    interstitialCapped.show(this, UpcomingMatchesStageAction(this, upcomingMatches))
                } else if (upcomingGrids.isNotEmpty()) {
                    interstitialCapped.show(this, UpcomingGridsStageAction(this, upcomingGrids))
                }
            }
        }

        // Transfers and news open only when their array is non-null and non-empty. Each opening
        // goes through interstitialCapped.show with an action object.
        binding.llSeeAllTransfers.setOnClickListener {
            if (hasRoomObject()) {
                val latestTransfers = roomObject!!.latestTransfers
                if (latestTransfers != null && latestTransfers.isNotEmpty()) {
                    interstitialCapped.show(this, OpenTransfersAction(this))
                }
            }
        }

        binding.llSeeAllNews.setOnClickListener {
            if (hasRoomObject()) {
                val latestNews = roomObject!!.latestNews
                if (latestNews != null && latestNews.isNotEmpty()) {
                    interstitialCapped.show(this, OpenNewsAction(this))
                }
            }
        }
    }

    /**
     * Passing setFlag true writes "show_challenge_tour" = false. validate then never shows the
     * tour again for launches that ask for it.
     */
    fun closeTour(setFlag: Boolean = false) {
        showTour = false
        if (setFlag) {
            val prefs = Utils.getActivityPreferencesFile(this)
            prefs.edit().putBoolean("show_challenge_tour", false).apply()
        }
        closeCurrentDialog()
    }

  // challenge warning list
  private val warningList: ArrayList<WarningModel>
    get()
    {
      // A new list is built on every read of the property, so each updateWarnings call reflects
      // the latest tips and dismissals.
      val warningList = ArrayList<WarningModel>()

      if (!hasRoomObject()) {
        return warningList
      }
      // anonymous users
      if (socketSingleton.manager!!.settings!!.userRole == ChallengeRole.OWNER && !isDemo() && UserSingleton.level <= 1) {
        warningList.add(ChallengeWarning.ANONYMOUS_USER.getObject(this) {
          startLoginActivity()
          return@getObject })
      }

      // room tips
      for ((key, value) in roomObject!!.tips ?: emptyMap()) {
        // dismissed then skip
        if (Utils.getActivityPreferencesFile(this).getBoolean("challenge_warning_dismissed_:challengeId_:warningId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":warningId", key), false)) {
          continue
        }
        // safety check
        val challengeWarning = ChallengeWarning.getByString(key)
        if (challengeWarning == null) {
          CrashlyticsUtils.logException(Exception("ChallengeWarning not found by tip key: $key"))
          continue
        }
        when (challengeWarning) {
          ChallengeWarning.NO_COMPETITORS -> {
            warningList.add(challengeWarning.getObject(this) {
              goToActivity(ChallengeCompetitorsActivity::class.java)
              return@getObject })
          }
          ChallengeWarning.NO_STAGES -> {
            warningList.add(challengeWarning.getObject(this) {
              goToActivity(ChallengeStageAddActivity::class.java)
              return@getObject })
          }
          ChallengeWarning.STAGE_MUST_CLOSE_REGISTER -> {
            // A missing param falls back to an empty string, so the warning still shows and the
            // stage screen is opened with an empty stage id.
            val stageId = value?.params?.get(WarningModel.WarningParam.STAGE_ID) ?: ""
            val stageName = value?.params?.get(WarningModel.WarningParam.STAGE_NAME) ?: ""
            warningList.add(challengeWarning.getObject(this, stageName) {
              goToActivity(ChallengeStageDetailsActivity::class.java, hashMapOf("stage_id" to stageId))
              return@getObject })
          }
          ChallengeWarning.STAGE_MUST_CLOSE_PREDICTIONS -> {
            val stageId = value?.params?.get(WarningModel.WarningParam.STAGE_ID) ?: ""
            val stageName = value?.params?.get(WarningModel.WarningParam.STAGE_NAME) ?: ""
            warningList.add(challengeWarning.getObject(this, stageName) {
              // selected_tab 1 opens the stage details on its second tab. STAGE_SET_RESULTS passes
              // no tab.
              goToActivity(ChallengeStageDetailsActivity::class.java, hashMapOf("stage_id" to stageId, "selected_tab" to 1))
              return@getObject })
          }
          ChallengeWarning.STAGE_MUST_CLOSE_FANTASY -> {
            val stageId = value?.params?.get(WarningModel.WarningParam.STAGE_ID) ?: ""
            val stageName = value?.params?.get(WarningModel.WarningParam.STAGE_NAME) ?: ""
            warningList.add(challengeWarning.getObject(this, stageName) {
              goToActivity(ChallengeStageDetailsActivity::class.java, hashMapOf("stage_id" to stageId, "selected_tab" to 1))
              return@getObject })
          }
          ChallengeWarning.STAGE_SET_RESULTS -> {
            val stageId = value?.params?.get(WarningModel.WarningParam.STAGE_ID) ?: ""
            val stageName = value?.params?.get(WarningModel.WarningParam.STAGE_NAME) ?: ""
            warningList.add(challengeWarning.getObject(this, stageName) {
              goToActivity(ChallengeStageDetailsActivity::class.java, hashMapOf("stage_id" to stageId))
              return@getObject })
          }
          ChallengeWarning.NO_IMG -> {
            // The image and status actions work only when header page 0 resolves to the info
            // fragment; otherwise the tap does nothing.
            warningList.add(challengeWarning.getObject(this) {
              (headerAdapter?.fetchFragmentByPosition(binding.vpHeader, 0) as? ChallengeDashboardTabInfoFragment)?.pickImage()
              return@getObject })
          }
          ChallengeWarning.STATUS_PREPARATION -> {
            warningList.add(challengeWarning.getObject(this) {
              (headerAdapter?.fetchFragmentByPosition(binding.vpHeader, 0) as? ChallengeDashboardTabInfoFragment)?.editStatus()
              return@getObject })
          }
          ChallengeWarning.CHALLENGE_SET_PRIZES -> {
            warningList.add(challengeWarning.getObject(this) {
              goToActivity(ChallengePreferencesActivity::class.java, hashMapOf("selected_tab" to "tab_fantasy"))
              return@getObject })
          }
          else -> { }
        }
      }

      // private challenge
      if (!isDemo() && !isPublic() && hasPermission("challenge_go_public") && !Utils.getActivityPreferencesFile(this).getBoolean("challenge_warning_dismissed_:challengeId_:warningId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":warningId", ChallengeWarning.PRIVATE_CHALLENGE.toString()), false)) {
        warningList.add(ChallengeWarning.PRIVATE_CHALLENGE.getObject(this) {
          goPublic()
          return@getObject })
      }

      return warningList
    }
  // update warning adapter list
  private fun updateWarnings() {
    if (!hasRoomObject()) {
      return
    }
    val newWarningList = warningList
    binding.rvWarnings.post {
      warningAdapter?.setFilter(newWarningList)
      binding.cvWarnings.visibility = if (newWarningList.isEmpty()) View.GONE else View.VISIBLE
    }
  }


    private fun updateChampions() {
        if (!this.hasRoomObject())
            return
        // A new ArrayList is handed over on each refresh, so the adapter never shares the map's
        // values view.
        this.championAdapter?.setFilter(ArrayList(this.roomObject!!.champions.values.sortedWith(compareBy { it.place })))
    }

    /**
     * For the given type, it picks the room array, the adapter and the RecyclerView, then cancels
     * and clears that type's old timers. One new helper per match is created only when the type
     * has a timer bucket and the room has display time settings. An unknown type string leaves the
     * list empty and both adapter and container null, so only visibility is re-checked.
     */
    private fun updateMatchRecycler(type: String) {
        if (!hasRoomObject())
            return

        val helpers: HashMap<String, ChallengeTimerHelper>? = this.timerHelpers[type]
        val timeSettings = this.roomObject!!.timeSettings.display
        // tmp adapter variables
        var list: ArrayList<MatchBaseModel> = ArrayList()
        var adapter: MatchAdapter? = null
        var container: RecyclerView? = null

        // filter matches
        when (type) {
            "liveMatches" -> {
                list = this.roomObject!!.liveMatches.toCollection(ArrayList())
                adapter = this.liveMatchAdapter
                container = binding.rvLiveMatches
            }
            "latestMatches" -> {
                list = this.roomObject!!.latestMatches.toCollection(ArrayList())
                adapter = this.latestMatchAdapter
                container = binding.rvLatestMatches
            }
            "upcomingMatches" -> {
                list = this.roomObject!!.upcomingMatches.toCollection(ArrayList())
                adapter = this.upcomingMatchAdapter
                container = binding.rvUpcomingMatches
            }
        }
        // reset timerhelpers
        helpers?.values?.forEach {
            it.cancel()
        }
        helpers?.clear()

        // Example: for "latestMatches" the bucket is null, so no timers are made; for
        // "liveMatches" with display settings, three matches give three helpers keyed by their
        // ids.
        if (helpers != null && timeSettings != null) {
            // create timerhelpers
            list.forEachIndexed { index, match ->
                val timerName = match.id
                val timerHelper = ChallengeTimerHelper(
                    timeSettings,
                    object : ChallengeTimerHelper.TimerListener {
                        // The row is found by the index captured when the helper was created, not
                        // by id. The tick is ignored once its id has no helper left in the bucket.
                        // A helper duration of zero or less passes null to the row.
                        override fun onTimerChanged(value: String, isRunning: Boolean) {
                            this@ChallengeDashboardActivity.runOnUiThread {
                                val helper = helpers[match.id]
                                if (helper != null) {
                                    val holder = container?.findViewHolderForLayoutPosition(index) as MatchAdapter.ViewHolder?
                                    // an empty duration hides the timer
                                    holder?.onTimerChanged(match.id, if (helper.duration <= 0L) null else value)
                                }
                            }
                        }
                    }
                )
                // Only live matches are set up with timings; non-live ones still get an idle
                // helper stored under their id.
                if (match.live) {
                    // start / resume countdown
                    val pts = 2000L
                    val mts = 500L
                    // The last argument to set is 500 unless the seconds pattern is NEVER, in
                    // which case it is 2000.
                    val maxwidth = if (timeSettings.seconds != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) mts else pts
                    if (match.timer == null) {
                        // A live match without timer data is set with all three values null.
                        timerHelper.set(null, null, null)
                    } else {
                        val timer = match.timer!!
                        timerHelper.set(
                            timer.startAdjusted(this.timestampDiff),
                            timer.endAdjusted(this.timestampDiff),
                            timer.countdown,
                            maxwidth
                        )
                    }
                }
                // Stored even when not live, so getMatchDisplayTimerDuration can find the id and
                // report null because the duration is not above zero.
                helpers[timerName] = timerHelper
            }
        }
        adapter?.setFilter(list)
        this.updateContainersVisibility()
    }

    /**
     * Same flow as updateMatchRecycler for the grid lists: only "liveGrids" has a timer bucket,
     * only live grids receive timings, and each helper updates the grid row at its captured index.
     */
    private fun updateGridRecycler(type: String) {
        if (!this.hasRoomObject())
            return
        val helpers: HashMap<String, ChallengeTimerHelper>? = this.timerHelpers[type]
        val timeSettings = this.roomObject!!.timeSettings.display
        // tmp adapter variables
        var list: ArrayList<DashboardRoomModel.GridModel> = ArrayList()
        var adapter: GridDisplayAdapter? = null
        var container: RecyclerView? = null

        // filter grids
        when (type) {
            "liveGrids" -> {
                list = this.roomObject!!.liveGrids.toCollection(ArrayList())
                adapter = this.liveGridAdapter
                container = binding.rvLiveGrids
            }
            "latestGrids" -> {
                list = this.roomObject!!.latestGrids.toCollection(ArrayList())
                adapter = this.latestGridAdapter
                container = binding.rvLatestGrids
            }
            "upcomingGrids" -> {
                list = this.roomObject!!.upcomingGrids.toCollection(ArrayList())
                adapter = this.upcomingGridAdapter
                container = binding.rvUpcomingGrids
            }
        }
        // reset timerhelpers
        helpers?.values?.forEach {
            it.cancel()
        }
        helpers?.clear()

        if (helpers != null && timeSettings != null) {
            // create timerhelpers
            list.forEachIndexed { index, match ->
                val timerName = match.id
                val timerHelper = ChallengeTimerHelper(
                    timeSettings,
                    object : ChallengeTimerHelper.TimerListener {
                        override fun onTimerChanged(value: String, isRunning: Boolean) {
                            this@ChallengeDashboardActivity.runOnUiThread {
                                val helper = helpers[match.id]
                                if (helper != null) {
                                    val holder = container?.findViewHolderForLayoutPosition(index) as GridDisplayAdapter.ViewHolder?
                                    // an empty duration hides the timer
                                    holder?.onTimerChanged(match.id, if (helper.duration <= 0L) null else value)
                                }
                            }
                        }
                    }
                )
                if (match.live) {
                    // start / resume countdown
                    val pts = 2000L
                    val mts = 500L
                    var maxwidth = if (timeSettings.seconds != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) mts else pts
                    if (match.timer == null) {
                        timerHelper.set(null, null, null)
                    } else {
                        // Timings come from the grid's timer shifted by timestampDiff, with the
                        // same 500/2000 choice based on the seconds setting.
                        timerHelper.set(
                            match.timer.startAdjusted(this.timestampDiff),
                            match.timer.endAdjusted(this.timestampDiff),
                            match.timer.countdown,
                            maxwidth
                        )
                    }
                }
                helpers[timerName] = timerHelper
            }
        }
        adapter?.setFilter(list)
        this.updateContainersVisibility()
    }

    /**
     * A null news array becomes an empty list, and section visibility is re-evaluated afterwards.
     */
    private fun updateLatestNews() {
        if (!this.hasRoomObject())
            return

        this.latestNewsAdapter?.setFilter(
            if (this.roomObject!!.latestNews != null) {
                this.roomObject!!.latestNews!!.toCollection(ArrayList())
            } else {
                ArrayList()
            }
        )
        this.updateContainersVisibility()
    }

    /**
     * Same pattern for transfers: a null array becomes empty, then section visibility is
     * re-checked.
     */
    private fun updateLatestTransfers() {
        if (!this.hasRoomObject())
            return

        this.latestTransfersAdapter?.setFilter(
            if (this.roomObject!!.latestTransfers != null) {
                this.roomObject!!.latestTransfers!!.toCollection(ArrayList())
            } else {
                ArrayList()
            }
        )
        this.updateContainersVisibility()
    }

    /**
     * All eight adapters that show competitors get the room's current map. notifyChange is passed
     * through to each adapter unchanged.
     */
    private fun updateCompetitors(notifyChange: Boolean) {
        if (!this.hasRoomObject())
            return
        this.championAdapter?.setCompetitors(this.roomObject!!.competitors, notifyChange)
        this.liveMatchAdapter?.setCompetitors(this.roomObject!!.competitors, notifyChange)
        this.liveGridAdapter?.setCompetitors(this.roomObject!!.competitors, notifyChange)
        this.latestMatchAdapter?.setCompetitors(this.roomObject!!.competitors, notifyChange)
        this.latestGridAdapter?.setCompetitors(this.roomObject!!.competitors, notifyChange)
        this.upcomingMatchAdapter?.setCompetitors(this.roomObject!!.competitors, notifyChange)
        this.upcomingGridAdapter?.setCompetitors(this.roomObject!!.competitors, notifyChange)
        this.latestTransfersAdapter?.setCompetitors(this.roomObject!!.competitors, notifyChange)
    }

	/**
	 * Only the champion, grid and transfer adapters take players; the match adapters are not given
	 * them.
	 */
	private fun updatePlayers(notifyChange: Boolean) {
		if (hasRoomObject()) {
			championAdapter?.setPlayers(roomObject!!.players, notifyChange)
			liveGridAdapter?.setPlayers(roomObject!!.players, notifyChange)
			latestGridAdapter?.setPlayers(roomObject!!.players, notifyChange)
			upcomingGridAdapter?.setPlayers(roomObject!!.players, notifyChange)
			latestTransfersAdapter?.setPlayers(roomObject!!.players, notifyChange)
		}
	}

	/**
	 * Locations go only to the six match and grid adapters.
	 */
	private fun updateLocations(notifyChange: Boolean) {
		if (hasRoomObject()) {
			liveMatchAdapter?.setLocations(roomObject!!.locations, notifyChange)
			liveGridAdapter?.setLocations(roomObject!!.locations, notifyChange)
			latestMatchAdapter?.setLocations(roomObject!!.locations, notifyChange)
			latestGridAdapter?.setLocations(roomObject!!.locations, notifyChange)
			upcomingMatchAdapter?.setLocations(roomObject!!.locations, notifyChange)
			upcomingGridAdapter?.setLocations(roomObject!!.locations, notifyChange)
		}
	}

	/**
	 * A FINALIZED challenge shows only the champions list and hides every other section. Otherwise
	 * champions are hidden, and a section such as live results is shown when at least one of its
	 * two lists has items. Each inner recycler is shown only if its own list is non-empty.
	 * Example: two live grids and no live matches show llLiveResults with rvLiveGrids only.
	 */
	fun updateContainersVisibility() {
		if (hasRoomObject()) {
			if (roomObject!!.status == ChallengeStatus.FINALIZED) {
				binding.rvChampions.visibility = View.VISIBLE
				binding.llLiveResults.visibility = View.GONE
				binding.llLatestResults.visibility = View.GONE
				binding.llUpcoming.visibility = View.GONE
				binding.llLatestTransfers.visibility = View.GONE
				binding.llLatestNews.visibility = View.GONE
			} else {
				binding.rvChampions.visibility = View.GONE
				if (roomObject!!.liveMatches.isEmpty() && roomObject!!.liveGrids.isEmpty()) {
					binding.llLiveResults.visibility = View.GONE
				} else {
					binding.llLiveResults.visibility = View.VISIBLE
					binding.rvLiveMatches.visibility = if (roomObject!!.liveMatches.isEmpty()) View.GONE else View.VISIBLE
					binding.rvLiveGrids.visibility = if (roomObject!!.liveGrids.isEmpty()) View.GONE else View.VISIBLE
				}
				if (roomObject!!.latestMatches.isEmpty() && roomObject!!.latestGrids.isEmpty()) {
					binding.llLatestResults.visibility = View.GONE
				} else {
					binding.llLatestResults.visibility = View.VISIBLE
					binding.rvLatestMatches.visibility = if (roomObject!!.latestMatches.isEmpty()) View.GONE else View.VISIBLE
					binding.rvLatestGrids.visibility = if (roomObject!!.latestGrids.isEmpty()) View.GONE else View.VISIBLE
				}
				if (roomObject!!.upcomingMatches.isEmpty() && roomObject!!.upcomingGrids.isEmpty()) {
					binding.llUpcoming.visibility = View.GONE
				} else {
					binding.llUpcoming.visibility = View.VISIBLE
					binding.rvUpcomingMatches.visibility = if (roomObject!!.upcomingMatches.isEmpty()) View.GONE else View.VISIBLE
					binding.rvUpcomingGrids.visibility = if (roomObject!!.upcomingGrids.isEmpty()) View.GONE else View.VISIBLE
				}
				binding.llLatestTransfers.visibility = if (roomObject!!.latestTransfers.isNullOrEmpty()) View.GONE else View.VISIBLE
				binding.llLatestNews.visibility = if (roomObject!!.latestNews.isNullOrEmpty()) View.GONE else View.VISIBLE
			}
		}
	}

	fun prevPagerCurrentItem() {
		// Does nothing on the first page; otherwise moves back one page with animation.
		if (binding.vpHeader.currentItem > 0) {
			binding.vpHeader.setCurrentItem(binding.vpHeader.currentItem - 1, true)
		}
	}

	fun nextPagerCurrentItem() {
		// Moves forward one page with animation while the current index is below the pager's child
		// count.
		if (binding.vpHeader.currentItem < binding.vpHeader.childCount) {
			binding.vpHeader.setCurrentItem(binding.vpHeader.currentItem + 1, true)
		}
	}


    private fun shareChallenge(skipCheck: Boolean = false) {
        // Requires a public challenge unless skipCheck is true, and never runs for blocked
        // challenges. The event is logged to analytics before the chooser opens.
        if (hasRoomObject() && !isBlocked() && (isPublic() || skipCheck)) {
            AnalyticsUtils.log(
                LogModel(
                    "share", this, extraParams = hashMapOf(
                        "challenge_id" to socketSingleton.manager!!.settings!!.id,
                        "challenge_status" to roomObject!!.status.toString(),
                        "user_role" to socketSingleton.manager!!.settings!!.userRole
                    )
                )
            )
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                socketSingleton.manager!!.settings!!.name + " - " + getString(R.string.app_name)
            )

            // The link is the configured share_url, then "/c/", then the challenge's linkCode,
            // then fixed utm query parameters.
            val link = ConfigSingleton.getInstance(this).config.share_url + "/c/" + socketSingleton.manager!!.settings!!.linkCode + "?utm_source=android_app&utm_medium=share"

            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                getString(
                    R.string.share_challenge_text,
                    socketSingleton.manager!!.settings!!.name,
                    link
                )
            )
            shareIntent.type = "text/plain"

            // Launched through shareResultLauncher, so the review prompt follows once the chooser
            // returns.
            shareResultLauncher.launch(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.share_challenge, socketSingleton.manager!!.settings!!.name)
                )
            )
        }
    }

    /**
     * Only the dialog's positive button goes on. It returns quietly if the socket settings
     * vanished in the meantime, and otherwise hands the delete action to rewardedWeight.show under
     * the key "challenge_delete".
     */
    private fun deleteChallenge() {
        if (hasRoomObject() && !isDemo() && hasPermission("challenge_delete"))
            AlertBaseDialog.showWithNegative(
                this,
                getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.challenge).lowercase(Locale.getDefault())
                ),
                getString(R.string.dialog_text_delete_challenge),
                com.garmelin.app.R.string.delete,
                positiveButton = {
                    val settings = socketSingleton.manager?.settings
                        ?: return@showWithNegative

                    rewardedWeight.show(this, "challenge_delete", ChallengeDeleteAction(this, settings))
                }
            )
    }

    private fun duplicateChallenge() {
        // The dialog is prefilled with the "copy of" title. Its callback receives the chosen name
        // as it and re-checks the room before requesting the duplicate of this challenge's id.
        if (hasRoomObject() && !isBlocked() && !isDemo() && hasPermission("challenge_duplicate")) {
            DuplicateChallengeDialog.show(
                this, getString(
                    R.string.challenge_copy_of, socketSingleton.manager!!.settings!!.name
                )
            ) {
                if (hasRoomObject())
                    rewardedWeight.show(
                        this,
                        "challenge_duplicate",
                        DuplicateChallengeRequest(
                            this,
                            it,
                            socketSingleton.manager!!.settings!!.id
                        )
                    )
            }
        }
    }

    /**
     * Builds parallel id and name lists with a leading "none" entry. Example: challenges named A,
     * B and C sorted by ChallengeNameComparator, with B as the current one, give names [none, A,
     * B, C] and positionChallenge 2, so B is preselected. A null or empty input passes no list,
     * and the dialog's position then maps to a null id.
     */
    fun reportProblem(challenges: Array<ChallengeListModel>?) {
        // Hides the progress bar that the report-problem menu action showed while fetching the
        // challenge list.
        progressBar?.hide()

        var positionChallenge: Int? = null

        // Index 0 stands for the "none" entry, so its id is null
        var challengesIds: ArrayList<String?>? = null

        var challengesNames: ArrayList<String>? = null
        if (!challenges.isNullOrEmpty()) {
            challengesIds = arrayListOf(null)
            challengesNames = arrayListOf(getString(R.string.none))
            var i = 0

            challenges.sortedWith(ChallengeNameComparator()).forEach { challenge ->
                i++
                challengesIds.add(challenge.id)
                challengesNames.add(challenge.name)
                if (hasRoomObject() && challenge.id == socketSingleton.manager!!.settings!!.id)
                    positionChallenge = i
            }
        }

        ReportProblemDialog.show(this, challengesNames?.toTypedArray(), positionChallenge) { position, title, description ->
            progressBar?.show()
            // A negative position or an absent list gives a null id; otherwise the position
            // indexes straight into challengesIds, where 0 is the "none" entry.
            val id = if (position < 0 || challengesIds == null) null else challengesIds[position]
            RequestSingleton.getInstance(this)
                .reportProblem(id, title, description, ReportProblemSuccessHandler(this), ReportProblemErrorHandler(this))
        }
    }

    private fun reportChallenge() {
        // The room is checked both before the dialog and inside its callback, since the room can
        // go away while the dialog is open.
        if (hasRoomObject())
            ReportChallengeDialog.show(this) { subject, description ->
                if (hasRoomObject()) {
                    progressBar?.show()
                    RequestSingleton.getInstance(this).reportChallenge(
                        socketSingleton.manager!!.settings!!.id,
                        subject, description,
                        ReportChallengeSuccessHandler(this),
                        ReportChallengeErrorHandler(this)
                    )
                }
            }
    }

    fun goPublic() {
        // Users at level 2 or above first reload their auth state. They need the
        // "challenge_go_public" user permission to fetch a token for the request; without it they
        // get the resend-email-verification dialog. Lower levels are sent to login.
        if (hasRoomObject() && !isPublic() && !isDemo() && hasPermission("challenge_go_public")) {
            if (UserSingleton.level >= 2)
                AuthUtils.reload(this, {
                    if (UserSingleton.hasPermission(this, "challenge_go_public"))
                        AuthUtils.getToken(
                            this,
                            GoPublicTokenHandler(this),
                            GoPublicAuthErrorHandler(this)
                        )
                    else AlertBaseDialog.showResendEmailVerification(this)
                })
            else startLoginActivity()
        }
    }

    private fun updateMenu() {
        // Works only once onCreateOptionsMenu has stored the menu. The menu is cleared and
        // inflated again each time, so all visibilities are recomputed from the current room,
        // roles and permissions.
        menu?.let { menu ->
            menu.clear()
            menuInflater.inflate(R.menu.menu_challenge_dashboard, menu)
            // Sharing is offered on non-blocked, non-demo challenges that are public, or that the
            // user may make public; the menu handler then calls goPublic first.
            UIUtils.isMenuOptionVisible(
                menu, R.id.menu_share_challenge, !isBlocked() && !isDemo() && (
                        isPublic() || hasPermission("challenge_go_public")
                        )
            )
            UIUtils.isMenuOptionVisible(
                menu, R.id.menu_store,
                !isDemo() && hasPermission("purchase-product") &&
                        UserSingleton.hasPermission(this, "go_premium")
            )

            UIUtils.isMenuOptionVisible(
                menu, R.id.menu_betting,
                roomObject?.hasFantasy == true
            )

            UIUtils.isMenuOptionVisible(
                menu, R.id.menu_edit_champions,
                hasPermission("add-champion") || hasPermission("generate-champions") ||
                        hasPermission("delete-champion")
            )

            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_duplicate,
                !isBlocked() && !isDemo() && hasPermission("challenge_duplicate")
            )
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_delete,
                !isDemo() && hasPermission("challenge_delete")
            )

            // Reporting a problem is for users with a role. Reporting the challenge is for
            // outsiders of a public challenge who have neither a role nor a fantasy role.
            UIUtils.isMenuOptionVisible(menu, R.id.menu_report_problem, hasRole())
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_report_challenge,
                isPublic() && !hasRole() && !hasFantasyRole()
            )
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_settings,
                hasRole() || hasPermission("set-challenge-linkCode") || hasPermission("set-challenge-settings") || hasPermission(
                    "set-challenge-coverImg"
                ) ||
                        (!isDemo() && (hasPermission("set-challenge-fantasy") || hasFantasyPermission("set-fantasy-settings"))) ||
                        (!isDemo() && (hasRole() || hasPermission("add-manager") || hasPermission("delete-manager"))) ||
                        hasFantasyRole() || hasFantasyPermission("add-user-role") || hasFantasyPermission("delete-user-role")
            )
        }
    }


    /**
     * selected_tab is added only when given, so the stage screen falls back to its own default tab
     * otherwise.
     */
    fun viewStage(stageId: String, selectedTab: Int? = null) {
        val params = hashMapOf<String, Any>("stage_id" to stageId)

        if (selectedTab != null) {
            params["selected_tab"] = selectedTab
        }

        goToActivity(ChallengeStageDetailsActivity::class.java, params)
    }

    private fun viewMatch(matchId: String) { goToActivity(ChallengeMatchDetailsActivity::class.java, hashMapOf("match_id" to matchId)) }
    private fun viewGrid(gridId: String) { goToActivity(ChallengeGridDetailsActivity::class.java, hashMapOf("grid_id" to gridId)) }
    private fun viewNews(newsId: String) { goToActivity(ChallengeNewsDetailsActivity::class.java, hashMapOf("news_id" to newsId)) }


    override fun onDeleteInteraction(newsId: String) {}
    override fun onEditInteraction(newsId: String) {}
    override fun onShareInteraction(newsId: String) {}

    /**
     * The flag is saved and then cleared in memory, so it is carried only by the bundle and is not
     * shown again by the current instance.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("show_tour", showTour)
        outState.putLong("timer_timestamp_diff", timestampDiff)
        showTour = false

        super.onSaveInstanceState(outState)
    }

    /**
     * Stops every countdown in both buckets. The helpers stay in their maps until the next rebuild
     * of their list replaces them.
     */
    override fun onPause() {
        super.onPause()

        for (timerList in timerHelpers.values) {
            for (timerHelper in timerList.values) {
                timerHelper.cancel()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Stored so that updateMenu can rebuild it later when socket events change fantasy or
        // permission state.
        this.menu = menu

        updateMenu()

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_betting -> {
                // Permissions and flags are checked again here, in case the menu is stale when the
                // item is tapped.
                roomObject?.let { room ->
                    if (room.hasFantasy) {
                        goToActivity(ChallengeBetsActivity::class.java)
                    }
                }
            }
            R.id.menu_delete -> { deleteChallenge(); return true }
            R.id.menu_duplicate -> { duplicateChallenge() }
            R.id.menu_edit_champions -> {
                if (hasPermission("add-champion")
                    || hasPermission("generate-champions")
                    || hasPermission("delete-champion")) {
                    goToActivity(ChallengeChampionsActivity::class.java)
                }
            }
            R.id.menu_report_challenge -> {
                reportChallenge()
            }
            // Shows progress, then fetches the user's own challenges when permitted. A token
            // failure, or a missing permission, falls back to reportProblem(null), which shows the
            // dialog without a challenge list.
            R.id.menu_report_problem -> {
                progressBar?.show()

                if (UserSingleton.hasPermission(this, "get_challenges")) {
                    AuthUtils.getToken(this, { token ->
                        RequestSingleton.getInstance(this).getChallengeList("user_challenges_my", token,
                            ChallengeListResponseHandler(this), ChallengeListErrorHandler(this)
                        )
                    }, {
                        reportProblem(null)
                    })
                } else {
                    reportProblem(null)
                }
            }
            R.id.menu_settings -> { goToActivity(ChallengePreferencesActivity::class.java) }
            R.id.menu_share_challenge -> {
                // A private challenge goes through goPublic instead of sharing right away.
                if (isPublic()) {
                    shareChallenge()
                } else {
                    goPublic()
                }
            }
            R.id.menu_store -> {
                socketSingleton.manager?.settings?.id?.let { BillingUtils.goToStore(this, it, false) }
            }
            else -> {
                // Unhandled items go to the superclass; every handled branch returns true.
                return super.onOptionsItemSelected(item)
            }
        }

        return true
    }

    override fun onTakeActionInteraction(entityId: String, entity: String, position: Int) {}
    /**
     * Writes the same dismissal key that the warningList getter checks, then recomputes the list,
     * so the dismissed warning disappears at once and stays hidden for this challenge.
     */
    override fun onDismissInteraction(warningId: String) {
        if (hasRoomObject()) {
            Utils.getActivityPreferencesFile(this).edit().also {
                val key = "challenge_warning_dismissed_:challengeId_:warningId"
                    .replace(":challengeId", socketSingleton.manager!!.settings!!.id)
                    .replace(":warningId", warningId)

                it.putBoolean(key, true)
                it.apply()
            }

            updateWarnings()
        }
    }

    /**
     * Searches both timer buckets by id. The first bucket holding the id decides: the formatted
     * duration if it is above zero, otherwise null. An id with no helper also yields null.
     */
    override fun getMatchDisplayTimerDuration(matchId: String): String? {
        for (timerList in timerHelpers.values) {
            if (timerList.containsKey(matchId)) {
                return if ((timerList[matchId]?.duration ?: 0L) > 0L) {
                    timerList[matchId]?.formattedDuration
                } else {
                    null
                }
            }
        }

        return null
    }

    override fun onEditChampionEntityInteraction(championId: String) {}
    override fun onEditChampionPlaceInteraction(championId: String) {}

    override fun onDeleteChampionInteraction(championId: String) {}

    // The user opted to view a match module
    override fun onClickMatchInteraction(matchId: String) { interstitialCapped.show(this) {
        viewMatch(matchId)
    } }

    override fun onSwapMatchCompsInteraction(matchId: String) {}
    override fun onPickMatchCompInteraction(matchId: String, slot: String) {}
    override fun onDeleteMatchInteraction(matchId: String) {}
    override fun onPickMatchDateInteraction(matchId: String) {}
    override fun onMoveMatchToRound(matchId: String) {}

    /**
     * Grid counterpart of getMatchDisplayTimerDuration, with the same lookup across both buckets
     * and the same null for a zero duration.
     */
    override fun getGridDisplayTimerDuration(gridId: String): String? {
        for (timerList in timerHelpers.values) {
            if (timerList.containsKey(gridId)) {
                return if ((timerList[gridId]?.duration ?: 0L) > 0L) {
                    timerList[gridId]?.formattedDuration
                } else {
                    null
                }
            }
        }

        return null
    }

    // The user opted to view a grid module
    override fun onClickGridDisplayInteraction(gridId: String) { interstitialCapped.show(this) {
        viewGrid(gridId)
    } }

    // The user opted to view a news piece
    override fun onClickInteraction(newsId: String) { interstitialCapped.show(this) {
        viewNews(newsId)
    } }

    /**
     * Supplies the two header pages: the info tab at position 0, which the warning actions and
     * image updates rely on, and the description tab at position 1.
     */
    class HeaderAdapter (fragmentManager: FragmentManager) : SmartFragmentStatePagerAdapter(fragmentManager) {

        // Number of header tabs
        companion object {
            private const val NUM_ITEMS = 2
        }

        override fun getItem(position: Int): Fragment {
            // Any position other than 0 or 1 gets an empty Fragment; getCount keeps the pager
            // within these two.
            return when (position) {
                0 -> ChallengeDashboardTabInfoFragment.newInstance()
                1 -> ChallengeDashboardTabDescriptionFragment.newInstance()
                else -> Fragment()
            }
        }

        /**
         * Calls init() on each header page that resolves to a ChallengeFragment. Positions that
         * yield nothing or another fragment type are skipped.
         */
        fun initAll(pagerInstance: ViewGroup) {
            for (i in 0 until count) {
                (fetchFragmentByPosition(pagerInstance, i) as? ChallengeFragment<*>)?.init()
            }
        }

        override fun getCount(): Int {
            return NUM_ITEMS
        }

    }

}
