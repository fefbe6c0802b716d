/*
 * Gives typed access to the close icon, button list and partial label of the
 * dialog_fragment_challenge_add_event layout. The inflate methods create the view tree and then
 * delegate to bind, while bind can also be called on a tree that already exists. bind looks up
 * each required child by id and builds the object only when all three are found.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogFragmentChallengeAddEventBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvEventButtons;

  @NonNull
  public final TextView tvPartialLabel;

  /**
   * Private, so bind is the only way to get an instance, and every view it passes in has already
   * passed a null check.
   */
  private DialogFragmentChallengeAddEventBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvEventButtons,
      @NonNull TextView tvPartialLabel) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvEventButtons = rvEventButtons;
    this.tvPartialLabel = tvPartialLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentChallengeAddEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentChallengeAddEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is non-null, the inflater only uses it to build layout params for the root,
    // because attachToRoot is false. The flag below decides whether the root is attached, and a
    // true flag needs a non-null parent because parent is used directly.
    View root = inflater.inflate(R.layout.dialog_fragment_challenge_add_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentChallengeAddEventBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Lookups run in field order, so only the first missing view is reported. For example, if both
    // iv_close and tv_partial_label are absent, the message names iv_close.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_event_buttons;
      RecyclerView rvEventButtons = ViewBindings.findChildViewById(rootView, id);
      if (rvEventButtons == null) {
        break missingId;
      }

      id = R.id.tv_partial_label;
      TextView tvPartialLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPartialLabel == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root that is not a RelativeLayout fails
      // here with a ClassCastException rather than the missing-view message.
      return new DialogFragmentChallengeAddEventBinding((RelativeLayout) rootView, ivClose,
          rvEventButtons, tvPartialLabel);
    }
    // For example, a missing close icon yields a message ending in
    // "com.garmelin.app:id/iv_close".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
