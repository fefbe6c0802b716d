/*
 * Inflates the dialog_blocked_challenge layout and keeps typed references to its button and two
 * text views. Both inflate overloads end in bind, which finds each required child by ID and then
 * either builds the binding or throws, naming the first ID it could not find.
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

public final class DialogBlockedChallengeBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, whose return type is narrowed to LinearLayout so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDialogBlockedChallengeNegative;

  @NonNull
  public final TextView tvDialogBlockedChallengeLink;

  @NonNull
  public final TextView tvDialogBlockedChallengeMessage;

  /**
   * Private, so bind is the only way to create an instance, which is what makes every public field
   * non-null.
   */
  private DialogBlockedChallengeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDialogBlockedChallengeNegative,
      @NonNull TextView tvDialogBlockedChallengeLink,
      @NonNull TextView tvDialogBlockedChallengeMessage) {
    this.rootView = rootView;
    this.btnDialogBlockedChallengeNegative = btnDialogBlockedChallengeNegative;
    this.tvDialogBlockedChallengeLink = tvDialogBlockedChallengeLink;
    this.tvDialogBlockedChallengeMessage = tvDialogBlockedChallengeMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBlockedChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBlockedChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view by hand, so the return value is the layout root
    // rather than the parent. Passing attachToParent true needs a non-null parent, because addView
    // is called on it.
    View root = inflater.inflate(R.layout.dialog_blocked_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBlockedChallengeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_dialog_blocked_challenge_negative;
      AppCompatButton btnDialogBlockedChallengeNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogBlockedChallengeNegative == null) {
        break missingId;
      }

      id = R.id.tv_dialog_blocked_challenge_link;
      TextView tvDialogBlockedChallengeLink = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogBlockedChallengeLink == null) {
        break missingId;
      }

      id = R.id.tv_dialog_blocked_challenge_message;
      TextView tvDialogBlockedChallengeMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogBlockedChallengeMessage == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout.
      return new DialogBlockedChallengeBinding((LinearLayout) rootView,
          btnDialogBlockedChallengeNegative, tvDialogBlockedChallengeLink,
          tvDialogBlockedChallengeMessage);
    }
    // id still holds the ID whose lookup failed, since each step assigns it before searching;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
