/*
 * Binds the edit-wager dialog layout to typed fields, so callers reach its buttons, stake and
 * payout rows, result-button list and text views without doing their own id lookups. Both inflate
 * overloads build the view tree and pass it to bind. bind looks up each required child by id,
 * wraps the included match chooser in its own binding, and constructs this object only when every
 * lookup succeeds. The first id that cannot be found aborts binding with an exception naming that
 * resource. Every field is final, so one instance always refers to one fixed view tree.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogFragmentChallengeMatchEditWagerBinding implements ViewBinding {
	/**
	 * Private and reached only through getRoot, which returns it typed as LinearLayout because
	 * bind casts the root to that type before storing it.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final AppCompatButton btnDelete;

	@NonNull
	public final AppCompatButton btnSave;

	/**
	 * Held as a nested binding rather than a plain View: bind wraps the chooser's root in
	 * ComponentCompChooserMatchBinding, so that layout's own children are typed as well.
	 */
	@NonNull
	public final ComponentCompChooserMatchBinding componentCompChooserMatch;

	@NonNull
	public final ImageView ivClose;

	@NonNull
	public final LinearLayout llOtherResults;

	@NonNull
	public final LinearLayout llPayout;

	@NonNull
	public final LinearLayout llStake;

	@NonNull
	public final RecyclerView rvResultButtons;

	@NonNull
	public final NestedScrollView scrollView;

	@NonNull
	public final TextView tvNotFixedOddsDisclaimer;

	@NonNull
	public final TextView tvPayout;

	@NonNull
	public final TextView tvPayoutCurrency;

	@NonNull
	public final TextView tvPlaceWagerTitle;

	@NonNull
	public final TextView tvPublicWagerDisclaimer;

	@NonNull
	public final TextView tvStake;

	@NonNull
	public final TextView tvStakeCurrency;

	@NonNull
	public final TextView tvStakeLabel;

	@NonNull
	public final TextView tvVig;

	/**
	 * Private, so instances come only from bind, which has already found every view it passes in.
	 */
	private DialogFragmentChallengeMatchEditWagerBinding(@NonNull LinearLayout rootView,
			@NonNull AppCompatButton btnDelete, @NonNull AppCompatButton btnSave,
			@NonNull ComponentCompChooserMatchBinding componentCompChooserMatch, @NonNull ImageView ivClose,
			@NonNull LinearLayout llOtherResults, @NonNull LinearLayout llPayout, @NonNull LinearLayout llStake,
			@NonNull RecyclerView rvResultButtons, @NonNull NestedScrollView scrollView,
			@NonNull TextView tvNotFixedOddsDisclaimer, @NonNull TextView tvPayout, @NonNull TextView tvPayoutCurrency,
			@NonNull TextView tvPlaceWagerTitle, @NonNull TextView tvPublicWagerDisclaimer, @NonNull TextView tvStake,
			@NonNull TextView tvStakeCurrency, @NonNull TextView tvStakeLabel, @NonNull TextView tvVig) {
		this.rootView = rootView;
		this.btnDelete = btnDelete;
		this.btnSave = btnSave;
		this.componentCompChooserMatch = componentCompChooserMatch;
		this.ivClose = ivClose;
		this.llOtherResults = llOtherResults;
		this.llPayout = llPayout;
		this.llStake = llStake;
		this.rvResultButtons = rvResultButtons;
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

	@NonNull
	public static DialogFragmentChallengeMatchEditWagerBinding inflate(@NonNull LayoutInflater inflater) {
		// Passes no parent and no attach, so the inflated root gets no layout params from a
		// container and is left for the caller to add.
		return DialogFragmentChallengeMatchEditWagerBinding.inflate(inflater, null, false);
	}

	@NonNull
	public static DialogFragmentChallengeMatchEditWagerBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Always inflates with attachToRoot false: a given parent only supplies layout params for
		// the root, and attaching is done separately below, so root stays the layout's own top
		// view rather than the parent.
		View root = inflater.inflate(R.layout.dialog_fragment_challenge_match_edit_wager, parent, false);
		// parent must be non-null whenever attachToParent is true, because addView is called on it
		// directly.
		if (attachToParent) {
			parent.addView(root);
		}
		return DialogFragmentChallengeMatchEditWagerBinding.bind(root);
	}

	@NonNull
	public static DialogFragmentChallengeMatchEditWagerBinding bind(@NonNull View rootView) {
		// id holds the last looked-up view id, so a missing view can be reported by name.
		int id;
		// Labeled block: any failed lookup breaks out to the throw after it and skips the
		// constructor; the block itself can only end by returning.
		missingId: {
			// Lookups run in this fixed order, so when several views are absent the exception
			// names the first in this sequence, e.g. btn_delete is reported before btn_save.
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

			id = R.id.component_comp_chooser_match;
			View componentCompChooserMatch = ViewBindings.findChildViewById(rootView, id);
			if (componentCompChooserMatch == null) {
				break missingId;
			}
			// The chooser is bound as soon as it is found, before the remaining lookups; if a
			// later id such as iv_close is missing, this nested binding is built and then dropped
			// when the throw is reached.
			ComponentCompChooserMatchBinding binding_componentCompChooserMatch = ComponentCompChooserMatchBinding.bind(componentCompChooserMatch);

			id = R.id.iv_close;
			ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
			if (ivClose == null) {
				break missingId;
			}

			id = R.id.ll_other_results;
			LinearLayout llOtherResults = ViewBindings.findChildViewById(rootView, id);
			if (llOtherResults == null) {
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

			id = R.id.rv_result_buttons;
			RecyclerView rvResultButtons = ViewBindings.findChildViewById(rootView, id);
			if (rvResultButtons == null) {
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

			// Casting the root to LinearLayout means a root of any other type fails here with
			// ClassCastException, even after every child was found.
			return new DialogFragmentChallengeMatchEditWagerBinding((LinearLayout) rootView, btnDelete, btnSave,
					binding_componentCompChooserMatch, ivClose, llOtherResults, llPayout, llStake, rvResultButtons,
					scrollView, tvNotFixedOddsDisclaimer, tvPayout, tvPayoutCurrency, tvPlaceWagerTitle,
					tvPublicWagerDisclaimer, tvStake, tvStakeCurrency, tvStakeLabel, tvVig);
		}
		// Turns the numeric id into its full resource name, of the form package:id/entry such as
		// ...:id/tv_vig, so the message says which view is absent.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
