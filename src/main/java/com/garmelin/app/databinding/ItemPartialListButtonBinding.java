/*
 * Wraps the add-item button layout, a LinearLayout root with a single TextView, tv_add_item. The
 * inflate overloads inflate the layout and hand the root to bind, which returns the holder or
 * throws if that one child is missing.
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

public final class ItemPartialListButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAddItem;

  private ItemPartialListButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAddItem) {
    this.rootView = rootView;
    this.tvAddItem = tvAddItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartialListButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartialListButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_partial_list_button, parent, false);
    // When attachToParent is true, parent must be non-null. The inflater call above does not
    // attach, so this addView is the only place the root is added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartialListButtonBinding bind(@NonNull View rootView) {
    // With only one child to check, a plain if replaces the labeled-block pattern. The exception
    // message resolves the same id to its resource name.
    TextView tvAddItem = ViewBindings.findChildViewById(rootView, R.id.tv_add_item);
    if (tvAddItem == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(R.id.tv_add_item)));
    }

    // Throws ClassCastException if the given root is not a LinearLayout.
    return new ItemPartialListButtonBinding((LinearLayout) rootView, tvAddItem);
  }
}
