/*
 * Binds one zone-list row from the item_zone_list layout. It exposes a name field inside a
 * TextInputLayout, a round colour image, a delete icon, a change-colour label and two LinearLayout
 * groups. inflate creates the tree and passes it to bind, which checks seven ids in a fixed order.
 * bind either builds the binding with all seven views or throws and names the first id it could
 * not find. Callers that already hold a row view can call bind directly.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemZoneListBinding implements ViewBinding {
  /**
   * Top-level row view; bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * etItemName and tilItemName are found by separate lookups, so both ids must exist in the
   * layout.
   */
  @NonNull
  public final AppCompatEditText etItemName;

  @NonNull
  public final CircleImageView ivItemColor;

  @NonNull
  public final ImageView ivItemDelete;

  @NonNull
  public final LinearLayout llItemColor;

  @NonNull
  public final LinearLayout llItemNotUsed;

  @NonNull
  public final TextInputLayout tilItemName;

  @NonNull
  public final TextView tvChangeColor;

  /**
   * Only bind calls this, after every lookup returned non-null.
   */
  private ItemZoneListBinding(@NonNull LinearLayout rootView, @NonNull AppCompatEditText etItemName,
      @NonNull CircleImageView ivItemColor, @NonNull ImageView ivItemDelete,
      @NonNull LinearLayout llItemColor, @NonNull LinearLayout llItemNotUsed,
      @NonNull TextInputLayout tilItemName, @NonNull TextView tvChangeColor) {
    this.rootView = rootView;
    this.etItemName = etItemName;
    this.ivItemColor = ivItemColor;
    this.ivItemDelete = ivItemDelete;
    this.llItemColor = llItemColor;
    this.llItemNotUsed = llItemNotUsed;
    this.tilItemName = tilItemName;
    this.tvChangeColor = tvChangeColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemZoneListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemZoneListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for the root's layout params; attaching happens below through
    // addView, so bind still gets the row's root.
    View root = inflater.inflate(R.layout.item_zone_list, parent, false);
    if (attachToParent) {
      // Fails with NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemZoneListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Checks run top to bottom; if ll_item_color and tv_change_color are both missing, the error
      // names ll_item_color.
      id = R.id.et_item_name;
      AppCompatEditText etItemName = ViewBindings.findChildViewById(rootView, id);
      if (etItemName == null) {
        break missingId;
      }

      id = R.id.iv_item_color;
      CircleImageView ivItemColor = ViewBindings.findChildViewById(rootView, id);
      if (ivItemColor == null) {
        break missingId;
      }

      id = R.id.iv_item_delete;
      ImageView ivItemDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivItemDelete == null) {
        break missingId;
      }

      id = R.id.ll_item_color;
      LinearLayout llItemColor = ViewBindings.findChildViewById(rootView, id);
      if (llItemColor == null) {
        break missingId;
      }

      id = R.id.ll_item_not_used;
      LinearLayout llItemNotUsed = ViewBindings.findChildViewById(rootView, id);
      if (llItemNotUsed == null) {
        break missingId;
      }

      id = R.id.til_item_name;
      TextInputLayout tilItemName = ViewBindings.findChildViewById(rootView, id);
      if (tilItemName == null) {
        break missingId;
      }

      id = R.id.tv_change_color;
      TextView tvChangeColor = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeColor == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the LinearLayout cast throws
      // ClassCastException for any other root type.
      return new ItemZoneListBinding((LinearLayout) rootView, etItemName, ivItemColor, ivItemDelete,
          llItemColor, llItemNotUsed, tilItemName, tvChangeColor);
    }
    // getResourceName turns the id into "package:type/entry" form, e.g.
    // "com.garmelin.app:id/til_item_name".
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException even though nothing was dereferenced, so callers that
    // catch by type must catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
