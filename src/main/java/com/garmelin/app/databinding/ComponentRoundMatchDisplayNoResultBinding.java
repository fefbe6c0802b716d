/*
 * Wraps a component_round_match_display_no_result view tree in an object holding one final, typed
 * reference per needed view: the LinearLayout root plus two CircleImageViews, two ProgressBars and
 * six TextViews. Both inflate overloads build the tree and pass it to bind. bind looks up each
 * child by id and constructs the binding only when all ten are found; otherwise it throws. The
 * private constructor sets the references once, so a binding points at the same views for its
 * whole life.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentRoundMatchDisplayNoResultBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view handed to bind, narrowed to LinearLayout by the cast
   * made there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * No public view field can be null in a constructed binding, because bind throws before
   * construction whenever a lookup returns null.
   */
  @NonNull
  public final CircleImageView ivAwayImg;

  @NonNull
  public final CircleImageView ivHomeImg;

  @NonNull
  public final ProgressBar pbAwayImgLoading;

  @NonNull
  public final ProgressBar pbHomeImgLoading;

  @NonNull
  public final TextView tvAwayAcronym;

  @NonNull
  public final TextView tvHomeAcronym;

  @NonNull
  public final TextView tvMatchDate;

  @NonNull
  public final TextView tvMatchLocation;

  @NonNull
  public final TextView tvMatchTime;

  @NonNull
  public final TextView tvNoDate;

  private ComponentRoundMatchDisplayNoResultBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivAwayImg, @NonNull CircleImageView ivHomeImg,
      @NonNull ProgressBar pbAwayImgLoading, @NonNull ProgressBar pbHomeImgLoading,
      @NonNull TextView tvAwayAcronym, @NonNull TextView tvHomeAcronym,
      @NonNull TextView tvMatchDate, @NonNull TextView tvMatchLocation,
      @NonNull TextView tvMatchTime, @NonNull TextView tvNoDate) {
    this.rootView = rootView;
    this.ivAwayImg = ivAwayImg;
    this.ivHomeImg = ivHomeImg;
    this.pbAwayImgLoading = pbAwayImgLoading;
    this.pbHomeImgLoading = pbHomeImgLoading;
    this.tvAwayAcronym = tvAwayAcronym;
    this.tvHomeAcronym = tvHomeAcronym;
    this.tvMatchDate = tvMatchDate;
    this.tvMatchLocation = tvMatchLocation;
    this.tvMatchTime = tvMatchTime;
    this.tvNoDate = tvNoDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and is attached nowhere;
   * the caller must add getRoot to a hierarchy.
   */
  @NonNull
  public static ComponentRoundMatchDisplayNoResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here, so parent only supplies layout params. That keeps the
   * inflated root, not parent, as the value passed to bind. Attaching then happens through
   * addView, which throws a NullPointerException if attachToParent is true and parent is null.
   */
  @NonNull
  public static ComponentRoundMatchDisplayNoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_round_match_display_no_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere. The LinearLayout cast runs only after all ten lookups
   * succeed, so a root of another type passes every lookup and then fails with ClassCastException.
   */
  @NonNull
  public static ComponentRoundMatchDisplayNoResultBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Ids are checked in this fixed order, so only the earliest absent one is reported; with
      // both iv_home_img and tv_no_date missing, id holds iv_home_img's value at the break.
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

      id = R.id.tv_home_acronym;
      TextView tvHomeAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeAcronym == null) {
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

      return new ComponentRoundMatchDisplayNoResultBinding((LinearLayout) rootView, ivAwayImg,
          ivHomeImg, pbAwayImgLoading, pbHomeImgLoading, tvAwayAcronym, tvHomeAcronym, tvMatchDate,
          tvMatchLocation, tvMatchTime, tvNoDate);
    }
    // getResourceName turns the numeric id into its resource name for the message; it throws
    // Resources.NotFoundException instead if rootView's resources lack the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
