/*
 * Wraps the grid table competitor row layout, whose root TableRow holds a place frame, an info
 * container, and name and parent-name text views. inflate builds the row and hands it to bind.
 * bind resolves the four children by id, fails on the first one absent, and reuses the root itself
 * for trCompRow.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentGridTableCompRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final FrameLayout flCompPlace;

  @NonNull
  public final LinearLayout llCompInfo;

  @NonNull
  public final TableRow trCompRow;

  @NonNull
  public final TextView tvCompName;

  @NonNull
  public final TextView tvCompParentName;

  private ComponentGridTableCompRowBinding(@NonNull TableRow rootView,
      @NonNull FrameLayout flCompPlace, @NonNull LinearLayout llCompInfo,
      @NonNull TableRow trCompRow, @NonNull TextView tvCompName,
      @NonNull TextView tvCompParentName) {
    this.rootView = rootView;
    this.flCompPlace = flCompPlace;
    this.llCompInfo = llCompInfo;
    this.trCompRow = trCompRow;
    this.tvCompName = tvCompName;
    this.tvCompParentName = tvCompParentName;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentGridTableCompRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentGridTableCompRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout parameters only. The row is attached below only when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.component_grid_table_comp_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentGridTableCompRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so a break carries the id of the missing view into the
    // message below.
    missingId: {
      id = R.id.fl_comp_place;
      FrameLayout flCompPlace = ViewBindings.findChildViewById(rootView, id);
      if (flCompPlace == null) {
        break missingId;
      }

      id = R.id.ll_comp_info;
      LinearLayout llCompInfo = ViewBindings.findChildViewById(rootView, id);
      if (llCompInfo == null) {
        break missingId;
      }

      // trCompRow is the root itself, cast rather than looked up, so it cannot be missing. The
      // cast throws ClassCastException if the root is not a TableRow, and the root field and
      // trCompRow end up as the same object.
      TableRow trCompRow = (TableRow) rootView;

      id = R.id.tv_comp_name;
      TextView tvCompName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompName == null) {
        break missingId;
      }

      id = R.id.tv_comp_parent_name;
      TextView tvCompParentName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompParentName == null) {
        break missingId;
      }

      return new ComponentGridTableCompRowBinding((TableRow) rootView, flCompPlace, llCompInfo,
          trCompRow, tvCompName, tvCompParentName);
    }
    // Reached only through a break; resolves the stored id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
