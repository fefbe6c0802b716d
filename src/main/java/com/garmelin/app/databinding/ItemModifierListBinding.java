/*
 * Binds R.layout.item_modifier_list to typed fields. inflate builds the view tree and passes its
 * root to bind. bind finds five TextView children by id and wraps them, with the root cast to
 * LinearLayout, in a new binding.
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

public final class ItemModifierListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view under btn_delete only has to be a TextView or a subclass, since that is the type the
   * lookup in bind assigns to.
   */
  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnView;

  @NonNull
  public final TextView tvCompName;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvValue;

  /**
   * Private; bind calls it once all five lookups have succeeded.
   */
  private ItemModifierListBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDelete,
      @NonNull TextView btnView, @NonNull TextView tvCompName, @NonNull TextView tvReason,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnView = btnView;
    this.tvCompName = tvCompName;
    this.tvReason = tvReason;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModifierListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root comes back unattached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModifierListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the returned View. A non-null parent still
    // supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.item_modifier_list, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModifierListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // If btn_view and tv_value are both missing, the message names btn_view, because the lookup
    // for btn_view runs first and its break skips the rest.
    missingId: {
      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_view;
      TextView btnView = ViewBindings.findChildViewById(rootView, id);
      if (btnView == null) {
        break missingId;
      }

      id = R.id.tv_comp_name;
      TextView tvCompName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompName == null) {
        break missingId;
      }

      id = R.id.tv_reason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a LinearLayout.
      return new ItemModifierListBinding((LinearLayout) rootView, btnDelete, btnView, tvCompName,
          tvReason, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name returned by getResourceName for the failed id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
