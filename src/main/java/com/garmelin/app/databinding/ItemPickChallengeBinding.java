/*
 * Binds the challenge pick item layout, a LinearLayout root with a FrameLayout, a CircleImageView
 * and a TextView, to typed final fields. The inflate overloads inflate that layout and defer to
 * bind. bind resolves the three children in a fixed order and either returns a holder whose fields
 * are all non-null or throws, naming the first child it could not find.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemPickChallengeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flChecked;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final TextView tvItemName;

  /**
   * Instances are created only by bind, after every view has passed its null check.
   */
  private ItemPickChallengeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flChecked,
      @NonNull CircleImageView ivItemImg, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.flChecked = flChecked;
    this.ivItemImg = ivItemImg;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the root detached, and parent only shapes its layout params. If
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_pick_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickChallengeBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // A missing view breaks here to the throw, with id still set to that view's id. For example, a
    // layout lacking fl_checked fails on the first check, and the other two lookups never run.
    missingId: {
      id = R.id.fl_checked;
      FrameLayout flChecked = ViewBindings.findChildViewById(rootView, id);
      if (flChecked == null) {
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

      // Assumes the root is a LinearLayout. Any other type throws ClassCastException at this cast.
      return new ItemPickChallengeBinding((LinearLayout) rootView, flChecked, ivItemImg, tvItemName);
    }
    // Turns the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
