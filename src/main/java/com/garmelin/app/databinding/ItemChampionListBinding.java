/*
 * Binds the item_champion_list layout into a holder of its LinearLayout root and six child views.
 * The inflate overloads inflate the layout and pass the root to bind, and bind can also be called
 * on an existing view. bind finds every child by id and hands them to the private constructor. The
 * first child that cannot be found stops binding with a NullPointerException naming its resource,
 * so fields are never null.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ItemChampionListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemDelete;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemLabel;

  @NonNull
  public final TextView tvItemPlace;

  @NonNull
  public final TextView tvItemStats;

  /**
   * Private, so instances are only made by bind once all six lookups have returned non-null views.
   */
  private ItemChampionListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemDelete, @NonNull CircleImageView ivItemImg,
      @NonNull ProgressBar pbImgLoading, @NonNull TextView tvItemLabel,
      @NonNull TextView tvItemPlace, @NonNull TextView tvItemStats) {
    this.rootView = rootView;
    this.ivItemDelete = ivItemDelete;
    this.ivItemImg = ivItemImg;
    this.pbImgLoading = pbImgLoading;
    this.tvItemLabel = tvItemLabel;
    this.tvItemPlace = tvItemPlace;
    this.tvItemStats = tvItemStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChampionListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the caller gets a detached root to add wherever it needs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChampionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the item root itself while still building
    // layout params for parent, if one is given.
    View root = inflater.inflate(R.layout.item_champion_list, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChampionListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    // A break exits to the throw with id set to the failed lookup. For example, if only
    // tv_item_stats is absent, the five earlier checks pass and the message names tv_item_stats.
    // When several are absent, the earliest in this order wins.
    missingId: {
      id = R.id.iv_item_delete;
      ImageView ivItemDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivItemDelete == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.pb_img_loading;
      ProgressBar pbImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbImgLoading == null) {
        break missingId;
      }

      id = R.id.tv_item_label;
      TextView tvItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLabel == null) {
        break missingId;
      }

      id = R.id.tv_item_place;
      TextView tvItemPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPlace == null) {
        break missingId;
      }

      id = R.id.tv_item_stats;
      TextView tvItemStats = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStats == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new ItemChampionListBinding((LinearLayout) rootView, ivItemDelete, ivItemImg,
          pbImgLoading, tvItemLabel, tvItemPlace, tvItemStats);
    }
    // The failed int id becomes a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
