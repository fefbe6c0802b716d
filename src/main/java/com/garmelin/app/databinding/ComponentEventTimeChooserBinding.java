/*
 * Wraps the event time chooser layout so callers reach its sync icon, order and time rows and
 * their text views as typed fields. Callers get an instance from either inflate overload, which
 * inflates the layout and passes the new root to bind, or from bind directly on a view already
 * inflated. bind resolves each child by id once and fails fast when any is absent, so every public
 * field is set for the life of the binding.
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

public final class ComponentEventTimeChooserBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the view it is given to this
   * type, so that view must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSyncTime;

  @NonNull
  public final LinearLayout llEventOrder;

  @NonNull
  public final LinearLayout llEventTime;

  @NonNull
  public final TextView tvEventOrder;

  @NonNull
  public final TextView tvEventOrderLabel;

  @NonNull
  public final TextView tvEventTime;

  private ComponentEventTimeChooserBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSyncTime, @NonNull LinearLayout llEventOrder,
      @NonNull LinearLayout llEventTime, @NonNull TextView tvEventOrder,
      @NonNull TextView tvEventOrderLabel, @NonNull TextView tvEventTime) {
    this.rootView = rootView;
    this.ivSyncTime = ivSyncTime;
    this.llEventOrder = llEventOrder;
    this.llEventTime = llEventTime;
    this.tvEventOrder = tvEventOrder;
    this.tvEventOrderLabel = tvEventOrderLabel;
    this.tvEventTime = tvEventTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentEventTimeChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentEventTimeChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so parent only supplies layout
    // parameters here. The view is added by hand below only when requested, and that needs a
    // non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.component_event_time_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentEventTimeChooserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that was not
    // found. For example, with iv_sync_time present and ll_event_order absent, the block exits
    // with id equal to R.id.ll_event_order, and later views are never searched.
    missingId: {
      id = R.id.iv_sync_time;
      ImageView ivSyncTime = ViewBindings.findChildViewById(rootView, id);
      if (ivSyncTime == null) {
        break missingId;
      }

      id = R.id.ll_event_order;
      LinearLayout llEventOrder = ViewBindings.findChildViewById(rootView, id);
      if (llEventOrder == null) {
        break missingId;
      }

      id = R.id.ll_event_time;
      LinearLayout llEventTime = ViewBindings.findChildViewById(rootView, id);
      if (llEventTime == null) {
        break missingId;
      }

      id = R.id.tv_event_order;
      TextView tvEventOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvEventOrder == null) {
        break missingId;
      }

      id = R.id.tv_event_order_label;
      TextView tvEventOrderLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEventOrderLabel == null) {
        break missingId;
      }

      id = R.id.tv_event_time;
      TextView tvEventTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEventTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all six
      // children were found.
      return new ComponentEventTimeChooserBinding((LinearLayout) rootView, ivSyncTime,
          llEventOrder, llEventTime, tvEventOrder, tvEventOrderLabel, tvEventTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
