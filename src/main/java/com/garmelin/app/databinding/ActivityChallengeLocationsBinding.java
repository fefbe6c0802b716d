/*
 * Gives typed access to the views of the challenge-locations layout. Either inflate method builds
 * the view tree from the layout resource and hands its root to bind. bind looks up each required
 * child by ID and builds the binding, or throws if any child is missing. getRoot returns the outer
 * RelativeLayout, which is also exposed as rlContainer.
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

public final class ActivityChallengeLocationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final FloatingActionButton btnNewLocation;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvLocations;

  @NonNull
  public final TextView tvEmpty;

  private ActivityChallengeLocationsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adView, @NonNull FloatingActionButton btnNewLocation,
      @NonNull FrameLayout flContainer, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvLocations, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnNewLocation = btnNewLocation;
    this.flContainer = flContainer;
    this.rlContainer = rlContainer;
    this.rvLocations = rvLocations;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the root is added by hand only when requested, so
    // attachToParent true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_challenge_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeLocationsBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view was not found.
    int id;
    missingId: {
      // id is set before each lookup so that, on failure, it still holds the ID of the view that
      // was not found.
      id = R.id.ad_view;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btn_new_location;
      FloatingActionButton btnNewLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnNewLocation == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // rlContainer is the root view itself, cast without a lookup; a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.rv_locations;
      RecyclerView rvLocations = ViewBindings.findChildViewById(rootView, id);
      if (rvLocations == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new ActivityChallengeLocationsBinding((RelativeLayout) rootView, adView,
          btnNewLocation, flContainer, rlContainer, rvLocations, tvEmpty);
    }
    // getResourceName turns the numeric ID into its resource name so the exception message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
