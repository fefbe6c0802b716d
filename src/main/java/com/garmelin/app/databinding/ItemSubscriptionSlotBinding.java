/*
 * Inflates item_subscription_slot and holds ten of its child views as final fields beside the
 * LinearLayout root. inflate creates the view tree and hands it to bind. bind resolves the
 * children by id one at a time and calls the private constructor only once all ten are found. A
 * missing child ends the sequence with a NullPointerException naming it. The binding keeps no
 * state besides these references.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class ItemSubscriptionSlotBinding implements ViewBinding {
  /**
   * Returned by getRoot as the view to place in a container; every public field points to a view
   * found inside its subtree.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flSeparator;

  @NonNull
  public final ImageView ivItemAction;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final ImageView ivItemLocked;

  @NonNull
  public final LinearLayout llItemEmpty;

  @NonNull
  public final LinearLayout llItemUser;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemLockedSlot;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemRole;

  /**
   * Reached only from bind, after each argument has been checked, so all eleven fields are
   * non-null for the life of the binding.
   */
  private ItemSubscriptionSlotBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flSeparator, @NonNull ImageView ivItemAction,
      @NonNull CircleImageView ivItemImg, @NonNull ImageView ivItemLocked,
      @NonNull LinearLayout llItemEmpty, @NonNull LinearLayout llItemUser,
      @NonNull ProgressBar pbImgLoading, @NonNull TextView tvItemLockedSlot,
      @NonNull TextView tvItemName, @NonNull TextView tvItemRole) {
    this.rootView = rootView;
    this.flSeparator = flSeparator;
    this.ivItemAction = ivItemAction;
    this.ivItemImg = ivItemImg;
    this.ivItemLocked = ivItemLocked;
    this.llItemEmpty = llItemEmpty;
    this.llItemUser = llItemUser;
    this.pbImgLoading = pbImgLoading;
    this.tvItemLockedSlot = tvItemLockedSlot;
    this.tvItemName = tvItemName;
    this.tvItemRole = tvItemRole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionSlotBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached view with no parent; the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned root is the item's own LinearLayout
    // rather than the parent. bind depends on that for its cast.
    View root = inflater.inflate(R.layout.item_subscription_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionSlotBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Ten lookups follow, and id is reassigned before each one. After a break it therefore holds
    // the first id that found nothing: for example ll_item_empty, if both that view and
    // tv_item_role are absent.
    missingId: {
      id = R.id.fl_separator;
      FrameLayout flSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flSeparator == null) {
        break missingId;
      }

      id = R.id.iv_item_action;
      ImageView ivItemAction = ViewBindings.findChildViewById(rootView, id);
      if (ivItemAction == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.iv_item_locked;
      ImageView ivItemLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivItemLocked == null) {
        break missingId;
      }

      id = R.id.ll_item_empty;
      LinearLayout llItemEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llItemEmpty == null) {
        break missingId;
      }

      id = R.id.ll_item_user;
      LinearLayout llItemUser = ViewBindings.findChildViewById(rootView, id);
      if (llItemUser == null) {
        break missingId;
      }

      id = R.id.pb_img_loading;
      ProgressBar pbImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbImgLoading == null) {
        break missingId;
      }

      id = R.id.tv_item_locked_slot;
      TextView tvItemLockedSlot = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLockedSlot == null) {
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

      // A root that is not a LinearLayout throws ClassCastException here, even though all ten
      // children were found.
      return new ItemSubscriptionSlotBinding((LinearLayout) rootView, flSeparator, ivItemAction,
          ivItemImg, ivItemLocked, llItemEmpty, llItemUser, pbImgLoading, tvItemLockedSlot,
          tvItemName, tvItemRole);
    }
    // Turns the numeric id back into "package:type/entry", e.g.
    // "com.garmelin.app:id/tv_item_role", for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
