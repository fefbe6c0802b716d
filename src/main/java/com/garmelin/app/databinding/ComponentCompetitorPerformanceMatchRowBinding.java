/*
 * Binds the component_competitor_performance_match_row layout, a TableRow root with one ImageView
 * and four TextViews. Either inflate call builds the row and hands it to bind, which resolves the
 * five children by ID one after another and calls the private constructor only after all of them
 * are found. The first missing ID aborts with an exception carrying that ID's resource name.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentCompetitorPerformanceMatchRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final ImageView ivResultImg;

  @NonNull
  public final TextView tvResultAway;

  @NonNull
  public final TextView tvResultHome;

  @NonNull
  public final TextView tvResultLabel;

  @NonNull
  public final TextView tvResultTotal;

  /**
   * Private, so instances come only from bind with every view already confirmed non-null.
   */
  private ComponentCompetitorPerformanceMatchRowBinding(@NonNull TableRow rootView,
      @NonNull ImageView ivResultImg, @NonNull TextView tvResultAway, @NonNull TextView tvResultHome,
      @NonNull TextView tvResultLabel, @NonNull TextView tvResultTotal) {
    this.rootView = rootView;
    this.ivResultImg = ivResultImg;
    this.tvResultAway = tvResultAway;
    this.tvResultHome = tvResultHome;
    this.tvResultLabel = tvResultLabel;
    this.tvResultTotal = tvResultTotal;
  }

  /**
   * Returns the TableRow; after the one-argument inflate this is the view a caller must add to a
   * table.
   */
  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCompetitorPerformanceMatchRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so it returns the row itself; addView on parent does the
   * attaching and needs parent to be non-null.
   */
  @NonNull
  public static ComponentCompetitorPerformanceMatchRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_competitor_performance_match_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCompetitorPerformanceMatchRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view, with its ID in id.
    int id;
    // Lookups run iv_result_img, tv_result_away, tv_result_home, tv_result_label, tv_result_total;
    // with tv_result_label and tv_result_total both absent, the message names tv_result_label.
    missingId: {
      id = R.id.iv_result_img;
      // A view under this ID that is not an ImageView fails with ClassCastException at this
      // assignment rather than being reported as missing.
      ImageView ivResultImg = ViewBindings.findChildViewById(rootView, id);
      if (ivResultImg == null) {
        break missingId;
      }

      id = R.id.tv_result_away;
      TextView tvResultAway = ViewBindings.findChildViewById(rootView, id);
      if (tvResultAway == null) {
        break missingId;
      }

      id = R.id.tv_result_home;
      TextView tvResultHome = ViewBindings.findChildViewById(rootView, id);
      if (tvResultHome == null) {
        break missingId;
      }

      id = R.id.tv_result_label;
      TextView tvResultLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvResultLabel == null) {
        break missingId;
      }

      id = R.id.tv_result_total;
      TextView tvResultTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTotal == null) {
        break missingId;
      }

      // The root cast needs a TableRow; any other root type throws here after all five lookups
      // succeeded.
      return new ComponentCompetitorPerformanceMatchRowBinding((TableRow) rootView, ivResultImg,
          tvResultAway, tvResultHome, tvResultLabel, tvResultTotal);
    }
    // Reached only through a break, with id naming the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
