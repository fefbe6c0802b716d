/*
 * Maps an inflated competitor card layout onto final fields for its eleven named child views plus
 * its FrameLayout root. Callers either go through inflate, which inflates item_competitor_card and
 * passes the root to bind, or call bind directly on an already inflated view. Bind looks the
 * children up one by one and either constructs the binding or throws naming the first missing id.
 * Instances share nothing and hold only view references.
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

/**
 * Binding for item_competitor_card, the card form of a competitor or player row. Instances come
 * only from bind(), which checks that every required view exists first.
 */
public final class ItemCompetitorCardBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Like every public field, set once in the constructor and never null, since bind builds the
   * object only when each lookup found its view.
   */
  @NonNull
  public final FrameLayout flChecked;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final ImageView ivItemOptions;

  @NonNull
  public final ImageView ivItemTransferred;

  @NonNull
  public final LinearLayout llCardContainer;

  @NonNull
  public final LinearLayout llItemInfo;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemAcronym;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemNumber;

  @NonNull
  public final TextView tvItemPlayerCount;

  /**
   * Private, so construction happens only after bind's checks; it assigns parameters to fields in
   * declaration order.
   */
  private ItemCompetitorCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flChecked,
      @NonNull CircleImageView ivItemImg, @NonNull ImageView ivItemOptions,
      @NonNull ImageView ivItemTransferred, @NonNull LinearLayout llCardContainer,
      @NonNull LinearLayout llItemInfo, @NonNull ProgressBar pbImgLoading,
      @NonNull TextView tvItemAcronym, @NonNull TextView tvItemName,
      @NonNull TextView tvItemNumber, @NonNull TextView tvItemPlayerCount) {
    this.rootView = rootView;
    this.flChecked = flChecked;
    this.ivItemImg = ivItemImg;
    this.ivItemOptions = ivItemOptions;
    this.ivItemTransferred = ivItemTransferred;
    this.llCardContainer = llCardContainer;
    this.llItemInfo = llItemInfo;
    this.pbImgLoading = pbImgLoading;
    this.tvItemAcronym = tvItemAcronym;
    this.tvItemName = tvItemName;
    this.tvItemNumber = tvItemNumber;
    this.tvItemPlayerCount = tvItemPlayerCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false): no parent LayoutParams and nothing attached.
   */
  @NonNull
  public static ItemCompetitorCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompetitorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the card's root, which bind needs;
    // parent, when present, only provides LayoutParams here.
    View root = inflater.inflate(R.layout.item_competitor_card, parent, false);
    // Only this branch dereferences parent, so a null parent is acceptable while attachToParent is
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompetitorCardBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the error path after the block can name it.
    int id;
    missingId: {
      id = R.id.fl_checked;
      FrameLayout flChecked = ViewBindings.findChildViewById(rootView, id);
      if (flChecked == null) {
        break missingId;
      }

      // A view with this id that is not a CircleImageView fails with ClassCastException at this
      // assignment rather than through the missing-id path.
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

      id = R.id.iv_item_transferred;
      ImageView ivItemTransferred = ViewBindings.findChildViewById(rootView, id);
      if (ivItemTransferred == null) {
        break missingId;
      }

      id = R.id.ll_card_container;
      LinearLayout llCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCardContainer == null) {
        break missingId;
      }

      id = R.id.ll_item_info;
      LinearLayout llItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (llItemInfo == null) {
        break missingId;
      }

      id = R.id.pb_img_loading;
      ProgressBar pbImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbImgLoading == null) {
        break missingId;
      }

      id = R.id.tv_item_acronym;
      TextView tvItemAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvItemAcronym == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_item_number;
      TextView tvItemNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNumber == null) {
        break missingId;
      }

      id = R.id.tv_item_player_count;
      TextView tvItemPlayerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPlayerCount == null) {
        break missingId;
      }

      // The FrameLayout cast comes last, after all eleven views were found.
      return new ItemCompetitorCardBinding((FrameLayout) rootView, flChecked, ivItemImg,
          ivItemOptions, ivItemTransferred, llCardContainer, llItemInfo, pbImgLoading,
          tvItemAcronym, tvItemName, tvItemNumber, tvItemPlayerCount);
    }
    // For instance, without tv_item_player_count the message reads "Missing required view with ID:
    // " followed by a name ending in id/tv_item_player_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
