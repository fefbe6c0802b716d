/*
 * Binds the LinearLayout root of component_stats_table_stat_cell to eleven views: a
 * ConstraintLayout, an ImageView, three LinearLayouts and six TextViews. Both inflate overloads
 * build the tree and pass it to bind. bind finds each child by id in a fixed order and returns a
 * fully populated binding, or throws naming the first absent id. The containers are looked up and
 * stored like any other view, so callers get direct references to both containers and the views
 * they hold.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

/**
 * Exposed only through getRoot; it is the view given to bind, cast to LinearLayout.
 */
public final class ComponentStatsTableStatCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The containers and the text views each get their own field, so callers can change a container,
   * for example its visibility, without walking its children.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final LinearLayout llEvents;

  @NonNull
  public final LinearLayout llManual;

  @NonNull
  public final LinearLayout llTotal;

  @NonNull
  public final TextView tvEventsLabel;

  @NonNull
  public final TextView tvEventsValue;

  @NonNull
  public final TextView tvManualLabel;

  @NonNull
  public final TextView tvManualValue;

  @NonNull
  public final TextView tvTotalLabel;

  @NonNull
  public final TextView tvTotalValue;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private ComponentStatsTableStatCellBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull ImageView ivRefresh,
      @NonNull LinearLayout llEvents, @NonNull LinearLayout llManual, @NonNull LinearLayout llTotal,
      @NonNull TextView tvEventsLabel, @NonNull TextView tvEventsValue,
      @NonNull TextView tvManualLabel, @NonNull TextView tvManualValue,
      @NonNull TextView tvTotalLabel, @NonNull TextView tvTotalValue) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.ivRefresh = ivRefresh;
    this.llEvents = llEvents;
    this.llManual = llManual;
    this.llTotal = llTotal;
    this.tvEventsLabel = tvEventsLabel;
    this.tvEventsValue = tvEventsValue;
    this.tvManualLabel = tvManualLabel;
    this.tvManualValue = tvManualValue;
    this.tvTotalLabel = tvTotalLabel;
    this.tvTotalValue = tvTotalValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentStatsTableStatCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment; the caller places getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentStatsTableStatCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using attachToRoot false makes inflate return the new root, which bind needs, while parent
    // still supplies layout params. Attaching is done separately, and attachToParent true with a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.component_stats_table_stat_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can bind any tree containing these ids, wherever it was inflated. The LinearLayout cast
   * happens only after all eleven lookups, so a wrong root type fails with ClassCastException, not
   * a missing-view message.
   */
  @NonNull
  public static ComponentStatsTableStatCellBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Order decides what is reported: if cl_content is present but both ll_manual and
      // tv_total_value are absent, the break occurs at ll_manual with id holding that value.
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.ll_events;
      LinearLayout llEvents = ViewBindings.findChildViewById(rootView, id);
      if (llEvents == null) {
        break missingId;
      }

      id = R.id.ll_manual;
      LinearLayout llManual = ViewBindings.findChildViewById(rootView, id);
      if (llManual == null) {
        break missingId;
      }

      id = R.id.ll_total;
      LinearLayout llTotal = ViewBindings.findChildViewById(rootView, id);
      if (llTotal == null) {
        break missingId;
      }

      // The text views are found from rootView like the containers above, not through those
      // container fields.
      id = R.id.tv_events_label;
      TextView tvEventsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEventsLabel == null) {
        break missingId;
      }

      id = R.id.tv_events_value;
      TextView tvEventsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEventsValue == null) {
        break missingId;
      }

      id = R.id.tv_manual_label;
      TextView tvManualLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvManualLabel == null) {
        break missingId;
      }

      id = R.id.tv_manual_value;
      TextView tvManualValue = ViewBindings.findChildViewById(rootView, id);
      if (tvManualValue == null) {
        break missingId;
      }

      id = R.id.tv_total_label;
      TextView tvTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLabel == null) {
        break missingId;
      }

      id = R.id.tv_total_value;
      TextView tvTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalValue == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views, so every field of the new
      // binding is set.
      return new ComponentStatsTableStatCellBinding((LinearLayout) rootView, clContent, ivRefresh,
          llEvents, llManual, llTotal, tvEventsLabel, tvEventsValue, tvManualLabel, tvManualValue,
          tvTotalLabel, tvTotalValue);
    }
    // getResourceName maps the stored id to its resource name for the message and throws
    // Resources.NotFoundException if rootView's resources lack that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
