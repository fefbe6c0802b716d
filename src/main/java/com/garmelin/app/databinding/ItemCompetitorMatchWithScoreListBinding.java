/*
 * Wraps one inflated list-row layout and exposes its eight child views as typed final fields, so
 * callers reach them without repeated id lookups. Callers either inflate the layout through an
 * inflate method or pass an existing root to bind, and both paths end in bind. bind looks up every
 * child by id in a fixed order and only then runs the private constructor. A binding is therefore
 * either complete or never made: the first absent child aborts with a NullPointerException naming
 * its id, and a root that is not a LinearLayout fails the cast.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemCompetitorMatchWithScoreListBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is typed as LinearLayout because bind casts the root to that class
   * before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivItemOpponentImg;

  @NonNull
  public final LinearLayout llLiveIndicator;

  @NonNull
  public final TextView tvItemDate;

  @NonNull
  public final TextView tvItemHomeAway;

  @NonNull
  public final TextView tvItemOpponentAcronym;

  @NonNull
  public final TextView tvItemResult;

  @NonNull
  public final TextView tvItemScore;

  @NonNull
  public final TextView tvItemTime;

  /**
   * Private, so bind is the only way to build one; it stores the views bind has already found and
   * checks nothing itself.
   */
  private ItemCompetitorMatchWithScoreListBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivItemOpponentImg, @NonNull LinearLayout llLiveIndicator,
      @NonNull TextView tvItemDate, @NonNull TextView tvItemHomeAway,
      @NonNull TextView tvItemOpponentAcronym, @NonNull TextView tvItemResult,
      @NonNull TextView tvItemScore, @NonNull TextView tvItemTime) {
    this.rootView = rootView;
    this.ivItemOpponentImg = ivItemOpponentImg;
    this.llLiveIndicator = llLiveIndicator;
    this.tvItemDate = tvItemDate;
    this.tvItemHomeAway = tvItemHomeAway;
    this.tvItemOpponentAcronym = tvItemOpponentAcronym;
    this.tvItemResult = tvItemResult;
    this.tvItemScore = tvItemScore;
    this.tvItemTime = tvItemTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompetitorMatchWithScoreListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompetitorMatchWithScoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, with parent used only to build fitting layout params; attaching is
    // done by hand below so bind receives the same root either way.
    View root = inflater.inflate(R.layout.item_competitor_match_with_score_list, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here, so a parent is
      // required whenever attaching is requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompetitorMatchWithScoreListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups run in the order listed, so when several views are absent only the earliest is
    // reported; for example, with the image and live indicator present but tv_item_date absent,
    // the exit happens at the third check and no later view is searched.
    missingId: {
      id = R.id.iv_item_opponent_img;
      CircleImageView ivItemOpponentImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemOpponentImg == null) {
        break missingId;
      }

      id = R.id.ll_live_indicator;
      LinearLayout llLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llLiveIndicator == null) {
        break missingId;
      }

      id = R.id.tv_item_date;
      TextView tvItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDate == null) {
        break missingId;
      }

      id = R.id.tv_item_home_away;
      TextView tvItemHomeAway = ViewBindings.findChildViewById(rootView, id);
      if (tvItemHomeAway == null) {
        break missingId;
      }

      id = R.id.tv_item_opponent_acronym;
      TextView tvItemOpponentAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvItemOpponentAcronym == null) {
        break missingId;
      }

      id = R.id.tv_item_result;
      TextView tvItemResult = ViewBindings.findChildViewById(rootView, id);
      if (tvItemResult == null) {
        break missingId;
      }

      id = R.id.tv_item_score;
      TextView tvItemScore = ViewBindings.findChildViewById(rootView, id);
      if (tvItemScore == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if the
      // root given to bind is not a LinearLayout.
      return new ItemCompetitorMatchWithScoreListBinding((LinearLayout) rootView,
          ivItemOpponentImg, llLiveIndicator, tvItemDate, tvItemHomeAway, tvItemOpponentAcronym,
          tvItemResult, tvItemScore, tvItemTime);
    }
    // Turns the numeric id into its resource name for the message, so the error names the view
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
