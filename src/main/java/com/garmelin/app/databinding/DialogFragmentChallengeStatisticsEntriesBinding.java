/*
 * Binds the statistics-entries dialog layout, whose root is a RelativeLayout, to typed fields: a
 * close button, item image and sort icons, a content row, the statistics list and two text views,
 * one of them for an empty state. inflate creates the tree and passes it to bind. bind resolves
 * each child by id in a fixed order and builds the object only when all of them are found,
 * otherwise it throws naming the first missing id.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogFragmentChallengeStatisticsEntriesBinding implements ViewBinding {
	/**
	 * Exposed only through getRoot, typed as RelativeLayout to match the cast in bind.
	 */
	@NonNull
	private final RelativeLayout rootView;

	@NonNull
	public final AppCompatButton btnClose;

	@NonNull
	public final ImageView ivItemImg;

	@NonNull
	public final ImageView ivItemSort;

	@NonNull
	public final LinearLayout llContent;

	@NonNull
	public final RecyclerView rvStatistics;

	@NonNull
	public final TextView tvEmpty;

	@NonNull
	public final TextView tvItemName;

	/**
	 * Private; bind is the single path that creates instances, and only with every view found.
	 */
	private DialogFragmentChallengeStatisticsEntriesBinding(@NonNull RelativeLayout rootView,
			@NonNull AppCompatButton btnClose, @NonNull ImageView ivItemImg, @NonNull ImageView ivItemSort,
			@NonNull LinearLayout llContent, @NonNull RecyclerView rvStatistics, @NonNull TextView tvEmpty,
			@NonNull TextView tvItemName) {
		this.rootView = rootView;
		this.btnClose = btnClose;
		this.ivItemImg = ivItemImg;
		this.ivItemSort = ivItemSort;
		this.llContent = llContent;
		this.rvStatistics = rvStatistics;
		this.tvEmpty = tvEmpty;
		this.tvItemName = tvItemName;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static DialogFragmentChallengeStatisticsEntriesBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates without a parent, so nothing is attached and no container layout params are
		// applied.
		return DialogFragmentChallengeStatisticsEntriesBinding.inflate(inflater, null, false);
	}

	@NonNull
	public static DialogFragmentChallengeStatisticsEntriesBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflation never attaches directly, so root is always this layout's top view; attaching,
		// when asked for, happens with addView below.
		View root = inflater.inflate(R.layout.dialog_fragment_challenge_statistics_entries, parent, false);
		// parent must not be null when attachToParent is true, or addView fails.
		if (attachToParent) {
			parent.addView(root);
		}
		return DialogFragmentChallengeStatisticsEntriesBinding.bind(root);
	}

	@NonNull
	public static DialogFragmentChallengeStatisticsEntriesBinding bind(@NonNull View rootView) {
		// id holds the last looked-up view id, so a missing view can be reported by name.
		int id;
		// Every null lookup jumps past the constructor to the throw; id still holds the id that
		// failed.
		missingId: {
			// The order of these lookups decides which id is reported when several are absent,
			// e.g. btn_close ahead of rv_statistics.
			id = R.id.btn_close;
			AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
			if (btnClose == null) {
				break missingId;
			}

			id = R.id.iv_item_img;
			ImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
			if (ivItemImg == null) {
				break missingId;
			}

			id = R.id.iv_item_sort;
			ImageView ivItemSort = ViewBindings.findChildViewById(rootView, id);
			if (ivItemSort == null) {
				break missingId;
			}

			id = R.id.ll_content;
			LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
			if (llContent == null) {
				break missingId;
			}

			id = R.id.rv_statistics;
			RecyclerView rvStatistics = ViewBindings.findChildViewById(rootView, id);
			if (rvStatistics == null) {
				break missingId;
			}

			id = R.id.tv_empty;
			TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
			if (tvEmpty == null) {
				break missingId;
			}

			id = R.id.tv_item_name;
			TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
			if (tvItemName == null) {
				break missingId;
			}

			// A root that is not a RelativeLayout fails this cast with ClassCastException, even
			// after all children were found.
			return new DialogFragmentChallengeStatisticsEntriesBinding((RelativeLayout) rootView, btnClose, ivItemImg,
					ivItemSort, llContent, rvStatistics, tvEmpty, tvItemName);
		}
		// getResourceName gives the package:id/entry form of the missing id for the exception
		// text.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
