/*
 * Binds the maintenance screen layout, whose root is a SwipeRefreshLayout, to typed fields for an
 * empty-state group and a message text. inflate creates the view tree and hands its root to bind,
 * which resolves the two children by id and throws with the name of the first one missing.
 * swipeRefresh and getRoot return the same root object.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ActivityMaintenanceBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvServerMaintenanceMessage;

  private ActivityMaintenanceBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout llEmpty, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvServerMaintenanceMessage) {
    this.rootView = rootView;
    this.llEmpty = llEmpty;
    this.swipeRefresh = swipeRefresh;
    this.tvServerMaintenanceMessage = tvServerMaintenanceMessage;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the view returned is the layout's own root; a non-null
    // parent only sets its layout params before the optional manual addView.
    View root = inflater.inflate(R.layout.activity_maintenance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaintenanceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      // The refresh layout is the root, so it is cast instead of searched for, since the child
      // lookup skips the root; any other root type throws ClassCastException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_server_maintenance_message;
      TextView tvServerMaintenanceMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvServerMaintenanceMessage == null) {
        break missingId;
      }

      return new ActivityMaintenanceBinding((SwipeRefreshLayout) rootView, llEmpty, swipeRefresh,
          tvServerMaintenanceMessage);
    }
    // id holds the last lookup tried, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
