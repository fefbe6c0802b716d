package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogReportChallengeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Fields are public final and set once in the private constructor, so callers read them directly
   * but cannot replace them.
   */
  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  /**
   * etOther and its wrapper tilOther are separate fields, as are the radio buttons and rgReason,
   * each found by its own id.
   */
  @NonNull
  public final AppCompatEditText etOther;

  @NonNull
  public final RadioButton rbCopyright;

  @NonNull
  public final RadioButton rbNudity;

  @NonNull
  public final RadioButton rbOther;

  @NonNull
  public final RadioButton rbViolence;

  @NonNull
  public final RadioGroup rgReason;

  @NonNull
  public final TextInputLayout tilOther;

  private DialogReportChallengeBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull AppCompatEditText etOther, @NonNull RadioButton rbCopyright,
      @NonNull RadioButton rbNudity, @NonNull RadioButton rbOther, @NonNull RadioButton rbViolence,
      @NonNull RadioGroup rgReason, @NonNull TextInputLayout tilOther) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.etOther = etOther;
    this.rbCopyright = rbCopyright;
    this.rbNudity = rbNudity;
    this.rbOther = rbOther;
    this.rbViolence = rbViolence;
    this.rgReason = rgReason;
    this.tilOther = tilOther;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root without a parent, so layout parameters from the XML root are not applied
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_report_challenge, parent, false);
    // parent must be non-null here; when attachToParent is false it is used only for building
    // layout parameters.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportChallengeBinding bind(@NonNull View rootView) {
    int id;
    // The nine lookups share one id variable, and the error reports whichever assignment precedes
    // the failing check. With rb_nudity absent, the message names rb_nudity even if rg_reason is
    // also missing.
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

      id = R.id.et_other;
      AppCompatEditText etOther = ViewBindings.findChildViewById(rootView, id);
      if (etOther == null) {
        break missingId;
      }

      id = R.id.rb_copyright;
      RadioButton rbCopyright = ViewBindings.findChildViewById(rootView, id);
      if (rbCopyright == null) {
        break missingId;
      }

      id = R.id.rb_nudity;
      RadioButton rbNudity = ViewBindings.findChildViewById(rootView, id);
      if (rbNudity == null) {
        break missingId;
      }

      id = R.id.rb_other;
      RadioButton rbOther = ViewBindings.findChildViewById(rootView, id);
      if (rbOther == null) {
        break missingId;
      }

      id = R.id.rb_violence;
      RadioButton rbViolence = ViewBindings.findChildViewById(rootView, id);
      if (rbViolence == null) {
        break missingId;
      }

      id = R.id.rg_reason;
      RadioGroup rgReason = ViewBindings.findChildViewById(rootView, id);
      if (rgReason == null) {
        break missingId;
      }

      id = R.id.til_other;
      TextInputLayout tilOther = ViewBindings.findChildViewById(rootView, id);
      if (tilOther == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root type throws ClassCastException even though
      // all children were found.
      return new DialogReportChallengeBinding((ScrollView) rootView, btnDialogNegative,
          btnDialogPositive, etOther, rbCopyright, rbNudity, rbOther, rbViolence, rgReason,
          tilOther);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the resource name, such as
    // com.garmelin.app:id/til_other.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
