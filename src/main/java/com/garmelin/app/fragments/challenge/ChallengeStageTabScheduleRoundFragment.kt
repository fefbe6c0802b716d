/*
 * A fragment that shows a stage's rounds as a reorderable list, keeps the list in step with socket
 * events and sends the user's round actions back as emitted actions. The socket listeners change
 * the activity's room object and then call updateRounds, which re-sorts the rounds by order and
 * hands them to the adapter. User actions (add, generate, rename, delete, reorder) are checked
 * against permissions and only emitted; the shown code changes the local room object only inside
 * the socket listeners. The adapter and binding belong to one view, so init must run after
 * onCreateView.
 */
package com.garmelin.app.fragments.challenge

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeRoundDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.adapters.RoundTableAdapter
import com.garmelin.app.databinding.FragmentChallengeStageTabScheduleRoundBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.GenerateScheduleDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.CustomTouchHelperCallback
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
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click listener for the two header buttons and as the RoundListener that receives row
 * callbacks from the adapter.
 */
class ChallengeStageTabScheduleRoundFragment : ChallengeFragment<ChallengeStageDetailsActivity>(), View.OnClickListener,
    RoundTableAdapter.RoundListener {

    override var challengeActivity: ChallengeStageDetailsActivity? = null
    override val fragmentTAG: String = "ChallengeStageTabScheduleRoundFragment"

    private var adapter: RoundTableAdapter? = null

    /**
     * Lazy because the listener properties below are initialized after this one; an eager map
     * would capture each of them as null.
     */
    override val socketListeners: Map<String, Emitter.Listener> by lazy {
        mapOf<String, Emitter.Listener>(
            "round-added" to onRoundAdded,
            "round-changed" to onRoundChanged,
            "round-deleted" to onRoundDeleted
        )
    }

    /**
     * The "rounds" payload is a JSON object of round id to round, decoded with Moshi and merged
     * into the room object. The work is posted to the UI thread because it ends in view updates,
     * and it is skipped while no room object is loaded.
     */
    private val onRoundAdded = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            (SocketUtils.getResponseParam("rounds", it) as? JSONObject)?.let { json ->
                try {
                    // A new Moshi instance is built for each event; a payload that doesn't match
                    // the map type throws JsonDataException, which is logged and the event
                    // dropped.
                    val rounds = Moshi.Builder().add(CustomListAdapter())
                        .build()
                        .adapter<Map<String, StageDetailsRoomModel.RoundModel>>(
                            Types.newParameterizedType(
                                Map::class.java, String::class.java, StageDetailsRoomModel.RoundModel::class.java
                            )
                        )
                        .fromJson(json.toString())
                    // A null decode result, such as a JSON null body, leaves the rounds unchanged.
                    if (rounds != null) {
                        challengeActivity!!.roomObject!!.addRounds(rounds)
                        updateRounds()
                    }
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                }
            }
        }
    }

    /**
     * Each entry of "rounds" maps a round id to its changes, and updateRound is called once per
     * id; the list refreshes once after all of them.
     */
    private val onRoundChanged = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            SocketUtils.getResponseMap("rounds", it)?.let { rounds ->
                for (item in rounds) {
                    val value = item.value
                    // Only pass maps whose keys are all strings
                    @Suppress("UNCHECKED_CAST")
                    val round = if (value is Map<*, *> && value.keys.all { key -> key is String }) value as Map<String, Any> else null
                    challengeActivity!!.roomObject!!.updateRound(item.key, round)
                }
                updateRounds()
            }
        }
    }

    /**
     * The payload is a JSON array of deleted round ids; each element is turned into a string with
     * toString and removed before a single refresh.
     */
    private val onRoundDeleted = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            (SocketUtils.getResponseParam("rounds", it) as? JSONArray)?.let { json ->
                try {
                    val deleted = json.asList().map { o -> o.toString() }
                    for (item in deleted) {
                        challengeActivity!!.roomObject!!.removeRound(item)
                    }
                    updateRounds()
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be hosted by ChallengeStageDetailsActivity; this cast throws for any
        // other host.
        challengeActivity = activity as ChallengeStageDetailsActivity
    }

    private var _binding: FragmentChallengeStageTabScheduleRoundBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so view code must not run in that
     * window.
     */
    private val binding get() = _binding!!
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChallengeStageTabScheduleRoundBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun init() {
        if (challengeActivity != null) {
            // Without the add permission both the add button and the "add the first" hint are
            // hidden.
            if (hasRoomObject() && hasPermission("add-round")) {
                binding.btnNewRound.visibility = View.VISIBLE
                binding.btnNewRound.setOnClickListener(this)
                binding.tvAddTheFirst.visibility = View.VISIBLE
            } else {
                binding.btnNewRound.visibility = View.GONE
                binding.tvAddTheFirst.visibility = View.GONE
            }
            if (hasRoomObject() && hasPermission("generate-stage-schedule")) {
                binding.btnGenerateSchedule.visibility = View.VISIBLE
                binding.btnGenerateSchedule.setOnClickListener(this)
            } else {
                binding.btnGenerateSchedule.visibility = View.GONE
            }
            // init can run more than once. After the first run on a view only the list is refreshed,
            // so the touch helper and layout manager are set up once per view.
            if (adapter != null) {
                updateRounds()
            } else {
                binding.rvRounds.layoutManager = LinearLayoutManager(challengeActivity!!)
                // Copies the room's rounds sorted by their order field; with no room object the
                // list starts empty.
                val rounds = challengeActivity!!.roomObject?.rounds?.values?.sortedBy { it.order }?.let { ArrayList(it) }
                    ?: ArrayList()
                // Elvis binds tighter than ">", so this reads as (seriesLength ?: 0) > 1: a length
                // of 3 gives true, while 1 or null gives false.
                val multiStage = challengeActivity?.roomObject?.seriesLength ?: 0 > 1
                adapter = RoundTableAdapter(
                    rounds,
                    multiStage,
                    hasPermission("set-round-name"),
                    hasPermission("delete-round"),
                    this
                )
                binding.rvRounds.adapter = adapter
                // Skipped for an empty list, where getCurrentRoundIndex would return -1.
                if (rounds.size > 0) {
                    // Posted so the rows are laid out before lookup; if the row holder still isn't
                    // found, the outer scroll view doesn't move.
                    binding.rvRounds.post {
                        if (!hasRoomObject()) return@post

                        val currentHolder =
                            binding.rvRounds.findViewHolderForAdapterPosition(getCurrentRoundIndex(rounds))
                        if (currentHolder != null) binding.scrollView.smoothScrollTo(0, currentHolder.itemView.top)
                    }
                }
                if (hasRoomObject() && hasPermission("set-round-order")) {
                    // Reordering is only enabled with the set-round-order permission, and the
                    // action is sent once, when the dragged row is released.
                    val callback = object : CustomTouchHelperCallback(adapter!!) {
                        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                            super.clearView(recyclerView, viewHolder)

                            // No action is sent for a drag that never moved or ended where it
                            // started.
                            if (hasRoomObject() && dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
                                val roundId = (viewHolder as RoundTableAdapter.ViewHolder).item.id
                                // The order sent is 1-based: a row dropped at adapter position 0
                                // is sent as order 1.
                                emitAction(
                                    challengeActivity!!,
                                    this@ChallengeStageTabScheduleRoundFragment,
                                    "set-round-order",
                                    hashMapOf("roundId" to roundId, "order" to dragTo + 1)
                                )
                            }
                            // Reset here so the next drag starts from the -1 "no position" state
                            // checked above.
                            dragTo = -1
                            dragFrom = -1
                        }
                    }
                    val touchHelper = ItemTouchHelper(callback)
                    touchHelper.attachToRecyclerView(binding.rvRounds)
                }
                updateRecyclerVisibility()
            }
        }
    }

    /**
     * The empty placeholder shows only when a room object is loaded and has no rounds; with no
     * room object the list stays visible.
     */
    private fun updateRecyclerVisibility() {
        if (hasRoomObject() && challengeActivity!!.roomObject!!.rounds.isEmpty()) {
            binding.rvRounds.visibility = View.GONE
            binding.llEmpty.visibility = View.VISIBLE
        } else {
            binding.rvRounds.visibility = View.VISIBLE
            binding.llEmpty.visibility = View.GONE
        }
    }

    /**
     * Does nothing without a room object; the adapter gets a fresh copy sorted by order, so it
     * never holds the room's own collection.
     */
    private fun updateRounds() {
        if (hasRoomObject()) {
            adapter?.apply {
                setFilter(ArrayList(challengeActivity!!.roomObject!!.rounds.values.sortedBy { it.order }))
            }
            updateRecyclerVisibility()
        }
    }

    // Index of the last round with a result, or of the first round if none has one
    private fun getCurrentRoundIndex(rounds: ArrayList<StageDetailsRoomModel.RoundModel>): Int {
        var nextIndex = -1
        rounds.forEachIndexed { index, round ->
            if (nextIndex == -1 || round.hasResult) nextIndex = index
        }
        return nextIndex
    }

    /**
     * Sends only the stage id; the new row appears when the matching round-added event arrives.
     */
    private fun addRound() {
        if (hasRoomObject() && hasPermission("add-round")) {
            emitAction(
                challengeActivity!!,
                this,
                "add-round",
                hashMapOf("stageId" to challengeActivity!!.stageId)
            )
        }
    }

    private fun generateSchedule() {
        if (hasRoomObject() && hasPermission("generate-stage-schedule")) {
            // When isGroupsEmpties(false) is true, an alert is shown instead of the schedule
            // dialog.
            if (challengeActivity!!.roomObject!!.isGroupsEmpties(false)) {
                AlertBaseDialog.show(
                    challengeActivity!!,
                    getString(R.string.dialog_text_no_comps_on_groups)
                )
            } else {
                // The three flags tell the dialog whether there are several groups, whether rounds
                // already exist and whether isRoundsEmpties is false.
                GenerateScheduleDialog.show(
                    challengeActivity!!,
                    challengeActivity!!.roomObject!!.groups.size > 1,
                    challengeActivity!!.roomObject!!.rounds.isNotEmpty(),
                    !challengeActivity!!.roomObject!!.isRoundsEmpties()
                ) { repetitions, mode, reset ->
                    if (hasRoomObject() && repetitions > 0) {
                        // Sent only for a positive repetition count and if the room object is
                        // still loaded when the dialog returns.
                        emitAction(
                            challengeActivity!!,
                            this@ChallengeStageTabScheduleRoundFragment,
                            "generate-stage-schedule",
                            hashMapOf("stageId" to challengeActivity!!.stageId, "repetitions" to repetitions, "mode" to mode, "reset" to reset)
                        )
                    }
                }
            }
        }
    }

    private fun editRoundName(roundId: String) {
        if (hasRoomObject() && hasPermission("set-round-name")) {
            // An id that is not in the room's rounds opens no prompt.
            challengeActivity!!.roomObject!!.rounds[roundId]?.let { round ->
                PromptDialog.show(
                    challengeActivity!!,
                    getString(R.string.dialog_title_rename_round),
                    getString(R.string.et_round_name),
                    round.name,
                    getString(R.string.alert_enter_round_name),
                    ConfigSingleton.getInstance(challengeActivity!!).config.short_name_max_length,
                    null,
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ) { name ->
                    if (hasRoomObject()) {
                        // The prompt pre-fills the current name and caps input at the configured
                        // short_name_max_length; the new name is only emitted, and the row changes
                        // when round-changed arrives.
                        emitAction(
                            challengeActivity!!,
                            this@ChallengeStageTabScheduleRoundFragment,
                            "set-round-name",
                            hashMapOf("roundId" to roundId, "name" to name)
                        )
                    }
                }
            }
        }
    }

    private fun viewRound(roundId: String) {
        // Opens the round details screen with the id passed under the "round_id" key.
        challengeActivity?.goToActivity(ChallengeRoundDetailsActivity::class.java, hashMapOf("round_id" to roundId))
    }

    private fun deleteRound(roundId: String) {
        if (hasRoomObject() && hasPermission("delete-round")) {
            // The id is sent as a one-element list under "rounds".
            emitAction(
                challengeActivity!!,
                this@ChallengeStageTabScheduleRoundFragment,
                "delete-round",
                hashMapOf("rounds" to arrayListOf(roundId))
            )
        }
    }

    override fun onClickRoundInteraction(roundId: String) {
        // Navigation runs in the callback given to interstitialCapped.show rather than
        // immediately.
        interstitialCapped.show(this) { viewRound(roundId) }
    }

    override fun onRenameRoundInteraction(roundId: String) {
        editRoundName(roundId)
    }

    override fun onDeleteRoundInteraction(roundId: String) {
        if (hasRoomObject() && hasPermission("delete-round")) {
            // A round for which isRoundEmpty is true is deleted at once; any other round needs
            // confirmation first.
            if (challengeActivity!!.roomObject!!.isRoundEmpty(roundId)) {
                deleteRound(roundId)
            } else {
                AlertBaseDialog.showWithNegative(
                    challengeActivity!!,
                    getString(
                        R.string.dialog_title_delete_entity,
                        getString(R.string.round).lowercase(Locale.getDefault())
                    ),
                    getString(
                        R.string.dialog_text_delete_entity,
                        getString(R.string.round).lowercase(Locale.getDefault())
                    ),
                    R.string.delete, {
                    // Checked again because the room object may be gone by the time the dialog is
                    // confirmed.
                    if (hasRoomObject()) {
                        deleteRound(roundId)
                    }
                })
            }
        }
    }

    override fun onClick(v: View?) {
        // Matches on the view instance, so only the two bound buttons trigger anything.
        when (v) {
            binding.btnNewRound -> addRound()
            binding.btnGenerateSchedule -> generateSchedule()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding and adapter so the destroyed view hierarchy isn't held past the
        // view's lifetime, and the next view gets its own list setup.
        _binding = null
        // Cleared so the next view's init takes the full setup branch instead of only refreshing.
        adapter = null
    }

    companion object {

        @JvmStatic
        fun newInstance(): ChallengeStageTabScheduleRoundFragment {
            // The arguments bundle is empty, since this fragment reads all its data from the host
            // activity.
            val fragment = ChallengeStageTabScheduleRoundFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
