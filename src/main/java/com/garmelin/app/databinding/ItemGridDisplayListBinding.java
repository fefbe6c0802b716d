/*
 * Binds a list row with nine typed children under a LinearLayout root: a separator FrameLayout,
 * four LinearLayouts including a live indicator, and four TextViews for name, date, location and
 * live time. Both inflate overloads inflate the layout detached, optionally attach it, and pass
 * the root to bind. bind resolves the nine ids one after another and constructs the binding only
 * when every lookup succeeds. The first absent id ends the search and is reported by resource name
 * in a NullPointerException.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemGridDisplayListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * findChildViewById returns a generic type, so a fl_separator view of another class would throw
   * ClassCastException at its assignment in bind.
   */
  @NonNull
  public final FrameLayout flSeparator;

  @NonNull
  public final LinearLayout llCompsContainer;

  @NonNull
  public final LinearLayout llDate;

  @NonNull
  public final LinearLayout llGridComps;

  @NonNull
  public final LinearLayout llLiveIndicator;

  @NonNull
  public final TextView tvGridDate;

  @NonNull
  public final TextView tvGridLocation;

  @NonNull
  public final TextView tvGridName;

  @NonNull
  public final TextView tvLiveTime;

  /**
   * Private; bind is the only caller, and it passes all nine views only after each has been found.
   */
  private ItemGridDisplayListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flSeparator, @NonNull LinearLayout llCompsContainer,
      @NonNull LinearLayout llDate, @NonNull LinearLayout llGridComps,
      @NonNull LinearLayout llLiveIndicator, @NonNull TextView tvGridDate,
      @NonNull TextView tvGridLocation, @NonNull TextView tvGridName, @NonNull TextView tvLiveTime) {
    this.rootView = rootView;
    this.flSeparator = flSeparator;
    this.llCompsContainer = llCompsContainer;
    this.llDate = llDate;
    this.llGridComps = llGridComps;
    this.llLiveIndicator = llLiveIndicator;
    this.tvGridDate = tvGridDate;
    this.tvGridLocation = tvGridLocation;
    this.tvGridName = tvGridName;
    this.tvLiveTime = tvLiveTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridDisplayListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridDisplayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached with parent used for layout params only, so bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.item_grid_display_list, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridDisplayListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // With nine checks in this order, a root missing only tv_live_time passes eight lookups and
    // exits at the last one, reporting tv_live_time; a root missing both fl_separator and
    // tv_grid_name reports only fl_separator.
    missingId: {
      id = R.id.fl_separator;
      FrameLayout flSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flSeparator == null) {
        break missingId;
      }

      id = R.id.ll_comps_container;
      LinearLayout llCompsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCompsContainer == null) {
        break missingId;
      }

      id = R.id.ll_date;
      LinearLayout llDate = ViewBindings.findChildViewById(rootView, id);
      if (llDate == null) {
        break missingId;
      }

      id = R.id.ll_grid_comps;
      LinearLayout llGridComps = ViewBindings.findChildViewById(rootView, id);
      if (llGridComps == null) {
        break missingId;
      }

      id = R.id.ll_live_indicator;
      LinearLayout llLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llLiveIndicator == null) {
        break missingId;
      }

      id = R.id.tv_grid_date;
      TextView tvGridDate = ViewBindings.findChildViewById(rootView, id);
      if (tvGridDate == null) {
        break missingId;
      }

      id = R.id.tv_grid_location;
      TextView tvGridLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvGridLocation == null) {
        break missingId;
      }

      id = R.id.tv_grid_name;
      TextView tvGridName = ViewBindings.findChildViewById(rootView, id);
      if (tvGridName == null) {
        break missingId;
      }

      id = R.id.tv_live_time;
      TextView tvLiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTime == null) {
        break missingId;
      }

      // Reached only when all nine views are present; a root of a class other than LinearLayout
      // fails the cast.
      return new ItemGridDisplayListBinding((LinearLayout) rootView, flSeparator, llCompsContainer,
          llDate, llGridComps, llLiveIndicator, tvGridDate, tvGridLocation, tvGridName, tvLiveTime);
    }
    // Resolves the failing id to its resource name, so the exception message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
