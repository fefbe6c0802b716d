/*
 * Wraps the fragment_challenge_stage_tab_bracket_round layout, whose single required child is the
 * RecyclerView rv_series under a LinearLayout root. inflate builds the tree, and bind checks for
 * that RecyclerView. bind returns a binding only when the RecyclerView exists and otherwise throws
 * a NullPointerException naming its ID.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class FragmentChallengeStageTabBracketRoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSeries;

  private FragmentChallengeStageTabBracketRoundBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSeries) {
    this.rootView = rootView;
    this.rvSeries = rvSeries;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeStageTabBracketRoundBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeStageTabBracketRoundBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here. Attaching happens separately below and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_challenge_stage_tab_bracket_round, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeStageTabBracketRoundBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.rv_series;
      RecyclerView rvSeries = ViewBindings.findChildViewById(rootView, id);
      if (rvSeries == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is of
      // another type.
      return new FragmentChallengeStageTabBracketRoundBinding((LinearLayout) rootView, rvSeries);
    }
    // Reached only when rv_series is missing, since that is the sole lookup that can break out of
    // the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
