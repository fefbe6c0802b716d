/*
 * Holds typed references to the ten named child views of the news list item layout, whose root is
 * a LinearLayout. Both inflate overloads end in bind, and bind can also be given a root that is
 * already inflated. bind looks up each child by resource id and either builds the holder or
 * throws, so each public field of a returned instance is non-null. The fields are final and are
 * set once by the private constructor.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemNewsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvItemImgWrapper;

  @NonNull
  public final FrameLayout flFabSpacer;

  @NonNull
  public final FrameLayout flSeparator;

  @NonNull
  public final ImageView ivItemImg;

  @NonNull
  public final ImageView ivItemOptions;

  @NonNull
  public final ImageView ivItemShare;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvItemDate;

  @NonNull
  public final TextView tvItemDescription;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private ItemNewsListBinding(@NonNull LinearLayout rootView, @NonNull CardView cvItemImgWrapper,
      @NonNull FrameLayout flFabSpacer, @NonNull FrameLayout flSeparator,
      @NonNull ImageView ivItemImg, @NonNull ImageView ivItemOptions, @NonNull ImageView ivItemShare,
      @NonNull LinearLayout llContainer, @NonNull TextView tvItemDate,
      @NonNull TextView tvItemDescription, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.cvItemImgWrapper = cvItemImgWrapper;
    this.flFabSpacer = flFabSpacer;
    this.flSeparator = flSeparator;
    this.ivItemImg = ivItemImg;
    this.ivItemOptions = ivItemOptions;
    this.ivItemShare = ivItemShare;
    this.llContainer = llContainer;
    this.tvItemDate = tvItemDate;
    this.tvItemDescription = tvItemDescription;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater only uses parent to build layout params. Attaching, when
    // asked for, is done by the addView below, so the root is added exactly once.
    View root = inflater.inflate(R.layout.item_news_list, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewsListBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // A failed lookup breaks out of this block to the throw and skips the constructor. id still
    // holds the id just tried, so the message names the first missing child in this check order.
    // For example, if fl_fab_spacer and tv_item_title are both absent, only fl_fab_spacer is
    // reported.
    missingId: {
      id = R.id.cv_item_img_wrapper;
      CardView cvItemImgWrapper = ViewBindings.findChildViewById(rootView, id);
      if (cvItemImgWrapper == null) {
        break missingId;
      }

      id = R.id.fl_fab_spacer;
      FrameLayout flFabSpacer = ViewBindings.findChildViewById(rootView, id);
      if (flFabSpacer == null) {
        break missingId;
      }

      id = R.id.fl_separator;
      FrameLayout flSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flSeparator == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      ImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.iv_item_options;
      ImageView ivItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivItemOptions == null) {
        break missingId;
      }

      id = R.id.iv_item_share;
      ImageView ivItemShare = ViewBindings.findChildViewById(rootView, id);
      if (ivItemShare == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_item_date;
      TextView tvItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDate == null) {
        break missingId;
      }

      id = R.id.tv_item_description;
      TextView tvItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDescription == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // The root passed in must be a LinearLayout. Any other root type makes this cast throw
      // ClassCastException.
      return new ItemNewsListBinding((LinearLayout) rootView, cvItemImgWrapper, flFabSpacer,
          flSeparator, ivItemImg, ivItemOptions, ivItemShare, llContainer, tvItemDate,
          tvItemDescription, tvItemTitle);
    }
    // This line is reached only through a break, so id is the missing view's id, and its full
    // resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
