/*
 * Binds the item_advanced_stat_list layout to typed fields: a LinearLayout root holding an
 * ExpansionLayout, a TableLayout, two images and two labels. inflate creates the view and passes
 * it to bind, which resolves six child views by ID in a fixed order. bind returns a binding only
 * when all six are present; otherwise it throws and names the first missing ID. Every field is
 * final, so one binding stays tied to one inflated view tree.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.github.florent37.expansionpanel.ExpansionLayout;

public final class ItemAdvancedStatListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ExpansionLayout, so callers need no cast to reach its own methods.
   */
  @NonNull
  public final ExpansionLayout elItem;

  @NonNull
  public final TableLayout itemEntriesTable;

  @NonNull
  public final ImageView ivItemHeaderIndicator;

  @NonNull
  public final ImageView ivItemImg;

  @NonNull
  public final TextView tvEventsLabel;

  @NonNull
  public final TextView tvItemName;

  private ItemAdvancedStatListBinding(@NonNull LinearLayout rootView,
      @NonNull ExpansionLayout elItem, @NonNull TableLayout itemEntriesTable,
      @NonNull ImageView ivItemHeaderIndicator, @NonNull ImageView ivItemImg,
      @NonNull TextView tvEventsLabel, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.elItem = elItem;
    this.itemEntriesTable = itemEntriesTable;
    this.ivItemHeaderIndicator = ivItemHeaderIndicator;
    this.ivItemImg = ivItemImg;
    this.tvEventsLabel = tvEventsLabel;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdvancedStatListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false); the root is left without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdvancedStatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to that
    // parent; attaching happens separately below.
    View root = inflater.inflate(R.layout.item_advanced_stat_list, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdvancedStatListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each break leaves id on the lookup that failed. The six lookups run in the order shown,
    // which decides which ID is reported when several are missing.
    missingId: {
      id = R.id.el_item;
      ExpansionLayout elItem = ViewBindings.findChildViewById(rootView, id);
      if (elItem == null) {
        break missingId;
      }

      id = R.id.item_entries_table;
      TableLayout itemEntriesTable = ViewBindings.findChildViewById(rootView, id);
      if (itemEntriesTable == null) {
        break missingId;
      }

      id = R.id.iv_item_header_indicator;
      ImageView ivItemHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivItemHeaderIndicator == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      ImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.tv_events_label;
      TextView tvEventsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEventsLabel == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; a root of any other type passes all lookups and then
      // fails this cast.
      return new ItemAdvancedStatListBinding((LinearLayout) rootView, elItem, itemEntriesTable,
          ivItemHeaderIndicator, ivItemImg, tvEventsLabel, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
