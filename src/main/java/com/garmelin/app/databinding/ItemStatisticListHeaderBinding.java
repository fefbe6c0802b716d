/*
 * Inflates the layout resource item_statistic_list_header, or wraps a view already inflated from
 * it, and keeps typed references to its LinearLayout root and two child views, which bind finds
 * and null-checks before the private constructor stores them.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemStatisticListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both public fields are final and set once from checked lookups, so neither is null on a
   * constructed binding.
   */
  @NonNull
  public final LinearLayout llItemFilterContainer;

  @NonNull
  public final TextView tvItemFilter;

  private ItemStatisticListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llItemFilterContainer, @NonNull TextView tvItemFilter) {
    this.rootView = rootView;
    this.llItemFilterContainer = llItemFilterContainer;
    this.tvItemFilter = tvItemFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatisticListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatisticListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root gets layout parameters suited to parent without being
    // added; the addView below does the adding and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_statistic_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatisticListHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds that view's ID.
    int id;
    missingId: {
      // Checked before tv_item_filter, so if both are missing, only ll_item_filter_container is
      // reported.
      id = R.id.ll_item_filter_container;
      LinearLayout llItemFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemFilterContainer == null) {
        break missingId;
      }

      id = R.id.tv_item_filter;
      TextView tvItemFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFilter == null) {
        break missingId;
      }

      // Both children were found; rootView must itself be a LinearLayout or the cast throws
      // ClassCastException.
      return new ItemStatisticListHeaderBinding((LinearLayout) rootView, llItemFilterContainer,
          tvItemFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
