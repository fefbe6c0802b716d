/*
 * Wraps the grid table layout: two TableLayouts, two TableRows and a HorizontalScrollView under a
 * RelativeLayout root. inflate builds the layout and hands the root to bind. bind resolves all
 * five children by id and throws on the first one missing, so each field is set once a binding
 * exists.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentGridTableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TableLayout gridResultsTable;

  @NonNull
  public final HorizontalScrollView hsvTableContainer;

  @NonNull
  public final TableLayout tableFixed;

  @NonNull
  public final TableRow tableHeader;

  @NonNull
  public final TableRow tableHeaderFixed;

  private ComponentGridTableBinding(@NonNull RelativeLayout rootView,
      @NonNull TableLayout gridResultsTable, @NonNull HorizontalScrollView hsvTableContainer,
      @NonNull TableLayout tableFixed, @NonNull TableRow tableHeader,
      @NonNull TableRow tableHeaderFixed) {
    this.rootView = rootView;
    this.gridResultsTable = gridResultsTable;
    this.hsvTableContainer = hsvTableContainer;
    this.tableFixed = tableFixed;
    this.tableHeader = tableHeader;
    this.tableHeaderFixed = tableHeaderFixed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentGridTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentGridTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent only lends layout parameters. Passing attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.component_grid_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentGridTableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order decides which missing view is reported. With grid_results_table and
    // hsv_table_container present but table_fixed absent, the break leaves id at R.id.table_fixed,
    // and the two header rows are not searched.
    missingId: {
      id = R.id.grid_results_table;
      TableLayout gridResultsTable = ViewBindings.findChildViewById(rootView, id);
      if (gridResultsTable == null) {
        break missingId;
      }

      id = R.id.hsv_table_container;
      HorizontalScrollView hsvTableContainer = ViewBindings.findChildViewById(rootView, id);
      if (hsvTableContainer == null) {
        break missingId;
      }

      id = R.id.table_fixed;
      TableLayout tableFixed = ViewBindings.findChildViewById(rootView, id);
      if (tableFixed == null) {
        break missingId;
      }

      id = R.id.table_header;
      // findChildViewById searches the root's descendants, so this row is found at any depth, for
      // example nested inside one of the tables.
      TableRow tableHeader = ViewBindings.findChildViewById(rootView, id);
      if (tableHeader == null) {
        break missingId;
      }

      id = R.id.table_header_fixed;
      TableRow tableHeaderFixed = ViewBindings.findChildViewById(rootView, id);
      if (tableHeaderFixed == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout.
      return new ComponentGridTableBinding((RelativeLayout) rootView, gridResultsTable,
          hsvTableContainer, tableFixed, tableHeader, tableHeaderFixed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
