/*
 * Wraps a layout whose root is a FrameLayout and exposes that root a second time as
 * flOfflineAlert, so both fields point at one view. bind performs no child lookups, so it can only
 * fail on a null or non-FrameLayout root.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmelin.app.R;

public final class ComponentOfflineContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flOfflineAlert;

  private ComponentOfflineContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flOfflineAlert) {
    this.rootView = rootView;
    this.flOfflineAlert = flOfflineAlert;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentOfflineContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentOfflineContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_offline_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentOfflineContainerBinding bind(@NonNull View rootView) {
    // The explicit check turns a null root into a NullPointerException with the message rootView,
    // despite the NonNull marking.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The alert container is the root itself, not a child found by id.
    FrameLayout flOfflineAlert = (FrameLayout) rootView;

    return new ComponentOfflineContainerBinding((FrameLayout) rootView, flOfflineAlert);
  }
}
