/*
 * Binds the item_bet_selection_percentage_list layout into a holder of its LinearLayout root and
 * seven views. The inflate overloads build the view tree and pass it to bind, and bind can also be
 * called on a view the caller already has. bind finds six children by id and reuses the root
 * itself as the container. It then calls the private constructor, or throws a NullPointerException
 * naming the first absent child.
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

public final class ItemBetSelectionPercentageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flItemBar;

  @NonNull
  public final CircleImageView ivItemImg;

  /**
   * This is the same object as the root view, because bind assigns it by cast and not by searching
   * the children.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llItemBarContainer;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemPercentage;

  /**
   * Private, so bind is the only caller, and every argument has been checked for null by then.
   */
  private ItemBetSelectionPercentageListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flItemBar, @NonNull CircleImageView ivItemImg,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llItemBarContainer,
      @NonNull ProgressBar pbImgLoading, @NonNull TextView tvItemName,
      @NonNull TextView tvItemPercentage) {
    this.rootView = rootView;
    this.flItemBar = flItemBar;
    this.ivItemImg = ivItemImg;
    this.llContainer = llContainer;
    this.llItemBarContainer = llItemBarContainer;
    this.pbImgLoading = pbImgLoading;
    this.tvItemName = tvItemName;
    this.tvItemPercentage = tvItemPercentage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBetSelectionPercentageListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBetSelectionPercentageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's root rather than the parent.
    // Attaching happens just below, and that order requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_bet_selection_percentage_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBetSelectionPercentageListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    // Lookups run in the order of the ids below, so when several views are absent, the message
    // names the earliest one, e.g. fl_item_bar before tv_item_name.
    missingId: {
      id = R.id.fl_item_bar;
      FrameLayout flItemBar = ViewBindings.findChildViewById(rootView, id);
      if (flItemBar == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      // The container is the root itself, cast rather than looked up, so it can never fail the
      // missing check. getRoot and llContainer therefore return the same view.
      LinearLayout llContainer = (LinearLayout) rootView;

      id = R.id.ll_item_bar_container;
      LinearLayout llItemBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemBarContainer == null) {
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

      id = R.id.tv_item_percentage;
      TextView tvItemPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPercentage == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new ItemBetSelectionPercentageListBinding((LinearLayout) rootView, flItemBar,
          ivItemImg, llContainer, llItemBarContainer, pbImgLoading, tvItemName, tvItemPercentage);
    }
    // Reached only through a break, with id set to the lookup that failed; getResourceName turns
    // it into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
