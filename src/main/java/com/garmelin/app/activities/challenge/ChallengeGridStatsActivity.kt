/*
 * Shows and edits the statistics of one challenge grid over a socket room. The grid id comes from
 * the launching intent or saved state, and the activity finishes if there is none. The lazily
 * built room config joins "room-challenge-grid-stats" keyed by that id. The enter-room ack parses
 * the room payload and, if the shared socket manager has no settings yet, fetches them with a
 * second ack before calling parseUI, which decides edit rights. The stat methods emit grid-scoped
 * actions only once a room object exists and editing is allowed.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeAdvancedStatsActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.AdvancedStatsRoomModel
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.socket.client.Ack
import org.json.JSONObject

class ChallengeGridStatsActivity :  ChallengeAdvancedStatsActivity()
{
	/**
	 * Starts false and is set only in parseUI after a room object exists, so every emit method
	 * below does nothing until the room has loaded.
	 */
	override var canEdit : Boolean = false
	/**
	 * Assigned in validate; the lazy socketRoom reads it on first access, so that access must come
	 * after onCreate has run validate.
	 */
	lateinit var gridId : String


	// region BASE
	override val socketRoom by lazy {
		val activity = this

		val onRoomEntered = object : Ack{
			// The ack is called on the socket's thread, so all view, dialog and progress bar work
			// is posted to the UI thread.
			override fun call(vararg args: Any?) { activity.runOnUiThread(
				object : Runnable{
					override fun run() {
						Utils.printLine("********************** socket enter room ack (${config.room.name}) **********************")
						progressBar?.hide()

						//Analytics
						AnalyticsUtils.log(LogModel("enter_${config.room.name}", activity, null,
							hashMapOf("challenge_id" to socketSingleton.manager?.settings?.id,
								"room_id" to config.room.id)))

						// The current room is recorded before the payload is parsed, so it is set
						// even when parsing fails below.
						socketSingleton.manager?.currentRoom = config.room

						// Parse the room payload; malformed JSON is logged and treated as no room
						roomObject = (SocketUtils.getResponseParam(null, arrayOf(*args)) as? JSONObject)?.let { roomJson ->
							try {
								Moshi.Builder().add(CustomListAdapter()).build().adapter(AdvancedStatsRoomModel::class.java).fromJson(roomJson.toString())
							} catch (e: JsonDataException) {
								Utils.printLine(e)
								CrashlyticsUtils.logException(e)
								null
							}
						}

						Utils.printLine("roomObject? $roomObject")
						// roomObject is null when the ack's parameter is not a JSONObject or Moshi
						// rejected it; dismissing the dialog leaves the screen, and parseUI still
						// runs with no room, so canEdit stays false.
						if(roomObject == null)
						{
							val errorMessage = getString(R.string.error_cant_open_room)
							AlertBaseDialog.show(activity, null, errorMessage, object : DialogInterface.OnDismissListener{ override fun onDismiss(di: DialogInterface) { activity.backAction() } })
							CrashlyticsUtils.log("Room ${config.room.name} could not be opened")
							CrashlyticsUtils.logException(Exception("Room ${config.room.name} could not be opened. roomObject: $roomObject"))
							parseUI()
						}
						else
						{
							// Settings live on the shared manager; if nothing has loaded them yet,
							// a second request fetches them, and parseUI waits for that reply.
							if(socketSingleton.manager?.settings == null)
							{
								CrashlyticsUtils.log("Room ${config.room.name} opened, but settings object is null")
								progressBar?.show()

								val onEnterRoomAck : Ack = object : Ack { override fun call(vararg settingsArgs: Any?) { activity.runOnUiThread (object : Runnable {
									override fun run() {
										progressBar?.hide()
										// Parse the settings payload; malformed JSON is logged and treated as no settings
										socketSingleton.manager?.settings = (SocketUtils.getResponseParam(null, arrayOf(*settingsArgs)) as? JSONObject)?.let { settingsJson ->
											try {
												Moshi.Builder().add(CustomListAdapter()).build().adapter(ChallengeSettingsModel::class.java).fromJson(settingsJson.toString())
											} catch (e: JsonDataException) {
												Utils.printLine(e)
												CrashlyticsUtils.logException(e)
												null
											}
										}

										Utils.printLine("settings? ${socketSingleton.manager?.settings}")
										if(socketSingleton.manager?.settings == null)
										{
											AlertBaseDialog.show(activity
												, null
												, getString(R.string.error_cant_open_room)
													, object : DialogInterface.OnDismissListener{ override fun onDismiss(di: DialogInterface) { activity.backAction() } })
											CrashlyticsUtils.log("Room settings could not be opened")
											CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"))
										}
										// Runs whether or not the settings parsed, so the screen
										// always leaves its loading state.
										parseUI()
									} }) }}

								//at this point, the manager MUST exist, as we successfully entered a room
								socketSingleton.manager?.emitEnterSettingsRoom(onEnterRoomAck)
									?: run {
										// A null manager makes the safe-call chain yield null, so
										// this branch logs and re-creates the socket connection
										// instead.
										CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
										initSocket()
									}
							}
							else
								parseUI()
						}
					} })}
		}

		// Pairs this enter ack with the inherited exit ack, and uses gridId as the room id.
		ChallengeActivityConfigModel.SocketRoomModel(onRoomEntered, onExitRoomAck, "room-challenge-grid-stats", gridId)
	}


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		validate(savedInstanceState)
	}
	private fun validate(savedInstanceState : Bundle?){

		// The intent extra takes precedence; saved state is only a fallback.
		val gridId = intent?.getStringExtra("grid_id") ?: savedInstanceState?.getString("grid_id", null)
		// TextUtils.isEmpty is true for both null and "", so either case ends the activity with
		// gridId left unassigned.
		if(TextUtils.isEmpty(gridId)){
			finish()
			return
		}
		// The !! cannot throw here, because isEmpty returned false only for non-null text.
		this.gridId = gridId!!
	}

	override fun parseUI() {
		if(hasRoomObject())
			// Recomputed on each parse before the base class renders, so the base UI sees current
			// rights.
			canEdit = hasPermission("set-grid-stat")

		super.parseUI()
	}

	/**
	 * The ack is passed on only when the guard passes; otherwise it is never called.
	 */
	override fun recalculateCompManualStats(ack: Ack){
		if(hasRoomObject() && canEdit)
			emitAction(this, "recalculate-grid-stats", hashMapOf("gridId" to gridId), ack)
	}
	/**
	 * Same action as the full recalculation, narrowed by statId and compId.
	 */
	override fun recalculateCompManualStat(statId: String, compId : String) {
		if(hasRoomObject() && canEdit)
			emitAction(this, "recalculate-grid-stats", hashMapOf("gridId" to gridId, "statId" to statId, "compId" to compId))
	}
	override fun setCompStat(statId: String, compId : String, value: Float) {
		if(hasRoomObject() && canEdit)
			emitAction(this, "set-grid-stat", hashMapOf("gridId" to gridId, "statId" to statId, "compId" to compId, "value" to value))
	}
	/**
	 * Same action as setCompStat, with playerId and the updateComp flag added.
	 */
	override fun setPlayerStat(statId: String, compId : String, playerId : String, value: Float, updateCompetitor : Boolean) {
		if(hasRoomObject() && canEdit)
			emitAction(this, "set-grid-stat", hashMapOf("gridId" to gridId, "statId" to statId, "compId" to compId, "playerId" to playerId, "value" to value, "updateComp" to updateCompetitor))
	}
}
