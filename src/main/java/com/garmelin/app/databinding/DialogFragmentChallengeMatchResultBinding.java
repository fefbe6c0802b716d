/*
 * Binds the match-result dialog layout to typed fields: a reset button, a close icon, the
 * competitor-chooser and other-results rows, the result-button list, the scroll view and a nested
 * match-chooser binding. inflate builds the view tree and hands it to bind. bind checks each
 * required id in turn and either constructs the object or throws, naming the first missing id. The
 * class only keeps references; it sets no listeners or content.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogFragmentChallengeMatchResultBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final AppCompatButton btnReset;

	/**
	 * A nested binding made by ComponentCompChooserMatchBinding.bind on the chooser's root view,
	 * giving typed access to that layout's children.
	 */
	@NonNull
	public final ComponentCompChooserMatchBinding componentCompChooserMatch;

	@NonNull
	public final ImageView ivClose;

	@NonNull
	public final LinearLayout llCompetitorChooser;

	@NonNull
	public final LinearLayout llOtherResults;

	@NonNull
	public final RecyclerView rvResultButtons;

	@NonNull
	public final NestedScrollView scrollView;

	/**
	 * Private, so the only way to get an instance is bind, after all of its lookups have
	 * succeeded.
	 */
	private DialogFragmentChallengeMatchResultBinding(@NonNull LinearLayout rootView,
			@NonNull AppCompatButton btnReset, @NonNull ComponentCompChooserMatchBinding componentCompChooserMatch,
			@NonNull ImageView ivClose, @NonNull LinearLayout llCompetitorChooser,
			@NonNull LinearLayout llOtherResults, @NonNull RecyclerView rvResultButtons,
			@NonNull NestedScrollView scrollView) {
		this.rootView = rootView;
		this.btnReset = btnReset;
		this.componentCompChooserMatch = componentCompChooserMatch;
		this.ivClose = ivClose;
		this.llCompetitorChooser = llCompetitorChooser;
		this.llOtherResults = llOtherResults;
		this.rvResultButtons = rvResultButtons;
		this.scrollView = scrollView;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static DialogFragmentChallengeMatchResultBinding inflate(@NonNull LayoutInflater inflater) {
		// No parent is given, so the root is neither attached nor given layout params from a
		// container.
		return DialogFragmentChallengeMatchResultBinding.inflate(inflater, null, false);
	}

	@NonNull
	public static DialogFragmentChallengeMatchResultBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot is kept false so the returned root is the dialog layout itself; the parent,
		// if any, only shapes its layout params.
		View root = inflater.inflate(R.layout.dialog_fragment_challenge_match_result, parent, false);
		// Requires a non-null parent when attachToParent is true, since addView is called on it.
		if (attachToParent) {
			parent.addView(root);
		}
		return DialogFragmentChallengeMatchResultBinding.bind(root);
	}

	@NonNull
	public static DialogFragmentChallengeMatchResultBinding bind(@NonNull View rootView) {
		// id holds the last looked-up view id, so a missing view can be reported by name.
		int id;
		// A failed lookup breaks out of this block to the throw below; success leaves through the
		// return inside it.
		missingId: {
			id = R.id.btn_reset;
			AppCompatButton btnReset = ViewBindings.findChildViewById(rootView, id);
			if (btnReset == null) {
				break missingId;
			}

			id = R.id.component_comp_chooser_match;
			View componentCompChooserMatch = ViewBindings.findChildViewById(rootView, id);
			if (componentCompChooserMatch == null) {
				break missingId;
			}
			// Bound right after its lookup and before iv_close and the others are checked.
			ComponentCompChooserMatchBinding binding_componentCompChooserMatch = ComponentCompChooserMatchBinding.bind(componentCompChooserMatch);

			id = R.id.iv_close;
			ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
			if (ivClose == null) {
				break missingId;
			}

			id = R.id.ll_competitor_chooser;
			LinearLayout llCompetitorChooser = ViewBindings.findChildViewById(rootView, id);
			if (llCompetitorChooser == null) {
				break missingId;
			}

			id = R.id.ll_other_results;
			LinearLayout llOtherResults = ViewBindings.findChildViewById(rootView, id);
			if (llOtherResults == null) {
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

			// The root must be a LinearLayout; otherwise this cast throws ClassCastException.
			return new DialogFragmentChallengeMatchResultBinding((LinearLayout) rootView, btnReset,
					binding_componentCompChooserMatch, ivClose, llCompetitorChooser, llOtherResults, rvResultButtons,
					scrollView);
		}
		// Resolves the last id tried into its resource name, so the exception identifies the
		// missing view.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
