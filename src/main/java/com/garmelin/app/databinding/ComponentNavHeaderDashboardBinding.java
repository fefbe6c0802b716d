/*
 * Holds typed references into a navigation-header layout under a LinearLayout root: a circular
 * photo view, an account-alert row with its text, and display-name and email text views. inflate
 * builds the view tree and defers to bind. bind requires all five children to be present and
 * throws with the missing id's name otherwise.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentNavHeaderDashboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivPhotoUrl;

  @NonNull
  public final LinearLayout llAccountAlert;

  @NonNull
  public final TextView tvAccountAlert;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvEmail;

  private ComponentNavHeaderDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivPhotoUrl, @NonNull LinearLayout llAccountAlert,
      @NonNull TextView tvAccountAlert, @NonNull TextView tvDisplayName, @NonNull TextView tvEmail) {
    this.rootView = rootView;
    this.ivPhotoUrl = ivPhotoUrl;
    this.llAccountAlert = llAccountAlert;
    this.tvAccountAlert = tvAccountAlert;
    this.tvDisplayName = tvDisplayName;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNavHeaderDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout params are not derived from any container, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentNavHeaderDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This false is fixed; attachToParent only decides whether addView runs next, and when it is
    // true parent must be non-null.
    View root = inflater.inflate(R.layout.component_nav_header_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentNavHeaderDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss, leaving id on that view; later ids
    // are not checked, so a layout missing both tv_display_name and tv_email reports only
    // tv_display_name.
    missingId: {
      id = R.id.iv_photo_url;
      CircleImageView ivPhotoUrl = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoUrl == null) {
        break missingId;
      }

      id = R.id.ll_account_alert;
      LinearLayout llAccountAlert = ViewBindings.findChildViewById(rootView, id);
      if (llAccountAlert == null) {
        break missingId;
      }

      id = R.id.tv_account_alert;
      TextView tvAccountAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountAlert == null) {
        break missingId;
      }

      id = R.id.tv_display_name;
      TextView tvDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      return new ComponentNavHeaderDashboardBinding((LinearLayout) rootView, ivPhotoUrl,
          llAccountAlert, tvAccountAlert, tvDisplayName, tvEmail);
    }
    // getResourceName converts the int id into a name of the form package:id/entry, so the message
    // shows that name instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
