/*
 * Runs the screen for adding one stage to a challenge. A bracket or table stage is set up from the
 * server-provided stage settings in roomObject, and the stage is sent to the server as an
 * "add-stage" action. The radio groups write the chosen type, match type and eliminations into
 * checkedType, checkedMatchType and checkedEliminations. Each change then runs
 * updateTypeVisibility, updateAdvancedOptions and updateButton in turn. Per-stage lists (scores,
 * points rules, grid tags, table columns, tiebreakers, zones) live in fields owned here. The
 * adapters report edits back through listener callbacks, which replace entries and push a sorted
 * snapshot back to the adapter. saveStage reads those fields and the pickers into one payload, and
 * onAddAck navigates away once the server acknowledges it.
 */
package com.garmelin.app.activities.challenge

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.GridScoreAdapter
import com.garmelin.app.adapters.GridTagAdapter
import com.garmelin.app.adapters.GridTagListModel
import com.garmelin.app.adapters.PointsRuleAdapter
import com.garmelin.app.adapters.TableColumnAdapter
import com.garmelin.app.adapters.TiebreakerAdapter
import com.garmelin.app.adapters.ZoneAdapter
import com.garmelin.app.adapters.ZoneListModel
import com.garmelin.app.databinding.ActivityChallengeStageAddBinding
import com.garmelin.app.dialogs.AddPointsRuleDialog
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.fragments.challenge.TableColumnOrderComparator
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeMatchType
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.MatchTypeModel
import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.models.TableColumnModel
import com.garmelin.app.models.TiebreakerModel
import com.garmelin.app.models.defaultGridTagColors
import com.garmelin.app.models.defaultZoneColors
import com.garmelin.app.models.rooms.StageAddRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.ui.components.HorizontalNumberPicker
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

/**
 * The activity is the listener for every adapter, radio group, checkbox, button, text field and
 * colour dialog on the screen. Each callback therefore branches on the source view or group, or on
 * an id, before acting.
 */
class ChallengeStageAddActivity : ChallengeActivity<StageAddRoomModel>(), View.OnClickListener, GridScoreAdapter.GridScoreListener, TableColumnAdapter.TableColumnListener, TiebreakerAdapter.TiebreakerListener, ZoneAdapter.ZoneListener, ColorPickerDialogListener, GridTagAdapter.GridTagListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, TextWatcher, PointsRuleAdapter.PointsRuleListener {

    /**
     * Grid scores for all-vs-all table stages, edited in place by index. The add and remove
     * buttons change only the end of the list, so the default five values 10, 8, 6, 4, 2 stay
     * first until edited.
     */
    private val score = arrayListOf(10f, 8f, 6f, 4f, 2f)
    private var gridScoreAdapter: GridScoreAdapter? = null

    /**
     * Raw points rules per series, empty until rules are added. It is replaced by the adapter's
     * rawCopy after every refresh, so it always mirrors what the per-series list shows.
     */
    internal var pointsPerSeries: ArrayList<StagePointsRuleModel> = ArrayList()
    /**
     * Starts with one STANDARD rule giving 3 points for a win and 1 for a draw.
     * onDeleteRuleInteraction reads index 0 of this list as a fallback, so it is expected to keep
     * at least one rule.
     */
    internal var pointsPerMatch: ArrayList<StagePointsRuleModel> = arrayListOf(
        StagePointsRuleModel(
            StagePointsRuleModel.StagePointsRuleCallback.STANDARD,
            null,
            StagePointsRuleModel.PointsModel(mutableMapOf(Pair("win", 3f), Pair("draw", 1f)), null, null)
        )
    )
    /**
     * Both points adapters stay null until a table one-vs-one match type is chosen.
     * updateAdvancedOptions then builds a fresh pair each time, so anything that reads them must
     * tolerate null.
     */
    internal var pointsPerSeriesAdapter: PointsRuleAdapter? = null
    internal var pointsPerMatchAdapter: PointsRuleAdapter? = null

    /**
     * Linked maps keep insertion order, but every adapter refresh sorts the values (by id here),
     * so display order comes from the sort, not from the map.
     */
    private val gridTags: MutableMap<String, GridTagListModel> = linkedMapOf()
    private var gridTagAdapter: GridTagAdapter? = null

    /**
     * Rebuilt from the server's match-type settings each time a table match type or matchup format
     * changes. Any local edits to columns are lost on such a change.
     */
    internal val tableColumns: MutableMap<String, TableColumnModel> = linkedMapOf()
    private var tableColumnAdapter: TableColumnAdapter? = null

    internal val tiebreakers: MutableMap<String, TiebreakerModel> = linkedMapOf()
    private var tiebreakerAdapter: TiebreakerAdapter? = null

    private val zones: MutableMap<String, ZoneListModel> = linkedMapOf()
    private var zoneAdapter: ZoneAdapter? = null

    /**
     * Id of the grid tag or zone whose colour dialog is open. Grid tags and zones share this one
     * slot, and it is cleared when a colour is picked or the dialog is dismissed.
     */
    private var currentColorPickerId: String? = null

    /**
     * Mirrors the rgType selection and is null while nothing is checked. isValidStage and the
     * update methods all branch on it.
     */
    internal var checkedType: ChallengeStageType? = null
    internal var checkedMatchType: ChallengeMatchType? = null
    /**
     * Holds 1 for single elimination and 2 for double elimination, matching the value sent as
     * "eliminations". It is null until a choice is made.
     */
    private var checkedEliminations: Int? = null

    lateinit var binding: ActivityChallengeStageAddBinding

    override var roomObject: StageAddRoomModel? = null

    /**
     * Server acknowledgement for "add-stage". It can arrive off the main thread, so the UI work is
     * posted to it. It is skipped when the activity is already destroyed, so it never navigates
     * from a dead screen.
     */
    private val onAddAck = Ack {
        runOnUiThread {
            if (isNotDestroyed()) {
                progressBar?.hide()
                goToActivity(ChallengeStagesActivity::class.java)
            }
        }
    }

    // region Life cycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeStageAddBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.title_add_stage)

        // The progress bar is attached to the root container here. saveStage shows it, and both
        // onAddAck and onServerMessage hide it.
        progressBar = ProgressBarHolder(binding.rlContainer)
    }

    /**
     * Fills every control for the current room. The first block runs only when a room is present
     * and "add-stage" is allowed. Adapter creation is guarded by null checks, so the adapters and
     * touch helpers are attached only once even if this runs again.
     */
    override fun parseUI() {
        if (hasRoomObject() && hasPermission("add-stage")) {
            // The default name is set only when the field is empty, so a name the user typed
            // survives a re-run. For example, stagesCount 3 gives the stage_number string filled
            // with "4".
            if (TextUtils.isEmpty(binding.etName.text)) {
                binding.etName.setText(getString(R.string.stage_number, (roomObject!!.stagesCount + 1).toString()))
            }
            UIUtils.addInputFilters(binding.etName, ConfigSingleton.getInstance(this).config.short_name_max_length)
            // Removing the watcher before adding it keeps exactly one registration. Without this,
            // each re-run would add another copy and afterTextChanged would fire several times per
            // edit.
            binding.etName.removeTextChangedListener(this@ChallengeStageAddActivity)
            binding.etName.addTextChangedListener(this@ChallengeStageAddActivity)

            binding.npComps.minValue = 2
            // The competitor maximum comes from the config key "bracket_comps" only when it is an
            // Int. A failed cast is swallowed, so the picker keeps its own default maximum.
            try {
                (ConfigSingleton.getInstance(this).config.entities_limits["bracket_comps"] as Int?)?.let {
                    binding.npComps.maxValue = it
                }
            } catch (ignored: Exception) {
            }
            // Starts at the room's competitor count but never below the minimum of 2. For example,
            // 5 competitors gives 5, and 1 competitor gives 2.
            binding.npComps.value = if (roomObject!!.competitorsCount > 2) roomObject!!.competitorsCount else 2

            binding.npBracketSeriesLength.minValue = 1
            binding.npTableSeriesLength.minValue = 1
            // Both series-length pickers share the "series_matches" limit. They reset to 1 because
            // a single match is the default; choosing the series format later raises the minimum
            // to 2.
            try {
                (ConfigSingleton.getInstance(this).config.entities_limits["series_matches"] as Int?)?.let {
                    binding.npBracketSeriesLength.maxValue = it
                }
                (ConfigSingleton.getInstance(this).config.entities_limits["series_matches"] as Int?)?.let {
                    binding.npTableSeriesLength.maxValue = it
                }
            } catch (ignored: Exception) {
            }
            binding.npBracketSeriesLength.value = 1
            binding.npTableSeriesLength.value = 1

            // Group pickers allow 1–30 competitor groups and 0–30 player groups. npGroups can drop
            // to 0 only after onCheckedChanged lowers its minimum for team all-vs-all stages.
            binding.npGroups.minValue = 1
            binding.npGroups.maxValue = 30
            binding.npGroups.value = 1

            binding.npPlayerGroups.minValue = 0
            binding.npPlayerGroups.maxValue = 30
            binding.npPlayerGroups.value = 0

            if (isTeam()) {
                // For team challenges that have players, the two listeners keep at least one of
                // the two group counts above zero. Setting either picker to 0 while the other is 0
                // raises the other to 1.
                if (roomObject!!.playersCount > 0) {
                    // Competitor groups and player groups can't both be zero
                    binding.npGroups.listener = object : HorizontalNumberPicker.HorizontalNumberPickerListener {
                        override fun onHorizontalNumberPickerChanged(horizontalNumberPicker: HorizontalNumberPicker?, value: Int) {
                            if (value == 0 && binding.npPlayerGroups.value == 0) {
                                binding.npPlayerGroups.value = 1
                            }
                        }
                    }
                    binding.npPlayerGroups.listener = object : HorizontalNumberPicker.HorizontalNumberPickerListener {
                        override fun onHorizontalNumberPickerChanged(horizontalNumberPicker: HorizontalNumberPicker?, value: Int) {
                            if (value == 0 && binding.npGroups.value == 0) {
                                binding.npGroups.value = 1
                            }
                        }
                    }
                }
            }
            // Runs before any radio button is checked here, so it normally hides both the bracket
            // and table panels and all advanced sections.
            updateTypeVisibility()

            binding.btnAddScore.setOnClickListener(this@ChallengeStageAddActivity)
            binding.btnRemoveScore.setOnClickListener(this@ChallengeStageAddActivity)
            binding.btnAddPointsPerSeriesRule.setOnClickListener(this@ChallengeStageAddActivity)
            binding.btnAddPointsPerMatchRule.setOnClickListener(this@ChallengeStageAddActivity)
            binding.btnAddGridTag.setOnClickListener(this@ChallengeStageAddActivity)
            binding.btnAddZone.setOnClickListener(this@ChallengeStageAddActivity)
            binding.btnSave.setOnClickListener(this@ChallengeStageAddActivity)
            binding.llAdvancedOptionsButton.setOnClickListener(this@ChallengeStageAddActivity)

            // Selections are cleared before the listeners are attached, so this clearing does not
            // reach onCheckedChanged. The listeners must be in place before the stage-settings
            // block further down checks a type programmatically.
            binding.rgType.clearCheck()
            binding.rgMatchType.clearCheck()
            binding.rgEliminations.clearCheck()
            binding.rgType.setOnCheckedChangeListener(this@ChallengeStageAddActivity)
            binding.rgMatchType.setOnCheckedChangeListener(this@ChallengeStageAddActivity)
            binding.rgEliminations.setOnCheckedChangeListener(this@ChallengeStageAddActivity)
            binding.rgBracketCallbackSeriesScore.setOnCheckedChangeListener(this@ChallengeStageAddActivity)
            binding.rgMatchupFormat.setOnCheckedChangeListener(this@ChallengeStageAddActivity)
            binding.rgTableCallbackSeriesScore.setOnCheckedChangeListener(this@ChallengeStageAddActivity)
            binding.cbShowGridPositions.setOnCheckedChangeListener(this@ChallengeStageAddActivity)
        }

        // Initialize adapters [always]
        if (gridScoreAdapter == null) {
            // The grid score adapter gets the score list itself, not a copy. Later
            // setFilter(score) calls pass that same list again after it has been mutated.
            binding.rvScore.layoutManager = LinearLayoutManager(this)
            gridScoreAdapter = GridScoreAdapter(score, true, this)
            binding.rvScore.adapter = gridScoreAdapter
        }

        if (gridTagAdapter == null) {
            // The grid tag adapter starts from an id-sorted snapshot of gridTags. Later changes
            // reach it only through updateGridTags.
            binding.tvStageGridTagsDesc.text = getString(R.string.tv_stage_grid_tags_desc) + " " + getString(R.string.tv_stage_grid_tags_desc_2)
            binding.rvGridTags.layoutManager = LinearLayoutManager(this)
            gridTagAdapter = GridTagAdapter(ArrayList(gridTags.values.sortedWith(compareBy { it.id })), true, true, true, true, this)
            binding.rvGridTags.adapter = gridTagAdapter
        }

        // Only the description text and layout manager are prepared here. The points adapters are
        // created in updateAdvancedOptions, because they need the chosen match type's winner
        // callback and overtime and decider flags.
        if (pointsPerSeriesAdapter == null) {
            binding.tvPointsPerSeriesDesc.text = getString(R.string.tv_points_rules_desc, getString(R.string.series).lowercase(Locale.getDefault()), getString(R.string.series).lowercase(Locale.getDefault())) + " " + getString(R.string.tv_points_rules_desc_2)
            binding.rvPointsPerSeries.layoutManager = LinearLayoutManager(this)
        }

        if (pointsPerMatchAdapter == null) {
            binding.tvPointsPerMatchDesc.text = getString(R.string.tv_points_rules_desc, getString(R.string.match).lowercase(Locale.getDefault()), getString(R.string.match).lowercase(Locale.getDefault())) + " " + getString(R.string.tv_points_rules_desc_2)
            binding.rvPointsPerMatch.layoutManager = LinearLayoutManager(this)
        }

        if (tableColumnAdapter == null) {
            binding.rvTableColumns.layoutManager = LinearLayoutManager(this)
            // Columns are shown in the order given by TableColumnOrderComparator, the same
            // comparator updateTableColumns uses, so the initial and refreshed orders agree.
            tableColumnAdapter = TableColumnAdapter(ArrayList(tableColumns.values.sortedWith(TableColumnOrderComparator())), true, true, this)
            binding.rvTableColumns.adapter = tableColumnAdapter
            val columnAdapter = tableColumnAdapter!!
            // Rows move by vertical drag only; the drop renumbers the columns' orders.
            val tableColumnTouchCallback = TableColumnTouchCallback(this, columnAdapter)
            ItemTouchHelper(tableColumnTouchCallback).apply {
                attachToRecyclerView(binding.rvTableColumns)
            }
        }

        if (tiebreakerAdapter == null) {
            binding.rvTiebreakers.layoutManager = LinearLayoutManager(this)
            // Tiebreakers use the same drag setup as table columns, through their own touch
            // callback attached to rvTiebreakers.
            tiebreakerAdapter = TiebreakerAdapter(ArrayList(tiebreakers.values.sortedWith(ParseUiTiebreakerComparator<TiebreakerModel>())), true, true, true, this)
            binding.rvTiebreakers.adapter = tiebreakerAdapter
            val tiebreakerListAdapter = tiebreakerAdapter!!
            val tiebreakerTouchCallback = TiebreakerTouchCallback(this, tiebreakerListAdapter)
            ItemTouchHelper(tiebreakerTouchCallback).apply {
                attachToRecyclerView(binding.rvTiebreakers)
            }
        }

        if (zoneAdapter == null) {
            binding.rvZones.layoutManager = LinearLayoutManager(this)
            // Zones are shown sorted by id, matching updateZones.
            zoneAdapter = ZoneAdapter(ArrayList(zones.values.sortedWith(compareBy { it.id })), true, true, true, this)
            binding.rvZones.adapter = zoneAdapter
        }

        if (hasRoomObject() && hasPermission("add-stage")) {
            val stagesSettings = roomObject?.stageSettings
            // Needs at least one of BRACKET or TABLE in the room's stage settings. With neither, a
            // generic error dialog is shown and no type gets selected, so the save button stays
            // disabled.
            if (stagesSettings != null && (stagesSettings.containsKey(ChallengeStageType.BRACKET) ||
                    stagesSettings.containsKey(ChallengeStageType.TABLE))
            ) {
                // When only one type is offered, the chooser is hidden and that type is checked in
                // code. The check fires onCheckedChanged for rgType, which sets checkedType and
                // continues the setup exactly as a user tap would.
                if (!stagesSettings.containsKey(ChallengeStageType.BRACKET)) {
                    binding.rbTypeBracket.isEnabled = false
                    binding.llTypeContainer.visibility = View.GONE
                    binding.rbTypeTable.isChecked = true
                } else if (!stagesSettings.containsKey(ChallengeStageType.TABLE)) {
                    binding.rbTypeTable.isEnabled = false
                    binding.llTypeContainer.visibility = View.GONE
                    binding.rbTypeBracket.isChecked = true
                } else {
                    binding.llTypeContainer.visibility = View.VISIBLE
                }
            } else {
                AlertBaseDialog.show(
                    this@ChallengeStageAddActivity,
                    getString(R.string.toast_something_went_wrong)
                )
            }
        } else {
            // Without a room or the "add-stage" permission, the type chooser stays hidden, so the
            // form cannot reach a valid state.
            binding.llTypeContainer.visibility = View.GONE
        }

        // Recomputes the save button after all the programmatic checks above.
        updateButton()
    }

    // endregion

    // region Adapter

    private fun updateTypeVisibility() {
        // When neither panel is visible yet, the chosen panel is expanded with an animation posted
        // to its queue. Once a panel is showing, switching type swaps the visibility at once,
        // without animating.
        when (checkedType) {
            ChallengeStageType.BRACKET -> {
                if (binding.llTypeTable.visibility != View.VISIBLE && binding.llTypeBracket.visibility != View.VISIBLE) {
                    binding.llTypeBracket.post {
                        UIUtils.expand(binding.llTypeBracket, null)
                    }
                } else {
                    binding.llTypeBracket.visibility = View.VISIBLE
                    binding.llTypeTable.visibility = View.GONE
                }
            }
            ChallengeStageType.TABLE -> {
                if (binding.llTypeTable.visibility != View.VISIBLE && binding.llTypeBracket.visibility != View.VISIBLE) {
                    binding.llTypeTable.post {
                        UIUtils.expand(binding.llTypeTable, null)
                    }
                } else {
                    binding.llTypeTable.visibility = View.VISIBLE
                    binding.llTypeBracket.visibility = View.GONE
                }
            }
            else -> {
                binding.llTypeBracket.visibility = View.GONE
                binding.llTypeTable.visibility = View.GONE
            }
        }

        // All advanced and match-type sections are hidden first and then selectively shown again,
        // so a section from a previous selection never lingers.
        binding.llAdvancedOptions.visibility = View.GONE
        binding.llOnevsoneAdvancedOptions.visibility = View.GONE
        binding.llAllvsallAdvancedOptions.visibility = View.GONE

        binding.llMatchTypeAllvsall.visibility = View.GONE
        binding.llMatchTypeOnevsone.visibility = View.GONE
        when (checkedMatchType) {
            ChallengeMatchType.ONEVSONE -> {
                binding.llMatchTypeOnevsone.visibility = View.VISIBLE
            }
            ChallengeMatchType.ALLVSALL -> {
                binding.llMatchTypeAllvsall.visibility = View.VISIBLE
            }
            else -> {}
        }

        // Advanced options apply only to table stages with a chosen match type. Bracket stages
        // never show them.
        if (checkedType == ChallengeStageType.TABLE && checkedMatchType != null) {
            binding.llAdvancedOptions.visibility = View.VISIBLE
            when (checkedMatchType) {
                ChallengeMatchType.ONEVSONE -> {
                    binding.llOnevsoneAdvancedOptions.visibility = View.VISIBLE
                }
                ChallengeMatchType.ALLVSALL -> {
                    binding.llAllvsallAdvancedOptions.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }

    private fun updateAdvancedOptions() {
        // Loads server defaults for the current type and match type into the form. It does nothing
        // while no type is checked or no room is present.
        if (hasRoomObject()) checkedType?.let { checkedTypeNotNull ->
            when (checkedTypeNotNull) {
                ChallengeStageType.BRACKET -> {
                    checkedMatchType?.let { checkedMatchTypeNotNull ->
                        roomObject!!.stageSettings[ChallengeStageType.BRACKET]?.let { stageSettings ->
                            stageSettings.matchTypes?.let { matchTypes ->
                                if (checkedMatchTypeNotNull == ChallengeMatchType.ONEVSONE) {
                                    // Preselects the bracket series-score option from the server
                                    // default string. Any other value passes -1, which clears the
                                    // group, so isValidStage stays false until the user picks one.
                                    binding.rgBracketCallbackSeriesScore.check(when (matchTypes[checkedMatchTypeNotNull]?.callbackSeriesScore) {
                                        MatchTypeModel.CallbackSeriesScore.CUSTOM_SERIES_SCORE.toString() -> binding.rbBracketCustomSeriesScore.id
                                        MatchTypeModel.CallbackSeriesScore.AGGREGATE_SERIES_SCORE.toString() -> binding.rbBracketAggregateSeriesScore.id
                                        else -> -1
                                    })
                                }
                            }
                        }
                    }
                }
                ChallengeStageType.TABLE -> {
                    // Clearing both maps first means a change of match type or matchup format
                    // starts from the server's lists, not from leftovers of the previous choice.
                    tableColumns.clear()
                    tiebreakers.clear()

                    checkedMatchType?.let { checkedMatchTypeNotNull ->
                        roomObject!!.stageSettings[ChallengeStageType.TABLE]?.let { stageSettings ->
                            stageSettings.matchTypes?.get(checkedMatchTypeNotNull)?.let { matchType ->
                                if (checkedMatchTypeNotNull == ChallengeMatchType.ONEVSONE) {
                                    val drawLabel = roomObject!!.drawLabel
                                    val deciderLabel = roomObject!!.deciderLabel
                                    val callbackMatchWinner = matchType.callbackMatchWinner
                                    val matchResultSettings = roomObject!!.matchResultSettings
                                    val allowOvertime = matchType.allowOvertime ?: false
                                    val allowDecider = matchType.allowDecider ?: false

                                    // The per-series and per-match adapters differ only in the
                                    // series flag (true here, false below). Both take editability
                                    // from the "set-stage-points" permission, and both start empty
                                    // before updatePointsPerSeries or updatePointsPerMatch fills
                                    // them.
                                    pointsPerSeriesAdapter = PointsRuleAdapter(ArrayList(), drawLabel, deciderLabel, callbackMatchWinner, matchResultSettings, allowOvertime, allowDecider, true, hasPermission("set-stage-points"), this)
                                    binding.rvPointsPerSeries.adapter = pointsPerSeriesAdapter
                                    updatePointsPerSeries()

                                    pointsPerMatchAdapter = PointsRuleAdapter(ArrayList(), drawLabel, deciderLabel, callbackMatchWinner, matchResultSettings, allowOvertime, allowDecider, false, hasPermission("set-stage-points"), this)
                                    binding.rvPointsPerMatch.adapter = pointsPerMatchAdapter
                                    updatePointsPerMatch()
                                }

                                // Series columns and tiebreakers are skipped for single match stages
                                matchType.tableColumns?.forEach { (_, tableColumn) ->
                                    if (binding.rbMatchupFormatSingleMatch.isChecked && arrayOf("seriesPlayed", "seriesWins", "seriesDraws", "seriesLosses").contains(tableColumn.id)) {
                                        return@forEach
                                    }
                                    // Entries are stored as copies keyed by id, so toggling active
                                    // or asc here does not touch the models held in roomObject. In
                                    // single-match format the four series* columns and tiebreakers
                                    // are skipped.
                                    tableColumns[tableColumn.id] = tableColumn.copy()
                                }
                                matchType.tiebreakers?.forEach { (_, tiebreaker) ->
                                    if (binding.rbMatchupFormatSingleMatch.isChecked && arrayOf("seriesPlayed", "seriesWins", "seriesDraws", "seriesLosses").contains(tiebreaker.id)) {
                                        return@forEach
                                    }
                                    tiebreakers[tiebreaker.id] = tiebreaker.copy()
                                }
                            }
                        }

                        // Only all-vs-all stages use grid tags, so only they refresh that list
                        // here.
                        if (checkedMatchType == ChallengeMatchType.ALLVSALL) {
                            updateGridTags()
                        }
                    }
                    // These run for every table stage, even when no match type is chosen. In that
                    // case the just-cleared maps empty the column and tiebreaker lists.
                    updateTableColumns()
                    updateTiebreakers()
                    updateZones()
                }
            }
        }
    }

    internal fun updatePointsPerSeries() {
        // Looks up the settings for the current type and match type. If either is null, or the
        // room is missing, the list shows nothing.
        val stageMatchTypeSettings = roomObject?.stageSettings?.get(checkedType)?.matchTypes?.get(checkedMatchType)
        // RuleFormatter turns the raw rules into display entries using the draw label, winner
        // callback, match result settings and the overtime and decider flags, with true selecting
        // series formatting.
        val items = stageMatchTypeSettings?.let {
            roomObject?.let { roomObject ->
                PointsRuleAdapter.RuleFormatter(roomObject.drawLabel, it.callbackMatchWinner, roomObject.matchResultSettings, it.allowOvertime ?: false, it.allowDecider ?: false, true).formatEntries(this, pointsPerSeries.toTypedArray())
            }
        } ?: ArrayList()
        pointsPerSeriesAdapter?.let { adapter ->
            adapter.setFilter(items)
            // The adapter's rawCopy becomes the new pointsPerSeries, so edits made through
            // callbacks always start from the adapter's current raw data.
            pointsPerSeries = adapter.rawCopy
        }

        println("POINTS PER SERIES")
        println(pointsPerSeries)

        // The description and card elevation appear only with two or more entries. A single
        // default rule shows a flat card with no description.
        if (items.size > 1) {
            binding.tvPointsPerSeriesDesc.visibility = View.VISIBLE
            binding.cvPointsPerSeries.cardElevation = resources.getDimension(androidx.cardview.R.dimen.cardview_default_elevation)
        } else {
            binding.tvPointsPerSeriesDesc.visibility = View.GONE
            binding.cvPointsPerSeries.cardElevation = 0f
        }
    }

    /**
     * Same flow as updatePointsPerSeries for the per-match list, with the formatter's series flag
     * set to false.
     */
    internal fun updatePointsPerMatch() {
        val stageMatchTypeSettings = roomObject?.stageSettings?.get(checkedType)?.matchTypes?.get(checkedMatchType)
        val items = stageMatchTypeSettings?.let {
            roomObject?.let { roomObject ->
                PointsRuleAdapter.RuleFormatter(roomObject.drawLabel, it.callbackMatchWinner, roomObject.matchResultSettings, it.allowOvertime ?: false, it.allowDecider ?: false, false).formatEntries(this, pointsPerMatch.toTypedArray())
            }
        } ?: ArrayList()
        pointsPerMatchAdapter?.let { adapter ->
            adapter.setFilter(items)
            pointsPerMatch = adapter.rawCopy
        }

        println("POINTS PER MATCHES")
        println(pointsPerMatch)

        if (items.size > 1) {
            binding.tvPointsPerMatchDesc.visibility = View.VISIBLE
            binding.cvPointsPerMatch.cardElevation = resources.getDimension(androidx.cardview.R.dimen.cardview_default_elevation)
        } else {
            binding.tvPointsPerMatchDesc.visibility = View.GONE
            binding.cvPointsPerMatch.cardElevation = 0f
        }
    }

    internal fun updateTableColumns() {
        // Sorting and pushing are posted to the RecyclerView's queue. They run after the current
        // callback, which may itself come from that RecyclerView's adapter, has returned.
        binding.rvTableColumns.post {
            tableColumnAdapter?.setFilter(ArrayList(tableColumns.values.sortedWith(TableColumnOrderComparator())))
        }
    }

    internal fun updateTiebreakers() {
        binding.rvTiebreakers.post {
            // Refreshes from a sorted snapshot of tiebreakers, posted the same way as the table
            // columns.
            tiebreakerAdapter?.setFilter(ArrayList(tiebreakers.values.sortedWith(UpdateTiebreakersComparator<TiebreakerModel>())))
        }
    }

    private fun updateGridTags() {
        // Pushes an id-sorted snapshot and then swaps between the list and its empty message.
        gridTagAdapter?.setFilter(ArrayList(gridTags.values.sortedWith(compareBy { it.id })))
        updateGridTagsRecyclerVisibility()
    }

    private fun updateZones() {
        zoneAdapter?.setFilter(ArrayList(zones.values.sortedWith(compareBy { it.id })))
        updateZonesRecyclerVisibility()
    }

    private fun toggleAdvancedOption() {
        // The arrow image is flipped through scaleY: 1 while the container is expanded and -1
        // while it is collapsed.
        if (binding.llAdvancedOptionsContainer.visibility == View.GONE) {
            UIUtils.expand(binding.llAdvancedOptionsContainer, null)
            binding.ivExpandOptions.scaleY = 1f
        } else {
            UIUtils.collapse(binding.llAdvancedOptionsContainer, null)
            binding.ivExpandOptions.scaleY = -1f
        }
    }

    private fun updateGridTagsRecyclerVisibility() {
        // The empty message replaces the list only when a room is present and no tags exist.
        // Without a room the list stays visible, even when empty.
        if (hasRoomObject() && gridTags.isEmpty()) {
            binding.rvGridTags.visibility = View.GONE
            binding.tvEmptyGridTags.visibility = View.VISIBLE
        } else {
            binding.rvGridTags.visibility = View.VISIBLE
            binding.tvEmptyGridTags.visibility = View.GONE
        }
    }

    private fun updateZonesRecyclerVisibility() {
        if (hasRoomObject() && zones.isEmpty()) {
            binding.rvZones.visibility = View.GONE
            binding.tvEmptyZones.visibility = View.VISIBLE
        } else {
            binding.rvZones.visibility = View.VISIBLE
            binding.tvEmptyZones.visibility = View.GONE
        }
    }

    private fun isValidStage(): Boolean {
        // The name counts as blank when it contains only characters at or below a space after
        // trimming. A type and a match type must also be chosen.
        return !TextUtils.isEmpty(binding.etName.text.toString().trim { it <= ' ' })
                && checkedType != null
                && checkedMatchType != null
                && when(checkedType) {
            // For brackets, only one-vs-one can be valid. It needs an elimination choice, enough
            // competitors for that choice, and a series-score option. For example, double
            // elimination with 2 competitors fails.
            ChallengeStageType.BRACKET -> {
                when (checkedMatchType) {
                    ChallengeMatchType.ONEVSONE -> {
                        if (checkedEliminations == null) {
                            false
                        } else if (checkedEliminations == 2 && binding.npComps.value <= 2) {
                            false
                        } else if (checkedEliminations == 1 && binding.npComps.value <= 1) {
                            false
                        } else binding.rgBracketCallbackSeriesScore.checkedRadioButtonId != -1
                    }
                    // A bracket with all-vs-all matches never passes, so the save button stays
                    // disabled for that combination.
                    ChallengeMatchType.ALLVSALL -> {
                        false
                    }
                    else -> {
                        false
                    }
                }
            }
            ChallengeStageType.TABLE -> {
                when (checkedMatchType) {
                    ChallengeMatchType.ONEVSONE -> {
                        // Table one-vs-one is valid once both a matchup format and a series-score
                        // option are checked.
                        if (binding.rgMatchupFormat.checkedRadioButtonId == -1) {
                            false
                        } else if (binding.rgTableCallbackSeriesScore.checkedRadioButtonId != -1) {
                            true
                        } else {
                            false
                        }
                    }
                    ChallengeMatchType.ALLVSALL -> {
                        // Allowing draws requires grid positions to be shown. onCheckedChanged for
                        // the checkbox keeps this pair consistent by unchecking the draw box when
                        // positions are hidden.
                        if (binding.cbAllowGridDraw.isChecked) {
                            if (binding.cbShowGridPositions.isChecked) {
                                true
                            } else {
                                false
                            }
                        } else {
                            true
                        }
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> {
                false
            }
        }
    }

    private fun updateButton() {
        // Called after every selection, pick or text change that can affect isValidStage, so the
        // button always reflects the current form.
        binding.btnSave.isEnabled = isValidStage()
    }

    // endregion

    // region Actions

    private fun saveStage() {
        // The same checks as the button are repeated here, so a click that arrives before a
        // refresh still cannot send an invalid stage.
        if (hasRoomObject() && hasPermission("add-stage") && isValidStage()) {
            // Stays null for any combination that has no payload branch, in which case nothing is
            // emitted.
            var data: HashMap<String, Any?>? = null

            if (checkedType == ChallengeStageType.BRACKET) {
                val name = binding.etName.text.toString().trim { it <= ' ' }
                // The checked radio button is mapped back to the series-score string the server
                // uses. If no option is checked the value is null.
                val callbackSeriesScore: String? = when {
                    binding.rgBracketCallbackSeriesScore.checkedRadioButtonId == binding.rbBracketCustomSeriesScore.id -> MatchTypeModel.CallbackSeriesScore.CUSTOM_SERIES_SCORE.toString()
                    binding.rgBracketCallbackSeriesScore.checkedRadioButtonId == binding.rbBracketAggregateSeriesScore.id -> MatchTypeModel.CallbackSeriesScore.AGGREGATE_SERIES_SCORE.toString()
                    else -> null
                }
                // The bracket payload carries eliminations (1 or 2), the competitor count, series
                // length, series score mode and the away-score flag, but no points rules or table
                // lists.
                data = hashMapOf(
                    Pair("name", name),
                    Pair("type", checkedType!!.toString()),
                    Pair("matchType", checkedMatchType!!.toString()),
                    Pair("competitorsCount", binding.npComps.value),
                    Pair("eliminations", checkedEliminations!!),
                    Pair("seriesLength", binding.npBracketSeriesLength.value),
                    Pair("callbackSeriesScore", callbackSeriesScore),
                    Pair("awayScoreRule", binding.cbBracketAwayScoreRule.isChecked),
                )
            } else if (checkedType == ChallengeStageType.TABLE) {
                if (checkedMatchType == ChallengeMatchType.ONEVSONE) {
                    val name = binding.etName.text.toString().trim { it <= ' ' }
                    val callbackSeriesScore: String? = when {
                        binding.rgTableCallbackSeriesScore.checkedRadioButtonId == binding.rbTableCustomSeriesScore.id -> MatchTypeModel.CallbackSeriesScore.CUSTOM_SERIES_SCORE.toString()
                        binding.rgTableCallbackSeriesScore.checkedRadioButtonId == binding.rbTableAggregateSeriesScore.id -> MatchTypeModel.CallbackSeriesScore.AGGREGATE_SERIES_SCORE.toString()
                        else -> null
                    }
                    // The table one-vs-one payload sends pointsPerSeries as null in single-match
                    // format. The column, tiebreaker and zone maps are passed as they are, keyed
                    // by id.
                    data = hashMapOf(
                        Pair("name", name),
                        Pair("type", checkedType!!.toString()),
                        Pair("matchType", checkedMatchType!!.toString()),
                        Pair("groupsCount", binding.npGroups.value),
                        Pair("seriesLength", binding.npTableSeriesLength.value),
                        Pair("callbackSeriesScore", callbackSeriesScore),
                        Pair("awayScoreRule", binding.cbTableAwayScoreRule.isChecked),
                        Pair("pointsPerSeries", if (binding.rbMatchupFormatSingleMatch.isChecked) null else pointsPerSeries),
                        Pair("pointsPerMatch", pointsPerMatch),
                        Pair("tableColumns", tableColumns),
                        Pair("tiebreakers", tiebreakers),
                        Pair("zones", zones)
                    )
                } else if (checkedMatchType == ChallengeMatchType.ALLVSALL) {
                    val name = binding.etName.text.toString().trim { it <= ' ' }
                    // A player group count is sent only for team challenges that have players.
                    // Otherwise it is 0, whatever the hidden picker holds.
                    var groupsPlayerCount = 0
                    if (isTeam() && roomObject!!.playersCount > 0) {
                        groupsPlayerCount = binding.npPlayerGroups.value
                    }
                    data = hashMapOf(
                        Pair("name", name),
                        Pair("type", checkedType!!.toString()),
                        Pair("matchType", checkedMatchType!!.toString()),
                        Pair("groupsCount", binding.npGroups.value),
                        Pair("groupsPlayerCount", groupsPlayerCount),
                        Pair("scores", score),
                        Pair("gridTags", gridTags),
                        Pair("hidePositions", !binding.cbShowGridPositions.isChecked),
                        Pair("allowDraw", binding.cbAllowGridDraw.isChecked),
                        Pair("tableColumns", tableColumns),
                        Pair("tiebreakers", tiebreakers),
                        Pair("zones", zones)
                    )
                }
            }

            // emitAction gets onAddAck for the server reply, and a trailing lambda that shows the
            // progress bar.
            data?.let {
                emitAction(this, "add-stage", it, onAddAck) {
                    progressBar?.show()
                }
            }
        }
    }

    // endregion

    // region Listeners

    // Overrides

    override fun onEditInteraction(index: Int) {
        // Ignores indexes outside the score list, since the adapter position may be stale.
        if (index >= 0 && score.size > index) {
            // On confirm, the text is parsed with Utils.getStringAsFloat, written to that index,
            // and the whole list is pushed back to the adapter. Input arriving after the room is
            // gone is dropped.
            val callback: (text: String) -> Unit = { input ->
                if (hasRoomObject()) {
                    val newScore = Utils.getStringAsFloat(input)
                    score[index] = newScore
                    gridScoreAdapter?.setFilter(score)
                }
            }
            // The input type allows signed decimals, so a grid score can be negative or
            // fractional, such as -1.5.
            PromptDialog.show(this, getString(R.string.dialog_title_edit_score), getString(R.string.et_set_score), Utils.getNumberAsString(score[index]), null, null, null,
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED, callback)
        }
    }

    /**
     * copy is the adapter's raw list. key picks the regulation, overtime or decider map, and
     * result picks the outcome entry within it.
     */
    override fun onChangeRuleValueInteraction(copy: ArrayList<StagePointsRuleModel>, index: Int, key: String, result: String, isSeries: Boolean) {
        if (index >= 0 && index < copy.size) {
            // Writes the new value into the chosen map, which must already exist for that rule.
            // The edited copy then replaces the series or match list, and the refresh pushes it
            // back through the formatter.
            val callback: (text: String) -> Unit = { input ->
                val newScore = Utils.getStringAsFloat(input)
                when (key) {
                    "regulation" -> copy[index].points.regulation!![result] = newScore
                    "overtime" -> copy[index].points.overtime!![result] = newScore
                    "decider" -> copy[index].points.decider!![result] = newScore
                }
                if (isSeries) {
                    pointsPerSeries = copy
                    updatePointsPerSeries()
                } else {
                    pointsPerMatch = copy
                    updatePointsPerMatch()
                }
            }

            // Prefills the dialog with the current value, or 0 when the map or the entry is
            // missing.
            val score: Float = when (key) {
                "regulation" -> copy[index].points.regulation
                "overtime" -> copy[index].points.overtime
                "decider" -> copy[index].points.decider
                else -> null
            }?.get(result) ?: 0f

            PromptDialog.show(this, getString(R.string.dialog_title_edit_points), getString(R.string.et_set_points), Utils.getNumberAsString(score), null, null, null,
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED, callback)
        }
    }

    /**
     * Acts only when the match type allows overtime and the formatter confirms it for this series
     * or match list. Otherwise the tap changes nothing.
     */
    override fun onToggleRuleOvertime(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean) {
        roomObject?.let { room ->
            room.stageSettings?.get(checkedType)?.matchTypes?.get(checkedMatchType)?.let { matchType ->
                if (index >= 0 && index < copy.size && matchType.allowOvertime == true) {
                    val formatter = PointsRuleAdapter.RuleFormatter(room.drawLabel, matchType.callbackMatchWinner, room.matchResultSettings, matchType.allowOvertime ?: false, matchType.allowDecider ?: false, isSeries)
                    if (formatter.ruleAllowsOvertime()) {
                        if (copy[index].points.overtime != null) {
                            copy[index].points.overtime = null
                        } else {
                            // Turning overtime on seeds it from the regulation entries the
                            // formatter accepts for overtime. For example, with regulation win 3
                            // and draw 1, and draw rejected, overtime becomes win 3 only. Turning
                            // it off sets the map to null.
                            copy[index].points.overtime = copy[index].points.regulation?.filter { entry ->
                                formatter.ruleAllowsResult(copy[index].callback, copy[index].callbackParams, entry.key, false)
                            }?.toMutableMap()
                        }

                        if (isSeries) {
                            pointsPerSeries = copy
                            updatePointsPerSeries()
                        } else {
                            pointsPerMatch = copy
                            updatePointsPerMatch()
                        }
                    }
                }
            }
        }
    }

    /**
     * Like the overtime toggle, but the change waits for a yes in a confirmation dialog. The check
     * is per rule, using ruleAllowsDecider on its callback and parameters.
     */
    override fun onToggleRuleDecider(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean) {
        roomObject?.let { room ->
            room.stageSettings?.get(checkedType)?.matchTypes?.get(checkedMatchType)?.let { matchType ->
                if (index >= 0 && index < copy.size && matchType.allowDecider == true) {
                    AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_update_scores), R.string.yes, {
                        val formatter = PointsRuleAdapter.RuleFormatter(roomObject!!.drawLabel, matchType.callbackMatchWinner, roomObject!!.matchResultSettings, matchType.allowOvertime ?: false, matchType.allowDecider ?: false, isSeries)
                        if (formatter.ruleAllowsDecider(copy[index].callback, copy[index].callbackParams)) {
                            if (copy[index].points.decider != null) {
                                copy[index].points.decider = null
                            } else {
                                // The decider map is seeded the same way as overtime, except that
                                // the results are checked with the decider flag set to true.
                                copy[index].points.decider = copy[index].points.regulation?.filter { entry ->
                                    formatter.ruleAllowsResult(copy[index].callback, copy[index].callbackParams, entry.key, true)
                                }?.toMutableMap()
                            }

                            if (isSeries) {
                                pointsPerSeries = copy
                                updatePointsPerSeries()
                            } else {
                                pointsPerMatch = copy
                                updatePointsPerMatch()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Deleting needs confirmation. With several rules the chosen one is removed; a lone rule is
     * instead replaced by the first per-match rule, so the list never becomes empty.
     */
    override fun onDeleteRuleInteraction(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean) {
        if (index >= 0 && index < copy.size) {
            AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_update_scores), R.string.yes, {
                if (copy.size > 1) {
                    copy.removeAt(index)
                } else {
                    copy[index] = pointsPerMatch[0]
                }

                if (isSeries) {
                    pointsPerSeries = copy
                    updatePointsPerSeries()
                } else {
                    pointsPerMatch = copy
                    updatePointsPerMatch()
                }
            })
        }
    }

    override fun onEditGridTagNameInteraction(gridTagId: String) {
        gridTags[gridTagId]?.let {
            // Edits a copy and writes it back under the same id, so the adapter receives a changed
            // entry, not a mutated shared one. A null result from the dialog leaves the tag as it
            // was.
            val clone = it.copy()
            val callback: (text: String?) -> Unit = { input ->
                if (hasRoomObject() && input != null) {
                    clone.name = input
                    gridTags[gridTagId] = clone
                    updateGridTags()
                }
            }
            PromptDialog.show(this, getString(R.string.dialog_title_edit_name), getString(R.string.et_name), clone.name, getString(R.string.alert_enter_grid_tag_name), ConfigSingleton.getInstance(this).config.name_max_length, null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, callback)
        }
    }

    override fun onEditGridTagColorInteraction(gridTagId: String) {
        gridTags[gridTagId]?.let {
            // The id is remembered before the dialog opens because onColorSelected reports only a
            // dialog id, not which item it belongs to.
            currentColorPickerId = gridTagId
            // Only the preset grid tag colours can be chosen, and the dialog starts on the tag's
            // current colour.
            ColorPickerDialog.newBuilder()
                .setDialogTitle(R.string.dialog_title_edit_color)
                .setPresets(defaultGridTagColors.map { color -> Color.parseColor(color) }.toIntArray())
                .setAllowCustom(false)
                .setColor(Color.parseColor(it.color))
                .show(this)
        }
    }

    /**
     * Replaces the tag with a copy whose exclusive flag matches the switch, then refreshes the
     * list.
     */
    override fun onToggleGridTagExclusiveInteraction(gridTagId: String, isExclusive: Boolean) {
        gridTags[gridTagId]?.let {
            val clone = it.copy()
            clone.exclusive = isExclusive
            gridTags[gridTagId] = clone
            updateGridTags()
        }
    }

    /**
     * Unknown ids are ignored, so a repeated delete callback does nothing.
     */
    override fun onDeleteGridTagInteraction(gridTagId: String) {
        if (gridTags.containsKey(gridTagId)) {
            gridTags.remove(gridTagId)
            updateGridTags()
        }
    }

    /**
     * The position argument is not used; the id alone selects the column, and the list is
     * re-sorted on refresh.
     */
    override fun onToggleTableColumnActiveInteraction(tableColumnId: String, isActive: Boolean, position: Int) {
        tableColumns[tableColumnId]?.let {
            val clone = it.copy()
            clone.active = isActive
            tableColumns[tableColumnId] = clone
            updateTableColumns()
        }
    }

    /**
     * Same copy-and-replace pattern as the columns, here for the tiebreaker's active flag.
     */
    override fun onToggleTiebreakerActiveInteraction(tiebreakerId: String, isActive: Boolean, position: Int) {
        tiebreakers[tiebreakerId]?.let {
            val clone = it.copy()
            clone.active = isActive
            tiebreakers[tiebreakerId] = clone
            updateTiebreakers()
        }
    }

    /**
     * Flips the sort direction of one tiebreaker through a copy and refreshes the list.
     */
    override fun onToggleTiebreakerAscInteraction(tiebreakerId: String, isAsc: Boolean, position: Int) {
        tiebreakers[tiebreakerId]?.let {
            val clone = it.copy()
            clone.asc = isAsc
            tiebreakers[tiebreakerId] = clone
            updateTiebreakers()
        }
    }

    /**
     * Same flow as the grid tag rename, applied to zones.
     */
    override fun onEditZoneNameInteraction(zoneId: String) {
        zones[zoneId]?.let {
            val clone = it.copy()
            val callback: (text: String?) -> Unit = { input ->
                if (hasRoomObject() && input != null) {
                    clone.name = input
                    zones[zoneId] = clone
                    updateZones()
                }
            }
            PromptDialog.show(this, getString(R.string.dialog_title_edit_name), getString(R.string.et_name), clone.name, getString(R.string.alert_enter_zone_name), ConfigSingleton.getInstance(this).config.name_max_length, null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, callback)
        }
    }

    /**
     * Same flow as the grid tag colour, using the zone presets.
     */
    override fun onEditZoneColorInteraction(zoneId: String) {
        zones[zoneId]?.let {
            currentColorPickerId = zoneId
            ColorPickerDialog.newBuilder()
                .setDialogTitle(R.string.dialog_title_edit_color)
                .setPresets(defaultZoneColors.map { color -> Color.parseColor(color) }.toIntArray())
                .setAllowCustom(false)
                .setColor(Color.parseColor(it.color))
                .show(this)
        }
    }

    /**
     * Removes the zone and updates both the list and its empty message.
     */
    override fun onDeleteZoneInteraction(zoneId: String) {
        if (zones.containsKey(zoneId)) {
            zones.remove(zoneId)
            updateZones()
        }
    }

    /**
     * The pending id is cleared first, so a late second callback cannot recolour anything.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        currentColorPickerId?.let { id ->
            currentColorPickerId = null
            // Keeps only the RGB bits as six uppercase hex digits, dropping alpha. For example,
            // 0xFF3366CC becomes "#3366CC".
            val hex = String.format("#%06X", 0xFFFFFF and color)
            // Grid tags are checked first and zones only when no tag has that id. Both lists share
            // currentColorPickerId, and their ids carry random UUIDs, so they are not expected to
            // collide.
            gridTags[id]?.let {
                val clone = it.copy()
                clone.color = hex
                gridTags[id] = clone
                updateGridTags()
            } ?: run {
                zones[id]?.let {
                    val clone = it.copy()
                    clone.color = hex
                    zones[id] = clone
                    updateZones()
                }
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when {
            group == binding.rgType && hasRoomObject() -> {
                // Any id other than the two type buttons, including -1 from clearCheck, resets the
                // type to null.
                checkedType = when (checkedId) {
                    binding.rbTypeBracket.id -> ChallengeStageType.BRACKET
                    binding.rbTypeTable.id -> ChallengeStageType.TABLE
                    else -> null
                }
                // The first type choice defaults eliminations to single, which also runs the
                // eliminations branch and sets the competitor minimum.
                if (checkedEliminations == null) {
                    binding.rgEliminations.check(binding.rbEliminationsSingle.id)
                }
                // Changing type always drops the match type. The clearCheck call runs the
                // match-type branch with -1 before the lines below pick a new one.
                binding.rgMatchType.clearCheck()
                checkedMatchType = null
                binding.llMatchTypeContainer.visibility = View.VISIBLE
                checkedType?.let {
                    val matchTypes = roomObject!!.stageSettings[it]?.matchTypes
                    // If the chosen type offers only one match type, it is checked in code and its
                    // chooser is hidden. With neither match type on offer, an error dialog is
                    // shown.
                    if (matchTypes != null && (matchTypes.containsKey(ChallengeMatchType.ONEVSONE) || matchTypes.containsKey(ChallengeMatchType.ALLVSALL))) {
                        if (!matchTypes.containsKey(ChallengeMatchType.ONEVSONE)) {
                            binding.rbMatchTypeAllvsall.isChecked = true
                            binding.llMatchTypeContainer.visibility = View.GONE
                        } else if (!matchTypes.containsKey(ChallengeMatchType.ALLVSALL)) {
                            binding.rbMatchTypeOnevsone.isChecked = true
                            binding.llMatchTypeContainer.visibility = View.GONE
                        }
                    } else {
                        AlertBaseDialog.show(this, getString(R.string.toast_something_went_wrong))
                    }
                    // Runs only for a non-null type. After a clear, the panels keep whatever
                    // visibility they had.
                    updateTypeVisibility()
                }
                updateButton()
            }
            group == binding.rgMatchType && hasRoomObject() -> {
                when (checkedId) {
                    binding.rbMatchTypeOnevsone.id -> {
                        // Table one-vs-one always uses competitor groups only, so the player
                        // picker is hidden and the group minimum goes back to 1.
                        checkedMatchType = ChallengeMatchType.ONEVSONE
                        if (checkedType == ChallengeStageType.TABLE) {
                            binding.llPlayerGroups.visibility = View.GONE
                            binding.tvStageGroups.text = getString(R.string.tv_stage_groups)
                            if (binding.npGroups.value == 0) {
                                binding.npGroups.value = 1
                            }
                            binding.npGroups.minValue = 1
                            // Checking single match runs the matchup-format branch, which resets
                            // the series rows and loads the table lists.
                            binding.rbMatchupFormatSingleMatch.isChecked = true
                        }
                    }
                    binding.rbMatchTypeAllvsall.id -> {
                        checkedMatchType = ChallengeMatchType.ALLVSALL
                        if (checkedType == ChallengeStageType.TABLE) {
                            if (isTeam() && roomObject!!.playersCount > 0) {
                                binding.llPlayerGroups.visibility = View.VISIBLE
                                binding.tvStageGroups.text = getString(R.string.tv_stage_groups_comp)
                                // For team challenges with players, competitor groups may drop to
                                // 0 because player groups can carry the split. The picker
                                // listeners from parseUI stop both from being 0 together.
                                binding.npGroups.minValue = 0
                            } else {
                                binding.llPlayerGroups.visibility = View.GONE
                                binding.tvStageGroups.text = getString(R.string.tv_stage_groups)
                                if (binding.npGroups.value == 0) {
                                    binding.npGroups.value = 1
                                }
                                binding.npGroups.minValue = 1
                            }
                        }
                    }
                    else -> checkedMatchType = null
                }
                updateTypeVisibility()
                // Runs after visibility is updated, so the advanced sections it fills are already
                // shown or hidden for the new match type.
                updateAdvancedOptions()
                updateButton()
            }
            group == binding.rgEliminations && hasRoomObject() -> {
                checkedEliminations = when (checkedId) {
                    binding.rbEliminationsSingle.id -> {
                        // Single elimination needs at least 2 competitors and double elimination
                        // at least 3. The value is raised only when it is below that minimum, for
                        // example from 2 to 3 on switching to double.
                        if (binding.npComps.value < 2) {
                            binding.npComps.value = if (roomObject!!.competitorsCount > 2) roomObject!!.competitorsCount else 2
                        }
                        binding.npComps.minValue = 2
                        1
                    }
                    binding.rbEliminationsDouble.id -> {
                        if (binding.npComps.value < 3) {
                            binding.npComps.value = if (roomObject!!.competitorsCount > 3) roomObject!!.competitorsCount else 3
                        }
                        binding.npComps.minValue = 3
                        2
                    }
                    else -> null
                }
                updateButton()
            }
            // Only the save button depends on the series-score groups, so they just refresh it.
            group == binding.rgBracketCallbackSeriesScore && hasRoomObject() -> {
                updateButton()
            }
            group == binding.rgTableCallbackSeriesScore && hasRoomObject() -> {
                updateButton()
            }
            group == binding.rgMatchupFormat && hasRoomObject() -> {
                // All series-only rows are hidden first and then shown again only for the series
                // format.
                binding.llTableSeriesLength.visibility = View.GONE
                binding.llTableCallbackSeriesScore.visibility = View.GONE
                binding.llTableAwayScoreRule.visibility = View.GONE
                binding.llPointsPerSeries.visibility = View.GONE
                when (checkedId) {
                    // Single match fixes the series length at 1 and selects aggregate scoring, so
                    // the series-score check in isValidStage passes.
                    binding.rbMatchupFormatSingleMatch.id -> {
                        binding.npTableSeriesLength.minValue = 1
                        binding.npTableSeriesLength.value = 1
                        binding.rbTableAggregateSeriesScore.isChecked = true
                    }
                    binding.rbMatchupFormatSeries.id -> {
                        // A series needs at least 2 matches. The series-score option is preset
                        // from the server default, or cleared when the default is unknown.
                        binding.npTableSeriesLength.minValue = 2
                        binding.npTableSeriesLength.value = 2
                        binding.rgTableCallbackSeriesScore.check(when (roomObject?.stageSettings?.get(checkedType)?.matchTypes?.get(checkedMatchType)?.callbackSeriesScore) {
                            MatchTypeModel.CallbackSeriesScore.CUSTOM_SERIES_SCORE.toString() -> binding.rbTableCustomSeriesScore.id
                            MatchTypeModel.CallbackSeriesScore.AGGREGATE_SERIES_SCORE.toString() -> binding.rbTableAggregateSeriesScore.id
                            else -> -1
                        })
                        binding.llTableSeriesLength.visibility = View.VISIBLE
                        binding.llTableCallbackSeriesScore.visibility = View.VISIBLE
                        binding.llTableAwayScoreRule.visibility = View.VISIBLE
                        binding.llPointsPerSeries.visibility = View.VISIBLE
                    }
                    else -> {
                        checkedEliminations = null
                    }
                }
                // Reloads the columns and tiebreakers so that the series* entries are dropped or
                // restored to match the new format.
                updateAdvancedOptions()
                updateButton()
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when(buttonView) {
            binding.cbShowGridPositions -> {
                // Hiding positions forces "allow draw" off and disables it. This keeps the table
                // all-vs-all condition in isValidStage satisfied.
                if (isChecked) {
                    binding.cbAllowGridDraw.isEnabled = true
                } else {
                    binding.cbAllowGridDraw.isChecked = false
                    binding.cbAllowGridDraw.isEnabled = false
                }
                updateButton()
            }
        }
    }

    override fun onClick(v: View?) {
        when {
            v == binding.btnAddScore -> {
                // New grid scores start at 0. Removing takes the last entry, and an empty list is
                // left as it is.
                score.add(0f)
                gridScoreAdapter?.let {
                    it.setFilter(score)
                    // Scrolls to the last row so the row just added or now at the end is visible.
                    binding.rvScore.scrollToPosition(it.itemCount - 1)
                }
            }
            v == binding.btnRemoveScore -> {
                if (score.isNotEmpty()) {
                    score.removeAt(score.size - 1)
                    gridScoreAdapter?.let {
                        it.setFilter(score)
                        binding.rvScore.scrollToPosition(it.itemCount - 1)
                    }
                }
            }
            v == binding.btnAddPointsPerSeriesRule || v == binding.btnAddPointsPerMatchRule -> {
                // The clicked button goes with the callback, so the added rule can be routed to
                // the series list or the match list.
                AddPointsRuleDialog.show(this, PointsRuleAddCallback(v!!, this))
            }
            v == binding.btnAddGridTag -> {
                val callback: (text: String?) -> Unit = { input ->
                    if (hasRoomObject() && input != null) {
                        // Picks a random preset colour; the upper bound of nextInt is exclusive,
                        // so every index is valid.
                        val color = defaultGridTagColors[Random.nextInt(0, defaultGridTagColors.size)]
                        // The id is the current tag count followed by a random UUID. After
                        // deletions a count can repeat, but the UUID still keeps ids distinct. The
                        // id sort compares these as strings.
                        val id = "" + gridTags.size + UUID.randomUUID()
                        gridTags[id] = GridTagListModel(id, input, color, false)
                        updateGridTags()
                    }
                }
                PromptDialog.show(this, getString(R.string.dialog_title_add_grid_tag), getString(R.string.et_name), null, getString(R.string.alert_enter_grid_tag_name), ConfigSingleton.getInstance(this).config.name_max_length, null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, callback)
            }
            v == binding.btnAddZone -> {
                val callback: (text: String?) -> Unit = { input ->
                    if (hasRoomObject() && input != null) {
                        val color = defaultZoneColors[Random.nextInt(0, defaultZoneColors.size)]
                        val id = "" + zones.size + UUID.randomUUID()
                        // New zones take a random preset colour and the id scheme used for grid
                        // tags.
                        zones[id] = ZoneListModel(id, input, color, true)
                        updateZones()
                    }
                }
                PromptDialog.show(this, getString(R.string.dialog_title_add_zone), getString(R.string.et_name), null, getString(R.string.alert_enter_zone_name), ConfigSingleton.getInstance(this).config.name_max_length, null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, callback)
            }
            v == binding.llAdvancedOptionsButton -> {
                toggleAdvancedOption()
            }
            v == binding.btnSave -> {
                saveStage()
            }
        }
    }

    /**
     * Sets or clears the name error by the same blank test isValidStage uses, then refreshes the
     * save button.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s.toString().trim { it <= ' ' })) {
            binding.tilName.error = null
        } else {
            binding.tilName.error = getString(R.string.alert_enter_stage_name)
        }
        updateButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Clears the pending id when the colour dialog is closed without a pick, so a later selection
     * cannot apply to a stale item.
     */
    override fun onDialogDismissed(dialogId: Int) {
        currentColorPickerId = null
    }

    // endregion

    // region Config

    override val config: ChallengeActivityConfigModel by lazy {
        // Built lazily on first read. It joins the "room-challenge-stage-add" socket room and
        // routes "server-message" events to onServerMessage.
        ChallengeActivityConfigModel(
            ChallengeActivityConfigModel.SocketRoomModel(onEnterRoomAck<StageAddRoomModel>(), onExitRoomAck, "room-challenge-stage-add"),
            mapOf("server-message" to onServerMessage),
            R.id.menu_stages,
            false
        )
    }

    /**
     * Any server message hides the progress bar on the main thread. This is the only way a failed
     * save hides it, since onAddAck handles only the success path.
     */
    private val onServerMessage = Emitter.Listener {
        runOnUiThread {
            progressBar?.hide()
        }
    }

    // endregion
}
