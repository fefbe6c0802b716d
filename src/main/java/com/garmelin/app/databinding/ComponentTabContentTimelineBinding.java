/*
 * Binds the component_tab_content_timeline layout, whose root is a RelativeLayout, to six typed
 * view fields: two buttons, two NestedScrollViews, an inner RelativeLayout and a RecyclerView.
 * inflate creates the tree and delegates to bind. bind looks the six up by id in declaration order
 * and either builds the binding through the private constructor or throws a NullPointerException
 * naming the first missing id. The fields never change after construction.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ComponentTabContentTimelineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnAddEntry;

  @NonNull
  public final FloatingActionButton btnScrollToTop;

  @NonNull
  public final NestedScrollView nsvBtn;

  @NonNull
  public final NestedScrollView nsvEmpty;

  @NonNull
  public final RelativeLayout rlTimelineContainer;

  @NonNull
  public final RecyclerView rvTimeline;

  private ComponentTabContentTimelineBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnAddEntry, @NonNull FloatingActionButton btnScrollToTop,
      @NonNull NestedScrollView nsvBtn, @NonNull NestedScrollView nsvEmpty,
      @NonNull RelativeLayout rlTimelineContainer, @NonNull RecyclerView rvTimeline) {
    this.rootView = rootView;
    this.btnAddEntry = btnAddEntry;
    this.btnScrollToTop = btnScrollToTop;
    this.nsvBtn = nsvBtn;
    this.nsvEmpty = nsvEmpty;
    this.rlTimelineContainer = rlTimelineContainer;
    this.rvTimeline = rvTimeline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTabContentTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place getRoot() into a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTabContentTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root, which bind
    // casts to RelativeLayout. Attaching to parent, when requested, happens separately through
    // addView.
    View root = inflater.inflate(R.layout.component_tab_content_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTabContentTimelineBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // Each break skips the return and lands on the error lines. Reaching them means exactly one
    // lookup came back null, and its id is the one stored.
    missingId: {
      id = R.id.btn_add_entry;
      AppCompatButton btnAddEntry = ViewBindings.findChildViewById(rootView, id);
      if (btnAddEntry == null) {
        break missingId;
      }

      id = R.id.btn_scroll_to_top;
      FloatingActionButton btnScrollToTop = ViewBindings.findChildViewById(rootView, id);
      if (btnScrollToTop == null) {
        break missingId;
      }

      id = R.id.nsv_btn;
      NestedScrollView nsvBtn = ViewBindings.findChildViewById(rootView, id);
      if (nsvBtn == null) {
        break missingId;
      }

      id = R.id.nsv_empty;
      NestedScrollView nsvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (nsvEmpty == null) {
        break missingId;
      }

      // The container is found below the root, so it is a different view from the root
      // RelativeLayout. bind receives the root as rootView and never looks it up by id.
      id = R.id.rl_timeline_container;
      RelativeLayout rlTimelineContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlTimelineContainer == null) {
        break missingId;
      }

      id = R.id.rv_timeline;
      RecyclerView rvTimeline = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeline == null) {
        break missingId;
      }

      return new ComponentTabContentTimelineBinding((RelativeLayout) rootView, btnAddEntry,
          btnScrollToTop, nsvBtn, nsvEmpty, rlTimelineContainer, rvTimeline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
