/*
 * Inflates the layout resource item_series_table_list, or wraps a view already inflated from it,
 * and holds typed references to its root and twenty-four child views so callers can fill them
 * without repeated lookups. Both inflate overloads end in bind, which fetches every child by ID in
 * a fixed order and passes them all to the private constructor. If any child is absent, bind
 * throws instead of returning a partial object. Once built, the object does not change: every
 * reference is final and points into the same view tree that getRoot returns.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ViewBinding so generic code can reach the inflated tree through getRoot without
 * knowing the concrete child fields.
 */
public final class ItemSeriesTableListBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field below is final and set once by the constructor from a lookup that bind
   * has already checked for null, so readers never need a null check of their own.
   */
  @NonNull
  public final FrameLayout flCompsSeparator;

  @NonNull
  public final FrameLayout flEditAwayComp;

  @NonNull
  public final FrameLayout flEditHomeComp;

  @NonNull
  public final FrameLayout flFabSpacer;

  /**
   * Declared as CircleImageView rather than ImageView, so the child with this ID in the layout
   * must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView ivAwayImg;

  @NonNull
  public final CircleImageView ivHomeImg;

  @NonNull
  public final ImageView ivItemOptions;

  @NonNull
  public final ImageView ivSwapComps;

  @NonNull
  public final LinearLayout llClickableContainer;

  @NonNull
  public final LinearLayout llLiveIndicator;

  @NonNull
  public final LinearLayout llSeparator;

  @NonNull
  public final ProgressBar pbAwayImgLoading;

  @NonNull
  public final ProgressBar pbHomeImgLoading;

  @NonNull
  public final TextView tvAwayAcronym;

  @NonNull
  public final TextView tvAwayDeciderScore;

  @NonNull
  public final TextView tvAwayScore;

  @NonNull
  public final TextView tvHomeAcronym;

  @NonNull
  public final TextView tvHomeDeciderScore;

  @NonNull
  public final TextView tvHomeScore;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvLiveTime;

  @NonNull
  public final TextView tvMatchCount;

  @NonNull
  public final TextView tvSeriesDate;

  @NonNull
  public final TextView tvSeriesTime;

  /**
   * Private, so instances exist only through bind, which guarantees that every argument is a
   * non-null view from the same tree; the body just stores the arguments.
   */
  private ItemSeriesTableListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flCompsSeparator, @NonNull FrameLayout flEditAwayComp,
      @NonNull FrameLayout flEditHomeComp, @NonNull FrameLayout flFabSpacer,
      @NonNull CircleImageView ivAwayImg, @NonNull CircleImageView ivHomeImg,
      @NonNull ImageView ivItemOptions, @NonNull ImageView ivSwapComps,
      @NonNull LinearLayout llClickableContainer, @NonNull LinearLayout llLiveIndicator,
      @NonNull LinearLayout llSeparator, @NonNull ProgressBar pbAwayImgLoading,
      @NonNull ProgressBar pbHomeImgLoading, @NonNull TextView tvAwayAcronym,
      @NonNull TextView tvAwayDeciderScore, @NonNull TextView tvAwayScore,
      @NonNull TextView tvHomeAcronym, @NonNull TextView tvHomeDeciderScore,
      @NonNull TextView tvHomeScore, @NonNull TextView tvItemName, @NonNull TextView tvLiveTime,
      @NonNull TextView tvMatchCount, @NonNull TextView tvSeriesDate,
      @NonNull TextView tvSeriesTime) {
    this.rootView = rootView;
    this.flCompsSeparator = flCompsSeparator;
    this.flEditAwayComp = flEditAwayComp;
    this.flEditHomeComp = flEditHomeComp;
    this.flFabSpacer = flFabSpacer;
    this.ivAwayImg = ivAwayImg;
    this.ivHomeImg = ivHomeImg;
    this.ivItemOptions = ivItemOptions;
    this.ivSwapComps = ivSwapComps;
    this.llClickableContainer = llClickableContainer;
    this.llLiveIndicator = llLiveIndicator;
    this.llSeparator = llSeparator;
    this.pbAwayImgLoading = pbAwayImgLoading;
    this.pbHomeImgLoading = pbHomeImgLoading;
    this.tvAwayAcronym = tvAwayAcronym;
    this.tvAwayDeciderScore = tvAwayDeciderScore;
    this.tvAwayScore = tvAwayScore;
    this.tvHomeAcronym = tvHomeAcronym;
    this.tvHomeDeciderScore = tvHomeDeciderScore;
    this.tvHomeScore = tvHomeScore;
    this.tvItemName = tvItemName;
    this.tvLiveTime = tvLiveTime;
    this.tvMatchCount = tvMatchCount;
    this.tvSeriesDate = tvSeriesDate;
    this.tvSeriesTime = tvSeriesTime;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, letting callers use layout-specific
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so layout_ attributes declared on the root element
   * are not applied to it; the three-argument form with a parent avoids that.
   */
  @NonNull
  public static ItemSeriesTableListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeriesTableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets the inflater build layout parameters
    // suited to parent for the root, while the attach decision is left to the step below.
    View root = inflater.inflate(R.layout.item_series_table_list, parent, false);
    // Attaching is done here by hand, so the returned binding and the parent refer to the same
    // root view; when attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps an already inflated tree after confirming that each required child exists; the lookup
   * results become the binding's fields.
   */
  @NonNull
  public static ItemSeriesTableListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds that view's ID.
    int id;
    // A labeled block lets each failed lookup jump straight past the return to the shared error
    // code below, so the message is built in one place for all twenty-four checks.
    missingId: {
      // Lookups run in the order listed here, so when several children are missing, the first one
      // checked is reported; with both iv_away_img and tv_item_name absent, the error names
      // iv_away_img.
      id = R.id.fl_comps_separator;
      FrameLayout flCompsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flCompsSeparator == null) {
        break missingId;
      }

      id = R.id.fl_edit_away_comp;
      FrameLayout flEditAwayComp = ViewBindings.findChildViewById(rootView, id);
      if (flEditAwayComp == null) {
        break missingId;
      }

      id = R.id.fl_edit_home_comp;
      FrameLayout flEditHomeComp = ViewBindings.findChildViewById(rootView, id);
      if (flEditHomeComp == null) {
        break missingId;
      }

      id = R.id.fl_fab_spacer;
      FrameLayout flFabSpacer = ViewBindings.findChildViewById(rootView, id);
      if (flFabSpacer == null) {
        break missingId;
      }

      id = R.id.iv_away_img;
      CircleImageView ivAwayImg = ViewBindings.findChildViewById(rootView, id);
      if (ivAwayImg == null) {
        break missingId;
      }

      id = R.id.iv_home_img;
      CircleImageView ivHomeImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeImg == null) {
        break missingId;
      }

      id = R.id.iv_item_options;
      ImageView ivItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivItemOptions == null) {
        break missingId;
      }

      id = R.id.iv_swap_comps;
      ImageView ivSwapComps = ViewBindings.findChildViewById(rootView, id);
      if (ivSwapComps == null) {
        break missingId;
      }

      id = R.id.ll_clickable_container;
      LinearLayout llClickableContainer = ViewBindings.findChildViewById(rootView, id);
      if (llClickableContainer == null) {
        break missingId;
      }

      id = R.id.ll_live_indicator;
      LinearLayout llLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llLiveIndicator == null) {
        break missingId;
      }

      id = R.id.ll_separator;
      LinearLayout llSeparator = ViewBindings.findChildViewById(rootView, id);
      if (llSeparator == null) {
        break missingId;
      }

      id = R.id.pb_away_img_loading;
      ProgressBar pbAwayImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbAwayImgLoading == null) {
        break missingId;
      }

      id = R.id.pb_home_img_loading;
      ProgressBar pbHomeImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbHomeImgLoading == null) {
        break missingId;
      }

      id = R.id.tv_away_acronym;
      TextView tvAwayAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayAcronym == null) {
        break missingId;
      }

      id = R.id.tv_away_decider_score;
      TextView tvAwayDeciderScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayDeciderScore == null) {
        break missingId;
      }

      id = R.id.tv_away_score;
      TextView tvAwayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayScore == null) {
        break missingId;
      }

      id = R.id.tv_home_acronym;
      TextView tvHomeAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeAcronym == null) {
        break missingId;
      }

      id = R.id.tv_home_decider_score;
      TextView tvHomeDeciderScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeDeciderScore == null) {
        break missingId;
      }

      id = R.id.tv_home_score;
      TextView tvHomeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeScore == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_live_time;
      TextView tvLiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTime == null) {
        break missingId;
      }

      id = R.id.tv_match_count;
      TextView tvMatchCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchCount == null) {
        break missingId;
      }

      id = R.id.tv_series_date;
      TextView tvSeriesDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesDate == null) {
        break missingId;
      }

      id = R.id.tv_series_time;
      TextView tvSeriesTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesTime == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a LinearLayout; any other root type fails here
      // with ClassCastException after all child lookups have succeeded.
      return new ItemSeriesTableListBinding((LinearLayout) rootView, flCompsSeparator,
          flEditAwayComp, flEditHomeComp, flFabSpacer, ivAwayImg, ivHomeImg, ivItemOptions,
          ivSwapComps, llClickableContainer, llLiveIndicator, llSeparator, pbAwayImgLoading,
          pbHomeImgLoading, tvAwayAcronym, tvAwayDeciderScore, tvAwayScore, tvHomeAcronym,
          tvHomeDeciderScore, tvHomeScore, tvItemName, tvLiveTime, tvMatchCount, tvSeriesDate,
          tvSeriesTime);
    }
    // Turns the numeric ID back into its full resource name, for example
    // com.garmelin.app:id/tv_series_time, so the error names the missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so no binding with a null field ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
