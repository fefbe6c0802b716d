/*
 * Lets the user add a wager to the room's bet or edit their existing one: they pick one selection
 * from a competitor list, set a stake and see an estimated payout. init reads the bet and any
 * existing wager from the host activity's roomObject, sets the shared selectionId, odds and stake
 * fields, builds the chooser adapter, then draws the screen through updateSelection, updateStake
 * and updatePayout. Clicks and chooser callbacks go through setSelectionId and setStake, which
 * change those fields and redraw. saveWager emits either an "edit-wager" or an "add-wager" action
 * built from those fields, then closes the dialog through the activity. Nothing that reads the
 * lateinit bet may run before init has assigned it.
 */
package com.garmelin.app.dialogfragments

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.adapters.ChooserCompetitorModel
import com.garmelin.app.adapters.CompetitorChooserAdapter
import com.garmelin.app.databinding.DialogFragmentChallengeGridEditWagerBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.roundTo

/**
 * Handles clicks on its own views and the chooser's selection and sort callbacks, so every user
 * action enters through onClick, onSelectCompetitorInteraction or onSortByInteraction.
 */
class ChallengeGridEditWagerDialogFragment: ChallengeDialogFragment<ChallengeGridDetailsActivity>(), View.OnClickListener,
    CompetitorChooserAdapter.CompetitorChooserListener {

    companion object {
        /**
         * newInstance stores the preselected selection id under this key and onCreate reads it
         * back.
         */
        private const val ARG_SELECTION_ID = "selection_id"

        @JvmStatic
        fun newInstance(selectionId: String?): ChallengeGridEditWagerDialogFragment {
            val fragment =
                ChallengeGridEditWagerDialogFragment()
            val args = Bundle()
            args.putString(ARG_SELECTION_ID, selectionId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds a value only between onCreateView and onDestroyView; the binding getter throws through
     * !! if it is read outside that window.
     */
    private var _binding: DialogFragmentChallengeGridEditWagerBinding? = null
    private val binding get() = _binding!!

    override var challengeActivity: ChallengeGridDetailsActivity? = null
    override val fragmentTAG: String = ChallengeGridEditWagerDialogFragment::class.java.simpleName

    /**
     * Assigned in init from roomObject.bet. The selection lookups, isClosed, calculateNewOdds and
     * updatePayout all read it, so they throw if called before init sets it.
     */
    private lateinit var bet: BetBaseModel
    /**
     * Null while adding a new wager, and holds the user's current wager while editing; saveWager
     * branches on it.
     */
    private var wager: WagerBaseModel? = null
    private var selectionId: String? = null
    /**
     * The odds of the current selection. updatePayout uses them as the payout multiplier for
     * fixed-odds bets, and saveWager sends them.
     */
    private var odds: Float? = null
    /**
     * Holds this value only until init replaces it with the wager's stake or the remembered
     * default.
     */
    private var stake = 10f
    private var compAdapter: CompetitorChooserAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the dialog is hosted by any activity other than
        // ChallengeGridDetailsActivity.
        challengeActivity = activity as ChallengeGridDetailsActivity
        arguments?.let {
            selectionId = it.getString(ARG_SELECTION_ID, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = DialogFragmentChallengeGridEditWagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Looks the id up first among the room's competitors and then among its players, and returns
     * null if it matches neither or the id is null. The label is the name followed by the
     * selection's formatted odds in parentheses, or "(-)" when there are no odds. Players get
     * their number, an empty playerIds list and false for the team flag, while competitors get a
     * null number and this dialog's isTeam.
     */
    private fun getCompetitorById(id: String?, selection: BetBaseModel.BetSelectionModel? = null): ChooserCompetitorModel? {
        return if (id != null) {
                val modelCompetitor = challengeActivity?.roomObject?.competitors?.get(id)

                if (modelCompetitor != null) {
                    ChooserCompetitorModel(
                        modelCompetitor.id,
                        "${modelCompetitor.name} (${
                            if (selection?.odds != null) {
                                FormatUtils.formatOdds(selection.odds)
                            } else {
                                "-"
                            }
                        })",
                        modelCompetitor.img,
                        null,
                        modelCompetitor.playerIds,
                        isTeam
                    )
                } else {
                    val modelPlayer = challengeActivity?.roomObject?.players?.get(id)

                    if (modelPlayer != null) {
                        ChooserCompetitorModel(
                            modelPlayer.id,
                            "${modelPlayer.name} (${
                                if (selection?.odds != null) {
                                    FormatUtils.formatOdds(selection.odds)
                                } else {
                                    "-"
                                }
                            })",
                            modelPlayer.img,
                            modelPlayer.number,
                            arrayListOf(),
                            false
                        )
                    } else {
                        null
                    }
                }
            } else {
                null
            }
    }

    /**
     * Turns each selection of the bet into a chooser row and silently drops any selection whose id
     * matches no competitor or player. Rows are sorted by the activity's current sortBy and asc,
     * so a sort change needs this list rebuilt.
     */
    private fun getAvailableCompetitors(): ArrayList<ChooserCompetitorModel> =
            bet.selectionMap.values
                .mapNotNull { getCompetitorById(it.id, it) }
                .sortedWith(
                    ChooserCompetitorModel.comparator(challengeActivity?.sortBy, challengeActivity?.asc))
                .toCollection(ArrayList())

    private fun getSelectionById(selectionId: String?): BetBaseModel.BetSelectionModel? {
        return if (selectionId != null) {
            bet.selectionMap[selectionId]
        } else {
            null
        }
    }

    /**
     * A null closeDate never counts as closed. Otherwise betting is closed once the close time, in
     * epoch milliseconds, is at or before now.
     */
    private fun isClosed(): Boolean {
        return bet.closeDate != null && bet.closeDate!! <= System.currentTimeMillis()
    }

    /**
     * Estimates the odds as if the current stake replaced this user's previous stake. The pool and
     * the selection totals swap in the new stake, and the room's vig share of the stake is added
     * to the bet's vig minus this wager's earlier vig. Example with no wager: bet.amount 100,
     * selection.amount 40, stake 10, vig 0.05, bet.vig 0 gives userExposure 110, selectionExposure
     * 50, totalVig 0.5, so (110 - 0.5) / 50 = 2.19.
     */
    private fun calculateNewOdds(): Float {
        val selection = getSelectionById(selectionId)
        if (selection != null) {
            val userExposure = bet.amount + stake - (wager?.stake ?: 0f)
            // The old stake is subtracted from the selection's total only when the wager is
            // already on this same selection.
            val selectionExposure = selection.amount + stake - (if (wager?.selection == selectionId) { wager!!.stake } else { 0f })
            val stakeVig = stake * (challengeActivity?.roomObject?.fantasySettings?.betting?.vig ?: 0f)
            val totalVigAmount = (bet.vig ?: 0.0) + stakeVig
            val currentBetVig = wager?.vig ?: 0f

            return ((userExposure - (totalVigAmount - currentBetVig) - 0) / selectionExposure).toFloat()
        }
        // With no valid selection it returns 0, and updatePayout then hides the payout row.
        return 0f
    }

    /**
     * The order matters: the bet must be set first because the selection lookups read it, and the
     * UI is drawn only at the end once selectionId, odds and stake are final.
     */
    override fun init() {
        if (!hasRoomObject()) {
            return
        }

        //Bet
        val bet = challengeActivity!!.roomObject!!.bet
        if (bet != null) {
            this.bet = bet
        } else {
            dismiss()
            return
        }

        // Clears a preselected id that is not in the bet's selectionMap, so the adapter and the
        // payout never refer to a missing selection.
        if (selectionId != null && getSelectionById(selectionId) == null) {
            selectionId = null
        }
        odds = getSelectionById(selectionId)?.odds

        //Wager
        wager = challengeActivity!!.roomObject!!.wager
        if (wager != null) {
            // updateUI is false because the views are drawn at the end of init. compAdapter is
            // still null at this point, so setSelectedItems is skipped and the adapter gets the
            // selection when it is constructed instead.
            setSelectionId(wager!!.selection, false)
        }

        val fantasySettings = challengeActivity!!.roomObject!!.fantasySettings
        val minimumWagerStake = fantasySettings?.wagering?.minStake
        val maximumWagerStake = fantasySettings?.wagering?.maxStake

        //STAKE
        val p = Utils.getGeneralPreferencesFile(challengeActivity!!)
        // Reads the stake this user last entered for this challenge id, or 100 if none was saved,
        // then clamps it into the room's min and max. Example: with min 20 and max 50, a saved 100
        // becomes 50.
        var minWagerStakeDefault =
            p.getFloat(
                "wager_stake_:challengeId".replace(":challengeId", socketSingleton.manager!!.settings!!.id),
                100f
            )
        if (minimumWagerStake != null) {
            if (minWagerStakeDefault < minimumWagerStake) {
                minWagerStakeDefault = minimumWagerStake
            }
        }
        if (maximumWagerStake != null) {
            if (minWagerStakeDefault > maximumWagerStake) {
                minWagerStakeDefault = maximumWagerStake
            }
        }
        // An existing wager's stake takes priority over the remembered default and is not clamped.
        stake = wager?.stake ?: minWagerStakeDefault

        binding.tvPlaceWagerTitle.text =
            getString(if (wager != null) { R.string.button_edit_wager } else { R.string.button_add_wager })

        //COMPETITOR
        binding.componentCompChooserGrid.tvSelectEventCompetitor.text =
            getString(R.string.tv_select_comp)

        binding.componentCompChooserGrid.rvCompetitors.layoutManager = LinearLayoutManager(
            challengeActivity!!
        )
        val availableCompetitors = getAvailableCompetitors()
        val sortByItems = linkedMapOf(
            "name" to getString(R.string.tv_name)
        )
        // The "number" sort option is offered only when at least one row has a number, which only
        // player rows can have.
        if (availableCompetitors.any { it.number != null }) {
            sortByItems["number"] = getString(R.string.tv_number)
        }
        compAdapter = CompetitorChooserAdapter(
            availableCompetitors,
            null,
            if (selectionId != null) {
                arrayListOf(selectionId!!)
            } else {
                arrayListOf()
            },
            challengeActivity!!.sortBy,
            challengeActivity!!.asc,
            sortByItems,
            true,
            this
        )
        binding.componentCompChooserGrid.rvCompetitors.adapter = compAdapter
        // Posted so that the expand or collapse runs after layout. The chooser opens expanded when
        // nothing is selected yet.
        binding.componentCompChooserGrid.elCompChooser.post {
            if (selectionId == null) {
                binding.componentCompChooserGrid.elCompChooser.expand(false)
            } else {
                binding.componentCompChooserGrid.elCompChooser.collapse(false)
            }
        }

        //STAKE
        if (minimumWagerStake != null && maximumWagerStake != null && minimumWagerStake == maximumWagerStake) {
            binding.tvStakeLabel.text =
                getString(R.string.tv_fixed_wager_stake)
            binding.tvStake.setBackgroundColor(
                ContextCompat.getColor(challengeActivity!!, R.color.transparent)
            )
            binding.tvStake.setOnClickListener(null)
        } else {
            binding.tvStakeLabel.text =
                getString(R.string.tv_wager_stake)
            binding.tvStake.setBackgroundColor(
                ContextCompat.getColor(challengeActivity!!, R.color.grey_2C)
            )
            binding.tvStake.setOnClickListener(this)
        }

        updateStake()


        //ENTIRE SCREEN
        binding.tvNotFixedOddsDisclaimer.visibility =
            if (bet.fixedOdds != true) { View.VISIBLE } else { View.GONE }

        binding.tvPublicWagerDisclaimer.visibility =
            if (challengeActivity!!.roomObject!!.fantasySettings?.wagering?.visibleToAll == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

        //CANCEL BUTTON
        binding.ivClose.setOnClickListener(this)

        //SAVE BUTTON
        binding.btnSave.setOnClickListener(this)

        //DELETE BUTTON
        if (wager != null && challengeActivity!!.canDeleteWager()) {
            binding.btnDelete.visibility = View.VISIBLE
            binding.btnDelete.setOnClickListener(this)
        }

        updateSelection()
        updatePayout()
    }

    private fun updateSelection() {
        if (hasRoomObject()) {
            // Shows the selected competitor's image and name header, or hides the header and shows
            // the "select" prompt when selectionId resolves to nothing.
            val competitor = getCompetitorById(selectionId, getSelectionById(selectionId))
            if (competitor != null) {
                ImageUtils.loadCompImg(
                    competitor.img,
                    binding.componentCompChooserGrid.ivSelectedCompImg,
                    binding.componentCompChooserGrid.pbSelectedCompImgLoading,
                    challengeActivity!!.roomObject!!.isCompetitor == true && isTeam
                )
                binding.componentCompChooserGrid.tvSelectedCompName.text = competitor.name

                binding.componentCompChooserGrid.tvSelectEventCompetitor.visibility = View.GONE

                binding.componentCompChooserGrid.llSelectedComp.visibility = View.VISIBLE
            } else {
                binding.componentCompChooserGrid.llSelectedComp.visibility = View.GONE

                binding.componentCompChooserGrid.tvSelectEventCompetitor.visibility = View.VISIBLE

                // Passing a null image makes the selected-image view load with no picture, so a
                // previously shown one does not remain.
                ImageUtils.loadPlayerImg(
                    null,
                    binding.componentCompChooserGrid.ivSelectedCompImg,
                    binding.componentCompChooserGrid.pbSelectedCompImgLoading
                )
                binding.componentCompChooserGrid.tvSelectedCompName.text =
                    getString(R.string.tv_select_comp)
            }
        }
    }

    private fun updateStake() {
        binding.tvStake.text = FormatUtils.formatFantasyCurrency(stake.toDouble(), challengeActivity?.roomObject?.fantasySettings?.betting)
    }

    /**
     * Both rows are hidden first and shown again only when they apply, so repeated calls never
     * leave stale rows visible. Non-fixed bets use calculateNewOdds, and fixed bets use the stored
     * odds, or 0, which hides the payout.
     */
    private fun updatePayout() {
        binding.llPayout.visibility = View.GONE
        binding.tvVig.visibility = View.GONE

        val newWagerOdds = if (bet.fixedOdds != true) {
            calculateNewOdds()
        } else {
            odds ?: 0f
        }
        val payout = (stake * newWagerOdds)
        if (payout > 0) {
            binding.llPayout.visibility = View.VISIBLE

            binding.tvPayout.text = FormatUtils.formatFantasyCurrency(payout.toDouble(), challengeActivity?.roomObject?.fantasySettings?.betting)

            // The vig disclaimer is shown only for non-fixed odds when the room sets a vig. The
            // vig is a fraction shown as a percentage, so 0.05 appears as "5%".
            if (bet.fixedOdds != true) {
                challengeActivity
                    ?.roomObject
                    ?.fantasySettings
                    ?.betting
                    ?.vig
                    ?.let {
                        binding.tvVig.text =
                            getString(
                                R.string.tv_wager_vig_disclaimer,
                                "${FormatUtils.formatNumber(it * 100, "#.##")}%"
                            )
                        binding.tvVig.visibility = View.VISIBLE
                    }
            }
        }
    }

    /**
     * Ignores an id equal to the current one and any id not found in the bet, so a null or unknown
     * id never replaces the current selection.
     */
    private fun setSelectionId(newSelectionId: String?, updateUI: Boolean = true) {
        if (newSelectionId != selectionId) {
            val s = getSelectionById(newSelectionId)
            if (s != null) {
                selectionId = s.id
                odds = s.odds

                compAdapter?.setSelectedItems(
                    if (selectionId == null) {
                        arrayListOf()
                    } else {
                        arrayListOf(selectionId!!)
                    }
                )
                // Posted so it runs after pending layout, and hasRoomObject is checked again
                // because the post can run later.
                binding.componentCompChooserGrid.cvCompChooser.post {
                    if (hasRoomObject()) {
                        binding.componentCompChooserGrid.elCompChooser.collapse(true)
                    }
                }

                if (updateUI) {
                    updateSelection()
                    updatePayout()
                }
            }
        }
    }

    /**
     * Opens a numeric prompt prefilled with the current stake. The stake changes only through the
     * validation callback below.
     */
    private fun setStake() {
        if (!hasRoomObject()) {
            return
        }

        val fantasySettings = challengeActivity!!.roomObject!!.fantasySettings ?: return
        val minimumWagerStake = fantasySettings.wagering?.minStake?.toDouble()
        val maximumWagerStake = fantasySettings.wagering?.maxStake?.toDouble()

        val oninputValidated = { input: String? ->
            if (hasRoomObject()) {
                try {
                    // The input is rounded to the betting decimalPlaces. Empty input becomes null
                    // and is rejected, and text that is not a number throws NumberFormatException
                    // from toFloat.
                    val newStake = if (!TextUtils.isEmpty(input)) { input!!.toFloat().roundTo(fantasySettings.betting.decimalPlaces) } else { null }

                    // Both bounds are inclusive and the stake must be positive. With min 10 and
                    // max 100, "5" and "0" are rejected while "100" is accepted. A rejected value
                    // is turned into a NumberFormatException so that it reaches the same error
                    // alert as unparseable input.
                    if (newStake != null && newStake > 0 && (minimumWagerStake == null || newStake >= minimumWagerStake) && (maximumWagerStake == null || newStake <= maximumWagerStake)) {
                        stake = newStake
                        // Saved so that init starts from this stake the next time a wager is added
                        // in this challenge.
                        saveDefaultStake(stake)
                        updateStake()
                        updatePayout()
                    } else {
                        throw NumberFormatException()
                    }
                } catch (e: NumberFormatException) {
                    AlertBaseDialog.show(challengeActivity!!, null, getString(R.string.error_invalid_wager_stake))
                }
            }
        }

        // Builds a "min - max" hint when both bounds exist, one bound alone when only one exists,
        // and no description when neither does.
        val description =
            if (minimumWagerStake != null && maximumWagerStake != null) {
                "${getString(R.string.tv_min_stake_value, FormatUtils.formatFantasyCurrency(minimumWagerStake, fantasySettings.betting))} - ${getString(R.string.tv_max_stake_value, FormatUtils.formatFantasyCurrency(maximumWagerStake, fantasySettings.betting))}"
            } else if (minimumWagerStake != null) {
                getString(R.string.tv_min_stake_value, FormatUtils.formatFantasyCurrency(minimumWagerStake, fantasySettings.betting))
            } else if (maximumWagerStake != null) {
                getString(R.string.tv_max_stake_value, FormatUtils.formatFantasyCurrency(maximumWagerStake, fantasySettings.betting))
            } else {
                null
            }
        // The signed flag lets the keyboard accept a minus sign, but the validator still rejects
        // any value that is not positive.
        PromptDialog.show(
            challengeActivity!!,
            getString(R.string.tv_wager_stake),
            description,
            challengeActivity!!.roomObject!!.fantasySettings?.betting?.currency,
            Utils.getNumberAsString(stake),
            null,
            null,
            null,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED,
            oninputValidated
        )
    }

    /**
     * Does nothing without a selection or when the activity allows neither placing nor editing.
     * When betting has closed, the user sees an alert and the dialog closes after it is dismissed.
     */
    private fun saveWager() {
        if (hasRoomObject() && selectionId != null) {
            if (challengeActivity!!.canPlaceWager() || challengeActivity!!.canEditWager()) {
                if (isClosed()) {
                    AlertBaseDialog.show(challengeActivity!!, null, getString(R.string.tv_betting_is_closed)
                    ) { dismissStack() }
                } else if (stake > 0) {
                    if (wager != null) {
                        // An edit is sent only if the selection or the stake changed, or if the
                        // old wager had odds that differ from the current ones; otherwise nothing
                        // is emitted.
                        if (selectionId != wager!!.selection || stake != wager!!.stake || (wager!!.odds != null && odds != wager!!.odds)) {
                            val wagerMap = hashMapOf(
                                        "wagerId" to wager!!.id,
                                        "selectionId" to selectionId,
                                        "stake" to stake,
                                        "odds" to odds
                                    )
                            if (challengeActivity!!.canEditWager()) {
                                emitAction(
                                    challengeActivity!!,
                                    this,
                                "edit-wager",
                                wagerMap,
                                challengeActivity!!.onAddWagerAck
                                ) {
                                    // This trailing block shows the activity's progress bar when
                                    // it has one.
                                    if (challengeActivity!!.progressBar != null) {
                                        challengeActivity!!.progressBar!!.show()
                                    }
                                }
                            }
                        }
                    } else {
                        val wagerMap = hashMapOf(
                                    "betId" to bet.id,
                                    "selectionId" to selectionId,
                                    "stake" to stake,
                                    "odds" to odds
                                )
                        if (challengeActivity!!.canPlaceWager()) {
                            emitAction(
                                challengeActivity!!,
                                this,
                            "add-wager",
                            wagerMap,
                            challengeActivity!!.onAddWagerAck
                            ) {
                                if (challengeActivity!!.progressBar != null) {
                                    challengeActivity!!.progressBar!!.show()
                                }
                            }
                        }
                    }
                    // Runs after both branches, so the dialog closes even when an unchanged edit
                    // emitted nothing.
                    dismissStack()
                } else {
                    AlertBaseDialog.show(
                        challengeActivity!!,
                        null,
                        getString(R.string.error_invalid_wager_stake)
                    )
                }
            }
        }
    }

    private fun deleteWager() {
        if (hasRoomObject() && wager != null) {
            if (challengeActivity!!.canDeleteWager()) {
                // The dialog closes before the activity's deleteWager is called.
                dismissStack()
                challengeActivity!!.deleteWager()
            }
        }
    }

    private fun dismissStack() {
        if (hasRoomObject()) {
            challengeActivity!!.closeCurrentDialog()
        }
    }

    /**
     * Stores the value under the same per-challenge key that init reads, so the key patterns must
     * stay the same.
     */
    private fun saveDefaultStake(value: Float) {
        if (hasRoomObject()) {
            val editor = Utils.getGeneralPreferencesFile(challengeActivity!!).edit()
            editor.putFloat(
                "wager_stake_:challengeId".replace(":challengeId", socketSingleton.manager!!.settings!!.id),
                value
            )
            editor.apply()
        }
    }


    //region implemented interactions
    override fun onSelectCompetitorInteraction(chooserId: String?, compId: String, position: Int) {
        // setSelectionId collapses the chooser and redraws the header and the payout.
        setSelectionId(compId)
    }

    override fun onSortByInteraction(sortBy: String) {
        if (hasRoomObject()) {
            // The activity keeps the sort state and the adapter is given a freshly sorted list, so
            // the choice outlasts this dialog.
            challengeActivity!!.setSortByAndAsc(sortBy)

            compAdapter?.setFilter(getAvailableCompetitors(), challengeActivity!!.sortBy, challengeActivity!!.asc)
        }
    }

    override fun onClick(view: View) {
        if (hasRoomObject()) {
            // Views are compared with the binding's references to tell which one was clicked.
            when (view) {
                binding.ivClose -> {
                    dismissStack()
                }
                binding.tvStake -> {
                    setStake()
                }
                binding.btnSave -> {
                    saveWager()
                }
                binding.btnDelete -> {
                    deleteWager()
                }
            }
        }
    }
    //endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }
}
