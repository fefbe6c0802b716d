/*
 * Holds typed references to every view in the challenge match details layout, so callers reach
 * them without repeated lookups. An instance comes from one of the two inflate methods, which
 * expand the layout and hand its root to bind, or from calling bind directly on a view tree that
 * is already inflated. bind looks up each required child by resource ID in a fixed order and wraps
 * five included sections in their own binding objects. It then passes everything to the private
 * constructor, which only stores the references. If any lookup comes back null, bind stops at that
 * view and throws rather than returning a partial binding.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ViewBinding, whose contract is getRoot; all other access goes through the public
 * final fields, which are set once and never reassigned.
 */
public final class ActivityChallengeMatchDetailsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind stores the same object here and in the public
   * coordinator field.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is filled from a lookup in bind that must have returned non-null, which is
   * what makes the NonNull annotations hold for any instance that exists.
   */
  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout clAwayImgWrapper;

  @NonNull
  public final CoordinatorLayout clHomeImgWrapper;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Not found by ID like the other fields: bind sets it to the root view cast to
   * CoordinatorLayout, so coordinator and getRoot() always return the same object.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final MaterialCardView cvTimerCard;

  @NonNull
  public final FrameLayout flBackground;

  @NonNull
  public final FrameLayout flEditAwayComp;

  @NonNull
  public final FrameLayout flEditHomeComp;

  @NonNull
  public final FrameLayout flPartialScoreSeparator;

  @NonNull
  public final CircleImageView ivAwayImg;

  @NonNull
  public final CircleImageView ivHomeImg;

  @NonNull
  public final ImageView ivLiveIndicator;

  @NonNull
  public final ImageView ivNextPageBtn;

  @NonNull
  public final ImageView ivPrevPageBtn;

  @NonNull
  public final ImageView ivSwapComps;

  @NonNull
  public final ImageView ivToggleTimer;

  @NonNull
  public final ImageView ivVs;

  @NonNull
  public final LinearLayout llCollapsedWrapper;

  @NonNull
  public final LinearLayout llCollapsibleWrapper;

  @NonNull
  public final LinearLayout llDateLocationWrapper;

  @NonNull
  public final LinearLayout llPartialScore;

  /**
   * Typed as RelativeLayout, so only RelativeLayout and View methods are available on it without a
   * cast.
   */
  @NonNull
  public final RelativeLayout llTimerContainer;

  @NonNull
  public final ProgressBar pbAwayImgLoading;

  @NonNull
  public final ProgressBar pbHomeImgLoading;

  @NonNull
  public final RelativeLayout rlPartialContainer;

  @NonNull
  public final RecyclerView rvPartials;

  @NonNull
  public final SwitchCompat scBetting;

  @NonNull
  public final SwitchCompat scLive;

  /**
   * The five tab content fields are binding objects, not views; reach their inner views through
   * their own fields and their root through getRoot on each.
   */
  @NonNull
  public final ComponentTabContentMatchBettingBinding tabContentBetting;

  @NonNull
  public final ComponentTabContentMatchFactsBinding tabContentFacts;

  @NonNull
  public final ComponentTabContentMatchOverviewBinding tabContentOverview;

  @NonNull
  public final ComponentTabContentMatchRecapBinding tabContentRecap;

  @NonNull
  public final ComponentTabContentTimelineBinding tabContentTimeline;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAwayName;

  @NonNull
  public final TextView tvAwayPartialScore;

  @NonNull
  public final TextView tvAwayResult;

  /**
   * Typed as FrameLayout even though its neighbours here are TextViews, so TextView methods such
   * as setText are not available on it; the same holds for tvHomeResultSeparator.
   */
  @NonNull
  public final FrameLayout tvAwayResultSeparator;

  @NonNull
  public final TextView tvAwayScore;

  @NonNull
  public final TextView tvAwayScoreCollapsed;

  @NonNull
  public final TextView tvHomeName;

  @NonNull
  public final TextView tvHomePartialScore;

  @NonNull
  public final TextView tvHomeResult;

  @NonNull
  public final FrameLayout tvHomeResultSeparator;

  @NonNull
  public final TextView tvHomeScore;

  @NonNull
  public final TextView tvHomeScoreCollapsed;

  @NonNull
  public final TextView tvMatchDate;

  @NonNull
  public final TextView tvMatchLocation;

  @NonNull
  public final TextView tvMatchStage;

  @NonNull
  public final TextView tvMatchTime;

  @NonNull
  public final TextView tvResetTimer;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvWorkaround;

  /**
   * Private, so bind is the only way to build an instance; it assigns each argument to the field
   * of the same name and checks nothing, relying on bind having already rejected nulls. Adding a
   * view to the layout means adding a parameter here, a field, an assignment and a lookup in bind,
   * keeping the argument order identical in the call at the end of bind.
   */
  private ActivityChallengeMatchDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout clAwayImgWrapper, @NonNull CoordinatorLayout clHomeImgWrapper,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull CoordinatorLayout coordinator,
      @NonNull MaterialCardView cvTimerCard, @NonNull FrameLayout flBackground,
      @NonNull FrameLayout flEditAwayComp, @NonNull FrameLayout flEditHomeComp,
      @NonNull FrameLayout flPartialScoreSeparator, @NonNull CircleImageView ivAwayImg,
      @NonNull CircleImageView ivHomeImg, @NonNull ImageView ivLiveIndicator,
      @NonNull ImageView ivNextPageBtn, @NonNull ImageView ivPrevPageBtn,
      @NonNull ImageView ivSwapComps, @NonNull ImageView ivToggleTimer, @NonNull ImageView ivVs,
      @NonNull LinearLayout llCollapsedWrapper, @NonNull LinearLayout llCollapsibleWrapper,
      @NonNull LinearLayout llDateLocationWrapper, @NonNull LinearLayout llPartialScore,
      @NonNull RelativeLayout llTimerContainer, @NonNull ProgressBar pbAwayImgLoading,
      @NonNull ProgressBar pbHomeImgLoading, @NonNull RelativeLayout rlPartialContainer,
      @NonNull RecyclerView rvPartials, @NonNull SwitchCompat scBetting,
      @NonNull SwitchCompat scLive, @NonNull ComponentTabContentMatchBettingBinding tabContentBetting,
      @NonNull ComponentTabContentMatchFactsBinding tabContentFacts,
      @NonNull ComponentTabContentMatchOverviewBinding tabContentOverview,
      @NonNull ComponentTabContentMatchRecapBinding tabContentRecap,
      @NonNull ComponentTabContentTimelineBinding tabContentTimeline, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvAwayName, @NonNull TextView tvAwayPartialScore,
      @NonNull TextView tvAwayResult, @NonNull FrameLayout tvAwayResultSeparator,
      @NonNull TextView tvAwayScore, @NonNull TextView tvAwayScoreCollapsed,
      @NonNull TextView tvHomeName, @NonNull TextView tvHomePartialScore,
      @NonNull TextView tvHomeResult, @NonNull FrameLayout tvHomeResultSeparator,
      @NonNull TextView tvHomeScore, @NonNull TextView tvHomeScoreCollapsed,
      @NonNull TextView tvMatchDate, @NonNull TextView tvMatchLocation,
      @NonNull TextView tvMatchStage, @NonNull TextView tvMatchTime,
      @NonNull TextView tvResetTimer, @NonNull TextView tvTimer, @NonNull TextView tvWorkaround) {
    this.rootView = rootView;
    this.adView = adView;
    this.appBar = appBar;
    this.clAwayImgWrapper = clAwayImgWrapper;
    this.clHomeImgWrapper = clHomeImgWrapper;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.cvTimerCard = cvTimerCard;
    this.flBackground = flBackground;
    this.flEditAwayComp = flEditAwayComp;
    this.flEditHomeComp = flEditHomeComp;
    this.flPartialScoreSeparator = flPartialScoreSeparator;
    this.ivAwayImg = ivAwayImg;
    this.ivHomeImg = ivHomeImg;
    this.ivLiveIndicator = ivLiveIndicator;
    this.ivNextPageBtn = ivNextPageBtn;
    this.ivPrevPageBtn = ivPrevPageBtn;
    this.ivSwapComps = ivSwapComps;
    this.ivToggleTimer = ivToggleTimer;
    this.ivVs = ivVs;
    this.llCollapsedWrapper = llCollapsedWrapper;
    this.llCollapsibleWrapper = llCollapsibleWrapper;
    this.llDateLocationWrapper = llDateLocationWrapper;
    this.llPartialScore = llPartialScore;
    this.llTimerContainer = llTimerContainer;
    this.pbAwayImgLoading = pbAwayImgLoading;
    this.pbHomeImgLoading = pbHomeImgLoading;
    this.rlPartialContainer = rlPartialContainer;
    this.rvPartials = rvPartials;
    this.scBetting = scBetting;
    this.scLive = scLive;
    this.tabContentBetting = tabContentBetting;
    this.tabContentFacts = tabContentFacts;
    this.tabContentOverview = tabContentOverview;
    this.tabContentRecap = tabContentRecap;
    this.tabContentTimeline = tabContentTimeline;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvAwayName = tvAwayName;
    this.tvAwayPartialScore = tvAwayPartialScore;
    this.tvAwayResult = tvAwayResult;
    this.tvAwayResultSeparator = tvAwayResultSeparator;
    this.tvAwayScore = tvAwayScore;
    this.tvAwayScoreCollapsed = tvAwayScoreCollapsed;
    this.tvHomeName = tvHomeName;
    this.tvHomePartialScore = tvHomePartialScore;
    this.tvHomeResult = tvHomeResult;
    this.tvHomeResultSeparator = tvHomeResultSeparator;
    this.tvHomeScore = tvHomeScore;
    this.tvHomeScoreCollapsed = tvHomeScoreCollapsed;
    this.tvMatchDate = tvMatchDate;
    this.tvMatchLocation = tvMatchLocation;
    this.tvMatchStage = tvMatchStage;
    this.tvMatchTime = tvMatchTime;
    this.tvResetTimer = tvResetTimer;
    this.tvTimer = tvTimer;
    this.tvWorkaround = tvWorkaround;
  }

  /**
   * Returns the CoordinatorLayout at the top of the layout, the view to display or attach; it is
   * the same instance as the coordinator field.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not resolved against any
   * container and the caller attaches the returned root itself.
   */
  @NonNull
  public static ActivityChallengeMatchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the code calls addView on it directly.
   */
  @NonNull
  public static ActivityChallengeMatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view afterwards, because
    // LayoutInflater returns the parent, not the inflated root, when asked to attach; bind needs
    // the layout's own root. Passing parent still lets its layout params apply to the root.
    View root = inflater.inflate(R.layout.activity_challenge_match_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind propagates to the caller, and no binding is returned in that case.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout: bind searches below it for each ID and casts it to
   * CoordinatorLayout. Nothing is created or inflated here, so calling it on an existing tree only
   * reads that tree.
   */
  @NonNull
  public static ActivityChallengeMatchDetailsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported below.
    int id;
    // id is assigned before each lookup and left unchanged on break, so after the block it names
    // exactly the view that was missing. For example, if every view through iv_toggle_timer is
    // found but iv_vs is not, the break leaves id equal to R.id.iv_vs, and the message reports
    // that ID alone, even if later views are also missing.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first in this
      // sequence is reported; fixing it may reveal the next.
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

      id = R.id.cl_away_img_wrapper;
      CoordinatorLayout clAwayImgWrapper = ViewBindings.findChildViewById(rootView, id);
      if (clAwayImgWrapper == null) {
        break missingId;
      }

      id = R.id.cl_home_img_wrapper;
      CoordinatorLayout clHomeImgWrapper = ViewBindings.findChildViewById(rootView, id);
      if (clHomeImgWrapper == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // No lookup is needed: the root itself is the coordinator. If rootView is not a
      // CoordinatorLayout, this cast throws ClassCastException. That happens only after the five
      // lookups above succeed; a missing ad_view, for instance, is reported as a missing ID before
      // the cast is reached.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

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

      id = R.id.fl_edit_away_comp;
      FrameLayout flEditAwayComp = ViewBindings.findChildViewById(rootView, id);
      if (flEditAwayComp == null) {
        break missingId;
      }

      id = R.id.fl_edit_home_comp;
      FrameLayout flEditHomeComp = ViewBindings.findChildViewById(rootView, id);
      if (flEditHomeComp == null) {
        break missingId;
      }

      id = R.id.fl_partial_score_separator;
      FrameLayout flPartialScoreSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flPartialScoreSeparator == null) {
        break missingId;
      }

      id = R.id.iv_away_img;
      CircleImageView ivAwayImg = ViewBindings.findChildViewById(rootView, id);
      if (ivAwayImg == null) {
        break missingId;
      }

      id = R.id.iv_home_img;
      CircleImageView ivHomeImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeImg == null) {
        break missingId;
      }

      id = R.id.iv_live_indicator;
      ImageView ivLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveIndicator == null) {
        break missingId;
      }

      id = R.id.iv_next_page_btn;
      ImageView ivNextPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivNextPageBtn == null) {
        break missingId;
      }

      id = R.id.iv_prev_page_btn;
      ImageView ivPrevPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevPageBtn == null) {
        break missingId;
      }

      id = R.id.iv_swap_comps;
      ImageView ivSwapComps = ViewBindings.findChildViewById(rootView, id);
      if (ivSwapComps == null) {
        break missingId;
      }

      id = R.id.iv_toggle_timer;
      ImageView ivToggleTimer = ViewBindings.findChildViewById(rootView, id);
      if (ivToggleTimer == null) {
        break missingId;
      }

      id = R.id.iv_vs;
      ImageView ivVs = ViewBindings.findChildViewById(rootView, id);
      if (ivVs == null) {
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

      id = R.id.ll_date_location_wrapper;
      LinearLayout llDateLocationWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llDateLocationWrapper == null) {
        break missingId;
      }

      id = R.id.ll_partial_score;
      LinearLayout llPartialScore = ViewBindings.findChildViewById(rootView, id);
      if (llPartialScore == null) {
        break missingId;
      }

      // Looked up as a RelativeLayout, matching the field type; if the view with this ID has
      // another class, the generic lookup's result fails its cast here.
      id = R.id.ll_timer_container;
      RelativeLayout llTimerContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTimerContainer == null) {
        break missingId;
      }

      id = R.id.pb_away_img_loading;
      ProgressBar pbAwayImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbAwayImgLoading == null) {
        break missingId;
      }

      id = R.id.pb_home_img_loading;
      ProgressBar pbHomeImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbHomeImgLoading == null) {
        break missingId;
      }

      id = R.id.rl_partial_container;
      RelativeLayout rlPartialContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlPartialContainer == null) {
        break missingId;
      }

      id = R.id.rv_partials;
      RecyclerView rvPartials = ViewBindings.findChildViewById(rootView, id);
      if (rvPartials == null) {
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

      // Included sections are first found as plain Views so that only their presence is checked
      // here; the child binding built from each one does its own lookups inside that subtree.
      id = R.id.tab_content_betting;
      View tabContentBetting = ViewBindings.findChildViewById(rootView, id);
      if (tabContentBetting == null) {
        break missingId;
      }
      // Exceptions from the child bind propagate out of this method unchanged, so a view missing
      // inside the included section is reported by the child binding, not by the missing-ID
      // message at the end of this method.
      ComponentTabContentMatchBettingBinding binding_tabContentBetting = ComponentTabContentMatchBettingBinding.bind(tabContentBetting);

      id = R.id.tab_content_facts;
      View tabContentFacts = ViewBindings.findChildViewById(rootView, id);
      if (tabContentFacts == null) {
        break missingId;
      }
      ComponentTabContentMatchFactsBinding binding_tabContentFacts = ComponentTabContentMatchFactsBinding.bind(tabContentFacts);

      id = R.id.tab_content_overview;
      View tabContentOverview = ViewBindings.findChildViewById(rootView, id);
      if (tabContentOverview == null) {
        break missingId;
      }
      ComponentTabContentMatchOverviewBinding binding_tabContentOverview = ComponentTabContentMatchOverviewBinding.bind(tabContentOverview);

      id = R.id.tab_content_recap;
      View tabContentRecap = ViewBindings.findChildViewById(rootView, id);
      if (tabContentRecap == null) {
        break missingId;
      }
      ComponentTabContentMatchRecapBinding binding_tabContentRecap = ComponentTabContentMatchRecapBinding.bind(tabContentRecap);

      id = R.id.tab_content_timeline;
      View tabContentTimeline = ViewBindings.findChildViewById(rootView, id);
      if (tabContentTimeline == null) {
        break missingId;
      }
      ComponentTabContentTimelineBinding binding_tabContentTimeline = ComponentTabContentTimelineBinding.bind(tabContentTimeline);

      // tab_layout is fetched only as a widget; nothing here links its tabs to the tab content
      // sections above, which callers must do themselves.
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

      id = R.id.tv_away_name;
      TextView tvAwayName = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayName == null) {
        break missingId;
      }

      id = R.id.tv_away_partial_score;
      TextView tvAwayPartialScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayPartialScore == null) {
        break missingId;
      }

      id = R.id.tv_away_result;
      TextView tvAwayResult = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayResult == null) {
        break missingId;
      }

      // Fetched into a FrameLayout variable, so the view with this ID must be a FrameLayout or a
      // subclass of it; a TextView here would fail the cast.
      id = R.id.tv_away_result_separator;
      FrameLayout tvAwayResultSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayResultSeparator == null) {
        break missingId;
      }

      id = R.id.tv_away_score;
      TextView tvAwayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayScore == null) {
        break missingId;
      }

      id = R.id.tv_away_score_collapsed;
      TextView tvAwayScoreCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayScoreCollapsed == null) {
        break missingId;
      }

      id = R.id.tv_home_name;
      TextView tvHomeName = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeName == null) {
        break missingId;
      }

      id = R.id.tv_home_partial_score;
      TextView tvHomePartialScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomePartialScore == null) {
        break missingId;
      }

      id = R.id.tv_home_result;
      TextView tvHomeResult = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeResult == null) {
        break missingId;
      }

      id = R.id.tv_home_result_separator;
      FrameLayout tvHomeResultSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeResultSeparator == null) {
        break missingId;
      }

      id = R.id.tv_home_score;
      TextView tvHomeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeScore == null) {
        break missingId;
      }

      id = R.id.tv_home_score_collapsed;
      TextView tvHomeScoreCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeScoreCollapsed == null) {
        break missingId;
      }

      id = R.id.tv_match_date;
      TextView tvMatchDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchDate == null) {
        break missingId;
      }

      id = R.id.tv_match_location;
      TextView tvMatchLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchLocation == null) {
        break missingId;
      }

      id = R.id.tv_match_stage;
      TextView tvMatchStage = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchStage == null) {
        break missingId;
      }

      id = R.id.tv_match_time;
      TextView tvMatchTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchTime == null) {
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

      // The last required lookup; reaching the return below means every ID in the sequence
      // resolved to a non-null view.
      id = R.id.tv_workaround;
      TextView tvWorkaround = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkaround == null) {
        break missingId;
      }

      // rootView is cast again for the first argument and coordinator holds the same cast result,
      // so both constructor arguments refer to one object.
      return new ActivityChallengeMatchDetailsBinding((CoordinatorLayout) rootView, adView,
          appBar, clAwayImgWrapper, clHomeImgWrapper, collapsingToolbar, coordinator, cvTimerCard,
          flBackground, flEditAwayComp, flEditHomeComp, flPartialScoreSeparator, ivAwayImg,
          ivHomeImg, ivLiveIndicator, ivNextPageBtn, ivPrevPageBtn, ivSwapComps, ivToggleTimer,
          ivVs, llCollapsedWrapper, llCollapsibleWrapper, llDateLocationWrapper, llPartialScore,
          llTimerContainer, pbAwayImgLoading, pbHomeImgLoading, rlPartialContainer, rvPartials,
          scBetting, scLive, binding_tabContentBetting, binding_tabContentFacts,
          binding_tabContentOverview, binding_tabContentRecap, binding_tabContentTimeline,
          tabLayout, toolbar, tvAwayName, tvAwayPartialScore, tvAwayResult, tvAwayResultSeparator,
          tvAwayScore, tvAwayScoreCollapsed, tvHomeName, tvHomePartialScore, tvHomeResult,
          tvHomeResultSeparator, tvHomeScore, tvHomeScoreCollapsed, tvMatchDate, tvMatchLocation,
          tvMatchStage, tvMatchTime, tvResetTimer, tvTimer, tvWorkaround);
    }
    // Reached only through a break, with id still holding the missing view's ID. getResourceName
    // returns the full "package:type/entry" form, so a missing tv_timer gives a message ending in
    // ":id/tv_timer". It throws Resources.NotFoundException instead if the ID is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled with NullPointerException rather than a null return, so callers
    // that want to handle a layout mismatch must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
