/*
 * Holds typed references to the views in the match betting tab layout so callers do not repeat
 * findViewById lookups. A caller gets an instance in one of two ways: inflate builds
 * R.layout.component_tab_content_match_betting and passes the result to bind, or the caller calls
 * bind directly on a view already inflated from that layout. bind resolves each child id and wraps
 * the two included sub-layouts in their own binding classes. It then passes everything to the
 * private constructor, so an instance is either fully populated or not created at all. The
 * references are fixed at construction, and the class keeps no other state.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.garmelin.app.ui.components.challenge.WagerLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implementing ViewBinding lets generic code reach the layout's root through getRoot without
 * knowing the concrete layout.
 */
public final class ComponentTabContentMatchBettingBinding implements ViewBinding {
  /**
   * This is the layout's top scroll container. It is private and exposed only through getRoot,
   * which narrows the ViewBinding return type to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The button fields are only looked up by id in bind. Click listeners are not attached anywhere
   * in this class.
   */
  @NonNull
  public final AppCompatButton btnAddWager;

  @NonNull
  public final AppCompatButton btnBetResults;

  @NonNull
  public final AppCompatButton btnDeleteWager;

  @NonNull
  public final AppCompatButton btnEditWager;

  @NonNull
  public final AppCompatButton btnSetCloseDate;

  @NonNull
  public final AppCompatButton btnToggleBetClosed;

  /**
   * This is not a View but the binding of an included layout. It is built by
   * ComponentCompareBarBinding.bind from the view found under R.id.component_betting_percentage,
   * so its children are reached through this object.
   */
  @NonNull
  public final ComponentCompareBarBinding componentBettingPercentage;

  /**
   * Like componentBettingPercentage, this is a nested binding, created from the view found under
   * R.id.item_summary.
   */
  @NonNull
  public final ComponentBettingSummaryBinding itemSummary;

  /**
   * These are circle-cropped images from the de.hdodenhof CircleImageView library. The home and
   * away images are separate fields found by separate ids.
   */
  @NonNull
  public final CircleImageView ivBettingAwayImg;

  @NonNull
  public final CircleImageView ivBettingHomeImg;

  @NonNull
  public final LinearLayout llAwayOddsContainer;

  @NonNull
  public final LinearLayout llBettingComps;

  @NonNull
  public final LinearLayout llBettingPercentageContainer;

  @NonNull
  public final LinearLayout llCloseDate;

  @NonNull
  public final LinearLayout llClosingDateContainer;

  @NonNull
  public final LinearLayout llDrawOddsContainer;

  @NonNull
  public final LinearLayout llHomeOddsContainer;

  @NonNull
  public final LinearLayout llOddsContainer;

  @NonNull
  public final LinearLayout llResultsContainer;

  @NonNull
  public final LinearLayout llWagerContainer;

  @NonNull
  public final TextView tvAutoCloseDate;

  @NonNull
  public final TextView tvAwayAcronymBetOdds;

  @NonNull
  public final TextView tvAwayOddsBet;

  @NonNull
  public final TextView tvBettingAwayAcronym;

  @NonNull
  public final TextView tvBettingHomeAcronym;

  @NonNull
  public final TextView tvCloseDate;

  @NonNull
  public final TextView tvClosingDateTitle;

  @NonNull
  public final TextView tvDrawAcronymBetOdds;

  @NonNull
  public final TextView tvDrawOddsBet;

  @NonNull
  public final TextView tvHomeAcronymBetOdds;

  @NonNull
  public final TextView tvHomeOddsBet;

  @NonNull
  public final TextView tvOddsDisclaimer;

  @NonNull
  public final TextView tvWagerTitle;

  @NonNull
  public final TextView tvWagersCount;

  /**
   * A custom view from the app's challenge components package. bind requires it to be present,
   * just like the platform views.
   */
  @NonNull
  public final WagerLayout wagerLayout;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null before calling it.
   */
  private ComponentTabContentMatchBettingBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnAddWager, @NonNull AppCompatButton btnBetResults,
      @NonNull AppCompatButton btnDeleteWager, @NonNull AppCompatButton btnEditWager,
      @NonNull AppCompatButton btnSetCloseDate, @NonNull AppCompatButton btnToggleBetClosed,
      @NonNull ComponentCompareBarBinding componentBettingPercentage,
      @NonNull ComponentBettingSummaryBinding itemSummary, @NonNull CircleImageView ivBettingAwayImg,
      @NonNull CircleImageView ivBettingHomeImg, @NonNull LinearLayout llAwayOddsContainer,
      @NonNull LinearLayout llBettingComps, @NonNull LinearLayout llBettingPercentageContainer,
      @NonNull LinearLayout llCloseDate, @NonNull LinearLayout llClosingDateContainer,
      @NonNull LinearLayout llDrawOddsContainer, @NonNull LinearLayout llHomeOddsContainer,
      @NonNull LinearLayout llOddsContainer, @NonNull LinearLayout llResultsContainer,
      @NonNull LinearLayout llWagerContainer, @NonNull TextView tvAutoCloseDate,
      @NonNull TextView tvAwayAcronymBetOdds, @NonNull TextView tvAwayOddsBet,
      @NonNull TextView tvBettingAwayAcronym, @NonNull TextView tvBettingHomeAcronym,
      @NonNull TextView tvCloseDate, @NonNull TextView tvClosingDateTitle,
      @NonNull TextView tvDrawAcronymBetOdds, @NonNull TextView tvDrawOddsBet,
      @NonNull TextView tvHomeAcronymBetOdds, @NonNull TextView tvHomeOddsBet,
      @NonNull TextView tvOddsDisclaimer, @NonNull TextView tvWagerTitle,
      @NonNull TextView tvWagersCount, @NonNull WagerLayout wagerLayout) {
    this.rootView = rootView;
    this.btnAddWager = btnAddWager;
    this.btnBetResults = btnBetResults;
    this.btnDeleteWager = btnDeleteWager;
    this.btnEditWager = btnEditWager;
    this.btnSetCloseDate = btnSetCloseDate;
    this.btnToggleBetClosed = btnToggleBetClosed;
    this.componentBettingPercentage = componentBettingPercentage;
    this.itemSummary = itemSummary;
    this.ivBettingAwayImg = ivBettingAwayImg;
    this.ivBettingHomeImg = ivBettingHomeImg;
    this.llAwayOddsContainer = llAwayOddsContainer;
    this.llBettingComps = llBettingComps;
    this.llBettingPercentageContainer = llBettingPercentageContainer;
    this.llCloseDate = llCloseDate;
    this.llClosingDateContainer = llClosingDateContainer;
    this.llDrawOddsContainer = llDrawOddsContainer;
    this.llHomeOddsContainer = llHomeOddsContainer;
    this.llOddsContainer = llOddsContainer;
    this.llResultsContainer = llResultsContainer;
    this.llWagerContainer = llWagerContainer;
    this.tvAutoCloseDate = tvAutoCloseDate;
    this.tvAwayAcronymBetOdds = tvAwayAcronymBetOdds;
    this.tvAwayOddsBet = tvAwayOddsBet;
    this.tvBettingAwayAcronym = tvBettingAwayAcronym;
    this.tvBettingHomeAcronym = tvBettingHomeAcronym;
    this.tvCloseDate = tvCloseDate;
    this.tvClosingDateTitle = tvClosingDateTitle;
    this.tvDrawAcronymBetOdds = tvDrawAcronymBetOdds;
    this.tvDrawOddsBet = tvDrawOddsBet;
    this.tvHomeAcronymBetOdds = tvHomeAcronymBetOdds;
    this.tvHomeOddsBet = tvHomeOddsBet;
    this.tvOddsDisclaimer = tvOddsDisclaimer;
    this.tvWagerTitle = tvWagerTitle;
    this.tvWagersCount = tvWagersCount;
    this.wagerLayout = wagerLayout;
  }

  /**
   * Returns the same object that bind received, cast to NestedScrollView, so callers get the
   * concrete scroll container type rather than a plain View.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment. The inflated root therefore gets no layout params from
   * a container, and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ComponentTabContentMatchBettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTabContentMatchBettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. The parent, when given, only supplies matching layout params.
    View root = inflater.inflate(R.layout.component_tab_content_match_betting, parent, false);
    // Attaching is done separately with addView, so a true attachToParent requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. If an id is missing, the exception is thrown after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout. The argument must be the layout's top
   * NestedScrollView, because the final step casts it to that type.
   */
  @NonNull
  public static ComponentTabContentMatchBettingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // and its resource name is reported.
    int id;
    // The labeled block lets break exit with id still holding the failing lookup's id. Falling
    // through to the return means every lookup succeeded, so the code after the block runs only on
    // failure.
    missingId: {
      // Only the first missing id in this order is reported. For example, if both btn_add_wager
      // and tv_wagers_count are absent, the message names btn_add_wager.
      id = R.id.btn_add_wager;
      // findChildViewById returns null when no matching view is found, and that null is what
      // triggers the break.
      AppCompatButton btnAddWager = ViewBindings.findChildViewById(rootView, id);
      if (btnAddWager == null) {
        break missingId;
      }

      id = R.id.btn_bet_results;
      AppCompatButton btnBetResults = ViewBindings.findChildViewById(rootView, id);
      if (btnBetResults == null) {
        break missingId;
      }

      id = R.id.btn_delete_wager;
      AppCompatButton btnDeleteWager = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteWager == null) {
        break missingId;
      }

      id = R.id.btn_edit_wager;
      AppCompatButton btnEditWager = ViewBindings.findChildViewById(rootView, id);
      if (btnEditWager == null) {
        break missingId;
      }

      id = R.id.btn_set_close_date;
      AppCompatButton btnSetCloseDate = ViewBindings.findChildViewById(rootView, id);
      if (btnSetCloseDate == null) {
        break missingId;
      }

      id = R.id.btn_toggle_bet_closed;
      AppCompatButton btnToggleBetClosed = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleBetClosed == null) {
        break missingId;
      }

      // This is looked up as a plain View because it is the root of an included layout. It reaches
      // ComponentCompareBarBinding.bind only after the null check, so a missing include is
      // reported with this id.
      id = R.id.component_betting_percentage;
      View componentBettingPercentage = ViewBindings.findChildViewById(rootView, id);
      if (componentBettingPercentage == null) {
        break missingId;
      }
      ComponentCompareBarBinding binding_componentBettingPercentage = ComponentCompareBarBinding.bind(componentBettingPercentage);

      id = R.id.item_summary;
      View itemSummary = ViewBindings.findChildViewById(rootView, id);
      if (itemSummary == null) {
        break missingId;
      }
      // Follows the same pattern as the compare bar: a null check on the include's root, then the
      // nested binding built from it.
      ComponentBettingSummaryBinding binding_itemSummary = ComponentBettingSummaryBinding.bind(itemSummary);

      id = R.id.iv_betting_away_img;
      CircleImageView ivBettingAwayImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBettingAwayImg == null) {
        break missingId;
      }

      id = R.id.iv_betting_home_img;
      CircleImageView ivBettingHomeImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBettingHomeImg == null) {
        break missingId;
      }

      id = R.id.ll_away_odds_container;
      LinearLayout llAwayOddsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAwayOddsContainer == null) {
        break missingId;
      }

      id = R.id.ll_betting_comps;
      LinearLayout llBettingComps = ViewBindings.findChildViewById(rootView, id);
      if (llBettingComps == null) {
        break missingId;
      }

      id = R.id.ll_betting_percentage_container;
      LinearLayout llBettingPercentageContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBettingPercentageContainer == null) {
        break missingId;
      }

      id = R.id.ll_close_date;
      LinearLayout llCloseDate = ViewBindings.findChildViewById(rootView, id);
      if (llCloseDate == null) {
        break missingId;
      }

      id = R.id.ll_closing_date_container;
      LinearLayout llClosingDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (llClosingDateContainer == null) {
        break missingId;
      }

      id = R.id.ll_draw_odds_container;
      LinearLayout llDrawOddsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDrawOddsContainer == null) {
        break missingId;
      }

      id = R.id.ll_home_odds_container;
      LinearLayout llHomeOddsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llHomeOddsContainer == null) {
        break missingId;
      }

      id = R.id.ll_odds_container;
      LinearLayout llOddsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOddsContainer == null) {
        break missingId;
      }

      id = R.id.ll_results_container;
      LinearLayout llResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llResultsContainer == null) {
        break missingId;
      }

      id = R.id.ll_wager_container;
      LinearLayout llWagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWagerContainer == null) {
        break missingId;
      }

      id = R.id.tv_auto_close_date;
      TextView tvAutoCloseDate = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoCloseDate == null) {
        break missingId;
      }

      id = R.id.tv_away_acronym_bet_odds;
      TextView tvAwayAcronymBetOdds = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayAcronymBetOdds == null) {
        break missingId;
      }

      id = R.id.tv_away_odds_bet;
      TextView tvAwayOddsBet = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayOddsBet == null) {
        break missingId;
      }

      id = R.id.tv_betting_away_acronym;
      TextView tvBettingAwayAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvBettingAwayAcronym == null) {
        break missingId;
      }

      id = R.id.tv_betting_home_acronym;
      TextView tvBettingHomeAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvBettingHomeAcronym == null) {
        break missingId;
      }

      id = R.id.tv_close_date;
      TextView tvCloseDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseDate == null) {
        break missingId;
      }

      id = R.id.tv_closing_date_title;
      TextView tvClosingDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvClosingDateTitle == null) {
        break missingId;
      }

      id = R.id.tv_draw_acronym_bet_odds;
      TextView tvDrawAcronymBetOdds = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawAcronymBetOdds == null) {
        break missingId;
      }

      id = R.id.tv_draw_odds_bet;
      TextView tvDrawOddsBet = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawOddsBet == null) {
        break missingId;
      }

      id = R.id.tv_home_acronym_bet_odds;
      TextView tvHomeAcronymBetOdds = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeAcronymBetOdds == null) {
        break missingId;
      }

      id = R.id.tv_home_odds_bet;
      TextView tvHomeOddsBet = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeOddsBet == null) {
        break missingId;
      }

      id = R.id.tv_odds_disclaimer;
      TextView tvOddsDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvOddsDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_wager_title;
      TextView tvWagerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWagerTitle == null) {
        break missingId;
      }

      id = R.id.tv_wagers_count;
      TextView tvWagersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWagersCount == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return means every lookup above found its view.
      id = R.id.wager_layout;
      WagerLayout wagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (wagerLayout == null) {
        break missingId;
      }

      // Every local is non-null here. The cast throws ClassCastException if bind was given a root
      // of another type, even when all ids were found.
      return new ComponentTabContentMatchBettingBinding((NestedScrollView) rootView, btnAddWager,
          btnBetResults, btnDeleteWager, btnEditWager, btnSetCloseDate, btnToggleBetClosed,
          binding_componentBettingPercentage, binding_itemSummary, ivBettingAwayImg,
          ivBettingHomeImg, llAwayOddsContainer, llBettingComps, llBettingPercentageContainer,
          llCloseDate, llClosingDateContainer, llDrawOddsContainer, llHomeOddsContainer,
          llOddsContainer, llResultsContainer, llWagerContainer, tvAutoCloseDate,
          tvAwayAcronymBetOdds, tvAwayOddsBet, tvBettingAwayAcronym, tvBettingHomeAcronym,
          tvCloseDate, tvClosingDateTitle, tvDrawAcronymBetOdds, tvDrawOddsBet,
          tvHomeAcronymBetOdds, tvHomeOddsBet, tvOddsDisclaimer, tvWagerTitle, tvWagersCount,
          wagerLayout);
    }
    // This is reached only through a break. getResourceName turns the integer id into
    // package:type/name form; for example, when the WagerLayout is missing, the name ends in
    // id/wager_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, so the missing id
    // appears in the message instead of surfacing later as a null field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
