/*
 * Inflates or wraps the product list item layout and holds typed references to its seven child
 * views: an image container and image, a price container, and four text views. The inflate
 * overloads build the view tree and hand it to bind. bind finds each child by id in order. When
 * all are found it returns the holder with the LinearLayout root. Otherwise it throws, naming the
 * first missing view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemProductListBinding implements ViewBinding {
  /**
   * The LinearLayout root; bind casts the given view to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ConstraintLayout found by cl_image_container; in the same layout, ivItemImg is looked up
   * separately by its own id.
   */
  @NonNull
  public final ConstraintLayout clImageContainer;

  @NonNull
  public final ImageView ivItemImg;

  @NonNull
  public final LinearLayout llItemPriceContainer;

  @NonNull
  public final TextView tvItemDescription;

  @NonNull
  public final TextView tvItemPending;

  @NonNull
  public final TextView tvItemPrice;

  @NonNull
  public final TextView tvItemTitle;

  private ItemProductListBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clImageContainer, @NonNull ImageView ivItemImg,
      @NonNull LinearLayout llItemPriceContainer, @NonNull TextView tvItemDescription,
      @NonNull TextView tvItemPending, @NonNull TextView tvItemPrice, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.clImageContainer = clImageContainer;
    this.ivItemImg = ivItemImg;
    this.llItemPriceContainer = llItemPriceContainer;
    this.tvItemDescription = tvItemDescription;
    this.tvItemPending = tvItemPending;
    this.tvItemPrice = tvItemPrice;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), with no parent for layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the item root itself rather than the parent
    // passed in.
    View root = inflater.inflate(R.layout.item_product_list, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so that after an early break it identifies the missing view.
    int id;
    // The first null lookup leaves this block, skipping the constructor; for example, if
    // tv_item_pending is missing, the views after it are never searched.
    missingId: {
      id = R.id.cl_image_container;
      ConstraintLayout clImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (clImageContainer == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      ImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.ll_item_price_container;
      LinearLayout llItemPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemPriceContainer == null) {
        break missingId;
      }

      id = R.id.tv_item_description;
      TextView tvItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDescription == null) {
        break missingId;
      }

      id = R.id.tv_item_pending;
      TextView tvItemPending = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPending == null) {
        break missingId;
      }

      id = R.id.tv_item_price;
      TextView tvItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPrice == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root cast needs a LinearLayout.
      return new ItemProductListBinding((LinearLayout) rootView, clImageContainer, ivItemImg,
          llItemPriceContainer, tvItemDescription, tvItemPending, tvItemPrice, tvItemTitle);
    }
    // Converts the failing id to its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
