/*
 * Binds the dialog_view_user_token layout, rooted at a LinearLayout, to a positive button and one
 * TextView. inflate produces the tree and hands it to bind. bind checks both ids in turn and
 * either returns the holder or throws, naming the first absent id.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogViewUserTokenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  @NonNull
  public final TextView tvUserToken;

  /**
   * Private; bind calls it only once both views are found.
   */
  private DialogViewUserTokenBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDialogPositive, @NonNull TextView tvUserToken) {
    this.rootView = rootView;
    this.btnDialogPositive = btnDialogPositive;
    this.tvUserToken = tvUserToken;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewUserTokenBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the root is inflated without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewUserTokenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so this call returns the layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_view_user_token, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewUserTokenBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Checked before tv_user_token, so if both are missing the message names this id.
      id = R.id.btn_dialog_positive;
      AppCompatButton btnDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPositive == null) {
        break missingId;
      }

      id = R.id.tv_user_token;
      TextView tvUserToken = ViewBindings.findChildViewById(rootView, id);
      if (tvUserToken == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogViewUserTokenBinding((LinearLayout) rootView, btnDialogPositive,
          tvUserToken);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
