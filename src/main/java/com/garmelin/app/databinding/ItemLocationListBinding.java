/*
 * Binds R.layout.item_location_list to typed fields. inflate builds the view tree and passes its
 * root to bind. bind finds an ImageView and two TextView children by id and passes them, with the
 * root cast to LinearLayout, to the private constructor. Each field is final, so a binding stays
 * tied to the one view tree it was built from.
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

public final class ItemLocationListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemOptions;

  @NonNull
  public final TextView tvItemTextPrimary;

  @NonNull
  public final TextView tvItemTextSecondary;

  /**
   * Private, so every instance comes from bind with all three views already found.
   */
  private ItemLocationListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivItemOptions,
      @NonNull TextView tvItemTextPrimary, @NonNull TextView tvItemTextSecondary) {
    this.rootView = rootView;
    this.ivItemOptions = ivItemOptions;
    this.tvItemTextPrimary = tvItemTextPrimary;
    this.tvItemTextSecondary = tvItemTextSecondary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is returned unattached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching means the returned View is the layout root that bind expects.
    View root = inflater.inflate(R.layout.item_location_list, parent, false);
    // The caller must pass a non-null parent whenever attachToParent is true, since addView is
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Lookups go in the order written. If tv_item_text_primary and tv_item_text_secondary are both
    // missing, only the first is reported, because the block is left at that break.
    missingId: {
      id = R.id.iv_item_options;
      ImageView ivItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivItemOptions == null) {
        break missingId;
      }

      id = R.id.tv_item_text_primary;
      TextView tvItemTextPrimary = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTextPrimary == null) {
        break missingId;
      }

      id = R.id.tv_item_text_secondary;
      TextView tvItemTextSecondary = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTextSecondary == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is some other kind of view.
      return new ItemLocationListBinding((LinearLayout) rootView, ivItemOptions, tvItemTextPrimary,
          tvItemTextSecondary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
