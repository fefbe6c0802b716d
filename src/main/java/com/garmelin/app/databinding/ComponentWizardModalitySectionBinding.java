/*
 * Binds R.layout.component_wizard_modality_section, whose LinearLayout root holds rvModalities and
 * tvSectionName. inflate creates the tree and always finishes in bind. bind is the only caller of
 * the private constructor, so both public fields are set once and are never null. Nothing here
 * sets an adapter or text on these views; callers supply them.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentWizardModalitySectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvModalities;

  @NonNull
  public final TextView tvSectionName;

  private ComponentWizardModalitySectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvModalities, @NonNull TextView tvSectionName) {
    this.rootView = rootView;
    this.rvModalities = rvModalities;
    this.tvSectionName = tvSectionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWizardModalitySectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must place getRoot() in the
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWizardModalitySectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_wizard_modality_section, parent, false);
    if (attachToParent) {
      // Inflating with attachToRoot false and then adding the view by hand keeps root as the
      // layout's own root rather than the parent. bind needs that root for its lookups and cast.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWizardModalitySectionBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the exception names the first missing view.
    int id;
    missingId: {
      id = R.id.rv_modalities;
      RecyclerView rvModalities = ViewBindings.findChildViewById(rootView, id);
      if (rvModalities == null) {
        break missingId;
      }

      id = R.id.tv_section_name;
      TextView tvSectionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionName == null) {
        break missingId;
      }

      return new ComponentWizardModalitySectionBinding((LinearLayout) rootView, rvModalities,
          tvSectionName);
    }
    // Reached only through a break. getResourceName turns the failing int id into a name such as
    // com.garmelin.app:id/tv_section_name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
