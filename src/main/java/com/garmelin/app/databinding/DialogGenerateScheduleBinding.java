/*
 * Holds typed references to the scroll root and the eleven controls of the generate-schedule
 * dialog. These include positive and negative buttons, a reset checkbox with warning text, a
 * number picker, and a radio group with three schedule modes. `inflate` creates the layout
 * detached and calls `bind`. `bind` resolves every id in order and builds the instance only if all
 * of them are found; otherwise it throws naming the first id that is missing.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.garmelin.app.ui.components.HorizontalNumberPicker;

public final class DialogGenerateScheduleBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  @NonNull
  public final CheckBox cbScheduleReset;

  @NonNull
  public final LinearLayout llScheduleMode;

  @NonNull
  public final LinearLayout llScheduleReset;

  /**
   * The app's own number picker type; the lookup casts to it, so the layout must use this class
   * under `np_input`.
   */
  @NonNull
  public final HorizontalNumberPicker npInput;

  @NonNull
  public final RadioButton rbAllInGroup;

  @NonNull
  public final RadioButton rbAllInStage;

  @NonNull
  public final RadioButton rbAllOutGroup;

  @NonNull
  public final RadioGroup rgScheduleMode;

  @NonNull
  public final TextView tvScheduleResetWarning;

  /**
   * Only `bind` calls this, after all eleven lookups have passed, so no field can be null.
   */
  private DialogGenerateScheduleBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull CheckBox cbScheduleReset, @NonNull LinearLayout llScheduleMode,
      @NonNull LinearLayout llScheduleReset, @NonNull HorizontalNumberPicker npInput,
      @NonNull RadioButton rbAllInGroup, @NonNull RadioButton rbAllInStage,
      @NonNull RadioButton rbAllOutGroup, @NonNull RadioGroup rgScheduleMode,
      @NonNull TextView tvScheduleResetWarning) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.cbScheduleReset = cbScheduleReset;
    this.llScheduleMode = llScheduleMode;
    this.llScheduleReset = llScheduleReset;
    this.npInput = npInput;
    this.rbAllInGroup = rbAllInGroup;
    this.rbAllInStage = rbAllInStage;
    this.rbAllOutGroup = rbAllOutGroup;
    this.rgScheduleMode = rgScheduleMode;
    this.tvScheduleResetWarning = tvScheduleResetWarning;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGenerateScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGenerateScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so that `bind` sees this layout's root. Attaching,
    // when requested, happens next via `addView`, which needs a non-null `parent`.
    View root = inflater.inflate(R.layout.dialog_generate_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGenerateScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Setting `id` before each search lets a break leave the failing id in place for the message
    // below. The checks stop at the first missing view.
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

      id = R.id.cb_schedule_reset;
      CheckBox cbScheduleReset = ViewBindings.findChildViewById(rootView, id);
      if (cbScheduleReset == null) {
        break missingId;
      }

      id = R.id.ll_schedule_mode;
      LinearLayout llScheduleMode = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleMode == null) {
        break missingId;
      }

      id = R.id.ll_schedule_reset;
      LinearLayout llScheduleReset = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleReset == null) {
        break missingId;
      }

      id = R.id.np_input;
      // The generic return of `findChildViewById` is cast here, so a view of another type with
      // this id throws `ClassCastException` rather than returning null.
      HorizontalNumberPicker npInput = ViewBindings.findChildViewById(rootView, id);
      if (npInput == null) {
        break missingId;
      }

      id = R.id.rb_all_in_group;
      RadioButton rbAllInGroup = ViewBindings.findChildViewById(rootView, id);
      if (rbAllInGroup == null) {
        break missingId;
      }

      id = R.id.rb_all_in_stage;
      RadioButton rbAllInStage = ViewBindings.findChildViewById(rootView, id);
      if (rbAllInStage == null) {
        break missingId;
      }

      id = R.id.rb_all_out_group;
      RadioButton rbAllOutGroup = ViewBindings.findChildViewById(rootView, id);
      if (rbAllOutGroup == null) {
        break missingId;
      }

      id = R.id.rg_schedule_mode;
      RadioGroup rgScheduleMode = ViewBindings.findChildViewById(rootView, id);
      if (rgScheduleMode == null) {
        break missingId;
      }

      id = R.id.tv_schedule_reset_warning;
      TextView tvScheduleResetWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleResetWarning == null) {
        break missingId;
      }

      // The root must be a `ScrollView`, or this cast throws.
      return new DialogGenerateScheduleBinding((ScrollView) rootView, btnDialogNegative,
          btnDialogPositive, cbScheduleReset, llScheduleMode, llScheduleReset, npInput,
          rbAllInGroup, rbAllInStage, rbAllOutGroup, rgScheduleMode, tvScheduleResetWarning);
    }
    // Looks up the resource name of the missing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
