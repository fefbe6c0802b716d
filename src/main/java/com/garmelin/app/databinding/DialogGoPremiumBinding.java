/*
 * Holds typed references to the scroll root and the two controls of the go-premium dialog: a
 * dismiss control that is a plain `TextView` and an action button. `inflate` creates the layout
 * detached and calls `bind`, which resolves both ids or throws.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogGoPremiumBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as a `TextView`, so the layout's view with this id must be a `TextView` or one of its
   * subclasses.
   */
  @NonNull
  public final TextView btnDismissPremiumDialog;

  @NonNull
  public final AppCompatButton btnGoPremiumFromDialog;

  private DialogGoPremiumBinding(@NonNull ScrollView rootView,
      @NonNull TextView btnDismissPremiumDialog, @NonNull AppCompatButton btnGoPremiumFromDialog) {
    this.rootView = rootView;
    this.btnDismissPremiumDialog = btnDismissPremiumDialog;
    this.btnGoPremiumFromDialog = btnGoPremiumFromDialog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGoPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGoPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; with `attachToParent` true, `parent` must be non-null for
    // `addView`.
    View root = inflater.inflate(R.layout.dialog_go_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGoPremiumBinding bind(@NonNull View rootView) {
    int id;
    // `id` tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.btn_dismiss_premium_dialog;
      TextView btnDismissPremiumDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissPremiumDialog == null) {
        break missingId;
      }

      id = R.id.btn_go_premium_from_dialog;
      AppCompatButton btnGoPremiumFromDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnGoPremiumFromDialog == null) {
        break missingId;
      }

      // A non-`ScrollView` root fails this cast.
      return new DialogGoPremiumBinding((ScrollView) rootView, btnDismissPremiumDialog,
          btnGoPremiumFromDialog);
    }
    // Builds the message from the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
