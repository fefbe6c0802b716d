/*
 * Binds the component_wager layout, a LinearLayout holding eight TextViews, to public final
 * fields. inflate builds the tree and hands the root to bind. bind finds each TextView among the
 * root's descendants in field order and then constructs the binding; if any is missing, it throws
 * a NullPointerException naming the first absent id. The class only holds references and sets no
 * text, so all content is written by callers through these fields.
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

public final class ComponentWagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNotFixedOddsDisclaimer;

  @NonNull
  public final TextView tvOdds;

  @NonNull
  public final TextView tvPayout;

  @NonNull
  public final TextView tvPayoutLabel;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSelection;

  @NonNull
  public final TextView tvSelectionLabel;

  @NonNull
  public final TextView tvStake;

  /**
   * Private; bind is the only caller and passes only views it has already checked for null.
   */
  private ComponentWagerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvNotFixedOddsDisclaimer, @NonNull TextView tvOdds,
      @NonNull TextView tvPayout, @NonNull TextView tvPayoutLabel, @NonNull TextView tvResult,
      @NonNull TextView tvSelection, @NonNull TextView tvSelectionLabel,
      @NonNull TextView tvStake) {
    this.rootView = rootView;
    this.tvNotFixedOddsDisclaimer = tvNotFixedOddsDisclaimer;
    this.tvOdds = tvOdds;
    this.tvPayout = tvPayout;
    this.tvPayoutLabel = tvPayoutLabel;
    this.tvResult = tvResult;
    this.tvSelection = tvSelection;
    this.tvSelectionLabel = tvSelectionLabel;
    this.tvStake = tvStake;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is returned unattached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the inflated LinearLayout; parent, if given,
    // only shapes its layout params.
    View root = inflater.inflate(R.layout.component_wager, parent, false);
    // Attaching is manual, so a true flag with a null parent throws at parent.addView before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWagerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Order runs from tv_not_fixed_odds_disclaimer to tv_stake. With tv_odds and tv_stake both
    // missing, the message names tv_odds.
    missingId: {
      id = R.id.tv_not_fixed_odds_disclaimer;
      TextView tvNotFixedOddsDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvNotFixedOddsDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_odds;
      TextView tvOdds = ViewBindings.findChildViewById(rootView, id);
      if (tvOdds == null) {
        break missingId;
      }

      id = R.id.tv_payout;
      TextView tvPayout = ViewBindings.findChildViewById(rootView, id);
      if (tvPayout == null) {
        break missingId;
      }

      id = R.id.tv_payout_label;
      TextView tvPayoutLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPayoutLabel == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_selection;
      TextView tvSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvSelection == null) {
        break missingId;
      }

      id = R.id.tv_selection_label;
      TextView tvSelectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectionLabel == null) {
        break missingId;
      }

      id = R.id.tv_stake;
      TextView tvStake = ViewBindings.findChildViewById(rootView, id);
      if (tvStake == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so a wrong root type fails with ClassCastException only
      // after all eight lookups pass.
      return new ComponentWagerBinding((LinearLayout) rootView, tvNotFixedOddsDisclaimer, tvOdds,
          tvPayout, tvPayoutLabel, tvResult, tvSelection, tvSelectionLabel, tvStake);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
