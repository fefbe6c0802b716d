/*
 * Binds the partial list item layout, a LinearLayout root with two FrameLayouts, an inner
 * LinearLayout and four TextViews, to typed final fields. The inflate overloads inflate the layout
 * and pass the root to bind. bind checks each required child in a fixed order and either returns a
 * fully populated holder or throws a NullPointerException naming the first absent view.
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

public final class ItemPartialListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flPartialDivider;

  @NonNull
  public final FrameLayout flSeparator;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvAwayScore;

  @NonNull
  public final TextView tvHomeScore;

  @NonNull
  public final TextView tvItemEdit;

  @NonNull
  public final TextView tvItemName;

  /**
   * Only bind calls this, after confirming that each view is non-null.
   */
  private ItemPartialListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flPartialDivider, @NonNull FrameLayout flSeparator,
      @NonNull LinearLayout llContainer, @NonNull TextView tvAwayScore,
      @NonNull TextView tvHomeScore, @NonNull TextView tvItemEdit, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.flPartialDivider = flPartialDivider;
    this.flSeparator = flSeparator;
    this.llContainer = llContainer;
    this.tvAwayScore = tvAwayScore;
    this.tvHomeScore = tvHomeScore;
    this.tvItemEdit = tvItemEdit;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartialListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching. The root keeps whatever layout params
    // inflation gives it without a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartialListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build layout params. The addView below does the attaching, so
    // parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_partial_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartialListBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // Any missing child jumps past the return to the throw. Because id is assigned before each
    // lookup, it identifies the failing view. For example, if tv_home_score is absent, the checks
    // stop there and tv_item_edit and tv_item_name are never looked up.
    missingId: {
      id = R.id.fl_partial_divider;
      FrameLayout flPartialDivider = ViewBindings.findChildViewById(rootView, id);
      if (flPartialDivider == null) {
        break missingId;
      }

      id = R.id.fl_separator;
      FrameLayout flSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flSeparator == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_away_score;
      TextView tvAwayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayScore == null) {
        break missingId;
      }

      id = R.id.tv_home_score;
      TextView tvHomeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeScore == null) {
        break missingId;
      }

      id = R.id.tv_item_edit;
      TextView tvItemEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvItemEdit == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // The cast requires that the root passed to bind is a LinearLayout, or ClassCastException is
      // thrown.
      return new ItemPartialListBinding((LinearLayout) rootView, flPartialDivider, flSeparator,
          llContainer, tvAwayScore, tvHomeScore, tvItemEdit, tvItemName);
    }
    // id was left at the value of the lookup that failed, and it is resolved to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
