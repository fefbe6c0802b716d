/*
 * Inflates item_tiebreaker and binds five of its children (a CheckBox, an ImageView, two
 * ToggleButtons and a TextView) to final fields beside the LinearLayout root. inflate builds the
 * tree and passes it to bind. bind looks up each child by id in declaration order and constructs
 * the binding only after all are found. The two ToggleButtons are separate fields, and nothing
 * here links their checked states.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemTiebreakerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbItemCheck;

  @NonNull
  public final ImageView ivItemMove;

  @NonNull
  public final ToggleButton tbAsc;

  @NonNull
  public final ToggleButton tbDesc;

  @NonNull
  public final TextView tvItemName;

  /**
   * Only bind calls this, after checking every view, so all six fields are non-null.
   */
  private ItemTiebreakerBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbItemCheck,
      @NonNull ImageView ivItemMove, @NonNull ToggleButton tbAsc, @NonNull ToggleButton tbDesc,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.cbItemCheck = cbItemCheck;
    this.ivItemMove = ivItemMove;
    this.tbAsc = tbAsc;
    this.tbDesc = tbDesc;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTiebreakerBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent, so it is not displayed until the caller adds getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTiebreakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent generate the root's layout
    // params, while the call still returns the root itself for the cast in bind.
    View root = inflater.inflate(R.layout.item_tiebreaker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTiebreakerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id set to that view's id. If tb_asc and
    // tb_desc are both missing, the message names tb_asc.
    missingId: {
      id = R.id.cb_item_check;
      CheckBox cbItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbItemCheck == null) {
        break missingId;
      }

      id = R.id.iv_item_move;
      ImageView ivItemMove = ViewBindings.findChildViewById(rootView, id);
      if (ivItemMove == null) {
        break missingId;
      }

      id = R.id.tb_asc;
      ToggleButton tbAsc = ViewBindings.findChildViewById(rootView, id);
      if (tbAsc == null) {
        break missingId;
      }

      id = R.id.tb_desc;
      ToggleButton tbDesc = ViewBindings.findChildViewById(rootView, id);
      if (tbDesc == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      return new ItemTiebreakerBinding((LinearLayout) rootView, cbItemCheck, ivItemMove, tbAsc,
          tbDesc, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
