/*
 * Inflates the layout resource item_stage_list, or wraps a view already inflated from it, and
 * keeps typed references to its LinearLayout root and eight child views. Each inflate overload
 * ends in bind, which looks up every child by ID and throws if one is absent. Otherwise bind hands
 * them all to the private constructor, so a returned object always has every field set.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemStageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and assigned once from a lookup that bind has already
   * checked, so none of them is null on a constructed binding.
   */
  @NonNull
  public final FrameLayout flFabSpacer;

  @NonNull
  public final ImageView ivDeleteBtn;

  @NonNull
  public final ImageView ivItemImg;

  @NonNull
  public final ImageView ivReorderItem;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvItemDescription;

  @NonNull
  public final TextView tvItemInfo;

  @NonNull
  public final TextView tvItemName;

  private ItemStageListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flFabSpacer,
      @NonNull ImageView ivDeleteBtn, @NonNull ImageView ivItemImg,
      @NonNull ImageView ivReorderItem, @NonNull LinearLayout llContainer,
      @NonNull TextView tvItemDescription, @NonNull TextView tvItemInfo,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.flFabSpacer = flFabSpacer;
    this.ivDeleteBtn = ivDeleteBtn;
    this.ivItemImg = ivItemImg;
    this.ivReorderItem = ivReorderItem;
    this.llContainer = llContainer;
    this.tvItemDescription = tvItemDescription;
    this.tvItemInfo = tvItemInfo;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create matching layout parameters; attaching is
    // left to the check below, and a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_stage_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStageListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds that view's ID.
    int id;
    missingId: {
      // Children are checked in this order, so with both iv_delete_btn and tv_item_name missing,
      // the exception names iv_delete_btn.
      id = R.id.fl_fab_spacer;
      FrameLayout flFabSpacer = ViewBindings.findChildViewById(rootView, id);
      if (flFabSpacer == null) {
        break missingId;
      }

      id = R.id.iv_delete_btn;
      ImageView ivDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteBtn == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      ImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.iv_reorder_item;
      ImageView ivReorderItem = ViewBindings.findChildViewById(rootView, id);
      if (ivReorderItem == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_item_description;
      TextView tvItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDescription == null) {
        break missingId;
      }

      id = R.id.tv_item_info;
      TextView tvItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInfo == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Reached only when all eight lookups have succeeded; the cast still fails with
      // ClassCastException if rootView is not a LinearLayout.
      return new ItemStageListBinding((LinearLayout) rootView, flFabSpacer, ivDeleteBtn, ivItemImg,
          ivReorderItem, llContainer, tvItemDescription, tvItemInfo, tvItemName);
    }
    // Resolves the numeric ID stored by the last assignment into a readable resource name, such as
    // com.garmelin.app:id/ll_container, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
