/*
 * Inflates item_timeline_list and keeps a CardView, a FrameLayout and three TextViews from it as
 * final fields, next to the LinearLayout root. Each inflate overload ends in bind. bind looks up
 * the five children by id and builds the binding only when every one is found; otherwise it throws
 * NullPointerException naming the first absent id. Callers fill the views through the public
 * fields, since this class sets no content itself.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemTimelineListBinding implements ViewBinding {
  /**
   * The view callers place in a list or container through getRoot; the cast in bind requires it to
   * be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvItemContainer;

  @NonNull
  public final FrameLayout flCardContent;

  @NonNull
  public final TextView tvItemEndLabel;

  @NonNull
  public final TextView tvItemLabel;

  @NonNull
  public final TextView tvItemTime;

  private ItemTimelineListBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvItemContainer, @NonNull FrameLayout flCardContent,
      @NonNull TextView tvItemEndLabel, @NonNull TextView tvItemLabel,
      @NonNull TextView tvItemTime) {
    this.rootView = rootView;
    this.cvItemContainer = cvItemContainer;
    this.flCardContent = flCardContent;
    this.tvItemEndLabel = tvItemEndLabel;
    this.tvItemLabel = tvItemLabel;
    this.tvItemTime = tvItemTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimelineListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's layout_ attributes have no container to resolve against.
    // Use the three-argument overload with a parent when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false keeps the returned view the layout's own root. attachToParent then
    // decides whether addView runs, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_timeline_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookup order is cv_item_container, fl_card_content, then the three TextViews. A missing
    // fl_card_content is the one reported, even if later views are missing too.
    missingId: {
      id = R.id.cv_item_container;
      CardView cvItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvItemContainer == null) {
        break missingId;
      }

      id = R.id.fl_card_content;
      FrameLayout flCardContent = ViewBindings.findChildViewById(rootView, id);
      if (flCardContent == null) {
        break missingId;
      }

      id = R.id.tv_item_end_label;
      TextView tvItemEndLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemEndLabel == null) {
        break missingId;
      }

      id = R.id.tv_item_label;
      TextView tvItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLabel == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      return new ItemTimelineListBinding((LinearLayout) rootView, cvItemContainer, flCardContent,
          tvItemEndLabel, tvItemLabel, tvItemTime);
    }
    // E.g. "Missing required view with ID: com.garmelin.app:id/tv_item_time" when that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
