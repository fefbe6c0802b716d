/*
 * Binds the dialog_report_problem layout, rooted at a ScrollView, to eight typed child views: two
 * buttons, two edit texts, a spinner, two text input layouts and a text view. Both inflate
 * overloads inflate the layout and hand its root to bind, which callers can also use on a view
 * they inflated themselves. bind looks each child up in a fixed order. It either builds the holder
 * or throws with the first id it could not find, so every public field of a built instance is set
 * and stays fixed.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogReportProblemBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; the public views below were all found
   * beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  @NonNull
  public final AppCompatEditText etInputDetails;

  @NonNull
  public final AppCompatEditText etInputReply;

  @NonNull
  public final Spinner spinnerChallenge;

  @NonNull
  public final TextInputLayout tilInputDetails;

  @NonNull
  public final TextInputLayout tilInputReply;

  @NonNull
  public final TextView tvChallenge;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private DialogReportProblemBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull AppCompatEditText etInputDetails, @NonNull AppCompatEditText etInputReply,
      @NonNull Spinner spinnerChallenge, @NonNull TextInputLayout tilInputDetails,
      @NonNull TextInputLayout tilInputReply, @NonNull TextView tvChallenge) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.etInputDetails = etInputDetails;
    this.etInputReply = etInputReply;
    this.spinnerChallenge = spinnerChallenge;
    this.tilInputDetails = tilInputDetails;
    this.tilInputReply = tilInputReply;
    this.tvChallenge = tvChallenge;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportProblemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. parent only supplies layout params, so the call
    // returns the layout's own root, which is added by hand below when the caller asks for it.
    View root = inflater.inflate(R.layout.dialog_report_problem, parent, false);
    // Passing true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportProblemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // When several views are missing, only the first in this order is named. For example, with
      // both buttons absent, the message names the btn_dialog_negative id.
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

      id = R.id.et_input_details;
      AppCompatEditText etInputDetails = ViewBindings.findChildViewById(rootView, id);
      if (etInputDetails == null) {
        break missingId;
      }

      id = R.id.et_input_reply;
      AppCompatEditText etInputReply = ViewBindings.findChildViewById(rootView, id);
      if (etInputReply == null) {
        break missingId;
      }

      id = R.id.spinner_challenge;
      Spinner spinnerChallenge = ViewBindings.findChildViewById(rootView, id);
      if (spinnerChallenge == null) {
        break missingId;
      }

      id = R.id.til_input_details;
      TextInputLayout tilInputDetails = ViewBindings.findChildViewById(rootView, id);
      if (tilInputDetails == null) {
        break missingId;
      }

      id = R.id.til_input_reply;
      TextInputLayout tilInputReply = ViewBindings.findChildViewById(rootView, id);
      if (tilInputReply == null) {
        break missingId;
      }

      id = R.id.tv_challenge;
      TextView tvChallenge = ViewBindings.findChildViewById(rootView, id);
      if (tvChallenge == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; a root that is not a ScrollView throws
      // ClassCastException here.
      return new DialogReportProblemBinding((ScrollView) rootView, btnDialogNegative,
          btnDialogPositive, etInputDetails, etInputReply, spinnerChallenge, tilInputDetails,
          tilInputReply, tvChallenge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
