/*
 * Binds the fragment_my_challenges layout, whose root is a SwipeRefreshLayout, to typed fields for
 * its list, its empty-state views and its ad container. Callers inflate it through inflate or pass
 * an existing root to bind. bind finds five child views by ID and throws naming the first ID it
 * cannot find. The root plays two roles: it is both the value of getRoot and the swipeRefresh
 * field.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class FragmentMyChallengesBinding implements ViewBinding {
  /**
   * Same object as swipeRefresh; both fields are set from the single rootView argument in bind.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RecyclerView rvMyChallenges;

  /**
   * Not looked up by ID: bind assigns the root view itself to this field, so it can never be
   * reported missing.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvAddTheFirst;

  private FragmentMyChallengesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RelativeLayout adView, @NonNull LinearLayout llContainer,
      @NonNull LinearLayout llEmpty, @NonNull RecyclerView rvMyChallenges,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvAddTheFirst) {
    this.rootView = rootView;
    this.adView = adView;
    this.llContainer = llContainer;
    this.llEmpty = llEmpty;
    this.rvMyChallenges = rvMyChallenges;
    this.swipeRefresh = swipeRefresh;
    this.tvAddTheFirst = tvAddTheFirst;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyChallengesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_challenges, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyChallengesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.ad_view;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.rv_my_challenges;
      RecyclerView rvMyChallenges = ViewBindings.findChildViewById(rootView, id);
      if (rvMyChallenges == null) {
        break missingId;
      }

      // The root is cast instead of searched, because findChildViewById only looks beneath
      // rootView and would not match the root itself. A root of any other type throws
      // ClassCastException here, before tv_add_the_first is checked.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_add_the_first;
      TextView tvAddTheFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTheFirst == null) {
        break missingId;
      }

      return new FragmentMyChallengesBinding((SwipeRefreshLayout) rootView, adView, llContainer,
          llEmpty, rvMyChallenges, swipeRefresh, tvAddTheFirst);
    }
    // Example: if ll_empty is absent, id still holds R.id.ll_empty, so the message names that ID,
    // and the rv_my_challenges and tv_add_the_first lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
