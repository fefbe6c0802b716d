/*
 * Wraps spinner_item_caption_light, a layout whose root is a single TextView; bind only checks for
 * null and casts, so the binding exposes nothing but getRoot().
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmelin.app.R;

public final class SpinnerItemCaptionLightBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SpinnerItemCaptionLightBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerItemCaptionLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerItemCaptionLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_item_caption_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerItemCaptionLightBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at runtime; this check gives a NullPointerException with
    // the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here; there are no child views to
    // look up.
    return new SpinnerItemCaptionLightBinding((TextView) rootView);
  }
}
