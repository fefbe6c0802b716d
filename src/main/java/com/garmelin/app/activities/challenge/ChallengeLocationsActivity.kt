/*
 * Shows the locations of a challenge room, keeps them in sync over a socket, and lets the user
 * add, rename, re-address, delete or pick one. When the room is entered, the enter ack parses the
 * room JSON into roomObject, reloads the challenge settings if they are missing, and then calls
 * parseUI. On its first call parseUI builds the recycler adapter; later calls only refresh it. The
 * added, changed and deleted socket listeners change roomObject in place and then push a
 * name-sorted copy to the adapter. User edits and deletes are only emitted here, so the shown list
 * changes only when the matching socket event arrives. When a competitor, match or grid id is
 * present the screen acts as a picker, and the attach ack finishes the activity.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.LocationAdapter
import com.garmelin.app.databinding.ActivityChallengeLocationsBinding
import com.garmelin.app.dialogs.AddLocationDialog
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.rooms.LocationsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asListOfType
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Implements the adapter's listener so row interactions reach the private action methods, and the
 * click listener so the add button reaches addLocation.
 */
class ChallengeLocationsActivity : ChallengeActivity<LocationsRoomModel>(), View.OnClickListener, LocationAdapter.LocationSearchResultListener {

    /* Intent variables */
    var compId: String? = null
    /**
     * compId, matchId and gridId are checked in that order by selectLocation and addLocation, so
     * compId wins when several are set; any non-null one makes canSelect true.
     */
    var matchId: String? = null
    var gridId: String? = null
    /**
     * Must end up non-zero or validate finishes the activity; it is read when config is first
     * built, so validate has to run before that.
     */
    private var bottomNavItemId = 0

    /* Binding */
    private lateinit var binding : ActivityChallengeLocationsBinding

    /* View variables */
    private var adapter: LocationAdapter? = null

    // Overriding properties
    override var roomObject: LocationsRoomModel? = null
    /**
     * Lazy so it is built on first read, after construction; by then the listener properties
     * declared below it are initialised and bottomNavItemId has been restored by validate.
     */
    override val config: ChallengeActivityConfigModel by lazy {
        val ackObject = ChallengeActivityConfigModel.SocketRoomModel(

                enterAck = Ack {
                    // Acks arrive off the main thread, and everything below touches views or
                    // dialogs, so the whole handler is posted to the UI thread.
                    runOnUiThread {
                        Utils.printLine("********************** socket enter room ack (${config.room.name}) **********************")

                        // Hide progress bar
                        progressBar?.hide()

                        // Track event
                        AnalyticsUtils.log(LogModel("enter_${config.room.name}", this, null, hashMapOf(
                                "challenge_id" to socketSingleton.manager?.settings?.id,
                                "room_id" to config.room.id
                        )))

                        // Current room
                        socketSingleton.manager?.currentRoom = config.room

                        // Parse room
                        val responseParam = SocketUtils.getResponseParam(null, it)
                        // A payload that is not a JSONObject, or that Moshi cannot map, leaves
                        // roomModel null; that null is then treated as a failure to open the room.
                        val roomModel: LocationsRoomModel? = if (responseParam is JSONObject) {
                            try {
                                Moshi.Builder().add(CustomListAdapter()).build().adapter(LocationsRoomModel::class.java).fromJson(responseParam.toString())
                            } catch (e: JsonDataException) {
                                Utils.printLine(e)

                                CrashlyticsUtils.logException(e)

                                null
                            }
                        } else null

                        // Set room
                        this.roomObject = roomModel
                        Utils.printLine("roomObject? $roomObject")

                        // Error
                        if (roomObject == null) {
                            // Leaving happens only when the dialog is dismissed; parseUI still
                            // runs right away, so the add button is hidden and the adapter is
                            // built with an empty list.
                            AlertBaseDialog.show(this@ChallengeLocationsActivity, null, getString(R.string.error_cant_open_room),
                                    DialogInterface.OnDismissListener {
                                        backAction()
                                    }
                            )

                            // Log it
                            CrashlyticsUtils.log("Room ${config.room.name} could not be opened")
                            CrashlyticsUtils.logException(Exception("Room ${config.room.name} could not be opened. roomObject: $roomObject"))
                            // With roomObject null, updateRecyclerVisibility shows the empty
                            // recycler rather than the empty-state label.
                            parseUI()
                        } else {
                            // If we have room, but no settings, we have to reload them!
                            if (socketSingleton.manager?.settings == null) {
                                // Log it
                                CrashlyticsUtils.log("Room ${config.room.name} opened, but settings object is null")

                                // No settings - re connect
                                progressBar?.show()
                                // Second round trip: the room opened but the shared settings are
                                // null, so the settings room is entered and parseUI waits until
                                // its ack arrives.
                                val ack = Ack { settingsArgs ->
                                    runOnUiThread {
                                        // Hide progress bar
                                        progressBar?.hide()

                                        // Set settings from ack
                                        socketSingleton.manager?.let { manager ->
                                            val settingsResponseParam = SocketUtils.getResponseParam(null, settingsArgs)
                                            // Follows the same parsing rule as the room: anything
                                            // other than a mappable JSONObject stores null
                                            // settings, which the check below reports; nothing is
                                            // assigned when the manager is gone.
                                            manager.settings = if (settingsResponseParam is JSONObject) {
                                                try {
                                                    Moshi.Builder().add(CustomListAdapter()).build().adapter(ChallengeSettingsModel::class.java).fromJson(settingsResponseParam.toString())
                                                } catch (e: JsonDataException) {
                                                    Utils.printLine(e)

                                                    CrashlyticsUtils.logException(e)

                                                    null
                                                }
                                            } else null
                                        }

                                        // Show log
                                        Utils.printLine("settings? ${socketSingleton.manager?.settings}")

                                        // Error
                                        if (socketSingleton.manager?.settings == null) {
                                            AlertBaseDialog.show(this@ChallengeLocationsActivity, null, getString(R.string.error_cant_open_room),
                                                    DialogInterface.OnDismissListener {
                                                        backAction()
                                                    }
                                            )

                                            // Log it
                                            CrashlyticsUtils.log("Room settings could not be opened")
                                            CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"))
                                        }

                                        // Parse UI
                                        parseUI()
                                    }
                                }
                                // emitted is false when the manager is null (or the call yields
                                // null); the settings ack would then never fire, so the socket is
                                // set up again instead.
                                val emitted = socketSingleton.manager?.emitEnterSettingsRoom(ack) != null
                                if (!emitted) {
                                    CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                                    initSocket()
                                }
                            } else {
                                // Parse UI
                                parseUI()
                            }
                        }
                    }
                },

                exitAck = onExitRoomAck,

                name = "room-challenge-locations"
        )
        // Keys are server event names; each maps to one of the listeners below, all of which
        // refresh the list after changing roomObject.
        val onEvents = mapOf<String, Emitter.Listener>(
                "location-added" to onLocationAdded,
                "location-changed" to onLocationChanged,
                "location-deleted" to onLocationDeleted
        )

        // Carries bottomNavItemId as it stands at the moment config is first read.
        ChallengeActivityConfigModel(ackObject, onEvents, bottomNavItemId, false)
    }

    /* Socket actions */
    private val onLocationAdded = Emitter.Listener { args ->
        runOnUiThread {
            // Events that arrive before the room has been parsed are dropped, because there is no
            // model to merge them into.
            if (hasRoomObject()) {
                // Add locations
                val responseParam = SocketUtils.getResponseParam("locations", args)
                // Expects the "locations" value to be an object keyed by location id, e.g.
                // {"a1":{...},"b2":{...}}, which becomes a two-entry map for addLocations.
                val locations = if (responseParam is JSONObject) {
                    try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter<MutableMap<String, LocationBaseModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, LocationBaseModel::class.java)).fromJson(responseParam.toString())
                    } catch (e: JsonDataException) {
                        // Analytics
                        CrashlyticsUtils.logException(e)

                        null
                    } catch (e: JSONException) {
                        // Analytics
                        CrashlyticsUtils.logException(e)

                        null
                    }
                } else null

                // When parsing fails, the event is only logged and the list stays unchanged.
                locations?.let {
                    roomObject!!.addLocations(it)
                    updateLocations()
                }
            }
        }
    }
    private val onLocationChanged = Emitter.Listener { args ->
        runOnUiThread {
            // Same guard as for additions: changes that come in before the room exists are
            // discarded.
            if (hasRoomObject()) {
                // Edit location
                val data = SocketUtils.getResponseMap("locations", args)

                if (data != null) {
                    // Each key is a location id and its value holds the changed fields for that
                    // location.
                    data.keys.forEach {
                        val item = data[it]
                        // The key check makes the unchecked cast hold for keys only; values stay
                        // untyped, and a non-map item passes null changes to updateLocation.
                        val changes = if (item is Map<*, *> && item.keys.all { key -> key is String })
                            item as Map<String, Any>
                        else null

                        roomObject!!.updateLocation(it, changes)
                    }

                    // Refreshes once after all ids in the event are applied, not once per id.
                    updateLocations()
                }
            }
        }
    }
    private val onLocationDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                // Delete locations
                val responseParam = SocketUtils.getResponseParam("locations", args)
                // The payload is a JSON array of ids; for example ["a1","b2"] removes two entries
                // and then refreshes the list once.
                val ids = if (responseParam is JSONArray) {
                    try {
                        asListOfType<String>(responseParam)
                    } catch (e: JSONException) {
                        // Analytics
                        CrashlyticsUtils.logException(e)

                        null
                    }
                } else null

                // Delete id
                if (ids != null) {
                    ids.forEach { id ->
                        roomObject!!.removeLocation(id)
                    }

                    updateLocations()
                }
            }
        }
    }

    /* ACK */
    private val onAttachAck = Ack {
        // Close activity
        finish()
    }

    /* On create */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding has to be inflated before the progress bar and banner can use its views, and
        // validate runs last.
        super.onCreate(savedInstanceState)

        // Content view
        binding = ActivityChallengeLocationsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Action bar
        supportActionBar?.title = getString(R.string.menu_locations)

        // Progress bar
        progressBar = ProgressBarHolder(binding.rlContainer)

        // Banners
        banners = arrayOf(
                Banner(this, "admob_challenge_locations", binding.adView)
        )

        // Validate content
        validate(savedInstanceState)
    }

    /* Parsing */
    private fun validate(savedInstanceState: Bundle?) {
        // Intent vars
        compId = savedInstanceState?.getString("comp_id", null) ?: intent.getStringExtra("comp_id")
        matchId = savedInstanceState?.getString("match_id", null) ?: intent.getStringExtra("match_id")
        gridId = savedInstanceState?.getString("grid_id", null) ?: intent.getStringExtra("grid_id")
        // Saved state wins over the intent. For the Int, a saved bundle without the key gives 0
        // and never falls back to the intent extra; a 0 result finishes the activity.
        val savedBottomNavItem = savedInstanceState?.getInt("bottom_nav_item_id", 0) ?: intent.getIntExtra("bottom_nav_item_id", 0)

        // Validate
        if (savedBottomNavItem == 0) finish()
        else bottomNavItemId = savedBottomNavItem
    }

    /**
     * Can run more than once (after a failed open, after a settings reload, or directly), so it is
     * written to be repeatable.
     */
    override fun parseUI() {
        // Title
        if (canSelect())
            // The title changes only when an attach target exists; otherwise the menu title set in
            // onCreate stays.
            supportActionBar?.title = getString(R.string.title_select_location)

        // Fab
        if (hasRoomObject() && hasPermission("add-location")) {
            binding.btnNewLocation.visibility = View.VISIBLE
            binding.btnNewLocation.setOnClickListener(this)
        } else binding.btnNewLocation.visibility = View.GONE

        // Recycler
        if (adapter != null)
            updateLocations()
        else {
            binding.rvLocations.layoutManager = LinearLayoutManager(this)
            // Select mode and the edit and delete permissions are captured only here; later
            // parseUI calls take the update branch, so changes to them after the first build do
            // not reach the adapter.
            adapter = LocationAdapter(getLocations(), canSelect(), hasPermission("edit-location"), hasPermission("delete-location"), this)
            binding.rvLocations.adapter = adapter

            updateRecyclerVisibility()
        }
    }

    private fun getLocations(): ArrayList<LocationBaseModel> {
        return if (hasRoomObject())
            // Returns a fresh copy sorted by String order, which is case-sensitive: names "apple"
            // and "Zed" come out as "Zed", "apple".
            ArrayList(roomObject!!.locations.values.sortedBy {
                it.name
            })
        else ArrayList()
    }

    private fun updateLocations() {
        if (hasRoomObject()) {
            // Update recycler
            adapter?.setFilter(getLocations())
            updateRecyclerVisibility()
        }
    }

    private fun updateRecyclerVisibility() {
        // Update recycler visibility
        if (hasRoomObject() && roomObject!!.locations.isEmpty()) {
            binding.rvLocations.visibility = View.GONE
            binding.tvEmpty.visibility = View.VISIBLE
        } else {
            binding.rvLocations.visibility = View.VISIBLE
            binding.tvEmpty.visibility = View.GONE
        }
    }

    /* Actions */
    private fun selectLocation(id: String) {
        // Row taps do nothing unless the screen was opened as a picker.
        if (hasRoomObject() && canSelect()) {
            val location = roomObject!!.locations[id]
            if (location != null) {
                val data: HashMap<String, Any> = hashMapOf(
                        "locationId" to location.id
                )
                // let returns the value of the inner if, which is Unit rather than null. So a
                // compId without the matching permission emits nothing and does not fall through
                // to matchId or gridId.
                compId?.let {
                    if (hasPermission("set-competitor-location")) {
                        data["competitorId"] = it
                        // onAttachAck closes the screen only after the server acknowledges the
                        // attach.
                        emitAction(this, "set-competitor-location", data, onAttachAck)
                    }
                } ?: kotlin.run {
                    matchId?.let {
                        if (hasPermission("set-match-location")) {
                            data["matchId"] = it
                            emitAction(this, "set-match-location", data, onAttachAck)
                        }
                    } ?: kotlin.run {
                        gridId?.let {
                            if (hasPermission("set-grid-location")) {
                                data["gridId"] = it
                                emitAction(this, "set-grid-location", data, onAttachAck)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun addLocation() {
        if (hasRoomObject() && hasPermission("add-location")) {
            // Show dialog
            AddLocationDialog.show(this) { name: String, address: String? ->
                if (hasRoomObject()) {
                    // Emit
                    val data: HashMap<String, Any> = hashMapOf<String, Any>("name" to name).apply {
                        address?.let {
                            this["address"] = it
                        }

                        // Same precedence as selectLocation; without the matching permission the
                        // target id is left out and the request becomes a plain add.
                        compId?.let {
                            if (hasPermission("set-competitor-location")) {
                                this["competitorId"] = it
                            }
                        } ?: kotlin.run {
                            matchId?.let {
                                if (hasPermission("set-match-location")) {
                                    this["matchId"] = it
                                }
                            } ?: kotlin.run {
                                gridId?.let {
                                    if (hasPermission("set-grid-location")) {
                                        this["gridId"] = it
                                    }
                                }
                            }
                        }
                    }

                    // Only in picker mode does the add also close the screen once acknowledged;
                    // otherwise the screen stays and the new row arrives through location-added.
                    val emitAck = if (canSelect()) onAttachAck else null
                    emitAction(this, "add-location", data, emitAck)
                }
            }
        }
    }

    private fun editLocationName(id: String) {
        if (hasRoomObject() && hasPermission("edit-location")) {
            val location = roomObject!!.locations[id]
            if (location != null) {
                // The prompt is prefilled with the current name, and its length limit comes from
                // the shared config.
                PromptDialog.show(this, getString(R.string.tv_location_name), getString(R.string.et_name), location.name, getString(R.string.alert_enter_location_name), ConfigSingleton.getInstance(this).config.name_max_length, null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) { value ->
                    if (hasRoomObject()) {
                        emitAction(this, "edit-location", hashMapOf("locationId" to location.id, "name" to value))
                    }
                }
            }
        }
    }

    private fun editLocationAddress(id: String) {
        if (hasRoomObject() && hasPermission("edit-location")) {
            val location = roomObject!!.locations[id]
            if (location != null) {
                PromptDialog.show(this, getString(R.string.tv_location_address), getString(R.string.et_address), location.address, null, ConfigSingleton.getInstance(this).config.description_max_length, 3, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) { value ->
                    if (hasRoomObject()) {
                        // Blank input is sent as a null address, so submitting an empty field
                        // clears it.
                        emitAction(this, "edit-location", hashMapOf("locationId" to location.id, "address" to if (TextUtils.isEmpty(value)) null else value))
                    }
                }
            }
        }
    }

    private fun deleteLocation(id: String) {
        if (hasRoomObject() && hasPermission("delete-location")) {
            val location = roomObject!!.locations[id]
            if (location != null) {
                // The explicit Unit gives the lambda the () -> Unit shape that the confirm action
                // takes.
                val ok = {
                    if (hasRoomObject()) {
                        // Sends a one-element id list under "locations", the same shape that
                        // location-deleted carries back.
                        emitAction(this, "delete-location", hashMapOf("locations" to arrayListOf(location.id)))
                    }
                    Unit
                }
                val title = getString(R.string.dialog_title_delete_entity, getString(R.string.location).lowercase(Locale.getDefault()))
                // Locations flagged as used get a separate warning text instead of the generic
                // delete message.
                val message =
                    if (location.isUsed) getString(R.string.dialog_text_delete_location_used)
                    else getString(R.string.dialog_text_delete_entity, getString(R.string.location).lowercase(Locale.getDefault()))
                AlertBaseDialog.showWithNegative(this, title, message, R.string.delete, ok)
            }
        }
    }

    /* Listener */
    override fun onClickInteraction(id: String) {
        // Routed through selectLocation, which ignores the tap outside picker mode.
        selectLocation(id)
    }

    override fun onEditNameInteraction(id: String) {
        editLocationName(id)
    }

    override fun onEditAddressInteraction(id: String) {
        editLocationAddress(id)
    }

    override fun onDeleteInteraction(id: String) {
        deleteLocation(id)
    }

    override fun onClick(view: View) {
        // Matches by comparing with the bound add-button instance, so other views fall through
        // silently.
        when (view) {
            // Add location
            binding.btnNewLocation -> addLocation()
        }
    }

    /* On save instance state */
    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the ids under the same keys that validate reads, so the picker target survives
        // recreation.
        outState.putString("comp_id", compId)
        outState.putString("match_id", matchId)
        outState.putString("grid_id", gridId)
        // Saved so validate does not finish the activity after recreation.
        outState.putInt("bottom_nav_item_id", bottomNavItemId)

        super.onSaveInstanceState(outState)
    }

    /* Misc */
    private fun canSelect(): Boolean {
        // Any one target id puts the screen in picker mode, which affects the title, row taps and
        // whether adding a location closes the screen.
        return compId != null || matchId != null || gridId != null
    }
}
