/*
 * Holds the three child views of the component_event_player_list_home layout under a LinearLayout
 * root: a CircleImageView, a ProgressBar and a TextView. inflate builds the layout and hands its
 * root to bind, which resolves each child by ID and creates the binding only when all three are
 * present. The IDs match those used by ComponentEventPlayerListAwayBinding, and each lookup is
 * confined to the root passed in.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentEventPlayerListHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivItemImg;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvItemName;

  /**
   * Private, so each instance comes from a bind call in which every lookup succeeded.
   */
  private ComponentEventPlayerListHomeBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivItemImg, @NonNull ProgressBar pbImgLoading,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.ivItemImg = ivItemImg;
    this.pbImgLoading = pbImgLoading;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached; the caller must place getRoot() itself.
   */
  @NonNull
  public static ComponentEventPlayerListHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so it returns the layout root; attaching is a separate addView,
   * which needs parent to be non-null.
   */
  @NonNull
  public static ComponentEventPlayerListHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_event_player_list_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentEventPlayerListHomeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view, with its ID in id.
    int id;
    // Lookups run iv_item_img, pb_img_loading, tv_item_name; if iv_item_img and tv_item_name are
    // both missing, iv_item_img is the one reported.
    missingId: {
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

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException even with every
      // child found.
      return new ComponentEventPlayerListHomeBinding((LinearLayout) rootView, ivItemImg,
          pbImgLoading, tvItemName);
    }
    // id still holds the ID of the failed lookup, which becomes its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
