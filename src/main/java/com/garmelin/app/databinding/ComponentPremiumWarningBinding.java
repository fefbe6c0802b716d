/*
 * Wraps the premium-warning layout so callers reach its message text, its two other text views and
 * its root through typed fields instead of repeated lookups. Both inflate overloads end in bind,
 * the only caller of the private constructor, so every instance has passed the same checks. bind
 * walks the expected ids in a fixed order and stops at the first one it cannot find.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentPremiumWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDismissPremiumWarning;

  @NonNull
  public final TextView btnGoPremiumFromWarning;

  /**
   * Not a child lookup: bind assigns the cast rootView here, so this field and getRoot return the
   * same object.
   */
  @NonNull
  public final LinearLayout llPremiumWarning;

  @NonNull
  public final TextView tvPremiumWarning;

  private ComponentPremiumWarningBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDismissPremiumWarning, @NonNull TextView btnGoPremiumFromWarning,
      @NonNull LinearLayout llPremiumWarning, @NonNull TextView tvPremiumWarning) {
    this.rootView = rootView;
    this.btnDismissPremiumWarning = btnDismissPremiumWarning;
    this.btnGoPremiumFromWarning = btnGoPremiumFromWarning;
    this.llPremiumWarning = llPremiumWarning;
    this.tvPremiumWarning = tvPremiumWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPremiumWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPremiumWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params from
    // parent without adding the view. The add happens below only when asked, and then parent must
    // not be null or addView throws.
    View root = inflater.inflate(R.layout.component_premium_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPremiumWarningBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out to the error below with that view's id.
    int id;
    missingId: {
      id = R.id.btn_dismiss_premium_warning;
      TextView btnDismissPremiumWarning = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissPremiumWarning == null) {
        break missingId;
      }

      id = R.id.btn_go_premium_from_warning;
      TextView btnGoPremiumFromWarning = ViewBindings.findChildViewById(rootView, id);
      if (btnGoPremiumFromWarning == null) {
        break missingId;
      }

      // This cast runs before the last lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when tv_premium_warning is also absent.
      LinearLayout llPremiumWarning = (LinearLayout) rootView;

      id = R.id.tv_premium_warning;
      TextView tvPremiumWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumWarning == null) {
        break missingId;
      }

      return new ComponentPremiumWarningBinding((LinearLayout) rootView, btnDismissPremiumWarning,
          btnGoPremiumFromWarning, llPremiumWarning, tvPremiumWarning);
    }
    // With both btn_dismiss_premium_warning and tv_premium_warning absent, the search stops at the
    // first, so only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
