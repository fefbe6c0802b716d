/*
 * Holds final, typed references to the views of the activity_challenge_grid_details layout, whose
 * top view is a CoordinatorLayout. Callers get an instance from inflate, which inflates the layout
 * and passes its root to bind, or by calling bind on a tree inflated elsewhere; the constructor is
 * private and only bind reaches it. bind looks up each required view by ID and wraps the three
 * included tab layouts in their own binding objects. It throws as soon as any lookup fails, so a
 * returned instance never has a null field. getRoot returns the top view, which is also the object
 * stored in coordinator.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

public final class ActivityChallengeGridDetailsBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, kept private and exposed through getRoot; bind also stores
   * this same object in coordinator.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView btnCounterMinus;

  @NonNull
  public final TextView btnCounterPlus;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Not found by an ID lookup: bind casts the root view itself into this field, so it and getRoot
   * always refer to one view.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final MaterialCardView cvCounterCard;

  @NonNull
  public final MaterialCardView cvTimerCard;

  @NonNull
  public final FrameLayout flBackground;

  @NonNull
  public final FrameLayout flTimerCounterSeparator;

  @NonNull
  public final ImageView ivLiveIndicator;

  @NonNull
  public final ImageView ivToggleTimer;

  @NonNull
  public final LinearLayout llCollapsedWrapper;

  @NonNull
  public final LinearLayout llCollapsibleWrapper;

  @NonNull
  public final LinearLayout llCounterContainer;

  @NonNull
  public final LinearLayout llDateLocationWrapper;

  @NonNull
  public final LinearLayout llTimerContainer;

  @NonNull
  public final SwitchCompat scBetting;

  @NonNull
  public final SwitchCompat scLive;

  /**
   * The three tabContent fields hold nested binding objects rather than views; bind builds each
   * one by calling that class's bind on the included layout's root, so the included child views
   * are reached through it, and its getRoot gives the included root.
   */
  @NonNull
  public final ComponentTabContentGridBettingBinding tabContentBetting;

  @NonNull
  public final ComponentTabContentGridTableBinding tabContentTable;

  @NonNull
  public final ComponentTabContentTimelineBinding tabContentTimeline;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCounter;

  @NonNull
  public final TextView tvCounterClick;

  @NonNull
  public final TextView tvCounterName;

  @NonNull
  public final TextView tvCounterTitle;

  @NonNull
  public final TextView tvGridDate;

  @NonNull
  public final TextView tvGridLocation;

  @NonNull
  public final TextView tvGridStage;

  @NonNull
  public final TextView tvGridTime;

  @NonNull
  public final TextView tvResetTimer;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTitleCollapsed;

  @NonNull
  public final TextView tvWorkaround;

  /**
   * Private, so instances come only from bind, which passes each argument only after its null
   * check; the constructor just stores the references, and because every field is final the views
   * a binding points to never change, though the views themselves stay mutable.
   */
  private ActivityChallengeGridDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adView, @NonNull AppBarLayout appBar,
      @NonNull TextView btnCounterMinus, @NonNull TextView btnCounterPlus,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull CoordinatorLayout coordinator,
      @NonNull MaterialCardView cvCounterCard, @NonNull MaterialCardView cvTimerCard,
      @NonNull FrameLayout flBackground, @NonNull FrameLayout flTimerCounterSeparator,
      @NonNull ImageView ivLiveIndicator, @NonNull ImageView ivToggleTimer,
      @NonNull LinearLayout llCollapsedWrapper, @NonNull LinearLayout llCollapsibleWrapper,
      @NonNull LinearLayout llCounterContainer, @NonNull LinearLayout llDateLocationWrapper,
      @NonNull LinearLayout llTimerContainer, @NonNull SwitchCompat scBetting,
      @NonNull SwitchCompat scLive, @NonNull ComponentTabContentGridBettingBinding tabContentBetting,
      @NonNull ComponentTabContentGridTableBinding tabContentTable,
      @NonNull ComponentTabContentTimelineBinding tabContentTimeline, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvCounter, @NonNull TextView tvCounterClick,
      @NonNull TextView tvCounterName, @NonNull TextView tvCounterTitle,
      @NonNull TextView tvGridDate, @NonNull TextView tvGridLocation,
      @NonNull TextView tvGridStage, @NonNull TextView tvGridTime,
      @NonNull TextView tvResetTimer, @NonNull TextView tvTimer,
      @NonNull TextView tvTitleCollapsed, @NonNull TextView tvWorkaround) {
    this.rootView = rootView;
    this.adView = adView;
    this.appBar = appBar;
    this.btnCounterMinus = btnCounterMinus;
    this.btnCounterPlus = btnCounterPlus;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.cvCounterCard = cvCounterCard;
    this.cvTimerCard = cvTimerCard;
    this.flBackground = flBackground;
    this.flTimerCounterSeparator = flTimerCounterSeparator;
    this.ivLiveIndicator = ivLiveIndicator;
    this.ivToggleTimer = ivToggleTimer;
    this.llCollapsedWrapper = llCollapsedWrapper;
    this.llCollapsibleWrapper = llCollapsibleWrapper;
    this.llCounterContainer = llCounterContainer;
    this.llDateLocationWrapper = llDateLocationWrapper;
    this.llTimerContainer = llTimerContainer;
    this.scBetting = scBetting;
    this.scLive = scLive;
    this.tabContentBetting = tabContentBetting;
    this.tabContentTable = tabContentTable;
    this.tabContentTimeline = tabContentTimeline;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvCounter = tvCounter;
    this.tvCounterClick = tvCounterClick;
    this.tvCounterName = tvCounterName;
    this.tvCounterTitle = tvCounterTitle;
    this.tvGridDate = tvGridDate;
    this.tvGridLocation = tvGridLocation;
    this.tvGridStage = tvGridStage;
    this.tvGridTime = tvGridTime;
    this.tvResetTimer = tvResetTimer;
    this.tvTimer = tvTimer;
    this.tvTitleCollapsed = tvTitleCollapsed;
    this.tvWorkaround = tvWorkaround;
  }

  /**
   * Part of the ViewBinding contract; returns the view bind received, already cast to
   * CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater creates no layout parameters from a parent and nothing is
   * attached, so the caller must place the returned root itself.
   */
  @NonNull
  public static ActivityChallengeGridDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeGridDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, because passing true
    // would make inflate return the parent instead of the new layout, and bind needs the layout's
    // own root; a non-null parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_challenge_grid_details, parent, false);
    // Attachment is done by hand instead, adding the root as the parent's last child before the
    // views are bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout, since both the coordinator field and the final
   * constructor call cast it to one.
   */
  @NonNull
  public static ActivityChallengeGridDetailsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the ID whose lookup
    // just failed, which the error message below reports.
    int id;
    // Every failed lookup breaks out of this block and skips the return at its end, which is the
    // only way the method finishes without an exception. Checks run in field order and stop at the
    // first absent view, so when several are missing only the earliest is named.
    missingId: {
      // Each step sets id before searching, which keeps id in step with the lookup that may fail;
      // findChildViewById searches below the root and returns null when nothing has the ID, while
      // a view of the wrong class fails at the typed assignment with ClassCastException instead.
      id = R.id.ad_view;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_counter_minus;
      TextView btnCounterMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnCounterMinus == null) {
        break missingId;
      }

      id = R.id.btn_counter_plus;
      TextView btnCounterPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnCounterPlus == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // No lookup or null check here: the root is not among the views findChildViewById searches,
      // so it is cast instead, and a top view of another class fails with ClassCastException.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.cv_counter_card;
      MaterialCardView cvCounterCard = ViewBindings.findChildViewById(rootView, id);
      if (cvCounterCard == null) {
        break missingId;
      }

      id = R.id.cv_timer_card;
      MaterialCardView cvTimerCard = ViewBindings.findChildViewById(rootView, id);
      if (cvTimerCard == null) {
        break missingId;
      }

      id = R.id.fl_background;
      FrameLayout flBackground = ViewBindings.findChildViewById(rootView, id);
      if (flBackground == null) {
        break missingId;
      }

      id = R.id.fl_timer_counter_separator;
      FrameLayout flTimerCounterSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flTimerCounterSeparator == null) {
        break missingId;
      }

      id = R.id.iv_live_indicator;
      ImageView ivLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveIndicator == null) {
        break missingId;
      }

      id = R.id.iv_toggle_timer;
      ImageView ivToggleTimer = ViewBindings.findChildViewById(rootView, id);
      if (ivToggleTimer == null) {
        break missingId;
      }

      id = R.id.ll_collapsed_wrapper;
      LinearLayout llCollapsedWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llCollapsedWrapper == null) {
        break missingId;
      }

      id = R.id.ll_collapsible_wrapper;
      LinearLayout llCollapsibleWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llCollapsibleWrapper == null) {
        break missingId;
      }

      id = R.id.ll_counter_container;
      LinearLayout llCounterContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCounterContainer == null) {
        break missingId;
      }

      id = R.id.ll_date_location_wrapper;
      LinearLayout llDateLocationWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llDateLocationWrapper == null) {
        break missingId;
      }

      id = R.id.ll_timer_container;
      LinearLayout llTimerContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTimerContainer == null) {
        break missingId;
      }

      id = R.id.sc_betting;
      SwitchCompat scBetting = ViewBindings.findChildViewById(rootView, id);
      if (scBetting == null) {
        break missingId;
      }

      id = R.id.sc_live;
      SwitchCompat scLive = ViewBindings.findChildViewById(rootView, id);
      if (scLive == null) {
        break missingId;
      }

      id = R.id.tab_content_betting;
      // Included layouts are fetched as plain View and then handed to their own binding class,
      // because their children belong to that class's fields.
      View tabContentBetting = ViewBindings.findChildViewById(rootView, id);
      if (tabContentBetting == null) {
        break missingId;
      }
      // If the included layout lacks one of its own views, this nested bind throws its own
      // exception, so binding stops here before the later lookups run.
      ComponentTabContentGridBettingBinding binding_tabContentBetting = ComponentTabContentGridBettingBinding.bind(tabContentBetting);

      id = R.id.tab_content_table;
      View tabContentTable = ViewBindings.findChildViewById(rootView, id);
      if (tabContentTable == null) {
        break missingId;
      }
      ComponentTabContentGridTableBinding binding_tabContentTable = ComponentTabContentGridTableBinding.bind(tabContentTable);

      id = R.id.tab_content_timeline;
      View tabContentTimeline = ViewBindings.findChildViewById(rootView, id);
      if (tabContentTimeline == null) {
        break missingId;
      }
      ComponentTabContentTimelineBinding binding_tabContentTimeline = ComponentTabContentTimelineBinding.bind(tabContentTimeline);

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

      id = R.id.tv_counter;
      TextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      id = R.id.tv_counter_click;
      TextView tvCounterClick = ViewBindings.findChildViewById(rootView, id);
      if (tvCounterClick == null) {
        break missingId;
      }

      id = R.id.tv_counter_name;
      TextView tvCounterName = ViewBindings.findChildViewById(rootView, id);
      if (tvCounterName == null) {
        break missingId;
      }

      id = R.id.tv_counter_title;
      TextView tvCounterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCounterTitle == null) {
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

      id = R.id.tv_grid_stage;
      TextView tvGridStage = ViewBindings.findChildViewById(rootView, id);
      if (tvGridStage == null) {
        break missingId;
      }

      id = R.id.tv_grid_time;
      TextView tvGridTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGridTime == null) {
        break missingId;
      }

      id = R.id.tv_reset_timer;
      TextView tvResetTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvResetTimer == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tv_title_collapsed;
      TextView tvTitleCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCollapsed == null) {
        break missingId;
      }

      id = R.id.tv_workaround;
      TextView tvWorkaround = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkaround == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the private field,
      // and the same object also fills coordinator.
      return new ActivityChallengeGridDetailsBinding((CoordinatorLayout) rootView, adView, appBar,
          btnCounterMinus, btnCounterPlus, collapsingToolbar, coordinator, cvCounterCard,
          cvTimerCard, flBackground, flTimerCounterSeparator, ivLiveIndicator, ivToggleTimer,
          llCollapsedWrapper, llCollapsibleWrapper, llCounterContainer, llDateLocationWrapper,
          llTimerContainer, scBetting, scLive, binding_tabContentBetting, binding_tabContentTable,
          binding_tabContentTimeline, tabLayout, toolbar, tvCounter, tvCounterClick, tvCounterName,
          tvCounterTitle, tvGridDate, tvGridLocation, tvGridStage, tvGridTime, tvResetTimer,
          tvTimer, tvTitleCollapsed, tvWorkaround);
    }
    // Turns the numeric ID left in id into its resource name. For example, if only sc_live were
    // absent, the lookups through sc_betting succeed, id is then set to R.id.sc_live, the search
    // returns null, and control lands here with a fully qualified name ending in id/sc_live.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view therefore surfaces at bind time as a NullPointerException with this message,
    // not later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
