/*
 * Binds R.layout.dialog_add_competitor: a LinearLayout root holding two AppCompatButtons,
 * cbKeepAdding, etInput, tilInput and tvDialogTitle. Creation always runs inflate, then bind, then
 * the private constructor. bind checks all six ids before constructing, so it either returns a
 * fully set instance or throws. The fields are public and final, which gives callers direct access
 * without further lookups.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogAddCompetitorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  @NonNull
  public final CheckBox cbKeepAdding;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final TextInputLayout tilInput;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Private, so instances exist only after bind's checks have passed.
   */
  private DialogAddCompetitorBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull CheckBox cbKeepAdding, @NonNull AppCompatEditText etInput,
      @NonNull TextInputLayout tilInput, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.cbKeepAdding = cbKeepAdding;
    this.etInput = etInput;
    this.tilInput = tilInput;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCompetitorBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent without attaching; the caller must add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCompetitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_competitor, parent, false);
    // parent is read only when attachToParent is true, so inflate(inflater, null, false) works
    // while inflate(inflater, null, true) throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCompetitorBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the exception names the first missing view.
    int id;
    missingId: {
      // Lookups run in the order btn_dialog_negative, btn_dialog_positive, cb_keep_adding,
      // et_input, til_input, tv_dialog_title. If et_input and tv_dialog_title are both absent, the
      // break at et_input skips the rest, so only et_input is reported.
      id = R.id.btn_dialog_negative;
      AppCompatButton btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.btn_dialog_positive;
      AppCompatButton btnDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPositive == null) {
        break missingId;
      }

      id = R.id.cb_keep_adding;
      CheckBox cbKeepAdding = ViewBindings.findChildViewById(rootView, id);
      if (cbKeepAdding == null) {
        break missingId;
      }

      id = R.id.et_input;
      AppCompatEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.til_input;
      TextInputLayout tilInput = ViewBindings.findChildViewById(rootView, id);
      if (tilInput == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout ties bind to layouts whose root is a LinearLayout; any other root
      // throws ClassCastException.
      return new DialogAddCompetitorBinding((LinearLayout) rootView, btnDialogNegative,
          btnDialogPositive, cbKeepAdding, etInput, tilInput, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException rather than a null field, so callers never
    // get a half-bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
