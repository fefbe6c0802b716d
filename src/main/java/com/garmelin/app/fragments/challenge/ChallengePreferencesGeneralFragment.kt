/*
 * Runs the general tab of a challenge's preferences: an editable share link code with a delayed
 * availability check, a locked or purchasable link code state with a follower threshold bar, and
 * five auto-set checkboxes. init() fills the view from config and socket settings, then
 * updatePermissions() and updateSettings() decide visibility and state from the activity's
 * roomObject, and initListeners() wires input last. User actions go through onClick to
 * setLinkcode() or setSettings(), which emit socket actions; the "challenge-settings-changed"
 * event replaces roomObject.settings and reruns updateSettings(), and the link code ack reopens
 * the activity on this tab. The nullable _binding and the debounce timer are shared with
 * asynchronous callbacks, which check _binding before touching views. init() depends on
 * challengeActivity from onCreate and the binding from onCreateView.
 */
package com.garmelin.app.fragments.challenge

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengePreferencesActivity
import com.garmelin.app.databinding.FragmentChallengePreferencesTabGeneralBinding
import com.garmelin.app.dialogs.ChangeLinkCodeDialog
import com.garmelin.app.models.ChallengePreferencesModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asMap
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import io.socket.client.Ack
import io.socket.emitter.Emitter

import java.util.Timer
import java.util.TimerTask

import kotlin.math.min

import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment is its own click listener, so one onClick serves the save and purchase buttons and
 * the five checkboxes; updatePermissions and initListeners attach or clear it per view depending
 * on permissions.
 */
class ChallengePreferencesGeneralFragment : ChallengeFragment<ChallengePreferencesActivity>(), View.OnClickListener {

    // ---------- Vars ----------

    private var _binding : FragmentChallengePreferencesTabGeneralBinding? = null
    /**
     * Throws once onDestroyView has set _binding to null, which is why the network callbacks
     * return early when _binding is null instead of reading this.
     */
    private val binding get() = _binding!!

    /**
     * Holds at most one pending availability check. A java.util.Timer cannot schedule again after
     * cancel(), so afterTextChanged replaces it with a new Timer before each schedule.
     */
    private var timer : Timer = Timer()

    // ---------- Overrides ----------

    override var challengeActivity: ChallengePreferencesActivity? = null
    override val fragmentTAG = ChallengePreferencesGeneralFragment::class.java.simpleName
    /**
     * Maps socket event names to their listeners. lazy defers building the map to its first read;
     * a plain initializer here would run before onSettingsChanged, declared further down, is
     * assigned.
     */
    override val socketListeners : Map<String, Emitter.Listener> by lazy {
        mapOf(
            "challenge-settings-changed" to onSettingsChanged
        )
    }

    // ---------- Lifecycle ----------

    companion object {
        @JvmStatic
        fun newInstance() = ChallengePreferencesGeneralFragment().apply{
            arguments = Bundle().apply{}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws ClassCastException if the fragment is hosted by any other activity type, since
        // every method below relies on ChallengePreferencesActivity members.
        challengeActivity = activity as ChallengePreferencesActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentChallengePreferencesTabGeneralBinding.inflate(inflater, container, false)
        val view = binding.root

        return view
    }

    /**
     * Does nothing without a room object, leaving the inflated layout untouched. The order
     * matters: bar heights are set before updatePermissions copies them, and the link code text is
     * set before initListeners attaches the watcher, so filling it in does not start an
     * availability check.
     */
    override fun init() {
        if(hasRoomObject()) {
            binding.componentThresholdProgress.ivItemIcon.setImageResource(R.drawable.ic_unlock)

            binding.componentThresholdProgress.tvItemHomeValue.visibility = View.GONE
            binding.componentThresholdProgress.tvItemAwayValue.visibility = View.GONE

            // updatePermissions builds replacement LayoutParams that reuse these heights, so the 8
            // dp must be set before it runs.
            binding.componentThresholdProgress.flItemHomeBar.layoutParams.height = Utils.dpToPx(challengeActivity!!, 8)
            binding.componentThresholdProgress.flItemAwayBar.layoutParams.height = Utils.dpToPx(challengeActivity!!, 8)

            binding.componentThresholdProgress.flItemHomeBar.setBackgroundColor(ContextCompat.getColor(challengeActivity!!, R.color.red_500))
            binding.componentThresholdProgress.flItemAwayBar.setBackgroundColor(ContextCompat.getColor(challengeActivity!!, R.color.grey_D5))

            // Static prefix shown in front of the editable code; setLinkcode joins the same prefix
            // with the new code to show the full link in the confirmation dialog.
            binding.tvChallengeShareUrl.setText(ConfigSingleton.getInstance(challengeActivity!!).config.share_url + "/c/")
            binding.etLinkcode.setText(socketSingleton.manager!!.settings!!.linkCode)

            // Uses the same configured maximum length that isValidLinkCode checks against.
            UIUtils.addInputFilters(binding.etLinkcode, ConfigSingleton.getInstance(challengeActivity!!).config.link_code_max_length)

            binding.tvAutoSetLocationDesc.setText(getString(R.string.tv_auto_set_location_desc) + " " + getString(R.string.tv_auto_set_location_desc_2))
            binding.tvAutoSetDateDesc.setText(getString(R.string.tv_auto_set_date_desc) + " " + getString(R.string.tv_auto_set_date_desc_2))
            updatePermissions()

            updateSettings()

            initListeners()
        }
    }

    private fun initListeners() {
        // Each edit hides the result icon and spinner and disables save, then re-enables them only
        // for a changed, well-formed code.
        binding.etLinkcode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s : Editable) {
                if(hasRoomObject()) {
                    // Drops a check still pending from an earlier keystroke, so only the latest
                    // text is ever sent.
                    timer.cancel()
                    binding.ivLinkcodeCheckResult.visibility = View.INVISIBLE
                    binding.pbLinkcodeCheck.visibility = View.GONE
                    binding.btnSaveLinkcode.isEnabled = false

                    // Trims characters up to and including the space from both ends, e.g. "
                    // team-a " becomes "team-a".
                    val s1 = s.toString().trim { it <= ' ' }

                    if (s1 != s.toString()) {
                        // Writing the trimmed text triggers afterTextChanged again, and that
                        // second call does the validation, so this one stops here.
                        binding.etLinkcode.setText(s1)
                    } else {
                        // An empty field or the code already in use leaves the icon hidden and
                        // save disabled with no request.
                        if (!TextUtils.isEmpty(s1) && s1 != socketSingleton.manager!!.settings!!.linkCode) {
                            if (isValidLinkCode(s1)) {
                                binding.ivLinkcodeCheckResult.visibility = View.GONE
                                binding.pbLinkcodeCheck.visibility = View.VISIBLE
                                // Save is enabled as soon as the format is valid; a false
                                // availability answer disables it again.
                                binding.btnSaveLinkcode.isEnabled = true

                                // Check availability only once the user stops typing
                                timer = Timer()
                                // The task runs on the timer's background thread 1500 ms after the
                                // last valid edit, then moves to the UI thread because it touches
                                // views. It captures s1, so the checked code is the text at
                                // scheduling time.
                                timer.schedule(object : TimerTask() {
                                    override fun run() {
                                        if (hasRoomObject()) {
                                            challengeActivity!!.runOnUiThread {
                                                // A token is fetched first and passed to the
                                                // availability request; each callback can arrive
                                                // after the view is gone, hence the _binding checks.
                                                AuthUtils.getToken(challengeActivity!!, { token ->
                                                    RequestSingleton.getInstance(challengeActivity!!).checkChallengeLinkCodeAvailability(token, s1,
                                                            { response ->
                                                                if (_binding == null) return@checkChallengeLinkCodeAvailability
                                                                binding.pbLinkcodeCheck.visibility = View.GONE

                                                                try {
                                                                    // A missing "available" key yields null, which hides
                                                                    // the icon but leaves save enabled; false shows a
                                                                    // red cross and disables save.
                                                                    val available = response.asMap()["available"] as Boolean?

                                                                    when (available) {
                                                                        true -> {
                                                                            binding.ivLinkcodeCheckResult.setImageResource(R.drawable.ic_check)
                                                                            binding.ivLinkcodeCheckResult.setColorFilter(ContextCompat.getColor(challengeActivity!!, R.color.compVariationGreen))
                                                                            binding.ivLinkcodeCheckResult.visibility = View.VISIBLE
                                                                        }
                                                                        false -> {
                                                                            binding.ivLinkcodeCheckResult.setImageResource(R.drawable.ic_close)
                                                                            binding.ivLinkcodeCheckResult.setColorFilter(ContextCompat.getColor(challengeActivity!!, R.color.compVariationRed))
                                                                            binding.ivLinkcodeCheckResult.visibility = View.VISIBLE

                                                                            binding.btnSaveLinkcode.isEnabled = false
                                                                        }
                                                                        null -> {
                                                                            binding.ivLinkcodeCheckResult.visibility = View.INVISIBLE
                                                                        }
                                                                    }
                                                                } catch (e: JSONException) {
                                                                    // An unparsable response is treated like an unknown
                                                                    // answer: icon hidden, spinner already hidden above.
                                                                    binding.ivLinkcodeCheckResult.visibility = View.INVISIBLE
                                                                }
                                                            },
                                                            { error ->
                                                                if (_binding == null) return@checkChallengeLinkCodeAvailability
                                                                // On a request error the indicators are cleared and
                                                                // save keeps its current state.
                                                                binding.ivLinkcodeCheckResult.visibility = View.INVISIBLE
                                                                binding.pbLinkcodeCheck.visibility = View.GONE
                                                            }
                                                    )
                                                },
                                                        { e ->
                                                            if (_binding == null) return@getToken
                                                            // Failing to get a token is handled like a request
                                                            // error.
                                                            binding.ivLinkcodeCheckResult.visibility = View.INVISIBLE
                                                            binding.pbLinkcodeCheck.visibility = View.GONE
                                                        }
                                                )
                                            }
                                        }
                                    }
                                }, 1500L)
                            } else {
                                // A malformed code is rejected locally with a red cross and no
                                // network request; save stays disabled from the reset above.
                                binding.ivLinkcodeCheckResult.setImageResource(R.drawable.ic_close)
                                binding.ivLinkcodeCheckResult.setColorFilter(ContextCompat.getColor(challengeActivity!!, R.color.compVariationRed))
                                binding.ivLinkcodeCheckResult.visibility = View.VISIBLE
                                binding.pbLinkcodeCheck.visibility = View.GONE
                            }
                        }
                    }
                }
            }

            override fun beforeTextChanged(s : CharSequence, start : Int, count : Int, after : Int) {}
            override fun onTextChanged(s : CharSequence, start : Int, before : Int, count : Int) {}
        })

        // Without the settings permission the checkbox listeners are removed, so clicks on them
        // reach no setSettings call.
        if(hasPermission("set-challenge-settings")) {
            binding.cbAutoSetLocation.setOnClickListener(this)
            binding.cbOverwriteLocation.setOnClickListener(this)
            binding.cbAutoSetLive.setOnClickListener(this)
            binding.cbAutoSetDate.setOnClickListener(this)
            binding.cbOverwriteDate.setOnClickListener(this)
        } else {
            binding.cbAutoSetLocation.setOnClickListener(null)
            binding.cbOverwriteLocation.setOnClickListener(null)
            binding.cbAutoSetLive.setOnClickListener(null)
            binding.cbAutoSetDate.setOnClickListener(null)
            binding.cbOverwriteDate.setOnClickListener(null)
        }
    }

    // ---------- Helpers ----------

    private fun isValidLinkCode(linkCode : String): Boolean {
        // Accepts one or more word characters or hyphens up to the configured maximum length. On
        // the JVM \w means ASCII letters, digits and underscore, so "team_a-1" passes while "team
        // a" or "équipe" fails. Returns false when there is no room object.
        if(hasRoomObject()) {
            if(linkCode.matches(Regex("^(\\w|-)+$"))) {
                if (linkCode.length <= ConfigSingleton.getInstance(challengeActivity!!).config.link_code_max_length) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Starts by locking everything: the field disabled and greyed, save, threshold, unlock text
     * and buy section hidden, click listeners removed. It then opens either the editable state,
     * when the link code permission is granted, or the purchasable state; with neither, the field
     * stays locked.
     */
    fun updatePermissions() {
        if(hasRoomObject()) {
            // Linkcode
            binding.etLinkcode.setTextColor(ContextCompat.getColor(challengeActivity!!, R.color.grey_A5))
            binding.etLinkcode.isEnabled = false
            binding.btnSaveLinkcode.visibility = View.GONE
            binding.btnSaveLinkcode.setOnClickListener(null)
            binding.llLinkcodeThreshold.visibility = View.GONE
            binding.componentThresholdProgress.root.visibility = View.GONE
            binding.tvUnlockFeature.visibility = View.GONE
            binding.llBuyLinkcode.visibility = View.GONE
            binding.btnPurchaseLinkcode.setOnClickListener(null)

            if(hasPermission("set-challenge-linkCode")) {
                // Both the fragment-level permission check and the room's setLinkCode entry must
                // allow it before the field becomes editable.
                if (challengeActivity!!.roomObject!!.permissions.setLinkCode != null && challengeActivity!!.roomObject!!.permissions.setLinkCode!!.granted) {
                    binding.etLinkcode.setTextColor(ContextCompat.getColor(challengeActivity!!, R.color.textColorPrimary))
                    binding.etLinkcode.isEnabled = true
                    binding.btnSaveLinkcode.visibility = View.VISIBLE

                    binding.btnSaveLinkcode.setOnClickListener(this)
                } else if (challengeActivity!!.roomObject!!.permissions.setLinkCode != null && challengeActivity!!.roomObject!!.permissions.setLinkCode!!.purchasable) {
                    // Threshold
                    var ratio: Float? = null

                    challengeActivity!!.roomObject!!.permissions.setLinkCode!!.threshold?.run {
                        // Ratio is followers over threshold, capped at 1. With 30 followers and a
                        // threshold of 120 it is 0.25; with 200 followers it stays 1. With no
                        // threshold, ratio stays null.
                        ratio = min(challengeActivity!!.roomObject!!.followersCount.toFloat() / this.toInt(), 1f)
                    }

                    if (ratio != null) {
                        val ratio2 : Float = ratio!!

                        // Width 0 with a weight makes the LinearLayout split the bar by ratio:
                        // 0.25 gives the red part a quarter and the grey part three quarters. The
                        // old heights are carried over into the new params.
                        binding.componentThresholdProgress.flItemHomeBar.layoutParams = LinearLayout.LayoutParams(0, binding.componentThresholdProgress.flItemHomeBar.layoutParams.height, ratio2)
                        binding.componentThresholdProgress.flItemAwayBar.layoutParams = LinearLayout.LayoutParams(0, binding.componentThresholdProgress.flItemAwayBar.layoutParams.height, 1 - ratio2)

                        // Cloning, changing the horizontal bias and applying moves the lock icon
                        // along the bar to the same ratio, e.g. a quarter of the way across for
                        // 0.25.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(binding.componentThresholdProgress.itemConstraintLayout)
                        constraintSet.setHorizontalBias(binding.componentThresholdProgress.llItemIconWrapper.id, ratio2)
                        constraintSet.applyTo(binding.componentThresholdProgress.itemConstraintLayout)

                        binding.componentThresholdProgress.root.visibility = View.VISIBLE
                        binding.tvLockedFeature.text = getString(R.string.tv_locked_feature)

                        // Shows progress as followers over threshold, e.g. "30/120".
                        binding.tvLinkcodeThreshold.text = challengeActivity!!.roomObject!!.followersCount.toString() + "/" + challengeActivity!!.roomObject!!.permissions.setLinkCode!!.threshold
                    } else {
                        // Without a threshold the progress bar stays hidden and the unlock hint
                        // below is not shown.
                        binding.tvLockedFeature.text = getString(R.string.tv_locked_feature_no_threshold)
                    }

                    binding.llLinkcodeThreshold.visibility = View.VISIBLE

                    // Buy
                    if(UserSingleton.hasPermission(challengeActivity!!, "go_premium") && hasPermission("purchase-product")) {
                        if(!challengeActivity!!.isDemo()) {
                            if (ratio != null) {
                                binding.tvUnlockFeature.visibility = View.VISIBLE
                            }

                            binding.btnPurchaseLinkcode.setOnClickListener(this)
                            binding.llBuyLinkcode.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from init and after every settings change event. Rows are shown only when settings
     * exist and the user may change them; each checkbox mirrors its setting, or is unchecked when
     * settings are null. Each overwrite box is enabled only while its matching auto-set option is
     * on.
     */
    fun updateSettings() {
        if(hasRoomObject()) {
            if(challengeActivity!!.roomObject!!.settings != null && hasPermission("set-challenge-settings")) {
                binding.llAutoSetLocation.visibility = View.VISIBLE
                binding.llAutoSetLive.visibility = View.VISIBLE
                binding.llAutoSetDate.visibility = View.VISIBLE
            } else {
                binding.llAutoSetLocation.visibility = View.GONE
                binding.llAutoSetLive.visibility = View.GONE
                binding.llAutoSetDate.visibility = View.GONE
            }

            binding.cbAutoSetLocation.isChecked = challengeActivity!!.roomObject!!.settings != null && challengeActivity!!.roomObject!!.settings!!.autoSetLocation
            binding.cbOverwriteLocation.isChecked = challengeActivity!!.roomObject!!.settings != null && challengeActivity!!.roomObject!!.settings!!.overwriteLocation
            binding.cbAutoSetLive.isChecked = challengeActivity!!.roomObject!!.settings != null && challengeActivity!!.roomObject!!.settings!!.autoSetLive
            binding.cbAutoSetDate.isChecked = challengeActivity!!.roomObject!!.settings != null && challengeActivity!!.roomObject!!.settings!!.autoSetDate
            binding.cbOverwriteDate.isChecked = challengeActivity!!.roomObject!!.settings != null && challengeActivity!!.roomObject!!.settings!!.overwriteDate

            binding.cbOverwriteLocation.isEnabled = challengeActivity!!.roomObject!!.settings != null && challengeActivity!!.roomObject!!.settings!!.autoSetLocation
            binding.cbOverwriteDate.isEnabled = challengeActivity!!.roomObject!!.settings != null && challengeActivity!!.roomObject!!.settings!!.autoSetDate
        }
    }

    /**
     * Rechecks the same permissions as updatePermissions before acting. Only a non-empty, changed
     * and well-formed code opens the confirmation dialog; otherwise the click does nothing.
     */
    private fun setLinkcode() {
        if(hasRoomObject()) {
            if (challengeActivity!!.roomObject!!.permissions.setLinkCode != null && challengeActivity!!.roomObject!!.permissions.setLinkCode!!.granted && hasPermission("set-challenge-linkCode")) {
                val linkCode = binding.etLinkcode.text.toString().trim { it <= ' ' }

                if (!TextUtils.isEmpty(linkCode)) {
                    if (linkCode != socketSingleton.manager!!.settings!!.linkCode && isValidLinkCode(linkCode)) {
                        // Hides the keyboard and makes the enclosing layout focusable in touch
                        // mode before clearFocus, so focus can move to that layout instead of
                        // returning to the field.
                        fun resetFocus() {
                            UIUtils.hideKeyboard(binding.etLinkcode)
                            binding.llLinkcode.isFocusableInTouchMode = true
                            binding.llLinkcode.isFocusable = true
                            binding.etLinkcode.clearFocus()
                        }

                        ChangeLinkCodeDialog.show(challengeActivity!!, ConfigSingleton.getInstance(challengeActivity!!).config.share_url + "/c/" + linkCode,
                                {
                                    if (hasRoomObject()) {
                                        // The ack, not this call, reacts to the result; the new
                                        // code is applied only when the ack returns one.
                                        emitAction(challengeActivity!!, this, "set-challenge-linkCode", hashMapOf("linkCode" to linkCode), onSetLinkCodeAck)
                                        resetFocus()
                                    }
                                },
                                {
                                    if (hasRoomObject()) {
                                        // Restoring the current code re-fires the text watcher,
                                        // which sees an unchanged code and leaves save disabled.
                                        binding.etLinkcode.setText(socketSingleton.manager!!.settings!!.linkCode)
                                        resetFocus()
                                    }
                                }
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends only the field name and requested value; roomObject.settings is not changed here but
     * when "challenge-settings-changed" arrives, which then reruns updateSettings.
     */
    private fun setSettings(field: String, value: Boolean) {
        if(hasRoomObject()) {
            if (challengeActivity!!.roomObject!!.settings != null && hasPermission("set-challenge-settings")) {
                emitAction(challengeActivity!!, this, "set-challenge-settings", hashMapOf("field" to field, "value" to value))
            }
        }
    }

    // ---------- Events Listener ----------

    override fun onClick(v: View?) {
        // Each checkbox sends the negation of the stored setting, not the box's own checked state;
        // a stored autoSetDate of false sends true.
        if(hasRoomObject()) {
            if (v === binding.btnSaveLinkcode) {
                setLinkcode()
            } else if (v === binding.btnPurchaseLinkcode) {
                if (hasRoomObject()) {
                    // Opens the store for the challenge identified by the socket manager's
                    // settings id.
                    BillingUtils.goToStore(challengeActivity!!, socketSingleton.manager!!.settings!!.id)
                }
            } else if(v === binding.cbAutoSetLocation) {
                setSettings("autoSetLocation", !challengeActivity!!.roomObject!!.settings!!.autoSetLocation)
            } else if(v === binding.cbOverwriteLocation) {
                setSettings("overwriteLocation", !challengeActivity!!.roomObject!!.settings!!.overwriteLocation)
            } else if(v === binding.cbAutoSetLive) {
                setSettings("autoSetLive", !challengeActivity!!.roomObject!!.settings!!.autoSetLive)
            } else if(v === binding.cbAutoSetDate) {
                setSettings("autoSetDate", !challengeActivity!!.roomObject!!.settings!!.autoSetDate)
            } else if(v === binding.cbOverwriteDate) {
                setSettings("overwriteDate", !challengeActivity!!.roomObject!!.settings!!.overwriteDate)
            }
        }
    }

    // ---------- Listeners ----------

    private val onSettingsChanged = Emitter.Listener {
        challengeActivity!!.runOnUiThread {
            if(hasRoomObject()) {
                challengeActivity!!.roomObject!!.settings = (SocketUtils.getResponseParam("settings", it) as? JSONObject)?.let {
                    return@let try {
                        // CustomListAdapter is registered so Moshi can build
                        // ChallengePreferencesModel; only JsonDataException is caught and logged,
                        // then mapped to null.
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(ChallengePreferencesModel::class.java).fromJson(it.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }

                updateSettings()
            }
        }
    }

    /**
     * If the ack carries a "linkCode", the preferences activity is reopened on the general tab
     * with that code; without one nothing changes on screen.
     */
    private val onSetLinkCodeAck = Ack {
        challengeActivity?.runOnUiThread {
            if(hasRoomObject()) {
                val linkCode = SocketUtils.getResponseString("linkCode", it)

                if(linkCode != null) {
                    challengeActivity!!.goToActivity(ChallengePreferencesActivity::class.java, hashMapOf("selected_tab" to "tab_general"), true, linkCode)
                }
            }
        }
    }

    // ---------- Lifecycle ----------

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes pending network callbacks return early instead of touching
        // views of the destroyed layout.
        _binding = null

        // Stops a pending availability check; the cancelled timer is replaced on the next valid
        // edit.
        timer.cancel()
    }

}
