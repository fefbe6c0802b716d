/*
 * Binds R.layout.dialog_add_location, a LinearLayout root with two buttons, etInputAddress,
 * etInputName and tilInputName. inflate builds the tree and passes it to bind. bind resolves five
 * ids in a fixed order and constructs only when all are found; otherwise it throws, naming the
 * first absent id.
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

public final class DialogAddLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  @NonNull
  public final AppCompatEditText etInputAddress;

  @NonNull
  public final AppCompatEditText etInputName;

  @NonNull
  public final TextInputLayout tilInputName;

  /**
   * Only reachable from bind, so every argument has already been null-checked.
   */
  private DialogAddLocationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull AppCompatEditText etInputAddress, @NonNull AppCompatEditText etInputName,
      @NonNull TextInputLayout tilInputName) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.etInputAddress = etInputAddress;
    this.etInputName = etInputName;
    this.tilInputName = tilInputName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent and no attach; no layout params from a parent are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned View is always the layout's own root, which bind
    // needs before casting.
    View root = inflater.inflate(R.layout.dialog_add_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddLocationBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the exception names the first missing view.
    int id;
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

      // Example: in a layout lacking both et_input_address and til_input_name, the break fires
      // here first. The message names et_input_address, and til_input_name is never checked.
      id = R.id.et_input_address;
      AppCompatEditText etInputAddress = ViewBindings.findChildViewById(rootView, id);
      if (etInputAddress == null) {
        break missingId;
      }

      id = R.id.et_input_name;
      AppCompatEditText etInputName = ViewBindings.findChildViewById(rootView, id);
      if (etInputName == null) {
        break missingId;
      }

      id = R.id.til_input_name;
      TextInputLayout tilInputName = ViewBindings.findChildViewById(rootView, id);
      if (tilInputName == null) {
        break missingId;
      }

      // The root cast to LinearLayout must match the layout's root element, or this throws
      // ClassCastException.
      return new DialogAddLocationBinding((LinearLayout) rootView, btnDialogNegative,
          btnDialogPositive, etInputAddress, etInputName, tilInputName);
    }
    // getResourceName converts the int id to its package:type/entry form, for instance
    // com.garmelin.app:id/et_input_name, so the error shows a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
