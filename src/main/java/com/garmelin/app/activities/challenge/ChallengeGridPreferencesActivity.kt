/*
 * Displays and edits one grid's settings (name, date, location, score list, and three flags)
 * inside a socket room. onCreate reads the grid id and server time zone, and config lazily builds
 * the room description and the map from server event names to listeners. Each listener writes the
 * new value into roomObject on the UI thread, then calls the matching update method to redraw its
 * views. User actions check a permission and send a request through emitAction without touching
 * roomObject, so the screen changes only when the server's event comes back. gridId must be set
 * before config is first read, because the lazy block uses it.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.GridScoreAdapter
import com.garmelin.app.databinding.ActivityChallengeGridPreferencesBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.rooms.GridPreferencesRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Also serves as the click listener for every interactive view and receives score-row edit
 * callbacks from GridScoreAdapter.
 */
class ChallengeGridPreferencesActivity : ChallengeActivity<GridPreferencesRoomModel>(), View.OnClickListener,
    GridScoreAdapter.GridScoreListener {

    private lateinit var binding: ActivityChallengeGridPreferencesBinding

    /**
     * Assigned only in validate; if validate finishes the activity early it stays uninitialized,
     * so config, which reads it, must not be touched in that case.
     */
    private lateinit var gridId: String
    /**
     * Reused as a scratch value by pickDate: seeded from the grid date, changed by the pickers,
     * then read back as epoch millis.
     */
    private lateinit var calendar: Calendar

    /**
     * Stays null until the first parseUI that has a room object, so it marks whether the list has
     * been set up yet.
     */
    private var adapter: GridScoreAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeGridPreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setTitle(null)
        progressBar = ProgressBarHolder(binding.rlContainer)
        calendar = Calendar.getInstance()
        val tz = socketSingleton.manager?.settings?.timeZone
        // Uses the server-side time zone from the manager settings when present, so picked dates
        // match the times shown by FormatUtils; otherwise it falls back to the device zone.
        calendar.timeZone = if (tz != null) TimeZone.getTimeZone(tz) else TimeZone.getDefault()
        // Runs last, so a missing id closes the activity after the views are already inflated.
        validate(savedInstanceState)
    }

    /**
     * Saved state is checked before the intent extra, so a recreated activity keeps the id it had;
     * a missing or empty id finishes the activity.
     */
    private fun validate(savedInstanceState: Bundle?) {
        @Suppress("RedundantNullableReturnType")
        val id: String? = savedInstanceState?.getString("grid_id", null)
            ?: intent.getStringExtra("grid_id")
            ?: return finish()
        // Catches an empty string, which the elvis chain above lets through.
        if (id.isNullOrEmpty())
            return finish()
        gridId = id
    }

    /**
     * Safe to call repeatedly: the first call with a room object builds the score list with edit
     * rights fixed at that moment, and later calls only push fresh scores into the existing
     * adapter.
     */
    override fun parseUI() {
        if (!hasRoomObject())
            return
        binding.ivDropdownArrowGridDate.isVisible = hasPermission("set-grid-date")
        if (adapter != null)
            updateScore()
        else {
            binding.rvScore.layoutManager = LinearLayoutManager(this)
            adapter = GridScoreAdapter(
                roomObject!!.score, hasPermission("set-grid-score"), this
            )
            binding.rvScore.adapter = adapter
        }
        // Listeners are attached only when the matching permission is held, and they are never
        // removed here.
        if (hasPermission("set-grid-name")) {
            binding.etGridName.isEnabled = true
            binding.etGridName.isClickable = true
            binding.tilGridName.setOnClickListener(this)
            binding.etGridName.setOnClickListener(this)
        }
        if (hasPermission("set-grid-date"))
            binding.clGridDate.setOnClickListener(this)
        if (hasPermission("set-grid-score")) {
            binding.btnAddScore.isVisible = true
            binding.btnRemoveScore.isVisible = true
            binding.btnAddScore.setOnClickListener(this)
            binding.btnRemoveScore.setOnClickListener(this)
        } else {
            binding.btnAddScore.isGone = true
            binding.btnRemoveScore.isGone = true
        }
        // The warning is only made visible here; whether it is expanded or collapsed is decided by
        // updateStatsPlayerOnly.
        if (hasPermission("set-grid-statsPlayerOnly")) {
            binding.cbStatsPlayerOnly.isEnabled = true
            binding.cbStatsPlayerOnly.setOnClickListener(this)
            binding.tvStatsPlayerOnlyWarning.isVisible = true
        }
        if (hasPermission("set-grid-hidePositions")) {
            binding.cbShowGridPositions.isEnabled = true
            binding.cbShowGridPositions.setOnClickListener(this)
        }
        if (hasPermission("set-grid-allowDraw")) {
            binding.cbAllowGridDraw.isEnabled = true
            binding.cbAllowGridDraw.setOnClickListener(this)
        }
        if (hasPermission("delete-grid")) {
            binding.btnDelete.isVisible = true
            binding.btnDelete.setOnClickListener(this)
        } else binding.btnDelete.isGone = true
        // Fills every section from the current roomObject after the listeners are wired.
        updateName()
        updateDate()
        updateLocation()
        updateStatsPlayerOnly()
        updateHidePositions()
        updateAllowDraw()
    }

    /**
     * Lazy, so it is built on first access using gridId. The first model names the room and its
     * enter and exit acks, and the map binds each server event name to the listener that handles
     * it.
     */
    override val config by lazy {
        ChallengeActivityConfigModel(
            ChallengeActivityConfigModel.SocketRoomModel(
                onEnterRoomAck<GridPreferencesRoomModel>(),
                onExitRoomAck,
                "room-challenge-grid-preferences",
                gridId
            ),
            mapOf(
                "grid-name-changed" to onNameChanged,
                "grid-date-changed" to onDateChanged,
                "grid-location-changed" to onLocationChanged,
                "grid-score-changed" to onScoreChanged,
                "grid-statsPlayerOnly-changed" to onStatsPlayerOnlyChanged,
                "grid-hidePositions-changed" to onHidePositionsChanged,
                "grid-allowDraw-changed" to onAllowDrawChanged,
                "grid-hasBet-changed" to onHasBetChanged,
                "grid-was-removed" to onEntityRemoved,
                "server-message" to onServerMessage
            ),
            R.id.menu_stages,
            false
        )
    }

    @Suppress("RedundantNullableReturnType")
    override var roomObject: GridPreferencesRoomModel? = null

    /**
     * Socket callbacks are moved onto the UI thread because the handlers touch views. A missing
     * name is ignored rather than cleared, unlike the date handler.
     */
    private val onNameChanged = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject())
                return@runOnUiThread
            SocketUtils.getResponseString("name", it)?.let {
                roomObject!!.name = it
                updateName()
            }
        }
    }

    private val onDateChanged = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject())
                return@runOnUiThread
            // A missing or null date is stored as null, which clears the date shown.
            roomObject!!.date = SocketUtils.getResponseLong("date", it)
            updateDate()
        }
    }

    /**
     * An empty name leaves both the text field and the toolbar title as they were.
     */
    private fun updateName() {
        if (!hasRoomObject())
            return
        roomObject!!.name.let {
            if (!TextUtils.isEmpty(it)) {
                binding.etGridName.setText(it)
                supportActionBar?.setTitle(it)
            }
        }
    }

    private fun updateDate() {
        if (!hasRoomObject())
            return
        // With a date, the string holds the medium date and the time, both in the server time
        // zone. Without one, it shows a prompt or a "no date" text depending on permission.
        binding.tvGridDate.text = roomObject!!.date?.let {
            getString(
                R.string.tv_grid_date_formatted,
                FormatUtils.formatMediumDate(
                    this,
                    socketSingleton.manager?.settings?.timeZone,
                    it
                ),
                FormatUtils.formatTime(
                    this,
                    socketSingleton.manager?.settings?.timeZone,
                    it
                )
            )
        } ?: getString(
            if (hasPermission("set-grid-date"))
                R.string.tv_set_date else R.string.tv_no_date
        )
    }

    private val onLocationChanged = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject())
                return@runOnUiThread
            // A payload that is not a JSON object, such as null, clears the location. A malformed
            // object is logged and also clears it, so the view then shows the empty-location text.
            roomObject!!.location = (SocketUtils.getResponseParam("location", it) as? JSONObject)?.let {
                try {
                    Moshi.Builder()
                        .add(CustomListAdapter())
                        .build()
                        .adapter(LocationBaseModel::class.java)
                        .fromJson("$it")
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            updateLocation()
        }
    }

    private fun updateLocation() {
        if (!hasRoomObject())
            return
        val location = roomObject!!.location
        binding.tvGridLocation.text = location?.let {
            // Shows "name | address" when an address exists, otherwise the name alone.
            if (it.address == null) it.name
            else "${it.name} | ${it.address}"
        } ?: getString(
            if (hasPermission("set-grid-location"))
                R.string.tv_add_location else R.string.tv_no_location
        )
        // The row stays tappable when the user may edit or when there is an address to view,
        // matching the menu entries built in handleLocationClick.
        if (hasPermission("set-grid-location") || location?.address != null) {
            binding.clGridLocation.isEnabled = true
            binding.clGridLocation.isClickable = true
            binding.clGridLocation.setOnClickListener(this)
            binding.ivDropdownArrowGridLocation.isVisible = true
        } else {
            binding.clGridLocation.isEnabled = false
            binding.clGridLocation.isClickable = false
            binding.clGridLocation.setOnClickListener(null)
            binding.ivDropdownArrowGridLocation.isGone = true
        }
    }

    private val onScoreChanged = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject())
                return@runOnUiThread
            // note: validate that the list doesn't have any null elements or mismatched number types
            (SocketUtils.getResponseParam("score", it) as? JSONArray)?.let {
                // An empty array or one holding only Floats is cast directly; anything else has
                // each element converted through its string form. For example, an int 1 and a
                // double 2.5 become 1.0 and 2.5, while a null element gives "null", which throws
                // and drops the whole update.
                val processedArray: List<Float>? = try {
                    it.asList().let { array ->
                        when {
                            @Suppress("UNCHECKED_CAST")
                            array.isEmpty() || array.all { it is Float } -> array as List<Float>
                            else -> try {
                                array.map { it.toString().toFloat() }
                            } catch (e: NumberFormatException) {
                                null
                            }
                        }
                    }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                // A failed parse leaves the previous scores untouched.
                if (processedArray != null) {
                    roomObject!!.score = ArrayList(processedArray)
                    updateScore()
                }
            }
        }
    }

    private fun updateScore() {
        if (!hasRoomObject())
            return
        // Passes a copy, so the adapter never shares roomObject's list.
        adapter?.setFilter(ArrayList(roomObject!!.score))
    }

    private val onStatsPlayerOnlyChanged = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject())
                return@runOnUiThread
            roomObject!!.statsPlayerOnly = SocketUtils.getResponseBoolean("statsPlayerOnly", it)
            updateStatsPlayerOnly()
        }
    }

    /**
     * The checkbox is hidden while the flag is null and shows the inverse of the flag. For
     * example, false gives a checked box and, for users who may change it, an expanded warning.
     */
    private fun updateStatsPlayerOnly() {
        if (!hasRoomObject())
            return
        roomObject!!.let {
            binding.cbStatsPlayerOnly.isVisible = it.statsPlayerOnly != null
            binding.cbStatsPlayerOnly.isChecked = !(it.statsPlayerOnly ?: false)
            if (hasPermission("set-grid-statsPlayerOnly")) {
                if (it.statsPlayerOnly != null && !it.statsPlayerOnly!!)
                    UIUtils.expand(binding.tvStatsPlayerOnlyWarning, null)
                else
                    UIUtils.collapse(binding.tvStatsPlayerOnlyWarning, null)
            }
        }
    }

    private val onHidePositionsChanged = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject())
                return@runOnUiThread
            roomObject!!.hidePositions = SocketUtils.getResponseBoolean("hidePositions", it)
            updateHidePositions()
        }
    }

    private fun updateHidePositions() {
        if (!hasRoomObject())
            return
        roomObject!!.let {
            // The checkbox means "show positions", so it is the inverse of hidePositions.
            // Allow-draw is locked whenever positions are hidden, even for users who hold its
            // permission.
            binding.cbShowGridPositions.isChecked = (it.hidePositions ?: false).not()
            binding.cbAllowGridDraw.isEnabled = (it.hidePositions ?: false).not() &&
                    hasPermission("set-grid-allowDraw")
        }
    }

    private val onAllowDrawChanged = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject())
                return@runOnUiThread
            roomObject!!.allowDraw = SocketUtils.getResponseBoolean("allowDraw", it)
            updateAllowDraw()
        }
    }

    private fun updateAllowDraw() {
        if (!hasRoomObject())
            return
        binding.cbAllowGridDraw.isChecked = roomObject!!.allowDraw ?: false
    }

    /**
     * Only stores the value, which the two toggles read to decide whether to ask for confirmation.
     * A null value keeps the previous one.
     */
    private val onHasBetChanged = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject())
                return@runOnUiThread
            SocketUtils.getResponseBoolean("hasBet", it)?.let {
                roomObject!!.hasBet = it
            }
        }
    }

    /**
     * Redraws the score list and the three checkboxes from roomObject. This undoes any checkbox
     * state the user flipped locally that the server did not confirm; name, date and location are
     * not redrawn.
     */
    private val onServerMessage = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject())
                return@runOnUiThread
            updateScore()
            updateStatsPlayerOnly()
            updateHidePositions()
            updateAllowDraw()
        }
    }

    /**
     * Prefills the current name and caps its length by the configured short-name maximum. The
     * entered text is only sent to the server and shown after grid-name-changed arrives.
     */
    private fun editName() {
        if (!hasRoomObject() || !hasPermission("set-grid-name"))
            return
        PromptDialog.show(this,
            getString(R.string.dialog_title_edit_name),
            getString(R.string.et_name),
            roomObject!!.name,
            getString(R.string.alert_enter_grid_name),
            ConfigSingleton.getInstance(this).config.short_name_max_length,
            null,
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) {
            emitAction(
                this,
                "set-grid-name",
                hashMapOf(
                    "gridId" to gridId,
                    "name" to it
                )
            )
        }
    }

    private fun pickDate() {
        if (!hasRoomObject() || !hasPermission("set-grid-date"))
            return
        // Starts the picker at the grid's date, or at the current time when there is none.
        calendar.timeInMillis = roomObject!!.date ?: System.currentTimeMillis()
        PickerUtils.pickDate(
            this,
            socketSingleton.manager?.settings?.timeZone,
            calendar.timeInMillis,
            { _, year, month, day ->
                calendar.set(year, month, day)
                // The time picker opens only after a date is chosen, with the calendar already
                // moved to that day, so hour and minute are applied on top of the picked date.
                PickerUtils.pickTime(
                    this,
                    socketSingleton.manager?.settings?.timeZone,
                    calendar.timeInMillis
                ) { _, hour, minute ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)
                    // Seconds are zeroed so the stored time lines up with the minute shown in the
                    // picker.
                    calendar.set(Calendar.SECOND, 0)
                    emitAction(
                        this,
                        "set-grid-date",
                        hashMapOf(
                            "gridId" to gridId,
                            "date" to calendar.timeInMillis
                        )
                    )
                }
            },
            getString(R.string.dialog_button_clear_date),
            if (roomObject!!.date != null) DialogInterface.OnClickListener { _, _ ->
                emitAction(
                    this,
                    "set-grid-date",
                    hashMapOf(
                        "gridId" to gridId,
                        "date" to null
                    )
                )
            } else null
        )
    }

    private fun handleLocationClick() {
        if (!hasRoomObject())
            return
        // Runs later from a dialog, so it checks the room object again before acting.
        val popupMenu: (String) -> Unit = {
            if (hasRoomObject()) {
                when (it) {
                    "view" -> roomObject!!.location?.openLocation(this)
                    "edit" -> editLocation()
                    "remove" -> removeLocation()
                }
            }
        }
        // mutableMapOf keeps insertion order, so the dialog position picks the matching key. With
        // an address and edit permission the order is view, edit, remove, and which = 1 selects
        // edit.
        val mappedItems = mutableMapOf<String, String>()
        if (roomObject!!.location?.address != null)
            mappedItems["view"] = getString(R.string.menu_view_location)
        if (hasPermission("set-grid-location"))
            mappedItems["edit"] = getString(R.string.menu_edit_location)
        if (roomObject!!.location != null && hasPermission("set-grid-location"))
            mappedItems["remove"] = getString(R.string.menu_remove_location)
        // A single available action runs at once with no dialog; with none, nothing happens.
        if (mappedItems.size == 1)
            popupMenu(mappedItems.keys.first())
        else if (mappedItems.size > 1) {
            PickerUtils.pickListDialog(
                this,
                null,
                null,
                mappedItems.values.toTypedArray(),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    val key = mappedItems.keys.toTypedArray()[which]
                    popupMenu(key)
                },
                0,
                null,
                0,
                null
            )
        }
    }

    private fun editLocation() {
        if (!hasRoomObject() || !hasPermission("set-grid-location"))
            return
        // Navigation to the locations screen runs in the callback given to
        // interstitialCapped.show. It passes the grid id and the stages bottom-nav item.
        interstitialCapped.show(this) {
            goToActivity(
                ChallengeLocationsActivity::class.java,
                hashMapOf(
                    "grid_id" to gridId,
                    "bottom_nav_item_id" to R.id.menu_stages
                )
            )
        }
    }

    private fun removeLocation() {
        if (!hasRoomObject() || !hasPermission("set-grid-location"))
            return
        // Sends a null location; the view clears once grid-location-changed arrives.
        emitAction(
            this,
            "set-grid-location",
            hashMapOf(
                "gridId" to gridId,
                "location" to null
            )
        )
    }

    private fun toggleStatsPlayerOnly() {
        if (!hasRoomObject() || !hasPermission("set-grid-statsPlayerOnly"))
            return
        // Nothing is sent while the flag is unknown; otherwise its negation is requested.
        roomObject!!.statsPlayerOnly?.let {
            emitAction(
                this,
                "set-grid-statsPlayerOnly",
                hashMapOf(
                    "gridId" to gridId,
                    "statsPlayerOnly" to !it
                )
            )
        }
    }

    private fun toggleHidePositions() {
        if (!hasRoomObject() || !hasPermission("set-grid-hidePositions"))
            return
        // Allow-draw is locked at once because it depends on hidePositions. updateHidePositions
        // restores it after a cancel, a dismiss, or the server's reply.
        binding.cbAllowGridDraw.isEnabled = false
        val onAction: () -> Unit = {
            if (hasRoomObject()) {
                emitAction(
                    this,
                    "set-grid-hidePositions",
                    hashMapOf(
                        "gridId" to gridId,
                        "hidePositions" to !(roomObject!!.hidePositions ?: false)
                    )
                )
            }
        }
        // Confirmation is asked only when a bet exists and the change would hide positions;
        // unhiding is sent directly. Each non-confirming path redraws the checkboxes to undo the
        // local click.
        if (roomObject!!.hasBet && roomObject!!.hidePositions != true)
            AlertBaseDialog.show(this,
                null,
                getString(R.string.dialog_text_delete_bet),
                R.string.delete,
                onAction,
                R.string.cancel,
                {
                    updateHidePositions()
                },
                0,
                null) {
                updateHidePositions()
            }
        else onAction()
    }

    private fun toggleAllowDraw() {
        if (!hasRoomObject() || !hasPermission("set-grid-allowDraw"))
            return
        val onAction: () -> Unit = {
            if (hasRoomObject()) {
                emitAction(
                    this,
                    "set-grid-allowDraw",
                    hashMapOf(
                        "gridId" to gridId,
                        "allowDraw" to !(roomObject!!.allowDraw ?: false)
                    )
                )
            }
        }
        // As with hiding positions, only turning draws on while a bet exists asks for
        // confirmation; cancelling redraws the checkbox from roomObject.
        if (roomObject!!.hasBet && roomObject!!.allowDraw != true)
            AlertBaseDialog.show(this,
                null,
                getString(R.string.dialog_text_delete_bet),
                R.string.delete,
                onAction,
                R.string.cancel,
                {
                    updateAllowDraw()
                },
                0,
                null) {
                updateAllowDraw()
            }
        else onAction()
    }

    private fun deleteGrid() {
        if (!hasRoomObject() || !hasPermission("delete-grid"))
            return
        // The lowercased entity word fills both the title and the body text of the dialog.
        val entity = getString(R.string.grid).lowercase(Locale.getDefault())
        AlertBaseDialog.showWithNegative(this,
            getString(
                R.string.dialog_title_delete_entity,
                entity
            ),
            getString(
                R.string.dialog_text_delete_entity,
                entity
            ),
            R.string.delete,
            {
                if (hasRoomObject()) {
                    // The request carries a one-item list holding this grid, and onDeleteAck
                    // handles the reply.
                    emitAction(
                        this,
                        "delete-grid",
                        hashMapOf(
                            "grids" to arrayListOf(gridId)
                        ),
                        onDeleteAck
                    )
                }
            })
    }

    /**
     * On the server's acknowledgement, opens the owning stage's details on tab index 1, using
     * stageId from the room object.
     */
    private val onDeleteAck = Ack { _ ->
        runOnUiThread {
            if (!hasRoomObject())
                return@runOnUiThread
            goToActivity(
                ChallengeStageDetailsActivity::class.java,
                hashMapOf(
                    "stage_id" to roomObject!!.stageId,
                    "selected_tab" to 1
                )
            )
        }
    }

    /**
     * Ignores indexes outside the current score list. The prompt allows signed decimal numbers and
     * is prefilled with the current value as formatted by Utils.
     */
    override fun onEditInteraction(index: Int) {
        if (!hasRoomObject() ||
            !hasPermission("set-grid-score") ||
            index < 0 ||
            roomObject!!.score.size <= index)
            return
        PromptDialog.show(
            this,
            getString(R.string.dialog_title_edit_score),
            getString(R.string.et_set_score),
            Utils.getNumberAsString(roomObject!!.score[index]),
            null,
            null,
            null,
            InputType.TYPE_NUMBER_FLAG_DECIMAL or
                    InputType.TYPE_NUMBER_FLAG_SIGNED or
                    InputType.TYPE_CLASS_NUMBER
        ) {
            if (hasRoomObject()) {
                // Works on a copy and checks the index again, since the scores may have shrunk
                // while the prompt was open.
                val list = ArrayList(roomObject!!.score)
                if (list.size > index) {
                    list[index] = Utils.getStringAsFloat(it)
                    emitAction(
                        this,
                        "set-grid-score",
                        hashMapOf(
                            "gridId" to gridId,
                            "score" to list
                        )
                    )
                }
            }
        }
    }

    /**
     * Matches on the clicked view itself; each branch re-checks permissions, so a view that
     * somehow gets a listener without permission still does nothing.
     */
    override fun onClick(v: View) {
        if (!hasRoomObject())
            return
        when (v) {
            binding.tilGridName,
            binding.etGridName -> {
                editName()
            }
            binding.clGridDate -> {
                pickDate()
            }
            binding.clGridLocation -> {
                handleLocationClick()
            }
            binding.btnAddScore -> {
                if (hasRoomObject() && hasPermission("set-grid-score")) {
                    val list = ArrayList(
                        roomObject!!.score
                    )
                    // Appends a zero score to a copy. For example, [3.0, 1.5] is sent as [3.0,
                    // 1.5, 0.0] and appears only after grid-score-changed.
                    list.add(0f)
                    emitAction(
                        this,
                        "set-grid-score",
                        hashMapOf(
                            "gridId" to gridId,
                            "score" to list
                        )
                    )
                }
            }
            binding.btnRemoveScore -> {
                // An empty list returns early, so removeAt never gets index -1.
                if (!hasRoomObject() ||
                    !hasPermission("set-grid-score") ||
                    roomObject!!.score.isEmpty())
                    return
                val list = ArrayList(roomObject!!.score)
                // Always drops the last score; for example, [3.0, 1.5] is sent as [3.0].
                list.removeAt(list.size - 1)
                emitAction(
                    this,
                    "set-grid-score",
                    hashMapOf(
                        "gridId" to gridId,
                        "score" to list
                    )
                )
            }
            binding.cbStatsPlayerOnly -> {
                toggleStatsPlayerOnly()
            }
            binding.cbShowGridPositions -> {
                toggleHidePositions()
            }
            binding.cbAllowGridDraw -> {
                toggleAllowDraw()
            }
            binding.btnDelete -> {
                deleteGrid()
            }
        }
    }
}
