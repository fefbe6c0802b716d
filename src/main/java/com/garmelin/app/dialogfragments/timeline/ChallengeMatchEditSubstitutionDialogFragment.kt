/*
 * Provides a dialog that creates or edits one substitution in a match: the user picks a
 * competitor, a player going in and one going out, and optionally a time or an order and a
 * comment, and then sends an add or edit action through the host activity. All match data is read
 * fresh from the host activity's roomObject, and the fragment's fields hold only the working
 * selection. init loads that selection from the existing substitution, or from the event_time
 * argument for a new one. Each competitor choice runs updateCompetitor, which refreshes the slot
 * colours and then rebuilds the player lists, the time and order rows and the comment card. Two
 * adapters show the same player list, and a selection in one is passed to the other as excluded,
 * so no player can be both in and out.
 */
package com.garmelin.app.dialogfragments.timeline

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.adapters.EventPlayerAdapter
import com.garmelin.app.adapters.EventPlayerModel
import com.garmelin.app.databinding.DialogFragmentChallengeMatchEditSubstitutionBinding
import com.garmelin.app.dialogfragments.ChallengeDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.dialogs.TimerPromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.UIUtils

/**
 * onClick handles the dialog's own views, and EventPlayerListener handles taps and sort changes
 * coming from the two player lists.
 */
class ChallengeMatchEditSubstitutionDialogFragment : ChallengeDialogFragment<ChallengeMatchDetailsActivity>(),
	View.OnClickListener, EventPlayerAdapter.EventPlayerListener {
	// region PROPERTIES ------------------------------------------------------------------------------------------------
	private var _binding: DialogFragmentChallengeMatchEditSubstitutionBinding? = null
	/**
	 * Valid only between onCreateView and onDestroyView, because _binding is null outside that
	 * window and this getter throws.
	 */
	private val binding get() = _binding!!
	override val fragmentTAG = "ChallengeMatchEditSubstitutionDialogFragment"

	/**
	 * A null value means the dialog adds a new substitution; otherwise it edits the entry with
	 * this key in roomObject.substitutions.
	 */
	private var substitutionId: String? = null
	/**
	 * Stays null until a competitor is chosen for a new substitution, and while it is null
	 * updateTime and updateComment hide their sections.
	 */
	private var competitorId: String? = null
	private var playerInId: String? = null
	private var playerOutId: String? = null
	/**
	 * A null value means the substitution has no time, and only then can the order row be shown
	 * and edited.
	 */
	private var time: Long? = null
	/**
	 * Holds the real order; updateOrder and setOrder convert it to and from the timeline order
	 * shown to the user.
	 */
	var order: Int? = null
	/**
	 * Comes from the event_time argument and is used only when no existing substitution is found;
	 * 0 counts as no time.
	 */
	private var currentTime: Long = 0L

	/**
	 * Both adapters are rebuilt by updatePlayers and set to null when the competitor has no
	 * available players.
	 */
	private var inAdapter: EventPlayerAdapter? = null
	private var outAdapter: EventPlayerAdapter? = null

	// endregion Properties

	// region INITIALIZATION --------------------------------------------------------------------------------------------
	override var challengeActivity: ChallengeMatchDetailsActivity? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The host must be ChallengeMatchDetailsActivity, or this cast throws.
		challengeActivity = activity as ChallengeMatchDetailsActivity

		arguments?.let {
			substitutionId = it.getString("substitution_id", null)
			currentTime = it.getLong("event_time", 0L)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)

		_binding = DialogFragmentChallengeMatchEditSubstitutionBinding.inflate(inflater, container, false)
		return binding.root
	}

	/**
	 * Looked up on every call rather than cached, so it follows later changes to the room object.
	 */
	private fun getSubstitution(): SubstitutionBaseModel? = challengeActivity?.roomObject?.substitutions?.get(substitutionId)

	private fun getCompetitorById(competitorId: String?): MatchDetailsRoomModel.CompetitorModel? = competitorId?.let { challengeActivity?.roomObject?.competitors?.get(it) }

	private fun getCompetitorBySlot(slot: String): MatchDetailsRoomModel.CompetitorModel? = challengeActivity?.roomObject?.getCompetitorBySlot(slot)

	/**
	 * Builds the competitor's roster plus the currently chosen in and out players when they are no
	 * longer on it, so an edited substitution still shows its players. Each player's number for
	 * this competitor takes precedence over the player's general number. The result is empty while
	 * competitorId is null or unknown.
	 */
	private fun getAvailablePlayers(): ArrayList<EventPlayerModel> {
		val players: ArrayList<EventPlayerModel> = arrayListOf()
		competitorId?.let { competitorId ->
			getCompetitorById(competitorId)?.let { competitor ->
				competitor.playerIds.forEach { playerId ->
					challengeActivity!!.roomObject!!.players[playerId]?.let { player ->
						players.add(EventPlayerModel(player.id, player.name, player.img, player.competitors?.get(competitorId)?.number ?: player.number))
					}
				}

				// For example, with roster [a, b] and playerInId c, the list becomes a, b, c; if
				// playerInId is already a, nothing is added.
				playerInId?.let {
					if( !competitor.playerIds.contains(it) ) challengeActivity!!.roomObject!!.players[it]?.let { player ->
						players.add(EventPlayerModel(player.id, player.name, player.img, player.competitors?.get(this.competitorId)?.number ?: player.number))
					}
				}

				playerOutId?.let {
					if( !competitor.playerIds.contains(it) ) challengeActivity!!.roomObject!!.players[it]?.let { player ->
						players.add(EventPlayerModel(player.id, player.name, player.img, player.competitors?.get(this.competitorId)?.number ?: player.number))
					}
				}
			}
		}

		// Sorted with the activity's current sortBy and asc, the same settings the in adapter
		// receives.
		return ArrayList(players.sortedWith(EventPlayerModel.comparator(challengeActivity?.sortBy, challengeActivity?.asc)))
	}

	private fun getTimerHelper(): ChallengeTimerHelper? = challengeActivity?.timerHelper

	private fun getPattern(): TimeSettingsModel.TimePatternModel? = challengeActivity?.roomObject?.timeSettings?.timer

	/**
	 * The order helpers delegate to the room object; excludedId and matchElement (a partial or
	 * decider id) scope the range to the substitution's own partial without counting itself.
	 */
	private fun getMaxTimelineOrder(excludedId: String?, matchElement: String?): Int? = challengeActivity?.roomObject?.getMaxTimelineOrder(excludedId, matchElement)

	private fun toTimelineOrder(realOrder: Int, matchElement: String?): Int? = challengeActivity?.roomObject?.toTimelineOrder(realOrder, matchElement)

	fun toRealOrder(timelineOrder: Int, excludedId: String?, matchElement: String?): Int? = challengeActivity?.roomObject?.toRealOrder(timelineOrder, excludedId, matchElement)

	// endregion Initialization

	// region METHODS ---------------------------------------------------------------------------------------------------
	override fun init() {
		if( hasRoomObject() ) {
			getSubstitution()?.let {
				competitorId = it.competitorId
				playerInId = it.playerInId
				playerOutId = it.playerOutId
				time = it.time
				order = it.order

				binding.etComment.setText(it.comment)
				binding.tvComment.setText(it.comment)
			} ?: run {
				// For a new substitution, an event_time above 0 becomes the starting time, while 0
				// leaves the time empty.
				time = if( currentTime > 0 ) currentTime else null
			}

			ImageUtils.loadChallengeEventImg("timeline_entry_substitution", binding.ivEventTypeImg)

			getCompetitorBySlot("home")?.let {
				binding.componentCompChooserMatch.tvHomeAcronym.text = it.acronym
				ImageUtils.loadCompImg(it.img, binding.componentCompChooserMatch.ivHomeImg, null, isTeam)
			} ?: kotlin.run {
				binding.componentCompChooserMatch.tvHomeAcronym.text = null
				ImageUtils.loadSelectCompImg(binding.componentCompChooserMatch.ivHomeImg)
			}

			getCompetitorBySlot("away")?.let {
				binding.componentCompChooserMatch.tvAwayAcronym.text = it.acronym
				ImageUtils.loadCompImg(it.img, binding.componentCompChooserMatch.ivAwayImg, null, isTeam)
			} ?: kotlin.run {
				binding.componentCompChooserMatch.tvAwayAcronym.text = null
				ImageUtils.loadSelectCompImg(binding.componentCompChooserMatch.ivAwayImg)
			}

			getPattern()?.let {
				// The sync button gets a listener here if the timer is running when the dialog
				// opens, and again from updateTime.
				if( getTimerHelper()?.isRunning == true ) binding.componentEventTimeChooser.ivSyncTime.setOnClickListener(this)
				binding.componentEventTimeChooser.tvEventTime.setOnClickListener(this)
			}

			// The order label names the substitution's partial, or for a decider the match decider
			// with the series decider as fallback; when neither id is set it uses the generic
			// label. The order row is wired only for existing substitutions.
			getSubstitution()?.let {
				binding.componentEventTimeChooser.tvEventOrderLabel.text = if( it.partialId != null ) getString(R.string.tv_set_event_order_within_partial, challengeActivity!!.roomObject!!.partials[it.partialId]?.name) else if( it.deciderId != null ) getString(R.string.tv_set_event_order_within_partial, challengeActivity!!.roomObject!!.matchDecider?.name ?: challengeActivity!!.roomObject!!.seriesDecider?.name) else getString(R.string.tv_set_event_order)
				binding.componentEventTimeChooser.tvEventOrder.setOnClickListener(this)
			}

			UIUtils.addInputFilters(binding.etComment, ConfigSingleton.getInstance(challengeActivity!!).config.description_max_length)
			binding.etComment.addTextChangedListener(object : TextWatcher {
				override fun afterTextChanged(s: Editable) {
					// Trimming makes a whitespace-only comment leave the preview empty, matching
					// how saveSubstitution turns it into null.
					binding.tvComment.text = if( !TextUtils.isEmpty(s.trim()) ) s.trim() else null
				}
				override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
				override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
			})

			binding.rvInPlayers.layoutManager = LinearLayoutManager(challengeActivity!!)
			binding.rvOutPlayers.layoutManager = LinearLayoutManager(challengeActivity!!)

			binding.componentCompChooserMatch.llHomeComp.setOnClickListener(this)
			binding.componentCompChooserMatch.llAwayComp.setOnClickListener(this)

			binding.ivClose.setOnClickListener(this)
			binding.btnSave.setOnClickListener(this)
			// The Add versus Save caption and the visibility of the delete button both follow edit
			// mode, which is a non-null substitutionId.
			binding.btnSave.text = getString(if( substitutionId != null ) R.string.save else R.string.button_add)
			if( substitutionId != null ) {
				binding.btnDelete.visibility = View.VISIBLE
				binding.btnDelete.setOnClickListener(this)
			}

			// Called last so that the competitor highlight, players, time, order and comment all
			// reflect the fields loaded above.
			updateCompetitor()
		}
	}

	private fun updateCompetitor() {
		if( hasRoomObject() ) {
			// The selected slot is drawn grey_89 and the other grey_2C; when no competitor is
			// chosen, both stay grey_2C.
			binding.componentCompChooserMatch.llHomeComp.setBackgroundColor(ContextCompat.getColor(challengeActivity!!, if( getCompetitorBySlot("home")?.id == competitorId ) R.color.grey_89 else R.color.grey_2C))
			binding.componentCompChooserMatch.llAwayComp.setBackgroundColor(ContextCompat.getColor(challengeActivity!!, if( getCompetitorBySlot("away")?.id != competitorId ) R.color.grey_2C else R.color.grey_89))

			updatePlayers()
			updateTime()
			updateComment()
		}
	}

	private fun updatePlayers() {
		if( hasRoomObject() ) {
			val players = getAvailablePlayers()

			// Setting the adapters to null here lets the assignments below clear both lists when
			// the competitor has no players.
			if( players.isEmpty() ) {
				outAdapter = null
				inAdapter = null
				binding.llPlayerChooser.visibility = View.GONE
			} else {
				val columns: LinkedHashMap<String, String> = linkedMapOf("name" to getString(R.string.tv_name))
				// The number column is added only when at least one listed player has a number.
				if( players.any { it.number != null } ) columns["number"] = getString(R.string.tv_number)

				val inIds: ArrayList<String> = playerInId?.let { arrayListOf(it) } ?: arrayListOf()
				val outIds: ArrayList<String> = playerOutId?.let { arrayListOf(it) } ?: arrayListOf()
				// Each adapter receives its own selection first and the other side's selection
				// second. Only the in adapter gets the activity's sort settings, while the out
				// adapter gets null for both.
				outAdapter = EventPlayerAdapter(
					players, "substitution_id", outIds, inIds, false,
					null, null, columns, this
				)
				inAdapter = EventPlayerAdapter(
					players, "substitution_id", inIds, outIds, true,
					challengeActivity!!.sortBy, challengeActivity!!.asc, columns, this
				)
				binding.llPlayerChooser.visibility = View.VISIBLE
			}

			binding.rvOutPlayers.adapter = outAdapter
			binding.rvInPlayers.adapter = inAdapter
		}
	}

	private fun updateTime() {
		if( hasRoomObject() ) {
			val pattern = getPattern()
			// The time row needs both a timer pattern and a chosen competitor; otherwise it is
			// hidden, and updateOrder is not reached.
			if( pattern != null && competitorId != null ) {
				binding.componentEventTimeChooser.tvEventTime.text = time?.let { FormatUtils.formatDuration(it, pattern) } ?: getString(R.string.tv_no_time)
				binding.componentEventTimeChooser.llEventTime.visibility = View.VISIBLE
				binding.componentEventTimeChooser.ivSyncTime.visibility = if( getTimerHelper()?.isRunning == true ) View.VISIBLE else View.GONE
				binding.componentEventTimeChooser.ivSyncTime.setOnClickListener(this)
				updateOrder()
			} else {
				binding.componentEventTimeChooser.llEventTime.visibility = View.GONE
			}
		}
	}

	fun updateOrder() {
		if( hasRoomObject() ) {
			getSubstitution()?.let { substitution ->
				binding.componentEventTimeChooser.tvEventOrder.text = order?.let { toTimelineOrder(it, substitution.partialId ?: substitution.deciderId).let { timelineOrder -> timelineOrder?.toString() } }
				// The order is editable only when there is no time, which is the same condition
				// setOrder checks.
				binding.componentEventTimeChooser.llEventOrder.visibility = if( time != null ) View.GONE else View.VISIBLE
			} ?: kotlin.run {
				binding.componentEventTimeChooser.llEventOrder.visibility = View.GONE
			}
		}
	}

	private fun updateComment() {
		if( hasRoomObject() ) {
			binding.cvComment.visibility = if( competitorId != null ) View.VISIBLE else View.GONE
		}
	}

	/**
	 * Choosing the current competitor again does nothing. A competitor without players shows an
	 * alert and keeps the old selection. Otherwise both player choices are cleared, because they
	 * belonged to the previous roster.
	 */
	private fun selectCompetitorId(competitorId: String) {
		if( competitorId != this.competitorId ) {
			getCompetitorById(competitorId)?.let {
				if( it.playerIds.isEmpty() ) {
					AlertBaseDialog.show(challengeActivity!!, getString(R.string.dialog_text_add_players_before_substitutions))
				} else {
					this.competitorId = competitorId
					playerInId = null
					playerOutId = null
					updateCompetitor()
				}
			}
		}
	}

	/**
	 * Tapping the player already chosen on the same side clears it, and tapping the player chosen
	 * on the other side is ignored. For example, with in = a and out = b, tapping a in the in list
	 * sets in = null, and tapping b there changes nothing. The new choice becomes selected in its
	 * own adapter and excluded in the other.
	 */
	private fun selectPlayer(playerId: String?, isIn: Boolean) {
		if( hasRoomObject() ) {
			var pId: String? = playerId

			if( isIn ) {
				// Is not selected by out
				if( pId != playerOutId ) {
					pId = if( pId == playerInId ) null else pId
					playerInId = pId
					val ids: ArrayList<String> = pId?.let { arrayListOf(it) } ?: arrayListOf()
					inAdapter?.setSelectedItems( ids )
					outAdapter?.setExcludedItems( ids )
				}
			} else {
				// Is not selected by in
				if( pId != playerInId ) {
					pId = if( pId == playerOutId ) null else pId
					playerOutId = pId
					val ids: ArrayList<String> = pId?.let { arrayListOf(it) } ?: arrayListOf()
					outAdapter?.setSelectedItems( ids )
					inAdapter?.setExcludedItems( ids )
				}
			}
		}
	}

	/**
	 * Needs both a timer helper and a pattern; without either, tapping the time does nothing.
	 */
	private fun setTime() {
		if( hasRoomObject() ) {
			getTimerHelper()?.let { timerHelper ->
				getPattern()?.let { pattern ->
					val positiveButton: (Long?, Boolean) -> Unit = { duration, _ ->
						time = if( duration != null && duration >= 0 ) duration else null
						order = getSubstitution()?.order
						updateTime()
					}
					// The prompt starts at 0 when no time is set. The Remove button is offered
					// only when a time exists, and it calls positiveButton with null to clear it.
					// A null or negative duration also clears the time, and the order is reset to
					// the stored value, dropping any unsaved order change.
					TimerPromptDialog.show(challengeActivity!!, getString(R.string.dialog_title_set_time), null, time ?: 0L, timerHelper.countdown != null, false, pattern, positiveButton, R.string.remove, time?.let { View.OnClickListener {
						positiveButton(null, false)
					} }, null)
				}
			}
		}
	}

	private fun syncTime() {
		if( hasRoomObject() ) {
			// Takes the timer's current duration; this becomes null when there is no timer helper,
			// which removes the time.
			time = getTimerHelper()?.duration
			order = getSubstitution()?.order
			updateTime()
		}
	}

	private fun setOrder() {
		// Runs only for an existing substitution with no time and a known order, the same case in
		// which updateOrder shows the row.
		if( hasRoomObject() && time == null && order != null ) {
			getSubstitution()?.let { substitution ->
				val matchElement = substitution.partialId ?: substitution.deciderId
				toTimelineOrder(order!!, matchElement)?.let { timelineOrder ->
					getMaxTimelineOrder(substitution.id, matchElement)?.let { maxTimelineOrder ->
						NumberPromptDialog.show(challengeActivity!!, getString(R.string.dialog_title_set_order), null, timelineOrder, 1, maxTimelineOrder) { newTimelineOrder ->
							if( newTimelineOrder in 1 .. maxTimelineOrder ) {
								order = toRealOrder(newTimelineOrder, substitution.id, matchElement)
								updateOrder()
							}
						}
					}
				}
			}
		}
	}

	private fun saveSubstitution() {
		// Requires either the add or the edit permission plus a chosen competitor; otherwise the
		// Save tap is ignored.
		if( hasRoomObject() && (hasPermission("add-substitution") || hasPermission("edit-substitution")) && competitorId != null ) {
			// Without both competitors, the alert's callback closes the dialog instead of saving.
			if( !challengeActivity!!.roomObject!!.hasBothCompetitors() ) {
				AlertBaseDialog.show(challengeActivity!!, getString(R.string.dialog_text_add_comps_before_events)) {
					dismissStack()
				}
			} else if( playerInId == null || playerOutId == null ) {
				AlertBaseDialog.show(challengeActivity!!, getString(R.string.dialog_text_select_players_before_substitution))
			} else {
				// A blank or whitespace-only comment is sent as null.
				val comment = if( !TextUtils.isEmpty(binding.etComment.text.trim()) ) binding.etComment.text.trim().toString() else null

				// An edit sends order only when it differs from the stored order, so an unchanged
				// order is left out of the payload.
				substitutionId?.let {
					val data = hashMapOf<String, Any?>("substitutionId" to it, "competitorId" to competitorId, "playerInId" to playerInId, "playerOutId" to playerOutId, "time" to time, "comment" to comment)
					getSubstitution()?.let { substitution ->
						if( order != substitution.order ) data["order"] = order
					}

					if( hasPermission("edit-substitution") ) emitAction(challengeActivity!!, this, "edit-substitution", data)
				} ?: run {
					// A new entry is linked to the activity's selected partial as partialId or
					// deciderId depending on its type; other types send neither.
					challengeActivity!!.clearSelection()

					val data = hashMapOf<String, Any?>("matchId" to challengeActivity!!.matchId, "competitorId" to competitorId, "playerInId" to playerInId, "playerOutId" to playerOutId, "time" to time, "comment" to comment)
					when( challengeActivity!!.typeOfSelectedPartial ) {
						MatchDetailsRoomModel.PartialType.PARTIAL -> data["partialId"] = challengeActivity!!.selectedPartialId
						MatchDetailsRoomModel.PartialType.DECIDER -> data["deciderId"] = challengeActivity!!.selectedPartialId
						else -> {}
					}

					if( hasPermission("add-substitution") ) emitAction(challengeActivity!!, this, "add-substitution", data, challengeActivity!!.onAddTimelineEntryAck)
				}

				// Reached after either the edit path or the add path.
				dismissStack()
			}
		}
	}

	private fun deleteSubstitution() {
		if( hasRoomObject() && substitutionId != null && hasPermission("delete-substitution") ) {
			// The dialog is closed before the activity performs the delete for this id.
			dismissStack()
			challengeActivity!!.deleteSubstitution(substitutionId)
		}
	}

	private fun dismissStack() {
		if( hasRoomObject() ) {
			challengeActivity!!.closeCurrentDialog()
		}
	}
	// endregion Methods

	// region LISTENERS -------------------------------------------------------------------------------------------------
	override fun onSelectPlayerInteraction(eventSettingsId: String, playerId: String, isIn: Boolean, position: Int) {
		// eventSettingsId and position are not used; only the player and the side matter.
		selectPlayer(playerId, isIn)
	}

	override fun onSortByInteraction(sortBy: String) {
		if( hasRoomObject() ) {
			challengeActivity!!.setSortByAndAsc(sortBy)
			// Both lists are re-fetched in the new order, and as in updatePlayers only the in
			// adapter receives the sort settings.
			outAdapter?.setFilter(getAvailablePlayers(), null, null)
			inAdapter?.setFilter(getAvailablePlayers(), challengeActivity!!.sortBy, challengeActivity!!.asc)
		}
	}

	/**
	 * Matches views by identity against the binding, so only the views wired in init and
	 * updateTime lead to an action.
	 */
	override fun onClick(v: View) {
		if( hasRoomObject() ) {
			when {
				v === binding.componentCompChooserMatch.llHomeComp -> getCompetitorBySlot("home")?.id?.let { selectCompetitorId(it) }
				v === binding.componentCompChooserMatch.llAwayComp -> getCompetitorBySlot("away")?.id?.let { selectCompetitorId(it) }
				v === binding.ivClose -> dismissStack()
				v === binding.componentEventTimeChooser.ivSyncTime -> syncTime()
				v === binding.componentEventTimeChooser.tvEventTime -> setTime()
				v === binding.componentEventTimeChooser.tvEventOrder -> setOrder()
				v === binding.btnSave -> saveSubstitution()
				v === binding.btnDelete -> deleteSubstitution()
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Dropping the binding here makes any later access through binding throw instead of
		// touching a destroyed view.
		_binding = null
	}

	// endregion Listeners

	// region CREATORS --------------------------------------------------------------------------------------------------
	companion object {
		@JvmStatic
		fun newInstance(substitutionId: String?, time: Long): ChallengeMatchEditSubstitutionDialogFragment = ChallengeMatchEditSubstitutionDialogFragment().also {
			val bundle = Bundle()
			bundle.putString("substitution_id", substitutionId)
			bundle.putLong("event_time", time)
			it.arguments = bundle
		}
	}
	// endregion Creators
}
