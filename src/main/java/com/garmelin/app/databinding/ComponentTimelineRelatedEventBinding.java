/*
 * Binds the component_timeline_related_event layout. inflate creates the view tree, and bind finds
 * three TextViews by id under the LinearLayout root and wraps them, together with the root, in an
 * instance whose fields are all set. Both inflate overloads end in bind, and bind throws rather
 * than returning null when a view is missing.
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

public final class ComponentTimelineRelatedEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvItemRelatedComp;

  @NonNull
  public final TextView tvItemRelatedName;

  @NonNull
  public final TextView tvItemRelatedPlayers;

  private ComponentTimelineRelatedEventBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvItemRelatedComp, @NonNull TextView tvItemRelatedName,
      @NonNull TextView tvItemRelatedPlayers) {
    this.rootView = rootView;
    this.tvItemRelatedComp = tvItemRelatedComp;
    this.tvItemRelatedName = tvItemRelatedName;
    this.tvItemRelatedPlayers = tvItemRelatedPlayers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTimelineRelatedEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTimelineRelatedEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so parent only supplies layout params. The addView below does
    // any attaching, and bind receives the inflated root itself.
    View root = inflater.inflate(R.layout.component_timeline_related_event, parent, false);
    // With attachToParent true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTimelineRelatedEventBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Checks run comp, then name, then players. If name and players are both absent, the exception
    // names tv_item_related_name.
    missingId: {
      id = R.id.tv_item_related_comp;
      TextView tvItemRelatedComp = ViewBindings.findChildViewById(rootView, id);
      if (tvItemRelatedComp == null) {
        break missingId;
      }

      id = R.id.tv_item_related_name;
      TextView tvItemRelatedName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemRelatedName == null) {
        break missingId;
      }

      id = R.id.tv_item_related_players;
      TextView tvItemRelatedPlayers = ViewBindings.findChildViewById(rootView, id);
      if (tvItemRelatedPlayers == null) {
        break missingId;
      }

      // The root is cast only after the three lookups succeed, so a root of another type throws
      // ClassCastException here.
      return new ComponentTimelineRelatedEventBinding((LinearLayout) rootView, tvItemRelatedComp,
          tvItemRelatedName, tvItemRelatedPlayers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
