/*
 * Gives typed access to the views of the dialog_fragment_challenge_grid_edit_wager layout through
 * public final fields, one per required child plus one nested binding. Both inflate overloads
 * funnel into bind, which resolves sixteen ids against the root in a fixed order. It builds the
 * object only when all sixteen are found. The one included sub-layout is wrapped by
 * ComponentCompChooserGridBinding, the same class the substitution dialog binding uses for its
 * chooser grid. A missing id aborts with a NullPointerException naming that id, so no partly
 * filled instance is ever returned.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

@SuppressWarnings("all")
public final class DialogFragmentChallengeGridEditWagerBinding implements ViewBinding {
  /**
   * Root of the inflated layout: the view passed to bind, cast to LinearLayout, and exposed only
   * through getRoot.
   */
  private final LinearLayout rootView;

  public final AppCompatButton btnDelete;

  public final AppCompatButton btnSave;

  /**
   * A nested binding rather than a view, built by ComponentCompChooserGridBinding.bind from the
   * view found at component_comp_chooser_grid; the included layout's children are reached through
   * its fields.
   */
  public final ComponentCompChooserGridBinding componentCompChooserGrid;

  public final ImageView ivClose;

  public final LinearLayout llPayout;

  public final LinearLayout llStake;

  public final NestedScrollView scrollView;

  public final TextView tvNotFixedOddsDisclaimer;

  public final TextView tvPayout;

  public final TextView tvPayoutCurrency;

  public final TextView tvPlaceWagerTitle;

  public final TextView tvPublicWagerDisclaimer;

  public final TextView tvStake;

  public final TextView tvStakeCurrency;

  public final TextView tvStakeLabel;

  public final TextView tvVig;

  /**
   * Private, so the only way to get an instance is bind, which passes a non-null value for every
   * parameter once all its lookups succeed.
   */
  private DialogFragmentChallengeGridEditWagerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDelete, @NonNull AppCompatButton btnSave,
      @NonNull ComponentCompChooserGridBinding componentCompChooserGrid,
      @NonNull ImageView ivClose, @NonNull LinearLayout llPayout, @NonNull LinearLayout llStake,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvNotFixedOddsDisclaimer,
      @NonNull TextView tvPayout, @NonNull TextView tvPayoutCurrency,
      @NonNull TextView tvPlaceWagerTitle, @NonNull TextView tvPublicWagerDisclaimer,
      @NonNull TextView tvStake, @NonNull TextView tvStakeCurrency, @NonNull TextView tvStakeLabel,
      @NonNull TextView tvVig) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.componentCompChooserGrid = componentCompChooserGrid;
    this.ivClose = ivClose;
    this.llPayout = llPayout;
    this.llStake = llStake;
    this.scrollView = scrollView;
    this.tvNotFixedOddsDisclaimer = tvNotFixedOddsDisclaimer;
    this.tvPayout = tvPayout;
    this.tvPayoutCurrency = tvPayoutCurrency;
    this.tvPlaceWagerTitle = tvPlaceWagerTitle;
    this.tvPublicWagerDisclaimer = tvPublicWagerDisclaimer;
    this.tvStake = tvStake;
    this.tvStakeCurrency = tvStakeCurrency;
    this.tvStakeLabel = tvStakeLabel;
    this.tvVig = tvVig;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout attributes are not turned into parameters for any
   * container, and the caller must attach getRoot itself.
   */
  @NonNull
  public static DialogFragmentChallengeGridEditWagerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentChallengeGridEditWagerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here. Passing parent still lets the root's layout attributes
    // be resolved for that parent type. Attaching manually below keeps the returned root the
    // layout's own root, because LayoutInflater would return the parent if it attached.
    View root = inflater.inflate(R.layout.dialog_fragment_challenge_grid_edit_wager, parent, false);
    // A true attachToParent needs a non-null parent because addView is called on it; bind then
    // receives a root that is already in the parent's hierarchy.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in a fixed order, and the first failure stops them. For example, if tv_stake
   * and tv_vig are both absent, the break at tv_stake comes first, so the error names tv_stake and
   * tv_vig is never checked.
   */
  @NonNull
  public static DialogFragmentChallengeGridEditWagerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.btn_delete;
      AppCompatButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The include is found as a plain View and handed to ComponentCompChooserGridBinding.bind,
      // which resolves its inner children; the field keeps that binding, not the raw view.
      id = R.id.component_comp_chooser_grid;
      View componentCompChooserGrid = ViewBindings.findChildViewById(rootView, id);
      if (componentCompChooserGrid == null) {
        break missingId;
      }
      ComponentCompChooserGridBinding binding_componentCompChooserGrid = ComponentCompChooserGridBinding.bind(componentCompChooserGrid);

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_payout;
      LinearLayout llPayout = ViewBindings.findChildViewById(rootView, id);
      if (llPayout == null) {
        break missingId;
      }

      id = R.id.ll_stake;
      LinearLayout llStake = ViewBindings.findChildViewById(rootView, id);
      if (llStake == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_not_fixed_odds_disclaimer;
      TextView tvNotFixedOddsDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvNotFixedOddsDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_payout;
      TextView tvPayout = ViewBindings.findChildViewById(rootView, id);
      if (tvPayout == null) {
        break missingId;
      }

      id = R.id.tv_payout_currency;
      TextView tvPayoutCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvPayoutCurrency == null) {
        break missingId;
      }

      id = R.id.tv_place_wager_title;
      TextView tvPlaceWagerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceWagerTitle == null) {
        break missingId;
      }

      id = R.id.tv_public_wager_disclaimer;
      TextView tvPublicWagerDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvPublicWagerDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_stake;
      TextView tvStake = ViewBindings.findChildViewById(rootView, id);
      if (tvStake == null) {
        break missingId;
      }

      id = R.id.tv_stake_currency;
      TextView tvStakeCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvStakeCurrency == null) {
        break missingId;
      }

      id = R.id.tv_stake_label;
      TextView tvStakeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStakeLabel == null) {
        break missingId;
      }

      id = R.id.tv_vig;
      TextView tvVig = ViewBindings.findChildViewById(rootView, id);
      if (tvVig == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups have succeeded. The cast requires the layout root to
      // be a LinearLayout; if it is not, a ClassCastException is thrown rather than the
      // missing-view error.
      return new DialogFragmentChallengeGridEditWagerBinding((LinearLayout) rootView, btnDelete,
          btnSave, binding_componentCompChooserGrid, ivClose, llPayout, llStake, scrollView,
          tvNotFixedOddsDisclaimer, tvPayout, tvPayoutCurrency, tvPlaceWagerTitle,
          tvPublicWagerDisclaimer, tvStake, tvStakeCurrency, tvStakeLabel, tvVig);
    }
    // Reached only through a break, so id is the failed lookup. A name like
    // com.garmelin.app:id/tv_vig shows which required view is absent from the inflated
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Because the exception is unchecked, neither bind nor the inflate overloads that call it need
    // to declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
