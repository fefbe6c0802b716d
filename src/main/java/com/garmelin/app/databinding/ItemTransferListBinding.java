/*
 * Inflates item_transfer_list and binds seven of its children, three CircleImageViews and four
 * TextViews, as final fields alongside the LinearLayout root. The inflate overloads create the
 * view tree and pass it to bind. bind finds each child by id in turn and builds the binding
 * through the private constructor only when all seven exist. A missing child stops the lookups and
 * raises NullPointerException with that id's resource name. The class keeps no other state.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemTransferListBinding implements ViewBinding {
  /**
   * Kept private; getRoot hands it out as the view to add to a container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivItemFromCompetitorImg;

  @NonNull
  public final CircleImageView ivItemPlayerImg;

  @NonNull
  public final CircleImageView ivItemToCompetitorImg;

  @NonNull
  public final TextView tvItemDate;

  @NonNull
  public final TextView tvItemFromCompetitorName;

  @NonNull
  public final TextView tvItemPlayerName;

  @NonNull
  public final TextView tvItemToCompetitorName;

  /**
   * Called only from bind after every lookup has returned a view, so none of the eight fields can
   * be null.
   */
  private ItemTransferListBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivItemFromCompetitorImg, @NonNull CircleImageView ivItemPlayerImg,
      @NonNull CircleImageView ivItemToCompetitorImg, @NonNull TextView tvItemDate,
      @NonNull TextView tvItemFromCompetitorName, @NonNull TextView tvItemPlayerName,
      @NonNull TextView tvItemToCompetitorName) {
    this.rootView = rootView;
    this.ivItemFromCompetitorImg = ivItemFromCompetitorImg;
    this.ivItemPlayerImg = ivItemPlayerImg;
    this.ivItemToCompetitorImg = ivItemToCompetitorImg;
    this.tvItemDate = tvItemDate;
    this.tvItemFromCompetitorName = tvItemFromCompetitorName;
    this.tvItemPlayerName = tvItemPlayerName;
    this.tvItemToCompetitorName = tvItemToCompetitorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransferListBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view parentless and unattached; the caller must add getRoot wherever it should
    // appear.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransferListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach, so it returns the layout's root rather than the parent,
    // which keeps the cast in bind valid. addView below then attaches only when requested, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_transfer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransferListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Seven lookups run in a fixed order. If tv_item_date and tv_item_player_name are both absent,
    // the exception names tv_item_date because that lookup comes first.
    missingId: {
      id = R.id.iv_item_from_competitor_img;
      CircleImageView ivItemFromCompetitorImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemFromCompetitorImg == null) {
        break missingId;
      }

      id = R.id.iv_item_player_img;
      CircleImageView ivItemPlayerImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemPlayerImg == null) {
        break missingId;
      }

      id = R.id.iv_item_to_competitor_img;
      CircleImageView ivItemToCompetitorImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemToCompetitorImg == null) {
        break missingId;
      }

      id = R.id.tv_item_date;
      TextView tvItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDate == null) {
        break missingId;
      }

      id = R.id.tv_item_from_competitor_name;
      TextView tvItemFromCompetitorName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFromCompetitorName == null) {
        break missingId;
      }

      id = R.id.tv_item_player_name;
      TextView tvItemPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPlayerName == null) {
        break missingId;
      }

      id = R.id.tv_item_to_competitor_name;
      TextView tvItemToCompetitorName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemToCompetitorName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here rather than the
      // missing-view error.
      return new ItemTransferListBinding((LinearLayout) rootView, ivItemFromCompetitorImg,
          ivItemPlayerImg, ivItemToCompetitorImg, tvItemDate, tvItemFromCompetitorName,
          tvItemPlayerName, tvItemToCompetitorName);
    }
    // Resolves the numeric id back to a name such as "com.garmelin.app:id/tv_item_date" for
    // the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
