/*
 * Binds the component_comp_chooser_match layout, a LinearLayout root with six child views: two
 * CircleImageViews, two LinearLayouts and two TextViews. inflate builds the hierarchy and forwards
 * its root to bind; bind resolves each child by ID and only then calls the private constructor, so
 * a returned binding always holds all six views. The first absent ID ends in an exception that
 * names it.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentCompChooserMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivAwayImg;

  @NonNull
  public final CircleImageView ivHomeImg;

  @NonNull
  public final LinearLayout llAwayComp;

  @NonNull
  public final LinearLayout llHomeComp;

  @NonNull
  public final TextView tvAwayAcronym;

  @NonNull
  public final TextView tvHomeAcronym;

  /**
   * Private, so every instance comes from a bind call in which all six lookups succeeded.
   */
  private ComponentCompChooserMatchBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivAwayImg, @NonNull CircleImageView ivHomeImg,
      @NonNull LinearLayout llAwayComp, @NonNull LinearLayout llHomeComp,
      @NonNull TextView tvAwayAcronym, @NonNull TextView tvHomeAcronym) {
    this.rootView = rootView;
    this.ivAwayImg = ivAwayImg;
    this.ivHomeImg = ivHomeImg;
    this.llAwayComp = llAwayComp;
    this.llHomeComp = llHomeComp;
    this.tvAwayAcronym = tvAwayAcronym;
    this.tvHomeAcronym = tvHomeAcronym;
  }

  /**
   * Returns the LinearLayout root, the view that inflate may have added to a parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: the root is created detached and without
   * parent-derived layout params.
   */
  @NonNull
  public static ComponentCompChooserMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so it returns the layout root; attaching, if asked,
   * is a separate addView on parent, which must then be non-null.
   */
  @NonNull
  public static ComponentCompChooserMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_comp_chooser_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCompChooserMatchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view, with its ID in id.
    int id;
    // Lookup order is iv_away_img, iv_home_img, ll_away_comp, ll_home_comp, tv_away_acronym,
    // tv_home_acronym; if ll_home_comp and tv_home_acronym are both missing, only ll_home_comp is
    // reported.
    missingId: {
      id = R.id.iv_away_img;
      CircleImageView ivAwayImg = ViewBindings.findChildViewById(rootView, id);
      if (ivAwayImg == null) {
        break missingId;
      }

      id = R.id.iv_home_img;
      CircleImageView ivHomeImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeImg == null) {
        break missingId;
      }

      id = R.id.ll_away_comp;
      LinearLayout llAwayComp = ViewBindings.findChildViewById(rootView, id);
      if (llAwayComp == null) {
        break missingId;
      }

      id = R.id.ll_home_comp;
      LinearLayout llHomeComp = ViewBindings.findChildViewById(rootView, id);
      if (llHomeComp == null) {
        break missingId;
      }

      id = R.id.tv_away_acronym;
      TextView tvAwayAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayAcronym == null) {
        break missingId;
      }

      id = R.id.tv_home_acronym;
      TextView tvHomeAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeAcronym == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another root type throws
      // ClassCastException even though all IDs were found.
      return new ComponentCompChooserMatchBinding((LinearLayout) rootView, ivAwayImg, ivHomeImg,
          llAwayComp, llHomeComp, tvAwayAcronym, tvHomeAcronym);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
