/*
 * Holds typed references to the scroll root and the nine controls of the generate-champions
 * dialog: two buttons, a reset checkbox with its warning text, and a stage-selection radio group
 * with two options inside layouts. `inflate` inflates the layout detached and passes it to `bind`,
 * which resolves each id in turn. The constructor is private, so every instance comes from `bind`
 * with all fields found.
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

public final class DialogGenerateChampionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  @NonNull
  public final CheckBox cbChampionsReset;

  @NonNull
  public final LinearLayout llChampionsReset;

  @NonNull
  public final LinearLayout llStageSelection;

  @NonNull
  public final RadioButton rbAllStages;

  @NonNull
  public final RadioButton rbLastStage;

  @NonNull
  public final RadioGroup rgStageSelection;

  @NonNull
  public final TextView tvChampionsResetWarning;

  private DialogGenerateChampionsBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull CheckBox cbChampionsReset, @NonNull LinearLayout llChampionsReset,
      @NonNull LinearLayout llStageSelection, @NonNull RadioButton rbAllStages,
      @NonNull RadioButton rbLastStage, @NonNull RadioGroup rgStageSelection,
      @NonNull TextView tvChampionsResetWarning) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.cbChampionsReset = cbChampionsReset;
    this.llChampionsReset = llChampionsReset;
    this.llStageSelection = llStageSelection;
    this.rbAllStages = rbAllStages;
    this.rbLastStage = rbLastStage;
    this.rgStageSelection = rgStageSelection;
    this.tvChampionsResetWarning = tvChampionsResetWarning;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGenerateChampionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGenerateChampionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added by hand when `attachToParent` is true;
    // `parent` must then be non-null, or `addView` throws.
    View root = inflater.inflate(R.layout.dialog_generate_champions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGenerateChampionsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, and `id` is updated before each one. When a view is
    // missing, the break leaves `id` holding that view's id, and only the first missing view is
    // reported.
    missingId: {
      id = R.id.btn_dialog_negative;
      // `findChildViewById` searches the root's descendants, not the root itself. The result is
      // cast to the declared type, so a view of another type under this id throws
      // `ClassCastException`.
      AppCompatButton btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.btn_dialog_positive;
      AppCompatButton btnDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPositive == null) {
        break missingId;
      }

      id = R.id.cb_champions_reset;
      CheckBox cbChampionsReset = ViewBindings.findChildViewById(rootView, id);
      if (cbChampionsReset == null) {
        break missingId;
      }

      id = R.id.ll_champions_reset;
      LinearLayout llChampionsReset = ViewBindings.findChildViewById(rootView, id);
      if (llChampionsReset == null) {
        break missingId;
      }

      id = R.id.ll_stage_selection;
      LinearLayout llStageSelection = ViewBindings.findChildViewById(rootView, id);
      if (llStageSelection == null) {
        break missingId;
      }

      id = R.id.rb_all_stages;
      RadioButton rbAllStages = ViewBindings.findChildViewById(rootView, id);
      if (rbAllStages == null) {
        break missingId;
      }

      id = R.id.rb_last_stage;
      RadioButton rbLastStage = ViewBindings.findChildViewById(rootView, id);
      if (rbLastStage == null) {
        break missingId;
      }

      id = R.id.rg_stage_selection;
      RadioGroup rgStageSelection = ViewBindings.findChildViewById(rootView, id);
      if (rgStageSelection == null) {
        break missingId;
      }

      id = R.id.tv_champions_reset_warning;
      TextView tvChampionsResetWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvChampionsResetWarning == null) {
        break missingId;
      }

      // A root that is not a `ScrollView` fails this cast.
      return new DialogGenerateChampionsBinding((ScrollView) rootView, btnDialogNegative,
          btnDialogPositive, cbChampionsReset, llChampionsReset, llStageSelection, rbAllStages,
          rbLastStage, rgStageSelection, tvChampionsResetWarning);
    }
    // Converts the failing id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
