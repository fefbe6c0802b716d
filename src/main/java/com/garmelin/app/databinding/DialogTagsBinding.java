/*
 * Binds the dialog_tags layout, rooted at a ScrollView, to a LinearLayout and two TextViews.
 * inflate builds the tree and delegates to bind, which resolves the three ids in order. On the
 * first unresolved id it throws NullPointerException with that id's resource name, so a returned
 * instance never holds a null view.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogTagsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout llDialogList;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvEmpty;

  private DialogTagsBinding(@NonNull ScrollView rootView, @NonNull LinearLayout llDialogList,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.llDialogList = llDialogList;
    this.tvDialogTitle = tvDialogTitle;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_tags, parent, false);
    // Requires a non-null parent when true; addView on null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTagsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The lookup order decides which id is reported: if ll_dialog_list and tv_empty are both
      // absent, only ll_dialog_list's id appears in the message.
      id = R.id.ll_dialog_list;
      LinearLayout llDialogList = ViewBindings.findChildViewById(rootView, id);
      if (llDialogList == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // A root other than a ScrollView fails this cast with ClassCastException.
      return new DialogTagsBinding((ScrollView) rootView, llDialogList, tvDialogTitle, tvEmpty);
    }
    // getResourceName turns the numeric id into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
