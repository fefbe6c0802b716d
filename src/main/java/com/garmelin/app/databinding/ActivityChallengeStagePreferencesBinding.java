/*
 * Turns the activity_challenge_stage_preferences layout into one object that holds a typed,
 * non-null reference to each named view in it, plus the root. Callers either pass a LayoutInflater
 * to inflate, which inflates the layout and hands the new root to bind, or call bind directly on a
 * view tree they already have. bind searches for each view by id in a fixed order and calls the
 * private constructor only when every search has succeeded. A returned binding therefore never
 * holds a null view. A tree that lacks any of the ids makes bind throw instead of returning.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The constructor is private, so instances come only from bind. Each public field is final and set
 * once, so a binding keeps pointing at the same view objects for its whole life, and a layout
 * inflated again needs a new binding.
 */
public final class ActivityChallengeStagePreferencesBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot(); bind passes the same object in as
   * rlContainer, so the two fields refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAddGridTag;

  @NonNull
  public final Button btnAddPointsPerMatchRule;

  @NonNull
  public final Button btnAddPointsPerSeriesRule;

  @NonNull
  public final Button btnAddScore;

  @NonNull
  public final Button btnAddZone;

  /**
   * Typed as AppCompatButton rather than Button, so the view with id btn_delete must be that type
   * or a subclass; otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatButton btnDelete;

  @NonNull
  public final Button btnRemoveScore;

  @NonNull
  public final CheckBox cbAllowGridDraw;

  @NonNull
  public final CheckBox cbAwayScoreRule;

  @NonNull
  public final CheckBox cbShowGridPositions;

  @NonNull
  public final CardView cvPointsPerMatch;

  @NonNull
  public final CardView cvPointsPerSeries;

  @NonNull
  public final AppCompatEditText etName;

  @NonNull
  public final LinearLayout llAwayScoreRule;

  @NonNull
  public final LinearLayout llCallbackSeriesScore;

  @NonNull
  public final LinearLayout llGridPositions;

  @NonNull
  public final LinearLayout llGridScore;

  @NonNull
  public final LinearLayout llGridTags;

  @NonNull
  public final LinearLayout llPointsPerMatch;

  @NonNull
  public final LinearLayout llPointsPerSeries;

  @NonNull
  public final LinearLayout llTableColumns;

  @NonNull
  public final LinearLayout llTiebreakers;

  @NonNull
  public final LinearLayout llZones;

  @NonNull
  public final RadioButton rbAggregateSeriesScore;

  @NonNull
  public final RadioButton rbCustomSeriesScore;

  /**
   * Found by its own id like the two radio buttons, so nothing in bind requires those buttons to
   * sit inside this group.
   */
  @NonNull
  public final RadioGroup rgCallbackSeriesScore;

  /**
   * Not looked up by id; bind fills it with the root view itself, so it and getRoot() return the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvGridTags;

  @NonNull
  public final RecyclerView rvPointsPerMatch;

  @NonNull
  public final RecyclerView rvPointsPerSeries;

  @NonNull
  public final RecyclerView rvScore;

  @NonNull
  public final RecyclerView rvTableColumns;

  @NonNull
  public final RecyclerView rvTiebreakers;

  @NonNull
  public final RecyclerView rvZones;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final TextView tvEmptyGridTags;

  @NonNull
  public final TextView tvEmptyZones;

  @NonNull
  public final TextView tvPointsPerMatchDesc;

  @NonNull
  public final TextView tvPointsPerSeriesDesc;

  @NonNull
  public final TextView tvStageGridTagsDesc;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null. The argument
   * order must match the call in bind: many neighbouring parameters share a type, so a swap would
   * still compile but would wire views to the wrong fields.
   */
  private ActivityChallengeStagePreferencesBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAddGridTag, @NonNull Button btnAddPointsPerMatchRule,
      @NonNull Button btnAddPointsPerSeriesRule, @NonNull Button btnAddScore,
      @NonNull Button btnAddZone, @NonNull AppCompatButton btnDelete, @NonNull Button btnRemoveScore,
      @NonNull CheckBox cbAllowGridDraw, @NonNull CheckBox cbAwayScoreRule,
      @NonNull CheckBox cbShowGridPositions, @NonNull CardView cvPointsPerMatch,
      @NonNull CardView cvPointsPerSeries, @NonNull AppCompatEditText etName,
      @NonNull LinearLayout llAwayScoreRule, @NonNull LinearLayout llCallbackSeriesScore,
      @NonNull LinearLayout llGridPositions, @NonNull LinearLayout llGridScore,
      @NonNull LinearLayout llGridTags, @NonNull LinearLayout llPointsPerMatch,
      @NonNull LinearLayout llPointsPerSeries, @NonNull LinearLayout llTableColumns,
      @NonNull LinearLayout llTiebreakers, @NonNull LinearLayout llZones,
      @NonNull RadioButton rbAggregateSeriesScore, @NonNull RadioButton rbCustomSeriesScore,
      @NonNull RadioGroup rgCallbackSeriesScore, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvGridTags, @NonNull RecyclerView rvPointsPerMatch,
      @NonNull RecyclerView rvPointsPerSeries, @NonNull RecyclerView rvScore,
      @NonNull RecyclerView rvTableColumns, @NonNull RecyclerView rvTiebreakers,
      @NonNull RecyclerView rvZones, @NonNull TextInputLayout tilName,
      @NonNull TextView tvEmptyGridTags, @NonNull TextView tvEmptyZones,
      @NonNull TextView tvPointsPerMatchDesc, @NonNull TextView tvPointsPerSeriesDesc,
      @NonNull TextView tvStageGridTagsDesc) {
    this.rootView = rootView;
    this.btnAddGridTag = btnAddGridTag;
    this.btnAddPointsPerMatchRule = btnAddPointsPerMatchRule;
    this.btnAddPointsPerSeriesRule = btnAddPointsPerSeriesRule;
    this.btnAddScore = btnAddScore;
    this.btnAddZone = btnAddZone;
    this.btnDelete = btnDelete;
    this.btnRemoveScore = btnRemoveScore;
    this.cbAllowGridDraw = cbAllowGridDraw;
    this.cbAwayScoreRule = cbAwayScoreRule;
    this.cbShowGridPositions = cbShowGridPositions;
    this.cvPointsPerMatch = cvPointsPerMatch;
    this.cvPointsPerSeries = cvPointsPerSeries;
    this.etName = etName;
    this.llAwayScoreRule = llAwayScoreRule;
    this.llCallbackSeriesScore = llCallbackSeriesScore;
    this.llGridPositions = llGridPositions;
    this.llGridScore = llGridScore;
    this.llGridTags = llGridTags;
    this.llPointsPerMatch = llPointsPerMatch;
    this.llPointsPerSeries = llPointsPerSeries;
    this.llTableColumns = llTableColumns;
    this.llTiebreakers = llTiebreakers;
    this.llZones = llZones;
    this.rbAggregateSeriesScore = rbAggregateSeriesScore;
    this.rbCustomSeriesScore = rbCustomSeriesScore;
    this.rgCallbackSeriesScore = rgCallbackSeriesScore;
    this.rlContainer = rlContainer;
    this.rvGridTags = rvGridTags;
    this.rvPointsPerMatch = rvPointsPerMatch;
    this.rvPointsPerSeries = rvPointsPerSeries;
    this.rvScore = rvScore;
    this.rvTableColumns = rvTableColumns;
    this.rvTiebreakers = rvTiebreakers;
    this.rvZones = rvZones;
    this.tilName = tilName;
    this.tvEmptyGridTags = tvEmptyGridTags;
    this.tvEmptyZones = tvEmptyZones;
    this.tvPointsPerMatchDesc = tvPointsPerMatchDesc;
    this.tvPointsPerSeriesDesc = tvPointsPerSeriesDesc;
    this.tvStageGridTagsDesc = tvStageGridTagsDesc;
  }

  /**
   * Narrows the View return type of ViewBinding to RelativeLayout, so callers get the root without
   * a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached anywhere and gets no layout params from a
   * parent; the caller decides where the root goes.
   */
  @NonNull
  public static ActivityChallengeStagePreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the attach branch in the other overload
    // is skipped and never touches the null parent.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityChallengeStagePreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only lets it build layout params for the
    // root from the parent's type. With attach true, inflate would return the parent, so attaching
    // is done in the next step and bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_challenge_stage_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout missing any required id surfaces here as the NullPointerException thrown by bind.
    return bind(root);
  }

  /**
   * Works on any tree that is already inflated, not only one from inflate. The root must be a
   * RelativeLayout, since it is cast to one for rlContainer and again for the constructor. Each
   * other view must be a descendant of it.
   */
  @NonNull
  public static ActivityChallengeStagePreferencesBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // The searches run in the same order as the fields, and the first null ends the block, so the
    // error names only the first absent id. For example, if btn_add_score is missing, the first
    // three searches succeed, id is set to R.id.btn_add_score, that search returns null and
    // control jumps past the block; the later views are never searched.
    missingId: {
      // id is assigned before each search, not after, so at a break it already holds the id that
      // was not found.
      id = R.id.btn_add_grid_tag;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null instead of throwing when no view matches. The result type is taken from the variable
      // it is assigned to.
      Button btnAddGridTag = ViewBindings.findChildViewById(rootView, id);
      if (btnAddGridTag == null) {
        break missingId;
      }

      id = R.id.btn_add_points_per_match_rule;
      Button btnAddPointsPerMatchRule = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPointsPerMatchRule == null) {
        break missingId;
      }

      id = R.id.btn_add_points_per_series_rule;
      Button btnAddPointsPerSeriesRule = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPointsPerSeriesRule == null) {
        break missingId;
      }

      id = R.id.btn_add_score;
      Button btnAddScore = ViewBindings.findChildViewById(rootView, id);
      if (btnAddScore == null) {
        break missingId;
      }

      id = R.id.btn_add_zone;
      Button btnAddZone = ViewBindings.findChildViewById(rootView, id);
      if (btnAddZone == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      AppCompatButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_remove_score;
      Button btnRemoveScore = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveScore == null) {
        break missingId;
      }

      id = R.id.cb_allow_grid_draw;
      CheckBox cbAllowGridDraw = ViewBindings.findChildViewById(rootView, id);
      if (cbAllowGridDraw == null) {
        break missingId;
      }

      id = R.id.cb_away_score_rule;
      CheckBox cbAwayScoreRule = ViewBindings.findChildViewById(rootView, id);
      if (cbAwayScoreRule == null) {
        break missingId;
      }

      id = R.id.cb_show_grid_positions;
      CheckBox cbShowGridPositions = ViewBindings.findChildViewById(rootView, id);
      if (cbShowGridPositions == null) {
        break missingId;
      }

      id = R.id.cv_points_per_match;
      CardView cvPointsPerMatch = ViewBindings.findChildViewById(rootView, id);
      if (cvPointsPerMatch == null) {
        break missingId;
      }

      id = R.id.cv_points_per_series;
      CardView cvPointsPerSeries = ViewBindings.findChildViewById(rootView, id);
      if (cvPointsPerSeries == null) {
        break missingId;
      }

      id = R.id.et_name;
      AppCompatEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.ll_away_score_rule;
      LinearLayout llAwayScoreRule = ViewBindings.findChildViewById(rootView, id);
      if (llAwayScoreRule == null) {
        break missingId;
      }

      id = R.id.ll_callback_series_score;
      LinearLayout llCallbackSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (llCallbackSeriesScore == null) {
        break missingId;
      }

      id = R.id.ll_grid_positions;
      LinearLayout llGridPositions = ViewBindings.findChildViewById(rootView, id);
      if (llGridPositions == null) {
        break missingId;
      }

      id = R.id.ll_grid_score;
      LinearLayout llGridScore = ViewBindings.findChildViewById(rootView, id);
      if (llGridScore == null) {
        break missingId;
      }

      id = R.id.ll_grid_tags;
      LinearLayout llGridTags = ViewBindings.findChildViewById(rootView, id);
      if (llGridTags == null) {
        break missingId;
      }

      id = R.id.ll_points_per_match;
      LinearLayout llPointsPerMatch = ViewBindings.findChildViewById(rootView, id);
      if (llPointsPerMatch == null) {
        break missingId;
      }

      id = R.id.ll_points_per_series;
      LinearLayout llPointsPerSeries = ViewBindings.findChildViewById(rootView, id);
      if (llPointsPerSeries == null) {
        break missingId;
      }

      id = R.id.ll_table_columns;
      LinearLayout llTableColumns = ViewBindings.findChildViewById(rootView, id);
      if (llTableColumns == null) {
        break missingId;
      }

      id = R.id.ll_tiebreakers;
      LinearLayout llTiebreakers = ViewBindings.findChildViewById(rootView, id);
      if (llTiebreakers == null) {
        break missingId;
      }

      id = R.id.ll_zones;
      LinearLayout llZones = ViewBindings.findChildViewById(rootView, id);
      if (llZones == null) {
        break missingId;
      }

      id = R.id.rb_aggregate_series_score;
      RadioButton rbAggregateSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (rbAggregateSeriesScore == null) {
        break missingId;
      }

      id = R.id.rb_custom_series_score;
      RadioButton rbCustomSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (rbCustomSeriesScore == null) {
        break missingId;
      }

      id = R.id.rg_callback_series_score;
      RadioGroup rgCallbackSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (rgCallbackSeriesScore == null) {
        break missingId;
      }

      // The root itself becomes rlContainer, with no search and no change to id. A root that is
      // not a RelativeLayout fails here with a ClassCastException rather than reaching the
      // missing-id message.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.rv_grid_tags;
      RecyclerView rvGridTags = ViewBindings.findChildViewById(rootView, id);
      if (rvGridTags == null) {
        break missingId;
      }

      id = R.id.rv_points_per_match;
      RecyclerView rvPointsPerMatch = ViewBindings.findChildViewById(rootView, id);
      if (rvPointsPerMatch == null) {
        break missingId;
      }

      id = R.id.rv_points_per_series;
      RecyclerView rvPointsPerSeries = ViewBindings.findChildViewById(rootView, id);
      if (rvPointsPerSeries == null) {
        break missingId;
      }

      id = R.id.rv_score;
      RecyclerView rvScore = ViewBindings.findChildViewById(rootView, id);
      if (rvScore == null) {
        break missingId;
      }

      id = R.id.rv_table_columns;
      RecyclerView rvTableColumns = ViewBindings.findChildViewById(rootView, id);
      if (rvTableColumns == null) {
        break missingId;
      }

      id = R.id.rv_tiebreakers;
      RecyclerView rvTiebreakers = ViewBindings.findChildViewById(rootView, id);
      if (rvTiebreakers == null) {
        break missingId;
      }

      id = R.id.rv_zones;
      RecyclerView rvZones = ViewBindings.findChildViewById(rootView, id);
      if (rvZones == null) {
        break missingId;
      }

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.tv_empty_grid_tags;
      TextView tvEmptyGridTags = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyGridTags == null) {
        break missingId;
      }

      id = R.id.tv_empty_zones;
      TextView tvEmptyZones = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyZones == null) {
        break missingId;
      }

      id = R.id.tv_points_per_match_desc;
      TextView tvPointsPerMatchDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsPerMatchDesc == null) {
        break missingId;
      }

      id = R.id.tv_points_per_series_desc;
      TextView tvPointsPerSeriesDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsPerSeriesDesc == null) {
        break missingId;
      }

      // This is the last required view; once it is found every local is non-null, and the block
      // returns instead of falling through to the error path.
      id = R.id.tv_stage_grid_tags_desc;
      TextView tvStageGridTagsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStageGridTagsDesc == null) {
        break missingId;
      }

      // Reached only when every search has succeeded. The repeated cast of rootView cannot fail
      // here, because the same cast already succeeded for rlContainer.
      return new ActivityChallengeStagePreferencesBinding((RelativeLayout) rootView, btnAddGridTag,
          btnAddPointsPerMatchRule, btnAddPointsPerSeriesRule, btnAddScore, btnAddZone, btnDelete,
          btnRemoveScore, cbAllowGridDraw, cbAwayScoreRule, cbShowGridPositions, cvPointsPerMatch,
          cvPointsPerSeries, etName, llAwayScoreRule, llCallbackSeriesScore, llGridPositions,
          llGridScore, llGridTags, llPointsPerMatch, llPointsPerSeries, llTableColumns,
          llTiebreakers, llZones, rbAggregateSeriesScore, rbCustomSeriesScore,
          rgCallbackSeriesScore, rlContainer, rvGridTags, rvPointsPerMatch, rvPointsPerSeries,
          rvScore, rvTableColumns, rvTiebreakers, rvZones, tilName, tvEmptyGridTags, tvEmptyZones,
          tvPointsPerMatchDesc, tvPointsPerSeriesDesc, tvStageGridTagsDesc);
    }
    // Turns the numeric id into its full resource name for the message, e.g.
    // "com.garmelin.app:id/btn_add_zone".
    String missingId = rootView.getResources().getResourceName(id);
    // If the id were unknown to the resources, getResourceName would throw
    // Resources.NotFoundException first and this line would not run. Otherwise the message joins
    // the fixed prefix with the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
