/*
 * Binds a list row with a name label and two LinearLayout containers, one for home entries and one
 * for away entries, under a LinearLayout root. Callers obtain the binding through inflate or bind.
 * bind confirms that all three children exist, checking the away container first. If any is
 * missing, it throws a NullPointerException naming the first absent id rather than return an
 * incomplete binding.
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

public final class ItemEventRecapListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Exposed as containers for callers to fill; this binding locates them but adds nothing to them.
   */
  @NonNull
  public final LinearLayout llAwayEntries;

  @NonNull
  public final LinearLayout llHomeEntries;

  @NonNull
  public final TextView tvItemName;

  private ItemEventRecapListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAwayEntries, @NonNull LinearLayout llHomeEntries,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.llAwayEntries = llAwayEntries;
    this.llHomeEntries = llHomeEntries;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventRecapListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventRecapListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_event_recap_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventRecapListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // For a root that holds ll_away_entries but lacks both ll_home_entries and tv_item_name, the
    // block exits at the second check and reports ll_home_entries.
    missingId: {
      id = R.id.ll_away_entries;
      LinearLayout llAwayEntries = ViewBindings.findChildViewById(rootView, id);
      if (llAwayEntries == null) {
        break missingId;
      }

      id = R.id.ll_home_entries;
      LinearLayout llHomeEntries = ViewBindings.findChildViewById(rootView, id);
      if (llHomeEntries == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ItemEventRecapListBinding((LinearLayout) rootView, llAwayEntries, llHomeEntries,
          tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
