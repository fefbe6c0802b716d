/*
 * Binds the activity_challenge_player_details layout: a CoordinatorLayout screen with an app bar,
 * a collapsing toolbar, a tab strip, player name and image views, and four nested tab-content
 * layouts. inflate builds the view tree and hands its root to bind. bind resolves each required
 * view into a final field in the order written and wraps every nested layout in its own binding
 * class. The first ID not found ends bind with a NullPointerException. On success every field is
 * non-null, and since all fields are final the object never changes afterwards.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityChallengePlayerDetailsBinding implements ViewBinding {
  /**
   * Same object as coordinator: both hold the root CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * A second CoordinatorLayout found below the root, so it is a different view from coordinator
   * and getRoot.
   */
  @NonNull
  public final CoordinatorLayout clImgWrapper;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Not looked up: bind casts the root into this field, so coordinator and getRoot return the same
   * view.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout flBackground;

  @NonNull
  public final FrameLayout flCollapsedContainer;

  @NonNull
  public final FrameLayout flEditImg;

  /**
   * Typed as CircleImageView from the de.hdodenhof library, so the view under iv_img must be of
   * that class or bind fails with ClassCastException.
   */
  @NonNull
  public final CircleImageView ivImg;

  @NonNull
  public final LinearLayout llCollapsibleWrapper;

  @NonNull
  public final ProgressBar pbImgLoading;

  /**
   * The four tabContent fields hold bindings of nested layouts rather than views. Each is built by
   * its own bind during this class's bind, and its inner views are reached through it.
   */
  @NonNull
  public final ComponentTabContentCompetitorPerformanceBinding tabContentPerformance;

  @NonNull
  public final ComponentTabContentCompetitorResultsBinding tabContentResults;

  @NonNull
  public final ComponentTabContentCompetitorScheduleBinding tabContentSchedule;

  @NonNull
  public final ComponentTabContentCompetitorStatisticsBinding tabContentStatistics;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCollapsedName;

  @NonNull
  public final TextView tvPlayerAcronym;

  @NonNull
  public final TextView tvPlayerName;

  @NonNull
  public final TextView tvWorkaround;

  /**
   * Private: only bind calls it, after all twenty ID lookups and four nested binds succeed.
   */
  private ActivityChallengePlayerDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout clImgWrapper,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull CoordinatorLayout coordinator,
      @NonNull FrameLayout flBackground, @NonNull FrameLayout flCollapsedContainer,
      @NonNull FrameLayout flEditImg, @NonNull CircleImageView ivImg,
      @NonNull LinearLayout llCollapsibleWrapper, @NonNull ProgressBar pbImgLoading,
      @NonNull ComponentTabContentCompetitorPerformanceBinding tabContentPerformance,
      @NonNull ComponentTabContentCompetitorResultsBinding tabContentResults,
      @NonNull ComponentTabContentCompetitorScheduleBinding tabContentSchedule,
      @NonNull ComponentTabContentCompetitorStatisticsBinding tabContentStatistics,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull TextView tvCollapsedName,
      @NonNull TextView tvPlayerAcronym, @NonNull TextView tvPlayerName,
      @NonNull TextView tvWorkaround) {
    this.rootView = rootView;
    this.adView = adView;
    this.appBar = appBar;
    this.clImgWrapper = clImgWrapper;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.flBackground = flBackground;
    this.flCollapsedContainer = flCollapsedContainer;
    this.flEditImg = flEditImg;
    this.ivImg = ivImg;
    this.llCollapsibleWrapper = llCollapsibleWrapper;
    this.pbImgLoading = pbImgLoading;
    this.tabContentPerformance = tabContentPerformance;
    this.tabContentResults = tabContentResults;
    this.tabContentSchedule = tabContentSchedule;
    this.tabContentStatistics = tabContentStatistics;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvCollapsedName = tvCollapsedName;
    this.tvPlayerAcronym = tvPlayerAcronym;
    this.tvPlayerName = tvPlayerName;
    this.tvWorkaround = tvWorkaround;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengePlayerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters, and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengePlayerDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout parameters. attachToParent true with a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_challenge_player_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengePlayerDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written and stop at the first miss. If tv_player_name and
    // tv_workaround are both absent, only tv_player_name is reported because it is checked first.
    missingId: {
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

      id = R.id.cl_img_wrapper;
      CoordinatorLayout clImgWrapper = ViewBindings.findChildViewById(rootView, id);
      if (clImgWrapper == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, since findChildViewById only searches below
      // the root. A root of another class throws ClassCastException.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.fl_background;
      FrameLayout flBackground = ViewBindings.findChildViewById(rootView, id);
      if (flBackground == null) {
        break missingId;
      }

      id = R.id.fl_collapsed_container;
      FrameLayout flCollapsedContainer = ViewBindings.findChildViewById(rootView, id);
      if (flCollapsedContainer == null) {
        break missingId;
      }

      id = R.id.fl_edit_img;
      FrameLayout flEditImg = ViewBindings.findChildViewById(rootView, id);
      if (flEditImg == null) {
        break missingId;
      }

      id = R.id.iv_img;
      CircleImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.ll_collapsible_wrapper;
      LinearLayout llCollapsibleWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llCollapsibleWrapper == null) {
        break missingId;
      }

      id = R.id.pb_img_loading;
      ProgressBar pbImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbImgLoading == null) {
        break missingId;
      }

      id = R.id.tab_content_performance;
      // Found as a plain View because only its ID is checked here. The nested binding class checks
      // its inner views.
      View tabContentPerformance = ViewBindings.findChildViewById(rootView, id);
      if (tabContentPerformance == null) {
        break missingId;
      }
      // Runs before the results, schedule and statistics tabs are looked up. A failure inside the
      // performance layout therefore stops bind before those IDs, and all later ones, are checked.
      ComponentTabContentCompetitorPerformanceBinding binding_tabContentPerformance = ComponentTabContentCompetitorPerformanceBinding.bind(tabContentPerformance);

      id = R.id.tab_content_results;
      View tabContentResults = ViewBindings.findChildViewById(rootView, id);
      if (tabContentResults == null) {
        break missingId;
      }
      ComponentTabContentCompetitorResultsBinding binding_tabContentResults = ComponentTabContentCompetitorResultsBinding.bind(tabContentResults);

      id = R.id.tab_content_schedule;
      View tabContentSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tabContentSchedule == null) {
        break missingId;
      }
      // Same pattern: the schedule layout is bound before tab_content_statistics is searched.
      ComponentTabContentCompetitorScheduleBinding binding_tabContentSchedule = ComponentTabContentCompetitorScheduleBinding.bind(tabContentSchedule);

      id = R.id.tab_content_statistics;
      View tabContentStatistics = ViewBindings.findChildViewById(rootView, id);
      if (tabContentStatistics == null) {
        break missingId;
      }
      // Last nested bind; the remaining lookups are plain views.
      ComponentTabContentCompetitorStatisticsBinding binding_tabContentStatistics = ComponentTabContentCompetitorStatisticsBinding.bind(tabContentStatistics);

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

      id = R.id.tv_collapsed_name;
      TextView tvCollapsedName = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapsedName == null) {
        break missingId;
      }

      id = R.id.tv_player_acronym;
      TextView tvPlayerAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerAcronym == null) {
        break missingId;
      }

      id = R.id.tv_player_name;
      TextView tvPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerName == null) {
        break missingId;
      }

      // Required like every other view: a layout without tv_workaround makes bind throw even
      // though it is the last lookup.
      id = R.id.tv_workaround;
      TextView tvWorkaround = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkaround == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The binding_ locals go into the
      // tabContent fields, so the nested bindings, not their raw root views, are stored.
      return new ActivityChallengePlayerDetailsBinding((CoordinatorLayout) rootView, adView, appBar,
          clImgWrapper, collapsingToolbar, coordinator, flBackground, flCollapsedContainer,
          flEditImg, ivImg, llCollapsibleWrapper, pbImgLoading, binding_tabContentPerformance,
          binding_tabContentResults, binding_tabContentSchedule, binding_tabContentStatistics,
          tabLayout, toolbar, tvCollapsedName, tvPlayerAcronym, tvPlayerName, tvWorkaround);
    }
    // The message carries the full resource name, for example
    // "com.garmelin.app:id/tv_player_name". getResourceName cannot fail here because id
    // always comes from R.id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
