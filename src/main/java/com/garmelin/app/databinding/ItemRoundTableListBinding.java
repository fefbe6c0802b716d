/*
 * Gives typed access to the five child views of the item_round_table_list layout and to its
 * LinearLayout root. Both inflate overloads end in bind, which checks each required id in a fixed
 * order and calls the private constructor only when all five are found, so no field is ever null.
 * A missing view ends binding with a NullPointerException naming the first absent id.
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

public final class ItemRoundTableListBinding implements ViewBinding {
  /**
   * Root of the layout; getRoot returns it already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ibItemOptions;

  @NonNull
  public final ImageView ivReorderItem;

  @NonNull
  public final TextView tvItemEdit;

  @NonNull
  public final TextView tvItemMatches;

  @NonNull
  public final TextView tvItemName;

  /**
   * Private, so every instance comes from bind with all five views already checked for null.
   */
  private ItemRoundTableListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ibItemOptions, @NonNull ImageView ivReorderItem,
      @NonNull TextView tvItemEdit, @NonNull TextView tvItemMatches, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.ibItemOptions = ibItemOptions;
    this.ivReorderItem = ivReorderItem;
    this.tvItemEdit = tvItemEdit;
    this.tvItemMatches = tvItemMatches;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoundTableListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoundTableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the item's own root, which bind casts to LinearLayout;
    // a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_round_table_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of item_round_table_list; the five lookups run in order
   * and the first null leaves the block, so later ids are not checked.
   */
  @NonNull
  public static ItemRoundTableListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ib_item_options;
      ImageView ibItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (ibItemOptions == null) {
        break missingId;
      }

      id = R.id.iv_reorder_item;
      ImageView ivReorderItem = ViewBindings.findChildViewById(rootView, id);
      if (ivReorderItem == null) {
        break missingId;
      }

      id = R.id.tv_item_edit;
      TextView tvItemEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvItemEdit == null) {
        break missingId;
      }

      id = R.id.tv_item_matches;
      TextView tvItemMatches = ViewBindings.findChildViewById(rootView, id);
      if (tvItemMatches == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded.
      return new ItemRoundTableListBinding((LinearLayout) rootView, ibItemOptions, ivReorderItem,
          tvItemEdit, tvItemMatches, tvItemName);
    }
    // Reached only through a break; id still holds the failed id, which getResourceName turns into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
