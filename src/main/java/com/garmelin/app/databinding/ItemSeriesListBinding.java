/*
 * Gives typed access to the item_series_list layout: its LinearLayout root, sixteen plain child
 * views, and a nested ComponentSeriesContainerBinding for the component_series_container view.
 * inflate builds the layout, optionally adds it to a parent, and passes it to bind. bind resolves
 * the nested container first, wraps it in its own binding, then looks up the remaining ids in a
 * fixed order. Only when every lookup succeeds does it call the private constructor, so every
 * field is non-null; otherwise it throws an exception naming the first missing id.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemSeriesListBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding object rather than a view: bind wraps the found view with
   * ComponentSeriesContainerBinding.bind, and callers reach the container's children through that
   * binding's fields.
   */
  @NonNull
  public final ComponentSeriesContainerBinding componentSeriesContainer;

  @NonNull
  public final FrameLayout flBracketFromLine;

  @NonNull
  public final FrameLayout flBracketToDownLine;

  @NonNull
  public final FrameLayout flBracketToLine;

  @NonNull
  public final FrameLayout flBracketToUpLine;

  @NonNull
  public final FrameLayout flSpacerBracketToDownLine;

  @NonNull
  public final FrameLayout flSpacerBracketToUpLine;

  @NonNull
  public final ImageView ivDisableItem;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final LinearLayout llDisable;

  @NonNull
  public final LinearLayout llDownSpacer;

  @NonNull
  public final LinearLayout llFromLines;

  @NonNull
  public final LinearLayout llSeriesContainerBlock;

  @NonNull
  public final LinearLayout llToLines;

  @NonNull
  public final LinearLayout llUpSpacer;

  @NonNull
  public final TextView tvDisableItem;

  @NonNull
  public final TextView tvItemName;

  /**
   * Private, so instances come only from bind; argument order in bind's return statement must
   * match this parameter list, since many parameters share the type FrameLayout or LinearLayout
   * and a swap would still compile.
   */
  private ItemSeriesListBinding(@NonNull LinearLayout rootView,
      @NonNull ComponentSeriesContainerBinding componentSeriesContainer,
      @NonNull FrameLayout flBracketFromLine, @NonNull FrameLayout flBracketToDownLine,
      @NonNull FrameLayout flBracketToLine, @NonNull FrameLayout flBracketToUpLine,
      @NonNull FrameLayout flSpacerBracketToDownLine, @NonNull FrameLayout flSpacerBracketToUpLine,
      @NonNull ImageView ivDisableItem, @NonNull ImageView ivMenu, @NonNull LinearLayout llDisable,
      @NonNull LinearLayout llDownSpacer, @NonNull LinearLayout llFromLines,
      @NonNull LinearLayout llSeriesContainerBlock, @NonNull LinearLayout llToLines,
      @NonNull LinearLayout llUpSpacer, @NonNull TextView tvDisableItem,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.componentSeriesContainer = componentSeriesContainer;
    this.flBracketFromLine = flBracketFromLine;
    this.flBracketToDownLine = flBracketToDownLine;
    this.flBracketToLine = flBracketToLine;
    this.flBracketToUpLine = flBracketToUpLine;
    this.flSpacerBracketToDownLine = flSpacerBracketToDownLine;
    this.flSpacerBracketToUpLine = flSpacerBracketToUpLine;
    this.ivDisableItem = ivDisableItem;
    this.ivMenu = ivMenu;
    this.llDisable = llDisable;
    this.llDownSpacer = llDownSpacer;
    this.llFromLines = llFromLines;
    this.llSeriesContainerBlock = llSeriesContainerBlock;
    this.llToLines = llToLines;
    this.llUpSpacer = llUpSpacer;
    this.tvDisableItem = tvDisableItem;
    this.tvItemName = tvItemName;
  }

  /**
   * Covariant override of ViewBinding.getRoot, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeriesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching; the caller must add the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the item's own root, which bind expects; addView
    // below runs only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_series_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of item_series_list. Lookups stop at the first null, so
   * with fl_bracket_to_line and ll_up_spacer both absent only fl_bracket_to_line is reported.
   */
  @NonNull
  public static ItemSeriesListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A successful run returns from inside the block, so the code after it runs only after a
    // break, with id set to the id whose lookup failed.
    missingId: {
      id = R.id.component_series_container;
      // Looked up as a plain View because only its presence is checked here; the typed wrapping
      // follows.
      View componentSeriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (componentSeriesContainer == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so if ComponentSeriesContainerBinding.bind throws, none
      // of the later ids are examined and its exception reaches the caller instead of the one
      // below.
      ComponentSeriesContainerBinding binding_componentSeriesContainer = ComponentSeriesContainerBinding.bind(componentSeriesContainer);

      id = R.id.fl_bracket_from_line;
      // The generic lookup is cast to FrameLayout on assignment, so a view with this id of another
      // type throws ClassCastException here rather than reaching the null check.
      FrameLayout flBracketFromLine = ViewBindings.findChildViewById(rootView, id);
      if (flBracketFromLine == null) {
        break missingId;
      }

      id = R.id.fl_bracket_to_down_line;
      FrameLayout flBracketToDownLine = ViewBindings.findChildViewById(rootView, id);
      if (flBracketToDownLine == null) {
        break missingId;
      }

      id = R.id.fl_bracket_to_line;
      FrameLayout flBracketToLine = ViewBindings.findChildViewById(rootView, id);
      if (flBracketToLine == null) {
        break missingId;
      }

      id = R.id.fl_bracket_to_up_line;
      FrameLayout flBracketToUpLine = ViewBindings.findChildViewById(rootView, id);
      if (flBracketToUpLine == null) {
        break missingId;
      }

      id = R.id.fl_spacer_bracket_to_down_line;
      FrameLayout flSpacerBracketToDownLine = ViewBindings.findChildViewById(rootView, id);
      if (flSpacerBracketToDownLine == null) {
        break missingId;
      }

      id = R.id.fl_spacer_bracket_to_up_line;
      FrameLayout flSpacerBracketToUpLine = ViewBindings.findChildViewById(rootView, id);
      if (flSpacerBracketToUpLine == null) {
        break missingId;
      }

      id = R.id.iv_disable_item;
      ImageView ivDisableItem = ViewBindings.findChildViewById(rootView, id);
      if (ivDisableItem == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ll_disable;
      LinearLayout llDisable = ViewBindings.findChildViewById(rootView, id);
      if (llDisable == null) {
        break missingId;
      }

      id = R.id.ll_down_spacer;
      LinearLayout llDownSpacer = ViewBindings.findChildViewById(rootView, id);
      if (llDownSpacer == null) {
        break missingId;
      }

      id = R.id.ll_from_lines;
      LinearLayout llFromLines = ViewBindings.findChildViewById(rootView, id);
      if (llFromLines == null) {
        break missingId;
      }

      id = R.id.ll_series_container_block;
      LinearLayout llSeriesContainerBlock = ViewBindings.findChildViewById(rootView, id);
      if (llSeriesContainerBlock == null) {
        break missingId;
      }

      id = R.id.ll_to_lines;
      LinearLayout llToLines = ViewBindings.findChildViewById(rootView, id);
      if (llToLines == null) {
        break missingId;
      }

      id = R.id.ll_up_spacer;
      LinearLayout llUpSpacer = ViewBindings.findChildViewById(rootView, id);
      if (llUpSpacer == null) {
        break missingId;
      }

      id = R.id.tv_disable_item;
      TextView tvDisableItem = ViewBindings.findChildViewById(rootView, id);
      if (tvDisableItem == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw container view, to match the field type; the cast
      // of rootView throws ClassCastException if the root is not a LinearLayout.
      return new ItemSeriesListBinding((LinearLayout) rootView, binding_componentSeriesContainer,
          flBracketFromLine, flBracketToDownLine, flBracketToLine, flBracketToUpLine,
          flSpacerBracketToDownLine, flSpacerBracketToUpLine, ivDisableItem, ivMenu,
          llDisable, llDownSpacer, llFromLines, llSeriesContainerBlock,
          llToLines, llUpSpacer, tvDisableItem, tvItemName);
    }
    // getResourceName turns the failed id into a name of the form package:id/ll_to_lines, so the
    // message names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time keeps the non-null contract of every field, since no instance exists
    // unless all views and the nested binding were found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
