/*
 * Shows a challenge room's description and rules in a dashboard tab, and lets users with the
 * matching permission edit either one through a prompt dialog. Socket events for description and
 * rule changes write the new value into the host activity's room object, then refresh the views on
 * the UI thread. Edits are not written to the room object here; they go out through emitAction, so
 * this fragment's text only changes when a change event arrives. init reads the binding, so it
 * must run between onCreateView and onDestroyView.
 */
package com.garmelin.app.fragments.challenge

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.databinding.FragmentChallengeDashboardTabDescriptionBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.misc.SocketUtils
import io.socket.emitter.Emitter

class ChallengeDashboardTabDescriptionFragment : ChallengeFragment<ChallengeDashboardActivity>(),
    View.OnClickListener {
    companion object {
        @JvmStatic
        fun newInstance() =
            ChallengeDashboardTabDescriptionFragment().apply {
                // The fragment takes no arguments; the Bundle is left empty.
                arguments = Bundle()
            }
    }
    //Manage
    override val fragmentTAG: String = ChallengeDashboardTabDescriptionFragment::class.java.simpleName

    //Events
    override val socketListeners: Map<String, Emitter.Listener> by lazy { mapOf(
        "challenge-description-changed" to onDescriptionChange,
        "challenge-rules-changed" to onRulesChange
    ) }

    /**
     * Socket listeners fire off the main thread, so the update is posted to the UI thread before
     * touching views; if the activity is null the event is dropped.
     */
    private val onDescriptionChange = Emitter.Listener { os ->
        challengeActivity?.runOnUiThread {
            if(hasRoomObject()) {
                // The stored description is replaced by the string under the "description" key of
                // the event payload.
                challengeActivity!!.roomObject!!.description = SocketUtils.getResponseString("description", os)
                updateDescription()
            }
        }
    }

    private val onRulesChange = Emitter.Listener { os ->
        challengeActivity?.runOnUiThread {
            if(hasRoomObject()) {
                challengeActivity!!.roomObject!!.rules = SocketUtils.getResponseString("rules", os)
                updateRules()
            }
        }
    }

    //Variables
    private var _binding: FragmentChallengeDashboardTabDescriptionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    /*
    ----------------------------------------------------------------------------
    General
     */
    //Override
    override var challengeActivity: ChallengeDashboardActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hosting this fragment in any other activity makes this cast fail.
        challengeActivity = activity as ChallengeDashboardActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChallengeDashboardTabDescriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun init() {
        if (challengeActivity != null) {
            // The edit frame is shown only to users allowed to set the description.
            binding.flEditDescription.visibility = if(hasPermission("set-challenge-description")) View.VISIBLE else View.GONE

            updateDescription()
            updateRules()
            initListeners()
        }
    }

    private fun initListeners() {
        // Without the permission, the description views get no click listener, while the back
        // button is wired for everyone.
        if (hasPermission("set-challenge-description")) {
            binding.apply {
                tvDescriptionTitle.setOnClickListener(this@ChallengeDashboardTabDescriptionFragment)
                tvDescription.setOnClickListener(this@ChallengeDashboardTabDescriptionFragment)
                flEditDescription.setOnClickListener(this@ChallengeDashboardTabDescriptionFragment)
            }
        }

        binding.ivPrevPageBtn.setOnClickListener(this)
    }

    private fun updateDescription() {
        if (hasRoomObject()) {
            binding.tvDescription.text = challengeActivity!!.roomObject!!.description
        }
    }

    /**
     * Picks one of three states. With edit permission, the label and edit frame are always shown.
     * Without it, only the label shows when rules exist. Otherwise both are hidden.
     */
    private fun updateRules() {
        if (hasRoomObject()) {
            if (hasPermission("set-challenge-rules")) {
                // A null rules value selects the add_challenge_rules text; any other value selects
                // et_challenge_rules.
                binding.tvRules.text = getString(if(challengeActivity!!.roomObject!!.rules == null) R.string.add_challenge_rules else R.string.et_challenge_rules)
                binding.tvRules.visibility = View.VISIBLE
                binding.flEditRules.visibility = View.VISIBLE

                // Listeners are set again on every call because a later rules event can move the
                // view into a different state.
                binding.tvRules.setOnClickListener(this@ChallengeDashboardTabDescriptionFragment)
                binding.flEditRules.setOnClickListener(this@ChallengeDashboardTabDescriptionFragment)
            }
            else if (challengeActivity!!.roomObject!!.rules != null) {
                binding.tvRules.text = getString(R.string.et_challenge_rules)
                binding.tvRules.visibility = View.VISIBLE
                binding.flEditRules.visibility = View.GONE

                binding.tvRules.setOnClickListener(this)
                binding.flEditRules.setOnClickListener(null)
            }
            else {
                binding.tvRules.visibility = View.GONE
                binding.flEditRules.visibility = View.GONE
                // Clearing listeners keeps hidden views from firing a stale handler.
                binding.tvRules.setOnClickListener(null)
                binding.flEditRules.setOnClickListener(null)
            }
        }
    }

    private fun editDescription() {
        if (hasRoomObject() && this.hasPermission("set-challenge-description")) {
            // An empty input is sent as null, so clearing the field removes the description. The
            // room object is checked again because it can be gone by the time the dialog returns.
            val callback: (String?) -> Unit = {
                if (hasRoomObject()) {
                    emitAction(challengeActivity!!, this@ChallengeDashboardTabDescriptionFragment, "set-challenge-description", hashMapOf(
                        "description" to if(TextUtils.isEmpty(it)) null else it
                    ))
                }
            }

            // The prompt is prefilled with the current description and capped at the configured
            // maximum length.
            PromptDialog.show(
                    challengeActivity!!,
                    getString(R.string.dialog_title_edit_description),
                    getString(R.string.et_challenge_description),
                    challengeActivity!!.roomObject!!.description,
                    null,
                    ConfigSingleton.getInstance(challengeActivity!!).config.description_max_length,
                    5,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                    callback
            )
        }
    }

    /**
     * Same flow as editDescription, but for the rules key and rules_max_length.
     */
    private fun editRules() {
        if (hasRoomObject() && this.hasPermission("set-challenge-rules")) {
            val callback: (String?) -> Unit = {
                if (hasRoomObject()) {
                    emitAction(challengeActivity!!, this@ChallengeDashboardTabDescriptionFragment, "set-challenge-rules", hashMapOf(
                        "rules" to if(TextUtils.isEmpty(it)) null else it
                    ))
                }
            }

            PromptDialog.show(
                    challengeActivity!!,
                    getString(R.string.dialog_title_edit_rules),
                    getString(R.string.et_challenge_rules),
                    challengeActivity!!.roomObject!!.rules,
                    null,
                    ConfigSingleton.getInstance(challengeActivity!!).config.rules_max_length,
                    5,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                    callback
            )
        }
    }

    /**
     * Does nothing if the activity, room object or rules is null.
     */
    private fun viewRules() {
        challengeActivity?.let { challengeActivity ->
            challengeActivity.roomObject?.let { roomObject ->
                roomObject.rules?.let {  rules ->
                    AlertBaseDialog.show(
                        activity = challengeActivity,
                        title = getString(R.string.et_challenge_rules),
                        message = rules
                    )
                }
            }
        }
    }

    /**
     * Clicks are matched by view identity, and all of them are ignored while there is no room
     * object.
     */
    override fun onClick(view: View) {
        if (hasRoomObject()) {
            when {
                view === binding.tvDescriptionTitle || view === binding.tvDescription || view === binding.flEditDescription -> {
                    editDescription()
                }
                view === binding.tvRules || view === binding.flEditRules -> {
                    // Permission is checked again at click time, because the rules listeners are
                    // attached for editors and for read-only viewers alike.
                    if (hasPermission("set-challenge-rules"))
                        editRules()
                    else
                        viewRules()
                }
                view === binding.ivPrevPageBtn -> challengeActivity!!.prevPagerCurrentItem()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it holding
        // destroyed views.
        _binding = null
    }

}
