/*
 * Binds the views of the activity_challenge_news_add layout to typed fields. inflate builds the
 * view tree from the layout resource and hands its root to bind, which looks up each required
 * child by ID and throws on the first one missing. The nested component_news_edit view is wrapped
 * in its own ComponentNewsEditBinding, so its children are reached through that object.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ActivityChallengeNewsAddBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final ComponentNewsEditBinding componentNewsEdit;

  @NonNull
  public final RelativeLayout rlContainer;

  private ActivityChallengeNewsAddBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull ComponentNewsEditBinding componentNewsEdit,
      @NonNull RelativeLayout rlContainer) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.componentNewsEdit = componentNewsEdit;
    this.rlContainer = rlContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeNewsAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeNewsAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply only layout parameters, and the addView
    // below does the attaching. If attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_challenge_news_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeNewsAddBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.btn_save;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.component_news_edit;
      View componentNewsEdit = ViewBindings.findChildViewById(rootView, id);
      if (componentNewsEdit == null) {
        break missingId;
      }
      // Any failure inside ComponentNewsEditBinding.bind surfaces here, before a binding is
      // returned.
      ComponentNewsEditBinding binding_componentNewsEdit = ComponentNewsEditBinding.bind(componentNewsEdit);

      // rlContainer is the root itself, cast rather than looked up, so it and getRoot return the
      // same object.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      return new ActivityChallengeNewsAddBinding((RelativeLayout) rootView, btnSave,
          binding_componentNewsEdit, rlContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
