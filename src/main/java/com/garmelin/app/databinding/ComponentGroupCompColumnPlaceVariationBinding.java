/*
 * Wraps the place variation column layout: a LinearLayout root holding an icon ImageView and a
 * TextView. inflate builds it and forwards the root to bind. bind finds both children by id and
 * throws on the first one missing, so neither field is null in a returned binding.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentGroupCompColumnPlaceVariationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVariation;

  @NonNull
  public final TextView tvVariation;

  private ComponentGroupCompColumnPlaceVariationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivVariation, @NonNull TextView tvVariation) {
    this.rootView = rootView;
    this.ivVariation = ivVariation;
    this.tvVariation = tvVariation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentGroupCompColumnPlaceVariationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentGroupCompColumnPlaceVariationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. Passing attachToParent true requires a non-null
    // parent because addView is called on it.
    View root = inflater.inflate(R.layout.component_group_comp_column_place_variation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentGroupCompColumnPlaceVariationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If iv_variation is absent, the block breaks before tv_variation is searched, so the message
    // names iv_variation even when both are missing.
    missingId: {
      id = R.id.iv_variation;
      ImageView ivVariation = ViewBindings.findChildViewById(rootView, id);
      if (ivVariation == null) {
        break missingId;
      }

      id = R.id.tv_variation;
      TextView tvVariation = ViewBindings.findChildViewById(rootView, id);
      if (tvVariation == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new ComponentGroupCompColumnPlaceVariationBinding((LinearLayout) rootView, ivVariation,
          tvVariation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
