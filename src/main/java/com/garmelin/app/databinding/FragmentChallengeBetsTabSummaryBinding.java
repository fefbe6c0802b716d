/*
 * Binds fragment_challenge_bets_tab_summary. inflate builds the view tree, and bind finds the one
 * required child, llSummary, under a NestedScrollView root. A missing llSummary throws a
 * NullPointerException naming its id.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

/**
 * Holds typed handles to fragment_challenge_bets_tab_summary: the llSummary LinearLayout that the
 * summary rows are added to, under a NestedScrollView root.
 */
public final class FragmentChallengeBetsTabSummaryBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout llSummary;

  private FragmentChallengeBetsTabSummaryBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout llSummary) {
    this.rootView = rootView;
    this.llSummary = llSummary;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeBetsTabSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeBetsTabSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to the parent only when asked; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_challenge_bets_tab_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeBetsTabSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_summary;
      // Searched below the root, so the root itself never matches this id.
      LinearLayout llSummary = ViewBindings.findChildViewById(rootView, id);
      if (llSummary == null) {
        break missingId;
      }

      // The cast happens only after the lookup succeeds; a root that is not a NestedScrollView
      // throws ClassCastException here.
      return new FragmentChallengeBetsTabSummaryBinding((NestedScrollView) rootView, llSummary);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
