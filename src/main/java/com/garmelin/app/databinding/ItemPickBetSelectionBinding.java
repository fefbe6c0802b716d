/*
 * Binds the bet selection item layout, a LinearLayout root holding a CheckBox, a CircleImageView
 * and a TextView, to typed final fields. Both inflate overloads go through bind. bind checks the
 * three children in order and either builds the holder or throws a NullPointerException naming the
 * first missing one, so a returned instance never has a null field.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemPickBetSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbItemCheck;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final TextView tvItemName;

  /**
   * Private. bind is the only caller, and it passes views it has already null-checked.
   */
  private ItemPickBetSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbItemCheck, @NonNull CircleImageView ivItemImg,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.cbItemCheck = cbItemCheck;
    this.ivItemImg = ivItemImg;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickBetSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickBetSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens through addView when requested,
    // and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pick_bet_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickBetSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // Each break skips the constructor and lands on the throw, with id naming the lookup that
    // failed. For example, if cb_item_check is present but iv_item_img is not, the message names
    // iv_item_img and tv_item_name is not checked.
    missingId: {
      id = R.id.cb_item_check;
      CheckBox cbItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbItemCheck == null) {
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

      // The root given to bind must be a LinearLayout. Otherwise this cast throws
      // ClassCastException.
      return new ItemPickBetSelectionBinding((LinearLayout) rootView, cbItemCheck, ivItemImg,
          tvItemName);
    }
    // Reached only after a break, so id belongs to the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
