/*
 * Binds the layout R.layout.component_tab_content_competitor_performance, whose root is a
 * NestedScrollView, to typed fields so calling code can reach its child views without id lookups.
 * inflate creates that layout and passes the result to bind; bind can also be called on a view
 * inflated elsewhere. bind checks every required child in a fixed order and throws
 * NullPointerException naming the first missing id. As a result, the private constructor, and
 * therefore every public field, only ever receives non-null views. After construction the binding
 * only hands out these references and does no further work.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentTabContentCompetitorPerformanceBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is the same view that inflate produced or that
   * was handed to bind.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each field's declared type is also the type bind casts its lookup result to. Changing a view's
   * class in the layout therefore means changing the field, the constructor parameter and the
   * local in bind together.
   */
  @NonNull
  public final FrameLayout flBestWorstResultSeparator;

  @NonNull
  public final FrameLayout flGridResultsSeparator;

  @NonNull
  public final FrameLayout flPreviousTeamsSeparator;

  @NonNull
  public final TableLayout gridResultsTable;

  /**
   * CircleImageView comes from the de.hdodenhof library, so the layout must use that class, or a
   * subclass, for these three ids; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CircleImageView ivBestMatchOpponentImg;

  @NonNull
  public final CircleImageView ivParentImg;

  @NonNull
  public final CircleImageView ivWorstMatchOpponentImg;

  @NonNull
  public final LinearLayout llBestAndWorstResult;

  @NonNull
  public final LinearLayout llBestGrid;

  @NonNull
  public final LinearLayout llBestMatch;

  @NonNull
  public final LinearLayout llPlayerHeader;

  @NonNull
  public final LinearLayout llTransfers;

  @NonNull
  public final LinearLayout llWorstGrid;

  @NonNull
  public final LinearLayout llWorstMatch;

  /**
   * This class adds no rows to gridResultsTable or matchResultsTable; whatever rows they show come
   * from the layout or from code using the binding.
   */
  @NonNull
  public final TableLayout matchResultsTable;

  /**
   * Only the reference is held; this class sets no adapter or layout manager on this RecyclerView.
   */
  @NonNull
  public final RecyclerView rvPreviousTeams;

  @NonNull
  public final TextView tvAddPlayerNumber;

  @NonNull
  public final TextView tvBestGridDate;

  @NonNull
  public final TextView tvBestGridName;

  @NonNull
  public final TextView tvBestGridPoints;

  @NonNull
  public final TextView tvBestGridPosition;

  @NonNull
  public final TextView tvBestGridTime;

  @NonNull
  public final TextView tvBestMatchOpponentName;

  @NonNull
  public final TextView tvBestMatchResult;

  @NonNull
  public final TextView tvBestMatchScore;

  @NonNull
  public final TextView tvCompParentAcronym;

  @NonNull
  public final TextView tvCompParentName;

  @NonNull
  public final TextView tvEmptyBox;

  @NonNull
  public final TextView tvPlayerNumber;

  @NonNull
  public final TextView tvWorstGridDate;

  @NonNull
  public final TextView tvWorstGridName;

  @NonNull
  public final TextView tvWorstGridPoints;

  @NonNull
  public final TextView tvWorstGridPosition;

  @NonNull
  public final TextView tvWorstGridTime;

  @NonNull
  public final TextView tvWorstMatchOpponentName;

  @NonNull
  public final TextView tvWorstMatchResult;

  @NonNull
  public final TextView tvWorstMatchScore;

  /**
   * Parameters follow the same order as the lookups in bind. Many neighbours share a type, so
   * swapping two TextView arguments would still compile but leave fields pointing at the wrong
   * views.
   */
  private ComponentTabContentCompetitorPerformanceBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout flBestWorstResultSeparator,
      @NonNull FrameLayout flGridResultsSeparator,
      @NonNull FrameLayout flPreviousTeamsSeparator, @NonNull TableLayout gridResultsTable,
      @NonNull CircleImageView ivBestMatchOpponentImg, @NonNull CircleImageView ivParentImg,
      @NonNull CircleImageView ivWorstMatchOpponentImg,
      @NonNull LinearLayout llBestAndWorstResult, @NonNull LinearLayout llBestGrid,
      @NonNull LinearLayout llBestMatch, @NonNull LinearLayout llPlayerHeader,
      @NonNull LinearLayout llTransfers, @NonNull LinearLayout llWorstGrid,
      @NonNull LinearLayout llWorstMatch, @NonNull TableLayout matchResultsTable,
      @NonNull RecyclerView rvPreviousTeams, @NonNull TextView tvAddPlayerNumber,
      @NonNull TextView tvBestGridDate, @NonNull TextView tvBestGridName,
      @NonNull TextView tvBestGridPoints, @NonNull TextView tvBestGridPosition,
      @NonNull TextView tvBestGridTime, @NonNull TextView tvBestMatchOpponentName,
      @NonNull TextView tvBestMatchResult, @NonNull TextView tvBestMatchScore,
      @NonNull TextView tvCompParentAcronym, @NonNull TextView tvCompParentName,
      @NonNull TextView tvEmptyBox, @NonNull TextView tvPlayerNumber,
      @NonNull TextView tvWorstGridDate, @NonNull TextView tvWorstGridName,
      @NonNull TextView tvWorstGridPoints, @NonNull TextView tvWorstGridPosition,
      @NonNull TextView tvWorstGridTime, @NonNull TextView tvWorstMatchOpponentName,
      @NonNull TextView tvWorstMatchResult, @NonNull TextView tvWorstMatchScore) {
    // Assignments only copy references; the views stay in the tree under rootView, and holding the
    // binding keeps them all reachable.
    this.rootView = rootView;
    this.flBestWorstResultSeparator = flBestWorstResultSeparator;
    this.flGridResultsSeparator = flGridResultsSeparator;
    this.flPreviousTeamsSeparator = flPreviousTeamsSeparator;
    this.gridResultsTable = gridResultsTable;
    this.ivBestMatchOpponentImg = ivBestMatchOpponentImg;
    this.ivParentImg = ivParentImg;
    this.ivWorstMatchOpponentImg = ivWorstMatchOpponentImg;
    this.llBestAndWorstResult = llBestAndWorstResult;
    this.llBestGrid = llBestGrid;
    this.llBestMatch = llBestMatch;
    this.llPlayerHeader = llPlayerHeader;
    this.llTransfers = llTransfers;
    this.llWorstGrid = llWorstGrid;
    this.llWorstMatch = llWorstMatch;
    this.matchResultsTable = matchResultsTable;
    this.rvPreviousTeams = rvPreviousTeams;
    this.tvAddPlayerNumber = tvAddPlayerNumber;
    this.tvBestGridDate = tvBestGridDate;
    this.tvBestGridName = tvBestGridName;
    this.tvBestGridPoints = tvBestGridPoints;
    this.tvBestGridPosition = tvBestGridPosition;
    this.tvBestGridTime = tvBestGridTime;
    this.tvBestMatchOpponentName = tvBestMatchOpponentName;
    this.tvBestMatchResult = tvBestMatchResult;
    this.tvBestMatchScore = tvBestMatchScore;
    this.tvCompParentAcronym = tvCompParentAcronym;
    this.tvCompParentName = tvCompParentName;
    this.tvEmptyBox = tvEmptyBox;
    this.tvPlayerNumber = tvPlayerNumber;
    this.tvWorstGridDate = tvWorstGridDate;
    this.tvWorstGridName = tvWorstGridName;
    this.tvWorstGridPoints = tvWorstGridPoints;
    this.tvWorstGridPosition = tvWorstGridPosition;
    this.tvWorstGridTime = tvWorstGridTime;
    this.tvWorstMatchOpponentName = tvWorstMatchOpponentName;
    this.tvWorstMatchResult = tvWorstMatchResult;
    this.tvWorstMatchScore = tvWorstMatchScore;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // The return type is narrowed from View to NestedScrollView, so callers can use scroll-view
    // methods on the root without a cast.
    return rootView;
  }

  @NonNull
  public static ComponentTabContentCompetitorPerformanceBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, no parent supplies layout params for the root view
    // until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTabContentCompetitorPerformanceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so the parent only supplies layout
    // params. Attaching is done separately through addView, which needs parent to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.component_tab_content_competitor_performance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a required view is missing the exception is thrown with the
    // root already placed in the parent.
    return bind(root);
  }

  @NonNull
  public static ComponentTabContentCompetitorPerformanceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    // The labelled block lets every failed check jump to one shared throw below it, instead of
    // each check building its own exception.
    missingId: {
      // The id is assigned before each lookup, so after a break it still holds the id whose view
      // came back null.
      id = R.id.fl_best_worst_result_separator;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment; a view of another class under this id throws ClassCastException, not the
      // missing-view message.
      FrameLayout flBestWorstResultSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flBestWorstResultSeparator == null) {
        break missingId;
      }

      // Lookups run in a fixed order and stop at the first gap. With both tv_best_grid_date and
      // tv_worst_grid_date absent, only tv_best_grid_date is reported, and the second appears only
      // after the first is present.
      id = R.id.fl_grid_results_separator;
      FrameLayout flGridResultsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flGridResultsSeparator == null) {
        break missingId;
      }

      id = R.id.fl_previous_teams_separator;
      FrameLayout flPreviousTeamsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flPreviousTeamsSeparator == null) {
        break missingId;
      }

      id = R.id.grid_results_table;
      TableLayout gridResultsTable = ViewBindings.findChildViewById(rootView, id);
      if (gridResultsTable == null) {
        break missingId;
      }

      id = R.id.iv_best_match_opponent_img;
      CircleImageView ivBestMatchOpponentImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBestMatchOpponentImg == null) {
        break missingId;
      }

      id = R.id.iv_parent_img;
      CircleImageView ivParentImg = ViewBindings.findChildViewById(rootView, id);
      if (ivParentImg == null) {
        break missingId;
      }

      id = R.id.iv_worst_match_opponent_img;
      CircleImageView ivWorstMatchOpponentImg = ViewBindings.findChildViewById(rootView, id);
      if (ivWorstMatchOpponentImg == null) {
        break missingId;
      }

      id = R.id.ll_best_and_worst_result;
      LinearLayout llBestAndWorstResult = ViewBindings.findChildViewById(rootView, id);
      if (llBestAndWorstResult == null) {
        break missingId;
      }

      id = R.id.ll_best_grid;
      LinearLayout llBestGrid = ViewBindings.findChildViewById(rootView, id);
      if (llBestGrid == null) {
        break missingId;
      }

      id = R.id.ll_best_match;
      LinearLayout llBestMatch = ViewBindings.findChildViewById(rootView, id);
      if (llBestMatch == null) {
        break missingId;
      }

      id = R.id.ll_player_header;
      LinearLayout llPlayerHeader = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerHeader == null) {
        break missingId;
      }

      id = R.id.ll_transfers;
      LinearLayout llTransfers = ViewBindings.findChildViewById(rootView, id);
      if (llTransfers == null) {
        break missingId;
      }

      id = R.id.ll_worst_grid;
      LinearLayout llWorstGrid = ViewBindings.findChildViewById(rootView, id);
      if (llWorstGrid == null) {
        break missingId;
      }

      id = R.id.ll_worst_match;
      LinearLayout llWorstMatch = ViewBindings.findChildViewById(rootView, id);
      if (llWorstMatch == null) {
        break missingId;
      }

      id = R.id.match_results_table;
      TableLayout matchResultsTable = ViewBindings.findChildViewById(rootView, id);
      if (matchResultsTable == null) {
        break missingId;
      }

      id = R.id.rv_previous_teams;
      RecyclerView rvPreviousTeams = ViewBindings.findChildViewById(rootView, id);
      if (rvPreviousTeams == null) {
        break missingId;
      }

      // tv_add_player_number and tv_player_number are separate required ids, so a layout that
      // keeps only one of them fails bind.
      id = R.id.tv_add_player_number;
      TextView tvAddPlayerNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvAddPlayerNumber == null) {
        break missingId;
      }

      id = R.id.tv_best_grid_date;
      TextView tvBestGridDate = ViewBindings.findChildViewById(rootView, id);
      if (tvBestGridDate == null) {
        break missingId;
      }

      id = R.id.tv_best_grid_name;
      TextView tvBestGridName = ViewBindings.findChildViewById(rootView, id);
      if (tvBestGridName == null) {
        break missingId;
      }

      id = R.id.tv_best_grid_points;
      TextView tvBestGridPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvBestGridPoints == null) {
        break missingId;
      }

      id = R.id.tv_best_grid_position;
      TextView tvBestGridPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvBestGridPosition == null) {
        break missingId;
      }

      id = R.id.tv_best_grid_time;
      TextView tvBestGridTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBestGridTime == null) {
        break missingId;
      }

      id = R.id.tv_best_match_opponent_name;
      TextView tvBestMatchOpponentName = ViewBindings.findChildViewById(rootView, id);
      if (tvBestMatchOpponentName == null) {
        break missingId;
      }

      id = R.id.tv_best_match_result;
      TextView tvBestMatchResult = ViewBindings.findChildViewById(rootView, id);
      if (tvBestMatchResult == null) {
        break missingId;
      }

      id = R.id.tv_best_match_score;
      TextView tvBestMatchScore = ViewBindings.findChildViewById(rootView, id);
      if (tvBestMatchScore == null) {
        break missingId;
      }

      id = R.id.tv_comp_parent_acronym;
      TextView tvCompParentAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvCompParentAcronym == null) {
        break missingId;
      }

      id = R.id.tv_comp_parent_name;
      TextView tvCompParentName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompParentName == null) {
        break missingId;
      }

      // tv_empty_box is required like every other id here, so a layout variant that leaves it out
      // cannot be bound at all.
      id = R.id.tv_empty_box;
      TextView tvEmptyBox = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyBox == null) {
        break missingId;
      }

      id = R.id.tv_player_number;
      TextView tvPlayerNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerNumber == null) {
        break missingId;
      }

      id = R.id.tv_worst_grid_date;
      TextView tvWorstGridDate = ViewBindings.findChildViewById(rootView, id);
      if (tvWorstGridDate == null) {
        break missingId;
      }

      id = R.id.tv_worst_grid_name;
      TextView tvWorstGridName = ViewBindings.findChildViewById(rootView, id);
      if (tvWorstGridName == null) {
        break missingId;
      }

      id = R.id.tv_worst_grid_points;
      TextView tvWorstGridPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvWorstGridPoints == null) {
        break missingId;
      }

      id = R.id.tv_worst_grid_position;
      TextView tvWorstGridPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvWorstGridPosition == null) {
        break missingId;
      }

      id = R.id.tv_worst_grid_time;
      TextView tvWorstGridTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWorstGridTime == null) {
        break missingId;
      }

      id = R.id.tv_worst_match_opponent_name;
      TextView tvWorstMatchOpponentName = ViewBindings.findChildViewById(rootView, id);
      if (tvWorstMatchOpponentName == null) {
        break missingId;
      }

      id = R.id.tv_worst_match_result;
      TextView tvWorstMatchResult = ViewBindings.findChildViewById(rootView, id);
      if (tvWorstMatchResult == null) {
        break missingId;
      }

      // This is the last check; getting past it means every lookup above returned a view.
      id = R.id.tv_worst_match_score;
      TextView tvWorstMatchScore = ViewBindings.findChildViewById(rootView, id);
      if (tvWorstMatchScore == null) {
        break missingId;
      }

      // The root cast runs only after every child was found, so a root that is not a
      // NestedScrollView throws ClassCastException here instead of the missing-view message.
      return new ComponentTabContentCompetitorPerformanceBinding((NestedScrollView) rootView,
          flBestWorstResultSeparator, flGridResultsSeparator, flPreviousTeamsSeparator,
          gridResultsTable, ivBestMatchOpponentImg, ivParentImg, ivWorstMatchOpponentImg,
          llBestAndWorstResult, llBestGrid, llBestMatch, llPlayerHeader, llTransfers, llWorstGrid,
          llWorstMatch, matchResultsTable, rvPreviousTeams, tvAddPlayerNumber, tvBestGridDate,
          tvBestGridName, tvBestGridPoints, tvBestGridPosition, tvBestGridTime,
          tvBestMatchOpponentName, tvBestMatchResult, tvBestMatchScore, tvCompParentAcronym,
          tvCompParentName, tvEmptyBox, tvPlayerNumber, tvWorstGridDate, tvWorstGridName,
          tvWorstGridPoints, tvWorstGridPosition, tvWorstGridTime, tvWorstMatchOpponentName,
          tvWorstMatchResult, tvWorstMatchScore);
    }
    // Gives the full resource name, such as "com.garmelin.app:id/tv_empty_box", so the
    // message points straight at the layout id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break; the label and this String can share the name missingId because
    // Java keeps labels and local variables in separate namespaces.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
