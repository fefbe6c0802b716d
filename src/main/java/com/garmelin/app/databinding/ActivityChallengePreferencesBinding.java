/*
 * Binds the activity_challenge_preferences layout: a CoordinatorLayout root containing a toolbar,
 * a TabLayout, a ViewPager, a RelativeLayout container and an empty-state text view. inflate
 * creates the tree from the layout resource, and bind resolves all five children by ID into final
 * fields. bind throws a NullPointerException naming the first ID it cannot find.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.garmelin.app.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityChallengePreferencesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A ViewPager from androidx.viewpager, not ViewPager2, so anything attached to it must use that
   * class's API.
   */
  @NonNull
  public final ViewPager pager;

  /**
   * Found by ID below the root, so it is a separate view from the CoordinatorLayout that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private: instances come only from bind, after all five lookups succeed.
   */
  private ActivityChallengePreferencesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewPager pager, @NonNull RelativeLayout rlContainer, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.pager = pager;
    this.rlContainer = rlContainer;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengePreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated without parent layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengePreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout parameters. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_challenge_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengePreferencesBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the exception after the block names the view that failed.
    missingId: {
      id = R.id.pager;
      // The declared type fixes the expected class: a view under this ID that is not a ViewPager
      // throws ClassCastException rather than reaching the missing-ID path.
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only here. A root of another class throws
      // ClassCastException after all lookups have succeeded.
      return new ActivityChallengePreferencesBinding((CoordinatorLayout) rootView, pager, rlContainer,
          tabLayout, toolbar, tvEmpty);
    }
    // For example, "com.garmelin.app:id/pager" if the pager is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
