/*
 * Gives typed access to the seven child views of one competitor match row, plus its root. The
 * inflate overloads build the row from its layout and pass the root to bind. bind looks the
 * children up by id in a fixed order and either builds the binding from all of them or throws,
 * naming the first id it could not find. getRoot hands back the view the binding was built on.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding for item_competitor_match_list, a match of a competitor without its score. Instances come
 * only from bind(), which checks that every required view exists first.
 */
public final class ItemCompetitorMatchListBinding implements ViewBinding {
  /**
   * Held as a LinearLayout because bind casts the given root to one, so a layout whose root is
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivItemOpponentImg;

  @NonNull
  public final ImageView ivLiveIndicator;

  @NonNull
  public final TextView ivLiveLabel;

  @NonNull
  public final TextView tvItemDate;

  @NonNull
  public final TextView tvItemHomeAway;

  @NonNull
  public final TextView tvItemOpponentAcronym;

  @NonNull
  public final TextView tvItemTime;

  private ItemCompetitorMatchListBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivItemOpponentImg, @NonNull ImageView ivLiveIndicator,
      @NonNull TextView ivLiveLabel, @NonNull TextView tvItemDate,
      @NonNull TextView tvItemHomeAway, @NonNull TextView tvItemOpponentAcronym,
      @NonNull TextView tvItemTime) {
    this.rootView = rootView;
    this.ivItemOpponentImg = ivItemOpponentImg;
    this.ivLiveIndicator = ivLiveIndicator;
    this.ivLiveLabel = ivLiveLabel;
    this.tvItemDate = tvItemDate;
    this.tvItemHomeAway = tvItemHomeAway;
    this.tvItemOpponentAcronym = tvItemOpponentAcronym;
    this.tvItemTime = tvItemTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompetitorMatchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the row is created detached and its root
    // layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompetitorMatchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the returned view is the row's own root and not the
    // parent. Attaching is done separately below, so bind still receives that root.
    View root = inflater.inflate(R.layout.item_competitor_match_list, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompetitorMatchListBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the view that was missing.
    int id;
    // Any lookup that returns null breaks out of this block, skips the return and falls through to
    // the throw below.
    missingId: {
      id = R.id.iv_item_opponent_img;
      CircleImageView ivItemOpponentImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemOpponentImg == null) {
        break missingId;
      }

      id = R.id.iv_live_indicator;
      ImageView ivLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveIndicator == null) {
        break missingId;
      }

      id = R.id.iv_live_label;
      TextView ivLiveLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveLabel == null) {
        break missingId;
      }

      id = R.id.tv_item_date;
      TextView tvItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDate == null) {
        break missingId;
      }

      id = R.id.tv_item_home_away;
      TextView tvItemHomeAway = ViewBindings.findChildViewById(rootView, id);
      if (tvItemHomeAway == null) {
        break missingId;
      }

      id = R.id.tv_item_opponent_acronym;
      TextView tvItemOpponentAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvItemOpponentAcronym == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      return new ItemCompetitorMatchListBinding((LinearLayout) rootView, ivItemOpponentImg,
          ivLiveIndicator, ivLiveLabel, tvItemDate, tvItemHomeAway, tvItemOpponentAcronym,
          tvItemTime);
    }
    // Turns the numeric id into its resource name. If the time view is missing, for example, id
    // still holds R.id.tv_item_time and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
