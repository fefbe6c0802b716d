/*
 * Wraps the item_wizard_modality layout, whose root is itself the one exposed view. inflate builds
 * the tree, and bind casts that root to FrameLayout twice, once as rootView and once as
 * flItemContainer, so getRoot() and flItemContainer are the same object. There are no child
 * lookups, so bind fails only on a null view or a view that is not a FrameLayout.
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

public final class ItemWizardModalityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flItemContainer;

  private ItemWizardModalityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flItemContainer) {
    this.rootView = rootView;
    this.flItemContainer = flItemContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWizardModalityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWizardModalityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wizard_modality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWizardModalityBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime; this check turns a null argument into a
    // NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout flItemContainer = (FrameLayout) rootView;

    return new ItemWizardModalityBinding((FrameLayout) rootView, flItemContainer);
  }
}
