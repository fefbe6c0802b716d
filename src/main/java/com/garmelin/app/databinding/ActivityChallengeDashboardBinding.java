/*
 * Wraps an inflated activity_challenge_dashboard layout and exposes its views as typed, non-null
 * fields. inflate builds the view tree and hands the root to bind. bind looks up each required
 * view by id in a fixed order and, once all are found, passes them to the private constructor. The
 * first id that cannot be found ends the lookup and throws a NullPointerException naming that
 * resource, so no binding is ever built with a view missing. The root must be a RelativeLayout and
 * is stored twice, as the root and as rlContainer.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.garmelin.app.R;

/**
 * View binding for activity_challenge_dashboard: the header pager, the warnings card and the overview
 * sections. The root RelativeLayout is also exposed as rlContainer.
 */
public final class ActivityChallengeDashboardBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object as rlContainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Read into a RelativeLayout variable in bind, so the view with this id must be a RelativeLayout
   * or that assignment throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final CardView cvWarnings;

  /**
   * The ten LinearLayout fields form five pairs, each section with a matching llSeeAll view:
   * latest news, latest results, latest transfers, live results and upcoming.
   */
  @NonNull
  public final LinearLayout llLatestNews;

  @NonNull
  public final LinearLayout llLatestResults;

  @NonNull
  public final LinearLayout llLatestTransfers;

  @NonNull
  public final LinearLayout llLiveResults;

  @NonNull
  public final LinearLayout llSeeAllLatestResults;

  @NonNull
  public final LinearLayout llSeeAllLiveResults;

  @NonNull
  public final LinearLayout llSeeAllNews;

  @NonNull
  public final LinearLayout llSeeAllTransfers;

  @NonNull
  public final LinearLayout llSeeAllUpcoming;

  @NonNull
  public final LinearLayout llUpcoming;

  /**
   * Not looked up by id; it is the root view itself, cast in bind.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  /**
   * Ten RecyclerView fields follow, in alphabetical order, and each must exist in the layout for
   * bind to succeed.
   */
  @NonNull
  public final RecyclerView rvChampions;

  @NonNull
  public final RecyclerView rvLatestGrids;

  @NonNull
  public final RecyclerView rvLatestMatches;

  @NonNull
  public final RecyclerView rvLatestNews;

  @NonNull
  public final RecyclerView rvLatestTransfers;

  @NonNull
  public final RecyclerView rvLiveGrids;

  @NonNull
  public final RecyclerView rvLiveMatches;

  @NonNull
  public final RecyclerView rvUpcomingGrids;

  @NonNull
  public final RecyclerView rvUpcomingMatches;

  @NonNull
  public final RecyclerView rvWarnings;

  /**
   * Found by id like the others, so it lies below the root and is not the root.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * The androidx.appcompat Toolbar; a view of another Toolbar class with this id fails the typed
   * assignment in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * The androidx.viewpager ViewPager, found by id like the other views.
   */
  @NonNull
  public final ViewPager vpHeader;

  /**
   * Private, so instances come only from bind, which has already checked every looked-up view for
   * null.
   */
  private ActivityChallengeDashboardBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adView, @NonNull CardView cvWarnings,
      @NonNull LinearLayout llLatestNews, @NonNull LinearLayout llLatestResults,
      @NonNull LinearLayout llLatestTransfers, @NonNull LinearLayout llLiveResults,
      @NonNull LinearLayout llSeeAllLatestResults, @NonNull LinearLayout llSeeAllLiveResults,
      @NonNull LinearLayout llSeeAllNews, @NonNull LinearLayout llSeeAllTransfers,
      @NonNull LinearLayout llSeeAllUpcoming, @NonNull LinearLayout llUpcoming,
      @NonNull RelativeLayout rlContainer, @NonNull RecyclerView rvChampions,
      @NonNull RecyclerView rvLatestGrids, @NonNull RecyclerView rvLatestMatches,
      @NonNull RecyclerView rvLatestNews, @NonNull RecyclerView rvLatestTransfers,
      @NonNull RecyclerView rvLiveGrids, @NonNull RecyclerView rvLiveMatches,
      @NonNull RecyclerView rvUpcomingGrids, @NonNull RecyclerView rvUpcomingMatches,
      @NonNull RecyclerView rvWarnings, @NonNull NestedScrollView scrollView,
      @NonNull Toolbar toolbar, @NonNull ViewPager vpHeader) {
    // The arguments are stored as given, with no further checks.
    this.rootView = rootView;
    this.adView = adView;
    this.cvWarnings = cvWarnings;
    this.llLatestNews = llLatestNews;
    this.llLatestResults = llLatestResults;
    this.llLatestTransfers = llLatestTransfers;
    this.llLiveResults = llLiveResults;
    this.llSeeAllLatestResults = llSeeAllLatestResults;
    this.llSeeAllLiveResults = llSeeAllLiveResults;
    this.llSeeAllNews = llSeeAllNews;
    this.llSeeAllTransfers = llSeeAllTransfers;
    this.llSeeAllUpcoming = llSeeAllUpcoming;
    this.llUpcoming = llUpcoming;
    this.rlContainer = rlContainer;
    this.rvChampions = rvChampions;
    this.rvLatestGrids = rvLatestGrids;
    this.rvLatestMatches = rvLatestMatches;
    this.rvLatestNews = rvLatestNews;
    this.rvLatestTransfers = rvLatestTransfers;
    this.rvLiveGrids = rvLiveGrids;
    this.rvLiveMatches = rvLiveMatches;
    this.rvUpcomingGrids = rvUpcomingGrids;
    this.rvUpcomingMatches = rvUpcomingMatches;
    this.rvWarnings = rvWarnings;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.vpHeader = vpHeader;
  }

  /**
   * Narrows the View return type of ViewBinding to RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind always receives the layout's own root, while a given parent
    // still supplies layout params. Passing attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_challenge_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is made from the detached root even when that root was just added to the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the layout's ids and whose own type is RelativeLayout.
   */
  @NonNull
  public static ActivityChallengeDashboardBinding bind(@NonNull View rootView) {
    // Always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // A break from this labeled block skips the return and falls through to the error below it.
    missingId: {
      id = R.id.ad_view;
      // findChildViewById searches below the root and returns null when nothing there has the id.
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.cv_warnings;
      CardView cvWarnings = ViewBindings.findChildViewById(rootView, id);
      if (cvWarnings == null) {
        break missingId;
      }

      id = R.id.ll_latest_news;
      LinearLayout llLatestNews = ViewBindings.findChildViewById(rootView, id);
      if (llLatestNews == null) {
        break missingId;
      }

      id = R.id.ll_latest_results;
      LinearLayout llLatestResults = ViewBindings.findChildViewById(rootView, id);
      if (llLatestResults == null) {
        break missingId;
      }

      id = R.id.ll_latest_transfers;
      LinearLayout llLatestTransfers = ViewBindings.findChildViewById(rootView, id);
      if (llLatestTransfers == null) {
        break missingId;
      }

      id = R.id.ll_live_results;
      LinearLayout llLiveResults = ViewBindings.findChildViewById(rootView, id);
      if (llLiveResults == null) {
        break missingId;
      }

      id = R.id.ll_see_all_latest_results;
      LinearLayout llSeeAllLatestResults = ViewBindings.findChildViewById(rootView, id);
      if (llSeeAllLatestResults == null) {
        break missingId;
      }

      id = R.id.ll_see_all_live_results;
      LinearLayout llSeeAllLiveResults = ViewBindings.findChildViewById(rootView, id);
      if (llSeeAllLiveResults == null) {
        break missingId;
      }

      id = R.id.ll_see_all_news;
      LinearLayout llSeeAllNews = ViewBindings.findChildViewById(rootView, id);
      if (llSeeAllNews == null) {
        break missingId;
      }

      id = R.id.ll_see_all_transfers;
      LinearLayout llSeeAllTransfers = ViewBindings.findChildViewById(rootView, id);
      if (llSeeAllTransfers == null) {
        break missingId;
      }

      id = R.id.ll_see_all_upcoming;
      LinearLayout llSeeAllUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (llSeeAllUpcoming == null) {
        break missingId;
      }

      id = R.id.ll_upcoming;
      LinearLayout llUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (llUpcoming == null) {
        break missingId;
      }

      // The root is cast here, after the twelve lookups above have succeeded, so a root that is
      // not a RelativeLayout throws ClassCastException at this point instead of reaching the later
      // lookups.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.rv_champions;
      RecyclerView rvChampions = ViewBindings.findChildViewById(rootView, id);
      if (rvChampions == null) {
        break missingId;
      }

      id = R.id.rv_latest_grids;
      RecyclerView rvLatestGrids = ViewBindings.findChildViewById(rootView, id);
      if (rvLatestGrids == null) {
        break missingId;
      }

      id = R.id.rv_latest_matches;
      RecyclerView rvLatestMatches = ViewBindings.findChildViewById(rootView, id);
      if (rvLatestMatches == null) {
        break missingId;
      }

      id = R.id.rv_latest_news;
      RecyclerView rvLatestNews = ViewBindings.findChildViewById(rootView, id);
      if (rvLatestNews == null) {
        break missingId;
      }

      id = R.id.rv_latest_transfers;
      RecyclerView rvLatestTransfers = ViewBindings.findChildViewById(rootView, id);
      if (rvLatestTransfers == null) {
        break missingId;
      }

      id = R.id.rv_live_grids;
      RecyclerView rvLiveGrids = ViewBindings.findChildViewById(rootView, id);
      if (rvLiveGrids == null) {
        break missingId;
      }

      id = R.id.rv_live_matches;
      RecyclerView rvLiveMatches = ViewBindings.findChildViewById(rootView, id);
      if (rvLiveMatches == null) {
        break missingId;
      }

      id = R.id.rv_upcoming_grids;
      RecyclerView rvUpcomingGrids = ViewBindings.findChildViewById(rootView, id);
      if (rvUpcomingGrids == null) {
        break missingId;
      }

      id = R.id.rv_upcoming_matches;
      RecyclerView rvUpcomingMatches = ViewBindings.findChildViewById(rootView, id);
      if (rvUpcomingMatches == null) {
        break missingId;
      }

      // rvWarnings is checked on its own, separately from cvWarnings, which was checked earlier.
      id = R.id.rv_warnings;
      RecyclerView rvWarnings = ViewBindings.findChildViewById(rootView, id);
      if (rvWarnings == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vp_header;
      ViewPager vpHeader = ViewBindings.findChildViewById(rootView, id);
      if (vpHeader == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and rlContainer end up the same
      // object.
      return new ActivityChallengeDashboardBinding((RelativeLayout) rootView, adView, cvWarnings,
          llLatestNews, llLatestResults, llLatestTransfers, llLiveResults, llSeeAllLatestResults,
          llSeeAllLiveResults, llSeeAllNews, llSeeAllTransfers, llSeeAllUpcoming, llUpcoming,
          rlContainer, rvChampions, rvLatestGrids, rvLatestMatches, rvLatestNews, rvLatestTransfers,
          rvLiveGrids, rvLiveMatches, rvUpcomingGrids, rvUpcomingMatches, rvWarnings, scrollView,
          toolbar, vpHeader);
    }
    // Resolves the numeric id to its full resource name, package:type/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
