/*
 * Binds one row layout for a bet selection to typed fields: a TableRow holding a pie chart, a
 * circular image and two texts. inflate builds the row and passes its root to bind, which resolves
 * the four children by id and throws with the first missing id's name. The row itself is reached
 * only through getRoot.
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
import com.github.mikephil.charting.charts.PieChart;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentBetSelectionRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final PieChart itemChart;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemsOdds;

  private ComponentBetSelectionRowBinding(@NonNull TableRow rootView, @NonNull PieChart itemChart,
      @NonNull CircleImageView ivItemImg, @NonNull TextView tvItemName,
      @NonNull TextView tvItemsOdds) {
    this.rootView = rootView;
    this.itemChart = itemChart;
    this.ivItemImg = ivItemImg;
    this.tvItemName = tvItemName;
    this.tvItemsOdds = tvItemsOdds;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBetSelectionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBetSelectionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent lets the row pick up that parent's layout params, while attachToRoot false
    // keeps bind working on the row itself; adding is done below only when asked.
    View root = inflater.inflate(R.layout.component_bet_selection_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentBetSelectionRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.item_chart;
      // The chart's type comes from the assignment, so a view of another type under item_chart
      // throws ClassCastException rather than the missing-view error.
      PieChart itemChart = ViewBindings.findChildViewById(rootView, id);
      if (itemChart == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_items_odds;
      TextView tvItemsOdds = ViewBindings.findChildViewById(rootView, id);
      if (tvItemsOdds == null) {
        break missingId;
      }

      // The root is cast to TableRow only after all four lookups succeed; another root type throws
      // ClassCastException here.
      return new ComponentBetSelectionRowBinding((TableRow) rootView, itemChart, ivItemImg,
          tvItemName, tvItemsOdds);
    }
    // Reached only through a break, naming whichever of the four ids was last tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
