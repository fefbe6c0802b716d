/*
 * Binds the color caption layout: an image view and a name text view under a LinearLayout root.
 * inflate creates the view tree and passes it to bind, which finds both children by id and throws
 * with the resource name of the first one it cannot find.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentColorCaptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCaptionColor;

  @NonNull
  public final TextView tvCaptionColorName;

  private ComponentColorCaptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCaptionColor, @NonNull TextView tvCaptionColorName) {
    this.rootView = rootView;
    this.ivCaptionColor = ivCaptionColor;
    this.tvCaptionColorName = tvCaptionColorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentColorCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentColorCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and added afterwards only on request, so the parent
    // supplies layout params either way. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.component_color_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentColorCaptionBinding bind(@NonNull View rootView) {
    int id;
    // iv_caption_color is checked first, so if it is missing the exception names it even when
    // tv_caption_color_name is missing too.
    missingId: {
      id = R.id.iv_caption_color;
      ImageView ivCaptionColor = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptionColor == null) {
        break missingId;
      }

      id = R.id.tv_caption_color_name;
      TextView tvCaptionColorName = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionColorName == null) {
        break missingId;
      }

      return new ComponentColorCaptionBinding((LinearLayout) rootView, ivCaptionColor,
          tvCaptionColorName);
    }
    // Reached only through a break; id then holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
