/*
 * Binds the competition pick item layout, a LinearLayout root containing a FrameLayout, a
 * CircleImageView and a TextView, to typed final fields. Inflation from either inflate overload
 * ends in bind. bind looks up the three children one by one and returns the holder only if all are
 * present, and otherwise throws with the name of the first missing view.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemPickCompBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flChecked;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final TextView tvItemName;

  /**
   * bind is the only caller, so each argument has already been checked against null.
   */
  private ItemPickCompBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flChecked,
      @NonNull CircleImageView ivItemImg, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.flChecked = flChecked;
    this.ivItemImg = ivItemImg;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickCompBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickCompBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params. The later addView, used only when
    // attachToParent is true, needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_pick_comp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickCompBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // The first lookup that returns null breaks to the throw, and id then names that view. For
    // example, if only tv_item_name is missing, fl_checked and iv_item_img pass, and the message
    // names tv_item_name.
    missingId: {
      id = R.id.fl_checked;
      FrameLayout flChecked = ViewBindings.findChildViewById(rootView, id);
      if (flChecked == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout, and otherwise throws ClassCastException.
      return new ItemPickCompBinding((LinearLayout) rootView, flChecked, ivItemImg, tvItemName);
    }
    // Only reached via a break, so id is the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
