/*
 * Inflates dialog_change_linkcode and captures its two buttons and two text views under a
 * ScrollView root. The no-parent inflate delegates to the three-argument form, which inflates,
 * optionally attaches and then calls bind. bind looks up the four children in a fixed order and
 * fails fast on the first one that is absent.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogChangeLinkcodeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  @NonNull
  public final TextView tvLinkcode;

  @NonNull
  public final TextView tvLinkcodeWarning;

  private DialogChangeLinkcodeBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull TextView tvLinkcode, @NonNull TextView tvLinkcodeWarning) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.tvLinkcode = tvLinkcode;
    this.tvLinkcodeWarning = tvLinkcodeWarning;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeLinkcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeLinkcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_change_linkcode, parent, false);
    // Attaching here rather than inside inflate keeps the return value the layout root even when a
    // parent is given. When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeLinkcodeBinding bind(@NonNull View rootView) {
    int id;
    // A break on the first null lookup leaves this labeled block, skipping construction and
    // falling through to the error path below.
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

      id = R.id.tv_linkcode;
      TextView tvLinkcode = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkcode == null) {
        break missingId;
      }

      // Example: if the layout lacks tv_linkcode_warning, the three earlier lookups succeed, id is
      // left as R.id.tv_linkcode_warning, and the exception names that ID.
      id = R.id.tv_linkcode_warning;
      TextView tvLinkcodeWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkcodeWarning == null) {
        break missingId;
      }

      // This cast relies on the layout root being a ScrollView.
      return new DialogChangeLinkcodeBinding((ScrollView) rootView, btnDialogNegative,
          btnDialogPositive, tvLinkcode, tvLinkcodeWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
