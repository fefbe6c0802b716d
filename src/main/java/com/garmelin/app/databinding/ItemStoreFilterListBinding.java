/*
 * Inflates item_store_filter_list, whose root is a FrameLayout, and keeps three of its child views
 * as final fields. Either inflate overload ends in bind. bind finds the children in the order
 * fl_item_img, ll_container, tv_item_label and builds the binding only when all three are present;
 * otherwise it throws NullPointerException naming the first missing one.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemStoreFilterListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flItemImg;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvItemLabel;

  private ItemStoreFilterListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flItemImg, @NonNull LinearLayout llContainer,
      @NonNull TextView tvItemLabel) {
    this.rootView = rootView;
    this.flItemImg = flItemImg;
    this.llContainer = llContainer;
    this.tvItemLabel = tvItemLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreFilterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreFilterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the parent supply the root's layout params.
    // Attaching happens separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_store_filter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreFilterListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the constructor call, so an instance never holds a null
    // view.
    missingId: {
      id = R.id.fl_item_img;
      FrameLayout flItemImg = ViewBindings.findChildViewById(rootView, id);
      if (flItemImg == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_item_label;
      TextView tvItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLabel == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a FrameLayout. Any other root type throws
      // ClassCastException here, after all three lookups have succeeded.
      return new ItemStoreFilterListBinding((FrameLayout) rootView, flItemImg, llContainer,
          tvItemLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
