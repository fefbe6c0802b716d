/*
 * Binds the dialog_rewarded_warning layout, whose root is a ScrollView, to three child views: an
 * ImageView, a TextView and an AppCompatButton. The inflate overloads create the view tree and
 * pass its root to bind. bind finds the three children in order and either returns the holder or
 * throws, naming the first missing id.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogRewardedWarningBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnDismissRewardedWarning;

  /**
   * Declared as a TextView despite its name, so only TextView members are available on it without
   * a cast.
   */
  @NonNull
  public final TextView btnGoPremiumFromRewardedWarning;

  @NonNull
  public final AppCompatButton btnWatchRewarded;

  /**
   * Only bind calls this, after each of the three lookups returned a non-null view.
   */
  private DialogRewardedWarningBinding(@NonNull ScrollView rootView,
      @NonNull ImageView btnDismissRewardedWarning,
      @NonNull TextView btnGoPremiumFromRewardedWarning,
      @NonNull AppCompatButton btnWatchRewarded) {
    this.rootView = rootView;
    this.btnDismissRewardedWarning = btnDismissRewardedWarning;
    this.btnGoPremiumFromRewardedWarning = btnGoPremiumFromRewardedWarning;
    this.btnWatchRewarded = btnWatchRewarded;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRewardedWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRewardedWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so root is always the
    // layout's own root, never the parent.
    View root = inflater.inflate(R.layout.dialog_rewarded_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRewardedWarningBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_dismiss_rewarded_warning;
      ImageView btnDismissRewardedWarning = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissRewardedWarning == null) {
        break missingId;
      }

      id = R.id.btn_go_premium_from_rewarded_warning;
      TextView btnGoPremiumFromRewardedWarning = ViewBindings.findChildViewById(rootView, id);
      if (btnGoPremiumFromRewardedWarning == null) {
        break missingId;
      }

      id = R.id.btn_watch_rewarded;
      AppCompatButton btnWatchRewarded = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchRewarded == null) {
        break missingId;
      }

      return new DialogRewardedWarningBinding((ScrollView) rootView, btnDismissRewardedWarning,
          btnGoPremiumFromRewardedWarning, btnWatchRewarded);
    }
    // id holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
