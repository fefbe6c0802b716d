/*
 * Turns the item_bet_selection_odds_list layout into a typed holder of its root and seven child
 * views. Both inflate overloads build the view tree and hand it to bind, which looks up each child
 * by id and passes them all to the private constructor. Callers with an existing view call bind
 * directly and take the same path. If a child is absent, bind throws a NullPointerException naming
 * that resource, so no holder with a null field is ever built.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemBetSelectionOddsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flLeftSeparator;

  @NonNull
  public final FrameLayout flRightSeparator;

  @NonNull
  public final CircleImageView ivItemImg;

  /**
   * Found as a child by id, so unlike the root it can be missing and fail bind.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemAcronym;

  @NonNull
  public final TextView tvItemsOdds;

  /**
   * Private, so the only way to get an instance is through bind, which has already rejected every
   * null argument.
   */
  private ItemBetSelectionOddsListBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flLeftSeparator, @NonNull FrameLayout flRightSeparator,
      @NonNull CircleImageView ivItemImg, @NonNull LinearLayout llContainer,
      @NonNull ProgressBar pbImgLoading, @NonNull TextView tvItemAcronym,
      @NonNull TextView tvItemsOdds) {
    this.rootView = rootView;
    this.flLeftSeparator = flLeftSeparator;
    this.flRightSeparator = flRightSeparator;
    this.ivItemImg = ivItemImg;
    this.llContainer = llContainer;
    this.pbImgLoading = pbImgLoading;
    this.tvItemAcronym = tvItemAcronym;
    this.tvItemsOdds = tvItemsOdds;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBetSelectionOddsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater gets no parent type to build layout params for, and the root
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBetSelectionOddsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still builds layout params for the parent, but the
    // inflater returns the layout's own root instead of the parent, which is what bind must
    // receive.
    View root = inflater.inflate(R.layout.item_bet_selection_odds_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBetSelectionOddsListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    // Each break jumps past the return to the throw below, and id still holds the lookup that
    // returned null. If both separators are absent, the message names fl_left_separator, because
    // it is checked first.
    missingId: {
      id = R.id.fl_left_separator;
      FrameLayout flLeftSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flLeftSeparator == null) {
        break missingId;
      }

      id = R.id.fl_right_separator;
      FrameLayout flRightSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flRightSeparator == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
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

      id = R.id.tv_items_odds;
      TextView tvItemsOdds = ViewBindings.findChildViewById(rootView, id);
      if (tvItemsOdds == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ItemBetSelectionOddsListBinding((RelativeLayout) rootView, flLeftSeparator,
          flRightSeparator, ivItemImg, llContainer, pbImgLoading, tvItemAcronym, tvItemsOdds);
    }
    // Converts the int id into a readable name of the form package:id/entry, for example ending in
    // id/tv_items_odds when only that text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
