/*
 * Binds the round match layout, which under a LinearLayout root holds 24 named children: four
 * FrameLayouts, two CircleImageViews, an ImageView, two nested LinearLayouts, two ProgressBars and
 * thirteen TextViews. inflate builds the tree and passes it to bind, the only caller of the
 * private constructor. bind resolves every child by id in the order the fields are declared. One
 * absent child is enough to stop binding, so the layout and this class must list the same ids with
 * matching view types.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentRoundMatchBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; it is typed LinearLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBottomSeparator;

  @NonNull
  public final FrameLayout flCompsSeparator;

  @NonNull
  public final FrameLayout flEditAwayComp;

  @NonNull
  public final FrameLayout flEditHomeComp;

  /**
   * Both image fields require CircleImageView: the view found under the id is cast on assignment
   * in bind, so a plain ImageView there fails with ClassCastException.
   */
  @NonNull
  public final CircleImageView ivAwayImg;

  @NonNull
  public final CircleImageView ivHomeImg;

  @NonNull
  public final ImageView ivSwapComps;

  /**
   * Found by id among the root's children rather than taken from the root, so these two fields are
   * separate LinearLayouts from rootView.
   */
  @NonNull
  public final LinearLayout llLiveIndicator;

  @NonNull
  public final LinearLayout llSeparator;

  @NonNull
  public final ProgressBar pbAwayImgLoading;

  @NonNull
  public final ProgressBar pbHomeImgLoading;

  @NonNull
  public final TextView tvAwayAcronym;

  @NonNull
  public final TextView tvAwayDeciderScore;

  @NonNull
  public final TextView tvAwayScore;

  @NonNull
  public final TextView tvHomeAcronym;

  @NonNull
  public final TextView tvHomeDeciderScore;

  @NonNull
  public final TextView tvHomeScore;

  @NonNull
  public final TextView tvLiveTime;

  @NonNull
  public final TextView tvMatchDate;

  @NonNull
  public final TextView tvMatchLocation;

  @NonNull
  public final TextView tvMatchTime;

  @NonNull
  public final TextView tvNoDate;

  @NonNull
  public final TextView tvNoWinner;

  @NonNull
  public final TextView tvResultLabel;

  /**
   * Takes the root plus the 24 children in field order. The call in bind must keep that same
   * order, since many neighbouring parameters share a type (thirteen TextViews in a row at the
   * end) and a swap would still compile while binding the wrong views.
   */
  private ComponentRoundMatchBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flBottomSeparator, @NonNull FrameLayout flCompsSeparator,
      @NonNull FrameLayout flEditAwayComp, @NonNull FrameLayout flEditHomeComp,
      @NonNull CircleImageView ivAwayImg, @NonNull CircleImageView ivHomeImg,
      @NonNull ImageView ivSwapComps, @NonNull LinearLayout llLiveIndicator,
      @NonNull LinearLayout llSeparator, @NonNull ProgressBar pbAwayImgLoading,
      @NonNull ProgressBar pbHomeImgLoading, @NonNull TextView tvAwayAcronym,
      @NonNull TextView tvAwayDeciderScore, @NonNull TextView tvAwayScore,
      @NonNull TextView tvHomeAcronym, @NonNull TextView tvHomeDeciderScore,
      @NonNull TextView tvHomeScore, @NonNull TextView tvLiveTime, @NonNull TextView tvMatchDate,
      @NonNull TextView tvMatchLocation, @NonNull TextView tvMatchTime,
      @NonNull TextView tvNoDate, @NonNull TextView tvNoWinner, @NonNull TextView tvResultLabel) {
    this.rootView = rootView;
    this.flBottomSeparator = flBottomSeparator;
    this.flCompsSeparator = flCompsSeparator;
    this.flEditAwayComp = flEditAwayComp;
    this.flEditHomeComp = flEditHomeComp;
    this.ivAwayImg = ivAwayImg;
    this.ivHomeImg = ivHomeImg;
    this.ivSwapComps = ivSwapComps;
    this.llLiveIndicator = llLiveIndicator;
    this.llSeparator = llSeparator;
    this.pbAwayImgLoading = pbAwayImgLoading;
    this.pbHomeImgLoading = pbHomeImgLoading;
    this.tvAwayAcronym = tvAwayAcronym;
    this.tvAwayDeciderScore = tvAwayDeciderScore;
    this.tvAwayScore = tvAwayScore;
    this.tvHomeAcronym = tvHomeAcronym;
    this.tvHomeDeciderScore = tvHomeDeciderScore;
    this.tvHomeScore = tvHomeScore;
    this.tvLiveTime = tvLiveTime;
    this.tvMatchDate = tvMatchDate;
    this.tvMatchLocation = tvMatchLocation;
    this.tvMatchTime = tvMatchTime;
    this.tvNoDate = tvNoDate;
    this.tvNoWinner = tvNoWinner;
    this.tvResultLabel = tvResultLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRoundMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Either overload can be used; the one-argument form passes a null parent and no attach, which
   * yields a detached tree with no parent layout params.
   */
  @NonNull
  public static ComponentRoundMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflater only borrows parent for layout params; when
    // attachToParent is true, parent must not be null or the addView below throws.
    View root = inflater.inflate(R.layout.component_round_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRoundMatchBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out to the error below with that view's id.
    int id;
    // id lives outside the labelled block so the lines after it can read whichever id was set last
    // inside.
    missingId: {
      // Every lookup sets id first, then searches; the order of these 24 steps is the order in
      // which absences are reported. For example, with tv_match_date and tv_result_label both
      // missing, bind stops at tv_match_date and never reaches the later one.
      id = R.id.fl_bottom_separator;
      FrameLayout flBottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flBottomSeparator == null) {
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
      // Like every field here, the result is cast to the declared type at this assignment, so a
      // view of another class under this id throws ClassCastException here instead of breaking to
      // the missing-view error.
      CircleImageView ivAwayImg = ViewBindings.findChildViewById(rootView, id);
      if (ivAwayImg == null) {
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

      id = R.id.ll_live_indicator;
      LinearLayout llLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llLiveIndicator == null) {
        break missingId;
      }

      id = R.id.ll_separator;
      LinearLayout llSeparator = ViewBindings.findChildViewById(rootView, id);
      if (llSeparator == null) {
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

      id = R.id.tv_away_acronym;
      TextView tvAwayAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayAcronym == null) {
        break missingId;
      }

      id = R.id.tv_away_decider_score;
      TextView tvAwayDeciderScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayDeciderScore == null) {
        break missingId;
      }

      id = R.id.tv_away_score;
      TextView tvAwayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayScore == null) {
        break missingId;
      }

      id = R.id.tv_home_acronym;
      TextView tvHomeAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeAcronym == null) {
        break missingId;
      }

      id = R.id.tv_home_decider_score;
      TextView tvHomeDeciderScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeDeciderScore == null) {
        break missingId;
      }

      id = R.id.tv_home_score;
      TextView tvHomeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeScore == null) {
        break missingId;
      }

      // A lookup added to this chain needs its own id assignment before it, or a miss would be
      // reported under the previous view's id.
      id = R.id.tv_live_time;
      TextView tvLiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTime == null) {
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

      id = R.id.tv_match_time;
      TextView tvMatchTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchTime == null) {
        break missingId;
      }

      id = R.id.tv_no_date;
      TextView tvNoDate = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDate == null) {
        break missingId;
      }

      id = R.id.tv_no_winner;
      TextView tvNoWinner = ViewBindings.findChildViewById(rootView, id);
      if (tvNoWinner == null) {
        break missingId;
      }

      id = R.id.tv_result_label;
      TextView tvResultLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvResultLabel == null) {
        break missingId;
      }

      // Reached only after all 24 lookups returned views; the root cast here is the last check and
      // throws ClassCastException if the root is not a LinearLayout.
      return new ComponentRoundMatchBinding((LinearLayout) rootView, flBottomSeparator,
          flCompsSeparator, flEditAwayComp, flEditHomeComp, ivAwayImg, ivHomeImg, ivSwapComps,
          llLiveIndicator, llSeparator, pbAwayImgLoading, pbHomeImgLoading, tvAwayAcronym,
          tvAwayDeciderScore, tvAwayScore, tvHomeAcronym, tvHomeDeciderScore, tvHomeScore,
          tvLiveTime, tvMatchDate, tvMatchLocation, tvMatchTime, tvNoDate, tvNoWinner,
          tvResultLabel);
    }
    // Resolves the numeric id to a name such as package:id/tv_no_date, so the exception text
    // points at the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
