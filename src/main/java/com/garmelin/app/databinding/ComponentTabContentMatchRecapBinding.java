/*
 * Wraps the component_tab_content_match_recap layout, a FrameLayout containing a NestedScrollView
 * and a RecyclerView, in a binding with one final field per view. Each inflate overload hands the
 * new tree to bind. bind finds both views by id, checking nsv_empty before rv_recap, and throws a
 * NullPointerException naming the first one missing.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentTabContentMatchRecapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView nsvEmpty;

  @NonNull
  public final RecyclerView rvRecap;

  private ComponentTabContentMatchRecapBinding(@NonNull FrameLayout rootView,
      @NonNull NestedScrollView nsvEmpty, @NonNull RecyclerView rvRecap) {
    this.rootView = rootView;
    this.nsvEmpty = nsvEmpty;
    this.rvRecap = rvRecap;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTabContentMatchRecapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTabContentMatchRecapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still gives the root layout parameters from that
    // parent. The manual addView then keeps the inflated root, not the parent, as the view that
    // bind receives.
    View root = inflater.inflate(R.layout.component_tab_content_match_recap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTabContentMatchRecapBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.nsv_empty;
      NestedScrollView nsvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (nsvEmpty == null) {
        break missingId;
      }

      id = R.id.rv_recap;
      RecyclerView rvRecap = ViewBindings.findChildViewById(rootView, id);
      if (rvRecap == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast. Both views were already checked for null, so
      // the binding never holds a null view.
      return new ComponentTabContentMatchRecapBinding((FrameLayout) rootView, nsvEmpty, rvRecap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
