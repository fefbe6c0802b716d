/*
 * Inflates the layout resource item_stat_compare_list, or wraps a view already inflated from it,
 * and keeps typed references to its LinearLayout root and nine child views, among them a
 * ConstraintLayout and two FrameLayouts. Both inflate overloads end in bind, which resolves each
 * child by ID and aborts with an exception naming the first absent one. Otherwise bind passes the
 * full set to the private constructor. The resulting object never changes, and its fields point
 * into the tree returned by getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemStatCompareListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All public view fields are final and filled once from lookups that bind has already checked
   * for null.
   */
  @NonNull
  public final FrameLayout flItemAwayBar;

  @NonNull
  public final FrameLayout flItemHomeBar;

  /**
   * Typed as the androidx ConstraintLayout, so the layout's view with this ID must be that class
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout itemConstraintLayout;

  @NonNull
  public final ImageView ivItemIcon;

  @NonNull
  public final LinearLayout llItemBars;

  @NonNull
  public final LinearLayout llItemIconWrapper;

  @NonNull
  public final TextView tvItemAwayValue;

  @NonNull
  public final TextView tvItemHomeValue;

  @NonNull
  public final TextView tvItemName;

  /**
   * Private; bind is its only caller, and that is what guarantees non-null arguments.
   */
  private ItemStatCompareListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flItemAwayBar, @NonNull FrameLayout flItemHomeBar,
      @NonNull ConstraintLayout itemConstraintLayout, @NonNull ImageView ivItemIcon,
      @NonNull LinearLayout llItemBars, @NonNull LinearLayout llItemIconWrapper,
      @NonNull TextView tvItemAwayValue, @NonNull TextView tvItemHomeValue,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.flItemAwayBar = flItemAwayBar;
    this.flItemHomeBar = flItemHomeBar;
    this.itemConstraintLayout = itemConstraintLayout;
    this.ivItemIcon = ivItemIcon;
    this.llItemBars = llItemBars;
    this.llItemIconWrapper = llItemIconWrapper;
    this.tvItemAwayValue = tvItemAwayValue;
    this.tvItemHomeValue = tvItemHomeValue;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatCompareListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatCompareListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false gives the root layout parameters suited to
    // parent without adding it; the explicit addView below does the adding when requested, and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_stat_compare_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatCompareListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds that view's ID.
    int id;
    missingId: {
      // Lookup order decides which ID is reported: with fl_item_away_bar and tv_item_name both
      // missing, the message names fl_item_away_bar because it is checked first.
      id = R.id.fl_item_away_bar;
      FrameLayout flItemAwayBar = ViewBindings.findChildViewById(rootView, id);
      if (flItemAwayBar == null) {
        break missingId;
      }

      id = R.id.fl_item_home_bar;
      FrameLayout flItemHomeBar = ViewBindings.findChildViewById(rootView, id);
      if (flItemHomeBar == null) {
        break missingId;
      }

      id = R.id.item_constraint_layout;
      ConstraintLayout itemConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemConstraintLayout == null) {
        break missingId;
      }

      id = R.id.iv_item_icon;
      ImageView ivItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemIcon == null) {
        break missingId;
      }

      id = R.id.ll_item_bars;
      LinearLayout llItemBars = ViewBindings.findChildViewById(rootView, id);
      if (llItemBars == null) {
        break missingId;
      }

      id = R.id.ll_item_icon_wrapper;
      LinearLayout llItemIconWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llItemIconWrapper == null) {
        break missingId;
      }

      id = R.id.tv_item_away_value;
      TextView tvItemAwayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemAwayValue == null) {
        break missingId;
      }

      id = R.id.tv_item_home_value;
      TextView tvItemHomeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemHomeValue == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Reached only when all nine children were found; rootView must itself be a LinearLayout or
      // the cast throws.
      return new ItemStatCompareListBinding((LinearLayout) rootView, flItemAwayBar, flItemHomeBar,
          itemConstraintLayout, ivItemIcon, llItemBars, llItemIconWrapper, tvItemAwayValue,
          tvItemHomeValue, tvItemName);
    }
    // id still holds the failing lookup's ID, which getResourceName turns into a form like
    // com.garmelin.app:id/ll_item_bars for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
