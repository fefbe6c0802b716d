/*
 * Binds the group pick item layout, a LinearLayout root with a separator FrameLayout and two
 * TextViews, to typed final fields. The inflate overloads inflate the layout and pass its root to
 * bind. bind looks up the three children in order and either returns a holder with every field
 * non-null or throws a NullPointerException naming the first child that is absent.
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

public final class ItemPickGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flItemSeparator;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemStage;

  /**
   * Private. Only bind builds instances, from views it has already confirmed are non-null.
   */
  private ItemPickGroupBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flItemSeparator, @NonNull TextView tvItemName,
      @NonNull TextView tvItemStage) {
    this.rootView = rootView;
    this.flItemSeparator = flItemSeparator;
    this.tvItemName = tvItemName;
    this.tvItemStage = tvItemStage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root, and parent only supplies layout params. Attaching is
    // left to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_pick_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // Each null result breaks to the throw without calling the constructor, and id keeps the id of
    // that lookup. For example, if fl_item_separator and tv_item_stage are both absent, only
    // fl_item_separator is reported.
    missingId: {
      id = R.id.fl_item_separator;
      FrameLayout flItemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flItemSeparator == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_item_stage;
      TextView tvItemStage = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStage == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout, or ClassCastException is thrown.
      return new ItemPickGroupBinding((LinearLayout) rootView, flItemSeparator, tvItemName,
          tvItemStage);
    }
    // id is the id of the view whose lookup failed, resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
