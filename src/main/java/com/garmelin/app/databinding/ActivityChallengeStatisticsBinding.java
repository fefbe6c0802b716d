/*
 * Binds the activity_challenge_statistics layout, whose root is a CoordinatorLayout. inflate
 * produces the root and passes it to bind, which finds each named view by id in order and returns
 * a binding only if all of them are present. A missing id ends in a NullPointerException naming
 * it. Unlike the two stage bindings above, rlContainer here is a descendant found by id, not the
 * root itself.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.garmelin.app.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityChallengeStatisticsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final FrameLayout flEmpty;

  /**
   * The field type is the androidx ViewPager, so the view with id pager must be that class or a
   * subclass, or bind fails with a ClassCastException.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityChallengeStatisticsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adView, @NonNull FrameLayout flEmpty, @NonNull ViewPager pager,
      @NonNull RelativeLayout rlContainer, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adView = adView;
    this.flEmpty = flEmpty;
    this.pager = pager;
    this.rlContainer = rlContainer;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so bind receives the layout root and never parent. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_challenge_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeStatisticsBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // With ad_view present but fl_empty missing, id holds R.id.fl_empty at the break, and pager,
    // rl_container, tab_layout and toolbar are never searched.
    missingId: {
      id = R.id.ad_view;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Searched for like the other views, because the root here is a CoordinatorLayout.
      // findChildViewById skips the root, so rl_container must be a descendant of it.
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

      // The root is cast to CoordinatorLayout only here, after all searches. A root of another
      // type passes every check above and fails only at this cast, with a ClassCastException
      // rather than the missing-id message.
      return new ActivityChallengeStatisticsBinding((CoordinatorLayout) rootView, adView, flEmpty,
          pager, rlContainer, tabLayout, toolbar);
    }
    // Gives a message such as "com.garmelin.app:id/pager" for the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
