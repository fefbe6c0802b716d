/*
 * Shows a form for writing a news item inside a challenge and sends it over the socket connection.
 * The enter-room ack in the config model parses the room JSON into roomObject, and it may also
 * fetch the challenge settings first. It then calls parseUI, which attaches length filters, text
 * watchers and click listeners. A picked image is kept as a base64 string in newsImg, and the save
 * button is enabled only while title and text are non-blank. saveNews emits "add-news" and its ack
 * opens ChallengeNewsActivity, while socket events for follower count and permissions update
 * roomObject and rebuild the image controls.
 */
package com.garmelin.app.activities.challenge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.databinding.ActivityChallengeNewsAddBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengePermissionsModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.rooms.NewsAddRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FileUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.theartofdev.edmodo.cropper.CropImageView
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONObject

/**
 * Acts as its own View.OnClickListener, so every button registered with `this` ends up in onClick.
 */
class ChallengeNewsAddActivity : ChallengeActivity<NewsAddRoomModel>(), View.OnClickListener {

	// Variables

	private lateinit var binding: ActivityChallengeNewsAddBinding

	/**
	 * Backing store for roomObject. It stays null until the enter-room ack parses a room, which is
	 * why most methods first check hasRoomObject().
	 */
	private var roomObjectValue: NewsAddRoomModel? = null
	override var roomObject: NewsAddRoomModel?
		get() = roomObjectValue
		set(value) {
			roomObjectValue = value
		}

	/**
	 * Base64 text of the chosen news image, or null when none is set. saveNews sends it unchanged
	 * as "img".
	 */
	private var newsImg: String? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Binding

		binding = ActivityChallengeNewsAddBinding.inflate(layoutInflater)
		setContentView(binding.root)

		// UI

		setTitle(R.string.title_add_news)
		// The progress holder is built on rlContainer, so it must be created after the binding is
		// inflated.
		progressBar = ProgressBarHolder(binding.rlContainer)
	}

	override fun parseUI() {
		// Does nothing until a room is loaded and "add-news" is allowed. That is why the null-room
		// path in the enter-room ack can still call this without effect.
		if (hasRoomObject() && hasPermission("add-news")) {
			UIUtils.addInputFilters(
				binding.componentNewsEdit.etTitle,
				ConfigSingleton.getInstance(this).config.news_title_max_length
			)

			// Removing before adding keeps a single watcher when parseUI runs more than once.
			binding.componentNewsEdit.etTitle.removeTextChangedListener(titleListener)
			binding.componentNewsEdit.etTitle.addTextChangedListener(titleListener)

			UIUtils.addInputFilters(
				binding.componentNewsEdit.etDesc,
				ConfigSingleton.getInstance(this).config.news_desc_max_length
			)

			UIUtils.addInputFilters(
				binding.componentNewsEdit.etText,
				ConfigSingleton.getInstance(this).config.news_text_max_length
			)

			binding.componentNewsEdit.etText.removeTextChangedListener(textListener)
			binding.componentNewsEdit.etText.addTextChangedListener(textListener)

			binding.btnSave.setOnClickListener(this)

			// The image, then the permission-driven controls, then the button state are refreshed
			// from the current fields.
			updateImg()
			updatePermissions()
			updateButton()
		}
	}

	private val titleListener = object : TextWatcher {
		override fun afterTextChanged(s: Editable?) {
			// Trimming every char up to space drops whitespace and control characters, so "  \n"
			// counts as empty.
			if (!TextUtils.isEmpty(s.toString().trim { it <= ' ' })) {
				binding.componentNewsEdit.tilTitle.error = null
			} else {
				// A single-space error puts the field into its error state while showing no
				// readable message.
				binding.componentNewsEdit.tilTitle.error = " "
			}
			updateButton()
		}

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
	}

	/**
	 * Works the same as titleListener but for the body text field. Description has no watcher
	 * because it is optional.
	 */
	private val textListener = object : TextWatcher {
		override fun afterTextChanged(s: Editable?) {
			if (!TextUtils.isEmpty(s.toString().trim { it <= ' ' })) {
				binding.componentNewsEdit.tilText.error = null
			} else {
				binding.componentNewsEdit.tilText.error = " "
			}
			updateButton()
		}

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
	}

	/**
	 * Only title and text are required. For example, title "Hi" with text "  " is invalid, because
	 * the text trims to "".
	 */
	private fun isValidNews(): Boolean {
		if (TextUtils.isEmpty(
				binding.componentNewsEdit.etTitle.text.toString().trim { it <= ' ' }
			)
		) return false
		if (TextUtils.isEmpty(
				binding.componentNewsEdit.etText.text.toString().trim { it <= ' ' }
			)
		) return false

		return true
	}

	private fun updateButton() {
		binding.btnSave.isEnabled = isValidNews()
	}

	/**
	 * Hides and unbinds every image control first, then shows only what the current permissions
	 * allow. Repeated calls from socket events therefore never leave stale buttons visible. With
	 * no setNewsImg permission, everything stays hidden.
	 */
	private fun updatePermissions() {
		if (hasRoomObject()) {
			binding.componentNewsEdit.btnSaveNewsImg.visibility = View.GONE
			binding.componentNewsEdit.btnSaveNewsImg.setOnClickListener(null)
			binding.componentNewsEdit.btnResetNewsImg.visibility = View.GONE
			binding.componentNewsEdit.btnResetNewsImg.setOnClickListener(null)
			binding.componentNewsEdit.ivNewsImg.setOnClickListener(null)
			binding.componentNewsEdit.llNewsImgThreshold.visibility = View.GONE
			binding.componentNewsEdit.componentThresholdProgress.root.visibility = View.GONE
			binding.componentNewsEdit.tvUnlockFeature.visibility = View.GONE
			binding.componentNewsEdit.llBuyNewsImg.visibility = View.GONE
			binding.componentNewsEdit.btnPurchaseNewsImg.setOnClickListener(null)

			// The first case applies when the image permission is granted: the pick, reset and
			// tap-to-pick actions are enabled.
			if ((roomObject!!.permissions.setNewsImg != null) && roomObject!!.permissions.setNewsImg!!.granted) {
				binding.componentNewsEdit.btnSaveNewsImg.visibility = View.VISIBLE
				binding.componentNewsEdit.btnSaveNewsImg.setOnClickListener(this)
				binding.componentNewsEdit.btnResetNewsImg.visibility = View.VISIBLE
				binding.componentNewsEdit.btnResetNewsImg.setOnClickListener(this)
				binding.componentNewsEdit.ivNewsImg.setOnClickListener(this)
			} else if ((roomObject!!.permissions.setNewsImg != null) && roomObject!!.permissions.setNewsImg!!.purchasable) {
				// Progress is the follower count divided by the threshold, capped at 1. For
				// example, 30 of 120 gives 0.25 and 150 of 120 gives 1. It is null when there is
				// no threshold.
				val progress =
					roomObject!!.permissions.setNewsImg!!.threshold?.let {
						kotlin.math.min(
							roomObject!!.followersCount.toFloat() / it, 1f
						)
					}
				if (progress != null) {
					// Zero widths let the weights decide the split. At 0.25 the filled bar takes a
					// quarter and the remainder takes three quarters.
					binding.componentNewsEdit.componentThresholdProgress.flItemHomeBar.layoutParams =
						LinearLayout.LayoutParams(
							0,
							binding.componentNewsEdit.componentThresholdProgress.flItemHomeBar.layoutParams.height,
							progress
						)
					binding.componentNewsEdit.componentThresholdProgress.flItemAwayBar.layoutParams =
						LinearLayout.LayoutParams(
							0,
							binding.componentNewsEdit.componentThresholdProgress.flItemAwayBar.layoutParams.height,
							1 - progress
						)

					// The icon's horizontal bias is set to the same fraction, so it sits at the
					// end of the filled bar.
					val set = ConstraintSet()
					set.clone(binding.componentNewsEdit.componentThresholdProgress.itemConstraintLayout)
					set.setHorizontalBias(
						binding.componentNewsEdit.componentThresholdProgress.llItemIconWrapper.id,
						progress
					)
					set.applyTo(binding.componentNewsEdit.componentThresholdProgress.itemConstraintLayout)

					binding.componentNewsEdit.componentThresholdProgress.root.visibility = View.VISIBLE
					binding.componentNewsEdit.tvLockedFeature.text =
						getString(R.string.tv_locked_feature)
					// Shows the raw count against the threshold, for example "30/120".
					binding.componentNewsEdit.tvNewsImgThreshold.text = "${roomObject!!.followersCount}/${
						roomObject!!.permissions.setNewsImg!!.threshold
					}"
				} else {
					binding.componentNewsEdit.tvLockedFeature.text =
						getString(R.string.tv_locked_feature_no_threshold)
				}
				binding.componentNewsEdit.llNewsImgThreshold.visibility = View.VISIBLE
				// The purchase option appears only if the user has go_premium, the room grants
				// purchase-product and the app is not in demo mode. The unlock hint also needs a
				// threshold.
				if ((UserSingleton.hasPermission(this, "go_premium") && hasPermission("purchase-product"))
					&& !this.isDemo()
				) {
					if (progress != null) { binding.componentNewsEdit.tvUnlockFeature.visibility = View.VISIBLE }
					binding.componentNewsEdit.btnPurchaseNewsImg.setOnClickListener(this)
					binding.componentNewsEdit.llBuyNewsImg.visibility = View.VISIBLE
				}
			}
		}
	}

	private fun updateImg() {
		// The stored base64 string is turned back into bytes for the image loader.
		val b = FileUtils.getImageBase64AsByArray(newsImg)
		ImageUtils.loadNewsImg(b, binding.componentNewsEdit.ivNewsImg)
	}

	override fun onClick(v: View?) {
		// Matches the clicked view by identity. The image view and the set-image button both open
		// the picker.
		when (v) {
			binding.componentNewsEdit.ivNewsImg, binding.componentNewsEdit.btnSaveNewsImg -> {
				pickImage()
			}
			binding.componentNewsEdit.btnResetNewsImg -> {
				removeImage()
			}
			binding.componentNewsEdit.btnPurchaseNewsImg -> {
				// The store is opened with the challenge id taken from the socket manager's
				// settings.
				if (hasRoomObject()) BillingUtils.goToStore(this, socketSingleton.manager!!.settings!!.id)
			}
			binding.btnSave -> {
				saveNews()
			}
		}
	}

	private fun pickImage() {
		// The grant is re-checked here because the image view stays clickable only while
		// updatePermissions allows it.
		if (hasRoomObject() && roomObject!!.permissions.setNewsImg?.granted == true) {
			// A remove callback is passed only when an image already exists, so the picker can
			// offer removal.
			val removeFun = if (newsImg != null) ({ removeImage() }) else null

			// Requests a rectangular crop with the 1200 and 630 arguments.
			ImagePicker.startImagePicker(
				this,
				imageResultLauncher,
				CropImageView.CropShape.RECTANGLE,
				1200,
				630,
				removeFun
			)
		}
	}

	private fun removeImage() {
		// A no-op when there is no image, so the view is not reloaded needlessly.
		if (hasRoomObject() && newsImg != null) {
			newsImg = null
			updateImg()
		}
	}

	/**
	 * Registered as a property initializer, which the Activity Result API needs because
	 * registration must happen before the activity starts.
	 */
	private val imageResultLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(
			ActivityResultContracts.StartActivityForResult()
		) { result: ActivityResult ->
			when (result.resultCode) {
				Activity.RESULT_OK -> {
					try {
						val imageResult = result.data?.data
						// A missing result Uri throws and lands in the catch. A null conversion
						// leaves the previous image in place.
						val bytes = FileUtils.getImageUriAsBase64(imageResult!!)
						if (bytes != null) {
							newsImg = bytes
							updateImg()
						}
					} catch (ex: Exception) {
						CrashlyticsUtils.logException(ex)
						Toast.makeText(
							this,
							getString(R.string.toast_something_went_wrong),
							Toast.LENGTH_LONG
						).show()
					}
				}

				// Image picker error
				ImagePicker.RESULT_ERROR -> {
					// Prefers the picker's own error text and falls back to the generic message.
					Toast.makeText(
						this,
						ImagePicker.getError(result.data) ?: getString(R.string.toast_something_went_wrong),
						Toast.LENGTH_LONG
					).show()
				}

				else -> {}
			}
		}

	private fun saveNews() {
		// Re-validates before sending, in case permissions changed after the button was enabled.
		if (hasRoomObject() && hasPermission("add-news") && isValidNews()) {
			val title = binding.componentNewsEdit.etTitle.text.toString().trim { it <= ' ' }
			val img = newsImg
			val desc = binding.componentNewsEdit.etDesc.text.toString().trim { it <= ' ' }
			val text = binding.componentNewsEdit.etText.text.toString().trim { it <= ' ' }
			val showDate = binding.componentNewsEdit.cbNewsShowDate.isChecked

			// The fields are sent trimmed. "img" may be null, and "desc" may be an empty string.
			val data = hashMapOf(
				"title" to title, "img" to img, "desc" to desc, "text" to text, "showDate" to showDate
			)

			// The trailing block shows the progress bar, which onAddAck or onServerMessage hides
			// again.
			emitAction(this, "add-news", data, onAddAck) {
				progressBar?.show()
			}
		}
	}

	//
	// SOCKET
	//

	private val configModel: ChallengeActivityConfigModel by lazy {
		// Bundles the enter-room ack, the exit ack, the room name, the event listeners this screen
		// subscribes to and the menu id.
		ChallengeActivityConfigModel(
			ChallengeActivityConfigModel.SocketRoomModel(
				Ack {
					// Socket acks arrive off the main thread, so all view work is posted to the UI
					// thread.
					runOnUiThread {
						Utils.printLine("********************** socket enter room ack (${this.config.room.name}) **********************")

						progressBar?.hide()

						AnalyticsUtils.log(
							LogModel(
								"enter_${this.config.room.name}",
								this,
								null,
								hashMapOf("challenge_id" to socketSingleton.manager?.settings?.id, "room_id" to this.config.room.id)
							)
						)

						// Marks this room as current on the shared manager before parsing the
						// response.
						socketSingleton.manager?.currentRoom = this.config.room

						// The response becomes a NewsAddRoomModel through Moshi with
						// CustomListAdapter. A non-object payload or a JsonDataException yields
						// null.
						roomObject = SocketUtils.getResponseParam(null, it).let {
							try {
								(it as? JSONObject)?.let {
									Moshi.Builder()
										.add(CustomListAdapter())
										.build()
										.adapter(NewsAddRoomModel::class.java)
										.fromJson(it.toString())
								}
							} catch (ex: JsonDataException) {
								Utils.printLine(ex)
								CrashlyticsUtils.logException(ex)

								null
							}
						}

						Utils.printLine("roomObject? $roomObject")

						// An unparsable room shows an error dialog whose action goes back, and
						// logs the failure. parseUI then exits on its own guard.
						if (roomObject == null) {
							AlertBaseDialog.show(
								this,
								null,
								getString(R.string.error_cant_open_room),
								{ backAction() })
							CrashlyticsUtils.log("Room ${this.config.room.name} could not be opened")
							CrashlyticsUtils.logException(Exception("Room ${this.config.room.name} could not be opened. roomObject: $roomObject"))
							parseUI()
						} else if (socketSingleton.manager?.settings == null) {
							CrashlyticsUtils.log("Room ${this.config.room.name} opened, but settings object is null")

							progressBar?.show()

							socketSingleton.manager?.emitEnterSettingsRoom(
								Ack {
									runOnUiThread {
										progressBar?.hide()

										socketSingleton.manager?.settings =
											SocketUtils.getResponseParam(null, it).let {
												try {
													(it as? JSONObject)?.let {
														Moshi.Builder()
															.add(CustomListAdapter())
															.build()
															.adapter(
																ChallengeSettingsModel::class.java
															)
															.fromJson(it.toString())
													}
												} catch (ex: JsonDataException) {
													Utils.printLine(ex)
													CrashlyticsUtils.logException(ex)

													null
												}
											}

										Utils.printLine("settings? ${socketSingleton.manager?.settings}")

										// Failed settings parsing shows the same error dialog, yet
										// parseUI still runs because the room itself is present.
										if (socketSingleton.manager?.settings == null) {
											AlertBaseDialog.show(
												this,
												null,
												getString(R.string.error_cant_open_room),
												{ backAction() })
											CrashlyticsUtils.log("Room settings could not be opened")
											CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"))
										}

										parseUI()
									}
								}
							) ?: kotlin.run {
								CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
								initSocket()
							}
						} else {
							// Both room and settings are present, so the form can be built
							// straight away.
							parseUI()
						}
					}
				},
				onExitRoomAck,
				"room-challenge-news-add"
			),
			mapOf(
				"challenge-followersCount-changed" to onFollowersCountChanged,
				"challenge-permissions-changed" to onPermissionsChanged,
				"server-message" to onServerMessage
			),
			R.id.menu_news,
			false
		)
	}

	override val config: ChallengeActivityConfigModel
		get() = configModel

	/**
	 * Stores the new follower count and rebuilds the image controls, so the progress bar and
	 * counter move live.
	 */
	private val onFollowersCountChanged = Emitter.Listener { it ->
		runOnUiThread {
			if (hasRoomObject()) {
				SocketUtils.getResponseInt("followersCount", it)?.let { followersCount ->
					roomObject!!.followersCount = followersCount
					updatePermissions()
				}
			}
		}
	}

	/**
	 * Replaces the permission set wholesale. A failed parse is ignored, so the old permissions
	 * stay in effect.
	 */
	private val onPermissionsChanged = Emitter.Listener { it ->
		runOnUiThread {
			if (hasRoomObject()) {
				SocketUtils.getResponseParam("permissions", it).let {
					try {
						(it as? JSONObject)?.let {
							Moshi.Builder()
								.add(CustomListAdapter())
								.build()
								.adapter(ChallengePermissionsModel::class.java)
								.fromJson(it.toString())
						}
					} catch (ex: JsonDataException) {
						Utils.printLine(ex)
						CrashlyticsUtils.logException(ex)

						null
					}
				}?.let {
					roomObject!!.permissions = it

					updatePermissions()
				}
			}
		}
	}

	private val onAddAck = Ack {
		runOnUiThread {
			// The ack can arrive after the screen is gone, so navigation happens only while the
			// activity is alive.
			if (isNotDestroyed()) {
				progressBar?.hide()

				this.goToActivity(ChallengeNewsActivity::class.java)
			}
		}
	}

	/**
	 * Any server message ends the waiting state by hiding the progress bar and does nothing else.
	 */
	private val onServerMessage = Emitter.Listener {
		runOnUiThread {
			progressBar?.hide()
		}
	}
}
