/*
 * Runs the fantasy tab of the challenge preferences screen. It shows the room's fantasySettings in
 * radio groups and text fields, and turns the user's taps into socket actions that change them.
 * Taps enter through onClick, which sends each view to setFantasy, unsetFantasy,
 * setFantasySettings or one of the edit prompts. Each of these checks hasRoomObject and a
 * permission, often asks for confirmation, and then calls emitAction. Changes come back through
 * the challenge-fantasySettings-changed listener, which replaces roomObject.fantasySettings and
 * redraws the details, and through onSetFantasyAck, which stores the user's role and
 * re-initialises the activity's fragments. All state is read from challengeActivity.roomObject, so
 * init does nothing until the room object exists.
 */
package com.garmelin.app.fragments.challenge

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengePreferencesActivity
import com.garmelin.app.databinding.FragmentChallengePreferencesTabFantasyBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.FantasyRole
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.roundTo
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONObject

/**
 * One click listener serves every control. onClick tells the views apart by identity, so a view
 * only reacts if initListeners gave it this listener.
 */
class ChallengePreferencesFantasyFragment : ChallengeFragment<ChallengePreferencesActivity>(), View.OnClickListener {
    /**
     * Holds the view binding only while the view exists: it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private var _binding: FragmentChallengePreferencesTabFantasyBinding? = null
    /**
     * Non-null accessor for _binding. Calling it before onCreateView or after onDestroyView throws
     * a NullPointerException, so every method that touches views must run while the view is alive.
     */
    private val binding: FragmentChallengePreferencesTabFantasyBinding get() = _binding!!

    /**
     * Host activity, set in onCreate by a cast. Nearly every method dereferences it with !! and
     * reaches the shared room state through its roomObject.
     */
    override var challengeActivity: ChallengePreferencesActivity? = null
    override val fragmentTAG: String = ChallengePreferencesFantasyFragment::class.java.simpleName

    /**
     * Lazy so the map is built on first use. Properties initialise in declaration order and
     * onBetChanged is declared below, so an eager map here would read it before it is assigned.
     */
    override val socketListeners: Map<String, Emitter.Listener> by lazy {
        mapOf(
            "challenge-fantasySettings-changed" to onBetChanged
        )
    }

    /**
     * Handles a broadcast of new fantasy settings. Socket callbacks arrive off the main thread, so
     * the work is posted with runOnUiThread before any view is touched.
     */
    private val onBetChanged = Emitter.Listener { args ->
        challengeActivity!!.runOnUiThread {
            // The room may be gone by the time the posted block runs, so it is checked again here.
            if (!hasRoomObject()) return@runOnUiThread
            // A missing parameter, or one that is not a JSONObject, yields null. That clears
            // fantasySettings below, and betting then shows as off.
            val newFantasySettings = SocketUtils.getResponseParam("fantasySettings", args) as? JSONObject
            // Parses through a Moshi adapter with CustomListAdapter registered. The result
            // replaces the whole settings object on the shared room, not single fields.
            challengeActivity!!.roomObject!!.fantasySettings = newFantasySettings?.let {
                try {
                    Moshi.Builder()
                        .add(CustomListAdapter())
                        .build()
                        .adapter(FantasySettingsModel::class.java)
                        .fromJson(it.toString())
                } catch (e: JsonDataException) {
                    // On a JsonDataException the error is printed and reported to Crashlytics, and
                    // the settings become null, the same as betting being off.
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            // Redraws only the detail rows and values. The on/off betting radio is not re-checked
            // here; updateBetting does that.
            updateBettingSettings()
        }
    }

    /**
     * Acknowledgement for set-challenge-fantasy, used both when enabling and when disabling
     * fantasy. It hides the progress bar that was shown when the action was emitted.
     */
    private val onSetFantasyAck = Ack { args ->
        challengeActivity!!.runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread
            challengeActivity!!.progressBar?.hide()
            // Maps the returned userFantasyRole string to a FantasyRole. An unknown string is
            // logged to Crashlytics and treated as no role, and a missing string also gives null.
            val userFantasyRole: FantasyRole? = SocketUtils.getResponseString("userFantasyRole", args)?.let {
                FantasyRole.getByString(it) ?: run {
                    CrashlyticsUtils.logException(Exception("FantasyRole not found by string: $it"))
                    null
                }
            }
            // Stores the role on the socket manager's settings, overwriting any earlier role, even
            // with null.
            socketSingleton.manager!!.settings!!.userFantasyRole = userFantasyRole

            // Runs after the role is stored, so the re-initialised fragments already see the new
            // role.
            challengeActivity!!.initAllFragments()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if any other activity hosts this fragment.
        challengeActivity = activity as ChallengePreferencesActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentChallengePreferencesTabFantasyBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Fills the views from the settings first, then wires or clears the listeners.
     */
    override fun init() {
        if (!hasRoomObject()) return
        updateSettings()
        initListeners()
    }

    /**
     * Grants or removes click handling according to the permissions at the moment of the call. The
     * else branches clear the listeners, so a repeated init after a permission change leaves no
     * old handlers behind.
     */
    private fun initListeners() {
        // Without set-challenge-fantasy, the whole on/off betting group is hidden, not just left
        // inactive.
        if (this@ChallengePreferencesFantasyFragment.hasPermission("set-challenge-fantasy")) {
            binding.rgBetting.visibility = VISIBLE
            binding.rbBettingOn.setOnClickListener(this)
            binding.rbBettingOff.setOnClickListener(this)
        } else {
            binding.rgBetting.visibility = GONE
            binding.rbBettingOn.setOnClickListener(null)
            binding.rbBettingOff.setOnClickListener(null)
        }

        // Here only click handling changes; updateBettingSettings decides whether these rows are
        // visible. Each text field and its surrounding layout both get the listener, so a tap on
        // either one opens the prompt.
        if (hasFantasyPermission("set-fantasy-settings")) {
            binding.rbOpenToAllOn.setOnClickListener(this)
            binding.rbOpenToAllOff.setOnClickListener(this)
            binding.rbVisibleToAllOn.setOnClickListener(this)
            binding.rbVisibleToAllOff.setOnClickListener(this)
            binding.rbClosedOnCreationOn.setOnClickListener(this)
            binding.rbClosedOnCreationOff.setOnClickListener(this)
            binding.rbAutoCreateOn.setOnClickListener(this)
            binding.rbAutoCreateOff.setOnClickListener(this)
            binding.rbRefundNoWinnerOn.setOnClickListener(this)
            binding.rbRefundNoWinnerOff.setOnClickListener(this)
            binding.tilUserBudget.setOnClickListener(this)
            binding.etUserBudget.setOnClickListener(this)
            binding.tilMinStake.setOnClickListener(this)
            binding.etMinStake.setOnClickListener(this)
            binding.tilMaxStake.setOnClickListener(this)
            binding.etMaxStake.setOnClickListener(this)
            binding.tilVig.setOnClickListener(this)
            binding.etVig.setOnClickListener(this)
        } else {
            binding.rbOpenToAllOn.setOnClickListener(null)
            binding.rbOpenToAllOff.setOnClickListener(null)
            binding.rbVisibleToAllOn.setOnClickListener(null)
            binding.rbVisibleToAllOff.setOnClickListener(null)
            binding.rbClosedOnCreationOn.setOnClickListener(null)
            binding.rbClosedOnCreationOff.setOnClickListener(null)
            binding.rbAutoCreateOn.setOnClickListener(null)
            binding.rbAutoCreateOff.setOnClickListener(null)
            binding.rbRefundNoWinnerOn.setOnClickListener(null)
            binding.rbRefundNoWinnerOff.setOnClickListener(null)
            binding.tilUserBudget.setOnClickListener(null)
            binding.etUserBudget.setOnClickListener(null)
            binding.tilMinStake.setOnClickListener(null)
            binding.etMinStake.setOnClickListener(null)
            binding.tilMaxStake.setOnClickListener(null)
            binding.etMaxStake.setOnClickListener(null)
            binding.tilVig.setOnClickListener(null)
            binding.etVig.setOnClickListener(null)
        }
    }

    /**
     * Public way to refresh the tab from the current room state. It goes through updateBetting,
     * which also redraws the detail rows.
     */
    fun updateSettings() {
        updateBetting()
    }

    private fun updateBetting() {
        if (!hasRoomObject()) return
        // Betting counts as on exactly when fantasySettings is not null. check() sets the radio
        // without a click, so it does not re-enter setFantasy or unsetFantasy through onClick.
        binding.rgBetting.check(
            if (challengeActivity!!.roomObject!!.fantasySettings != null) binding.rbBettingOn.id else binding.rbBettingOff.id
        )
        updateBettingSettings()
    }

    /**
     * Redraws the visibility and values of the detail rows from roomObject.fantasySettings. It is
     * called from onBetChanged, updateBetting and the cancel paths of setFantasySettings.
     */
    private fun updateBettingSettings() {
        if (!hasRoomObject()) return
        // The detail rows appear only when settings exist and the user may edit them; otherwise
        // all nine rows are hidden together.
        if (challengeActivity!!.roomObject!!.fantasySettings == null || !hasFantasyPermission("set-fantasy-settings")) {
            binding.llBettingOpenToAll.visibility = GONE
            binding.llWageringVisibleToAll.visibility = GONE
            binding.llBettingClosedOnCreation.visibility = GONE
            binding.llBettingAutoCreate.visibility = GONE
            binding.llBettingRefundNoWinner.visibility = GONE
            binding.llBettingUserBudget.visibility = GONE
            binding.llWageringMinStake.visibility = GONE
            binding.llWageringMaxStake.visibility = GONE
            binding.llBettingVigorish.visibility = GONE
        } else {
            binding.llBettingOpenToAll.visibility = VISIBLE
            binding.llWageringVisibleToAll.visibility = VISIBLE
            binding.llBettingClosedOnCreation.visibility = VISIBLE
            binding.llBettingAutoCreate.visibility = VISIBLE
            binding.llBettingRefundNoWinner.visibility = VISIBLE
            binding.llBettingUserBudget.visibility = VISIBLE
            binding.llWageringMinStake.visibility = VISIBLE
            binding.llWageringMaxStake.visibility = VISIBLE
            binding.llBettingVigorish.visibility = VISIBLE
        }
        // The radios and texts below are filled even when their rows are hidden. A missing
        // settings object or a null flag selects the Off radio.
        binding.rgOpenToAll.check(
            if (challengeActivity!!.roomObject!!.fantasySettings?.betting?.openToAll == true) binding.rbOpenToAllOn.id else binding.rbOpenToAllOff.id
        )
        binding.rgVisibleToAll.check(
            if (challengeActivity!!.roomObject!!.fantasySettings?.wagering?.visibleToAll == true) binding.rbVisibleToAllOn.id else binding.rbVisibleToAllOff.id
        )
        binding.rgClosedOnCreation.check(
            if (challengeActivity!!.roomObject!!.fantasySettings?.betting?.closedOnCreation == true) binding.rbClosedOnCreationOn.id else binding.rbClosedOnCreationOff.id
        )
        binding.rgAutoCreate.check(
            if (challengeActivity!!.roomObject!!.fantasySettings?.betting?.autoCreate == true) binding.rbAutoCreateOn.id else binding.rbAutoCreateOff.id
        )
        binding.rgRefundNoWinner.check(
            if (challengeActivity!!.roomObject!!.fantasySettings?.betting?.refundNoWinner == true) binding.rbRefundNoWinnerOn.id else binding.rbRefundNoWinnerOff.id
        )
        // Each amount is formatted by FormatUtils.formatFantasyCurrency together with the betting
        // section, and a null amount shows the none string instead.
        binding.etUserBudget.setText(
            challengeActivity!!.roomObject!!.fantasySettings?.betting?.userBudget?.let { userBudget ->
                FormatUtils.formatFantasyCurrency(userBudget, challengeActivity!!.roomObject!!.fantasySettings?.betting)
            } ?: getString(R.string.none)
        )
        binding.etMinStake.setText(
            challengeActivity!!.roomObject!!.fantasySettings?.wagering?.minStake?.let { minStake ->
                FormatUtils.formatFantasyCurrency(minStake, challengeActivity!!.roomObject!!.fantasySettings?.betting)
            } ?: getString(R.string.none)
        )
        binding.etMaxStake.setText(
            challengeActivity!!.roomObject!!.fantasySettings?.wagering?.maxStake?.let { maxStake ->
                FormatUtils.formatFantasyCurrency(maxStake, challengeActivity!!.roomObject!!.fantasySettings?.betting)
            } ?: getString(R.string.none)
        )
        // vig is stored as a fraction and shown as a percentage with up to three decimals. For
        // example, 0.05 shows as 5%, and a null vig shows as 0%.
        binding.etVig.setText(
            "${FormatUtils.formatNumber((challengeActivity!!.roomObject!!.fantasySettings?.betting?.vig ?: 0f) * 100, "#.###")}%"
        )
    }

    /**
     * Turns fantasy on, but only when it is currently off and the user holds
     * set-challenge-fantasy; otherwise it returns without doing anything.
     */
    private fun setFantasy() {
        if (!hasRoomObject()) return
        if (!hasPermission("set-challenge-fantasy")) return
        if (challengeActivity!!.roomObject!!.fantasySettings != null) return
        // Users below level 2 are sent to log in instead of enabling fantasy.
        if (UserSingleton.level < 2) {
            challengeActivity!!.startLoginActivity()
            return
        }

        // Without the create_fantasy permission, the user is offered a resend of the email
        // verification and nothing is emitted.
        if (!UserSingleton.hasPermission(challengeActivity!!, "create_fantasy")) {
            AlertBaseDialog.showResendEmailVerification(challengeActivity!!)
            return
        }

        // No payload is sent. The trailing lambda shows the progress bar, and onSetFantasyAck
        // hides it again.
        emitAction(challengeActivity!!, this, "set-challenge-fantasy", null, onSetFantasyAck) {
            challengeActivity!!.progressBar?.show()
        }
    }

    /**
     * Turns fantasy off only after the user confirms the delete-all-bets warning, and only when
     * fantasy is currently on.
     */
    private fun unsetFantasy() {
        if (!hasRoomObject()) return
        if (!hasPermission("set-challenge-fantasy")) return
        if (challengeActivity!!.roomObject!!.fantasySettings == null) return

        val confirm = {
            if (hasRoomObject()) {
                // The disable request is the same action as enabling, with fantasyId set to null.
                // The room is checked again because the dialog may outlive it.
                emitAction(
                    challengeActivity!!,
                    this,
                    "set-challenge-fantasy",
                    hashMapOf<String, Any?>(
                        "fantasyId" to null,
                    ),
                    onSetFantasyAck
                ) {
                    challengeActivity!!.progressBar?.show()
                }
            }
        }
        // By the time the dialog shows, the tap has already checked the Off radio. Cancel calls
        // updateBetting to select On again from the unchanged settings.
        val cancel = {
            updateBetting()
        }
        // Passed to the dialog as its dismiss listener, so the betting radio is redrawn from the
        // current settings when the dialog closes as well.
        val onCancel = DialogInterface.OnDismissListener {
            updateBetting()
        }
        AlertBaseDialog.show(
            challengeActivity!!,
            getString(R.string.dialog_title_edit_settings),
            getString(R.string.dialog_text_delete_all_bets),
            R.string.yes,
            confirm,
            R.string.cancel,
            cancel,
            0,
            null,
            onCancel,
        )
    }

    /**
     * Sends one boolean setting, named by field, with set-fantasy-settings. Whether the user must
     * confirm depends on the field and the direction, as the when below decides.
     */
    private fun setFantasySettings(field: String, value: Boolean) {
        if (!hasRoomObject()) return
        if (challengeActivity!!.roomObject!!.fantasySettings == null) return
        if (!hasFantasyPermission("set-fantasy-settings")) return

        val confirm = {
            if (hasRoomObject()) {
                // No ack is passed, so the radios change only through onBetChanged or the cancel
                // paths below.
                emitAction(
                    challengeActivity!!,
                    this,
                    "set-fantasy-settings",
                    hashMapOf<String, Any?>(
                        "field" to field,
                        "value" to value,
                    )
                )
            }
        }
        // Cancel restores the radios from the stored settings, undoing the checked state that the
        // tap already changed.
        val cancel = {
            updateBettingSettings()
        }
        val onCancel = DialogInterface.OnDismissListener {
            updateBettingSettings()
        }
        // refundNoWinner always asks first. autoCreate and visibleToAll ask only when switched on.
        // openToAll and closedOnCreation, and switching the other two off, are sent at once. For
        // example, tapping autoCreate Off emits immediately, while autoCreate On first shows the
        // auto-create warning.
        when (field) {
            "refundNoWinner" -> {
                AlertBaseDialog.show(
                    challengeActivity!!,
                    getString(R.string.dialog_title_edit_settings),
                    getString(R.string.dialog_text_reset_all_bets),
                    R.string.yes,
                    confirm,
                    R.string.cancel,
                    cancel,
                    0,
                    null,
                    onCancel,
                )
            }
            "autoCreate" -> {
                if (value) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        getString(R.string.dialog_title_edit_settings),
                        getString(R.string.dialog_text_set_betting_auto_create),
                        R.string.yes,
                        confirm,
                        R.string.cancel,
                        cancel,
                        0,
                        null,
                        onCancel,
                    )
                } else {
                    confirm.invoke()
                }
            }
            "visibleToAll" -> {
                if (value) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        getString(R.string.dialog_title_edit_settings),
                        getString(R.string.dialog_text_reset_all_bets),
                        R.string.yes,
                        confirm,
                        R.string.cancel,
                        cancel,
                        0,
                        null,
                        onCancel,
                    )
                } else {
                    confirm.invoke()
                }
            }
            else -> {
                confirm.invoke()
            }
        }
    }

    /**
     * Prompts for a new per-user budget, prefilled with the current one, and sends it as the
     * userBudget field.
     */
    private fun editUserBudget() {
        if (!hasRoomObject()) return
        if (!hasFantasyPermission("set-fantasy-settings")) return

        // Read once here. The closures below compare against these values, not against any update
        // that arrives while the prompt is open.
        val fantasySettings = challengeActivity!!.roomObject!!.fantasySettings ?: return

        val oldUserBudget = fantasySettings.betting.userBudget
        val onOk: (newValue: String?) -> Unit = { newValue ->
            if (hasRoomObject()) {
                // The entry is converted, passed through roundTo with the betting decimalPlaces,
                // and kept only if it is above zero. Zero or a negative value becomes null, is
                // sent as null and then shows as none.
                var userBudget: Float? = Utils.getStringAsFloat(newValue).roundTo(fantasySettings.betting.decimalPlaces).takeIf { it > 0f }
                val onConfirm = {
                    if (hasRoomObject()) {
                        emitAction(
                            challengeActivity!!,
                            this,
                            "set-fantasy-settings",
                            hashMapOf<String, Any?>(
                                "field" to "userBudget",
                                "value" to userBudget,
                            )
                        )
                    }
                }
                // Lowering the budget resets all bets, so ask first
                if (userBudget?.let { newValue -> oldUserBudget == null || newValue < oldUserBudget } == true) {
                    // For example, with an old budget of 100, entering 80 asks first and entering
                    // 120 is sent at once. With no old budget, any positive entry asks, and a null
                    // result never asks.
                    AlertBaseDialog.showWithNegative(
                        challengeActivity!!,
                        getString(R.string.dialog_title_edit_settings),
                        getString(R.string.dialog_text_reset_all_bets),
                        R.string.yes,
                        onConfirm
                    )
                } else {
                    onConfirm.invoke()
                }
            }
        }
        // Opens a numeric keyboard that allows decimals. onOk receives the entered text as a
        // nullable String and does all the checks.
        PromptDialog.show(
            challengeActivity!!,
            getString(R.string.dialog_title_set_user_budget),
            getString(R.string.et_user_budget),
            oldUserBudget?.let { Utils.getNumberAsString(it) },
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            onOk
        )
    }

    /**
     * Prompts for a minimum stake and rejects one above the max stake read when the prompt opened.
     */
    private fun editMinStake() {
        if (!hasRoomObject()) return
        if (!hasFantasyPermission("set-fantasy-settings")) return

        val fantasySettings = challengeActivity!!.roomObject!!.fantasySettings ?: return

        val maxStake = fantasySettings.wagering.maxStake
        val oldMinStake = fantasySettings.wagering.minStake
        val onOk: (newValue: String?) -> Unit = { newValue ->
            if (hasRoomObject()) {
                val minStake: Float? = Utils.getStringAsFloat(newValue).roundTo(fantasySettings.betting.decimalPlaces).takeIf { it > 0f }
                // Checked only when both values are set. With a max of 50, entering 60 shows an
                // error and sends nothing, while entering 50 passes.
                if (minStake != null && maxStake != null && minStake > maxStake) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        getString(R.string.toast_error_min_stake_greater_than_max_stake)
                    )
                } else {
                    val onConfirm = {
                        if (hasRoomObject()) {
                            emitAction(
                                challengeActivity!!,
                                this,
                                "set-fantasy-settings",
                                hashMapOf<String, Any?>(
                                    "field" to "minStake",
                                    "value" to minStake,
                                )
                            )
                        }
                    }
                    // Raising the minimum stake resets all bets, so ask first
                    if (minStake?.let { newValue -> oldMinStake == null || newValue > oldMinStake } == true) {
                        // For example, raising the minimum from 5 to 10 asks first, lowering it to
                        // 3 is sent at once, and a null result from a zero or negative entry is
                        // sent without asking.
                        AlertBaseDialog.showWithNegative(
                            challengeActivity!!,
                            getString(R.string.dialog_title_edit_settings),
                            getString(R.string.dialog_text_reset_all_bets),
                            R.string.yes,
                            onConfirm
                        )
                    } else {
                        onConfirm.invoke()
                    }
                }
            }
        }
        PromptDialog.show(
            challengeActivity!!,
            getString(R.string.dialog_title_set_min_stake),
            getString(R.string.et_min_stake),
            oldMinStake?.let { Utils.getNumberAsString(it) },
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            onOk
        )
    }

    /**
     * Works like editMinStake for the upper bound. It rejects a value below the min stake read
     * when the prompt opened, and asks first when the new max is lower than the old one or there
     * was none.
     */
    private fun editMaxStake() {
        if (!hasRoomObject()) return
        if (!hasFantasyPermission("set-fantasy-settings")) return

        val fantasySettings = challengeActivity!!.roomObject!!.fantasySettings ?: return

        val minStake = fantasySettings.wagering.minStake
        val oldMaxStake = fantasySettings.wagering.maxStake
        val onOk: (newValue: String?) -> Unit = { newValue ->
            if (hasRoomObject()) {
                val maxStake: Float? = Utils.getStringAsFloat(newValue).roundTo(fantasySettings.betting.decimalPlaces).takeIf { it > 0f }
                // With a min of 10, entering 5 shows an error, while entering 10 is allowed
                // because the check is strictly less than.
                if (maxStake != null && minStake != null && maxStake < minStake) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        getString(R.string.toast_error_max_stake_lower_than_min_stake)
                    )
                } else {
                    val onConfirm = {
                        if (hasRoomObject()) {
                            emitAction(
                                challengeActivity!!,
                                this,
                                "set-fantasy-settings",
                                hashMapOf<String, Any?>(
                                    "field" to "maxStake",
                                    "value" to maxStake,
                                )
                            )
                        }
                    }
                    // Lowering the maximum stake resets all bets, so ask first
                    if (maxStake?.let { newValue -> oldMaxStake == null || newValue < oldMaxStake } == true) {
                        AlertBaseDialog.showWithNegative(
                            challengeActivity!!,
                            getString(R.string.dialog_title_edit_settings),
                            getString(R.string.dialog_text_reset_all_bets),
                            R.string.yes,
                            onConfirm
                        )
                    } else {
                        onConfirm.invoke()
                    }
                }
            }
        }
        PromptDialog.show(
            challengeActivity!!,
            getString(R.string.dialog_title_set_max_stake),
            getString(R.string.et_max_stake),
            oldMaxStake?.let { Utils.getNumberAsString(it) },
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            onOk
        )
    }

    /**
     * Prompts for the vigorish as a percentage and sends it as a fraction.
     */
    private fun editVigorish() {
        if (!hasRoomObject()) return
        if (!hasFantasyPermission("set-fantasy-settings")) return

        val fantasySettings = challengeActivity!!.roomObject!!.fantasySettings ?: return
        val onOk: (newValue: String?) -> Unit = { newValue ->
            if (hasRoomObject()) {
                // Entered as a percentage, sent as a fraction
                val vig: Float? = (Utils.getStringAsFloat(newValue).roundTo(3).takeIf { it > 0f })?.let { it / 100f }
                // Entering 5 gives 0.05 and is accepted, while 100 or more gives 1 or above and
                // shows the too-high error. Rounding to three places happens before dividing, so
                // 5.1234 becomes 0.05123. A zero or negative entry becomes null.
                if (vig != null && vig >= 1f) {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        getString(R.string.toast_error_vig_too_high)
                    )
                } else {
                    val onConfirm = {
                        if (hasRoomObject()) {
                            emitAction(
                                challengeActivity!!,
                                this,
                                "set-fantasy-settings",
                                hashMapOf<String, Any?>(
                                    "field" to "vig",
                                    "value" to vig,
                                )
                            )
                        }
                    }
                    // Unlike the stake and budget prompts, this confirmation is shown for every
                    // accepted entry, including a null vig.
                    AlertBaseDialog.showWithNegative(
                        challengeActivity!!,
                        getString(R.string.dialog_title_edit_settings),
                        getString(R.string.dialog_text_reset_all_bets),
                        R.string.yes,
                        onConfirm
                    )
                }
            }
        }
        // Prefilled with the stored fraction times 100, or 0 when vig is null.
        PromptDialog.show(
            challengeActivity!!,
            getString(R.string.dialog_title_set_vigorish),
            getString(R.string.et_vigorish),
            Utils.getNumberAsString((fantasySettings.betting.vig ?: 0f) * 100),
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            onOk
        )
    }

    /**
     * The permission split is kept twice: initListeners only gives this listener to allowed views,
     * and each handler checks its own permission again.
     */
    override fun onClick(v: View) {
        when(v) {
            // Each on/off pair maps to the same handler with true or false, or to setFantasy and
            // unsetFantasy for the betting switch.
            binding.rbBettingOn -> setFantasy()
            binding.rbBettingOff -> unsetFantasy()
            binding.rbOpenToAllOn -> setFantasySettings("openToAll", true)
            binding.rbOpenToAllOff -> setFantasySettings("openToAll", false)
            binding.rbVisibleToAllOn -> setFantasySettings("visibleToAll", true)
            binding.rbVisibleToAllOff -> setFantasySettings("visibleToAll", false)
            binding.rbClosedOnCreationOn -> setFantasySettings("closedOnCreation", true)
            binding.rbClosedOnCreationOff -> setFantasySettings("closedOnCreation", false)
            binding.rbAutoCreateOn -> setFantasySettings("autoCreate", true)
            binding.rbAutoCreateOff -> setFantasySettings("autoCreate", false)
            binding.rbRefundNoWinnerOn -> setFantasySettings("refundNoWinner", true)
            binding.rbRefundNoWinnerOff -> setFantasySettings("refundNoWinner", false)
            // The text field and its layout both open the same prompt.
            binding.tilUserBudget, binding.etUserBudget -> editUserBudget()
            binding.tilMinStake, binding.etMinStake -> editMinStake()
            binding.tilMaxStake, binding.etMaxStake -> editMaxStake()
            binding.tilVig, binding.etVig -> editVigorish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here. From now on binding
        // throws until the next onCreateView.
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            ChallengePreferencesFantasyFragment().apply {
                // Creates the fragment with an empty arguments bundle; nothing in this class reads
                // from it.
                arguments = Bundle().apply {}
            }
    }
}
