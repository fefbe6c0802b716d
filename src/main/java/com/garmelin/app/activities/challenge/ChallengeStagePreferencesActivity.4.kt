package com.garmelin.app.activities.challenge

import android.text.TextUtils
import android.view.View
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.GridScoreAdapter
import com.garmelin.app.adapters.GridTagAdapter
import com.garmelin.app.adapters.PointsRuleAdapter
import com.garmelin.app.adapters.TableColumnAdapter
import com.garmelin.app.adapters.TiebreakerAdapter
import com.garmelin.app.adapters.ZoneAdapter
import com.garmelin.app.databinding.ActivityChallengeStagePreferencesBinding
import com.garmelin.app.models.MatchTypeModel
import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.models.rooms.StagePreferencesRoomModel
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener

/**
 * This screen edits stage preferences from a StagePreferencesRoomModel. Each update method redraws
 * one section only when a room object is present.
 */
class ChallengeStagePreferencesActivity : ChallengeActivity<StagePreferencesRoomModel>(),
    View.OnClickListener,
    GridScoreAdapter.GridScoreListener,
    GridTagAdapter.GridTagListener,
    TableColumnAdapter.TableColumnListener,
    TiebreakerAdapter.TiebreakerListener,
    ZoneAdapter.ZoneListener,
    PointsRuleAdapter.PointsRuleListener,
    ColorPickerDialogListener {

    private lateinit var binding: ActivityChallengeStagePreferencesBinding
    private var roomObject: StagePreferencesRoomModel? = null
    private var pointsPerMatchAdapter: PointsRuleAdapter? = null
    private var pointsPerSeriesAdapter: PointsRuleAdapter? = null
    private var gridScoreAdapter: GridScoreAdapter? = null
    private var gridTagAdapter: GridTagAdapter? = null
    private var tableColumnAdapter: TableColumnAdapter? = null
    private var tiebreakerAdapter: TiebreakerAdapter? = null
    private var zoneAdapter: ZoneAdapter? = null


    /**
     * UPDATE
     */

    private fun getFormattedPointsRules(entries: Array<StagePointsRuleModel>, isSeries: Boolean): ArrayList<PointsRuleAdapter.PointsRule> {
        // With no room object the list is empty, so callers hide the points description.
        return if (hasRoomObject()) {
            PointsRuleAdapter.RuleFormatter(
                getRoomObject()!!.drawLabel,
                getRoomObject()!!.callbackMatchWinner,
                getRoomObject()!!.matchResultSettings,
                getRoomObject()!!.allowOvertime,
                getRoomObject()!!.allowDecider,
                isSeries
            ).formatEntries(this, entries)
        } else {
            ArrayList()
        }
    }

    private fun updateName() {
        // An empty or null name leaves both the field and the action bar title as they were.
        if (hasRoomObject() && !TextUtils.isEmpty(getRoomObject()!!.name)) {
            binding.etName.setText(getRoomObject()!!.name)
            supportActionBar?.title = getRoomObject()!!.name
        }
    }

    private fun updateCallbackSeriesScore() {
        if (hasRoomObject()) {
            binding.rgCallbackSeriesScore.check(
                when (getRoomObject()!!.callbackSeriesScore) {
                    // Values are matched against the enum's toString(). Null or unknown values
                    // give -1, which clears the radio selection.
                    MatchTypeModel.CallbackSeriesScore.CUSTOM_SERIES_SCORE.toString() -> binding.rbCustomSeriesScore.id
                    MatchTypeModel.CallbackSeriesScore.AGGREGATE_SERIES_SCORE.toString() -> binding.rbAggregateSeriesScore.id
                    else -> -1
                }
            )
        }
    }

    private fun updateAwayScoreRule() {
        if (hasRoomObject()) {
            // A null awayScoreRule leaves the box unchecked.
            binding.cbAwayScoreRule.isChecked = getRoomObject()!!.awayScoreRule ?: false
        }
    }

    private fun updatePointsPerSeries() {
        if (hasRoomObject()) {
            val ppsFormatted = getFormattedPointsRules(
                getRoomObject()!!.pointsPerSeries,
                true
            )
            pointsPerSeriesAdapter?.setFilter(ppsFormatted)
            // The description and card elevation appear only with two or more formatted rules.
            // With zero or one rule the card lies flat and the description is gone.
            if (ppsFormatted.size > 1) {
                binding.tvPointsPerSeriesDesc.visibility = View.VISIBLE
                binding.cvPointsPerSeries.cardElevation = resources.getDimension(androidx.cardview.R.dimen.cardview_default_elevation)
            } else {
                binding.tvPointsPerSeriesDesc.visibility = View.GONE
                binding.cvPointsPerSeries.cardElevation = 0f
            }
        }
    }

    private fun updatePointsPerMatch() {
        if (hasRoomObject()) {
            val ppmFormatted = getFormattedPointsRules(
                getRoomObject()!!.pointsPerMatch,
                false
            )
            pointsPerMatchAdapter?.setFilter(ppmFormatted)
            // Same rule as points per series: shown and raised only when there is more than one
            // formatted rule.
            if (ppmFormatted.size > 1) {
                binding.tvPointsPerMatchDesc.visibility = View.VISIBLE
                binding.cvPointsPerMatch.cardElevation = resources.getDimension(androidx.cardview.R.dimen.cardview_default_elevation)
            } else {
                binding.tvPointsPerMatchDesc.visibility = View.GONE
                binding.cvPointsPerMatch.cardElevation = 0f
            }
        }
    }

    private fun updateGridScore() {
        if (hasRoomObject()) {
            gridScoreAdapter?.setFilter(getRoomObject()!!.score.toCollection(ArrayList()))
        }
    }

    private fun updateHidePositions() {
        if (hasRoomObject()) {
            // A null hidePositions counts as false, so positions are shown. The draw option can be
            // edited only while positions are shown.
            val hidePositions = getRoomObject()!!.hidePositions ?: false
            binding.cbShowGridPositions.isChecked = !hidePositions
            binding.cbAllowGridDraw.isEnabled = !hidePositions
        }
    }

    private fun updateAllowDraw() {
        if (hasRoomObject()) {
            binding.cbAllowGridDraw.isChecked = getRoomObject()!!.allowDraw ?: false
        }
    }

    private fun updateGridTags() {
        if (hasRoomObject()) {
            gridTagAdapter?.let {
                // Map values carry no useful order, so tags are sorted by their order field before
                // display.
                val sortedGridTags = getRoomObject()!!.gridTags.values.sortedWith(compareBy { tag -> tag.order })
                it.setFilter(sortedGridTags.toCollection(ArrayList()))
            }
            // This runs even when the adapter is still null, so the empty-state views follow the
            // room data.
            updateGridTagsRecyclerVisibility()
        }
    }

    private fun updateTableColumns() {
        if (hasRoomObject()) {
            tableColumnAdapter?.let {
                val sortedTableColumns = getRoomObject()!!.tableColumns.values.sortedWith(compareBy { column -> column.order })
                it.setFilter(sortedTableColumns.toCollection(ArrayList()))
            }
        }
    }

    private fun updateTiebreakers() {
        if (hasRoomObject()) {
            tiebreakerAdapter?.let {
                val sortedTiebreakers = getRoomObject()!!.tiebreakers.values.sortedWith(compareBy { tiebreaker -> tiebreaker.order })
                it.setFilter(sortedTiebreakers.toCollection(ArrayList()))
            }
        }
    }

    private fun updateZones() {
        if (hasRoomObject()) {
            zoneAdapter?.let {
                val sortedZones = getRoomObject()!!.zones.values.sortedWith(compareBy { zone -> zone.order })
                it.setFilter(sortedZones.toCollection(ArrayList()))
            }
            updateZonesRecyclerVisibility()
        }
    }

    private fun updateGridTagsRecyclerVisibility() {
        // Without a room object this falls to the else branch, so the list is shown and the
        // empty-tags text is hidden. The empty text appears only when a loaded room has no grid
        // tags.
        if (hasRoomObject() && getRoomObject()!!.gridTags.isEmpty()) {
            binding.rvGridTags.visibility = View.GONE
            binding.tvEmptyGridTags.visibility = View.VISIBLE
        } else {
            binding.rvGridTags.visibility = View.VISIBLE
            binding.tvEmptyGridTags.visibility = View.GONE
        }
    }

    private fun updateZonesRecyclerVisibility() {
        // As with grid tags, the empty-zones text appears only when a room is loaded and has no
        // zones. Otherwise the list stays visible.
        if (hasRoomObject() && getRoomObject()!!.zones.isEmpty()) {
            binding.rvZones.visibility = View.GONE
            binding.tvEmptyZones.visibility = View.VISIBLE
        } else {
            binding.rvZones.visibility = View.VISIBLE
            binding.tvEmptyZones.visibility = View.GONE
        }
    }

}
