/*
 * Holds typed references to the scroll root and the two controls of the premium interstitial
 * layout. The `inflate` overloads inflate the layout without attaching it and then call `bind`.
 * `bind` looks up each required child by id and throws if any is absent.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogFragmentPremiumInterstitialBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnDismissPremiumInterstitial;

  @NonNull
  public final AppCompatButton btnGoPremiumFromInterstitial;

  private DialogFragmentPremiumInterstitialBinding(@NonNull ScrollView rootView,
      @NonNull ImageView btnDismissPremiumInterstitial,
      @NonNull AppCompatButton btnGoPremiumFromInterstitial) {
    this.rootView = rootView;
    this.btnDismissPremiumInterstitial = btnDismissPremiumInterstitial;
    this.btnGoPremiumFromInterstitial = btnGoPremiumFromInterstitial;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentPremiumInterstitialBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentPremiumInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself, so `bind` works on the root; when `attachToParent`
    // is true, `parent` must be non-null or `addView` throws.
    View root = inflater.inflate(R.layout.dialog_fragment_premium_interstitial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentPremiumInterstitialBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores `id` before its lookup, so on a break `id` names the first missing view.
    missingId: {
      id = R.id.btn_dismiss_premium_interstitial;
      ImageView btnDismissPremiumInterstitial = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissPremiumInterstitial == null) {
        break missingId;
      }

      id = R.id.btn_go_premium_from_interstitial;
      AppCompatButton btnGoPremiumFromInterstitial = ViewBindings.findChildViewById(rootView, id);
      if (btnGoPremiumFromInterstitial == null) {
        break missingId;
      }

      // The cast requires the root to be a `ScrollView`; any other root type throws
      // `ClassCastException`.
      return new DialogFragmentPremiumInterstitialBinding((ScrollView) rootView,
          btnDismissPremiumInterstitial, btnGoPremiumFromInterstitial);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
