/*
 * Holds typed references to the fifteen child views of the item_related_event_list layout and to
 * its LinearLayout root, so callers read fields instead of looking views up by id each time. An
 * instance comes from either inflate overload, which inflates the layout and passes the new view
 * to bind, or from calling bind directly on a view that is already inflated. bind resolves every
 * required id in a fixed order and reaches the private constructor only when all fifteen lookups
 * have found a view, so every public field is set and non-null. The fields are final, so the
 * references stay fixed after binding.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.github.florent37.expansionpanel.ExpansionLayout;

public final class ItemRelatedEventListBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and handed out only through getRoot; it is the same
   * view bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbItemCheck;

  @NonNull
  public final ConstraintLayout clItemInputValue;

  @NonNull
  public final ExpansionLayout elItem;

  @NonNull
  public final FrameLayout flItemSeparator;

  @NonNull
  public final ImageView ivItemHeaderIndicator;

  @NonNull
  public final LinearLayout llCompetitorChooser;

  @NonNull
  public final LinearLayout llPlayerChooser;

  @NonNull
  public final RecyclerView rvCompetitors;

  @NonNull
  public final RecyclerView rvPlayers;

  @NonNull
  public final TextView tvItemFromCompetitorName;

  @NonNull
  public final TextView tvItemLabel;

  @NonNull
  public final TextView tvItemPlayerSelectionLabel;

  @NonNull
  public final TextView tvItemSelectValue;

  @NonNull
  public final TextView tvItemValue;

  @NonNull
  public final TextView tvItemValueUnitName;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * checked for null; the parameter order must match the argument order in bind's return statement
   * or views land in the wrong fields.
   */
  private ItemRelatedEventListBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbItemCheck,
      @NonNull ConstraintLayout clItemInputValue, @NonNull ExpansionLayout elItem,
      @NonNull FrameLayout flItemSeparator, @NonNull ImageView ivItemHeaderIndicator,
      @NonNull LinearLayout llCompetitorChooser, @NonNull LinearLayout llPlayerChooser,
      @NonNull RecyclerView rvCompetitors, @NonNull RecyclerView rvPlayers,
      @NonNull TextView tvItemFromCompetitorName, @NonNull TextView tvItemLabel,
      @NonNull TextView tvItemPlayerSelectionLabel, @NonNull TextView tvItemSelectValue,
      @NonNull TextView tvItemValue, @NonNull TextView tvItemValueUnitName) {
    this.rootView = rootView;
    this.cbItemCheck = cbItemCheck;
    this.clItemInputValue = clItemInputValue;
    this.elItem = elItem;
    this.flItemSeparator = flItemSeparator;
    this.ivItemHeaderIndicator = ivItemHeaderIndicator;
    this.llCompetitorChooser = llCompetitorChooser;
    this.llPlayerChooser = llPlayerChooser;
    this.rvCompetitors = rvCompetitors;
    this.rvPlayers = rvPlayers;
    this.tvItemFromCompetitorName = tvItemFromCompetitorName;
    this.tvItemLabel = tvItemLabel;
    this.tvItemPlayerSelectionLabel = tvItemPlayerSelectionLabel;
    this.tvItemSelectValue = tvItemSelectValue;
    this.tvItemValue = tvItemValue;
    this.tvItemValueUnitName = tvItemValueUnitName;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root to a
   * container itself.
   */
  @NonNull
  public static ItemRelatedEventListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; passing
   * a parent with false lets it take part in inflation while leaving the add to the caller.
   */
  @NonNull
  public static ItemRelatedEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches afterwards, so this call returns the
    // layout's own root rather than the parent, which is the view bind needs in order to cast it
    // to LinearLayout.
    View root = inflater.inflate(R.layout.item_related_event_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of item_related_event_list; any other view type fails
   * the cast in the return statement, and a view lacking any of the fifteen ids ends in the
   * exception below.
   */
  @NonNull
  public static ItemRelatedEventListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // On success the return inside the block leaves the method, so the lines after the block run
    // only after a break, with id still holding the id whose lookup returned null.
    missingId: {
      id = R.id.cb_item_check;
      // findChildViewById is generic, so the result is cast to CheckBox on assignment; a view with
      // this id but of another type throws ClassCastException here rather than reaching the null
      // check.
      CheckBox cbItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbItemCheck == null) {
        break missingId;
      }

      id = R.id.cl_item_input_value;
      ConstraintLayout clItemInputValue = ViewBindings.findChildViewById(rootView, id);
      if (clItemInputValue == null) {
        break missingId;
      }

      id = R.id.el_item;
      ExpansionLayout elItem = ViewBindings.findChildViewById(rootView, id);
      if (elItem == null) {
        break missingId;
      }

      id = R.id.fl_item_separator;
      FrameLayout flItemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flItemSeparator == null) {
        break missingId;
      }

      id = R.id.iv_item_header_indicator;
      ImageView ivItemHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivItemHeaderIndicator == null) {
        break missingId;
      }

      id = R.id.ll_competitor_chooser;
      LinearLayout llCompetitorChooser = ViewBindings.findChildViewById(rootView, id);
      if (llCompetitorChooser == null) {
        break missingId;
      }

      id = R.id.ll_player_chooser;
      LinearLayout llPlayerChooser = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerChooser == null) {
        break missingId;
      }

      id = R.id.rv_competitors;
      RecyclerView rvCompetitors = ViewBindings.findChildViewById(rootView, id);
      if (rvCompetitors == null) {
        break missingId;
      }

      id = R.id.rv_players;
      RecyclerView rvPlayers = ViewBindings.findChildViewById(rootView, id);
      if (rvPlayers == null) {
        break missingId;
      }

      id = R.id.tv_item_from_competitor_name;
      TextView tvItemFromCompetitorName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFromCompetitorName == null) {
        break missingId;
      }

      id = R.id.tv_item_label;
      TextView tvItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLabel == null) {
        break missingId;
      }

      id = R.id.tv_item_player_selection_label;
      TextView tvItemPlayerSelectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPlayerSelectionLabel == null) {
        break missingId;
      }

      id = R.id.tv_item_select_value;
      TextView tvItemSelectValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSelectValue == null) {
        break missingId;
      }

      id = R.id.tv_item_value;
      TextView tvItemValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemValue == null) {
        break missingId;
      }

      id = R.id.tv_item_value_unit_name;
      TextView tvItemValueUnitName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemValueUnitName == null) {
        break missingId;
      }

      // Reached only when every lookup above found a view; the cast of rootView is checked at
      // runtime and throws ClassCastException if the root is not a LinearLayout.
      return new ItemRelatedEventListBinding((LinearLayout) rootView, cbItemCheck,
          clItemInputValue, elItem, flItemSeparator, ivItemHeaderIndicator, llCompetitorChooser,
          llPlayerChooser, rvCompetitors, rvPlayers, tvItemFromCompetitorName, tvItemLabel,
          tvItemPlayerSelectionLabel, tvItemSelectValue, tvItemValue, tvItemValueUnitName);
    }
    // getResourceName turns the numeric id into its full name, so a missing tv_item_label is
    // reported as "Missing required view with ID: " followed by a name of the form
    // package:id/tv_item_label rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here names the missing id when layout and binding disagree, instead of leaving a
    // null in a field declared non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
