/*
 * Binds the dialog_view_modifier layout, rooted at a LinearLayout, to one button and three
 * TextViews. The inflate overloads create the tree and pass it to bind. bind finds the four views
 * in order and returns a holder only if all exist; otherwise it throws, naming the first missing
 * id.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogViewModifierBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final TextView tvModifierComp;

  @NonNull
  public final TextView tvModifierReason;

  @NonNull
  public final TextView tvModifierValue;

  /**
   * Reached only from bind, so every argument is a view already found under rootView.
   */
  private DialogViewModifierBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull TextView tvModifierComp,
      @NonNull TextView tvModifierReason, @NonNull TextView tvModifierValue) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.tvModifierComp = tvModifierComp;
    this.tvModifierReason = tvModifierReason;
    this.tvModifierValue = tvModifierValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewModifierBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewModifierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The root it returns is added to parent below only on request,
    // so root stays the layout's own view for bind.
    View root = inflater.inflate(R.layout.dialog_view_modifier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewModifierBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Order matters for the error: if the button and tv_modifier_value are both missing, only
      // the button's id is named.
      id = R.id.btn_dialog_negative;
      AppCompatButton btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.tv_modifier_comp;
      TextView tvModifierComp = ViewBindings.findChildViewById(rootView, id);
      if (tvModifierComp == null) {
        break missingId;
      }

      id = R.id.tv_modifier_reason;
      TextView tvModifierReason = ViewBindings.findChildViewById(rootView, id);
      if (tvModifierReason == null) {
        break missingId;
      }

      id = R.id.tv_modifier_value;
      TextView tvModifierValue = ViewBindings.findChildViewById(rootView, id);
      if (tvModifierValue == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException if the root has another type.
      return new DialogViewModifierBinding((LinearLayout) rootView, btnDialogNegative,
          tvModifierComp, tvModifierReason, tvModifierValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
