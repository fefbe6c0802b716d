/*
 * Wraps an inflated competitor-picker row: a LinearLayout root with six named children, including
 * a sort label, a sort arrow and their container. inflate produces the row and passes it to bind.
 * Bind resolves each child by id in alphabetical order and throws naming the first absent one;
 * otherwise it builds the immutable holder.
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

/**
 * Binding for item_competitor_chooser_list, one pickable competitor. Instances come only from
 * bind(), which checks that every required view exists first.
 */
public final class ItemCompetitorChooserListBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout; bind's final cast fails with ClassCastException if the
   * layout root is another type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final ImageView ivItemSortArrow;

  @NonNull
  public final LinearLayout llItemSortContainer;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemSort;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ItemCompetitorChooserListBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivItemImg, @NonNull ImageView ivItemSortArrow,
      @NonNull LinearLayout llItemSortContainer, @NonNull ProgressBar pbImgLoading,
      @NonNull TextView tvItemName, @NonNull TextView tvItemSort) {
    this.rootView = rootView;
    this.ivItemImg = ivItemImg;
    this.ivItemSortArrow = ivItemSortArrow;
    this.llItemSortContainer = llItemSortContainer;
    this.pbImgLoading = pbImgLoading;
    this.tvItemName = tvItemName;
    this.tvItemSort = tvItemSort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompetitorChooserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompetitorChooserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the row root for bind; when attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_competitor_chooser_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompetitorChooserListBinding bind(@NonNull View rootView) {
    // Holds the last id tried, read only on the error path to build the message.
    int id;
    missingId: {
      id = R.id.iv_item_img;
      // Each lookup returns null if nothing with the id is found, and a null breaks out at once,
      // so later views are not looked up.
      CircleImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.iv_item_sort_arrow;
      ImageView ivItemSortArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSortArrow == null) {
        break missingId;
      }

      id = R.id.ll_item_sort_container;
      LinearLayout llItemSortContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemSortContainer == null) {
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

      id = R.id.tv_item_sort;
      TextView tvItemSort = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSort == null) {
        break missingId;
      }

      return new ItemCompetitorChooserListBinding((LinearLayout) rootView, ivItemImg,
          ivItemSortArrow, llItemSortContainer, pbImgLoading, tvItemName, tvItemSort);
    }
    // Example: a row missing tv_item_sort reaches this line with id equal to R.id.tv_item_sort,
    // and the message ends with id/tv_item_sort.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
