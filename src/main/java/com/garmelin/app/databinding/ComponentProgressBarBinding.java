/*
 * Wraps a layout whose root is a single ProgressBar; with no child views to find, bind only checks
 * and casts the root, and both inflate overloads return through it.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmelin.app.R;

public final class ComponentProgressBarBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private ComponentProgressBarBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws from addView, after inflation has already run.
    View root = inflater.inflate(R.layout.component_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentProgressBarBinding bind(@NonNull View rootView) {
    // The explicit check names rootView in the NullPointerException; a non-null root of another
    // class fails instead with ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ComponentProgressBarBinding((ProgressBar) rootView);
  }
}
