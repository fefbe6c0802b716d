/*
 * Gives typed access to the three views of the component_tag_dialog_item layout under its
 * LinearLayout root. Either inflate overload ends in bind, which finds btn_select, iv_tag_color
 * and tv_tag_name in that order. It returns a binding only when all three exist; otherwise it
 * throws a NullPointerException carrying the first missing id's resource name.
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
import com.garmelin.app.ui.CheckableButton;

public final class ComponentTagDialogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view with id btn_select must be a CheckableButton. A view of another class under that id
   * makes the typed assignment in bind throw ClassCastException instead of returning null.
   */
  @NonNull
  public final CheckableButton btnSelect;

  @NonNull
  public final ImageView ivTagColor;

  @NonNull
  public final TextView tvTagName;

  private ComponentTagDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckableButton btnSelect, @NonNull ImageView ivTagColor,
      @NonNull TextView tvTagName) {
    this.rootView = rootView;
    this.btnSelect = btnSelect;
    this.ivTagColor = ivTagColor;
    this.tvTagName = tvTagName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTagDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTagDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only shapes the root's layout parameters; adding the root to it is left to
    // the attachToParent branch.
    View root = inflater.inflate(R.layout.component_tag_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTagDialogItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_select;
      CheckableButton btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.iv_tag_color;
      ImageView ivTagColor = ViewBindings.findChildViewById(rootView, id);
      if (ivTagColor == null) {
        break missingId;
      }

      id = R.id.tv_tag_name;
      TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      // Because of the root cast, bind accepts only a LinearLayout as rootView.
      return new ComponentTagDialogItemBinding((LinearLayout) rootView, btnSelect, ivTagColor,
          tvTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
