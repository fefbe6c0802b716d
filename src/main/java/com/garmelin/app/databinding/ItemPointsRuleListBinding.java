/*
 * Inflates or wraps the points rule list item layout and holds typed references to its eleven
 * child views. These are a remove button, two check boxes, an expansion header and its layout, a
 * flexbox, a separator frame, an indicator image, a tab layout and two text views. Both inflate
 * overloads create the view tree and then call bind. bind walks the ids in a fixed order and
 * either builds the holder or throws on the first missing view. The LinearLayout root is private
 * and returned by getRoot, while the child fields are public and final.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;

public final class ItemPointsRuleListBinding implements ViewBinding {
  /**
   * The LinearLayout root of the item; bind casts the given view to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnItemRemoveRule;

  @NonNull
  public final CheckBox cbItemDecider;

  @NonNull
  public final CheckBox cbItemOvertime;

  /**
   * ExpansionHeader from the expansionpanel library; bind requires the view with id eh_item to be
   * of this class.
   */
  @NonNull
  public final ExpansionHeader ehItem;

  /**
   * ExpansionLayout from the same library, looked up by el_item.
   */
  @NonNull
  public final ExpansionLayout elItem;

  /**
   * A FlexboxLayout from the flexbox library, found by fl_item_points.
   */
  @NonNull
  public final FlexboxLayout flItemPoints;

  @NonNull
  public final FrameLayout flItemSeparator;

  @NonNull
  public final ImageView ivItemHeaderIndicator;

  /**
   * A Material TabLayout; its id tab_layout does not follow the item prefix used by the other
   * children.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvItemDesc;

  @NonNull
  public final TextView tvItemLabel;

  private ItemPointsRuleListBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnItemRemoveRule, @NonNull CheckBox cbItemDecider,
      @NonNull CheckBox cbItemOvertime, @NonNull ExpansionHeader ehItem,
      @NonNull ExpansionLayout elItem, @NonNull FlexboxLayout flItemPoints,
      @NonNull FrameLayout flItemSeparator, @NonNull ImageView ivItemHeaderIndicator,
      @NonNull TabLayout tabLayout, @NonNull TextView tvItemDesc, @NonNull TextView tvItemLabel) {
    this.rootView = rootView;
    this.btnItemRemoveRule = btnItemRemoveRule;
    this.cbItemDecider = cbItemDecider;
    this.cbItemOvertime = cbItemOvertime;
    this.ehItem = ehItem;
    this.elItem = elItem;
    this.flItemPoints = flItemPoints;
    this.flItemSeparator = flItemSeparator;
    this.ivItemHeaderIndicator = ivItemHeaderIndicator;
    this.tabLayout = tabLayout;
    this.tvItemDesc = tvItemDesc;
    this.tvItemLabel = tvItemLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointsRuleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is neither attached nor sized by a parent's
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointsRuleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item's own root even when a parent is given,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.item_points_rule_list, parent, false);
    // parent is dereferenced here without a null check, so attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointsRuleListBinding bind(@NonNull View rootView) {
    // Assigned before every lookup, so that when the block exits early it names the first missing
    // view.
    int id;
    // Eleven lookups in sequence; any null breaks out of the block and falls through to the
    // exception instead of reaching the constructor.
    missingId: {
      id = R.id.btn_item_remove_rule;
      Button btnItemRemoveRule = ViewBindings.findChildViewById(rootView, id);
      if (btnItemRemoveRule == null) {
        break missingId;
      }

      id = R.id.cb_item_decider;
      CheckBox cbItemDecider = ViewBindings.findChildViewById(rootView, id);
      if (cbItemDecider == null) {
        break missingId;
      }

      id = R.id.cb_item_overtime;
      CheckBox cbItemOvertime = ViewBindings.findChildViewById(rootView, id);
      if (cbItemOvertime == null) {
        break missingId;
      }

      id = R.id.eh_item;
      ExpansionHeader ehItem = ViewBindings.findChildViewById(rootView, id);
      if (ehItem == null) {
        break missingId;
      }

      id = R.id.el_item;
      ExpansionLayout elItem = ViewBindings.findChildViewById(rootView, id);
      if (elItem == null) {
        break missingId;
      }

      id = R.id.fl_item_points;
      FlexboxLayout flItemPoints = ViewBindings.findChildViewById(rootView, id);
      if (flItemPoints == null) {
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

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_item_desc;
      TextView tvItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDesc == null) {
        break missingId;
      }

      id = R.id.tv_item_label;
      TextView tvItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLabel == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the cast needs the root to be a LinearLayout.
      return new ItemPointsRuleListBinding((LinearLayout) rootView, btnItemRemoveRule, cbItemDecider,
          cbItemOvertime, ehItem, elItem, flItemPoints, flItemSeparator, ivItemHeaderIndicator,
          tabLayout, tvItemDesc, tvItemLabel);
    }
    // getResourceName maps the numeric id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
