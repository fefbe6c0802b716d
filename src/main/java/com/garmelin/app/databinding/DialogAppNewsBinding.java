/*
 * Binds R.layout.dialog_app_news: a ScrollView root with btnNegative, btnPositive, tvMessage,
 * tvMessage2 and tvTitle. inflate builds the tree and calls bind, which reaches the private
 * constructor only after all five children are found. btnNegative and btnPositive are typed
 * LinearLayout rather than Button, so callers receive layout containers for them.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogAppNewsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout btnNegative;

  @NonNull
  public final LinearLayout btnPositive;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvMessage2;

  @NonNull
  public final TextView tvTitle;

  private DialogAppNewsBinding(@NonNull ScrollView rootView, @NonNull LinearLayout btnNegative,
      @NonNull LinearLayout btnPositive, @NonNull TextView tvMessage, @NonNull TextView tvMessage2,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.tvMessage = tvMessage;
    this.tvMessage2 = tvMessage2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_app_news, parent, false);
    // The guard makes parent optional unless attachToParent is true, in which case a null parent
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppNewsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the exception names the first missing view.
    int id;
    missingId: {
      id = R.id.btn_negative;
      LinearLayout btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      LinearLayout btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // tv_message is checked before tv_message_2, so if both are missing only tv_message is named
      // in the exception.
      id = R.id.tv_message_2;
      TextView tvMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the layout root to be a ScrollView, the type getRoot returns.
      return new DialogAppNewsBinding((ScrollView) rootView, btnNegative, btnPositive, tvMessage,
          tvMessage2, tvTitle);
    }
    // getResourceName maps the int id back to a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
