/*
 * Binds R.layout.item_match_list to typed fields. inflate builds the view tree and passes its root
 * to bind. bind looks up ten child views by id in a fixed order: two FrameLayout, three
 * LinearLayout, one ImageView and four TextView. It passes them, with the root cast to
 * LinearLayout, to the private constructor. A layout lacking any of those ids makes bind throw, so
 * every field of a returned binding is non-null.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemMatchListBinding implements ViewBinding {
  /**
   * The view passed to bind, kept by reference and returned through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind requires fl_fab_spacer to be present like every other id here, so removing it from the
   * layout makes bind throw.
   */
  @NonNull
  public final FrameLayout flFabSpacer;

  @NonNull
  public final FrameLayout flMatchComponent;

  @NonNull
  public final ImageView ivItemOptions;

  @NonNull
  public final LinearLayout llClickableContainer;

  @NonNull
  public final LinearLayout llDeciderContainer;

  @NonNull
  public final LinearLayout llMatchHeader;

  @NonNull
  public final TextView tvDeciderAwayScore;

  @NonNull
  public final TextView tvDeciderHomeScore;

  @NonNull
  public final TextView tvDeciderName;

  @NonNull
  public final TextView tvItemName;

  /**
   * Private, so the only way in is bind, which passes ten already-checked views.
   */
  private ItemMatchListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flFabSpacer,
      @NonNull FrameLayout flMatchComponent, @NonNull ImageView ivItemOptions,
      @NonNull LinearLayout llClickableContainer, @NonNull LinearLayout llDeciderContainer,
      @NonNull LinearLayout llMatchHeader, @NonNull TextView tvDeciderAwayScore,
      @NonNull TextView tvDeciderHomeScore, @NonNull TextView tvDeciderName,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.flFabSpacer = flFabSpacer;
    this.flMatchComponent = flMatchComponent;
    this.ivItemOptions = ivItemOptions;
    this.llClickableContainer = llClickableContainer;
    this.llDeciderContainer = llDeciderContainer;
    this.llMatchHeader = llMatchHeader;
    this.tvDeciderAwayScore = tvDeciderAwayScore;
    this.tvDeciderHomeScore = tvDeciderHomeScore;
    this.tvDeciderName = tvDeciderName;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMatchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMatchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the inflated root instead of the parent, so bind
    // searches the right tree.
    View root = inflater.inflate(R.layout.item_match_list, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMatchListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // For example, if tv_decider_home_score is the first missing id, the six lookups before it
    // succeed, id holds R.id.tv_decider_home_score at the break, and the exception message names
    // it.
    missingId: {
      id = R.id.fl_fab_spacer;
      FrameLayout flFabSpacer = ViewBindings.findChildViewById(rootView, id);
      if (flFabSpacer == null) {
        break missingId;
      }

      id = R.id.fl_match_component;
      FrameLayout flMatchComponent = ViewBindings.findChildViewById(rootView, id);
      if (flMatchComponent == null) {
        break missingId;
      }

      id = R.id.iv_item_options;
      ImageView ivItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivItemOptions == null) {
        break missingId;
      }

      id = R.id.ll_clickable_container;
      LinearLayout llClickableContainer = ViewBindings.findChildViewById(rootView, id);
      if (llClickableContainer == null) {
        break missingId;
      }

      id = R.id.ll_decider_container;
      LinearLayout llDeciderContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDeciderContainer == null) {
        break missingId;
      }

      id = R.id.ll_match_header;
      LinearLayout llMatchHeader = ViewBindings.findChildViewById(rootView, id);
      if (llMatchHeader == null) {
        break missingId;
      }

      id = R.id.tv_decider_away_score;
      TextView tvDeciderAwayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvDeciderAwayScore == null) {
        break missingId;
      }

      id = R.id.tv_decider_home_score;
      TextView tvDeciderHomeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvDeciderHomeScore == null) {
        break missingId;
      }

      id = R.id.tv_decider_name;
      TextView tvDeciderName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeciderName == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout. No earlier step
      // checks this.
      return new ItemMatchListBinding((LinearLayout) rootView, flFabSpacer, flMatchComponent,
          ivItemOptions, llClickableContainer, llDeciderContainer, llMatchHeader,
          tvDeciderAwayScore, tvDeciderHomeScore, tvDeciderName, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Turns a missing view into an immediate failure rather than a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
