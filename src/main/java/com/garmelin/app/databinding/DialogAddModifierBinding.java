/*
 * Binds R.layout.dialog_add_modifier: a LinearLayout root with two buttons, etInputReason,
 * etInputValue and tilInputValue. Either inflate overload leads into bind, which finds the five
 * children in id-name order and passes them to the private constructor. The fields are final, so
 * an instance keeps the same views for its whole lifetime.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogAddModifierBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  @NonNull
  public final AppCompatEditText etInputReason;

  @NonNull
  public final AppCompatEditText etInputValue;

  @NonNull
  public final TextInputLayout tilInputValue;

  private DialogAddModifierBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull AppCompatEditText etInputReason, @NonNull AppCompatEditText etInputValue,
      @NonNull TextInputLayout tilInputValue) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.etInputReason = etInputReason;
    this.etInputValue = etInputValue;
    this.tilInputValue = tilInputValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddModifierBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false); the returned root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddModifierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_modifier, parent, false);
    // Attaching after inflation means bind always receives the inflated root. On this branch
    // parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddModifierBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the exception names the first missing view.
    int id;
    // Leaving the labeled block by break skips the return, so execution reaches the throw only
    // when some lookup returned null.
    missingId: {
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

      // Example: with et_input_reason missing but et_input_value present, the break here reports
      // et_input_reason and the later lookups never run.
      id = R.id.et_input_reason;
      AppCompatEditText etInputReason = ViewBindings.findChildViewById(rootView, id);
      if (etInputReason == null) {
        break missingId;
      }

      id = R.id.et_input_value;
      AppCompatEditText etInputValue = ViewBindings.findChildViewById(rootView, id);
      if (etInputValue == null) {
        break missingId;
      }

      id = R.id.til_input_value;
      TextInputLayout tilInputValue = ViewBindings.findChildViewById(rootView, id);
      if (tilInputValue == null) {
        break missingId;
      }

      // Requires a LinearLayout root, matching the type getRoot declares.
      return new DialogAddModifierBinding((LinearLayout) rootView, btnDialogNegative,
          btnDialogPositive, etInputReason, etInputValue, tilInputValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name, for example "Missing required
    // view with ID: com.garmelin.app:id/et_input_value".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
