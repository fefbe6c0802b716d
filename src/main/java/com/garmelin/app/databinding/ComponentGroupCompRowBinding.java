/*
 * Wraps the group competitor row layout: a TableRow root holding a zone frame, a circular image,
 * info and name containers, and live score, name, parent-name and place text views. Either inflate
 * overload builds the row and passes its root to bind, and bind can also wrap a row inflated
 * elsewhere. bind resolves eight children by id in a fixed order, reuses the root as trCompRow,
 * and throws naming the first missing child, so every field is set in a returned binding.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentGroupCompRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final FrameLayout flCompZone;

  @NonNull
  public final CircleImageView ivCompImg;

  @NonNull
  public final LinearLayout llCompInfo;

  @NonNull
  public final LinearLayout llCompName;

  @NonNull
  public final TableRow trCompRow;

  @NonNull
  public final TextView tvCompLiveScore;

  @NonNull
  public final TextView tvCompName;

  @NonNull
  public final TextView tvCompParentName;

  @NonNull
  public final TextView tvCompPlace;

  private ComponentGroupCompRowBinding(@NonNull TableRow rootView, @NonNull FrameLayout flCompZone,
      @NonNull CircleImageView ivCompImg, @NonNull LinearLayout llCompInfo,
      @NonNull LinearLayout llCompName, @NonNull TableRow trCompRow,
      @NonNull TextView tvCompLiveScore, @NonNull TextView tvCompName,
      @NonNull TextView tvCompParentName, @NonNull TextView tvCompPlace) {
    this.rootView = rootView;
    this.flCompZone = flCompZone;
    this.ivCompImg = ivCompImg;
    this.llCompInfo = llCompInfo;
    this.llCompName = llCompName;
    this.trCompRow = trCompRow;
    this.tvCompLiveScore = tvCompLiveScore;
    this.tvCompName = tvCompName;
    this.tvCompParentName = tvCompParentName;
    this.tvCompPlace = tvCompPlace;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentGroupCompRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentGroupCompRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent gives layout parameters only. The row is attached below only on
    // request, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.component_group_comp_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentGroupCompRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so a break leaves it naming the view that was not found.
    // With the first four children found and tv_comp_live_score missing, the exception names
    // tv_comp_live_score and the three text views after it are never searched.
    missingId: {
      id = R.id.fl_comp_zone;
      FrameLayout flCompZone = ViewBindings.findChildViewById(rootView, id);
      if (flCompZone == null) {
        break missingId;
      }

      id = R.id.iv_comp_img;
      CircleImageView ivCompImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCompImg == null) {
        break missingId;
      }

      id = R.id.ll_comp_info;
      LinearLayout llCompInfo = ViewBindings.findChildViewById(rootView, id);
      if (llCompInfo == null) {
        break missingId;
      }

      id = R.id.ll_comp_name;
      LinearLayout llCompName = ViewBindings.findChildViewById(rootView, id);
      if (llCompName == null) {
        break missingId;
      }

      // The row is the root itself, cast instead of looked up, so it has no id step and cannot be
      // missing. The cast throws ClassCastException if the root is not a TableRow, and trCompRow
      // and the root field end up as the same object.
      TableRow trCompRow = (TableRow) rootView;

      id = R.id.tv_comp_live_score;
      TextView tvCompLiveScore = ViewBindings.findChildViewById(rootView, id);
      if (tvCompLiveScore == null) {
        break missingId;
      }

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

      id = R.id.tv_comp_place;
      TextView tvCompPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvCompPlace == null) {
        break missingId;
      }

      return new ComponentGroupCompRowBinding((TableRow) rootView, flCompZone, ivCompImg,
          llCompInfo, llCompName, trCompRow, tvCompLiveScore, tvCompName, tvCompParentName,
          tvCompPlace);
    }
    // getResourceName turns the stored id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
