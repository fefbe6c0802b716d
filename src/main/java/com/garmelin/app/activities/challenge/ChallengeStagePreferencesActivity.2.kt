package com.garmelin.app.activities.challenge

import android.view.View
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

// Sets up the stage preferences screen: it enables or hides the rows and controls for
// name, series, away score, grid score, points, table columns, tiebreakers, zones,
// grid positions, grid tags and deletion, according to the stage's room data and the
// user's permissions.
class ChallengeStagePreferencesActivity: ChallengeActivity<StagePreferencesRoomModel>(),
    View.OnClickListener,
    GridScoreAdapter.GridScoreListener,
    GridTagAdapter.GridTagListener,
    TableColumnAdapter.TableColumnListener,
    TiebreakerAdapter.TiebreakerListener,
    ZoneAdapter.ZoneListener,
    PointsRuleAdapter.PointsRuleListener,
    ColorPickerDialogListener
{

    private lateinit var binding: ActivityChallengeStagePreferencesBinding

// Every roomObject!! throws if the room data has not arrived, so this must run only after
// roomObject is set. Each block hides its row first, so calling this again resets visibility from
// the current data.
private fun initListeners() {
        // Without this permission the name field gets no click listeners, and its enabled state is
        // left as it was.
        if (hasPermission("set-stage-name")) {
            binding.etName.isEnabled = true
            binding.etName.isClickable = true
            binding.tilName.setOnClickListener(this)
            binding.etName.setOnClickListener(this)
        }

        binding.llCallbackSeriesScore.visibility = View.GONE
        // Shown only for one-vs-one stages that are brackets or play series longer than one match.
        // A null seriesLength counts as a single match, so a table with seriesLength 1 or null
        // hides this row.
        if (roomObject!!.matchType == ChallengeMatchType.ONEVSONE && (roomObject!!.type == ChallengeStageType.BRACKET || (roomObject!!.seriesLength != null && roomObject!!.seriesLength!! > 1))
        ) {
            binding.llCallbackSeriesScore.visibility = View.VISIBLE
            if (hasPermission("set-stage-callbackSeriesScore")) {
                binding.rbCustomSeriesScore.isEnabled = true
                binding.rbAggregateSeriesScore.isEnabled = true
                binding.rbCustomSeriesScore.setOnClickListener(this)
                binding.rbAggregateSeriesScore.setOnClickListener(this)
            }
        }


        binding.llAwayScoreRule.visibility = View.GONE
        // Uses the same condition as the series score row, so the two rows always appear together.
        if (roomObject!!.matchType == ChallengeMatchType.ONEVSONE && (roomObject!!.type == ChallengeStageType.BRACKET || (roomObject!!.seriesLength != null && roomObject!!.seriesLength!! > 1))) {
            binding.llAwayScoreRule.visibility = View.VISIBLE
            if (hasPermission("set-stage-awayScoreRule")) {
                binding.cbAwayScoreRule.isEnabled = true
                binding.cbAwayScoreRule.setOnClickListener(this)
            }
        }


        binding.llGridScore.visibility = View.GONE
        if (roomObject!!.matchType == ChallengeMatchType.ALLVSALL) {
            binding.llGridScore.visibility = View.VISIBLE
            binding.btnAddScore.visibility = View.GONE
            binding.btnRemoveScore.visibility = View.GONE
            if (hasPermission("set-stage-score")) {
                binding.btnAddScore.visibility = View.VISIBLE
                binding.btnRemoveScore.visibility = View.VISIBLE
                binding.btnAddScore.setOnClickListener(this)
                binding.btnRemoveScore.setOnClickListener(this)
            }
        }


        binding.llPointsPerSeries.visibility = View.GONE
        binding.llPointsPerMatch.visibility = View.GONE
        if (roomObject!!.type == ChallengeStageType.TABLE && roomObject!!.matchType == ChallengeMatchType.ONEVSONE) {
            // The per-series row needs seriesLength above 1 (e.g. 3), while the per-match row
            // shows for every one-vs-one table.
            if (roomObject!!.seriesLength != null && roomObject!!.seriesLength!! > 1) {
                binding.llPointsPerSeries.visibility = View.VISIBLE
            }
            binding.llPointsPerMatch.visibility = View.VISIBLE

            binding.btnAddPointsPerSeriesRule.visibility = View.GONE
            binding.btnAddPointsPerMatchRule.visibility = View.GONE
            // Both add buttons share the "set-stage-score" permission with the grid score buttons.
            if (hasPermission("set-stage-score")) {
                binding.btnAddPointsPerSeriesRule.visibility = View.VISIBLE
                binding.btnAddPointsPerMatchRule.visibility = View.VISIBLE
                binding.btnAddPointsPerSeriesRule.setOnClickListener(this)
                binding.btnAddPointsPerMatchRule.setOnClickListener(this)
            }
        }


        binding.llTableColumns.visibility =
            if (roomObject!!.type == ChallengeStageType.TABLE) View.VISIBLE else View.GONE
        binding.llTiebreakers.visibility =
            if (roomObject!!.type == ChallengeStageType.TABLE) View.VISIBLE else View.GONE


        binding.llZones.visibility = View.GONE
        if (roomObject!!.type == ChallengeStageType.TABLE) {
            binding.llZones.visibility = View.VISIBLE
            // The zones row stays visible without "add-zone". Only the add button is hidden.
            binding.btnAddZone.visibility = View.GONE
            if (hasPermission("add-zone")) {
                binding.btnAddZone.visibility = View.VISIBLE
                binding.btnAddZone.setOnClickListener(this)
            }
        }


        binding.llGridPositions.visibility = View.GONE
        if (roomObject!!.matchType == ChallengeMatchType.ALLVSALL) {
            binding.llGridPositions.visibility = View.VISIBLE
            if (hasPermission("set-stage-hidePositions")) {
                binding.cbShowGridPositions.isEnabled = true
                binding.cbShowGridPositions.setOnClickListener(this)
            }
            if (hasPermission("set-stage-allowDraw")) {
                binding.cbAllowGridDraw.isEnabled = true
                binding.cbAllowGridDraw.setOnClickListener(this)
            }
        }


        binding.llGridTags.visibility = View.GONE
        if (roomObject!!.matchType == ChallengeMatchType.ALLVSALL) {
            // Two string resources joined with one space form the description.
            binding.tvStageGridTagsDesc.text =
                getString(R.string.tv_stage_grid_tags_desc) + " " + getString(R.string.tv_stage_grid_tags_desc_2)
            binding.llGridTags.visibility = View.VISIBLE
            binding.btnAddGridTag.visibility = View.GONE
            if (hasPermission("add-gridTag")) {
                binding.btnAddGridTag.visibility = View.VISIBLE
                binding.btnAddGridTag.setOnClickListener(this)
            }
        }


        // Hidden unless the user holds "delete-stage". The listener is attached only when it is
        // shown.
        binding.btnDelete.visibility = View.GONE
        if (hasPermission("delete-stage")) {
            binding.btnDelete.visibility = View.VISIBLE
            binding.btnDelete.setOnClickListener(this)
        }
    }
}
