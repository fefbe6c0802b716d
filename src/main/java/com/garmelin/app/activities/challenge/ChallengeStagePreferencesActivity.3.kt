package com.garmelin.app.activities.challenge

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.GridScoreAdapter
import com.garmelin.app.adapters.GridTagAdapter
import com.garmelin.app.adapters.PointsRuleAdapter
import com.garmelin.app.adapters.TableColumnAdapter
import com.garmelin.app.adapters.TiebreakerAdapter
import com.garmelin.app.adapters.ZoneAdapter
import com.garmelin.app.databinding.ActivityChallengeStagePreferencesBinding
import com.garmelin.app.models.ChallengeMatchType
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.rooms.StagePreferencesRoomModel
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import java.util.Locale

class ChallengeStagePreferencesActivity: ChallengeActivity<StagePreferencesRoomModel>(),
    View.OnClickListener,
    GridScoreAdapter.GridScoreListener,
    GridTagAdapter.GridTagListener,
    TableColumnAdapter.TableColumnListener,
    TiebreakerAdapter.TiebreakerListener,
    ZoneAdapter.ZoneListener,
    ColorPickerDialogListener, PointsRuleAdapter.PointsRuleListener {

    private lateinit var binding: ActivityChallengeStagePreferencesBinding

    private var gridScoreAdapter: GridScoreAdapter? = null
    private var gridTagAdapter: GridTagAdapter? = null
    internal var pointsPerMatchAdapter: PointsRuleAdapter? = null
    internal var pointsPerSeriesAdapter: PointsRuleAdapter? = null
    private var tableColumnAdapter: TableColumnAdapter? = null
    private var tiebreakerAdapter: TiebreakerAdapter? = null
    private var zoneAdapter: ZoneAdapter? = null

    /**
     * Creates each settings list the first time and only refreshes it on later calls, so this can
     * run again whenever the room object changes. Every step needs getRoomObject() to be non-null,
     * or the !! throws.
     */
    private fun initAdapters() {
        // The score grid applies only to ALLVSALL matches. For other match types the adapter stays
        // null.
        if (getRoomObject()!!.matchType == ChallengeMatchType.ALLVSALL) {
            if (gridScoreAdapter != null) updateGridScore()
            else {
                binding.rvScore.layoutManager = LinearLayoutManager(this)
                val scoreSettings = getRoomObject()!!.score.toCollection(ArrayList())
                gridScoreAdapter = GridScoreAdapter(scoreSettings, hasPermission("set-stage-score"), this)
                binding.rvScore.adapter = gridScoreAdapter
            }
        }

        // Points per series and per match apply only to TABLE stages played ONEVSONE.
        if (getRoomObject()!!.type == ChallengeStageType.TABLE && getRoomObject()!!.matchType == ChallengeMatchType.ONEVSONE) {
            if (pointsPerSeriesAdapter == null) {
                // The same format string takes the lowercased "series" label twice, and the second
                // sentence is appended after a space.
                binding.tvPointsPerSeriesDesc.text = "${getString(R.string.tv_points_rules_desc, getString(R.string.series).lowercase(Locale.getDefault()), getString(R.string.series).lowercase(Locale.getDefault()))} ${getString(R.string.tv_points_rules_desc_2)}"

                binding.rvPointsPerSeries.layoutManager = LinearLayoutManager(this)

                // This starts empty. updatePointsPerSeries below fills it, so that call runs on
                // the first pass as well as on every later one.
                val series = ArrayList<PointsRuleAdapter.PointsRule>()
                // The series and match adapters take the same room settings and differ only in the
                // boolean: true for per-series, false for per-match.
                pointsPerSeriesAdapter = PointsRuleAdapter(
                    series,
                    getRoomObject()!!.drawLabel,
                    getRoomObject()!!.deciderLabel,
                    getRoomObject()!!.callbackMatchWinner,
                    getRoomObject()!!.matchResultSettings,
                    getRoomObject()!!.allowOvertime,
                    getRoomObject()!!.allowDecider,
                    true,
                    hasPermission("set-stage-points"),
                    this
                )
                binding.rvPointsPerSeries.adapter = pointsPerSeriesAdapter
            }

            updatePointsPerSeries()
        }

        if (getRoomObject()!!.type == ChallengeStageType.TABLE && getRoomObject()!!.matchType == ChallengeMatchType.ONEVSONE) {
            if (pointsPerMatchAdapter == null) {
                binding.tvPointsPerMatchDesc.text = "${getString(R.string.tv_points_rules_desc, getString(R.string.match).lowercase(Locale.getDefault()), getString(R.string.match).lowercase(Locale.getDefault()))} ${getString(R.string.tv_points_rules_desc_2)}"

                binding.rvPointsPerMatch.layoutManager = LinearLayoutManager(this)

                // Like the series list, this is left empty here and filled by updatePointsPerMatch
                // below.
                val matches = ArrayList<PointsRuleAdapter.PointsRule>()
                pointsPerMatchAdapter = PointsRuleAdapter(
                    matches,
                    getRoomObject()!!.drawLabel,
                    getRoomObject()!!.deciderLabel,
                    getRoomObject()!!.callbackMatchWinner,
                    getRoomObject()!!.matchResultSettings,
                    getRoomObject()!!.allowOvertime,
                    getRoomObject()!!.allowDecider,
                    false,
                    hasPermission("set-stage-points"),
                    this
                )
                binding.rvPointsPerMatch.adapter = pointsPerMatchAdapter
            }

            updatePointsPerMatch()
        }

        if (getRoomObject()!!.type == ChallengeStageType.TABLE) {
            if (tableColumnAdapter != null) updateTableColumns()
            else {
                // A fixed size lets the RecyclerView skip measuring itself again when items
                // change.
                binding.rvTableColumns.setHasFixedSize(true)
                binding.rvTableColumns.layoutManager = LinearLayoutManager(this)

                // The values come from a map, so they are sorted by ascending order to give a
                // fixed display sequence. They are then copied into an ArrayList for the adapter.
                val tableColumnSettings = getRoomObject()!!.tableColumns.values.sortedWith(
                    compareBy { it.order }).toCollection(ArrayList()
                )
                tableColumnAdapter = TableColumnAdapter(tableColumnSettings, hasPermission("set-stage-tableColumn-order"), hasPermission("set-stage-tableColumn-active"), this)
                binding.rvTableColumns.adapter = tableColumnAdapter

                // Drag-to-reorder is attached only with the order permission, so without it the
                // list cannot be rearranged by touch. Because this branch runs only when the
                // adapter is first built, the helper is attached once.
                if (hasPermission("set-stage-tableColumn-order")) {
                    val callback: ItemTouchHelper.Callback = TableColumnTouchCallback(this, tableColumnAdapter!!)
                    val itemTouchHelper = ItemTouchHelper(callback)
                    itemTouchHelper.attachToRecyclerView(binding.rvTableColumns)
                }
            }
        }

        if (getRoomObject()!!.type == ChallengeStageType.TABLE) {
            if (tiebreakerAdapter != null) updateTiebreakers()
            else {
                binding.rvTiebreakers.setHasFixedSize(true)
                binding.rvTiebreakers.layoutManager = LinearLayoutManager(this)

                val tiebreakersSettings = getRoomObject()!!.tiebreakers.values.sortedWith(
                    compareBy { it.order }).toCollection(ArrayList()
                )
                tiebreakerAdapter = TiebreakerAdapter(tiebreakersSettings, hasPermission("set-stage-tiebreaker-order"), hasPermission("set-stage-tiebreaker-active"), hasPermission("set-stage-tiebreaker-asc"), this)
                binding.rvTiebreakers.adapter = tiebreakerAdapter

                // Same rule as table columns: the touch helper is attached only when tiebreaker
                // order may be changed.
                if (hasPermission("set-stage-tiebreaker-order")) {
                    val callback: ItemTouchHelper.Callback = TiebreakerTouchCallback(this, tiebreakerAdapter!!)
                    val itemTouchHelper = ItemTouchHelper(callback)
                    itemTouchHelper.attachToRecyclerView(binding.rvTiebreakers)
                }
            }
        }

        if (getRoomObject()!!.type == ChallengeStageType.TABLE) {
            if (zoneAdapter != null) updateZones()
            else {
                binding.rvZones.layoutManager = LinearLayoutManager(this)

                val zonesSettings = getRoomObject()!!.zones.values.sortedWith(
                    compareBy { it.order }
                ).toCollection(ArrayList())
                zoneAdapter = ZoneAdapter(
                    zonesSettings,
                    hasPermission("set-zone-name"),
                    hasPermission("set-zone-color"),
                    hasPermission("delete-zone"),
                    this
                )
                binding.rvZones.adapter = zoneAdapter
                // Sets the zone list's visibility once the adapter exists. Later passes go through
                // updateZones instead.
                updateZonesRecyclerVisibility()
            }
        }

        // Grid tags, like the score grid, apply only to ALLVSALL matches.
        if (getRoomObject()!!.matchType == ChallengeMatchType.ALLVSALL) {
            if (gridTagAdapter != null) updateGridTags()
            else {
                binding.rvGridTags.layoutManager = LinearLayoutManager(this)

                val gridTagSettings =
                    getRoomObject()!!.gridTags.values.sortedWith(compareBy { it.order }).toCollection(ArrayList())
                gridTagAdapter = GridTagAdapter(
                    gridTagSettings,
                    hasPermission("set-gridTag-name"),
                    hasPermission("set-gridTag-color"),
                    hasPermission("set-gridTag-exclusive"),
                    hasPermission("delete-gridTag"),
                    this
                )
                binding.rvGridTags.adapter = gridTagAdapter
                updateGridTagsRecyclerVisibility()
            }
        }
    }
}
