/*
 * Binds the modality wizard screen layout, rooted in a NestedScrollView, to typed fields for a
 * search field, a create button, section and result containers, a results list and a not-found
 * message. inflate builds the view tree and hands its root to bind. bind resolves all eight
 * children by id in a fixed order and stops at the first missing one, throwing with its resource
 * name. No field aliases the root; the scroll view is reached only through getRoot.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.garmelin.app.ui.ClearableEditText;

public final class ActivityWizardModalityBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btnCreateCustom;

  @NonNull
  public final ClearableEditText etSearch;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llNotFound;

  @NonNull
  public final LinearLayout llSections;

  /**
   * Typed as a LinearLayout, so if the view under rl_search_results is another type, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rlSearchResults;

  @NonNull
  public final RecyclerView rvResults;

  @NonNull
  public final TextView tvModalityNotFound;

  private ActivityWizardModalityBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnCreateCustom, @NonNull ClearableEditText etSearch,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llNotFound,
      @NonNull LinearLayout llSections, @NonNull LinearLayout rlSearchResults,
      @NonNull RecyclerView rvResults, @NonNull TextView tvModalityNotFound) {
    this.rootView = rootView;
    this.btnCreateCustom = btnCreateCustom;
    this.etSearch = etSearch;
    this.llContainer = llContainer;
    this.llNotFound = llNotFound;
    this.llSections = llSections;
    this.rlSearchResults = rlSearchResults;
    this.rvResults = rvResults;
    this.tvModalityNotFound = tvModalityNotFound;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardModalityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params are taken from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardModalityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, which bind requires; the
    // parent, if any, only shapes its layout params until the addView below.
    View root = inflater.inflate(R.layout.activity_wizard_modality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardModalityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_create_custom;
      AppCompatButton btnCreateCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateCustom == null) {
        break missingId;
      }

      id = R.id.et_search;
      // The lookup is generic, so the result is cast to the custom edit text type on assignment; a
      // view of another type under et_search throws ClassCastException.
      ClearableEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_not_found;
      LinearLayout llNotFound = ViewBindings.findChildViewById(rootView, id);
      if (llNotFound == null) {
        break missingId;
      }

      id = R.id.ll_sections;
      LinearLayout llSections = ViewBindings.findChildViewById(rootView, id);
      if (llSections == null) {
        break missingId;
      }

      id = R.id.rl_search_results;
      LinearLayout rlSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchResults == null) {
        break missingId;
      }

      id = R.id.rv_results;
      RecyclerView rvResults = ViewBindings.findChildViewById(rootView, id);
      if (rvResults == null) {
        break missingId;
      }

      id = R.id.tv_modality_not_found;
      TextView tvModalityNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvModalityNotFound == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found; a root that is not a
      // NestedScrollView throws ClassCastException at this point.
      return new ActivityWizardModalityBinding((NestedScrollView) rootView, btnCreateCustom,
          etSearch, llContainer, llNotFound, llSections, rlSearchResults, rvResults,
          tvModalityNotFound);
    }
    // id holds the lookup that returned null. For example, if ll_sections is absent, the three
    // earlier lookups succeeded and its name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
