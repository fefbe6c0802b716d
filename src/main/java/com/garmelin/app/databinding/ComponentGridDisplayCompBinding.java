/*
 * Wraps the competitor grid cell layout: a separator frame, a circular image with its loading
 * spinner, and name, place and points text views under a LinearLayout root. Either inflate
 * overload builds the layout and passes its root to bind, and bind may also be called alone on a
 * view inflated elsewhere. bind checks the six children in a fixed order and throws naming the
 * first one absent, so a returned binding always holds all six.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentGridDisplayCompBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBottomSeparator;

  @NonNull
  public final CircleImageView ivCompImg;

  @NonNull
  public final ProgressBar pbCompImgLoading;

  @NonNull
  public final TextView tvCompName;

  @NonNull
  public final TextView tvCompPlace;

  @NonNull
  public final TextView tvCompPoints;

  private ComponentGridDisplayCompBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flBottomSeparator, @NonNull CircleImageView ivCompImg,
      @NonNull ProgressBar pbCompImgLoading, @NonNull TextView tvCompName,
      @NonNull TextView tvCompPlace, @NonNull TextView tvCompPoints) {
    this.rootView = rootView;
    this.flBottomSeparator = flBottomSeparator;
    this.ivCompImg = ivCompImg;
    this.pbCompImgLoading = pbCompImgLoading;
    this.tvCompName = tvCompName;
    this.tvCompPlace = tvCompPlace;
    this.tvCompPoints = tvCompPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentGridDisplayCompBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentGridDisplayCompBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. Attaching happens below, and when requested it needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.component_grid_display_comp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentGridDisplayCompBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is written before every lookup so that, on a break, it names the view just searched for.
    // If fl_bottom_separator and iv_comp_img are found but pb_comp_img_loading is not, the
    // exception names pb_comp_img_loading and the three text views are never checked.
    missingId: {
      id = R.id.fl_bottom_separator;
      FrameLayout flBottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flBottomSeparator == null) {
        break missingId;
      }

      id = R.id.iv_comp_img;
      CircleImageView ivCompImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCompImg == null) {
        break missingId;
      }

      id = R.id.pb_comp_img_loading;
      ProgressBar pbCompImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbCompImgLoading == null) {
        break missingId;
      }

      id = R.id.tv_comp_name;
      TextView tvCompName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompName == null) {
        break missingId;
      }

      id = R.id.tv_comp_place;
      TextView tvCompPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvCompPlace == null) {
        break missingId;
      }

      id = R.id.tv_comp_points;
      TextView tvCompPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvCompPoints == null) {
        break missingId;
      }

      // All six lookups have succeeded by this point. The root cast throws ClassCastException if
      // the view passed in is not a LinearLayout.
      return new ComponentGridDisplayCompBinding((LinearLayout) rootView, flBottomSeparator,
          ivCompImg, pbCompImgLoading, tvCompName, tvCompPlace, tvCompPoints);
    }
    // getResourceName turns the stored int id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
