/*
 * Inflates or wraps the player list item layout and keeps typed references to its child views: two
 * frame layouts, a circular image, two icons, a progress bar and three text views. Every inflate
 * call ends in bind, which looks each child up by id and throws if any is absent. llContainer is
 * not looked up, because it is the root view itself. It therefore refers to the same object that
 * getRoot returns.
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

public final class ItemPlayerListBinding implements ViewBinding {
  /**
   * The LinearLayout at the top of the layout; bind requires the given view to be of this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flChecked;

  @NonNull
  public final FrameLayout flSeparator;

  /**
   * A CircleImageView from the circleimageview library, so bind needs the view with id iv_item_img
   * to be of that class.
   */
  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final ImageView ivItemOptions;

  @NonNull
  public final ImageView ivItemTransferred;

  /**
   * Same object as rootView, assigned in bind from a cast of the root rather than from an id
   * lookup.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemAcronym;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemNumber;

  private ItemPlayerListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flChecked,
      @NonNull FrameLayout flSeparator, @NonNull CircleImageView ivItemImg,
      @NonNull ImageView ivItemOptions, @NonNull ImageView ivItemTransferred,
      @NonNull LinearLayout llContainer, @NonNull ProgressBar pbImgLoading,
      @NonNull TextView tvItemAcronym, @NonNull TextView tvItemName, @NonNull TextView tvItemNumber) {
    this.rootView = rootView;
    this.flChecked = flChecked;
    this.flSeparator = flSeparator;
    this.ivItemImg = ivItemImg;
    this.ivItemOptions = ivItemOptions;
    this.ivItemTransferred = ivItemTransferred;
    this.llContainer = llContainer;
    this.pbImgLoading = pbImgLoading;
    this.tvItemAcronym = tvItemAcronym;
    this.tvItemName = tvItemName;
    this.tvItemNumber = tvItemNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayerListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent supplies layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root rather than the parent, while
    // the parent's layout params can still be applied.
    View root = inflater.inflate(R.layout.item_player_list, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerListBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after an early break it names the view that
    // was missing.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the exception below.
    missingId: {
      id = R.id.fl_checked;
      FrameLayout flChecked = ViewBindings.findChildViewById(rootView, id);
      if (flChecked == null) {
        break missingId;
      }

      id = R.id.fl_separator;
      FrameLayout flSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flSeparator == null) {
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

      id = R.id.iv_item_transferred;
      ImageView ivItemTransferred = ViewBindings.findChildViewById(rootView, id);
      if (ivItemTransferred == null) {
        break missingId;
      }

      // Because the container is the root itself, it is cast instead of searched for, and it can
      // never trigger the missing-id path.
      LinearLayout llContainer = (LinearLayout) rootView;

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

      // The root is cast here a second time for rootView; both casts need it to be a LinearLayout.
      return new ItemPlayerListBinding((LinearLayout) rootView, flChecked, flSeparator, ivItemImg,
          ivItemOptions, ivItemTransferred, llContainer, pbImgLoading, tvItemAcronym, tvItemName,
          tvItemNumber);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
