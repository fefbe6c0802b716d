/*
 * Shows a dialog where the user adds a wager on a match bet or edits an existing one, by choosing
 * a selection (home, away, draw or another match result) and a stake, and it sends the result
 * through the host activity. onCreate reads the starting selection from the arguments and
 * onCreateView inflates the binding. init then loads the bet and any existing wager from the
 * activity's room object, sets the stake and wires up the views. Taps go through onClick to
 * setSelectionId, setStake, saveWager or deleteWager, and these change the shared selectionId,
 * odds and stake fields and refresh the highlighting and payout. Because bet is lateinit and
 * assigned only in init, init must run before anything that reads bet.
 */
package com.garmelin.app.dialogfragments

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.adapters.EventButtonAdapter
import com.garmelin.app.adapters.EventButtonAdapter.EventButtonListener
import com.garmelin.app.adapters.EventButtonModel
import com.garmelin.app.databinding.DialogFragmentChallengeMatchEditWagerBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.BetBaseModel.BetSelectionModel
import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel.CompetitorModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.roundTo

/**
 * Use the [ChallengeMatchEditWagerDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ChallengeMatchEditWagerDialogFragment : ChallengeDialogFragment<ChallengeMatchDetailsActivity>(), View.OnClickListener, EventButtonListener {

    /**
     * Starts from the "selection_id" argument and is replaced by the existing wager's selection in
     * init; after that it changes only through setSelectionId, which accepts only ids present in
     * bet.selectionMap.
     */
    private var selectionId: String? = null
    /**
     * The user's current wager from the room; null means a new wager is being added, and it
     * decides the title, whether delete is offered and whether "add-wager" or "edit-wager" is
     * emitted.
     */
    private var wager: WagerBaseModel? = null
    /**
     * Reading this before init assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var bet: BetBaseModel
    /**
     * Odds of the current selection, sent with the wager and used directly as the payout
     * multiplier when the bet has fixed odds.
     */
    private var odds: Float? = null
    override var challengeActivity: ChallengeMatchDetailsActivity? = null
    override val fragmentTAG: String = "ChallengeMatchEditWagerDialogFragment"
    /**
     * Placeholder only: init always overwrites it with the existing wager's stake or the clamped
     * saved default.
     */
    private var stake = 10F

    private var _binding: DialogFragmentChallengeMatchEditWagerBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    /**
     * Created only when there are other-result buttons; while it stays null, updateOtherResults
     * does nothing.
     */
    private var adapter: EventButtonAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the dialog is hosted by any other activity.
        challengeActivity = activity as ChallengeMatchDetailsActivity
        arguments?.let {
            selectionId = it.getString("selection_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        _binding = DialogFragmentChallengeMatchEditWagerBinding.inflate(inflater, container, false)
        val view = binding.root

        return view
    }

    /**
     * Returns null when the activity, its room object or a competitor in that slot is missing.
     */
    private fun getCompetitorBySlot(slot: String?) : CompetitorModel? {
        return challengeActivity?.roomObject?.getCompetitorBySlot(slot)
    }

    /**
     * Builds one button per bet selection that is either the "draw" selection or has a
     * match-result setting with the same id; any other selection gets no button, and missing odds
     * are shown as "-".
     */
    private fun getOtherResultButtons() : ArrayList<EventButtonModel> {
        val buttons = ArrayList<EventButtonModel>()
        if (hasRoomObject()) {
            // The loop variable shadows the bet field, so inside the loop bet is a single
            // selection.
            for (bet in bet.selectionMap.values) {
                val odds = bet.odds?.let { FormatUtils.formatOdds(it) } ?: "-"
                if (bet.id == "draw") {
                    buttons.add(
                        EventButtonModel(
                            "draw",
                            challengeActivity!!.roomObject!!.getDrawString(challengeActivity!!) + " ($odds)",
                            "match_result_draw"
                        )
                    )
                } else {
                    val matchResult =
                        challengeActivity!!.roomObject!!.matchResultSettings?.values?.find { it.id == bet.id }
                    if (matchResult != null) {
                        val resourceString = "challenge_match_result_name_${matchResult.name}"
                        // Looks up a string resource by a name built from the setting, e.g. a name
                        // "overtime" looks for "challenge_match_result_name_overtime";
                        // getIdentifier returns 0 when no such resource exists.
                        val id = resources.getIdentifier(
                            resourceString, "string",
                            challengeActivity!!.packageName
                        )
                        // A missing resource is logged to Crashlytics and the raw setting name is
                        // shown instead of a translated label.
                        if (id == 0) {
                            CrashlyticsUtils.logException(Exception("Match result name resource not found: $resourceString"))
                        }
                        val name = if (id != 0) {
                            resources.getString(id)
                        } else {
                            matchResult.name!!
                        }
                        val eventButton = EventButtonModel(
                            matchResult.id,
                            "$name ($odds)",
                            matchResult.img
                        )
                        buttons.add(eventButton)
                    }
                }
            }
        }
        return buttons
    }

    private fun getSelectionById(id: String?) : BetSelectionModel? {
        // A null id returns null without touching the map.
        return if (id != null) bet.selectionMap[id] else null
    }

    private fun isClosed() : Boolean {
        // closeDate is compared with currentTimeMillis, so it is epoch milliseconds; a null
        // closeDate means betting never closes here.
        return bet.closeDate != null && bet.closeDate!! <= System.currentTimeMillis()
    }

    /**
     * Pool odds: (total pool after this wager minus total vig) divided by this selection's pool.
     * Example with no existing wager: bet.amount 1000, selection amount 200, stake 50, vig 0.05,
     * bet.vig 30 gives (1050 - 32.5) / 250 = 4.07. Returns 0 when the selection is unknown, which
     * hides the payout.
     */
    private fun calculateNewOdds() : Float {
        val newBetSelection = getSelectionById(selectionId)
        if (newBetSelection != null) {
            // calculate vig per selection and total, then remove the vig of the original wager
            val allSelectionsNewAmount = bet.amount + stake - (wager?.stake ?: 0F)
            // The old stake comes off this selection's pool only when the old wager was on this
            // same selection.
            val thisSelectionNewAmount = (newBetSelection.amount + stake) - (if (wager != null && wager!!.selection == selectionId) wager!!.stake ?: 0F else 0F)
            val vigPerStake = challengeActivity?.roomObject?.fantasySettings?.betting?.vig ?: 0F
            val thisSelectionVig = stake * vigPerStake
            // bet.vig is a Double, so this sum and the division below are done in Double; a zero
            // divisor yields Infinity or NaN instead of throwing.
            val allSelectionsVig = (bet.vig ?: 0.0) + thisSelectionVig - (wager?.vig ?: 0F)
            val newOdds = (allSelectionsNewAmount - allSelectionsVig) / thisSelectionNewAmount
            return newOdds.toFloat()
        }
        return 0F
    }

    /**
     * With no bet in the room the dialog closes right away, because every later step reads bet.
     */
    override fun init() {
        if (hasRoomObject()) {
            if (challengeActivity!!.roomObject!!.bet != null) {
                bet = challengeActivity!!.roomObject!!.bet!!
            } else {
                dismiss()
                return
            }
            wager = challengeActivity!!.roomObject!!.wager
            // Passes updateUI false because the views are refreshed together at the end of init.
            if (wager != null) setSelectionId(wager!!.selection, false)
            odds = getSelectionById(selectionId)?.odds

            val minStake = challengeActivity!!.roomObject!!.fantasySettings?.wagering?.minStake
            val maxStake = challengeActivity!!.roomObject!!.fantasySettings?.wagering?.maxStake

            // The default stake is stored per challenge under "wager_stake_<id>" and is 100 if
            // nothing has been saved yet.
            val defaultStake = Utils.getGeneralPreferencesFile(challengeActivity!!)
                .getFloat("wager_stake_:challengeId".replace(":challengeId", socketSingleton.manager!!.settings!!.id),
                    100F)
            // Clamps to minStake first and then to maxStake: with min 10 and max 50, a saved 5
            // becomes 10 and a saved 200 becomes 50.
            val defaultStakeAdj = if (minStake != null && defaultStake < minStake) minStake else defaultStake
            val max = if (maxStake != null && defaultStakeAdj > maxStake) maxStake else defaultStakeAdj
            // An existing wager keeps its own stake, and the clamped default is used only for a
            // new wager.
            stake = wager?.stake ?: max

            binding.tvPlaceWagerTitle.setText(if (wager == null) R.string.button_add_wager else R.string.button_edit_wager)

            val home = getCompetitorBySlot("home")
            if (home != null) {
                val homeSelection = getSelectionById(home.id)
                val homeOdds = homeSelection?.odds
                // Shows the acronym followed by that competitor's odds in brackets, or "-" when it
                // has no odds.
                binding.componentCompChooserMatch.tvHomeAcronym.text =
                    "${home.acronym} (${if (homeOdds != null) FormatUtils.formatOdds(homeOdds) else "-"})"
                ImageUtils.loadCompImg(
                    home.img, binding.componentCompChooserMatch.ivHomeImg, null,
                    isTeam
                )
            } else {
                // An empty slot clears the label and shows the select-competitor placeholder
                // image.
                binding.componentCompChooserMatch.tvHomeAcronym.text = null
                ImageUtils.loadSelectCompImg(binding.componentCompChooserMatch.ivHomeImg)
            }

            val away = getCompetitorBySlot("away")
            if (away != null) {
                val awaySelection = getSelectionById(away.id)
                val awayOdds = awaySelection?.odds
                binding.componentCompChooserMatch.tvAwayAcronym.text =
                    "${away.acronym} (${if (awayOdds != null) FormatUtils.formatOdds(awayOdds) else "-"})"
                ImageUtils.loadCompImg(
                    away.img, binding.componentCompChooserMatch.ivAwayImg, null,
                    isTeam
                )
            } else {
                binding.componentCompChooserMatch.tvAwayAcronym.text = null
                ImageUtils.loadSelectCompImg(binding.componentCompChooserMatch.ivAwayImg)
            }

            // other result buttons
            val otherResultButtons = getOtherResultButtons()
            if (otherResultButtons.isEmpty()) {
                binding.llOtherResults.visibility = View.GONE
            } else {
                binding.llOtherResults.visibility = View.VISIBLE
                binding.rvResultButtons.setHasFixedSize(true)
                // The grid uses one more column than the integer resource for the current
                // orientation, e.g. a resource value of 3 gives 4 columns.
                val spacing =
                    resources.getInteger(if (resources.configuration.orientation == ORIENTATION_PORTRAIT) R.integer.slider_columns_port else R.integer.slider_columns_land)
                val columns = spacing + 1
                binding.rvResultButtons.layoutManager = GridLayoutManager(challengeActivity!!, columns)
                adapter =
                    EventButtonAdapter(
                        otherResultButtons,
                        "matchResult",
                        selectionId,
                        this
                    )
                binding.rvResultButtons.adapter = adapter
            }

            // Equal min and max mean a fixed stake, so the stake box gets a fixed-stake label, a
            // transparent background and no click listener, and setStake cannot be opened.
            if (minStake != null && maxStake != null && minStake == maxStake) {
                binding.tvStakeLabel.text = getString(R.string.tv_fixed_wager_stake)
                binding.tvStake.setBackgroundColor(ContextCompat.getColor(challengeActivity!!,
                    R.color.transparent
                ))
                binding.tvStake.setOnClickListener(null)
            } else {
                binding.tvStakeLabel.text = getString(R.string.tv_wager_stake)
                binding.tvStake.setBackgroundColor(ContextCompat.getColor(challengeActivity!!,
                    R.color.grey_2C
                ))
                binding.tvStake.setOnClickListener(this)
            }

            updateStake()
            binding.tvNotFixedOddsDisclaimer.visibility =
                if (!bet.fixedOdds) View.VISIBLE else View.GONE
            binding.tvPublicWagerDisclaimer.visibility =
                if (challengeActivity!!.roomObject!!.fantasySettings?.wagering?.visibleToAll == true) View.VISIBLE else View.GONE

            binding.componentCompChooserMatch.llHomeComp.setOnClickListener(this)
            binding.componentCompChooserMatch.llAwayComp.setOnClickListener(this)
            binding.ivClose.setOnClickListener(this)
            binding.btnSave.setOnClickListener(this)
            // Delete is shown and wired only for an existing wager the activity allows deleting;
            // otherwise the button keeps the layout's visibility and has no listener.
            if (wager != null) {
                if (challengeActivity!!.canDeleteWager()) {
                    binding.btnDelete.visibility = View.VISIBLE
                    binding.btnDelete.setOnClickListener(this)
                }
            }

            // Runs after the stake and selection are final, so the highlight and payout match
            // them.
            updateSelection()
            updatePayout()
        }
    }

    /**
     * The home or away box is highlighted when its competitor id equals selectionId; for a draw or
     * other result, both boxes stay unhighlighted.
     */
    private fun updateSelection() {
        if (hasRoomObject()) {
            binding.componentCompChooserMatch.llHomeComp.setBackgroundColor(ContextCompat.getColor(
                challengeActivity!!, if (getCompetitorBySlot("home")?.id == selectionId) R.color.grey_89 else R.color.grey_2C))
            binding.componentCompChooserMatch.llAwayComp.setBackgroundColor(ContextCompat.getColor(
                challengeActivity!!, if (getCompetitorBySlot("away")?.id == selectionId) R.color.grey_89 else R.color.grey_2C))
        }
    }

    private fun updateOtherResults() {
        // Lets the adapter move its highlight to the new selection.
        adapter?.setSelectedId(selectionId)
    }

    private fun updateStake() {
        // Uses plain let, not ?.let, so the betting settings reach the formatter even when they
        // are null.
        binding.tvStake.text = challengeActivity?.roomObject?.fantasySettings?.betting.let {
            FormatUtils.formatFantasyCurrency(
                stake.toDouble(), it
            )
        }
    }

    /**
     * Hides the payout and vig rows first and shows them again only when the payout is positive,
     * so a zero or unknown odds value leaves both hidden.
     */
    private fun updatePayout() {
        binding.llPayout.visibility = View.GONE
        binding.tvVig.visibility = View.GONE
        // Fixed-odds bets use the selection's stored odds, and all other bets use the pool odds
        // from calculateNewOdds.
        val newOdds = if (!bet.fixedOdds) calculateNewOdds() else odds ?: 0F
        val payout = stake * newOdds
        if (payout > 0F) {
            binding.llPayout.visibility = View.VISIBLE
            binding.tvPayout.text =
                FormatUtils.formatFantasyCurrency(payout.toDouble(), challengeActivity?.roomObject?.fantasySettings?.betting)
            if (!bet.fixedOdds) {
                // The vig disclaimer appears only for pool bets that have a vig setting, shown as
                // a percentage: a vig of 0.05 is shown as "5%".
                challengeActivity?.roomObject?.fantasySettings?.betting?.vig?.let { vig ->
                    binding.tvVig.text = getString(R.string.tv_wager_vig_disclaimer, FormatUtils.formatNumber(100 * vig, "#.##") + "%")
                    binding.tvVig.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Does nothing for the id already selected or for ids not in selectionMap; with updateUI
     * false, only the fields change.
     */
    private fun setSelectionId(id: String?, updateUI: Boolean = true) {
        if (id != selectionId) {
            val selection = getSelectionById(id)
            if (selection != null) {
                selectionId = selection.id
                odds = selection.odds
                if (updateUI) {
                    updateSelection()
                    updateOtherResults()
                    updatePayout()
                }
            }
        }
    }

    /**
     * Opens a number prompt holding the current stake, and its validator decides whether the typed
     * value replaces stake.
     */
    private fun setStake() {
        if (hasRoomObject()) {
            val settings = challengeActivity!!.roomObject!!.fantasySettings
            if (settings != null) {
                val minStake =
                    settings.wagering.minStake?.toDouble()
                val maxStake =
                    settings.wagering.maxStake?.toDouble()
                val numberValidator = { newValue: String ->
                    if (hasRoomObject()) {
                        try {
                            val newStake =
                                if (TextUtils.isEmpty(newValue)) null else newValue.toFloat()
                                    .roundTo(settings.betting.decimalPlaces)
                            // Accepts only values above 0 that are inside any configured min and
                            // max; anything else is thrown as NumberFormatException on purpose, so
                            // it shares the same error alert and leaves stake unchanged.
                            if (newStake != null && newStake > 0 && (minStake == null || newStake >= minStake) && (maxStake == null || newStake <= maxStake)) {
                                stake = newStake
                                // A valid stake is also saved as this challenge's default for the
                                // next dialog.
                                saveDefaultStake(stake)
                                updateStake()
                                updatePayout()
                            } else throw NumberFormatException()
                        } catch (e: NumberFormatException) {
                            AlertBaseDialog.show(
                                challengeActivity!!,
                                null,
                                getString(R.string.error_invalid_wager_stake)
                            )
                        }
                    }
                }
                // The hint shows both limits, only one of them, or nothing, depending on which
                // limits are set.
                val message = if (minStake != null && maxStake != null) {
                    getString(
                        R.string.tv_min_stake_value,
                        FormatUtils.formatFantasyCurrency(minStake, settings.betting)
                    ) + " - " + getString(
                        R.string.tv_max_stake_value,
                        FormatUtils.formatFantasyCurrency(maxStake, settings.betting)
                    )
                } else if (minStake != null) {
                    getString(
                        R.string.tv_min_stake_value,
                        FormatUtils.formatFantasyCurrency(minStake, settings.betting)
                    )
                } else if (maxStake != null) {
                    getString(
                        R.string.tv_max_stake_value,
                        FormatUtils.formatFantasyCurrency(maxStake, settings.betting)
                    )
                } else null
                // The input type also allows a sign, so negative values can be typed and are then
                // rejected by the validator.
                PromptDialog.show(
                    challengeActivity!!,
                    getString(R.string.tv_wager_stake),
                    message,
                    challengeActivity!!.roomObject!!.fantasySettings?.betting?.currency,
                    Utils.getNumberAsString(stake),
                    null,
                    null,
                    null,
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    numberValidator)
            }
        }
    }

    private fun saveWager() {
        if (hasRoomObject() && selectionId != null) {
            // Returns quietly, keeping the dialog open, when the activity allows neither placing
            // nor editing a wager.
            if (!challengeActivity!!.canPlaceWager() && !challengeActivity!!.canEditWager()) return
            if (isClosed()) {
                AlertBaseDialog.show(
                    challengeActivity!!,
                    null,
                    getString(R.string.tv_betting_is_closed)
                ) { _ -> dismissStack() }
                return
            }
            // An invalid stake shows an alert and keeps the dialog open so the user can correct
            // it.
            if (stake <= 0F) {
                AlertBaseDialog.show(
                    challengeActivity!!,
                    null,
                    getString(R.string.error_invalid_wager_stake)
                )
            } else {
                if (wager != null) {
                    // && binds tighter than ||, so odds count as changed only when the old wager
                    // has odds and they differ; if nothing changed, nothing is emitted.
                    if (selectionId != wager!!.selection || stake != wager!!.stake || wager!!.odds != null && odds != wager!!.odds) {
                        val data = hashMapOf(
                            Pair("wagerId", wager!!.id),
                            Pair("selectionId", selectionId),
                            Pair("stake", stake),
                            Pair("odds", odds),
                        )
                        if (challengeActivity!!.canEditWager()) emitAction(
                            challengeActivity!!,
                            this,
                            "edit-wager",
                            data,
                            challengeActivity!!.onAddWagerAck
                        ) {
                            // The progress bar is shown from the emitAction callback, and the
                            // result arrives through the activity's onAddWagerAck.
                            challengeActivity!!.progressBar?.show()
                        }
                    }
                } else {
                    val data = hashMapOf(
                        Pair("betId", bet.id),
                        Pair("selectionId", selectionId),
                        Pair("stake", stake),
                        Pair("odds", odds),
                    )
                    if (challengeActivity!!.canPlaceWager()) emitAction(
                        challengeActivity!!,
                        this,
                        "add-wager",
                        data,
                        challengeActivity!!.onAddWagerAck
                    ) {
                        challengeActivity!!.progressBar?.show()
                    }
                }
                // Closes the dialogs even when nothing was emitted because nothing changed or a
                // permission check failed.
                dismissStack()
            }
        }
    }

    private fun deleteWager() {
        if (hasRoomObject() && wager != null) {
            if (challengeActivity!!.canDeleteWager()) {
                // The dialogs close before the activity starts the delete.
                dismissStack()
                challengeActivity!!.deleteWager()
            }
        }
    }

    private fun dismissStack() {
        if (hasRoomObject()) {
            (challengeActivity!!).closeCurrentDialog()
        }
    }

    private fun saveDefaultStake(stake: Float) {
        if (hasRoomObject()) {
            val editor = Utils.getGeneralPreferencesFile(challengeActivity!!).edit()
            // Uses the same per-challenge key that init reads the default stake from.
            editor.putFloat("wager_stake_:challengeId".replace(":challengeId", socketSingleton.manager!!.settings!!.id), stake)
            editor.apply()
        }
    }

    /**
     * Called by the adapter when a draw or other-result button is tapped.
     */
    override fun onClickEventInteraction(eventSettingsId: String) {
        setSelectionId(eventSettingsId)
    }

    override fun onClick(view: View) {
        if (hasRoomObject()) {
            if (view == binding.componentCompChooserMatch.llHomeComp) {
                val home = getCompetitorBySlot("home")
                if (home != null) {
                    val id = home.id
                    // A competitor without an id cannot be selected, so the tap is ignored.
                    if (id != null) setSelectionId(id)
                }
            } else if (view == binding.componentCompChooserMatch.llAwayComp) {
                val away = getCompetitorBySlot("away")
                if (away != null) {
                    val id = away.id
                    if (id != null) setSelectionId(id)
                }
            } else if (view == binding.ivClose) {
                dismissStack()
            } else if (view == binding.tvStake) {
                setStake()
            } else if (view == binding.btnSave) {
                saveWager()
            } else if (view == binding.btnDelete) {
                // Reached only when init has attached the listener, i.e. for an existing wager the
                // activity allows deleting.
                deleteWager()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding means the binding getter throws if it is read after the view is
        // destroyed.
        _binding = null
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param selectionId The ID of the selected bet option.
         * @return A new instance of fragment ChallengeMatchEditWagerDialogFragment.
         */
        @JvmStatic
        fun newInstance(selectionId: String?) =
            ChallengeMatchEditWagerDialogFragment().apply {
                arguments = Bundle().apply {
                    // Uses the same "selection_id" key that onCreate reads back.
                    putString("selection_id", selectionId)
                }
            }
    }
}
