/*
 * Holds typed references to the two text views of the acronym caption layout under its
 * LinearLayout root. inflate builds the tree and hands it to bind, which finds both children by id
 * or throws.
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

public final class ComponentCaptionAcronymBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCaptionAcronym;

  @NonNull
  public final TextView tvCaptionAcronymName;

  private ComponentCaptionAcronymBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCaptionAcronym, @NonNull TextView tvCaptionAcronymName) {
    this.rootView = rootView;
    this.tvCaptionAcronym = tvCaptionAcronym;
    this.tvCaptionAcronymName = tvCaptionAcronymName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCaptionAcronymBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCaptionAcronymBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the parent only supplies layout params. The view is added below only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.component_caption_acronym, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCaptionAcronymBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a missing tv_caption_acronym_name reports that id, not
    // the earlier one that was found.
    missingId: {
      id = R.id.tv_caption_acronym;
      TextView tvCaptionAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionAcronym == null) {
        break missingId;
      }

      id = R.id.tv_caption_acronym_name;
      TextView tvCaptionAcronymName = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionAcronymName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout ends in a ClassCastException here, not in the
      // missing-view error.
      return new ComponentCaptionAcronymBinding((LinearLayout) rootView, tvCaptionAcronym,
          tvCaptionAcronymName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
