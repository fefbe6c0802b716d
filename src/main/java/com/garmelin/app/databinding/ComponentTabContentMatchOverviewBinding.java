/*
 * Holds typed references to the fourteen child views of the component_tab_content_match_overview
 * layout, under a NestedScrollView root, so callers can reach them without repeated lookups.
 * Control runs from inflate to bind: inflate builds the view tree and can add it to a parent, then
 * bind looks up every child by id in a fixed order and passes them, with the root, to the private
 * constructor. Each field is final and set once, so a binding never changes after it is built. If
 * a view is absent, bind throws a NullPointerException naming the first missing id.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentTabContentMatchOverviewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so callers get it typed as NestedScrollView, the
   * root type that bind casts to.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public view field is non-null once constructed, because bind calls the constructor only
   * after every lookup has returned a view.
   */
  @NonNull
  public final CircleImageView ivAwayImgOverview;

  @NonNull
  public final CircleImageView ivHomeImgOverview;

  @NonNull
  public final ProgressBar pbAwayImgOverviewLoading;

  @NonNull
  public final ProgressBar pbHomeImgOverviewLoading;

  @NonNull
  public final RecyclerView rvMatchup;

  @NonNull
  public final RecyclerView rvPerformance;

  @NonNull
  public final TextView tvAwayGroup;

  @NonNull
  public final TextView tvAwayNameOverview;

  @NonNull
  public final TextView tvAwayRecord;

  @NonNull
  public final TextView tvHomeGroup;

  @NonNull
  public final TextView tvHomeNameOverview;

  @NonNull
  public final TextView tvHomeRecord;

  @NonNull
  public final TextView tvMatchupHistoryMatches;

  @NonNull
  public final TextView tvPerformanceInStage;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor just stores the references.
   */
  private ComponentTabContentMatchOverviewBinding(@NonNull NestedScrollView rootView,
      @NonNull CircleImageView ivAwayImgOverview, @NonNull CircleImageView ivHomeImgOverview,
      @NonNull ProgressBar pbAwayImgOverviewLoading, @NonNull ProgressBar pbHomeImgOverviewLoading,
      @NonNull RecyclerView rvMatchup, @NonNull RecyclerView rvPerformance,
      @NonNull TextView tvAwayGroup, @NonNull TextView tvAwayNameOverview,
      @NonNull TextView tvAwayRecord, @NonNull TextView tvHomeGroup,
      @NonNull TextView tvHomeNameOverview, @NonNull TextView tvHomeRecord,
      @NonNull TextView tvMatchupHistoryMatches, @NonNull TextView tvPerformanceInStage) {
    this.rootView = rootView;
    this.ivAwayImgOverview = ivAwayImgOverview;
    this.ivHomeImgOverview = ivHomeImgOverview;
    this.pbAwayImgOverviewLoading = pbAwayImgOverviewLoading;
    this.pbHomeImgOverviewLoading = pbHomeImgOverviewLoading;
    this.rvMatchup = rvMatchup;
    this.rvPerformance = rvPerformance;
    this.tvAwayGroup = tvAwayGroup;
    this.tvAwayNameOverview = tvAwayNameOverview;
    this.tvAwayRecord = tvAwayRecord;
    this.tvHomeGroup = tvHomeGroup;
    this.tvHomeNameOverview = tvHomeNameOverview;
    this.tvHomeRecord = tvHomeRecord;
    this.tvMatchupHistoryMatches = tvMatchupHistoryMatches;
    this.tvPerformanceInStage = tvPerformanceInStage;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTabContentMatchOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to take layout parameters from, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTabContentMatchOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is still passed so that the layout's
    // root gets layout parameters suited to that container. Attaching is done by hand below, so
    // the view handed to bind is the inflated root and not the parent, which inflate would return
    // if attachToRoot were true.
    View root = inflater.inflate(R.layout.component_tab_content_match_overview, parent, false);
    // addView appends the inflated root as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTabContentMatchOverviewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // The labeled block lets any failed lookup jump straight to the error lines after it. The
    // success path returns from inside the block, so those lines run only when a view is missing.
    missingId: {
      // Lookups run in field order, and the first null ends the search. For example, if
      // tv_away_group were absent, id would still hold R.id.tv_away_group when the block is left,
      // and the five lookups after it would never run.
      id = R.id.iv_away_img_overview;
      // findChildViewById searches the views below rootView and returns null, rather than
      // throwing, when none has the id.
      CircleImageView ivAwayImgOverview = ViewBindings.findChildViewById(rootView, id);
      if (ivAwayImgOverview == null) {
        break missingId;
      }

      id = R.id.iv_home_img_overview;
      CircleImageView ivHomeImgOverview = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeImgOverview == null) {
        break missingId;
      }

      id = R.id.pb_away_img_overview_loading;
      ProgressBar pbAwayImgOverviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbAwayImgOverviewLoading == null) {
        break missingId;
      }

      id = R.id.pb_home_img_overview_loading;
      ProgressBar pbHomeImgOverviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbHomeImgOverviewLoading == null) {
        break missingId;
      }

      id = R.id.rv_matchup;
      RecyclerView rvMatchup = ViewBindings.findChildViewById(rootView, id);
      if (rvMatchup == null) {
        break missingId;
      }

      id = R.id.rv_performance;
      RecyclerView rvPerformance = ViewBindings.findChildViewById(rootView, id);
      if (rvPerformance == null) {
        break missingId;
      }

      id = R.id.tv_away_group;
      TextView tvAwayGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayGroup == null) {
        break missingId;
      }

      id = R.id.tv_away_name_overview;
      TextView tvAwayNameOverview = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayNameOverview == null) {
        break missingId;
      }

      id = R.id.tv_away_record;
      TextView tvAwayRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayRecord == null) {
        break missingId;
      }

      id = R.id.tv_home_group;
      TextView tvHomeGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeGroup == null) {
        break missingId;
      }

      id = R.id.tv_home_name_overview;
      TextView tvHomeNameOverview = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeNameOverview == null) {
        break missingId;
      }

      id = R.id.tv_home_record;
      TextView tvHomeRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeRecord == null) {
        break missingId;
      }

      id = R.id.tv_matchup_history_matches;
      TextView tvMatchupHistoryMatches = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchupHistoryMatches == null) {
        break missingId;
      }

      id = R.id.tv_performance_in_stage;
      TextView tvPerformanceInStage = ViewBindings.findChildViewById(rootView, id);
      if (tvPerformanceInStage == null) {
        break missingId;
      }

      // The cast requires the bound view to be a NestedScrollView. Any other root type throws
      // ClassCastException here, even when every id was found.
      return new ComponentTabContentMatchOverviewBinding((NestedScrollView) rootView,
          ivAwayImgOverview, ivHomeImgOverview, pbAwayImgOverviewLoading,
          pbHomeImgOverviewLoading, rvMatchup, rvPerformance, tvAwayGroup, tvAwayNameOverview,
          tvAwayRecord, tvHomeGroup, tvHomeNameOverview, tvHomeRecord, tvMatchupHistoryMatches,
          tvPerformanceInStage);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message names
    // the view as id/rv_matchup, for example, instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
