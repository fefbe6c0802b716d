/*
 * Inflates item_table_column and holds its CheckBox, ImageView and TextView children as final
 * fields next to the LinearLayout root. Both inflate overloads funnel into bind. bind finds each
 * child by id and builds the binding only when all three exist; otherwise it throws
 * NullPointerException naming the missing one.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemTableColumnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbItemCheck;

  @NonNull
  public final ImageView ivItemMove;

  @NonNull
  public final TextView tvItemName;

  private ItemTableColumnBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbItemCheck,
      @NonNull ImageView ivItemMove, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.cbItemCheck = cbItemCheck;
    this.ivItemMove = ivItemMove;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTableColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTableColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout's own root, which bind then
    // casts to LinearLayout. The separate addView needs a non-null parent.
    View root = inflater.inflate(R.layout.item_table_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTableColumnBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order cb_item_check, iv_item_move, tv_item_name. If the first two are
    // both absent, the error names cb_item_check.
    missingId: {
      id = R.id.cb_item_check;
      CheckBox cbItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbItemCheck == null) {
        break missingId;
      }

      id = R.id.iv_item_move;
      ImageView ivItemMove = ViewBindings.findChildViewById(rootView, id);
      if (ivItemMove == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views, so no field of the binding is null.
      return new ItemTableColumnBinding((LinearLayout) rootView, cbItemCheck, ivItemMove,
          tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
