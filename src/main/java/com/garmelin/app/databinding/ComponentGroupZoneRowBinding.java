/*
 * Wraps the group zone row layout: a TableRow root holding a colour frame, a caption text view and
 * a position text view. inflate builds the row and hands it to bind. bind finds the three children
 * by id, reuses the root as trZoneRow, and throws naming the first child that is absent.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentGroupZoneRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final FrameLayout flZoneColor;

  @NonNull
  public final TableRow trZoneRow;

  @NonNull
  public final TextView tvCaptionColorName;

  @NonNull
  public final TextView tvZonePosition;

  private ComponentGroupZoneRowBinding(@NonNull TableRow rootView,
      @NonNull FrameLayout flZoneColor, @NonNull TableRow trZoneRow,
      @NonNull TextView tvCaptionColorName, @NonNull TextView tvZonePosition) {
    this.rootView = rootView;
    this.flZoneColor = flZoneColor;
    this.trZoneRow = trZoneRow;
    this.tvCaptionColorName = tvCaptionColorName;
    this.tvZonePosition = tvZonePosition;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentGroupZoneRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentGroupZoneRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout parameters only. When attachToParent is true, parent must be non-null
    // since addView is called on it.
    View root = inflater.inflate(R.layout.component_group_zone_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentGroupZoneRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order fl_zone_color, tv_caption_color_name, tv_zone_position. If the
    // frame is found but the caption is not, id holds R.id.tv_caption_color_name at the break.
    missingId: {
      id = R.id.fl_zone_color;
      FrameLayout flZoneColor = ViewBindings.findChildViewById(rootView, id);
      if (flZoneColor == null) {
        break missingId;
      }

      // The row needs no lookup because it is the root cast to TableRow. The cast throws
      // ClassCastException for any other root type, and the row is the same object as the root
      // field.
      TableRow trZoneRow = (TableRow) rootView;

      id = R.id.tv_caption_color_name;
      TextView tvCaptionColorName = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionColorName == null) {
        break missingId;
      }

      id = R.id.tv_zone_position;
      TextView tvZonePosition = ViewBindings.findChildViewById(rootView, id);
      if (tvZonePosition == null) {
        break missingId;
      }

      return new ComponentGroupZoneRowBinding((TableRow) rootView, flZoneColor, trZoneRow,
          tvCaptionColorName, tvZonePosition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
