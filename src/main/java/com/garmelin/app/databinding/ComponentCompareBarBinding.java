/*
 * Gives typed access to the component_compare_bar layout: a LinearLayout root holding two
 * FrameLayouts, a ConstraintLayout, two LinearLayouts, an ImageView and two TextViews. inflate
 * creates the view tree and passes its root to bind, which finds the eight children by ID, stops
 * at the first absent one and otherwise builds the binding through the private constructor. The
 * fields are final and set only there, so a binding points at the same views for its whole
 * lifetime.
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

public final class ComponentCompareBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flItemAwayBar;

  @NonNull
  public final FrameLayout flItemHomeBar;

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

  /**
   * Only bind calls this, and only once every lookup has returned a view.
   */
  private ComponentCompareBarBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flItemAwayBar, @NonNull FrameLayout flItemHomeBar,
      @NonNull ConstraintLayout itemConstraintLayout, @NonNull ImageView ivItemIcon,
      @NonNull LinearLayout llItemBars, @NonNull LinearLayout llItemIconWrapper,
      @NonNull TextView tvItemAwayValue, @NonNull TextView tvItemHomeValue) {
    this.rootView = rootView;
    this.flItemAwayBar = flItemAwayBar;
    this.flItemHomeBar = flItemHomeBar;
    this.itemConstraintLayout = itemConstraintLayout;
    this.ivItemIcon = ivItemIcon;
    this.llItemBars = llItemBars;
    this.llItemIconWrapper = llItemIconWrapper;
    this.tvItemAwayValue = tvItemAwayValue;
    this.tvItemHomeValue = tvItemHomeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and without a parent, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static ComponentCompareBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent but never attached by the inflater, which makes it return
   * the root; a requested attach is a plain addView and needs parent to be non-null.
   */
  @NonNull
  public static ComponentCompareBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_compare_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so a missing ID throws with the root already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ComponentCompareBarBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view, with its ID in id.
    int id;
    // The eight IDs are checked in the order below; with fl_item_home_bar and tv_item_home_value
    // both absent, the exception names fl_item_home_bar.
    missingId: {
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
      // findChildViewById is generic and typed by this variable, so a view with this ID that is
      // not a ConstraintLayout fails with ClassCastException here instead of being reported as
      // missing.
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

      // All eight views are non-null at this point; the root is cast to LinearLayout, which fails
      // for any other root type.
      return new ComponentCompareBarBinding((LinearLayout) rootView, flItemAwayBar, flItemHomeBar,
          itemConstraintLayout, ivItemIcon, llItemBars, llItemIconWrapper, tvItemAwayValue,
          tvItemHomeValue);
    }
    // Converts the ID of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
