/*
 * Gives typed access to the 31 views of the activity_challenge_series_details layout, among them
 * home and away pairs, decider views, a match list and a toolbar. Both inflate methods build the
 * view tree and pass its root to bind. bind looks up every view by id in a fixed order and stops
 * at the first one it cannot find. Only when all are present does it call the private constructor,
 * whose final fields then hold the views for as long as the binding is kept. Nothing in this class
 * changes a view; it only stores references.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances are created only by bind after all 31 lookups succeed, so every public field is
 * non-null and is never reassigned.
 */
public final class ActivityChallengeSeriesDetailsBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the inflated root to that class before storing
   * it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final AppCompatButton btnAddDecider;

  @NonNull
  public final AppCompatButton btnNewMatch;

  @NonNull
  public final FrameLayout flCompsSeparator;

  @NonNull
  public final FrameLayout flEditAwayComp;

  @NonNull
  public final FrameLayout flEditHomeComp;

  /**
   * ivAwayImg and ivHomeImg are typed as the de.hdodenhof CircleImageView, while
   * ivDeciderItemOptions and ivSwapComps are plain ImageView. bind enforces these classes, so
   * changing a view's class in the layout requires changing its field type here too.
   */
  @NonNull
  public final CircleImageView ivAwayImg;

  @NonNull
  public final ImageView ivDeciderItemOptions;

  @NonNull
  public final CircleImageView ivHomeImg;

  @NonNull
  public final ImageView ivSwapComps;

  @NonNull
  public final LinearLayout llAwayScoreClick;

  @NonNull
  public final LinearLayout llDeciderContainer;

  @NonNull
  public final LinearLayout llHomeScoreClick;

  /**
   * Each progress bar is required like every other view. Hiding one at runtime does not affect
   * bind, since the lookup finds views whatever their visibility, but removing it from the layout
   * makes bind throw.
   */
  @NonNull
  public final ProgressBar pbAwayImgLoading;

  @NonNull
  public final ProgressBar pbHomeImgLoading;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvMatches;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAwayAcronym;

  @NonNull
  public final TextView tvAwayScore;

  /**
   * The tv_decider_* and tv_header_decider_* views use distinct ids, so the layout must contain
   * both sets for bind to succeed.
   */
  @NonNull
  public final TextView tvDeciderAwayAcronym;

  @NonNull
  public final TextView tvDeciderAwayScore;

  @NonNull
  public final TextView tvDeciderHomeAcronym;

  @NonNull
  public final TextView tvDeciderHomeScore;

  @NonNull
  public final TextView tvDeciderName;

  @NonNull
  public final TextView tvHeaderDeciderAwayScore;

  @NonNull
  public final TextView tvHeaderDeciderHomeScore;

  @NonNull
  public final TextView tvHomeAcronym;

  @NonNull
  public final TextView tvHomeScore;

  @NonNull
  public final TextView tvMatchesNumber;

  @NonNull
  public final TextView tvMatchupName;

  /**
   * Arguments are positional and follow field declaration order. Thirteen of them are TextView and
   * several share other types, so swapping two compiles but binds the wrong views; callers must
   * pass them in the same order as bind.
   */
  private ActivityChallengeSeriesDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adView, @NonNull AppCompatButton btnAddDecider,
      @NonNull AppCompatButton btnNewMatch, @NonNull FrameLayout flCompsSeparator,
      @NonNull FrameLayout flEditAwayComp, @NonNull FrameLayout flEditHomeComp,
      @NonNull CircleImageView ivAwayImg, @NonNull ImageView ivDeciderItemOptions,
      @NonNull CircleImageView ivHomeImg, @NonNull ImageView ivSwapComps,
      @NonNull LinearLayout llAwayScoreClick, @NonNull LinearLayout llDeciderContainer,
      @NonNull LinearLayout llHomeScoreClick, @NonNull ProgressBar pbAwayImgLoading,
      @NonNull ProgressBar pbHomeImgLoading, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvMatches, @NonNull Toolbar toolbar, @NonNull TextView tvAwayAcronym,
      @NonNull TextView tvAwayScore, @NonNull TextView tvDeciderAwayAcronym,
      @NonNull TextView tvDeciderAwayScore, @NonNull TextView tvDeciderHomeAcronym,
      @NonNull TextView tvDeciderHomeScore, @NonNull TextView tvDeciderName,
      @NonNull TextView tvHeaderDeciderAwayScore, @NonNull TextView tvHeaderDeciderHomeScore,
      @NonNull TextView tvHomeAcronym, @NonNull TextView tvHomeScore,
      @NonNull TextView tvMatchesNumber, @NonNull TextView tvMatchupName) {
    // These assignments only store references, so constructing the binding has no visible effect
    // on any view.
    this.rootView = rootView;
    this.adView = adView;
    this.btnAddDecider = btnAddDecider;
    this.btnNewMatch = btnNewMatch;
    this.flCompsSeparator = flCompsSeparator;
    this.flEditAwayComp = flEditAwayComp;
    this.flEditHomeComp = flEditHomeComp;
    this.ivAwayImg = ivAwayImg;
    this.ivDeciderItemOptions = ivDeciderItemOptions;
    this.ivHomeImg = ivHomeImg;
    this.ivSwapComps = ivSwapComps;
    this.llAwayScoreClick = llAwayScoreClick;
    this.llDeciderContainer = llDeciderContainer;
    this.llHomeScoreClick = llHomeScoreClick;
    this.pbAwayImgLoading = pbAwayImgLoading;
    this.pbHomeImgLoading = pbHomeImgLoading;
    this.rlContainer = rlContainer;
    this.rvMatches = rvMatches;
    this.toolbar = toolbar;
    this.tvAwayAcronym = tvAwayAcronym;
    this.tvAwayScore = tvAwayScore;
    this.tvDeciderAwayAcronym = tvDeciderAwayAcronym;
    this.tvDeciderAwayScore = tvDeciderAwayScore;
    this.tvDeciderHomeAcronym = tvDeciderHomeAcronym;
    this.tvDeciderHomeScore = tvDeciderHomeScore;
    this.tvDeciderName = tvDeciderName;
    this.tvHeaderDeciderAwayScore = tvHeaderDeciderAwayScore;
    this.tvHeaderDeciderHomeScore = tvHeaderDeciderHomeScore;
    this.tvHomeAcronym = tvHomeAcronym;
    this.tvHomeScore = tvHomeScore;
    this.tvMatchesNumber = tvMatchesNumber;
    this.tvMatchupName = tvMatchupName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same view object that was passed to bind, so callers that set it as content
    // attach the whole tree the fields point into.
    return rootView;
  }

  @NonNull
  public static ActivityChallengeSeriesDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes are not turned into layout params,
    // and the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeSeriesDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so this call returns the layout's own root rather than parent,
    // while parent can still supply layout params; attaching happens below by hand.
    View root = inflater.inflate(R.layout.activity_challenge_series_details, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException before any lookup
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeSeriesDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every step assigns id before searching, so breaking out leaves id holding the failed lookup.
    // The success path returns from inside the block, so the code after it runs only on a failure.
    missingId: {
      id = R.id.ad_view;
      // findChildViewById searches only below rootView and returns null when no view matches. It
      // also returns null when rootView is not a ViewGroup, in which case ad_view is always the
      // reported id.
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btn_add_decider;
      AppCompatButton btnAddDecider = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDecider == null) {
        break missingId;
      }

      id = R.id.btn_new_match;
      AppCompatButton btnNewMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnNewMatch == null) {
        break missingId;
      }

      id = R.id.fl_comps_separator;
      FrameLayout flCompsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flCompsSeparator == null) {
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

      id = R.id.iv_away_img;
      // The lookup's generic result is cast to the local's type at this assignment. A view under
      // iv_away_img that is not a CircleImageView therefore throws ClassCastException here rather
      // than breaking out of the block.
      CircleImageView ivAwayImg = ViewBindings.findChildViewById(rootView, id);
      if (ivAwayImg == null) {
        break missingId;
      }

      id = R.id.iv_decider_item_options;
      ImageView ivDeciderItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivDeciderItemOptions == null) {
        break missingId;
      }

      id = R.id.iv_home_img;
      CircleImageView ivHomeImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeImg == null) {
        break missingId;
      }

      id = R.id.iv_swap_comps;
      ImageView ivSwapComps = ViewBindings.findChildViewById(rootView, id);
      if (ivSwapComps == null) {
        break missingId;
      }

      id = R.id.ll_away_score_click;
      LinearLayout llAwayScoreClick = ViewBindings.findChildViewById(rootView, id);
      if (llAwayScoreClick == null) {
        break missingId;
      }

      id = R.id.ll_decider_container;
      LinearLayout llDeciderContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDeciderContainer == null) {
        break missingId;
      }

      id = R.id.ll_home_score_click;
      LinearLayout llHomeScoreClick = ViewBindings.findChildViewById(rootView, id);
      if (llHomeScoreClick == null) {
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

      id = R.id.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rv_matches;
      RecyclerView rvMatches = ViewBindings.findChildViewById(rootView, id);
      if (rvMatches == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_away_acronym;
      // The thirteen TextView lookups run last, in alphabetical order of id like the others, so a
      // missing tv_ id is reported only when every id before it was found.
      TextView tvAwayAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayAcronym == null) {
        break missingId;
      }

      id = R.id.tv_away_score;
      TextView tvAwayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayScore == null) {
        break missingId;
      }

      id = R.id.tv_decider_away_acronym;
      TextView tvDeciderAwayAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvDeciderAwayAcronym == null) {
        break missingId;
      }

      id = R.id.tv_decider_away_score;
      TextView tvDeciderAwayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvDeciderAwayScore == null) {
        break missingId;
      }

      id = R.id.tv_decider_home_acronym;
      TextView tvDeciderHomeAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvDeciderHomeAcronym == null) {
        break missingId;
      }

      id = R.id.tv_decider_home_score;
      TextView tvDeciderHomeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvDeciderHomeScore == null) {
        break missingId;
      }

      id = R.id.tv_decider_name;
      TextView tvDeciderName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeciderName == null) {
        break missingId;
      }

      id = R.id.tv_header_decider_away_score;
      TextView tvHeaderDeciderAwayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderDeciderAwayScore == null) {
        break missingId;
      }

      id = R.id.tv_header_decider_home_score;
      TextView tvHeaderDeciderHomeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderDeciderHomeScore == null) {
        break missingId;
      }

      id = R.id.tv_home_acronym;
      TextView tvHomeAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeAcronym == null) {
        break missingId;
      }

      id = R.id.tv_home_score;
      TextView tvHomeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeScore == null) {
        break missingId;
      }

      id = R.id.tv_matches_number;
      TextView tvMatchesNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchesNumber == null) {
        break missingId;
      }

      id = R.id.tv_matchup_name;
      TextView tvMatchupName = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchupName == null) {
        break missingId;
      }

      // This line is reached only when all 31 views were found. The cast requires the layout root
      // to be a CoordinatorLayout, and the argument order must match the constructor's parameter
      // list.
      return new ActivityChallengeSeriesDetailsBinding((CoordinatorLayout) rootView, adView,
          btnAddDecider, btnNewMatch, flCompsSeparator, flEditAwayComp, flEditHomeComp, ivAwayImg,
          ivDeciderItemOptions, ivHomeImg, ivSwapComps, llAwayScoreClick, llDeciderContainer,
          llHomeScoreClick, pbAwayImgLoading, pbHomeImgLoading, rlContainer, rvMatches, toolbar,
          tvAwayAcronym, tvAwayScore, tvDeciderAwayAcronym, tvDeciderAwayScore,
          tvDeciderHomeAcronym, tvDeciderHomeScore, tvDeciderName, tvHeaderDeciderAwayScore,
          tvHeaderDeciderHomeScore, tvHomeAcronym, tvHomeScore, tvMatchesNumber, tvMatchupName);
    }
    // Example: with iv_swap_comps absent, the nine earlier lookups from ad_view to iv_home_img
    // pass, id holds R.id.iv_swap_comps, and getResourceName gives its full name in the form
    // package:id/iv_swap_comps.
    String missingId = rootView.getResources().getResourceName(id);
    // Reporting the failure as a NullPointerException with the view's name keeps callers from ever
    // seeing a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
