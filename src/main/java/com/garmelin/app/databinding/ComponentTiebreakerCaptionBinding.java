/*
 * Binds the three TextViews of the component_tiebreaker_caption layout, under a LinearLayout root,
 * into final public fields. inflate produces the view tree and passes it to bind. bind resolves
 * iv_tiebreaker_asc, iv_tiebreaker_name and iv_tiebreaker_position in that order, stops at the
 * first one that is absent, and reports it by resource name in a NullPointerException. The private
 * constructor is reached only after all three lookups succeed.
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

public final class ComponentTiebreakerCaptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ivTiebreakerAsc;

  @NonNull
  public final TextView ivTiebreakerName;

  @NonNull
  public final TextView ivTiebreakerPosition;

  private ComponentTiebreakerCaptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ivTiebreakerAsc, @NonNull TextView ivTiebreakerName,
      @NonNull TextView ivTiebreakerPosition) {
    this.rootView = rootView;
    this.ivTiebreakerAsc = ivTiebreakerAsc;
    this.ivTiebreakerName = ivTiebreakerName;
    this.ivTiebreakerPosition = ivTiebreakerPosition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTiebreakerCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with a null parent and false, so the root is
    // neither attached nor given layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTiebreakerCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_tiebreaker_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTiebreakerCaptionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // Control leaves this block either by returning a complete binding or by break, and only the
    // break path reaches the exception.
    missingId: {
      id = R.id.iv_tiebreaker_asc;
      TextView ivTiebreakerAsc = ViewBindings.findChildViewById(rootView, id);
      if (ivTiebreakerAsc == null) {
        break missingId;
      }

      id = R.id.iv_tiebreaker_name;
      TextView ivTiebreakerName = ViewBindings.findChildViewById(rootView, id);
      if (ivTiebreakerName == null) {
        break missingId;
      }

      id = R.id.iv_tiebreaker_position;
      TextView ivTiebreakerPosition = ViewBindings.findChildViewById(rootView, id);
      if (ivTiebreakerPosition == null) {
        break missingId;
      }

      return new ComponentTiebreakerCaptionBinding((LinearLayout) rootView, ivTiebreakerAsc,
          ivTiebreakerName, ivTiebreakerPosition);
    }
    // id still holds the value assigned just before the failed lookup, and that is what ties the
    // message to the right view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
