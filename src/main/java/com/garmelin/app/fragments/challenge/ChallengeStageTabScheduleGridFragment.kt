/*
 * Shows a stage's schedule grids in a RecyclerView and keeps them in step with socket events. Each
 * grid or location event is parsed, applied to the room object held by the host activity, and then
 * the adapter is refreshed from that object, with grids sorted by order. Adding, renaming,
 * deleting and drag reordering only send actions through emitAction, each guarded by hasRoomObject
 * and a matching permission; the code shown here changes the room object only inside the socket
 * listeners. onCreate sets challengeActivity, onCreateView creates the binding, and init builds
 * the adapter once per view; the binding is valid only until onDestroyView.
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
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.adapters.GridAdapter
import com.garmelin.app.databinding.FragmentChallengeStageTabScheduleGridBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.asList
import com.garmelin.app.helpers.CustomTouchHelperCallback
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import io.socket.emitter.Emitter

import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChallengeStageTabScheduleGridFragment : ChallengeFragment<ChallengeStageDetailsActivity>(), View.OnClickListener, GridAdapter.GridListener {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: FragmentChallengeStageTabScheduleGridBinding? = null
    private val binding get() = _binding!!

    /**
     * Not cleared in onDestroyView, so it can outlive a view; init therefore also checks whether
     * the current RecyclerView has an adapter attached.
     */
    private var adapter: GridAdapter? = null

    override var challengeActivity: ChallengeStageDetailsActivity? = null
    override val fragmentTAG = this::class.java.simpleName

    /**
     * Lazy because the listener properties are declared below it; an eager map would be built
     * before they are initialised and would capture nulls.
     */
    override val socketListeners by lazy {
        mapOf(
            "grid-added" to onGridAdded,
            "grid-changed" to onGridChanged,
            "grid-deleted" to onGridDeleted,
            "location-added" to onLocationAdded,
            "location-changed" to onLocationChanged,
            "location-deleted" to onLocationDeleted
        )
    }

    /**
     * The empty placeholder appears only when a room object exists and has no grids; without a
     * room object the (empty) list stays visible.
     */
    private fun updateRecyclerVisibility() {
        if (hasRoomObject() && challengeActivity!!.roomObject!!.grids.isEmpty()) {
            binding.rvGrids.visibility = View.GONE
            binding.llEmpty.visibility = View.VISIBLE
        } else {
            binding.rvGrids.visibility = View.VISIBLE
            binding.llEmpty.visibility = View.GONE
        }
    }

    private val onGridAdded = Emitter.Listener {
        // The handler switches to the UI thread because it touches both the room object and views;
        // nothing runs once the fragment has no activity.
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // The "grids" parameter must be a JSONObject keyed by strings; any other shape
                // yields null and the event is ignored.
                val grids = (SocketUtils.getResponseParam("grids", it) as? JSONObject)?.let { json ->
                    try {
                        // The JSONObject is serialised back to a string so Moshi can parse it into
                        // a map of GridModel.
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter<Map<String, StageDetailsRoomModel.GridModel>>(
                                Types.newParameterizedType(
                                    Map::class.java,
                                    String::class.java,
                                    StageDetailsRoomModel.GridModel::class.java
                                )
                            )
                            .fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        // A parse failure is logged and turned into null, so bad payloads leave
                        // the room object and list untouched.
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                if (grids != null) {
                    challengeActivity!!.roomObject!!.addGrids(grids)
                    // Reached only when parsing succeeded, after every grid has been added.
                    updateGrids()
                }
            }
        }
    }

    private val onGridChanged = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // Each entry maps a grid id to its changed fields.
                val gridData = SocketUtils.getResponseMap("grids", it)
                if (gridData != null) {
                    for ((k, v) in gridData) {
                        // Only maps keyed by strings are passed on as changes
                        @Suppress("UNCHECKED_CAST")
                        val gridChanges = (v as? Map<*, *>)
                            ?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any?>?
                        challengeActivity!!.roomObject!!.updateGrid(k, gridChanges)
                    }
                    // Called once after all entries, not once per grid.
                    updateGrids()
                }
            }
        }
    }

    private val onGridDeleted = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                @Suppress("UNCHECKED_CAST")
                val deletedGridIds = (SocketUtils.getResponseParam("grids", it) as? JSONArray)?.let { array ->
                    try {
                        val values = array.asList()
                        if (values.all { value -> value is String }) values as List<String>
                        else values.map { value -> value.toString() }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                if (deletedGridIds != null) {
                    for (deletedGridId in deletedGridIds) {
                        challengeActivity!!.roomObject!!.removeGrid(deletedGridId)
                    }
                    updateGrids()
                }
            }
        }
    }

    private val onLocationAdded = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // Same parsing path as onGridAdded, but into LocationBaseModel values under the
                // "locations" parameter.
                val locations = (SocketUtils.getResponseParam("locations", it) as? JSONObject)?.let { json ->
                    try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter<Map<String, LocationBaseModel>>(
                                Types.newParameterizedType(
                                    Map::class.java,
                                    String::class.java,
                                    LocationBaseModel::class.java
                                )
                            )
                            .fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                if (locations != null) {
                    challengeActivity!!.roomObject!!.addLocations(locations)
                    // Passes true here and in onLocationChanged, and false after deletions; the
                    // adapter decides what the flag means.
                    updateLocations(true)
                }
            }
        }
    }

    private val onLocationChanged = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val locationsData = SocketUtils.getResponseMap("locations", it)
                if (locationsData != null) {
                    // Same rule as grid changes: each location id receives a string-keyed change
                    // map or null.
                    for ((k, v) in locationsData) {
                        // Only maps keyed by strings are passed on as changes
                        @Suppress("UNCHECKED_CAST")
                        val locationChanges = (v as? Map<*, *>)
                            ?.takeIf { map -> map.keys.all { key -> key is String } } as Map<String, Any?>?
                        challengeActivity!!.roomObject!!.updateLocation(k, locationChanges)
                    }
                    updateLocations(true)
                }
            }
        }
    }

    private val onLocationDeleted = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                @Suppress("UNCHECKED_CAST")
                val deletedLocationIds = (SocketUtils.getResponseParam("locations", it) as? JSONArray)?.let { array ->
                    try {
                        // Ids are normalised to strings exactly as for deleted grids.
                        val values = array.asList()
                        if (values.all { value -> value is String }) values as List<String>
                        else values.map { value -> value.toString() }
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                if (deletedLocationIds != null) {
                    for (deletedLocationId in deletedLocationIds) {
                        challengeActivity!!.roomObject!!.removeLocation(deletedLocationId)
                    }
                    updateLocations(false)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A plain cast, so hosting this fragment in any other activity, or with no activity,
        // throws here.
        challengeActivity = activity as ChallengeStageDetailsActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChallengeStageTabScheduleGridBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun init() {
        if (challengeActivity != null) {
            // The add button and its hint text appear only when a room object exists and the
            // add-grid permission is granted.
            if (hasRoomObject() && hasPermission("add-grid")) {
                binding.btnNewGrid.visibility = View.VISIBLE
                binding.btnNewGrid.setOnClickListener(this)
                binding.tvAddTheFirst.visibility = View.VISIBLE
            } else {
                binding.btnNewGrid.visibility = View.GONE
                binding.tvAddTheFirst.visibility = View.GONE
            }

            // When an adapter is already attached to this view, only the data is refreshed;
            // everything below is set up once per view.
            if (adapter != null && binding.rvGrids.adapter != null
            ) {
                // Adapter and view already exist, so only the data is refreshed; updateGrids also
                // updates visibility.
                updateGrids()
            } else {
                binding.rvGrids.layoutManager = LinearLayoutManager(challengeActivity!!)
                var grids = arrayListOf<StageDetailsRoomModel.GridModel>()
                if (challengeActivity!!.roomObject != null) {
                    // The starting list is sorted by ascending order, e.g. orders 3, 1, 2 give 1,
                    // 2, 3.
                    grids = arrayListOf(*challengeActivity!!.roomObject!!.grids.values.sortedBy { s -> s.order }
                        .toTypedArray())
                }
                // Without a room object the adapter starts with empty grids and locations.
                var locations: Map<String, LocationBaseModel> = hashMapOf()
                if (challengeActivity!!.roomObject != null) {
                    locations = challengeActivity!!.roomObject!!.locations
                }

                // Rename and delete permissions are captured once here, when the adapter is
                // created.
                adapter = GridAdapter(
                    grids,
                    locations,
                    socketSingleton.manager?.settings?.timeZone,
                    hasPermission("set-grid-name"),
                    hasPermission("delete-grid"),
                    this
                )
                binding.rvGrids.adapter = adapter

                if (grids.isNotEmpty()) {
                    // Posted so the scroll runs after layout; before layout no view holder exists,
                    // and a null holder means no scroll.
                    binding.rvGrids.post {
                        if (hasRoomObject()) {
                            val currentGrid = binding.rvGrids.findViewHolderForAdapterPosition(
                                getCurrentGridIndex(grids)
                            )
                            if (currentGrid != null) {
                                // The outer scroll view is scrolled instead of the RecyclerView,
                                // which sits inside it.
                                binding.scrollView.smoothScrollTo(0, currentGrid.itemView.top)
                            }
                        }
                    }
                }

                // Drag reordering is attached only if the room object and permission are present
                // when the adapter is built.
                if (hasRoomObject() && hasPermission("set-grid-order")) {
                    ItemTouchHelper(object : CustomTouchHelperCallback(adapter!!) {
                        override fun clearView(
                            recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder
                        ) {
                            super.clearView(recyclerView, viewHolder)
                            // dragFrom and dragTo are -1 until a drag moves an item; an action is
                            // sent only for a real move.
                            if (
                                hasRoomObject() &&
                                dragFrom != -1 &&
                                dragTo != -1 &&
                                dragFrom != dragTo
                            ) {
                                val id = (viewHolder as GridAdapter.ViewHolder).item.id
                                // Adapter positions are zero-based and the sent order is
                                // one-based, so dropping at position 0 sends order 1.
                                emitAction(challengeActivity!!, this@ChallengeStageTabScheduleGridFragment, "set-grid-order", hashMapOf("gridId" to id, "order" to dragTo + 1))
                            }
                            // Reset changed fields
                            dragTo = -1
                            // Resetting both to -1 keeps a later touch with no movement from
                            // sending the previous move again.
                            dragFrom = -1
                        }
                    }).attachToRecyclerView(binding.rvGrids)
                }

                // Shown or hidden here only on first setup; later refreshes go through
                // updateGrids.
                updateRecyclerVisibility()
            }
        }
    }

    private fun updateGrids() {
        // Posted to the RecyclerView so the list is not replaced mid-layout; the room object is
        // checked again when the post runs.
        binding.rvGrids.post {
            if (hasRoomObject()) {
                // Replaces the adapter's list with a fresh copy sorted by order.
                adapter?.setFilter(
                    arrayListOf(*challengeActivity!!.roomObject!!.grids.values.sortedBy { s -> s.order }
                        .toTypedArray())
                )
                updateRecyclerVisibility()
            }
        }
    }

    private fun updateLocations(newLocations: Boolean) {
        if (hasRoomObject()) {
            // Hands over the room object's current location map; does nothing if no adapter exists
            // yet.
            adapter?.setLocations(
                challengeActivity!!.roomObject!!.locations,
                newLocations
            )
        }
    }

    /**
     * Returns the index of the last grid with competitors, or the first grid if none has any
     */
    private fun getCurrentGridIndex(list: ArrayList<StageDetailsRoomModel.GridModel>): Int {
        // Starts at -1 so the first grid is always taken, then any later grid with competitors
        // replaces it. Counts 0, 5, 0, 3, 0 give 0, then 1, then 3, so 3 is returned. An empty
        // list returns -1; init calls this only for a non-empty list.
        var currentGrid = -1
        for ((index, grid) in list.withIndex()) {
            if (currentGrid == -1 || grid.competitorsCount > 0) {
                currentGrid = index
            }
        }
        return currentGrid
    }

    private fun addGrid() {
        if (hasRoomObject() && hasPermission("add-grid")) {
            // Only the stage id is sent; no grid is added locally here.
            emitAction(challengeActivity!!, this, "add-grid", hashMapOf("stageId" to challengeActivity!!.stageId))
        }
    }

    private fun editGridName(gridId: String) {
        if (hasRoomObject() && hasPermission("set-grid-name")) {
            // An id missing from the room object opens no dialog.
            val grid = challengeActivity!!.roomObject!!.grids[gridId]
            if (grid != null) {
                // The prompt is prefilled with the current name, and its length limit comes from
                // the app config's short_name_max_length.
                PromptDialog.show(challengeActivity!!,
                    getString(R.string.dialog_title_rename_grid),
                    getString(R.string.et_grid_name),
                    grid.name,
                    getString(R.string.alert_enter_grid_name),
                    ConfigSingleton.getInstance(challengeActivity!!).config.short_name_max_length,
                    null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ) {
                    // Rechecked because the room object can be gone by the time the dialog
                    // returns; the permission is not checked again.
                    if (hasRoomObject()) {
                        emitAction(challengeActivity!!, this, "set-grid-name", hashMapOf("gridId" to gridId, "name" to it))
                    }
                }
            }
        }
    }

    private fun viewGrid(gridId: String) {
        // Opens the details screen with the id under "grid_id"; no permission check applies.
        challengeActivity?.goToActivity(ChallengeGridDetailsActivity::class.java, hashMapOf("grid_id" to gridId))
    }

    private fun deleteGrid(gridId: String) {
        if (hasRoomObject() && hasPermission("delete-grid")) {
            // Sends the id inside a one-element list under "grids".
            emitAction(challengeActivity!!, this, "delete-grid", hashMapOf("grids" to arrayListOf(gridId)))
        }
    }

    // region Events
    override fun onClickGridInteraction(gridId: String) {
        // Navigation happens only inside the callback given to interstitialCapped.show.
        interstitialCapped.show(this, callback = {
            viewGrid(gridId)
        })
    }

    override fun onRenameGridInteraction(gridId: String) {
        editGridName(gridId)
    }

    override fun onDeleteGridInteraction(gridId: String) {
        if (hasRoomObject() && hasPermission("delete-grid")) {
            // Grids the room object reports as empty are deleted at once; all others need
            // confirmation first.
            val emptyCanStateGrid = challengeActivity!!.roomObject!!.isGridEmpty(gridId)
            if (emptyCanStateGrid) {
                deleteGrid(gridId)
            } else {
                AlertBaseDialog.showWithNegative(
                    challengeActivity!!,
                    getString(R.string.dialog_title_delete_entity, getString(R.string.grid).lowercase(
                        Locale.getDefault())),
                    getString(R.string.dialog_text_delete_entity, getString(R.string.grid).lowercase(Locale.getDefault())),
                    R.string.delete,
                    { if (hasRoomObject()) deleteGrid(gridId) }
                )
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the new-grid button is wired to this listener; other views fall through with no
        // effect.
        when (v) {
            binding.btnNewGrid -> addGrid()
        }
    }
    // endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding while the adapter field stays for the next view.
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            ChallengeStageTabScheduleGridFragment().apply {
                // Sets an empty arguments bundle.
                arguments = Bundle()
            }
    }
}
