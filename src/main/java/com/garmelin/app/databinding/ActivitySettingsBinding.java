/*
 * Binds the settings screen layout, a RelativeLayout root holding one FrameLayout, to typed
 * fields. inflate produces the view tree and bind resolves the frame by id, throwing with its
 * resource name if it is absent. rlContainer is the root itself, the same object getRoot returns.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flSettings;

  @NonNull
  public final RelativeLayout rlContainer;

  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flSettings, @NonNull RelativeLayout rlContainer) {
    this.rootView = rootView;
    this.flSettings = flSettings;
    this.rlContainer = rlContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so bind gets the inflated root, not the parent. Attaching, when
    // asked, is done by the addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fl_settings;
      FrameLayout flSettings = ViewBindings.findChildViewById(rootView, id);
      if (flSettings == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, because the child search does not match the root
      // view.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      return new ActivitySettingsBinding((RelativeLayout) rootView, flSettings, rlContainer);
    }
    // Only reachable by the single break above, so the message always names fl_settings.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
