/*
 * Gives typed access to the six child views of the item_role_user_list layout and to its
 * LinearLayout root. inflate builds the layout, adds it to a parent only when asked, and passes
 * the new view to bind. bind resolves each id in turn and constructs the binding only when all six
 * are present; otherwise it throws an exception naming the first id it could not find.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemRoleUserListBinding implements ViewBinding {
  /**
   * Root of the layout, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final ImageView ivItemRemove;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemInactive;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemRole;

  /**
   * Private, so instances come only from bind after every view has passed its null check.
   */
  private ItemRoleUserListBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivItemImg, @NonNull ImageView ivItemRemove,
      @NonNull ProgressBar pbImgLoading, @NonNull TextView tvItemInactive,
      @NonNull TextView tvItemName, @NonNull TextView tvItemRole) {
    this.rootView = rootView;
    this.ivItemImg = ivItemImg;
    this.ivItemRemove = ivItemRemove;
    this.pbImgLoading = pbImgLoading;
    this.tvItemInactive = tvItemInactive;
    this.tvItemName = tvItemName;
    this.tvItemRole = tvItemRole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoleUserListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching; the caller adds the
    // returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoleUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the item's own root; the addView below does the
    // attaching and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_role_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order shown and stop at the first null: if both tv_item_name and
   * tv_item_role are absent, only tv_item_name appears in the message, because the block is left
   * before tv_item_role is checked.
   */
  @NonNull
  public static ItemRoleUserListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_item_img;
      // The generic lookup is cast to CircleImageView on assignment, so a view with this id of
      // another type throws ClassCastException here.
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.iv_item_remove;
      ImageView ivItemRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivItemRemove == null) {
        break missingId;
      }

      id = R.id.pb_img_loading;
      ProgressBar pbImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbImgLoading == null) {
        break missingId;
      }

      id = R.id.tv_item_inactive;
      TextView tvItemInactive = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInactive == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_item_role;
      TextView tvItemRole = ViewBindings.findChildViewById(rootView, id);
      if (tvItemRole == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded; the root must also be a LinearLayout or the
      // cast throws.
      return new ItemRoleUserListBinding((LinearLayout) rootView, ivItemImg, ivItemRemove,
          pbImgLoading, tvItemInactive, tvItemName, tvItemRole);
    }
    // Reached only through a break, with id naming the missing view; getResourceName turns it into
    // a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
