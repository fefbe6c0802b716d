/*
 * Renders the info tab of a challenge dashboard and sends the user's edits to it. The tab shows
 * image, name, modality, follow state, follower count, dates and status, reading from the host
 * activity's roomObject and from socketSingleton.manager.settings. Edits go out through the
 * inherited emitAction with an action name and a payload map, and the two Ack handlers act on the
 * direct reply. Socket events mapped in socketListeners write incoming values back into roomObject
 * and re-render the affected views on the UI thread. Lifecycle order matters: onCreate binds the
 * activity, onCreateView builds the calendar and binding, then init applies visibility and click
 * listeners.
 */
package com.garmelin.app.fragments.challenge

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeChampionsActivity
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.databinding.FragmentChallengeDashboardTabInfoBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.BlockedChallengeDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.ChallengeRole
import com.garmelin.app.models.ChallengeStatus
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmStatic

/**
 * A single onClick serves every clickable view; initListeners decides which views get this
 * fragment as their listener.
 */
class ChallengeDashboardTabInfoFragment : ChallengeFragment<ChallengeDashboardActivity>(),
    View.OnClickListener {

    /**
     * Tag taken from the class's simple name.
     */
    override val fragmentTAG: String = ChallengeDashboardTabInfoFragment::class.java.simpleName
    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is null outside that
     * window.
     */
    private var _binding: FragmentChallengeDashboardTabInfoBinding? = null
    /**
     * Non-null accessor; the !! throws if it is used while _binding is null, so only touch it
     * while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * Set once in onCreate by casting the host; most methods then dereference it with !!.
     */
    override var challengeActivity: ChallengeDashboardActivity? = null
    /**
     * Scratch calendar in the challenge's time zone. The date pickers load it with the current
     * date before opening and then overwrite year, month and day from the picker.
     */
    private lateinit var calendar: Calendar

    companion object {
        @JvmStatic
        fun newInstance() = ChallengeDashboardTabInfoFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        challengeActivity = activity as ChallengeDashboardActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the challenge's configured time zone ID when settings supply one and the device
        // default otherwise. TimeZone.getTimeZone falls back to GMT for an unknown ID, so a bad ID
        // still yields a calendar.
        calendar =
            Calendar.getInstance(if (socketSingleton.manager?.settings?.timeZone != null) TimeZone.getTimeZone(
                socketSingleton.manager?.settings?.timeZone
            ) else TimeZone.getDefault())
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // itself.
        _binding = FragmentChallengeDashboardTabInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Without an activity nothing is shown or wired. Each edit affordance is shown only for the
     * permission that initListeners later checks before wiring its click.
     */
    override fun init() {
        if (challengeActivity != null) {
            binding.flEditImg.visibility = if (hasPermission("set-challenge-img")) View.VISIBLE else View.GONE
            binding.flEditName.visibility = if (hasPermission("set-challenge-name")) View.VISIBLE else View.GONE
            binding.flEditModality.visibility = if (hasPermission("set-challenge-modality-label")) View.VISIBLE else View.GONE
            // The follow button is hidden when settings are not loaded yet and for the OWNER role,
            // matching the guards in initListeners, onClick and toggleFollow.
            binding.btnFollow.visibility = if (socketSingleton.manager?.settings != null && socketSingleton.manager!!.settings!!.userRole != ChallengeRole.OWNER) View.VISIBLE else View.GONE
            binding.llBlockedChallenge.visibility =
                if (challengeActivity!!.isBlocked()) View.VISIBLE else View.GONE
            // The private banner shows for any non-public, non-demo challenge, but it is only
            // clickable with the challenge_go_public permission (see initListeners).
            binding.llPrivate.visibility =
                if (!challengeActivity!!.isPublic() && !challengeActivity!!.isDemo()) View.VISIBLE else View.GONE
            binding.ivDropdownArrowStatus.visibility =
                if (hasPermission("set-challenge-status")) View.VISIBLE else View.GONE
            binding.ivDropdownArrowStartDate.visibility =
                if (hasPermission("set-challenge-startDate")) View.VISIBLE else View.GONE
            binding.ivDropdownArrowEndDate.visibility =
                if (hasPermission("set-challenge-endDate")) View.VISIBLE else View.GONE

            // Creation and last-update lines are filled in only when room data exists; otherwise
            // they keep whatever the layout had.
            if (hasRoomObject()) {
                val creationDate: Long? = challengeActivity!!.roomObject!!.creationDate
                // A creation date is shown only to users who have a role and only when the room
                // carries one; either missing hides the line.
                if (hasRole() && creationDate != null) {
                    binding.tvCreationDate.text =
                        getString(R.string.tv_creation_date, FormatUtils.formatMediumDate(challengeActivity!!,
                            socketSingleton.manager?.settings?.timeZone, creationDate))
                    binding.tvCreationDate.visibility = View.VISIBLE
                } else {
                    binding.tvCreationDate.visibility = View.GONE
                }
                // Relative span from lastUpdate to now with minimum resolution 0, lowercased in
                // the device locale so it reads naturally inside the tv_last_update template.
                binding.tvLastUpdate.text = getString(
                    R.string.tv_last_update,
                    DateUtils.getRelativeTimeSpanString(
                        challengeActivity!!.roomObject!!.lastUpdate,
                        Date().time,
                        0
                    ).toString().lowercase(Locale.getDefault())
                )
            }
            // Each updater re-renders one section from the current room and settings state. The
            // socket listeners call the same updaters after changing that state.
            updateImg()
            updateName()
            updateModality()
            updateFollow()
            updateFollowers()
            updateDates()
            updateStatus()

            // Registered after the visibility pass, under the same permission checks, so hidden
            // controls never receive clicks.
            initListeners()
        }
    }

    /**
     * Each edit target is wired as a pair (the value view and its edit icon) under one permission
     * string, which is the same string later emitted as the socket action.
     */
    private fun initListeners() {
        if (hasPermission("set-challenge-img")) {
            binding.ivImg.setOnClickListener(this)
            binding.flEditImg.setOnClickListener(this)
        }
        if (hasPermission("set-challenge-name")) {
            binding.tvName.setOnClickListener(this)
            binding.flEditName.setOnClickListener(this)
        }
        if (hasPermission("set-challenge-modality-label")) {
            binding.tvModality.setOnClickListener(this)
            binding.flEditModality.setOnClickListener(this)
        }
        if (hasPermission("set-challenge-status")) {
            binding.llStatus.setOnClickListener(this)
        }
        if (hasPermission("set-challenge-startDate")) {
            binding.llStartDate.setOnClickListener(this)
        }
        if (hasPermission("set-challenge-endDate")) {
            binding.llEndDate.setOnClickListener(this)
        }
        if (challengeActivity!!.isBlocked()) {
            binding.llBlockedChallenge.setOnClickListener(this)
        }
        if (!challengeActivity!!.isPublic() && !challengeActivity!!.isDemo() && hasPermission("challenge_go_public")) {
            binding.llPrivate.setOnClickListener(this)
        }
        if (socketSingleton.manager?.settings != null && socketSingleton.manager!!.settings!!.userRole != ChallengeRole.OWNER) {
            binding.btnFollow.setOnClickListener(this)
        }

        // The next-page arrow is always clickable; onClick forwards it to the activity's pager.
        binding.ivNextPageBtn.setOnClickListener(this)
    }

    /**
     * Internal so other code in the module, such as the activity after an image pick, can refresh
     * the picture; ImageUtils receives the progress bar to show while loading.
     */
    internal fun updateImg() {
        if (hasRoomObject()) {
            val img: String? = challengeActivity!!.roomObject!!.img
            ImageUtils.loadChallengeImg(img, binding.ivImg, binding.pbImgLoading)
        }
    }

    private fun updateName() {
        if (hasRoomObject()) {
            // A blank name leaves the previous text in place instead of clearing the view. manager
            // and settings are dereferenced with !!, so this expects settings to be loaded once
            // roomObject exists.
            if (!TextUtils.isEmpty(socketSingleton.manager!!.settings!!.name)) {
                binding.tvName.text = socketSingleton.manager!!.settings!!.name
            }
        }
    }

    private fun updateModality() {
        if (hasRoomObject()) {
            // The header is loaded when either a cover image exists or the modality has an image
            // key. The fallback resource name is built from that key: a modality image "run" gives
            // "challenge_header_run".
            if (socketSingleton.manager!!.settings!!.coverImg != null || !TextUtils.isEmpty(socketSingleton.manager!!.settings!!.modality.img)) {
                ImageUtils.loadChallengeHeaderImg(socketSingleton.manager!!.settings!!.coverImg, "challenge_header_${socketSingleton.manager!!.settings!!.modality.img}", binding.ivHeaderBg)
            }
            // The label comes from getNameResource, which also supplies the default that
            // editModality compares against.
            binding.tvModality.text = socketSingleton.manager!!.settings!!.modality.getNameResource(challengeActivity!!)
        }
    }

    /**
     * Following shows the outlined style with "following" text; any other case, including a
     * missing room, shows the filled "follow" button.
     */
    private fun updateFollow() {
        if (hasRoomObject()) {
            if (challengeActivity!!.roomObject!!.isFollower) {
                binding.btnFollow.setText(R.string.tv_following)
                binding.btnFollow.background = ContextCompat.getDrawable(challengeActivity!!, R.drawable.button_outlined_contained)
            } else {
                binding.btnFollow.setText(R.string.tv_follow)
                binding.btnFollow.background = ContextCompat.getDrawable(challengeActivity!!, R.drawable.button_contained)
            }
        } else {
            binding.btnFollow.setText(R.string.tv_follow)
            binding.btnFollow.background = ContextCompat.getDrawable(challengeActivity!!, R.drawable.button_contained)
        }
    }

    private fun updateFollowers() {
        if (hasRoomObject()) {
            // Renders the cached count. onFollowersCountChanged updates that cache before calling
            // here.
            binding.tvFollowersCount.text = challengeActivity!!.roomObject!!.followersCount.toString()
        }
    }

    private fun updateStatus() {
        if (hasRoomObject()) {
            // Text and colour both come from the status enum, resolved against the activity.
            binding.tvStatus.text = challengeActivity!!.roomObject!!.status.getStringResource(challengeActivity!!)
            binding.tvStatus.setTextColor(challengeActivity!!.roomObject!!.status.getColorResource(challengeActivity!!))

            // A status change also lets the activity re-evaluate which containers to show.
            challengeActivity!!.updateContainersVisibility()
        }
    }

    private fun updateDates() {
        if (hasRoomObject()) {
            // A missing date shows a "set date" prompt to users who may edit it and a "no date"
            // label to everyone else. Present dates are formatted in the challenge's time zone.
            binding.tvStartDate.text =
                if (challengeActivity!!.roomObject!!.startDate != null) {
                    FormatUtils.formatDate(challengeActivity!!, socketSingleton.manager?.settings?.timeZone, challengeActivity!!.roomObject!!.startDate!!)
                } else {
                    if (hasPermission("set-challenge-startDate")) getString(R.string.tv_set_date) else getString(
                        R.string.tv_no_date)
                }
            binding.tvEndDate.text =
                if (challengeActivity!!.roomObject!!.endDate != null) {
                    FormatUtils.formatDate(
                        challengeActivity!!,
                        socketSingleton.manager?.settings?.timeZone,
                        challengeActivity!!.roomObject!!.endDate!!
                    )
                } else {
                    if (hasPermission("set-challenge-endDate")) getString(R.string.tv_set_date) else getString(
                        R.string.tv_no_date)
                }
        }
    }

    /**
     * Opens the image picker through the activity's result launcher. A remove action is passed
     * only when an image is set; a null callback means there is nothing to remove.
     */
    internal fun pickImage() {
        if (hasRoomObject()) {
            if (hasPermission("set-challenge-img")) {
                ImagePicker.startDefaultImagePicker(challengeActivity!!,
                    challengeActivity!!.imageResultLauncher, if (challengeActivity!!.roomObject!!.img != null) {
                        { removeImage() }
                    } else {
                        null
                    }
                )
            }
        }
    }

    private fun removeImage() {
        if (hasRoomObject()) {
            if (hasPermission("set-challenge-img")) {
                if (challengeActivity!!.roomObject!!.img != null) {
                    // Clearing is the same set-challenge-img action with a null img in the
                    // payload.
                    emitAction(challengeActivity!!, this, "set-challenge-img", hashMapOf("img" to null))
                }
            }
        }
    }

    /**
     * Prompt prefilled with the current name; the maximum length comes from the app config, and
     * inputError is the message the dialog uses for invalid input.
     */
    private fun editName() {
        if (hasRoomObject()) {
            if (hasPermission("set-challenge-name")) {
                PromptDialog.show(
                    activity = challengeActivity!!,
                    title = getString(R.string.dialog_title_edit_name),
                    inputHint = getString(R.string.et_challenge_name),
                    inputText = socketSingleton.manager!!.settings!!.name,
                    inputError = getString(R.string.alert_enter_challenge_name),
                    inputMaxLength = ConfigSingleton.getInstance(challengeActivity!!).config.name_max_length,
                    null,
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    positiveButton = { newName ->
                        if (hasRoomObject()) {
                            // hasRoomObject is checked again because the room can go away while
                            // the dialog is open.
                            emitAction(
                                challengeActivity!!, this, "set-challenge-name",
                                hashMapOf("name" to newName)
                            )
                        }
                    })
            }
        }
    }

    /**
     * Unlike editName, no inputError is given, so an empty entry is accepted and reset below.
     */
    private fun editModality() {
        if (hasRoomObject()) {
            if (hasPermission("set-challenge-modality-label")) {
                PromptDialog.show(
                    activity = challengeActivity!!,
                    title = getString(R.string.dialog_title_edit_modality_label),
                    inputHint = getString(R.string.et_modality_label),
                    inputText = socketSingleton.manager!!.settings!!.modality.getNameResource(challengeActivity!!),
                    inputError = null,
                    inputMaxLength = ConfigSingleton.getInstance(challengeActivity!!).config.name_max_length,
                    null,
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    positiveButton = { newName ->
                        if (hasRoomObject()) {
                            // A null label is sent when the field is empty or when it equals the
                            // default modality name from getNameResource(…, true). For example,
                            // leaving the default name unchanged sends label null rather than
                            // storing a copy of it.
                            val name: String? = if (TextUtils.isEmpty(newName)) {
                                null
                            } else {
                                if (newName == socketSingleton.manager!!.settings!!.modality.getNameResource(challengeActivity!!, true)) {
                                    null
                                } else {
                                    newName
                                }
                            }

                            emitAction(
                                challengeActivity!!, this, "set-challenge-modality-label",
                                hashMapOf("label" to name)
                            )
                        }
                    })
            }
        }
    }

    /**
     * Reply handler for follow and unfollow. The ack can arrive off the main thread, so work is
     * posted to the UI thread; a reply without a boolean isFollower leaves the cached state and
     * button unchanged.
     */
    private val onIsFollowerAck: Ack = Ack {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val isFollower: Boolean? = SocketUtils.getResponseBoolean("isFollower", it)
                if (isFollower != null) {
                    challengeActivity!!.roomObject!!.isFollower = isFollower
                    updateFollow()
                }
            }
        }
    }

    /**
     * Owners cannot follow their own challenge. Users without the follow_challenge user permission
     * are sent to login instead of emitting anything.
     */
    private fun toggleFollow() {
        if (hasRoomObject() && socketSingleton.manager!!.settings!!.userRole != ChallengeRole.OWNER) {
            if (UserSingleton.hasPermission(challengeActivity!!, "follow_challenge")) {
                // The action sent is the opposite of the cached state, and the reply, not this
                // call, updates isFollower.
                if (challengeActivity!!.roomObject!!.isFollower) {
                    emitAction(challengeActivity!!, this, "unfollow-challenge", null, onIsFollowerAck)
                } else {
                    emitAction(challengeActivity!!, this, "follow-challenge", null, onIsFollowerAck)
                }
            } else {
                challengeActivity!!.startLoginActivity()
            }
        }
    }

    /**
     * The calendar is loaded with the current start date, or now, before the dialog opens, so the
     * chosen day keeps that time of day.
     */
    private fun pickStartDate() {
        if (hasRoomObject()) {
            if (hasPermission("set-challenge-startDate")) {
                val dateSetListener =
                    DatePickerDialog.OnDateSetListener { _, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                        if (hasRoomObject()) {
                            // Sets year, zero-based month and day on the shared calendar, leaving
                            // hour and minutes from the value loaded below.
                            calendar[year, monthOfYear] = dayOfMonth
                            val startDate = calendar.timeInMillis
                            // A start on or before the end date is accepted, and so is any start
                            // when no end date exists. A start later than the end only shows an
                            // alert and emits nothing.
                            if (challengeActivity!!.roomObject!!.endDate == null || startDate <= challengeActivity!!.roomObject!!.endDate!!) {
                                emitAction(
                                    challengeActivity!!, this,
                                    "set-challenge-startDate",
                                    hashMapOf("startDate" to startDate)
                                )
                            } else {
                                AlertBaseDialog.show(
                                    challengeActivity!!,
                                    getString(R.string.dialog_text_start_date_challenge)
                                )
                            }
                        }
                    }
                // A clear button handler exists only when there is a date to clear; it emits the
                // same action with a null startDate.
                val clearStartDate: DialogInterface.OnClickListener? =
                    if (challengeActivity!!.roomObject!!.startDate != null) {
                        DialogInterface.OnClickListener { _, _ ->
                            emitAction(
                                challengeActivity!!, this,
                                "set-challenge-startDate",
                                hashMapOf("startDate" to null)
                            )
                        }
                    } else {
                        null
                    }
                // This must run before pickDate: the dialog opens on this instant and the listener
                // above later reuses the calendar's time of day.
                calendar.timeInMillis = challengeActivity!!.roomObject!!.startDate
                    ?: System.currentTimeMillis()
                PickerUtils.pickDate(
                    challengeActivity!!,
                    socketSingleton.manager?.settings?.timeZone,
                    calendar.timeInMillis,
                    dateSetListener,
                    getString(R.string.dialog_button_clear_date),
                    clearStartDate
                )
            }
        }
    }

    /**
     * Mirror of pickStartDate for the end date, with the inverse check: the end must be on or
     * after the start, or the start must be unset.
     */
    private fun pickEndDate() {
        if (hasRoomObject()) {
            if (hasPermission("set-challenge-endDate")) {
                val dateSetListener =
                    DatePickerDialog.OnDateSetListener { _, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                        if (hasRoomObject()) {
                            // Zero-based month as in Calendar.MONTH; hour and minutes stay from
                            // the end date, or now, loaded below.
                            calendar[year, monthOfYear] = dayOfMonth
                            val endDate = calendar.timeInMillis
                            // Equal start and end instants pass; an earlier end only triggers the
                            // alert dialog.
                            if (challengeActivity!!.roomObject!!.startDate == null || endDate >= challengeActivity!!.roomObject!!.startDate!!) {
                                emitAction(
                                    challengeActivity!!, this,
                                    "set-challenge-endDate",
                                    hashMapOf("endDate" to endDate)
                                )
                            } else {
                                AlertBaseDialog.show(
                                    challengeActivity!!,
                                    getString(R.string.dialog_text_end_date_challenge)
                                )
                            }
                        }
                    }
                // Offered only when an end date exists; it emits a null endDate to clear it.
                val clearEndDate: DialogInterface.OnClickListener? =
                    if (challengeActivity!!.roomObject!!.endDate != null) {
                        DialogInterface.OnClickListener { _, _ ->
                            emitAction(
                                challengeActivity!!, this,
                                "set-challenge-endDate",
                                hashMapOf("endDate" to null)
                            )
                        }
                    } else {
                        null
                    }
                // Loaded before the dialog opens so both the initial selection and the preserved
                // time of day come from the current end date.
                calendar.timeInMillis = challengeActivity!!.roomObject!!.endDate
                    ?: System.currentTimeMillis()
                PickerUtils.pickDate(
                    challengeActivity!!,
                    socketSingleton.manager?.settings?.timeZone,
                    calendar.timeInMillis,
                    dateSetListener,
                    getString(R.string.dialog_button_clear_date),
                    clearEndDate
                )
            }
        }
    }

    /**
     * Reply to a status change. When the server reports FINALIZED, compared by the enum's string
     * form, the user is taken to the champions screen; other replies are ignored here.
     */
    private val onStatusChangedAck: Ack = Ack {
        challengeActivity?.runOnUiThread {
            if (SocketUtils.getResponseString("status", it) == ChallengeStatus.FINALIZED.toString()) {
                challengeActivity!!.goToActivity(ChallengeChampionsActivity::class.java)
            }
        }
    }

    /**
     * Builds a single-choice list of every ChallengeStatus in enum order with the current status
     * pre-checked, and emits the checked one on OK.
     */
    internal fun editStatus() {
        if (hasRoomObject()) {
            if (hasPermission("set-challenge-status")) {
                val onAcceptAction =
                    DialogInterface.OnClickListener { dialog: DialogInterface, _ ->
                        if (hasRoomObject()) {
                            emitAction(
                                challengeActivity!!,
                                this,
                                "set-challenge-status",
                                hashMapOf("status" to ChallengeStatus.values()[(dialog as AlertDialog).listView.checkedItemPosition].toString()),
                                onStatusChangedAck
                            )
                        }
                    }
                // Labels are looked up by resource name "challenge_status_<STATUS>". getIdentifier
                // returns 0 when no such string exists, and the raw enum name is used instead, so
                // the list length always matches the enum.
                val options = mutableListOf<String>()
                ChallengeStatus.values().forEach { status ->
                    val resId: Int = resources.getIdentifier(
                        "challenge_status_$status", "string",
                        challengeActivity!!.packageName
                    )
                    if (resId != 0) {
                        options.add(getString(resId))
                    } else {
                        options.add(status.toString())
                    }
                }
                PickerUtils.pickSingleChoiceDialog(
                    activity = challengeActivity!!,
                    title = getString(R.string.dialog_title_edit_status),
                    null,
                    items = options.toTypedArray(),
                    itemChecked = ChallengeStatus.values()
                        .indexOf(challengeActivity!!.roomObject!!.status),
                    positiveTextId = R.string.ok,
                    positiveButton = onAcceptAction,
                    negativeTextId = R.string.cancel,
                    null,
                    0,
                    null
                )
            }
        }
    }

    /**
     * Every click is ignored while room data is missing. Comparison is by view identity against
     * the binding, so only views wired in initListeners can reach a branch.
     */
    override fun onClick(view: View) {
        if (hasRoomObject()) {
            if (view == binding.ivImg || view == binding.flEditImg) {
                pickImage()
            } else if (view == binding.tvName || view == binding.flEditName) {
                editName()
            } else if (view == binding.tvModality || view == binding.flEditModality) {
                editModality()
            } else if (view == binding.btnFollow && socketSingleton.manager!!.settings!!.userRole != ChallengeRole.OWNER) {
                toggleFollow()
            } else if (view == binding.llBlockedChallenge) {
                // The blocked-challenge dialog receives the challenge name from settings.
                BlockedChallengeDialog.show(
                    challengeActivity!!,
                    socketSingleton.manager!!.settings!!.name
                )
            } else if (view == binding.llPrivate) {
                challengeActivity!!.goPublic()
            } else if (view == binding.llStartDate) {
                pickStartDate()
            } else if (view == binding.llEndDate) {
                pickEndDate()
            } else if (view == binding.llStatus) {
                editStatus()
            } else if (view == binding.ivNextPageBtn) {
                challengeActivity!!.nextPagerCurrentItem()
            }
        }
    }

    /**
     * Socket event handlers. They run on the UI thread and re-check room data, because events can
     * arrive after the room or view has gone.
     */
    private val onNameChanged = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // Nothing is read from the payload; the name is re-rendered from settings as they
                // stand.
                updateName()
            }
        }
    }

    private val onCoverImgChanged = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // Cover-image and modality events both re-render the header image and modality
                // label through updateModality.
                updateModality()
            }
        }
    }

    private val onModalityChanged = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                updateModality()
            }
        }
    }

    private val onFollowersCountChanged = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // The cached count changes only when the payload carries an integer
                // followersCount.
                val followersCount: Int? = SocketUtils.getResponseInt("followersCount", it)
                if (followersCount != null) {
                    challengeActivity!!.roomObject!!.followersCount = followersCount
                    updateFollowers()
                }
            }
        }
    }

    private val onStatusChanged = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                val statusStr: String? = SocketUtils.getResponseString("status", it)
                if (statusStr != null) {
                    // An unknown status string is logged to Crashlytics and the cached status is
                    // kept. A payload without a status is ignored silently.
                    val status = ChallengeStatus.getByString(statusStr)
                    if (status != null) {
                        challengeActivity!!.roomObject!!.status = status
                        updateStatus()
                    } else {
                        CrashlyticsUtils.logException(Exception("ChallengeStatus not found by string: $statusStr"))
                    }
                }
            }
        }
    }

    private val onStartDateChanged = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // Whatever getResponseLong returns is stored as is, so a null result clears the
                // date and the placeholder text appears.
                challengeActivity!!.roomObject!!.startDate = SocketUtils.getResponseLong("startDate", it)
                updateDates()
            }
        }
    }
    private val onEndDateChanged = Emitter.Listener {
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // Same as the start date: a null result clears the end date before the re-render.
                challengeActivity!!.roomObject!!.endDate = SocketUtils.getResponseLong("endDate", it)
                updateDates()
            }
        }
    }

    /**
     * Lazy, so the map is built on first access, after all the listener properties above have been
     * initialized. Keys are the socket event names each handler reacts to.
     */
    override val socketListeners: Map<String, Emitter.Listener> by lazy {
        mapOf(
            "challenge-name-changed" to onNameChanged,
            "challenge-coverImg-changed" to onCoverImgChanged,
            "challenge-modality-changed" to onModalityChanged,
            "challenge-followersCount-changed" to onFollowersCountChanged,
            "challenge-status-changed" to onStatusChanged,
            "challenge-startDate-changed" to onStartDateChanged,
            "challenge-endDate-changed" to onEndDateChanged,
        )
    }

    /**
     * Dropping the binding releases the views; after this, any use of binding throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
