/*
 * Holds final, typed references to the views of the activity_challenge_grid_preferences layout,
 * whose top view is a RelativeLayout. inflate creates that layout and passes its root to bind;
 * bind can also be called on a tree inflated elsewhere, and only bind reaches the private
 * constructor. bind looks up each required view by ID in field order and throws on the first one
 * absent, so a returned instance never has a null field. Unlike the details binding, this one has
 * no nested bindings, and every field is a plain view.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityChallengeGridPreferencesBinding implements ViewBinding {
  /**
   * Private top view returned by getRoot; rlContainer holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAddScore;

  @NonNull
  public final AppCompatButton btnDelete;

  @NonNull
  public final Button btnRemoveScore;

  @NonNull
  public final CheckBox cbAllowGridDraw;

  @NonNull
  public final CheckBox cbShowGridPositions;

  @NonNull
  public final CheckBox cbStatsPlayerOnly;

  @NonNull
  public final ConstraintLayout clGridDate;

  @NonNull
  public final ConstraintLayout clGridLocation;

  @NonNull
  public final AppCompatEditText etGridName;

  @NonNull
  public final ImageView ivDropdownArrowGridDate;

  @NonNull
  public final ImageView ivDropdownArrowGridLocation;

  /**
   * Taken from the root by a cast in bind, not by an ID lookup, so it is identical to getRoot().
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvScore;

  @NonNull
  public final TextInputLayout tilGridName;

  @NonNull
  public final TextView tvGridDate;

  @NonNull
  public final TextView tvGridLocation;

  @NonNull
  public final TextView tvStatsPlayerOnlyWarning;

  /**
   * Only bind calls this, after every argument has passed its null check; it stores the references
   * and does nothing else.
   */
  private ActivityChallengeGridPreferencesBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAddScore, @NonNull AppCompatButton btnDelete,
      @NonNull Button btnRemoveScore, @NonNull CheckBox cbAllowGridDraw,
      @NonNull CheckBox cbShowGridPositions, @NonNull CheckBox cbStatsPlayerOnly,
      @NonNull ConstraintLayout clGridDate, @NonNull ConstraintLayout clGridLocation,
      @NonNull AppCompatEditText etGridName, @NonNull ImageView ivDropdownArrowGridDate,
      @NonNull ImageView ivDropdownArrowGridLocation, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvScore, @NonNull TextInputLayout tilGridName,
      @NonNull TextView tvGridDate, @NonNull TextView tvGridLocation,
      @NonNull TextView tvStatsPlayerOnlyWarning) {
    this.rootView = rootView;
    this.btnAddScore = btnAddScore;
    this.btnDelete = btnDelete;
    this.btnRemoveScore = btnRemoveScore;
    this.cbAllowGridDraw = cbAllowGridDraw;
    this.cbShowGridPositions = cbShowGridPositions;
    this.cbStatsPlayerOnly = cbStatsPlayerOnly;
    this.clGridDate = clGridDate;
    this.clGridLocation = clGridLocation;
    this.etGridName = etGridName;
    this.ivDropdownArrowGridDate = ivDropdownArrowGridDate;
    this.ivDropdownArrowGridLocation = ivDropdownArrowGridLocation;
    this.rlContainer = rlContainer;
    this.rvScore = rvScore;
    this.tilGridName = tilGridName;
    this.tvGridDate = tvGridDate;
    this.tvGridLocation = tvGridLocation;
    this.tvStatsPlayerOnlyWarning = tvStatsPlayerOnlyWarning;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout parameters from a parent and stays detached.
   */
  @NonNull
  public static ActivityChallengeGridPreferencesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeGridPreferencesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the new root rather than the parent; a
    // parent, if given, only supplies layout parameters here.
    View root = inflater.inflate(R.layout.activity_challenge_grid_preferences, parent, false);
    // Attaching is done here instead, adding the root at the end of the parent's children before
    // the lookups run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, since both the rlContainer cast and the final constructor
   * call cast it.
   */
  @NonNull
  public static ActivityChallengeGridPreferencesBinding bind(@NonNull View rootView) {
    // Kept outside the block so the ID of the failed lookup survives the break and can be named in
    // the error.
    int id;
    missingId: {
      // Each lookup sets id first, then searches below the root; a null result breaks out at once,
      // so later views are never searched and only the first missing one is reported.
      id = R.id.btn_add_score;
      Button btnAddScore = ViewBindings.findChildViewById(rootView, id);
      if (btnAddScore == null) {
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

      id = R.id.cb_show_grid_positions;
      CheckBox cbShowGridPositions = ViewBindings.findChildViewById(rootView, id);
      if (cbShowGridPositions == null) {
        break missingId;
      }

      id = R.id.cb_stats_player_only;
      CheckBox cbStatsPlayerOnly = ViewBindings.findChildViewById(rootView, id);
      if (cbStatsPlayerOnly == null) {
        break missingId;
      }

      id = R.id.cl_grid_date;
      ConstraintLayout clGridDate = ViewBindings.findChildViewById(rootView, id);
      if (clGridDate == null) {
        break missingId;
      }

      id = R.id.cl_grid_location;
      ConstraintLayout clGridLocation = ViewBindings.findChildViewById(rootView, id);
      if (clGridLocation == null) {
        break missingId;
      }

      id = R.id.et_grid_name;
      AppCompatEditText etGridName = ViewBindings.findChildViewById(rootView, id);
      if (etGridName == null) {
        break missingId;
      }

      id = R.id.iv_dropdown_arrow_grid_date;
      ImageView ivDropdownArrowGridDate = ViewBindings.findChildViewById(rootView, id);
      if (ivDropdownArrowGridDate == null) {
        break missingId;
      }

      id = R.id.iv_dropdown_arrow_grid_location;
      ImageView ivDropdownArrowGridLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivDropdownArrowGridLocation == null) {
        break missingId;
      }

      // The root is not among the views findChildViewById searches, so it is cast rather than
      // looked up; a root of another class fails here with ClassCastException.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.rv_score;
      RecyclerView rvScore = ViewBindings.findChildViewById(rootView, id);
      if (rvScore == null) {
        break missingId;
      }

      id = R.id.til_grid_name;
      TextInputLayout tilGridName = ViewBindings.findChildViewById(rootView, id);
      if (tilGridName == null) {
        break missingId;
      }

      id = R.id.tv_grid_date;
      TextView tvGridDate = ViewBindings.findChildViewById(rootView, id);
      if (tvGridDate == null) {
        break missingId;
      }

      id = R.id.tv_grid_location;
      TextView tvGridLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvGridLocation == null) {
        break missingId;
      }

      id = R.id.tv_stats_player_only_warning;
      TextView tvStatsPlayerOnlyWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvStatsPlayerOnlyWarning == null) {
        break missingId;
      }

      // Reached only once every lookup has returned a view.
      return new ActivityChallengeGridPreferencesBinding((RelativeLayout) rootView, btnAddScore,
          btnDelete, btnRemoveScore, cbAllowGridDraw, cbShowGridPositions, cbStatsPlayerOnly,
          clGridDate, clGridLocation, etGridName, ivDropdownArrowGridDate,
          ivDropdownArrowGridLocation, rlContainer, rvScore, tilGridName, tvGridDate,
          tvGridLocation, tvStatsPlayerOnlyWarning);
    }
    // For example, if only tv_stats_player_only_warning were absent, every earlier lookup
    // succeeds, id holds R.id.tv_stats_player_only_warning at the break, and this call resolves it
    // to the resource name at the end of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
