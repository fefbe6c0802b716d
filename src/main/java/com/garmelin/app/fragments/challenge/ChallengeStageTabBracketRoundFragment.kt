/*
 * Shows the series of one bracket round in a RecyclerView, built from the host activity's room
 * object, and turns series taps into opening, renaming, reordering or disabling that series
 * through dialogs and emitted actions. init creates the adapter once per view and afterwards only
 * refreshes its series list; onDestroyView clears the adapter so the next init builds it again.
 * Vertical scrolls of the list are handed to the activity, while scrollYBy applies scrolls coming
 * from the activity with isScrolling set so they are not handed back. Socket events about
 * competitors update the room object on the UI thread and then push the competitor map into the
 * adapter.
 */
package com.garmelin.app.fragments.challenge

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeSeriesDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.adapters.SeriesAdapter
import com.garmelin.app.databinding.FragmentChallengeStageTabBracketRoundBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.rooms.StageDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChallengeStageTabBracketRoundFragment : ChallengeFragment<ChallengeStageDetailsActivity>(), SeriesAdapter.SeriesListener {

    private var _binding: FragmentChallengeStageTabBracketRoundBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window, such as
     * setSelectedRoundPosition or scrollYBy after the view is gone, throws a NullPointerException.
     */
    private val binding get() = _binding!!

    companion object {
        @JvmStatic
        fun newInstance(
            roundId: String,
            roundPosition: Int,
            currentPosition: Int
        ): ChallengeStageTabBracketRoundFragment = ChallengeStageTabBracketRoundFragment().apply {
            // These keys must match the ones read in onCreate; "selected_round_position" is also
            // the key written by onSaveInstanceState.
            arguments = Bundle().apply {
                putString("round_id", roundId)
                putInt("round_position", roundPosition)
                putInt("selected_round_position", currentPosition)
            }
        }
    }

    override val fragmentTAG = ChallengeStageTabBracketRoundFragment::class.java.simpleName
    override var challengeActivity: ChallengeStageDetailsActivity? = null
    private var roundId: String? = null
    private var roundPosition: Int = 0
    private var selectedRoundPosition = 0
    private var adapter: SeriesAdapter? = null
    /**
     * True only while scrollYBy runs, so the scroll listener can tell a scroll applied from
     * outside from one made by the user.
     */
    private var isScrolling: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the fragment is attached to any other activity type.
        challengeActivity = activity as ChallengeStageDetailsActivity
        arguments?.let {
            roundId = it.getString("round_id")
            roundPosition = it.getInt("round_position", 0)
        }
        // Saved state wins over arguments, e.g. arguments say 0, the user moved to 2 and rotated,
        // so 2 is restored; a non-null bundle without the key gives 0, not a fallback to
        // arguments.
        selectedRoundPosition = savedInstanceState?.getInt("selected_round_position", 0) ?: arguments?.getInt("selected_round_position", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChallengeStageTabBracketRoundBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Looked up again on every read by roundId in the activity's rounds map, so it is null when
     * there is no activity, no room object or no round with that id.
     */
    private val round: StageDetailsRoomModel.RoundModel?
        get() = {
            val rounds = challengeActivity?.roomObject?.rounds
            if (rounds != null) {
                rounds[roundId]
            } else {
                null
            }
        }()

    override fun init() {
        val round = round
        // Nothing is built until the room object and the round exist; init can be called again
        // later and will then set up the list.
        if (!hasRoomObject() || round == null) return

        // A non-null adapter means this view is already set up, so only the series list is
        // refreshed.
        if (adapter != null) {
            updateSeries()
        } else {
            binding.rvSeries.layoutManager = LinearLayoutManager(challengeActivity!!)
            // The adapter receives the sizes of getBracketRounds(false) and
            // getBracketRounds(true); reordering is offered only with more than one series, e.g. a
            // round holding a single series shows no reorder control.
            adapter = SeriesAdapter(
                series,
                challengeActivity!!.roomObject!!.competitors,
                round,
                roundPosition,
                selectedRoundPosition,
                challengeActivity!!.getBracketRounds(false).size,
                challengeActivity!!.getBracketRounds(true).size,
                challengeActivity!!.roomObject!!.eliminations!!,
                challengeActivity!!.bracketShowDisabledSeries,
                challengeActivity!!.isTeam(),
                hasPermission("set-series-name"),
                hasPermission("set-series-order") && round.seriesIds.size > 1,
                hasPermission("set-series-disabled"),
                this
            )

            binding.rvSeries.adapter = adapter

            // Added only when the adapter is created, so each view gets a single scroll listener.
            binding.rvSeries.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (!isScrolling) {
                        // Scrolls caused by scrollYBy are skipped here, which keeps a scroll from
                        // bouncing between the activity and this list.
                        challengeActivity!!.scrollYPagesBy(dy, roundPosition)
                    }
                }
            })
        }
    }

    fun setSelectedRoundPosition(position: Int) {
        // A repeated position is ignored; a new one is passed to the adapter and the list jumps
        // back to its first item.
        if (position != selectedRoundPosition) {
            selectedRoundPosition = position
            adapter?.updateCurrentPosition(position)
            binding.rvSeries.scrollToPosition(0)
        }
    }

    fun scrollYBy(y: Int) {
        // The flag is raised around the synchronous scrollBy so that onScrolled callbacks fired
        // during it are not forwarded to the activity.
        isScrolling = true
        binding.rvSeries.scrollBy(0, y)
        isScrolling = false
    }

    /**
     * Built from round.seriesIds, skipping ids missing from the room's series map, then sorted
     * ascending by order; e.g. ids a, b, c with orders 3, 1, 2 and c missing give [b, a]. Empty
     * when there is no room object or round.
     */
    private val series: ArrayList<StageDetailsRoomModel.SeriesModel>
        get() = {
            val round = round
            if (!hasRoomObject() || round == null) {
                ArrayList()
            } else {
                val seriesIds = round.seriesIds

                val allSeries = arrayListOf<StageDetailsRoomModel.SeriesModel>()
                for (seriesId in seriesIds) {
                    challengeActivity!!.roomObject!!.series[seriesId]?.let {
                        allSeries.add(it)
                    }
                }

                // sortedBy is stable, so series with equal order keep their seriesIds order.
                ArrayList(allSeries.sortedBy { it.order })
            }
        }()

    fun updateSeries() {
        val round = round
        if (hasRoomObject() && round != null) {
            adapter?.setFilter(series)
        }
    }

    fun updateShowDisabled(showDisabled: Boolean) {
        adapter?.setShowDisabled(showDisabled)
    }

    private fun updateCompetitors(notifyChange: Boolean) {
        if (hasRoomObject()) {
            // notifyChange is passed straight through: true after competitor changes, false after
            // additions and deletions.
            adapter?.setCompetitors(challengeActivity!!.roomObject!!.competitors, notifyChange)
        }
    }

    override fun onClickSeriesInteraction(seriesId: String) {
        // Opening the series details happens inside the callback given to interstitialCapped.show.
        interstitialCapped.show(this) {
            viewSeries(seriesId)
        }
    }

    override fun onRenameSeriesInteraction(seriesId: String) {
        editSeriesName(seriesId)
    }

    override fun onReorderSeriesInteraction(seriesId: String) {
        reorderSeries(seriesId)
    }

    override fun onToggleDisableSeriesInteraction(seriesId: String) {
        toggleSeriesDisabled(seriesId)
    }

    /** Socket Listeners  */
    private val onCompetitorAdded = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // The "competitors" payload is expected as a JSONObject keyed by competitor id;
                // any other type gives null and the event is ignored.
                val competitorObject = SocketUtils.getResponseParam("competitors", args) as? JSONObject

                var competitorsToAdd: MutableMap<String, StageDetailsRoomModel.CompetitorModel>? = null
                if (competitorObject != null) {
                    try {
                        // A new Moshi instance with CustomListAdapter is built per event; data or
                        // JSON errors are logged and leave competitorsToAdd null.
                        competitorsToAdd = Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, StageDetailsRoomModel.CompetitorModel>>(
                            Types.newParameterizedType(
                                MutableMap::class.java,
                                String::class.java,
                                StageDetailsRoomModel.CompetitorModel::class.java
                            )
                        ).fromJson(competitorObject.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                    }
                }

                // Runs only after a successful parse.
                competitorsToAdd?.let {
                    challengeActivity!!.roomObject!!.addCompetitors(it)
                    updateCompetitors(false)
                }
            }
        }
    }

    private val onCompetitorChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val responseMap = SocketUtils.getResponseMap("competitors", args)

                // Each entry pairs a competitor id with its changes, applied one competitor at a
                // time.
                responseMap?.forEach { (competitorId, changes) ->
                    // Only maps whose keys are all strings are passed on
                    val changesMap = (changes as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } }
                    // Changes that are not a map, or whose keys are not all strings, reach
                    // updateCompetitor as null.
                    @Suppress("UNCHECKED_CAST")
                    challengeActivity!!.roomObject!!.updateCompetitor(competitorId, changesMap as MutableMap<String, Any?>?)
                }

                // The adapter is refreshed whenever a response map exists, even an empty one.
                responseMap?.let {
                    updateCompetitors(true)
                }
            }
        }
    }

    private val onCompetitorDeleted = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // The payload is expected as a JSONArray of competitor ids; any other type gives
                // null.
                val competitorIdsJSONArray = SocketUtils.getResponseParam("competitors", args) as? JSONArray

                val competitorsToRemove = try {
                    // Each element is turned into its string form before removal.
                    competitorIdsJSONArray?.asList()?.map { it.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }

                // Nothing is removed or refreshed when the array is missing or its conversion
                // failed.
                competitorsToRemove?.let {
                    competitorsToRemove.forEach { competitorId ->
                        challengeActivity!!.roomObject!!.removeCompetitor(competitorId)
                    }
                    updateCompetitors(false)
                }
            }
        }
    }

    /**
     * Maps each socket event name to the handler above that processes it.
     */
    override val socketListeners: Map<String, Emitter.Listener> by lazy {
        mapOf(
            "competitor-added" to onCompetitorAdded,
            "competitor-changed" to onCompetitorChanged,
            "competitor-deleted" to onCompetitorDeleted
        )
    }

    private fun editSeriesName(seriesId: String) {
        // The permission is checked again here, not only when the adapter decides which controls
        // to show.
        if (hasRoomObject() && hasPermission("set-series-name")) {
            challengeActivity!!.roomObject!!.series[seriesId]?.let { seriesModel ->
                PromptDialog.show(challengeActivity!!, getString(R.string.dialog_title_rename_series),
                    getString(R.string.et_series_name), seriesModel.name, getString(R.string.alert_enter_series_name),
                    ConfigSingleton.getInstance(challengeActivity!!).config.short_name_max_length, null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ) { seriesName: String ->
                    if (hasRoomObject()) {
                        // The room object is rechecked because the dialog callback can run after
                        // it is gone; the id comes from the series model found when the dialog
                        // opened.
                        emitAction(challengeActivity!!, this, "set-series-name", hashMapOf(
                            "seriesId" to seriesModel.id,
                            "name" to seriesName
                        ))
                    }
                }
            }
        }
    }

    private fun reorderSeries(seriesId: String) {
        if (hasRoomObject() && hasPermission("set-series-order")) {
            challengeActivity!!.roomObject!!.series[seriesId]?.let { seriesModel ->
                val seriesNum = round?.seriesIds?.size ?: 0
                if (seriesNum > 1) {
                    NumberPromptDialog.show(challengeActivity!!, getString(R.string.dialog_title_reorder_series),
                        getString(R.string.dialog_text_reorder_series), seriesModel.order, 1, seriesNum
                    ) { order: Int ->
                        if (hasRoomObject() && order != seriesModel.order && 1 <= order && order <= seriesNum) {
                            emitAction(challengeActivity!!, this, "set-series-order", hashMapOf(
                                "seriesId" to seriesModel.id,
                                "order" to order
                            ))
                        }
                    }
                }
            }
        }
    }

    private fun toggleSeriesDisabled(seriesId: String) {
        if (hasRoomObject() && hasPermission("set-series-disabled")) {
            challengeActivity!!.roomObject!!.series[seriesId]?.let { seriesModel ->
                if (seriesModel.disabled) {
                    emitAction(challengeActivity!!, this, "set-series-disabled", hashMapOf(
                        "seriesId" to seriesModel.id, "disabled" to false))
                } else if (seriesModel.isEmpty()) {
                    emitAction(challengeActivity!!, this, "set-series-disabled", hashMapOf(
                        "seriesId" to seriesModel.id, "disabled" to true))
                } else {
                    AlertBaseDialog.showWithNegative(challengeActivity!!, getString(R.string.dialog_title_disable_series),
                        getString(R.string.dialog_text_disable_series_1) + " " +
                            getString(R.string.dialog_text_disable_series_2) + " " + getString(R.string.dialog_text_disable_series_3),
                        R.string.tv_disable_series,
                        {
                            // Rechecked because the confirmation can be answered after the room
                            // object is gone.
                            if (hasRoomObject()) {
                                emitAction(challengeActivity!!, this, "set-series-disabled", hashMapOf(
                                    "seriesId" to seriesModel.id,
                                    "disabled" to true
                                ))
                            }
                        }
                    )
                }
            }
        }
    }

    private fun viewSeries(seriesId: String) {
        // The series id is passed to the details activity under the "series_id" key.
        challengeActivity?.goToActivity(ChallengeSeriesDetailsActivity::class.java, hashMapOf(
            "series_id" to seriesId
        ))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate, where it takes priority over the arguments.
        outState.putInt("selected_round_position", selectedRoundPosition)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding and adapter are cleared so the fragment does not hold the destroyed view
        // hierarchy, and init sets up the next view in full.
        _binding = null
        adapter = null
    }
}
