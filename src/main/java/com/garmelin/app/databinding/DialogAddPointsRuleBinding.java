/*
 * Binds R.layout.dialog_add_points_rule: a LinearLayout root with two buttons, spinnerRule,
 * tvRuleDesc, llExactScore, etExactScore1, etExactScore2, etScoreDiff and tilScoreDiff. bind
 * resolves all nine children before the private constructor runs, so a partial layout produces an
 * exception, never an instance with missing views. findChildViewById searches the root's children
 * and their subtrees, so views nested inside containers such as llExactScore are still found.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public final class DialogAddPointsRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  /**
   * etExactScore1 and etExactScore2 are plain EditText while etScoreDiff is AppCompatEditText.
   * bind assigns each lookup result into the field's type, so the element types in the layout must
   * be compatible with these.
   */
  @NonNull
  public final EditText etExactScore1;

  @NonNull
  public final EditText etExactScore2;

  @NonNull
  public final AppCompatEditText etScoreDiff;

  @NonNull
  public final LinearLayout llExactScore;

  @NonNull
  public final Spinner spinnerRule;

  @NonNull
  public final TextInputLayout tilScoreDiff;

  @NonNull
  public final TextView tvRuleDesc;

  private DialogAddPointsRuleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull EditText etExactScore1, @NonNull EditText etExactScore2,
      @NonNull AppCompatEditText etScoreDiff, @NonNull LinearLayout llExactScore,
      @NonNull Spinner spinnerRule, @NonNull TextInputLayout tilScoreDiff,
      @NonNull TextView tvRuleDesc) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.etExactScore1 = etExactScore1;
    this.etExactScore2 = etExactScore2;
    this.etScoreDiff = etScoreDiff;
    this.llExactScore = llExactScore;
    this.spinnerRule = spinnerRule;
    this.tilScoreDiff = tilScoreDiff;
    this.tvRuleDesc = tvRuleDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddPointsRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddPointsRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself. With true it would
    // return the parent, and the LinearLayout cast in bind would receive the wrong view.
    View root = inflater.inflate(R.layout.dialog_add_points_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddPointsRuleBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the exception names the first missing view.
    int id;
    // The nine lookups run in id-name order. The first null result ends the block, and the shared
    // id variable still holds that id for the message.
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

      id = R.id.et_exact_score_1;
      EditText etExactScore1 = ViewBindings.findChildViewById(rootView, id);
      if (etExactScore1 == null) {
        break missingId;
      }

      id = R.id.et_exact_score_2;
      EditText etExactScore2 = ViewBindings.findChildViewById(rootView, id);
      if (etExactScore2 == null) {
        break missingId;
      }

      id = R.id.et_score_diff;
      AppCompatEditText etScoreDiff = ViewBindings.findChildViewById(rootView, id);
      if (etScoreDiff == null) {
        break missingId;
      }

      // Example: if ll_exact_score and spinner_rule are both missing, the break here reports
      // ll_exact_score and the spinner_rule lookup never runs.
      id = R.id.ll_exact_score;
      LinearLayout llExactScore = ViewBindings.findChildViewById(rootView, id);
      if (llExactScore == null) {
        break missingId;
      }

      id = R.id.spinner_rule;
      Spinner spinnerRule = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRule == null) {
        break missingId;
      }

      id = R.id.til_score_diff;
      TextInputLayout tilScoreDiff = ViewBindings.findChildViewById(rootView, id);
      if (tilScoreDiff == null) {
        break missingId;
      }

      id = R.id.tv_rule_desc;
      TextView tvRuleDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleDesc == null) {
        break missingId;
      }

      // All ten views, root included, are fixed at construction; the root cast requires a
      // LinearLayout.
      return new DialogAddPointsRuleBinding((LinearLayout) rootView, btnDialogNegative,
          btnDialogPositive, etExactScore1, etExactScore2, etScoreDiff, llExactScore, spinnerRule,
          tilScoreDiff, tvRuleDesc);
    }
    // Only a failed lookup reaches here, and the message carries the resource name rather than the
    // raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
