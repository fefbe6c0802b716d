/*
 * Shows a dialog for recording the result of the match held in the hosting
 * ChallengeMatchDetailsActivity's roomObject, with up to three sections: a home/away competitor
 * chooser, a grid of other result buttons, and a reset button. init fills each section from the
 * room's callbackMatchWinner, winnerSlot, competitors and matchResultSettings, and each section is
 * hidden when it does not apply. Every choice goes through setWinnerSlot, which hands the value to
 * the activity and dismisses the dialog. Dismissal then clears the activity's currentDialogTag.
 * The view binding is valid only between onCreateView and onDestroyView.
 */
package com.garmelin.app.dialogfragments

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.adapters.EventButtonAdapter
import com.garmelin.app.adapters.EventButtonModel
import com.garmelin.app.databinding.DialogFragmentChallengeMatchResultBinding
import com.garmelin.app.models.MatchTypeModel.CallbackMatchWinner.CUSTOM_MATCH_WINNER
import com.garmelin.app.models.MatchTypeModel.CallbackMatchWinner.MANUAL_MATCH_WINNER
import com.garmelin.app.models.MatchTypeModel.CallbackMatchWinner.MANUAL_MATCH_WINNER_OR_DRAW
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils

/**
 * Acts as the click listener for its own views and as the listener for the result-button adapter,
 * so every way of choosing a result ends in setWinnerSlot.
 */
class ChallengeMatchResultDialogFragment :
    ChallengeDialogFragment<ChallengeMatchDetailsActivity>(),
    View.OnClickListener,
    EventButtonAdapter.EventButtonListener {

    /**
     * Backing field for the binding; the binding getter throws if it is read before onCreateView
     * or after onDestroyView has set this back to null.
     */
    private var _binding: DialogFragmentChallengeMatchResultBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in onCreate by casting the host activity, so hosting this dialog in any other
     * activity throws ClassCastException.
     */
    override var challengeActivity: ChallengeMatchDetailsActivity? = null
    override val fragmentTAG = ChallengeMatchResultDialogFragment::class.java.simpleName

    private var adapter: EventButtonAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(): ChallengeMatchResultDialogFragment {

            // The arguments Bundle stays empty because all state is read from the host activity's
            // roomObject.
            val fragment = ChallengeMatchResultDialogFragment().apply {
                val args = Bundle()

                arguments = args
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        challengeActivity = activity as ChallengeMatchDetailsActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The base class result is discarded and this fragment's own inflated root is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = DialogFragmentChallengeMatchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun init() {
        // All of init is skipped without a room object, and the roomObject!! reads below rely on
        // this check.
        if (hasRoomObject()) {
            binding.ivClose.setOnClickListener(this)

            //COMPETITOR CHOOSER

            if (
                challengeActivity!!.roomObject!!.callbackMatchWinner == MANUAL_MATCH_WINNER.toString()
                ||
                challengeActivity!!.roomObject!!.callbackMatchWinner == MANUAL_MATCH_WINNER_OR_DRAW.toString()
            ) {
                // A competitor in the home slot shows its acronym and image; with none, the text
                // is cleared and a placeholder selection image is loaded.
                getCompetitorBySlot("home")?.let { competitor ->
                    binding.componentCompChooserMatch.tvHomeAcronym.text =
                        competitor.acronym

                    ImageUtils.loadCompImg(
                        competitor.img,
                        binding.componentCompChooserMatch.ivHomeImg,
                        isTeam = isTeam
                    )
                } ?: run {
                    binding.componentCompChooserMatch.tvHomeAcronym.text = null
                    ImageUtils.loadSelectCompImg(binding.componentCompChooserMatch.ivHomeImg)
                }

                getCompetitorBySlot("away")?.let { competitor ->
                    binding.componentCompChooserMatch.tvAwayAcronym.text =
                        competitor.acronym

                    ImageUtils.loadCompImg(
                        competitor.img,
                        binding.componentCompChooserMatch.ivAwayImg,
                        isTeam = isTeam
                    )
                } ?: run {
                    binding.componentCompChooserMatch.tvAwayAcronym.text = null
                    ImageUtils.loadSelectCompImg(
                        binding.componentCompChooserMatch.ivAwayImg
                    )
                }

                // Highlights the side whose literal slot name matches winnerSlot: grey_89 when
                // winnerSlot is "home", grey_2C otherwise.
                binding.componentCompChooserMatch.llHomeComp.setBackgroundColor(
                    ContextCompat.getColor(
                        challengeActivity!!,
                        if (challengeActivity!!.roomObject!!.winnerSlot == "home") R.color.grey_89 else R.color.grey_2C
                    )
                )
                binding.componentCompChooserMatch.llAwayComp.setBackgroundColor(
                    ContextCompat.getColor(
                        challengeActivity!!,
                        if (challengeActivity!!.roomObject!!.winnerSlot == "away") R.color.grey_89 else R.color.grey_2C
                    )
                )

                binding.componentCompChooserMatch.llHomeComp.setOnClickListener(this)
                binding.componentCompChooserMatch.llAwayComp.setOnClickListener(this)

                // The chooser appears only for MANUAL_MATCH_WINNER and MANUAL_MATCH_WINNER_OR_DRAW
                // and is hidden for every other mode.
                binding.llCompetitorChooser.visibility = View.VISIBLE
            } else {
                binding.llCompetitorChooser.visibility = View.GONE
            }

            //OTHER RESULTS

            val otherResultButtons = getOtherResultButtons()

            // With no buttons the section is hidden and no adapter is created, so adapter stays
            // null.
            if (otherResultButtons.isEmpty()) {
                binding.llOtherResults.visibility = View.GONE
            } else {
                binding.llOtherResults.visibility = View.VISIBLE

                binding.rvResultButtons.setHasFixedSize(true)

                val orientation = resources.configuration.orientation

                val orientationColumns =
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) resources.getInteger(R.integer.slider_columns_port) else resources.getInteger(
                        R.integer.slider_columns_land
                    )

                // The grid gets one more column than the resource value, so a slider_columns_port
                // of 3 gives 4 columns in portrait.
                val columns = 1 + orientationColumns

                binding.rvResultButtons.layoutManager = GridLayoutManager(challengeActivity!!, columns)

                // The current winnerSlot goes to the adapter along with the buttons, and taps come
                // back through onClickEventInteraction.
                adapter = EventButtonAdapter(otherResultButtons, "matchResult", challengeActivity!!.roomObject!!.winnerSlot, this)

                binding.rvResultButtons.adapter = adapter
            }

            //RESET

            getResetButtonLabel()?.let { resId ->
                binding.btnReset.text = resources.getString(resId)
                // The reset button is wired and shown only when getResetButtonLabel returns a
                // label; null hides it.
                binding.btnReset.setOnClickListener(this)
                binding.btnReset.visibility = View.VISIBLE
            } ?: run {
                binding.btnReset.visibility = View.GONE
            }
        }
    }

    /**
     * Puts a "draw" button first when the mode allows draws, then adds one button per
     * matchResultSettings value in map order. With no room object the result is an empty list.
     */
    private fun getOtherResultButtons(): ArrayList<EventButtonModel> {
        val otherResultButtons = ArrayList<EventButtonModel>()
        if (hasRoomObject()) {

            if (challengeActivity!!.roomObject!!.callbackMatchWinner == MANUAL_MATCH_WINNER_OR_DRAW.toString()) {
                otherResultButtons.add(
                    EventButtonModel(
                        "draw",
                        challengeActivity!!.roomObject!!.getDrawString(challengeActivity!!),
                        "match_result_draw"
                    )
                )
            }

            challengeActivity!!.roomObject!!.matchResultSettings?.values?.forEach { currentSetting ->

                val id = currentSetting.id

                // Looks up a string resource named after the setting, for example
                // challenge_match_result_name_x for the name x. getIdentifier returns 0 when none
                // exists; the miss is then logged to Crashlytics and the raw name is used as the
                // label.
                val resourceId: Int = resources.getIdentifier(
                    "challenge_match_result_name_" + currentSetting.name,
                    "string",
                    challengeActivity!!.packageName
                );
                if (resourceId == 0) {
                    CrashlyticsUtils.logException(Exception("Match result name resource not found: challenge_match_result_name_" + currentSetting.name))
                }

                val name =
                    if (resourceId != 0) resources.getString(resourceId) else currentSetting.name
                val img = currentSetting.img

                otherResultButtons.add(
                    EventButtonModel(
                        id,
                        name,
                        img
                    )
                )
            }
        }
        return otherResultButtons
    }

    /**
     * A null winnerSlot always gives null. In CUSTOM mode the label is reset only when the slot is
     * none of home, away or draw; otherwise it falls through to null. In the manual modes home or
     * away gives clear_winner, and any other slot, such as "draw", gives reset. Any other mode
     * gives null.
     */
    private fun getResetButtonLabel(): Int? {
        if (hasRoomObject()) {

            val slot = challengeActivity!!.roomObject!!.winnerSlot

            if (slot != null) {

                when (challengeActivity!!.roomObject!!.callbackMatchWinner) {
                    CUSTOM_MATCH_WINNER.toString() -> {
                        if (!arrayOf("home", "away", "draw").contains(slot)) {
                            return R.string.reset
                        }
                    }
                    MANUAL_MATCH_WINNER.toString(),
                    MANUAL_MATCH_WINNER_OR_DRAW.toString() -> {
                        return if (arrayOf("home", "away").contains(challengeActivity!!.roomObject!!.winnerSlot)) R.string.dialog_button_clear_winner else R.string.reset
                    }
                }
            }
        }
        return null
    }

    /**
     * Uses safe calls, so a missing activity or roomObject yields null instead of throwing.
     */
    private fun getCompetitorBySlot(slot: String) = challengeActivity?.roomObject?.getCompetitorBySlot(slot)

    /**
     * A null winnerSlot asks the activity to clear the result. Without a room object nothing
     * happens, not even dismissal.
     */
    private fun setWinnerSlot(winnerSlot: String?) {

        if (hasRoomObject()) {
            challengeActivity!!.setWinnerSlot(winnerSlot)
            dismiss()
        }
    }

    /**
     * The id is either "draw" or a matchResultSettings id, taken from the button models built
     * above.
     */
    override fun onClickEventInteraction(eventSettingsId: String) {
        setWinnerSlot(eventSettingsId)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (hasRoomObject()) {
            // currentDialogTag is cleared only when a room object exists.
            challengeActivity!!.currentDialogTag = null
        }
    }

    /**
     * Home and away taps pass the competitor's id rather than the slot name. If the competitor or
     * its id is missing, the tap does nothing.
     */
    override fun onClick(view: View) {

        if (hasRoomObject()) {

            if (view == binding.ivClose) {
                dismiss()
            } else if (view == binding.componentCompChooserMatch.llHomeComp) {
                getCompetitorBySlot("home")?.id?.let {
                    setWinnerSlot(it)
                }
            } else if (view == binding.componentCompChooserMatch.llAwayComp) {
                getCompetitorBySlot("away")?.id?.let {
                    setWinnerSlot(it)
                }
            } else if (view == binding.btnReset) {
                setWinnerSlot(null)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy; any later read of binding throws.
        _binding = null
    }
}
