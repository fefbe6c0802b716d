/*
 * Wraps the views of the competitor-details screen layout in one object of typed, non-null
 * references. Either inflate overload builds the view tree and passes its root to bind. bind finds
 * each required view by id in a fixed order, wraps the five tab-content views in their own binding
 * classes, and hands everything to the private constructor. The first lookup that returns null
 * stops the search and is reported as a NullPointerException naming that id, so a binding either
 * holds every view or is never created.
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

/**
 * Instances exist only through bind, so holding one means every field below was found; the fields
 * are final and set once, and nothing here looks them up again if the tree later changes.
 */
public final class ActivityChallengeCompetitorDetailsBinding implements ViewBinding {
  /**
   * The root of the bound tree; it is the same object as the public coordinator field, since bind
   * passes the cast root for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout clImgWrapper;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Not found by id: bind assigns the root view itself here, so it points to the same
   * CoordinatorLayout that getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout flBackground;

  @NonNull
  public final FrameLayout flCollapsedContainer;

  @NonNull
  public final FrameLayout flEditImg;

  @NonNull
  public final CircleImageView ivImg;

  @NonNull
  public final LinearLayout llCollapsibleWrapper;

  @NonNull
  public final LinearLayout llCompLocation;

  @NonNull
  public final ProgressBar pbImgLoading;

  /**
   * The five tab-content fields hold nested bindings rather than views: bind finds each container
   * by id and passes it to the matching binding class's bind.
   */
  @NonNull
  public final ComponentTabContentCompetitorPerformanceBinding tabContentPerformance;

  @NonNull
  public final ComponentTabContentCompetitorPlayersBinding tabContentPlayers;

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
  public final TextView tvCompAcronym;

  @NonNull
  public final TextView tvCompLocationAddress;

  @NonNull
  public final TextView tvCompLocationName;

  @NonNull
  public final TextView tvCompName;

  @NonNull
  public final TextView tvWorkaround;

  /**
   * Private so that only bind, after every lookup has succeeded, can supply the arguments; it
   * stores them without further checks.
   */
  private ActivityChallengeCompetitorDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout clImgWrapper, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinator, @NonNull FrameLayout flBackground,
      @NonNull FrameLayout flCollapsedContainer, @NonNull FrameLayout flEditImg,
      @NonNull CircleImageView ivImg, @NonNull LinearLayout llCollapsibleWrapper,
      @NonNull LinearLayout llCompLocation, @NonNull ProgressBar pbImgLoading,
      @NonNull ComponentTabContentCompetitorPerformanceBinding tabContentPerformance,
      @NonNull ComponentTabContentCompetitorPlayersBinding tabContentPlayers,
      @NonNull ComponentTabContentCompetitorResultsBinding tabContentResults,
      @NonNull ComponentTabContentCompetitorScheduleBinding tabContentSchedule,
      @NonNull ComponentTabContentCompetitorStatisticsBinding tabContentStatistics,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull TextView tvCollapsedName,
      @NonNull TextView tvCompAcronym, @NonNull TextView tvCompLocationAddress,
      @NonNull TextView tvCompLocationName, @NonNull TextView tvCompName,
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
    this.llCompLocation = llCompLocation;
    this.pbImgLoading = pbImgLoading;
    this.tabContentPerformance = tabContentPerformance;
    this.tabContentPlayers = tabContentPlayers;
    this.tabContentResults = tabContentResults;
    this.tabContentSchedule = tabContentSchedule;
    this.tabContentStatistics = tabContentStatistics;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvCollapsedName = tvCollapsedName;
    this.tvCompAcronym = tvCompAcronym;
    this.tvCompLocationAddress = tvCompLocationAddress;
    this.tvCompLocationName = tvCompLocationName;
    this.tvCompName = tvCompName;
    this.tvWorkaround = tvWorkaround;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout that was passed to bind, cast there from the plain View.
    return rootView;
  }

  @NonNull
  public static ActivityChallengeCompetitorDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout is inflated without a parent to build layout parameters from
    // and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeCompetitorDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attaching is always left to the check below, which lets the binding be created either way.
    View root = inflater.inflate(R.layout.activity_challenge_competitor_details, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent fails here with a NullPointerException, before any
      // view is bound.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeCompetitorDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each lookup sets id first, so when a break leaves the block id names exactly the view that
    // was missing; e.g. if ad_view and app_bar are present but cl_img_wrapper is not, the third
    // break fires with id equal to R.id.cl_img_wrapper.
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

      // The coordinator needs no lookup or null check because it is the root itself; if the root
      // is not a CoordinatorLayout this cast throws ClassCastException instead of the missing-view
      // error.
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

      id = R.id.ll_comp_location;
      LinearLayout llCompLocation = ViewBindings.findChildViewById(rootView, id);
      if (llCompLocation == null) {
        break missingId;
      }

      id = R.id.pb_img_loading;
      ProgressBar pbImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbImgLoading == null) {
        break missingId;
      }

      // Included layouts are fetched as plain Views and only then converted by their own binding
      // class; any exception from that nested bind propagates out before later ids such as
      // tab_layout are checked.
      id = R.id.tab_content_performance;
      View tabContentPerformance = ViewBindings.findChildViewById(rootView, id);
      if (tabContentPerformance == null) {
        break missingId;
      }
      ComponentTabContentCompetitorPerformanceBinding binding_tabContentPerformance = ComponentTabContentCompetitorPerformanceBinding.bind(tabContentPerformance);

      id = R.id.tab_content_players;
      View tabContentPlayers = ViewBindings.findChildViewById(rootView, id);
      if (tabContentPlayers == null) {
        break missingId;
      }
      ComponentTabContentCompetitorPlayersBinding binding_tabContentPlayers = ComponentTabContentCompetitorPlayersBinding.bind(tabContentPlayers);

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
      ComponentTabContentCompetitorScheduleBinding binding_tabContentSchedule = ComponentTabContentCompetitorScheduleBinding.bind(tabContentSchedule);

      id = R.id.tab_content_statistics;
      View tabContentStatistics = ViewBindings.findChildViewById(rootView, id);
      if (tabContentStatistics == null) {
        break missingId;
      }
      ComponentTabContentCompetitorStatisticsBinding binding_tabContentStatistics = ComponentTabContentCompetitorStatisticsBinding.bind(tabContentStatistics);

      // Lookup order decides which id the error names when several views are missing: with both
      // tab_layout and toolbar absent, only tab_layout is reported.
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

      id = R.id.tv_comp_acronym;
      TextView tvCompAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvCompAcronym == null) {
        break missingId;
      }

      id = R.id.tv_comp_location_address;
      TextView tvCompLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvCompLocationAddress == null) {
        break missingId;
      }

      id = R.id.tv_comp_location_name;
      TextView tvCompLocationName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompLocationName == null) {
        break missingId;
      }

      id = R.id.tv_comp_name;
      TextView tvCompName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompName == null) {
        break missingId;
      }

      id = R.id.tv_workaround;
      TextView tvWorkaround = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkaround == null) {
        break missingId;
      }

      // Reached only when all 24 id lookups succeeded; the root is cast again for the rootView
      // parameter, giving the same object as coordinator.
      return new ActivityChallengeCompetitorDetailsBinding((CoordinatorLayout) rootView, adView,
          appBar, clImgWrapper, collapsingToolbar, coordinator, flBackground, flCollapsedContainer,
          flEditImg, ivImg, llCollapsibleWrapper, llCompLocation, pbImgLoading,
          binding_tabContentPerformance, binding_tabContentPlayers, binding_tabContentResults,
          binding_tabContentSchedule, binding_tabContentStatistics, tabLayout, toolbar,
          tvCollapsedName, tvCompAcronym, tvCompLocationAddress, tvCompLocationName, tvCompName,
          tvWorkaround);
    }
    // Only the first missing id in lookup order is reported, e.g. "Missing required view with ID:
    // com.garmelin.app:id/ad_view" when ad_view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, the same type as a null dereference; id
    // is always an R.id value here because every break follows an assignment from R.id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
