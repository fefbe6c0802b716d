/*
 * Inflates the layout item_statistic_stat_entry and keeps direct references to eight of its child
 * views, so callers can reach them without repeated lookups. Either inflate overload ends in bind.
 * bind looks up each child by id in a fixed order and calls the private constructor only after all
 * of them are found, so every instance has all fields set. If a lookup fails, bind throws
 * NullPointerException naming the first missing id. If the root is not a LinearLayout, it throws
 * ClassCastException.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemStatisticStatEntryBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the view it receives; it is exposed only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flImageContainer;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final CircleImageView ivItemParentImg;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemParentName;

  @NonNull
  public final TextView tvItemPosition;

  @NonNull
  public final TextView tvItemValue;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private ItemStatisticStatEntryBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flImageContainer, @NonNull CircleImageView ivItemImg,
      @NonNull CircleImageView ivItemParentImg, @NonNull ProgressBar pbImgLoading,
      @NonNull TextView tvItemName, @NonNull TextView tvItemParentName,
      @NonNull TextView tvItemPosition, @NonNull TextView tvItemValue) {
    this.rootView = rootView;
    this.flImageContainer = flImageContainer;
    this.ivItemImg = ivItemImg;
    this.ivItemParentImg = ivItemParentImg;
    this.pbImgLoading = pbImgLoading;
    this.tvItemName = tvItemName;
    this.tvItemParentName = tvItemParentName;
    this.tvItemPosition = tvItemPosition;
    this.tvItemValue = tvItemValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatisticStatEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the layout
    // root's own layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatisticStatEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view separately, so parent still
    // supplies the root's layout params. A true attachToParent with a null parent fails with
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_statistic_stat_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatisticStatEntryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup skip the return and reach the error path, with id
    // still holding the failing id. Because the lookups run in order, if both tv_item_name and
    // tv_item_value are missing, the message names tv_item_name.
    missingId: {
      id = R.id.fl_image_container;
      FrameLayout flImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (flImageContainer == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.iv_item_parent_img;
      CircleImageView ivItemParentImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemParentImg == null) {
        break missingId;
      }

      id = R.id.pb_img_loading;
      ProgressBar pbImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbImgLoading == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_item_parent_name;
      TextView tvItemParentName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemParentName == null) {
        break missingId;
      }

      id = R.id.tv_item_position;
      TextView tvItemPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPosition == null) {
        break missingId;
      }

      id = R.id.tv_item_value;
      TextView tvItemValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemValue == null) {
        break missingId;
      }

      return new ItemStatisticStatEntryBinding((LinearLayout) rootView, flImageContainer, ivItemImg,
          ivItemParentImg, pbImgLoading, tvItemName, tvItemParentName, tvItemPosition, tvItemValue);
    }
    // getResourceName returns "package:type/entry", giving e.g. "Missing required view with ID:
    // com.garmelin.app:id/tv_item_value".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
