/*
 * Maps the list form of a competitor row, rooted in a LinearLayout, onto final fields for nine
 * named children. inflate builds the row and delegates to bind, which looks each child up by id in
 * alphabetical order and breaks out on the first null to throw with that id's resource name. Only
 * when all are present does it call the private constructor. Compared with the card binding in
 * this package, it has flFabSpacer and llContainer but no ivItemTransferred, llItemInfo or
 * tvItemNumber.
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
 * Binding for item_competitor_list, the list form of a competitor row. Instances come only from
 * bind(), which checks that every required view exists first.
 */
public final class ItemCompetitorListBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the inflated root to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public fields are final and assigned once; a binding exists only if bind found each of these
   * views, so none is null.
   */
  @NonNull
  public final FrameLayout flChecked;

  @NonNull
  public final FrameLayout flFabSpacer;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final ImageView ivItemOptions;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemAcronym;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemPlayerCount;

  /**
   * Private so that every instance comes through bind's checks.
   */
  private ItemCompetitorListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flChecked, @NonNull FrameLayout flFabSpacer,
      @NonNull CircleImageView ivItemImg, @NonNull ImageView ivItemOptions,
      @NonNull LinearLayout llContainer, @NonNull ProgressBar pbImgLoading,
      @NonNull TextView tvItemAcronym, @NonNull TextView tvItemName,
      @NonNull TextView tvItemPlayerCount) {
    this.rootView = rootView;
    this.flChecked = flChecked;
    this.flFabSpacer = flFabSpacer;
    this.ivItemImg = ivItemImg;
    this.ivItemOptions = ivItemOptions;
    this.llContainer = llContainer;
    this.pbImgLoading = pbImgLoading;
    this.tvItemAcronym = tvItemAcronym;
    this.tvItemName = tvItemName;
    this.tvItemPlayerCount = tvItemPlayerCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment.
   */
  @NonNull
  public static ItemCompetitorListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompetitorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the row root for bind; a true attachToParent needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_competitor_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompetitorListBinding bind(@NonNull View rootView) {
    // id records the current lookup so the code after the labeled block can report which view was
    // absent.
    int id;
    missingId: {
      id = R.id.fl_checked;
      FrameLayout flChecked = ViewBindings.findChildViewById(rootView, id);
      if (flChecked == null) {
        break missingId;
      }

      id = R.id.fl_fab_spacer;
      FrameLayout flFabSpacer = ViewBindings.findChildViewById(rootView, id);
      if (flFabSpacer == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      // The generic lookup is typed by this assignment, so a view with this id of a class other
      // than CircleImageView throws ClassCastException here.
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.iv_item_options;
      ImageView ivItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivItemOptions == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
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

      id = R.id.tv_item_player_count;
      TextView tvItemPlayerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPlayerCount == null) {
        break missingId;
      }

      return new ItemCompetitorListBinding((LinearLayout) rootView, flChecked, flFabSpacer,
          ivItemImg, ivItemOptions, llContainer, pbImgLoading, tvItemAcronym, tvItemName,
          tvItemPlayerCount);
    }
    // For example, if fl_fab_spacer is absent, id is R.id.fl_fab_spacer and the thrown message
    // ends with id/fl_fab_spacer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
