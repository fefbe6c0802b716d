/*
 * Shows a dialog that creates or edits one substitution in a grid challenge. The user picks a
 * competitor, then an outgoing and an incoming player from that competitor's roster, and can add a
 * time or order and a comment before saving or deleting. All choices live in the fragment's
 * nullable fields, and every lookup reads the host activity's roomObject. init fills the fields
 * from the stored substitution or from the event time passed in, wires the views, then calls
 * updateCompetitor. That call runs updatePlayers, updateTime (which calls updateOrder) and
 * updateComment in turn, and every selection or click later changes a field and re-runs the
 * matching step.
 */
package com.garmelin.app.dialogfragments.timeline

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.adapters.ChooserCompetitorModel
import com.garmelin.app.adapters.CompetitorChooserAdapter
import com.garmelin.app.adapters.EventPlayerAdapter
import com.garmelin.app.adapters.EventPlayerModel
import com.garmelin.app.databinding.DialogFragmentChallengeGridEditSubstitutionBinding
import com.garmelin.app.dialogfragments.ChallengeDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.dialogs.TimerPromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.UIUtils

/**
 * Implements the chooser adapters' listener interfaces, so competitor picks, player picks and sort
 * changes from the lists all come back to this fragment.
 */
class ChallengeGridEditSubstitutionDialogFragment :
    ChallengeDialogFragment<ChallengeGridDetailsActivity>(),
    View.OnClickListener,
    EventPlayerAdapter.EventPlayerListener,
    CompetitorChooserAdapter.CompetitorChooserListener {
    override val fragmentTAG: String = ChallengeGridEditSubstitutionDialogFragment::class.java.simpleName

    /**
     * A null id means a new substitution is being created. A non-null id switches on edit mode:
     * the Save label, the Delete button, order editing and the edit-substitution action.
     */
    private var substitutionId: String? = null
    /**
     * Holds the stored (real) order, not the number shown to the user. updateOrder and setOrder
     * convert between the two with toTimelineOrder and toRealOrder.
     */
    var order: Int? = null
    private var competitorId: String? = null
    private var playerInId: String? = null
    private var playerOutId: String? = null
    /**
     * Holds the event duration in the timer's units. A null value means the substitution has no
     * time, and only then is the order row shown.
     */
    private var time: Long? = null
    /**
     * Holds the event time passed through the arguments. init uses it only to prefill time for a
     * new substitution, and only when it is greater than zero.
     */
    private var currentTime: Long = 0L
    private var compAdapter: CompetitorChooserAdapter? = null
    private var inAdapter: EventPlayerAdapter? = null
    private var outAdapter: EventPlayerAdapter? = null
    /**
     * Holds a value only between onCreateView and onDestroyView. The binding getter below throws
     * if it is read outside that window.
     */
    private var _binding: DialogFragmentChallengeGridEditSubstitutionBinding? = null
    override var challengeActivity: ChallengeGridDetailsActivity? = null
    private val binding get() = _binding!!

    companion object {
        @JvmStatic
        fun newInstance(
            substitutionId: String?,
            time: Long
        ): ChallengeGridEditSubstitutionDialogFragment {
            val fragment = ChallengeGridEditSubstitutionDialogFragment()
            val args = Bundle()
            // These argument keys must match the keys read in onCreate, or the id and the time are
            // lost.
            args.putString("substitution_id", substitutionId)
            args.putLong("event_time", time)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host is any other activity type, because every lookup
        // below depends on that activity's roomObject and sort state.
        challengeActivity = activity as ChallengeGridDetailsActivity
        arguments?.let {
            substitutionId = it.getString("substitution_id", null)
            // The default of 0 counts as "no time", because init only prefills time from values
            // above zero.
            currentTime = it.getLong("event_time", 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding =
            DialogFragmentChallengeGridEditSubstitutionBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Returns null for a new substitution or when the id is no longer in the room's substitutions
     * map.
     */
    private fun getSubstitution(): SubstitutionBaseModel? {
        return challengeActivity?.roomObject?.substitutions?.get(substitutionId)
    }

    private fun getCompetitorById(id: String?): GridDetailsRoomModel.CompetitorModel? {
        return if (id != null) challengeActivity?.roomObject?.competitors?.get(id) else null
    }

    /**
     * Walks competitorIds in order and drops ids that have no entry in the competitors map. It
     * then sorts with the activity's current sort key and direction, and returns an empty list
     * when no room object is loaded.
     */
    private fun getAvailableCompetitors(): ArrayList<ChooserCompetitorModel> {
        if (hasRoomObject()) {
            val all = challengeActivity!!.roomObject!!.competitorIds.mapNotNull { id ->
                challengeActivity!!.roomObject!!.competitors[id]?.let {
                    ChooserCompetitorModel(
                        it.id,
                        it.name,
                        it.img,
                        null,
                        it.playerIds,
                        true
                    )
                }
            }.sortedWith(
                ChooserCompetitorModel.comparator(
                    challengeActivity?.sortBy,
                    challengeActivity?.asc
                )
            )

            return ArrayList(all)
        }
        return arrayListOf()
    }

    /**
     * Builds one row per player on the selected competitor's roster. Each row takes the player's
     * number for this competitor and falls back to the player's general number. The list is empty
     * when no competitor is chosen.
     */
    private fun getAvailablePlayers(): ArrayList<EventPlayerModel> {
        val available = arrayListOf<EventPlayerModel>()
        competitorId?.let {
            getCompetitorById(it)?.let { selectedCompetitor ->
                selectedCompetitor.playerIds.forEach { id ->
                    challengeActivity!!.roomObject!!.players[id]?.let { player ->
                        available.add(
                            EventPlayerModel(
                                player.id, player.name, player.img
                                , player.competitors?.get(competitorId)?.number ?: player.number
                            )
                        )
                    }
                }
                // A chosen player who is no longer on the roster is still appended, so an edited
                // substitution keeps showing its current picks. Example: roster [a, b] with
                // playerInId c gives the rows a, b, c before sorting.
                playerInId?.let { id ->
                    if (!selectedCompetitor.playerIds.contains(id)) {
                        challengeActivity!!.roomObject!!.players[id]?.let { player ->
                            available.add(
                                EventPlayerModel(
                                    player.id, player.name, player.img
                                    , player.competitors?.get(competitorId)?.number ?: player.number
                                )
                            )
                        }
                    }
                }
                playerOutId?.let { id ->
                    if (!selectedCompetitor.playerIds.contains(id)) {
                        challengeActivity!!.roomObject!!.players[id]?.let { player ->
                            available.add(
                                EventPlayerModel(
                                    player.id, player.name, player.img
                                    , player.competitors?.get(competitorId)?.number ?: player.number
                                )
                            )
                        }
                    }
                }
            }
        }
        // Sorting runs after the extra players are appended, so they take their sorted place
        // instead of sitting at the end.
        val sorted = available.sortedWith(
            EventPlayerModel.comparator(
                challengeActivity?.sortBy,
                challengeActivity?.asc
            )
        )
        return ArrayList(sorted)
    }

    private fun getTimerHelper(): ChallengeTimerHelper? {
        return challengeActivity?.timerHelper
    }

    private fun getPattern(): TimeSettingsModel.TimePatternModel? {
        return challengeActivity?.roomObject?.timeSettings?.timer
    }

    /**
     * These delegates return null whenever the activity or its room object is missing, and callers
     * skip their work in that case.
     */
    private fun getMaxTimelineOrder(entryId: String?, blockId: String?): Int? {
        return challengeActivity?.roomObject?.getMaxTimelineOrder(entryId, blockId)
    }

    private fun toTimelineOrder(realOrder: Int, blockId: String?): Int? {
        return challengeActivity?.roomObject?.toTimelineOrder(realOrder, blockId)
    }

    fun toRealOrder(timelineOrder: Int, entryId: String?, blockId: String?): Int? {
        return challengeActivity?.roomObject?.toRealOrder(timelineOrder, entryId, blockId)
    }

    /**
     * Does nothing when no room object is loaded. Otherwise it seeds the state and builds the
     * whole view once.
     */
    override fun init() {
        if (hasRoomObject()) {
            // Edit mode copies the stored fields. The comment goes into both the editable field
            // and its preview text.
            getSubstitution()?.let {
                competitorId = it.competitorId
                playerInId = it.playerInId
                playerOutId = it.playerOutId
                time = it.time
                order = it.order
                binding.etComment.setText(it.comment)
                binding.tvComment.text = it.comment
            } ?: run {
                // A new substitution gets the passed event time only when it is positive,
                // otherwise it starts with no time.
                time = if (currentTime > 0L) currentTime else null
            }

            ImageUtils.loadChallengeEventImg(
                "timeline_entry_substitution",
                binding.ivEventTypeImg
            )

//|-----------|
//| competitor|
//|-----------|
            binding.componentCompChooserGrid.tvSelectEventCompetitor.text =
                getString(R.string.tv_select_comp)

            binding.componentCompChooserGrid.rvCompetitors.layoutManager =
                LinearLayoutManager(challengeActivity!!)

            val availableCompetitors = getAvailableCompetitors()
            // The "number" column appears only when at least one competitor has a number.
            val subtitles = linkedMapOf(
                "name" to getString(R.string.tv_name)
            )
            if (availableCompetitors.any { it.number != null })
                subtitles["number"] = getString(R.string.tv_number)


            // The selected list holds at most one id, because a substitution belongs to a single
            // competitor.
            compAdapter = CompetitorChooserAdapter(
                availableCompetitors,
                "substitution_id",
                competitorId?.let { arrayListOf(it) } ?: arrayListOf(),
                challengeActivity!!.sortBy, challengeActivity!!.asc,
                subtitles, true, this
            )
            binding.componentCompChooserGrid.rvCompetitors.adapter = compAdapter

            // Posted so it runs after the current UI pass. The chooser opens without animation
            // while no competitor is chosen and stays collapsed otherwise.
            binding.componentCompChooserGrid.elCompChooser.post {
                if (competitorId == null) {
                    binding.componentCompChooserGrid.elCompChooser.expand(false)
                } else {
                    binding.componentCompChooserGrid.elCompChooser.collapse(false)
                }
            }

            //|----|
            //|time|
            //|----|
            getPattern()?.let {
                val timerHelper = getTimerHelper()
                if (timerHelper != null && timerHelper.isRunning) {
                    binding.componentEventTimeChooser.ivSyncTime.setOnClickListener(this)
                }
                binding.componentEventTimeChooser.tvEventTime.setOnClickListener(this)
            }
            // The order can be changed only when editing an existing substitution.
            if (substitutionId != null) {
                binding.componentEventTimeChooser.tvEventOrder.setOnClickListener(this)
            }

            //|-------|
            //|comment|
            //|-------|
            UIUtils.addInputFilters(
                binding.etComment,
                ConfigSingleton.getInstance(challengeActivity!!).config.description_max_length
            )
            binding.etComment.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    // The preview shows the trimmed input, and blank input sets it to null.
                    binding.tvComment.text = s.trim().ifEmpty { null }
                }
            })
//|-------|
//|players|
//|-------|
            binding.rvInPlayers.layoutManager = LinearLayoutManager(challengeActivity!!)
            binding.rvOutPlayers.layoutManager = LinearLayoutManager(challengeActivity!!)

            binding.ivClose.setOnClickListener(this)
            binding.btnSave.setOnClickListener(this)
            binding.btnSave.text = getString(
                if (substitutionId != null) R.string.save
                else R.string.button_add
            )
            if (substitutionId != null) {
                binding.btnDelete.visibility = View.VISIBLE
                binding.btnDelete.setOnClickListener(this)
            }
            // Performs the first full render, which also runs the player, time, order and comment
            // steps.
            updateCompetitor()
        }
    }

    /**
     * Shows the selected competitor, or a placeholder when none resolves. It then refreshes the
     * dependent sections in order; updateTime triggers updateOrder, so the order row is always
     * refreshed after the time row.
     */
    private fun updateCompetitor() {
        if (hasRoomObject()) {
            getCompetitorById(competitorId)?.let {
                binding.apply {
                    ImageUtils.loadCompImg(
                        it.img,
                        componentCompChooserGrid.ivSelectedCompImg,
                        componentCompChooserGrid.pbSelectedCompImgLoading,
                        true
                    )
                    componentCompChooserGrid.tvSelectedCompName.text = it.name
                    componentCompChooserGrid.tvSelectEventCompetitor.visibility = View.GONE
                    componentCompChooserGrid.llSelectedComp.visibility = View.VISIBLE
                }
            } ?: run {
                binding.apply {
                    componentCompChooserGrid.llSelectedComp.visibility = View.GONE
                    componentCompChooserGrid.tvSelectEventCompetitor.visibility = View.VISIBLE
                    // Loading a null image clears the previous competitor's picture.
                    ImageUtils.loadPlayerImg(
                        null, componentCompChooserGrid.ivSelectedCompImg,
                        componentCompChooserGrid.pbSelectedCompImgLoading
                    )
                    componentCompChooserGrid.tvSelectedCompName.text = null
                }
            }
            updatePlayers()
            updateTime()
            updateComment()
        }
    }

    /**
     * Rebuilds both adapters from scratch each time. With no players, both adapters become null
     * and the chooser is hidden, so the null adapters set below empty the lists.
     */
    private fun updatePlayers() {
        if (hasRoomObject()) {
            val availablePlayers = getAvailablePlayers()
            if (availablePlayers.isEmpty()) {
                outAdapter = null
                inAdapter = null
                binding.llPlayerChooser.visibility = View.GONE
            } else {
                val subtitles = linkedMapOf("name" to getString(R.string.tv_name))
                if (availablePlayers.any { it.number != null })
                    subtitles["number"] = getString(R.string.tv_number)
                // The out list marks playerOutId as selected and playerInId as excluded, and the
                // in list does the reverse. This way one player cannot be picked on both sides.
                outAdapter = EventPlayerAdapter(
                    availablePlayers,
                    "substitution_id",
                    playerOutId?.let { arrayListOf(it) } ?: arrayListOf(),
                    playerInId?.let { arrayListOf(it) } ?: arrayListOf(),
                    false, null, null, subtitles, this
                )
                // Only the in list gets the sortable flag and the activity's sort settings. The
                // out list shares the same sorted rows.
                inAdapter = EventPlayerAdapter(
                    availablePlayers, "substitution_id",
                    playerInId?.let { arrayListOf(it) } ?: arrayListOf(),
                    playerOutId?.let { arrayListOf(it) } ?: arrayListOf(),
                    true,
                    challengeActivity!!.sortBy, challengeActivity!!.asc,
                    subtitles, this
                )
                binding.llPlayerChooser.visibility = View.VISIBLE
            }
            binding.rvOutPlayers.adapter = outAdapter
            binding.rvInPlayers.adapter = inAdapter
        }
    }

    /**
     * The time row is shown only when a timer pattern exists and a competitor is chosen. The text
     * falls back to the "no time" string when time is null or formatting returns null.
     */
    private fun updateTime() {
        if (hasRoomObject()) {
            val pattern = getPattern()
            if (pattern != null && competitorId != null) {
                binding.componentEventTimeChooser.tvEventTime.text = time?.let {
                    FormatUtils.formatDuration(it, pattern) ?: getString(R.string.tv_no_time)
                } ?: getString(R.string.tv_no_time)
                binding.componentEventTimeChooser.llEventTime.visibility = View.VISIBLE
                // The sync icon is visible only while the timer runs, and is checked again on
                // every refresh.
                binding.componentEventTimeChooser.ivSyncTime.visibility =
                    if (getTimerHelper()?.isRunning == true)
                        View.VISIBLE else View.GONE
                binding.componentEventTimeChooser.ivSyncTime.setOnClickListener(this)
                updateOrder()
            } else {
                binding.componentEventTimeChooser.llEventTime.visibility = View.GONE
            }
        }
    }

    /**
     * Public, so other code can refresh the order row. The row appears only in edit mode and only
     * while time is null; an untimed entry is placed by order instead.
     */
    fun updateOrder() {
        if (hasRoomObject()) {
            getSubstitution()?.let { substitution ->
                binding.componentEventTimeChooser.tvEventOrder.text = order?.let {
                    // The block is the partial when one is set, otherwise the decider. The
                    // displayed number is the order converted within that block.
                    val realId = substitution.partialId ?: substitution.deciderId
                    toTimelineOrder(it, realId)?.toString()
                }
                binding.componentEventTimeChooser.llEventOrder.visibility =
                    if (time == null) View.VISIBLE else View.GONE
            } ?: run {
                binding.componentEventTimeChooser.llEventOrder.visibility = View.GONE
            }

        }
    }

    /**
     * The comment card stays hidden until a competitor is chosen.
     */
    private fun updateComment() {
        if (hasRoomObject()) {
            binding.cvComment.visibility =
                if (competitorId != null) View.VISIBLE else View.GONE
        }
    }


    /**
     * Picking the current competitor again does nothing, and so does an id that does not resolve.
     * A competitor without players is rejected with an alert, and the state stays unchanged.
     */
    private fun selectCompetitorId(newCompetitorId: String?) {
        if (newCompetitorId != competitorId) {
            getCompetitorById(newCompetitorId)?.let {
                if (it.playerIds.isEmpty()) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        getString(R.string.dialog_text_add_players_before_substitutions)
                    )
                } else {
                    competitorId = newCompetitorId
                    compAdapter?.setSelectedItems(
                        newCompetitorId?.let { arrayListOf(it) } ?: arrayListOf()
                    )
                    // Both players are cleared because their ids belonged to the previous
                    // competitor's roster.
                    playerInId = null
                    playerOutId = null
                    // Posted and checked again so the animated collapse runs only while the room
                    // is still loaded.
                    binding.componentCompChooserGrid.cvCompChooser.post {
                        if (hasRoomObject()) {
                            binding.componentCompChooserGrid.elCompChooser.collapse(true)
                        }
                    }
                    updateCompetitor()
                }
            }
        }
    }

    /**
     * Each tap toggles a pick. Tapping the current pick clears it, and tapping the player already
     * chosen on the other side is ignored. Example: with in = a and out = b, tapping a on the in
     * list clears it and removes the out list's exclusion, while tapping b on the in list changes
     * nothing.
     */
    private fun selectPlayer(playerId: String?, playerIn: Boolean) {
        if (hasRoomObject()) {
            if (playerIn) {
                if (playerId != playerOutId) {
                    playerInId = if (playerInId == playerId) null else playerId
                    val selected = if (playerInId != null) arrayListOf<String>(playerInId!!) else
                        arrayListOf()
                    // Only the adapters' selection and exclusion change here. The rows are not
                    // rebuilt.
                    inAdapter?.setSelectedItems(selected)
                    outAdapter?.setExcludedItems(selected)
                }
            } else {
                if (playerId != playerInId) {
                    playerOutId = if (playerOutId == playerId) null else playerId
                    val selected = if (playerOutId != null) arrayListOf<String>(playerOutId!!) else
                        arrayListOf()
                    outAdapter?.setSelectedItems(selected)
                    inAdapter?.setExcludedItems(selected)
                }
            }
        }
    }

    /**
     * Opens the timer picker on the current time, or on 0 when there is none. Nothing happens
     * without a timer helper and a pattern.
     */
    private fun setTime() {
        if (hasRoomObject()) {
            getTimerHelper()?.let { timerHelper ->
                getPattern()?.let { pattern ->
                    // negative or missing time clears it
                    val positiveButton: (Long?, Boolean) -> Unit = { pickedTime, _ ->
                        time = if (pickedTime != null && pickedTime >= 0L) pickedTime else null
                        order = getSubstitution()?.order
                        updateTime()
                    }
                    // The Remove button appears only when a time exists, and it calls the same
                    // callback with null. The boolean argument tells the picker whether the timer
                    // has a countdown.
                    TimerPromptDialog.show(
                        challengeActivity!!,
                        getString(R.string.dialog_title_set_time),
                        null, time ?: 0L,
                        timerHelper.countdown != null,
                        false, pattern, positiveButton, R.string.remove,
                        if (time != null)
                            View.OnClickListener { positiveButton(null, false) }
                        else null,
                        null
                    )
                }
            }

        }
    }

    /**
     * Copies the timer's current duration into time, which becomes null without a helper. Order is
     * reset to the stored value, as in setTime.
     */
    private fun syncTime() {
        if (hasRoomObject()) {
            time = getTimerHelper()?.duration
            order = getSubstitution()?.order
            updateTime()
        }
    }

    /**
     * Allowed only for an existing substitution that has no time and a known order.
     */
    private fun setOrder() {
        if (hasRoomObject() && time == null && order != null) {
            getSubstitution()?.let { eventObj ->
                val blockId = eventObj.partialId ?: eventObj.deciderId
                // The prompt starts at the order shown and allows 1 up to the block's maximum. The
                // entered number is converted back to a real order; if that conversion returns
                // null, order becomes null. Example: with a maximum of 5, entering 3 sets order to
                // toRealOrder(3, id, block).
                toTimelineOrder(order!!, blockId)?.let { from ->
                    getMaxTimelineOrder(eventObj.id, blockId)?.let { to ->
                        NumberPromptDialog.show(
                            challengeActivity!!,
                            getString(R.string.dialog_title_set_order),
                            null, from, 1, to
                        ) { number ->
                            if (number in 1..to) {
                                order = toRealOrder(number, eventObj.id, blockId)
                                updateOrder()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires either the add or the edit permission. Without a competitor it returns silently,
     * and both players must be chosen before anything is sent.
     */
    private fun saveSubstitution() {
        if (hasRoomObject()) {
            if (hasPermission("add-substitution") ||
                hasPermission("edit-substitution")
            ) {
                if (competitorId == null) return
                // When isCompetitor is null, the user is alerted and the dialog closes once the
                // alert is dismissed.
                if (challengeActivity!!.roomObject!!.isCompetitor == null) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        getString(R.string.dialog_text_add_comps_before_events)
                    ) {
                        dismissStack()
                    }
                    return
                }

                if (playerInId == null || playerOutId == null) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        getString(R.string.dialog_text_select_players_before_substitution)
                    )//select both!
                    return
                }
                // The comment is trimmed, and a blank comment is sent as null.
                val comment =
                    if (binding.etComment.text.trim().isNotEmpty()) binding.etComment.text.trim().toString() else null
                if (substitutionId != null) {
                    val eventBaseMap = hashMapOf<String, Any?>(
                        "substitutionId" to substitutionId,
                        "competitorId" to competitorId,
                        "playerInId" to playerInId,
                        "playerOutId" to playerOutId,
                        "time" to time,
                        "comment" to comment
                    )
                    // Order is sent only when the substitution has a stored order that differs
                    // from the pending one. Example: stored 4 with pending 4 leaves it out,
                    // pending 2 sends 2, and pending null sends null.
                    getSubstitution()?.order?.let { currentOrder ->
                        if (order == null || currentOrder != order)
                            eventBaseMap["order"] = order
                    }
                    if (hasPermission("edit-substitution"))
                        emitAction(
                            challengeActivity!!, this,
                            "edit-substitution", eventBaseMap
                        )
                } else {
                    //CLEAR DIALOGS AND SELECTED EVENT TYPE
                    challengeActivity!!.clearSelection()
                    if (hasPermission("add-substitution"))
                        emitAction(
                            challengeActivity!!, this, "add-substitution",
                            hashMapOf<String, Any?>(
                                "gridId" to challengeActivity!!.gridId,
                                "competitorId" to competitorId,
                                "playerInId" to playerInId,
                                "playerOutId" to playerOutId,
                                "time" to time,
                                "comment" to comment
                            ),
                            challengeActivity!!.onAddTimelineEntryAck
                        )
                }
                // Closes the dialog once the action has been handled.
                dismissStack()
            }
        }
    }

    /**
     * Needs an existing id and the delete permission. It closes the dialog first, then asks the
     * activity to delete.
     */
    private fun deleteSubstitution() {
        if (hasRoomObject() && substitutionId != null) {
            if (hasPermission("delete-substitution")) {
                dismissStack()
                challengeActivity!!.deleteSubstitution(substitutionId!!)
            }
        }
    }

    /**
     * Closing goes through the activity, which owns the dialog stack.
     */
    private fun dismissStack() {
        if (hasRoomObject()) {
            challengeActivity!!.closeCurrentDialog()
        }
    }

    /**
     * The chooser id and the position are ignored, because this dialog has only one competitor
     * list.
     */
    override fun onSelectCompetitorInteraction(chooserId: String?, compId: String, position: Int) {
        selectCompetitorId(compId)
    }

    override fun onSelectPlayerInteraction(
        eventSettingsId: String,
        playerId: String,
        playerIn: Boolean,
        position: Int
    ) {
        selectPlayer(playerId, playerIn)
    }

    /**
     * Stores the new sort on the activity, then refreshes all three lists from freshly built data.
     * The out list again gets null sort parameters, as in updatePlayers.
     */
    override fun onSortByInteraction(sortBy: String) {
        if (hasRoomObject()) {
            challengeActivity!!.setSortByAndAsc(sortBy)
            compAdapter?.setFilter(
                getAvailableCompetitors(), challengeActivity!!.sortBy,
                challengeActivity!!.asc
            )
            outAdapter?.setFilter(getAvailablePlayers(), null, null)
            inAdapter?.setFilter(
                getAvailablePlayers(), challengeActivity!!.sortBy,
                challengeActivity!!.asc
            )
        }
    }

    override fun onClick(view: View) {
        if (hasRoomObject()) {
            // Views are matched by identity against the binding, and any other view is ignored.
            when (view) {
                binding.ivClose -> dismissStack()
                binding.componentEventTimeChooser.ivSyncTime -> syncTime()
                binding.componentEventTimeChooser.tvEventTime -> setTime()
                binding.componentEventTimeChooser.tvEventOrder -> setOrder()
                binding.btnSave -> saveSubstitution()
                binding.btnDelete -> deleteSubstitution()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold on to the destroyed views. Any later
        // binding access would throw.
        _binding = null
    }
}
