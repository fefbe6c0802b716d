/*
 * Inflates or wraps the plan list item layout and keeps typed references to its eight child views,
 * so callers need no repeated lookups. Both inflate overloads end in bind, which finds each child
 * under the root card. It then either builds the holder or throws, naming the first view it could
 * not find. The root stays private behind getRoot, while the child fields are public and final and
 * are set once in the private constructor.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemPlanListBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView btnLearnMore;

  @NonNull
  public final AppCompatButton btnSubscribe;

  @NonNull
  public final ImageView ivItemImg;

  @NonNull
  public final LinearLayout llItemBenefits;

  @NonNull
  public final RadioGroup rgItemPrices;

  @NonNull
  public final TextView tvItemDescription;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvItemTrialDescription;

  private ItemPlanListBinding(@NonNull MaterialCardView rootView, @NonNull TextView btnLearnMore,
      @NonNull AppCompatButton btnSubscribe, @NonNull ImageView ivItemImg,
      @NonNull LinearLayout llItemBenefits, @NonNull RadioGroup rgItemPrices,
      @NonNull TextView tvItemDescription, @NonNull TextView tvItemTitle,
      @NonNull TextView tvItemTrialDescription) {
    this.rootView = rootView;
    this.btnLearnMore = btnLearnMore;
    this.btnSubscribe = btnSubscribe;
    this.ivItemImg = ivItemImg;
    this.llItemBenefits = llItemBenefits;
    this.rgItemPrices = rgItemPrices;
    this.tvItemDescription = tvItemDescription;
    this.tvItemTitle = tvItemTitle;
    this.tvItemTrialDescription = tvItemTrialDescription;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can use its layout params while
    // still returning the inflated root rather than the parent; attaching, if asked for, is done
    // by hand below.
    View root = inflater.inflate(R.layout.item_plan_list, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanListBinding bind(@NonNull View rootView) {
    // Set just before each lookup so that, when the block is left early, it holds the resource id
    // of the view that was not found.
    int id;
    // Lookups run in this order and the first null jumps past the return; for example, if both the
    // subscribe button and the title are absent, only btn_subscribe is reported.
    missingId: {
      id = R.id.btn_learn_more;
      TextView btnLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnMore == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      AppCompatButton btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.iv_item_img;
      ImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.ll_item_benefits;
      LinearLayout llItemBenefits = ViewBindings.findChildViewById(rootView, id);
      if (llItemBenefits == null) {
        break missingId;
      }

      id = R.id.rg_item_prices;
      RadioGroup rgItemPrices = ViewBindings.findChildViewById(rootView, id);
      if (rgItemPrices == null) {
        break missingId;
      }

      id = R.id.tv_item_description;
      TextView tvItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDescription == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_item_trial_description;
      TextView tvItemTrialDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTrialDescription == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view.
      return new ItemPlanListBinding((MaterialCardView) rootView, btnLearnMore, btnSubscribe,
          ivItemImg, llItemBenefits, rgItemPrices, tvItemDescription, tvItemTitle,
          tvItemTrialDescription);
    }
    // getResourceName turns the int id into its full resource name, so the exception message names
    // the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
