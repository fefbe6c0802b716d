/*
 * Binds a layout whose LinearLayout root is exposed both as rootView and as llPremiumInContent,
 * plus one child text view. inflate creates the layout and passes the root to bind. bind looks up
 * only that one child by id and throws with its name when it is missing.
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

public final class ComponentPremiumInContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnGoPremiumFromInContent;

  @NonNull
  public final LinearLayout llPremiumInContent;

  private ComponentPremiumInContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnGoPremiumFromInContent, @NonNull LinearLayout llPremiumInContent) {
    this.rootView = rootView;
    this.btnGoPremiumFromInContent = btnGoPremiumFromInContent;
    this.llPremiumInContent = llPremiumInContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPremiumInContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPremiumInContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honored by addView below, so true with a null parent fails there.
    View root = inflater.inflate(R.layout.component_premium_in_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPremiumInContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field is typed as a TextView, so the layout may use any TextView subclass with this
      // id.
      id = R.id.btn_go_premium_from_in_content;
      TextView btnGoPremiumFromInContent = ViewBindings.findChildViewById(rootView, id);
      if (btnGoPremiumFromInContent == null) {
        break missingId;
      }

      // The container field is the root itself, so no lookup is done for it and it cannot be
      // missing; both fields refer to one view.
      LinearLayout llPremiumInContent = (LinearLayout) rootView;

      return new ComponentPremiumInContentBinding((LinearLayout) rootView,
          btnGoPremiumFromInContent, llPremiumInContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
