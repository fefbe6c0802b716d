/*
 * Inflates the layout resource item_statistic_list, or wraps a view already inflated from it, and
 * keeps typed references to its CardView root and six child views, including a nested
 * RecyclerView. Both inflate overloads pass through bind, which checks each child by ID and throws
 * on the first absent one before the private constructor stores them.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemStatisticListBinding implements ViewBinding {
  /**
   * The root is a CardView, not a LinearLayout as in the neighbouring bindings, and getRoot
   * returns it with that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivItemImg;

  @NonNull
  public final ImageView ivItemSort;

  @NonNull
  public final ImageView ivOthersHeaderIndicator;

  @NonNull
  public final LinearLayout llSeeAll;

  /**
   * The binding only holds this RecyclerView and sets neither an adapter nor a layout manager, so
   * whoever uses the binding must supply both.
   */
  @NonNull
  public final RecyclerView rvItemTop5List;

  @NonNull
  public final TextView tvItemName;

  private ItemStatisticListBinding(@NonNull CardView rootView, @NonNull ImageView ivItemImg,
      @NonNull ImageView ivItemSort, @NonNull ImageView ivOthersHeaderIndicator,
      @NonNull LinearLayout llSeeAll, @NonNull RecyclerView rvItemTop5List,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.ivItemImg = ivItemImg;
    this.ivItemSort = ivItemSort;
    this.ivOthersHeaderIndicator = ivOthersHeaderIndicator;
    this.llSeeAll = llSeeAll;
    this.rvItemTop5List = rvItemTop5List;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatisticListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatisticListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters for the root while attachToRoot stays false; when
    // attachToParent is true, the root is added explicitly and parent must not be null.
    View root = inflater.inflate(R.layout.item_statistic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatisticListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds that view's ID.
    int id;
    missingId: {
      // Checked first, so if iv_item_img and any later child are both absent, the error names
      // iv_item_img.
      id = R.id.iv_item_img;
      ImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.iv_item_sort;
      ImageView ivItemSort = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSort == null) {
        break missingId;
      }

      id = R.id.iv_others_header_indicator;
      ImageView ivOthersHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivOthersHeaderIndicator == null) {
        break missingId;
      }

      id = R.id.ll_see_all;
      LinearLayout llSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (llSeeAll == null) {
        break missingId;
      }

      id = R.id.rv_item_top5_list;
      RecyclerView rvItemTop5List = ViewBindings.findChildViewById(rootView, id);
      if (rvItemTop5List == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // After all six lookups pass, the cast needs rootView to be a CardView, or it throws
      // ClassCastException.
      return new ItemStatisticListBinding((CardView) rootView, ivItemImg, ivItemSort,
          ivOthersHeaderIndicator, llSeeAll, rvItemTop5List, tvItemName);
    }
    // The message carries the full resource name, such as com.garmelin.app:id/rv_item_top5_list,
    // rather than the integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
