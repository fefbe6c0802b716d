/*
 * Binds R.layout.item_grid_tag_list to typed fields. inflate builds the view tree from that layout
 * and passes its root to bind. bind looks up seven child views by id in a fixed order and passes
 * them, with the root cast to LinearLayout, to the private constructor. The fields mix platform
 * widgets with AppCompatEditText, the Material TextInputLayout and a CircleImageView. Each
 * lookup's expected type comes from the local variable it is assigned to.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class ItemGridTagListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbItemExclusive;

  /**
   * If the view found under et_item_name is not an AppCompatEditText, the assignment in bind fails
   * with ClassCastException rather than giving a null result.
   */
  @NonNull
  public final AppCompatEditText etItemName;

  /**
   * Typed as CircleImageView from the circle image view library, so the layout must use that
   * class, or a subclass of it, under iv_item_color.
   */
  @NonNull
  public final CircleImageView ivItemColor;

  @NonNull
  public final ImageView ivItemDelete;

  @NonNull
  public final LinearLayout llItemColor;

  @NonNull
  public final TextInputLayout tilItemName;

  @NonNull
  public final TextView tvChangeColor;

  /**
   * Reached only through bind, after every one of the seven lookups has returned non-null.
   */
  private ItemGridTagListBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbItemExclusive,
      @NonNull AppCompatEditText etItemName, @NonNull CircleImageView ivItemColor,
      @NonNull ImageView ivItemDelete, @NonNull LinearLayout llItemColor,
      @NonNull TextInputLayout tilItemName, @NonNull TextView tvChangeColor) {
    this.rootView = rootView;
    this.cbItemExclusive = cbItemExclusive;
    this.etItemName = etItemName;
    this.ivItemColor = ivItemColor;
    this.ivItemDelete = ivItemDelete;
    this.llItemColor = llItemColor;
    this.tilItemName = tilItemName;
    this.tvChangeColor = tvChangeColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridTagListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither attached nor given parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.item_grid_tag_list, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridTagListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Because id is overwritten before each lookup, a break leaves it naming the view that failed.
    // If til_item_name is the first missing id, the five lookups before it succeed and the message
    // names til_item_name.
    missingId: {
      id = R.id.cb_item_exclusive;
      CheckBox cbItemExclusive = ViewBindings.findChildViewById(rootView, id);
      if (cbItemExclusive == null) {
        break missingId;
      }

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

      // The cast to LinearLayout throws ClassCastException when bind is given a root of any other
      // type.
      return new ItemGridTagListBinding((LinearLayout) rootView, cbItemExclusive, etItemName,
          ivItemColor, ivItemDelete, llItemColor, tilItemName, tvChangeColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
