/*
 * Binds R.layout.item_grid_score to typed fields. inflate builds the view tree and passes its root
 * to bind, which finds the EditText under et_item_score and the TextView under tv_item_place. It
 * then wraps both, with the root cast to LinearLayout, in a new binding.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemGridScoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etItemScore;

  @NonNull
  public final TextView tvItemPlace;

  private ItemGridScoreBinding(@NonNull LinearLayout rootView, @NonNull EditText etItemScore,
      @NonNull TextView tvItemPlace) {
    this.rootView = rootView;
    this.etItemScore = etItemScore;
    this.tvItemPlace = tvItemPlace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridScoreBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the inflated root that bind needs.
    // Attaching, when asked for, happens by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_grid_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridScoreBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // The lookups run in a fixed order, so if both ids are missing the message names
    // et_item_score, the first one tried.
    missingId: {
      id = R.id.et_item_score;
      EditText etItemScore = ViewBindings.findChildViewById(rootView, id);
      if (etItemScore == null) {
        break missingId;
      }

      id = R.id.tv_item_place;
      TextView tvItemPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPlace == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a LinearLayout.
      return new ItemGridScoreBinding((LinearLayout) rootView, etItemScore, tvItemPlace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
