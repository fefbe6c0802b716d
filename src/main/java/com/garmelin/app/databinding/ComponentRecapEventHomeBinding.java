/*
 * Binds the home-side event recap layout and follows the away-side binding step for step, with the
 * same three ids: an image view and two text views under a LinearLayout root. Callers use inflate
 * to build the tree, optionally adding it to a parent, or bind for a tree that already exists. The
 * constructor is private, so each instance comes from bind after all lookups have succeeded.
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

public final class ComponentRecapEventHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivEventRecapImg;

  @NonNull
  public final TextView tvEventRecapPartials;

  @NonNull
  public final TextView tvEventRecapPlayerName;

  private ComponentRecapEventHomeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivEventRecapImg, @NonNull TextView tvEventRecapPartials,
      @NonNull TextView tvEventRecapPlayerName) {
    this.rootView = rootView;
    this.ivEventRecapImg = ivEventRecapImg;
    this.tvEventRecapPartials = tvEventRecapPartials;
    this.tvEventRecapPlayerName = tvEventRecapPlayerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRecapEventHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentRecapEventHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view joins parent solely through the addView
    // below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.component_recap_event_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRecapEventHomeBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out to the error below with that view's id.
    int id;
    missingId: {
      // Lookups run in declared order, so when several views are absent the error names the
      // earliest, for example iv_event_recap_img ahead of tv_event_recap_partials.
      id = R.id.iv_event_recap_img;
      ImageView ivEventRecapImg = ViewBindings.findChildViewById(rootView, id);
      if (ivEventRecapImg == null) {
        break missingId;
      }

      id = R.id.tv_event_recap_partials;
      TextView tvEventRecapPartials = ViewBindings.findChildViewById(rootView, id);
      if (tvEventRecapPartials == null) {
        break missingId;
      }

      id = R.id.tv_event_recap_player_name;
      TextView tvEventRecapPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (tvEventRecapPlayerName == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; a root that is not a LinearLayout
      // still fails here with ClassCastException.
      return new ComponentRecapEventHomeBinding((LinearLayout) rootView, ivEventRecapImg,
          tvEventRecapPartials, tvEventRecapPlayerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
