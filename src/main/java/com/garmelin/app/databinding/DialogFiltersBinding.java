/*
 * Binds dialog_filters, a ScrollView containing a FlexboxLayout and a title text view. inflate
 * feeds bind, which requires both children and throws, naming whichever one is found missing
 * first.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.flexbox.FlexboxLayout;

public final class DialogFiltersBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Only this container is bound; any views inside it have no field here and must be found through
   * it.
   */
  @NonNull
  public final FlexboxLayout flDialogList;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogFiltersBinding(@NonNull ScrollView rootView,
      @NonNull FlexboxLayout flDialogList, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.flDialogList = flDialogList;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done separately, so the returned view
    // is this layout's root.
    View root = inflater.inflate(R.layout.dialog_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFiltersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_dialog_list;
      FlexboxLayout flDialogList = ViewBindings.findChildViewById(rootView, id);
      if (flDialogList == null) {
        break missingId;
      }

      // Reached only if fl_dialog_list was found; if both views are missing, the exception names
      // fl_dialog_list, the first one checked.
      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // This cast requires the layout root to be a ScrollView.
      return new DialogFiltersBinding((ScrollView) rootView, flDialogList, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
