/*
 * Binds a price-option layout: a radio button plus title, price and discount text views under a
 * LinearLayout root. inflate creates the layout and passes its root to bind. bind resolves each of
 * the four children by id in field order and throws, naming the first id not found. No selection
 * state is held by the binding; the radio button's checked state lives in the view.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentPlanPriceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbItemSelect;

  @NonNull
  public final TextView tvItemDiscount;

  @NonNull
  public final TextView tvItemPrice;

  @NonNull
  public final TextView tvItemTitle;

  private ComponentPlanPriceBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbItemSelect, @NonNull TextView tvItemDiscount,
      @NonNull TextView tvItemPrice, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.rbItemSelect = rbItemSelect;
    this.tvItemDiscount = tvItemDiscount;
    this.tvItemPrice = tvItemPrice;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPlanPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving placement of getRoot to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPlanPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does so when attachToParent is true, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.component_plan_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPlanPriceBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the failing one. With
    // rb_item_select present but tv_item_discount and tv_item_price absent, the message names
    // tv_item_discount.
    missingId: {
      id = R.id.rb_item_select;
      RadioButton rbItemSelect = ViewBindings.findChildViewById(rootView, id);
      if (rbItemSelect == null) {
        break missingId;
      }

      id = R.id.tv_item_discount;
      TextView tvItemDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDiscount == null) {
        break missingId;
      }

      id = R.id.tv_item_price;
      TextView tvItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPrice == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      return new ComponentPlanPriceBinding((LinearLayout) rootView, rbItemSelect, tvItemDiscount,
          tvItemPrice, tvItemTitle);
    }
    // getResourceName turns the int id into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
