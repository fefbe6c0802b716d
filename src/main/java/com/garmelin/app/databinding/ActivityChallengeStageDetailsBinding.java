/*
 * Gives typed access to the eight views of the activity_challenge_stage_details layout, among them
 * a tab strip, a ViewPager and a bracket selector row. Both inflate methods build the tree and
 * pass its root to bind. bind checks each id in turn and builds the binding through the private
 * constructor only when every view is present.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Because construction happens only inside bind after all eight lookups pass, no public field is
 * ever null.
 */
public final class ActivityChallengeStageDetailsBinding implements ViewBinding {
  /**
   * Stored as CoordinatorLayout because bind casts the root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final ImageView ivDropdownArrowStartDate;

  @NonNull
  public final LinearLayout llSelectBracket;

  /**
   * The field type is the androidx.viewpager ViewPager class, so the view under the pager id must
   * be that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSelectedBracket;

  private ActivityChallengeStageDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adView, @NonNull ImageView ivDropdownArrowStartDate,
      @NonNull LinearLayout llSelectBracket, @NonNull ViewPager pager,
      @NonNull RelativeLayout rlContainer, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar,
      @NonNull TextView tvSelectedBracket) {
    this.rootView = rootView;
    this.adView = adView;
    this.ivDropdownArrowStartDate = ivDropdownArrowStartDate;
    this.llSelectBracket = llSelectBracket;
    this.pager = pager;
    this.rlContainer = rlContainer;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvSelectedBracket = tvSelectedBracket;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeStageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied as layout params, and the root
    // is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeStageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so this call returns the layout root itself. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_challenge_stage_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeStageDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break carries the failing id. Lookups follow alphabetical
    // id order, so if pager and tab_layout are both absent, pager is reported.
    missingId: {
      id = R.id.ad_view;
      // findChildViewById searches only below rootView. It returns null when nothing matches, or
      // when rootView is not a ViewGroup, which makes ad_view the reported id.
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.iv_dropdown_arrow_start_date;
      ImageView ivDropdownArrowStartDate = ViewBindings.findChildViewById(rootView, id);
      if (ivDropdownArrowStartDate == null) {
        break missingId;
      }

      id = R.id.ll_select_bracket;
      LinearLayout llSelectBracket = ViewBindings.findChildViewById(rootView, id);
      if (llSelectBracket == null) {
        break missingId;
      }

      id = R.id.pager;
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

      id = R.id.tv_selected_bracket;
      TextView tvSelectedBracket = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedBracket == null) {
        break missingId;
      }

      // This line is reached only when all eight views were found. A layout root that is not a
      // CoordinatorLayout throws ClassCastException here.
      return new ActivityChallengeStageDetailsBinding((CoordinatorLayout) rootView, adView,
          ivDropdownArrowStartDate, llSelectBracket, pager, rlContainer, tabLayout, toolbar,
          tvSelectedBracket);
    }
    // Example: with pager absent, the three earlier lookups pass, id holds R.id.pager, and the
    // message ends with package:id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
