/*
 * Holds typed references to the views of the component_comp_chooser_light layout, whose root is a
 * MaterialCardView. Callers get an instance from inflate, which builds the view tree and hands its
 * root to bind, or from bind directly on a view that already exists. bind fetches eight child
 * views by ID in a fixed order and passes them, with the root, to the private constructor, so each
 * public field is set once and never changes. A root lacking any of those IDs makes bind throw
 * instead of returning a partial binding.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentCompChooserLightBinding implements ViewBinding {
  /**
   * Root of the layout; getRoot returns it, and cvCompChooser holds the same object because bind
   * uses the root for both.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Not looked up by ID: bind takes the root view itself for this field.
   */
  @NonNull
  public final MaterialCardView cvCompChooser;

  @NonNull
  public final ExpansionLayout elCompChooser;

  @NonNull
  public final ImageView ivCompChooseHeaderIndicator;

  @NonNull
  public final CircleImageView ivSelectedCompImg;

  @NonNull
  public final LinearLayout llSelectedComp;

  @NonNull
  public final ProgressBar pbSelectedCompImgLoading;

  @NonNull
  public final RecyclerView rvCompetitors;

  @NonNull
  public final TextView tvSelectCompetitor;

  @NonNull
  public final TextView tvSelectedCompName;

  private ComponentCompChooserLightBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cvCompChooser, @NonNull ExpansionLayout elCompChooser,
      @NonNull ImageView ivCompChooseHeaderIndicator, @NonNull CircleImageView ivSelectedCompImg,
      @NonNull LinearLayout llSelectedComp, @NonNull ProgressBar pbSelectedCompImgLoading,
      @NonNull RecyclerView rvCompetitors, @NonNull TextView tvSelectCompetitor,
      @NonNull TextView tvSelectedCompName) {
    this.rootView = rootView;
    this.cvCompChooser = cvCompChooser;
    this.elCompChooser = elCompChooser;
    this.ivCompChooseHeaderIndicator = ivCompChooseHeaderIndicator;
    this.ivSelectedCompImg = ivSelectedCompImg;
    this.llSelectedComp = llSelectedComp;
    this.pbSelectedCompImgLoading = pbSelectedCompImgLoading;
    this.rvCompetitors = rvCompetitors;
    this.tvSelectCompetitor = tvSelectCompetitor;
    this.tvSelectedCompName = tvSelectedCompName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes get no parent to produce layout
   * params and the view is left detached; the caller must add getRoot() to a container.
   */
  @NonNull
  public static ComponentCompChooserLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root's layout attributes become layout params for
   * it; attaching is done by hand so the inflater returns the layout root, not the parent.
   * attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ComponentCompChooserLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_comp_chooser_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if an ID is missing the exception is thrown with
    // the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ComponentCompChooserLightBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view, with its ID in id.
    int id;
    // IDs are checked in this order, so when several are missing the first one listed is reported:
    // with rv_competitors and tv_select_competitor both absent, the message names rv_competitors.
    missingId: {
      // The root must itself be a MaterialCardView; any other view type throws ClassCastException
      // here, before any ID is checked.
      MaterialCardView cvCompChooser = (MaterialCardView) rootView;

      id = R.id.el_comp_chooser;
      ExpansionLayout elCompChooser = ViewBindings.findChildViewById(rootView, id);
      if (elCompChooser == null) {
        break missingId;
      }

      id = R.id.iv_comp_choose_header_indicator;
      ImageView ivCompChooseHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivCompChooseHeaderIndicator == null) {
        break missingId;
      }

      id = R.id.iv_selected_comp_img;
      CircleImageView ivSelectedCompImg = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedCompImg == null) {
        break missingId;
      }

      id = R.id.ll_selected_comp;
      LinearLayout llSelectedComp = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedComp == null) {
        break missingId;
      }

      id = R.id.pb_selected_comp_img_loading;
      ProgressBar pbSelectedCompImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbSelectedCompImgLoading == null) {
        break missingId;
      }

      id = R.id.rv_competitors;
      RecyclerView rvCompetitors = ViewBindings.findChildViewById(rootView, id);
      if (rvCompetitors == null) {
        break missingId;
      }

      id = R.id.tv_select_competitor;
      TextView tvSelectCompetitor = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCompetitor == null) {
        break missingId;
      }

      id = R.id.tv_selected_comp_name;
      TextView tvSelectedCompName = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCompName == null) {
        break missingId;
      }

      return new ComponentCompChooserLightBinding((MaterialCardView) rootView, cvCompChooser,
          elCompChooser, ivCompChooseHeaderIndicator, ivSelectedCompImg, llSelectedComp,
          pbSelectedCompImgLoading, rvCompetitors, tvSelectCompetitor, tvSelectedCompName);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
