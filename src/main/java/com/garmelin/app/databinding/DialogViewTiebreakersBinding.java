/*
 * Binds the dialog_view_tiebreakers layout, rooted at a LinearLayout, to a button and an inner
 * LinearLayout. inflate builds the view tree and calls bind. bind resolves both ids in order and,
 * instead of returning a partial holder, throws with the missing id's resource name.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogViewTiebreakersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  /**
   * Looked up beneath the root by its own id; the root LinearLayout is reached through getRoot
   * instead.
   */
  @NonNull
  public final LinearLayout llTiebreakers;

  private DialogViewTiebreakersBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull LinearLayout llTiebreakers) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.llTiebreakers = llTiebreakers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewTiebreakersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewTiebreakersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_view_tiebreakers, parent, false);
    // Passing true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewTiebreakersBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // If both ids are missing, only btn_dialog_negative is reported, since it is checked first.
      id = R.id.btn_dialog_negative;
      AppCompatButton btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.ll_tiebreakers;
      LinearLayout llTiebreakers = ViewBindings.findChildViewById(rootView, id);
      if (llTiebreakers == null) {
        break missingId;
      }

      return new DialogViewTiebreakersBinding((LinearLayout) rootView, btnDialogNegative,
          llTiebreakers);
    }
    // Turns the id left by the failed step into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
