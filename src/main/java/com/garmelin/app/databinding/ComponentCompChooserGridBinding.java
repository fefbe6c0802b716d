/*
 * Binds the competitor chooser card: a MaterialCardView root holding an expansion panel with a
 * header indicator, a selected-competitor row with a round image, loading bar and name, a
 * competitor list and a prompt text. inflate creates the tree and hands it to bind, which casts
 * the root, looks up eight children by id and builds the holder. The root is available both from
 * getRoot and as cvCompChooser, which is the same object. Each field is final, so a holder stays
 * tied to the views present when bind ran.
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

public final class ComponentCompChooserGridBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Not looked up by id; bind assigns the root itself, so it is the same object that getRoot
   * returns.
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
  public final TextView tvSelectEventCompetitor;

  @NonNull
  public final TextView tvSelectedCompName;

  private ComponentCompChooserGridBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cvCompChooser, @NonNull ExpansionLayout elCompChooser,
      @NonNull ImageView ivCompChooseHeaderIndicator, @NonNull CircleImageView ivSelectedCompImg,
      @NonNull LinearLayout llSelectedComp, @NonNull ProgressBar pbSelectedCompImgLoading,
      @NonNull RecyclerView rvCompetitors, @NonNull TextView tvSelectEventCompetitor,
      @NonNull TextView tvSelectedCompName) {
    this.rootView = rootView;
    this.cvCompChooser = cvCompChooser;
    this.elCompChooser = elCompChooser;
    this.ivCompChooseHeaderIndicator = ivCompChooseHeaderIndicator;
    this.ivSelectedCompImg = ivSelectedCompImg;
    this.llSelectedComp = llSelectedComp;
    this.pbSelectedCompImgLoading = pbSelectedCompImgLoading;
    this.rvCompetitors = rvCompetitors;
    this.tvSelectEventCompetitor = tvSelectEventCompetitor;
    this.tvSelectedCompName = tvSelectedCompName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCompChooserGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCompChooserGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and added to parent only when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.component_comp_chooser_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCompChooserGridBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a MaterialCardView fails with
    // ClassCastException before a missing child could be reported.
    MaterialCardView cvCompChooser = (MaterialCardView) rootView;

    int id;
    // Lookups follow field order and each stores its id first. For example, with rv_competitors
    // absent, the five earlier views are found, the break leaves id on rv_competitors, and the
    // last two are never searched.
    missingId: {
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
      // The variable is typed CircleImageView, so a view with this id of another class fails the
      // assignment with ClassCastException rather than the missing-view error.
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

      id = R.id.tv_select_event_competitor;
      TextView tvSelectEventCompetitor = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectEventCompetitor == null) {
        break missingId;
      }

      id = R.id.tv_selected_comp_name;
      TextView tvSelectedCompName = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCompName == null) {
        break missingId;
      }

      return new ComponentCompChooserGridBinding((MaterialCardView) rootView, cvCompChooser,
          elCompChooser, ivCompChooseHeaderIndicator, ivSelectedCompImg, llSelectedComp,
          pbSelectedCompImgLoading, rvCompetitors, tvSelectEventCompetitor, tvSelectedCompName);
    }
    // Builds the message from the full resource name of the id that failed; this line is reached
    // only by a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
