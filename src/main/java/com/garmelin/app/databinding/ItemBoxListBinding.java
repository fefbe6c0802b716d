/*
 * Binds the item_box_list layout into a holder of its RelativeLayout root, two FrameLayouts, a
 * text view and a container reference. inflate builds the view tree and hands it to bind, and bind
 * can also take a view the caller already has. bind finds the three children by id, reuses the
 * root as the container, and either builds the holder or throws a NullPointerException naming the
 * absent child.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemBoxListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flItemAwayValue;

  @NonNull
  public final FrameLayout flItemHomeValue;

  /**
   * Refers to the root view itself, not to a separate child.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvItemName;

  private ItemBoxListBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flItemAwayValue, @NonNull FrameLayout flItemHomeValue,
      @NonNull RelativeLayout rlContainer, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.flItemAwayValue = flItemAwayValue;
    this.flItemHomeValue = flItemHomeValue;
    this.rlContainer = rlContainer;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoxListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoxListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root; when attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_box_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoxListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    // If fl_item_home_value is absent, the break leaves id equal to R.id.fl_item_home_value, and
    // the throw names that resource.
    missingId: {
      id = R.id.fl_item_away_value;
      FrameLayout flItemAwayValue = ViewBindings.findChildViewById(rootView, id);
      if (flItemAwayValue == null) {
        break missingId;
      }

      id = R.id.fl_item_home_value;
      FrameLayout flItemHomeValue = ViewBindings.findChildViewById(rootView, id);
      if (flItemHomeValue == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by lookup, so only three ids are actually checked.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Both the first argument and rlContainer are the same view, which is stored in two fields.
      return new ItemBoxListBinding((RelativeLayout) rootView, flItemAwayValue, flItemHomeValue,
          rlContainer, tvItemName);
    }
    // Reached only through a break; getResourceName gives a package:id/entry name for the failed
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
