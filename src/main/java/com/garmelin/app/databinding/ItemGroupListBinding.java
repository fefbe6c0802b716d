/*
 * Binds R.layout.item_group_list to typed fields. inflate builds the view tree and passes its root
 * to bind. bind looks up eleven child views by id in a fixed order and passes them, with the root
 * cast to LinearLayout, to the private constructor. The views include a HorizontalScrollView,
 * three TableLayout instances and three TableRow instances, each found by its own id. Code that
 * fills the tables can therefore reach each one directly through a field instead of walking the
 * hierarchy.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemGroupListBinding implements ViewBinding {
  /**
   * The same view that bind received, stored by reference and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalScrollView hsvTableContainer;

  @NonNull
  public final ImageView ivItemOptions;

  /**
   * tl_group_table, tl_group_table_static and tl_group_table_zones are three separate lookups.
   * Each TableLayout must carry its own id in the layout for bind to succeed.
   */
  @NonNull
  public final TableLayout tlGroupTable;

  @NonNull
  public final TableLayout tlGroupTableStatic;

  @NonNull
  public final TableLayout tlGroupTableZones;

  /**
   * Each of the three header rows is looked up by its own id. A missing row stops bind at that id
   * even when every table before it was found.
   */
  @NonNull
  public final TableRow trHeader;

  @NonNull
  public final TableRow trHeaderStatic;

  @NonNull
  public final TableRow trHeaderZones;

  @NonNull
  public final TextView tvItemCancelSelection;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemSaveSelection;

  /**
   * Only bind calls this, and only once all eleven lookups have returned non-null.
   */
  private ItemGroupListBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalScrollView hsvTableContainer, @NonNull ImageView ivItemOptions,
      @NonNull TableLayout tlGroupTable, @NonNull TableLayout tlGroupTableStatic,
      @NonNull TableLayout tlGroupTableZones, @NonNull TableRow trHeader,
      @NonNull TableRow trHeaderStatic, @NonNull TableRow trHeaderZones,
      @NonNull TextView tvItemCancelSelection, @NonNull TextView tvItemName,
      @NonNull TextView tvItemSaveSelection) {
    this.rootView = rootView;
    this.hsvTableContainer = hsvTableContainer;
    this.ivItemOptions = ivItemOptions;
    this.tlGroupTable = tlGroupTable;
    this.tlGroupTableStatic = tlGroupTableStatic;
    this.tlGroupTableZones = tlGroupTableZones;
    this.trHeader = trHeader;
    this.trHeaderStatic = trHeaderStatic;
    this.trHeaderZones = trHeaderZones;
    this.tvItemCancelSelection = tvItemCancelSelection;
    this.tvItemName = tvItemName;
    this.tvItemSaveSelection = tvItemSaveSelection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. The caller then owns placing the root in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned View as the inflated root. A non-null parent still
    // shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.item_group_list, parent, false);
    // attachToParent true requires a non-null parent, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // If tr_header_static were the only missing id, the six lookups before it succeed, the break
    // leaves id as R.id.tr_header_static, and the thrown message names that resource.
    missingId: {
      id = R.id.hsv_table_container;
      HorizontalScrollView hsvTableContainer = ViewBindings.findChildViewById(rootView, id);
      if (hsvTableContainer == null) {
        break missingId;
      }

      id = R.id.iv_item_options;
      ImageView ivItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivItemOptions == null) {
        break missingId;
      }

      id = R.id.tl_group_table;
      TableLayout tlGroupTable = ViewBindings.findChildViewById(rootView, id);
      if (tlGroupTable == null) {
        break missingId;
      }

      id = R.id.tl_group_table_static;
      TableLayout tlGroupTableStatic = ViewBindings.findChildViewById(rootView, id);
      if (tlGroupTableStatic == null) {
        break missingId;
      }

      id = R.id.tl_group_table_zones;
      TableLayout tlGroupTableZones = ViewBindings.findChildViewById(rootView, id);
      if (tlGroupTableZones == null) {
        break missingId;
      }

      id = R.id.tr_header;
      TableRow trHeader = ViewBindings.findChildViewById(rootView, id);
      if (trHeader == null) {
        break missingId;
      }

      id = R.id.tr_header_static;
      TableRow trHeaderStatic = ViewBindings.findChildViewById(rootView, id);
      if (trHeaderStatic == null) {
        break missingId;
      }

      id = R.id.tr_header_zones;
      TableRow trHeaderZones = ViewBindings.findChildViewById(rootView, id);
      if (trHeaderZones == null) {
        break missingId;
      }

      id = R.id.tv_item_cancel_selection;
      TextView tvItemCancelSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCancelSelection == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_item_save_selection;
      TextView tvItemSaveSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSaveSelection == null) {
        break missingId;
      }

      // Throws ClassCastException if the view handed to bind is not a LinearLayout.
      return new ItemGroupListBinding((LinearLayout) rootView, hsvTableContainer, ivItemOptions,
          tlGroupTable, tlGroupTableStatic, tlGroupTableZones, trHeader, trHeaderStatic,
          trHeaderZones, tvItemCancelSelection, tvItemName, tvItemSaveSelection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, rather than returning null, keeps every public field of a returned binding
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
