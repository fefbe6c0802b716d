/*
 * Binds the two-button dialog_pick_series_result layout: a winner and a loser button under a
 * LinearLayout root. bind requires both buttons and throws naming the first one absent; inflate
 * creates the view and passes it to bind.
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

public final class DialogPickSeriesResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDialogLoser;

  @NonNull
  public final AppCompatButton btnDialogWinner;

  private DialogPickSeriesResultBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDialogLoser, @NonNull AppCompatButton btnDialogWinner) {
    this.rootView = rootView;
    this.btnDialogLoser = btnDialogLoser;
    this.btnDialogWinner = btnDialogWinner;
  }

  /**
   * Returns the same view that was passed to bind or produced by inflate.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickSeriesResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickSeriesResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false builds layout parameters for that parent while keeping
    // the returned view the layout root, which bind then casts.
    View root = inflater.inflate(R.layout.dialog_pick_series_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickSeriesResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The loser button is checked first, so if both are missing the error names
      // btn_dialog_loser.
      id = R.id.btn_dialog_loser;
      AppCompatButton btnDialogLoser = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogLoser == null) {
        break missingId;
      }

      id = R.id.btn_dialog_winner;
      AppCompatButton btnDialogWinner = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogWinner == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new DialogPickSeriesResultBinding((LinearLayout) rootView, btnDialogLoser,
          btnDialogWinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
