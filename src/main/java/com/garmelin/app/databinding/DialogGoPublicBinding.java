/*
 * Holds typed references to the relative-layout root and the six controls of the go-public dialog:
 * an action button, a terms checkbox, a close icon, a locale spinner and two text views. `inflate`
 * inflates the layout detached and calls `bind`. `bind` checks each id in a fixed order and
 * constructs the instance only when all six are found; otherwise it throws with the first missing
 * id's name. The private constructor keeps `bind` as the only source of instances.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogGoPublicBinding implements ViewBinding {
  /**
   * Unlike the scroll-rooted dialogs in this package, this layout's root is a `RelativeLayout`,
   * and `getRoot` returns that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnGoPublic;

  @NonNull
  public final CheckBox cbGoPublicTerms;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final Spinner spinnerLocale;

  @NonNull
  public final TextView tvGoPremiumTitle;

  @NonNull
  public final TextView tvGoPublicRewardedWarning;

  private DialogGoPublicBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnGoPublic, @NonNull CheckBox cbGoPublicTerms,
      @NonNull ImageView ivClose, @NonNull Spinner spinnerLocale, @NonNull TextView tvGoPremiumTitle,
      @NonNull TextView tvGoPublicRewardedWarning) {
    this.rootView = rootView;
    this.btnGoPublic = btnGoPublic;
    this.cbGoPublicTerms = cbGoPublicTerms;
    this.ivClose = ivClose;
    this.spinnerLocale = spinnerLocale;
    this.tvGoPremiumTitle = tvGoPremiumTitle;
    this.tvGoPublicRewardedWarning = tvGoPublicRewardedWarning;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGoPublicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGoPublicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; `attachToParent` true then adds the root to
    // `parent`, which must be non-null.
    View root = inflater.inflate(R.layout.dialog_go_public, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGoPublicBinding bind(@NonNull View rootView) {
    int id;
    // `id` is assigned before each search, so after a break it still names the view that was not
    // found; later ids are not checked.
    missingId: {
      id = R.id.btn_go_public;
      AppCompatButton btnGoPublic = ViewBindings.findChildViewById(rootView, id);
      if (btnGoPublic == null) {
        break missingId;
      }

      id = R.id.cb_go_public_terms;
      CheckBox cbGoPublicTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbGoPublicTerms == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.spinner_locale;
      // The found view is cast to `Spinner`, so the layout must use a `Spinner` or a subclass
      // under this id.
      Spinner spinnerLocale = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLocale == null) {
        break missingId;
      }

      id = R.id.tv_go_premium_title;
      TextView tvGoPremiumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoPremiumTitle == null) {
        break missingId;
      }

      id = R.id.tv_go_public_rewarded_warning;
      TextView tvGoPublicRewardedWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvGoPublicRewardedWarning == null) {
        break missingId;
      }

      // This cast fails if the layout's root is not a `RelativeLayout`.
      return new DialogGoPublicBinding((RelativeLayout) rootView, btnGoPublic, cbGoPublicTerms,
          ivClose, spinnerLocale, tvGoPremiumTitle, tvGoPublicRewardedWarning);
    }
    // Resolves the failing id to its resource name for the `NullPointerException` message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
