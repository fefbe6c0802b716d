/*
 * Drives a dialog that creates or edits one grid event. The user picks a competitor (or a player,
 * depending on the room's mode), the event's players, a numeric input value, a time or a timeline
 * order, a comment and optional related child events. The Save button then emits an "add-event" or
 * "edit-event" action built from those choices. State lives in this fragment's fields, seeded in
 * init from the host activity's room object and the shared preferences. Each picker callback
 * changes those fields and then calls the matching update method; updateCompetitor is the central
 * refresh that chains the others. onCreate reads the arguments and onCreateView inflates the
 * binding, and both must run before init, because init reads eventId and writes to the views
 * through binding.
 */
package com.garmelin.app.dialogfragments.timeline

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.adapters.ChooserCompetitorModel
import com.garmelin.app.adapters.CompetitorChooserAdapter
import com.garmelin.app.adapters.EventPlayerAdapter
import com.garmelin.app.adapters.EventPlayerModel
import com.garmelin.app.adapters.RelatedEventAdapter
import com.garmelin.app.adapters.RelatedEventModel
import com.garmelin.app.adapters.RelatedEventPlayerModel
import com.garmelin.app.databinding.DialogFragmentChallengeGridEditEventBinding
import com.garmelin.app.dialogfragments.ChallengeDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.dialogs.TimerPromptDialog
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.EventSettingsModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils

import java.util.Locale

/**
 * Implements four listener interfaces so that its own views and its three adapters (competitor
 * chooser, event players, related events) report clicks and selections back to this one object,
 * which holds all of the edit state.
 */
class ChallengeGridEditEventDialogFragment : ChallengeDialogFragment<ChallengeGridDetailsActivity>(), View.OnClickListener,
    EventPlayerAdapter.EventPlayerListener, RelatedEventAdapter.RelatedEventListener, CompetitorChooserAdapter.CompetitorChooserListener {
    /**
     * Tag taken from the class's simple name, so every instance of this dialog shares the same
     * tag.
     */
    override val fragmentTAG: String = ChallengeGridEditEventDialogFragment::class.java.simpleName

    /**
     * Set in onCreate from the hosting activity; every room lookup in this class goes through it.
     */
    override var challengeActivity: ChallengeGridDetailsActivity? = null
    /**
     * Backing field for the view binding, set in onCreateView and cleared in onDestroyView;
     * binding below throws on any access outside that window.
     */
    private var _binding: DialogFragmentChallengeGridEditEventBinding? = null
    private val binding get() = _binding!!

    /**
     * Rebuilt by updatePlayers on every refresh, and set to null when the selected competitor has
     * no players to show.
     */
    private var playerAdapter: EventPlayerAdapter? = null
    /**
     * Created in init only when the event settings define related events; stays null otherwise, so
     * updateRelated skips it.
     */
    private var relatedAdapter: RelatedEventAdapter? = null
    private var compAdapter: CompetitorChooserAdapter? = null

    /**
     * Null means a new event is being added; non-null turns on the Delete button, order editing
     * and the "edit-event" path in saveEvent.
     */
    private var eventId: String? = null
    /**
     * Used only when no stored event is found for eventId, since getEventSettingsObj prefers the
     * event's own settings id.
     */
    private var eventSettingsId: String? = null
    /**
     * Holds a competitor id in competitor mode and a player id in player mode; saveEvent sends it
     * as "competitorId" or "playerId" to match.
     */
    private var competitorId: String? = null
    /**
     * Starts at 1, then init replaces it with the remembered per-settings default and, when
     * editing, with the event's stored value.
     */
    private var inputValue = 1f
    /**
     * Selected players for the main event; selectCompetitorId replaces it with a fresh list, and
     * updatePlayers then hands the new list to a new adapter.
     */
    private var playerIds: ArrayList<String> = arrayListOf()
    /**
     * Null means no time; updateOrder shows the order row only while time is null.
     */
    private var time: Long? = null
    /**
     * Stored order, not the 1-based position shown on screen; toTimelineOrder and toRealOrder
     * convert between the two.
     */
    internal var order: Int? = null
    /**
     * Time passed in by newInstance; a positive value becomes the initial time of a new event, and
     * 0 means none.
     */
    private var currentTime: Long = 0L
    /**
     * Keyed by related settings id, in the order the settings list them; rebuilt by
     * getRelatedEvents whenever the competitor changes.
     */
    private var relatedEvents = linkedMapOf<String, RelatedEventModel>()

    companion object {

        // Packs the three values under the keys that onCreate reads back; a null id is stored as
        // null and read back as null.
        @JvmStatic
        fun newInstance(eventId: String?, eventSettingsId: String?, time: Long): ChallengeGridEditEventDialogFragment =
            ChallengeGridEditEventDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("event_id", eventId)
                    putString("event_settings_id", eventSettingsId)
                    putLong("event_time", time)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if this dialog is hosted by any other activity type.
        challengeActivity = activity as ChallengeGridDetailsActivity

        // Without arguments the ids stay null and currentTime stays 0, so the dialog behaves as
        // adding a new event with no time.
        arguments?.let {
            eventId = it.getString("event_id", null)
            eventSettingsId = it.getString("event_settings_id", null)
            currentTime = it.getLong("event_time", 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with attachToRoot false, and the returned root view becomes the
        // dialog's content.
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = DialogFragmentChallengeGridEditEventBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Returns null when the room or its events map is missing, or when no event is stored under
     * eventId.
     */
    private fun getEvent(): EventBaseModel? {
        if (challengeActivity?.roomObject?.events != null) {
            return challengeActivity!!.roomObject!!.events!![eventId]
        }
        return null
    }

    /**
     * The stored event's settings id wins over the argument, so an edited event always shows its
     * own settings; the argument is used only as a fallback.
     */
    private fun getEventSettingsObj(): EventSettingsModel? {
        if (challengeActivity?.roomObject?.eventSettings != null) {
            return challengeActivity!!.roomObject!!.eventSettings!![getEvent()?.eventSettingsId
                    ?: eventSettingsId]
        }
        return null
    }

    /**
     * Child ids that are missing from the events map are dropped by mapNotNull, so the result may
     * be shorter than the children list and is empty when there is no parent.
     */
    private fun getChildren(): ArrayList<EventBaseModel> {
        val events = arrayListOf<EventBaseModel>()

        val parent = getEvent()
        if (parent != null) {
            events.addAll(parent.children?.let { childIds ->
                childIds.mapNotNull {
                    challengeActivity?.roomObject?.events?.get(it)
                }
            } ?: arrayListOf())
        }

        return events
    }

    /**
     * Builds a chooser model from either a competitor (with its roster and the isTeam flag) or a
     * player (with its number and an empty roster), depending on the room mode. It returns null
     * for a null id, an unknown id or a room whose mode is still null.
     */
    private fun getCompetitorById(id: String?): ChooserCompetitorModel? {
        if (id != null) {
            return when (challengeActivity!!.roomObject!!.isCompetitor) {
                true -> challengeActivity?.roomObject?.competitors?.get(id)
                    ?.let { ChooserCompetitorModel(it.id, it.name, it.img, null, it.playerIds, isTeam) }

                false -> challengeActivity?.roomObject?.players?.get(id)
                    ?.let {
                        ChooserCompetitorModel(
                            it.id,
                            it.name,
                            it.img,
                            it.number,
                            arrayListOf(),
                            false
                        )
                    }

                null -> null
            }
        }
        return null
    }

    /**
     * Entries follow the order of competitorIds or playerIds, ids with no model are skipped, and
     * the map stays empty while the room mode is null.
     */
    private fun getCompetitors(): LinkedHashMap<String, ChooserCompetitorModel> {
        val autoCompetitors = linkedMapOf<String, ChooserCompetitorModel>()
        if (hasRoomObject()) {
            if (challengeActivity!!.roomObject!!.isCompetitor == true) {
                challengeActivity!!.roomObject!!.competitorIds.forEach {
                    challengeActivity!!.roomObject!!.competitors[it]?.let { comp ->
                        autoCompetitors[comp.id] = ChooserCompetitorModel(
                            comp.id,
                            comp.name,
                            comp.img,
                            null,
                            comp.playerIds,
                            isTeam = isTeam
                        )
                    }
                }
            } else if (challengeActivity!!.roomObject!!.isCompetitor == false) {
                challengeActivity!!.roomObject!!.playerIds.forEach {
                    challengeActivity!!.roomObject!!.players[it]?.let { player ->
                        autoCompetitors[player.id] = ChooserCompetitorModel(
                            player.id, player.name, player.img,
                            player.number, arrayListOf(), isTeam = false
                        )
                    }
                }
            }
        }
        return autoCompetitors
    }

    /**
     * Copies the competitors into a list sorted by the activity's current sort column and
     * direction.
     */
    private fun getAvailableCompetitors(): ArrayList<ChooserCompetitorModel> {
        val competitors = getCompetitors()

        return ArrayList(
            competitors.values.sortedWith(
                ChooserCompetitorModel.comparator(
                    challengeActivity?.sortBy,
                    challengeActivity?.asc
                )
            )
        )
    }

    /**
     * A player list is built only when settings exist, a competitor is chosen and playersLimit is
     * null or positive, so a limit of 0 hides the player chooser. The competitor's roster comes
     * first, and players already selected but outside the roster are then appended so that the
     * selection stays visible. In player mode the roster is empty, so only the selected players
     * appear.
     */
    private fun getAvailablePlayers(): ArrayList<EventPlayerModel> {
        val selectedPlayers = arrayListOf<EventPlayerModel>()
        val eventSettingsObj = getEventSettingsObj()
        if (eventSettingsObj != null && competitorId != null && eventSettingsObj.playersLimit.let { it == null || it > 0 }) {
            val competitorModel = getCompetitorById(competitorId)
            if (competitorModel != null) {

                for (id in competitorModel.playerIds) {
                    // A player's number for this specific competitor takes precedence over the
                    // player's general number.
                    challengeActivity!!.roomObject!!.players[id]?.let { playerModel ->
                        selectedPlayers.add(
                            EventPlayerModel(
                                playerModel.id,
                                playerModel.name,
                                playerModel.img,
                                playerModel.competitors?.get(competitorId)?.number ?: playerModel.number
                            )
                        )
                    }
                }

                // Selected players that are not in the competitor's player list
                playerIds.forEach { playerId ->
                    if (!competitorModel.playerIds.contains(playerId)) {
                        challengeActivity!!.roomObject!!.players[playerId]?.let { playerModel ->
                            val compStat = playerModel.competitors?.get(competitorId)
                            selectedPlayers.add(
                                EventPlayerModel(
                                    playerModel.id,
                                    playerModel.name,
                                    playerModel.img,
                                    compStat?.number ?: playerModel.number
                                )
                            )
                        }
                    }
                }
            }
        }

        // The merged list is sorted once at the end, so players from the roster and from outside
        // it are mixed by the active sort.
        val playersSorted = selectedPlayers.sortedWith(
            EventPlayerModel.comparator(
                challengeActivity?.sortBy,
                challengeActivity?.asc
            )
        )

        return ArrayList(playersSorted)
    }

    /**
     * Builds one RelatedEventModel per usable related-event definition, pre-filled with a guessed
     * competitor, a remembered input value and copied players. With checkChildren true, existing
     * child events of the edited event overwrite those guesses.
     */
    private fun getRelatedEvents(checkChildren: Boolean): LinkedHashMap<String, RelatedEventModel> {
        val relatedEvents = linkedMapOf<String, RelatedEventModel>()
        val eventSettingsObj = getEventSettingsObj()
        if (eventSettingsObj != null) {
            val competitors = getCompetitors()
            // Captured once and used for the inclusion test and the auto-selection below.
            val isCompetitor = challengeActivity!!.roomObject!!.isCompetitor

            // The index i is kept because the first definition is built with a different final
            // argument from the rest.
            eventSettingsObj.related?.forEachIndexed { i, relatedEventObj ->

                // A required related event must refer to the same competitor (and the same player in player mode)
                val isValid = !relatedEventObj.required || (relatedEventObj.sameCompetitor &&
                        (challengeActivity!!.roomObject!!.isCompetitor != false || relatedEventObj.samePlayer))

                // Invalid definitions are logged and then left out of the result entirely.
                if (!isValid) {
                    CrashlyticsUtils.logException(Exception("ALLVSALL related event is required but sameCompetitor is false: ${relatedEventObj.id}"))
                } else if (isCompetitor != null && (relatedEventObj.sameCompetitor || competitors.size > 1)) {
                    // With no parent competitor chosen, nothing is auto-selected. Because && binds
                    // tighter than ||, the test reads as (competitor mode and sameCompetitor) or
                    // (player mode and samePlayer), and then reuses the parent id. Otherwise, with
                    // exactly two candidates, the other one is picked: with competitors A and B
                    // and A chosen, B is auto-selected; with three or more candidates, none is.
                    val autoSelectedRelatedCompetitorId = competitorId?.let {
                        if (isCompetitor && relatedEventObj.sameCompetitor || !isCompetitor && relatedEventObj.samePlayer)
                            competitorId
                        else
                            if (competitors.size == 2)
                                competitors.keys.firstOrNull { it != competitorId }
                            else null
                    }

                    // Reads the remembered value for this related settings id under the same key
                    // pattern that saveDefaultInputValue writes, falling back to 1.
                    val inputValue =
                        if (hasRoomObject()) Utils.getGeneralPreferencesFile(challengeActivity!!)
                            .getFloat(
                                "event_input_value_:challengeId_:eventId"
                                    .replace(
                                        ":challengeId",
                                        socketSingleton.manager!!.settings!!.id
                                    )
                                    .replace(
                                        ":eventId",
                                        relatedEventObj.id
                                    ), 1f
                            )
                        else 1f

                    val autoSelectedPlayerIds = arrayListOf<String>()
                    // In competitor mode a samePlayer entry starts with the parent's current
                    // players; selectPlayer keeps them in step afterwards.
                    if (challengeActivity!!.roomObject!!.isCompetitor == true && relatedEventObj.samePlayer) {
                        autoSelectedPlayerIds.addAll(playerIds)
                    }

                    val relatedEvent = RelatedEventModel(
                        relatedEventObj,
                        null,
                        autoSelectedRelatedCompetitorId,
                        relatedEventObj.required,
                        inputValue,
                        autoSelectedPlayerIds,
                        i == 0
                    )
                    // Only init passes true; after a competitor change, the old children must not
                    // override the fresh defaults. Only the first child whose settings id matches
                    // is used.
                    if (checkChildren) {
                        val child = getChildren().firstOrNull {
                            it.eventSettingsId == relatedEventObj.id
                        }
                        if (child != null) {
                            relatedEvent.eventId = child.id
                            // Like init, the child's player id takes precedence over its
                            // competitor id, so the field holds whichever identity the room mode
                            // uses.
                            relatedEvent.competitorId = child.playerId ?: child.competitorId
                            relatedEvent.isSelected = true
                            relatedEvent.inputValue = child.inputValue
                            // The child's players replace the copied parent players only when the
                            // child has some; otherwise the copied list stays.
                            if (!child.playerIds.isNullOrEmpty()) {
                                relatedEvent.playerIds.clear()
                                relatedEvent.playerIds.addAll(child.playerIds!!)
                            }
                        }
                    }

                    relatedEvents[relatedEventObj.id] = relatedEvent
                }
            }
        }

        return relatedEvents
    }

    /**
     * These helpers all delegate to the activity or its room object and yield null when either is
     * missing.
     */
    private fun getTimerHelper() = challengeActivity?.timerHelper

    /**
     * The timer pattern that controls both time formatting and whether time editing exists at all.
     */
    private fun getPattern() = challengeActivity?.roomObject?.timeSettings?.timer

    private fun getMaxTimelineOrder(entryId: String?, blockId: String?) =
        challengeActivity?.roomObject?.getMaxTimelineOrder(entryId, blockId)

    /**
     * Converts a stored order into the position shown to the user within the block, which is given
     * by partialId or deciderId.
     */
    private fun toTimelineOrder(realOrder: Int, blockId: String?) =
        challengeActivity?.roomObject?.toTimelineOrder(realOrder, blockId)

    /**
     * Inverse of toTimelineOrder, used by setOrder to turn the 1-based position the user typed
     * back into a stored order.
     */
    internal fun toRealOrder(timelineOrder: Int, entryId: String?, blockId: String?) =
        challengeActivity?.roomObject?.toRealOrder(timelineOrder, entryId, blockId)

    /**
     * Fills every view from the current state and wires the listeners, finishing with
     * updateCompetitor, which renders the parts that depend on the competitor. Without settings
     * the dialog is dismissed at once.
     */
    override fun init() {
        if (hasRoomObject()) {
            val eventSettingsObj = getEventSettingsObj() ?: return dismiss()

            // The preference key is the template with the challenge id and the settings id
            // substituted in, giving one remembered default per challenge and event type.
            inputValue = Utils.getGeneralPreferencesFile(challengeActivity!!).getFloat(
                "event_input_value_:challengeId_:eventId"
                    .replace(
                        ":challengeId",
                        socketSingleton.manager!!.settings!!.id
                    )
                    .replace(
                        ":eventId",
                        eventSettingsObj.id
                    ), 1f
            )

            // When editing, the stored event overrides the remembered default and fills the
            // competitor, players, time, order and comment; a new event gets currentTime as its
            // time only if it is positive.
            getEvent()
                ?.also { eventModel ->
                    competitorId = eventModel.playerId ?: eventModel.competitorId
                    inputValue = eventModel.inputValue
                    // Copies the stored list so that later selection changes do not modify the
                    // event model itself.
                    playerIds =
                        if (!eventModel.playerIds.isNullOrEmpty()) ArrayList(eventModel.playerIds!!) else arrayListOf()
                    time = eventModel.time
                    order = eventModel.order
                    binding.etComment.setText(eventModel.comment)
                    binding.tvComment.text = eventModel.comment
                } ?: run { time = if (currentTime > 0L) currentTime else null }
            // Built after competitorId and playerIds are set, because auto-selection and player
            // copying read both.
            relatedEvents = getRelatedEvents(true)

            // Looks up a localized string named after the settings name; getIdentifier returns 0
            // when there is none, and the raw name is shown instead.
            val eventTypeName = resources.getIdentifier(
                "challenge_event_name_" + (eventSettingsObj.name),
                "string",
                challengeActivity!!.packageName
            ).let {
                if (it != 0) resources.getString(it) else eventSettingsObj.name
            }
            binding.tvEventTypeName.text = eventTypeName
            ImageUtils.loadChallengeEventImg(eventSettingsObj.img, binding.ivEventTypeImg)


            // The prompt says "competitor" only for team competitions in competitor mode; every
            // other case asks for a player.
            binding.componentCompChooserGrid.tvSelectEventCompetitor.text =
                getString(if (challengeActivity!!.roomObject!!.isCompetitor == true && isTeam) R.string.tv_select_comp else R.string.tv_select_player)

            //Competitors
            binding.componentCompChooserGrid.rvCompetitors.layoutManager =
                LinearLayoutManager(challengeActivity)
            val competitors = getAvailableCompetitors()
            // The number column is offered only when at least one competitor has a number;
            // otherwise names are the only sort criterion.
            val columns = linkedMapOf("name" to getString(R.string.tv_name))
            if (competitors.any { it.number != null }) {
                columns["number"] = getString(R.string.tv_number)
            }
            compAdapter = CompetitorChooserAdapter(
                competitors,
                chooserId = getEventSettingsObj()!!.id,
                selectedItems = if (competitorId != null) arrayListOf(competitorId!!) else arrayListOf(),
                challengeActivity!!.sortBy, challengeActivity!!.asc,
                sortCriteria = columns,
                isDark = true,
                listener = this
            )
            binding.componentCompChooserGrid.rvCompetitors.adapter = compAdapter
            // Posted so that expand and collapse run after layout; hasRoomObject is checked again
            // because the callback can run after the room state has changed. The list opens when
            // nothing is selected yet.
            binding.componentCompChooserGrid.elCompChooser.post {
                if (hasRoomObject()) {
                    if (competitorId == null) {
                        binding.componentCompChooserGrid.elCompChooser.expand(false)
                    } else {
                        binding.componentCompChooserGrid.elCompChooser.collapse(false)
                    }
                }
            }

            // The input-value row texts are set only when the settings define an input value;
            // updateInputValue decides whether the row is visible.
            eventSettingsObj.inputValue?.also { eventSettingsInputValue ->
                binding.tvEventSelectValue.text = resources.getIdentifier(
                    "challenge_event_" + (eventSettingsInputValue.label),
                    "string",
                    challengeActivity!!.packageName
                ).let {
                    if (it != 0) resources.getString(it) else eventSettingsInputValue.label
                }

                // The unit name is lowercased with the default locale after the same lookup with a
                // fallback to the raw text.
                binding.tvEventValueUnitName.text =
                    resources.getIdentifier(
                        "challenge_event_" + (eventSettingsInputValue.unitName),
                        "string",
                        challengeActivity!!.packageName
                    ).let {
                        (if (it != 0) resources.getString(it) else eventSettingsInputValue.unitName).lowercase(
                            Locale.getDefault()
                        )
                    }
            }

            eventSettingsObj.playerSelectionLabel?.also { eventPlayerSelectionLabel ->
                binding.tvSelectEventPlayers.text = resources.getIdentifier(
                    "challenge_event_" + (eventPlayerSelectionLabel),
                    "string",
                    challengeActivity!!.packageName
                ).let {
                    if (it != 0) resources.getString(it) else eventPlayerSelectionLabel
                }
            }

            binding.rvPlayers.layoutManager = LinearLayoutManager(challengeActivity)

            // When the player chooser expands, the scroll view moves so that its card is in view.
            binding.elPlayerChooser.addListener { _, expanded ->
                if (hasRoomObject()) {
                    if (expanded) {
                        smoothScrollYTo(binding.cvPlayerChooser.top)
                    }
                }
            }

            // Time editing needs a timer pattern. Syncing is wired up here if the timer is running
            // when the dialog opens, and again by updateTime.
            if (getPattern() != null) {
                // The sync button needs a running timer for a duration to copy.
                if (getTimerHelper()?.isRunning == true) {
                    binding.componentEventTimeChooser.ivSyncTime.setOnClickListener(this)
                }
                binding.componentEventTimeChooser.tvEventTime.setOnClickListener(this)
            }

            // Only an existing event has a stored order to reposition, so order editing is wired
            // only when editing.
            if (eventId != null) {
                binding.componentEventTimeChooser.tvEventOrder.setOnClickListener(this)
            }

            // Caps the comment length at the configured description maximum.
            UIUtils.addInputFilters(
                binding.etComment,
                ConfigSingleton.getInstance(challengeActivity!!).config.description_max_length
            )
            // Mirrors the trimmed comment into the summary text; a blank comment clears it to
            // null.
            binding.etComment.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    binding.tvComment.text =
                        if (!TextUtils.isEmpty(s.trim()))
                            s.trim()
                        else
                            null
                }

                override fun beforeTextChanged(
                    s: CharSequence, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence, start: Int,
                    before: Int, count: Int
                ) {
                }
            })

            // The related section and its adapter exist only when the settings produced related
            // entries.
            if (relatedEvents.isNotEmpty()) {
                binding.rvRelated.layoutManager = LinearLayoutManager(challengeActivity)
                relatedAdapter = RelatedEventAdapter(
                    ArrayList(relatedEvents.values),
                    parentCompetitorId = competitorId,
                    competitors = getCompetitors(),
                    players = challengeActivity!!.roomObject!!.players.mapValues { entry ->
                        entry.value.let { model ->
                            RelatedEventPlayerModel(
                                model.id,
                                model.name,
                                model.img,
                                model.number,
                                model.competitors?.filter { it.value.number != null }
                                    ?.mapValues { it.value.number!! }
                            )
                        }
                    },
                    isCompetitor = challengeActivity!!.roomObject!!.isCompetitor == true,
                    challengeActivity!!.sortBy, challengeActivity!!.asc,
                    listener = this
                )
                binding.rvRelated.adapter = relatedAdapter

                // When the advanced options expand, the scroll view moves to bring them into view.
                binding.elAdvancedOptions.addListener { _, expanded ->
                    if (hasRoomObject()) {
                        if (expanded) {
                            smoothScrollYTo(binding.llAdvancedOptions.top)
                        }
                    }
                }
            }

            binding.ivClose.setOnClickListener(this)
            binding.btnSave.setOnClickListener(this)
            // The button reads Save when editing and Add when creating; Delete is shown only when
            // editing.
            binding.btnSave.text =
                getString(if (eventId != null) R.string.save else R.string.button_add)
            if (eventId != null) {
                binding.btnDelete.visibility = View.VISIBLE
                binding.btnDelete.setOnClickListener(this)
            }

            // Renders the sections that depend on the competitor once the initial state is in
            // place.
            updateCompetitor()
        }
    }

    /**
     * Positions of 0 or less are ignored, which covers views that have not been laid out yet; the
     * scroll is posted so it runs after the next layout.
     */
    private fun smoothScrollYTo(scrollY: Int) {
        if (scrollY > 0) {
            binding.scrollView.post {
                if (hasRoomObject()) {
                    binding.scrollView.smoothScrollTo(0, scrollY)
                }
            }
        }
    }

    /**
     * Shows the selected competitor's image and name, or the selection prompt when none is chosen,
     * then refreshes the input value, players, chooser label, time, comment and related sections.
     * Advanced options are shown only when a competitor is chosen and related entries exist.
     */
    private fun updateCompetitor() {
        if (hasRoomObject()) {
            val selectedComp = getCompetitorById(competitorId)
            if (selectedComp != null) {
                ImageUtils.loadCompImg(
                    selectedComp.img,
                    binding.componentCompChooserGrid.ivSelectedCompImg,
                    binding.componentCompChooserGrid.pbSelectedCompImgLoading,
                    challengeActivity!!.roomObject!!.isCompetitor == true && isTeam
                )
                binding.componentCompChooserGrid.tvSelectedCompName.text = selectedComp.name

                binding.componentCompChooserGrid.tvSelectEventCompetitor.visibility = View.GONE
                binding.componentCompChooserGrid.llSelectedComp.visibility = View.VISIBLE
            } else {
                binding.componentCompChooserGrid.llSelectedComp.visibility = View.GONE
                binding.componentCompChooserGrid.tvSelectEventCompetitor.visibility = View.VISIBLE
                // Passing null resets the image view to an empty player image when no competitor
                // is chosen.
                ImageUtils.loadPlayerImg(
                    null,
                    binding.componentCompChooserGrid.ivSelectedCompImg,
                    binding.componentCompChooserGrid.pbSelectedCompImgLoading,
                )
                binding.componentCompChooserGrid.tvSelectedCompName.text =
                    getString(if (challengeActivity!!.roomObject!!.isCompetitor == true && isTeam) R.string.tv_select_comp else R.string.tv_select_player)
            }

            updateInputValue()
            updatePlayers()
            updatePlayerChooserLabel()
            updateTime()
            updateComment()
            updateRelated()

            if (selectedComp != null && relatedEvents.isNotEmpty()) {
                binding.llAdvancedOptions.visibility = View.VISIBLE
            } else {
                binding.llAdvancedOptions.visibility = View.GONE
                binding.elAdvancedOptions.collapse(false)
            }
        }
    }

    /**
     * A new adapter is built on every call, bound to the current playerIds list, so selection
     * changes made through selectPlayer stay in the same list. An empty player list removes the
     * adapter and hides the card.
     */
    private fun updatePlayers() {
        if (hasRoomObject()) {
            val eventSettingsObj = getEventSettingsObj() ?: return

            val competitorPlayers = getAvailablePlayers()
            if (competitorPlayers.isEmpty()) {
                playerAdapter = null
                binding.elPlayerChooser.collapse(false)
                binding.cvPlayerChooser.visibility = View.GONE
                binding.rvPlayers.adapter = playerAdapter
            } else {
                //Players
                val columns = linkedMapOf("name" to getString(R.string.tv_name))
                if (competitorPlayers.any { it.number != null }) {
                    columns["number"] = getString(R.string.tv_number)
                }
                playerAdapter = EventPlayerAdapter(
                    competitorPlayers,
                    eventSettingsId = eventSettingsObj.id,
                    selectedItems = playerIds,
                    excludedItems = arrayListOf(),
                    playerIn = false,
                    challengeActivity!!.sortBy, challengeActivity!!.asc,
                    sortCriteria = columns,
                    listener = this
                )
                binding.rvPlayers.adapter = playerAdapter
                binding.cvPlayerChooser.visibility = View.VISIBLE
                // Posted so that the chooser expands with animation after the card becomes
                // visible.
                binding.cvPlayerChooser.post {
                    if (hasRoomObject()) {
                        binding.elPlayerChooser.expand(true)
                    }
                }
            }
        }
    }

    /**
     * The value row appears only after a competitor is chosen and only when the settings have an
     * input value; its click listener is removed while hidden.
     */
    private fun updateInputValue() {
        if (hasRoomObject()) {
            if (competitorId != null && getEventSettingsObj()?.inputValue != null) {
                binding.clEventInputValue.visibility = View.VISIBLE
                // The displayed number comes from the same formatter used to prefill the prompt in
                // selectInputValue.
                binding.tvEventValue.text = Utils.getNumberAsString(inputValue)
                binding.tvEventValue.setOnClickListener(this)
            } else {
                binding.clEventInputValue.visibility = View.GONE
                binding.tvEventValue.setOnClickListener(null)
            }
        }
    }

    /**
     * Shows the selected player names in parentheses, skipping ids with no player model; with no
     * selection the label is cleared.
     */
    private fun updatePlayerChooserLabel() {
        if (hasRoomObject()) {
            val selectedPlayers = playerIds.mapNotNull {
                challengeActivity!!.roomObject!!.players[it]?.name
            }
            if (selectedPlayers.isNotEmpty()) {
                binding.tvSelectedPlayers.text =
                    getString(R.string.parenthesis_s, selectedPlayers.joinToString())
            } else {
                binding.tvSelectedPlayers.text = null
            }
        }
    }

    /**
     * The time row needs both a timer pattern and a chosen competitor. A time that cannot be
     * formatted shows the same "no time" text as a null time.
     */
    private fun updateTime() {
        if (hasRoomObject()) {
            val pattern = getPattern()
            if (pattern != null && competitorId != null) {
                binding.componentEventTimeChooser.tvEventTime.text =
                    if (time != null)
                        FormatUtils.formatDuration(time!!, pattern)
                            ?: getString(R.string.tv_no_time)
                    else
                        getString(R.string.tv_no_time)
                binding.componentEventTimeChooser.llEventTime.visibility = View.VISIBLE
                binding.componentEventTimeChooser.ivSyncTime.visibility =
                    if (getTimerHelper()?.isRunning == true) View.VISIBLE else View.GONE
                // The sync listener is wired again here, so the button works even when the timer
                // starts after init ran.
                binding.componentEventTimeChooser.ivSyncTime.setOnClickListener(this)

                updateOrder()
            } else {
                binding.componentEventTimeChooser.llEventTime.visibility = View.GONE
            }
        }
    }

    /**
     * The order row appears only for a stored event that currently has no time. Its number is the
     * stored order converted to a 1-based position within the event's block, given by partialId or
     * else deciderId.
     */
    internal fun updateOrder() {
        if (hasRoomObject()) {
            getEvent()?.also { partialEventModel ->
                binding.componentEventTimeChooser.tvEventOrder.text =
                    order?.let { toTimelineOrder(it, partialEventModel.partialId ?: partialEventModel.deciderId)
                    }?.toString()
                binding.componentEventTimeChooser.llEventOrder.visibility =
                    if (time != null) View.GONE else View.VISIBLE
            } ?: run {
                binding.componentEventTimeChooser.llEventOrder.visibility = View.GONE
            }
        }
    }

    /**
     * The comment card appears only once a competitor is chosen.
     */
    private fun updateComment() {
        if (hasRoomObject()) {
            binding.cvComment.visibility =
                if (competitorId != null) View.VISIBLE else View.GONE
        }
    }

    /**
     * Pushes the current related entries, parent competitor and sort into the adapter, if there is
     * one, then refreshes the counter in the header.
     */
    private fun updateRelated() {
        if (hasRoomObject()) {
            relatedAdapter?.also { adapter ->
                adapter.setFilterAndParentCompetitorId(
                    newItems = ArrayList(relatedEvents.values),
                    newParentCompetitorId = competitorId,
                    newSortBy = challengeActivity!!.sortBy,
                    newAsc = challengeActivity!!.asc
                )
            }

            updateAdvancedOptionsLabel()
        }
    }

    /**
     * Counts the selected related entries; with two selected, the header shows the
     * advanced-options label followed by "2" in the parenthesis format.
     */
    private fun updateAdvancedOptionsLabel() {
        if (hasRoomObject()) {
            val advancedOptionsCount =
                relatedEvents.values.filter { it.isSelected }.size
            binding.tvAdvancedOptions.text = if (advancedOptionsCount > 0) {
                getString(R.string.tv_advanced_options) + " " + getString(
                    R.string.parenthesis_s,
                    advancedOptionsCount.toString()
                )
            } else {
                getString(R.string.tv_advanced_options)
            }
        }
    }

    /**
     * Choosing the same id again does nothing. A new competitor clears the chosen players and
     * rebuilds the related entries without the stored children, because those belonged to the
     * previous selection.
     */
    private fun selectCompetitorId(competitorId: String?) {
        if (competitorId != this.competitorId) {
            this.competitorId = competitorId

            compAdapter?.also { adapter ->
                adapter.setSelectedItems(
                    if (competitorId != null) arrayListOf(
                        competitorId
                    ) else arrayListOf()
                )
            }

            playerIds = arrayListOf()
            relatedEvents = getRelatedEvents(false)

            // Posted so that the competitor list collapses with animation after the click has been
            // handled.
            binding.componentCompChooserGrid.cvCompChooser.post {
                if (hasRoomObject()) {
                    binding.componentCompChooserGrid.elCompChooser.collapse(true)
                }
            }

            updateCompetitor()
        }
    }

    /**
     * Opens a signed decimal prompt for the main event's value. Empty input leaves the value
     * unchanged, text that cannot be parsed is swallowed by the catch, and a parsed value becomes
     * the new remembered default for this event type.
     */
    private fun selectInputValue() {
        val eventSettingsObj = getEventSettingsObj()
        val eventSettingsInputValue = eventSettingsObj?.inputValue
        if (eventSettingsObj != null && hasRoomObject() && competitorId != null && eventSettingsInputValue != null) {
            val inputValueLabel =
                resources.getIdentifier(
                    "challenge_event_" + (eventSettingsInputValue.label),
                    "string",
                    challengeActivity!!.packageName
                ).let {
                    if (it != 0) resources.getString(it) else eventSettingsInputValue.label
                }

            val inputValueUnit =
                resources.getIdentifier(
                    "challenge_event_" + (eventSettingsInputValue.unitName),
                    "string",
                    challengeActivity!!.packageName
                ).let {
                    if (it != 0) resources.getString(it) else eventSettingsInputValue.unitName
                }

            PromptDialog.show(
                challengeActivity!!,
                inputValueLabel,
                inputValueUnit,
                Utils.getNumberAsString(inputValue),
                null,
                null,
                null,
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL.or(
                    InputType.TYPE_NUMBER_FLAG_SIGNED
                )
            ) { value ->
                try {
                    val numberValue = if (TextUtils.isEmpty(value)) null else value!!.toFloat()
                    if (numberValue != null) {
                        inputValue = numberValue!!
                        saveDefaultInputValue(eventSettingsObj.id, numberValue)
                    }
                    updateInputValue()
                } catch (e: NumberFormatException) {}
            }
        }
    }

    /**
     * Toggles one player. A selected player is removed; with a limit of 1 the new player replaces
     * the selection; at the limit an alert is shown and nothing changes; otherwise the player is
     * added. For example, with a limit of 3 and three players chosen, a fourth tap only shows the
     * alert.
     */
    private fun selectPlayer(playerId: String, position: Int) {
        val eventSettingsObj = getEventSettingsObj()
        if (eventSettingsObj != null && hasRoomObject() && eventSettingsObj.playersLimit.let { it == null || it > 0 }) {
            var updateParentPlayerIds = false
            if (playerIds.contains(playerId)) {
                playerIds.remove(playerId)

                playerAdapter?.also { adapter ->
                    adapter.setSelectedItems(playerIds, position)
                }
            } else {
                if (eventSettingsObj.playersLimit == 1) {
                    playerIds.clear()
                    playerIds.add(playerId)

                    playerAdapter?.also { adapter ->
                        adapter.setSelectedItems(playerIds)
                    }
                } else if (eventSettingsObj.playersLimit != null && playerIds.size >= eventSettingsObj.playersLimit!!) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        getString(
                            R.string.dialog_text_max_limit_reached,
                            getString(R.string.players).lowercase(Locale.getDefault()),
                            getString(R.string.event).lowercase(Locale.getDefault())
                        )
                    )
                } else {
                    playerIds.add(playerId)

                    playerAdapter?.also { adapter ->
                        adapter.setSelectedItems(playerIds, position)
                    }
                }
            }

            // In competitor mode, every samePlayer related entry copies the new selection, and
            // updateRelated runs only if at least one was changed.
            if (challengeActivity!!.roomObject!!.isCompetitor == true) {
                relatedEvents.values.forEach {
                    if (it.related.samePlayer) {
                        it.playerIds.clear()
                        it.playerIds.addAll(playerIds)
                        updateParentPlayerIds = true
                    }
                }
            }

            updatePlayerChooserLabel()

            if(updateParentPlayerIds) {
                updateRelated()
            }
        }
    }

    /**
     * Opens the timer prompt seeded with the current time, or 0. A null or negative value clears
     * the time, and order is reset to the stored event's order because a time supersedes manual
     * ordering.
     */
    private fun setTime() {
        if (hasRoomObject()) {
            val timerHelper = getTimerHelper()
            val pattern = getPattern()
            if (timerHelper != null && pattern != null) {

                val positiveButton = { value: Long?, _: Boolean ->
                    time = if (value != null && value >= 0) value else null
                    order = getEvent()?.order
                    updateTime()
                }

                TimerPromptDialog.show(
                    challengeActivity!!,
                    getString(R.string.dialog_title_set_time),
                    null,
                    time ?: 0L,
                    timerHelper.countdown != null,
                    false,
                    pattern,
                    positiveButton,
                    R.string.remove,
                    if (time != null) View.OnClickListener {
                        positiveButton(null, false)
                    } else null, null
                )
            }
        }
    }

    /**
     * Copies the running timer's current duration into time, resets order to the stored value, and
     * re-renders the time and order rows.
     */
    private fun syncTime() {
        if (hasRoomObject()) {
            val timerHelper = getTimerHelper()
            time = timerHelper?.duration
            order = getEvent()?.order

            updateTime()
        }
    }

    /**
     * Ordering is editable only for a stored event with no time and a known order. The prompt
     * shows the 1-based position and accepts only values from 1 to the block's maximum; the chosen
     * position is converted back to a stored order.
     */
    private fun setOrder() {
        if (hasRoomObject()) {
            if (time == null) {
                if (order != null) {
                    getEvent()?.also { eventModel ->

                        val blockId = eventModel.partialId ?: eventModel.deciderId
                        val timelineOrder = toTimelineOrder(order!!, blockId)
                        val maxOrder = getMaxTimelineOrder(eventModel.id, blockId)
                        if (timelineOrder != null && maxOrder != null) {

                            NumberPromptDialog.show(
                                challengeActivity!!,
                                getString(R.string.dialog_title_set_order),
                                null,
                                timelineOrder,
                                1,
                                maxOrder
                            ) { value ->
                                if (value != null && value in 1..maxOrder) {
                                    order = toRealOrder(value, eventModel.id, blockId)
                                    updateOrder()
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    private fun saveEvent() {
        // Saving needs a room, an add or edit permission and a chosen competitor; otherwise the
        // click does nothing.
        if (hasRoomObject() && (hasPermission("add-event") || hasPermission("edit-event")) && competitorId != null) {
            val eventSettingsObj = getEventSettingsObj()
            if (eventSettingsObj != null) {
                // While the room mode is still undecided, events cannot be attributed, so an alert
                // is shown and the whole dialog stack closes once it is confirmed.
                if (challengeActivity!!.roomObject!!.isCompetitor == null) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        null,
                        getString(R.string.dialog_text_add_comps_before_events)
                    ) {
                        dismissStack()
                    }
                } else {
                    // A blank comment is sent as null; otherwise the trimmed text is sent.
                    val comment = binding.etComment.text.let {
                        if (!TextUtils.isEmpty(it.trim())) it.trim().toString()
                        else null
                    }

                    // The edit path identifies the event by eventId; players are sent only in
                    // competitor mode and only when some are chosen.
                    if (eventId != null) {
                        val args = hashMapOf<String, Any?>(
                            "eventId" to eventId!!,
                            "players" to if (challengeActivity!!.roomObject!!.isCompetitor == true && playerIds.isNotEmpty()) playerIds else null,
                            "inputValue" to inputValue,
                            "time" to time,
                            "comment" to comment
                        )

                        if (challengeActivity!!.roomObject!!.isCompetitor == true) {
                            args["competitorId"] = competitorId!!
                        } else if (challengeActivity!!.roomObject!!.isCompetitor == false) {
                            args["playerId"] = competitorId!!
                        }

                        // Order is sent only if it differs from the stored one, so an untouched
                        // order is left as it is.
                        getEvent()?.also {
                            if (it.order != order) {
                                args["order"] = order
                            }
                        }

                        // Only selected related entries become children. An existing child is
                        // addressed by its eventId, and a new one by its settings id, which is
                        // left null when an eventId exists.
                        val relatedEventsData = relatedEvents.values.mapNotNull {
                            if (it.isSelected) {
                                mutableMapOf<String, Any?>(
                                    "eventId" to it.eventId,
                                    "eventSettingsId" to (if (it.eventId == null) it.related.id else null),
                                    "players" to it.playerIds.ifEmpty { null },
                                    "inputValue" to it.inputValue
                                ).apply {
                                    if (challengeActivity!!.roomObject!!.isCompetitor == true) {
                                        this["competitorId"] = it.competitorId
                                    } else if (challengeActivity!!.roomObject!!.isCompetitor == false) {
                                        this["playerId"] = it.competitorId
                                    }
                                }
                            } else null
                        }.toTypedArray()
                        if (relatedEventsData.isNotEmpty()) {
                            args["children"] = relatedEventsData
                        }

                        // The edit is emitted only with the edit permission.
                        if (hasPermission("edit-event")) {
                            emitAction(challengeActivity!!, this, "edit-event", args)
                        }
                    } else {
                        // The add path first clears the activity's selection, then sends the grid
                        // id and settings id in place of an event id.
                        challengeActivity!!.clearSelection()

                        val args = hashMapOf<String, Any?>(
                            "gridId" to challengeActivity!!.gridId,
                            "eventSettingsId" to eventSettingsObj.id,
                            "players" to if (challengeActivity!!.roomObject!!.isCompetitor == true && playerIds.isNotEmpty()) playerIds else null,
                            "inputValue" to inputValue,
                            "time" to time,
                            "comment" to comment
                        )

                        if (challengeActivity!!.roomObject!!.isCompetitor == true) {
                            args["competitorId"] = competitorId!!
                        } else if (challengeActivity!!.roomObject!!.isCompetitor == false) {
                            args["playerId"] = competitorId!!
                        }

                        // Every child in the add path is new, so each one is identified only by
                        // its settings id.
                        val relatedEventsData = relatedEvents.values.mapNotNull {
                            if (it.isSelected) {
                                mutableMapOf<String, Any?>(
                                    "eventSettingsId" to it.related.id,
                                    "players" to it.playerIds.ifEmpty { null },
                                    "inputValue" to it.inputValue
                                ).apply {
                                    if (challengeActivity!!.roomObject!!.isCompetitor == true) {
                                        this["competitorId"] = it.competitorId
                                    } else if (challengeActivity!!.roomObject!!.isCompetitor == false) {
                                        this["playerId"] = it.competitorId
                                    }
                                }
                            } else null
                        }.toTypedArray()
                        if (relatedEventsData.isNotEmpty()) {
                            args["children"] = relatedEventsData
                        }

                        // The add is emitted only with the add permission and passes the
                        // activity's acknowledgement callback.
                        if (hasPermission("add-event")) {
                            emitAction(
                                challengeActivity!!,
                                this,
                                "add-event",
                                args,
                                challengeActivity!!.onAddTimelineEntryAck
                            )
                        }
                    }

                    // The dialog stack closes after the save path, whether or not an action was
                    // emitted.
                    dismissStack()
                }
            }
        }
    }

    /**
     * The dialogs are closed first, and the activity then deletes the event by id.
     */
    private fun deleteEvent() {
        if (hasRoomObject() && eventId != null && hasPermission("delete-event")) {
            dismissStack()
            challengeActivity!!.deleteEvent(eventId)
        }
    }

    /**
     * Asks the activity to close its current dialog.
     */
    private fun dismissStack() {
        if (hasRoomObject()) {
            challengeActivity!!.closeCurrentDialog()
        }
    }

    /**
     * Writes the per-challenge, per-settings default that init and getRelatedEvents read with the
     * same key pattern.
     */
    private fun saveDefaultInputValue(eventSettingsId: String, value: Float) {
        if (hasRoomObject()) {
            Utils.getGeneralPreferencesFile(challengeActivity!!).edit {
                putFloat(
                    "event_input_value_:challengeId_:eventId"
                        .replace(":challengeId", socketSingleton.manager!!.settings!!.id)
                        .replace(":eventId", eventSettingsId), value
                )
            }
        }
    }

    /**
     * Competitor chooser callback; only the chosen id is used.
     */
    override fun onSelectCompetitorInteraction(
        chooserId: String?,
        compId: String,
        position: Int
    ) {
        selectCompetitorId(compId)
    }

    /**
     * Player adapter callback; playerIn and the settings id are not used here.
     */
    override fun onSelectPlayerInteraction(
        eventSettingsId: String,
        playerId: String,
        playerIn: Boolean,
        position: Int
    ) {
        selectPlayer(playerId, position)
    }

    /**
     * Stores the new sort on the activity, re-sorts the competitor and player lists, and pushes
     * the sort into the related adapter.
     */
    override fun onSortByInteraction(sortBy: String) {
        if (hasRoomObject()) {
            challengeActivity!!.setSortByAndAsc(sortBy)
            compAdapter?.also { adapter ->
                adapter.setFilter(
                    getAvailableCompetitors(), challengeActivity!!.sortBy, challengeActivity!!.asc
                )
            }
            playerAdapter?.also { adapter ->
                adapter.setFilter(
                    getAvailablePlayers(), challengeActivity!!.sortBy, challengeActivity!!.asc
                )
            }

            updateRelated()
        }
    }

    /**
     * Reassigns a related entry's competitor or player only if it differs from both its current
     * one and the parent's, and only if the definition is not bound to the same competitor
     * (competitor mode) or the same player (player mode). A reassignment clears that entry's
     * players and marks it selected.
     */
    override fun onRelatedSetCompetitorInteraction(
        eventSettingsId: String,
        relatedCompetitorId: String,
        position: Int
    ) {
        if (hasRoomObject() && competitorId != null) {
            relatedEvents[eventSettingsId]?.also { relatedModel ->
                val related = relatedModel.related
                if (challengeActivity!!.roomObject!!.isCompetitor != null) {
                    val isCompetitor = challengeActivity!!.roomObject!!.isCompetitor!!

                    val canChangeCompetitor = isCompetitor && !related.sameCompetitor
                    val canChangePlayer = !isCompetitor && !related.samePlayer
                    if (relatedModel.competitorId != relatedCompetitorId && competitorId != relatedCompetitorId && (canChangeCompetitor || canChangePlayer)) {
                        relatedModel.competitorId = relatedCompetitorId
                        relatedModel.playerIds.clear()
                        relatedModel.isSelected = true
                        updateRelated()
                    }
                }
            }
        }
    }

    /**
     * Required entries cannot be toggled, and an entry needs a competitor before it can be
     * selected. Deselecting clears its players unless they mirror the parent's through samePlayer.
     */
    override fun onRelatedToggleSelectedInteraction(
        eventSettingsId: String,
        isSelected: Boolean,
        position: Int
    ) {
        if (hasRoomObject() && competitorId != null) {
            relatedEvents[eventSettingsId]?.also { relatedModel ->
                val related = relatedModel.related
                if (relatedModel.competitorId != null && !related.required) {
                    relatedModel.isSelected = isSelected
                    if (!isSelected && !related.samePlayer) {
                        relatedModel.playerIds.clear()
                    }
                    updateRelated()
                }
            }
        }
    }

    /**
     * Prompts for a related entry's value in the same way selectInputValue does for the main
     * event. A parsed value marks the entry selected if it has a competitor and becomes the
     * remembered default for the related settings id.
     */
    override fun onRelatedSetInputValueInteraction(eventSettingsId: String, position: Int) {
        if (hasRoomObject() && competitorId != null) {
            relatedEvents[eventSettingsId]?.also { relatedModel ->
                val related = relatedModel.related
                val eventSettingsInputValue = related.inputValue
                eventSettingsInputValue?.also {
                    val inputValueLabel =
                        resources.getIdentifier(
                            "challenge_event_" + (eventSettingsInputValue.label),
                            "string",
                            challengeActivity!!.packageName
                        ).let {
                            if (it != 0) resources.getString(it) else eventSettingsInputValue.label
                        }

                    val inputValueUnit =
                        resources.getIdentifier(
                            "challenge_event_" + (eventSettingsInputValue.unitName),
                            "string",
                            challengeActivity!!.packageName
                        ).let {
                            if (it != 0) resources.getString(it) else eventSettingsInputValue.unitName
                        }

                    PromptDialog.show(
                        challengeActivity!!,
                        inputValueLabel,
                        inputValueUnit,
                        Utils.getNumberAsString(relatedModel.inputValue),
                        null,
                        null,
                        null,
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL.or(
                            InputType.TYPE_NUMBER_FLAG_SIGNED
                        )
                    ) { value ->
                        try {
                            val numberValue =
                                if (TextUtils.isEmpty(value)) null else value!!.toFloat()
                            if (numberValue != null) {
                                relatedModel.inputValue = numberValue
                                if (relatedModel.competitorId != null) {
                                    relatedModel.isSelected = true
                                }
                                saveDefaultInputValue(related.id, numberValue)
                            }
                            updateRelated()
                        } catch (e: NumberFormatException) {}
                    }
                }
            }
        }
    }

    /**
     * Toggles a player on a related entry using the same limit rules as selectPlayer. samePlayer
     * entries are skipped because selectPlayer sets their players from the parent; adding a player
     * selects the entry, and removing one leaves the entry selected.
     */
    override fun onRelatedSetPlayerInteraction(
        eventSettingsId: String,
        playerId: String,
        position: Int
    ) {
        if (hasRoomObject() && competitorId != null) {
            relatedEvents[eventSettingsId]?.also { relatedModel ->
                val related = relatedModel.related
                if (relatedModel.competitorId != null && !related.samePlayer && related.playersLimit.let { it == null || it > 0 }) {
                    if (relatedModel.playerIds.contains(playerId)) {
                        relatedModel.playerIds.remove(playerId)
                    } else {
                        if (related.playersLimit == 1) {
                            relatedModel.playerIds.clear()
                            relatedModel.playerIds.add(playerId)
                            relatedModel.isSelected = true
                        } else if (related.playersLimit != null && relatedModel.playerIds.size >= related.playersLimit!!) {
                            AlertBaseDialog.show(
                                challengeActivity!!,
                                getString(
                                    R.string.dialog_text_max_limit_reached,
                                    getString(R.string.players).lowercase(Locale.getDefault()),
                                    getString(R.string.event).lowercase(Locale.getDefault())
                                )
                            )
                        } else {
                            relatedModel.playerIds.add(playerId)
                            relatedModel.isSelected = true
                        }
                    }

                    updateRelated()
                }
            }
        }
    }

    /**
     * Scrolls the advanced options into view when a related item expands.
     */
    override fun onRelatedExpandInteraction(position: Int) {
        if (hasRoomObject()) {
            smoothScrollYTo(binding.llAdvancedOptions.top)
        }
    }

    /**
     * Same re-sorting as onSortByInteraction, reached from the related adapter's sort header.
     */
    override fun onRelatedSortByInteraction(sortBy: String) {
        if (hasRoomObject()) {
            challengeActivity!!.setSortByAndAsc(sortBy)
            compAdapter?.also { adapter ->
                adapter.setFilter(
                    getAvailableCompetitors(), challengeActivity!!.sortBy, challengeActivity!!.asc
                )
            }
            playerAdapter?.also { adapter ->
                adapter.setFilter(
                    getAvailablePlayers(), challengeActivity!!.sortBy, challengeActivity!!.asc
                )
            }

            updateRelated()
        }
    }

    /**
     * Dispatches by view identity to the matching action; all clicks are ignored while
     * hasRoomObject is false.
     */
    override fun onClick(view: View) {
        if (hasRoomObject()) {
            when (view) {
                binding.ivClose -> {
                    dismissStack()
                }

                binding.tvEventValue -> {
                    selectInputValue()
                }

                binding.componentEventTimeChooser.ivSyncTime -> {
                    syncTime()
                }

                binding.componentEventTimeChooser.tvEventTime -> {
                    setTime()
                }

                binding.componentEventTimeChooser.tvEventOrder -> {
                    setOrder()
                }

                binding.btnSave -> {
                    saveEvent()
                }

                binding.btnDelete -> {
                    deleteEvent()
                }
            }
        }
    }

    /**
     * Drops the binding once the view is destroyed; binding must not be used after this point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

}
