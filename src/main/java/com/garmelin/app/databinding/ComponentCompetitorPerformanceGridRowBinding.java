/*
 * Wraps the component_competitor_performance_grid_row layout, whose root is a TableRow holding two
 * TextViews. inflate creates the row and passes it to bind; bind looks up both TextViews by ID
 * and, only if both exist, builds the binding through the private constructor, otherwise it throws
 * naming the missing ID.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentCompetitorPerformanceGridRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView tvResultPosition;

  @NonNull
  public final TextView tvResultPositionTotal;

  private ComponentCompetitorPerformanceGridRowBinding(@NonNull TableRow rootView,
      @NonNull TextView tvResultPosition, @NonNull TextView tvResultPositionTotal) {
    this.rootView = rootView;
    this.tvResultPosition = tvResultPosition;
    this.tvResultPositionTotal = tvResultPositionTotal;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  /**
   * Creates the row with no parent and unattached, so the caller must add getRoot() to its table.
   */
  @NonNull
  public static ComponentCompetitorPerformanceGridRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the row is added with parent.addView
   * after inflating.
   */
  @NonNull
  public static ComponentCompetitorPerformanceGridRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_competitor_performance_grid_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCompetitorPerformanceGridRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view, with its ID in id.
    int id;
    // tv_result_position is checked before tv_result_position_total, so if both are missing the
    // first is the one reported.
    missingId: {
      id = R.id.tv_result_position;
      TextView tvResultPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvResultPosition == null) {
        break missingId;
      }

      id = R.id.tv_result_position_total;
      TextView tvResultPositionTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvResultPositionTotal == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a TableRow, even when both TextViews were
      // found.
      return new ComponentCompetitorPerformanceGridRowBinding((TableRow) rootView,
          tvResultPosition, tvResultPositionTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
