/*
 * Binds the match facts tab layout, whose FrameLayout root holds a RecyclerView for facts and a
 * NestedScrollView. inflate builds R.layout.component_tab_content_match_facts and forwards it to
 * bind, which can also be called on a view that is already inflated. bind looks up both children,
 * throws on the first one missing, and only then constructs the instance.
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

public final class ComponentTabContentMatchFactsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A FrameLayout stacks its children, so this view and rvFacts occupy the same area of the root.
   */
  @NonNull
  public final NestedScrollView nsvEmpty;

  @NonNull
  public final RecyclerView rvFacts;

  private ComponentTabContentMatchFactsBinding(@NonNull FrameLayout rootView,
      @NonNull NestedScrollView nsvEmpty, @NonNull RecyclerView rvFacts) {
    this.rootView = rootView;
    this.nsvEmpty = nsvEmpty;
    this.rvFacts = rvFacts;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTabContentMatchFactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTabContentMatchFactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by addView, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.component_tab_content_match_facts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTabContentMatchFactsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.nsv_empty;
      NestedScrollView nsvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (nsvEmpty == null) {
        break missingId;
      }

      id = R.id.rv_facts;
      RecyclerView rvFacts = ViewBindings.findChildViewById(rootView, id);
      if (rvFacts == null) {
        break missingId;
      }

      // The root is cast to FrameLayout. A root of another type throws ClassCastException even
      // when both ids resolve.
      return new ComponentTabContentMatchFactsBinding((FrameLayout) rootView, nsvEmpty, rvFacts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
