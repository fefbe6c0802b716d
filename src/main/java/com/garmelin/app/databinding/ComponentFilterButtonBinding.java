/*
 * Wraps the filter button layout, whose root view is itself the CheckableButton, so getRoot and
 * btnToggle return the same object. inflate builds the layout and passes its root to bind, which
 * only checks and casts that root.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmelin.app.R;
import com.garmelin.app.ui.CheckableButton;

public final class ComponentFilterButtonBinding implements ViewBinding {
  @NonNull
  private final CheckableButton rootView;

  @NonNull
  public final CheckableButton btnToggle;

  private ComponentFilterButtonBinding(@NonNull CheckableButton rootView,
      @NonNull CheckableButton btnToggle) {
    this.rootView = rootView;
    this.btnToggle = btnToggle;
  }

  @Override
  @NonNull
  public CheckableButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFilterButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFilterButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. When attachToParent is true, parent must be non-null
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.component_filter_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFilterButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the toggle is the root itself. The cast throws
    // ClassCastException if the root is some other view type.
    CheckableButton btnToggle = (CheckableButton) rootView;

    return new ComponentFilterButtonBinding((CheckableButton) rootView, btnToggle);
  }
}
