/*
 * Binds one warning-list item: inflate builds the view tree from the item_warning_list layout, may
 * add it to a parent, and hands it to bind, which looks up nine child views by id and stores them
 * in final public fields. A caller either starts from inflate or calls bind on a view tree it
 * already holds. Both paths end in the private constructor, so every instance holds all nine views
 * plus the root. A missing child makes bind throw rather than return a partial binding.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.github.florent37.expansionpanel.ExpansionLayout;

public final class ItemWarningListBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; bind casts it to LinearLayout, so the layout's
   * root must be that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnItemAction;

  @NonNull
  public final Button btnItemDismiss;

  @NonNull
  public final ExpansionLayout elItem;

  @NonNull
  public final FrameLayout flItemSeparator;

  @NonNull
  public final ImageView ivItemHeaderIndicator;

  @NonNull
  public final ImageView ivItemIcon;

  @NonNull
  public final LinearLayout llItemButtons;

  @NonNull
  public final TextView tvItemDescription;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * Only bind calls this, and only after every lookup returned non-null, so no field is ever null.
   */
  private ItemWarningListBinding(@NonNull LinearLayout rootView, @NonNull Button btnItemAction,
      @NonNull Button btnItemDismiss, @NonNull ExpansionLayout elItem,
      @NonNull FrameLayout flItemSeparator, @NonNull ImageView ivItemHeaderIndicator,
      @NonNull ImageView ivItemIcon, @NonNull LinearLayout llItemButtons,
      @NonNull TextView tvItemDescription, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.btnItemAction = btnItemAction;
    this.btnItemDismiss = btnItemDismiss;
    this.elItem = elItem;
    this.flItemSeparator = flItemSeparator;
    this.ivItemHeaderIndicator = ivItemHeaderIndicator;
    this.ivItemIcon = ivItemIcon;
    this.llItemButtons = llItemButtons;
    this.tvItemDescription = tvItemDescription;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWarningListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere; the
    // caller must add getRoot() to a view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWarningListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build layout params for the root, but attachToRoot
    // stays false: with true the inflater would return parent, and bind would then receive the
    // wrong root.
    View root = inflater.inflate(R.layout.item_warning_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWarningListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // The lookup order fixes which id is reported when several are missing: if el_item and
      // tv_item_title are both absent, the message names el_item because it is checked first.
      id = R.id.btn_item_action;
      Button btnItemAction = ViewBindings.findChildViewById(rootView, id);
      if (btnItemAction == null) {
        break missingId;
      }

      id = R.id.btn_item_dismiss;
      Button btnItemDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnItemDismiss == null) {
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

      id = R.id.iv_item_icon;
      ImageView ivItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemIcon == null) {
        break missingId;
      }

      id = R.id.ll_item_buttons;
      LinearLayout llItemButtons = ViewBindings.findChildViewById(rootView, id);
      if (llItemButtons == null) {
        break missingId;
      }

      id = R.id.tv_item_description;
      TextView tvItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDescription == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the LinearLayout cast throws
      // ClassCastException if the layout root is any other type.
      return new ItemWarningListBinding((LinearLayout) rootView, btnItemAction, btnItemDismiss,
          elItem, flItemSeparator, ivItemHeaderIndicator, ivItemIcon, llItemButtons,
          tvItemDescription, tvItemTitle);
    }
    // id still holds the last id tried, which is the missing one. The message names it as
    // "package:type/entry", e.g. "com.garmelin.app:id/el_item".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
