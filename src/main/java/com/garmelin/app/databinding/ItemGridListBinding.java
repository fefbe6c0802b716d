/*
 * Binds the views of the R.layout.item_grid_list layout to typed fields. The two inflate overloads
 * build the view tree from that layout and hand its root to bind. bind finds nine child views by
 * id and passes them, with the root cast to LinearLayout, to the private constructor. Each field
 * is final and set once, so an instance stays tied to the one view tree it was made from. A layout
 * that lacks any of the nine ids makes bind throw instead of returning a binding with a null
 * field.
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

public final class ItemGridListBinding implements ViewBinding {
  /**
   * Holds the view given to bind. getRoot exposes it typed as LinearLayout rather than View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ibItemOptions;

  @NonNull
  public final ImageView ivReorderItem;

  @NonNull
  public final LinearLayout llLiveIndicator;

  @NonNull
  public final TextView tvItemComps;

  @NonNull
  public final TextView tvItemDate;

  @NonNull
  public final TextView tvItemEdit;

  @NonNull
  public final TextView tvItemLocation;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvLiveTime;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ItemGridListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ibItemOptions,
      @NonNull ImageView ivReorderItem, @NonNull LinearLayout llLiveIndicator,
      @NonNull TextView tvItemComps, @NonNull TextView tvItemDate, @NonNull TextView tvItemEdit,
      @NonNull TextView tvItemLocation, @NonNull TextView tvItemName,
      @NonNull TextView tvLiveTime) {
    this.rootView = rootView;
    this.ibItemOptions = ibItemOptions;
    this.ivReorderItem = ivReorderItem;
    this.llLiveIndicator = llLiveIndicator;
    this.tvItemComps = tvItemComps;
    this.tvItemDate = tvItemDate;
    this.tvItemEdit = tvItemEdit;
    this.tvItemLocation = tvItemLocation;
    this.tvItemName = tvItemName;
    this.tvLiveTime = tvLiveTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root is not attached, and its layout_ attributes are not
    // turned into LayoutParams; the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the inflated root itself; with true it
    // would return the parent, and bind would search the wrong view. The parent, when given, still
    // supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.item_grid_list, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // The labeled block lets any failed lookup jump straight to the throw with id still holding
    // the id just tried. For example, if only tv_item_date is absent, the first four lookups
    // succeed, id is R.id.tv_item_date at the break, and the message names that resource.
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

      id = R.id.ll_live_indicator;
      LinearLayout llLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llLiveIndicator == null) {
        break missingId;
      }

      id = R.id.tv_item_comps;
      TextView tvItemComps = ViewBindings.findChildViewById(rootView, id);
      if (tvItemComps == null) {
        break missingId;
      }

      id = R.id.tv_item_date;
      TextView tvItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDate == null) {
        break missingId;
      }

      id = R.id.tv_item_edit;
      TextView tvItemEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvItemEdit == null) {
        break missingId;
      }

      id = R.id.tv_item_location;
      TextView tvItemLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLocation == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_live_time;
      TextView tvLiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout,
      // because none of the lookups above check the root's own type.
      return new ItemGridListBinding((LinearLayout) rootView, ibItemOptions, ivReorderItem,
          llLiveIndicator, tvItemComps, tvItemDate, tvItemEdit, tvItemLocation, tvItemName,
          tvLiveTime);
    }
    // The full resource name, in the form "com.garmelin.app:id/tv_live_time", is what
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with an unset view field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
