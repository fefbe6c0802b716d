/*
 * Binds a header row holding a sort label, an arrow image and the LinearLayout that contains them,
 * all under a LinearLayout root. inflate hands the root to bind, which resolves the three children
 * in a fixed order. The binding is constructed only if all three are found; otherwise bind throws
 * a NullPointerException naming the first absent id.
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

public final class ItemEventPlayerListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemSortArrow;

  /**
   * A separate LinearLayout found by id, distinct from the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout llItemSortContainer;

  @NonNull
  public final TextView tvItemSort;

  private ItemEventPlayerListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemSortArrow, @NonNull LinearLayout llItemSortContainer,
      @NonNull TextView tvItemSort) {
    this.rootView = rootView;
    this.ivItemSortArrow = ivItemSortArrow;
    this.llItemSortContainer = llItemSortContainer;
    this.tvItemSort = tvItemSort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventPlayerListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventPlayerListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent only shaping layout params; the attach below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_event_player_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventPlayerListHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The arrow is checked first, so a layout missing both the arrow and the label reports
    // iv_item_sort_arrow.
    missingId: {
      id = R.id.iv_item_sort_arrow;
      ImageView ivItemSortArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSortArrow == null) {
        break missingId;
      }

      id = R.id.ll_item_sort_container;
      LinearLayout llItemSortContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemSortContainer == null) {
        break missingId;
      }

      id = R.id.tv_item_sort;
      TextView tvItemSort = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSort == null) {
        break missingId;
      }

      // The cast fails if the root passed in is not a LinearLayout.
      return new ItemEventPlayerListHeaderBinding((LinearLayout) rootView, ivItemSortArrow,
          llItemSortContainer, tvItemSort);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
