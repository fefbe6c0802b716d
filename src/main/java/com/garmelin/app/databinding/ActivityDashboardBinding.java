/*
 * Binds the dashboard layout, whose root is a DrawerLayout, to typed fields for the navigation
 * drawer, toolbar, floating button, content areas and an embedded offline container. inflate
 * produces the view tree and passes its root to bind. bind resolves each child by id in a fixed
 * order and stops at the first one missing, throwing with that id's resource name. The offline
 * container is an included layout, so bind wraps it in its own binding through a second, nested
 * bind call. The drawerLayout field and getRoot return the same root object.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout activityDashboard;

  /**
   * Holds the binding for the included offline layout rather than a plain view; its child views
   * are reached through that object's own fields.
   */
  @NonNull
  public final ComponentOfflineContainerBinding componentOfflineContainer;

  @NonNull
  public final FloatingActionButton dashFab;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout rlDashboard;

  @NonNull
  public final Toolbar toolbar;

  private ActivityDashboardBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout activityDashboard,
      @NonNull ComponentOfflineContainerBinding componentOfflineContainer,
      @NonNull FloatingActionButton dashFab, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView, @NonNull RelativeLayout rlDashboard,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityDashboard = activityDashboard;
    this.componentOfflineContainer = componentOfflineContainer;
    this.dashFab = dashFab;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.rlDashboard = rlDashboard;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so the returned view is this layout's root; a given
    // parent only contributes layout params until the optional addView below.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.activity_dashboard;
      FrameLayout activityDashboard = ViewBindings.findChildViewById(rootView, id);
      if (activityDashboard == null) {
        break missingId;
      }

      id = R.id.component_offline_container;
      // Found as a plain View because only its root is needed here; the typed wrapper is built
      // from it on the next step.
      View componentOfflineContainer = ViewBindings.findChildViewById(rootView, id);
      if (componentOfflineContainer == null) {
        break missingId;
      }
      // The wrapper is built only after the null check, so a missing container is reported by this
      // method before any nested binding is attempted.
      ComponentOfflineContainerBinding binding_componentOfflineContainer = ComponentOfflineContainerBinding.bind(componentOfflineContainer);

      id = R.id.dash_fab;
      FloatingActionButton dashFab = ViewBindings.findChildViewById(rootView, id);
      if (dashFab == null) {
        break missingId;
      }

      // Taken by cast because the drawer is the root, which the child lookup does not match; it is
      // the same object as rootView.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rl_dashboard;
      RelativeLayout rlDashboard = ViewBindings.findChildViewById(rootView, id);
      if (rlDashboard == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityDashboardBinding((DrawerLayout) rootView, activityDashboard,
          binding_componentOfflineContainer, dashFab, drawerLayout, navView, rlDashboard, toolbar);
    }
    // Reached only by a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
