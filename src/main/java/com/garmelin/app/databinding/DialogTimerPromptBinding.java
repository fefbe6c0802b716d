/*
 * Binds the dialog_timer_prompt layout, rooted at a LinearLayout, to eleven child views: three
 * buttons, a CheckBox, three EditTexts named for hours, minutes and seconds, and four TextViews.
 * Views reach bind either through the inflate overloads, which first build the tree from the
 * layout, or directly from a caller. bind resolves the eleven ids one after another, and the first
 * failure stops the rest and is reported by name. Full success yields a holder whose fields all
 * point into the root's tree and never change.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogTimerPromptBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot as a LinearLayout, the type bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public final fields let callers use the views directly; each is assigned once, from bind's
   * lookups.
   */
  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogNeutral;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  @NonNull
  public final CheckBox cbIsCountdown;

  @NonNull
  public final EditText etHours;

  @NonNull
  public final EditText etMinutes;

  @NonNull
  public final EditText etSeconds;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvHoursMinutesSeparator;

  @NonNull
  public final TextView tvMinutesSecondsSeparator;

  /**
   * Private constructor; bind is the only caller and passes views it has already checked for null.
   */
  private DialogTimerPromptBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogNeutral,
      @NonNull AppCompatButton btnDialogPositive, @NonNull CheckBox cbIsCountdown,
      @NonNull EditText etHours, @NonNull EditText etMinutes, @NonNull EditText etSeconds,
      @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvHoursMinutesSeparator, @NonNull TextView tvMinutesSecondsSeparator) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogNeutral = btnDialogNeutral;
    this.btnDialogPositive = btnDialogPositive;
    this.cbIsCountdown = cbIsCountdown;
    this.etHours = etHours;
    this.etMinutes = etMinutes;
    this.etSeconds = etSeconds;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
    this.tvHoursMinutesSeparator = tvHoursMinutesSeparator;
    this.tvMinutesSecondsSeparator = tvMinutesSecondsSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimerPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is inflated without container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimerPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the call return the layout's root instead of parent, which bind needs.
    // parent still supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.dialog_timer_prompt, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimerPromptBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Eleven lookups follow in this fixed order. If, say, et_minutes and et_seconds are both
      // missing, the block breaks at et_minutes and only its id is reported.
      id = R.id.btn_dialog_negative;
      AppCompatButton btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.btn_dialog_neutral;
      AppCompatButton btnDialogNeutral = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNeutral == null) {
        break missingId;
      }

      id = R.id.btn_dialog_positive;
      AppCompatButton btnDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPositive == null) {
        break missingId;
      }

      id = R.id.cb_is_countdown;
      CheckBox cbIsCountdown = ViewBindings.findChildViewById(rootView, id);
      if (cbIsCountdown == null) {
        break missingId;
      }

      id = R.id.et_hours;
      EditText etHours = ViewBindings.findChildViewById(rootView, id);
      if (etHours == null) {
        break missingId;
      }

      id = R.id.et_minutes;
      EditText etMinutes = ViewBindings.findChildViewById(rootView, id);
      if (etMinutes == null) {
        break missingId;
      }

      id = R.id.et_seconds;
      EditText etSeconds = ViewBindings.findChildViewById(rootView, id);
      if (etSeconds == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_hours_minutes_separator;
      TextView tvHoursMinutesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tvHoursMinutesSeparator == null) {
        break missingId;
      }

      id = R.id.tv_minutes_seconds_separator;
      TextView tvMinutesSecondsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tvMinutesSecondsSeparator == null) {
        break missingId;
      }

      // Runs only after every lookup succeeded; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new DialogTimerPromptBinding((LinearLayout) rootView, btnDialogNegative,
          btnDialogNeutral, btnDialogPositive, cbIsCountdown, etHours, etMinutes, etSeconds,
          tvDialogMessage, tvDialogTitle, tvHoursMinutesSeparator, tvMinutesSecondsSeparator);
    }
    // id was last set just before the failing lookup, so the reported name is the missing view's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
