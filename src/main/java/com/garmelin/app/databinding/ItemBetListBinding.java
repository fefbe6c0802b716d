/*
 * Binds the item_bet_list layout to typed fields: a LinearLayout root with an expandable section,
 * a selections table, several text labels and an included summary component. Callers either
 * inflate it or pass an existing root to bind. bind runs eleven lookups by ID in order; for the
 * summary it finds the included view, hands it to ComponentBettingSummaryBinding.bind, and stores
 * that nested binding instead of the raw view. Any lookup that returns null stops the sequence and
 * throws, naming its ID.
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

public final class ItemBetListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpansionLayout elItem;

  @NonNull
  public final TableLayout itemSelectionsTable;

  /**
   * Holds a nested binding rather than a View; it is built from the view found under
   * R.id.item_summary.
   */
  @NonNull
  public final ComponentBettingSummaryBinding itemSummary;

  @NonNull
  public final ImageView ivItemHeaderIndicator;

  @NonNull
  public final LinearLayout llExpandableContent;

  @NonNull
  public final TextView tvItemCloseDate;

  @NonNull
  public final TextView tvItemStatus;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvItemWagerPlaced;

  @NonNull
  public final TextView tvItemWagersCount;

  @NonNull
  public final TextView tvSeeDetails;

  /**
   * Receives the summary as an already built binding, so construction never touches the included
   * view directly.
   */
  private ItemBetListBinding(@NonNull LinearLayout rootView, @NonNull ExpansionLayout elItem,
      @NonNull TableLayout itemSelectionsTable, @NonNull ComponentBettingSummaryBinding itemSummary,
      @NonNull ImageView ivItemHeaderIndicator, @NonNull LinearLayout llExpandableContent,
      @NonNull TextView tvItemCloseDate, @NonNull TextView tvItemStatus,
      @NonNull TextView tvItemTitle, @NonNull TextView tvItemWagerPlaced,
      @NonNull TextView tvItemWagersCount, @NonNull TextView tvSeeDetails) {
    this.rootView = rootView;
    this.elItem = elItem;
    this.itemSelectionsTable = itemSelectionsTable;
    this.itemSummary = itemSummary;
    this.ivItemHeaderIndicator = ivItemHeaderIndicator;
    this.llExpandableContent = llExpandableContent;
    this.tvItemCloseDate = tvItemCloseDate;
    this.tvItemStatus = tvItemStatus;
    this.tvItemTitle = tvItemTitle;
    this.tvItemWagerPlaced = tvItemWagerPlaced;
    this.tvItemWagersCount = tvItemWagersCount;
    this.tvSeeDetails = tvSeeDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBetListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false); the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bet_list, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBetListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each break leaves id on the failed lookup, so the throw below names exactly that view and
    // the later lookups never run.
    missingId: {
      id = R.id.el_item;
      ExpansionLayout elItem = ViewBindings.findChildViewById(rootView, id);
      if (elItem == null) {
        break missingId;
      }

      id = R.id.item_selections_table;
      TableLayout itemSelectionsTable = ViewBindings.findChildViewById(rootView, id);
      if (itemSelectionsTable == null) {
        break missingId;
      }

      id = R.id.item_summary;
      // Found as a plain View because it is the top of an included layout; its type is not checked
      // here.
      View itemSummary = ViewBindings.findChildViewById(rootView, id);
      if (itemSummary == null) {
        break missingId;
      }
      // The nested binding is built right after the null check and before the remaining lookups,
      // so the outer lookups continue only after this call returns.
      ComponentBettingSummaryBinding binditemSummary = ComponentBettingSummaryBinding.bind(itemSummary);

      id = R.id.iv_item_header_indicator;
      ImageView ivItemHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivItemHeaderIndicator == null) {
        break missingId;
      }

      id = R.id.ll_expandable_content;
      LinearLayout llExpandableContent = ViewBindings.findChildViewById(rootView, id);
      if (llExpandableContent == null) {
        break missingId;
      }

      id = R.id.tv_item_close_date;
      TextView tvItemCloseDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCloseDate == null) {
        break missingId;
      }

      id = R.id.tv_item_status;
      TextView tvItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStatus == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_item_wager_placed;
      TextView tvItemWagerPlaced = ViewBindings.findChildViewById(rootView, id);
      if (tvItemWagerPlaced == null) {
        break missingId;
      }

      id = R.id.tv_item_wagers_count;
      TextView tvItemWagersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemWagersCount == null) {
        break missingId;
      }

      id = R.id.tv_see_details;
      TextView tvSeeDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeDetails == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; rootView must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new ItemBetListBinding((LinearLayout) rootView, elItem, itemSelectionsTable,
          binditemSummary, ivItemHeaderIndicator, llExpandableContent, tvItemCloseDate,
          tvItemStatus, tvItemTitle, tvItemWagerPlaced, tvItemWagersCount, tvSeeDetails);
    }
    // Example: if tv_item_status is absent, id still holds R.id.tv_item_status, the title, wager
    // and details lookups are skipped, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
