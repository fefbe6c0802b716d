/*
 * Holds the image view and the name view of one wizard search-result item from the
 * item_wizard_search_result layout. inflate creates the tree, may attach it, and passes it to
 * bind. bind finds iv_item_img and then tv_item_name under the root, and builds the binding only
 * when both exist; otherwise it throws and names the first missing id.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemWizardSearchResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivItemImg;

  @NonNull
  public final TextView tvItemName;

  private ItemWizardSearchResultBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivItemImg, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.ivItemImg = ivItemImg;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWizardSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWizardSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the item's root; with true the inflater would
    // return parent instead.
    View root = inflater.inflate(R.layout.item_wizard_search_result, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWizardSearchResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.iv_item_img;
      ImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout root must be one, or this throws
      // ClassCastException.
      return new ItemWizardSearchResultBinding((FrameLayout) rootView, ivItemImg, tvItemName);
    }
    // If only tv_item_name is absent, id still equals R.id.tv_item_name here, so the message ends
    // in ":id/tv_item_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
