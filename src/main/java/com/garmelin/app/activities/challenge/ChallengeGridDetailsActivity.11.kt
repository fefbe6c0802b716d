package com.garmelin.app.activities.challenge

import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BetSelectionOddsAdapter
import com.garmelin.app.adapters.PickBetSelectionAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.ui.components.challenge.GridTableLayout
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList
import java.util.Locale

class ChallengeGridDetailsActivity: ChallengeActivity<GridDetailsRoomModel>(), TabLayout.OnTabSelectedListener, TimelineAdapter.EventListener, GridTableLayout.GridTableListener, BetSelectionOddsAdapter.BettingSelectionOddsListener, View.OnClickListener, ChallengeTimerHelper.TimerListener {
	companion object
	
	private var roomObject: GridDetailsRoomModel? = null
	
	private fun editCounter(increment: Boolean?) {
		// Does nothing unless room data is loaded and the user may set the counter.
		val roomObject = (if(hasRoomObject() && hasPermission("set-grid-counter")) roomObject!! else null) ?: return
		
		// An unset counter counts as 0, so incrementing a null counter sends 1 and decrementing it
		// sends -1.
		val counterValue = roomObject.counter ?: 0f
		
		if(increment == true)
			emitAction(this, "set-grid-counter", hashMapOf(
				Pair("gridId", gridId),
				Pair("counter", counterValue + 1),
			))
		else if(increment == false)
			emitAction(this, "set-grid-counter", hashMapOf(
				Pair("gridId", gridId),
				Pair("counter", counterValue - 1),
			))
		// No direction given: let the user type the new value, or reset it when one is set
		else
			PromptDialog.show(this, getString(R.string.dialog_title_set_counter),
				null, roomObject.counterName ?: getString(R.string.et_counter),
				Utils.getNumberAsString(counterValue), null, null,
				null, InputType.TYPE_CLASS_NUMBER or
							InputType.TYPE_NUMBER_FLAG_SIGNED or
							InputType.TYPE_NUMBER_FLAG_DECIMAL,
				R.string.ok, { newCounter ->
					try {
						// Empty input sends null, which clears the counter. Text that doesn't
						// parse as a number is ignored and nothing is sent.
						val counterValue = if(TextUtils.isEmpty(newCounter)) null
						else newCounter!!.toFloat()
						
						// The dialog callback runs later, so the room must be checked again before
						// emitting.
						if(hasRoomObject())
							emitAction(this, "set-grid-counter", hashMapOf(
								Pair("gridId", gridId),
								Pair("counter", counterValue),
							))
					}
					catch(_: NumberFormatException) {}
				}, R.string.cancel, null, R.string.dialog_button_reset_counter,
				if(roomObject.counter != null) View.OnClickListener { _ ->
					if(hasRoomObject())
						emitAction(this, "set-grid-counter", hashMapOf(
							Pair("gridId", gridId),
							Pair("counter", null),
						))
				} else null,
				null)
	}
	
	private fun editCounterName() {
		if(hasRoomObject() && hasPermission("set-grid-counterName"))
			PromptDialog.show(this, getString(R.string.dialog_title_edit_name),
				getString(R.string.et_name), roomObject!!.counterName,
				null, ConfigSingleton.getInstance(this).config.short_name_max_length,
				null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, { newName ->
					if(hasRoomObject())
						emitAction(this, "set-grid-counterName", hashMapOf(
							Pair("gridId", gridId),
							Pair("counterName", newName)
						))
			})
	}
	
	private fun toggleLive() {
		if(hasRoomObject() && hasPermission("set-grid-live"))
			// Sends the opposite of the locally known live flag.
			emitAction(this, "set-grid-live", hashMapOf(
				Pair("gridId", gridId),
				Pair("live", !roomObject!!.live),
			))
	}
	
	private fun toggleBetting() {
		if(!hasRoomObject())
			return
		
		// With no bet, the toggle tries to create one; with a bet, it tries to delete it.
		if(roomObject!!.bet == null) {
			if(roomObject!!.allowBetCreation && hasFantasyPermission("add-bet")) {
				val competitors = ArrayList(roomObject!!.competitors.values.map { model ->
					PickBetSelectionAdapter.PickSelectionModel(model.id, model.name, model.img, false, true)
				})
				
				val players = ArrayList(roomObject!!.players.values.map { model ->
					PickBetSelectionAdapter.PickSelectionModel(model.id, model.name, model.img, false, true)
				})
				
				// The toggle is redrawn from room state before the picker opens, since no bet
				// exists until selections are confirmed.
				updateBetToggle()
				
				PickerUtils.pickBetSelection(this, competitors, players, ArrayList(),
					roomObject!!.isCompetitor, isTeam()) { selections ->
					if(hasRoomObject() && hasFantasyPermission("add-bet") &&
						!selections.isNullOrEmpty()) {
						// A moneyline bet needs at least two selections; a null or empty result
						// sends nothing.
						if(selections.size < 2)
							AlertBaseDialog.show(this, getString(R.string.dialog_text_select_at_least_two_entries))
						else emitAction(this, "add-bet", hashMapOf(
							Pair("type", "moneyline"),
							Pair("entity", "grid"),
							Pair("entityId", gridId),
							Pair("selectionIds", selections),
						))
					}
				}
			}
			else {
				updateBetToggle()
				
				// The shortcut to betting preferences is offered only when challenge betting can
				// be enabled; otherwise the tap just resets the toggle.
				if(canEnableChallengeBetting())
					AlertBaseDialog.showWithNegative(this, getString(R.string.challenge_warning_disabled_betting_title),
						getString(R.string.challenge_warning_disabled_betting_description),
						R.string.challenge_warning_disabled_betting_button, {
						goToActivity(ChallengePreferencesActivity::class.java, hashMapOf(
							"selected_tab" to "tab_fantasy",
						))
					})
			}
		}
		else if(hasFantasyPermission("delete-bet")) {
			// Reads the bet again when run, so nothing is sent if it was removed while the dialog
			// was open.
			val performDeletion = { ->
				if(hasRoomObject())
					roomObject!!.bet?.also { bet ->
						emitAction(this, "delete-bet",
							hashMapOf(Pair("bets", arrayListOf(bet.id))))
					}
			}
			
			val bet = roomObject!!.bet!!
			// A bet with count 0 is deleted without asking. Otherwise deletion needs confirmation,
			// and cancelling or dismissing resets the toggle.
			if(bet.count == 0)
				performDeletion.invoke()
			else AlertBaseDialog.show(this, getString(R.string.dialog_title_delete_entity,
				getString(R.string.bet).lowercase(Locale.getDefault())),
				getString(R.string.dialog_text_delete_bet),
				R.string.delete, performDeletion,
				R.string.cancel, { updateBetToggle() },
				0, null) { _ -> updateBetToggle() }
		}
		else updateBetToggle()
	}
}
