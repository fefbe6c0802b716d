/*
 * Drives a dialog that creates a new timeline event for a match, or edits an existing one, using
 * the room object held by the host ChallengeMatchDetailsActivity. newInstance packs the event id,
 * settings id and time into arguments, and onCreate reads them back. init then seeds the mutable
 * selection fields from the stored event or from defaults, builds the related-event entries, wires
 * the listeners and calls updateCompetitor, which refreshes every section. Clicks and adapter
 * callbacks change competitorId, playerIds, inputValue, time, order and relatedEvents and re-run
 * the matching update method. saveEvent reads those same fields to build the payload it passes to
 * emitAction. Picking a different competitor clears the chosen players and rebuilds the related
 * entries.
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
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.adapters.ChooserCompetitorModel
import com.garmelin.app.adapters.EventPlayerAdapter
import com.garmelin.app.adapters.EventPlayerModel
import com.garmelin.app.adapters.RelatedEventAdapter
import com.garmelin.app.adapters.RelatedEventModel
import com.garmelin.app.adapters.RelatedEventPlayerModel
import com.garmelin.app.databinding.DialogFragmentChallengeMatchEditEventBinding
import com.garmelin.app.dialogfragments.ChallengeDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.dialogs.TimerPromptDialog
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.EventSettingsModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import java.util.Locale

/**
 * Acts as the click listener for its own views and as the listener for both the player adapter and
 * the related-event adapter, so every user interaction comes back into this class.
 */
class ChallengeMatchEditEventDialogFragment : ChallengeDialogFragment<ChallengeMatchDetailsActivity>(), View.OnClickListener, EventPlayerAdapter.EventPlayerListener, RelatedEventAdapter.RelatedEventListener {

    override val fragmentTAG: String = ChallengeMatchEditEventDialogFragment::class.java.simpleName
    private var _binding: DialogFragmentChallengeMatchEditEventBinding? = null
    /**
     * The non-null accessor is valid only between onCreateView and onDestroyView; reading it while
     * _binding is null throws.
     */
    private val binding get() = _binding!!
    /**
     * Set in onCreate by casting the host activity, so the dialog can only be shown from a
     * ChallengeMatchDetailsActivity.
     */
    override var challengeActivity: ChallengeMatchDetailsActivity? = null
    /**
     * A null id means a new event: the save button reads button_add, no delete button is shown,
     * and saveEvent takes the add-event branch.
     */
    private var eventId: String? = null
    /**
     * Used only as a fallback when no stored event is found; see getEventSettingsObj.
     */
    private var eventSettingsId: String? = null
    /**
     * Time passed by the caller. In init, a value above 0 becomes the initial time of a new event,
     * and 0 or less leaves it without a time.
     */
    private var currentTime: Long = 0
    /**
     * The currently selected competitor. While it is null, the value, time, comment and
     * advanced-option sections stay hidden and saveEvent does nothing.
     */
    private var competitorId: String? = null
    /**
     * Starts at 1. init overwrites it with the stored default for the event settings, then with
     * the existing event's value if there is one.
     */
    private var inputValue: Float = 1f
    /**
     * This same list instance is handed to EventPlayerAdapter. selectPlayer edits it in place, and
     * selectCompetitorId replaces it with a new empty list.
     */
    private var playerIds = arrayListOf<String>()
    private var adapter: EventPlayerAdapter? = null
    /**
     * Event time, or null for no time. The order row is shown and setOrder works only while this
     * is null.
     */
    private var time: Long? = null
    /**
     * Holds the real order. updateOrder and setOrder convert it to and from the per-block timeline
     * order the user sees.
     */
    var order: Int? = null
    /**
     * Keyed by related setting id. Insertion order follows the settings' related list, and that
     * order is what the related adapter shows.
     */
    private var relatedEvents = linkedMapOf<String, RelatedEventModel>()
    private var relatedAdapter: RelatedEventAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(eventId: String?, eventSettingsId: String?, time: Long): ChallengeMatchEditEventDialogFragment {
            return ChallengeMatchEditEventDialogFragment().apply {
                val bundle = bundleOf(
                    "event_id" to eventId,
                    "event_settings_id" to eventSettingsId,
                    "event_time" to time
                )
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This cast throws if the fragment is attached to any other activity type.
        challengeActivity = activity as ChallengeMatchDetailsActivity
        arguments?.let {
            eventId = it.getString("event_id")
            eventSettingsId = it.getString("event_settings_id")
            // Bundle.getLong returns 0 for a missing key, and init treats 0 as no time.
            currentTime = it.getLong("event_time")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = DialogFragmentChallengeMatchEditEventBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Looks up eventId in the room's events map. The result is null when the room, the map or the
     * entry is missing, which the rest of the class treats as a new event.
     */
    private fun getEvent(): EventBaseModel? {
        return challengeActivity?.roomObject?.events?.get(eventId)
    }

    /**
     * An existing event's own eventSettingsId wins over the argument, so the settings always match
     * the stored event when one exists.
     */
    private fun getEventSettingsObj(): EventSettingsModel? {
        return challengeActivity?.roomObject?.eventSettings.let { eventSettings ->
            eventSettings?.get(getEvent()?.eventSettingsId ?: eventSettingsId)
        }
    }

    /**
     * Turns the event's child ids into event objects and drops ids not found in the room. The
     * result is an empty list when there is no event or no children.
     */
    private fun getChildren(): ArrayList<EventBaseModel> {
        return arrayListOf<EventBaseModel>().also { arr ->
            getEvent()?.children.let { children ->
                arr.addAll(children?.map {
                    challengeActivity?.roomObject?.events?.get(it)
                }?.filterNotNull() ?: listOf())
            }
        }
    }

    private fun getCompetitorById(id: String?): MatchDetailsRoomModel.CompetitorModel? {
        return id?.let {
            challengeActivity?.roomObject?.competitors?.get(id)
        }
    }

    private fun getCompetitorBySlot(slot: String): MatchDetailsRoomModel.CompetitorModel? {
        return challengeActivity?.roomObject?.getCompetitorBySlot(slot)
    }

    /**
     * Builds the home entry first and then away, keyed by competitor id. A missing slot is
     * skipped, and the map is empty when there is no room object.
     */
    private fun getCompetitors(): Map<String, ChooserCompetitorModel> {
        val competitors = linkedMapOf<String, ChooserCompetitorModel>()
        if(hasRoomObject()) {
            getCompetitorBySlot("home")?.let {
                competitors[it.id] = ChooserCompetitorModel(it.id, it.name, it.img, null, it.playerIds, true)
            }
            getCompetitorBySlot("away")?.let {
                competitors[it.id] = ChooserCompetitorModel(it.id, it.name, it.img, null, it.playerIds, true)
            }
        }
        return competitors
    }

    /**
     * Returns an empty list when there are no settings, no competitor chosen, or playersLimit is 0
     * or below. Otherwise it lists the competitor's roster, then any already-selected players not
     * on that roster, sorted by the activity's sortBy and asc.
     */
    private fun getAvailablePlayers(): ArrayList<EventPlayerModel> {
        return arrayListOf<EventPlayerModel>().apply {
            val eventSettings = getEventSettingsObj()
            if(eventSettings != null) {
                if(competitorId != null) {
                    if(eventSettings.playersLimit == null || eventSettings.playersLimit!! > 0) {
                        // When the competitor id is not found in the room, nothing is added and
                        // the player card ends up hidden.
                        getCompetitorById(competitorId)?.let { mainCompetitor ->
                            mainCompetitor.playerIds.forEach {
                                challengeActivity!!.roomObject!!.players[it]?.let { player ->
                                    add(EventPlayerModel(player.id, player.name, player.img, player.competitors?.get(competitorId)?.number ?: player.number))
                                }
                            }
                            // Keeps players who are selected but no longer on the roster visible,
                            // so the user can still see and deselect them.
                            playerIds.forEach { playerId ->
                                if(!mainCompetitor.playerIds.contains(playerId)) {
                                    challengeActivity!!.roomObject!!.players[playerId]?.let { player ->
                                        val competitorStats = player.competitors?.get(competitorId)
                                        // The same fallback as above: the competitor-specific
                                        // number if set, else the player's own number.
                                        val number =  if(competitorStats != null && competitorStats.number != null) competitorStats.number else player.number
                                        add(EventPlayerModel(player.id, player.name, player.img, number))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.sortedWith(EventPlayerModel.comparator(challengeActivity?.sortBy, challengeActivity?.asc)).toCollection(arrayListOf())
    }

    /**
     * Builds one entry per related setting, in settings order. Each entry gets a target
     * competitor, a default input value, a prefilled player list when samePlayer is set, and
     * values copied from an existing child when checkChildren is true.
     */
    private fun getRelatedEvents(checkChildren: Boolean): LinkedHashMap<String, RelatedEventModel> {
        val relatedEvents = linkedMapOf<String, RelatedEventModel>()
        getEventSettingsObj()?.related?.forEachIndexed { i, it ->
            val compId = competitorId?.let { compId ->
                if(it.sameCompetitor) {
                    compId
                } else {
                    if(getCompetitorBySlot("home")?.id == compId) {
                        getCompetitorBySlot("away")?.id
                    } else {
                        getCompetitorBySlot("home")?.id
                    }
                }
            }
            // The default value comes from the shared preferences key with :challengeId replaced
            // by socketSingleton.manager settings id and :eventId by the related setting id,
            // defaulting to 1. The last constructor argument is true only for the first related
            // setting.
            val relatedEvent = RelatedEventModel(
                it,
                null,
                compId,
                it.required,
                if(hasRoomObject())
                    Utils.getGeneralPreferencesFile(challengeActivity!!).getFloat("event_input_value_:challengeId_:eventId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":eventId", it.id), 1f)
                else
                    1f,
                arrayListOf<String>().apply {
                    // samePlayer entries start with a copy of the main selection; selectPlayer
                    // keeps them in step afterwards.
                    if(it.samePlayer) {
                        addAll(playerIds)
                    }
                },
                i == 0
            )
            // Only init passes true. A competitor change passes false, so stored children are
            // ignored and the entries fall back to defaults for the new side.
            if(checkChildren) {
                // Only the first child with a matching settings id is used. Taking its eventId
                // makes saveEvent send it as an existing child rather than a new one.
                getChildren().firstOrNull { child -> child.eventSettingsId == it.id }?.let { child ->
                    relatedEvent.eventId = child.id
                    relatedEvent.competitorId = child.competitorId
                    relatedEvent.isSelected = true
                    relatedEvent.inputValue = child.inputValue
                    // The child's players replace the prefilled list only when the child has some;
                    // otherwise the samePlayer prefill stays.
                    if(!child.playerIds.isNullOrEmpty()) {
                        relatedEvent.playerIds.clear()
                        relatedEvent.playerIds.addAll(child.playerIds!!)
                    }
                }
            }
            // A duplicate related id would overwrite the earlier value but keep its position in
            // the LinkedHashMap.
            relatedEvents[it.id] = relatedEvent
        }
        return relatedEvents
    }

    private fun getTimerHelper() = challengeActivity?.timerHelper

    /**
     * Returns the timer pattern from the room's time settings. A null pattern hides all time
     * controls in updateTime and init.
     */
    private fun getPattern(): TimeSettingsModel.TimePatternModel? {
        return challengeActivity?.roomObject?.timeSettings.let { timeSettings ->
            timeSettings?.timer
        }
    }

    /**
     * Gives the largest timeline order available for this entry within the block, and is used as
     * the upper bound in setOrder.
     */
    private fun getMaxTimelineOrder(entryId: String?, blockId: String?): Int? {
        return challengeActivity?.roomObject?.getMaxTimelineOrder(entryId, blockId)
    }

    /**
     * Converts a stored real order into the position shown within a partial or decider block.
     */
    private fun toTimelineOrder(realOrder: Int, blockId: String?): Int? {
        return challengeActivity?.roomObject?.toTimelineOrder(realOrder, blockId)
    }

    /**
     * The inverse of toTimelineOrder, used when the user picks a new position in setOrder.
     */
    internal fun toRealOrder(timelineOrder: Int, entryId: String?, blockId: String?): Int? {
        return challengeActivity?.roomObject?.toRealOrder(timelineOrder, entryId, blockId)
    }

    /**
     * Runs only with a room object. It dismisses when the settings cannot be resolved; otherwise
     * it loads state, fills static texts and listeners, and ends with updateCompetitor so the
     * dynamic sections match the loaded state.
     */
    override fun init() {
        if(hasRoomObject()) {
            val eventSettingsObj = getEventSettingsObj()

            if(eventSettingsObj == null) {
                dismiss()
            } else {
                // This applies first as the default for a new event; an existing event's
                // inputValue below replaces it.
                inputValue = Utils.getGeneralPreferencesFile(challengeActivity!!).getFloat("event_input_value_:challengeId_:eventId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":eventId", eventSettingsObj.id), 1f)
                getEvent()?.let { event ->
                    competitorId = event.competitorId
                    inputValue = event.inputValue
                    // The list is copied so that selectPlayer's in-place edits never change the
                    // stored event's own list.
                    playerIds = if(!event.playerIds.isNullOrEmpty()) {
                        ArrayList(event.playerIds)
                    } else {
                        arrayListOf()
                    }
                    time = event.time
                    order = event.order
                    binding.etComment.setText(event.comment)
                    binding.tvComment.text = event.comment
                } ?: run {
                    time = if (currentTime > 0) {
                        currentTime
                    } else {
                        null
                    }
                }

                // Built with children checked so that related events already attached to the
                // stored event show as selected with their saved values.
                relatedEvents = getRelatedEvents(true)

                // If getIdentifier finds no string resource for the name it returns 0, and the raw
                // settings name is shown instead. For example, a name of goal looks up
                // challenge_event_name_goal.
                binding.tvEventTypeName.text = resources.getIdentifier("challenge_event_name_${eventSettingsObj.name}", "string", challengeActivity!!.packageName).let {
                    if(it != 0) {
                        resources.getString(it)
                    } else {
                        eventSettingsObj.name
                    }
                }

                ImageUtils.loadChallengeEventImg(eventSettingsObj.img, binding.ivEventTypeImg)

                // Each slot shows the competitor's acronym and image, or a placeholder image with
                // no text when the slot is empty.
                getCompetitorBySlot("home")?.let {
                    binding.componentCompChooserMatch.tvHomeAcronym.text = it.acronym
                    ImageUtils.loadCompImg(it.img, binding.componentCompChooserMatch.ivHomeImg, null, isTeam)
                } ?: run {
                    binding.componentCompChooserMatch.tvHomeAcronym.text = null
                    ImageUtils.loadSelectCompImg(binding.componentCompChooserMatch.ivHomeImg)
                }
                getCompetitorBySlot("away")?.let {
                    binding.componentCompChooserMatch.tvAwayAcronym.text = it.acronym
                    ImageUtils.loadCompImg(it.img, binding.componentCompChooserMatch.ivAwayImg, null, isTeam)
                } ?: run {
                    binding.componentCompChooserMatch.tvAwayAcronym.text = null
                    ImageUtils.loadSelectCompImg(binding.componentCompChooserMatch.ivAwayImg)
                }
                // The label and unit use the same resource-or-raw-text lookup, with the unit
                // lowercased in the default locale. The section itself is shown or hidden later by
                // updateInputValue.
                eventSettingsObj.inputValue?.let { inputValue ->
                    binding.tvEventSelectValue.text = resources.getIdentifier("challenge_event_${inputValue.label}", "string", challengeActivity!!.packageName).let { tmpStringId ->
                        if(tmpStringId != 0) {
                            resources.getString(tmpStringId)
                        } else {
                            inputValue.label
                        }
                    }
                    binding.tvEventValueUnitName.text = resources.getIdentifier("challenge_event_${inputValue.unitName}", "string", challengeActivity!!.packageName).let { tmpStringId ->
                        if(tmpStringId != 0) {
                            resources.getString(tmpStringId)
                        } else {
                            inputValue.unitName
                        }
                    }.lowercase(Locale.getDefault())
                }
                // Without a settings label, the layout's default text for the player chooser
                // stays.
                if(eventSettingsObj.playerSelectionLabel != null) {
                    binding.tvSelectEventPlayers.text = resources.getIdentifier("challenge_event_${eventSettingsObj.playerSelectionLabel}", "string", challengeActivity!!.packageName).let { tmpStringId ->
                        if(tmpStringId != 0) {
                            resources.getString(tmpStringId)
                        } else {
                            eventSettingsObj.playerSelectionLabel
                        }
                    }
                }

                binding.rvPlayers.apply {
                    layoutManager = LinearLayoutManager(challengeActivity)
                }
                // Expanding the player chooser scrolls it into view.
                binding.elPlayerChooser.addListener { expansionLayout, expanded ->
                    if(hasRoomObject() && expanded) {
                        smoothScrollYTo(binding.cvPlayerChooser.top)
                    }
                }

                // Time controls only exist with a timer pattern. Sync is wired here if the timer
                // is running when the dialog opens, and again by updateTime.
                getPattern()?.let { pattern ->
                    getTimerHelper()?.let { timerHelper ->
                        if(timerHelper.isRunning) {
                            binding.componentEventTimeChooser.ivSyncTime.setOnClickListener(this@ChallengeMatchEditEventDialogFragment)
                        }
                    }
                    binding.componentEventTimeChooser.tvEventTime.setOnClickListener(this@ChallengeMatchEditEventDialogFragment)
                }

                // The order row exists only for stored events. Its label names the partial, or for
                // a decider the match decider, falling back to the series decider's name.
                getEvent()?.let { event ->
                    binding.componentEventTimeChooser.tvEventOrderLabel.text = when {
                        event.partialId != null -> {
                            getString(R.string.tv_set_event_order_within_partial, challengeActivity!!.roomObject!!.partials[event.partialId]?.name)
                        }
                        event.deciderId != null -> {
                            getString(R.string.tv_set_event_order_within_partial, challengeActivity!!.roomObject!!.matchDecider?.name ?: challengeActivity!!.roomObject!!.seriesDecider?.name)
                        }
                        else -> {
                            getString(R.string.tv_set_event_order)
                        }
                    }
                    binding.componentEventTimeChooser.tvEventOrder.setOnClickListener(this@ChallengeMatchEditEventDialogFragment)
                }

                // Limits comment length to the configured description_max_length.
                UIUtils.addInputFilters(
                    binding.etComment,
                    ConfigSingleton.getInstance(challengeActivity!!).config.description_max_length
                )
                // Mirrors the trimmed comment into tvComment, clearing it when only whitespace
                // remains.
                binding.etComment.addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        val text = s.trim()
                        binding.tvComment.text = if(!TextUtils.isEmpty(text)) {
                            text
                        } else {
                            null
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    }
                })

                // The related adapter and advanced options are set up only when the settings
                // define related events; otherwise relatedAdapter stays null and updateRelated
                // only refreshes the label.
                if(relatedEvents.isNotEmpty()) {
                    binding.rvRelated.apply {
                        layoutManager = LinearLayoutManager(challengeActivity!!)
                    }
                    relatedAdapter = RelatedEventAdapter(
                        ArrayList(relatedEvents.values),
                        competitorId,
                        getCompetitors(),
                        challengeActivity!!.roomObject!!.players.mapValues { entry ->
                            RelatedEventPlayerModel(entry.value.id, entry.value.name, entry.value.img, entry.value.number, entry.value.competitors?.filter { it.value.number != null }?.mapValues { competitorStats -> competitorStats.value.number!! })
                        },
                        true,
                        challengeActivity!!.sortBy,
                        challengeActivity!!.asc,
                        this@ChallengeMatchEditEventDialogFragment
                    )

                    binding.rvRelated.adapter = relatedAdapter
                    binding.elAdvancedOptions.addListener { expansionLayout, expanded ->
                        if(hasRoomObject() && expanded) {
                            smoothScrollYTo(binding.llAdvancedOptions.top)
                        }
                    }
                }

                binding.componentCompChooserMatch.llHomeComp.setOnClickListener(this@ChallengeMatchEditEventDialogFragment)
                binding.componentCompChooserMatch.llAwayComp.setOnClickListener(this@ChallengeMatchEditEventDialogFragment)

                binding.ivClose.setOnClickListener(this@ChallengeMatchEditEventDialogFragment)

                binding.btnSave.setOnClickListener(this@ChallengeMatchEditEventDialogFragment)
                binding.btnSave.text = getString(if (eventId != null) R.string.save else R.string.button_add)

                // Only stored events can be deleted.
                if(eventId != null) {
                    binding.btnDelete.visibility = View.VISIBLE
                    binding.btnDelete.setOnClickListener(this@ChallengeMatchEditEventDialogFragment)
                }

                // Renders every competitor-dependent section for the initial competitor, which is
                // null for a new event.
                updateCompetitor()
            }
        }
    }

    /**
     * Positions of 0 or less are ignored. The scroll is posted so that it runs after pending
     * layout, and it re-checks hasRoomObject because the dialog may be gone by then.
     */
    private fun smoothScrollYTo(y: Int) {
        if(y > 0) {
            binding.scrollView.post {
                if(hasRoomObject()) {
                    binding.scrollView.smoothScrollTo(0, y)
                }
            }
        }
    }

    /**
     * Highlights the chosen slot (grey_89) against the other (grey_2C), then refreshes each
     * section that depends on the competitor, and shows advanced options only when a competitor is
     * chosen and related events exist.
     */
    private fun updateCompetitor() {
        if(hasRoomObject()) {
            binding.componentCompChooserMatch.llHomeComp.setBackgroundColor(ContextCompat.getColor(challengeActivity!!, if (getCompetitorBySlot("home")?.id == competitorId) R.color.grey_89 else R.color.grey_2C))
            binding.componentCompChooserMatch.llAwayComp.setBackgroundColor(ContextCompat.getColor(challengeActivity!!, if (getCompetitorBySlot("away")?.id == competitorId) R.color.grey_89 else R.color.grey_2C))
            updateInputValue()
            updatePlayers()
            updatePlayerChooserLabel()
            updateTime()
            updateComment()
            updateRelated()
            if(competitorId != null && relatedEvents.isNotEmpty()) {
                binding.llAdvancedOptions.visibility = View.VISIBLE
            } else {
                binding.llAdvancedOptions.visibility = View.GONE
                // Collapsing without animation keeps a hidden section from reopening expanded the
                // next time it is shown.
                binding.elAdvancedOptions.collapse(false)
            }
        }
    }

    /**
     * Builds a new adapter on each call. With no available players the card is hidden and its
     * adapter removed; otherwise the card is shown and expanded after the next layout.
     */
    private fun updatePlayers() {
        if(hasRoomObject() && getEventSettingsObj() != null) {
            val availablePlayers = getAvailablePlayers()

            if (availablePlayers.isEmpty()) {
                adapter = null
                binding.elPlayerChooser.collapse(false)
                binding.cvPlayerChooser.visibility = View.GONE
                binding.rvPlayers.adapter = adapter
            } else {
                val fields = linkedMapOf(
                    Pair("name", getString(R.string.tv_name))
                )
                // A number column is added only when at least one listed player has a number.
                if(availablePlayers.any{ it.number != null }) {
                    fields["number"] = getString(R.string.tv_number)
                }

                // Passes the live playerIds list, so the adapter's selection reflects in-place
                // edits made by selectPlayer.
                adapter = EventPlayerAdapter(availablePlayers, getEventSettingsObj()!!.id, playerIds, arrayListOf(), false, challengeActivity!!.sortBy, challengeActivity!!.asc, fields, this@ChallengeMatchEditEventDialogFragment)
                binding.rvPlayers.adapter = adapter
                binding.cvPlayerChooser.visibility = View.VISIBLE

                binding.elPlayerChooser.post {
                    if(hasRoomObject()) {
                        binding.elPlayerChooser.expand(true)
                    }
                }
            }
        }
    }

    /**
     * The value row needs both a chosen competitor and an inputValue definition in the settings;
     * the click listener is removed while the row is hidden.
     */
    private fun updateInputValue() {
        if(hasRoomObject()) {
            if(competitorId != null && getEventSettingsObj()?.inputValue != null) {
                binding.clEventInputValue.visibility = View.VISIBLE
                binding.tvEventValue.text = Utils.getNumberAsString(inputValue)
                binding.tvEventValue.setOnClickListener(this)
            } else {
                binding.clEventInputValue.visibility = View.GONE
                binding.tvEventValue.setOnClickListener(null)
            }
        }
    }

    /**
     * Builds the label from the names of selected players; ids with no matching player in the room
     * are skipped.
     */
    private fun updatePlayerChooserLabel() {
        if(hasRoomObject()) {
            val playerNames = playerIds.map { challengeActivity!!.roomObject!!.players[it]?.name }.filterNotNull()
            if(playerNames.isNotEmpty()) {
                binding.tvSelectedPlayers.text = getString(R.string.parenthesis_s, playerNames.joinToString())
            } else {
                binding.tvSelectedPlayers.text = null
            }
        }
    }

    /**
     * The time row appears only when a timer pattern exists and a competitor is chosen. A null
     * time, or one that formatDuration cannot format, shows tv_no_time.
     */
    private fun updateTime() {
        if(hasRoomObject()) {
            getPattern()?.let {
                if (competitorId != null) {
                    binding.componentEventTimeChooser.tvEventTime.text = time?.let { time ->
                        FormatUtils.formatDuration(time, it) ?: getString(R.string.tv_no_time)
                    } ?: run {
                        getString(R.string.tv_no_time)
                    }
                    binding.componentEventTimeChooser.llEventTime.visibility = View.VISIBLE
                    // Sync is offered only while the timer helper reports it is running; the
                    // listener is still set on every call.
                    binding.componentEventTimeChooser.ivSyncTime.visibility = if(getTimerHelper()?.isRunning == true) View.VISIBLE else View.GONE
                    binding.componentEventTimeChooser.ivSyncTime.setOnClickListener(this)
                    updateOrder()
                } else {
                    binding.componentEventTimeChooser.llEventTime.visibility = View.GONE
                }
            } ?: run {
                binding.componentEventTimeChooser.llEventTime.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the order row only for a stored event that has no time. It displays order converted to
     * its position in the event's partial or decider block, or no text when order is null.
     */
    internal fun updateOrder() {
        if(hasRoomObject()) {
            getEvent()?.let { event ->
                binding.componentEventTimeChooser.tvEventOrder.text = order?.let { order -> toTimelineOrder(order, event.partialId ?: event.deciderId)?.toString() }
                binding.componentEventTimeChooser.llEventOrder.visibility = if(time == null) View.VISIBLE else View.GONE
            } ?: run {
                binding.componentEventTimeChooser.llEventOrder.visibility = View.GONE
            }
        }
    }

    private fun updateComment() {
        if(hasRoomObject()) {
            binding.cvComment.visibility = if(competitorId != null) View.VISIBLE else View.GONE
        }
    }

    /**
     * Hands the adapter a new list of the same related models together with the current competitor
     * and sort, then refreshes the selection count.
     */
    private fun updateRelated() {
        if(hasRoomObject()) {
            relatedAdapter?.let {
                it.setFilterAndParentCompetitorId(ArrayList(relatedEvents.values), competitorId, challengeActivity!!.sortBy, challengeActivity!!.asc)
            }
            updateAdvancedOptionsLabel()
        }
    }

    /**
     * Appends the number of selected related events, wrapped by parenthesis_s, to the label; with
     * none selected only the plain label is shown.
     */
    private fun updateAdvancedOptionsLabel() {
        if(hasRoomObject()) {
            val relatedSelected = relatedEvents.values.filter { it.isSelected }
            binding.tvAdvancedOptions.text = if(relatedSelected.count() > 0) {
                "${getString(R.string.tv_advanced_options)} ${getString(R.string.parenthesis_s, relatedSelected.count().toString())}"
            } else {
                getString(R.string.tv_advanced_options)
            }
        }
    }

    /**
     * Choosing the already-selected competitor does nothing. Otherwise the chosen players are
     * cleared and related entries are rebuilt without stored children, before the whole view is
     * refreshed.
     */
    private fun selectCompetitorId(newCompetitorId: String?) {
        if(newCompetitorId != competitorId) {
            competitorId = newCompetitorId
            playerIds = arrayListOf()
            relatedEvents = getRelatedEvents(false)
            updateCompetitor()
        }
    }

    /**
     * Asks for a signed decimal. An empty answer keeps the current value, and text that does not
     * parse as a float is ignored by the catch. A valid entry such as 2.5 sets inputValue to 2.5
     * and saves it as the default for these settings.
     */
    private fun selectInputValue() {
        getEventSettingsObj()?.let { eventSettings ->
            if (hasRoomObject() && competitorId != null && eventSettings.inputValue != null) {
                val inputValueLabel = resources.getIdentifier("challenge_event_${eventSettings.inputValue!!.label}", "string", challengeActivity!!.packageName)
                    .let { tmpStringId ->
                        if (tmpStringId != 0) {
                            resources.getString(tmpStringId)
                        } else {
                            eventSettings.inputValue!!.label
                        }
                    }
                val inputValueUnitName = resources.getIdentifier("challenge_event_${eventSettings.inputValue!!.unitName}", "string", challengeActivity!!.packageName)
                    .let { tmpStringId ->
                        if (tmpStringId != 0) {
                            resources.getString(tmpStringId)
                        } else {
                            eventSettings.inputValue!!.unitName
                        }
                    }
                // Signed decimal number input
                PromptDialog.show(challengeActivity!!, inputValueLabel, inputValueUnitName, Utils.getNumberAsString(inputValue), null, null, null, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED) { value ->
                    try {
                        val newInputValue = if (TextUtils.isEmpty(value)) null else value!!.toFloat()
                        if (newInputValue != null) {
                            inputValue = newInputValue
                            saveDefaultInputValue(eventSettings.id, newInputValue)
                        }
                        updateInputValue()
                    } catch (e: NumberFormatException) {
                    }
                }
            }
        }
    }

    /**
     * Tapping a selected player removes it. With playersLimit 1 the new player replaces the
     * selection. When the limit is already reached an alert is shown and nothing is added; for
     * example, with a limit of 2 and players a and b chosen, tapping c only alerts.
     */
    private fun selectPlayer(playerId: String, position: Int) {
        getEventSettingsObj()?.let { eventSettings ->
            if (hasRoomObject() && (eventSettings.playersLimit == null || eventSettings.playersLimit!! > 0)) {
                var playersSelected = false
                if (playerIds.contains(playerId)) {
                    playerIds.remove(playerId)
                    adapter?.setSelectedItems(playerIds, position)
                } else {
                    // The single-player case updates the adapter without a position, because
                    // replacing the selection can change more than one row.
                    if (eventSettings.playersLimit != null && eventSettings.playersLimit == 1) {
                        playerIds.clear()
                        playerIds.add(playerId)
                        adapter?.setSelectedItems(playerIds)
                    } else if (eventSettings.playersLimit != null && playerIds.size >= eventSettings.playersLimit!!) {
                        AlertBaseDialog.show(this@ChallengeMatchEditEventDialogFragment.challengeActivity!!, getString(R.string.dialog_text_max_limit_reached, getString(R.string.players).lowercase(Locale.getDefault()), getString(R.string.event).lowercase(Locale.getDefault())))
                    } else {
                        playerIds.add(playerId)
                        adapter?.setSelectedItems(playerIds, position)
                    }
                }

                // Copies the main selection into every samePlayer related entry. playersSelected
                // becomes true whenever such an entry exists, even if the selection did not
                // actually change.
                relatedEvents.values.forEach {
                    if(it.related.samePlayer) {
                        it.playerIds.clear()
                        it.playerIds.addAll(playerIds)
                        playersSelected = true
                    }
                }

                updatePlayerChooserLabel()
                if(playersSelected) {
                    updateRelated()
                }
            }
        }
    }

    /**
     * Opens the timer prompt seeded with the current time or 0. A null or negative result clears
     * the time, and the Remove button is offered only when a time is set. Each path resets order
     * to the stored event's order before redrawing.
     */
    private fun setTime() {
        if (hasRoomObject()) {
            getTimerHelper()?.let { timerHelper ->
                getPattern()?.let { pattern ->
                    TimerPromptDialog.show(
                        challengeActivity!!,
                        getString(R.string.dialog_title_set_time),
                        null,
                        time ?: 0L,
                        timerHelper.countdown != null,
                        false,
                        pattern,
                        { newTime, _ ->
                            time = if (newTime != null && newTime >= 0) {
                                newTime
                            } else {
                                null
                            }
                            order = getEvent()?.order
                            updateTime()
                        },
                        R.string.remove,
                        if (time != null) {
                            View.OnClickListener {
                                time = null
                                order = getEvent()?.order
                                updateTime()
                            }
                        } else {
                            null
                        },
                        null
                    )
                }
            }
        }
    }

    /**
     * Takes the timer's current duration as the event time. Order is reset because a timed event
     * does not use a manual order.
     */
    private fun syncTime() {
        if (hasRoomObject()) {
            time = getTimerHelper()?.duration
            order = getEvent()?.order
            updateTime()
        }
    }

    /**
     * Works only for a stored, untimed event that has an order. The prompt is limited to 1 through
     * the block's maximum timeline order, and the chosen position is converted back to a real
     * order before it is stored.
     */
    private fun setOrder() {
        if(hasRoomObject() && time == null) {
            getEvent()?.let { event ->
                order?.let { order ->
                    val blockId = event.partialId ?: event.deciderId
                    val timelineOrder = toTimelineOrder(order, blockId)
                    val maxTimelineOrder = getMaxTimelineOrder(event.id, blockId)

                    if (timelineOrder != null && maxTimelineOrder != null) {
                        NumberPromptDialog.show(
                            challengeActivity!!,
                            getString(R.string.dialog_title_set_order),
                            null,
                            timelineOrder,
                            1,
                            maxTimelineOrder
                        ) { newTimelineOrder ->
                            newTimelineOrder?.let { newOrder ->
                                if (newOrder <= maxTimelineOrder) {
                                    this@ChallengeMatchEditEventDialogFragment.order = toRealOrder(newOrder, event.id, blockId)
                                    updateOrder()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires a room object, either permission and a chosen competitor. Events are refused until
     * both competitors exist, score events are refused while a match or series decider exists, and
     * events whose only stat is partialScore are refused unless a partial is selected.
     */
    private fun saveEvent() {
        if (hasRoomObject() && (hasPermission("add-event") || hasPermission("edit-event")) && competitorId != null) {
            getEventSettingsObj()?.let { eventSettings ->
                if(!challengeActivity!!.roomObject!!.hasBothCompetitors()) {
                    AlertBaseDialog.show(challengeActivity!!, null, getString(R.string.dialog_text_add_comps_before_events)) { dismissStack() }
                } else {
                    if (eventSettings.statIds.contains("score") && challengeActivity!!.roomObject!!.matchDecider != null) {
                        AlertBaseDialog.show(challengeActivity!!, getString(R.string.dialog_text_remove_decider_before_action, getString(R.string.match_decider).lowercase(Locale.getDefault())))
                        return
                    }
                    if (eventSettings.statIds.contains("score") && challengeActivity!!.roomObject!!.seriesDecider != null) {
                        AlertBaseDialog.show(challengeActivity!!, getString(R.string.dialog_text_remove_decider_before_action, getString(R.string.series_decider).lowercase(Locale.getDefault())))
                        return
                    }
                    if (eventSettings.statIds.contains("partialScore") && eventSettings.statIds.size == 1 && challengeActivity!!.typeOfSelectedPartial != MatchDetailsRoomModel.PartialType.PARTIAL) {
                        AlertBaseDialog.show(challengeActivity!!, null, getString(R.string.dialog_text_add_event_no_partials, challengeActivity!!.roomObject!!.getPartialLabelString(challengeActivity!!)).lowercase(Locale.getDefault())) { dismissStack() }
                        return
                    }

                    // A comment that is only whitespace is sent as null.
                    val text = binding.etComment.text.trim()
                    val comment = if (!TextUtils.isEmpty(text)) {
                        binding.etComment.text.trim().toString()
                    } else {
                        null
                    }

                    // Edit branch. The payload carries the current selections, and order only when
                    // it differs from the stored one, so an unchanged order is not resent.
                    eventId?.let {
                        val eventData = hashMapOf(
                            "eventId" to it,
                            "competitorId" to competitorId,
                            "players" to playerIds.ifEmpty { null },
                            "inputValue" to inputValue,
                            "time" to time,
                            "comment" to comment
                        )
                        getEvent()?.let { event ->
                            if(event.order != order) {
                                eventData["order"] = order
                            }
                        }
                        // Selected related entries become children. Existing children are
                        // identified by eventId; new ones send eventSettingsId instead, which is
                        // filled only when eventId is null.
                        relatedEvents.values.map {
                            if(it.isSelected) {
                                mutableMapOf(
                                    "eventId" to it.eventId,
                                    "eventSettingsId" to if(it.eventId == null) it.related.id else null,
                                    "competitorId" to it.competitorId,
                                    "players" to it.playerIds.ifEmpty { null },
                                    "inputValue" to it.inputValue
                                )
                            } else {
                                null
                            }
                        }.filterNotNull().toTypedArray().let { children ->
                            if(children.isNotEmpty()) {
                                eventData["children"] = children
                            }
                        }
                        // The edit is emitted only with edit-event permission, although the dialog
                        // is closed at the end either way.
                        if (hasPermission("edit-event")) {
                            emitAction(challengeActivity!!, this@ChallengeMatchEditEventDialogFragment, "edit-event", eventData)
                        }
                    } ?: run {
                        // Add branch. The activity's selection is cleared first, and the new event
                        // is tied to the selected partial or decider, depending on the partial
                        // type.
                        challengeActivity!!.clearSelection()
                        val eventData = hashMapOf(
                            "matchId" to challengeActivity!!.matchId,
                            "eventSettingsId" to eventSettings.id,
                            "competitorId" to competitorId,
                            "players" to playerIds.ifEmpty { null },
                            "inputValue" to inputValue,
                            "time" to time,
                            "comment" to comment,
                        )
                        when(challengeActivity!!.typeOfSelectedPartial) {
                            MatchDetailsRoomModel.PartialType.PARTIAL -> {
                                eventData["partialId"] = challengeActivity!!.selectedPartialId
                            }
                            MatchDetailsRoomModel.PartialType.DECIDER -> {
                                eventData["deciderId"] = challengeActivity!!.selectedPartialId
                            }
                            else -> {}
                        }
                        // New events have no existing children, so every selected related entry is
                        // sent by settings id.
                        relatedEvents.values.map {
                            if(it.isSelected) {
                                mutableMapOf(
                                    "eventSettingsId" to it.related.id,
                                    "competitorId" to it.competitorId,
                                    "players" to it.playerIds.ifEmpty { null },
                                    "inputValue" to it.inputValue
                                )
                            } else {
                                null
                            }
                        }.filterNotNull().toTypedArray().let { children ->
                            if(children.isNotEmpty()) {
                                eventData["children"] = children
                            }
                        }
                        // Emits with the activity's onAddTimelineEntryAck as the callback, and
                        // only with add-event permission.
                        if (hasPermission("add-event")) {
                            emitAction(challengeActivity!!, this@ChallengeMatchEditEventDialogFragment, "add-event", eventData, challengeActivity!!.onAddTimelineEntryAck)
                        }
                    }
                    // Reached after either branch, so the dialog closes whether or not an action
                    // was emitted.
                    dismissStack()
                }
            }
        }
    }

    /**
     * Requires a stored event and delete-event permission. The dialog is closed before the
     * activity deletes the event.
     */
    private fun deleteEvent() {
        if(hasRoomObject() && eventId != null && hasPermission("delete-event")) {
            dismissStack()
            challengeActivity!!.deleteEvent(eventId)
        }
    }

    private fun dismissStack() {
        if(hasRoomObject()) {
            challengeActivity!!.closeCurrentDialog()
        }
    }

    /**
     * Stores the value under the same key pattern that init and getRelatedEvents read. apply
     * writes in the background without reporting errors.
     */
    private fun saveDefaultInputValue(eventSettingsId: String, inputValue: Float) {
        if (hasRoomObject()) {
            val eventSettingsEdit = Utils.getGeneralPreferencesFile(challengeActivity!!).edit()
            eventSettingsEdit.putFloat("event_input_value_:challengeId_:eventId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":eventId", eventSettingsId), inputValue)
            eventSettingsEdit.apply()
        }
    }

    /**
     * Only the player id and position are used; selectPlayer decides between adding and removing
     * from the current selection.
     */
    override fun onSelectPlayerInteraction(eventSettingsId: String, playerId: String, playerIn: Boolean, position: Int) {
        selectPlayer(playerId, position)
    }

    /**
     * Stores the new sort on the activity, then re-sorts the main player list and the related
     * entries using its sortBy and asc.
     */
    override fun onSortByInteraction(sortBy: String) {
        if(hasRoomObject()) {
            challengeActivity!!.setSortByAndAsc(sortBy)
            adapter?.setFilter(getAvailablePlayers(), challengeActivity!!.sortBy, challengeActivity!!.asc)
            updateRelated()
        }
    }

    /**
     * Toggling is ignored for required entries and for entries without a target competitor.
     * Deselecting clears the chosen players unless the entry mirrors the main selection through
     * samePlayer.
     */
    override fun onRelatedToggleSelectedInteraction(eventSettingsId: String, isSelected: Boolean, position: Int) {
        if(hasRoomObject() && competitorId != null) {
            relatedEvents[eventSettingsId]?.let { relatedEvent ->
                val related = relatedEvent.related
                if(relatedEvent.competitorId != null && !related.required) {
                    relatedEvent.isSelected = isSelected
                    if(!isSelected && !related.samePlayer) {
                        relatedEvent.playerIds.clear()
                    }
                    updateRelated()
                }
            }
        }
    }

    override fun onRelatedSetCompetitorInteraction(eventSettingsId: String, relatedCompetitorId: String, position: Int) {}

    /**
     * Prompts like selectInputValue but edits the related entry. A valid value also selects the
     * entry when it has a target competitor, and is saved as the default for that related setting.
     */
    override fun onRelatedSetInputValueInteraction(eventSettingsId: String, position: Int) {
        if(hasRoomObject() && competitorId != null) {
            relatedEvents[eventSettingsId]?.let { relatedEvent ->
                val related = relatedEvent.related
                related.inputValue?.let { inputValue ->
                    val inputValueLabel = resources.getIdentifier("challenge_event_${inputValue.label}", "string", challengeActivity!!.packageName).let { tmpStringId ->
                        if(tmpStringId != 0) {
                            resources.getString(tmpStringId)
                        } else {
                            inputValue.label
                        }
                    }
                    val inputValueUnitName = resources.getIdentifier("challenge_event_${inputValue.unitName}", "string", challengeActivity!!.packageName).let { tmpStringId ->
                        if(tmpStringId != 0) {
                            resources.getString(tmpStringId)
                        } else {
                            inputValue.unitName
                        }
                    }
                    // Signed decimal number input
                    PromptDialog.show(challengeActivity!!, inputValueLabel, inputValueUnitName, Utils.getNumberAsString(relatedEvent.inputValue), null, null, null, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED) { value ->
                        try {
                            val newInputValue = if (TextUtils.isEmpty(value)) null else value!!.toFloat()
                            if (newInputValue != null) {
                                relatedEvent.inputValue = newInputValue
                                if (relatedEvent.competitorId != null) {
                                    relatedEvent.isSelected = true
                                }
                                saveDefaultInputValue(related.id, newInputValue)
                            }
                            updateRelated()
                        } catch (e: NumberFormatException) {
                        }
                    }
                }
            }
        }
    }

    /**
     * samePlayer entries are skipped here because they follow the main selection. Adding a player
     * selects the entry, removing one leaves its selection as is, and the limit rules match
     * selectPlayer.
     */
    override fun onRelatedSetPlayerInteraction(eventSettingsId: String, playerId: String, position: Int) {
        if(hasRoomObject() && competitorId != null) {
            relatedEvents[eventSettingsId]?.let { relatedEvent ->
                val related = relatedEvent.related
                if(relatedEvent.competitorId != null && !related.samePlayer) {
                    if(related.playersLimit == null || related.playersLimit!! > 0) {
                        if (relatedEvent.playerIds.contains(playerId)) {
                            relatedEvent.playerIds.remove(playerId)
                        } else {
                            if (related.playersLimit != null && related.playersLimit == 1) {
                                relatedEvent.playerIds.clear()
                                relatedEvent.playerIds.add(playerId)
                                relatedEvent.isSelected = true
                            } else if (related.playersLimit != null && relatedEvent.playerIds.size >= related.playersLimit!!) {
                                AlertBaseDialog.show(challengeActivity!!, getString(R.string.dialog_text_max_limit_reached, getString(R.string.players).lowercase(Locale.getDefault()), getString(R.string.event).lowercase(Locale.getDefault())))
                            } else {
                                relatedEvent.playerIds.add(playerId)
                                relatedEvent.isSelected = true
                            }
                        }
                        updateRelated()
                    }
                }
            }
        }
    }

    /**
     * Keeps the advanced-options block in view when a related row is expanded.
     */
    override fun onRelatedExpandInteraction(position: Int) {
        if(hasRoomObject()) {
            smoothScrollYTo(binding.llAdvancedOptions.top)
        }
    }

    /**
     * Same handling as onSortByInteraction, so a sort change made in the related list also
     * re-sorts the main player list.
     */
    override fun onRelatedSortByInteraction(sortBy: String) {
        if(hasRoomObject()) {
            challengeActivity!!.setSortByAndAsc(sortBy)
            adapter?.setFilter(getAvailablePlayers(), challengeActivity!!.sortBy, challengeActivity!!.asc)
            updateRelated()
        }
    }

    /**
     * Dispatches by view identity. A competitor slot with no competitor assigned does nothing when
     * tapped.
     */
    override fun onClick(view: View) {
        if(hasRoomObject()) {
            when(view) {
                binding.componentCompChooserMatch.llHomeComp -> {
                    getCompetitorBySlot("home")?.id?.let {
                        selectCompetitorId(it)
                    }
                }
                binding.componentCompChooserMatch.llAwayComp -> {
                    getCompetitorBySlot("away")?.id?.let {
                        selectCompetitorId(it)
                    }
                }
                binding.ivClose -> dismissStack()
                binding.tvEventValue -> selectInputValue()
                binding.componentEventTimeChooser.ivSyncTime -> syncTime()
                binding.componentEventTimeChooser.tvEventTime -> setTime()
                binding.componentEventTimeChooser.tvEventOrder -> setOrder()
                binding.btnSave -> saveEvent()
                binding.btnDelete -> deleteEvent()
            }
        }
    }

    /**
     * Clearing _binding after the view is destroyed means any later binding access throws instead
     * of reaching an old view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

}
