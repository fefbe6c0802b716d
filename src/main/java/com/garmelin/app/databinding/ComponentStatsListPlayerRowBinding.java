/*
 * Binds the TableRow root of component_stats_list_player_row to one ImageView and four TextViews
 * found inside it. Either inflate overload builds the row and passes it to bind. bind checks the
 * five ids in order and either returns a binding with every field set or throws naming the first
 * absent id. References are final and fixed in the private constructor.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentStatsListPlayerRowBinding implements ViewBinding {
  /**
   * Typed as TableRow because bind casts the root to that type; getRoot returns it unchanged.
   */
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final TextView tvEntityName;

  @NonNull
  public final TextView tvEventsValue;

  @NonNull
  public final TextView tvManualValue;

  @NonNull
  public final TextView tvTotalValue;

  private ComponentStatsListPlayerRowBinding(@NonNull TableRow rootView,
      @NonNull ImageView ivRefresh, @NonNull TextView tvEntityName, @NonNull TextView tvEventsValue,
      @NonNull TextView tvManualValue, @NonNull TextView tvTotalValue) {
    this.rootView = rootView;
    this.ivRefresh = ivRefresh;
    this.tvEntityName = tvEntityName;
    this.tvEventsValue = tvEventsValue;
    this.tvManualValue = tvManualValue;
    this.tvTotalValue = tvTotalValue;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentStatsListPlayerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row gets no container layout params and is not attached; the caller adds
    // getRoot to a table.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentStatsListPlayerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to inflate only to build the row's layout params; attachToRoot false keeps
    // the row itself as the result for bind. Attaching is a separate addView, which throws a
    // NullPointerException if requested with a null parent.
    View root = inflater.inflate(R.layout.component_stats_list_player_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentStatsListPlayerRowBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Order matters for the message: with iv_refresh and tv_total_value both absent, the break
      // happens at iv_refresh, so that id is the one reported.
      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.tv_entity_name;
      TextView tvEntityName = ViewBindings.findChildViewById(rootView, id);
      if (tvEntityName == null) {
        break missingId;
      }

      id = R.id.tv_events_value;
      TextView tvEventsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEventsValue == null) {
        break missingId;
      }

      id = R.id.tv_manual_value;
      TextView tvManualValue = ViewBindings.findChildViewById(rootView, id);
      if (tvManualValue == null) {
        break missingId;
      }

      id = R.id.tv_total_value;
      TextView tvTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalValue == null) {
        break missingId;
      }

      // A root that is not a TableRow passes all five lookups and only fails here with
      // ClassCastException.
      return new ComponentStatsListPlayerRowBinding((TableRow) rootView, ivRefresh, tvEntityName,
          tvEventsValue, tvManualValue, tvTotalValue);
    }
    // Converts the stored id into its resource name for the message; getResourceName throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
