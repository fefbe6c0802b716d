/*
 * Binds the series pick item layout, a LinearLayout root with a separator FrameLayout and three
 * TextViews, to typed final fields. The inflate overloads produce the root and call bind, and bind
 * can also be used on an existing root. bind resolves the four children in a fixed order and
 * either returns a holder whose fields are all non-null or throws a NullPointerException naming
 * the first missing one.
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

public final class ItemPickSeriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flItemSeparator;

  @NonNull
  public final TextView tvItemMatchupName;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemStage;

  /**
   * bind is the only caller, and each argument has already passed a null check.
   */
  private ItemPickSeriesBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flItemSeparator, @NonNull TextView tvItemMatchupName,
      @NonNull TextView tvItemName, @NonNull TextView tvItemStage) {
    this.rootView = rootView;
    this.flItemSeparator = flItemSeparator;
    this.tvItemMatchupName = tvItemMatchupName;
    this.tvItemName = tvItemName;
    this.tvItemStage = tvItemStage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root detached here, and parent only shapes the layout params. The addView
    // below is the only attach, and it needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_pick_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickSeriesBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // A missing child breaks out to the throw, and id still holds the id just tried. For example,
    // if tv_item_matchup_name is absent, the check stops at the second lookup and tv_item_name and
    // tv_item_stage are never resolved.
    missingId: {
      id = R.id.fl_item_separator;
      FrameLayout flItemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flItemSeparator == null) {
        break missingId;
      }

      id = R.id.tv_item_matchup_name;
      TextView tvItemMatchupName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemMatchupName == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_item_stage;
      TextView tvItemStage = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStage == null) {
        break missingId;
      }

      // Assumes the root is a LinearLayout. Another view type makes this cast throw
      // ClassCastException.
      return new ItemPickSeriesBinding((LinearLayout) rootView, flItemSeparator, tvItemMatchupName,
          tvItemName, tvItemStage);
    }
    // Reached only by a break, so id names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
