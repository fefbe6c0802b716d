/*
 * Binds the activity_challenge_stages layout. inflate inflates it and hands the root to bind,
 * which finds each named view by id in field order and builds the binding only when all of them
 * are present. Otherwise bind throws a NullPointerException naming the first absent id. The root
 * doubles as rlContainer, so the top view of the layout must be a RelativeLayout.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityChallengeStagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as RelativeLayout, so the view with id ad_view must be one; otherwise the assignment in
   * bind throws a ClassCastException.
   */
  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final FloatingActionButton btnNewStage;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvStages;

  @NonNull
  public final TextView tvEmpty;

  private ActivityChallengeStagesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adView, @NonNull FloatingActionButton btnNewStage,
      @NonNull FrameLayout flContainer, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvStages, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnNewStage = btnNewStage;
    this.flContainer = flContainer;
    this.rlContainer = rlContainer;
    this.rvStages = rvStages;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeStagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeStagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind gets the layout root rather than parent. When
    // attachToParent is true, parent must be non-null for the addView call that follows.
    View root = inflater.inflate(R.layout.activity_challenge_stages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeStagesBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // The order of searches decides which id is reported: with both rv_stages and tv_empty absent,
    // the block breaks at rv_stages and tv_empty is never searched.
    missingId: {
      id = R.id.ad_view;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btn_new_stage;
      FloatingActionButton btnNewStage = ViewBindings.findChildViewById(rootView, id);
      if (btnNewStage == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // No search here: the root is reused, so rlContainer and getRoot() are the same view. A root
      // that is not a RelativeLayout fails with a ClassCastException before the remaining
      // searches.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.rv_stages;
      RecyclerView rvStages = ViewBindings.findChildViewById(rootView, id);
      if (rvStages == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Reached only after every search returned a view, so all constructor arguments are
      // non-null.
      return new ActivityChallengeStagesBinding((RelativeLayout) rootView, adView, btnNewStage,
          flContainer, rlContainer, rvStages, tvEmpty);
    }
    // The message names the first id not found, e.g. "com.garmelin.app:id/rv_stages".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
