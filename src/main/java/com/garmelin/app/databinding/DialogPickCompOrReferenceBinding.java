/*
 * Binds the dialog_pick_comp_or_reference layout, whose root is a ScrollView, to typed fields for
 * four choice buttons, a reset row and its text. Callers inflate through either overload or pass
 * an existing root to bind. bind checks every child before building the object, so a partial
 * binding is never returned.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogPickCompOrReferenceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnDialogComp;

  @NonNull
  public final AppCompatButton btnDialogGroup;

  @NonNull
  public final AppCompatButton btnDialogPlayer;

  @NonNull
  public final AppCompatButton btnDialogSeries;

  /**
   * The reset row is bound as a whole LinearLayout, separately from tvReset, so both the row and
   * its text can be reached.
   */
  @NonNull
  public final LinearLayout llDialogReset;

  @NonNull
  public final TextView tvReset;

  private DialogPickCompOrReferenceBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnDialogComp, @NonNull AppCompatButton btnDialogGroup,
      @NonNull AppCompatButton btnDialogPlayer, @NonNull AppCompatButton btnDialogSeries,
      @NonNull LinearLayout llDialogReset, @NonNull TextView tvReset) {
    this.rootView = rootView;
    this.btnDialogComp = btnDialogComp;
    this.btnDialogGroup = btnDialogGroup;
    this.btnDialogPlayer = btnDialogPlayer;
    this.btnDialogSeries = btnDialogSeries;
    this.llDialogReset = llDialogReset;
    this.tvReset = tvReset;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickCompOrReferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is created detached and without
    // parent-based layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickCompOrReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pick_comp_or_reference, parent, false);
    if (attachToParent) {
      // The view is added by hand after inflating with attach false. This keeps the binding's root
      // the inflated view itself, rather than the parent the inflater returns when it attaches.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickCompOrReferenceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first null; id then still holds that
    // lookup's id for the error below.
    missingId: {
      id = R.id.btn_dialog_comp;
      AppCompatButton btnDialogComp = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogComp == null) {
        break missingId;
      }

      id = R.id.btn_dialog_group;
      AppCompatButton btnDialogGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogGroup == null) {
        break missingId;
      }

      id = R.id.btn_dialog_player;
      AppCompatButton btnDialogPlayer = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPlayer == null) {
        break missingId;
      }

      id = R.id.btn_dialog_series;
      AppCompatButton btnDialogSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogSeries == null) {
        break missingId;
      }

      id = R.id.ll_dialog_reset;
      LinearLayout llDialogReset = ViewBindings.findChildViewById(rootView, id);
      if (llDialogReset == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      // A layout whose root is not a ScrollView fails this cast with ClassCastException instead of
      // the missing-view error.
      return new DialogPickCompOrReferenceBinding((ScrollView) rootView, btnDialogComp,
          btnDialogGroup, btnDialogPlayer, btnDialogSeries, llDialogReset, tvReset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as a NullPointerException carrying the resource name, for
    // example com.garmelin.app:id/tv_reset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
