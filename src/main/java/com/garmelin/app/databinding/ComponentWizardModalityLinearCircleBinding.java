/*
 * Binds the component_wizard_modality_linear_circle layout, rooted in a LinearLayout, to a
 * CircleImageView ivItem and a TextView tvItem. The inflate overloads inflate that layout and hand
 * the root to bind. bind finds both views under the root and either returns a binding or throws,
 * naming the first id that is absent.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentWizardModalityLinearCircleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivItem;

  @NonNull
  public final TextView tvItem;

  private ComponentWizardModalityLinearCircleBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivItem, @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.ivItem = ivItem;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWizardModalityLinearCircleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWizardModalityLinearCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated LinearLayout. When attachToParent is true, the
    // addView below does the attaching and parent must not be null.
    View root = inflater.inflate(R.layout.component_wizard_modality_linear_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWizardModalityLinearCircleBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.iv_item;
      // The id is the same iv_item as in the CardView wizard layouts, but a CircleImageView is
      // expected. A view with this id of any other class throws ClassCastException here, before
      // the root cast.
      CircleImageView ivItem = ViewBindings.findChildViewById(rootView, id);
      if (ivItem == null) {
        break missingId;
      }

      id = R.id.tv_item;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both views are found, so any other root type
      // fails here.
      return new ComponentWizardModalityLinearCircleBinding((LinearLayout) rootView, ivItem, tvItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
