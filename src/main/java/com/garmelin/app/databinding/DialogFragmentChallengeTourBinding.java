/*
 * Binds the challenge tour dialog layout, rooted in a RelativeLayout, to its next button,
 * do-not-show-again checkbox, tip slider and skip text. inflate builds the tree and passes it to
 * bind. bind resolves the four children by id and returns a binding only if all are present;
 * otherwise it throws, naming the first missing one.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.garmelin.app.ui.components.SliderLayout;

public final class DialogFragmentChallengeTourBinding implements ViewBinding {
	@NonNull
	private final RelativeLayout rootView;

	@NonNull
	public final AppCompatButton btnNext;

	@NonNull
	public final CheckBox cbDoNotShowAgain;

	/**
	 * Typed as the app's SliderLayout, so the view with id slider_tips must be that class.
	 */
	@NonNull
	public final SliderLayout sliderTips;

	@NonNull
	public final TextView tvSkip;

	/**
	 * Private; instances come only from bind after all four lookups succeed.
	 */
	private DialogFragmentChallengeTourBinding(@NonNull RelativeLayout rootView,
			@NonNull AppCompatButton btnNext, @NonNull CheckBox cbDoNotShowAgain,
			@NonNull SliderLayout sliderTips, @NonNull TextView tvSkip) {
		this.rootView = rootView;
		this.btnNext = btnNext;
		this.cbDoNotShowAgain = cbDoNotShowAgain;
		this.sliderTips = sliderTips;
		this.tvSkip = tvSkip;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static DialogFragmentChallengeTourBinding inflate(@NonNull LayoutInflater inflater) {
		return DialogFragmentChallengeTourBinding.inflate(inflater, null, false);
	}

	@NonNull
	public static DialogFragmentChallengeTourBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated with attachToRoot false; a parent only lends layout params, and attaching
		// happens below when asked for.
		View root = inflater.inflate(R.layout.dialog_fragment_challenge_tour, parent, false);
		// Calls addView on parent directly, so parent must be non-null when attachToParent is
		// true.
		if (attachToParent) {
			parent.addView(root);
		}
		return DialogFragmentChallengeTourBinding.bind(root);
	}

	@NonNull
	public static DialogFragmentChallengeTourBinding bind(@NonNull View rootView) {
		// id holds the last looked-up view id, so a missing view can be reported by name.
		int id;
		// Leaving this block by break means a view was missing; the only other exit is the return.
		missingId: {
			id = R.id.btn_next;
			AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
			if (btnNext == null) {
				break missingId;
			}

			id = R.id.cb_do_not_show_again;
			CheckBox cbDoNotShowAgain = ViewBindings.findChildViewById(rootView, id);
			if (cbDoNotShowAgain == null) {
				break missingId;
			}

			id = R.id.slider_tips;
			// findChildViewById is generic and takes its type from this variable, so a view of
			// another class under slider_tips throws ClassCastException at this assignment.
			SliderLayout sliderTips = ViewBindings.findChildViewById(rootView, id);
			if (sliderTips == null) {
				break missingId;
			}

			id = R.id.tv_skip;
			TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
			if (tvSkip == null) {
				break missingId;
			}

			// Casting rootView requires a RelativeLayout root.
			return new DialogFragmentChallengeTourBinding((RelativeLayout) rootView, btnNext, cbDoNotShowAgain,
					sliderTips, tvSkip);
		}
		// The last id tried is turned into its resource name for the exception message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
