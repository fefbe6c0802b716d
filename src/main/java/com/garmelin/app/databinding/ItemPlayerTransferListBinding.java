/*
 * Inflates or wraps the transfer list item layout for a player and holds typed references to its
 * five child views under a LinearLayout root. The inflate overloads create the view tree and pass
 * it to bind. bind finds each child by id in a fixed order and stops at the first one missing,
 * throwing with that view's resource name.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemPlayerTransferListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be a CircleImageView in the layout, because bind returns the lookup typed as that class.
   */
  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final ImageView ivItemOptions;

  @NonNull
  public final ImageView ivItemTransferred;

  @NonNull
  public final TextView tvItemDate;

  @NonNull
  public final TextView tvItemName;

  private ItemPlayerTransferListBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivItemImg, @NonNull ImageView ivItemOptions,
      @NonNull ImageView ivItemTransferred, @NonNull TextView tvItemDate,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.ivItemImg = ivItemImg;
    this.ivItemOptions = ivItemOptions;
    this.ivItemTransferred = ivItemTransferred;
    this.tvItemDate = tvItemDate;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayerTransferListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), giving a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerTransferListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the item's own root, not the parent; any
    // attaching happens on the next lines.
    View root = inflater.inflate(R.layout.item_player_transfer_list, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must pass
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerTransferListBinding bind(@NonNull View rootView) {
    // Updated before each lookup; after a break it holds the id of the first view not found.
    int id;
    missingId: {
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

      id = R.id.tv_item_date;
      TextView tvItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDate == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the root to be a
      // LinearLayout.
      return new ItemPlayerTransferListBinding((LinearLayout) rootView, ivItemImg, ivItemOptions,
          ivItemTransferred, tvItemDate, tvItemName);
    }
    // The id is resolved to its resource name so the exception reads as a view name rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
