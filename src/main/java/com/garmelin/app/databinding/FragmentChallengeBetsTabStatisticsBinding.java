/*
 * Gives typed access to one inflated layout's empty-state frame and statistics list. inflate
 * builds the view tree and hands its root to bind. bind looks up each required child by id in a
 * fixed order. If a child is missing, it throws with that child's resource name instead of
 * returning a partial binding.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

/**
 * Holds typed handles to fragment_challenge_bets_tab_statistics, the flEmpty FrameLayout and the
 * rvStatistics RecyclerView, under a FrameLayout root.
 */
public final class FragmentChallengeBetsTabStatisticsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flEmpty;

  @NonNull
  public final RecyclerView rvStatistics;

  private FragmentChallengeBetsTabStatisticsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flEmpty, @NonNull RecyclerView rvStatistics) {
    this.rootView = rootView;
    this.flEmpty = flEmpty;
    this.rvStatistics = rvStatistics;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeBetsTabStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeBetsTabStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the layout's own root rather than the parent, so
    // bind searches and wraps the right view. The root is then added to parent by hand when the
    // caller asks.
    View root = inflater.inflate(R.layout.fragment_challenge_bets_tab_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeBetsTabStatisticsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found. fl_empty is checked first, so when both views are missing the error names
    // fl_empty.
    missingId: {
      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.rv_statistics;
      RecyclerView rvStatistics = ViewBindings.findChildViewById(rootView, id);
      if (rvStatistics == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout, or this cast fails.
      return new FragmentChallengeBetsTabStatisticsBinding((FrameLayout) rootView, flEmpty, rvStatistics);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
