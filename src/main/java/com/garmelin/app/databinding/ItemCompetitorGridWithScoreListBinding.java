/*
 * Holds the seven named child views of a scored grid list row, which adds position and points text
 * to the live indicator, label, date, time and name. inflate creates the LinearLayout-rooted row
 * and calls bind. Bind looks up every child by id, stopping at the first absent one to throw with
 * its resource name, and constructs the holder only once all are found.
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

/**
 * Binding for item_competitor_grid_with_score_list, a grid of a competitor with its places and
 * points. Instances come only from bind(), which checks that every required view exists first.
 */
public final class ItemCompetitorGridWithScoreListBinding implements ViewBinding {
  /**
   * Private root reached through getRoot; bind casts it to LinearLayout as its final step.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLiveIndicator;

  @NonNull
  public final TextView tvItemDate;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemPoints;

  @NonNull
  public final TextView tvItemPosition;

  @NonNull
  public final TextView tvItemTime;

  @NonNull
  public final TextView tvLiveLabel;

  /**
   * Private constructor that copies references into final fields; bind guarantees none is null
   * before calling it.
   */
  private ItemCompetitorGridWithScoreListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLiveIndicator, @NonNull TextView tvItemDate,
      @NonNull TextView tvItemName, @NonNull TextView tvItemPoints,
      @NonNull TextView tvItemPosition, @NonNull TextView tvItemTime,
      @NonNull TextView tvLiveLabel) {
    this.rootView = rootView;
    this.ivLiveIndicator = ivLiveIndicator;
    this.tvItemDate = tvItemDate;
    this.tvItemName = tvItemName;
    this.tvItemPoints = tvItemPoints;
    this.tvItemPosition = tvItemPosition;
    this.tvItemTime = tvItemTime;
    this.tvLiveLabel = tvLiveLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompetitorGridWithScoreListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: the row gets no container LayoutParams and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompetitorGridWithScoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the row root; attaching is done below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_competitor_grid_with_score_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompetitorGridWithScoreListBinding bind(@NonNull View rootView) {
    // Each lookup step assigns id first, so after a failed lookup id names the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.iv_live_indicator;
      ImageView ivLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveIndicator == null) {
        break missingId;
      }

      id = R.id.tv_item_date;
      TextView tvItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDate == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // These two lookups, points and position, are the ones the plain grid row binding in this
      // package does not make; missing either one throws here.
      id = R.id.tv_item_points;
      TextView tvItemPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPoints == null) {
        break missingId;
      }

      id = R.id.tv_item_position;
      TextView tvItemPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPosition == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      id = R.id.tv_live_label;
      TextView tvLiveLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLabel == null) {
        break missingId;
      }

      return new ItemCompetitorGridWithScoreListBinding((LinearLayout) rootView, ivLiveIndicator,
          tvItemDate, tvItemName, tvItemPoints, tvItemPosition, tvItemTime, tvLiveLabel);
    }
    // For example, a row without tv_item_position breaks with id set to R.id.tv_item_position,
    // giving a message ending in id/tv_item_position.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
