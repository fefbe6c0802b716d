/*
 * Binds the item_challenge_list_header layout into a holder of its LinearLayout root and six child
 * views. inflate creates the view tree and passes it to bind, and callers that already hold the
 * view can call bind directly. bind looks up each child by id, in order, and passes them to the
 * private constructor. If any lookup returns null, it throws a NullPointerException naming the
 * resource instead.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemChallengeListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemSortArrow;

  @NonNull
  public final LinearLayout llItemFilterContainer;

  @NonNull
  public final LinearLayout llItemSortContainer;

  @NonNull
  public final TextView tvItemFilter;

  @NonNull
  public final TextView tvItemSort;

  @NonNull
  public final TextView tvTrashWarning;

  /**
   * Private, so every instance comes from bind, after all six lookups have succeeded.
   */
  private ItemChallengeListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemSortArrow, @NonNull LinearLayout llItemFilterContainer,
      @NonNull LinearLayout llItemSortContainer, @NonNull TextView tvItemFilter,
      @NonNull TextView tvItemSort, @NonNull TextView tvTrashWarning) {
    this.rootView = rootView;
    this.ivItemSortArrow = ivItemSortArrow;
    this.llItemFilterContainer = llItemFilterContainer;
    this.llItemSortContainer = llItemSortContainer;
    this.tvItemFilter = tvItemFilter;
    this.tvItemSort = tvItemSort;
    this.tvTrashWarning = tvTrashWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChallengeListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChallengeListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here, so it returns the header's root rather than the parent.
    // The addView below then does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_challenge_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChallengeListHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    // The labeled block gives one exit for every failure: a break jumps to the throw, and id still
    // holds the last id tried. If only tv_trash_warning is absent, the first five lookups pass and
    // the message names tv_trash_warning.
    missingId: {
      // Checks run in this order, so if both the sort arrow and the filter text are absent, the
      // sort arrow is the one reported.
      id = R.id.iv_item_sort_arrow;
      ImageView ivItemSortArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSortArrow == null) {
        break missingId;
      }

      id = R.id.ll_item_filter_container;
      LinearLayout llItemFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemFilterContainer == null) {
        break missingId;
      }

      id = R.id.ll_item_sort_container;
      LinearLayout llItemSortContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemSortContainer == null) {
        break missingId;
      }

      id = R.id.tv_item_filter;
      TextView tvItemFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFilter == null) {
        break missingId;
      }

      id = R.id.tv_item_sort;
      TextView tvItemSort = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSort == null) {
        break missingId;
      }

      id = R.id.tv_trash_warning;
      TextView tvTrashWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvTrashWarning == null) {
        break missingId;
      }

      // The cast requires the header's root to be a LinearLayout, or ClassCastException is thrown.
      return new ItemChallengeListHeaderBinding((LinearLayout) rootView, ivItemSortArrow,
          llItemFilterContainer, llItemSortContainer, tvItemFilter, tvItemSort, tvTrashWarning);
    }
    // getResourceName gives the failed id as a package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
