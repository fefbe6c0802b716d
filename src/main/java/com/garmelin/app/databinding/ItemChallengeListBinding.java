/*
 * Binds the item_challenge_list layout, a LinearLayout root with sixteen required descendants,
 * into one holder. The inflate overloads build the view tree and pass it to bind, which can also
 * be called on a view the caller already has. bind looks up each child by id in a fixed order and
 * feeds them all to the private constructor. It stops at the first absent child and throws a
 * NullPointerException naming that resource, so every public field is non-null on any instance.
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

public final class ItemChallengeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flFabSpacer;

  @NonNull
  public final FrameLayout flItemStatusBar;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final ImageView ivItemOptions;

  @NonNull
  public final ImageView ivItemRoleImg;

  /**
   * Found by id among the root's descendants, so it is a separate view from the root and can
   * itself be missing.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llItemBlockedContainer;

  @NonNull
  public final LinearLayout llItemStatusContainer;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemCreationDate;

  @NonNull
  public final TextView tvItemLastUpdate;

  @NonNull
  public final TextView tvItemModality;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemPublic;

  @NonNull
  public final TextView tvItemRole;

  @NonNull
  public final TextView tvItemStatus;

  /**
   * Private; the argument order here must match the order of the new call in bind, since several
   * parameters share a type and a swap would compile without error.
   */
  private ItemChallengeListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flFabSpacer, @NonNull FrameLayout flItemStatusBar,
      @NonNull CircleImageView ivItemImg, @NonNull ImageView ivItemOptions,
      @NonNull ImageView ivItemRoleImg, @NonNull LinearLayout llContainer,
      @NonNull LinearLayout llItemBlockedContainer, @NonNull LinearLayout llItemStatusContainer,
      @NonNull ProgressBar pbImgLoading, @NonNull TextView tvItemCreationDate,
      @NonNull TextView tvItemLastUpdate, @NonNull TextView tvItemModality,
      @NonNull TextView tvItemName, @NonNull TextView tvItemPublic, @NonNull TextView tvItemRole,
      @NonNull TextView tvItemStatus) {
    this.rootView = rootView;
    this.flFabSpacer = flFabSpacer;
    this.flItemStatusBar = flItemStatusBar;
    this.ivItemImg = ivItemImg;
    this.ivItemOptions = ivItemOptions;
    this.ivItemRoleImg = ivItemRoleImg;
    this.llContainer = llContainer;
    this.llItemBlockedContainer = llItemBlockedContainer;
    this.llItemStatusContainer = llItemStatusContainer;
    this.pbImgLoading = pbImgLoading;
    this.tvItemCreationDate = tvItemCreationDate;
    this.tvItemLastUpdate = tvItemLastUpdate;
    this.tvItemModality = tvItemModality;
    this.tvItemName = tvItemName;
    this.tvItemPublic = tvItemPublic;
    this.tvItemRole = tvItemRole;
    this.tvItemStatus = tvItemStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChallengeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attaching, so the caller must add the
    // root to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChallengeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the item's own root even when a parent is
    // given, while still building layout params for that parent.
    View root = inflater.inflate(R.layout.item_challenge_list, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChallengeListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    // Each break skips the return and lands at the throw with id set to the id that failed. For
    // example, if only iv_item_role_img is absent, the first four lookups succeed, id becomes
    // R.id.iv_item_role_img, and the message names it. With several absent views, the earliest one
    // in this sequence is reported.
    missingId: {
      id = R.id.fl_fab_spacer;
      FrameLayout flFabSpacer = ViewBindings.findChildViewById(rootView, id);
      if (flFabSpacer == null) {
        break missingId;
      }

      id = R.id.fl_item_status_bar;
      FrameLayout flItemStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (flItemStatusBar == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.iv_item_options;
      ImageView ivItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivItemOptions == null) {
        break missingId;
      }

      id = R.id.iv_item_role_img;
      ImageView ivItemRoleImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemRoleImg == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_item_blocked_container;
      LinearLayout llItemBlockedContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemBlockedContainer == null) {
        break missingId;
      }

      id = R.id.ll_item_status_container;
      LinearLayout llItemStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemStatusContainer == null) {
        break missingId;
      }

      id = R.id.pb_img_loading;
      ProgressBar pbImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbImgLoading == null) {
        break missingId;
      }

      // The id names are mixed case, such as tv_item_creationDate, and the lookup only succeeds if
      // they match the layout's ids exactly.
      id = R.id.tv_item_creationDate;
      TextView tvItemCreationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCreationDate == null) {
        break missingId;
      }

      id = R.id.tv_item_lastUpdate;
      TextView tvItemLastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLastUpdate == null) {
        break missingId;
      }

      id = R.id.tv_item_modality;
      TextView tvItemModality = ViewBindings.findChildViewById(rootView, id);
      if (tvItemModality == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_item_public;
      TextView tvItemPublic = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPublic == null) {
        break missingId;
      }

      id = R.id.tv_item_role;
      TextView tvItemRole = ViewBindings.findChildViewById(rootView, id);
      if (tvItemRole == null) {
        break missingId;
      }

      id = R.id.tv_item_status;
      TextView tvItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStatus == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a different root type throws
      // ClassCastException here, after every lookup has already succeeded.
      return new ItemChallengeListBinding((LinearLayout) rootView, flFabSpacer, flItemStatusBar,
          ivItemImg, ivItemOptions, ivItemRoleImg, llContainer, llItemBlockedContainer,
          llItemStatusContainer, pbImgLoading, tvItemCreationDate, tvItemLastUpdate, tvItemModality,
          tvItemName, tvItemPublic, tvItemRole, tvItemStatus);
    }
    // getResourceName turns the failed int id into a package:id/entry string, so the message shows
    // a readable name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
