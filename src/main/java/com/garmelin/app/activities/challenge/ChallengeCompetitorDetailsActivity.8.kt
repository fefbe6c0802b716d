package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.content.Intent
import android.text.InputType
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.edit
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.CompetitorStatisticModel
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.databinding.ActivityChallengeCompetitorDetailsBinding
import com.garmelin.app.dialogs.AddCompetitorDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import io.socket.client.Ack

class ChallengeCompetitorDetailsActivity : ChallengeActivity<CompetitorDetailsRoomModel>(),
	View.OnClickListener, TabLayout.OnTabSelectedListener,
	CompetitorResultAdapter.CompetitorResultListener, PlayerAdapter.PlayerListener,
	CompetitorStatisticAdapter.CompetitorStatisticListener {

	private lateinit var binding: ActivityChallengeCompetitorDetailsBinding

	private var roomObject: CompetitorDetailsRoomModel? = null

	private var showAsCards: Boolean = false

	private lateinit var imageResultLauncher: ActivityResultLauncher<Intent>

	private var statisticAdapter: CompetitorStatisticAdapter? = null

	private lateinit var onPlayerAddAck: Ack

	companion object

	private fun updatePlayerRecyclerVisibility(players: ArrayList<CompetitorDetailsRoomModel.PlayerModel>) {
		// An empty list hides the recycler and shows the empty view instead.
		if (players.isEmpty()) {
			binding.tabContentPlayers.rvPlayers.visibility = View.GONE
			binding.tabContentPlayers.nsvEmpty.visibility = View.VISIBLE
		} else {
			binding.tabContentPlayers.rvPlayers.visibility = View.VISIBLE
			binding.tabContentPlayers.nsvEmpty.visibility = View.GONE
		}
	}

	private fun updateStatistics() {
		if (hasRoomObject()) {
			// The adapter may be null, but the empty or list visibility is still updated from the
			// statistics.
			getRoomObject()!!.let {
				it.statistics.let { statistics ->
					statisticAdapter?.setFilter(statistics)
					updateStatisticRecyclerVisibility(statistics)
				}
			}
		}
	}

	private fun updateStatisticRecyclerVisibility(statistics: ArrayList<CompetitorStatisticModel>) {
		if (statistics.isEmpty()) {
			binding.tabContentStatistics.rvStatistics.visibility = View.GONE
			binding.tabContentStatistics.nsvEmpty.visibility = View.VISIBLE
		} else {
			binding.tabContentStatistics.rvStatistics.visibility = View.VISIBLE
			binding.tabContentStatistics.nsvEmpty.visibility = View.GONE
		}
	}

	private fun pickImage() {
		if (hasRoomObject() && hasPermission("set-competitor-img")) {
			// A remove action is passed only when an image exists; null leaves the picker without
			// one.
			val removeImageAction = if (getRoomObject()!!.img != null) {
				{ removeImage() }
			} else {
				null
			}
			ImagePicker.startDefaultImagePicker(this, imageResultLauncher, removeImageAction)
		}
	}

	private fun removeImage() {
		if (hasRoomObject() && hasPermission("set-competitor-img")) {
			if (getRoomObject()!!.img != null) {
				// Sending a null image clears the competitor's current image.
				val data = hashMapOf(
					"competitorId" to compId,
					"img" to null
				)
				emitAction(this, "set-competitor-img", data)
			}
		}
	}

	private fun editName() {
		if (hasRoomObject() && hasPermission("set-competitor-name")) {
			PromptDialog.show(
				this,
				getString(R.string.dialog_title_edit_name),
				getString(R.string.et_name),
				getRoomObject()!!.name,
				getString(R.string.alert_enter_comp_name),
				ConfigSingleton.getInstance(this).config.name_max_length,
				null,
				InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
			) { name ->
				if (hasRoomObject()) {
					// Checked again inside the callback because the prompt can be answered after
					// the room object is gone.
					val data = hashMapOf(
						"competitorId" to compId,
						"name" to name
					)
					emitAction(this, "set-competitor-name", data)
				}
			}
		}
	}

	private fun editAcronym() {
		if (hasRoomObject() && hasPermission("set-competitor-acronym")) {
			PromptDialog.show(
				this,
				getString(R.string.dialog_title_edit_initials),
				getString(R.string.et_initials),
				getRoomObject()!!.acronym,
				getString(R.string.alert_enter_comp_initials),
				ConfigSingleton.getInstance(this).config.acronym_max_length,
				null,
				InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
			) { acronym ->
				if (hasRoomObject()) {
					val data = hashMapOf(
						"competitorId" to compId,
						"acronym" to acronym
					)
					emitAction(this, "set-competitor-acronym", data)
				}
			}
		}
	}

	private fun handleLocationClick() {
		if (hasRoomObject()) {
			fun resolveItemClick(key: String) {
				// Checked again because the choice may arrive from the dialog after the room
				// object is gone.
				if (hasRoomObject()) {
					when (key) {
						"view" -> {
							getRoomObject()!!.location?.openLocation(this)
						}
						"edit" -> {
							editLocation()
						}
						"remove" -> {
							removeLocation()
						}
					}
				}
			}
			// "view" needs an address, "edit" needs only the permission, and "remove" needs both
			// an existing location and the permission. With no options at all, nothing happens.
			val locationOptions = linkedMapOf<String, String>()
			if (getRoomObject()!!.location?.address != null) {
				locationOptions["view"] = getString(R.string.menu_view_location)
			}
			if (hasPermission("set-competitor-location")) {
				locationOptions["edit"] = getString(R.string.menu_edit_location)
			}
			if (getRoomObject()!!.location != null && hasPermission("set-competitor-location")) {
				locationOptions["remove"] = getString(R.string.menu_remove_location)
			}
			// A single option is run directly without showing the picker
			if (locationOptions.size == 1) {
				val key = locationOptions.keys.first()
				resolveItemClick(key)
			} else if (locationOptions.size > 1) {
				PickerUtils.pickListDialog(this, null, null, locationOptions.values.toTypedArray(),
					DialogInterface.OnClickListener { dialog, i ->
						dialog.dismiss()
						// Keys are read by index, which matches the menu order only because
						// linkedMapOf keeps insertion order.
						val key = locationOptions.keys.toTypedArray()[i]
						resolveItemClick(key)
					}, 0, null, 0, null)
			}
		}
	}

	private fun editLocation() {
		if (hasRoomObject() && hasPermission("set-competitor-location")) {
			// Opening the locations screen waits for the interstitial callback.
			interstitialCapped.show(this) {
				goToActivity(
					ChallengeLocationsActivity::class.java, hashMapOf(
						"comp_id" to compId,
						"bottom_nav_item_id" to R.id.menu_competitors,
					)
				)
			}
		}
	}

	private fun removeLocation() {
		if (hasRoomObject() && hasPermission("set-competitor-location")) {
			val data = hashMapOf(
				"competitorId" to compId,
				"location" to null
			)
			emitAction(this, "set-competitor-location", data)
		}
	}

	private fun toggleItemsFormat() {
	   if (hasRoomObject()) {
		   showAsCards = !showAsCards
		   // The new format is saved first so the adapter and menu rebuilt below read the same
		   // value.
		   Utils.getActivityPreferencesFile(this).edit {
			   putBoolean("players_as_cards", showAsCards)
		   }
		   setPlayersAdapter()
		   updateMenuOptions()
	   }
	}

	private fun addPlayer() {
		if (hasRoomObject() && isTeam() && hasPermission("add-player")) {
			// Clears any current selection before the add dialog opens.
			clearSelection()
			AddCompetitorDialog.show(this, getString(R.string.dialog_title_add_player), getString(R.string.alert_enter_player_name)) { name ->
				if (hasRoomObject()) {
					// Returns true only when the action was emitted, and false when there is no
					// room object.
					val data = hashMapOf(
						"competitorId" to compId,
						"name" to name
					)
					emitAction(this, "add-player", data, onPlayerAddAck)
					true
				} else {
					false
				}
			}
		}
	}

	private fun importPlayers() {
		// Needs the room permission "import-player" and also the user-level "get_challenges"
		// permission, which the challenge list request relies on.
		if (hasRoomObject() && isTeam() && hasPermission("import-player") && UserSingleton.hasPermission(this, "get_challenges")) {
			fun onFailure(exception: Exception) {
				progressBar?.hide()
				showImportError()
			}
			// Shown before the token fetch. onFailure hides it only when getting the token fails.
			progressBar?.show()
			AuthUtils.getToken(this, { token ->
				RequestSingleton.getInstance(this).getChallengesByRole(
					false, token,
					importPlayersSuccess(),
					importPlayersFailure()
				)
			}, ::onFailure)
		}
	}
}
